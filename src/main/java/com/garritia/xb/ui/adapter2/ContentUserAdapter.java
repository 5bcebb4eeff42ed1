/*
 * Binds a list of IssueList wrappers to item_content_user rows. Each row shows one Issue's
 * question text, paid amount, tag, sender, location, time, and a horizontal strip of video
 * answers. onCreateItemViewHolder inflates the row and builds a ContentUserViewHolder, which looks
 * up its views once and registers itself as click listener on six areas. onBindItemViewHolder
 * unwraps the Issue and hands it to bindIssue, which stores the issue, its latest expert and its
 * live list in holder fields that onClick reads later. Taps open profile, direct-call, chat-group
 * or media-detail screens, and every path except the question and content areas first calls the
 * adapter's ActionListener.
 */
package com.garritia.xb.ui.adapter2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.ui.adapter.BaseRecyclerAdapter;
import com.garritia.baseframe.utils.DateUtils;
import com.garritia.baseframe.utils.NetworkUtils;
import com.garritia.baseframe.utils.ToastUtil;
import com.garritia.baseframe.view.normalview.FlowLayout;
import com.garritia.baseframe.view.normalview.RoundedImageView;
import com.garritia.xb.R;
import com.garritia.xb.manager.UserManager;
import com.garritia.xb.bean.Issue;
import com.garritia.xb.bean.IssueList;
import com.garritia.xb.bean.Media;
import com.garritia.xb.bean.User;
import com.garritia.xb.ui.adapter.MediaAdapter;
import com.garritia.xb.ui.acty.LoginActy;
import com.garritia.xb.ui.acty.MediaDetailActy;
import com.garritia.xb.ui.acty.UserInfoActy;
import com.garritia.xb.ui.acty.message.MessageChatGroupActivity;
import com.garritia.xb.utils.ItemHelper;
import com.garritia.xb.view.dialog.OneToOneStartDialog;

import java.util.ArrayList;

/**
 * The hosting Activity is used both to build each holder's layout manager and to start every
 * screen opened from a row.
 */
public class ContentUserAdapter extends BaseRecyclerAdapter<IssueList, RecyclerView.ViewHolder> {

    public Activity activity;
    private ItemHelper helper;
    /**
     * Package-private and shared by all holders, which call onAction before the avatar, call and
     * media navigations; it is assigned only through setActionListener.
     */
    ActionListener actionListener;

    /**
     * The callback takes no arguments, so the host learns that a navigating tap happened but not
     * which row or area caused it.
     */
    public interface ActionListener {
        void onAction();
    }

