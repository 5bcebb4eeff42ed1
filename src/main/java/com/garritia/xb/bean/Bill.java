package com.garritia.xb.bean;

import java.io.Serializable;

/**
 * 一次咨询的账单
 */
public class Bill implements Serializable {
}
