/*
 * Shows one paired device's details and lets the user rename it and export its QR code.
 * OnActCreate reads the MachineInfoBean extra and then initView fills the labels and draws the QR
 * code. Tapping the edit icon swaps the alias label for an editor, and a later tap on the dialog
 * background commits the new alias to the server. Save and share both go through
 * getUriCreatePicture, which writes the QR code to a JPEG and returns its file Uri. Both back
 * paths return the current bean with RESULT_OK, so the caller receives any alias changed on
 * success.
 */
package com.iflytek.itma.customer.ui.device.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.iflytek.itma.android.log.LogUtils;
import com.iflytek.itma.android.net.CallBack;
import com.iflytek.itma.android.net.NetResponse;
import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.protocol.ApiRequestUtils;
import com.iflytek.itma.customer.protocol.App;
import com.iflytek.itma.customer.ui.base.BaseActivity;
import com.iflytek.itma.customer.ui.device.bean.UpdateDeviceListEvent;
import com.iflytek.itma.customer.ui.my.bean.MachineInfoBean;
import com.iflytek.itma.customer.utils.BusProvider;
import com.iflytek.itma.customer.utils.QRCodeUtil;
import com.iflytek.itma.customer.utils.StorageUtil;
import com.iflytek.itma.customer.utils.Tools;
import com.iflytek.itma.customer.widget.ViewUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MachineInfoActivity extends BaseActivity {
    public int getLayout() {
        return R.layout.xiaoyi_machine_info_dialog;
    }

    public void OnActCreate(Bundle bundle) {
        // This must run before initView, because every step there reads mMachineInfoBean.
        this.mMachineInfoBean = (MachineInfoBean) getIntent().getSerializableExtra("mMachineInfoBean");
        initView();
    }

    public void OnViewClick(View view) {
    }

    private void initView() {
        setTitle(getString(R.string.detailDeviceQcode));
        TextView tv_xiaoyi_set_info_sn = (TextView) findViewById(R.id.tv_xiaoyi_set_info_sn);
        this.mTvXiaoyiSetInfoRemark = (TextView) findViewById(R.id.tv_xiaoyi_set_info_remark);
        this.mEtXiaoyiSetInfoRemark = (EditText) findViewById(R.id.et_xiaoyi_set_info_remark);
        this.mIvXiaoyiSetInfoEditRemark = (ImageView) findViewById(R.id.iv_xiaoyi_set_info_edit_remark);
        TextView xiaoyi_set_info_hdV = (TextView) findViewById(R.id.xiaoyi_set_info_hdV);
        this.mMTvXiaoyiSetInfoSofV = (TextView) findViewById(R.id.tv_xiaoyi_set_info_sofV);
        ImageView mIvXiaoyiSetInfoQrcode = (ImageView) findViewById(R.id.iv_xiaoyi_set_info_qrcode);
        LinearLayout mTvXiaoyiSetInfoSave = (LinearLayout) findViewById(R.id.ll_xiaoyi_set_info_save);
        LinearLayout mTvXiaoyiSetInfoShare = (LinearLayout) findViewById(R.id.ll_xiaoyi_set_info_share);
        LinearLayout dialog_layout =  (LinearLayout)findViewById(R.id.dialog_layout);

        tv_xiaoyi_set_info_sn.setText(this.mMachineInfoBean.getSn());
        this.mTvXiaoyiSetInfoRemark.setText(this.mMachineInfoBean.getAlias());
        xiaoyi_set_info_hdV.setText(this.mMachineInfoBean.getHDVersion());
        // The software version label comes from the "mCurrentVersion" string extra rather than
        // from the bean, and setCurrentVersion can overwrite it later.
        this.mMTvXiaoyiSetInfoSofV.setText(getIntent().getStringExtra("mCurrentVersion"));
        try {
            // If encoding fails, the image view stays empty and the rest of the screen still
            // works. getUriCreatePicture repeats this same call with 310 to regenerate the bitmap
            // for export.
            Bitmap mBitmap = QRCodeUtil.createQRCode(this.mMachineInfoBean.getQrContent(), 310);
            mIvXiaoyiSetInfoQrcode.setImageBitmap(mBitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        // The background tap commits an edit only while the alias editor has focus. Any other tap
        // on the background does nothing.
        dialog_layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (MachineInfoActivity.this.mEtXiaoyiSetInfoRemark.isFocused()) {
                    ViewUtils.hideSoftInput(v.getContext(), MachineInfoActivity.this.mEtXiaoyiSetInfoRemark);
                    MachineInfoActivity.this.mTvXiaoyiSetInfoRemark.setVisibility(View.VISIBLE);
                    final String alias = MachineInfoActivity.this.mEtXiaoyiSetInfoRemark.getText().toString();
                    // The label shows the raw typed text before emoji filtering, so it can briefly
                    // differ from what is sent to the server.
                    MachineInfoActivity.this.mTvXiaoyiSetInfoRemark.setText(alias);
                    MachineInfoActivity.this.mEtXiaoyiSetInfoRemark.setVisibility(View.INVISIBLE);
                    MachineInfoActivity.this.mIvXiaoyiSetInfoEditRemark.setVisibility(View.VISIBLE);
                    String filteredStr = alias;
                    if (!TextUtils.isEmpty(filteredStr)) {
                        filteredStr = Tools.filterEmoji(filteredStr);
                    }
                    // If the input is empty, or contains only emoji so that filtering leaves
                    // nothing, the bean's stored alias is put back on the label and no request is
                    // sent.
                    if (TextUtils.isEmpty(filteredStr)) {
                        MachineInfoActivity.this.mTvXiaoyiSetInfoRemark.setText(MachineInfoActivity.this.mMachineInfoBean.getAlias());
                    } else {
                        final String finalAlias = filteredStr;
                        // The filtered alias is sent keyed by the device serial number. The bean
                        // is not touched until onSuccess.
                        ApiRequestUtils.myDeviceUpdateAlias(MachineInfoActivity.this.mMachineInfoBean.getSn(), finalAlias, new CallBack<NetResponse<Object>>() {
                            @Override
                            public void onSuccess(NetResponse<Object> response) {
                                // Updating the bean here is what lets either back path hand the
                                // new alias to the caller.
                                MachineInfoActivity.this.mMachineInfoBean.setAlias(finalAlias);
                                UpdateDeviceListEvent event = new UpdateDeviceListEvent();
                                // Listeners on the bus use this event to refresh the device list,
                                // with showCurrentFragment set.
                                event.showCurrentFragment = true;
                                BusProvider.getInstance().post(event);
                                App.getApp().showToast(MachineInfoActivity.this.getString(R.string.my_info_change_phone_modify_success));
                            }

                            @Override
                            public void onRequestFailure(String message) {
                                super.onRequestFailure(message);
                            }

                            @Override
                            public void onResponseDateFailure(NetResponse<Object> response) {
                                super.onResponseDateFailure(response);
                            }
                        });
                    }
                }
            }
        });
        // All four views share this activity as listener, so their clicks arrive in onClick, which
        // switches on the view id.
        this.mIvXiaoyiSetInfoEditRemark.setOnClickListener(this);
        mTvXiaoyiSetInfoSave.setOnClickListener(this);
        mTvXiaoyiSetInfoShare.setOnClickListener(this);
        findViewById(R.id.ll_title_left_back).setOnClickListener(this);
    }

    /**
     * Returns the bean with RESULT_OK, the same as the title-bar back button in onClick. Keep the
     * two in step.
     */
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("mMachineInfoBean", this.mMachineInfoBean);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_xiaoyi_set_info_edit_remark:
                // The edit icon is hidden while editing and shown again when the background tap
                // commits.
                this.mEtXiaoyiSetInfoRemark.setVisibility(View.VISIBLE);
                // The editor is preloaded with the label's current text, and the cursor is placed
                // at its end.
                this.mEtXiaoyiSetInfoRemark.setText(this.mTvXiaoyiSetInfoRemark.getText().toString());
                this.mEtXiaoyiSetInfoRemark.setSelection(this.mTvXiaoyiSetInfoRemark.getText().toString().length());
                this.mTvXiaoyiSetInfoRemark.setVisibility(View.INVISIBLE);
                this.mIvXiaoyiSetInfoEditRemark.setVisibility(View.GONE);
                return;
            case R.id.ll_title_left_back:
                // This returns the bean with RESULT_OK in the same way as onBackPressed, but calls
                // finish directly.
                Intent intent = new Intent();
                intent.putExtra("mMachineInfoBean", this.mMachineInfoBean);
                setResult(RESULT_OK, intent);
                finish();
                return;
            case R.id.ll_xiaoyi_set_info_save:
                saveQRcodeImage();
                return;
            case R.id.ll_xiaoyi_set_info_share:
                showShare();
                return;
            default:
                return;
        }
    }

    private void saveQRcodeImage() {
        try {
            Uri uri = getUriCreatePicture();
            LogUtils.d(uri);
            // The media scanner broadcast asks the system to index the new file so gallery apps
            // can see it. Encoding or write errors are only printed, and no toast is shown.
            sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri));
            App.getApp().showToast(getString(R.string.my_trans_machine_save_success));
        } catch (WriterException e) {
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
    }

    private void showShare() {
        // This builds an ACTION_SEND intent for the JPEG and wraps it in a chooser so the user
        // picks the target app.
        Intent intent = new Intent("android.intent.action.SEND");
        try {
            Uri uri = getUriCreatePicture();
            intent.setType("image/*");
            intent.putExtra("android.intent.extra.STREAM", uri);
            intent.putExtra("android.intent.extra.SUBJECT", "Share");
            intent.putExtra("android.intent.extra.TEXT", "欢迎使用晓译翻译机");
            // The new-task flag is set on the inner intent, not on the chooser.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(Intent.createChooser(intent, "我的设备二维码"));
        } catch (WriterException e) {
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
    }

    /**
     * The QR bitmap is regenerated on each call rather than read back from the image view. For
     * serial "A1" the file is "et_A1.jpg" in the cache directory that StorageUtil resolves for
     * IMG_SAVE_PATH.
     */
    private Uri getUriCreatePicture() throws WriterException, IOException {
        String imgName = "et_" + this.mMachineInfoBean.getSn() + ".jpg";
        Bitmap bitmap = QRCodeUtil.createQRCode(this.mMachineInfoBean.getQrContent(), 310);
        File dir = StorageUtil.getOwnCacheDirectory(App.getApp(), IMG_SAVE_PATH);
        File file = new File(dir, imgName);
        // createNewFile just returns false when the file already exists. The stream then truncates
        // it, so each save or share overwrites the previous image for that serial.
        file.createNewFile();
        FileOutputStream fileOutputStream = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
        } finally {
            // The stream is closed even if compress or flush throws. The exception still
            // propagates to saveQRcodeImage or showShare.
            fileOutputStream.close();
        }
        return Uri.fromFile(file);
    }

    /**
     * The view field is assigned in initView, so this only works after OnActCreate. A value of 0
     * clears the label, and any other value is shown in decimal, so 12 becomes "12".
     */
    public void setCurrentVersion(int currentVersion) {
        if (currentVersion == 0) {
            this.mMTvXiaoyiSetInfoSofV.setText("");
            return;
        }
        this.mMTvXiaoyiSetInfoSofV.setText("" + currentVersion);
    }

    /**
     * This is passed to StorageUtil as the subdirectory for exported QR images.
     */
    private static final String IMG_SAVE_PATH = "/Camera/CameraPreview";
    private EditText mEtXiaoyiSetInfoRemark;
    private ImageView mIvXiaoyiSetInfoEditRemark;
    private TextView mMTvXiaoyiSetInfoSofV;
    /**
     * This bean is filled from the intent extra, changes only when an alias update succeeds, and
     * is returned to the caller on exit.
     */
    private MachineInfoBean mMachineInfoBean;
    private TextView mTvXiaoyiSetInfoRemark;
}
