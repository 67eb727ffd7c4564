/*
 * Shows a QR code for one translation machine, identified by the serial passed in the "sn" extra.
 * The QR content is fetched from the server, adjusted and drawn as a 310-pixel bitmap next to the
 * serial. A tap on the menu area opens a bottom window offering save, share or cancel. Save and
 * share each redraw the code from the fetched content and write it as a JPEG file, then register
 * it with the media scanner or hand it to a share chooser.
 */
package com.iflytek.itma.customer.ui.my.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.iflytek.itma.android.net.CallBack;
import com.iflytek.itma.android.net.NetResponse;
import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.protocol.ApiRequestUtils;
import com.iflytek.itma.customer.protocol.App;
import com.iflytek.itma.customer.ui.base.BaseActivity;
import com.iflytek.itma.customer.ui.my.custom.view.QRCodeSaveWindow;
import com.iflytek.itma.customer.utils.QRCodeUtil;
import com.iflytek.itma.customer.utils.StorageUtil;
import com.iflytek.itma.customer.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MyTransMachineQRCodeInfoActivity extends BaseActivity {

    private ImageView mQRCodeImageView;
    private TextView mDeviceNameTextView;
    private Bitmap mBitmap;
    private RelativeLayout mQRCodeDianLayout;
    private String mQRCodeContent;
    /**
     * A relative folder that StorageUtil.getOwnCacheDirectory resolves against the app's storage;
     * the JPEGs are written there.
     */
    private static final String IMG_SAVE_PATH = "/DCIM/iflytek/qrCode";
    private QRCodeSaveWindow mQRCodeSaveWindow;
    private String mSN;

    @Override
    public int getLayout() {
        return R.layout.my_trans_machine_qrcode_info;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // The serial is reused as the request key, as the label under the code and in the saved
        // file name.
        mSN = intent.getExtras().getString("sn");
        initView();
        ApiRequestUtils.myDeviceQRcode(mSN, new CallBack<NetResponse<String>>() {
            @Override
            public void onSuccess(NetResponse<String> result) {

                // Blank content leaves the image and label empty, and mQRCodeContent stays null.
                if (StringUtils.isNotBlank(result.getContent())) {
                    mQRCodeContent = result.getContent();

                    if (!TextUtils.isEmpty(mQRCodeContent) && mQRCodeContent.contains("itmadevice")) {
                        mQRCodeContent = mQRCodeContent.replace("itmadevice", "itmaDevice");
                    }
                    try {
                        mBitmap = QRCodeUtil
                                .createQRCode(mQRCodeContent, 310);
                        mQRCodeImageView.setImageBitmap(mBitmap);
                        mDeviceNameTextView.setText(mSN);
                    } catch (WriterException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void initView() {
        setTitle(getString(R.string.my_trans_machine_qrcode));
        mQRCodeImageView = (ImageView) findViewById(R.id.iv_my_machine_qrcode);
        mDeviceNameTextView = (TextView) findViewById(R.id.tv_my_machine_name);
        mQRCodeDianLayout = (RelativeLayout) findViewById(R.id.rl_machine_qrcode_dian);
        setViewClick(R.id.rl_machine_qrcode_back);
        setViewClick(R.id.rl_machine_qrcode_dian);

    }

    @Override
    public void OnViewClick(View v) {
        switch (v.getId()) {
            case R.id.rl_machine_qrcode_dian:
                 showDianWindow(mDeviceNameTextView);
                break;
            case R.id.rl_machine_qrcode_back:
                finish();
                break;
        }

    }

    private void showDianWindow(View parent) {
        // A new window object is built on every tap, so the isShowing check below looks at that
        // new instance.
        mQRCodeSaveWindow = new QRCodeSaveWindow(this, new QRCodeSaveWindow.SaveCallback() {
            @Override
            public void onClickSavePic() {

                try {
                    // The file is written first and the scanner broadcast then lets gallery apps
                    // list it. On an exception the window stays open and no toast appears.
                    Uri uri = getUriCreatePicture();
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                    showToast(getString(R.string.my_trans_machine_save_success));
                    mQRCodeSaveWindow.dismiss();
                } catch (WriterException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onClickSaveCancel() {
                mQRCodeSaveWindow.dismiss();
            }

            @Override
            public void onClickSharePic() {
                showShare();
                mQRCodeSaveWindow.dismiss();
            }
        });

        if (mQRCodeSaveWindow.isShowing()) {
            mQRCodeSaveWindow.dismiss();
        } else {
            mQRCodeSaveWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Redraws the code from mQRCodeContent rather than reusing mBitmap, so it depends on the
     * network callback having succeeded. The name is fixed per serial, for example "et_A1.jpg" for
     * serial "A1", so each save overwrites the same file. createNewFile returns false when the
     * file exists, and the stream then truncates it.
     */
    private Uri getUriCreatePicture() throws WriterException, IOException {
        String strFileName = "et_" + mSN + ".jpg";
        Bitmap bitmap = QRCodeUtil.createQRCode(mQRCodeContent, 310);
        File mFile = StorageUtil.getOwnCacheDirectory(App.getApp(), IMG_SAVE_PATH);
        File mImageFile = new File(mFile, strFileName);
        mImageFile.createNewFile();
        FileOutputStream fos = new FileOutputStream(mImageFile);
        // The finally block closes the stream even when compress or flush throws; the exception
        // then reaches the caller's catch.
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } finally {
            fos.close();
        }
        return Uri.fromFile(mImageFile);
    }

    private void showShare() {

        // Shares a file URI with an image MIME type and welcome text. The chooser is titled with
        // this screen's title. Errors are only printed, and no chooser opens.
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        try {
            Uri uri = getUriCreatePicture();
            sharingIntent.setType("image/*");
            sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Share");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.welcome_use));
            sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(Intent.createChooser(sharingIntent, getTitle()));
        } catch (WriterException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
