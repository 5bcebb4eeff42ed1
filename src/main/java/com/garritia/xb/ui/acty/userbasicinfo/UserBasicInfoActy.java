/*
 * Shows the signed-in user's profile as a RecyclerView of PersonalDetails rows built from the User
 * cached in UserManager. A row tap is routed by position, column name and type either to a picker
 * in UserBasicInfoPresenter or to an editor screen started for a result. onActivityResult writes
 * the returned value into personalDetailsList and passes the whole list to the presenter. The
 * presenter's success callback, onUserUpdated, saves the user and rebuilds the rows. Avatars go
 * through capture or pick, then a square crop, then a Base64 upload. A bus event of type 6 also
 * triggers a rebuild.
 */
package com.garritia.xb.ui.acty.userbasicinfo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.event.BaseEvent;
import com.garritia.baseframe.utils.FileUtils;
import com.garritia.baseframe.utils.ProfessionUtils;
import com.garritia.baseframe.utils.ToastUtil;
import com.garritia.baseframe.utils.UriUtils;
import com.garritia.xb.R;
import com.garritia.xb.common.AppConstants;
import com.garritia.xb.manager.UserManager;
import com.garritia.xb.api.ApiUrls;
import com.garritia.xb.bean.LawyertagList;
import com.garritia.xb.bean.User;
import com.garritia.xb.bean.personal.PersonalDetails;
import com.garritia.xb.ui.acty.ModifyNickOrOther;
import com.garritia.xb.ui.acty.PersonalProfileActivity;
import com.garritia.xb.ui.acty.base.BaseFormActivity;
import com.garritia.xb.ui.acty.changepassword.ChangePassWordActivity;
import com.garritia.xb.ui.acty.modifyphone.BindingPhoneNumActy;
import com.garritia.xb.ui.acty.webview.CheckWebView;
import com.garritia.xb.ui.adapter.userinfo.PersonalDetailsAdapter;
import com.garritia.xb.utils.ImageUtils;
import com.garritia.xb.view.swipemenu.listener.OnSwipeItemClickListener;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the presenter's callbacks (onUserUpdated, onRequestFailed) and the row click callback
 * (onItemClick).
 */
public class UserBasicInfoActy extends BaseFormActivity implements UserBasicInfoView, OnSwipeItemClickListener {
	private static final String[] pickOptions = {"从相册中选取", "拍照"};
	/**
	 * Null until initAdapter runs. loadPersonalDetails checks it to choose between notifying the
	 * existing adapter and creating a new one.
	 */
	private PersonalDetailsAdapter adapter;
	private LinearLayoutManager layoutManager;
	/**
	 * Re-read from UserManager in onCreate, loadPersonalDetails and onUserUpdated, so it follows
	 * the stored user rather than any object the presenter passes in.
	 */
	private User user;
	private RecyclerView recyclerView;
	private UserBasicInfoPresenter presenter;
	/**
	 * Row order in this list equals adapter position, which onItemClick and onActivityResult rely
	 * on when they index it by the "position" extra.
	 */
	private List<PersonalDetails> personalDetailsList;
	private TextView goCheckView;

	private String tempTextD = "";
	private String tempTextE = "";
	private String tempTextF = "";
	private String tempTextG = "";
	private String tempTextH = "";
	private String tempTextI = "";
	private int tempIndex = 1;
	private String tempTextK = "";
	private String tempTextL = "";
	LawyertagList lawyerTagList = new LawyertagList();

	private String tempTextM = "";
	private String tempTextN = "";

