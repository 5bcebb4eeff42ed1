/*
 * Shows a chat conversation in a RecyclerView, using one of three row layouts chosen from each
 * message's msgType: 0 for the current user's own messages, 3 for notice rows, and anything else
 * for messages from others. Each holder's bind first decides whether to show a time header by
 * comparing against the previous entry in the shared messages list. It then resets the sections
 * that a recycled row may have left visible and fills the body by message type: JSON text with an
 * optional expert card, an image, or a call record. Holders keep the last bound message, position
 * and parsed expert info in fields so their onClick can open a profile, the photo viewer, a URL
 * page or a call dialog, or pass the click to the OnMessageClickListener set through
 * setClickListener.
 */
package com.garritia.xb.ui.chat.message;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.utils.DateUtils;
import com.garritia.baseframe.utils.JsonUtils;
import com.garritia.baseframe.utils.ProfessionUtils;
import com.garritia.baseframe.utils.ToastUtil;
import com.garritia.baseframe.view.flowlayoutview.AutoFlowLayout;
import com.garritia.baseframe.view.normalview.FlowLayout;
import com.garritia.baseframe.view.normalview.RoundedImageView;
import com.garritia.xb.R;
import com.garritia.xb.api.ApiUrls;
import com.garritia.xb.bean.User;
import com.garritia.xb.bean.export.BaseExportInfo;
import com.garritia.xb.bean.export.ExportInfo;
import com.garritia.xb.bean.message.MessageModel;
import com.garritia.xb.manager.UserManager;
import com.garritia.xb.ui.acty.LoginActy;
import com.garritia.xb.ui.acty.dialogstyle.MessageUrlActivity;
import com.garritia.xb.ui.acty.ilive.adapter.callback.OnMessageClickListener;
import com.garritia.xb.ui.acty.userinfo.UserPersonalActy;
import com.garritia.xb.utils.AppHelper;
import com.garritia.xb.utils.ViewHelper;
import com.garritia.xb.view.AutoSplitTextView;
import com.garritia.xb.view.RatingBar;
import com.garritia.xb.view.dialog.OneToOneStartDialog;
import com.garritia.xb.view.photo.BubbleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The adapter never copies the list: getItemCount, getItemViewType and every bind read it by
 * index. New entries must already be in the list before a notify call exposes their positions to
 * RecyclerView.
 */
