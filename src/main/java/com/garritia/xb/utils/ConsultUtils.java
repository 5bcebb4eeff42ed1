/*
 * Opens the bottom one-to-one start dialog for the given expert, where the user sees the cost and
 * balance before calling; the expert uid is narrowed to int for the dialog.
 */
package com.garritia.xb.utils;

import android.app.Activity;

import com.garritia.xb.view.dialog.OneToOneStartDialog;

/**
 * 咨询：向专家发起一对一直联
 */
public class ConsultUtils {

    /**
     * 向专家发起一对一直联：底部弹窗里看费用和余额后拨打
     */
    public static void startConsult(long uId, long lawyerUid, int from, Activity activity, String nickName) {
        new OneToOneStartDialog(activity, (int) lawyerUid, 1).show();
    }
}
