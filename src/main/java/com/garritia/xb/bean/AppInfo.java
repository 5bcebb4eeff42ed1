/*
 * Read-only holder for the version, description and download URL. With no setters or constructor
 * arguments, its fields stay null unless something writes them directly.
 */
package com.garritia.xb.bean;

import java.io.Serializable;

/**
 * 服务器上的最新版本: 版本号、更新说明和下载地址
 */
public class AppInfo implements Serializable {
    private String version;
    private String description;
    private String downloadUrl;

    public String getVersion() {
        return version;
    }

    public String getDescription() {
        return description;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
