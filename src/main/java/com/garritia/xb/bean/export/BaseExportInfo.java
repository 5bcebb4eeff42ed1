/*
 * Holds two strings, content and expertInfo, behind plain getters and setters with no checks on
 * either value. Because it is Serializable, instances can travel whole through Java serialization.
 */
package com.garritia.xb.bean.export;

import java.io.Serializable;

public class BaseExportInfo implements Serializable {
    private String content;
    private String expertInfo;

    public String getContent() {
        return content;
    }

    public String getExpertInfo() {
        return expertInfo;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setExpertInfo(String expertInfo) {
        this.expertInfo = expertInfo;
    }
}
