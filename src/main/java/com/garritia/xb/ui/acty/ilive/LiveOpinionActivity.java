/*
 * Collects a written summary after a hosted live ends. The Live from the "live" extra supplies the
 * cover image and is sent with the text through LiveOpinionPresenter, which reports back through
 * onSubmitSuccess or onSubmitFailure. The page is full screen and keeps the screen on. It is
 * registered with the event bus while alive, and onDestroy unregisters it and detaches the
 * presenter. The hardware back key shakes the input instead of leaving.
 */
package com.garritia.xb.ui.acty.ilive;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.event.BaseEvent;
import com.garritia.baseframe.utils.ToastUtil;
import com.garritia.xb.R;
import com.garritia.xb.bean.Live;
import com.garritia.xb.ui.acty.base.BaseFormActivity;
import com.garritia.xb.ui.acty.ilive.presenter.view.LiveOpinionView;
import com.garritia.xb.ui.acty.ilive.presenter.LiveOpinionPresenter;
import com.garritia.xb.ui.acty.ilive.util.MultiEditInputView;
import com.garritia.xb.utils.ViewHelper;
import com.garritia.xb.utils.SoftKeyboardUtils;

import de.greenrobot.event.EventBus;

/**
 * 功能：直播结束后提交内容总结页
 */

public class LiveOpinionActivity extends BaseFormActivity
         implements LiveOpinionView {

    private LiveOpinionPresenter presenter;

    private MultiEditInputView hintInput;
    private TextView submitButton;
    private ImageView exitBackground;
    private ScrollView scrollView;

    private Live live;

    private void initPresenterAndViews() {
        // The activity is passed twice. Because it implements LiveOpinionView, the presenter can
        // report submit results back to it.
        presenter = new LiveOpinionPresenter(this, this);
        hintInput = (MultiEditInputView) findViewById(R.id.invite_live_et);
        submitButton = (TextView) findViewById(R.id.invite_live_submit);
        exitBackground = (ImageView) findViewById(R.id.image_exit_bg);
        scrollView = (ScrollView) findViewById(R.id.scroll_exit);
    }

    private void setupKeyboardListener() {
        SoftKeyboardUtils.setOnKeyboardListener(this,
                 new SoftKeyboardUtils.OnKeyboardListener() {
                    @Override
                    public void onKeyboardShown(int keyboardHeight) {
                        // Acts only when the summary input has focus. It scrolls to the bottom so
                        // the input sits above the keyboard, then requests focus again after the
                        // scroll.
                        if (hintInput.hasFocus()) {
                            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                            hintInput.requestFocus();
                        }
                    }

                    @Override
                    public void onKeyboardHidden(int keyboardHeight) {
                    }
                });
    }

    private void setListeners() {
        // The activity itself is the listener, so taps go through onClick below.
        submitButton.setOnClickListener(this);
    }

    private void initHintAndCover() {
        hintInput.setHintText("输入本次互动直播内容总结，便于后台整理归档");
        // Uses live without a null check, so the "live" extra must be present when the page opens.
        ViewHelper.loadImageWithColorOrDefault(this, exitBackground, live.getCoverUrl(), 1);
    }

    /**
     * 提交总结成功
     */
    @Override
    public void onSubmitSuccess() {
        ToastUtil.show(this, "提交成功");
        // Posts two events, with codes 43 and 44, for other subscribers before the page closes.
        EventBus.getDefault().post(new BaseEvent(43));
        EventBus.getDefault().post(new BaseEvent(44));
        finish();
    }

    /**
     * 提交总结失败
     */
    @Override
    public void onSubmitFailure() {
        ToastUtil.show(this, "提交失败，请检查网络");
    }

    @Override
    public void onBackPressed() {
        // Leaves without submitting when a back press is delivered here, but the back key itself
        // is consumed first in onKeyDown.
        finish();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.invite_live_submit:
                // Checks only for empty text. An empty summary stops here with a toast, while
                // whitespace-only text passes on to the presenter.
                if (TextUtils.isEmpty(hintInput.getContentText().toString())) {
                    ToastUtil.show(this, "直播内容总结不能为空");
                    return;
                }
                presenter.submitOpinion(live, hintInput.getContentText().toString());
                break;
            default:
                break;
        }
    }

    /**
     * Gives the event bus registration in onCreate a handler method to find; any events received
     * are ignored.
     */
    public void onEvent(BaseEvent event) {
        // do nothing
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, so the window setup runs first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.live_host_end);

        eventBus.register(this);

        // Must be read before initHintAndCover, which takes the cover URL from it.
        live = (Live) getIntent().getSerializableExtra("live");

        // Views must be found first, because the listener, hint, cover and keyboard setup all use
        // them.
        initPresenterAndViews();
        setListeners();
        initHintAndCover();
        setupKeyboardListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        eventBus.unregister(this);
        presenter.detach();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so pressing it shakes the input rather than
        // closing the page.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
            hintInput.startAnimation(shake);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
