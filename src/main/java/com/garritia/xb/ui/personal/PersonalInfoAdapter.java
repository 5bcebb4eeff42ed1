/*
 * Shows one user's profile page as a RecyclerView: a header row, then cards for related users,
 * guide users and recommended users. getItemViewType turns each UserPersonalInfo's type into a
 * view type. onCreateItemViewHolder inflates the matching layout and holder, and
 * onBindItemViewHolder passes the item to that holder's bind. Each holder looks up its views once
 * in bindViews; on every bind it copies fields of the item's User into them and shows or hides
 * sections by which fields are empty. Clicks read the signed-in user from UserManager to choose
 * login, a profile screen, editing or a follow request, and most navigation does nothing when the
 * network is unavailable.
 */
package com.garritia.xb.ui.personal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.utils.NetworkUtils;
import com.garritia.baseframe.utils.ProfessionUtils;
import com.garritia.baseframe.utils.ToastUtil;
import com.garritia.baseframe.ui.adapter.BaseRecyclerAdapter;
import com.garritia.baseframe.view.flowlayoutview.AutoFlowLayout;
import com.garritia.baseframe.view.normalview.RoundedImageView;
import com.garritia.xb.R;
import com.garritia.xb.common.AppConstants;
import com.garritia.xb.manager.UserManager;
import com.garritia.xb.bean.User;
import com.garritia.xb.bean.userinfo.UserPersonalInfo;
import com.garritia.xb.ui.acty.LoginActy;
import com.garritia.xb.ui.acty.guide.GuideListActy;
import com.garritia.xb.ui.acty.userbasicinfo.UserBasicInfoActy;
import com.garritia.xb.ui.acty.userinfo.UserPersonalActy;
import com.garritia.xb.ui.acty.userinfo.UserStyleActivity;
import com.garritia.xb.utils.AppHelper;
import com.garritia.xb.utils.RequestCallback;
import com.garritia.xb.utils.ToastUtils;
import com.garritia.xb.utils.ViewHelper;
import com.garritia.xb.view.expandabletextview.ExpandableTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The holders are inner classes, so they use this adapter's activity field directly; the rows
 * themselves are read back through the base class's getItem and getDataList.
 */
public class PersonalInfoAdapter extends BaseRecyclerAdapter<UserPersonalInfo, RecyclerView.ViewHolder> {
    /**
     * Serves as the Context for every layout inflater and the photo grid, as the source of
     * resource strings and colours, and as the caller of every startActivity in the holders.
     */
    private Activity activity;

    private int pageType;

    /**
     * Takes the host activity and a page type; the item list is not passed here.
     */
    public PersonalInfoAdapter(Activity activity, int pageType) {
        this.activity = activity;
        this.pageType = pageType;
    }

