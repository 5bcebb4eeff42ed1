/*
 * Resolves a Uri to a readable local file path. getPath returns file Uris and scheme-less Uris as
 * their path, and otherwise asks the content resolver for the media DATA column. Only when that
 * gives no readable file does it copy the stream into the cache directory and return the copy's
 * path. Both helpers log their failures and return null instead of throwing.
 */
package com.garritia.baseframe.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Uri 转文件路径
 */
public class PathUtil {

    /**
     * file:// 直接取路径；content:// 先查媒体库的文件路径，查不到时把内容复制到缓存目录，返回副本路径。
     * 无法读取时返回 null
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A Uri without a scheme is treated as a plain file path.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath();
        }
        String path = queryData(context, uri);
        // A queried path is used only if that file exists and is readable by this app; otherwise
        // the content is copied.
        if (path != null && new File(path).canRead()) {
            return path;
        }
        return copyToCache(context, uri);
    }

    private static String queryData(Context context, Uri uri) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                // Providers that don't expose the DATA column give index -1, which is read as no
                // path.
                return index < 0 ? null : cursor.getString(index);
            }
        } catch (RuntimeException e) {
            LogUtil.e("PathUtil", "query " + uri + ": " + e.getMessage());
        }
        return null;
    }

    private static String copyToCache(Context context, Uri uri) {
        // The copy is named by the current time in milliseconds and stays in the cache directory;
        // nothing here removes it.
        File file = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            // A null stream from the resolver is reported as unreadable.
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at end of stream, which ends the loop.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        } catch (IOException | RuntimeException e) {
            LogUtil.e("PathUtil", "copy " + uri + ": " + e.getMessage());
            return null;
        }
    }
}
