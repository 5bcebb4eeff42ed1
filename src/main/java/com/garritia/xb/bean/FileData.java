/*
 * Read-only: uri stays null until it is filled, since there is no setter.
 */
package com.garritia.xb.bean;

import java.io.Serializable;

/**
 * 上传后的文件：服务器上的地址
 */
public class FileData implements Serializable {
    private String uri;

    public String getUri() {
        return uri;
    }
}
