package com.garritia.xb.bean;

import java.io.Serializable;

/**
 * 结构化配置项
 */
public class StructuredConfig implements Serializable {
}
