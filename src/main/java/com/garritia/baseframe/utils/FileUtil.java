package com.garritia.baseframe.utils;

import android.app.Activity;
import android.graphics.BitmapFactory;

import com.garritia.baseframe.bean.LocalImage;

import java.io.File;

/**
 * 文件路径
 */
public class FileUtil {

    /**
     * 确保文件 path 所在的目录存在
     */
    public static void ensureDir(String path) {
        File parent = new File(path).getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
    }

    public static File getFile(String path) {
        return new File(path);
    }

    /**
     * 读取本地图片的宽高（不解码像素）
     */
    public static LocalImage getLocalImage(String path, Activity activity) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new LocalImage(path, options.outWidth, options.outHeight);
    }
}
