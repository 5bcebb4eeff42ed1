/*
 * Edits the text of an existing question and sends it to the server. onCreate builds the views,
 * attaches the length counter and then fills the form from the Issue and position passed in the
 * Intent. The title bar's right button checks login, debounces, checks the network and then calls
 * submitIssue. On success, submitIssue returns position and new content to the caller with
 * RESULT_OK and finishes. The left button asks before leaving, since edits are not saved as
 * drafts.
 */
package com.garritia.xb.ui.acty;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.garritia.baseframe.event.BaseEvent;
import com.garritia.baseframe.http.callback.ApiCallback;
import com.garritia.baseframe.utils.ClickUtils;
import com.garritia.baseframe.utils.NetworkUtils;
import com.garritia.baseframe.utils.ToastUtil;
import com.garritia.baseframe.view.dialog.CenterDialog;
import com.garritia.baseframe.view.normalview.TextWatcher;
import com.garritia.xb.R;
import com.garritia.xb.bean.AbsResponse;
import com.garritia.xb.bean.Issue;
import com.garritia.xb.api.ApiClient;
import com.garritia.xb.api.ApiUrls;
import com.garritia.xb.manager.UserManager;
import com.garritia.xb.ui.acty.base.BaseFormActivity;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改提问的Activity
 */
public class ChangeQuestionActy extends BaseFormActivity {

    private EditText contentEdit;

    private TextView lengthText, tagText, rightText;

    private Issue issue;

    private int position;

    private void initViews(){
        // The right-hand title text is the submit button; its clicks arrive in onClick under
        // R.id.tb_right_text.
        initTitleBar(R.id.bar, R.drawable.back_icon, getResources().getString(R.string.add_user_style_submit), getResources().getString(R.string.qus));
        rightText = (TextView) findViewById(R.id.tb_right_text);
        rightText.setTextColor(getResources().getColor(R.color.xb_main_color));
        contentEdit = (EditText) findViewById(R.id.content);
        lengthText = (TextView) findViewById(R.id.text_length);
        tagText = (TextView) findViewById(R.id.publish_chose_tag);
    }

    private void showConfirmDialog(Context context, String message, String btn1Text, String btn2Text){
        final CenterDialog dialog;
        // An empty second label gives a one-button dialog whose button only closes it; with two
        // labels, the second button also closes the screen.
        if(TextUtils.isEmpty(btn2Text)){
            dialog = new CenterDialog(context, null, message, CenterDialog.MODE.SINGLE_OK);
            dialog.setBtn1Text(btn1Text);
        }else {
            dialog = new CenterDialog(context, null, message);
            dialog.setBtn1Text(btn1Text);
            dialog.setBtn2Text(btn2Text);
        }

        dialog.setClickListener(new CenterDialog.ClickListener() {
            @Override
            public void onBtn1Click() {
               dialog.dismiss();
            }

            @Override
            public void onBtn2Click() {
                // The check keeps a single-button dialog from finishing the activity.
                if(!TextUtils.isEmpty(btn2Text)) {
                    finish();
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    private void bindTextWatcher(){
        contentEdit.addTextChangedListener(new TextWatcher(){

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current length over 300, for example 42 characters gives "42/300"; it
                // also runs when initData calls setText, so the counter is right on open.
                lengthText.setText(s.length() + "/300");
            }
        });
    }

    private void initData(){
        // The caller must pass a Serializable Issue under "issue"; a missing position defaults to
        // 0 and is handed back unchanged on success.
        issue = (Issue) getIntent().getSerializableExtra("issue");
        position = getIntent().getIntExtra("position", 0);
        // A third-level id of 0 means none is set, so the second-level classify name is shown
        // instead.
        if(issue.getThirdClassifyId() != 0){
            tagText.setText(issue.getThirdClassify());
        }else{
            tagText.setText(issue.getSecondClassify());
        }

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        contentEdit.setText(issue.getContent());
        contentEdit.setFocusable(true);
        contentEdit.setFocusableInTouchMode(true);
        contentEdit.requestFocus();
        contentEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter is consumed for both down and up events, so no newline goes into the text;
                // the keyboard is toggled only on ACTION_DOWN, once per press.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    //隐藏软键盘
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (event.getAction() == KeyEvent.ACTION_DOWN)
                        imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * 提交修改后的提问内容
     * @param issueId
     * @param text
     * @param position
     */
    public void submitIssue(int issueId, final String text, final int position) {
        // The server gets issueId as a decimal string and the content as typed, for example
        // issueId 57 is sent as "57".
        Map<String, String> params = new HashMap<String, String>();
        params.put("issueId", issueId +"");
        params.put("content", text);
        ApiClient.request(ApiUrls.EDIT_ISSUE, params, new ApiCallback() {
            public void handleResponse(AbsResponse<String> response) {
                // On failure the response's data string is shown as the toast message.
                if(response != null && response.isSuccess()){
                    Intent intent = new Intent();
                    // The caller uses position to find which list item to update with the new
                    // content.
                    intent.putExtra("position", position);
                    intent.putExtra("content", text);
                    setResult(RESULT_OK, intent);
                    finish();
                }else {
                    assert response != null;
                    ToastUtil.show(ChangeQuestionActy.this, response.getData());
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                ToastUtil.show(ChangeQuestionActy.this, "发布提问失败");
            }

            @Override
            public void onResponse(Object o) {
                // Raw responses are cast to AbsResponse before handling, so the client must
                // deliver that type here.
                handleResponse((AbsResponse) o);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tb_left:
                // The second label, "退出", finishes the screen; "取消" just closes the dialog.
                showConfirmDialog(this, "提问内容不可保存草稿，\n确认退出？", "取消", "退出");
                break;
            case R.id.tb_right_text:
                // A logged-out user is sent to login and the edit is not submitted.
                if(UserManager.getInstance().getCurrentUser() == null){
                    Intent intent = new Intent(this, LoginActy.class);
                    startActivity(intent);
                }else {
                    // Fast repeat taps are dropped so one press sends one request.
                    if(!ClickUtils.isFastDoubleClick(this)){
                        //网络请求
                        if(NetworkUtils.checkNetwork(this)){
                            // Only empty text is refused; the 300 shown in the counter is not
                            // enforced here.
                            if(!TextUtils.isEmpty(contentEdit.getText().toString())) {
                                submitIssue(issue.getIssueId(), contentEdit.getText().toString(), position);
                            }else {
                                ToastUtil.show(this, "提问内容不能为空");
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_change_question);

        // Registration here is undone in onDestroy, so each created screen is subscribed only
        // while alive.
        eventBus.register(this);

        // Views must exist before initData, which writes into tagText and contentEdit; the watcher
        // goes on first so the initial text updates the counter.
        initViews();
        bindTextWatcher();
        initData();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        eventBus.unregister(this);
    }

    /**
     * Event handler for the event bus; any BaseEvent is received and ignored.
     */
    public void onEvent(BaseEvent event){
    }
}
