/*
 * Binds a list of Invite objects to invite cards in a RecyclerView. Each holder is inflated once
 * with its width forced from the screen width passed to the constructor. Each position is then
 * bound with the invite's background resource, its code bitmap and its code text.
 */
package com.garritia.xb.ui.adapter.invite;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garritia.xb.R;
import com.garritia.xb.bean.invite.Invite;

import java.util.List;

/**
 * 邀请卡片: 每张卡片是背景图上的二维码和邀请码, 卡片宽为屏幕宽的七成
 */
public class CardAdapter extends RecyclerView.Adapter<CardAdapter.CardHolder> {

    /**
     * The list is kept by reference, so the adapter shows whatever it holds when getItemCount and
     * onBindViewHolder run; changes to it need a notify call on the adapter.
     */
    private List<Invite> inviteList;
    private int screenWidth;

    public CardAdapter(List<Invite> inviteList, int screenWidth) {
        this.inviteList = inviteList;
        this.screenWidth = screenWidth;
    }

    @Override
    public CardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_invite_card, parent, false);
        // Multiplying before dividing keeps integer precision: a 1080 px screen gives 1080 * 7 =
        // 7560, then / 10 = 756 px wide cards.
        view.getLayoutParams().width = screenWidth * 7 / 10;
        return new CardHolder(view);
    }

    @Override
    public void onBindViewHolder(CardHolder holder, int position) {
        Invite invite = inviteList.get(position);
        holder.itemView.setBackgroundResource(invite.getImgBg());
        holder.codeImage.setImageBitmap(invite.getImgId());
        holder.codeText.setText(invite.getImgCode());
    }

    @Override
    public int getItemCount() {
        return inviteList.size();
    }

    static class CardHolder extends RecyclerView.ViewHolder {
        private ImageView codeImage;
        private TextView codeText;

        CardHolder(View itemView) {
            super(itemView);
            codeImage = (ImageView) itemView.findViewById(R.id.invite_card_img);
            codeText = (TextView) itemView.findViewById(R.id.invite_card_code);
        }
    }
}
