/*
 * Lets the user write text and attach up to nine pictures, then hands both to AddStylePresenter to
 * upload and publish. Each picked image, from the gallery (request 308, via Matisse) or the camera
 * (request 8080), is first copied into imageCachePath. Only the copy's path enters photos, a list
 * that the grid adapter and the presenter share. The grid shows one extra add cell until the limit
 * is reached, and a tap on any cell goes to the presenter with its position. On success the
 * activity finishes with result 102.
 */
package com.garritia.xb.ui.acty.userinfo;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.garritia.baseframe.ui.acty.BaseActivity;
import com.garritia.baseframe.utils.ToastUtil;
import com.garritia.xb.R;
import com.garritia.xb.common.AppConstants;
import com.garritia.xb.ui.acty.userinfo.addstyle.AddStylePresenter;
import com.garritia.xb.ui.acty.userinfo.addstyle.AddStyleView;
import com.zhihu.matisse.Matisse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 发布风采：文字加最多 9 张图片（相册 308 或拍照 8080），上传后发布，成功时以 102 返回
 */
public class AddStyleActivity extends BaseActivity implements AddStyleView {
    /**
     * Limits both addPicture and whether the grid shows its trailing add cell.
     */
    private static final int MAX_PICTURES = 9;
    private EditText contentEdit;
    private PictureAdapter pictureAdapter;
    private AddStylePresenter presenter;
    /**
     * 选中的图片，都是复制到缓存目录里的文件，上传后由 presenter 删除
     */
    private List<String> photos = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.acty_add_style;
    }

    @Override
    protected void initView() {
        initTitleBar(R.id.bar, R.drawable.back_icon, getString(R.string.add_style_publish), getString(R.string.add_style_title));
        contentEdit = (EditText) findViewById(R.id.add_style_content);
        RecyclerView pictureList = (RecyclerView) findViewById(R.id.add_style_pictures);
        pictureList.setLayoutManager(new GridLayoutManager(this, 4));
        pictureAdapter = new PictureAdapter();
        pictureList.setAdapter(pictureAdapter);
        presenter = new AddStylePresenter(this, this);
    }

    public void showProgressDialog() {
        showInteractingProgressDialog(getString(R.string.add_style_publishing));
    }

    @Override
    public void onPublishSuccess() {
        dismissInteractingProgressDialog();
        // Result 102 tells the opening screen that a post was published.
        setResult(102);
        finish();
    }

    @Override
    public void showToast(String resId) {
        // Every message closes the progress dialog first, so an error during publishing does not
        // leave it on screen.
        dismissInteractingProgressDialog();
        ToastUtil.show(this, resId);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The title bar's right text acts as the publish button; the text is trimmed before it is
        // sent.
        if (v.getId() == R.id.tb_right_text) {
            presenter.uploadImagesAndPublish(contentEdit.getText().toString().trim(), photos);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed picker adds nothing, and the list is not refreshed.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 308) {
            for (Uri uri : Matisse.obtainResult(data)) {
                addPicture(uri);
            }
        } else if (requestCode == 8080) {
            // The camera writes to the fixed CAPTURE_IMAGE_PATH, and that file is copied like a
            // gallery image, so later deletion touches only the copy.
            addPicture(Uri.fromFile(new File(AppConstants.CAPTURE_IMAGE_PATH)));
        }
        // The grid is refreshed once after the whole batch, not once per picture.
        pictureAdapter.notifyDataSetChanged();
    }

    /**
     * 把选中的图片复制到缓存目录，之后的上传和删除都只针对这份副本
     */
    private void addPicture(Uri uri) {
        // Once nine pictures are held, the rest of a batch is dropped silently; picking 5 with 7
        // already chosen keeps only the first 2.
        if (photos.size() >= MAX_PICTURES) {
            return;
        }
        File dir = new File(AppConstants.imageCachePath);
        dir.mkdirs();
        // Adding the current count to the timestamp keeps names unique within one batch, where
        // several copies can be made in the same millisecond.
        File file = new File(dir, "style_" + System.currentTimeMillis() + "_" + photos.size() + ".jpg");
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            // Copies in 8 KB chunks until read returns -1 at end of stream.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            photos.add(file.getPath());
        } catch (IOException | RuntimeException e) {
            ToastUtil.show(this, getString(R.string.add_style_pick_failed));
        }
    }

    /**
     * 已选图片，最后一格为添加（未满 9 张时）
     */
    private class PictureAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_style_picture, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            ImageView image = (ImageView) holder.itemView;
            // Positions below photos.size() show that photo; the only other position is the
            // trailing add cell.
            if (position < photos.size()) {
                Glide.with(AddStyleActivity.this).load(photos.get(position)).into(image);
            } else {
                image.setImageResource(R.drawable.add_style_add);
            }
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read at click time because the bound position can be
                    // stale after the list changes; the add cell passes photos.size().
                    presenter.showPickDialog(photos, holder.getAdapterPosition());
                }
            });
        }

        @Override
        public int getItemCount() {
            // With 3 photos there are 4 cells; with 9 there are 9 and no add cell.
            return photos.size() < MAX_PICTURES ? photos.size() + 1 : photos.size();
        }
    }
}
