/*
 * Plays a vertical, snapping list of status videos, one row at a time, and lets the user like,
 * report, download or share the row on screen or open its poster's profile. onCreate reads the
 * launching intent's extras to pick a source: a JSON list passed in, a single notification record
 * or the downloaded items. Each entry becomes a StatusItem in the adapter's mediaObjects and a
 * matching JSON object in jsonItems, so the first visible position names the current row in both
 * lists. Feed mode loads further pages when scrolling stops near the end. Downloads run in
 * DownloadTask using the downloadDir and fileName fields set just before it starts. A share that
 * follows a download arms a timer in onPause, and onResume checks it before claiming a share
 * bonus.
 */
package com.dalnoria.earndailyapp.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.sdk.core.ActivityHelper;
import com.dalnoria.earndailyapp.GLOBAL.ApiClient;
import com.dalnoria.earndailyapp.GLOBAL.AppConstants;
import com.dalnoria.earndailyapp.GLOBAL.DebugLog;
import com.dalnoria.earndailyapp.GLOBAL.ResponseCallback;
import com.dalnoria.earndailyapp.R;
import com.dalnoria.earndailyapp.VideoStatusApplication;
import com.dalnoria.earndailyapp.history.DownloadedFragment;
import com.dalnoria.earndailyapp.listeners.BooleanListener;
import com.dalnoria.earndailyapp.model.status.StatusItem;
import com.dalnoria.earndailyapp.utils.VideoCallback;
import com.dalnoria.earndailyapp.utils.VideoPlayerRecyclerAdapter;
import com.dalnoria.earndailyapp.utils.VideoPlayerRecyclerView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity handles clicks for the back, download, share, like, profile and flag views through
 * onClick, and is set as the recycler's VideoCallback, so player starts, completions and errors
 * arrive in the three on-Video methods at the end.
 */
