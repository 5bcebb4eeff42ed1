package com.garritia.xb.server;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the test-only replacement of the app's backend: reads a multipart/form-data body into
 * the call's params (text fields) and files (file fields).
 */
class Multipart {

    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");

    static void read(Call call, String contentType) {
        int at = contentType.indexOf("boundary=");
        if (at < 0) {
            return;
        }
        String boundary = "--" + contentType.substring(at + 9).replace("\"", "").trim();
        // ISO-8859-1 maps each byte to one char, so indices in the text are indices in the bytes
        String text = new String(call.body, StandardCharsets.ISO_8859_1);
        int start = text.indexOf(boundary);
        while (start >= 0) {
            int partStart = start + boundary.length() + 2;
            int next = text.indexOf(boundary, partStart);
            if (next < 0) {
                break;
            }
            int headersEnd = text.indexOf("\r\n\r\n", partStart);
            if (headersEnd > 0 && headersEnd < next) {
                String headers = text.substring(partStart, headersEnd);
                byte[] content = Arrays.copyOfRange(call.body, headersEnd + 4, next - 2);
                Matcher name = NAME.matcher(headers);
                Matcher fileName = FILE_NAME.matcher(headers);
                if (name.find()) {
                    if (fileName.find()) {
                        // several files under one name (uploadFiles) are all kept: "file", "file#2", ...
                        String key = name.group(1);
                        for (int n = 2; call.files.containsKey(key); n++) {
                            key = name.group(1) + "#" + n;
                        }
                        call.files.put(key, new Call.Upload(fileName.group(1), content));
                    } else {
                        call.params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                    }
                }
            }
            start = next;
        }
    }
}
