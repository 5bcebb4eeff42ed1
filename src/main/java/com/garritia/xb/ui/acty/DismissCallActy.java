/*
 * Shows the signed-in user's list of unconnected call records and lets the user clear it or leave.
 * initView wires the empty view and adapter and calls loadData, which fetches the list with a GET
 * keyed by the user id and shows the empty view when the list has no entries. The right title
 * button asks for confirmation and then sends a DELETE; the left button sends a PUT that finishes
 * the activity with RESULT_OK. Clearing and leaving each post a BaseEvent with code 41 on the
 * default EventBus.
 */
package com.garritia.xb.ui.acty;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.event.BaseEvent;
import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.baseframe.utils.ToastUtil;
import com.garritia.baseframe.ui.acty.BaseActivity;
import com.garritia.baseframe.view.dialog.CenterDialog;
import com.garritia.xb.R;
import com.garritia.xb.manager.UserManager;
import com.garritia.xb.api.ApiClient;
import com.garritia.xb.api.ApiUrls;
import com.garritia.xb.bean.AbsResponse;
import com.garritia.xb.bean.RecordList;
import com.garritia.xb.bean.RecordListInfo;
import com.garritia.xb.ui.adapter.RedirectCallAdapter;
import com.squareup.okhttp.Request;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 未接直连
 */
public class DismissCallActy extends BaseActivity {

	private FrameLayout emptyLayout;
	private ImageView emptyImage;
	private TextView emptyText;
	private RedirectCallAdapter adapter;
	/**
	 * Replaced by the server's list on each successful load and cleared before each request, so a
	 * failed load shows an empty list.
	 */
	private ArrayList<RecordList> recordList = new ArrayList<RecordList>();
	/**
	 * With an empty btn2Text the dialog has a single OK button; btn1 always starts the clear
	 * request.
	 */
	private void showConfirmDialog(Context context, String title,
			String btn1Text, final String btn2Text) {
		final CenterDialog dialog;
		if (TextUtils.isEmpty(btn2Text)) {
			dialog = new CenterDialog(context, null, title,
					CenterDialog.MODE.SINGLE_OK);
			dialog.setBtn1Text(btn1Text);
		} else {
			dialog = new CenterDialog(context, null, title);
			dialog.setBtn1Text(btn1Text);
			dialog.setBtn2Text(btn2Text);
		}
		dialog.setClickListener(new CenterDialog.ClickListener() {

			@Override
			public void onBtn1Click() {
				// Dismisses right after sending the request; clearRecordList reports the outcome
				// through its toasts.
				clearRecordList(String.valueOf(UserManager.getInstance().getUserId()));
				dialog.dismiss();
				
			}

			@Override
			public void onBtn2Click() {
				// Only the two-button dialog is dismissed from here.
				if (!TextUtils.isEmpty(btn2Text)) {
					dialog.dismiss();
				}
			}
		});
		dialog.show();
	}
	private void loadRecords() {
		// Without a signed-in user it opens the login screen and makes no request, leaving the
		// list as it was.
		if(UserManager.getInstance().getUser()==null){
			startActivity(LoginActy.class);
		}else{
			recordList.clear();
			Map<String,String> map = new HashMap<String,String>();
			map.put("lawyerId", String.valueOf(UserManager.getInstance().getUserId()));
			// The user id is both formatted into the URL and sent as the lawyerId parameter.
			ApiClient.get(String.format(ApiUrls.unConnectBillListUrl, UserManager.getInstance().getUserId()),map, new ResponseCallback() {
				public void onSuccess(AbsResponse<RecordListInfo> response) {
					if(response != null && response.isSuccess() && response.getData() != null){
						if(response.getData().getRecordList().size() == 0){
							emptyText.setText("暂无未接直连");
							emptyImage.setImageResource(R.drawable.empty_iv_first);
							emptyLayout.setVisibility(View.VISIBLE);
						}else{
							emptyLayout.setVisibility(View.GONE);
						}
						// Keeps the server's list object, so later clears and error loads act on
						// it.
						recordList = response.getData().getRecordList();
						setData(recordList);
					}
					
				}
	
				@Override
				public void onError(Request request, Exception e) {
					ToastUtil.show(DismissCallActy.this, "加载未接直连列表失败");
					emptyText.setText("暂无未接直连");
					emptyImage.setImageResource(R.drawable.empty_iv_first);
					emptyLayout.setVisibility(View.VISIBLE);
					// recordList was cleared before the request, so this shows an empty list along
					// with the empty view.
					setData(recordList);
				}

				@Override
				public void onResponse(Object response) {
					onSuccess((AbsResponse) response);
				}
			});
		}

	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.acty_dismiss_call;
	}

