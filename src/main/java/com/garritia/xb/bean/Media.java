package com.garritia.xb.bean;

import java.io.Serializable;

/**
 * 音视频内容
 */
public class Media implements Serializable {
}