    public ContentUserAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Each holder copies this value when it is constructed, so calling this after rows exist does
     * not reach holders that were already created.
     */
    public void setHelper(ItemHelper helper) {
        this.helper = helper;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing the parent
        // still lets the layout params from item_content_user resolve.
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_content_user,
                parent, false);
        return new ContentUserViewHolder(rootView, helper);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ContentUserViewHolder viewHolder = (ContentUserViewHolder) holder;
        // List elements are IssueList wrappers, and the row only ever works with the Issue inside.
        Issue issue = getItem(position).getIssue();
        viewHolder.bindIssue(position, issue, activity);
    }

    /**
     * Inner, not static, so it can read the adapter's activity and actionListener when binding and
     * clicking.
     */
    public class ContentUserViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener {
        private ItemHelper helper;

        private TextView mediaLineView, durationView, tagView, fromView, addressView,
                lineView, timeView, titleView, mediaTagView, moneyView, lawyersNameView,
                lawyersNumView, playerNameView, callPriceView;
        private LinearLayout contentLayout, questionLayout, recyclerContainer;
        private RelativeLayout videoLayout, lawyerLayout, callLayout, lawyerMsgLayout, avatarLayout;
        private FrameLayout containerLayout;
        private ImageView itemButton;
        private RecyclerView recyclerView;

        private ImageView upRoundImage;
        private ImageView placeholderImage;
        private FlowLayout tagFlowLayout;

        /**
         * Set on each bind and read later by the video tap and by media-strip clicks to find the
         * avId to open.
         */
        private ArrayList<Media> liveList;
        private MediaAdapter mediaAdapter;
        private RoundedImageView avatarView;
        /**
         * The issue's latest expert, which is the target of the avatar, lawyer-message and call
         * taps.
         */
        private User user;
        private Issue issue;

        public ContentUserViewHolder(View rootView, ItemHelper helper) {
            super(rootView);

            // bindViews must run before setListener, because setListener registers on fields that
            // bindViews assigns.
            bindViews();

            this.helper = helper;

            setListener();
        }

        private void bindViews() {
            titleView = (TextView) itemView.findViewById(R.id.title_tv);
            tagView = (TextView) itemView.findViewById(R.id.item_user_content_tag);
            fromView = (TextView) itemView.findViewById(R.id.item_user_content_from);
            addressView = (TextView) itemView.findViewById(R.id.content_user_address);
            lineView = (TextView) itemView.findViewById(R.id.content_user_line);
            timeView = (TextView) itemView.findViewById(R.id.content_user_time);
            questionLayout = (LinearLayout) itemView.findViewById(R.id.user_question_ll);

            //video
            videoLayout = (RelativeLayout) itemView.findViewById(R.id.video_rl);
            containerLayout = (FrameLayout) itemView.findViewById(R.id.list_item_container);
            itemButton = (ImageView) itemView.findViewById(R.id.list_item_btn);
            mediaTagView = (TextView) itemView.findViewById(R.id.media_tag);

            upRoundImage = (ImageView) itemView.findViewById(R.id.upRoundImageView);
            placeholderImage = new ImageView(activity);
            durationView = (TextView) itemView.findViewById(R.id.duration_tv);

            moneyView = (TextView) itemView.findViewById(R.id.item_content_user_money);

            recyclerContainer = (LinearLayout) itemView.findViewById(R.id.recycler_view_rl);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_view);
            // The horizontal layout manager is set once per holder, while the MediaAdapter on this
            // RecyclerView is replaced on every bind.
            LinearLayoutManager linearLayoutManger = new LinearLayoutManager(activity);
            linearLayoutManger.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(linearLayoutManger);

            lawyerLayout = (RelativeLayout) itemView.findViewById(R.id.item_content_user_lawyer_rl);
            avatarView = (RoundedImageView) itemView.findViewById(R.id.avatar);
            lawyerMsgLayout = (RelativeLayout) itemView.findViewById(R.id.lawyer_msg_rl);
            avatarLayout = (RelativeLayout) itemView.findViewById(R.id.rl_user_avatar);

            tagFlowLayout = (FlowLayout) itemView.findViewById(R.id.item_content_user_tag);
            playerNameView = (TextView) itemView.findViewById(R.id.player_name);
            callLayout = (RelativeLayout) itemView.findViewById(R.id.call_rl);
            callPriceView = (TextView) itemView.findViewById(R.id.call_price);

            contentLayout = (LinearLayout) itemView.findViewById(R.id.item_content_user_ll);
            lawyersNameView = (TextView) itemView.findViewById(R.id.item_content_user_lawyers);
            lawyersNumView = (TextView) itemView.findViewById(R.id.item_content_user_lawyers_num);
            mediaLineView = (TextView) itemView.findViewById(R.id.item_content_user_line);

        }

        private void setListener() {
            callLayout.setOnClickListener(this);
            contentLayout.setOnClickListener(this);
            lawyerMsgLayout.setOnClickListener(this);
            avatarLayout.setOnClickListener(this);
            questionLayout.setOnClickListener(this);
            videoLayout.setOnClickListener(this);
        }

        /**
         * Holders are recycled, so each branch below sets both text and visibility; otherwise
         * values from the previously bound issue would stay on screen.
         */
        public void bindIssue(final int position, final Issue issue, final Activity activity) {
            this.issue = issue;
            user = issue.getLatestExpertShort();
            liveList = issue.getLiveList();

            if (!TextUtils.isEmpty(issue.getContent())) {
                // For paid questions, fake bold is turned off because boldness comes from a
                // StyleSpan over the visible part; free questions bold the whole text through the
                // paint instead.
                if (issue.getEarnestMoneyAmountSum() > 0) {
                    titleView.getPaint().setFakeBoldText(false);
                    // 付费问题: 只有提问者本人能看到完整内容
                    if (UserManager.getInstance().getUserId() == issue.getSender().getuId()) {
                        titleView.setText(issue.getContent());
                    } else {
                        // Example: for 40-character content, a bold span covers chars 0 to 25 and
                        // a grey span covers the appended paid-confidential suffix. For
                        // 10-character content, the whole content is bold and the suffix follows
                        // in grey.
                        if (issue.getContent().length() > 25) {

                            String mingan = issue.getContent().substring(0, 25) + "...(付费-保密)";
                            SpannableStringBuilder style = new SpannableStringBuilder(mingan);
                            ForegroundColorSpan graySpan = new ForegroundColorSpan(Color.GRAY);
                            StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
                            // substring(0, 25).length() is always 25 in this branch, so the grey
                            // span starts exactly where the bold span ends.
                            style.setSpan(graySpan, issue.getContent().substring(0, 25).length(), mingan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            style.setSpan(boldSpan, 0, issue.getContent().substring(0, 25).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            titleView.setText(style);
                        } else {
                            String mingan = issue.getContent() + "...(付费-保密)";
                            SpannableStringBuilder style = new SpannableStringBuilder(mingan);
                            ForegroundColorSpan graySpan = new ForegroundColorSpan(Color.GRAY);
                            StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
                            style.setSpan(graySpan, issue.getContent().length(), mingan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            style.setSpan(boldSpan, 0, issue.getContent().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            titleView.setText(style);
                        }
                    }
                } else {
                    titleView.getPaint().setFakeBoldText(true);
                    titleView.setText(issue.getContent());
                }
            } else {
                // Empty content clears the title so a recycled row does not keep the previous
                // issue's text.
                titleView.setText("");
            }

            if (issue.getEarnestMoneyAmountSum() > 0) {
                // Consulting states 1 and 3 get the earnest-money background and colour; every
                // other state gets the greyed style.
                if (issue.getConsultingStates() == 1 || issue.getConsultingStates() == 3) {
                    moneyView.setBackgroundResource(R.drawable.money_bg);
                    moneyView.setTextColor(activity.getResources().getColor(R.color.earnest_money));
                } else {
                    moneyView.setBackgroundResource(R.drawable.qus_money_un_bg);
                    moneyView.setTextColor(activity.getResources().getColor(R.color.gray_text));
                }
                moneyView.setVisibility(View.VISIBLE);
                // The sum is concatenated as returned, for example 50 becomes "¥50".
                moneyView.setText("¥" + issue.getEarnestMoneyAmountSum());
            } else {
                moneyView.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(issue.getTag())) {
                tagView.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(issue.getLawTag())) {
                    // Tag and law tag are joined with a hyphen, such as "A-B". A law tag without a
                    // tag shows nothing, because the outer check hides the view.
                    tagView.setText(issue.getTag() + "-" + issue.getLawTag());
                } else {
                    tagView.setText(issue.getTag());
                }

            } else {
                tagView.setVisibility(View.GONE);
            }

            // For paid questions, anyone but the sender sees a generic paid-user label instead of
            // the nickname; an empty nickname clears the line for everyone.
            if (!TextUtils.isEmpty(issue.getSender().getNickName())) {
                if (issue.getEarnestMoneyAmountSum() > 0) {
                    if (UserManager.getInstance().getUserId() == issue.getSender().getuId()) {
                        fromView.setText("来自:" + issue.getSender().getNickName());
                    } else {
                        fromView.setText("来自:" + "付费用户");
                    }
                } else {
                    fromView.setText("来自:" + issue.getSender().getNickName());
                }

            } else {
                fromView.setText("");
            }

            // The separator lineView is shown and hidden together with the address.
            if (!TextUtils.isEmpty(issue.getLocation())) {
                lineView.setVisibility(View.VISIBLE);
                addressView.setVisibility(View.VISIBLE);
                addressView.setText(issue.getLocation());
            } else {
                addressView.setText("");
                lineView.setVisibility(View.GONE);
                addressView.setVisibility(View.GONE);
            }
            timeView.setText(DateUtils.formatTime(issue.getCreated()));

            // Visibility of the answer block follows getLiveNum, not the size of the live list. A
            // count of 0 hides the block even if the list has entries.
            if (issue.getLiveNum() == 0) {
                recyclerView.setVisibility(View.GONE);
                contentLayout.setVisibility(View.GONE);
            } else {
                contentLayout.setVisibility(View.VISIBLE);

                if (issue.getLatestExpertShort() != null) {
                    // With more than one answer, "等" is appended to the expert's real name; for
                    // example, 3 answers from X shows "X等".
                    if (issue.getLiveNum() > 1) {
                        if (!TextUtils.isEmpty(issue.getLatestExpertShort().getRealName())) {
                            lawyersNameView.setText(issue.getLatestExpertShort().getRealName() + "等");
                            lawyersNameView.setVisibility(View.VISIBLE);
                        } else {
                            lawyersNameView.setVisibility(View.GONE);
                        }
                    } else {
                        if (!TextUtils.isEmpty(issue.getLatestExpertShort().getRealName())) {
                            lawyersNameView.setText(issue.getLatestExpertShort().getRealName());
                            lawyersNameView.setVisibility(View.VISIBLE);
                        } else {
                            lawyersNameView.setVisibility(View.GONE);
                        }
                    }
                } else {
                    lawyersNameView.setVisibility(View.GONE);
                }

                // Paid questions label the count as replies and free ones as video answers, such
                // as "2个视频回答>".
                if (issue.getEarnestMoneyAmountSum() > 0) {
                    lawyersNumView.setText(issue.getLiveNum() + "个回复" + ">");
                } else {
                    lawyersNumView.setText(issue.getLiveNum() + "个视频回答" + ">");
                }

                // Whenever the issue has answers, videoLayout is hidden; when getLiveNum is 0, its
                // visibility is left as it was.
                videoLayout.setVisibility(View.GONE);

                if (issue.getLiveList() != null) {
                    liveList = issue.getLiveList();
                    if (liveList.size() > 0) {
                        lawyerLayout.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.VISIBLE);
                        // A new MediaAdapter in mode 1 is built on every bind, and its listener is
                        // reset too, so taps always refer to the issue bound now.
                        mediaAdapter = new MediaAdapter(activity, liveList, 1);

                        recyclerView.setAdapter(mediaAdapter);

                        mediaAdapter.setListener(new MediaAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                // Here position is the tapped index within the media strip,
                                // shadowing bindIssue's parameter, and liveList is the holder
                                // field holding the current issue's list.
                                openMediaDetail(String.valueOf(liveList.get(position).getAvId()));
                            }
                        });
                        mediaLineView.setVisibility(View.VISIBLE);

                    } else {
                        // When the list is non-null but empty, mediaLineView stays visible while
                        // the strip is hidden; when the list is null, mediaLineView is left
                        // untouched.
                        mediaLineView.setVisibility(View.VISIBLE);
                        lawyerLayout.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                    }
                } else {
                    lawyerLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                }

            }

        }

        /**
         * This notifies the listener and reveals mediaTagView before the network check, so an
         * offline tap still does both but starts no screen. The detail screen receives the avId
         * under "string_data" and the marker 1 under "where_jump_mediadetail".
         */
        public void openMediaDetail(String avId) {

            actionListener.onAction();

            mediaTagView.setVisibility(View.VISIBLE);

            if (!NetworkUtils.isNetworkUnavailable(itemView.getContext())) {
                Intent intent = new Intent(itemView.getContext(), MediaDetailActy.class);
                intent.putExtra("string_data", avId);
                intent.putExtra("where_jump_mediadetail", 1);

                itemView.getContext().startActivity(intent);
            }
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            // The analytics agent is told about the click before any branching, so every tapped
            // area is recorded.
            VdsAgent.onClick(this, v);
            // A null user means nobody is logged in, and each case below handles that separately.
            User currentUser = UserManager.getInstance().getUser();
            switch (v.getId()) {

                // 点击头像
                case R.id.rl_user_avatar:
                case R.id.lawyer_msg_rl:
                    actionListener.onAction();
                    // All three branches open UserInfoActy with the same type, id and name. Only
                    // isSelf differs: it is true only when the logged-in user is the expert. The
                    // expert uId is cast to int.
                    if (currentUser == null) {
                        Intent intent = new Intent(activity, UserInfoActy.class);
                        intent.putExtra("type", 1);
                        intent.putExtra("lawyerId", (int) user.getuId());
                        intent.putExtra("nickname", user.getRealName());
                        intent.putExtra("isSelf", false);
                        activity.startActivity(intent);
                    } else {
                        if (user.getuId() == currentUser.getuId()) {
                            Intent intent = new Intent(activity, UserInfoActy.class);
                            intent.putExtra("type", 1);
                            intent.putExtra("lawyerId", (int) user.getuId());
                            intent.putExtra("nickname", user.getRealName());
                            intent.putExtra("isSelf", true);
                            activity.startActivity(intent);
                        } else {
                            Intent intent = new Intent(activity, UserInfoActy.class);
                            intent.putExtra("type", 1);
                            intent.putExtra("lawyerId", (int) user.getuId());
                            intent.putExtra("nickname", user.getRealName());
                            intent.putExtra("isSelf", false);
                            activity.startActivity(intent);
                        }
                    }

                    break;

                // The call tap sends logged-out users to login and shows a toast to users whose
                // isChecked is true. Otherwise it opens a one-to-one dialog with the expert,
                // refusing with a toast when the expert is the current user.
                case R.id.call_rl:
                    actionListener.onAction();
                    if (currentUser == null) {
                        Intent intent = new Intent(activity, LoginActy.class);
                        activity.startActivity(intent);
                    } else {
                        if (currentUser.isChecked()) {
                            ToastUtil.show(activity, activity.getResources().getString(R.string.no_jumplawyer));
                        } else {
                            if (currentUser.getuId() != user.getuId()) {
                                OneToOneStartDialog oneToOneStartDialog =
                                        new OneToOneStartDialog(activity, (int) user.getuId(), 1);
                                oneToOneStartDialog.show();
                            } else {
                                ToastUtil.show(activity, "不能与自己发起直联");
                            }
                        }
                    }
                    break;

                case R.id.user_question_ll:
                case R.id.item_content_user_ll:
                    // Unlike the profile case, isSelf here is an int: 0 when the viewer sent the
                    // issue, and 1 otherwise, including when logged out. No ActionListener call
                    // happens on this path.
                    Intent intent = new Intent(activity, MessageChatGroupActivity.class);
                    if (currentUser == null) {
                        intent.putExtra("isSelf", 1);
                    } else {
                        if (currentUser.getuId() == issue.getSender().getuId()) {
                            intent.putExtra("isSelf", 0);
                        } else {
                            intent.putExtra("isSelf", 1);
                        }
                    }



                    // The whole Issue is passed as an extra together with from=1.
                    intent.putExtra("issue", issue);
                    intent.putExtra("from", 1);
                    activity.startActivity(intent);
                    break;

                case R.id.video_rl:
                    // This opens the first video of the bound issue, when it has any.
                    if (liveList != null && liveList.size() > 0) {
                        openMediaDetail(String.valueOf(liveList.get(0).getAvId()));
                    }
                    break;
            }
        }

    }

    /**
     * A single listener serves every holder because the field lives on the adapter, so replacing
     * it affects the next tap in any row.
     */
    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

}
