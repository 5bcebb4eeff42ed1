/*
 * Wraps a MediaRecorder that records the microphone into an AMR narrowband file, with optional
 * amplitude polling. Calls go init, then startRecording, then stopRecording; stopRecording
 * releases the recorder, so the next recording needs init again. startMonitor polls the peak
 * amplitude every 100 ms on the main thread into a field that getAmplitude reads. Polling lasts
 * until stopMonitor runs or the recorder is released.
 */
package com.garritia.baseframe.utils;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

/**
 * 录音：把麦克风录成 AMR 文件，录音时可监控音量（振幅）
 */
public class RecorderHelper {

    /**
     * Polling period in milliseconds.
     */
    private static final long MONITOR_INTERVAL = 100;

    private final boolean monitorEnabled;
    /**
     * Bound to the main looper, so the monitor runs on the main thread whichever thread starts it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaRecorder recorder;
    private double amplitude;
    private boolean monitoring;

    private final Runnable monitor = new Runnable() {
        @Override
        public void run() {
            // The loop reschedules only while monitoring is on and a recorder exists, so it ends
            // on its own after stopRecording. The last amplitude then stays until stopMonitor
            // resets it.
            if (monitoring && recorder != null) {
                // getMaxAmplitude returns the peak since its previous call, so each sample covers
                // about one interval.
                amplitude = recorder.getMaxAmplitude();
                handler.postDelayed(this, MONITOR_INTERVAL);
            }
        }
    };

    private RecorderHelper(boolean monitorEnabled) {
        this.monitorEnabled = monitorEnabled;
    }

    /**
     * @param monitorEnabled 是否允许监控音量
     */
    public static RecorderHelper create(boolean monitorEnabled) {
        return new RecorderHelper(monitorEnabled);
    }

    public void init(String filePath) throws IOException {
        recorder = new MediaRecorder();
        // MediaRecorder requires this order before prepare: audio source, output format, encoder,
        // then output file.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setOutputFile(filePath);
        recorder.prepare();
    }

    public void startRecording() {
        // Needs a recorder prepared by init; after stopRecording the field is null.
        recorder.start();
    }

    public void stopRecording() {
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                // 录音时间过短时 stop 失败，文件无效
                LogUtil.e("RecorderHelper", "stop: " + e.getMessage());
            }
            // Release and clearing run even when stop fails, so the helper always returns to its
            // state before init.
            recorder.release();
            recorder = null;
        }
    }

    public void startMonitor() {
        // Does nothing when the helper was created with monitoring disabled or is already
        // monitoring, so repeated calls never post a second polling loop.
        if (monitorEnabled && !monitoring) {
            monitoring = true;
            handler.post(monitor);
        }
    }

    public void stopMonitor() {
        monitoring = false;
        handler.removeCallbacks(monitor);
        // Reset so that getAmplitude reads 0 once monitoring stops.
        amplitude = 0;
    }

    /**
     * 最近一次监控到的振幅（0-32767）
     */
    public double getAmplitude() {
        return amplitude;
    }
}
