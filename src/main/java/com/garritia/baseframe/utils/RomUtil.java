/*
 * Identifies the phone maker from Build.MANUFACTURER and maps it to a ROM tag. It returns one of
 * the three tag constants, or "" for any other maker.
 */
package com.garritia.baseframe.utils;

import android.os.Build;

/**
 * 手机系统（ROM）类型，用来选择推送通道
 */
public class RomUtil {

    public static final String SYS_MIUI = "sys_miui";
    public static final String SYS_EMUI = "sys_emui";
    public static final String SYS_FLYME = "sys_flyme";

    /**
     * 小米 "sys_miui"、华为 "sys_emui"、魅族 "sys_flyme"，其他为 ""
     */
    public static String getRomType() {
        // The name is lowercased before matching, so "Xiaomi" and "XIAOMI" both match, and
        // contains also matches longer maker names.
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        if (maker.contains("xiaomi")) {
            return SYS_MIUI;
        }
        // Honor devices share the EMUI tag with Huawei.
        if (maker.contains("huawei") || maker.contains("honor")) {
            return SYS_EMUI;
        }
        if (maker.contains("meizu")) {
            return SYS_FLYME;
        }
        return "";
    }
}