public class PlayStatus extends AppCompatActivity implements View.OnClickListener, VideoCallback {
    /**
     * Holds the most recently built ApiClient; every request replaces it, and the token refresh in
     * sendNotificationSeen goes through whatever client is stored when the error reply arrives.
     */
    ApiClient apiRequest;
    ResponseCallback<String> responseCallback;
    Map<String, String> requestParams;
    Context context;
    VideoPlayerRecyclerView videoRecycler;
    /**
     * The same list instance is given to both the recycler and the adapter. Rows are only ever
     * appended, and entry i here must describe the same row as entry i of jsonItems.
     */
    ArrayList<StatusItem> mediaObjects;
    VideoPlayerRecyclerAdapter videoAdapter;
    LinearLayoutManager layoutManager;
    /**
     * isFeedVideo turns on paging and the watched and completion calls; the downloaded and
     * my-videos sources leave it false.
     */
    boolean isMyVideosList = false, isFeedVideo = false;
    /**
     * Row to scroll to on the first refreshVideoList call, parsed from the "position" extra; a
     * notification always starts at 0.
     */
    protected int startPosition = 0;
    /**
     * After each batch is parsed this is pointed at videoItems, so the two names refer to one
     * list, which refreshVideoList copies from.
     */
    List<StatusItem> pendingVideos = new ArrayList<>();
    /**
     * Holds only the batch just parsed; it is cleared before each batch so that earlier pages are
     * not appended twice.
     */
    List<StatusItem> videoItems = new ArrayList<>();
    /**
     * Raw JSON for every row in adapter order, including placeholder objects for ad rows. Every
     * click and player callback reads its id, title, video URL or like state from here by visible
     * position.
     */
    List<JSONObject> jsonItems = new ArrayList<>();
    /**
     * The list passed in the "videoList" extra, or in downloaded mode the items rebuilt from
     * DownloadedFragment.
     */
    JSONArray videoJsonArray;
    ImageView backButton;
    Bundle extras;
    ProgressDialog progressDialog;
    ResponseCallback<String> notificationCallback;
    /**
     * Notification id taken from the "noti_id" field of the notification payload and sent with the
     * notification bonus request.
     */
    String notificationId = "";
    /**
     * Folder named after AppConstants.appName on external storage; it is recomputed before each
     * use and created if missing.
     */
    File downloadDir;
    /**
     * Last download started; the progress dialog's cancel listener cancels it, which is why that
     * dialog is only shown from the task's own onPreExecute.
     */
    DownloadTask downloadTask;
    /**
     * Sanitised title plus ".mp4". It is written by the click and permission handlers and read by
     * DownloadTask and the cancel listener, so it must be set before execute and left alone while
     * a download runs.
     */
    String fileName = "";
    /**
     * Chooses what happens after a successful download: true opens the share chooser and arms the
     * bonus timer, false shows a saved toast.
     */
    boolean shareAfterDownload = true;
    /**
     * Paging cursor returned by the server with each page and sent back with the next request; it
     * starts at "0".
     */
    String pagingOffset = "0";
    /**
     * secondsWatched is the remainder within the current minute: 65000 ms gives minutesWatched 1
     * and secondsWatched 5; onResume compares the whole elapsedMillis
     */
    long minutesWatched;
    int secondsWatched;
    /**
     * Set when a share is launched after a download; while true, onPause starts the away-time
     * count and onResume judges it, then clears the flag.
     */
    boolean isSharePending = false;
    /**
     * Milliseconds counted away from the activity since the share, in steps of tickIntervalMillis.
     */
    long elapsedMillis = 0;
    /**
     * Runs the away-time ticks on the main thread; onResume and onDestroy remove the pending
     * runnable.
     */
    Handler tickHandler = new Handler();
    Runnable tickRunnable;
    /**
     * Each tick adds this many milliseconds, so elapsedMillis only takes multiples of 5000.
     */
    int tickIntervalMillis = 5000;
    /**
     * Id of the row last picked for download or share; onResume sends it as "post_id" when the
     * share bonus is claimed.
     */
    String currentVideoId;
    /**
     * Set by onScrolled when the last visible row is within three of the end, and cleared once a
     * page request has been sent.
     */
    boolean nearEnd = false;
    /**
     * Guards against a second page request while one is outstanding; the page response handler
     * clears it.
     */
    boolean isLoadingMore = false;
    /**
     * Only the first refreshVideoList call jumps to startPosition; later pages append without
     * moving the list.
     */
    boolean isFirstLoad = true;
    /**
     * True only for the notification source; it makes back open the Home activity instead of just
     * finishing.
     */
    boolean openedFromNotification = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper is initialised with the app's API key before the layout is inflated.
        ActivityHelper.init();
        ActivityHelper.initSdk(this , AppConstants.apiKey);
        setContentView(R.layout.activity_play_status);
        context=this;
        // The layout extends under the system bars, and the screen stays on while the activity is
        // shown.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Starts as an empty array so that the source branches below can loop over it even when no
        // "videoList" extra was passed or parsing fails.
        videoJsonArray=new JSONArray();
        backButton=(ImageView) findViewById(R.id.ibBack);
        backButton.setOnClickListener(this);
        videoRecycler=(VideoPlayerRecyclerView) findViewById(R.id.recycler_view);
        // The snap helper makes each scroll settle on a single row, and
        // findFirstVisibleItemPosition is then used to name the row on screen.
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(videoRecycler);
        layoutManager=new LinearLayoutManager(context);
        videoRecycler.setLayoutManager(layoutManager);
        // This list is given to the recycler here and to the adapter below, so an append in
        // refreshVideoList is seen by both.
        mediaObjects=new ArrayList<>();
        videoRecycler.setMediaObjects(mediaObjects);
        // Every image loaded through this RequestManager shows black while it loads and black
        // again if it fails.
        RequestOptions imageOptions = new RequestOptions().placeholder(android.R.color.black).error(android.R.color.black);
        RequestManager imageRequests = Glide.with(this);
        imageRequests.applyDefaultRequestOptions(imageOptions);
        videoAdapter=new VideoPlayerRecyclerAdapter(mediaObjects, imageRequests,this);
        videoRecycler.setAdapter(videoAdapter);
        // load the next page once the list comes to rest near its end
        videoRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // A page is requested only when scrolling comes to rest, so a fling past many rows
            // sends at most one request per stop.
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    DebugLog.logError("Scroll idle " + nearEnd);
                    // All three conditions must hold: the end is near, the list is in feed mode,
                    // and no page request is outstanding.
                    if (nearEnd && isFeedVideo && !isLoadingMore) {
                        // Set before the request is sent so that later idle events do not send a
                        // second request for the same offset.
                        isLoadingMore = true;
                        responseCallback = new ResponseCallback<String>() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    isLoadingMore = false;
                                    JSONObject jObj = new JSONObject(response);
                                    DebugLog.logError("Responce: " + jObj);

                                    if (jObj.has(AppConstants.successKey)) {
                                        JSONArray videoArray = jObj.getJSONArray(AppConstants.successKey);
                                        // The returned offset is stored for the next request;
                                        // optString gives an empty string if the reply has no
                                        // "offset".
                                        pagingOffset = jObj.optString("offset");
                                        // Only this page goes into videoItems, so refreshVideoList
                                        // appends the new rows after those already in
                                        // mediaObjects.
                                        videoItems.clear();
                                        for (int i = 0; i < videoArray.length(); i++) {
                                            JSONObject dataobj = videoArray.getJSONObject(i);
                                            // An ad entry still takes a row in both lists, so
                                            // positions stay aligned; its JSON placeholder has
                                            // "Ads" in every field, and actions on it send "Ads"
                                            // as the id.
                                            if (dataobj.has("is_ad")) {
                                                try {
                                                    JSONObject adObj = new JSONObject();
                                                    adObj.put("id", "Ads");
                                                    adObj.put("title", "Ads");
                                                    adObj.put("image", "Ads");
                                                    adObj.put("video", "Ads");
                                                    videoItems.add(new StatusItem(adObj,
                                                            "Ads",
                                                            "Ads",
                                                            dataobj.optString("image")));
                                                    jsonItems.add(adObj);

                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            } else {
                                                videoItems.add(new StatusItem(dataobj,
                                                        "images/mp4",
                                                        "" + dataobj.optString("video"),
                                                        dataobj.optString("image")));
                                                jsonItems.add(dataobj);
                                            }
                                        }
                                        // The new page is made the pending batch and appended; the
                                        // list does not jump, because isFirstLoad is already
                                        // false.
                                        pendingVideos = videoItems;
                                        refreshVideoList();
                                    } else {
                                        // A reply carrying the error key is silent; only a reply
                                        // with neither the success key nor the error key shows a
                                        // toast.
                                        if (!jObj.has(AppConstants.errorKey)) {
                                            Toast.makeText(context, "Something wrong...", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                        requestParams = new HashMap<>();
                        // The offset from the previous page, or "0" for the first page requested
                        // here.
                        requestParams.put("offset", "" + pagingOffset);
                        apiRequest = new ApiClient(responseCallback, requestParams, context);
                        apiRequest.sendRequest(1, AppConstants.videosUrl);
                        // Cleared so that the next page needs a fresh scroll near the end before
                        // an idle event can request it.
                        nearEnd = false;
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // For example, with 10 rows and row 7 as the last visible, 7 + 3 >= 10 and nearEnd
                // is set; at row 6 it is not, since 9 < 10.
                int itemCount = layoutManager.getItemCount();
                int lastVisible = layoutManager.findLastVisibleItemPosition();
                boolean reachedEnd = (lastVisible + 3) >= itemCount;
                if (itemCount > 0 && reachedEnd) {
                    nearEnd = true;
                }
            }
        });
        // The recycler reports playback start, completion and errors back to onVideoStarted,
        // onVideoCompleted and onVideoError.
        videoRecycler.setOnVideoCallback(this);
        // The dialog starts indeterminate; onProgressUpdate switches it to a 0 to 100 bar once the
        // first chunk is written.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Downloading...");
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(true);
        // Cancelling the dialog cancels the task with interruption and deletes any partial file at
        // the same downloadDir/fileName path, so a later attempt does not find it and take it as
        // already downloaded.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                downloadTask.cancel(true);
                try
                {
                    downloadDir = new File(Environment.getExternalStorageDirectory(), AppConstants.appName);
                    if (!downloadDir.exists())
                    {
                        downloadDir.mkdirs();
                    }
                    File partFile = new File(downloadDir +"/"+fileName);
                    if(partFile.exists())
                    {
                        partFile.delete();
                        DebugLog.logError("File Deleted: "+downloadDir +"/"+fileName);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

            }
        });
        // Exactly one source is used: the keys "home", "myVideoList", "OPEN_NOTIFICATION" and
        // "downloded" are checked in that order.
        extras=getIntent().getExtras();
        if(extras!=null)
        {
            // If the list cannot be parsed, the empty array from above stays in place and the
            // chosen branch adds no rows.
            if(extras.containsKey("videoList"))
            {
                try {
                    String videoList= extras.getString("videoList");
                    videoJsonArray=new JSONArray(videoList);
                    DebugLog.logError("All V.List: "+videoJsonArray.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Feed source: rows come from the passed list, and paging plus the watch and
            // completion calls are enabled.
            if(extras.containsKey("home"))
            {
                isMyVideosList = false;
                // Without a "position" extra, onCreate returns with nothing loaded, so the list
                // stays empty.
                if(extras.getString("position")!=null){
                    isFeedVideo = true;
                    startPosition = Integer.parseInt(extras.getString("position"));
                    videoItems.clear();
                    for(int i=0;i<videoJsonArray.length();i++)
                    {
                        try {
                            JSONObject dataobj = videoJsonArray.getJSONObject(i);
                            DebugLog.logError("DATA"+dataobj);
                            // The placeholder keeps jsonItems aligned with the adapter; here its
                            // StatusItem also uses "Ads" as the image, while the other sources
                            // pass the entry's own image.
                            if (dataobj.has("is_ad")) {
                                try {
                                    JSONObject adObj = new JSONObject();
                                    adObj.put("id", "Ads");
                                    adObj.put("title", "Ads");
                                    adObj.put("image", "Ads");
                                    adObj.put("video", "Ads");
                                    videoItems.add(new StatusItem(adObj,
                                            "Ads",
                                            "Ads",
                                            "Ads"));
                                    jsonItems.add(adObj);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                videoItems.add(new StatusItem(dataobj,
                                        "video/mp4",
                                        "" + dataobj.optString("video"),
                                        dataobj.optString("image")));
                                jsonItems.add(dataobj);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    pendingVideos = videoItems;
                    refreshVideoList();
                } else {
                    return;
                }

            }
            else if (extras.containsKey("myVideoList"))
            {
                // Own-videos source: isFeedVideo stays false, so this list neither pages nor
                // reports watched or completed videos.
                if(extras.getString("position")!=null){
                    isMyVideosList = true;
                    startPosition = Integer.parseInt(extras.getString("position"));
                    videoItems.clear();
                    for(int i=0;i<videoJsonArray.length();i++)
                    {
                        try {
                            JSONObject dataobj = videoJsonArray.getJSONObject(i);
                            DebugLog.logError("DATA"+dataobj);
                            if (dataobj.has("is_ad")) {
                                JSONObject adObj = new JSONObject();
                                adObj.put("id", "Ads");
                                adObj.put("title", "Ads");
                                adObj.put("image", "Ads");
                                adObj.put("video", "Ads");
                                videoItems.add(new StatusItem(adObj,
                                        "Ads",
                                        "Ads",
                                        dataobj.optString("image")));
                                jsonItems.add(adObj);
                            } else {
                                videoItems.add(new StatusItem(dataobj,
                                        "video/mp4",
                                        "" + dataobj.optString("video"),
                                        dataobj.optString("image")));
                                jsonItems.add(dataobj);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    pendingVideos = videoItems;
                    refreshVideoList();
                } else {
                    return;
                }
            }
            else if (extras.containsKey("OPEN_NOTIFICATION"))
            {
                try{
                    openedFromNotification = true;
                    isMyVideosList = false;
                    isFeedVideo = true;
                    startPosition = 0;
                    videoItems.clear();

                    DebugLog.logError(""+extras.getString("OPEN_NOTIFICATION"));
                    JSONObject payload = new JSONObject(extras.getString("OPEN_NOTIFICATION"));
                    JSONObject dataobj = payload.getJSONObject("record");
                    // optString gives an empty id when the payload has no "noti_id", and that
                    // empty id is what sendNotificationSeen would send.
                    notificationId = payload.optString("noti_id");
                    videoItems.add(new StatusItem(dataobj,
                            "video/mp4",
                            "" + dataobj.optString("video"),
                            dataobj.optString("image")));
                    jsonItems.add(dataobj);
                    pendingVideos = videoItems;
                    refreshVideoList();
                    // the notification bonus is collected only once
                    String bonusFlag = AppConstants.getStoredString(context, AppConstants.notificationBonusKey+"");
                    // Nothing happens when no flag has been stored yet; a stored value is read as
                    // a boolean, and anything but "true" counts as false.
                    if(bonusFlag!=null && bonusFlag.length() >0)
                    {
                        if(Boolean.valueOf(bonusFlag))
                        {
                            sendNotificationSeen();
                        }
                        // Any stored flag is rewritten to "false" whether or not the bonus was
                        // sent, so a stored "true" triggers the request on one notification open
                        // only.
                        AppConstants.saveString(context, AppConstants.notificationBonusKey+"", "false");
                    }
                }catch (Exception e){e.printStackTrace();}
            }
            else if(extras.containsKey("downloded"))
            {
                if(extras.getString("position")!=null)
                {
                    isFeedVideo = false;
                    startPosition = Integer.parseInt(extras.getString("position"));
                    videoItems.clear();
                    videoJsonArray=new JSONArray();
                    for(int i=0;i< DownloadedFragment.loadedItems.size();i++)
                    {
                        JSONObject downloadedItem = DownloadedFragment.loadedItems.get(i);
                        videoJsonArray.put(downloadedItem);
                        if (downloadedItem.has("is_ad")) {
                            try {
                                JSONObject adObj = new JSONObject();
                                adObj.put("id", "Ads");
                                adObj.put("title", "Ads");
                                adObj.put("image", "Ads");
                                adObj.put("video", "Ads");
                                videoItems.add(new StatusItem(adObj,
                                        "Ads",
                                        "Ads",
                                        downloadedItem.optString("image")));
                                jsonItems.add(adObj);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            videoItems.add(new StatusItem(downloadedItem,
                                    "image/mp4",
                                    "" + downloadedItem.optString("video"),
                                    downloadedItem.optString("image")));
                            jsonItems.add(downloadedItem);
                        }
                    }
                    pendingVideos = videoItems;
                    refreshVideoList();
                }
            }
        }
    }
    /**
     * Appends the pending batch to mediaObjects and notifies the adapter. If there are rows,
     * playback starts one second later, and on the first call only the list jumps to
     * startPosition. Callers must point pendingVideos at videoItems first, since the loop counts
     * videoItems but reads pendingVideos.
     */
    void refreshVideoList()
    {

        for(int i=0;i<videoItems.size();i++)
        {
            mediaObjects.add(pendingVideos.get(i));
        }
        videoAdapter.notifyDataSetChanged();
        if(videoAdapter.getItemCount()>0)
        {
            // The play call is posted with a one-second delay rather than made at once, after the
            // adapter has been notified of the new rows.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    videoRecycler.playVideo(false);
                }
            }, 1000);

        }

        // Later calls, such as paging, leave the scroll position as it is.
        if(isFirstLoad) {
            isFirstLoad = false;
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) videoRecycler.getLayoutManager();
            linearLayoutManager.scrollToPosition(startPosition);
        }

    }
    /**
     * Posts the notification id to the notification bonus endpoint. A success reply shows the
     * server's message. A "Token is not valid" error asks the current client to refresh the token,
     * and if that succeeds the whole request is sent again with a new client.
     */
    void sendNotificationSeen()
    {
        // The keyboard is hidden through the activity held in context before the request is sent.
        AppConstants.hideKeyboard((Activity) context);
        notificationCallback = new ResponseCallback<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jObj=new JSONObject(response);
                    // =============Success================

                    if (jObj.has(AppConstants.successKey)) {
                        Toast.makeText(context, "" + jObj.optString(AppConstants.successKey), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // ================ERROR================
                    else if(jObj.has(AppConstants.errorKey))
                    {

                        // Only this exact error text triggers a token refresh; any other error
                        // reply is just logged.
                        if(jObj.optString(AppConstants.errorKey).equals("Token is not valid")) {
                            BooleanListener tokenListener = new BooleanListener() {
                                @Override
                                public void onStateChanged(boolean refreshed) {
                                    if (refreshed)
                                        sendNotificationSeen();
                                    else {
                                        DebugLog.logError("Main Token is not valid");
                                    }
                                }
                            };
                            // The refresh runs through the client that sent the failed request,
                            // and its listener either resends or logs a failure.
                            apiRequest.refreshToken(tokenListener, context);
                        }
                        DebugLog.logError("error: "+jObj);
                    }
                    else {
                        DebugLog.logError("Something wrong..."+jObj);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        requestParams = new HashMap<>();
        // The id comes from the notification payload read in onCreate.
        requestParams.put("noti_id", ""+notificationId);
        apiRequest = new ApiClient(notificationCallback, requestParams, context);
        apiRequest.sendRequest(1, AppConstants.collectNotificationBonusUrl);
    }
    /**
     * Downloads one URL to downloadDir/fileName in the background. It holds a partial wake lock
     * from onPreExecute until onPostExecute or onCancelled, and shows progress in the activity's
     * dialog. The result is fileName on success and null on failure, and onPostExecute either
     * shares or confirms the saved file.
     */
    final class DownloadTask extends AsyncTask
    {

        /**
         * Used only to get the power service for the wake lock; the other callbacks use the
         * activity's own context.
         */
        private Context context;
        private PowerManager.WakeLock wakeLock;

        public DownloadTask(Context context) {
            this.context=context;
        }
        @Override
        protected Object doInBackground(Object[] params) {
            return downloadFile((String[]) params);
        }
        private String downloadFile(String... sUrl)
        {
            InputStream input = null;
            OutputStream output = null;
            URL url=null;
            URLConnection connection = null;
            try {
                url = new URL(sUrl[0]);
                // This first connection is used only for its content length; the bytes are read
                // from a second stream opened on the same URL below.
                connection = url.openConnection();
                connection.connect();
                // The folder is created here too, because this runs on a background thread after
                // the caller's own check.
                downloadDir = new File(Environment.getExternalStorageDirectory(), AppConstants.appName);
                if (!downloadDir.exists())
                {
                    downloadDir.mkdirs();
                }
                int fileLength = connection.getContentLength();
                // download the file
                input = new BufferedInputStream(url.openStream(), 8192);
                // The target comes from the activity's fields at the moment this runs, so fileName
                // must not change while a download is in progress.
                output = new FileOutputStream(downloadDir + "/" + fileName);
                // Bytes are copied in 1024-byte chunks through a buffered input stream with an
                // 8192-byte buffer.
                byte data[] = new byte[1024];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    total += count;

                    // Percentage of the content length written so far: for example, 512000 of
                    // 1024000 bytes gives 512000 * 100 / 1024000 = 50.
                    int curProgress = (int) (total * 100 / fileLength);
                    // publishing the progress....
                    publishProgress(new String[]{"" + curProgress});
                    // Progress is published before each chunk is written, so the reported
                    // percentage counts bytes read rather than bytes on disk.
                    output.write(data, 0, count);
                }
                // Close streams
                output.flush();
                output.close();
                input.close();
                // Returning fileName, which is never null, tells onPostExecute the download
                // succeeded.
                return fileName;
            }
            catch (Exception e)
            {
                // Any failure in opening, reading or writing ends here and leads to a null result.
                DebugLog.logError("Error: "+e.getMessage());
                try {
                    if (output != null) output.close();
                    if (input != null) input.close();
                } catch (IOException ignored) {
                    // the download has failed already
                }
                // a part-written file would count as downloaded later
                new File(downloadDir + "/" + fileName).delete();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            // The lock taken in onPreExecute is released before any result handling, so an early
            // return below still frees it.
            wakeLock.release();
            PlayStatus.this.progressDialog.dismiss();
            // null means the download failed: nothing is saved or shared
            if (result == null) {
                Toast.makeText(PlayStatus.this.context, "Something wrong...", Toast.LENGTH_SHORT).show();
                return;
            }
            // fileName has no '/' after sanitising, so lastIndexOf returns -1 and the whole name
            // is kept: "My_clip.mp4" gives downloadDir + "/My_clip.mp4".
            String uriString = downloadDir + "/" + fileName.substring(fileName.lastIndexOf('/') + 1);
            DebugLog.logError("Download file path : "+uriString);
            if(shareAfterDownload)
            {
                // The share arms the away-time count: onPause starts ticking once the chooser
                // covers this activity, and the count starts again from zero for this share.
                isSharePending = true;
                elapsedMillis = 0;
                secondsWatched = 0;
                Uri uri;
                File file = new File(uriString);
                // The file is shared through a content URI whose FileProvider authority is the
                // package name plus ".fileprovider"; that authority must match the provider
                // declared for the app.
                uri = FileProvider.getUriForFile(PlayStatus.this.context, PlayStatus.this.context.getApplicationContext().getPackageName() + ".fileprovider", file);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, "Download App https://play.google.com/store/apps/details?id=" + PlayStatus.this.context.getPackageName());
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.setType("video/*");
                // The receiving app gets read access to the content URI only through this flag.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                PlayStatus.this.startActivity(Intent.createChooser(intent, "Share and Earn"));

            }
            else {
                // A plain download never arms the share bonus.
                isSharePending = false;
                Toast.makeText(PlayStatus.this.context, "Saved!", Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        protected void onCancelled(Object result) {
            // a cancelled task skips onPostExecute, so the wake lock is released here
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // take CPU lock to prevent CPU from going off if the user presses the power button during download
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // A partial wake lock keeps the CPU running while the screen is off; it is tagged with
            // this task's class name.
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    getClass().getName());
            wakeLock.acquire();
            // The dialog is shown only here, which guarantees downloadTask is set whenever its
            // cancel listener can run.
            PlayStatus.this.progressDialog.show();
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            // Progress arrives as a numeric string, published that way in downloadFile, and is
            // parsed back to an int here.
            String progress[] = (String[]) values;
            DebugLog.logError("PROGRESS: "+progress[0]);
            // The first update turns the indeterminate spinner into a bar with a maximum of 100.
            PlayStatus.this.progressDialog.setIndeterminate(false);
            PlayStatus.this.progressDialog.setMax(100);
            PlayStatus.this.progressDialog.setProgress(Integer.parseInt(progress[0]));
        }
    }
    /**
     * Asks for the storage write permission through Dexter, then shares the video on the first
     * visible row. If a file with its sanitised title already exists it is shared at once;
     * otherwise DownloadTask fetches it and shares it on success. Only the download path sets
     * isSharePending, so only that path can earn the share bonus.
     */
    void shareVideo()
    {
        try{

            // Exceptions thrown while building or checking the request are printed and the share
            // is dropped.
            Dexter.withActivity((Activity) context).withPermission(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE).withListener(new PermissionListener() {
                @Override public void onPermissionGranted(PermissionGrantedResponse response)
                {
                    // The row on screen is taken as the first visible position, which after
                    // snapping is the row being played.
                    int currentPosition = layoutManager.findFirstVisibleItemPosition();
                    if(jsonItems.size()!=0) {
                        // The share stops when no row is visible, since the position is then -1.
                        if (currentPosition < 0 || currentPosition > jsonItems.size())
                        {
                            return;
                        }
                        // Tells DownloadTask.onPostExecute to open the share chooser instead of
                        // showing the saved toast.
                        shareAfterDownload = true;
                        JSONObject currentItem = jsonItems.get(currentPosition);
                        // Stored for the share bonus request that onResume may send.
                        currentVideoId = currentItem.optString("id");
                        fileName = currentItem.optString("video");
                        downloadDir = new File(Environment.getExternalStorageDirectory(), AppConstants.appName);
                        if (!downloadDir.exists())
                        {
                            downloadDir.mkdirs();
                        }
                        // The file is named after the title rather than the URL: for example,
                        // "Good morning/2" becomes "Good_morning_2.mp4", with spaces and both
                        // kinds of slash turned into underscores.
                        fileName = currentItem.optString("title")+".mp4";
                        fileName = fileName.replace(" ","_").replace('/', '_').replace('\\', '_');
                        File videoFile = new File(downloadDir +"/"+fileName);

                        // An existing file is reused, so a video is fetched once however often it
                        // is shared.
                        if(!videoFile.exists())
                        {
                            DebugLog.logError("Not Exitst");
                            // A new task is made each time, since an AsyncTask can be executed
                            // only once.
                            downloadTask = new DownloadTask(PlayStatus.this.context);
                            downloadTask.execute(new String[]{currentItem.optString("video")});
                        }
                        else
                        {
                            DebugLog.logError("Exitst");
                            // The same FileProvider authority as DownloadTask is used, but
                            // isSharePending is not set, so no away-time count runs for this
                            // share.
                            Uri sharedFileUri = FileProvider.getUriForFile(context,
                                    context.getApplicationContext().getPackageName() + ".fileprovider",
                                    videoFile);
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_SEND);
                            intent.putExtra(Intent.EXTRA_TEXT, "Download Videzi App https://play.google.com/store/apps/details?id=" + context.getPackageName());
                            intent.putExtra(Intent.EXTRA_STREAM, sharedFileUri);
                            intent.setType("video/*");
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            startActivity(Intent.createChooser(intent, "Share and Earn"));
                        }
                    }
                }

                @Override public void onPermissionDenied(PermissionDeniedResponse response)
                {
                    // Only a permanent denial shows a toast; a plain denial ends silently.
                    if (response.isPermanentlyDenied())
                    {
                        Toast.makeText(context,"Permission denied",Toast.LENGTH_SHORT).show();
                    }
                }

                @Override public void onPermissionRationaleShouldBeShown(PermissionRequest permission,
                                                                         PermissionToken token)
                {
                    // Continuing the request without showing a rationale lets the system dialog
                    // appear again.
                    token.continuePermissionRequest();
                }
            }).check();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }
    /**
     * Same permission step and file naming as shareVideo, but with shareAfterDownload false, so a
     * finished download only shows the saved toast and an existing file only shows "Already
     * downloaded".
     */
    void downloadVideo()
    {
        try{
            DebugLog.logError("DOWNLOAD clicked...........");
            Dexter.withActivity((Activity) context).withPermission(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE).withListener(new PermissionListener() {
                @Override public void onPermissionGranted(PermissionGrantedResponse response)
                {
                    // The position is read again here, after the permission dialog, so if the list
                    // moved meanwhile this may be a different row from the one on screen when the
                    // button was pressed.
                    int currentPosition = layoutManager.findFirstVisibleItemPosition();
                    if(jsonItems.size()!=0) {
                        if (currentPosition < 0 || currentPosition > jsonItems.size()) {
                            return;
                        }
                        // This must be set before execute, because onPostExecute reads it only
                        // when the download ends.
                        shareAfterDownload = false;
                        JSONObject currentItem = jsonItems.get(currentPosition);
                        fileName = currentItem.optString("video");
                        currentVideoId = currentItem.optString("id");
                        downloadDir = new File(Environment.getExternalStorageDirectory(), AppConstants.appName);
                        if (!downloadDir.exists()) {
                            downloadDir.mkdirs();
                        }
                        fileName = currentItem.optString("title")+".mp4";
                        fileName = fileName.replace(" ","_").replace('/', '_').replace('\\', '_');
                        File videoFile = new File(downloadDir +"/"+fileName);
                        // The existence check is repeated because the file may have appeared since
                        // onClick checked.
                        if(!videoFile.exists())
                        {
                            DebugLog.logError("Not Exitst");

                            downloadTask = new DownloadTask(PlayStatus.this.context);
                            downloadTask.execute(new String[]{currentItem.optString("video")});
                        }
                        else
                        {
                            Toast.makeText(context,"Already downloaded ",Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override public void onPermissionDenied(PermissionDeniedResponse response)
                {
                    if (response.isPermanentlyDenied())
                    {
                        Toast.makeText(context,"Permission denied",Toast.LENGTH_SHORT).show();
                    }
                }

                @Override public void onPermissionRationaleShouldBeShown(PermissionRequest permission,
                                                                         PermissionToken token)
                {
                    token.continuePermissionRequest();
                }
            }).check();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }
    /**
     * the player is stopped and released before leaving; when opened from a notification, back
     * leads to Home, after a loaded interstitial is closed
     */
    @Override
    public void onBackPressed() {
        videoRecycler.stopPlayer();
        videoRecycler.releasePlayer();
        if (openedFromNotification) {
            if (VideoStatusApplication.isInterstitialLoaded()) {
                // The listener is replaced on each back press, so only this close action runs when
                // the ad is dismissed.
                VideoStatusApplication.interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        Intent intent = new Intent(getApplicationContext(), Home.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.left_to_right_bacfaceout, R.anim.left_to_right_backfacein);
                        finish();
                        // A new ad is requested after this one closes, so that a later back press
                        // or click can show one.
                        VideoStatusApplication.interstitialAd.loadAd(new AdRequest.Builder().build());

                    }
                });
                VideoStatusApplication.interstitialAd.show();
            } else {
                // Without a loaded ad, Home opens at once.
                startActivity(new Intent(getApplicationContext(), Home.class));
                overridePendingTransition(R.anim.left_to_right_bacfaceout, R.anim.left_to_right_backfacein);
                finish();
                super.onBackPressed();
            }
        }
        else {
            // Outside the notification source the activity just finishes with the reverse slide,
            // and Home is not opened.
            overridePendingTransition(R.anim.left_to_right_bacfaceout, R.anim.left_to_right_backfacein);
            finish();
            super.onBackPressed();

        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // a share left for good stops the away-time count
        tickHandler.removeCallbacks(tickRunnable);
    }

    /**
     * Every button action works on the first visible row, looked up in jsonItems; back goes
     * through onBackPressed so that the player is released.
     */
    @Override
    public void onClick(View v) {
        DebugLog.logError("Something clicked...........");
        int id = v.getId();
        switch (id) {
            case R.id.ibBack:
                onBackPressed();
                break;
            // The download icon first checks for an existing file, so no interstitial is shown for
            // a video that is already saved.
            case R.id.ivDonwload:
                int currentPosition = layoutManager.findFirstVisibleItemPosition();
                if(jsonItems.size()!=0) {
                    if (currentPosition < 0 || currentPosition > jsonItems.size()) {
                        return;
                    }
                    this.shareAfterDownload = false;
                    JSONObject currentItem = jsonItems.get(currentPosition);
                    // fileName and the folder are set here only for the existence check;
                    // downloadVideo sets them again after the ad and the permission step.
                    fileName = currentItem.optString("video");
                    currentVideoId = currentItem.optString("id");
                    downloadDir = new File(Environment.getExternalStorageDirectory(), AppConstants.appName);
                    if (!downloadDir.exists()) {
                        downloadDir.mkdirs();
                    }
                    fileName = currentItem.optString("title")+".mp4";
                    fileName = fileName.replace(" ","_").replace('/', '_').replace('\\', '_');
                    File videoFile = new File(downloadDir +"/"+fileName);
                        if(!videoFile.exists())
                        {
                            // When an interstitial is ready, the download starts only after it
                            // closes, and the next ad is requested at that point.
                            if (VideoStatusApplication.isInterstitialLoaded()) {
                                VideoStatusApplication.interstitialAd.setAdListener(new AdListener() {
                                    @Override
                                    public void onAdClosed() {
                                        VideoStatusApplication.interstitialAd.loadAd(new AdRequest.Builder().build());
                                        downloadVideo();
                                    }
                                });
                                VideoStatusApplication.interstitialAd.show();
                            } else {
                                downloadVideo();
                            }
                        }
                        else {
                            Toast.makeText(context,"Already downloaded ",Toast.LENGTH_SHORT).show();
                        }
                }
                break;
            case R.id.ivShareVideo:
                // Sharing shows a ready interstitial first and runs shareVideo when it closes;
                // without one it shares at once.
                if (VideoStatusApplication.isInterstitialLoaded()) {
                    VideoStatusApplication.interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            VideoStatusApplication.interstitialAd.loadAd(new AdRequest.Builder().build());
                            shareVideo();
                        }
                    });
                    VideoStatusApplication.interstitialAd.show();
                } else {
                    shareVideo();
                }
                break;

            // The like state toggles locally before the server answers: liked 0 with 12 likes
            // becomes liked 1, 13 likes and action "like"; liked 1 with 13 likes goes back to 12
            // with "dislike".
            case R.id.ivLike:
                int likePosition = layoutManager.findFirstVisibleItemPosition();
                if(jsonItems.size()!=0) {
                    if (likePosition < 0 || likePosition > jsonItems.size()) {
                        return;
                    }
                    JSONObject currentItem = jsonItems.get(likePosition);
                    try {
                        String videoId = currentItem.optString("id");
                        // optInt gives 0 for a missing key, so a row without "liked" is treated as
                        // not yet liked.
                        int liked = currentItem.optInt("liked");
                        int likes = currentItem.optInt("likes");
                        String action = "";
                        if(liked==0){
                            likes = likes + 1;
                            liked = 1;
                            action = "like";
                            ((ImageView) v).setColorFilter(getResources().getColor(R.color.colorPrimary));
                        }else{
                            likes = likes - 1;
                            liked = 0;
                            action = "dislike";
                            ((ImageView) v).setColorFilter(getResources().getColor(R.color.white));
                        }
                        // The row's JSON is updated in place, so a later tap on the same row reads
                        // the new state.
                        currentItem.put("liked", liked);
                        currentItem.put("likes", likes);
                        jsonItems.set(likePosition, currentItem);
                        // The reply is only logged, and the local like state stays as set above
                        // whatever the server answers.
                        responseCallback = new ResponseCallback<String>() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    JSONObject jObj = new JSONObject(response);
                                    DebugLog.logError("Responce: " + jObj);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                        requestParams = new HashMap<>();
                        requestParams.put("videoId", videoId);
                        requestParams.put("action", action);
                        apiRequest = new ApiClient(responseCallback, requestParams, context);
                        apiRequest.sendRequest(1, AppConstants.videoActionUrl);
                    }catch (Exception e){e.printStackTrace();}
                }
                break;

            // Opens ProfileView with the row's "uid" and "username"; ad rows and rows without a
            // uid give an empty uid, and nothing opens.
            case R.id.rlProfileIcon:
                String uid = "";
                String userName = "";
                int profilePosition = layoutManager.findFirstVisibleItemPosition();
                if(jsonItems.size()!=0) {
                    if (profilePosition < 0 || profilePosition > jsonItems.size()) {
                        return;
                    }
                    JSONObject currentItem = jsonItems.get(profilePosition);
                    try {
                        uid = currentItem.optString("uid");
                        userName = currentItem.optString("username");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // An empty uid, whether from a missing key, an empty list or an ad row, skips the
                // profile screen.
                if(!uid.equalsIgnoreCase(""))
                {
                    Intent intent = new Intent(PlayStatus.this.context, ProfileView.class);
                    intent.putExtra("name", userName);
                    intent.putExtra("uid", uid);
                    PlayStatus.this.context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.left_to_right_fadein, R.anim.left_to_right_fadeout);
                }
                break;

            // Shows a report dialog for the current row with a type spinner and a free-text body;
            // the player is paused while it is open and resumed when it is dismissed.
            case R.id.ivFlag:
                try {
                    final Dialog dialog = new Dialog(context);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    dialog.setContentView(R.layout.dialog_flag);
                    RelativeLayout rlClose = (RelativeLayout) dialog.findViewById(R.id.rlClose);
                    Button submit = (Button) dialog.findViewById(R.id.submit);
                    Spinner spinner = (Spinner) dialog.findViewById(R.id.spinReportType);
                    EditText txtBody = (EditText) dialog.findViewById(R.id.txtBody);
                    submit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The row is read when submit is pressed, not when the flag was
                            // tapped.
                            int reportPosition = layoutManager.findFirstVisibleItemPosition();
                            if (jsonItems.size() != 0) {
                                // When no row is visible, the user still sees the thanks toast and
                                // the dialog closes, but no report is sent.
                                if (reportPosition < 0 || reportPosition > jsonItems.size()) {
                                    Toast.makeText(context, "Thanks for reporting video. We will take a look at report.", Toast.LENGTH_LONG).show();
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                    return;
                                }
                                shareAfterDownload = true;
                                JSONObject currentItem = jsonItems.get(reportPosition);
                                try {
                                    // getString throws when the row has no "id", and the catch
                                    // below then skips the request; the dialog is still dismissed
                                    // after the catch.
                                    String videoId = currentItem.getString("id");
                                    // The report type is the spinner's selected text in lower
                                    // case.
                                    String reportType = spinner.getSelectedItem().toString().toLowerCase();
                                    String comment = txtBody.getText().toString();
                                    responseCallback = new ResponseCallback<String>() {
                                        @Override
                                        public void onResponse(String response) {
                                            try {
                                                // The thanks toast is shown for any reply, before it
                                                // is parsed.
                                                Toast.makeText(context, "Thanks for reporting video. We will take a look at report.", Toast.LENGTH_LONG).show();
                                                JSONObject jObj = new JSONObject(response);
                                                DebugLog.logError("Responce: " + jObj);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    };
                                    requestParams = new HashMap<>();
                                    requestParams.put("videoId", videoId);
                                    requestParams.put("type", reportType);
                                    requestParams.put("comment", comment);
                                    apiRequest = new ApiClient(responseCallback, requestParams, context);
                                    apiRequest.sendRequest(1, AppConstants.reportVideoUrl);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Toast.makeText(context, "Thanks for reporting video. We will take a look at report.", Toast.LENGTH_LONG).show();
                            }
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    });
                    rlClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    // Any way the dialog closes, by submit or by the close area, restarts the
                    // player.
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            videoRecycler.startPlayer();
                        }
                    });
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This runs after dialog.show(), so playback pauses while the report dialog is
                // open.
                videoRecycler.stopPlayer();

                break;

        }
    }

    /**
     * Stops playback, and if a share was just launched, starts counting the time away from this
     * activity in ticks of tickIntervalMillis.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            if (videoRecycler != null) {
                videoRecycler.stopPlayer();
            }
            // The share chooser covering this activity is what triggers this pause, so the count
            // starts when the user leaves to share.
            if(isSharePending)
            {
                // count the time spent away from the app after sharing
                tickRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // Each tick adds 5000 ms and schedules the next one; after four ticks
                        // elapsedMillis is 20000, giving minutesWatched 0 and secondsWatched 20.
                        elapsedMillis += tickIntervalMillis;
                        tickHandler.postDelayed(tickRunnable, tickIntervalMillis);
                        minutesWatched = (elapsedMillis / 1000) / 60;
                        secondsWatched = (int) ((elapsedMillis / 1000) % 60);
                        if(secondsWatched < 30)
                            DebugLog.logError("SHARE_ELSE: " + secondsWatched);
                    }
                };
                // The first tick runs five seconds after the pause, so a return in under five
                // seconds leaves elapsedMillis at 0.
                tickHandler.postDelayed(tickRunnable, tickIntervalMillis);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Restarts playback, and if a share is pending, stops the count and decides whether the share
     * earns a bonus.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            if (videoRecycler != null) {
                videoRecycler.startPlayer();
            }
            if(isSharePending)
            {
                // back from the share: the away-time count stops here
                tickHandler.removeCallbacks(tickRunnable);
                // At least 20000 ms away, which means four or more ticks of 5000 ms, counts as a
                // completed share; isSharePending is cleared in both branches, so each share is
                // judged once.
                if (elapsedMillis >= 20000) {
                    isSharePending = false;
                    DebugLog.logError("SHARE_SUCCESS");
                    responseCallback = new ResponseCallback<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject jObj = new JSONObject(response);
                                if (jObj.has(AppConstants.successKey)) {
                                    Toast.makeText(context, "" + jObj.optString(AppConstants.successKey), Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // ================ERROR================
                                else if (jObj.has(AppConstants.errorKey)) {
                                    return;
                                } else {
                                    Toast.makeText(context, "Something wrong...", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    requestParams = new HashMap<>();
                    // currentVideoId is the row chosen when the share or download started, not the
                    // row on screen now.
                    requestParams.put("post_id", "" + currentVideoId);
                    apiRequest = new ApiClient(responseCallback, requestParams, context);
                    apiRequest.sendRequest(1, AppConstants.collectPostShareBonusUrl);
                } else {
                    // A return before 20 seconds drops the pending share without any request.
                    isSharePending = false;
                    DebugLog.logError("OR_SHARE_ELSE: " + secondsWatched);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * sends the watch bonus for the row on screen, only in feed mode and when the stored login
     * status is "true"; an ad row sends the id "Ads"
     */
    @Override
    public void onVideoCompleted() {
        //  COLLECT VIDEO COMPLETION BONUS
        int currentPosition = layoutManager.findFirstVisibleItemPosition();
        // Only feed rows are reported, and only when a row is visible; the stored login status is
        // checked before any request is built.
        if(isFeedVideo && jsonItems.size()!=0 && currentPosition>=0 && currentPosition<= jsonItems.size())
        {
            String loginStatus = AppConstants.getStoredString(context, AppConstants.loginStatusKey+"");
            if (!(loginStatus !=null && loginStatus.length()!=0 && Boolean.parseBoolean(loginStatus))) {
                return;
            }
            JSONObject currentItem = jsonItems.get(currentPosition);
            String videoId = currentItem.optString("id");
            // A success reply shows the server's message as a toast; an error reply or any other
            // reply is silent.
            responseCallback = new ResponseCallback<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jObj = new JSONObject(response);
                        DebugLog.logError("Responce: " + jObj);

                        if (jObj.has(AppConstants.successKey)) {
                            Toast.makeText(context, "" + jObj.optString(AppConstants.successKey), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // ================ERROR================
                        else if (jObj.has(AppConstants.errorKey)) {
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            requestParams = new HashMap<>();
            requestParams.put("videoId", videoId);
            apiRequest = new ApiClient(responseCallback, requestParams, context);
            apiRequest.sendRequest(1, AppConstants.collectPostWatchBonusUrl);
        }
    }

    /**
     * Reports the row on screen as watched when its playback starts, under the same feed and login
     * checks as onVideoCompleted; the reply is only logged.
     */
    @Override
    public void onVideoStarted() {
        int currentPosition = layoutManager.findFirstVisibleItemPosition();
        // Outside feed mode, or with no visible row, nothing is sent.
        if(isFeedVideo && jsonItems.size()!=0 && currentPosition>=0 && currentPosition<= jsonItems.size())
        {
            String loginStatus = AppConstants.getStoredString(context, AppConstants.loginStatusKey+"");
            // A missing, empty or non-"true" stored login status skips the report.
            if (!(loginStatus !=null && loginStatus.length()!=0 && Boolean.parseBoolean(loginStatus))) {
                return;
            }
            JSONObject currentItem = jsonItems.get(currentPosition);
            String videoId = currentItem.optString("id");
            responseCallback = new ResponseCallback<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jObj = new JSONObject(response);
                        DebugLog.logError("Responce: " + jObj);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            requestParams = new HashMap<>();
            requestParams.put("videoId", videoId);
            apiRequest = new ApiClient(responseCallback, requestParams, context);
            apiRequest.sendRequest(1, AppConstants.postWatchedUrl);
        }
    }

    /**
     * Logs a playback error for the row on screen; unlike the other two callbacks it applies to
     * every source and needs no login.
     */
    @Override
    public void onVideoError(int type) {
        int currentPosition = layoutManager.findFirstVisibleItemPosition();
        // Only the visible-row check applies here, so downloaded and own-video rows report errors
        // too.
        if(jsonItems.size()!=0 && currentPosition>=0 && currentPosition<= jsonItems.size())
        {
            JSONObject currentItem = jsonItems.get(currentPosition);
            String videoId = currentItem.optString("id");
            responseCallback = new ResponseCallback<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jObj = new JSONObject(response);
                        DebugLog.logError("Responce: " + jObj);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            requestParams = new HashMap<>();
            requestParams.put("videoId", videoId);
            // The player's type code maps to a label: 0 SOURCE, 1 RENDERER, 2 UNEXPECTED, 3 REMOTE
            // and 4 MEMORY; any other code is sent as "ERR".
            String errorType = "ERR";
            switch (type)
            {
                case 0:
                    errorType = "SOURCE";
                    break;

                case 1:
                    errorType = "RENDERER";
                    break;

                case 2:
                    errorType = "UNEXPECTED";
                    break;

                case 3:
                    errorType = "REMOTE";
                    break;

                case 4:
                    errorType = "MEMORY";
                    break;
            }
            requestParams.put("type", errorType);
            apiRequest = new ApiClient(responseCallback, requestParams, context);
            apiRequest.sendRequest(1, AppConstants.videoErrorLogUrl);
        }
    }
}
