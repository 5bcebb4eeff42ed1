package com.garritia.baseframe.utils;

import java.io.File;
import java.io.IOException;

/**
 * 文件创建
 */
public class FileUtils {

    /**
     * 创建文件（连同所在目录），返回该文件；已存在时直接返回
     */
    public static File createFile(String path) {
        File file = new File(path);
        FileUtil.ensureDir(path);
        try {
            file.createNewFile();
        } catch (IOException e) {
            LogUtil.e("FileUtils", "createFile " + path + ": " + e.getMessage());
        }
        return file;
    }
}
