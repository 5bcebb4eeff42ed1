/*
 * Image helpers. Avatar and cover loading are passed on to ViewHelper. decodeBitmap,
 * compressBitmap and encodeBase64 can be chained to read a file at reduced size, compress it, and
 * turn the bytes into Base64 text.
 */
package com.garritia.xb.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;

/**
 * 图片工具：读取、压缩、转 Base64
 */
public class ImageUtils {
    /**
     * Largest width or height, in pixels, that decodeBitmap lets through after sampling.
     */
    private static final int MAX_SIDE = 1024;

    /**
     * 加载头像(相对地址补上文件服务器)
     */
    public static void loadAvatar(Context context, ImageView imageView, String url, int width, int height) {
        ViewHelper.loadImageSizedFromContext(context, imageView, url, width, height);
    }

    /**
     * 加载封面(相对地址补上文件服务器)
     */
    public static void loadCoverImage(Context context, ImageView imageView, String url) {
        ViewHelper.loadImageFromContext(context, imageView, url);
    }

    /**
     * 读取图片文件，过大时按 2 的倍数缩小；读不出时返回 null
     */
    public static Bitmap decodeBitmap(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions into options and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample until both sides fit; for example, a 3000x2000 image needs 4, which
        // decodes at 750x500.
        while (options.outWidth / sample > MAX_SIDE || options.outHeight / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        // The second pass decodes pixels at the chosen power-of-two sample and returns null if the
        // file cannot be decoded.
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 压缩成文件字节：png 文件保持 PNG，其他用质量 80 的 JPEG
     */
    public static byte[] compressBitmap(Bitmap bitmap, String path) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The format follows the path extension, ignoring case; a null path or any other extension
        // gets JPEG.
        if (path != null && path.toLowerCase().endsWith(".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } else {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        return out.toByteArray();
    }

    public static String encodeBase64(byte[] data) {
        // NO_WRAP keeps the output on one line, with no inserted newlines.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
