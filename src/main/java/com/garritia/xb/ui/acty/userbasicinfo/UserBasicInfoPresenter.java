/*
 * Drives the profile editing screen: bottom dialogs and a grid dialog collect the avatar, gender
 * and age level, write the choice into the caller's PersonalDetails list, and post the fields to
 * the profile URL. The server's returned User, or an error text, goes back through
 * UserBasicInfoView. Avatar capture, location choice and verification leave the screen with
 * startActivityForResult codes (Crop.REQUEST_PICK, 8080, 8085, 8090). The owning activity must
 * handle those results and then call updateAvatar, updateDetails or refresh itself. refresh takes
 * the user from UserManager rather than from its caller.
 */
package com.garritia.xb.ui.acty.userbasicinfo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;

import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.baseframe.view.dialog.BottomDialog;
import com.garritia.xb.R;
import com.garritia.xb.api.ApiClient;
import com.garritia.xb.api.ApiUrls;
import com.garritia.xb.bean.AbsResponse;
import com.garritia.xb.bean.BirthdayBean;
import com.garritia.xb.bean.User;
import com.garritia.xb.bean.personal.PersonalDetails;
import com.garritia.xb.common.AppConstants;
import com.garritia.xb.ui.acty.CheckLocationChooseActy;
import com.garritia.xb.ui.acty.ilive.adapter.listener.OnItemClickListener;
import com.garritia.xb.ui.acty.ilive.presenter.BasePresenter;
import com.garritia.xb.ui.acty.webview.CheckWebView;
import com.garritia.xb.ui.birthday.BirthdayAdapter;
import com.garritia.xb.utils.AppHelper;
import com.soundcloud.android.crop.Crop;
import com.squareup.okhttp.Request;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 编辑个人资料：选头像、性别、年龄层次、地区，申请认证，把改动提交到服务器并交回新的用户
 */
public class UserBasicInfoPresenter extends BasePresenter {
    /**
     * 年龄层次，按出生年代
     */
    private static final String[] AGE_LEVELS = {"1950", "1960", "1970", "1980", "1990", "2000", "2010"};
    /**
     * Serves both as the context for every dialog and as the activity that receives the request
     * codes used here.
     */
    private Activity activity;
    private UserBasicInfoView view;

    public UserBasicInfoPresenter(Activity activity, UserBasicInfoView view) {
        this.activity = activity;
        this.view = view;
    }

    /**
     * 选头像：相册（Crop.REQUEST_PICK）或拍照（8080，存到 cameraImagePath），之后由界面裁剪并上传
     */
    public void openAvatarPicker() {
        // Position 0 is the first label, the album; any other position takes a photo with the
        // camera.
        new BottomDialog(activity, new String[]{"从相册中选取", "拍照"}, new BottomDialog.onPositionClickListener() {
            @Override
            public void onClick(int position) {
                if (position == 0) {
                    Crop.pickImage(activity);
                } else {
                    takePhoto();
                }
            }
        }).show();
    }

    private void takePhoto() {
        // The camera app writes to this fixed path, and the activity reads the same path when
        // request 8080 returns; the parent directories are created first so the camera has
        // somewhere to write.
        File file = new File(AppConstants.cameraImagePath);
        file.getParentFile().mkdirs();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        activity.startActivityForResult(intent, 8080);
    }

    /**
     * 上传头像（Base64）
     */
    public void updateAvatar(String icon, List<PersonalDetails> details, User user) {
        // Sends only uId and the icon field, through the same update path and callbacks as the
        // detail fields.
        Map<String, String> params = new HashMap<>();
        params.put("uId", "" + user.getuId());
        params.put("icon", icon);
        update(user, params);
    }

    /**
     * 提交全部资料项，按字段名
     */
    public void updateDetails(List<PersonalDetails> details, User user) {
        Map<String, String> params = new HashMap<>();
        params.put("uId", "" + user.getuId());
        for (PersonalDetails detail : details) {
            if (detail.getColumnName() != null && detail.getContent() != null) {
                params.put(detail.getColumnName(), detail.getContent());
            }
        }
        update(user, params);
    }

