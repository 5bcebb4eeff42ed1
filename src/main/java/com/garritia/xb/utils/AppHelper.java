/*
 * Static helpers that the app's screens call for QR codes, styled text, image encoding, signed
 * chat messages, dialogs, blurred avatar backgrounds, notification-permission checks and channel
 * lookup. Most methods stand alone, but some work in sequence: loadLawyerTags fetches a tag list
 * and passes it to showLawyerTagDialog, and loadUser and the two network loaders report back
 * asynchronously through callbacks. showPublicDialog and showCenterDialog also store their
 * callback in the shared static dialogCallback field. Dialogs built on AlertDialog are shown first
 * and given their layout afterwards, and setBlurredAvatarBackground relies on the target layout's
 * tag to decide whether a finished image load still applies.
 */
package com.garritia.xb.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Base64;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.baseframe.utils.ImageUtil;
import com.garritia.baseframe.utils.JsonUtils;
import com.garritia.baseframe.view.dialog.CenterDialog;
import com.garritia.xb.R;
import com.garritia.xb.api.ApiClient;
import com.garritia.xb.api.ApiUrls;
import com.garritia.xb.bean.AbsResponse;
import com.garritia.xb.bean.LawyerTag;
import com.garritia.xb.bean.LawyertagList;
import com.garritia.xb.bean.User;
import com.garritia.xb.bean.websocket.HDChildMessage;
import com.garritia.xb.bean.websocket.HDMessage;
import com.garritia.xb.bean.websocket.MessageKeyInfo;
import com.garritia.xb.bean.websocket.UserMessage;
import com.garritia.xb.manager.UserManager;
import com.garritia.xb.service.BackService;
import com.garritia.xb.ui.BaseApplication;
import com.garritia.xb.ui.adapter.LawyerTagAdapter;
import com.garritia.xb.ui.acty.dialogstyle.NoticeDialogActy;
import com.garritia.xb.ui.acty.webview.CheckWebView;
import com.garritia.xb.utils.bigphoto.ZoomImageView_fx;
import com.garritia.xb.utils.wxpay.SignUtil;
import com.squareup.okhttp.Request;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * app公用工具类
 */
public class AppHelper {

