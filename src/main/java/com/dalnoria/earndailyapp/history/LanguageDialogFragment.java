package com.dalnoria.earndailyapp.history;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnoria.earndailyapp.GLOBAL.AppConstants;
import com.dalnoria.earndailyapp.GLOBAL.DebugLog;
import com.dalnoria.earndailyapp.R;
import com.dalnoria.earndailyapp.adapter.LanguageAdapter;
import com.dalnoria.earndailyapp.listeners.ItemClickListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Language picker filled from the stored app-data response. Every tap, whether it selects or
 * unselects, dismisses the dialog and then calls the listener passed in at construction.
 */
@SuppressLint("ValidFragment")
public final class LanguageDialogFragment extends DialogFragment {
    View rootView;
    //field declaration
    Context context;
    RecyclerView languageRecycler;
    List<JSONObject> languages;
    LanguageAdapter languageAdapter;
    ItemClickListener selectionListener, languageClickListener;

    @SuppressLint("ValidFragment")
    public LanguageDialogFragment(ItemClickListener listener) {
        selectionListener = listener;
    }

    /**
     * Used by the framework to re-create the dialog, for example after a rotation. That copy has no
     * listener to reload the feed with, so it closes at once; the language icon opens a new one.
     */
    public LanguageDialogFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (selectionListener == null) {
            dismissAllowingStateLoss();
        }
    }

    /**
     * Reads the "languages" array from the same stored response as the category strip. If nothing
     * is stored yet the list stays empty, and a malformed response is only logged.
     */
    private void loadLanguages() {
        try {
            //JSON String
            String jsonString = AppConstants.getStoredString(context, AppConstants.getCategoryEvent + "");
            if (jsonString != null && jsonString.length() > 0) {
                //We have a saved json String, get array from JSON String
                JSONObject object = new JSONObject(jsonString);
                JSONArray jsonArray = object.getJSONObject(AppConstants.successKey).getJSONArray("languages");
                //clear array if not empty
                languages.clear();
                //iterate fetched array and add to main array
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    languages.add(jsonObject);
                }
                //data refreshed...notify adapter
                languageAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_dialog, container, false);
        context = getActivity();
        //Language click listener
        languageClickListener = new ItemClickListener() {
            // Tapping the stored position again unselects the language: the id and position are
            // cleared, and the icon replaces the name on the home screen. An empty stored position
            // is treated as -1, which matches no item.
            @Override
            public void onItemClick(View view, int position) {
                //get selected index
                String selectedIndexString = AppConstants.getStoredString(context, AppConstants.selectedLanguagePositionKey + "");
                int selectedIndex;
                if (selectedIndexString != null && selectedIndexString.length() > 0) {
                    selectedIndex = Integer.parseInt(selectedIndexString);
                } else {
                    selectedIndex = -1;
                }
                //check if same item clicked
                if (selectedIndex == position) {
                    //unselect
                    AppConstants.saveString(context, AppConstants.languageIdKey + "", "");
                    //save default
                    AppConstants.saveString(context, AppConstants.selectedLanguagePositionKey + "", "");
                    //set language not selected
                    HomeFragment.selectedLanguageName.setText("");
                    HomeFragment.selectedLanguageName.setVisibility(View.GONE);
                    HomeFragment.languageIcon.setVisibility(View.VISIBLE);
                } else {
                    //get object from position
                    JSONObject jsonObject = languages.get(position);
                    DebugLog.logError("SELECTED_LAN: " + jsonObject);
                    //set language id
                    AppConstants.saveString(context, AppConstants.languageIdKey + "", jsonObject.optString("id"));
                    //set language position
                    AppConstants.saveString(context, AppConstants.selectedLanguagePositionKey + "", String.valueOf(position));
                    //set language selected
                    HomeFragment.selectedLanguageName.setText(jsonObject.optString("name"));
                    HomeFragment.selectedLanguageName.setVisibility(View.VISIBLE);
                    HomeFragment.languageIcon.setVisibility(View.GONE);
                }
                // Storage is written before the listener runs because HomeFragment's reload reads
                // the language id from storage. languageDialog is this instance when the dialog
                // was opened from HomeFragment.
                HomeFragment.languageDialog.dismiss();
                //also execute selection listener a well
                selectionListener.onItemClick(view, position);
            }
        };
        //language recyclerview
        languageRecycler = (RecyclerView) rootView.findViewById(R.id.rvLanguageList);
        //Language list
        languages = new ArrayList<>();
        // The list and adapter must exist before loadLanguages fills them and notifies the
        // adapter.
        languageAdapter = new LanguageAdapter(context, languages, languageClickListener);
        //layout manager
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false);
        languageRecycler.setLayoutManager(gridLayoutManager);
        languageRecycler.setAdapter(languageAdapter);
        //load languages
        loadLanguages();
        return rootView;
    }
}
