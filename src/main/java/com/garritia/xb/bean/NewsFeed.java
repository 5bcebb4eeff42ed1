package com.garritia.xb.bean;

import java.io.Serializable;

/**
 * 动态
 */
public class NewsFeed implements Serializable {
}
