/*
 * Turns the text and pictures chosen on the add-style screen into a published personal show.
 * uploadImagesAndPublish uploads the local pictures first. publishStyle then posts the content
 * with the returned file URIs and each picture's size, and the local copies are deleted; with no
 * pictures, only the text is posted. showPickDialog either previews an existing picture or offers
 * gallery picking (request 308) and camera capture (request 8080), whose results come back to the
 * activity. Results reach the screen only through AddStyleView callbacks.
 */
package com.garritia.xb.ui.acty.userinfo.addstyle;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Pair;

import com.garritia.baseframe.bean.LocalImage;
import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.baseframe.utils.FileUtil;
import com.garritia.baseframe.utils.StorageUtil;
import com.garritia.baseframe.view.dialog.BottomDialog;
import com.garritia.xb.api.ApiClient;
import com.garritia.xb.api.ApiUrls;
import com.garritia.xb.bean.AbsResponse;
import com.garritia.xb.bean.FileData;
import com.garritia.xb.common.AppConstants;
import com.garritia.xb.manager.UserManager;
import com.garritia.xb.ui.acty.ilive.presenter.BasePresenter;
import com.garritia.xb.ui.acty.userinfo.AddStyleActivity;
import com.garritia.xb.utils.AppHelper;
import com.garritia.xb.utils.MediaUtil;
import com.squareup.okhttp.Request;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddStylePresenter extends BasePresenter {
    private Activity activity;
    private AddStyleView view;
    private AddStyleActivity addStyleActivity;
    /**
     * Labels for the two bottom-dialog rows; their order must match the 0 and 1 cases handled in
     * showPickDialog.
     */
    private final String[] options = {"", ""};

    public AddStylePresenter(AddStyleView view, Activity activity) {
        this.view = view;
        this.activity = activity;
        // The activity must be an AddStyleActivity, or this cast throws ClassCastException; the
        // cast is what lets the progress dialog be shown.
        this.addStyleActivity = (AddStyleActivity) activity;
    }

    /**
     * fileDatas and picturePath are read by the same index, so picturePath must have at least as
     * many entries as fileDatas. picturePath may be null only when fileDatas is null or empty, and
     * in that case no picture parameter is sent.
     */
    public void publishStyle(String res, ArrayList<FileData> fileDatas, List<LocalImage> picturePath) {
        HashMap<String, String> params = new HashMap<>();
        params.put("", String.valueOf(UserManager.getInstance().getUserId()));
        params.put("content", res);
        if (fileDatas != null && fileDatas.size() > 0) {

            // Each entry becomes uri?width&height and entries are joined with commas: two uploads
            // u1 at 100x200 and u2 at 300x400 give u1?100&200,u2?300&400.
            String _strUrl = fileDatas.get(0).getUri() + "?" + picturePath.get(0).getWidth() +
                    "&" + picturePath.get(0).getHeight();
            for (int i = 1; i < fileDatas.size(); i++) {
                _strUrl += "," + fileDatas.get(i).getUri() +
                        "?" + picturePath.get(i).getWidth() + "&" + picturePath.get(i).getHeight();
            }

            params.put("picture", _strUrl);
        }
        ApiClient.post(ApiUrls.addPersonalShowUrl, params, new ResponseCallback<AbsResponse<String>>() {
            @Override
            public void onResponse(AbsResponse<String> response) {
                // A null or unsuccessful response shows a toast instead of reporting success.
                if (response != null && response.isSuccess())
                    view.onPublishSuccess();
                else
                    view.showToast("");
            }

            @Override
            public void onError(Request request, Exception e) {
                view.showToast("");
            }
        });

    }

    public void uploadImagesAndPublish(final String content, List<String> picturePaths) {
        // The progress dialog is shown before either branch, including the text-only one.
        addStyleActivity.showProgressDialog();
        if (picturePaths != null && picturePaths.size() > 0) {
            final List<LocalImage> picturePath;
            List<Pair<String, File>> files = new ArrayList<>();
            picturePath = new ArrayList<>();
            for (int i = 0; i < picturePaths.size(); i++) {
                // Null paths are skipped, so files and picturePath stay equal in length and order
                // to each other, though they may be shorter than picturePaths.
                if (null != picturePaths.get(i)) {
                    LocalImage localImage = FileUtil.getLocalImage(picturePaths.get(i), activity);
                    assert localImage != null;
                    // Every file is sent under the same form field name, file.
                    Pair<String, File> pair = new Pair<>("file", new File(localImage.getPath()));
                    files.add(pair);
                    picturePath.add(localImage);
                }
            }
            ApiClient.uploadFiles(ApiUrls.imageFileUrl, null, files, new ResponseCallback<AbsResponse<ArrayList<FileData>>>() {
                @Override
                public void onResponse(AbsResponse<ArrayList<FileData>> response) {
                    // Publishing runs only when the upload succeeded and returned data; otherwise
                    // the upload-failure toast is shown and nothing is posted.
                    if (response != null && response.isSuccess() && response.getData() != null) {
                        publishStyle(content, response.getData(), picturePath);
                        // The local files are deleted only after publishStyle has already read
                        // their widths and heights into the request parameters.
                        for (int i = 0; i < picturePath.size(); i++) {
                            MediaUtil.deleteFile(picturePath.get(i).getPath(), activity);
                        }
                    } else {
                        view.showToast("上传图片失败");
                    }
                }

                @Override
                public void onError(Request request, Exception e) {
                    view.showToast("上传图片失败");
                }
            });
        } else {
            publishStyle(content, null, null);
        }
    }

    public void showPickDialog(final List<String> photos, int position) {
        // A position inside the current list previews that picture, and any later position opens
        // the source chooser: with 3 photos, positions 0 to 2 preview and position 3 opens the
        // chooser.
        if (photos.size() > 0) {
            if (position <= photos.size() - 1) {
                AppHelper.showPhotoDialog(position, photos, activity, 1);
            } else {
                new BottomDialog(activity, options, new BottomDialog.onPositionClickListener() {
                    @Override
                    public void onClick(int pos) {
                        switch (pos) {
                            case 0:
                                // The gallery picker caps the selection so the total stays at 9:
                                // with 3 photos already chosen, at most 6 more can be picked.
                                Matisse.from(activity)
                                        .choose(MimeType.ofImage())
                                        .countable(true)
                                        .maxSelectable(9 - photos.size())
                                        .gridExpectedSize(300)
                                        .restrictOrientation(-1)
                                        .thumbnailScale(0.85f)
                                        .imageEngine(new com.zhihu.matisse.engine.impl.GlideEngine())
                                        .forResult(308);
                                break;
                            case 1:
                                // The old capture file is removed first so the camera writes a
                                // fresh image to the fixed capture path.
                                StorageUtil.deleteFile(AppConstants.CAPTURE_IMAGE_PATH);
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                Uri uri;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", StorageUtil.getFile(AppConstants.CAPTURE_IMAGE_PATH));
                                } else {
                                    uri = Uri.fromFile(StorageUtil.getFile(AppConstants.CAPTURE_IMAGE_PATH));
                                }
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                                activity.startActivityForResult(intent, 8080);
                                break;
                            default:
                                break;
                        }
                    }
                }).show();
            }
        } else {
            // With no photos yet, the same chooser is shown, allowing the full 9 picks.
            new BottomDialog(activity, options, new BottomDialog.onPositionClickListener() {
                @Override
                public void onClick(int pos) {
                    switch (pos) {
                        case 0:
                            Matisse.from(activity)
                                    .choose(MimeType.ofImage())
                                    .countable(true)
                                    .maxSelectable(9)
                                    .gridExpectedSize(300)
                                    .restrictOrientation(-1)
                                    .thumbnailScale(0.85f)
                                    .imageEngine(new com.zhihu.matisse.engine.impl.GlideEngine())
                                    .forResult(308);
                            break;
                        case 1:
                            StorageUtil.deleteFile(AppConstants.CAPTURE_IMAGE_PATH);
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            Uri uri;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", StorageUtil.getFile(AppConstants.CAPTURE_IMAGE_PATH));
                            } else {
                                uri = Uri.fromFile(StorageUtil.getFile(AppConstants.CAPTURE_IMAGE_PATH));
                            }
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                            activity.startActivityForResult(intent, 8080);
                            break;
                        default:
                            break;
                    }
                }
            }).show();
        }
    }

}
