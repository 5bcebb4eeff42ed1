package com.garritia.xb.bean;

import java.io.Serializable;

/**
 * 第三方登录(QQ、微博)取到的用户资料
 */
public abstract class ThirdLoginUserInfo implements Serializable {
}
