/*
 * Binds a list of ReservationInfo items to reservation rows in a RecyclerView, showing the other
 * user's avatar, name and champion badge plus the bill order's state with a deadline or completion
 * time. onCreateItemViewHolder inflates item_reservation into a ReservationViewHolder, and
 * onBindItemViewHolder hands each item to that holder's bind method, which styles the row from the
 * order's current state text and installs click listeners. The outer currentUser field is shared
 * by every holder and refreshed from AccountManager on each bind. It decides which completion time
 * is shown and who is sender or receiver when opening chat. Clicks on the state label of evaluate
 * or unpaid orders go to the listener given through setActionListener.
 */
package com.garritia.xb.ui.reservation;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.utils.DateUtils;
import com.garritia.baseframe.utils.ProfessionUtils;
import com.garritia.baseframe.ui.adapter.BaseRecyclerAdapter;
import com.garritia.baseframe.view.normalview.RoundedImageView;
import com.garritia.xb.R;
import com.garritia.xb.manager.AccountManager;
import com.garritia.xb.bean.User;
import com.garritia.xb.bean.reservation.BillOrderInfo;
import com.garritia.xb.bean.reservation.ReservationInfo;
import com.garritia.xb.ui.acty.message.MessageChatActivity;
import com.garritia.xb.ui.acty.reservation.UnPaidActy;
import com.garritia.xb.utils.ViewHelper;
import com.garritia.xb.view.swipemenu.listener.OnSwipeItemClickListener;

/**
 * Rows pick their style by comparing the order's state text with string resources, so a state only
 * matches when it equals the resource text of the current locale.
 */
public class ReservationAdapter extends BaseRecyclerAdapter<ReservationInfo, RecyclerView.ViewHolder> {

    /**
     * Used for inflating rows, reading resources and starting the unpaid or chat screens.
     */
    private Activity activity;
    /**
     * Logged-in user, overwritten by every bind rather than set once; click listeners read this
     * field when clicked, not when the row was bound.
     */
    private User currentUser;
    /**
     * Must be set before a state label on an evaluate or unpaid row is clicked, since those clicks
     * call it directly.
     */
    private OnSwipeItemClickListener actionListener;

    public ReservationAdapter(Activity activity){
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so the parent supplies layout params while the RecyclerView adds
        // the view itself.
        View view = LayoutInflater.from(activity).inflate(R.layout.item_reservation, parent, false);
        return new ReservationViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Only ReservationViewHolder instances are bound; any other holder type is left untouched.
        if (viewHolder instanceof ReservationViewHolder) {
            ((ReservationViewHolder) viewHolder).bind(position, getItem(position));
        }
    }

    public void setActionListener(OnSwipeItemClickListener listener) {
        actionListener = listener;
    }

    /**
     * Caches the row's child views once; reservationUser and billOrder keep the data of the item
     * most recently bound, which the click listeners read at click time.
     */
    private class ReservationViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout chatLayout;
        private RoundedImageView avatarView;
        private ImageView verifiedIcon;
        private TextView nameView;
        private TextView tagView;
        private TextView endTimeView;
        private TextView timeView;
        private TextView stateView;
        private LinearLayout checkLayout;
        private ImageView checkIcon;
        private TextView checkText;
        private User reservationUser;
        private BillOrderInfo billOrder;
        private int latestBillId;

        public ReservationViewHolder(View itemView) {
            super(itemView);
            initViews();
        }

        /**
         * Looks up each child once at creation so recycled rows skip findViewById on every bind.
         */
        private void initViews() {
            chatLayout = (LinearLayout) itemView.findViewById(R.id.reservation_ll);
            avatarView = (RoundedImageView) itemView.findViewById(R.id.avatar);
            verifiedIcon = (ImageView) itemView.findViewById(R.id.user_avatar_check);
            nameView = (TextView) itemView.findViewById(R.id.reservation_name);
            tagView = (TextView) itemView.findViewById(R.id.reservation_tag);
            endTimeView = (TextView) itemView.findViewById(R.id.reservation_end_time);
            timeView = (TextView) itemView.findViewById(R.id.reservation_time);
            stateView = (TextView) itemView.findViewById(R.id.reservation_style);
            checkLayout = (LinearLayout) itemView.findViewById(R.id.user_check_ll);
            checkIcon = (ImageView) itemView.findViewById(R.id.user_check);
            checkText = (TextView) itemView.findViewById(R.id.user_check_tv);
        }

