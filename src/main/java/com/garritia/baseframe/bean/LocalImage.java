package com.garritia.baseframe.bean;

/**
 * 本地图片：路径与像素宽高
 */
public class LocalImage {

    private final String path;
    private final int width;
    private final int height;

    public LocalImage(String path, int width, int height) {
        this.path = path;
        this.width = width;
        this.height = height;
    }

    public String getPath() {
        return path;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
