/*
 * Small working replacement for Glide 3's request builder (see Glide): the options the app sets
 * and the load itself. Decoding and transformations run on a background thread; the result is
 * set on the main thread, only if the view still waits for this request and its activity lives.
 */
package com.bumptech.glide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Unlike Glide, no memory cache is kept either, so each into call loads and decodes the source
 * again.
 */
public class GenericRequestBuilder {
    private static final OkHttpClient client = new OkHttpClient();
    private static final ExecutorService loader = Executors.newFixedThreadPool(2, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "glide-loader");
            thread.setDaemon(true);
            return thread;
        }
    });
    /** The latest request of each view, so an older one that ends later doesn't overwrite it. */
    private static final Map<ImageView, GenericRequestBuilder> pending = new WeakHashMap<>();

    private static final int NO_SCALE = 0, CENTER_CROP = 1, FIT_CENTER = 2;

    private final Context context;
    private final String model;
    private int placeholderId;
    private int scale = NO_SCALE;
    private final List<BitmapTransformation> transformations = new ArrayList<>();

    GenericRequestBuilder(Context context, String model) {
        this.context = context;
        this.model = model;
    }

    /** The result is a Bitmap; it always is in this replacement. */
    public GenericRequestBuilder asBitmap() {
        return this;
    }

    public GenericRequestBuilder centerCrop() {
        scale = CENTER_CROP;
        return this;
    }

    public GenericRequestBuilder fitCenter() {
        scale = FIT_CENTER;
        return this;
    }

    public GenericRequestBuilder placeholder(int resourceId) {
        placeholderId = resourceId;
        return this;
    }

    /** Images are shown without a cross-fade anyway. */
    public GenericRequestBuilder dontAnimate() {
        return this;
    }

    /** No disk cache is kept: every strategy loads from the source. */
    public GenericRequestBuilder diskCacheStrategy(DiskCacheStrategy strategy) {
        return this;
    }

    /**
     * In Glide the last of centerCrop, fitCenter and transform replaces the others; here the scale
     * and every transformation given are kept and applied in turn.
     */
    public GenericRequestBuilder transform(BitmapTransformation... transformations) {
        this.transformations.addAll(Arrays.asList(transformations));
        return this;
    }

    /**
     * Unlike Glide, the view's scale type isn't read: without centerCrop or fitCenter the bitmap
     * keeps its decoded size.
     */
    public void into(final ImageView view) {
        pending.put(view, this);
        if (placeholderId != 0) {
            view.setImageResource(placeholderId);
        } else {
            view.setImageDrawable(null);
        }
        // Glide waits for the view's layout before it loads; here the size is read at once, so a
        // view that has not been measured yet gives 0 and the bitmap keeps its own size.
        final int width = view.getWidth(), height = view.getHeight();
        loader.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = loadQuietly(width, height);
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        if (pending.get(view) != GenericRequestBuilder.this) {
                            return;
                        }
                        pending.remove(view);
                        if (bitmap != null) {
                            view.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    public void into(final SimpleTarget<Bitmap> target) {
        loader.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                Exception error = null;
                try {
                    bitmap = load(0, 0);
                } catch (Exception e) {
                    error = e;
                }
                final Bitmap result = bitmap;
                final Exception failure = error;
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            target.onResourceReady(result, null);
                        } else {
                            target.onLoadFailed(failure, null);
                        }
                    }
                });
            }
        });
    }

    private void deliver(final Runnable onMain) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (context instanceof Activity && ((Activity) context).isFinishing()) {
                    return;
                }
                onMain.run();
            }
        });
    }

    private Bitmap loadQuietly(int width, int height) {
        try {
            return load(width, height);
        } catch (Exception e) {
            return null;
        }
    }

    private Bitmap load(int width, int height) throws IOException {
        if (model == null || model.isEmpty()) {
            throw new IOException("no image source");
        }
        Bitmap bitmap;
        if (model.startsWith("http://") || model.startsWith("https://")) {
            Response response = client.newCall(new Request.Builder().url(model).build()).execute();
            try {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code() + " for " + model);
                }
                byte[] bytes = response.body().bytes();
                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            } finally {
                response.body().close();
            }
        } else if (model.startsWith("content://") || model.startsWith("android.resource://")) {
            InputStream in = context.getContentResolver().openInputStream(Uri.parse(model));
            try {
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                if (in != null) {
                    in.close();
                }
            }
        } else {
            bitmap = BitmapFactory.decodeFile(model.startsWith("file://") ? Uri.parse(model).getPath() : model);
        }
        if (bitmap == null) {
            throw new IOException("can't decode " + model);
        }
        int outWidth = width > 0 ? width : bitmap.getWidth();
        int outHeight = height > 0 ? height : bitmap.getHeight();
        bitmap = scale(bitmap, outWidth, outHeight);
        for (BitmapTransformation transformation : transformations) {
            bitmap = transformation.apply(bitmap, outWidth, outHeight);
        }
        return bitmap;
    }

    /** centerCrop fills the view and cuts the overflow; fitCenter fits the whole image inside it. */
    private Bitmap scale(Bitmap bitmap, int outWidth, int outHeight) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        if (scale == NO_SCALE || (w == outWidth && h == outHeight)) {
            return bitmap;
        }
        float factor = scale == CENTER_CROP ? Math.max((float) outWidth / w, (float) outHeight / h)
                : Math.min((float) outWidth / w, (float) outHeight / h);
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(w * factor)),
                Math.max(1, Math.round(h * factor)), true);
        if (scale == FIT_CENTER) {
            return scaled;
        }
        int x = Math.max(0, (scaled.getWidth() - outWidth) / 2), y = Math.max(0, (scaled.getHeight() - outHeight) / 2);
        return Bitmap.createBitmap(scaled, x, y, Math.min(outWidth, scaled.getWidth()), Math.min(outHeight, scaled.getHeight()));
    }
}
