package com.garritia.xb.utils;

import android.app.Activity;

import com.garritia.xb.view.dialog.OneToOneStartDialog;

/**
 * 咨询：向专家发起一对一直联，或联系客服
 */
public class ConsultUtils {

    /**
     * 联系客服，同 GuideUtils.showGuide
     */
    public static void openCustomerService(Activity activity, String type, int from, long uId, String nickName) {
        GuideUtils.showGuide(activity, type, from, uId, nickName);
    }

    /**
     * 向专家发起一对一直联：底部弹窗里看费用和余额后拨打
     */
    public static void startConsult(long uId, long lawyerUid, int from, Activity activity, String nickName) {
        new OneToOneStartDialog(activity, (int) lawyerUid, 1).show();
    }
}
