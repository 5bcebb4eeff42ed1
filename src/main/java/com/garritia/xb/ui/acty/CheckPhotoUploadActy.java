/*
 * Collects two verification photos, uploads each one as soon as it is picked, and returns the two
 * server URIs to the caller. Tapping either image view sets photoType and opens a bottom dialog to
 * pick from the gallery through Crop or to shoot with the camera into PHOTO_PATH; onActivityResult
 * hands the resulting Uri to handlePhoto, which loads, shows and uploads it for the slot that
 * photoType names. The name slot fills idCardUrl and the second slot fills professionProofUrl, and
 * go_check returns both in RESULT_OK extras only when neither is empty. photoType and the two URLs
 * survive recreation through the saved-instance Bundle.
 */
package com.garritia.xb.ui.acty;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.baseframe.utils.BitmapUtil;
import com.garritia.baseframe.utils.FileUtil;
import com.garritia.baseframe.utils.LogUtil;
import com.garritia.baseframe.utils.PathUtil;
import com.garritia.baseframe.utils.ToastUtil;
import com.garritia.baseframe.view.dialog.BottomDialog;
import com.garritia.xb.R;
import com.garritia.xb.common.AppConstants;
import com.garritia.xb.api.ApiClient;
import com.garritia.xb.api.ApiUrls;
import com.garritia.xb.bean.AbsResponse;
import com.garritia.xb.bean.FileData;
import com.garritia.xb.ui.acty.base.BaseFormActivity;
import com.soundcloud.android.crop.Crop;
import com.squareup.okhttp.Request;

import java.io.File;
import java.util.ArrayList;

public class CheckPhotoUploadActy extends BaseFormActivity {

	/**
	 * Index 0 picks from the gallery and index 1 takes a photo, matching the cases in
	 * showPickDialog.
	 */
	private static final String[] pickOptions = {"从相册中选取", "拍照"
	};
    private final String logTag="CheckPhotoUploadActy";
	
	private ImageView ivNameCheck;
	private ImageView ivIdCheck;
	private Button btnGoCheck;
	/**
	 * Decoded previews kept so onDestroy can recycle them; a second pick for the same slot
	 * replaces the reference.
	 */
	private Bitmap nameBitmap=null;
	private Bitmap idBitmap=null;
	/**
	 * Server URIs from the uploads; empty means that slot has not been uploaded yet, which
	 * go_check tests.
	 */
	private String idCardUrl="";
	private String professionProofUrl="";
	
	private void initViews() {
		initTitleBar(R.id.bar, R.drawable.back_icon, 0, "认证");
		ivNameCheck = (ImageView) findViewById(R.id.iv_name_check);
		ivIdCheck = (ImageView) findViewById(R.id.iv_id_check);
		btnGoCheck = (Button) findViewById(R.id.go_check);
	}
	
	/**
	 * photoType picks the slot. The file is loaded at 450x310, saved to PHOTO_PATH, and that copy
	 * (or the file itself when it can't be saved) is what gets uploaded.
	 */
	private void handlePhoto(Uri uri){
        LogUtil.d(logTag, "uri=="+uri);
		// Any photoType other than 1 goes to the second slot.
		if(photoType==1){
			String path = PathUtil.getPath(this, uri);
			nameBitmap = BitmapUtil.loadBitmap(path, 450, 310);
			FileUtil.ensureDir(AppConstants.PHOTO_PATH);
			// PHOTO_PATH is both the camera output and the saved copy, so each new pick overwrites
			// it; e.g. a gallery image at path P is re-saved to PHOTO_PATH and uploaded from
			// there.
			boolean saved = BitmapUtil.saveBitmap(nameBitmap, AppConstants.PHOTO_PATH);
			// Clears the placeholder background so the loaded bitmap shows alone.
			ivNameCheck.setBackgroundResource(0);
			ivNameCheck.setImageBitmap(nameBitmap);
			uploadNameCheck(saved ? AppConstants.PHOTO_PATH : path);
		}else{
			String path = PathUtil.getPath(this, uri);
			idBitmap = BitmapUtil.loadBitmap(path, 450, 310);
			FileUtil.ensureDir(AppConstants.PHOTO_PATH);
			boolean saved = BitmapUtil.saveBitmap(idBitmap, AppConstants.PHOTO_PATH);
			ivIdCheck.setBackgroundResource(0);
			ivIdCheck.setImageBitmap(idBitmap);
			uploadIdCheck(saved ? AppConstants.PHOTO_PATH : path);
		}
	}

