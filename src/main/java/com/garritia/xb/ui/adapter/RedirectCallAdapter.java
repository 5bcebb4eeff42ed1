/*
 * Lists call records, each showing the other party's avatar, name, call length and date, with
 * buttons to message or call back. Each holder remembers the record it last bound and acts as the
 * click listener for the info area and both icons. The call icon first checks the click throttle,
 * login and the checked flag, then opens a CallDialog for the record's user. A separate callback
 * chain, started by a granted permission with request code 101, fetches that user, then a lawyer
 * profile keyed by the current user, and finally launches CallActy with both.
 */
package com.garritia.xb.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.net.callback.ResultCallback;
import com.garritia.baseframe.ui.adapter.BaseRecyclerAdapter;
import com.garritia.baseframe.utils.ClickUtils;
import com.garritia.baseframe.utils.DateUtils;
import com.garritia.baseframe.utils.ToastUtil;
import com.garritia.baseframe.view.normalview.RoundedImageView;
import com.garritia.xb.R;
import com.garritia.xb.api.ApiClient;
import com.garritia.xb.api.ApiUrls;
import com.garritia.xb.bean.AbsResponse;
import com.garritia.xb.bean.RecordList;
import com.garritia.xb.bean.User;
import com.garritia.xb.manager.UserManager;
import com.garritia.xb.ui.acty.CallActy;
import com.garritia.xb.ui.acty.LoginActy;
import com.garritia.xb.ui.acty.message.MessageChatActivity;
import com.garritia.xb.utils.ImageUtils;
import com.garritia.xb.view.dialog.CallDialog;
import com.squareup.okhttp.Request;
import com.tencent.ilivesdk.core.ILiveLoginManager;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RedirectCallAdapter extends BaseRecyclerAdapter<RecordList, RecyclerView.ViewHolder> {
    private Context context;
    private Activity activity;

    /**
     * activity is used for CallDialog and the permission check, and context for inflating,
     * resources and starting activities.
     */
    public RedirectCallAdapter(Context context, Activity activity) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Every row uses one layout, whatever the viewType.
        View view = LayoutInflater.from(context).inflate(R.layout.item_dismiss_redirect_call, parent, false);
        return new RedirectCallViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        RedirectCallViewHolder viewHolder = (RedirectCallViewHolder)holder;
        viewHolder.bind(position, getItem(position));
    }

    private class RedirectCallViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private LinearLayout lawyerInfoLayout;
        private RelativeLayout avatarLayout;
        private RoundedImageView avatarView;
        private ImageView checkIcon;
        private TextView nameView;
        private TextView durationView;
        private TextView dateView;
        private ImageView messageIcon;
        private ImageView callIcon;
        /**
         * Set on each bind so clicks act on the record now shown. user starts as the record's user
         * and is replaced by the fetched profile in loadUser.
         */
        private RecordList record;
        private User user;


        public RedirectCallViewHolder(View itemView) {
            super(itemView);
            initViews();
        }

        private void initViews() {
            lawyerInfoLayout = (LinearLayout)this.itemView.findViewById(R.id.lawyer_info_ll);
            avatarLayout = (RelativeLayout)this.itemView.findViewById(R.id.rl_user_avatar);
            avatarView = (RoundedImageView) this.itemView.findViewById(R.id.avatar);

            checkIcon = (ImageView)this.itemView.findViewById(R.id.user_avatar_check);

            nameView = (TextView)this.itemView.findViewById(R.id.name);
            durationView = (TextView) this.itemView.findViewById(R.id.during_time);
            dateView = (TextView)this.itemView.findViewById(R.id.call_date);

            messageIcon = (ImageView)this.itemView.findViewById(R.id.pri_msg_iv);
            callIcon = (ImageView)this.itemView.findViewById(R.id.call_iv);
        }

        private void bind(int position, RecordList record) {
            this.record = record;
            user = record.getUser();
            // Every record must carry a user: this line and those below read it without a null
            // check.
            if(record.getUser().isChecked()){
                checkIcon.setVisibility(View.VISIBLE);
            }else {
                checkIcon.setVisibility(View.INVISIBLE);
            }

            // Status 0 draws the name in the error red; every other status uses the normal dark
            // color.
            if(record.getStatus() == 0) {
                nameView.setTextColor(context.getResources().getColor(R.color.red_error));
            } else {
                nameView.setTextColor(context.getResources().getColor(R.color.about_black));
            }

            ImageUtils.loadAvatar(context, avatarView, record.getUser().getAvatarThubmnail(),record.getUser().getGender(),record.getUser().getVerifiedStatus());
            nameView.setText(record.getUser().getNickName());
            durationView.setText(DateUtils.formatDuration(record.getCallTime()));
            dateView.setText(DateUtils.formatDate(record.getCreated()));

            // The holder handles these clicks itself and tells them apart by view id in onClick.
            lawyerInfoLayout.setOnClickListener(this);
            callIcon.setOnClickListener(this);
            messageIcon.setOnClickListener(this);
        }

        private void startCall(int type, String peerId, User peerUser) {
            Intent i = new Intent();
            i.setClass(context, CallActy.class);
            // The extras are the own ILive user id as host, a call id fixed at 0, the type and
            // peer id from the arguments, and isCallBack set to true.
            i.putExtra("HostId", ILiveLoginManager.getInstance().getMyUserId());
            i.putExtra("CallId", 0);
            i.putExtra("CallType", type);
            i.putExtra("CallNumber", peerId);
            i.putExtra("isCallBack", true);

            // The fetched peer goes in as user and the holder's current user as call_user, packed
            // together in one bundle extra.
            Bundle bundle = new Bundle();
            bundle.putSerializable("user", peerUser);
            bundle.putSerializable("call_user", this.user);
            i.putExtra("one_to_one_msg", bundle);
            context.startActivity(i);
        }

        private PermissionListener permissionCallback = new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, List<String> grantedList) {
                // Only request code 101 continues, by loading the record user's full profile;
                // other codes do nothing here.
                switch (requestCode) {
                    case 101:
                        loadUser(user.getuId()+"");
                        break;
                }
            }

            @Override
            public void onFailed(int requestCode, List<String> deniedList) {
                switch (requestCode) {
                    case 101:
                        Toast toast = Toast.makeText(context, "请求权限失败", Toast.LENGTH_SHORT);
                        VdsAgent.showToast(toast);
                        break;
                }
                // Runs for any request code. When a denied permission is marked never to ask
                // again, AndPermission's settings dialog is shown so the user can grant it by
                // hand.
                if (AndPermission.hasAlwaysDeniedPermission(activity, deniedList)) {
                    AndPermission.defaultSettingDialog(context).show();
                }
            }
        };

        private void loadUser(String uId){
            Map<String, String> params = new HashMap<String, String>();
            params.put("uId", uId);
            // The id goes both into the URL path and into the uId parameter. On success with data,
            // the holder's user is replaced and loadLawyerInfo follows. A failed, empty or
            // erroring response stops the chain and no call starts.
            ApiClient.post(ApiUrls.userRootUrl + uId, params, new ResultCallback() {

                public void handleResponse(AbsResponse<User> response) {
                    if (response != null && response.isSuccess()) {
                        if (response.getData() != null) {
                            user = response.getData();
                            loadLawyerInfo(user.getuId()+"");
                        }
                    }
                }

                @Override
                public void onError(Request request, Exception e) {
                }

                @Override
                public void onResponse(Object o) {
                    // The raw result is cast to AbsResponse and handed to handleResponse, which
                    // does the checks.
                    handleResponse((AbsResponse) o);
                }
            });
        }

        public void loadLawyerInfo(final String uId) {
            Map<String, String> params = new HashMap<String, String>();
            // currentUid is the fetched user's id, while lawyerId and the URL use the logged-in
            // user's id, so getCurrentUser must be non-null when this runs.
            params.put("currentUid", uId);
            params.put("lawyerId", UserManager.getInstance().getCurrentUser().getuId() + "");
            ApiClient.post(String.format(ApiUrls.lawyerDetailUrl, UserManager.getInstance().getCurrentUser().getuId()), params,
                    new ResultCallback() {
                        public void handleResponse(AbsResponse<User> response) {
                            if (response != null && response.isSuccess()) {
                                if (response.getData() != null) {
                                    User lawyer = response.getData();
                                    // Calls with type 2, the fetched user's sig name as the peer
                                    // number and the lawyer profile as the peer user.
                                    startCall(2, user.getSigName(), lawyer);
                                }
                            }
                        }

                        @Override
                        public void onError(Request request, Exception e) {

                        }

                        @Override
                        public void onResponse(Object o) {
                            handleResponse((AbsResponse) o);
                        }
                    });
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            switch (v.getId()){
                case R.id.pri_msg_iv:
                    // Without a logged-in user this opens LoginActy. Otherwise it opens the chat
                    // with the record's user as both otherID and receiverUid and the current user
                    // as senderUid, each as a string, with from set to 1.
                    if(UserManager.getInstance().getCurrentUser() == null) {
                        Intent intent = new Intent(RedirectCallAdapter.this.context, LoginActy.class);
                        context.startActivity(intent);
                    } else {
                        if(record.getUser() != null) {
                            Intent intent = new Intent(context, MessageChatActivity.class);
                            intent.putExtra("otherID", "" + record.getUser().getuId());
                            intent.putExtra("senderUid", "" + UserManager.getInstance().getCurrentUser().getuId());
                            intent.putExtra("receiverUid", "" + record.getUser().getuId());
                            intent.putExtra("from", 1);
                            context.startActivity(intent);
                        }
                    }

                    break;
                case R.id.call_iv:
                    // When ClickUtils reports the click as blocked, nothing else happens.
                    if (ClickUtils.isClickBlocked(context)) {
                        return;
                    }
                    // The order matters: a missing login opens LoginActy, a checked user gets the
                    // no_jumplawyer toast, and only the remaining users reach the CallDialog.
                    User me = UserManager.getInstance().getCurrentUser();
                    if(me == null) {
                        Intent intent = new Intent(context, LoginActy.class);
                        context.startActivity(intent);
                        return;
                    }
                    if(me != null && me.isChecked()) {
                        ToastUtil.show(context, context.getResources().getString(R.string.no_jumplawyer));
                        return;
                    }
                    new CallDialog(activity, record.getUser()).show();

                    break;
            }
        }
    }
}
