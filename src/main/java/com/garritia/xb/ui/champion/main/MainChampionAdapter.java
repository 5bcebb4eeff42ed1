/*
 * Builds the main champion list screen as a RecyclerView adapter with three kinds of row, chosen
 * by each MainInfo item's type. Types 1 and 2 give a banner that splits the item's tag list into
 * pages of ten, each shown as a five-column grid. Type 3 gives a tab bar with a fragment pager.
 * Any other type gives a user card. The banner page holder also shows a one-time highlight tip
 * over the host activity. Tag taps and card taps open other activities, and only when the network
 * is available.
 */
package com.garritia.xb.ui.champion.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.utils.NetworkUtils;
import com.garritia.baseframe.utils.ProfessionUtils;
import com.garritia.baseframe.ui.adapter.BaseRecyclerAdapter;
import com.garritia.baseframe.view.bannerview.ConvenientBanner;
import com.garritia.baseframe.view.bannerview.holder.CBViewHolderCreator;
import com.garritia.baseframe.view.bannerview.holder.Holder;
import com.garritia.baseframe.view.flowlayoutview.AutoFlowLayout;
import com.garritia.baseframe.view.highlight.interfaces.HighLightInterface;
import com.garritia.baseframe.view.highlight.position.OnRightPosCallback;
import com.garritia.baseframe.view.highlight.position.OnTopPosCallback;
import com.garritia.baseframe.view.highlight.shape.CircleLightShape;
import com.garritia.baseframe.view.highlight.shape.CircleMyShape;
import com.garritia.baseframe.view.normalview.RoundedImageView;
import com.garritia.xb.R;
import com.garritia.xb.common.AppConstants;
import com.garritia.xb.manager.UserManager;
import com.garritia.xb.bean.MainInfo;
import com.garritia.xb.bean.User;
import com.garritia.xb.bean.tag.ChampionBaseSecondTag;
import com.garritia.xb.bean.tag.ChampionTag;
import com.garritia.xb.ui.BaseApplication;
import com.garritia.xb.ui.acty.MainActy;
import com.garritia.xb.ui.acty.championlist.ChampionListActy;
import com.garritia.xb.ui.acty.userinfo.UserPersonalActy;
import com.garritia.xb.ui.tag.TagAdapter;
import com.garritia.xb.utils.ScalePageTransformer;
import com.garritia.xb.utils.ToastUtils;
import com.garritia.xb.utils.ViewHelper;
import com.garritia.xb.view.NoScrollViewPager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class MainChampionAdapter extends BaseRecyclerAdapter<MainInfo, RecyclerView.ViewHolder> {

    private Activity activity;
    private int pageFlag;
    private FragmentManager fragmentManager;
    private int fromType;
    /**
     * Static, so every PagerHolder of every instance of this adapter shares one value. It holds
     * the pager page that was current just before the last rebind.
     */
    private static int savedTabPosition = 0;

    public MainChampionAdapter(Activity activity, int fromType, int pageFlag, FragmentManager fragmentManager) {
        this.activity = activity;
        this.fromType = fromType;
        this.pageFlag = pageFlag;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        // The view types come from getItemViewType. Types 1 and 2 share one layout and holder.
        // Type 3 gets the tab pager, and every other view type gets a user card.
        if (viewType == 1) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_champion_tag, parent, false);
            vh = new BannerHolder(v);
        } else if (viewType == 2) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_champion_tag, parent, false);
            vh = new BannerHolder(v);
        } else if (viewType == 3) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fag_page_item_pager, parent, false);
            vh = new PagerHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_champion_list, parent, false);
            vh = new ChampionViewHolder(v);
        }

        return vh;
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder's class, fixed when it was created from the view type, decides which bind
        // method runs.
        if (holder instanceof BannerHolder) {
            ((BannerHolder)holder).bindBanner(position);
        } else if (holder instanceof PagerHolder) {
            ((PagerHolder) holder).bindPager(position, getItem(position));
        } else {
            ((ChampionViewHolder) holder).bindChampion(position, getItem(position));
        }
    }

    @Override
    public int getItemCount() {
        return getDataCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Item types 1, 2 and 3 pass through unchanged, and any other value maps to 4, the user
        // card type.
        if (position == getDataCount() && hasFooter) {
            return TYPE_FOOTER;
        } else if (getDataList().get(position).getType() == 1) {
            return 1;
        } else if (getDataList().get(position).getType() == 2) {
            return 2;
        } else if (getDataList().get(position).getType() == 3) {
            return 3;
        } else {
            return 4;
        }
    }

    /**
     * Shows one tag category: a header with the tag's name and image, above a paged banner of its
     * child tags.
     */
    private class BannerHolder extends RecyclerView.ViewHolder {

        private ConvenientBanner banner;
        private ImageView headImage;
        private TextView headText;
        private ChampionTag championTag;

        public BannerHolder(View itemView) {
            super(itemView);
            initViews();
        }

        private void initViews(){
            banner = (ConvenientBanner) itemView.findViewById(R.id.banner);
            headImage = itemView.findViewById(R.id.champion_head_img);
            headText = itemView.findViewById(R.id.champion_head_text);
        }

        /**
         * Rebuilds every page on each bind, so a recycled holder shows no tags left over from its
         * earlier item. The banner is reset to the first page with looping off.
         */
        public void bindBanner(final int position){
            championTag = getItem(position).getChampionTag();
            banner.setFocusableInTouchMode(true);
            banner.requestFocus();

            // With no ChampionTag, the header views keep whatever the previous bound item set.
            if (championTag != null) {
                if (!TextUtils.isEmpty(championTag.getTagName())) {
                    headText.setText(championTag.getTagName());
                } else {
                    headText.setText("");
                }
                ViewHelper.loadImage(activity, headImage, championTag.getTagImage());
            }

            //计算有多少页
            int pageSize = 0;
            // Ceiling division by ten. For 23 tags, 23 % 10 is 3, so the count is 23 / 10 + 1 = 3
            // pages. An empty list gives 0 pages.
            if (getItem(position).getChampionTagList().size() % 10 != 0) {
                pageSize = getItem(position).getChampionTagList().size() / 10 + 1;
            } else {
                pageSize = getItem(position).getChampionTagList().size() / 10;
            }
            //默认一页显示10个
            List<ChampionBaseSecondTag> tempTags = new ArrayList<>();
            // Pages are built from last to first. Only the last page (i == pageSize) can hold
            // fewer than ten tags, so its end is the list size and not i * 10.
            for (int i = pageSize; i > 0; i--) {
                //每次存储10个数据到新的list中
                ArrayList<ChampionTag> temp = new ArrayList<>();
                int endIndex = 0;
                if (i != pageSize) {
                    endIndex = i * 10;
                } else {
                    //末尾不一定能满10个，所以要进行判断
                    endIndex = getItem(position).getChampionTagList().size();
                }
                // j is one-based, so each tag is read at j - 1. With 23 tags, i = 3 copies indices
                // 20 to 22, i = 2 copies 10 to 19, and i = 1 copies 0 to 9.
                for (int j = (i - 1) * 10 + 1; j <= endIndex; j++) {
                    temp.add(getItem(position).getChampionTagList().get(j - 1));
                }
                ChampionBaseSecondTag baseSecondTag = new ChampionBaseSecondTag();
                baseSecondTag.setClassifyTagList(temp);
                tempTags.add(baseSecondTag);
            }

            //将集合反转
            Collections.reverse(tempTags);

            //根据返回的tag个数来生成相应的样式
            int tagStyle;
            // The pages were built last to first and then reversed, so index 0 is now the first
            // page. The style follows that page's size: exactly 10 gives style 0, 6 to 9 gives 1,
            // and 1 to 5 gives 2. No pages or an empty first page falls back to 0. The first page
            // is full whenever there are at least ten tags.
            if (tempTags.size() > 0 && tempTags.get(0).getClassifyTagList() != null && tempTags.get(0).getClassifyTagList().size() > 0) {
                if (tempTags.get(0).getClassifyTagList().size() == 10 && tempTags.get(0).getClassifyTagList().size() > 1) {
                    tagStyle = 0;
                } else if (tempTags.get(0).getClassifyTagList().size() > 5) {
                    tagStyle = 1;
                } else {
                    tagStyle = 2;
                }
            } else {
                tagStyle = 0;
            }

            // The creator runs once per banner page. Each TagPageHolder gets the total page count,
            // not its own position.
            banner.setPages(
                    new CBViewHolderCreator() {
                        @Override
                        public TagPageHolder createHolder() {
                            return new TagPageHolder(tempTags.size());
                        }
                    }, tempTags, tagStyle)
                    //设置指示器的方向
                    .setPageIndicator(new int[]{R.drawable.banner_point_unaccept_new, R.drawable.banner_point_accept_new})
                    .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
            banner.setCanLoop(false);
            banner.setcurrentitem(0);
            banner.setPageTransformer(new ScalePageTransformer(0));
        }

        /**
         * Renders one banner page as a five-column grid of up to ten tags, and attaches the
         * first-launch tip and the tag click handler.
         */
        private class TagPageHolder implements Holder<ChampionBaseSecondTag> {
            private RecyclerView tagRecyclerView;

            /**
             * Holds the page count passed by createHolder. It is used only to decide whether the
             * page dots are shown.
             */
            private int pageIndex;

            public TagPageHolder(int pageIndex) {
                this.pageIndex = pageIndex;
            }

            @Override
            public View createView(final Context context) {
                View view = View.inflate(context, R.layout.item_banner_lawyer_tag, null);

                tagRecyclerView = (RecyclerView) view.findViewById(R.id.list);
                tagRecyclerView.setLayoutManager(new GridLayoutManager(context, 5));
                return view;
            }

            @Override
            public void UpdateUI(final Context context, final int position, ChampionBaseSecondTag data) {
                bindPage(context, position, data);
            }

            /**
             * A new TagAdapter is made on every update, so each page always shows the list of the
             * data it was last given.
             */
            public void bindPage(final Context context, int position, ChampionBaseSecondTag data){
                final TagAdapter adapter = new TagAdapter(context, data.getClassifyTagList());
                tagRecyclerView.setAdapter(adapter);

                // The tip waits for a global layout pass so the highlighted views have real
                // positions. A layout listener can fire many times and every page adds one, so the
                // flag is checked again inside. Marking it done right after show() keeps the tip
                // to a single showing.
                if (BaseApplication.getInstance().isFirstShowTip()) {
                    banner.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            if (BaseApplication.getInstance().isFirstShowTip()) {
                                MainActy.highLight.anchor(activity.findViewById(R.id.main_container))
                                        .addHighLight(R.id.user_avatar, R.layout.tip_user_two, new OnRightPosCallback(-100f), new CircleLightShape())
                                        .addHighLight(R.id.msg_tab_item_img, R.layout.tip_user_four, new OnTopPosCallback(10f), new CircleMyShape()).autoRemove(false).enableNext()
                                    .setClickCallback(new HighLightInterface.OnClickCallback() {
                                        @Override
                                        public void onClick() {
                                            // The tip_user_four step was added last, so a click
                                            // there ends the tip. A click on an earlier step moves
                                            // to the next one. With no current step, the tip is
                                            // removed.
                                            if (MainActy.highLight.getHightLightView().getCurentViewPosInfo() != null) {
                                                if (MainActy.highLight.getHightLightView().getCurentViewPosInfo().layoutId == R.layout.tip_user_four) {
                                                    MainActy.highLight.remove();
                                                } else {
                                                    MainActy.highLight.next();
                                                }
                                            } else {
                                                MainActy.highLight.remove();
                                            }
                                        }
                                    });

                                MainActy.highLight.show();
                                BaseApplication.getInstance().markFirstShowTipDone();
                            }
                        }
                    });
                }

                // Dots are hidden when the banner has fewer than two pages, since a single page
                // has nothing to page to.
                if (pageIndex < 2) {
                    banner.getBottomPoint().setVisibility(View.GONE);
                } else {
                    banner.getBottomPoint().setVisibility(View.VISIBLE);
                }
                adapter.setOnTagClickListener(new TagAdapter.OnTagClickListener() {
                    @Override
                    public void onTagClick(View view, Object t) {
                        ChampionTag tag = (ChampionTag) t;
                        // Opens the tag's champion list, passing the tapped ChampionTag as the
                        // "championTag" extra. It does nothing while the network is unavailable.
                        if (!NetworkUtils.isNetworkUnavailable(itemView.getContext())) {
                            Intent intent = new Intent(context, ChampionListActy.class);
                            intent.putExtra("championTag", tag);
                            context.startActivity(intent);
                        }
                    }
                });
            }
        }
    }

    /**
     * Hosts a tab strip linked to a swipe-disabled ViewPager whose pages are the item's fragments.
     */
    private class PagerHolder extends RecyclerView.ViewHolder {

        public SlidingTabLayout tabLayout;
        public NoScrollViewPager viewPager;
        private MainPagerAdapter pagerAdapter;

        public PagerHolder(View itemView) {
            super(itemView);
            initViews();
        }

        private void initViews(){
            tabLayout = (SlidingTabLayout) itemView.findViewById(R.id.tablayout);
            viewPager = (NoScrollViewPager) itemView.findViewById(R.id.viewpager);
        }

        /**
         * The current page must be read before the adapter is replaced, or a rebind would drop the
         * tab the user was on. Page 0 needs only the tab strip's selection refreshed. Any other
         * saved page is restored with setCurrentItem.
         */
        @SuppressLint("RestrictedApi")
        private void bindPager(int position, MainInfo mainInfo){
            pagerAdapter = new MainPagerAdapter(fragmentManager, mainInfo.getPageTitle(), mainInfo.getFragments());
            savedTabPosition = viewPager.getCurrentItem();
            viewPager.setAdapter(pagerAdapter);
            tabLayout.setViewPager(viewPager);
            if (savedTabPosition == 0) {
                tabLayout.updateTabSelection(0);
            } else {
                viewPager.setCurrentItem(savedTabPosition);
            }
        }
    }

    /**
     * Shows one user card with avatar, name, a verification label, age and gender, school or
     * company, a one-line tag row and a space-separated intro. Tapping the card or its tag row
     * opens that user's profile.
     */
    public class ChampionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private LinearLayout questionAnswerLayout;

        private RoundedImageView avatarView;

        private LinearLayout championLabelLayout;

        private TextView championLabel;

        private TextView championName;

        //年龄和性别
        private LinearLayout ageBackgroundLayout;

        private TextView ageText;

        private ImageView sexImage;

        private LinearLayout parentTagLayout;

        private TextView parentTagText;

        private AutoFlowLayout tagFlowLayout;

        private LayoutInflater inflater;

        private int age;

        /**
         * The current year as text, taken once when the holder is created and used for every age
         * it computes.
         */
        private String yearString;

        /**
         * The user most recently bound. The click handlers read it through
         * ChampionViewHolder.this.user because each one declares a local user for the logged-in
         * account.
         */
        private User user;

        private LinearLayout schoolLayout;
        private TextView schoolText;
        private TextView checkLineText;
        private TextView checkText;

        private LinearLayout parentSchoolLayout;
        private TextView studySchoolText;

        private TextView introText;

        public ChampionViewHolder(View itemView) {
            super(itemView);
            initViews();
        }

        private void initViews(){
            questionAnswerLayout = (LinearLayout) itemView.findViewById(R.id.question_answer_lay_ll);
            avatarView = (RoundedImageView) itemView.findViewById(R.id.avatar);
            championLabelLayout = (LinearLayout) itemView.findViewById(R.id.champion_label_ll);
            championLabel = (TextView) itemView.findViewById(R.id.champion_label);
            championName = (TextView) itemView.findViewById(R.id.champion_name);
            ageBackgroundLayout = (LinearLayout) itemView.findViewById(R.id.age_champion_bg);
            ageText = (TextView) itemView.findViewById(R.id.age_champion);
            sexImage = (ImageView) itemView.findViewById(R.id.age_champion_sex_img);
            parentTagLayout = (LinearLayout) itemView.findViewById(R.id.champion_parent_tag_bg);
            parentTagText = (TextView) itemView.findViewById(R.id.champion_parent_tag);
            tagFlowLayout = (AutoFlowLayout) itemView.findViewById(R.id.player_tag);
            schoolLayout = (LinearLayout) itemView.findViewById(R.id.champion_school_ll);
            schoolText = (TextView) itemView.findViewById(R.id.school_tv);
            checkLineText = (TextView) itemView.findViewById(R.id.is_check_line);
            checkText = (TextView) itemView.findViewById(R.id.is_check);

            parentSchoolLayout = (LinearLayout) itemView.findViewById(R.id.champion_parent_school_ll);
            studySchoolText = (TextView) itemView.findViewById(R.id.champion_study_school);

            introText = itemView.findViewById(R.id.elite_lawyer_introduction);

            yearString = new SimpleDateFormat("yyyy").format(new Date());
            inflater = LayoutInflater.from(activity);

            questionAnswerLayout.setOnClickListener(this);
        }

        @SuppressLint("RestrictedApi")
        private void bindChampion(int position, final MainInfo mainInfo){
            // Only two profession ids set the label, the school rows and the parent tag. A user
            // with any other profession leaves those views as the previous bound item set them.
            user = mainInfo.getChampionUser();
            avatarView.setTag(user.getAvatarThubmnail());
            ViewHelper.loadAvatar(activity, avatarView, user.getAvatarThubmnail(), user.getGender(), user.getVerifiedStatus());
            championName.setText(user.getRealName());

            // verifiedType 1 and 2 pick the first and second labels. Any other value, including 0,
            // gets the third.
            if (user.getProfessionId() == ProfessionUtils.getChampionProfessionId()) {
                championLabelLayout.setBackgroundResource(R.drawable.champion_bottom_bg);
                if (user.getVerifiedType() == 1) {
                    championLabel.setText(activity.getResources().getString(R.string.champion_first));
                } else if (user.getVerifiedType() == 2) {
                    championLabel.setText(activity.getResources().getString(R.string.champion_second));
                } else {
                    championLabel.setText(activity.getResources().getString(R.string.champion_third));
                }

                parentTagLayout.setVisibility(View.GONE);

                schoolLayout.setVisibility(View.VISIBLE);
                parentSchoolLayout.setVisibility(View.GONE);

                if (!TextUtils.isEmpty(user.getCompany())) {
                    schoolText.setText(user.getCompany());
                    schoolText.setVisibility(View.VISIBLE);
                } else {
                    schoolText.setVisibility(View.GONE);
                }

                // For the champion profession, the relative label only toggles the two check
                // views. Their text is not set here.
                if (!TextUtils.isEmpty(user.getRelativeLabel())) {
                    checkLineText.setVisibility(View.VISIBLE);
                    checkText.setVisibility(View.VISIBLE);

                } else {
                    checkLineText.setVisibility(View.GONE);
                    checkText.setVisibility(View.GONE);
                }

            } else if (user.getProfessionId() == ProfessionUtils.getParentProfessionId()){
                championLabelLayout.setBackgroundResource(R.drawable.champion_parent_bottom_bg);
                if (user.getVerifiedType() == 1) {
                    championLabel.setText(activity.getResources().getString(R.string.champion_first_parent));
                } else if (user.getVerifiedType() == 2) {
                    championLabel.setText(activity.getResources().getString(R.string.champion_second_parent));
                } else {
                    championLabel.setText(activity.getResources().getString(R.string.champion_third_parent));
                }
                // For the parent profession, the relative label is shown as text in its own tag,
                // and the tag is hidden when the label is empty.
                if (!TextUtils.isEmpty(user.getRelativeLabel())){
                    parentTagLayout.setVisibility(View.VISIBLE);
                    parentTagText.setText(user.getRelativeLabel());
                }else{
                    parentTagLayout.setVisibility(View.GONE);
                }

                // Gender 1 gets the man colours, and every other value gets the woman colours.
                // This differs from the age badge below, where only 2 counts as woman.
                if (user.getGender() == 1) {
                    parentTagLayout.setBackgroundColor(activity.getResources().getColor(R.color.champion_parent_man_color));
                    parentTagText.setTextColor(activity.getResources().getColor(R.color.xb_main_color));
                } else {
                    parentTagLayout.setBackgroundColor(activity.getResources().getColor(R.color.champion_parent_woman_color));
                    parentTagText.setTextColor(activity.getResources().getColor(R.color.champion_parent_woman_text_color));
                }

                schoolLayout.setVisibility(View.GONE);
                parentSchoolLayout.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(user.getCompany())) {
                    studySchoolText.setText(""+ user.getCompany());
                } else {
                    studySchoolText.setText("");
                }
            }

            // The tag row is limited to one line. The featured label and signature are joined with
            // nothing in between. When the signature is empty, only the featured label is used,
            // even if it is empty too.
            tagFlowLayout.setMaxLines(1);
            if (!TextUtils.isEmpty(user.getSignature())) {
                if (!TextUtils.isEmpty(user.getFeaturedLabel())) {
                    ViewHelper.addTagViews(activity, tagFlowLayout, user.getFeaturedLabel() + "" + user.getSignature(), inflater, 0);
                } else {
                    ViewHelper.addTagViews(activity, tagFlowLayout, user.getSignature(), inflater, 0);
                }

            } else{
                ViewHelper.addTagViews(activity, tagFlowLayout, user.getFeaturedLabel(), inflater, 0);
            }

            // Only gender 2 gets the woman badge. Gender 1 and any other value get the man badge.
            if (user.getGender() == 1) {
                ageBackgroundLayout.setBackgroundResource(R.drawable.man_bg);
                sexImage.setImageResource(R.drawable.sex_men_img);
            } else if (user.getGender() == 2) {
                ageBackgroundLayout.setBackgroundResource(R.drawable.woman_bg);
                sexImage.setImageResource(R.drawable.sex_wamon_img);
            } else {
                ageBackgroundLayout.setBackgroundResource(R.drawable.man_bg);
                sexImage.setImageResource(R.drawable.sex_men_img);
            }
            if (!TextUtils.isEmpty(user.getBirthday())) {
                ageText.setVisibility(View.VISIBLE);
                // Age is the current year minus the birthday parsed as a whole number, so the
                // birthday must be a plain year. For example, a birthday 15 less than yearString
                // shows 15, whatever the month of birth. Any non-numeric birthday makes parseInt
                // throw.
                age = Integer.parseInt(yearString) - Integer.parseInt(user.getBirthday());
                ageText.setText(age+"");
            } else {
                ageText.setVisibility(View.GONE);
            }

            // The comma-separated tags are re-joined with single spaces, so "a,b,c" shows as "a b
            // c". split returns at least one element, and an empty string yields a single empty
            // entry, which shows as blank.
            String[] tagNames = user.getTags().split(",");
            String finalTags="";
            if (tagNames.length > 0) {
                for (int i = 0; i < tagNames.length; i++) {
                    if (i == 0) {
                        finalTags = tagNames[0];
                    } else {
                        finalTags = finalTags + " " + tagNames[i];
                    }
                }
            }
            introText.setText(finalTags);

            // A new listener is set on each bind, so taps always use the card's latest user. It
            // shows a tip toast, then opens the profile under the same rules as onClick.
            tagFlowLayout.setOnItemClickListener(new AutoFlowLayout.OnItemClickListener() {
                @Override
                public void onItemClick(int position, View view) {
                    User user = UserManager.getInstance().getCurrentUser();
                    if (!NetworkUtils.isNetworkUnavailable(itemView.getContext())) {
                        ToastUtils.show(activity, AppConstants.TAG_CLICK_TIP);
                        Intent intent = new Intent(activity, UserPersonalActy.class);
                        intent.putExtra("lawyerId", ChampionViewHolder.this.user.getuId());
                        intent.putExtra("nickname", ChampionViewHolder.this.user.getRealName());
                        if (user == null) {
                            intent.putExtra("isSelf", false);
                        } else {
                            // isSelf is true only when a user is logged in and their uId equals
                            // the card user's uId. Without a logged-in user it is false.
                            if (user.getuId() == ChampionViewHolder.this.user.getuId()) {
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

        @Override
        @Instrumented
        public void onClick(View v) {
            // The click is passed to the GrowingIO agent before it is handled. Only the
            // question/answer layout is registered with this listener.
            VdsAgent.onClick(this, v);
            switch (v.getId()) {
                case R.id.question_answer_lay_ll:
                    User user = UserManager.getInstance().getCurrentUser();
                    // With the network available, the card user's id and name go to the profile
                    // screen as the "lawyerId" and "nickname" extras.
                    if (!NetworkUtils.isNetworkUnavailable(itemView.getContext())) {
                        Intent intent = new Intent(activity, UserPersonalActy.class);
                        intent.putExtra("lawyerId", ChampionViewHolder.this.user.getuId());
                        intent.putExtra("nickname", ChampionViewHolder.this.user.getRealName());
                        if (user == null) {
                            intent.putExtra("isSelf", false);
                        } else {
                            if (user.getuId() == ChampionViewHolder.this.user.getuId()) {
                                intent.putExtra("isSelf", true);
                            } else {
                                intent.putExtra("isSelf", false);
                            }
                        }
                        activity.startActivity(intent);
                    }
                    break;
            }
        }
    }
}