	/**
	 * A null path skips the upload and opens no progress dialog; otherwise the dialog stays up
	 * until onSuccess or onError dismisses it.
	 */
	private void uploadNameCheck(String filePath){
		if (filePath != null) {
			showInteractingProgressDialog("上传中");
			ApiClient.upload(ApiUrls.imageFileUrl,null,new Pair<String, File>("file", new File(filePath)), new ResponseCallback() {

				public void onSuccess(AbsResponse<ArrayList<FileData>> response) {
					if (response != null) {
						// Only the first returned FileData's URI is kept; a failed or data-less
						// response leaves idCardUrl unchanged but still closes the dialog.
						if (response.isSuccess() && response.getData() != null) {
							LogUtil.d(logTag, response.getData().get(0).getUri());
							idCardUrl = response.getData().get(0).getUri();
						}
					}
					dismissInteractingProgressDialog();
				}

				@Override
				public void onError(Request request, Exception e) {
					ToastUtil.show(CheckPhotoUploadActy.this, "上传图片失败");
					dismissInteractingProgressDialog();
				}

				@Override
				public void onResponse(Object response) {
					// Routes the raw response into the typed onSuccess through an unchecked cast.
					onSuccess((AbsResponse) response);
				}
			});
		}
	}
	private void bindListeners() {
        // This activity listens to all three views; onClick tells them apart by id.
        ivNameCheck.setOnClickListener(this);
        ivIdCheck.setOnClickListener(this);
        btnGoCheck.setOnClickListener(this);
	}
	private void uploadIdCheck(String filePath){
		if (filePath != null) {
			showInteractingProgressDialog("上传中");
			ApiClient.upload(ApiUrls.imageFileUrl,null,new Pair<String, File>("file", new File(filePath)), new ResponseCallback() {

				public void onSuccess(AbsResponse<ArrayList<FileData>> response) {
					if (response != null) {
						if (response.isSuccess() && response.getData() != null) {
							LogUtil.d(logTag, response.getData().get(0).getUri());
							// The second slot's upload fills professionProofUrl instead of
							// idCardUrl.
							professionProofUrl = response.getData().get(0).getUri();
						}
					}
					dismissInteractingProgressDialog();
				}

				@Override
				public void onError(Request request, Exception e) {
					ToastUtil.show(CheckPhotoUploadActy.this, "上传图片失败");
					dismissInteractingProgressDialog();
				}

				@Override
				public void onResponse(Object response) {
					onSuccess((AbsResponse) response);
				}
			});
		}
	}

	private void showPickDialog() {
		BottomDialog dialog = new BottomDialog(this, pickOptions,
				new BottomDialog.onPositionClickListener() {

					@Override
					public void onClick(int which) {
						switch (which) {
						case 0:
							// Gallery pick through the Crop library; its result comes back with a
							// request code other than 8080, so onActivityResult reads the Uri from
							// data.
							Crop.pickImage(CheckPhotoUploadActy.this);
							break;
						case 1:
							Intent intent = null;
							Uri uri;
							FileUtil.ensureDir(AppConstants.PHOTO_PATH);
							intent = new Intent("android.media.action.IMAGE_CAPTURE");
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
								intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
								uri = FileProvider.getUriForFile(
										CheckPhotoUploadActy.this,
										CheckPhotoUploadActy.this.getApplicationContext().getPackageName() + ".fileprovider",
										FileUtil.getFile(AppConstants.PHOTO_PATH));
							} else {
								uri = Uri.fromFile(FileUtil.getFile(AppConstants.PHOTO_PATH));
							}
							intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
							// 8080 marks a camera result; the photo is written to PHOTO_PATH and
							// data may carry no Uri.
							startActivityForResult(intent, 8080);
							break;
						}
					}
				});
		dialog.show();
	}

	private int photoType=1;//1-代表名字那个，2-代表执业照片那个
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, leaving both slots as they were.
		if (resultCode == RESULT_OK) {
			if(requestCode == 8080){
				// Rebuilds the Uri from PHOTO_PATH because the camera wrote the photo there.
				handlePhoto(Uri.fromFile(new File(AppConstants.PHOTO_PATH)));
			}else{
				handlePhoto(data.getData());
			}
			
		}
	}
	@Override
	@Instrumented
	public void onClick(View view) {
		VdsAgent.onClick(this, view);
		if(view.getId()==R.id.iv_name_check){
              photoType=1;
              showPickDialog();
		}else if(view.getId()==R.id.iv_id_check){
			photoType=2;
			showPickDialog();
		}else if(view.getId()==R.id.go_check){
			// The name slot's upload is checked first, so with neither uploaded only the first
			// message shows.
			if(TextUtils.isEmpty(idCardUrl)){
				ToastUtil.show(CheckPhotoUploadActy.this, "您还没有上传实名认证照片");
			}else if(TextUtils.isEmpty(professionProofUrl)){
				ToastUtil.show(CheckPhotoUploadActy.this, "您还没有上传身份认证照片");
			}else{
				Intent intent = new Intent();
				intent.putExtra("idCardUrl", idCardUrl);
				intent.putExtra("professionProofUrl", professionProofUrl);
				setResult(RESULT_OK, intent);
				finish();
			}
		}else if(view.getId()==R.id.tb_left){
			finish();
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acty_check_photo_upload);
		initViews();
		bindListeners();
		// Restores the URLs and photoType after recreation; the decoded previews are not restored.
		if (savedInstanceState != null) {
			photoType = savedInstanceState.getInt("photoType", 1);
			idCardUrl = savedInstanceState.getString("idCardUrl", "");
			professionProofUrl = savedInstanceState.getString("professionProofUrl", "");
		}
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("photoType", photoType);
		outState.putString("idCardUrl", idCardUrl);
		outState.putString("professionProofUrl", professionProofUrl);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the preview bitmaps; they must not be drawn after this point.
		if(nameBitmap!=null){
			nameBitmap.recycle();
		}
		if(idBitmap!=null){
			idBitmap.recycle();
		}	}
	
	
}
