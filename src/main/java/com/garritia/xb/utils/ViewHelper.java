/*
 * Static helpers that fill flow layouts with tag views, load images through ImageLoader or Glide,
 * and send small network requests for following, logout, version checks and play counts. Most
 * image methods share one rule: a URL starting with "http" is used as is, and anything else is
 * treated as a server path and appended to ApiUrls.fileBaseUrl; a few variants always prefix or
 * never prefix. The tag methods clear their container first, so calling them again replaces the
 * tags rather than adding to them. The network methods send a parameter map through ApiClient, act
 * only on a successful AbsResponse and do nothing on error. handleForceUpdate relies on logout to
 * clear the application's relogin flag.
 */
package com.garritia.xb.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.baseframe.utils.ImageLoader;
import com.garritia.baseframe.utils.JsonUtils;
import com.garritia.baseframe.utils.ProfessionUtils;
import com.garritia.baseframe.utils.ToastUtil;
import com.garritia.baseframe.view.flowlayoutview.AutoFlowLayout;
import com.garritia.baseframe.view.normalview.FlowLayout;
import com.garritia.baseframe.view.normalview.RoundedImageView;
import com.garritia.xb.R;
import com.garritia.xb.manager.UserManager;
import com.garritia.xb.api.ApiClient;
import com.garritia.xb.api.ApiUrls;
import com.garritia.xb.bean.AbsResponse;
import com.garritia.xb.bean.AppInfo;
import com.garritia.xb.bean.User;
import com.garritia.xb.bean.UserSignInDeviceInfo;
import com.garritia.xb.bean.userinfo.UserStrengthInfo;
import com.garritia.xb.ui.BaseApplication;
import com.garritia.xb.view.dialog.AppUpdateDialog;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 普通View的帮助类
 */

public class ViewHelper {

