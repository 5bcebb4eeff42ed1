/*
 * Prepares and removes files by path: getFile relies on FileUtil.ensureDir for the directory
 * before returning the File, and deleteFile counts a missing file as deleted.
 */
package com.garritia.baseframe.utils;

import java.io.File;

/**
 * 存储文件
 */
public class StorageUtil {

    /**
     * 返回 path 的文件，并确保其目录存在（供相机等写入）
     */
    public static File getFile(String path) {
        FileUtil.ensureDir(path);
        return new File(path);
    }

    public static boolean deleteFile(String path) {
        File file = new File(path);
        // True when nothing is left at the path; false only when an existing file could not be
        // deleted.
        return !file.exists() || file.delete();
    }
}
