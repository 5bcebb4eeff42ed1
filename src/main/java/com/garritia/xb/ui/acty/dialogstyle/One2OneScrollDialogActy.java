/*
 * Runs a dialog-style screen for rating a finished one-to-one session: it shows the lawyer and
 * bill, three whole-star bars, a grid of selectable tags, a comment box and a show-face toggle,
 * then posts the rating. onCreate reads the intent extras and then calls initViews,
 * bindClickListeners and bindLawyerInfo, in that order. Each star change recomputes the average
 * and refetches the tag list for it, which replaces both lawyerTagList and the adapter. Tag clicks
 * keep the adapter and the isSelect flags in lawyerTagList in step, and submitComment reads those
 * flags. On a successful post it returns RESULT_OK with the item position to the caller.
 */
package com.garritia.xb.ui.acty.dialogstyle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.baseframe.utils.DateUtils;
import com.garritia.baseframe.utils.NetworkUtils;
import com.garritia.baseframe.utils.ToastUtil;
import com.garritia.baseframe.view.normalview.RoundedImageView;
import com.garritia.baseframe.view.normalview.TextWatcher;
import com.garritia.xb.R;
import com.garritia.xb.bean.AbsResponse;
import com.garritia.xb.bean.Bill;
import com.garritia.xb.bean.LawyerTag;
import com.garritia.xb.bean.LawyertagList;
import com.garritia.xb.bean.User;
import com.garritia.xb.api.ApiClient;
import com.garritia.xb.api.ApiUrls;
import com.garritia.xb.manager.UserManager;
import com.garritia.xb.ui.adapter.LawyerTagAdapter;
import com.garritia.xb.ui.acty.LoginActy;
import com.garritia.xb.utils.ViewHelper;
import com.garritia.xb.utils.AppHelper;
import com.garritia.xb.view.RatingBar;
import com.squareup.okhttp.Request;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class One2OneScrollDialogActy extends Activity implements View.OnClickListener {

    /**
     * Whole-star value last reported by the solve bar's listener; it is set only there, stays 0
     * until then, and requestLawyerTags sends nothing while any of the three star values is 0.
     */
    private int solveStarValue;
    private RelativeLayout userAvatarLayout;
    private RoundedImageView avatarView;
    private ImageView avatarCheckView;
    private TextView closeButton;
    private TextView lawyerNameView;
    private TextView durationView;
    private TextView chargeView;
    private RatingBar timeStarBar;
    private RatingBar communicationStarBar;
    private RatingBar solveStarBar;
    private TextView commitButton;
    private RecyclerView tagRecyclerView;
    private EditText commentEditText;
    private TextView inputCountView;
    private View backgroundView;
    private User lawyer;
    private Bill bill;
    private LawyerTagAdapter tagAdapter;
    private LinearLayout scrollSelectLayout;
    private ImageView scrollSelectIcon;
    /**
     * List position passed in as the "position" extra and handed back unchanged in the result
     * intent, so the caller can tell which item was rated.
     */
    private int itemPosition;
    private int timeStarValue;
    private int communicationStarValue;
    /**
     * Shared by the tag click listeners, which flip isSelect on its entries, and by submitComment,
     * which collects the selected ids from it; a successful tag request replaces it outright.
     */
    private LawyertagList lawyerTagList = new LawyertagList();
    /**
     * Starts as true and is flipped by the scroll_select_ll row; sent as isShowFace "1" or "0".
     */
    private boolean showFace = true;
    /**
     * Holds 0 when the "viewpager_type" extra is absent, and in that case it is left out of the
     * result intent.
     */
    private int viewPagerType;

    private void initViews() {
        backgroundView = findViewById(R.id.view);
        userAvatarLayout = (RelativeLayout) findViewById(R.id.rl_user_avatar);
        avatarView = (RoundedImageView) findViewById(R.id.avatar);
        avatarCheckView = (ImageView) findViewById(R.id.user_avatar_check);
        closeButton = (TextView) findViewById(R.id.close_btn);
        lawyerNameView = (TextView) findViewById(R.id.lawyer_name);
        durationView = (TextView) findViewById(R.id.time_during);
        chargeView = (TextView) findViewById(R.id.charge);
        timeStarBar = (RatingBar) findViewById(R.id.time_star);
        communicationStarBar = (RatingBar) findViewById(R.id.communication_star);
        solveStarBar = (RatingBar) findViewById(R.id.solve_star);
        commitButton = (TextView) findViewById(R.id.commit_btn);
        tagRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Lays the tags out four per row.
        tagRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        commentEditText = (EditText) findViewById(R.id.one_to_one_scroll_et);
        inputCountView = (TextView) findViewById(R.id.input_text_nums);
        scrollSelectLayout = (LinearLayout) findViewById(R.id.scroll_select_ll);
        scrollSelectIcon = (ImageView) findViewById(R.id.scroll_select);

        //监听输入框输入字数
        commentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current length of the comment after every edit.
                inputCountView.setText(String.valueOf(s.length()));
            }
        });

        // Full steps keep starCount whole, so the int cast in the listener loses nothing.
        timeStarBar.setStepSize(RatingBar.StepSize.Full);
        timeStarBar.setStar(5f);
        timeStarBar.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float starCount) {
                timeStarValue = (int) starCount;
                // Every rating change on any of the three bars fires a new tag request for the new
                // average.
                requestLawyerTags();
            }
        });

        communicationStarBar.setStepSize(RatingBar.StepSize.Full);
        communicationStarBar.setStar(5f);
        communicationStarBar.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float starCount) {
                communicationStarValue = (int) starCount;
                requestLawyerTags();
            }
        });

        solveStarBar.setStepSize(RatingBar.StepSize.Full);
        solveStarBar.setStar(5f);
        solveStarBar.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float starCount) {
                solveStarValue = (int) starCount;
                requestLawyerTags();
            }
        });

        // lawyerTagList comes from the optional "lawyertagList" extra, else it starts empty. This
        // adapter is replaced once a tag request succeeds.
        tagAdapter = new LawyerTagAdapter(this, lawyerTagList);
        tagRecyclerView.setAdapter(tagAdapter);
        tagAdapter.setOnTagClickListener(new LawyerTagAdapter.OnTagClickListener() {
            @Override
            public void onTagClick(View v, LawyerTag lawyerTag) {
                // A click toggles the tag, and the loop copies the same flag to each lawyerTagList
                // entry whose name matches, so entries with the same name change together.
                if (lawyerTag.getIsSelect()) {
                    tagAdapter.unselectTag(lawyerTag);
                    for (int i = 0; i < lawyerTagList.getLawTagList().size(); i++) {
                        if (lawyerTagList.getLawTagList().get(i).getTagName().equals(lawyerTag.getTagName())) {
                            lawyerTagList.getLawTagList().get(i).setIsSelect(false);
                        }
                    }
                } else {
                    tagAdapter.selectTag(lawyerTag, true);
                    for (int i = 0; i < lawyerTagList.getLawTagList().size(); i++) {
                        if (lawyerTagList.getLawTagList().get(i).getTagName().equals(lawyerTag.getTagName())) {
                            lawyerTagList.getLawTagList().get(i).setIsSelect(true);
                        }
                    }
                }
            }
        });

        // Stretches the dialog window to the full display width.
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams mParams = getWindow().getAttributes();
        mParams.width = display.getWidth();
        getWindow().setAttributes(mParams);

        // Tapping the area outside the card closes the screen without setting a result.
        backgroundView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // Reports the click to the GrowingIO agent before handling it.
                VdsAgent.onClick(this, v);
                finish();
            }
        });
    }

    /**
     * 绑定律师的信息
     */
    private void bindLawyerInfo() {
        // bindLawyerInfo reads lawyer and bill with no null check, so the caller must supply both
        // extras.
        ViewHelper.loadImageSized(this, avatarView,
                lawyer.getAvatarThubmnail(), lawyer.getGender(), lawyer.getVerifiedStatus());

        lawyerNameView.setText(lawyer.getNickName());
        // A duration of 0 means the bill is not settled yet, so both fields show a settling
        // placeholder.
        if (bill.getDuration() == 0) {
            durationView.setText("结算中...");
            chargeView.setText("结算中...");
        } else {
            durationView.setText(DateUtils.formatDuration(bill.getTotalOrderDuration()));
            // Divides getDuration by 60 and adds 0.5 before truncating, which rounds half up to
            // whole minutes: 90 gives 2.0, so "2分钟"; 89 gives 1.98, so "1分钟".
            chargeView.setText((int)(bill.getDuration() / 60.0 + 0.5) + "分钟");
        }
    }

    private void bindClickListeners() {
        closeButton.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        scrollSelectLayout.setOnClickListener(this);
    }

    /**
     * 提交评价
     */
    public void submitComment() {
        // Returns silently when there is no network.
        if (!NetworkUtils.isNetworkAvailable(this))
            return;
        // With no logged-in user it opens the login screen and drops the rating.
        if (UserManager.getInstance().getUser() == null) {
            Intent intent = new Intent(this, LoginActy.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            return;
        }

        // A bar left at zero stars blocks the submit with a toast; the three checks run in order,
        // so only the first empty bar is reported.
        if (timeStarBar.getStartCount() == 0) {
            ToastUtil.showToast(this, "不能打零颗星");
            return;
        }

        if (communicationStarBar.getStartCount() == 0) {
            ToastUtil.showToast(this, "不能打零颗星");
            return;
        }

        if (solveStarBar.getStartCount() == 0) {
            ToastUtil.showToast(this, "不能打零颗星");
            return;
        }

        // Joins the ids of the selected tags with commas, for example "3,7" when tags 3 and 7 are
        // selected, or "" when none are.
        String tagIds = "";
        for (int i = 0; i < lawyerTagList.getLawTagList().size(); i++) {
            if (lawyerTagList.getLawTagList().get(i).getIsSelect()) {
                if (TextUtils.isEmpty(tagIds)) {
                    tagIds = String.valueOf(lawyerTagList.getLawTagList().get(i).getTagId());
                } else {
                    tagIds = tagIds + "," + String.valueOf(lawyerTagList.getLawTagList().get(i).getTagId());
                }
            }
        }

        String ontimeStar, communicationStar, abilityStar;
        // Sends only the first character of the count's string form, so a count printed as "5.0"
        // goes out as "5"; this holds only for counts below 10.
        ontimeStar = String.valueOf(timeStarBar.getStartCount()).substring(0, 1);
        communicationStar = String.valueOf(communicationStarBar.getStartCount()).substring(0, 1);
        abilityStar = String.valueOf(solveStarBar.getStartCount()).substring(0, 1);

        Map<String, String> params = new HashMap<>();
        params.put("uId", String.valueOf(UserManager.getInstance().getUser().getuId()));
        params.put("onTimeStar", ontimeStar);
        params.put("communicateStar", communicationStar);
        params.put("abilityStar", abilityStar);
        params.put("billId", String.valueOf(bill.getBillId()));
        params.put("tagIds", tagIds);
        if (showFace) {
            params.put("isShowFace", "1");
        } else {
            params.put("isShowFace", "0");
        }
        params.put("comment", commentEditText.getText().toString());

        // The bill id is put into the URL through the format string and is also sent as the billId
        // parameter.
        ApiClient.post(String.format(ApiUrls.billGradeUrl, String.valueOf(bill.getBillId())), params, new ResponseCallback() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtil.showToast(One2OneScrollDialogActy.this, "评价失败！");
            }

            // Not an override; onResponse casts the raw object and forwards it here.
            public void onSuccess(AbsResponse<Object> response) {
                // Success also needs non-null data, so a success flag with an empty body falls
                // through to the error branches.
                if (response != null && response.isSuccess() && response.getData() != null) {
                    ToastUtil.showToast(One2OneScrollDialogActy.this, "评价成功！");

                    Intent intent = new Intent();
                    intent.putExtra("position", itemPosition);
                    if (viewPagerType != 0)
                        intent.putExtra("viewpager_type", viewPagerType);
                    // The result is set before finish so the caller receives the position and the
                    // optional viewpager_type.
                    setResult(RESULT_OK, intent);
                    finish();

                    // Verified status 2 selects notice mode 0 and any other status selects mode 1,
                    // the same choice the close button makes.
                    if (UserManager.getInstance().getUser().getVerifiedStatus() == 2) {
                        AppHelper.showNoticeIfNeeded(One2OneScrollDialogActy.this, 0);
                    } else {
                        AppHelper.showNoticeIfNeeded(One2OneScrollDialogActy.this, 1);
                    }
                } else if (response != null && response.getHeader() != null && !TextUtils.isEmpty(response.getHeader().getDescription())) {
                    ToastUtil.showToast(One2OneScrollDialogActy.this, response.getHeader().getDescription());
                } else {
                    ToastUtil.showToast(One2OneScrollDialogActy.this, "评价失败！");
                }
            }

            @Override
            public void onResponse(Object o) {
                onSuccess((AbsResponse) o);
            }
        });
    }


    /**
     * Does nothing until all three star values are nonzero; it then averages them, rounds to an
     * int and asks the server for the tag list that matches that star level.
     */
    public void requestLawyerTags() {
        Map<String, String> params = new HashMap<>();
        if (timeStarValue != 0 && communicationStarValue != 0 && solveStarValue != 0) {
            // With stars 5, 4 and 4 this gives 13 / 3.0f, about 4.333, which becomes 4.33 at two
            // decimals and then 4 after Math.round; stars 5, 5 and 4 give 4.67 and then 5.
            double starTotal = (timeStarValue + communicationStarValue + solveStarValue) / 3.0f;
            BigDecimal bigDecimal = new BigDecimal(starTotal);
            double starCount = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            int count = (int) Math.round(starCount);
            params.put("star", "" + count);

            ApiClient.get(ApiUrls.lawyerCommentTagListUrl, params, new ResponseCallback() {
                @Override
                public void onError(Request request, Exception e) {

                }

                public void onSuccess(AbsResponse<LawyertagList> response) {
                    if (response != null && response.isSuccess() && response.getData() != null && response.getData().getLawTagList() != null) {
                        // The new list takes its isSelect flags from the response, so selections
                        // made on the old list are not carried over.
                        lawyerTagList = response.getData();
                        tagAdapter = new LawyerTagAdapter(One2OneScrollDialogActy.this, lawyerTagList);
                        tagRecyclerView.setAdapter(tagAdapter);
                        // Repeats the toggle logic from initViews, because the adapter it was
                        // attached to has just been replaced.
                        tagAdapter.setOnTagClickListener(new LawyerTagAdapter.OnTagClickListener() {
                            @Override
                            public void onTagClick(View v, LawyerTag lawyerTag) {
                                if (lawyerTag.getIsSelect()) {
                                    tagAdapter.unselectTag(lawyerTag);
                                    for (int i = 0; i < lawyerTagList.getLawTagList().size(); i++) {
                                        if (lawyerTagList.getLawTagList().get(i).getTagName().equals(lawyerTag.getTagName())) {
                                            lawyerTagList.getLawTagList().get(i).setIsSelect(false);
                                        }
                                    }
                                } else {
                                    tagAdapter.selectTag(lawyerTag, true);
                                    for (int i = 0; i < lawyerTagList.getLawTagList().size(); i++) {
                                        if (lawyerTagList.getLawTagList().get(i).getTagName().equals(lawyerTag.getTagName())) {
                                            lawyerTagList.getLawTagList().get(i).setIsSelect(true);
                                        }
                                    }
                                }
                            }
                        });

                    }
                }

                @Override
                public void onResponse(Object o) {
                    onSuccess((AbsResponse) o);
                }
            });


        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.close_btn:
                finish();
                // When no user is logged in it only closes, which avoids reading the verified
                // status of a null user.
                if (UserManager.getInstance().getUser() == null) {
                    break;
                }
                if (UserManager.getInstance().getUser().getVerifiedStatus() == 2) {
                    AppHelper.showNoticeIfNeeded(One2OneScrollDialogActy.this, 0);
                } else {
                    AppHelper.showNoticeIfNeeded(One2OneScrollDialogActy.this, 1);
                }
                break;
            case R.id.commit_btn:
                submitComment();
                break;

            case R.id.scroll_select_ll:
                // Flips showFace and swaps the icon to match, so the icon always shows the value
                // that will be sent.
                if (showFace) {
                    showFace = false;
                    scrollSelectIcon.setImageResource(R.drawable.scroll_tag_uncheck);
                } else {
                    showFace = true;
                    scrollSelectIcon.setImageResource(R.drawable.login_success_check);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features cannot be requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_one_to_one_scroll);

        if (getIntent() != null) {
            Intent intent = getIntent();
            lawyer = (User) intent.getSerializableExtra("lawyer");
            bill = (Bill) intent.getSerializableExtra("bill");
            // When the optional tag list extra is absent, the empty list from the field
            // initializer is kept.
            lawyerTagList = intent.hasExtra("lawyertagList") ? (LawyertagList) intent.getSerializableExtra("lawyertagList") : lawyerTagList;
            itemPosition = intent.getIntExtra("position", 0);
            viewPagerType = intent.getIntExtra("viewpager_type", 0);
        }
        // Views must be found before listeners are bound and before bindLawyerInfo writes into
        // them.
        initViews();
        bindClickListeners();
        bindLawyerInfo();
    }
}