        /**
         * Each branch below sets the text, colour, background or visibility it touches for every
         * outcome, because holders are recycled and a skipped setter would leave the previous
         * row's value on screen.
         */
        private void bind(final int position, final ReservationInfo info){
            reservationUser = info.getUser();
            currentUser = AccountManager.getInstance().getCurrentUser();
            billOrder = info.getBillOrder();
            latestBillId = info.getLatestBillId();

            //给头像View设置tag值为头像地址
            avatarView.setTag(reservationUser.getAvatarThubmnail());
            ViewHelper.loadAvatar(activity, avatarView, reservationUser.getAvatarThubmnail(), reservationUser.getGender(),
                    reservationUser.getVerifiedStatus());
            // Verified status 2 selects the real name, any other value the nickname; a non-empty
            // name gets two leading spaces, while an empty or null one clears the text.
            if (reservationUser.getVerifiedStatus() == 2) {
                if(!TextUtils.isEmpty(reservationUser.getRealName())){
                    nameView.setText("  " + reservationUser.getRealName());
                }else{
                    nameView.setText("");
                }
            } else {
                if(!TextUtils.isEmpty(reservationUser.getNickName())){
                    nameView.setText("  " + reservationUser.getNickName());
                }else{
                    nameView.setText("");
                }
            }
            // Champion profession shows the badge styled by verified type: 1 gives the first tier,
            // 2 the second, and any other value (0, 3 and so on) the third-tier head, colour and
            // text.
            if ((reservationUser.getProfessionId() == ProfessionUtils.getChampionProfessionId())) {
                checkLayout.setVisibility(View.VISIBLE);
                if (reservationUser.getVerifiedType() == 1) {
                    checkLayout.setBackgroundResource(R.drawable.champion_first_bg);
                    checkIcon.setImageResource(R.drawable.champion_first_head);
                    checkText.setTextColor(activity.getResources().getColor(R.color.personal_show_color3));
                    checkText.setText(activity.getResources().getString(R.string.champion_first));
                } else if (reservationUser.getVerifiedType() == 2) {
                    checkLayout.setBackgroundResource(R.drawable.champion_second_bg);
                    checkIcon.setImageResource(R.drawable.champion_second_head);
                    checkText.setTextColor(activity.getResources().getColor(R.color.xb_main_color));
                    checkText.setText(activity.getResources().getString(R.string.champion_second));
                } else{
                    checkLayout.setBackgroundResource(R.drawable.champion_first_bg);
                    checkIcon.setImageResource(R.drawable.champion_third_head);
                    checkText.setTextColor(activity.getResources().getColor(R.color.personal_show_color3));
                    checkText.setText(activity.getResources().getString(R.string.champion_third));
                }
            } else if (reservationUser.getProfessionId() == ProfessionUtils.getChampionParentProfessionId()) {
                checkLayout.setVisibility(View.VISIBLE);
                if (reservationUser.getVerifiedType() == 1) {
                    checkLayout.setBackgroundResource(R.drawable.champion_parent_first_bg);
                    checkText.setText(activity.getResources().getString(R.string.champion_first_parent));
                    checkText.setTextColor(activity.getResources().getColor(R.color.champion_personal_color1));
                    checkIcon.setImageResource(R.drawable.champion_first_parent_head);
                } else if (reservationUser.getVerifiedType() == 2) {
                    checkLayout.setBackgroundResource(R.drawable.champion_parent_second_bg);
                    checkText.setText(activity.getResources().getString(R.string.champion_second_parent));
                    checkText.setTextColor(activity.getResources().getColor(R.color.champion_personal_color2));
                    checkIcon.setImageResource(R.drawable.champion_second_parent_head);
                } else {
                    checkLayout.setBackgroundResource(R.drawable.champion_parent_third_bg);
                    checkText.setText(activity.getResources().getString(R.string.champion_third_parent));
                    checkText.setTextColor(activity.getResources().getColor(R.color.personal_show_color1));
                    checkIcon.setImageResource(R.drawable.champion_third_parent_head);
                }
            } else {
                checkLayout.setVisibility(View.GONE);
            }

            // The state text is shown as received, then compared in order; a state matching none
            // of the first three comparisons falls into the finished-order branch.
            stateView.setText(billOrder.getCurrentState());
            if (billOrder.getCurrentState().equals(activity.getResources().getString(R.string.reservation_accept_tip))) {
                stateView.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.reservation_btn_bg));
                stateView.setTextColor(activity.getResources().getColor(R.color.white));

