// Stand-in for the ExoPlayer player (the version the app was written for is not served). It opens the
// prepared source on a background thread and "plays" it by reading the stream while playWhenReady is
// set: BUFFERING at prepare, READY once open, ENDED when the stream is read to its end, and an error of
// TYPE_SOURCE when it cannot be opened or read. Listeners are called on the main looper. No decoding or
// rendering.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.ExtractorMediaSource;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class SimpleExoPlayer implements Player {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Player.EventListener> listeners = new CopyOnWriteArrayList<>();
    private volatile boolean playWhenReady;
    /** Changes on every prepare and on release, so a superseded load stops and reports nothing. */
    private volatile int generation;
    private int state = STATE_IDLE;
    private float volume = 1f;

    SimpleExoPlayer() {
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public synchronized void setPlayWhenReady(boolean playWhenReady) {
        // Changing the flag reports nothing to listeners here. ExoPlayer calls
        // onPlayerStateChanged with the new flag.
        this.playWhenReady = playWhenReady;
        notifyAll();
    }

    public void setVolume(float volume) {
        // Only stored; nothing is played aloud, so it changes nothing.
        this.volume = volume;
    }

    /** After the end, seeking back makes the (already read) media ready again. */
    public void seekTo(long positionMs) {
        // positionMs is ignored; ExoPlayer would move playback to it.
        if (state == STATE_ENDED) {
            setState(STATE_READY);
        }
    }

    /** Replaces any previous source and opens this one from its beginning. */
    public synchronized void prepare(final ExtractorMediaSource source) {
        final int load = ++generation;
        notifyAll();
        setState(STATE_BUFFERING);
        Thread thread = new Thread(() -> play(load, source), "SimpleExoPlayer");
        thread.setDaemon(true);
        thread.start();
    }

    public synchronized void release() {
        generation++;
        notifyAll();
        listeners.clear();
        state = STATE_IDLE;
    }

    private void play(int load, ExtractorMediaSource source) {
        try (InputStream in = source.open()) {
            post(load, () -> setState(STATE_READY));
            byte[] buffer = new byte[16 * 1024];
            int read = 0;
            while (read != -1) {
                synchronized (this) {
                    while (!playWhenReady && load == generation) {
                        wait();
                    }
                }
                if (load != generation) {
                    return;
                }
                read = in.read(buffer);
            }
            post(load, () -> setState(STATE_ENDED));
        } catch (IOException e) {
            post(load, () -> {
                state = STATE_IDLE;
                for (Player.EventListener listener : listeners) {
                    listener.onPlayerError(new ExoPlaybackException(ExoPlaybackException.TYPE_SOURCE, e));
                }
            });
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Runs the report on the main looper unless the load was superseded meanwhile. */
    private void post(final int load, final Runnable report) {
        mainHandler.post(() -> {
            if (load == generation) {
                report.run();
            }
        });
    }

    /**
     * Only onPlayerStateChanged and onPlayerError are ever called here; the other listener methods
     * never fire, unlike in ExoPlayer.
     */
    private void setState(int newState) {
        state = newState;
        for (Player.EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, newState);
        }
    }
}
