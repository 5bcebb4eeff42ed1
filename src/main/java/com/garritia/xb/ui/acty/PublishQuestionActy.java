/*
 * Runs the screen where a logged-in user writes a question, picks a two-level category and an
 * optional earnest amount, and publishes it. onCreate restores a saved draft only when it belongs
 * to the current user, then builds the views, loads category tags and prompt text from the server,
 * and asks for location permission so the location callback can fill city and province. Submitting
 * from the title bar checks the input, then does one of three things: publishes at once, sends the
 * user to a recharge web page when the balance is short, or asks the user to confirm payment. When
 * a recharge page returns with request code 303 and result code 2, the question can be published
 * from there. The click handlers, the tag dialogs and publish() share the fields money, the
 * classify ids and names, lawyerInfo and params. Leaving through the back button saves params as
 * the draft, and a successful publish clears it.
 */
package com.garritia.xb.ui.acty;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.garritia.baseframe.event.BaseEvent;
import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.baseframe.utils.NetworkUtils;
import com.garritia.baseframe.utils.ProfessionUtils;
import com.garritia.baseframe.utils.SystemUtils;
import com.garritia.baseframe.utils.ToastUtil;
import com.garritia.baseframe.view.dialog.CenterDialog;
import com.garritia.baseframe.view.normalview.TextWatcher;
import com.garritia.xb.R;
import com.garritia.xb.api.ApiClient;
import com.garritia.xb.api.ApiUrls;
import com.garritia.xb.common.AppConstants;
import com.garritia.xb.manager.UserManager;
import com.garritia.xb.bean.AbsResponse;
import com.garritia.xb.bean.CheckEarnestInfo;
import com.garritia.xb.bean.MoneyOfQuestion;
import com.garritia.xb.bean.RecommendLawyerList;
import com.garritia.xb.bean.SaveLawyerInfo;
import com.garritia.xb.bean.StructuredConfig;
import com.garritia.xb.bean.SystemConfigList;
import com.garritia.xb.bean.User;
import com.garritia.xb.bean.tag.ChampionBaseSecondTag;
import com.garritia.xb.bean.tag.ChampionBaseTag;
import com.garritia.xb.bean.tag.ChampionTag;
import com.garritia.xb.ui.acty.base.BaseFormActivity;
import com.garritia.xb.ui.acty.dialogstyle.PostQuestionActivity;
import com.garritia.xb.ui.adapter.QuestionMoneyAdapter;
import com.garritia.xb.utils.AppHelper;
import com.garritia.xb.utils.ToastUtils;
import com.garritia.xb.view.NoScrollGridView;
import com.garritia.xb.view.dialog.ClassifyDialog;
import com.garritia.xb.view.dialog.EarnestMoneyDialog;
import com.garritia.xb.view.dialog.TagDialog;
import com.squareup.okhttp.Request;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PublishQuestionActy extends BaseFormActivity {
    private EditText contentEdit;
    private TextView textLength, publishChoseTag, startPublishBtn, promptText, tagArrowTv, rightText;
    private NoScrollGridView moneyGrid;
    private LinearLayout payLayout, freeLayout, tipLayout, tagLayout;
    /**
     * Rebuilt in fillData with six cells, where the last one is the custom amount. selectMoney and
     * the free option change the selection flags in place and hand the same list back to the
     * adapter.
     */
    private ArrayList<MoneyOfQuestion> moneyList = new ArrayList<MoneyOfQuestion>();
    private QuestionMoneyAdapter moneyAdapter;
    private List<StructuredConfig> structuredConfigs;
    /**
     * Draft map with the keys content, LawyerTag, amount and uId. It is restored in onCreate,
     * written when the user confirms leaving, and cleared and saved again after a successful
     * publish.
     */
    private Map<Object, Object> params;
    /**
     * money is in yuan, and 0 means a free question. publish and the recharge paths send money *
     * 100. A thirdClassifyId of 0 means there is no third-level tag, so publish leaves out the
     * third classify fields.
     */
    private int secondClassifyId, thirdClassifyId, money = 0;
    /**
     * Holds the chosen second-level and third-level tag ids and names. It is stored in the draft
     * under LawyerTag so that fillData can show the choice again.
     */
    private SaveLawyerInfo lawyerInfo;
    /**
     * Created on first use and then reused, so the listener attached here is set only once.
     */
    private EarnestMoneyDialog moneyDialog;
    private TagDialog tagDialog;
    private ClassifyDialog classifyDialog;
    /**
     * Filled in the background by loadTags and handed to TagDialog when that dialog is first
     * opened.
     */
    private List<ChampionBaseSecondTag> classifyTags;

    /**
     * Stays null until initLocation runs, which happens only after permission is granted or below
     * API 23. onDestroy checks for null before stopping it.
     */
    private LocationClient locationClient = null;
    private BDLocationListener locationListener = new LocationReceiver();
    /**
     * Both stay empty until a GPS or network fix arrives. publish sends whatever values they hold
     * at that moment.
     */
    private String city = "", province = "";
    private String secondClassifyName = "", thirdClassifyName = "";

    /**
     * 展示是否确认对话框
     *
     * @param context
     * @param title
     * @param btn1Name
     * @param btn2Name
     */
    private void showConfirmDialog(Context context, String title, String btn1Name, final String btn2Name, String btn2Text) {
        // An empty btn2Name gives a single-button dialog. Otherwise the dialog has two buttons,
        // and only the second one saves the draft and leaves.
        final CenterDialog confirmDialog;
        if (TextUtils.isEmpty(btn2Name)) {
            confirmDialog = new CenterDialog(context, null, title, CenterDialog.MODE.SINGLE_OK);
            confirmDialog.setBtn1Text(btn1Name);
        } else {
            confirmDialog = new CenterDialog(context, null, title);
            confirmDialog.setBtn1Text(btn1Name);
            confirmDialog.setBtn2Text(btn2Name);
        }
        confirmDialog.setClickListener(new CenterDialog.ClickListener() {
            @Override
            public void onBtn1Click() {
                confirmDialog.dismiss();
            }

            @Override
            public void onBtn2Click() {
                // The guard repeats the empty check, because this callback is attached to the
                // single-button dialog too.
                if (!TextUtils.isEmpty(btn2Name)) {
                    if (UserManager.getInstance().getCurrentUser() != null) {
                        // Content is written only when non-empty. An emptied edit box therefore
                        // leaves any content already held in params from a restored draft.
                        if (!TextUtils.isEmpty(contentEdit.getText().toString()))
                            params.put("content", contentEdit.getText().toString());
                        if (lawyerInfo != null)
                            params.put("LawyerTag", lawyerInfo);
                        // amount is stored as a yuan string. uId is stored as an Integer, which is
                        // what onCreate casts it back to when it checks the draft's owner.
                        params.put("amount", "" + money);
                        params.put("uId", (int) UserManager.getInstance().getCurrentUser().getuId());
                        UserManager.getInstance().saveDraft(PublishQuestionActy.this, params);
                    }
                    finishActivityWithOk();
                    confirmDialog.dismiss();
                }
            }
        });

        confirmDialog.show();
    }

    private void selectMoney(final int position) {
        // Any tap on the grid switches the highlight from the free option to the paid option.
        payLayout.setBackgroundResource(R.drawable.publish_chose_bg);
        freeLayout.setBackgroundResource(R.drawable.publish_no_chose_bg);

        // The last cell is the custom amount. It opens the amount dialog instead of selecting a
        // fixed value.
        if (position == moneyList.size() - 1) {
            if (moneyDialog == null) {
                moneyDialog = new EarnestMoneyDialog(PublishQuestionActy.this, "诚意");
                moneyDialog.setOnMoneyInputListener(new EarnestMoneyDialog.OnMoneyInputListener() {
                    @Override
                    public void onMoneyInput(String money) {
                        // On input, the custom cell becomes the only selected one and takes the
                        // typed amount, and money follows it. parseInt expects a whole number of
                        // yuan from the dialog.
                        for (int i = 0; i < moneyList.size(); i++) {
                            moneyList.get(i).setSelect(false);
                        }
                        moneyList.get(position).setSelect(true);
                        moneyList.get(position).setMoney(Integer.parseInt(money));
                        moneyAdapter.setQuestions(moneyList);
                        PublishQuestionActy.this.money = Integer.parseInt(money);
                    }
                });
            }
            moneyDialog.show();
            // The dialog is shown first and its previous entry is then cleared, so each opening
            // starts empty.
            moneyDialog.resetInput();
        } else {
            // Preset cell, for example position 2, which gives money 20. The custom cell is set
            // back to -1 so it no longer shows an earlier custom amount.
            for (int i = 0; i < moneyList.size(); i++) {
                moneyList.get(i).setSelect(false);
            }
            moneyList.get(position).setSelect(true);
            moneyList.get(moneyList.size() - 1).setMoney(-1);
            moneyAdapter.setQuestions(moneyList);
            money = moneyList.get(position).getMoney();
        }
    }

    private void loadSystemConfig() {
        final HashMap<String, String> map = new HashMap<String, String>();
        // Errors are ignored, so on failure the prompt keeps whatever text the layout gave it.
        ApiClient.get(ApiUrls.sysConfigUrl, map, new ResponseCallback<AbsResponse<SystemConfigList>>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(AbsResponse<SystemConfigList> response) {
                if (response != null && response.isSuccess()
                        && response.getData() != null && response.getData().getSystemConfigList() != null) {
                    // The prompt is built in list order. An issueAConsultingDocument1 entry
                    // replaces the text so far, and entries 2 to 5 append a newline and their
                    // value. For example, doc1 "A" followed by doc2 "B" gives "A\nB", while a list
                    // holding only doc2 "B" gives "\nB".
                    String configString = "";
                    for (int i = 0; i < response.getData().getSystemConfigList().size(); i++) {
                        if (response.getData().getSystemConfigList().get(i).getProgram().equals("issueAConsultingDocument1")) {
                            configString = response.getData().getSystemConfigList().get(i).getProgramValue();
                        } else if (response.getData().getSystemConfigList().get(i).getProgram().equals("issueAConsultingDocument2")) {
                            configString = configString + "\n" + response.getData().getSystemConfigList().get(i).getProgramValue();
                        } else if (response.getData().getSystemConfigList().get(i).getProgram().equals("issueAConsultingDocument3")) {
                            configString = configString + "\n" + response.getData().getSystemConfigList().get(i).getProgramValue();
                        } else if (response.getData().getSystemConfigList().get(i).getProgram().equals("issueAConsultingDocument4")) {
                            configString = configString + "\n" + response.getData().getSystemConfigList().get(i).getProgramValue();
                        } else if (response.getData().getSystemConfigList().get(i).getProgram().equals("issueAConsultingDocument5")) {
                            configString = configString + "\n" + response.getData().getSystemConfigList().get(i).getProgramValue();
                        }
                    }
                    promptText.setText(configString);
                }
            }
        });
    }


    private void initViews() {
        initTitleBar(R.id.bar, R.drawable.back_icon, getResources().getString(R.string.add_user_style_submit), getResources().getString(R.string.qus));
        // The title bar's right-hand text acts as the submit control. onClick handles its id,
        // tb_right_text.
        rightText = (TextView) findViewById(R.id.tb_right_text);
        rightText.setTextColor(getResources().getColor(R.color.xb_main_color));
        contentEdit = (EditText) findViewById(R.id.content);
        textLength = (TextView) findViewById(R.id.text_length);
        publishChoseTag = (TextView) findViewById(R.id.publish_chose_tag);
        tagArrowTv = (TextView) findViewById(R.id.tag_arrow_tv);
        tipLayout = (LinearLayout) findViewById(R.id.tip);
        tagLayout = (LinearLayout) findViewById(R.id.tag_ll);
        startPublishBtn = (TextView) findViewById(R.id.start_publish_btn);
        promptText = (TextView) findViewById(R.id.acty_publish_que_prompt);
        moneyGrid = (NoScrollGridView) findViewById(R.id.noScrollGridView_totle);
        payLayout = (LinearLayout) findViewById(R.id.publish_pay_ll);
        freeLayout = (LinearLayout) findViewById(R.id.publish_free_ll);
        // The lists are created here, before loadTags clears and fills classifyTags, so initViews
        // must run first.
        structuredConfigs = new ArrayList<>();
        classifyTags = new ArrayList<>();
    }

    private void bindListeners() {
        // The activity itself is the click listener, and onClick dispatches on the view id.
        tagLayout.setOnClickListener(this);
        startPublishBtn.setOnClickListener(this);
        payLayout.setOnClickListener(this);
        freeLayout.setOnClickListener(this);
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // The counter shows the current length against 300, for example "42/300".
                textLength.setText(editable.length() + "/300");
            }
        });
        moneyGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The grid position is used directly as the index into moneyList.
                selectMoney(i);
            }
        });
    }

    private void fillData() {
        // Restores the draft text, or clears the box when the draft has none.
        if (params.get("content") != null)
            contentEdit.setText(String.valueOf(params.get("content")));
        else
            contentEdit.setText("");
        // A restored tag choice refills the displayed tag and both classify levels, so the
        // question can be submitted without picking a tag again.
        if (lawyerInfo != null) {
            publishChoseTag.setVisibility(View.VISIBLE);
            tagArrowTv.setVisibility(View.GONE);
            publishChoseTag.setText(lawyerInfo.getLawTag());
            secondClassifyId = lawyerInfo.getTagId();
            secondClassifyName = lawyerInfo.getTagName();
            thirdClassifyName = lawyerInfo.getLawTag();
            thirdClassifyId = lawyerInfo.getLawTagId();
        }
        // Cleared before rebuilding so that a repeated call does not add the cells twice.
        moneyList.clear();
        // 可选的诚意金额, 最后一格是自定义金额
        for (int amount : new int[]{5, 10, 20, 50, 100, -1}) {
            // -1 marks the custom cell, and the second argument is true only for that entry.
            moneyList.add(new MoneyOfQuestion(amount, amount == -1));
        }
        // The adapter receives the same list instance that selectMoney and the free handler later
        // change and pass back through setQuestions.
        moneyAdapter = new QuestionMoneyAdapter(PublishQuestionActy.this, moneyList);
        moneyGrid.setAdapter(moneyAdapter);

        // 回车键时切换软键盘
        contentEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Enter is consumed on both the down and the up event, so no line break is typed.
                // Only the down event toggles the soft keyboard.
                if ((keyCode == KeyEvent.KEYCODE_ENTER)) {

                    if (keyEvent.getAction() == KeyEvent.ACTION_DOWN)
                        ((InputMethodManager)
                                getSystemService(INPUT_METHOD_SERVICE))
                                .toggleSoftInput(0,
                                        InputMethodManager.HIDE_NOT_ALWAYS);
                    return true;
                }
                return false;
            }
        });

    }

    private void loadTags() {
        // Cleared first so that a repeated load does not duplicate tags.
        classifyTags.clear();
        Map<String, String> map = new HashMap<String, String>();
        // Each returned entry carries a child tag list, which onClick offers as the third level
        // through ClassifyDialog.
        map.put("level", "2");
        ApiClient.get(ApiUrls.classifyTagListUrl, map, new ResponseCallback<AbsResponse<ChampionBaseTag>>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(AbsResponse<ChampionBaseTag> response) {
                if (response != null && response.isSuccess() && response.getData() != null
                        && response.getData().getClassifyTagMainPageList() != null
                        && response.getData().getClassifyTagMainPageList().size() > 0) {
                    // Only a successful, non-empty response is added. On failure the list stays
                    // empty.
                    classifyTags.addAll(response.getData().getClassifyTagMainPageList());
                }
            }
        });
    }

    private void initLocation() {
        // Creates a new client each time it is called and registers the shared locationListener
        // with it. The address option is what lets the callback read city and province.
        locationClient = new LocationClient(this);
        locationClient.registerLocationListener(locationListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式
        option.setIsNeedAddress(true);//返回的定位结果包含地址信息
        option.setOpenGps(false);//不打开GPS
        locationClient.setLocOption(option);
    }

    private PermissionListener permissionCallback = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            switch (requestCode) {
                // 102 matches the request code used in requestLocationPermission. Success creates
                // the client and starts locating.
                case 102:
                    initLocation();
                    locationClient.start();
                    break;

            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            switch (requestCode) {
                case 102:
                    // When permission is refused, no client is created, so city and province stay
                    // empty.
                    Toast.makeText(PublishQuestionActy.this, "请求定位权限失败", Toast.LENGTH_SHORT).show();
                    break;
            }

            // 用户否勾选了不再提示并且拒绝了权限，那么提示用户到设置中授权。
            if (com.yanzhenjie.permission.AndPermission.hasAlwaysDeniedPermission(PublishQuestionActy.this, deniedPermissions)) {
                com.yanzhenjie.permission.AndPermission.defaultSettingDialog(PublishQuestionActy.this, 300)
                        .show();

            }
        }
    };

    /**
     * 请求定位权限
     */
    public void requestLocationPermission() {
        // On API 23 and above the permissions are requested at runtime, and the result arrives in
        // permissionCallback.
        if (Build.VERSION.SDK_INT >= 23) {
            com.yanzhenjie.permission.AndPermission.with(this)
                    .requestCode(102)
                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION)
                    .callback(permissionCallback)
                    .rationale(new com.yanzhenjie.permission.RationaleListener() {
                        @Override
                        public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                            // Shows the library's rationale dialog when the system reports that an
                            // explanation should be given before asking again.
                            com.yanzhenjie.permission.AndPermission.rationaleDialog(PublishQuestionActy.this, rationale).show();
                        }
                    })
                    .start();
        } else {
            // Below API 23 the permissions are granted at install time, so locating starts
            // directly.
            initLocation();
            locationClient.start();
        }
    }

    /**
     * 百度地址回调
     */
    private class LocationReceiver implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // Only GPS and network fix types update the fields. Any other location type leaves the
            // previous city and province in place.
            int locType = bdLocation.getLocType();
            if (locType == BDLocation.TypeGpsLocation) {//61
                city = bdLocation.getCity();
                province = bdLocation.getProvince();
            } else if (locType == BDLocation.TypeNetWorkLocation) {
                city = bdLocation.getCity();//161
                province = bdLocation.getProvince();
            }
        }

        @Override
        public void onConnectHotSpotMessage(String connectinfo, int errorCode) {
        }
    }

    private void refreshUser() {
        // Runs only for a logged-in user. The uId goes both into the URL path and into the query
        // map.
        if (UserManager.getInstance().getCurrentUser() != null) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("uId", "" + UserManager.getInstance().getCurrentUser().getuId());
            ApiClient.get(ApiUrls.userRootUrl + UserManager.getInstance().getCurrentUser().getuId(),
                    map, new ResponseCallback<AbsResponse<User>>() {

                        @Override
                        public void onError(Request request, Exception e) {

                        }

                        @Override
                        public void onResponse(AbsResponse<User> response) {
                            if (response != null && response.isSuccess()
                                    && response.getData() != null) {
                                // Saves the stored user so that later balance checks in onClick
                                // read the refreshed user.
                                UserManager.getInstance().saveUser(response.getData());
                            }
                        }
                    });
        }
    }

    public void publish() {
        // The progress dialog is dismissed in both callbacks below.
        showInteractingProgressDialog("加载中");
        Map<String, String> map = new HashMap<String, String>();
        //处理uid
        map.put("senderUid", "" + UserManager.getInstance().getCurrentUser().getuId());
        map.put("content", contentEdit.getText().toString());
        map.put("secondClassifyId", "" + secondClassifyId);
        map.put("secondClassify", secondClassifyName);
        // The third-level fields are sent only when a third tag was chosen, which is when its id
        // is non-zero.
        if (thirdClassifyId != 0) {
            map.put("thirdClassifyId", "" + thirdClassifyId);
            map.put("thirdClassify", thirdClassifyName);
        }
        // 诚意金额以分为单位发出
        map.put("earnestMoneyAmount", "" + money * 100);
        // location and locationCity both carry the city, and both are empty if no fix has arrived.
        map.put("location", city);
        map.put("locationCity", city);
        map.put("locationProvince", province);
        ApiClient.post(ApiUrls.postQuestionUrl, map, new ResponseCallback<AbsResponse<RecommendLawyerList>>() {

            @Override
            public void onError(Request request, Exception e) {
                // On a network error the stored user is refreshed and the exception message is
                // shown.
                refreshUser();
                ToastUtil.show(PublishQuestionActy.this, e.getMessage());
                dismissInteractingProgressDialog();
            }

            @Override
            public void onResponse(AbsResponse<RecommendLawyerList> response) {
                if (response != null && response.isSuccess() && response.getData() != null) {
                    // A non-empty alertMessage is shown and the screen stays open, so the draft is
                    // kept.
                    if (!TextUtils.isEmpty(response.getData().getAlertMessage())) {
                        ToastUtil.show(PublishQuestionActy.this, response.getData().getAlertMessage());
                    } else {
                        ToastUtil.show(PublishQuestionActy.this, "发布提问成功");
                        RecommendLawyerList recommendLawyerList = response.getData();
                        // On success the recommended lawyer list goes to PostQuestionActivity, the
                        // draft is overwritten with the now-empty params, RESULT_OK is set with
                        // that same intent, and the screen closes.
                        Intent intent = new Intent();
                        intent.setClass(PublishQuestionActy.this, PostQuestionActivity.class);
                        intent.putExtra("lawyerList", recommendLawyerList);
                        startActivity(intent);
                        params.clear();
                        UserManager.getInstance().saveDraft(PublishQuestionActy.this, params);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                } else {
                    // A missing or unsuccessful response refreshes the user and reports failure.
                    refreshUser();
                    ToastUtil.show(PublishQuestionActy.this, "发布提问失败");
                }
                dismissInteractingProgressDialog();
            }
        });
    }

    /**
     * Reached when the balance is below money and money is below the first-recharge minimum. It
     * asks the server which recharge page to open, using request code 303 in both cases.
     */
    public void checkEarnest(final int money) {
        showInteractingProgressDialog();
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("uId", "" + UserManager.getInstance().getCurrentUser().getuId());
        maps.put("amount", "" + money * 100);
        ApiClient.get(ApiUrls.earnestMoneyIssueMessageUrl, maps, new ResponseCallback<AbsResponse<CheckEarnestInfo>>() {
            @Override
            public void onError(Request request, Exception e) {
                // On a network error it falls back to the quick-recharge page, passing the amount
                // in cents, for example 2000 for 20 yuan.
                Intent intent = new Intent(PublishQuestionActy.this, WebView.class);
                ToastUtils.recordEvent(PublishQuestionActy.this, AppConstants.RECHARGE_QUICK_EVENT);
                intent.putExtra("url", ApiUrls.getHostUrl() + "/userCenter/qrecharge.html");
                intent.putExtra("form", 1);
                intent.putExtra("amount", money * 100);
                startActivityForResult(intent, 303);
                dismissInteractingProgressDialog();
            }

            @Override
            public void onResponse(AbsResponse<CheckEarnestInfo> response) {
                if (response != null && response.isSuccess() && response.getData() != null) {
                    Intent intent = new Intent(PublishQuestionActy.this, WebView.class);

                    String alertString = response.getData().getAlertMessage();
                    String normalString = response.getData().getAlertCode();
                    // The alertCode "forward:normal-recharge" selects the normal recharge page,
                    // which is given a title and isNormal = 1. Any other code opens the
                    // quick-recharge page with the amount in cents.
                    if (normalString.equals("forward:normal-recharge")) {

                        ToastUtils.recordEvent(PublishQuestionActy.this, AppConstants.RECHARGE_NORMAL_EVENT);
                        intent.putExtra("url", ApiUrls.getHostUrl() + "/userCenter/learnCharge.html?appNo="+ProfessionUtils.getAppNo());
                        intent.putExtra("title", "现金余额");
                        intent.putExtra("form", 1);
                        intent.putExtra("isNormal", 1);
                        intent.putExtra("alertMessage", alertString);
                    } else {

                        ToastUtils.recordEvent(PublishQuestionActy.this, AppConstants.RECHARGE_QUICK_EVENT);
                        intent.putExtra("url", ApiUrls.getHostUrl() + "/userCenter/learnQrecharge.html?appNo="+ProfessionUtils.getAppNo());
                        intent.putExtra("form", 1);
                        intent.putExtra("alertMessage", alertString);
                        intent.putExtra("amount", money * 100);
                    }
                    // The result comes back in onActivityResult under code 303.
                    startActivityForResult(intent, 303);
                }
                // Dismissed whether or not the response succeeded, so the progress dialog never
                // stays up.
                dismissInteractingProgressDialog();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 303 is the request code of every recharge page opened from this screen. Only result code
        // 2 is acted on.
        if (requestCode == 303) {
            switch (resultCode) {
                case 2:
                    // The result's isNormal string is parsed. "0" publishes the question right
                    // away, and any other number only refreshes the user, leaving the question
                    // unsent. A non-numeric or missing value makes parseInt throw.
                    if (Integer.parseInt(data.getStringExtra("isNormal")) == 0) {
                        publish();
                    } else {
                        refreshUser();
                    }
                    break;
                default:
                    break;
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tb_left:
                // Passes a non-empty btn2Name, so the dialog has two buttons and its second button
                // saves the draft and leaves.
                showConfirmDialog(PublishQuestionActy.this, "是否退出编辑？", "再想想", "退出", "退出");
                break;
            case R.id.tb_right_text:
                // A user who is not logged in is sent to the login screen instead of submitting.
                if (UserManager.getInstance().getCurrentUser() == null) {
                    UserManager.getInstance().requireLogin(PublishQuestionActy.this, 1);
                    startActivity(new Intent(PublishQuestionActy.this, LoginActy.class));
                } else if (NetworkUtils.isConnected(PublishQuestionActy.this) && SystemUtils.canSubmit(PublishQuestionActy.this)) {
                    if (TextUtils.isEmpty(contentEdit.getText().toString())) {
                        ToastUtil.show(PublishQuestionActy.this, "提问内容不能为空");
                    } else if (TextUtils.isEmpty(publishChoseTag.getText())) {
                        ToastUtil.show(PublishQuestionActy.this, "问题类型不能为空");
                    } else {

                        // A free question is published without any balance check.
                        if (money == 0) {
                            publish();
                        } else {
                            // When the balance is short, the path depends on the first-recharge
                            // minimum. For example, with a balance of 3, money 20 and a limit of
                            // 50, checkEarnest(20) runs. With a limit of 10, the quick-recharge
                            // page opens with amount 2000.
                            if (UserManager.getInstance().getCurrentUser().getBalance() < money) {
                                if (UserManager.getInstance().getRechargeConfig(PublishQuestionActy.this).getFirstRechargeMinLimitDWQW() > money) {
                                    checkEarnest(money);
                                } else {
                                    Intent intent = new Intent(PublishQuestionActy.this, WebView.class);
                                    ToastUtils.recordEvent(PublishQuestionActy.this, AppConstants.RECHARGE_QUICK_EVENT);
                                    intent.putExtra("url", ApiUrls.getHostUrl() + "/userCenter/learnQrecharge.html?appNo="+ProfessionUtils.getAppNo());
                                    intent.putExtra("form", 1);
                                    intent.putExtra("amount", money * 100);
                                    startActivityForResult(intent, 303);
                                }
                            } else {
                                // When the balance is enough, a dialog shows the cost and the
                                // balance. publish() is wired to the dialog's onCancel callback,
                                // while onConfirm does nothing.
                                AppHelper.showCenterDialog(PublishQuestionActy.this,
                                        getResources().getString(R.string.use_money) + money + "元"
                                                + "\n" + getResources().getString(R.string.account_money) + UserManager.getInstance().getCurrentUser().getBalanceNew() + "元",
                                        getResources().getString(R.string.again_think),
                                        getResources().getString(R.string.sure_pay),
                                        new AppHelper.DialogCallback() {

                                            @Override
                                            public void onConfirm() {

                                            }

                                            @Override
                                            public void onCancel() {
                                                publish();
                                            }
                                        });
                            }
                        }
                    }
                }
                break;
            case R.id.tag_ll:
                // TagDialog is built once with classifyTags. Later taps show the same dialog
                // again.
                if (tagDialog == null) {
                    tagDialog = new TagDialog(PublishQuestionActy.this, classifyTags);
                    tagDialog.setOnTagSelectListener(new TagDialog.OnTagSelectListener() {
                        @Override
                        public void onTagSelected(ChampionBaseSecondTag tag) {
                            // Each second-level pick starts a new lawyerInfo and records the
                            // second-level id and name right away.
                            lawyerInfo = new SaveLawyerInfo();
                            secondClassifyId = tag.getClassifyTag().getTagId();
                            secondClassifyName = tag.getClassifyTag().getTagName();
                            lawyerInfo.setTagId(tag.getClassifyTag().getTagId());
                            lawyerInfo.setTagName(tag.getClassifyTag().getTagName());
                            // When the second-level tag has children, a new ClassifyDialog is
                            // built on each pick to choose the third level.
                            if (tag.getClassifyTagList() != null && tag.getClassifyTagList().size() > 0) {
                                classifyDialog = new ClassifyDialog(PublishQuestionActy.this, tag.getClassifyTagList());
                                classifyDialog.setOnTagSelectListener(new ClassifyDialog.OnTagSelectListener() {
                                    @Override
                                    public void onTagSelected(ChampionTag tag) {
                                        // A third tag with an empty name clears the displayed tag
                                        // and sets the third id to 0. Submitting then stops with
                                        // the empty-type message until a tag is shown again.
                                        if (!TextUtils.isEmpty(tag.getTagName())) {
                                            publishChoseTag.setVisibility(View.VISIBLE);
                                            tagArrowTv.setVisibility(View.GONE);
                                            publishChoseTag.setText(tag.getTagName());
                                            thirdClassifyId = tag.getTagId();
                                            thirdClassifyName = tag.getTagName();
                                        } else {
                                            publishChoseTag.setText("");
                                            publishChoseTag.setVisibility(View.GONE);
                                            tagArrowTv.setVisibility(View.VISIBLE);
                                            thirdClassifyName = "";
                                            thirdClassifyId = 0;
                                        }
                                        // lawyerInfo takes the third tag's name and id in both
                                        // branches, even when the name is empty.
                                        lawyerInfo.setLawTag(tag.getTagName());
                                        lawyerInfo.setLawTagId(tag.getTagId());
                                    }
                                });
                                classifyDialog.show();
                            } else {
                                // When there are no children, the second-level name is shown as
                                // the tag. Because the third id is 0, publish sends only the
                                // second-level classify.
                                publishChoseTag.setVisibility(View.VISIBLE);
                                tagArrowTv.setVisibility(View.GONE);
                                publishChoseTag.setText(secondClassifyName);
                                thirdClassifyId = 0;
                                thirdClassifyName = "";
                                lawyerInfo.setLawTag(secondClassifyName);
                                lawyerInfo.setLawTagId(0);
                            }
                        }
                    });
                    tagDialog.show();
                } else {
                    tagDialog.show();
                }
                break;
            case R.id.publish_free_ll:
                freeLayout.setBackgroundResource(R.drawable.publish_chose_bg);
                payLayout.setBackgroundResource(R.drawable.publish_no_chose_bg);
                // Choosing free sets money to 0, removes every grid selection, and sets the custom
                // cell back to -1.
                money = 0;
                if (moneyList != null && moneyList.size() > 0) {
                    for (int i = 0; i < moneyList.size(); i++) {
                        moneyList.get(i).setSelect(false);
                        if (moneyList.get(i).isOther()) {
                            moneyList.get(i).setMoney(-1);
                        }
                        moneyAdapter.setQuestions(moneyList);
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_publish_question);
        // Registered here and unregistered in onDestroy.
        eventBus.register(this);
        // A stored draft is reused only if its Integer uId equals the current uid. A draft from
        // another user, or one without a uId, is replaced by an empty map.
        if (UserManager.getInstance().getDraft(PublishQuestionActy.this) != null) {
            params = UserManager.getInstance().getDraft(PublishQuestionActy.this);
            if (params.get("uId") != null && ((Integer) params.get("uId")) == UserManager.getInstance().getCurrentUid()) {
                lawyerInfo = (SaveLawyerInfo) params.get("LawyerTag");
            } else {
                params = new HashMap<Object, Object>();
            }
        } else {
            params = new HashMap<Object, Object>();
        }

        // initViews must come first because the later steps use its views. params must already be
        // set before fillData reads it.
        initViews();
        bindListeners();
        fillData();
        loadTags();
        loadSystemConfig();

        // Requested last, so location arrives after the form is ready, and only when permission is
        // granted.
        requestLocationPermission();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        eventBus.unregister(this);
        // The client exists only if initLocation ran. The listener is unregistered and locating
        // stopped so no callback reaches a destroyed screen.
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(locationListener);
            locationClient.stop();
        }
    }

    /**
     * Receives the BaseEvent posts from the event bus registered in onCreate and does nothing with
     * them.
     */
    public void onEvent(BaseEvent event) {
    }
}
