/*
 * Turns a vertical RecyclerView into a feed where one shared ExoPlayer and PlayerView play the
 * video of one row at a time. When scrolling settles, playVideo picks the row with the larger
 * visible surface, or the final row when the list cannot scroll further down. It then prepares the
 * player with that row's filePath and borrows the row's thumbnail, progress bar, volume icon and
 * media container from the VideoPlayerViewHolder stored as the row view's tag. The player view is
 * inserted into the row only when the player reports READY, and it is removed when that row
 * detaches or another row is picked. setMediaObjects must supply the list the adapter shows,
 * because adapter positions index straight into it, and playback events go to the optional
 * VideoCallback.
 */
package com.dalnoria.earndailyapp.utils;

import android.content.Context;
import android.graphics.Point;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.dalnoria.earndailyapp.GLOBAL.DebugLog;
import com.dalnoria.earndailyapp.R;
import com.dalnoria.earndailyapp.model.status.StatusItem;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.util.ArrayList;

public class VideoPlayerRecyclerView extends RecyclerView {

    /**
     * ON maps to player volume 1 and OFF to 0 in setVolumeControl.
     */
    enum VolumeState {ON, OFF}

    VideoCallback videoCallback;
    /**
     * Indexed directly by adapter position and empty until setMediaObjects is called; with an
     * empty list the end-of-list path in playVideo gets a target of -1.
     */
    private ArrayList<StatusItem> mediaObjects = new ArrayList<>();

    // controller
    private ImageView thumbnailView, volumeControl;
    /**
     * These row views, together with thumbnailView and volumeControl above, belong to the row last
     * picked by playVideo and are swapped each time a new row is picked; they stay null until the
     * first pick.
     */
    private ProgressBar progressBar;
    private View currentItemView;
    private FrameLayout mediaContainer;
    private PlayerView playerView;
    /**
     * Created once in initPlayer and reused for every row; releasePlayer sets it to null, after
     * which startPlayer, stopPlayer and the row tap do nothing.
     */
    private SimpleExoPlayer player;

    // vars
    private int screenWidth = 0;
    private int screenHeight = 0;
    /**
     * -1 means no row is picked; it is reset when the playing row detaches or a picked row has no
     * holder tag.
     */
    private int playPosition = -1;
    /**
     * True from the moment playerView is added to a row's container on READY until
     * removePlayerView takes it out.
     */
    private boolean isPlayerAttached;
    private Context appContext;
    private RequestManager requestManager;

    // sound
    private VolumeState volumeState;

    // Listener
    private View.OnClickListener togglePlayListener = new View.OnClickListener()  {
        @Override
        public void onClick(View v) {
            // A tap on the current row only flips playWhenReady, so it pauses or resumes without
            // reloading the source.
            if(player != null) {
                if (player.getPlayWhenReady()) {
                    player.setPlayWhenReady(false);
                    DebugLog.logError("PLAYER OFF");
                } else {
                    player.setPlayWhenReady(true);
                    DebugLog.logError("PLAYER ON");
                }
            }
        }
    };

    public VideoPlayerRecyclerView(@NonNull Context context) {
        super(context);
        initPlayer(context);
    }