    /**
     * 添加标签（用逗号隔开）
     */
    public static void addTagViews(Activity activity, AutoFlowLayout ll, String data, LayoutInflater inflater, int type){
        // Empty or null input is replaced before splitting; both branches assign the same literal,
        // so the random draw does not change the outcome.
        if(TextUtils.isEmpty(data)){//为空时使用占位标签
            Random random=new Random(2);
            random.nextInt(2);
            boolean bl=(random.nextInt(2)==1);
            if (bl) {
                data="";
            }else{
                data="";
            }
        }
        // Old tags are removed first so that repeated calls show only the current data.
        ll.removeAllViews();
        // String.split drops trailing empty pieces, so "a,b," gives two tags, while a string made
        // only of commas such as ",," gives an empty array and falls to the else branch.
        String[] str=data.split(",");
        if(str.length>0) {
            for (int i = 0; i < str.length; i++) {
                // Inflating with a null parent means the root layout parameters from sub_item are
                // ignored, and the flow layout applies its own.
                View view = inflater.inflate(R.layout.sub_item, null);
                TextView itemTv = (TextView) view.findViewById(R.id.tv_attr_tag);
                // type picks the tag style: 1 personal (white text, size 12), 2 specialty, 3
                // answer dialog, 4 good-at, and any other value the default champion style (size
                // 11).
                if (type == 1) {
                    itemTv.setBackgroundResource(R.drawable.user_personal_tag_bg);
                    itemTv.setTextSize(12);
                    itemTv.setTextColor(activity.getResources().getColor(R.color.white));
                } else if (type == 2) { //专业标签
                    itemTv.setBackgroundResource(R.drawable.specialty_tag_champion_start_bg);
                    itemTv.setTextSize(14);
                    itemTv.setTextColor(activity.getResources().getColor(R.color.center_blue));
                } else if (type == 3) { //answer dialog
                    itemTv.setBackgroundResource(R.drawable.answer_question_dialog_tag_bg);
                    itemTv.setTextSize(14);
                    itemTv.setTextColor(activity.getResources().getColor(R.color.main_champion_list_gray_color));
                } else if (type == 4) { //擅长
                    itemTv.setBackgroundResource(R.drawable.user_good_at_bg);
                    itemTv.setTextSize(13);
                    itemTv.setTextColor(activity.getResources().getColor(R.color.xb_main_color));
                } else {
                    itemTv.setBackgroundResource(R.drawable.specialty_tag_champion_bg);
                    itemTv.setTextSize(11);
                    itemTv.setTextColor(activity.getResources().getColor(R.color.main_champion_tag_text_color));
                }
                itemTv.setText(str[i]);
                ll.addView(view);
            }
        }else{
            // Reached only when split returned no pieces, for example ",,"; a single tag is shown
            // holding the raw string.
            View view = inflater.inflate(R.layout.sub_item, null);
            TextView itemTv=(TextView)view.findViewById(R.id.tv_attr_tag);
            // In this branch type 1 uses a different background and size 11 instead of the size 12
            // used in the loop above.
            if(type==1){
                itemTv.setBackgroundResource(R.drawable.specialty_tag_user_champion_bg);
                itemTv.setTextSize(11);
                itemTv.setTextColor(activity.getResources().getColor(R.color.white));
            }else if (type == 2) { //专业标签
                itemTv.setBackgroundResource(R.drawable.specialty_tag_champion_start_bg);
                itemTv.setTextSize(14);
                itemTv.setTextColor(activity.getResources().getColor(R.color.center_blue));
            } else if (type == 3) { //answer dialog
                itemTv.setBackgroundResource(R.drawable.answer_question_dialog_tag_bg);
                itemTv.setTextSize(14);
                itemTv.setTextColor(activity.getResources().getColor(R.color.main_champion_list_gray_color));
            }else if (type == 4) { //擅长
                itemTv.setBackgroundResource(R.drawable.user_good_at_bg);
                itemTv.setTextSize(13);
                itemTv.setTextColor(activity.getResources().getColor(R.color.xb_main_color));
            } else {
                itemTv.setBackgroundResource(R.drawable.specialty_tag_champion_bg);
                itemTv.setTextSize(11);
                itemTv.setTextColor(activity.getResources().getColor(R.color.main_champion_tag_text_color));
            }

            // The whole unsplit string is shown, commas included.
            itemTv.setText(data);
            ll.addView(view);
        }
    }

    /**
     * 标签view（优势）
     */
    public static void addStrengthTags(Activity activity, AutoFlowLayout mProfessionTag, List<UserStrengthInfo> strengthList,
                                       LayoutInflater inflater){
        // Each UserStrengthInfo supplies its own style: getBackColor is used as a drawable
        // resource ID and getTextColor as a color resource ID, so both must be valid resource IDs.
        mProfessionTag.removeAllViews();
        for(int i = 0;i < strengthList.size(); i++) {
            View view = inflater.inflate(R.layout.sub_item, null);
            TextView itemTv=(TextView)view.findViewById(R.id.tv_attr_tag);
            itemTv.setBackgroundResource(strengthList.get(i).getBackColor());
            itemTv.setTextSize(14);
            itemTv.setTextColor(activity.getResources().getColor(strengthList.get(i).getTextColor()));
            itemTv.setText(strengthList.get(i).getTagName());
            mProfessionTag.addView(view);
        }
    }

    /**
     * 标签view（分类）
     */
    public static void addCategoryTags(Activity activity, AutoFlowLayout mCategoryTag, List<String> categoryTagList,
                                       LayoutInflater inflater){
        // Clears old category tags, then inflates start_dialog_tag_item once per list entry in
        // list order; an empty list leaves the layout empty.
        mCategoryTag.removeAllViews();
        for(int i = 0;i < categoryTagList.size(); i++) {
            View view = inflater.inflate(R.layout.start_dialog_tag_item, null);
            TextView categoryTv = (TextView) view.findViewById(R.id.category_tv);
            categoryTv.setText(categoryTagList.get(i));
            mCategoryTag.addView(view);
        }
    }

