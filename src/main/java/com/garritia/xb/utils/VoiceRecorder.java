/*
 * Records audio to a file by handing all work to RecorderHelper: start checks storage, creates the
 * file's parent directory, then initializes the helper, starts recording and starts level
 * monitoring, in that order. stop ends recording and then monitoring, and getMaxAmplitude reads
 * the helper's current level.
 */
package com.garritia.xb.utils;

import android.media.MediaRecorder;

import com.garritia.baseframe.utils.ProfessionUtils;

import java.io.File;
import java.io.IOException;

//语音录制工具类
public class VoiceRecorder
{

    final MediaRecorder recorder = new MediaRecorder();
    //录音文件路径
    final String filePath;
    /**
     * Created once in the constructor and used by every start, stop and amplitude call.
     */
    final com.garritia.baseframe.utils.RecorderHelper recorderHelper;

    //采样率
    private static int sampleRate = 8000;

    public VoiceRecorder(String path)
    {
        filePath = path;
        recorderHelper = com.garritia.baseframe.utils.RecorderHelper.create(true);
    }

    public void start() throws Exception
    {
        // Fails early with IOException when storage is unavailable, before any directory or
        // recorder work.
        if (!ProfessionUtils.isSdCardAvailable())
        {
            throw new IOException("SD Card is not mounted or full");
        }
        File directory = new File(filePath).getParentFile();
        // mkdirs runs only when the directory is missing; if it cannot be created, recording does
        // not start.
        if (!directory.exists() && !directory.mkdirs())
        {
            throw new IOException("Path to file could not be created");
        }
        //初始化
        recorderHelper.init(filePath);
        //开始录制
        recorderHelper.startRecording();
        //开始监控
        recorderHelper.startMonitor();
    }

    /**
     * Stops recording first and then the monitor, the reverse of the start order.
     */
    public void stop() throws IOException
    {
        //停止录制
        recorderHelper.stopRecording();
        //停止监控
        recorderHelper.stopMonitor();
    }

    /**
     * Returns the helper's current amplitude, or 0 when there is no helper.
     */
    public double getMaxAmplitude()
    {
        if(recorderHelper!= null){
            return recorderHelper.getAmplitude();
        }else{
            return 0;
        }
    }
}
