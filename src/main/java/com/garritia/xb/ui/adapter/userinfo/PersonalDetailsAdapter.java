/*
 * Lists one user's profile fields as name and content rows. Rows of type 2 load their content as
 * an avatar image through Glide instead of showing it as text. The gender column is mapped from
 * its stored code to a label. A tap anywhere on a row goes to the OnSwipeItemClickListener with
 * the bound detail, its adapter position and the clicked view's id.
 */
package com.garritia.xb.ui.adapter.userinfo;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garritia.xb.R;
import com.garritia.xb.bean.User;
import com.garritia.xb.bean.personal.PersonalDetails;
import com.garritia.xb.view.swipemenu.listener.OnSwipeItemClickListener;

import java.util.List;

/**
 * 个人资料列表：每行为名称和内容，头像行（type 2）显示头像；点击整行交给监听，附带行的 id
 */
public class PersonalDetailsAdapter extends RecyclerView.Adapter<PersonalDetailsAdapter.DetailHolder> {
    private Activity activity;
    private List<PersonalDetails> details;
    private User user;
    private OnSwipeItemClickListener listener;

    public PersonalDetailsAdapter(Activity activity, List<PersonalDetails> details, User user) {
        this.activity = activity;
        this.details = details;
        this.user = user;
    }

    public void setOnItemClickListener(OnSwipeItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public DetailHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DetailHolder(LayoutInflater.from(activity).inflate(R.layout.item_user_basic_info, parent, false));
    }

    @Override
    public void onBindViewHolder(DetailHolder holder, int position) {
        holder.bind(details.get(position));
    }

    @Override
    public int getItemCount() {
        return details.size();
    }

    class DetailHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView name;
        private TextView content;
        private ImageView avatar;
        /**
         * The detail last bound; the click handler reads it so a recycled holder reports the row
         * it currently shows.
         */
        private PersonalDetails detail;

        DetailHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.user_basic_item_name);
            content = (TextView) view.findViewById(R.id.user_basic_item_content);
            avatar = (ImageView) view.findViewById(R.id.user_basic_item_avatar);
            view.setOnClickListener(this);
        }

        void bind(PersonalDetails detail) {
            this.detail = detail;
            name.setText(detail.getName());
            if (detail.getType() == 2) {
                avatar.setVisibility(View.VISIBLE);
                // Clears text left by a text row this holder showed before it was recycled for the
                // avatar row.
                content.setText("");
                Glide.with(activity).load(detail.getContent()).into(avatar);
            } else {
                // Text rows hide the avatar view that a recycled avatar row left visible.
                avatar.setVisibility(View.GONE);
                content.setText(text(detail));
            }
        }

        /**
         * 性别存为 "1"/"2"，显示为 男/女
         */
        private String text(PersonalDetails detail) {
            if ("gender".equals(detail.getColumnName())) {
                // Any other value, null included, shows as an empty string.
                return "1".equals(detail.getContent()) ? "男" : "2".equals(detail.getContent()) ? "女" : "";
            }
            // Null content shows as empty text instead of "null".
            return detail.getContent() == null ? "" : detail.getContent();
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // The listener is set on the row root, so v.getId() is the root view's id.
                listener.onItemClick(v, detail, getAdapterPosition(), v.getId());
            }
        }
    }
}
