/*
 * Deletes a file by path and, only when the delete succeeds, broadcasts a media-scanner request
 * for that path so the media library drops the removed entry.
 */
package com.garritia.xb.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * 媒体文件工具
 */
public class MediaUtil {

    /**
     * 删除文件，并通知媒体库更新
     */
    public static void deleteFile(String path, Activity activity) {
        // A null path is ignored, and a missing file or a failed delete sends no broadcast.
        if (path == null) {
            return;
        }
        File file = new File(path);
        if (file.exists() && file.delete()) {
            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        }
    }
}
