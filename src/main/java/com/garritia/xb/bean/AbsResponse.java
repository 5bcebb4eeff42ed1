/*
 * Generic envelope for server replies: a Header with a result code and description, plus a data
 * payload of type T. isSuccess reads only the header code; data is whatever the parser built for
 * T.
 */
package com.garritia.xb.bean;

import java.io.Serializable;

/**
 * 服务器应答的外层: header 说明结果, data 是具体数据
 */
public class AbsResponse<T> implements Serializable {

    /** header.code 为 0 时请求成功 */
    public static final int CODE_SUCCESS = 0;

    private Header header;
    private T data;

    /**
     * A missing header counts as failure. A header without a code keeps the int default 0, which
     * counts as success.
     */
    public boolean isSuccess() {
        return header != null && header.getCode() == CODE_SUCCESS;
    }

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public static class Header implements Serializable {
        private int code;
        private String description;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }
    }
}