    /**
     * Posts to userProfileUrl with the user id appended. A success carrying data goes to
     * onUserUpdated; every other outcome goes to onRequestFailed.
     */
    private void update(User user, Map<String, String> params) {
        ApiClient.post(ApiUrls.userProfileUrl + user.getuId(), params, new ResponseCallback<AbsResponse<User>>() {
            @Override
            public void onResponse(AbsResponse<User> response) {
                if (response != null && response.isSuccess() && response.getData() != null) {
                    view.onUserUpdated(response.getData());
                } else {
                    // A null response shows the fixed text "保存失败" (save failed); otherwise the
                    // server header's description is shown.
                    view.onRequestFailed(response == null ? "保存失败" : response.getHeader().getDescription());
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                view.onRequestFailed("保存失败");
            }
        });
    }

    /**
     * 从服务器重新读取用户
     */
    public void refresh() {
        // Uses the signed-in user from UserManager; with nobody signed in nothing is requested and
        // the view gets no callback.
        User user = com.garritia.xb.manager.UserManager.getInstance().getUser();
        if (user == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("uId", "" + user.getuId());
        ApiClient.request(ApiUrls.userRootUrl + user.getuId(), params, new ResponseCallback<AbsResponse<User>>() {
            @Override
            public void onResponse(AbsResponse<User> response) {
                // Unlike update, a failed or empty reply is dropped without a callback; only a
                // network error reports "加载失败".
                if (response != null && response.isSuccess() && response.getData() != null) {
                    view.onUserUpdated(response.getData());
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                view.onRequestFailed("加载失败");
            }
        });
    }

    public void showGenderPicker(String gen, final List<PersonalDetails> details, final User user) {
        new BottomDialog(activity, new String[]{"男", "女"}, new BottomDialog.onPositionClickListener() {
            @Override
            public void onClick(int position) {
                // Position 0 ("男") stores "1" and position 1 ("女") stores "2" as the gender
                // content. The list is changed before the post, so it already holds the new value
                // even if saving fails.
                setContent(details, "gender", String.valueOf(position + 1));
                updateDetails(details, user);
            }
        }).show();
    }

    public void showBirthdayPicker(final List<PersonalDetails> details, final User user) {
        // Each AGE_LEVELS entry becomes one cell; seven levels at three per row fill three rows of
        // 3, 3 and 1.
        List<BirthdayBean> levels = new ArrayList<>();
        for (String level : AGE_LEVELS) {
            levels.add(new BirthdayBean(level));
        }
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_birthday);
        RecyclerView list = (RecyclerView) dialog.findViewById(R.id.birthday_recyclerview);
        list.setLayoutManager(new GridLayoutManager(activity, 3));
        final BirthdayAdapter adapter = new BirthdayAdapter(activity, levels, R.layout.item_birthday);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object obj, int position) {
                BirthdayBean birthday = (BirthdayBean) obj;
                // Marks the tapped level in the adapter, closes the dialog, then stores the decade
                // string, for example "1980", as the birthday content and posts every detail.
                adapter.selectBirthday(birthday);
                dialog.dismiss();
                setContent(details, "birthday", birthday.getContent());
                updateDetails(details, user);
            }
        });
        list.setAdapter(adapter);
        // Preselects the user's stored birthday, if any, after the adapter is attached.
        if (user.getBirthday() != null) {
            adapter.selectBirthday(new BirthdayBean(user.getBirthday()));
        }
        dialog.show();
    }

    /**
     * Writes the content into every detail whose column name matches, not just the first; with no
     * match the list is left unchanged. Calling equals on columnName keeps details with a null
     * column name from throwing.
     */
    private static void setContent(List<PersonalDetails> details, String columnName, String content) {
        for (PersonalDetails detail : details) {
            if (columnName.equals(detail.getColumnName())) {
                detail.setContent(content);
            }
        }
    }

    /**
     * 地区选择，结果（8085）由界面写回
     */
    public void showLocationPicker() {
        // The chosen region comes back to the activity under request 8085, and the activity writes
        // it into the details.
        activity.startActivityForResult(new Intent(activity, CheckLocationChooseActy.class), 8085);
    }

    /**
     * 申请认证：已认证的打开自己职业的认证页，其他人先选职业；页面关闭时（8090）刷新
     */
    public void applyVerification(User user) {
        // Verified users go straight to the certification page for their current profession, with
        // tagId and tagName appended as query parameters and passed under "string_data". When that
        // page closes, request 8090 lets the caller refresh.
        if (user.isChecked()) {
            Intent intent = new Intent(activity, CheckWebView.class);
            intent.putExtra("string_data", ApiUrls.getCertificationUrl() + "?tagId=" + user.getProfessionId() + "&tagName=" + user.getProfessionName());
            activity.startActivityForResult(intent, 8090);
        } else {
            // Unverified users first pick a profession through AppHelper.loadLawyerTags.
            AppHelper.loadLawyerTags(activity, 2, activity, null);
        }
    }
}
