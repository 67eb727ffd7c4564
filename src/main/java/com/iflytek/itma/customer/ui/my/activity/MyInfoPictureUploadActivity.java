/*
 * Lets the user take or choose a picture, crop it to a square, and show it. The dot control opens
 * a PictureUploadWindow whose callbacks start either the camera or a content picker. Both results
 * come back through onActivityResult and go to cutImage, which launches a crop activity. The crop
 * result's bitmap is then shown in iv_my_info_picture. The three request codes tie each result to
 * its step, and tempUri carries the image location from the camera launch to its result.
 */
package com.iflytek.itma.customer.ui.my.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.iflytek.itma.android.log.LogUtils;
import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.ui.base.BaseActivity;
import com.iflytek.itma.customer.ui.my.custom.view.PictureUploadWindow;

import java.io.File;

public class MyInfoPictureUploadActivity extends BaseActivity {
    /*** 图片保存路径 */
    private static final String IMG_SAVE_PATH = "/iflyTek/Cache/image";
    /*** 请求码 */
    protected static final int CHOOSE_PICTURE = 0;
    /**
     * Matched against requestCode in onActivityResult, so the three values must stay distinct.
     */
    protected static final int TAKE_PICTURE = 1;
    private static final int CROP_SMALL_PICTURE = 2;
    /**
     * Static, so all instances of this activity share it. It is set before the camera launch and
     * set again by cutImage.
     */
    protected static Uri tempUri;
    private RelativeLayout rl_machine_qrcode_dian;
    private ImageView iv_my_info_picture;
    private RelativeLayout mpicture_upload_back;

    private PictureUploadWindow mPictureUploadWindow;
    /**
     * Holds the cropped bitmap taken from the crop result.
     */
    private Bitmap mBitmap;

    @Override
    public int getLayout() {
        return R.layout.my_info_picture_upload_activity;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        initView();

    }

    private void initView() {
        setTitle(getString(R.string.my_info_picture_upload));
        rl_machine_qrcode_dian = (RelativeLayout) findViewById(R.id.rl_machine_qrcode_dian);
        iv_my_info_picture = (ImageView) findViewById(R.id.iv_my_info_picture);
        mpicture_upload_back = (RelativeLayout) findViewById(R.id.rl_machine_picture_upload_back);
        setViewClick(R.id.rl_machine_qrcode_dian);
        setViewClick(R.id.rl_machine_picture_upload_back);
    }

    @Override
    public void OnViewClick(View v) {
        switch (v.getId()) {
        case R.id.rl_machine_picture_upload_back:
            finish();
            break;
        case R.id.rl_machine_qrcode_dian:
            showDianWindow(iv_my_info_picture);
            break;
        default:

            break;
        }

    }

    private void showDianWindow(View parent) {
        // A new window is built on each click, and its callbacks use this activity to call
        // startActivityForResult.
        mPictureUploadWindow = new PictureUploadWindow(this, new PictureUploadWindow.SaveCallback() {

            @Override
            public void onClickSavePic() {

            }

            @Override
            public void onClickSaveCancel() {
                mPictureUploadWindow.dismiss();
            }

            @Override
            public void onClickPhotoGraph() {
                Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera writes the photo to temp_image.jpg in the external storage root. The
                // TAKE_PICTURE result is then read from this Uri, not from the returned Intent.
                tempUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp_image.jpg"));
                // 将拍照结果保存至tempUri指向的文件中
                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);
                startActivityForResult(openCameraIntent, TAKE_PICTURE);

            }

            @Override
            public void onClickPhotoSelector() {
                Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
                openAlbumIntent.setType("image/*");
                // The picker returns the chosen image's Uri as the result Intent's data, which
                // onActivityResult hands to cutImage.
                startActivityForResult(openAlbumIntent, CHOOSE_PICTURE);
            }
        });

        if (mPictureUploadWindow.isShowing()) {
            mPictureUploadWindow.dismiss();
        } else {
            mPictureUploadWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than RESULT_OK are ignored, so backing out of the camera, picker or crop
        // leaves the current picture as it is.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case CHOOSE_PICTURE:
                cutImage(data.getData());
                break;
            case TAKE_PICTURE:
                cutImage(tempUri);
                break;
            case CROP_SMALL_PICTURE:
                // The crop result is used only when an Intent came back.
                if (data != null) {
                    setImageToView(data);
                }
                break;
            default:
                break;
            }
        }
    }

    /**
     * 裁剪图片方法实现
     * 
     * @param uri 待裁剪图片的Uri
     */
    protected void cutImage(Uri uri) {
        if (uri == null) {
            LogUtils.i("The uri is not exist.");
            return;
        }
        // Records the image being cropped, whether it came from the camera or the picker.
        tempUri = uri;
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX , aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        // A 1:1 ratio with a 150 by 150 output gives a square 150-pixel image.
        intent.putExtra("aspectY", 1);
        // outputX , outputY 是裁剪图片宽高
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        // Asks for the cropped bitmap inside the result Intent's extras instead of a file;
        // setImageToView reads it from the "data" extra.
        intent.putExtra("return-data", true);
        startActivityForResult(intent, CROP_SMALL_PICTURE);
    }

    /**
     * 显示裁剪之后的图片数据
     * 
     * @param data 裁剪结果
     */
    protected void setImageToView(Intent data) {
        Bundle extras = data.getExtras();
        if (extras != null) {
            // Kept in mBitmap as well as shown. If the "data" extra is absent, getParcelable
            // returns null and the image view is cleared.
            mBitmap = extras.getParcelable("data");
            iv_my_info_picture.setImageBitmap(mBitmap);
        }
    }

}
