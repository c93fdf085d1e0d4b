/*
 * Lists the .mp4 files in the external-storage folder named by AppConstants.appName in a
 * two-column grid, but only after Dexter reports that WRITE_EXTERNAL_STORAGE is granted. On each
 * grant, every file becomes one JSONObject in the static loadedItems list, while the File list
 * statusFiles feeds DownloadedVideoAdapter. The two lists share indexes, so index i always refers
 * to the same video in both. Tapping an item starts PlayStatus with that index, and deleting an
 * item removes the file and the same index from both lists after a confirmation dialog.
 */
package com.dalnoria.earndailyapp.history;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnoria.earndailyapp.Activity.PlayStatus;
import com.dalnoria.earndailyapp.GLOBAL.AppConstants;
import com.dalnoria.earndailyapp.R;
import com.dalnoria.earndailyapp.adapter.DownloadedVideoAdapter;
import com.dalnoria.earndailyapp.listeners.ItemClickListener;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class DownloadedFragment extends Fragment {
    /**
     * Static, so one list is shared by all instances; it is replaced with a new list on each
     * permission grant.
     */
    public static List<JSONObject> loadedItems;
    RecyclerView recyclerView;
    DownloadedVideoAdapter adapter;
    View rootView;
    Context context;
    String sortOrder = "0";
    TextView notFoundView;
    List<File> statusFiles;
    int backgroundColor;
    ItemClickListener playListener;
    ItemClickListener deleteListener;

    /**
     * The framework needs this no-argument constructor to recreate the fragment.
     */
    public DownloadedFragment() {
    }

    @SuppressLint({"ValidFragment"})
    public DownloadedFragment(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    /**
     * The view is returned before the permission result arrives; the list and adapter are built
     * only in onPermissionGranted.
     */
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.rootView = layoutInflater.inflate(R.layout.dummy_fragment, viewGroup, false);
        this.context = getActivity();
        // check() returns at once, and the callbacks below run later, after the view has already
        // been returned.
        Dexter.withActivity(getActivity()).withPermission("android.permission.WRITE_EXTERNAL_STORAGE").withListener(new PermissionListener() {
            public final void onPermissionDenied(PermissionDeniedResponse permissionDeniedResponse) {
                // Only a permanent denial shows a toast; an ordinary denial leaves the empty
                // layout without any message.
                if (permissionDeniedResponse.isPermanentlyDenied()) {
                    Toast.makeText(DownloadedFragment.this.context, "Permission denied", Toast.LENGTH_SHORT).show();
                }
            }

            public final void onPermissionGranted(PermissionGrantedResponse permissionGrantedResponse) {
                try {
                    // Both lists are rebuilt from scratch, so an earlier load never leaves stale
                    // entries behind.
                    DownloadedFragment.loadedItems = new ArrayList();
                    DownloadedFragment.this.statusFiles = new ArrayList();
                    DownloadedFragment.this.notFoundView = DownloadedFragment.this.rootView.findViewById(R.id.notFound);
                    // Collect the downloaded .mp4 files from the app's folder
                    ArrayList videoFiles = new ArrayList();
                    // listFiles returns null when the folder is missing or unreadable, which the
                    // null check treats as no videos; the grid follows whatever order listFiles
                    // gives.
                    File[] files = new File(Environment.getExternalStorageDirectory(), "" + AppConstants.appName).listFiles();
                    if (files != null) {
                        for (File file : files) {
                            // The match is case-sensitive, so "clip.mp4" is kept but "clip.MP4"
                            // and subfolders are skipped.
                            if (!file.isDirectory() && file.getName().endsWith(".mp4")) {
                                videoFiles.add(file);
                            }
                        }
                    }
                    if (videoFiles.size() == 0) {
                        DownloadedFragment.this.notFoundView.setVisibility(View.VISIBLE);
                    } else {
                        DownloadedFragment.this.notFoundView.setVisibility(View.GONE);
                    }
                    DownloadedFragment.this.statusFiles = videoFiles;
                    if (DownloadedFragment.this.statusFiles.size() != 0) {
                        DownloadedFragment.this.notFoundView.setVisibility(View.GONE);
                    }
                    // Items are built in statusFiles order, which keeps each JSONObject at the
                    // same index as its File.
                    for (int i = 0; i < DownloadedFragment.this.statusFiles.size(); i++) {
                        File file = DownloadedFragment.this.statusFiles.get(i);
                        JSONObject item = new JSONObject();
                        // Both "video" and "image" hold the same absolute path.
                        item.put("video", "" + file.getAbsolutePath());
                        item.put("image", "" + file.getAbsolutePath());
                        // Example: "my_new_video.mp4" becomes the title "my new video", since
                        // every ".mp4" and every underscore is replaced.
                        item.put("title", "" + file.getName().replace(".mp4", "").replace("_", " "));
                        DownloadedFragment.loadedItems.add(item);
                    }
                    DownloadedFragment.this.playListener = new ItemClickListener() {
                        public final void onItemClick(View view, int i) {
                            Intent intent = new Intent(DownloadedFragment.this.context, PlayStatus.class);
                            intent.putExtra("downloded", "downloded");
                            // The position travels as a String, so the receiver must parse it back
                            // to an int.
                            intent.putExtra("position", String.valueOf(i));
                            DownloadedFragment.this.startActivity(intent);
                            // The transition is applied right after startActivity so it affects
                            // this launch.
                            DownloadedFragment.this.getActivity().overridePendingTransition(R.anim.left_to_right_fadein, R.anim.left_to_right_fadeout);
                        }
                    };
                    DownloadedFragment.this.deleteListener = new ItemClickListener() {
                        // itemPosition is the index at tap time and is captured for use when the
                        // user later confirms.
                        public final void onItemClick(View view, final int itemPosition) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(DownloadedFragment.this.context);
                            builder.setMessage("Are you sure you want to delete?").setCancelable(true).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public final void onClick(DialogInterface dialogInterface, int which) {
                                    // Deletes the file on disk, then drops it from statusFiles,
                                    // which is the adapter's list, so the grid updates without a
                                    // reload, and from loadedItems, the list PlayStatus plays.
                                    new File(String.valueOf(DownloadedFragment.this.statusFiles.get(itemPosition))).delete();
                                    DownloadedFragment.this.statusFiles.remove(itemPosition);
                                    DownloadedFragment.loadedItems.remove(itemPosition);
                                    DownloadedFragment.this.adapter.notifyItemRemoved(itemPosition);
                                    DownloadedFragment.this.adapter.notifyItemChanged(itemPosition);
                                    DownloadedFragment.this.adapter.notifyDataSetChanged();
                                }
                            }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public final void onClick(DialogInterface dialogInterface, int which) {
                                    // Cancelling leaves the file and both lists untouched.
                                    dialogInterface.cancel();
                                }
                            });
                            AlertDialog dialog = builder.create();
                            dialog.setTitle("Delete");
                            dialog.show();
                        }
                    };
                    DownloadedFragment.this.recyclerView = DownloadedFragment.this.rootView.findViewById(R.id.rvDownloaded);
                    DownloadedFragment.this.adapter = new DownloadedVideoAdapter(DownloadedFragment.this.context, DownloadedFragment.this.statusFiles, DownloadedFragment.this.playListener, DownloadedFragment.this.deleteListener);
                    // Two columns, scrolling vertically, not reversed.
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(DownloadedFragment.this.context, 2, RecyclerView.VERTICAL, false);
                    DownloadedFragment.this.recyclerView.setLayoutManager(gridLayoutManager);
                    DownloadedFragment.this.recyclerView.setAdapter(DownloadedFragment.this.adapter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            public final void onPermissionRationaleShouldBeShown(PermissionRequest permissionRequest, PermissionToken permissionToken) {
                // The request continues straight to the system prompt without showing any
                // rationale.
                permissionToken.continuePermissionRequest();
            }
        }).check();
        return this.rootView;
    }
}