    public VideoPlayerRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPlayer(context);
    }

    /**
     * Returns the visible part of the item at the given adapter position, measured from its top in the window.
     */
    private int getVisibleVideoSurfaceHeight(int playPosition) {
        // getChildAt counts only laid-out children from the first visible one, so the adapter
        // position is turned into a child index; for example, position 7 with first visible 5
        // gives child 2.
        int at = playPosition - ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
        DebugLog.logError("getVisibleVideoSurfaceHeight: at: " + at);

        View child = getChildAt(at);
        // A row that is not laid out counts as 0 visible pixels, so it loses the comparison in
        // playVideo.
        if (child == null) {
            return 0;
        }

        int[] location = new int[2];
        child.getLocationInWindow(location);

        if (location[1] < 0) {
            return location[1]+screenWidth;
        } else {
            // For a row whose top is on screen, the visible part runs from that top to the screen
            // bottom; for example, a 1920 px screen with the top at y 1200 gives 720.
            return screenHeight - location[1];
        }
    }

    /**
     * Shows the icon for the current volumeState through the row's Glide manager, then fades it
     * out over 600 ms after a 1 s delay; cancelling first makes repeated calls restart the fade
     * from full opacity.
     */
    private void updateVolumeIcon(){

        if(volumeControl != null){
            volumeControl.bringToFront();
            if (volumeState == VolumeState.OFF) {
                requestManager.load(R.drawable.ic_volume_off_grey_24dp).into(volumeControl);
            } else if(volumeState == VolumeState.ON) {
                requestManager.load(R.drawable.ic_volume_up_grey_24dp).into(volumeControl);
            }
            volumeControl.animate().cancel();
            volumeControl.setAlpha(1f);
            volumeControl.animate()
                    .alpha(0f)
                    .setDuration(600).setStartDelay(1000);
        }
    }

    private void initPlayer(Context context){
        // The application context is kept for the PlayerView and for each data source factory
        // built in playVideo.
        appContext = context.getApplicationContext();

        // Get Screen Size
        Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        // Screen size in pixels is read once here and used only by getVisibleVideoSurfaceHeight.
        display.getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;

        // PlayerView
        playerView = new PlayerView(appContext);
        // FIT keeps the video's aspect ratio inside the row's container.
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);

        // BandwidthMeter
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);

        // Create Player
        player = ExoPlayerFactory.newSimpleInstance(context, new DefaultTrackSelector(videoTrackSelectionFactory));
        // The built-in controls are hidden; play and pause come from tapping the row instead.
        playerView.setUseController(false);
        playerView.setPlayer(player);
        // Must follow player creation, since setVolumeControl calls player.setVolume;
        // volumeControl is still null here, so no icon is drawn.
        setVolumeControl(VolumeState.ON);

        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only a settled scroll triggers a pick, not each frame of a drag or fling.
                if(newState == RecyclerView.SCROLL_STATE_IDLE) {
                    DebugLog.logDebug("onScrollStateChanged: called.");

                    if(thumbnailView != null){
                        thumbnailView.setVisibility(VISIBLE);
                    }
                    // canScrollVertically(1) is false at the bottom of the list; the last item is
                    // forced there because playVideo otherwise compares only the first two visible
                    // rows.
                    if( !recyclerView.canScrollVertically(1)){
                        playVideo(true); // Last
                    }
                    else{
                        playVideo(false);
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        addOnChildAttachStateChangeListener(new OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                // Reacts only when the row hosting the player leaves the window; resetting
                // playPosition to -1 makes a later pick of the same row prepare it again.
                if (currentItemView != null && currentItemView.equals(view)) {
                    if (isPlayerAttached) {
                        removePlayerView(playerView);
                        playPosition = -1;
                        playerView.setVisibility(INVISIBLE);
                        thumbnailView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        player.addListener(new Player.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {

            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

            }

            @Override
            public void onLoadingChanged(boolean isLoading) {
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                switch (playbackState) {

                    case Player.STATE_BUFFERING:
                        DebugLog.logError("onPlayerStateChanged: Buffering video.");
                        if (progressBar != null) {
                            progressBar.setVisibility(VISIBLE);
                        }

                        break;
                    case Player.STATE_ENDED:
                        DebugLog.logError("onPlayerStateChanged: Video ended.");
                        // Seeking to 0 with playWhenReady still true starts the video again, so
                        // each video loops and passes through READY once more.
                        player.seekTo(0);

                        // Callback video complete
                        if(videoCallback!=null) {
                            videoCallback.onVideoCompleted();
                        }
                        break;
                    case Player.STATE_IDLE:
                        DebugLog.logError("onPlayerStateChanged: IDLE");
                        break;
                    case Player.STATE_READY:
                        DebugLog.logError("onPlayerStateChanged: Ready to play.");
                        if (progressBar != null) {
                            progressBar.setVisibility(GONE);
                        }
                        // The player view joins the row only on the first READY, so the thumbnail
                        // stays until then, and not after the row has scrolled off (playPosition
                        // -1). onVideoStarted fires on every READY, including after buffering and
                        // after each loop.
                        if (!isPlayerAttached && playPosition != -1) {
                            mediaContainer.addView(playerView);
                            isPlayerAttached = true;
                            playerView.requestFocus();
                            playerView.setVisibility(VISIBLE);
                            playerView.setAlpha(1);
                            thumbnailView.setVisibility(GONE);
                        }

                        // Callback video start
                        if(videoCallback!=null) {
                            videoCallback.onVideoStarted();
                        }
                        break;
                }
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {

            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                // Callback video error
                if(videoCallback!=null) {
                    // Only the error's type code is passed on.
                    videoCallback.onVideoError(error.type);
                }
            }

            @Override
            public void onPositionDiscontinuity(int reason) {

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }

            @Override
            public void onSeekProcessed() {

            }
        });
    }

    /**
     * Picks the most visible item (or the last one at the end of the list) and plays its video.
     * @param isEndOfList whether the list is scrolled to its end
     */
    public void playVideo(boolean isEndOfList) {

        int targetPosition;

        if(!isEndOfList){
            int startPosition = ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
            int endPosition = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();

            // if there is more than 2 list-items on the screen, set the difference to be 1
            if (endPosition - startPosition > 1) {
                endPosition = startPosition + 1;
            }

            // something is wrong. return.
            if (startPosition < 0 || endPosition < 0) {
                return;
            }

            // if there is more than 1 list-item on the screen
            if (startPosition != endPosition) {
                int startPositionVideoHeight = getVisibleVideoSurfaceHeight(startPosition);
                int endPositionVideoHeight = getVisibleVideoSurfaceHeight(endPosition);

                // A tie goes to the lower row; for example, visible heights 400 and 900 pick
                // endPosition.
                targetPosition = startPositionVideoHeight > endPositionVideoHeight ? startPosition : endPosition;
            }
            else {
                // If only 1 item is on the screen
                targetPosition = startPosition;
            }
        }
        else{
            // The last item should be played
            targetPosition = mediaObjects.size() - 1;
        }

        DebugLog.logError("playVideo: target position: " + targetPosition + " Play Position " + playPosition);

        // video is already playing so return
        if (targetPosition == playPosition) {
            return;
        }

        // set the position of the list-item that is to be played
        playPosition = targetPosition;
        if (playerView == null) {
            return;
        }

        // Invisible and remove before playing new video
        if (playerView != null) {
            playerView.setVisibility(INVISIBLE);
            removePlayerView(playerView);
        }

        // Same conversion from adapter position to child index as in getVisibleVideoSurfaceHeight.
        int currentPosition = targetPosition - ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();

        View child = getChildAt(currentPosition);
        if (child == null) {
            return;
        }

        DebugLog.logError("TYPEOF " + child.getClass());

        // Check if this a Ads item --> If so break the control
        if(mediaObjects.get(targetPosition).title.equalsIgnoreCase("ads")){
            DebugLog.logError("PLAY: Can't play Ads item found");
            if(player!=null)
                player.setPlayWhenReady(false);
            return;
        }

        // Initialize the view holder for the videoplayer row
        VideoPlayerViewHolder holder = (VideoPlayerViewHolder) child.getTag();
        if (holder == null) {
            playPosition = -1;
            return;
        }

        // Get the parts of the videoplayer row
        thumbnailView = holder.thumbnail;
        progressBar = holder.progressBar;
        volumeControl = holder.volumeControl;
        currentItemView = holder.itemView;
        requestManager = holder.requestManager;
        mediaContainer = holder.itemView.findViewById(R.id.media_container);

        // Set player view player
        playerView.setPlayer(player);
        if(currentItemView != null) {
            // This listener is cleared again by removePlayerView when the player leaves this row.
            currentItemView.setOnClickListener(togglePlayListener);
        }

        // Produces DataSource instances through which media data is loaded.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(appContext,
                Util.getUserAgent(appContext, "RecyclerView VideoPlayer"));
        // This is the MediaSource representing the media to be played.

        String mediaUrl = mediaObjects.get(targetPosition).filePath;
        // prepare replaces the previous source, and the player view joins this row later, when the
        // player reports READY.
        if (mediaUrl != null && player!=null) {
            ExtractorMediaSource videoSource = new ExtractorMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(Uri.parse(mediaUrl));
            // Prepare the player with the source.
            player.prepare(videoSource);
            player.setPlayWhenReady(true);   // Always START PLAYING
        }
    }

    /**
     * Remove any previously attached playerview from the binded view. Avoids duplication of view.
     */
    private void removePlayerView(PlayerView playerView) {
        // Does nothing when the player view has no parent; otherwise it detaches the view, marks
        // it unattached and drops the tap listener from the current row.
        ViewGroup videoViewParent = (ViewGroup) playerView.getParent();
        if (videoViewParent == null) {
            return;
        }
        int i = videoViewParent.indexOfChild(playerView);
        if (i >= 0) {
            videoViewParent.removeViewAt(i);
            isPlayerAttached = false;
            currentItemView.setOnClickListener(null);
        }
    }


    /**
     * The player is created only from the constructors, so after this call the view cannot play
     * again.
     */
    public void releasePlayer() {

        if(player!=null){
            player.release();
            player = null;
        }

        currentItemView = null;
    }

    public void setMediaObjects(ArrayList<StatusItem> mediaObjects){
        // The caller's list is kept as it is, so later changes the adapter makes to it are seen
        // here.
        this.mediaObjects = mediaObjects;
    }

    /**
     * Records the state, sets the player volume to 0 or 1, and redraws the row's volume icon.
     */
    private void setVolumeControl(VolumeState state){
        volumeState = state;
        if (state == VolumeState.OFF) {
            player.setVolume(0f);
            updateVolumeIcon();
        } else if(state == VolumeState.ON) {
            player.setVolume(1f);
            updateVolumeIcon();
        }
    }


    public void setOnVideoCallback(VideoCallback onVideoCallback){
        this.videoCallback = onVideoCallback;
    }

    /**
     * Resumes the current source from its current position; nothing is prepared again.
     */
    public void startPlayer(){
        DebugLog.logError("VIDEO PLAYER START");

        if(player!=null){
            DebugLog.logError("VIDEO PLAYER START TRY");
            player.setPlayWhenReady(true);
        }
        else {
            DebugLog.logError("VIDEO PLAYER IS NULL");
        }
    }

    /**
     * Pauses without releasing the player or clearing the source, so startPlayer can resume.
     */
    public void stopPlayer(){
        if(player!=null){
            player.setPlayWhenReady(false);
        }
    }

}
