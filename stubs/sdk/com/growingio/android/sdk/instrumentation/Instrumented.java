/*
 * Plain stand-in for GrowingIO's @Instrumented marker (analytics SDK, not served): it marks the
 * methods the SDK's build step rewrote and has no effect.
 */
package com.growingio.android.sdk.instrumentation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface Instrumented {
}
