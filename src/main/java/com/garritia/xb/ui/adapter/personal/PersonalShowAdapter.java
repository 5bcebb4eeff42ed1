/*
 * Lists personal-show posts. Each row binds the text, a grid of pictures three to a row, the
 * creation time and a delete button that only the current user's own posts show. The picture size
 * is computed once in the constructor from the given width. Each bind rebuilds the grid from the
 * comma-separated picture string. A tap on delete goes to the OnSwipeItemClickListener with the
 * post and its adapter position.
 */
package com.garritia.xb.ui.adapter.personal;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garritia.baseframe.ui.adapter.BaseRecyclerAdapter;
import com.garritia.xb.R;
import com.garritia.xb.api.ApiUrls;
import com.garritia.xb.bean.User;
import com.garritia.xb.bean.personal.PersonalShow;
import com.garritia.xb.manager.UserManager;
import com.garritia.xb.view.swipemenu.listener.OnSwipeItemClickListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 个人风采列表：文字、图片（每行三张）、时间；自己的风采可删除
 */
public class PersonalShowAdapter extends BaseRecyclerAdapter<PersonalShow, PersonalShowAdapter.ShowHolder> {
    private Activity activity;
    private int pictureSize;
    private OnSwipeItemClickListener listener;

    public PersonalShowAdapter(Activity activity, int width) {
        this.activity = activity;
        float density = activity.getResources().getDisplayMetrics().density;
        // The width less 40dp is split into three square columns; for example, width 1080 at
        // density 3 gives (1080 - 120) / 3 = 320 px per picture.
        this.pictureSize = (int) ((width - 40 * density) / 3);
    }

    public void setOnSwipeItemClickListener(OnSwipeItemClickListener listener) {
        this.listener = listener;
    }

    public List<PersonalShow> getData() {
        return getDataList();
    }

    @Override
    public ShowHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new ShowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_personal_show, parent, false));
    }

    @Override
    public void onBindItemViewHolder(ShowHolder holder, int position) {
        holder.bind(getItem(position));
    }

    class ShowHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView content;
        private LinearLayout pictures;
        private TextView time;
        private TextView delete;
        /**
         * The post last bound; onClick reads it so a recycled holder reports the post it currently
         * shows.
         */
        private PersonalShow show;

        ShowHolder(View view) {
            super(view);
            content = (TextView) view.findViewById(R.id.personal_show_content);
            pictures = (LinearLayout) view.findViewById(R.id.personal_show_pictures);
            time = (TextView) view.findViewById(R.id.personal_show_time);
            delete = (TextView) view.findViewById(R.id.user_info_item_style_delete);
            delete.setOnClickListener(this);
        }

        void bind(PersonalShow show) {
            this.show = show;
            content.setText(show.getContent());
            content.setVisibility(TextUtils.isEmpty(show.getContent()) ? View.GONE : View.VISIBLE);
            // The creation time is used directly as epoch milliseconds and formatted in the
            // device's default time zone.
            time.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(show.getCreateTime())));
            User user = UserManager.getInstance().getCurrentUser();
            // With no logged-in user, delete stays hidden; otherwise it shows only when the post's
            // uId equals the user's.
            delete.setVisibility(user != null && user.getuId() == show.getuId() ? View.VISIBLE : View.GONE);
            // Recycled holders still hold the previous post's image rows, so the grid is cleared
            // before every bind.
            pictures.removeAllViews();
            if (!TextUtils.isEmpty(show.getPicture())) {
                pictures.setOrientation(LinearLayout.VERTICAL);
                LinearLayout row = null;
                int index = 0;
                for (String picture : show.getPicture().split(",")) {
                    // index++ starts a new horizontal row at pictures 0, 3, 6 and so on; five
                    // pictures give a row of 3 and a row of 2.
                    if (index++ % 3 == 0) {
                        row = new LinearLayout(activity);
                        row.setOrientation(LinearLayout.HORIZONTAL);
                        pictures.addView(row);
                    }
                    ImageView image = new ImageView(activity);
                    image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(pictureSize, pictureSize);
                    // This margin is 4 raw pixels, not dp.
                    params.rightMargin = 4;
                    row.addView(image, params);
                    // A path without "http" is treated as relative and gets FILE_HOST in front of
                    // it.
                    Glide.with(activity).load(picture.contains("http") ? picture : ApiUrls.FILE_HOST + picture).into(image);
                }
            }
            // An empty picture string adds no rows, so the grid is hidden.
            pictures.setVisibility(pictures.getChildCount() > 0 ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemClick(v, show, getAdapterPosition(), null);
            }
        }
    }
}