    /**
     * 加载圆角ImageView
     */
    public static void loadRoundImage(Activity activity, RoundedImageView roundedImageView, String url){
        // Loading is skipped when the activity is finishing, so a late call from a closing screen
        // does not start an image request.
        if(!activity.isFinishing()) {
            if(null != url && url.startsWith("http")) {
                ImageLoader.loadImage(activity, roundedImageView, url);
            } else {
                ImageLoader.loadImage(activity, roundedImageView, ApiUrls.fileBaseUrl + url);
            }
        }
    }

    /**
     * Same URL rule as loadRoundImage but takes any Context and has no finishing check.
     */
    public static void loadRoundImageFromContext(Context context, RoundedImageView roundedImageView, String url){
        if(null != url && url.startsWith("http")) {
            ImageLoader.loadImage(context, roundedImageView, url);
        } else {
            ImageLoader.loadImage(context, roundedImageView, ApiUrls.fileBaseUrl + url);
        }
    }

    /**
     * Passes the URL to ImageLoader unchanged, so the caller must supply a full URL.
     */
    public static void loadRoundImageInContext(Context context, RoundedImageView roundedImageView, String url){
        ImageLoader.loadImage(context, roundedImageView, url);
    }

    /**
     * Always prefixes fileBaseUrl, so a URL that already starts with "http" would be doubled;
     * callers pass only server paths.
     */
    public static void loadImage(Activity activity, ImageView imageView, String url){
        ImageLoader.loadImage(activity, imageView, ApiUrls.fileBaseUrl + url);
    }

    /**
     * Loads the given URL without a base prefix and with disk caching off, so the image is fetched
     * again instead of being read from Glide's disk cache; the placeholder shows while it loads.
     */
    public static void loadImageNoCache(Activity activity, ImageView imageView, String url){
        Glide.with(activity)
                .load(url)
                .centerCrop()
                .placeholder(R.drawable.pic_loading)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(imageView);
    }

    /**
     * Always prefixes fileBaseUrl, caches the source data on disk and passes value to
     * ImageTransformation before showing the result.
     */
    public static void loadImageWithTransform(Activity activity, ImageView imageView, String url, int value){
        Glide.with(activity)
                .load(ApiUrls.fileBaseUrl + url)
                .fitCenter()
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(R.drawable.default_pic)
                .transform(new ImageTransformation(activity, value))
                .into(imageView);
    }

    /**
     * No URL rewriting; the caller supplies the full URL.
     */
    public static void loadImageInContext(Context context, ImageView imageView, String url){
        ImageLoader.loadImage(context, imageView, url);
    }

    /**
     * An empty or null URL is forwarded unchanged, without the base prefix, leaving that case to
     * ImageLoader.
     */
    public static void loadImageWithTransformInContext(Context context, ImageView imageView, String url, int value){
        if(!TextUtils.isEmpty(url)) {
            if(url.startsWith("http")) {
                ImageLoader.loadTransformedImage(context, imageView, url, value);
            } else {
                ImageLoader.loadTransformedImage(context, imageView, ApiUrls.fileBaseUrl + url, value);
            }
        } else {
            ImageLoader.loadTransformedImage(context, imageView, url, value);
        }
    }

    /**
     * Same three-way URL handling as loadImageWithTransformInContext, using the plain
     * ImageLoader.loadImage.
     */
    public static void loadImageFromContext(Context context, ImageView imageView, String url){
        if(!TextUtils.isEmpty(url)) {
            if(url.startsWith("http")) {
                ImageLoader.loadImage(context, imageView, url);
            } else {
                ImageLoader.loadImage(context, imageView, ApiUrls.fileBaseUrl + url);
            }
        } else {
            ImageLoader.loadImage(context, imageView, url);
        }
    }

    /**
     * Same URL handling, delegating to ImageLoader.loadRoundedImage.
     */
    public static void loadImageRounded(Context context, ImageView imageView, String url){
        if(!TextUtils.isEmpty(url)) {
            if(url.startsWith("http")) {
                ImageLoader.loadRoundedImage(context, imageView, url);
            } else {
                ImageLoader.loadRoundedImage(context, imageView, ApiUrls.fileBaseUrl + url);
            }
        } else {
            ImageLoader.loadRoundedImage(context, imageView, url);
        }
    }

