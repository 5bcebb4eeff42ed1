package com.garritia.xb.server;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Part of the test-only replacement of the app's backend: SMS verify codes. "Sending" a code
 * records it here and prints it to the log; tests read it with last(phone). A code is good for
 * one successful check within ten minutes.
 */
public class VerifyCodes {

    private static final long LIFETIME = 10 * 60 * 1000;

    private final Random random = new Random();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Long> sentAt = new HashMap<>();

    /** Makes a new six-digit code for the phone and "sends" it. */
    public synchronized String send(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        sentAt.put(phone, System.currentTimeMillis());
        System.out.println("[server] verify code for " + phone + ": " + code);
        return code;
    }

    /** The last code sent to the phone, or null. */
    public synchronized String last(String phone) {
        return codes.get(phone);
    }

    /** True when code is the phone's live code; a good code is used up. */
    public synchronized boolean check(String phone, String code) {
        boolean ok = peek(phone, code);
        if (ok) {
            codes.remove(phone);
        }
        return ok;
    }

    /** Like check, without using the code up (for a check step before the real request). */
    public synchronized boolean peek(String phone, String code) {
        String expected = codes.get(phone);
        return expected != null && expected.equals(code)
                && System.currentTimeMillis() - sentAt.get(phone) < LIFETIME;
    }
}