    /**
     * 生成二维码
     * @param text String
     * @param width int
     * @param height int
     * @return Bitmap
     */
    public static Bitmap createQrCode(String text, int width, int height){
        // Encodes text as a QR code of exactly width by height pixels and returns it as a bitmap,
        // or returns null when ZXing cannot encode the text.
        com.google.zxing.qrcode.QRCodeWriter writer = new com.google.zxing.qrcode.QRCodeWriter();
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            // The UTF-8 character set hint lets non-ASCII text, such as Chinese, be encoded
            // correctly.
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");

            BitMatrix matrix = writer.encode(text, BarcodeFormat.QR_CODE, width, height, hints);
            //定义一个数据包，数据包的尺寸为二维码的长宽
            int[] bdframe = new int[width * height];
            // Pixels are stored row by row, so (x, y) goes to index y * width + x; in a 200-wide
            // code, pixel (3, 2) is index 403.
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x, y)) {
                        // A set module becomes 0, which is black, and an unset module becomes
                        // 0xffffffff, which is white. RGB_565 has no alpha channel, so the alpha
                        // bits are dropped.
                        bdframe[y * width + x] = 0;
                    }else {
                        bdframe[y*width + x] = 0xffffffff;
                    }
                }
            }

            //生成二维码的bitmap，格式为RGB_565
            return Bitmap.createBitmap(bdframe, 0, width, width, height, Bitmap.Config.RGB_565);
        } catch (WriterException e) {
            // On failure the stack trace is printed and callers get null instead of an exception.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 高亮显示字符串
     * @param content
     * @param start
     * @param end
     * @return
     */
    public static SpannableStringBuilder highlightText(String content, Context context, int start, int end, int color) {
        // Colours and underlines the characters from start up to but not including end; for
        // "abcdef" with start 1 and end 3 this marks "bc". The color argument is a colour resource
        // id, not an ARGB value.
        SpannableStringBuilder builder = new SpannableStringBuilder(content);

        // 设置前景色并加下划线
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(color));
        UnderlineSpan underlineSpan = new UnderlineSpan();
        // With EXCLUSIVE_EXCLUSIVE, text inserted later at either edge of the range does not take
        // on the colour or the underline.
        builder.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(underlineSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /*
     *Drawable 转 base64
     */
    public static String drawableToBase64(Drawable drawable) {
        // A null drawable returns null without drawing anything.
        if (drawable == null) {
            return null;
        }

        // 1.获取Drawable的宽高和位深
        int bytes = drawable.getIntrinsicWidth() * drawable.getIntrinsicHeight() * 4;
        // Uses ARGB_8888 when the drawable is not opaque, so transparency survives, and RGB_565
        // otherwise. The stream is pre-sized at 4 bytes per pixel, which is 20000 bytes for a
        // 100x50 drawable.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                                            drawable.getOpacity() != PixelFormat.OPAQUE ?
                                                    Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        // 2.画布
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                           drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        // 3.输出流
        ByteArrayOutputStream baos = new ByteArrayOutputStream(bytes);
        // PNG is lossless, so the quality value 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        // 4.得到os的二进制数据
        byte[] datas = baos.toByteArray();
        //5.转化为base64数据
        return Base64.encodeToString(datas, Base64.DEFAULT);
    }

    public static String signMessage(String content, int time, int type, String token,
                                     int receiverId) {
        // 1.Key按名称的字母先后顺序排列
        List<MessageKeyInfo> messageKeyInfos = new ArrayList<>();
        // The keys are added by hand in alphabetical order, and the signature depends on that
        // order, so any new key must be placed at its sorted position.
        messageKeyInfos.add(new MessageKeyInfo("messageContent", content));
        // The expiry time is the send time plus 30, so a time of 1000 gives "1030".
        messageKeyInfos.add(new MessageKeyInfo("messageExpireTime", (time + 30) + ""));
        messageKeyInfos.add(new MessageKeyInfo("messageReceiverUid", receiverId + ""));
        messageKeyInfos.add(new MessageKeyInfo("messageSendTime", time + ""));
        messageKeyInfos.add(new MessageKeyInfo("messageSenderUid", UserManager.getInstance().getUid() + ""));
        messageKeyInfos.add(new MessageKeyInfo("messageToken", token));
        messageKeyInfos.add(new MessageKeyInfo("messageType", type + ""));

        // 2.按照排序后的KEY，组合所有的请求参数，输出格式为key=value&
        StringBuilder builder = new StringBuilder();

        // Builds name=value& for each pair, producing messageContent=...&...&messageType=3& when
        // type is 3.
        for (int i = 0; i < messageKeyInfos.size(); i++) {
            builder.append(messageKeyInfos.get(i).getName());
            builder.append('=');
            builder.append(messageKeyInfos.get(i).getValue());
            builder.append('&');
        }
        // The pairs end with a literal key= followed by the key. The default-charset bytes of the
        // whole string go to SignUtil.sign, and the result is uppercased.
        builder.append("key=");

        // 3.最后拼接上签名key，得到用于签名的字符串
        String key = "";
        builder.append(key);

        // 4.对用于签名的字符串进行签名，转为大写后得到最终的sign值
        return SignUtil.sign(builder.toString().getBytes()).toUpperCase();
    }

    public static void sendHdMessage(int billId, int callBack, User sender, User receiver,
                                     int type, int roomId, boolean isOn) {
        // Wraps the sender's profile and room state in a child message, serialises it to JSON as
        // the content of an HDMessage addressed to the receiver, and sends it through BackService.
        HDMessage hdMessage = new HDMessage();
        hdMessage.setBadge(0);
        hdMessage.setBillId(billId);
        hdMessage.setCallBack(callBack);
        hdMessage.setType(type);
        // Narrowing the long uid to int keeps only its low 32 bits, so uids above
        // Integer.MAX_VALUE change value.
        hdMessage.setReceiveUid((int) receiver.getuId());

        HDChildMessage childMessage = new HDChildMessage();
        childMessage.setAvatar(sender.getAvatar());
        childMessage.setNickName(sender.getNickName());
        childMessage.setuId((int) sender.getuId());
        childMessage.setVerifiedStatus(sender.getVerifiedStatus());
        childMessage.setRoomId(roomId);
        childMessage.setOn(isOn);
        // The child message travels as a JSON string inside content, not as a nested object.
        hdMessage.setContent(JsonUtils.toJson(childMessage));

        BackService.sendMessage(hdMessage, 4);
    }

    /**
     * 图片全屏显示
     * @param index
     * @param photoUrlList
     * @param context
     */
    public static void showPhotoDialog(int index, final List<String> photoUrlList, final Activity context, final int type) {
        // Shows the photos full screen in a swipeable pager on a transparent dialog, starting at
        // index. A tap on any photo closes the dialog.
        final AlertDialog dialog = new AlertDialog.Builder(context,
                        R.style.Transparent).create();
        View view = LayoutInflater.from(dialog.getContext()).inflate(
                R.layout.view_pager_for_photo, null);
        ViewPager zoomViewPager = (ViewPager) view
                .findViewById(R.id.zoomViewPager);
        zoomViewPager.setAdapter(new PagerAdapter() {
            // One slot per photo, sized when the adapter is created, lets destroyItem remove
            // exactly the view it created for a position.
            private ImageView[] imageViews = new ImageView[photoUrlList.size()];

            @Override
            public void destroyItem(ViewGroup container, int position,
                                    Object object) {
                // Removes the view stored for this position, which instantiateItem saved into
                // imageViews.
                container.removeView(imageViews[position]);
            }

            @Override
            public int getCount() {
                return photoUrlList.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                final ZoomImageView_fx photoView = new ZoomImageView_fx(
                        container.getContext());
                // 如果传上来的为aid，就使用本地的网络拼接，如果是含有http的，可能是其他地方传过来的，直接使用
                if (type == 1) {
                    ViewHelper.loadImageInContext(context, photoView, photoUrlList.get(position));
                }else {
                    // When type is not 1, entries containing "http" anywhere are used as they are,
                    // and other entries are prefixed, so "a.jpg" becomes ApiUrls.FILE_BASE_URL +
                    // "a.jpg".
                    if (photoUrlList.get(position).contains("http")) {
                        ViewHelper.loadImageInContext(context, photoView, photoUrlList.get(position));
                    } else {
                        ViewHelper.loadImageInContext(context, photoView,
                                ApiUrls.FILE_BASE_URL + photoUrlList.get(position));
                    }
                }

                // A view can have only one parent, so if it already has one it is detached before
                // it is added to the pager.
                if (photoView.getParent() == null) {
                    container.addView(photoView);
                }else {
                    final ViewGroup viewParent = (ViewGroup) photoView.getParent();
                    viewParent.removeView(photoView);
                    container.addView(photoView);
                }

                // Remembered so that destroyItem can find the same view later.
                imageViews[position] = photoView;
                // 点击图片关闭弹窗
                photoView.setOnPhotoTapListener(new ZoomImageView_fx.OnPhotoTapListener() {
                    @Override
                    public void onPhotoTap(View view, float x, float y) {
                        dialog.dismiss();
                    }
                });
                return photoView;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Identity comparison works because instantiateItem returns the view itself as the
                // page key.
                return view == object;
            }
        });
        // Selects the starting page before the dialog is displayed.
        zoomViewPager.setCurrentItem(index);
        if (!(dialog instanceof AlertDialog)) {
            dialog.show();
        } else {
            // The dialog is an AlertDialog, so it is shown through VdsAgent.showDialog.
            VdsAgent.showDialog((AlertDialog) dialog);
        }
        // The content is set after showing because an AlertDialog installs its own layout when it
        // is first shown, which would replace content set earlier.
        dialog.setContentView(view);
    }

    /**
     * Result of loadUser. Each response or error calls exactly one of the two methods.
     */
    public interface UserCallback {

        void onSuccess(User user);

        void onFailure();

    }

    /**
     * Requests the user at USER_ROOT_URL plus the uid and reports the result asynchronously
     * through callback.
     */
    public static void loadUser(long uid, final UserCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("", uid + "");
        ApiClient.request(ApiUrls.USER_ROOT_URL + uid, params, new ResponseCallback<AbsResponse<User>>() {
            @Override
            public void onResponse(AbsResponse<User> response) {
                // Success needs a non-null response, a success flag and non-null data. Anything
                // else, including a network error, calls onFailure.
                if (response != null && response.isSuccess() && response.getData() != null) {
                    callback.onSuccess(response.getData());
                } else {
                    callback.onFailure();
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                callback.onFailure();
            }
        });
    }

    /**
     * 隐藏键盘
     */
    public static void hideKeyboard(Activity activity) {
        // 当前焦点在输入框上时隐藏软键盘
        View currentFocus = activity.getCurrentFocus();
        // Runs only when the focused view is an EditText. A null focus fails instanceof, so
        // nothing happens.
        if (currentFocus instanceof EditText) {
            InputMethodManager imm = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            assert imm != null;
            imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }
    }

    /**
     * On Android 4.4 and later, when notifications are off, opens NoticeDialogActy with mode as
     * its "type" extra. It does this the first time and then at most once every two days, keeping
     * the last prompt time in seconds through UserManager.
     */
    public static void showNoticeIfNeeded(Context context, int mode) {
        //>=4.4才判断
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (!isNotificationEnabled(context)) {
                // A negative stored time means the prompt has never been shown, so the current
                // time in seconds is saved and the prompt is opened straight away.
                if (UserManager.getInstance().getNoticeTime(context) < 0) {
                    long time = System.currentTimeMillis()/1000;
                    UserManager.getInstance().setNoticeTime(context, (int)time);
                    Intent intent = new Intent(context, NoticeDialogActy.class);
                    intent.putExtra("type", mode);
                    context.startActivity(intent);
                }else {
                    int oldTime = (int) UserManager.getInstance().getNoticeTime(context);
                    long ctime = System.currentTimeMillis()/1000;
                    int now = (int) ctime;
                    // 172800 seconds is 48 hours. If the last prompt was at 1000, the next one
                    // comes only after 173800, and the stored time then moves to the new now.
                    if(now - oldTime > 172800){
                        Intent intent = new Intent(context, NoticeDialogActy.class);
                        intent.putExtra("type", mode);
                        context.startActivity(intent);
                        UserManager.getInstance().setNoticeTime(context, now);
                    }
                }
            }
        }
    }

    /**
     * Fetches the lawyer tag list and opens the tag dialog only when the response succeeded and
     * both the data and its tag list are non-null.
     */
    public static void loadLawyerTags(final Context context, final int from, final Activity acty, final Dialog dialog){
        HashMap<String, String> params = new HashMap<>();
        ApiClient.request(ApiUrls.LAWYER_TAG_LIST_URL, params, new ResponseCallback<AbsResponse<LawyertagList>>() {
            @Override
            public void onResponse(AbsResponse<LawyertagList> response) {
                if(response != null && response.isSuccess()){
                    if(response.getData() != null){
                        if(response.getData().getLawyerTagList() != null){
                            LawyertagList lawyertagList = response.getData();
                            showLawyerTagDialog(context, lawyertagList, from, acty, dialog);
                        }
                    }
                }
            }

            // Network errors are ignored, so no dialog appears and the caller is not told.
            @Override
            public void onError(Request request, Exception e) {

            }
        });
    }

    public static void showLawyerTagDialog(final Context context, LawyertagList lawyertagList, final int from,
                                           final Activity acty, final Dialog dialog){

        // Shows a dialog listing the lawyer tags. Choosing a tag opens the certification web page
        // for that tag, and the from argument decides how the page is started.
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        if (!(alertDialog instanceof AlertDialog)) {
            alertDialog.show();
        } else {
            VdsAgent.showDialog((AlertDialog) alertDialog);
        }
        alertDialog.setCanceledOnTouchOutside(true);
        Window window = alertDialog.getWindow();
        WindowManager.LayoutParams  lp = window.getAttributes();
        WindowManager m = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Display d = m.getDefaultDisplay();
        // The dialog is made 80% of the display width; on a 1080-pixel screen that is 864 pixels.
        lp.width = (int) (d.getWidth() * 0.8);
        window.setAttributes(lp);
        // As with the photo dialog, the layout goes in after showing so that the AlertDialog's own
        // layout does not replace it.
        window.setContentView(R.layout.check_dialog);
        LinearLayoutManager manager = new LinearLayoutManager(context);

        RecyclerView recyclerView = (RecyclerView) window.findViewById(R.id.dialog_recyclerview);
        recyclerView.setLayoutManager(manager);
        final LawyerTagAdapter certifiDialogAdapter = new LawyerTagAdapter(context, lawyertagList);
        recyclerView.setAdapter(certifiDialogAdapter);
        final ImageView closeImg = (ImageView) window.findViewById(R.id.dialog_close_img);
        final TextView okView = (TextView) window.findViewById(R.id.ok);
        final TextView cancelView = (TextView) window.findViewById(R.id.cancel);
        // Single-element arrays let the anonymous listener store values in these final locals.
        final int tagId[] = {0};
        final String tagName[] = {""};
        certifiDialogAdapter.setOnItemClickListener(new LawyerTagAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, LawyerTag data) {
                tagId[0] = data.getTagId();
                tagName[0] = data.getTagName();
                Intent i = new Intent(context, CheckWebView.class);
                String uri = ApiUrls.getCertificationUrl() + "?tagId=" + tagId[0] + "&tagName=" + tagName[0];
                i.putExtra("string_data", uri);
                // When from is 1, the calling activity is finished and the page is started from
                // context. When from is 2, the page is started for result with request code 8090
                // and the tag passed as extras. Any other value simply starts the page.
                if (from == 1) {
                    acty.finish();
                    context.startActivity(i);
                } else if (from == 2) {
                    i.putExtra("tagId", tagId[0]);
                    i.putExtra("tagName", tagName[0]);
                    acty.startActivityForResult(i, 8090);
                } else {
                    context.startActivity(i);
                }
                // Both this dialog and the caller's optional dialog are closed after a choice.
                alertDialog.dismiss();
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        // The close icon dismisses both this dialog and the caller's optional dialog without
        // opening anything.
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                alertDialog.dismiss();
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Holds the callback from the most recent showPublicDialog or showCenterDialog call, so each
     * call overwrites it.
     */
    static DialogCallback dialogCallback;

    /**
     * Button results of the shared dialogs: onConfirm for the confirm button, onCancel for the
     * other button or for a cancel.
     */
    public interface DialogCallback {
        void onConfirm();
        void onCancel();
    }

    /**
     * 封装一个公用的带按钮的弹窗
     * @param context 上下文
     * @param tip 提示文字
     * @param dialogCallback 回调函数
     * @param type 显示模式，1：只显示tip，2：只显示tip，且tip加大字号，其他：显示title和tip
     * @param btnLeft 公共弹窗的左按钮，取消，关闭等
     * @param btnRight 公共弹窗的右按钮，确定等
     */
    public static void showPublicDialog(Context context, String tip, final DialogCallback dialogCallback, int type, String btnLeft, String btnRight){
        // Shows an 80%-width dialog with optional title, tip text and two buttons, and reports the
        // outcome through dialogCallback.
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        if (!(dialog instanceof AlertDialog)) {
            dialog.show();
        } else {
            VdsAgent.showDialog((AlertDialog) dialog);
        }
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams  lp = window.getAttributes();
        WindowManager m = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Display d = m.getDefaultDisplay();
        lp.width = (int) (d.getWidth() * 0.8);
        window.setAttributes(lp);
        window.setContentView(R.layout.public_dialog);
        TextView title = (TextView) window.findViewById(R.id.title);
        TextView tips = (TextView) window.findViewById(R.id.tip);
        tips.setText(tip);
        TextView ok = (TextView) window.findViewById(R.id.ok);
        TextView cancel = (TextView) window.findViewById(R.id.cancel);
        // Type 1 hides the title, type 2 hides it and enlarges the tip to 18sp, and any other type
        // shows both.
        if(type == 1){
            title.setVisibility(View.GONE);
        }else if(type == 2){
            title.setVisibility(View.GONE);
            tips.setTextSize(18);
        }
        // A null or empty label keeps the text already in the layout for that button.
        if(!TextUtils.isEmpty(btnLeft)){
            cancel.setText(btnLeft);
        }
        if(!TextUtils.isEmpty(btnRight)){
            ok.setText(btnRight);
        }
        AppHelper.dialogCallback = dialogCallback;
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // dismiss() does not fire the OnCancelListener, so a button tap reports exactly
                // one callback.
                dialogCallback.onConfirm();
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dialogCallback.onCancel();
                dialog.dismiss();
            }
        });
        // Back presses and touches outside the dialog cancel it, and that cancel reports onCancel.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialogCallback.onCancel();
            }
        });
    }

    /**
     * 统一处理使用的居中的dialog
     * @param context
     * @param tip
     * @param btn2Txt 传入空串表示没有取消按钮
     * @param dialogCallback
     */
    public static void showCenterDialog(Context context,
                                        String tip,
                                        String btn1Txt,
                                        String btn2Txt,
                                        DialogCallback dialogCallback) {

        // Builds a CenterDialog titled with R.string.tip. An empty or null btn2Txt gives a
        // single-button dialog.
        AppHelper.dialogCallback = dialogCallback;

        final CenterDialog dialog;

        // Single OK mode is chosen when there is no second label, and only the first button's text
        // is set.
        if (TextUtils.isEmpty(btn2Txt)) {
            dialog = new CenterDialog(context, context.getString(R.string.tip), tip, CenterDialog.MODE.SINGLE_OK);
            dialog.setBtn1Text(btn1Txt);
        } else {
            dialog = new CenterDialog(context, context.getString(R.string.tip), tip);
            dialog.setBtn1Text(btn1Txt);
            dialog.setBtn2Text(btn2Txt);
        }

        // Touching outside the dialog does not close it.
        dialog.setCanceledOnTouchOutside(false);

        dialog.setClickListener(new CenterDialog.ClickListener() {
            @Override
            public void onBtn1Click() {
                dialogCallback.onConfirm();
                dialog.dismiss();
            }

            @Override
            public void onBtn2Click() {
                // With no second label, clicks on the second button are ignored.
                if(!TextUtils.isEmpty(btn2Txt)){
                    dialogCallback.onCancel();
                    dialog.dismiss();
                }
            }
        });

        dialog.show();
    }

    public static void setMargins2(View v, int l, int t, int r, int b) {
        // Changes the margins, in pixels, only when the view's layout params support margins;
        // otherwise the call does nothing. requestLayout makes the new margins take effect.
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams)v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }

    /**
     * 设置文字颜色, 除去最后3个字符外设为蓝色
     */
    public static void setTextColorExceptTail(TextView view, String content, Activity act) {
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        ForegroundColorSpan blueSpan
                = new ForegroundColorSpan(act.getResources().getColor(R.color.center_blue));
        // Colours every character except the last three; "abcdef" turns "abc" blue. With fewer
        // than three characters the end index is negative and setSpan throws.
        builder.setSpan(blueSpan, 0, content.length() - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(builder);
    }

    /**
     * 设置背景模糊头像
     * @param user
     * @param layout
     * @param activity
     */
    public static void setBlurredAvatarBackground(final User user, final FrameLayout layout, final Activity activity) {

        // Loads the user's avatar thumbnail as a bitmap, using the application context, and blurs
        // it into the layout's background. If loading fails, a default avatar chosen by gender and
        // checked state is blurred instead.
        Glide.with(BaseApplication.getInstance().getBaseContext())
                    .load(user.getAvatarThubmnail())
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(new SimpleTarget<Bitmap>(){

                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            // The layout's tag must still equal this thumbnail URL. This skips
                            // results from older requests when the layout has since been given
                            // another user.
                            if (layout.getTag().equals(user.getAvatarThubmnail())) {
                                // The image is first halved, then reduced a further 8 times in
                                // blurToBackground, so a 320x320 avatar is blurred at 20x20.
                                Bitmap tempBitmap = Bitmap.createScaledBitmap(resource,
                                                                              Math.round(resource.getWidth() * 0.5f),
                                                                              Math.round(resource.getHeight() * 0.5f),
                                                                              false);
                                blurToBackground(tempBitmap, layout, 3.0f);
                                tempBitmap.recycle();
                            }
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            super.onLoadFailed(e, errorDrawable);
                            // Gender 1 with checked set uses the male lawyer image and gender 2
                            // picks the female lawyer or female user image. All other cases use
                            // the male user image.
                            int resId = R.drawable.avatar_user_male;
                            if (user.getGender() == 1) {
                                if (user.isChecked()) {
                                    // 已经认证的律师背景
                                    resId = R.drawable.avatar_lawyer_male;
                                }
                            } else if (user.getGender() == 2) {
                                resId = user.isChecked() ? R.drawable.avatar_lawyer_female : R.drawable.avatar_user_female;
                            }
                            Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), resId);
                            blurToBackground(bitmap, layout, 3.0f);
                            bitmap.recycle();
                        }
                    });
    }

    /**
     * 模糊图片
     * @param resource
     * @param layout
     * @param radius
     */
    private static void blurToBackground(Bitmap resource, FrameLayout layout, float radius) {
        // Integer division by 8 rounds down, so an image narrower than 8 pixels gives a width of
        // 0.
        BlurUtil rsBlur = new BlurUtil();
        Bitmap blurBitmap = rsBlur.blur(Bitmap.createScaledBitmap(resource,
                                                               resource.getWidth() / 8,
                                                               resource.getHeight() / 8, false), radius);
        layout.setBackground(new BitmapDrawable(blurBitmap));

    }

    /**
     * Sends a type-0 text message from sender to receiver through BackService. The uids are
     * narrowed to int in the same way as in sendHdMessage.
     */
    public static void sendUserMessage(User sender, User receiver, String content) {
        UserMessage userMessage = new UserMessage();
        userMessage.setFromNickName(sender.getNickName());
        userMessage.setFromUid((int) sender.getuId());
        userMessage.setToNickName(receiver.getNickName());
        userMessage.setToUid((int) receiver.getuId());
        userMessage.setType(0);
        userMessage.setContent(content);

        BackService.sendMessage(userMessage, 1);
    }

    @TargetApi(19)
    public static boolean isNotificationEnabled(Context context) {

        // Returns true only when the app-ops mode for posting notifications is MODE_ALLOWED. Below
        // Android 4.4, or on any caught reflection failure, it returns false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;

            Class appOpsClass = null;

            try {
                appOpsClass = Class.forName(AppOpsManager.class.getName());
                // checkOpNoThrow and OP_POST_NOTIFICATION are looked up by reflection because they
                // are not part of the public AppOpsManager API.
                Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE,
                        String.class);
                Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");

                // The field is static, so the object passed to get is ignored.
                int value = (Integer) opPostNotificationValue.get(Integer.class);
                return ((Integer) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);

            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 用正则表达式校验字符串
     */
    public static boolean isBlank(String name) {
        Pattern pattern = Pattern.compile("");
        java.util.regex.Matcher matcher = pattern.matcher(name);
        return matcher.matches();
    }

    /**
     * 加载图片的base64
     * @param context
     * @return
     */
    public static String loadingPlaceholderBase64(Activity context) {
        // Turns the pic_loading drawable into a Base64 string through ImageUtil.
        return ImageUtil.bitmapToBase64(ImageUtil.drawableToBitmap(context.getResources().getDrawable(R.drawable.pic_loading)));
    }
    /**
     * 获得自定义渠道名
     * @param context
     * @return
     */
    public static String getChannelName(Activity context) {
        String result = "";
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Reads the UMENG_CHANNEL manifest meta-data. A missing package gives "", but a
            // missing key makes Bundle.getString return null.
            result = applicationInfo.metaData.getString("UMENG_CHANNEL");
        }catch (PackageManager.NameNotFoundException e) {
        }
        return result;
    }

}