    /**
     * Unlike the methods above, a null URL is also prefixed here; leixing 0 passes a parsed color,
     * and any other value passes the live_end_bg drawable ID in the same parameter.
     */
    public static void loadImageWithColorOrDefault(Context context, ImageView imageView, String url, int leixing) {
        if(null == url || !url.startsWith("http")) {
            url = ApiUrls.fileBaseUrl + url;
        }
        if (leixing == 0) {
            ImageLoader.loadImageWithBackground(context, imageView, url, Color.parseColor(""));
        } else {
            ImageLoader.loadImageWithBackground(context, imageView, url, R.drawable.live_end_bg);
        }
    }

    /**
     * Same URL handling, delegating to ImageLoader.loadCircleImage.
     */
    public static void loadImageCircle(Context context, ImageView imageView, String url){
        if(!TextUtils.isEmpty(url)) {
            if(url.startsWith("http")) {
                ImageLoader.loadCircleImage(context, imageView, url);
            } else {
                ImageLoader.loadCircleImage(context, imageView, ApiUrls.fileBaseUrl + url);
            }
        } else {
            ImageLoader.loadCircleImage(context, imageView, url);
        }
    }

    /**
     * 头像: 没有或加载不出时按性别和是否认证显示默认头像
     */
    public static void loadAvatar(Activity activity, ImageView imageView, String url, int gender, int verifiedStatus){
        // The default avatar depends on both inputs: verifiedStatus above 0 picks the lawyer set
        // and otherwise the user set, and gender 2 picks female while any other value picks male.
        int placeholder;
        if (verifiedStatus > 0) {
            placeholder = gender == 2 ? R.drawable.avatar_lawyer_female : R.drawable.avatar_lawyer_male;
        } else {
            placeholder = gender == 2 ? R.drawable.avatar_user_female : R.drawable.avatar_user_male;
        }
        // With no URL the default is set directly and no load is started; otherwise it serves as
        // the background while the image loads.
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(placeholder);
        } else {
            ImageLoader.loadImageWithBackground(activity, imageView, url.startsWith("http") ? url : ApiUrls.fileBaseUrl + url, placeholder);
        }
    }

    /**
     * Forwards the target width and height to ImageLoader.loadImageSized after the usual URL
     * handling.
     */
    public static void loadImageSized(Activity activity, ImageView imageView, String url, int width, int height){
        if(!TextUtils.isEmpty(url)) {
            if(url.startsWith("http")) {
                ImageLoader.loadImageSized(activity, imageView, url, width, height);
            } else {
                ImageLoader.loadImageSized(activity, imageView, ApiUrls.fileBaseUrl + url, width, height);
            }
        } else {
             ImageLoader.loadImageSized(activity, imageView, url, width, height);
        }
    }

    /**
     * Same as loadImageSized, delegating to the centered sized loader.
     */
    public static void loadImageSizedCenter(Activity activity, ImageView imageView, String url, int width, int height){
        if(!TextUtils.isEmpty(url)) {
            if(url.startsWith("http")) {
                ImageLoader.loadImageSizedCenter(activity, imageView, url, width, height);
            } else {
                ImageLoader.loadImageSizedCenter(activity, imageView, ApiUrls.fileBaseUrl + url, width, height);
            }
        } else {
            ImageLoader.loadImageSizedCenter(activity, imageView, url, width, height);
        }
    }

    /**
     * Same URL handling, using the sized loader that skips caching.
     */
    public static void loadImageSizedNoCache(Activity activity, ImageView imageView, String url, int width, int height){
        if(!TextUtils.isEmpty(url)) {
            if(url.startsWith("http")) {
                ImageLoader.loadImageSizedNoCache(activity, imageView, url, width, height);
            } else {
                ImageLoader.loadImageSizedNoCache(activity, imageView, ApiUrls.fileBaseUrl + url, width, height);
            }
        } else {
            ImageLoader.loadImageSizedNoCache(activity, imageView, url, width, height);
        }
    }

    /**
     * Context version of loadImageSized, with no Activity needed.
     */
    public static void loadImageSizedFromContext(Context context, ImageView imageView, String url, int width, int height){
        if(!TextUtils.isEmpty(url)) {
            if(url.startsWith("http")) {
                ImageLoader.loadImageSized(context, imageView, url, width, height);
            } else {
                ImageLoader.loadImageSized(context, imageView, ApiUrls.fileBaseUrl + url, width, height);
            }
        } else {
            ImageLoader.loadImageSized(context, imageView, url, width, height);
        }
    }

    /**
     * Despite the name, this uses the no-cache sized loader.
     */
    public static void loadImageSizedInContext(Context context, ImageView imageView, String url, int width, int height){
        if(!TextUtils.isEmpty(url)) {
            if(url.startsWith("http")) {
                ImageLoader.loadImageSizedNoCache(context, imageView, url, width, height);
            } else {
                ImageLoader.loadImageSizedNoCache(context, imageView, ApiUrls.fileBaseUrl + url, width, height);
            }
        } else {
            ImageLoader.loadImageSizedNoCache(context, imageView, url, width, height);
        }
    }


    /**
     * 关注用户
     */
    public static void followUser(long followedId, final RequestCallback callback) {
        // LinkedHashMap keeps the two entries in insertion order when the map is turned into JSON.
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("followedId", followedId);
        map.put("", UserManager.getInstance().getCurrentUserId());

        String info = JsonUtils.toJson(map);
        // callback.onSuccess runs only for a successful response, so callback must be non-null in
        // that case; failed responses and errors never reach the caller.
        ApiClient.postJson(ApiUrls.followUrl, info, new ResponseCallback<AbsResponse<Object>>(){
            @Override
            public void onResponse(AbsResponse<Object> response) {
                if(null != response && response.isSuccess()) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(Request request, Exception e) {

            }
        });
    }

    /**
     * 取消关注用户
     */
    public static void unfollowUser(long followedId, final RequestCallback callback) {
        // Builds the same body as followUser but sends it with DELETE to the same URL.
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("followedId", followedId);
        map.put("", UserManager.getInstance().getCurrentUserId());

        String info = JsonUtils.toJson(map);
        ApiClient.deleteJson(ApiUrls.followUrl, info, new ResponseCallback<AbsResponse<Object>>(){
            @Override
            public void onResponse(AbsResponse<Object> response) {
                if(null != response && response.isSuccess()) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(Request request, Exception e) {

            }
        });
    }

    /**
     * 退出登录
     */
    public static void logout(Activity activity){
        // Parameters go with the DELETE request; "systerm" is sent with value 1.
        Map<String, String> map = new HashMap();
        map.put("", "" + UserManager.getInstance().getUserId());
        map.put("systerm", "1");

        // A device token is added only when a user is stored and the token is non-empty.
        if(null != UserManager.getInstance().getUser()){
            UserSignInDeviceInfo userSignInDeviceInfo = new UserSignInDeviceInfo(UserManager.getInstance().getUser());
            if(!TextUtils.isEmpty(userSignInDeviceInfo.getDeviceToken())){
                map.put("deviceToken","" + userSignInDeviceInfo.getDeviceToken());
            }
        }
        // The URL is formatted with the current user ID; the local user is cleared only on a
        // successful response, so on failure the app stays logged in.
        ApiClient.delete(String.format(ApiUrls.userSigninInfoUrl, String.valueOf(UserManager.getInstance().getUserId())), map, new ResponseCallback<AbsResponse<String>>() {
            @Override
            public void onResponse(AbsResponse<String> response) {
                if(null != response && response.isSuccess()) {
                    // Clearing the relogin flag here is what stops handleForceUpdate from logging
                    // out again.
                    UserManager.getInstance().setUser((User)null);
                    BaseApplication.getInstance().clearNeedRelogin();
                }
            }

            @Override
            public void onError(Request request, Exception e) {

            }
        });
    }

    /**
     * duration is in seconds; non-positive input gives an empty result. Under an hour prints
     * mm:ss, for example 75 gives minutes 1 and seconds 15, so "01:15".
     */
    public static String formatDuration(int duration){
        String durationStr;

        if(duration <= 0) {
            durationStr =  "";
        } else {
            int seconds = duration;

            int minutes = (seconds / 60);
            if (minutes < 60)
            {
                seconds = (seconds % 60);
                durationStr =  padTwoDigits(minutes) + ":" + padTwoDigits(seconds);
            }
            else
            {
                // For an hour or more, 3725 gives minutes 62, hours 1, minutes 2 and seconds 3725
                // - 3600 - 120 = 5, so "01:02:05"; more than 99 hours gives the same result as
                // non-positive input.
                int hours = (minutes / 60);
                if (hours > 99) {
                    durationStr =  "";
                } else {
                    minutes = (minutes % 60);
                    seconds = (seconds - (hours * 3600) - (minutes * 60));
                    durationStr =  padTwoDigits(hours) + ":" + padTwoDigits(minutes) + ":" + padTwoDigits(seconds);
                }
            }
        }
        return durationStr;
    }

    /**
     * Pads only 0 to 9 with a leading zero, for example 7 gives "07"; negative values and values
     * of 10 or more are printed unchanged, such as 123.
     */
    public static String padTwoDigits(int i)
    {
        return (i >= 0) && (i < 10) ? "0" + Integer.toString(i) : "" + i;
    }

    public static void addSimpleTags(FlowLayout flLabel, String tags, Context context){
        // INVISIBLE keeps the layout's space, and old tags are not removed in this branch, though
        // they stay hidden.
        if(TextUtils.isEmpty(tags)){
            flLabel.setVisibility(View.INVISIBLE);
        }else{
            flLabel.setVisibility(View.VISIBLE);
            flLabel.removeAllViews();

            String[] tagNames = tags.split(",");
            if (tagNames.length > 0) {
                for(int i = 0; i < tagNames.length; i++) {
                    // The tag index i is passed on to TagViewUtils together with the constant 10.
                    flLabel.addView(TagViewUtils.createTagView(context, tagNames[i], i, 10));
                }
            }else{
                // Reached only when tags is made only of commas; shows the raw string as one tag.
                flLabel.addView(TagViewUtils.createTagView(context, tags, 0, 10));
            }
        }
    }

    public static void addStyledTags(FlowLayout flLabel, String tags, Context context, int style, int size){
        if(TextUtils.isEmpty(tags)){
            flLabel.setVisibility(View.INVISIBLE);
        }else{
            flLabel.setVisibility(View.VISIBLE);
            flLabel.removeAllViews();
            String[] tagNames = tags.split(",");
            if (tagNames.length > 0) {
                for (int i = 0; i < tagNames.length; i++) {
                    // A size of 3 caps the output at the first three tags (indexes 0 to 2); any
                    // other size shows every tag.
                    if (size != 3 || i <= 2) {
                        // style 1 uses the plain tag view; any other style builds a gray styled
                        // tag with value 12 and fixed background and color resources.
                        if (style == 1) {
                            flLabel.addView(TagViewUtils.createTagView(context, tagNames[i], i, 10));
                        } else {
                            flLabel.addView(TagViewUtils.createStyledTagView(context, tagNames[i], i, 12,
                                    context.getResources().getDrawable(R.drawable.specialty_tag_gray_two_bg),
                                    context.getResources().getColor(R.color.live_all_dialog_bg),
                                    context.getResources().getColor(R.color.light_gray)));
                        }
                    }
                }
            } else {
                // The comma-only fallback applies style but not the size cap.
                if (style == 1) {
                    flLabel.addView(TagViewUtils.createTagView(context, tags, 0, 10));
                } else {
                    flLabel.addView(TagViewUtils.createStyledTagView(context, tags, 0, 12,
                            context.getResources().getDrawable(R.drawable.specialty_tag_gray_two_bg),
                            context.getResources().getColor(R.color.live_all_dialog_bg),
                            context.getResources().getColor(R.color.light_gray)));
                }
            }
        }
    }

    /**
     * Commas in text become " | " and two color spans are applied; text must be non-null or the
     * replace call throws.
     */
    public static void setTwoColorText(TextView textView, String prefix, String text) {
        SpannableStringBuilder ssb;
        // With no prefix a single span covers the whole text.
        if (prefix == null) {
            text = text.replace(",", " | ");
            ssb = new SpannableStringBuilder(text);
            ssb.setSpan(new ForegroundColorSpan(Color.parseColor("")), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            text = prefix + text.replace(",", " | ");
            ssb = new SpannableStringBuilder(text);
            ForegroundColorSpan orange = new ForegroundColorSpan(Color.parseColor(""));
            ForegroundColorSpan gray = new ForegroundColorSpan(Color.parseColor(""));
            // For prefix "A: " and text "x,y", the result is "A: x | y"; the first span covers 0
            // to 3 (the prefix) and the second covers 3 to the end.
            ssb.setSpan(orange, 0, prefix.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(gray, prefix.length(), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(ssb);
    }

    public static void checkAppVersion(Activity activity, boolean isShowToast){
        Map<String, String> map = new HashMap<>();
        map.put("deviceOs", "Android");
        map.put("appNo", "" + ProfessionUtils.getAppNo());

        // The request is formatted with "Android" and sends the OS and app number as query
        // parameters.
        ApiClient.get(String.format(ApiUrls.versionUrl, "Android"), map, new ResponseCallback<AbsResponse<AppInfo>>() {
            @Override
            public void onResponse(AbsResponse<AppInfo> response) {
                // Nothing happens unless the response succeeds and includes a non-empty version.
                if(null != response && response.isSuccess() && response.getData() != null && !TextUtils.isEmpty(response.getData().getVersion())){
                    String current = ProfessionUtils.getVersionName((Context) activity);
                    String update = response.getData().getVersion();
                    // ProfessionUtils.needUpdate compares the installed version name with the
                    // server's version.
                    if(ProfessionUtils.needUpdate(current, update)){
                        // The dialog is shown only if the activity is still alive, but the new
                        // version is saved either way.
                        if(!activity.isFinishing()){
                            showAppUpdateDialog(activity, response.getData());
                        }
                        BaseApplication.getInstance().saveNewVersion(""+update);
                    }else {
                        // When no update is needed, the saved version is cleared, and a toast is
                        // shown only for a check the user started.
                        BaseApplication.getInstance().saveNewVersion("");
                        if(isShowToast){
                            ToastUtil.show(activity, "当前版本已经是最新版");
                        }
                    }
                }
            }

            @Override
            public void onError(Request request, Exception e) {

            }
        });
    }

    public static void showAppUpdateDialog(Activity activity, AppInfo appInfo){
        AppUpdateDialog dialog = new AppUpdateDialog(activity, appInfo);
        dialog.show();
    }

    /**
     * If the application flags that a relogin is needed, this logs out and tells the user; the
     * flag is cleared only when logout succeeds.
     */
    public static void handleForceUpdate(Activity activity) {
        if(BaseApplication.getInstance().isNeedRelogin()) {
            logout(activity);
            ToastUtil.show(activity, "1.0.0 版本已更新，此版本需要重新登陆");
        }
    }

    /**
     * Posts the count to the play URL and ignores both the response and any error.
     */
    public static void reportCount(int mCount){
        Map<String, String> map = new HashMap<>();
        map.put("", "" + mCount);

        ApiClient.post(ApiUrls.audiovisualPlayUrl, map, new ResponseCallback<AbsResponse<Object>>() {
            @Override
            public void onResponse(AbsResponse<Object> response) {
            }

            @Override
            public void onError(Request request, Exception e) {

            }
        });

    }
}