    public void discardRecords(final String lawyerId) {
    	final HashMap<String, String> map = new HashMap<String, String>();
        map.put("lawyerId", lawyerId);
        // Finishes with OK on success or on a network error; a response that is not successful
        // leaves this activity open.
        ApiClient.put(String.format(ApiUrls.updateUnconnectBillRecordUrl,lawyerId), map, new ResponseCallback() {
			public void onSuccess(AbsResponse<Object> response) {
				if (response != null) {
					if (response.isSuccess()) {
						finishActivityWithOk();
					}
                }
			}
			@Override
			public void onError(Request request, Exception e) {
				finishActivityWithOk();
			}
			@Override
			public void onResponse(Object response) {
				onSuccess((AbsResponse) response);
			}
		});
    }

	@Override
	protected void initView() {
		initTitleBar(R.id.bar, R.drawable.back_icon, R.drawable.delete_video_icon, "未接直连");
		// Registered before the first load and unregistered in onDestroy.
		eventBus.register(this);
		emptyLayout = (FrameLayout) findViewById(R.id.empty_view);
		emptyText = (TextView) emptyLayout.findViewById(R.id.empty_result);
		emptyImage = (ImageView) emptyLayout.findViewById(R.id.iv_empty);
		adapter = new RedirectCallAdapter(this,this);
		setAdapter(adapter);
		initListView();
		loadData();
	}

	public void clearRecordList(String lawyerId) {
    	HashMap<String, String> map = new HashMap<String,String>();
		map.put("lawyerId", lawyerId);
		ApiClient.delete(String.format(ApiUrls.deleteUnconnectBillRecordUrl,lawyerId),map, new ResponseCallback() {
			
			public void onSuccess(AbsResponse<String> response) {
				if(response != null && response.isSuccess()){
					EventBus.getDefault().post(new BaseEvent(41));
					// recordList still holds the list from the last load, so an already empty list
					// gets the nothing-to-clear toast instead of the success toast.
					if(recordList.size() == 0){
						ToastUtil.show(DismissCallActy.this, "暂无未接直连");
					}else{
						ToastUtil.show(DismissCallActy.this, "清空未接直连列表成功");
					}
					
					onRefresh();
				}
			}
			
			@Override
			public void onError(Request request, Exception e) {
				ToastUtil.show(DismissCallActy.this, "清空未接直连列表失败");
			}

			@Override
			public void onResponse(Object response) {
				onSuccess((AbsResponse) response);
			}
		});
    }

	@Override
	protected void loadData() {
		loadRecords();
	}
	
	@Override
	public void loadMore() {

	}
	
	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
		case R.id.tb_left:
			// Back sends the discard request instead of finishing directly; discardRecords is what
			// finishes the activity.
			discardRecords(String.valueOf(UserManager.getInstance().getUserId()));
			// Posts event 41 at once, without waiting for the PUT to finish.
			EventBus.getDefault().post(new BaseEvent(41));
			break;
		case R.id.tb_right:
			// Event 41 is posted once the server has cleared the list (clearRecordList).
			showConfirmDialog(DismissCallActy.this, "是否确定清空未接直连列表", "确定", "再想想");
			break;
		}
	}

	/**
	 * Takes no action, but greenrobot EventBus 2 needs at least one onEvent method for the
	 * register call in initView to succeed.
	 */
	public void onEvent(BaseEvent event) {

	}
	
	@Override
	protected void onDestroy() {
		eventBus.unregister(this);
		super.onDestroy();
	}

}