    /**
     * Maps view type to layout. 1 is the profile header, 3 a relative card, 4 a guide card, and
     * every other value, including 2, a recommended-user card; for example view type 4 inflates
     * item_guide_personal into a GuideChampionHolder. Each layout is inflated with attachToRoot
     * false because RecyclerView attaches the view itself.
     */
    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Every branch below assigns holder, so this null is never what gets returned.
        RecyclerView.ViewHolder holder = null;
        View view;
        if (viewType == 1) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_personal_head, parent, false);
            holder = new HeadHolder(view);
        } else if (viewType == 3) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_relatives_list, parent, false);
            holder = new RelativeHolder(view);
        } else if (viewType == 4) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_guide_personal, parent, false);
            holder = new GuideChampionHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_champion_list, parent, false);
            holder = new RecommendChampionHolder(view);
        }
        return holder;
    }

    /**
     * Dispatches on the holder's class rather than on the view type, and each bind gets the item
     * at the same position; a holder of any other class is left unbound by this method.
     */
    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeadHolder) {
            ((HeadHolder) holder).bind(position, getItem(position));
        } else if (holder instanceof RelativeHolder) {
            ((RelativeHolder) holder).bind(position, getItem(position));
        } else if (holder instanceof GuideChampionHolder) {
            ((GuideChampionHolder) holder).bind(position, getItem(position));
        } else if (holder instanceof RecommendChampionHolder) {
            ((RecommendChampionHolder) holder).bind(position, getItem(position));
        }
    }

    /**
     * The footer slot is tested first, so getDataList is only indexed when the position is not the
     * footer. Otherwise types 1, 3 and 4 are kept and every other type becomes 2; an item of type
     * 0 or 5, for example, gets view type 2 and so a recommended-user card.
     */
    @Override
    public int getItemViewType(int position) {
        return position == getDataCount() && hasFooter ?
                TYPE_FOOTER :
                getDataList().get(position).getType() == 1 ? 1 :
                        getDataList().get(position).getType() == 3 ? 3 :
                                getDataList().get(position).getType() == 4 ? 4 : 2;
    }

    /**
     * Binds the header of the profile owner: blurred avatar background, name, age, verification
     * badge, company row, province, follow control, tag rows, photo grid and resume. It is the
     * only holder that sends follow or unfollow requests, and its click handler acts on the
     * championUser saved by the latest bind.
     */
    private class HeadHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Scratch value for the shown age, recomputed on each bind that has a birthday.
         */
        private int age;

        /**
         * Four-digit year formatted once in bindViews and reused by every later bind of this
         * holder.
         */
        private String currentYear;

        private FrameLayout championBackground;

        private RoundedImageView avatar;

        private TextView championName;

        private LinearLayout ageBackground;

        private ImageView sexImage;

        private TextView ageText;

        private TextView championLabel;

        private ImageView checkImage;

        private TextView checkText;

        private ImageView focusImage;

        private TextView focusText;

        private LinearLayout schoolLayout;

        private TextView schoolText;

        private LinearLayout birthplaceLayout;

        private TextView birthplaceText;

        private AutoFlowLayout tags;

        private LayoutInflater tagInflater;

        private AutoFlowLayout strengthTags;

        private LayoutInflater strengthInflater;

        private AutoFlowLayout goodAtTags;

        private LayoutInflater goodAtInflater;

        private LinearLayout focusLayout;

        /**
         * User of the row bound last; onClick and the follow callbacks read this field, so they
         * act on whatever row the holder currently shows.
         */
        private User championUser;

        /**
         * A single list for the whole life of the holder: bind clears and refills it, then hands
         * it to a new PersonalInfoPictureAdapter.
         */
        private List<String> pictures;

        private LinearLayout showLayout;

        private RecyclerView showList;

        private GridLayoutManager showLayoutManager;

        /**
         * Replaced by a fresh adapter on each bind that has pictures to show.
         */
        private PersonalInfoPictureAdapter pictureAdapter;

        private LinearLayout strengthLayout;

        private TextView strengthText;

        private LinearLayout goodAtLayout;

        private LinearLayout resumeLayout;
        private ExpandableTextView resumeText;

        /**
         * Looks up every child view once, so bind only sets values.
         */
        public HeadHolder(View view) {
            super(view);
            bindViews();
        }

        /**
         * Besides finding views, this sets up the four-column grid and registers this holder for
         * three clicks; focusLayout is registered here and again by every setFollowed call with
         * the same listener.
         */
        private void bindViews() {
            championBackground = itemView.findViewById(R.id.ll_champion_bg);
            avatar = itemView.findViewById(R.id.avatar);
            championName = itemView.findViewById(R.id.user_info_champion_name);
            ageBackground = itemView.findViewById(R.id.age_champion_bg);
            sexImage = itemView.findViewById(R.id.age_champion_sex_img);
            ageText = itemView.findViewById(R.id.age_champion);
            championLabel = itemView.findViewById(R.id.champion_label);
            checkImage = itemView.findViewById(R.id.user_check);
            checkText = itemView.findViewById(R.id.user_check_tv);
            focusImage = itemView.findViewById(R.id.focus_btn_img);
            focusText = itemView.findViewById(R.id.focus_btn);
            schoolLayout = itemView.findViewById(R.id.user_info_school_ll);
            schoolText = itemView.findViewById(R.id.user_info_school_tv);
            birthplaceLayout = itemView.findViewById(R.id.user_info_birthplace_ll);
            birthplaceText = itemView.findViewById(R.id.user_info_birthplace_tv);
            focusLayout = itemView.findViewById(R.id.focus_ll);
            tags = itemView.findViewById(R.id.player_tag);
            pictures = new ArrayList<>();
            showLayout = itemView.findViewById(R.id.user_personal_show_ll);
            showList = itemView.findViewById(R.id.user_personal_show_recyclerview);
            // Photos are laid out four per row; the grid only receives its adapter in bind.
            showLayoutManager = new GridLayoutManager(activity, 4);
            showList.setLayoutManager(showLayoutManager);
            strengthLayout = itemView.findViewById(R.id.user_strength_ll);
            strengthText = itemView.findViewById(R.id.user_strength_tv);
            strengthTags = itemView.findViewById(R.id.strength_player_tag);
            goodAtLayout = itemView.findViewById(R.id.user_good_at_ll);
            goodAtTags = itemView.findViewById(R.id.good_at_player_tag);
            resumeLayout = itemView.findViewById(R.id.user_resume_ll);
            resumeText = itemView.findViewById(R.id.user_info_item_data_content);
            // One inflater per tag row, all from the same activity, each passed to the ViewHelper
            // call that fills its row.
            tagInflater = LayoutInflater.from(activity);
            strengthInflater = LayoutInflater.from(activity);
            goodAtInflater = LayoutInflater.from(activity);

            // The holder itself handles these three views; onClick tells them apart by id.
            focusLayout.setOnClickListener(this);
            avatar.setOnClickListener(this);
            showLayout.setOnClickListener(this);
            /* 获取当前年份 */
            currentYear = new SimpleDateFormat("yyyy").format(new Date());
        }

        /**
         * Everything comes from personalInfo.getChampionUser(), so the item must carry a User. The
         * follow state comes from personalInfo.isFollowed(), and whether the page belongs to the
         * viewer comes from personalInfo.isSelf().
         */
        private void bind(int position, UserPersonalInfo personalInfo) {
            championUser = personalInfo.getChampionUser();
            // The thumbnail is stored as the background view's tag before the blurred background
            // is requested for that same view.
            championBackground.setTag(championUser.getAvatarThubmnail());
            //加载背景
            AppHelper.setBlurredAvatarBackground(championUser, championBackground, activity);
            // loadAvatar gets the gender and verified status along with the thumbnail.
            ViewHelper.loadAvatar(activity, avatar,
                    championUser.getAvatarThubmnail(),
                    championUser.getGender(),
                    championUser.getVerifiedStatus());
            // An empty or null real name writes an empty string, so a recycled header does not
            // keep a previous name.
            if (!TextUtils.isEmpty(championUser.getRealName()))
                championName.setText(championUser.getRealName());
            else
                championName.setText("");

            // Only gender 1 gets the male icon; 0, 2 or any other value gets the female icon. The
            // card holders below instead fall back to the male style.
            if (championUser.getGender() == 1)
                sexImage.setImageResource(R.drawable.user_info_man_img);
            else
                sexImage.setImageResource(R.drawable.user_info_woman_img);

            /* 计算年龄 */
            if (!TextUtils.isEmpty(championUser.getBirthday())) {
                ageText.setVisibility(View.VISIBLE);
                // The birthday string must be a bare year number, since Integer.parseInt throws
                // NumberFormatException on anything else. The age is currentYear minus that
                // number, so a birthday value 30 below the current year shows 30.
                age = Integer.parseInt(currentYear) - Integer.parseInt(championUser.getBirthday());
                ageText.setText("" + age);
            } else {
                ageText.setVisibility(View.GONE);
            }
            // The relative label is shown as given and hidden when it is empty or null.
            if (!TextUtils.isEmpty(championUser.getRelativeLabel())) {
                championLabel.setVisibility(View.VISIBLE);
                championLabel.setText(championUser.getRelativeLabel());
            } else {
                championLabel.setVisibility(View.GONE);
            }

            // Badge and company depend on profession: the champion id and the parent id each pick
            // their own three strings and images by verification level. For a profession matching
            // neither id, no badge or company view is written in this bind.
            if (championUser.getProfessionId() == ProfessionUtils.getChampionProfessionId()) {

                // Verified types 1 and 2 pick the first and second badges; every other value,
                // including 0, falls to the third.
                if (championUser.getVerifiedType() == 1) {
                    checkText.setText(activity.getResources().getString(R.string.champion_first));
                    checkImage.setImageResource(R.drawable.champion_first_head);
                } else if (championUser.getVerifiedType() == 2) {
                    checkText.setText(activity.getResources().getString(R.string.champion_second));
                    checkImage.setImageResource(R.drawable.champion_second_head);
                } else {
                    checkText.setText(activity.getResources().getString(R.string.champion_third));
                    checkImage.setImageResource(R.drawable.champion_third_head);
                }

                // The company goes into the school row, and the row is hidden when the company is
                // empty or null.
                if (!TextUtils.isEmpty(championUser.getCompany())) {
                    schoolText.setText(championUser.getCompany());
                    schoolLayout.setVisibility(View.VISIBLE);
                } else {
                    schoolLayout.setVisibility(View.GONE);
                }


            } else if (championUser.getProfessionId() == ProfessionUtils.getParentProfessionId()) {
                /**
                 * 家长根据认证等级显示不同的图片资源和文本内容
                 */
                if (championUser.getVerifiedType() == 1) {
                    // Same three-level choice as the champion branch, but using the parent strings
                    // and images.
                    checkText.setText(activity.getResources().getString(R.string.champion_first_parent));
                    checkImage.setImageResource(R.drawable.champion_first_parent_head);
                } else if (championUser.getVerifiedType() == 2) {
                    checkText.setText(activity.getResources().getString(R.string.champion_second_parent));
                    checkImage.setImageResource(R.drawable.champion_second_parent_head);
                } else {
                    checkText.setText(activity.getResources().getString(R.string.champion_third_parent));
                    checkImage.setImageResource(R.drawable.champion_third_parent_head);
                }

                // The parent branch fills the school row from the company in the same way.
                if (!TextUtils.isEmpty(championUser.getCompany())) {
                    schoolText.setText("" + championUser.getCompany());
                    schoolLayout.setVisibility(View.VISIBLE);
                } else {
                    schoolLayout.setVisibility(View.GONE);
                }
            }
            /**
             * 显示所在省份
             */
            if (championUser.getRealNameAuth() != null && !TextUtils.isEmpty(championUser.getRealNameAuth().getLocationProvince())) {
                // The province comes from the real-name auth record; the row is hidden when that
                // record is null or its province is empty.
                birthplaceText.setText(championUser.getRealNameAuth().getLocationProvince());
                birthplaceLayout.setVisibility(View.VISIBLE);
            } else {
                birthplaceLayout.setVisibility(View.GONE);
            }
            // The follow state is applied first; the owner check below may then replace focusText
            // with the edit hint, so this call must stay above that check.
            setFollowed(personalInfo.isFollowed());

            // Tag row text: the featured label followed directly by the signature, with no
            // separator, when both are present; the signature alone when only it is present;
            // otherwise the featured label, which may itself be empty. Featured "A" and signature
            // "B" give "AB". The last argument passed here is 1.
            if (!TextUtils.isEmpty(championUser.getSignature())) {
                if (!TextUtils.isEmpty(championUser.getFeaturedLabel())) {
                    ViewHelper.addTagViews(activity, tags, championUser.getFeaturedLabel() + "" + championUser.getSignature(), tagInflater, 1);
                } else {
                    ViewHelper.addTagViews(activity, tags, championUser.getSignature(), tagInflater, 1);
                }
            } else {
                ViewHelper.addTagViews(activity, tags, championUser.getFeaturedLabel(), tagInflater, 1);
            }

            /* 判断只有用户登录后 */
            if (UserManager.getInstance().getUser() != null) {
                // On the viewer's own page the follow image is hidden and the text becomes the
                // edit hint; this branch does not change focusLayout's visibility.
                if (personalInfo.isSelf()) {//若是个人主页的主人，改字样
                    focusImage.setVisibility(View.GONE);
                    focusText.setText(activity.getResources().getString(R.string.edit_information_tip));
                } else {
                    // A signed-in viewer whose isChecked is true does not see the follow control;
                    // every other signed-in viewer does.
                    if (UserManager.getInstance().getUser().isChecked()) {//登录用户 isChecked 时隐藏关注布局
                        focusLayout.setVisibility(View.GONE);
                    } else {
                        focusLayout.setVisibility(View.VISIBLE);
                    }
                }
            } else {//未登录，显示关注布局
                // Signed-out viewers see the follow control; onClick sends them to login when they
                // tap it.
                focusLayout.setVisibility(View.VISIBLE);
            }

            // Cleared first so that no picture from a previous bind carries over.
            pictures.clear();
            // The user's own pictures are copied whenever the list is non-null and non-empty.
            if (championUser.getPictures() != null && championUser.getPictures().size() > 0) {
                pictures.addAll(championUser.getPictures());
            } else {
                // With no pictures, a viewer whose uId matches the page user gets a single "add"
                // entry, which keeps the show section visible; anyone else gets an empty list and
                // a hidden section.
                if (UserManager.getInstance().getUser() != null && UserManager.getInstance().getUser().getuId() == championUser.getuId()) {
                    pictures.add("add");
                }
            }
            // The section is visible exactly when the list built above has at least one entry.
            if (pictures.size() > 0) {
                showLayout.setVisibility(View.VISIBLE);

                // A new adapter is built over the shared pictures list and the bound user on every
                // such bind.
                pictureAdapter = new PersonalInfoPictureAdapter(activity, pictures, championUser);
                showList.setFocusableInTouchMode(false);
                showList.requestFocus();
                showList.setAdapter(pictureAdapter);
            } else {
                showLayout.setVisibility(View.GONE);
            }
            //能力标签
            if (championUser.getRealNameAuth() != null && championUser.getRealNameAuth().getUserStrengthInfos() != null
                    && championUser.getRealNameAuth().getUserStrengthInfos().size() > 0) {
                // Shown only when the auth record has a non-empty strength list. The heading is
                // picked by profession and is left unchanged for a profession matching neither id.
                strengthLayout.setVisibility(View.VISIBLE);
                if (championUser.getProfessionId() == ProfessionUtils.getChampionProfessionId()) {
                    strengthText.setText(activity.getResources().getString(R.string.strength_subject_tip));
                } else if (championUser.getProfessionId() == ProfessionUtils.getParentProfessionId()) {
                    strengthText.setText(activity.getResources().getString(R.string.child_strength_tip));
                }
                ViewHelper.addStrengthTags(activity, strengthTags, championUser.getRealNameAuth().getUserStrengthInfos(), strengthInflater);
            } else {
                strengthLayout.setVisibility(View.GONE);
            }

            //擅长领域
            if (championUser.getRealNameAuth() != null && !TextUtils.isEmpty(championUser.getRealNameAuth().getTagNames())) {
                // Tag names from the auth record fill the good-at row, with 4 as the last argument
                // to addTagViews, where the header tag row passes 1.
                goodAtLayout.setVisibility(View.VISIBLE);
                ViewHelper.addTagViews(activity, goodAtTags, championUser.getRealNameAuth().getTagNames(), goodAtInflater, 4);
            } else {
                goodAtLayout.setVisibility(View.GONE);
            }

            //个人概述
            if (!TextUtils.isEmpty(championUser.getResume())) {
                // The resume goes into an ExpandableTextView; the section is hidden when the
                // resume is empty or null.
                resumeLayout.setVisibility(View.VISIBLE);
                resumeText.setText(championUser.getResume());
            } else {
                resumeLayout.setVisibility(View.GONE);
            }

        }

        /**
         * Followed shows the isfocus text and hides the focus image; not followed clears the text
         * and shows the image. bind calls it, and so does each successful follow or unfollow
         * callback, so the control matches the latest result.
         */
        private void setFollowed(boolean isFollowed) {
            focusText.setText(isFollowed ? activity.getString(R.string.isfocus) : "");
            focusImage.setVisibility(isFollowed ? View.GONE : View.VISIBLE);


            // Registers the same listener that bindViews already set.
            focusLayout.setOnClickListener(this);

        }


        /**
         * Branches on the clicked view's id. The signed-in user is read once before the switch,
         * while the follow branch reads it again for its null check.
         */
        @Instrumented
        @Override
        public void onClick(View v) {
            // The click goes to VdsAgent before any handling.
            VdsAgent.onClick(this, v);
            User user = UserManager.getInstance().getUser();
            switch (v.getId()) {
                case R.id.focus_ll://点击关注布局
                    // A signed-out viewer is sent to the login screen and nothing else happens.
                    if (UserManager.getInstance().getUser() == null) {
                        activity.startActivity(new Intent(activity, LoginActy.class));
                        return;
                    }

                    //点击自己，跳转编辑个人资料
                    if (user.getuId() == championUser.getuId()) {
                        Intent intent = new Intent(activity, UserBasicInfoActy.class);
                        activity.startActivity(intent);
                        return;
                    }
                    //登录用户 isChecked 时提示不能做这个操作
                    if (user.isChecked()) {
                        ToastUtil.show(activity, activity.getResources().getString(R.string.no_jumplawyer));
                        return;
                    }
                    // The choice reads championUser.getIsFollowed(), with 0 meaning not followed,
                    // rather than the isFollowed flag that bind used. Each success callback
                    // updates both the control and this field, so the next tap sends the opposite
                    // request.
                    if (championUser.getIsFollowed() == 0) {
                        // Only onSuccess is overridden here, so the control and the flag change
                        // only after the request succeeds.
                        ViewHelper.followUser(championUser.getuId(), new RequestCallback() {
                            @Override
                            public void onSuccess() {
                                setFollowed(true);
                                championUser.setIsFollowed(1);
                                ToastUtil.show(activity, "");
                            }
                        });
                    } else {
                        ViewHelper.unfollowUser(championUser.getuId(), new RequestCallback() {
                            @Override
                            public void onSuccess() {
                                setFollowed(false);
                                championUser.setIsFollowed(0);
                                ToastUtil.show(activity, "取消关注成功！");
                            }
                        });
                    }
                    break;
                // Opens the style screen, passing the user's uId under the "lawyerId" extra.
                case R.id.user_personal_show_ll:
                    Intent intent = new Intent(activity, UserStyleActivity.class);
                    intent.putExtra("lawyerId", championUser.getuId());
                    activity.startActivity(intent);
                    break;
                // Wraps the avatar thumbnail in a one-item list and opens the photo dialog with 0
                // for both int arguments.
                case R.id.avatar:
                    //点击头像，查看大图
                    List<String> list = new ArrayList<>();
                    list.add(championUser.getAvatarThubmnail());
                    AppHelper.showPhotoDialog(0, list, activity, 0);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Card for a recommended user: a section title on the first card, avatar, name, profession
     * badge, school or study-school row, one-line tag row, gender and age, and a space-joined tag
     * summary. Tapping the card area or a tag opens that user's profile when the network is up.
     */
    public class RecommendChampionHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private int age;

        private String currentYear;

        private RoundedImageView avatar;

        private TextView championName;

        private LinearLayout ageBackground;

        private ImageView sexImage;

        private TextView ageText;

        private TextView championLabel;

        private LinearLayout championLabelLayout;

        private LinearLayout schoolLayout;

        private TextView schoolText;

        private TextView checkLine;

        private TextView checkText;

        private AutoFlowLayout playerTags;

        private LayoutInflater inflater;

        /**
         * Set on each bind; the click handlers read it at the moment of the tap.
         */
        private User championUser;

        private LinearLayout parentTagBackground;

        private TextView parentTag;

        private LinearLayout parentSchoolLayout;

        private TextView studySchoolText;

        private LinearLayout questionAnswerLayout;

        private TextView introText;

        private TextView recommendLine;

        private TextView recommendTitle;

        public RecommendChampionHolder(View view) {
            super(view);
            bindViews();
        }

        /**
         * Only questionAnswerLayout is registered with this holder; tag clicks get their listener
         * in each bind.
         */
        private void bindViews() {
            questionAnswerLayout = itemView.findViewById(R.id.question_answer_lay_ll);
            recommendLine = itemView.findViewById(R.id.recommend_champion_line);
            recommendTitle = itemView.findViewById(R.id.recommend_champion_title);
            avatar = itemView.findViewById(R.id.avatar);
            championLabelLayout = itemView.findViewById(R.id.champion_label_ll);
            championLabel = itemView.findViewById(R.id.champion_label);
            championName = itemView.findViewById(R.id.champion_name);
            ageBackground = itemView.findViewById(R.id.age_champion_bg);
            ageText = itemView.findViewById(R.id.age_champion);
            sexImage = itemView.findViewById(R.id.age_champion_sex_img);
            parentTagBackground = itemView.findViewById(R.id.champion_parent_tag_bg);
            parentTag = itemView.findViewById(R.id.champion_parent_tag);
            playerTags = itemView.findViewById(R.id.player_tag);
            checkLine = itemView.findViewById(R.id.is_check_line);
            checkText = itemView.findViewById(R.id.is_check);
            schoolLayout = itemView.findViewById(R.id.champion_school_ll);
            schoolText = itemView.findViewById(R.id.school_tv);
            parentSchoolLayout = itemView.findViewById(R.id.champion_parent_school_ll);
            studySchoolText = itemView.findViewById(R.id.champion_study_school);
            introText = itemView.findViewById(R.id.elite_lawyer_introduction);
            /* 获取当前年份 */
            currentYear = new SimpleDateFormat("yyyy").format(new Date());
            inflater = LayoutInflater.from(activity);

            questionAnswerLayout.setOnClickListener(this);
        }

        /**
         * guideUser is the list row; only its isFirst flag and its User are used.
         */
        @SuppressLint("RestrictedApi")
        private void bind(int position, UserPersonalInfo guideUser) {

            championUser = guideUser.getChampionUser();

            // Only the first recommended card shows the section title, and the divider line is
            // hidden in both cases.
            if (guideUser.isFirst()) {
                recommendLine.setVisibility(View.GONE);
                recommendTitle.setVisibility(View.VISIBLE);
            } else {
                recommendLine.setVisibility(View.GONE);
                recommendTitle.setVisibility(View.GONE);
            }

            // The thumbnail is stored as the avatar's tag before loadAvatar runs.
            avatar.setTag(championUser.getAvatarThubmnail());

            ViewHelper.loadAvatar(activity, avatar,
                    championUser.getAvatarThubmnail(),
                    championUser.getGender(),
                    championUser.getVerifiedStatus());

            // The real name is written as given, with no empty check here.
            championName.setText(championUser.getRealName());

            // Champion profession: champion background behind the label, three-level badge text,
            // school row shown and the parent rows hidden.
            if (championUser.getProfessionId() == ProfessionUtils.getChampionProfessionId()) {
                championLabelLayout.setBackgroundResource(R.drawable.champion_bottom_bg);
                // Verified types 1 and 2 pick the first and second text, and any other value the
                // third, as in the header.
                if (championUser.getVerifiedType() == 1)
                    championLabel.setText(activity.getResources().getString(R.string.champion_first));
                else if (championUser.getVerifiedType() == 2)
                    championLabel.setText(activity.getResources().getString(R.string.champion_second));
                else
                    championLabel.setText(activity.getResources().getString(R.string.champion_third));

                parentTagBackground.setVisibility(View.GONE);
                schoolLayout.setVisibility(View.VISIBLE);
                parentSchoolLayout.setVisibility(View.GONE);

                // The school row stays visible; only its text is hidden when the company is empty
                // or null.
                if (!TextUtils.isEmpty(championUser.getCompany())) {
                    schoolText.setText(championUser.getCompany());
                    schoolText.setVisibility(View.VISIBLE);
                } else {
                    schoolText.setVisibility(View.GONE);
                }

                // The check line and text appear only when the relative label is non-empty; the
                // label's own text is not written here.
                if (!TextUtils.isEmpty(championUser.getRelativeLabel())) {
                    checkLine.setVisibility(View.VISIBLE);
                    checkText.setVisibility(View.VISIBLE);
                } else {
                    checkLine.setVisibility(View.GONE);
                    checkText.setVisibility(View.GONE);
                }

            } else if (championUser.getProfessionId() == ProfessionUtils.getParentProfessionId()) {
                // Parent profession: parent background, parent badge text, the relative label in a
                // gender-coloured parent tag, and the study-school row instead of the school row.
                championLabelLayout.setBackgroundResource(R.drawable.champion_parent_bottom_bg);

                if (championUser.getVerifiedType() == 1) {
                    championLabel.setText(activity.getResources().getString(R.string.champion_first_parent));
                } else if (championUser.getVerifiedType() == 2) {
                    championLabel.setText(activity.getResources().getString(R.string.champion_second_parent));
                } else {
                    championLabel.setText(activity.getResources().getString(R.string.champion_third_parent));
                }

                if (!TextUtils.isEmpty(championUser.getRelativeLabel())) {
                    parentTagBackground.setVisibility(View.VISIBLE);
                    parentTag.setText(championUser.getRelativeLabel());
                } else {
                    parentTagBackground.setVisibility(View.GONE);
                }

                // Gender 1 gets the man colours and every other value the woman colours, whether
                // or not the tag is visible.
                if (championUser.getGender() == 1) {
                    parentTagBackground.setBackgroundColor(activity.getResources().getColor(R.color.champion_parent_man_color));
                    parentTag.setTextColor(activity.getResources().getColor(R.color.xb_main_color));
                } else {
                    parentTagBackground.setBackgroundColor(activity.getResources().getColor(R.color.champion_parent_woman_color));
                    parentTag.setTextColor(activity.getResources().getColor(R.color.champion_parent_woman_text_color));
                }

                schoolLayout.setVisibility(View.GONE);
                parentSchoolLayout.setVisibility(View.VISIBLE);

                // An empty company clears the study-school text but keeps its row shown.
                if (!TextUtils.isEmpty(championUser.getCompany())) {
                    studySchoolText.setText("" + championUser.getCompany());
                } else {
                    studySchoolText.setText("");
                }
            }

            // The tag row is limited to one line before it is filled.
            playerTags.setMaxLines(1);
            // Same text composition as the header tag row, but passed with 0 as the last argument.
            if (!TextUtils.isEmpty(championUser.getSignature())) {
                if (!TextUtils.isEmpty(championUser.getFeaturedLabel())) {
                    ViewHelper.addTagViews(activity, playerTags, championUser.getFeaturedLabel() + "" + championUser.getSignature(), inflater, 0);
                } else {
                    ViewHelper.addTagViews(activity, playerTags, championUser.getSignature(), inflater, 0);
                }
            } else {
                ViewHelper.addTagViews(activity, playerTags, championUser.getFeaturedLabel(), inflater, 0);
            }

            // Gender 1 and 2 pick the man and woman styles; any other value falls back to the man
            // style.
            if (championUser.getGender() == 1) {
                ageBackground.setBackgroundResource(R.drawable.man_bg);
                sexImage.setImageResource(R.drawable.sex_men_img);
            } else if (championUser.getGender() == 2) {
                ageBackground.setBackgroundResource(R.drawable.woman_bg);
                sexImage.setImageResource(R.drawable.sex_wamon_img);
            } else {
                ageBackground.setBackgroundResource(R.drawable.man_bg);
                sexImage.setImageResource(R.drawable.sex_men_img);
            }
            /* 计算年龄 */
            if (!TextUtils.isEmpty(championUser.getBirthday())) {
                ageText.setVisibility(View.VISIBLE);
                // Same arithmetic as the header: currentYear minus the birthday parsed as a whole
                // number.
                age = Integer.parseInt(currentYear) - Integer.parseInt(championUser.getBirthday());
                ageText.setText("" + age);
            } else {
                ageText.setVisibility(View.GONE);
            }

            // getTags is split on commas and the parts joined with single spaces, so "a,b,c" shows
            // "a b c". String.split drops trailing empty parts, so "a,b," shows "a b", and ","
            // yields no parts and an empty text.
            String[] professionAdvantagesList = championUser.getTags().split(",");
            String professionAdvantages = "";
            if (professionAdvantagesList.length > 0) {
                for (int i = 0; i < professionAdvantagesList.length; i++) {
                    if (i == 0) {
                        professionAdvantages = professionAdvantagesList[i];
                    } else {
                        professionAdvantages = professionAdvantages + " " + professionAdvantagesList[i];
                    }
                }
            }
            introText.setText(professionAdvantages);

            // A new tag listener replaces the previous one on every bind. It reads championUser
            // when tapped, so it follows the user bound at that moment.
            playerTags.setOnItemClickListener(new AutoFlowLayout.OnItemClickListener() {
                @Override
                public void onItemClick(int position, View view) {
                    User user = UserManager.getInstance().getUser();
                    // Offline, the tap does nothing and shows no message.
                    if (NetworkUtils.isNetworkUnavailable(itemView.getContext())) {
                        return;
                    } else {
                        Intent intent = new Intent(activity, UserPersonalActy.class);
                        intent.putExtra("lawyerId", championUser.getuId());
                        intent.putExtra("nickname", championUser.getRealName());
                        // isSelf is true only for a signed-in viewer whose uId equals this card's
                        // user.
                        if (user == null) {
                            intent.putExtra("isSelf", false);
                        } else {
                            if (user.getuId() == championUser.getuId()) {
                                intent.putExtra("isSelf", true);
                            } else {
                                intent.putExtra("isSelf", false);
                            }
                        }
                        activity.startActivity(intent);
                    }
                }
            });

        }

        /**
         * Same profile launch as the tag listener, for a tap on the card area: lawyerId, nickname
         * and isSelf extras, and nothing at all when offline.
         */
        @Instrumented
        @Override
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            switch (v.getId()) {
                case R.id.question_answer_lay_ll:
                    User user = UserManager.getInstance().getUser();
                    if (!NetworkUtils.isNetworkUnavailable(itemView.getContext())) {
                        Intent intent = new Intent(activity, UserPersonalActy.class);
                        intent.putExtra("lawyerId", championUser.getuId());
                        intent.putExtra("nickname", championUser.getRealName());
                        if (user == null) {
                            intent.putExtra("isSelf", false);
                        } else {
                            if (user.getuId() == championUser.getuId()) {
                                intent.putExtra("isSelf", true);
                            } else {
                                intent.putExtra("isSelf", false);
                            }
                        }
                        activity.startActivity(intent);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Card for a related user: a relatives title on the first row, a divider under the last,
     * avatar, name, parent tag, gender and age, and a tag summary joined with " | ". Tapping the
     * card opens that user's profile.
     */
    public class RelativeHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private int age;

        private String currentYear;

        private RoundedImageView avatar;

        private TextView name;

        private LinearLayout championLayout;

        private LinearLayout ageBackground;

        private ImageView sexImage;

        private TextView ageText;

        private LinearLayout parentTagBackground;

        private TextView parentTag;

        private TextView title;

        private TextView introText;

        private User championUser;

        private TextView relativesLine;

        public RelativeHolder(View view) {
            super(view);
            bindViews();
        }

        /**
         * championLayout is this card's only click target.
         */
        private void bindViews() {
            title = itemView.findViewById(R.id.relatives_title);
            championLayout = itemView.findViewById(R.id.champion_ll);
            avatar = itemView.findViewById(R.id.avatar);
            name = itemView.findViewById(R.id.champion_name);
            ageBackground = itemView.findViewById(R.id.age_champion_bg);
            ageText = itemView.findViewById(R.id.age_champion);
            sexImage = itemView.findViewById(R.id.age_champion_sex_img);
            parentTagBackground = itemView.findViewById(R.id.champion_parent_tag_bg);
            parentTag = itemView.findViewById(R.id.champion_parent_tag);
            introText = itemView.findViewById(R.id.elite_lawyer_introduction);
            relativesLine = itemView.findViewById(R.id.user_personal_relatives_line);
            /* 获取当前年份 */
            currentYear = new SimpleDateFormat("yyyy").format(new Date());

            championLayout.setOnClickListener(this);
        }

        /**
         * isFirst controls the title and isLast the bottom line, so a one-item run of relatives
         * shows both.
         */
        @SuppressLint("RestrictedApi")
        private void bind(int position, UserPersonalInfo guideUser) {
            championUser = guideUser.getChampionUser();
            if (guideUser.isFirst()) {
                title.setVisibility(View.VISIBLE);
            } else {
                title.setVisibility(View.GONE);
            }
            if (guideUser.isLast()) {
                relativesLine.setVisibility(View.VISIBLE);
            } else {
                relativesLine.setVisibility(View.GONE);
            }
            //加载头像
            avatar.setTag(championUser.getAvatarThubmnail());
            ViewHelper.loadAvatar(activity, avatar,
                    championUser.getAvatarThubmnail(),
                    championUser.getGender(),
                    championUser.getVerifiedStatus());
            //加载姓名
            name.setText(championUser.getRealName());

            // Champion users never show the parent tag. Parent users show it only with a non-empty
            // relative label, coloured by gender. For any other profession this bind does not
            // touch the tag.
            if (championUser.getProfessionId() == ProfessionUtils.getChampionProfessionId()) {
                parentTagBackground.setVisibility(View.GONE);
            } else if (championUser.getProfessionId() == ProfessionUtils.getParentProfessionId()) {
                if (!TextUtils.isEmpty(championUser.getRelativeLabel())) {
                    parentTagBackground.setVisibility(View.VISIBLE);
                    parentTag.setText(championUser.getRelativeLabel());
                } else {
                    parentTagBackground.setVisibility(View.GONE);
                }

                if (championUser.getGender() == 1) {
                    parentTagBackground.setBackgroundColor(activity.getResources().getColor(R.color.champion_parent_man_color));
                    parentTag.setTextColor(activity.getResources().getColor(R.color.xb_main_color));
                } else {
                    parentTagBackground.setBackgroundColor(activity.getResources().getColor(R.color.champion_parent_woman_color));
                    parentTag.setTextColor(activity.getResources().getColor(R.color.champion_parent_woman_text_color));
                }
            }

            // Gender 1 and 2 pick the man and woman styles, and any other value falls back to the
            // man style.
            if (championUser.getGender() == 1) {
                ageBackground.setBackgroundResource(R.drawable.man_bg);
                sexImage.setImageResource(R.drawable.sex_men_img);
            } else if (championUser.getGender() == 2) {
                ageBackground.setBackgroundResource(R.drawable.woman_bg);
                sexImage.setImageResource(R.drawable.sex_wamon_img);
            } else {
                ageBackground.setBackgroundResource(R.drawable.man_bg);
                sexImage.setImageResource(R.drawable.sex_men_img);
            }
            /* 计算年龄 */
            if (!TextUtils.isEmpty(championUser.getBirthday())) {
                ageText.setVisibility(View.VISIBLE);
                // currentYear minus the birthday parsed as a whole number, as in the other
                // holders.
                age = Integer.parseInt(currentYear) - Integer.parseInt(championUser.getBirthday());
                ageText.setText("" + age);
            } else {
                ageText.setVisibility(View.GONE);
            }

            // Uses getLawyerTags rather than getTags, split on commas and joined with " | ", so
            // "a,b" shows "a | b"; as with any String.split, trailing empty parts are dropped.
            String[] professionAdvantagesList = championUser.getLawyerTags().split(",");
            String professionAdvantages = "";
            if (professionAdvantagesList.length > 0) {
                for (int i = 0; i < professionAdvantagesList.length; i++) {
                    if (i == 0) {
                        professionAdvantages = professionAdvantagesList[i];
                    } else {
                        professionAdvantages = professionAdvantages + " | " + professionAdvantagesList[i];
                    }
                }
            }
            introText.setText(professionAdvantages);

            if (championUser.getProfessionId() == ProfessionUtils.getChampionProfessionId()) {
                title.setText("");
            } else {
                title.setText("");
            }
        }

        /**
         * Handles only the card area; every other id falls through to default.
         */
        @Instrumented
        @Override
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            switch (v.getId()) {
                // Opens UserPersonalActy with lawyerId, nickname and isSelf, which is true only
                // when the signed-in uId matches; offline, the tap does nothing.
                case R.id.champion_ll:
                    User user = UserManager.getInstance().getUser();
                    if (!NetworkUtils.isNetworkUnavailable(itemView.getContext())) {
                        Intent intent = new Intent(activity, UserPersonalActy.class);
                        intent.putExtra("lawyerId", championUser.getuId());
                        intent.putExtra("nickname", championUser.getRealName());
                        if (user == null) {
                            intent.putExtra("isSelf", false);
                        } else {
                            if (user.getuId() == championUser.getuId()) {
                                intent.putExtra("isSelf", true);
                            } else {
                                intent.putExtra("isSelf", false);
                            }
                        }

                        activity.startActivity(intent);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Card for a guide user, laid out like the recommended card but with a guide title on the
     * first row and a divider under the last. Its summary comes from getLawyerTags joined by
     * spaces. Tapping a tag shows GUIDE_TIP before opening the profile, and tapping the title
     * opens the guide list or login.
     */
    public class GuideChampionHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private int age;

        private String currentYear;

        private RoundedImageView avatar;

        private TextView championName;

        private LinearLayout ageBackground;

        private ImageView sexImage;

        private LinearLayout parentTagBackground;

        private TextView ageText;

        private TextView championLabel;

        private LinearLayout championLabelLayout;

        private TextView parentTag;

        private LinearLayout schoolLayout;

        private TextView schoolText;

        private TextView checkLine;

        private TextView checkText;

        private AutoFlowLayout playerTags;

        private LayoutInflater inflater;

        private User championUser;

        private LinearLayout parentSchoolLayout;

        private TextView studySchoolText;

        private LinearLayout questionAnswerLayout;

        private TextView introText;

        private TextView guideTitle;

        private TextView guideLine;

        public GuideChampionHolder(View view) {
            super(view);
            bindViews();
        }

        /**
         * Registers two click targets with this holder: the card area and the guide title.
         */
        private void bindViews() {
            guideTitle = itemView.findViewById(R.id.guide_title);
            guideLine = itemView.findViewById(R.id.guide_line);
            questionAnswerLayout = itemView.findViewById(R.id.question_answer_lay_ll);
            avatar = itemView.findViewById(R.id.avatar);
            championLabelLayout = itemView.findViewById(R.id.champion_label_ll);
            championLabel = itemView.findViewById(R.id.champion_label);
            championName = itemView.findViewById(R.id.champion_name);
            ageBackground = itemView.findViewById(R.id.age_champion_bg);
            ageText = itemView.findViewById(R.id.age_champion);
            sexImage = itemView.findViewById(R.id.age_champion_sex_img);
            parentTagBackground = itemView.findViewById(R.id.champion_parent_tag_bg);
            parentTag = itemView.findViewById(R.id.champion_parent_tag);
            playerTags = itemView.findViewById(R.id.player_tag);
            checkLine = itemView.findViewById(R.id.is_check_line);
            checkText = itemView.findViewById(R.id.is_check);
            schoolLayout = itemView.findViewById(R.id.champion_school_ll);
            schoolText = itemView.findViewById(R.id.school_tv);
            parentSchoolLayout = itemView.findViewById(R.id.champion_parent_school_ll);
            studySchoolText = itemView.findViewById(R.id.champion_study_school);
            introText = itemView.findViewById(R.id.elite_lawyer_introduction);
            /* 获取当前年份 */
            currentYear = new SimpleDateFormat("yyyy").format(new Date());
            inflater = LayoutInflater.from(activity);

            questionAnswerLayout.setOnClickListener(this);
            guideTitle.setOnClickListener(this);
        }

        /**
         * Same binding as the recommended card, except that the title and divider follow isFirst
         * and isLast and the summary reads getLawyerTags.
         */
        @SuppressLint("RestrictedApi")
        private void bind(int position, UserPersonalInfo guideUser) {

            championUser = guideUser.getChampionUser();
            // Only the first guide row shows the title, and only the last one shows the divider.
            if (guideUser.isFirst()) {
                guideTitle.setVisibility(View.VISIBLE);
            } else {
                guideTitle.setVisibility(View.GONE);
            }

            if (guideUser.isLast()) {
                guideLine.setVisibility(View.VISIBLE);
            } else {
                guideLine.setVisibility(View.GONE);
            }


            avatar.setTag(championUser.getAvatarThubmnail());

            ViewHelper.loadAvatar(activity, avatar,
                    championUser.getAvatarThubmnail(),
                    championUser.getGender(),
                    championUser.getVerifiedStatus());

            championName.setText(championUser.getRealName());

            // Champion profession: champion label background, three-level badge text, school row
            // shown and the parent rows hidden; verified types other than 1 and 2 fall to the
            // third text.
            if (championUser.getProfessionId() == ProfessionUtils.getChampionProfessionId()) {
                championLabelLayout.setBackgroundResource(R.drawable.champion_bottom_bg);
                if (championUser.getVerifiedType() == 1)
                    championLabel.setText(activity.getResources().getString(R.string.champion_first));
                else if (championUser.getVerifiedType() == 2)
                    championLabel.setText(activity.getResources().getString(R.string.champion_second));
                else
                    championLabel.setText(activity.getResources().getString(R.string.champion_third));

                parentTagBackground.setVisibility(View.GONE);
                schoolLayout.setVisibility(View.VISIBLE);
                parentSchoolLayout.setVisibility(View.GONE);


                if (!TextUtils.isEmpty(championUser.getCompany())) {
                    schoolText.setText(championUser.getCompany());
                    schoolText.setVisibility(View.VISIBLE);
                } else {
                    schoolText.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(championUser.getRelativeLabel())) {
                    checkLine.setVisibility(View.VISIBLE);
                    checkText.setVisibility(View.VISIBLE);
                } else {
                    checkLine.setVisibility(View.GONE);
                    checkText.setVisibility(View.GONE);
                }

            } else if (championUser.getProfessionId() == ProfessionUtils.getParentProfessionId()) {
                // Parent profession: parent badge text, the relative label in a parent tag
                // coloured by gender (1 versus anything else), and the study-school row instead of
                // the school row.
                championLabelLayout.setBackgroundResource(R.drawable.champion_parent_bottom_bg);

                if (championUser.getVerifiedType() == 1) {
                    championLabel.setText(activity.getResources().getString(R.string.champion_first_parent));
                } else if (championUser.getVerifiedType() == 2) {
                    championLabel.setText(activity.getResources().getString(R.string.champion_second_parent));
                } else {
                    championLabel.setText(activity.getResources().getString(R.string.champion_third_parent));
                }

                if (!TextUtils.isEmpty(championUser.getRelativeLabel())) {
                    parentTagBackground.setVisibility(View.VISIBLE);
                    parentTag.setText(championUser.getRelativeLabel());
                } else {
                    parentTagBackground.setVisibility(View.GONE);
                }

                if (championUser.getGender() == 1) {
                    parentTagBackground.setBackgroundColor(activity.getResources().getColor(R.color.champion_parent_man_color));
                    parentTag.setTextColor(activity.getResources().getColor(R.color.xb_main_color));
                } else {
                    parentTagBackground.setBackgroundColor(activity.getResources().getColor(R.color.champion_parent_woman_color));
                    parentTag.setTextColor(activity.getResources().getColor(R.color.champion_parent_woman_text_color));
                }

                schoolLayout.setVisibility(View.GONE);
                parentSchoolLayout.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(championUser.getCompany())) {
                    studySchoolText.setText("" + championUser.getCompany());
                } else {
                    studySchoolText.setText("");
                }
            }

            // One-line tag row, with the same featured-label and signature composition as the
            // other cards and 0 as the last argument.
            playerTags.setMaxLines(1);
            if (!TextUtils.isEmpty(championUser.getSignature())) {
                if (!TextUtils.isEmpty(championUser.getFeaturedLabel())) {
                    ViewHelper.addTagViews(activity, playerTags, championUser.getFeaturedLabel() + "" + championUser.getSignature(), inflater, 0);
                } else {
                    ViewHelper.addTagViews(activity, playerTags, championUser.getSignature(), inflater, 0);
                }
            } else {
                ViewHelper.addTagViews(activity, playerTags, championUser.getFeaturedLabel(), inflater, 0);
            }

            if (championUser.getGender() == 1) {
                ageBackground.setBackgroundResource(R.drawable.man_bg);
                sexImage.setImageResource(R.drawable.sex_men_img);
            } else if (championUser.getGender() == 2) {
                ageBackground.setBackgroundResource(R.drawable.woman_bg);
                sexImage.setImageResource(R.drawable.sex_wamon_img);
            } else {
                ageBackground.setBackgroundResource(R.drawable.man_bg);
                sexImage.setImageResource(R.drawable.sex_men_img);
            }
            /* 计算年龄 */
            if (!TextUtils.isEmpty(championUser.getBirthday())) {
                ageText.setVisibility(View.VISIBLE);
                age = Integer.parseInt(currentYear) - Integer.parseInt(championUser.getBirthday());
                ageText.setText("" + age);
            } else {
                ageText.setVisibility(View.GONE);
            }

            // getLawyerTags split on commas and joined by single spaces, so "x,y" gives "x y"; an
            // input of "," gives an empty text.
            String[] professionAdvantagesList = championUser.getLawyerTags().split(",");
            String professionAdvantages = "";
            if (professionAdvantagesList.length > 0) {
                for (int i = 0; i < professionAdvantagesList.length; i++) {
                    if (i == 0) {
                        professionAdvantages = professionAdvantagesList[i];
                    } else {
                        professionAdvantages = professionAdvantages + " " + professionAdvantagesList[i];
                    }
                }
            }
            introText.setText(professionAdvantages);

            // Rewired on every bind. When online, the GUIDE_TIP toast comes first, then the
            // profile opens with the same extras as a card tap; offline, nothing happens.
            playerTags.setOnItemClickListener(new AutoFlowLayout.OnItemClickListener() {
                @Override
                public void onItemClick(int position, View view) {
                    User user = UserManager.getInstance().getUser();
                    if (!NetworkUtils.isNetworkUnavailable(itemView.getContext())) {
                        ToastUtils.show(activity, AppConstants.GUIDE_TIP);
                        Intent intent = new Intent(activity, UserPersonalActy.class);
                        intent.putExtra("lawyerId", championUser.getuId());
                        intent.putExtra("nickname", championUser.getRealName());
                        if (user == null) {
                            intent.putExtra("isSelf", false);
                        } else {
                            if (user.getuId() == championUser.getuId()) {
                                intent.putExtra("isSelf", true);
                            } else {
                                intent.putExtra("isSelf", false);
                            }
                        }
                        activity.startActivity(intent);
                    }
                }
            });
        }

        /**
         * The signed-in user is read once and used by both branches.
         */
        @Instrumented
        @Override
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            User user = UserManager.getInstance().getUser();
            switch (v.getId()) {
                case R.id.guide_title:
                    // A signed-out tap on the title opens login with no network check. A signed-in
                    // tap opens GuideListActy with from set to 1, but only when the network is up.
                    if (user == null) {
                        Intent intent = new Intent(activity, LoginActy.class);
                        activity.startActivity(intent);
                    } else {
                        if (!NetworkUtils.isNetworkUnavailable(itemView.getContext())) {
                            Intent intent2 = new Intent(activity, GuideListActy.class);
                            intent2.putExtra("from", 1);
                            activity.startActivity(intent2);
                        }
                    }

                    break;
                case R.id.question_answer_lay_ll:
                    // Opens the user's profile with lawyerId, nickname and isSelf, which is true
                    // only when the signed-in uId matches; offline, the tap does nothing.
                    if (!NetworkUtils.isNetworkUnavailable(itemView.getContext())) {
                        Intent intent = new Intent(activity, UserPersonalActy.class);
                        intent.putExtra("lawyerId", championUser.getuId());
                        intent.putExtra("nickname", championUser.getRealName());
                        if (user == null) {
                            intent.putExtra("isSelf", false);
                        } else {
                            if (user.getuId() == championUser.getuId()) {
                                intent.putExtra("isSelf", true);
                            } else {
                                intent.putExtra("isSelf", false);
                            }
                        }
                        activity.startActivity(intent);
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