                // Awaiting acceptance: filled button style, deadline from the appointment wait
                // time and the booked minutes from the minute balance.
                endTimeView.setText("接受截止期:" + DateUtils.formatDateTime(billOrder.getAppointmentWaitTime()));
                timeView.setText("预约:" + billOrder.getMinuteBalance() + "分钟");
                timeView.setVisibility(View.VISIBLE);
            } else if (billOrder.getCurrentState().equals(activity.getResources().getString(R.string.reservation_processing_tip))) {
                stateView.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.reservation_btn_two_bg));
                stateView.setTextColor(activity.getResources().getColor(R.color.xb_main_color));

                // In progress: outlined style with main-colour text, deadline from the effective
                // end time and the minutes still available.
                endTimeView.setText("订单有效期:" + DateUtils.formatDateTime(billOrder.getEffectiveEndTime()));
                timeView.setText("可用:" + billOrder.getMinuteBalance() + "分钟");
                timeView.setVisibility(View.VISIBLE);
            } else if (billOrder.getCurrentState().equals(activity.getResources().getString(R.string.reservation_unpaid_tip))) {
                stateView.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.reservation_btn_bg));
                stateView.setTextColor(activity.getResources().getColor(R.color.white));

                // Unpaid: the pay deadline is shown, and the minutes text is still set but hidden
                // with INVISIBLE, which keeps its space unlike GONE.
                endTimeView.setText("付款截止期:" + DateUtils.formatDateTime(billOrder.getAppointmentPayTime()));
                timeView.setText("可用:" + billOrder.getMinuteBalance() + "分钟");
                timeView.setVisibility(View.INVISIBLE);
            } else {
                // Finished states share the empty background and hide the minutes; only the
                // completion time source differs below.
                stateView.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.reservation_empty_bg));
                stateView.setTextColor(activity.getResources().getColor(R.color.reservation_end_bg));

                timeView.setVisibility(View.INVISIBLE);

                // Cancelled and failed orders both report the order's creation time as their
                // completion time.
                if (billOrder.getCurrentState().equals(activity.getResources().getString(R.string.reservation_cancellation_tip))) {
                    endTimeView.setText("订单完成:" + DateUtils.formatDateTime(billOrder.getCreated()));
                } else if (billOrder.getCurrentState().equals(activity.getResources().getString(R.string.reservation_failure_tip))) {
                    endTimeView.setText("订单完成:" + DateUtils.formatDateTime(billOrder.getCreated()));
                } else {
                    // For a checked current user, the settlement state uses the settlement time,
                    // the settled state the actual settlement time, and anything else the finish
                    // time.
                    if (currentUser.isChecked()) {
                        if (billOrder.getCurrentState().equals(activity.getResources().getString(R.string.reservation_settlement_tip))) {
                            endTimeView.setText("订单完成:" + DateUtils.formatDateTime(billOrder.getSettlementTime()));
                        } else if (billOrder.getCurrentState().equals(activity.getResources().getString(R.string.reservation_Settled_tip))) {
                            endTimeView.setText("订单完成:" + DateUtils.formatDateTime(billOrder.getActualSettlementTime()));
                        } else {
                            endTimeView.setText("订单完成:" + DateUtils.formatDateTime(billOrder.getFinishTime()));
                        }
                    } else {
                        // The evaluate state restyles the label as a filled button because it
                        // accepts clicks; status 5 shows the finish time, any other status the
                        // effective end time, so status 4 would show the effective end time.
                        if (billOrder.getCurrentState().equals(activity.getResources().getString(R.string.reservation_evaluate_tip))) {
                            stateView.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.reservation_btn_bg));
                            stateView.setTextColor(activity.getResources().getColor(R.color.white));
                            if (billOrder.getStatus() == 5) {
                                endTimeView.setText("订单完成:" + DateUtils.formatDateTime(billOrder.getFinishTime()));
                            } else {
                                endTimeView.setText("订单完成:" + DateUtils.formatDateTime(billOrder.getEffectiveEndTime()));
                            }
                        } else if (billOrder.getCurrentState().equals(activity.getResources().getString(R.string.reservation_completed_tip))) {
                            // Completed uses the same status 5 rule as evaluate but keeps the
                            // empty background style.
                            if (billOrder.getStatus() == 5) {
                                endTimeView.setText("订单完成:" + DateUtils.formatDateTime(billOrder.getFinishTime()));
                            } else {
                                endTimeView.setText("订单完成:" + DateUtils.formatDateTime(billOrder.getEffectiveEndTime()));
                            }
                        } else  {
                            // Any other finished state for an unchecked user falls back to the
                            // effective end time.
                            endTimeView.setText("订单完成:" + DateUtils.formatDateTime(billOrder.getEffectiveEndTime()));
                        }
                    }
                }
            }

            // A new listener replaces the old one on every bind, capturing this bind's info and
            // position; only evaluate and unpaid states call actionListener, with an empty string
            // as the last argument, and other states ignore the click.
            stateView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    // Reports the click to the GrowingIO agent before the app handles it.
                    VdsAgent.onClick(this, v);
                    if (billOrder.getCurrentState().equals(activity.getResources().getString(R.string.reservation_evaluate_tip))) {
                        actionListener.onItemClick(v, info, position, "");
                    } else if (billOrder.getCurrentState().equals(activity.getResources().getString(R.string.reservation_unpaid_tip))) {
                        actionListener.onItemClick(v, info, position, "");
                    }
                }
            });

            chatLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    Intent intent;
                    // Unpaid rows open UnPaidActy with the bill order and the row user's uId as
                    // expertId; every other state opens chat.
                    if (billOrder.getCurrentState().equals(activity.getResources().getString(R.string.reservation_unpaid_tip))) {
                        intent = new Intent(activity, UnPaidActy.class);
                        intent.putExtra("billOrderInfo", info.getBillOrder());
                        intent.putExtra("expertId", info.getUser().getuId());
                    } else {
                        intent = new Intent(activity, MessageChatActivity.class);
                        // Sender and receiver swap on the current user's checked flag: a checked
                        // user is the receiver and the row's user the sender, otherwise the
                        // reverse; ids are passed as strings through concatenation.
                        if (currentUser.isChecked()) {
                            intent.putExtra("senderUid", reservationUser.getuId() + "");
                            intent.putExtra("receiverUid", currentUser.getuId() + "");
                        } else {
                            intent.putExtra("senderUid", currentUser.getuId() + "");
                            intent.putExtra("receiverUid", reservationUser.getuId() + "");
                        }
                        // from and issueId are put as ints (3 and 0) while groupId is put as a
                        // string, so the chat screen must read them with matching types.
                        intent.putExtra("from", 3);
                        intent.putExtra("groupId", info.getGroup().getGroupId() + "");
                        intent.putExtra("issueId", 0);
                    }
                    // Starts from the hosting activity, so the new screen joins that activity's
                    // task.
                    activity.startActivity(intent);
                }
            });
        }
    }
}