public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * All three holders read this list at position - 1 to decide the time header, so entries are
     * expected in creation order. An entry older than the one before it gives a negative gap and
     * therefore no header.
     */
    private List<MessageModel> messages;
    /**
     * Used as the Context for inflaters, resources and image loading, and as the launcher for
     * every Intent and dialog the holders start.
     */
    private Activity activity;
    /**
     * Receives call-row clicks for call records, the own-message expert call button, content
     * clicks on incoming messages and every notice click. It stays null until setClickListener is
     * called.
     */
    private OnMessageClickListener clickListener;

    /**
     * Stores the given list reference itself. Edits the caller makes to that list, or to the one
     * returned by getMessages, are what the adapter shows after a notify.
     */
    public MessageAdapter(Activity activity, List<MessageModel> messages) {
        this.messages = messages;
        this.activity = activity;
    }

    /**
     * Holder for the current user's own messages (view type 0, layout item_for_my_msg). The
     * constructor registers this holder as click listener on several child views. Bind stores the
     * message, position and expert info that onClick later works from.
     */
    private class SelfMessageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private LinearLayout timeLayout;
        private TextView timeText;
        private RoundedImageView avatar;
        private TextView callText;
        private BubbleImageView picView;
        private LinearLayout msgLayout, imgLayout;
        private LinearLayout lawyerLayout;
        private TextView lawyerName;
        private TextView eliteStar;
        private RatingBar ratingBar;
        private TextView lawyerLocation;
        private TextView lawyerYear, lawyerYearLabel;
        private TextView lawyerLine;
        private LinearLayout lawyerTimeLayout;
        private TextView callTime;
        private FlowLayout tagLayout;
        private TextView introduction;
        private RelativeLayout callContainer;
        private TextView callPrice;
        private RelativeLayout championLayout;
        private TextView championName;
        private LinearLayout ageChampionBg;
        private ImageView ageChampionSex;
        private TextView ageChampion;
        private LinearLayout championTagBg;
        private TextView championTag;
        private LinearLayout userCheckLayout;
        private ImageView userCheckIcon;
        private TextView userCheckText;
        private LinearLayout championSchoolLayout;
        private TextView schoolText;
        private TextView checkLine;
        private TextView checkText;
        private LinearLayout parentStudySchool, callLayout;
        private TextView studySchoolText;
        /**
         * Parsed from the nested expert JSON of a type 0 or 8 message. Only those binds reassign
         * it, possibly to null; image and call binds leave the previous value. The card click, the
         * tag click and the call button all read it.
         */
        private ExportInfo expertInfo;
        /**
         * Expert age shown on the champion card: the current year minus the birthday, both parsed
         * as integers.
         */
        private int age;
        private AutoFlowLayout playerTagLayout;
        private TextView eliteIntroduction;
        /**
         * Four-digit year string fixed once when the holder is built. Rebinding does not refresh
         * it.
         */
        private String currentYear;
        private AutoSplitTextView contentText;
        /**
         * Created from the activity once per holder and reused for every tag view that
         * ViewHelper.addTagViews inflates during bind.
         */
        private LayoutInflater inflater;
        private ImageView avatarCheck;
        /**
         * The message from the latest bind. onClick reads its type, content and action URL.
         */
        private MessageModel message;
        /**
         * The adapter position from the latest bind, handed back to the click listener along with
         * the message or expert info.
         */
        private int position;

        /**
         * Looks up every child view once, so bind only has to set values. Each view given this
         * holder as listener is matched by id in onClick.
         */
        public SelfMessageViewHolder(View view) {
            super(view);
            timeLayout = (LinearLayout) view.findViewById(R.id.chat_time_ll);
            timeText = (TextView) view.findViewById(R.id.chat_time);
            contentText = (AutoSplitTextView) view.findViewById(R.id.msg_user_content);
            avatar = (RoundedImageView) view.findViewById(R.id.avatar);
            avatarCheck = (ImageView) view.findViewById(R.id.user_avatar_check);
            callText = (TextView) view.findViewById(R.id.msg_user_call);
            callLayout = (LinearLayout) view.findViewById(R.id.msg_user_call_ll);
            picView = (BubbleImageView) view.findViewById(R.id.msg_user_pic);
            msgLayout = (LinearLayout) view.findViewById(R.id.msg_bg_ll);
            imgLayout = (LinearLayout) view.findViewById(R.id.msg_img_bg);
            lawyerLayout = (LinearLayout) view.findViewById(R.id.msg_lawyer_ll);
            lawyerName = (TextView) view.findViewById(R.id.msg_lawyer_name);
            eliteStar = (TextView) view.findViewById(R.id.elite_star);
            ratingBar = (RatingBar) view.findViewById(R.id.star);
            lawyerLocation = (TextView) view.findViewById(R.id.msg_lawyer_location);
            lawyerYear = (TextView) view.findViewById(R.id.msg_lawyer_year);
            lawyerYearLabel = (TextView) view.findViewById(R.id.msg_lawyer_year_tv);
            lawyerLine = (TextView) view.findViewById(R.id.msg_lawyer_line);
            lawyerTimeLayout = (LinearLayout) view.findViewById(R.id.msg_lawyer_time_ll);
            callTime = (TextView) view.findViewById(R.id.msg_lawyer_call_time);
            tagLayout = (FlowLayout) view.findViewById(R.id.msg_lawyer_tag);
            introduction = (TextView) view.findViewById(R.id.msg_lawyer_introduction);
            callContainer = (RelativeLayout) view.findViewById(R.id.msg_call_ll);
            callPrice = (TextView) view.findViewById(R.id.call_price);
            // The call container and the lawyer card both send clicks to onClick, which tells them
            // apart by view id.
            callContainer.setOnClickListener(this);
            lawyerLayout.setOnClickListener(this);
            championLayout = (RelativeLayout) view.findViewById(R.id.msg_lawyer_champion_ll);
            championName = (TextView) view.findViewById(R.id.msg_lawyer_champion_name);
            championTagBg = (LinearLayout) view.findViewById(R.id.champion_parent_tag_bg);
            championTag = (TextView) view.findViewById(R.id.champion_parent_tag);
            userCheckLayout = (LinearLayout) view.findViewById(R.id.user_check_ll);
            userCheckIcon = (ImageView) view.findViewById(R.id.user_check);
            userCheckText = (TextView) view.findViewById(R.id.user_check_tv);
            ageChampionBg = (LinearLayout) view.findViewById(R.id.age_champion_bg);
            ageChampionSex = (ImageView) view.findViewById(R.id.age_champion_sex_img);
            ageChampion = (TextView) view.findViewById(R.id.age_champion);
            championSchoolLayout = (LinearLayout) view.findViewById(R.id.champion_school_ll);
            schoolText = (TextView) view.findViewById(R.id.school_tv);
            checkLine = (TextView) view.findViewById(R.id.is_check_line);
            checkText = (TextView) view.findViewById(R.id.is_check);
            parentStudySchool = (LinearLayout) view.findViewById(R.id.champion_parent_school_ll);
            studySchoolText = (TextView) view.findViewById(R.id.champion_study_school);
            playerTagLayout = (AutoFlowLayout) view.findViewById(R.id.player_tag);
            eliteIntroduction = (TextView) view.findViewById(R.id.elite_lawyer_introduction);
            // The champion card opens the expert profile through the same onClick case as the
            // lawyer card.
            championLayout.setOnClickListener(this);
            // Formats the present moment with pattern yyyy, using the default locale and time
            // zone, to get the year used in the age calculation.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy");
            Date curDate = new Date(System.currentTimeMillis());//获取当前时间
            currentYear = formatter.format(curDate);
            // Inflater built from the activity rather than the parent view's context; it is passed
            // to addTagViews.
            inflater = LayoutInflater.from(activity);
            // The avatar, picture, call row and content text also report to onClick; each is
            // matched by its id there.
            avatar.setOnClickListener(this);
            picView.setOnClickListener(this);
            callLayout.setOnClickListener(this);
            contentText.setOnClickListener(this);
        }

        /**
         * Fills the row for one message in a fixed order. It shows or hides the time header,
         * resets the card sections, lays out the body according to message.getType(), and then
         * draws the sender avatar and verified badge. message and position are stored first so
         * that clicks always refer to the latest bind.
         */
        public void bind(int position, final MessageModel message) {
            this.message = message;
            this.position = position;
            String time = "";
            // The first row always shows a header, because there is no earlier message to compare
            // with.
            if (position == 0) {
                time = DateUtils.formatTime(message.getCreated() * 1000L);
                timeLayout.setVisibility(View.VISIBLE);
                timeText.setText(time);
            } else if (message.getCreated() - messages.get(position - 1).getCreated() > 5 * 60) {
                time = DateUtils.formatTime(message.getCreated() * 1000L);
                timeLayout.setVisibility(View.VISIBLE);
                timeText.setText(time);
            } else {
                // The header is hidden explicitly because the holder may be reused from a row that
                // showed one.
                timeLayout.setVisibility(View.GONE);
            }

            // Resets the sections before the switch, since a recycled holder could still show
            // another message's expert card or have its call row hidden. The text branch may hide
            // callLayout again, and the card is shown only when expert info parses.
            lawyerLayout.setVisibility(View.GONE);
            callLayout.setVisibility(View.VISIBLE);
            championLayout.setVisibility(View.GONE);
            // Types 0 and 8 are text, 1 is an image, and 2 and 3 are call records. There is no
            // default case, so any other type leaves the body sections as an earlier bind left
            // them.
            switch (message.getType()) {
                case 0://文本消息
                case 8: {
                    // Text layout: the bubble and content text are visible, and the image area and
                    // call text are hidden.
                    msgLayout.setVisibility(View.VISIBLE);
                    imgLayout.setVisibility(View.GONE);
                    callText.setVisibility(View.GONE);
                    contentText.setVisibility(View.VISIBLE);
                    try {
                        // Text content is first read as JSON holding the visible text plus an
                        // optional nested expert JSON string. Any exception thrown in this try
                        // block, while parsing or while filling the card, sends control to the
                        // catch block, which treats the whole raw content as text.
                        final BaseExportInfo baseExportInfo = JsonUtils.fromJson(message.getContent(), BaseExportInfo.class);
                        assert baseExportInfo != null;
                        // The nested expert string is parsed a second time into ExportInfo. A null
                        // result skips the card block, so the card keeps the hidden state set
                        // above.
                        expertInfo = JsonUtils.fromJson(baseExportInfo.getExpertInfo(), ExportInfo.class);
                        // When the parsed text is empty, callLayout is hidden and no text is set;
                        // the row then relies on the expert card alone.
                        if (!TextUtils.isEmpty(baseExportInfo.getContent())) {
                            // Link markers are removed before display. The unclicked marker is
                            // tested first, so text that holds both kinds has only the unclicked
                            // marker stripped. In this holder neither kind is highlighted.
                            if (baseExportInfo.getContent().contains("#link-unclicked#")) {
                                if (baseExportInfo.getContent().contains(""))
                                    contentText.setText(baseExportInfo.getContent().replace("#link-unclicked#", "").replace("",""));
                                else
                                    contentText.setText(baseExportInfo.getContent().replace("#link-unclicked#", ""));
                            } else if (baseExportInfo.getContent().contains("#link-clicked#")) {//当消息中有已点击的时候
                                if (baseExportInfo.getContent().contains(""))
                                    contentText.setText(baseExportInfo.getContent().replace("#link-clicked#", "").replace("",""));
                                else
                                    contentText.setText(baseExportInfo.getContent().replace("#link-clicked#", ""));
                            } else {//当消息中没有链接的时候
                                // Text without any marker is shown as it is.
                                contentText.setText(baseExportInfo.getContent());
                            }
                        } else {
                            callLayout.setVisibility(View.GONE);
                        }
                        // A parsed expert fills the champion card; the lawyer card stays hidden.
                        if (expertInfo != null) {
                            championLayout.setVisibility(View.VISIBLE);
                            lawyerLayout.setVisibility(View.GONE);
                            // A missing nickname clears the field, so a recycled row never keeps
                            // the previous expert's name.
                            if (!TextUtils.isEmpty(expertInfo.getNickName())) {
                                championName.setText(expertInfo.getNickName());
                            } else {
                                championName.setText("");
                            }
                            // Gender 1 and 2 select the male and female badge. Any other value
                            // falls back to the male styling.
                            if (expertInfo.getGender() == 1) {
                                ageChampionBg.setBackgroundResource(R.drawable.man_bg);
                                ageChampionSex.setImageResource(R.drawable.sex_men_img);
                            } else if (expertInfo.getGender() == 2) {
                                ageChampionBg.setBackgroundResource(R.drawable.woman_bg);
                                ageChampionSex.setImageResource(R.drawable.sex_wamon_img);
                            } else {
                                ageChampionBg.setBackgroundResource(R.drawable.man_bg);
                                ageChampionSex.setImageResource(R.drawable.sex_men_img);
                            }
                            // Birthday has to be a plain year number for Integer.parseInt. Without
                            // a birthday the age label is hidden, and the age field keeps its old
                            // value.
                            if (!TextUtils.isEmpty(expertInfo.getBirthday())) {
                                ageChampion.setVisibility(View.VISIBLE);
                                age = Integer.parseInt(currentYear) - Integer.parseInt(expertInfo.getBirthday());
                                ageChampion.setText(age + "");
                            } else
                                ageChampion.setVisibility(View.GONE);

                            // Null tags become an empty string so that split is never called on
                            // null.
                            String lawyerTags = expertInfo.getLawyerTags() == null ? "" : expertInfo.getLawyerTags();
                            // Comma-separated tags are rejoined with single spaces, so "a,b,c"
                            // becomes "a b c". Input made only of commas, such as ",", splits to
                            // an empty array because trailing empty strings are dropped, and the
                            // loop leaves the result unchanged.
                            String[] lawyerTagList = lawyerTags.split(",");
                            String lawyerTagStr = "";
                            if (lawyerTagList.length > 0)
                                for (int i = 0; i < lawyerTagList.length; i++) {
                                    if (i == 0)
                                        lawyerTagStr = lawyerTagList[i];
                                    else
                                        lawyerTagStr += " " + lawyerTagList[i];
                                }
                            eliteIntroduction.setText(lawyerTagStr);
                            // The tag row is limited to one line before tags are added.
                            playerTagLayout.setMaxLines(1);
                            // The signature takes priority. With both values set, the featured
                            // label and the signature are passed together; with only the signature
                            // set, it is passed alone. When the signature is empty, the featured
                            // label is passed whatever its value.
                            if (!TextUtils.isEmpty(expertInfo.getSignature())) {
                                if (!TextUtils.isEmpty(expertInfo.getFeaturedLabel())) {
                                    ViewHelper.addTagViews(activity, playerTagLayout, expertInfo.getFeaturedLabel() + "" + expertInfo.getSignature(), inflater, 0);
                                } else {
                                    ViewHelper.addTagViews(activity, playerTagLayout, expertInfo.getSignature(), inflater, 0);
                                }
                            } else {
                                ViewHelper.addTagViews(activity, playerTagLayout, expertInfo.getFeaturedLabel(), inflater, 0);
                            }

                            // Tapping any tag opens the expert profile with the same extras the
                            // card click uses. The anonymous listener reads the holder's
                            // expertInfo field when the tap happens, so it follows the latest
                            // bind; a new listener replaces the old one on each text bind with an
                            // expert.
                            playerTagLayout.setOnItemClickListener(new AutoFlowLayout.OnItemClickListener() {
                                @Override
                                public void onItemClick(int position, View view) {
                                    Intent intent = new Intent(activity, UserPersonalActy.class);
                                    intent.putExtra("lawyerId", expertInfo.getuId());
                                    intent.putExtra("nickname", expertInfo.getRealName());
                                    intent.putExtra("isSelf", false);
                                    activity.startActivity(intent);
                                }
                            });

                            // The verification row depends on the profession id. The doctor id
                            // uses the champion_* resources and the parent id uses the
                            // champion_*_parent resources; any other profession hides the row.
                            if (ProfessionUtils.getDoctorProfessionId() == expertInfo.getProfessionId()) {
                                userCheckLayout.setVisibility(View.VISIBLE);
                                // verifiedType 1 and 2 get first- and second-level styling. Any
                                // other value gets the third-level head image and text on the
                                // first-level background.
                                if (expertInfo.getVerifiedType() == 1) {
                                    userCheckLayout.setBackgroundResource(R.drawable.champion_first_bg);
                                    userCheckIcon.setImageResource(R.drawable.champion_first_head);
                                    userCheckText.setTextColor(activity.getResources().getColor(R.color.personal_show_color3));
                                    userCheckText.setText(activity.getResources().getString(R.string.champion_first));
                                } else if (expertInfo.getVerifiedType() == 2) {
                                    userCheckLayout.setBackgroundResource(R.drawable.champion_second_bg);
                                    userCheckIcon.setImageResource(R.drawable.champion_second_head);
                                    userCheckText.setTextColor(activity.getResources().getColor(R.color.xb_main_color));
                                    userCheckText.setText(activity.getResources().getString(R.string.champion_second));
                                } else {
                                    userCheckLayout.setBackgroundResource(R.drawable.champion_first_bg);
                                    userCheckIcon.setImageResource(R.drawable.champion_third_head);
                                    userCheckText.setTextColor(activity.getResources().getColor(R.color.personal_show_color3));
                                    userCheckText.setText(activity.getResources().getString(R.string.champion_third));
                                }
                                // Doctor layout: the company is shown in the school row, while the
                                // parent study-school row and the gender tag are hidden.
                                championTagBg.setVisibility(View.GONE);
                                championSchoolLayout.setVisibility(View.VISIBLE);
                                parentStudySchool.setVisibility(View.GONE);
                                if (!TextUtils.isEmpty(expertInfo.getCompany())) {
                                    schoolText.setText(expertInfo.getCompany());
                                    schoolText.setVisibility(View.VISIBLE);
                                } else {
                                    // With no company the school text is hidden rather than left
                                    // with a recycled value.
                                    schoolText.setVisibility(View.GONE);
                                }

                                // The check line and check label are shown only when the expert
                                // has a relative label; their text is not set here.
                                if (!TextUtils.isEmpty(expertInfo.getRelativeLabel())) {
                                    checkLine.setVisibility(View.VISIBLE);
                                    checkText.setVisibility(View.VISIBLE);
                                } else {
                                    checkLine.setVisibility(View.GONE);
                                    checkText.setVisibility(View.GONE);
                                }

                            } else if (expertInfo.getProfessionId() == ProfessionUtils.getParentProfessionId()) {
                                // Parent layout: the same three verifiedType levels are mapped to
                                // parent-specific backgrounds, text, colours and head images.
                                userCheckLayout.setVisibility(View.VISIBLE);
                                if (expertInfo.getVerifiedType() == 1) {
                                    userCheckLayout.setBackgroundResource(R.drawable.champion_parent_first_bg);
                                    userCheckText.setText(activity.getResources().getString(R.string.champion_first_parent));
                                    userCheckText.setTextColor(activity.getResources().getColor(R.color.champion_personal_color1));
                                    userCheckIcon.setImageResource(R.drawable.champion_first_parent_head);
                                } else if (expertInfo.getVerifiedType() == 2) {
                                    userCheckLayout.setBackgroundResource(R.drawable.champion_parent_second_bg);
                                    userCheckText.setText(activity.getResources().getString(R.string.champion_second_parent));

                                    userCheckText.setTextColor(activity.getResources().getColor(R.color.champion_personal_color2));
                                    userCheckIcon.setImageResource(R.drawable.champion_second_parent_head);
                                } else {
                                    userCheckLayout.setBackgroundResource(R.drawable.champion_parent_third_bg);
                                    userCheckText.setText(activity.getResources().getString(R.string.champion_third_parent));
                                    userCheckText.setTextColor(activity.getResources().getColor(R.color.personal_show_color1));
                                    userCheckIcon.setImageResource(R.drawable.champion_third_parent_head);
                                }

                                // The parent tag is coloured by gender: 1 gets the male colours,
                                // every other value the female ones.
                                championTagBg.setVisibility(View.VISIBLE);
                                if (expertInfo.getGender() == 1) {//男
                                    championTagBg.setBackgroundColor(activity.getResources().getColor(R.color.champion_parent_man_color));
                                    championTag.setTextColor(activity.getResources().getColor(R.color.xb_main_color));
                                } else {
                                    championTagBg.setBackgroundColor(activity.getResources().getColor(R.color.champion_parent_woman_color));
                                    championTag.setTextColor(activity.getResources().getColor(R.color.champion_parent_woman_text_color));
                                }

                                // The school row is swapped for the study-school row, which shows
                                // the company or is cleared.
                                championSchoolLayout.setVisibility(View.GONE);
                                parentStudySchool.setVisibility(View.VISIBLE);
                                if (!TextUtils.isEmpty(expertInfo.getCompany())) {
                                    studySchoolText.setText("" + expertInfo.getCompany());
                                } else {
                                    studySchoolText.setText("");
                                }
                            } else {//职业都不是
                                // Neither the doctor nor the parent profession, so no verification
                                // row is shown.
                                userCheckLayout.setVisibility(View.GONE);
                            }
                        }
                    } catch (Exception e) {
                        // Fallback when parsing or card filling throws. The raw content goes
                        // through the same marker stripping and is shown as text. Card views keep
                        // whatever state they reached before the exception.
                        if (message.getContent().contains("#link-unclicked#")) {
                            if (message.getContent().contains(""))
                                contentText.setText(message.getContent().replace("#link-unclicked#", "").replace("",""));
                            else
                                contentText.setText(message.getContent().replace("#link-unclicked#", ""));
                        } else if (message.getContent().contains("#link-clicked#")) {//当消息中有已点击的时候
                            if (message.getContent().contains(""))
                                contentText.setText(message.getContent().replace("#link-clicked#", "").replace("",""));
                            else
                                contentText.setText(message.getContent().replace("#link-clicked#", ""));
                        } else {//当消息中没有链接的时候
                            contentText.setText(message.getContent());
                        }
                    }
                }
                // The break sits outside the braced block so that types 0 and 8 end here together.
                break;
                // Image message: the content is the image path. It is loaded into the bubble view
                // and also used to build the viewer URL on click.
                case 1://图片
                    msgLayout.setVisibility(View.GONE);
                    imgLayout.setVisibility(View.VISIBLE);
                    callText.setVisibility(View.GONE);
                    contentText.setVisibility(View.GONE);
                    // Stored dimensions are strings that may carry decimals. They are parsed as
                    // floats and truncated to whole pixels, so "320.7" becomes 320. Unless both
                    // values are present, the view wraps its content, which also undoes sizes set
                    // by an earlier bind.
                    if (!TextUtils.isEmpty(message.getImageWidth()) && !TextUtils.isEmpty(message.getImageHeight())) {
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) picView.getLayoutParams();
                        lp.width = (int) Float.parseFloat(message.getImageWidth());
                        lp.height = (int) Float.parseFloat(message.getImageHeight());
                        picView.setLayoutParams(lp);
                    } else {
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) picView.getLayoutParams();
                        lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                        picView.setLayoutParams(lp);
                    }
                    // user_msg_bg is passed along with the path; the incoming holder passes
                    // lawyer_msg_bg in the same call.
                    ViewHelper.loadImageWithTransform(activity, picView, message.getContent(), R.drawable.user_msg_bg);
                    break;
                // Call records show their content as call text in the bubble. Only these two types
                // make the call row forward clicks to the listener.
                case 2:
                case 3: {
                    msgLayout.setVisibility(View.VISIBLE);
                    imgLayout.setVisibility(View.GONE);
                    callText.setVisibility(View.VISIBLE);
                    contentText.setVisibility(View.GONE);
                    callText.setText(message.getContent());
                }
                break;
            }

            // User type 8 with an empty thumbnail gets the avatar_service drawable. Every other
            // sender is loaded from the thumbnail, with gender and verified status passed to the
            // loader.
            if (message.getUser().getType() == 8 && TextUtils.isEmpty(message.getUser().getAvatarThubmnail())) {
                avatar.setImageDrawable(activity.getResources().getDrawable(R.drawable.avatar_service));
            } else {
                // The thumbnail path is stored as the view tag before the image is loaded.
                avatar.setTag(message.getUser().getAvatarThubmnail());
                ViewHelper.loadImageSizedCenter(activity, avatar, message.getUser().getAvatarThubmnail(), message.getUser().getGender(), message.getUser().getVerifiedStatus());
            }
            // verifiedType 1 and 2 show the same check image; any other value hides it, so a
            // recycled badge does not linger.
            if (message.getUser().getVerifiedType() == 1) {
                avatarCheck.setVisibility(View.VISIBLE);
                avatarCheck.setImageResource(R.drawable.msg_check_img);
            } else if (message.getUser().getVerifiedType() == 2) {
                avatarCheck.setVisibility(View.VISIBLE);
                avatarCheck.setImageResource(R.drawable.msg_check_img);
            } else {
                avatarCheck.setVisibility(View.GONE);
            }
        }

        /**
         * Handles clicks on the views registered in the constructor, matched by id. The card and
         * call-button cases depend on expertInfo from an earlier text bind, and the call row
         * forwards only for types 2 and 3.
         */
        @Override
        @Instrumented
        public void onClick(View v) {
            // Reports the click to the GrowingIO analytics agent before handling it.
            VdsAgent.onClick(this, v);
            switch (v.getId()) {
                case R.id.msg_lawyer_ll:
                case R.id.msg_lawyer_champion_ll:
                    // Opens the expert profile, passing the expert uid as lawyerId, the real name
                    // as nickname, and isSelf false.
                    Intent intent = new Intent(activity, UserPersonalActy.class);
                    intent.putExtra("lawyerId", expertInfo.getuId());
                    intent.putExtra("nickname", expertInfo.getRealName());
                    intent.putExtra("isSelf", false);
                    activity.startActivity(intent);
                    break;
                case R.id.msg_user_call_ll:
                    // Forwards the message itself, but only for call records.
                    if (message.getType() == 2 || message.getType() == 3)
                        clickListener.onItemClick(v, message, position);
                    break;
                case R.id.msg_user_pic: {//查看图片
                    // The photo viewer gets a one-element list holding fileBaseUrl joined to the
                    // stored path, opened at index 0.
                    List<String> photo = new ArrayList<>();
                    photo.add(ApiUrls.fileBaseUrl + message.getContent());
                    AppHelper.showPhotoDialog(0, photo, activity, 0);
                }
                break;
                case R.id.msg_call_ll: {
                    // Forwards the expert info instead of the message, so the listener receives an
                    // ExportInfo for this button.
                    clickListener.onItemClick(v, expertInfo, position);
                }
                break;
                case R.id.msg_user_content: {
                    // Opens MessageUrlActivity only when the action URL contains url=. The text
                    // between the first url= and any second one is passed as the url extra; for
                    // example, "open?url=abc" passes "abc".
                    if (!TextUtils.isEmpty(message.getActionUrl())) {
                        if (message.getActionUrl().contains("url=")) {
                            String[] str = message.getActionUrl().split("url=");
                            Intent i = new Intent(activity, MessageUrlActivity.class);
                            i.putExtra("url", str[1]);
                            activity.startActivity(i);
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * Holder for messages from other users: any msgType except 0 and 3, with layout
     * item_for_other_msg_one. It mirrors the own-message holder. The differences are that
     * unclicked links are highlighted, avatar and call-button clicks depend on the logged-in user,
     * and content clicks go to the listener.
     */
    private class OtherMessageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private LinearLayout timeLayout;
        private TextView timeText;
        private TextView lawyerContent;
        private RoundedImageView avatar;
        private TextView callText;
        private BubbleImageView picView;
        private LinearLayout msgLayout, imgLayout;
        private LinearLayout lawyerLayout;
        private TextView lawyerName;
        private TextView eliteStar;
        private RatingBar ratingBar;
        private TextView lawyerLocation;
        private TextView lawyerYear, lawyerYearLabel;
        private TextView lawyerLine;
        private LinearLayout lawyerTimeLayout;
        private TextView callTime;
        private FlowLayout tagLayout;
        private TextView introduction;
        private RelativeLayout callContainer;
        private TextView callPrice;
        private LinearLayout callLayout;
        private RelativeLayout championLayout;
        private TextView championName;
        private LinearLayout ageChampionBg;
        private ImageView ageChampionSex;
        private TextView ageChampion;
        private LinearLayout championTagBg;
        private TextView championTag;
        private LinearLayout userCheckLayout;
        private ImageView userCheckIcon;
        private TextView userCheckText;
        private LinearLayout championSchoolLayout;
        private TextView schoolText;
        private TextView checkLine;
        private TextView checkText;
        private LinearLayout parentStudySchool;
        private TextView studySchoolText;
        /**
         * Set by text binds only, from the nested expert JSON. onClick reads it for the profile
         * card and for the one-to-one call dialog.
         */
        private ExportInfo expertInfo;
        private int age;
        private AutoFlowLayout playerTagLayout;
        private TextView eliteIntroduction;
        /**
         * Year string fixed once when the holder is built and used for the expert's age.
         */
        private String currentYear;
        private LayoutInflater inflater;
        private ImageView avatarCheck;
        /**
         * The message from the latest bind, read by onClick for its type, content, sender and
         * action URL.
         */
        private MessageModel message;
        /**
         * The adapter position from the latest bind, passed back to the click listener.
         */
        private int position;

        /**
         * Performs the same lookups as the own-message holder with the incoming layout's ids.
         * lawyerContent takes the place of contentText and is registered for clicks.
         */
        public OtherMessageViewHolder(View view) {
            super(view);
            timeLayout = (LinearLayout) view.findViewById(R.id.chat_time_ll);
            timeText = (TextView) view.findViewById(R.id.chat_time);
            lawyerContent = (TextView) view.findViewById(R.id.msg_lawyer_content);
            avatar = (RoundedImageView) view.findViewById(R.id.avatar);
            avatarCheck = (ImageView) view.findViewById(R.id.user_avatar_check);
            callText = (TextView) view.findViewById(R.id.msg_lawyer_call);
            callLayout = (LinearLayout) view.findViewById(R.id.msg_lawyer_call_ll);
            picView = (BubbleImageView) view.findViewById(R.id.msg_other_pic);
            msgLayout = (LinearLayout) view.findViewById(R.id.other_msg_ll);
            imgLayout = (LinearLayout) view.findViewById(R.id.other_msg_img_ll);
            lawyerLayout = (LinearLayout) view.findViewById(R.id.msg_lawyer_ll);
            lawyerName = (TextView) view.findViewById(R.id.msg_lawyer_name);
            eliteStar = (TextView) view.findViewById(R.id.elite_star);
            ratingBar = (RatingBar) view.findViewById(R.id.star);
            lawyerLocation = (TextView) view.findViewById(R.id.msg_lawyer_location);
            lawyerYear = (TextView) view.findViewById(R.id.msg_lawyer_year);
            lawyerYearLabel = (TextView) view.findViewById(R.id.msg_lawyer_year_tv);
            lawyerLine = (TextView) view.findViewById(R.id.msg_lawyer_line);
            lawyerTimeLayout = (LinearLayout) view.findViewById(R.id.msg_lawyer_time_ll);
            callTime = (TextView) view.findViewById(R.id.msg_lawyer_call_time);
            tagLayout = (FlowLayout) view.findViewById(R.id.msg_lawyer_tag);
            introduction = (TextView) view.findViewById(R.id.msg_lawyer_introduction);
            callContainer = (RelativeLayout) view.findViewById(R.id.msg_call_ll);
            callPrice = (TextView) view.findViewById(R.id.call_price);
            callContainer.setOnClickListener(this);
            championLayout = (RelativeLayout) view.findViewById(R.id.msg_lawyer_champion_ll);
            championName = (TextView) view.findViewById(R.id.msg_lawyer_champion_name);
            championTagBg = (LinearLayout) view.findViewById(R.id.champion_parent_tag_bg);
            championTag = (TextView) view.findViewById(R.id.champion_parent_tag);
            userCheckLayout = (LinearLayout) view.findViewById(R.id.user_check_ll);
            userCheckIcon = (ImageView) view.findViewById(R.id.user_check);
            userCheckText = (TextView) view.findViewById(R.id.user_check_tv);
            ageChampionBg = (LinearLayout) view.findViewById(R.id.age_champion_bg);
            ageChampionSex = (ImageView) view.findViewById(R.id.age_champion_sex_img);
            ageChampion = (TextView) view.findViewById(R.id.age_champion);
            championSchoolLayout = (LinearLayout) view.findViewById(R.id.champion_school_ll);
            schoolText = (TextView) view.findViewById(R.id.school_tv);
            checkLine = (TextView) view.findViewById(R.id.is_check_line);
            checkText = (TextView) view.findViewById(R.id.is_check);
            parentStudySchool = (LinearLayout) view.findViewById(R.id.champion_parent_school_ll);
            studySchoolText = (TextView) view.findViewById(R.id.champion_study_school);
            playerTagLayout = (AutoFlowLayout) view.findViewById(R.id.player_tag);
            eliteIntroduction = (TextView) view.findViewById(R.id.elite_lawyer_introduction);
            championLayout.setOnClickListener(this);
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy");
            Date curDate = new Date(System.currentTimeMillis());//获取当前时间
            currentYear = formatter.format(curDate);
            inflater = LayoutInflater.from(activity);
            callLayout.setOnClickListener(this);
            picView.setOnClickListener(this);
            avatar.setOnClickListener(this);
            lawyerLayout.setOnClickListener(this);
            lawyerContent.setOnClickListener(this);
        }

        /**
         * Same order as the own-message bind: the time header, then a reset of the card sections,
         * then the body by type, then the avatar and badge.
         */
        public void bind(int position, final MessageModel message) {
            this.message = message;
            this.position = position;
            String time = "";
            if (position == 0) {
                time = DateUtils.formatTime(message.getCreated() * 1000L);
                timeLayout.setVisibility(View.VISIBLE);
                timeText.setText(time);
            } else if (message.getCreated() - messages.get(position - 1).getCreated() > 5 * 60) {
                time = DateUtils.formatTime(message.getCreated() * 1000L);
                timeLayout.setVisibility(View.VISIBLE);
                timeText.setText(time);
            } else {
                timeLayout.setVisibility(View.GONE);
            }

            // Reset before the switch, so recycled rows start with the call row visible and both
            // cards hidden.
            callLayout.setVisibility(View.VISIBLE);
            lawyerLayout.setVisibility(View.GONE);
            championLayout.setVisibility(View.GONE);
            // Types 0 and 8 are text, 1 is an image, and 2 and 3 are call records. Other types
            // leave the body as an earlier bind set it.
            switch (message.getType()) {
                case 0://文本
                case 8:
                    msgLayout.setVisibility(View.VISIBLE);
                    callText.setVisibility(View.GONE);
                    imgLayout.setVisibility(View.GONE);
                    lawyerContent.setVisibility(View.VISIBLE);
                    try {
                        // Any exception thrown in this try block falls through to the raw-content
                        // handling in the catch block.
                        BaseExportInfo baseExportInfo = JsonUtils.fromJson(message.getContent(), BaseExportInfo.class);
                        assert baseExportInfo != null;
                        expertInfo = JsonUtils.fromJson(baseExportInfo.getExpertInfo(), ExportInfo.class);
                        if (!TextUtils.isEmpty(baseExportInfo.getContent())) {
                            // Unclicked link: the markers are removed and the span between the
                            // first and second marker is highlighted in blue. The start is the
                            // first marker's index, because the added and subtracted marker
                            // lengths cancel. The end is the second marker's index minus one
                            // marker length. Example: "ab#link-unclicked#cd#link-unclicked#ef" has
                            // markers at 2 and 20, each 16 long, giving start 2 and end 4, which
                            // is "cd" in "abcdef".
                            if (baseExportInfo.getContent().contains("#link-unclicked#")) {
                                String content = baseExportInfo.getContent().replace("#link-unclicked#", "");
                                lawyerContent.setText(AppHelper.highlightText(content, activity, baseExportInfo.getContent().indexOf("#link-unclicked#") + "#link-unclicked#".length() - "#link-unclicked#".length(), baseExportInfo.getContent().indexOf("#link-unclicked#", baseExportInfo.getContent().indexOf("#link-unclicked#") + 1) - "#link-unclicked#".length(), R.color.blue));
                            } else if (baseExportInfo.getContent().contains("#link-clicked#")) {//当消息中有已点击的时候
                                if (baseExportInfo.getContent().contains(""))
                                    lawyerContent.setText(baseExportInfo.getContent().replace("#link-clicked#", "").replace("",""));
                                else
                                    lawyerContent.setText(baseExportInfo.getContent().replace("#link-clicked#", ""));
                            } else {//当消息中没有链接的时候
                                // Text without a marker is shown unchanged.
                                lawyerContent.setText(baseExportInfo.getContent());
                            }
                        } else {
                            // With empty parsed text, callLayout is hidden and lawyerContent keeps
                            // no new text.
                            callLayout.setVisibility(View.GONE);
                        }
                        // The expert card is filled with the same rules as in the own-message
                        // holder.
                        if (expertInfo != null) {
                            championLayout.setVisibility(View.VISIBLE);
                            lawyerLayout.setVisibility(View.GONE);
                            if (!TextUtils.isEmpty(expertInfo.getNickName())) {
                                championName.setText(expertInfo.getNickName());
                            } else {
                                championName.setText("");
                            }
                            // Gender 1 and 2 choose the male and female badge; other values use
                            // the male one.
                            if (expertInfo.getGender() == 1) {
                                ageChampionBg.setBackgroundResource(R.drawable.man_bg);
                                ageChampionSex.setImageResource(R.drawable.sex_men_img);
                            } else if (expertInfo.getGender() == 2) {
                                ageChampionBg.setBackgroundResource(R.drawable.woman_bg);
                                ageChampionSex.setImageResource(R.drawable.sex_wamon_img);
                            } else {
                                ageChampionBg.setBackgroundResource(R.drawable.man_bg);
                                ageChampionSex.setImageResource(R.drawable.sex_men_img);
                            }
                            // The age is the current year minus the birthday parsed as an integer.
                            // Without a birthday the label is hidden.
                            if (!TextUtils.isEmpty(expertInfo.getBirthday())) {
                                ageChampion.setVisibility(View.VISIBLE);
                                age = Integer.parseInt(currentYear) - Integer.parseInt(expertInfo.getBirthday());
                                ageChampion.setText(age + "");
                            } else
                                ageChampion.setVisibility(View.GONE);

                            // Null tags become an empty string, then are split on commas and
                            // rejoined with spaces, so "x,y" shows as "x y".
                            String lawyerTags = expertInfo.getLawyerTags() == null ? "" : expertInfo.getLawyerTags();
                            String[] lawyerTagList = lawyerTags.split(",");
                            String lawyerTagStr = "";
                            if (lawyerTagList.length > 0)
                                for (int i = 0; i < lawyerTagList.length; i++) {
                                    if (i == 0)
                                        lawyerTagStr = lawyerTagList[i];
                                    else
                                        lawyerTagStr += " " + lawyerTagList[i];
                                }
                            eliteIntroduction.setText(lawyerTagStr);
                            // One line of tags at most; the signature takes priority over the
                            // featured label, as in the own-message holder.
                            playerTagLayout.setMaxLines(1);
                            if (!TextUtils.isEmpty(expertInfo.getSignature())) {
                                if (!TextUtils.isEmpty(expertInfo.getFeaturedLabel())) {
                                    ViewHelper.addTagViews(activity, playerTagLayout, expertInfo.getFeaturedLabel() + "" + expertInfo.getSignature(), inflater, 0);
                                } else {
                                    ViewHelper.addTagViews(activity, playerTagLayout, expertInfo.getSignature(), inflater, 0);
                                }
                            } else {
                                ViewHelper.addTagViews(activity, playerTagLayout, expertInfo.getFeaturedLabel(), inflater, 0);
                            }

                            // The tag click opens the expert profile and reads expertInfo at tap
                            // time.
                            playerTagLayout.setOnItemClickListener(new AutoFlowLayout.OnItemClickListener() {
                                @Override
                                public void onItemClick(int position, View view) {
                                    Intent intent = new Intent(activity, UserPersonalActy.class);
                                    intent.putExtra("lawyerId", expertInfo.getuId());
                                    intent.putExtra("nickname", expertInfo.getRealName());
                                    intent.putExtra("isSelf", false);
                                    activity.startActivity(intent);
                                }
                            });

                            // The doctor profession uses the champion_* resources and the parent
                            // profession the champion_*_parent resources. Any other profession
                            // hides the verification row.
                            if (ProfessionUtils.getDoctorProfessionId() == expertInfo.getProfessionId()) {
                                userCheckLayout.setVisibility(View.VISIBLE);
                                if (expertInfo.getVerifiedType() == 1) {
                                    userCheckLayout.setBackgroundResource(R.drawable.champion_first_bg);
                                    userCheckIcon.setImageResource(R.drawable.champion_first_head);
                                    userCheckText.setTextColor(activity.getResources().getColor(R.color.personal_show_color3));
                                    userCheckText.setText(activity.getResources().getString(R.string.champion_first));
                                } else if (expertInfo.getVerifiedType() == 2) {
                                    userCheckLayout.setBackgroundResource(R.drawable.champion_second_bg);
                                    userCheckIcon.setImageResource(R.drawable.champion_second_head);
                                    userCheckText.setTextColor(activity.getResources().getColor(R.color.xb_main_color));
                                    userCheckText.setText(activity.getResources().getString(R.string.champion_second));
                                } else {
                                    userCheckLayout.setBackgroundResource(R.drawable.champion_first_bg);
                                    userCheckIcon.setImageResource(R.drawable.champion_third_head);
                                    userCheckText.setTextColor(activity.getResources().getColor(R.color.personal_show_color3));
                                    userCheckText.setText(activity.getResources().getString(R.string.champion_third));
                                }

                                // Doctor layout shows the company in the school row and toggles
                                // the check line and label on the relative label.
                                championTagBg.setVisibility(View.GONE);
                                championSchoolLayout.setVisibility(View.VISIBLE);
                                parentStudySchool.setVisibility(View.GONE);
                                if (!TextUtils.isEmpty(expertInfo.getCompany())) {
                                    schoolText.setText(expertInfo.getCompany());
                                    schoolText.setVisibility(View.VISIBLE);
                                } else {
                                    schoolText.setVisibility(View.GONE);
                                }
                                if (!TextUtils.isEmpty(expertInfo.getRelativeLabel())) {
                                    checkLine.setVisibility(View.VISIBLE);
                                    checkText.setVisibility(View.VISIBLE);
                                } else {
                                    checkLine.setVisibility(View.GONE);
                                    checkText.setVisibility(View.GONE);
                                }
                            } else if (expertInfo.getProfessionId() == ProfessionUtils.getParentProfessionId()) {
                                userCheckLayout.setVisibility(View.VISIBLE);
                                if (expertInfo.getVerifiedType() == 1) {
                                    userCheckLayout.setBackgroundResource(R.drawable.champion_parent_first_bg);
                                    userCheckText.setText(activity.getResources().getString(R.string.champion_first_parent));
                                    userCheckText.setTextColor(activity.getResources().getColor(R.color.champion_personal_color1));
                                    userCheckIcon.setImageResource(R.drawable.champion_first_parent_head);
                                } else if (expertInfo.getVerifiedType() == 2) {
                                    userCheckLayout.setBackgroundResource(R.drawable.champion_parent_second_bg);
                                    userCheckText.setText(activity.getResources().getString(R.string.champion_second_parent));

                                    userCheckText.setTextColor(activity.getResources().getColor(R.color.champion_personal_color2));
                                    userCheckIcon.setImageResource(R.drawable.champion_second_parent_head);
                                } else {
                                    userCheckLayout.setBackgroundResource(R.drawable.champion_parent_third_bg);
                                    userCheckText.setText(activity.getResources().getString(R.string.champion_third_parent));
                                    userCheckText.setTextColor(activity.getResources().getColor(R.color.personal_show_color1));
                                    userCheckIcon.setImageResource(R.drawable.champion_third_parent_head);
                                }

                                // Parent layout colours the tag by gender (1 male, anything else
                                // female) and shows the company in the study-school row.
                                championTagBg.setVisibility(View.VISIBLE);
                                if (expertInfo.getGender() == 1) {//男
                                    championTagBg.setBackgroundColor(activity.getResources().getColor(R.color.champion_parent_man_color));
                                    championTag.setTextColor(activity.getResources().getColor(R.color.xb_main_color));
                                } else {
                                    championTagBg.setBackgroundColor(activity.getResources().getColor(R.color.champion_parent_woman_color));
                                    championTag.setTextColor(activity.getResources().getColor(R.color.champion_parent_woman_text_color));
                                }
                                championSchoolLayout.setVisibility(View.GONE);
                                parentStudySchool.setVisibility(View.VISIBLE);
                                if (!TextUtils.isEmpty(expertInfo.getCompany())) {
                                    studySchoolText.setText("" + expertInfo.getCompany());
                                } else {
                                    studySchoolText.setText("");
                                }
                            } else {
                                userCheckLayout.setVisibility(View.GONE);
                            }
                        }
                    } catch (Exception e) {//解析失败
                        // Parse failure: the same highlight arithmetic is applied to the raw
                        // content, with marker positions counted in the raw string.
                        if (message.getContent().contains("#link-unclicked#")) {
                            String content = message.getContent().replace("#link-unclicked#", "");
                            lawyerContent.setText(AppHelper.highlightText(content, activity, message.getContent().indexOf("#link-unclicked#") + "#link-unclicked#".length() - "#link-unclicked#".length(), message.getContent().indexOf("#link-unclicked#", message.getContent().indexOf("#link-unclicked#") + 1) - "#link-unclicked#".length(), R.color.blue));
                        } else if (message.getContent().contains("#link-clicked#")) {//当消息中有已点击的时候
                            if (message.getContent().contains(""))
                                lawyerContent.setText(message.getContent().replace("#link-clicked#", "").replace("",""));
                            else
                                lawyerContent.setText(message.getContent().replace("#link-clicked#", ""));
                        } else {//当消息中没有链接的时候
                            lawyerContent.setText(message.getContent());
                        }
                    }
                    break;
                // Image message: dimensions are truncated from float strings to pixels, or set to
                // wrap content when either is missing.
                case 1://图片
                    msgLayout.setVisibility(View.GONE);
                    callText.setVisibility(View.GONE);
                    imgLayout.setVisibility(View.VISIBLE);
                    lawyerContent.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(message.getImageWidth()) && !TextUtils.isEmpty(message.getImageHeight())) {
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) picView.getLayoutParams();
                        lp.width = (int) Float.parseFloat(message.getImageWidth());
                        lp.height = (int) Float.parseFloat(message.getImageHeight());
                        picView.setLayoutParams(lp);
                    } else {
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) picView.getLayoutParams();
                        lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                        picView.setLayoutParams(lp);
                    }
                    // lawyer_msg_bg is passed with the image path here, where the own-message
                    // holder passes user_msg_bg.
                    ViewHelper.loadImageWithTransform(activity, picView, message.getContent(), R.drawable.lawyer_msg_bg);
                    break;
                // Call records show their content as call text; only these types forward call-row
                // clicks.
                case 2:
                case 3: {
                    msgLayout.setVisibility(View.VISIBLE);
                    callText.setVisibility(View.VISIBLE);
                    imgLayout.setVisibility(View.GONE);
                    lawyerContent.setVisibility(View.GONE);
                    callText.setText(message.getContent());
                }
                break;
            }

            // Unlike the own-message holder, every avatar is loaded from the thumbnail, with no
            // avatar_service fallback for type 8 senders.
            avatar.setTag(message.getUser().getAvatarThubmnail());
            ViewHelper.loadImageSizedCenter(activity, avatar, message.getUser().getAvatarThubmnail(), message.getUser().getGender(), message.getUser().getVerifiedStatus());
            // verifiedType 1 and 2 show the check image; any other value hides it.
            if (message.getUser().getVerifiedType() == 1) {
                avatarCheck.setVisibility(View.VISIBLE);
                avatarCheck.setImageResource(R.drawable.msg_check_img);
            } else if (message.getUser().getVerifiedType() == 2) {
                avatarCheck.setVisibility(View.VISIBLE);
                avatarCheck.setImageResource(R.drawable.msg_check_img);
            } else {
                avatarCheck.setVisibility(View.GONE);
            }
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            User user = UserManager.getInstance().getUser();
            Intent intent;
            switch (v.getId()) {
                // The lawyer card and champion card open the expert profile with isSelf false.
                case R.id.msg_lawyer_ll:
                case R.id.msg_lawyer_champion_ll:
                    intent = new Intent(activity, UserPersonalActy.class);
                    intent.putExtra("lawyerId", expertInfo.getuId());
                    intent.putExtra("nickname", expertInfo.getRealName());
                    intent.putExtra("isSelf", false);
                    activity.startActivity(intent);
                    break;
                case R.id.msg_lawyer_call_ll:
                    // Forwards the message itself, but only for call records.
                    if (message.getType() == 2 || message.getType() == 3)
                        clickListener.onItemClick(v, message, position);
                    break;
                case R.id.msg_other_pic: {//查看图片
                    // Opens the photo viewer with one full URL built from fileBaseUrl and the
                    // stored path.
                    List<String> photo = new ArrayList<>();
                    photo.add(ApiUrls.fileBaseUrl + message.getContent());
                    AppHelper.showPhotoDialog(0, photo, activity, 0);
                }
                break;
                // With no user, the sender's profile opens. With a user, it opens only when that
                // user is not checked and the sender is checked, and isSelf is true when the two
                // uids match. Every other combination does nothing.
                case R.id.avatar:
                    if (user == null) {
                        intent = new Intent(activity, UserPersonalActy.class);
                        intent.putExtra("lawyerId", message.getUser().getuId());
                        intent.putExtra("nickname", message.getUser().getRealName());
                        intent.putExtra("isSelf", false);
                        activity.startActivity(intent);
                    } else {
                        if (!user.isChecked() && message.getUser().isChecked()) {//如果当前的用户没有认证，但是专家已经认证
                            intent = new Intent(activity, UserPersonalActy.class);
                            if (message.getUser().getuId() == user.getuId()) {
                                intent.putExtra("isSelf", true);
                            } else {
                                intent.putExtra("isSelf", false);
                            }
                            intent.putExtra("lawyerId", message.getUser().getuId());
                            intent.putExtra("nickname", message.getUser().getRealName());
                            activity.startActivity(intent);
                        }
                    }
                    break;
                case R.id.msg_call_ll:
                    // No user: the login screen opens. Checked user: a no_jumplawyer toast is
                    // shown. Otherwise a OneToOneStartDialog opens for the expert's uid, narrowed
                    // to int, with 1 as its last argument, unless that uid is the user's own,
                    // which shows a toast refusing a call with oneself.
                    if (user == null) {
                        intent = new Intent(activity, LoginActy.class);
                        activity.startActivity(intent);
                    } else {
                        if (user.isChecked()) {
                            ToastUtil.show(activity, activity.getResources().getString(R.string.no_jumplawyer));
                        } else {
                            if (expertInfo.getuId() != user.getuId()) {//不能和自己直联
                                OneToOneStartDialog dialog = new OneToOneStartDialog(activity, (int) expertInfo.getuId(), 1);
                                dialog.show();
                            } else
                                ToastUtil.show(activity, "不能与自己发起直联");
                        }
                    }
                    break;
                // Content clicks reach the listener only when the message has a non-empty action
                // URL.
                case R.id.msg_lawyer_content:
                    if (!TextUtils.isEmpty(message.getActionUrl()))
                        clickListener.onItemClick(v, message, position);
                    break;
            }
        }
    }

    /**
     * Holder for notice rows (msgType 3, layout item_for_windows). It has only a time header and a
     * text line, with no avatar, card or message fields.
     */
    private class WindowsMessageViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout timeLayout;
        private TextView timeText;
        private TextView contentText;

        public WindowsMessageViewHolder(View view) {
            super(view);
            timeLayout = (LinearLayout) view.findViewById(R.id.chat_time_ll);
            timeText = (TextView) view.findViewById(R.id.chat_time);
            contentText = (TextView) view.findViewById(R.id.msg_windows_content);
        }

        /**
         * Sets the time header, shows the content with link markers handled, and attaches a click
         * listener for this message.
         */
        public void bind(final int position, final MessageModel message) {
            String time = "";
            if (position == 0) {
                time = DateUtils.formatTime(message.getCreated() * 1000L);
                timeLayout.setVisibility(View.VISIBLE);
                timeText.setText(time);
            } else if (message.getCreated() - messages.get(position - 1).getCreated() > 5 * 60) {
                time = DateUtils.formatTime(message.getCreated() * 1000L);
                timeLayout.setVisibility(View.VISIBLE);
                timeText.setText(time);
            } else {
                timeLayout.setVisibility(View.GONE);
            }

            // An unclicked link gets the same marker-stripping and blue highlight range as
            // incoming text, computed on the raw content.
            if(message.getContent().contains("#link-unclicked#")) {
                String content = message.getContent().replace("#link-unclicked#", "");
                contentText.setText(AppHelper.highlightText(content, activity, message.getContent().indexOf("#link-unclicked#")+"#link-unclicked#".length() - "#link-unclicked#".length(), message.getContent().indexOf("#link-unclicked#",message.getContent().indexOf("#link-unclicked#")+1) - "#link-unclicked#".length(), R.color.blue));
            }else if(message.getContent().contains("#link-clicked#")){
                // A clicked link only has its markers removed, with no highlight.
                contentText.setText(message.getContent().replace("#link-clicked#", ""));
            }else{
                contentText.setText(message.getContent());
            }

            // A new listener is attached on every bind, capturing this bind's message and
            // position. It fires for every notice, whether or not the text holds a link.
            contentText.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    clickListener.onItemClick(v, message, position);
                }
            });
        }
    }

    /**
     * Returns the adapter's own list reference, so changes made through it show up after a notify.
     */
    public List<MessageModel> getMessages() {
        return messages;
    }

    /**
     * Must be set before any row that forwards clicks is tapped, since the holders call
     * clickListener directly.
     */
    public void setClickListener(OnMessageClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

    /**
     * One row per list entry, read live from the shared list.
     */
    @Override
    public int getItemCount() {
        return messages.size();
    }

    /**
     * Maps msgType to a view type: 0 stays 0 (own), 3 stays 3 (notice), and every other value
     * becomes 1 (incoming); msgType 2, for example, yields 1. This is separate from getType, which
     * picks the body layout inside a holder.
     */
    @Override
    public int getItemViewType(int position) {
        return messages.get(position).getMsgType() == 0 ? 0 :
                messages.get(position).getMsgType() == 3 ? 3 : 1;
    }

    /**
     * Dispatches by holder class rather than view type. A holder that is neither an own-message
     * nor a notice holder is cast to the incoming holder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SelfMessageViewHolder)
            ((SelfMessageViewHolder) holder).bind(position, messages.get(position));
        else if (holder instanceof WindowsMessageViewHolder)
            ((WindowsMessageViewHolder) holder).bind(position, messages.get(position));
        else
            ((OtherMessageViewHolder) holder).bind(position, messages.get(position));
    }

    /**
     * Inflates with attachToRoot false so that RecyclerView adds the view itself. Every view type
     * other than 0 and 3 gets the incoming layout, matching the fallback to 1 in getItemViewType.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == 0) {//自己聊天的样式
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_for_my_msg, viewGroup, false);
            holder = new SelfMessageViewHolder(view);
        } else if (viewType == 3) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_for_windows, viewGroup, false);
            holder = new WindowsMessageViewHolder(view);
        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_for_other_msg_one, viewGroup, false);
            holder = new OtherMessageViewHolder(view);
        }
        return holder;
    }
}
