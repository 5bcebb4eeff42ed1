/*
 * Delegates to PathUtil.getPath, so file Uris give their path, content Uris give a media path or a
 * cache copy, and failures give null.
 */
package com.garritia.baseframe.utils;

import android.content.Context;
import android.net.Uri;

/**
 * Uri 工具
 */
public class UriUtils {

    /**
     * Uri 对应的文件路径，见 PathUtil.getPath
     */
    public static String getRealPathFromUri(Context context, Uri uri) {
        return PathUtil.getPath(context, uri);
    }
}
