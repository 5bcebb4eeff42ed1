package com.garritia.xb.server;

/**
 * Part of the test-only replacement of the app's backend: a refused request. The route throws it
 * and the server answers with the envelope {"header":{"code":code,"description":description}}.
 */
public class ApiError extends RuntimeException {

    public final int code;

    public ApiError(int code, String description) {
        super(description);
        this.code = code;
    }

    /** A refusal with the general error code 1. */
    public ApiError(String description) {
        this(1, description);
    }
}
