/*
 * Holds the fixed identity, category and app numbers this build uses, plus lookups for version and
 * screen. The getters return the constants directly: getProfessionId always returns the champion
 * value 2, and getProfessionKey builds its cache key from it. needUpdate compares dotted version
 * strings segment by segment through segment. The package lookups go through getPackageInfo, which
 * returns null when the package is not found.
 */
package com.garritia.baseframe.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.DisplayMetrics;

import com.garritia.xb.R;

/**
 * 本应用的身份（职业）编号、分类编号、应用编号，以及版本、屏幕等设备信息。
 * 用户的 professionId 与这里的编号比较来区分身份：律师（champion）、普通用户（parent）等。
 */
public class ProfessionUtils {

    /** 普通用户 */
    public static final int PROFESSION_PARENT = 1;
    /** 律师 */
    public static final int PROFESSION_CHAMPION = 2;
    /** 法律顾问 */
    public static final int PROFESSION_CHAMPION_PARENT = 3;
    /**
     * Values 4 and 5 are returned only by getPlayerProfessionId and getDoctorProfessionId.
     */
    public static final int PROFESSION_PLAYER = 4;
    public static final int PROFESSION_DOCTOR = 5;

    /** 首页热门问题的一级、二级分类 */
    public static final int FIRST_CLASSIFY_ID = 1;
    public static final int SECOND_CLASSIFY_ID = 2;
    /** 全部分类（搜索问题时不限分类） */
    public static final int ROOT_TAG_ID = 0;

    /**
     * Both app values are strings, and APP_TYPE also prefixes the cache key from getProfessionKey.
     */
    public static final String APP_NO = "1";
    public static final String APP_TYPE = "xb";

    public static int getParentProfessionId() {
        return PROFESSION_PARENT;
    }

    public static int getChampionProfessionId() {
        return PROFESSION_CHAMPION;
    }

    public static int getChampionParentProfessionId() {
        return PROFESSION_CHAMPION_PARENT;
    }

    public static int getPlayerProfessionId() {
        return PROFESSION_PLAYER;
    }

    public static int getDoctorProfessionId() {
        return PROFESSION_DOCTOR;
    }

    /**
     * 咨询对象的两种身份：律师与法律顾问
     */
    public static int getFirstProfessionId() {
        // The first and second consulting identities are the same values as PROFESSION_CHAMPION
        // and PROFESSION_CHAMPION_PARENT, that is 2 and 3.
        return PROFESSION_CHAMPION;
    }

    public static int getSecondProfessionId() {
        return PROFESSION_CHAMPION_PARENT;
    }

    /**
     * 本应用列出的专家身份
     */
    public static int getProfessionId() {
        return PROFESSION_CHAMPION;
    }

    /**
     * The context is not read; the result is the same constant as getProfessionId.
     */
    public static int getProfessionType(Context context) {
        return getProfessionId();
    }

    public static String getProfessionName(Context context) {
        return context.getString(R.string.bf_profession_name);
    }

    /**
     * 按身份区分的缓存键
     */
    public static String getProfessionKey(Context context) {
        // With the constants above this is "xb_2"; the context argument is not used.
        return APP_TYPE + "_" + getProfessionId();
    }

    public static int getTagId() {
        return ROOT_TAG_ID;
    }

    public static int getFirstClassifyId() {
        return FIRST_CLASSIFY_ID;
    }

    public static int getSecondClassifyId() {
        return SECOND_CLASSIFY_ID;
    }

    public static String getAppNo() {
        return APP_NO;
    }

    public static String getAppType() {
        return APP_TYPE;
    }

    /**
     * 版本号 versionCode
     */
    public static String getAppVersion(Context context) {
        PackageInfo info = getPackageInfo(context);
        // versionCode is an int rendered as decimal text, and an unknown package gives "".
        return info == null ? "" : String.valueOf(info.versionCode);
    }

    /**
     * 版本名 versionName，如 "1.0.0"
     */
    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * update 比 current 新时返回 true。按 "." 分段逐段比较数字，段中的非数字字符忽略，
     * 如 "1.2.10" 比 "1.2.9" 新，"V1.3" 比 "1.2.9" 新。
     */
    public static boolean needUpdate(String current, String update) {
        String[] a = current == null ? new String[0] : current.split("\\.");
        String[] b = update == null ? new String[0] : update.split("\\.");
        // The loop runs to the longer length and treats missing segments as 0, so "1.2" and
        // "1.2.0" compare equal and give false.
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            long x = i < a.length ? segment(a[i]) : 0;
            long y = i < b.length ? segment(b[i]) : 0;
            if (x != y) {
                // The first differing segment decides. For current "1.2.9" and update "1.2.10",
                // the third segments are 9 and 10, so the result is true.
                return y > x;
            }
        }
        // Equal versions, including two null strings, need no update.
        return false;
    }

    private static long segment(String s) {
        // All non-digits are removed, so "V1" reads as 1, "1a2" as 12, and an empty or
        // letters-only segment as 0.
        String digits = s.replaceAll("\\D", "");
        if (digits.isEmpty()) {
            return 0;
        }
        // Keeping at most 18 digits stays under the 19 digits of Long.MAX_VALUE, so parseLong
        // cannot overflow; longer segments compare by their first 18 digits only.
        return Long.parseLong(digits.length() > 18 ? digits.substring(0, 18) : digits);
    }

    public static boolean isSdCardAvailable() {
        // True only in the read-write mounted state, because MEDIA_MOUNTED_READ_ONLY is a separate
        // state.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Both sizes are in pixels, taken from the resources' current display metrics.
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flag 0 asks only for basic package info. NameNotFoundException becomes null, so the
            // callers fall back to empty text.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
