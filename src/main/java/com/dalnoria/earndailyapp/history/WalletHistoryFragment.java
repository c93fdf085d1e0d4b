/*
 * Shows a static list of record objects in a vertical RecyclerView drawn on a colored background.
 * Both the list and its adapter are static fields, so code outside the fragment can add to records
 * and then notify adapter. Each onCreateView builds a new adapter over the same list and stores it
 * in that field.
 */
package com.dalnoria.earndailyapp.history;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnoria.earndailyapp.R;
import com.dalnoria.earndailyapp.adapter.HistoryAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The "Records" tab of the redeem screen: the withdrawal records that WithdrawFragment adds to
 * records, shown with HistoryAdapter.
 */
public final class WalletHistoryFragment extends Fragment {
    /**
     * Static, so every instance shares it. The adapter reads this list directly, so additions show
     * once adapter is notified.
     */
    public static List<JSONObject> records = new ArrayList<>();
    public static HistoryAdapter adapter;
    int backgroundColor;

    /**
     * With this constructor backgroundColor stays 0, which Android draws as fully transparent.
     */
    public WalletHistoryFragment() {
    }

    @SuppressLint({"ValidFragment"})
    public WalletHistoryFragment(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dummy_fragment, container, false);
        ((FrameLayout) rootView.findViewById(R.id.dummyfrag_bg)).setBackgroundColor(this.backgroundColor);
        // The click listener does nothing, so tapping a record has no effect.
        adapter = new HistoryAdapter(getActivity(), records, (View view, int position) -> { });
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.rvDownloaded);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        return rootView;
    }
}