	/**
	 * 初始化视图
	 */
	private void initViews() {
		goCheckView = (TextView) findViewById(R.id.go_check);
		presenter = new UserBasicInfoPresenter(this, this);
		// Must exist before loadPersonalDetails runs, because that method clears and refills this
		// same list instead of replacing it.
		personalDetailsList = new ArrayList<>();
		recyclerView = (RecyclerView) findViewById(R.id.user_basic_info_recyclerview);
		layoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);
	}

	/**
	 * 获取并上传所选图片
	 *
	 * @param data 裁剪后返回的Intent
	 */
	private void uploadPickedImage(Intent data) {
		// Turns the crop library's output Uri back into a file path so the image can be decoded
		// from disk.
		String path = UriUtils.getRealPathFromUri(UserBasicInfoActy.this, Crop.getOutput(data));
		Bitmap bitmap = ImageUtils.decodeBitmap(path);
		// A file that cannot be decoded is rejected with a toast, and nothing is uploaded.
		if (bitmap == null) {
			ToastUtil.show(UserBasicInfoActy.this, "该图片不能被选择发送");
		} else {
			// The bitmap is compressed before Base64 encoding, so the upload carries the
			// compressed bytes and not the raw decode.
			String icon = ImageUtils.encodeBase64(ImageUtils.compressBitmap(bitmap, path));
			// This dialog is closed by onUserUpdated on success or by onRequestFailed on error.
			showInteractingProgressDialog("上传中");
			presenter.updateAvatar(icon, personalDetailsList, user);
		}
	}

	/**
	 * 裁剪图片
	 *
	 * @param source 要裁剪的图片
	 */
	private void startCrop(Uri source) {
		// 根据当前时间生成图片的名称
		String fileName = AppConstants.imageCachePath + System.currentTimeMillis() + ".png";

		// Each crop writes to a new timestamp-named file in the image cache, so an earlier crop
		// result is not overwritten.
		Uri destination = Uri.fromFile(FileUtils.createFile(fileName));
		// Forces a 1:1 crop. The result comes back to onActivityResult under Crop.REQUEST_CROP.
		Crop.of(source, destination).asSquare().start(this);
	}

	/**
	 * 设置带下划线的字符串
	 *
	 * @param view 目标TextView
	 * @param str  字符串
	 */
	private void setUnderlinedText(TextView view, String str) {
		SpannableStringBuilder style = new SpannableStringBuilder(str);
		//设置下划线文字
		UnderlineSpan span = new UnderlineSpan();
		//设置文字的前景色
		ForegroundColorSpan fSpan = new ForegroundColorSpan(getResources().getColor(R.color.xb_main_color));
		// Only the last 13 characters are underlined and coloured, so str must have at least 13
		// characters or the negative start makes setSpan throw. For the text set in onCreate, this
		// covers "认证成为平台学咖/学咖家长".
		style.setSpan(span, str.length() - 13, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		style.setSpan(fSpan, str.length() - 13, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		view.setText(style);
	}

	/**
	 * 初始化适配器
	 */
	private void initAdapter(List<PersonalDetails> details) {
		// The adapter keeps the same list instance, so a later notifyDataSetChanged after the list
		// is refilled shows the new rows without a rebuild.
		adapter = new PersonalDetailsAdapter(this, details, user);
		recyclerView.setAdapter(adapter);
		adapter.setOnItemClickListener(this);
	}

	/**
	 * 加载个人资料显示列表
	 *
	 */
	private void loadPersonalDetails(boolean isFirst) {
		//从本地读取用户
		user = UserManager.getInstance().getUser();
		PersonalDetails avatar;

		// With no stored user, the list and adapter are left as they were and nothing is shown or
		// changed.
		if (user != null) {
			personalDetailsList.clear();
			// Checked users get six fixed rows at positions 0 to 5. This is why onItemClick treats
			// position < 6 as a fixed field and later positions as extra profile data.
			if (user.isChecked()) {
				avatar = new PersonalDetails("头像", user.getAvatar(), "avatar", 2);
				PersonalDetails name = new PersonalDetails("昵称", user.getNickName(), "nickName", 1);
				PersonalDetails gender = new PersonalDetails("性别", String.valueOf(user.getGender()), "gender", 1);
				PersonalDetails birthday = new PersonalDetails("年龄层次", user.getBirthday(), "birthday", 1);
				PersonalDetails usertype = new PersonalDetails("专家认证", user.getStatus(), "verifiedType", 1);
				PersonalDetails signature = new PersonalDetails("个性标签", user.getSignature(), "signature", 1);
				personalDetailsList.add(avatar);
				personalDetailsList.add(name);
				personalDetailsList.add(gender);
				personalDetailsList.add(birthday);
				personalDetailsList.add(usertype);
				personalDetailsList.add(signature);
			} else {
				// Unchecked users get only four rows (avatar, nickname, gender, birthday), so
				// every tap falls into the position < 6 branch.
				avatar = new PersonalDetails("头像", user.getAvatar(), "avatar", 2);
				PersonalDetails name = new PersonalDetails("昵称", user.getNickName(), "nickName", 1);
				PersonalDetails gender = new PersonalDetails("性别", String.valueOf(user.getGender()), "gender", 1);
				PersonalDetails birthday = new PersonalDetails("年龄层次", user.getBirthday(), "birthday", 1);
				personalDetailsList.add(avatar);
				personalDetailsList.add(name);
				personalDetailsList.add(gender);
				personalDetailsList.add(birthday);
			}

			if (user.isChecked()) {
				if (isFirst) {
					// Extra rows from the stored user are appended after the fixed ones. On first
					// load, an empty extra list asks the presenter to refresh instead.
					if (user.getPersonalDataList() != null && user.getPersonalDataList().size() > 0) {
						personalDetailsList.addAll(user.getPersonalDataList());
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						} else {
							initAdapter(personalDetailsList);
						}
					} else {
						// No adapter is attached on this path, so until a later load the screen
						// shows no rows.
						presenter.refresh();
					}

				} else {
					if (user.getPersonalDataList() != null && user.getPersonalDataList().size() > 0) {
						personalDetailsList.addAll(user.getPersonalDataList());
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						} else {
							initAdapter(personalDetailsList);
						}
					} else {
						// On reloads, an empty extra list still redraws the fixed rows. Refresh is
						// not requested again, so an update callback cannot loop back into another
						// refresh.
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						} else {
							initAdapter(personalDetailsList);
						}
					}
				}
			} else {
				// The unchecked path always creates a fresh adapter, even on reloads, instead of
				// notifying the existing one.
				initAdapter(personalDetailsList);
			}
		}

	}

	@Override
	public void onItemClick(View v, Object item, int position, Object block) {
		PersonalDetails detail = (PersonalDetails) item;

		// block carries the id of the clicked view. Only taps on the row item itself are handled,
		// and any other id falls through.
		switch ((Integer) block) {
			case R.id.user_basic_item:
				// Users without the old-user flag can also reach the phone, password and signature
				// rows. In the old-user branch those three rows do nothing.
				if (user.getIsOldUser() != 1) {
					if (position < 6) {
						if (detail.getColumnName().equals("avatar")) {
							presenter.openAvatarPicker();

						} else if (detail.getColumnName().equals("nickName")) {
							// The nickname cannot be edited when the verified status is 2. The tap
							// is then ignored.
							if (user.getVerifiedStatus() != 2) {
								Intent intent = new Intent(UserBasicInfoActy.this, ModifyNickOrOther.class);
								intent.putExtra("flag", 0); // 昵称
								intent.putExtra("position", position);
								intent.putExtra("personalDetails", detail);
								startActivityForResult(intent, 8089);
							}
						} else if (detail.getColumnName().equals("gender")) {
							String gen;
							// Gender content comes from String.valueOf(user.getGender()). For
							// example, gender 2 gives "2", which shows "女" as the picker's current
							// choice, and a value other than 1 or 2 gives "请选择".
							if (detail.getContent().equals("1")) {
								gen = "男";
							} else if (detail.getContent().equals("2")) {
								gen = "女";
							} else {
								gen = "请选择";
							}
							presenter.showGenderPicker(gen, personalDetailsList, user);
						} else if (detail.getColumnName().equals("birthday")) {
							presenter.showBirthdayPicker(personalDetailsList, user);
						} else if (detail.getColumnName().equals("phoneNumber")) {
							startActivity(new Intent(UserBasicInfoActy.this, BindingPhoneNumActy.class));
						} else if (detail.getColumnName().equals("password")) {
							startActivity(new Intent(UserBasicInfoActy.this, ChangePassWordActivity.class));
						} else if (detail.getColumnName().equals("verifiedType")) {
							presenter.applyVerification(user);
						} else if (detail.getColumnName().equals("signature")) {
							//跳转到个性签名
							Intent intent = new Intent(UserBasicInfoActy.this, ModifyNickOrOther.class);
							intent.putExtra("flag", 1); // 个性签名
							intent.putExtra("position", position);
							intent.putExtra("personalDetails", detail);
							startActivityForResult(intent, 8089);
						}

					} else {
						//根据type决定跳转方式
						if (detail.getType() == 1) {
							// Type-1 extra rows split three ways: location opens the presenter's
							// picker, tagIds opens a web page, and any other column opens the text
							// editor with flag 2.
							if (detail.getColumnName().equals("location")) {
								presenter.showLocationPicker();
							} else if (detail.getColumnName().equals("tagIds")) {
								Intent intent = new Intent(UserBasicInfoActy.this, CheckWebView.class);
								// The page URL carries the user's profession id and name. Its
								// result (8086) only triggers a refresh, because any change
								// happens in the web page.
								intent.putExtra("string_data", ApiUrls.getWebHost() + "/app/certif/#/changetag?tagId=" + user.getProfessionId() + "&tagName=" + user.getProfessionName() + "&appNo=" + ProfessionUtils.getAppNo());
								intent.putExtra("from", 2);
								intent.putExtra("name", detail.getName());
								startActivityForResult(intent, 8086);
							} else {
								Intent intent = new Intent(UserBasicInfoActy.this, ModifyNickOrOther.class);
								intent.putExtra("flag", 2);
								intent.putExtra("position", position);
								intent.putExtra("personalDetails", detail);

								startActivityForResult(intent, 8089);
							}
						} else if (detail.getType() == 3) {
							// Type-3 rows are edited as long text. The result under 8084 is read
							// back from the "long_text" extra.
							Intent intent = new Intent(UserBasicInfoActy.this, PersonalProfileActivity.class);
							intent.putExtra("position", position);
							intent.putExtra("personalDetails", detail);

							startActivityForResult(intent, 8084);
						} else {
							// Every other type opens the selection web page keyed by the row's
							// column name, again followed only by a refresh.
							Intent intent = new Intent(UserBasicInfoActy.this, CheckWebView.class);
							intent.putExtra("string_data", ApiUrls.getWebHost() + "/app/certif/#/changesel?tagId=" + user.getProfessionId() + "&columnName=" + detail.getColumnName() + "&appNo=" + ProfessionUtils.getAppNo());
							intent.putExtra("from", 2);
							intent.putExtra("name", detail.getName());
							startActivityForResult(intent, 8086);
						}
					}
				} else {
					//老用户
					if (position < 6) {
						// Mirrors the branch above, except that phone number, password and
						// signature taps are not handled here.
						if (detail.getColumnName().equals("avatar")) {
							presenter.openAvatarPicker();

						} else if (detail.getColumnName().equals("nickName")) {
							if (user.getVerifiedStatus() != 2) {
								Intent intent = new Intent(UserBasicInfoActy.this, ModifyNickOrOther.class);
								intent.putExtra("flag", 0); // 昵称
								intent.putExtra("position", position);
								intent.putExtra("personalDetails", detail);
								startActivityForResult(intent, 8089);
							}
						} else if (detail.getColumnName().equals("gender")) {
							String gen;
							if (detail.getContent().equals("1")) {
								gen = "男";
							} else if (detail.getContent().equals("2")) {
								gen = "女";
							} else {
								gen = "请选择";
							}
							presenter.showGenderPicker(gen, personalDetailsList, user);
						} else if (detail.getColumnName().equals("birthday")) {
							presenter.showBirthdayPicker(personalDetailsList, user);
						} else if (detail.getColumnName().equals("verifiedType")) {
							presenter.applyVerification(user);
						}

					} else {
						//根据type决定跳转方式
						if (detail.getType() == 1) {
							if (detail.getColumnName().equals("location")) {
								presenter.showLocationPicker();
							} else if (detail.getColumnName().equals("tagIds")) {
								Intent intent = new Intent(UserBasicInfoActy.this, CheckWebView.class);
								intent.putExtra("string_data", ApiUrls.getWebHost() + "/app/certif/#/changetag?tagId=" + user.getProfessionId() + "&tagName=" + user.getProfessionName() + "&appNo=" + ProfessionUtils.getAppNo());
								intent.putExtra("from", 2);
								intent.putExtra("name", detail.getName());
								startActivityForResult(intent, 8086);
							} else {
								Intent intent = new Intent(UserBasicInfoActy.this, ModifyNickOrOther.class);
								intent.putExtra("flag", 2);
								intent.putExtra("position", position);
								intent.putExtra("personalDetails", detail);

								startActivityForResult(intent, 8089);
							}
						} else if (detail.getType() == 3) {
							Intent intent = new Intent(UserBasicInfoActy.this, PersonalProfileActivity.class);
							intent.putExtra("position", position);
							intent.putExtra("personalDetails", detail);

							startActivityForResult(intent, 8084);
						} else {
							Intent intent = new Intent(UserBasicInfoActy.this, CheckWebView.class);
							intent.putExtra("string_data", ApiUrls.getWebHost() + "/app/certif/#/changesel?tagId=" + user.getProfessionId() + "&columnName=" + detail.getColumnName() + "&appNo=" + ProfessionUtils.getAppNo());
							intent.putExtra("from", 2);
							intent.putExtra("name", detail.getName());
							startActivityForResult(intent, 8086);
						}
					}
				}
				break;
		}
	}

	@Override
	public void onUserUpdated(User user) {
		dismissInteractingProgressDialog();
		// The user is saved first and then read back, so this.user and later loads see what
		// UserManager stores.
		UserManager.getInstance().saveUser(user);

		this.user = UserManager.getInstance().getUser();
		// Passing false means an empty extra-data list redraws the rows instead of requesting
		// another refresh.
		loadPersonalDetails(false);

	}

	@Override
	public void onRequestFailed(String error) {
		ToastUtil.show(UserBasicInfoActy.this, error);
		dismissInteractingProgressDialog();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled or failed results are ignored for every request code.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == 8080) {
			// The captured photo is read from the fixed camera path and sent on to cropping.
			Uri source = Uri.fromFile(new File(AppConstants.cameraImagePath));
			startCrop(source);
		} else if (requestCode == Crop.REQUEST_PICK) {
			// A picked image supplies its own Uri, which is cropped before upload just like a
			// camera shot.
			Uri source = data.getData();
			startCrop(source);
		} else if (requestCode == Crop.REQUEST_CROP) {
			uploadPickedImage(data);
		} else if (requestCode == 8089) {
			if (!TextUtils.isEmpty(data.getStringExtra("data"))) {
				// If the extra is missing, position defaults to 0 and the text is written into row
				// 0, the avatar row.
				int position = data.getIntExtra("position", 0);
				personalDetailsList.get(position).setContent(data.getStringExtra("data"));
				presenter.updateDetails(personalDetailsList, user);
			}
		} else if (requestCode == 8090) {
			presenter.refresh();

		} else if (requestCode == 8085) {  // 区域
			String province = "";
			// The location is updated only when both city and province are present. Every row
			// whose column is location gets the value.
			if (!TextUtils.isEmpty(data.getStringExtra("city") ) && !TextUtils.isEmpty(data.getStringExtra("provinceAddress"))  ) {
				for (int i = 0; i < personalDetailsList.size(); i++) {
					if (personalDetailsList.get(i).getColumnName().equals("location")) {
						// For the four municipalities (Beijing, Tianjin, Shanghai, Chongqing) only
						// the city is stored. For other provinces the two are joined with no
						// separator, for example province "A省" and city "B市" give "A省B市".
						if (data.getStringExtra("provinceAddress").equals("北京市") || data.getStringExtra("provinceAddress").equals("天津市") || data.getStringExtra("provinceAddress").equals("上海市") || data.getStringExtra("provinceAddress").equals("重庆市")) {
							province = data.getStringExtra("city");
							personalDetailsList.get(i).setContent(province);
						}
						else{
							province = data.getStringExtra("provinceAddress") + data.getStringExtra("city");
							personalDetailsList.get(i).setContent(province);
						}
					}
				}
				// The whole list is sent, so the presenter receives every row, not only the
				// changed one.
				presenter.updateDetails(personalDetailsList, user);
			}

		} else if (requestCode == 8084) {  // 个人档案
			// Empty text is ignored, so the profile cannot be cleared through this path.
			if (!TextUtils.isEmpty(data.getStringExtra("long_text"))) {
				int position = data.getIntExtra("position", 0);
				personalDetailsList.get(position).setContent(data.getStringExtra("long_text"));
				presenter.updateDetails(personalDetailsList, user);
			}

		} else if (requestCode == 8086) {
			// Web-page edits save outside this screen, so the data is only refreshed here.
			presenter.refresh();
		}

	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		// The base class handles its own clicks first. Then the back button finishes the screen
		// with an OK result.
		super.onClick(v);
		switch (v.getId()) {
			case R.id.tb_left:
				finishActivityWithOk();
				break;
			default:
				break;
		}
	}

	//  --------------------- 生命周期区 ----------------------

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The bus registration here is paired with the unregister in onDestroy.
		eventBus.register(this);
		setContentView(R.layout.acty_user_basic_info);
		// The user is read here as well as inside loadPersonalDetails, so the visibility check
		// below has a value even before the rows are built.
		user = UserManager.getInstance().getUser();
		initTitleBar(R.id.bar, R.drawable.back_icon, 0, R.string.my_data);
		initViews();
		loadPersonalDetails(true);

		// The verification prompt appears only for a stored user who is not yet checked. Otherwise
		// it is hidden.
		if (user != null && !user.isChecked()) {
			goCheckView.setVisibility(View.VISIBLE);
			setUnderlinedText(goCheckView, "我是名校学咖/学咖父母,可以给考生指导和建议，我要认证成为平台学咖/学咖家长");
			goCheckView.setOnClickListener(new View.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this,v);
					presenter.applyVerification(user);
				}
			});
		} else {
			goCheckView.setVisibility(View.GONE);
		}

	}
	@Override
	protected void onDestroy() {
		// Unregistering before super.onDestroy stops further events from reaching a destroyed
		// activity.
		eventBus.unregister(this);
		super.onDestroy();
	}

	@SuppressWarnings("unused")
	public void onEvent(BaseEvent event) {

		// Only type 6 is handled. Every other event type is ignored.
		switch (event.getType()) {

			case 6:
				// The reload touches views, so it is posted to the UI thread. If the event already
				// arrives on that thread, runOnUiThread runs it at once.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						loadPersonalDetails(false);
					}
				});
				break;
		}
	}
}
