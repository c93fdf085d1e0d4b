// Stand-in for the image loader's request builder and engine (com.b.a). Drawable ids are resolved on
// the main thread; URLs, data: URIs, files and content Uris are decoded on a worker thread (a video
// gives its first frame) and the result is handed back on the main thread.
package com.b.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.widget.ImageView;

import com.b.a.c.n;
import com.b.a.g.a.f;
import com.b.a.g.d;
import com.b.a.g.e;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

public final class ImageRequest {

    private static final Executor WORKERS = Executors.newFixedThreadPool(3, runnable -> {
        Thread thread = new Thread(runnable, "image-loader");
        thread.setDaemon(true);
        return thread;
    });
    // The latest request of each view (main thread only), so a recycled view keeps its newest image.
    private static final Map<ImageView, ImageRequest> LATEST = new WeakHashMap<>();

    private final Context context;
    private final boolean asBitmap;
    private Object source;
    private int placeholderId;
    private int errorId;
    private n[] transforms;
    private d<?> listener; // kept only: the app's listeners override nothing

    ImageRequest(Context context, e defaults, boolean asBitmap) {
        this.context = context;
        this.asBitmap = asBitmap;
        a(defaults);
    }

    ImageRequest from(Object source) {
        this.source = source;
        return this;
    }

    public ImageRequest a(String source) {
        this.source = source;
        return this;
    }

    /** Options on top of the current ones: set values replace earlier ones. */
    public ImageRequest a(e options) {
        if (options.placeholderId != 0) {
            placeholderId = options.placeholderId;
        }
        if (options.errorId != 0) {
            errorId = options.errorId;
        }
        if (options.transforms != null) {
            transforms = options.transforms;
        }
        return this;
    }

    public ImageRequest a(d<?> listener) {
        this.listener = listener;
        return this;
    }

    public void a(ImageView view) {
        LATEST.put(view, this);
        int width = view.getWidth();
        int height = view.getHeight();
        if (source instanceof Integer) {
            Drawable drawable = drawable((Integer) source);
            if (drawable == null || transforms == null) {
                view.setImageDrawable(drawable != null ? drawable : drawable(errorId));
            } else {
                view.setImageBitmap(transform(toBitmap(drawable, width, height), width, height));
            }
            return;
        }
        view.setImageDrawable(drawable(placeholderId));
        load(width, height, bitmap -> {
            if (LATEST.get(view) != this) {
                return;
            }
            LATEST.remove(view);
            if (bitmap != null) {
                view.setImageBitmap(bitmap);
            } else if (errorId != 0) {
                view.setImageDrawable(drawable(errorId));
            }
        });
    }

    public void a(f target) {
        if (source instanceof Integer) {
            Drawable drawable = drawable((Integer) source);
            if (drawable != null) {
                deliver(target, transform(toBitmap(drawable, 0, 0), 0, 0));
            }
            return;
        }
        load(0, 0, bitmap -> {
            if (bitmap != null) {
                deliver(target, bitmap);
            }
        });
    }

    private void deliver(f target, Bitmap bitmap) {
        target.a(asBitmap ? bitmap : new BitmapDrawable(context.getResources(), bitmap));
    }

    private void load(int width, int height, Consumer<Bitmap> onMainThread) {
        WORKERS.execute(() -> {
            Bitmap bitmap = null;
            try {
                bitmap = decode();
                if (bitmap != null) {
                    bitmap = transform(bitmap, width, height);
                }
            } catch (Exception | OutOfMemoryError ignored) {
                bitmap = null;
            }
            Bitmap result = bitmap;
            new Handler(Looper.getMainLooper()).post(() -> onMainThread.accept(result));
        });
    }

    private Bitmap transform(Bitmap bitmap, int width, int height) {
        if (transforms != null) {
            for (n transform : transforms) {
                bitmap = transform.transform(bitmap, width, height);
            }
        }
        return bitmap;
    }

    private Drawable drawable(int id) {
        try {
            return id == 0 ? null : context.getDrawable(id);
        } catch (RuntimeException notFound) {
            return null;
        }
    }

    private static Bitmap toBitmap(Drawable drawable, int width, int height) {
        int w = width > 0 ? width : Math.max(1, drawable.getIntrinsicWidth());
        int h = height > 0 ? height : Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    private Bitmap decode() throws IOException {
        if (source instanceof File) {
            return decodeFile((File) source);
        }
        if (source instanceof Uri) {
            return decodeUri((Uri) source);
        }
        String text = (String) source;
        if (text == null || text.isEmpty()) {
            return null;
        }
        if (text.startsWith("data:")) {
            int comma = text.indexOf(',');
            if (comma < 0 || !text.substring(0, comma).endsWith(";base64")) {
                return null;
            }
            byte[] bytes = Base64.decode(text.substring(comma + 1), Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }
        if (text.startsWith("http://") || text.startsWith("https://")) {
            return decodeUrl(text);
        }
        return text.startsWith("/") ? decodeFile(new File(text)) : decodeUri(Uri.parse(text));
    }

    private static Bitmap decodeUrl(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try {
            if (connection.getResponseCode() >= 400) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            }
        } finally {
            connection.disconnect();
        }
    }

    private static Bitmap decodeFile(File file) throws IOException {
        if (!file.isFile()) {
            return null;
        }
        Bitmap bitmap;
        try (InputStream in = new FileInputStream(file)) {
            bitmap = BitmapFactory.decodeStream(in);
        }
        if (bitmap != null) {
            return bitmap;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            return retriever.getFrameAtTime();
        } finally {
            release(retriever);
        }
    }

    private Bitmap decodeUri(Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) {
            return decodeFile(new File(uri.getPath()));
        }
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            Bitmap bitmap = in == null ? null : BitmapFactory.decodeStream(in);
            if (bitmap != null) {
                return bitmap;
            }
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, uri);
            return retriever.getFrameAtTime();
        } finally {
            release(retriever);
        }
    }

    private static void release(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Exception ignored) {
            // nothing held that outlives the retriever
        }
    }
}
