package com.garritia.baseframe.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.widget.ImageView;

import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.garritia.xb.R;
import com.garritia.xb.utils.ImageTransformation;

/**
 * 图片加载（Glide）：网络或本地图片显示到 ImageView，加载中显示占位图。
 * 尺寸参数为显示区域的大小，图片按该区域缩放显示。
 */
public class ImageLoader {

    /** 圆角图片的圆角半径（dp） */
    private static final int ROUND_RADIUS_DP = 8;

    public static void loadImage(Context context, ImageView view, String url) {
        request(context, url).centerCrop().placeholder(R.drawable.default_pic).into(view);
    }

    /**
     * value 为圆角半径（dp）
     */
    public static void loadTransformedImage(Context context, ImageView view, String url, int value) {
        request(context, url).fitCenter().placeholder(R.drawable.default_pic)
                .transform(new ImageTransformation(context, value)).into(view);
    }

    public static void loadRoundedImage(Context context, ImageView view, String url) {
        request(context, url).centerCrop().placeholder(R.drawable.default_pic)
                .transform(new ImageTransformation(context, ROUND_RADIUS_DP)).into(view);
    }

    public static void loadCircleImage(Context context, ImageView view, String url) {
        request(context, url).centerCrop().placeholder(R.drawable.default_pic)
                .transform(new CircleTransformation(context)).into(view);
    }

    /**
     * placeholder 为加载中和加载失败时显示的图片资源
     */
    public static void loadImageWithBackground(Context context, ImageView view, String url, int placeholder) {
        request(context, url).centerCrop().placeholder(placeholder).into(view);
    }

    public static void loadImageSized(Context context, ImageView view, String url, int width, int height) {
        request(context, url).fitCenter().placeholder(R.drawable.default_pic).into(view);
    }

    public static void loadImageSizedCenter(Context context, ImageView view, String url, int width, int height) {
        request(context, url).centerCrop().placeholder(R.drawable.default_pic).into(view);
    }

    public static void loadImageSizedNoCache(Context context, ImageView view, String url, int width, int height) {
        request(context, url).fitCenter().placeholder(R.drawable.default_pic)
                .diskCacheStrategy(DiskCacheStrategy.NONE).into(view);
    }

    /**
     * 显示本地图片资源
     */
    public static void displayResource(Activity activity, ImageView view, int resId) {
        view.setImageResource(resId);
    }

    private static GenericRequestBuilder request(Context context, String url) {
        return Glide.with(context).load(url).dontAnimate();
    }

    /**
     * 裁成圆形
     */
    private static class CircleTransformation extends BitmapTransformation {

        CircleTransformation(Context context) {
            super(context);
        }

        @Override
        protected Bitmap transform(Bitmap source, int outWidth, int outHeight) {
            int size = Math.min(source.getWidth(), source.getHeight());
            Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            Canvas canvas = new Canvas(result);
            canvas.translate(-(source.getWidth() - size) / 2f, -(source.getHeight() - size) / 2f);
            canvas.drawCircle(source.getWidth() / 2f, source.getHeight() / 2f, size / 2f, paint);
            return result;
        }
    }
}
