/*
 * Shows a device's serial number, alias, hardware and software versions and a QR code built from
 * its QR content, and lets the user rename the device, save the QR code or share it. The (Context,
 * MachineInfoBean) constructor stores the bean and builds the views through initView. Renaming is
 * a two-step toggle: the edit icon swaps the alias label for an EditText, and a tap on the dialog
 * layout swaps it back and sends the new alias to the server. Saving and sharing both write a
 * fresh JPEG through getUriCreatePicture.
 */
package com.iflytek.itma.customer.ui.device.deviceView;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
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
import com.iflytek.itma.customer.ui.device.bean.UpdateDeviceListEvent;
import com.iflytek.itma.customer.ui.my.bean.MachineInfoBean;
import com.iflytek.itma.customer.utils.BusProvider;
import com.iflytek.itma.customer.utils.QRCodeUtil;
import com.iflytek.itma.customer.utils.StorageUtil;
import com.iflytek.itma.customer.utils.StringUtils;
import com.iflytek.itma.customer.utils.Tools;
import com.iflytek.itma.customer.widget.ViewUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MachineInfoDialog extends Dialog implements View.OnClickListener {

    /**
     * This constructor and the next two build no views; setCurrentVersion needs the views that
     * only initView sets up.
     */
    public MachineInfoDialog(Context context) {
        this(context, R.style.trans_calling_feedback_dialog);
    }

    public MachineInfoDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected MachineInfoDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    private TextView mTvXiaoyiSetInfoRemark;
    private ImageView mIvXiaoyiSetInfoEditRemark;
    private EditText mEtXiaoyiSetInfoRemark;
    private TextView mMTvXiaoyiSetInfoSofV;
    private MachineInfoBean mMachineInfoBean;
    /**
     * Sub-path handed to StorageUtil.getOwnCacheDirectory as the folder for saved QR images.
     */
    private static final String IMG_SAVE_PATH = "/DCIM/iflytek/qrCode";

    /**
     * The only constructor that calls initView; it uses the custom_dialog style and keeps the
     * bean, whose alias is updated in place after a successful rename.
     */
    public MachineInfoDialog(Context context, MachineInfoBean machineInfoBean) {
        this(context, R.style.custom_dialog);
        mMachineInfoBean = machineInfoBean;
        initView(context);
    }


    /**
     * Inflates the layout, fills the text fields from the bean and renders the QR code with size
     * argument 310; if encoding throws WriterException the image stays empty and the dialog still
     * opens.
     */
    private void initView(final Context context) {
        setCanceledOnTouchOutside(false);
        View view = View.inflate(context, R.layout.xiaoyi_machine_info_dialog, null);
        TextView mTvXiaoyiSetInfoSn = (TextView) view.findViewById(R.id.tv_xiaoyi_set_info_sn);
        mTvXiaoyiSetInfoRemark = (TextView) view.findViewById(R.id.tv_xiaoyi_set_info_remark);
        mEtXiaoyiSetInfoRemark = (EditText) view.findViewById(R.id.et_xiaoyi_set_info_remark);
        mIvXiaoyiSetInfoEditRemark = (ImageView) view.findViewById(R.id.iv_xiaoyi_set_info_edit_remark);
        TextView mXiaoyiSetInfoHdV = (TextView) view.findViewById(R.id.xiaoyi_set_info_hdV);
        mMTvXiaoyiSetInfoSofV = (TextView) view.findViewById(R.id.tv_xiaoyi_set_info_sofV);
        ImageView mIvXiaoyiSetInfoQrcode = (ImageView) view.findViewById(R.id.iv_xiaoyi_set_info_qrcode);
        LinearLayout mTvXiaoyiSetInfoSave = (LinearLayout) view.findViewById(R.id.ll_xiaoyi_set_info_save);
        LinearLayout mTvXiaoyiSetInfoShare = (LinearLayout) view.findViewById(R.id.ll_xiaoyi_set_info_share);
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.dialog_layout);
        mTvXiaoyiSetInfoSn.setText(mMachineInfoBean.getSn());
        mTvXiaoyiSetInfoRemark.setText(mMachineInfoBean.getAlias());
        mXiaoyiSetInfoHdV.setText(mMachineInfoBean.getHDVersion());
        mMTvXiaoyiSetInfoSofV.setText(mMachineInfoBean.getSWVersion());
        try {
            Bitmap mBitmap = QRCodeUtil.createQRCode(mMachineInfoBean.getQrContent(), 310);
            mIvXiaoyiSetInfoQrcode.setImageBitmap(mBitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        // A tap on the dialog's root layout ends editing, but only while the alias EditText has
        // focus; otherwise the tap does nothing.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mEtXiaoyiSetInfoRemark.isFocused()) {
                    ViewUtils.hideSoftInput(getContext(), mEtXiaoyiSetInfoRemark);
                    mTvXiaoyiSetInfoRemark.setVisibility(View.VISIBLE);
                    String alias = mEtXiaoyiSetInfoRemark.getText().toString();
                    // The label shows the text as typed, while the emoji-filtered value is what
                    // gets sent and stored.
                    mTvXiaoyiSetInfoRemark.setText(alias);
                    mEtXiaoyiSetInfoRemark.setVisibility(View.INVISIBLE);
                    mIvXiaoyiSetInfoEditRemark.setVisibility(View.VISIBLE);
                    //表情过滤
                    if (!TextUtils.isEmpty(alias)) {
                        alias = Tools.filterEmoji(alias);
                    }
                    // An empty entry, or one that filterEmoji reduces to empty, puts back the
                    // stored alias and sends no request.
                    if (TextUtils.isEmpty(alias)) {
                        mTvXiaoyiSetInfoRemark.setText(mMachineInfoBean.getAlias());
                    } else {
                        // alias is reassigned above, so the anonymous callback needs this separate
                        // final copy to capture.
                        final String finalAlias = alias;
                        ApiRequestUtils.myDeviceUpdateAlias(mMachineInfoBean.getSn(), alias, new CallBack<NetResponse<Object>>() {
                            @Override
                            public void onSuccess(NetResponse<Object> objectNetResponse) {
                                // Stores the new alias in the bean, then posts
                                // UpdateDeviceListEvent with showCurrentFragment set and shows a
                                // success toast.
                                mMachineInfoBean.setAlias(finalAlias);
                                UpdateDeviceListEvent event = new UpdateDeviceListEvent();
                                event.showCurrentFragment = true;
                                BusProvider.getInstance().post(event);
                                App.getApp().showToast(StringUtils.getString(R.string.my_info_change_phone_modify_success));
                            }

                            // On either failure the bean keeps its old alias while the label keeps
                            // the typed text; handling is left to CallBack's defaults.
                            @Override
                            public void onRequestFailure(String throwable) {
                                super.onRequestFailure(throwable);
                            }

                            @Override
                            public void onResponseDateFailure(NetResponse<Object> baseResponse) {
                                super.onResponseDateFailure(baseResponse);
                            }
                        });
                    }
                }
            }
        });
        setContentView(view);
        mIvXiaoyiSetInfoEditRemark.setOnClickListener(this);
        mTvXiaoyiSetInfoSave.setOnClickListener(this);
        mTvXiaoyiSetInfoShare.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        // Dispatches clicks from the edit icon and the save and share buttons, all registered in
        // initView.
        switch (view.getId()) {
            case R.id.iv_xiaoyi_set_info_edit_remark:
                // Enters edit mode: the EditText gets the current label text with the cursor at
                // its end, and the icon stays hidden until the layout tap brings it back.
                mEtXiaoyiSetInfoRemark.setVisibility(View.VISIBLE);
                mEtXiaoyiSetInfoRemark.setText(mTvXiaoyiSetInfoRemark.getText().toString());
                mEtXiaoyiSetInfoRemark.setSelection(mTvXiaoyiSetInfoRemark.getText().toString().length());
                mTvXiaoyiSetInfoRemark.setVisibility(View.INVISIBLE);
                mIvXiaoyiSetInfoEditRemark.setVisibility(View.GONE);
                break;
            case R.id.ll_xiaoyi_set_info_save:
                saveQRcodeImage();
                break;
            case R.id.ll_xiaoyi_set_info_share:
                showShare();
                break;
            default:
                break;
        }
    }

    /**
     * Writes the QR JPEG, then broadcasts ACTION_MEDIA_SCANNER_SCAN_FILE for its file Uri so the
     * media scanner picks it up; on WriterException or IOException only a stack trace is printed
     * and no toast appears.
     */
    private void saveQRcodeImage() {
        try {
            Uri uri = getUriCreatePicture();
            LogUtils.d(uri);
            getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            App.getApp().showToast(StringUtils.getString(R.string.my_trans_machine_save_success));
        } catch (WriterException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the QR JPEG and opens a chooser for an ACTION_SEND image intent carrying its file
     * Uri, a subject and a line of text; errors are only printed.
     */
    private void showShare() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        try {
            Uri uri = getUriCreatePicture();
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.putExtra(Intent.EXTRA_SUBJECT, "Share");
            intent.putExtra(Intent.EXTRA_TEXT, "欢迎使用晓译翻译机");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            getContext().startActivity(Intent.createChooser(intent, "我的设备二维码"));
        } catch (WriterException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-encodes the QR code instead of reusing the displayed bitmap and writes it as a
     * quality-100 JPEG; the file name depends only on the serial number, so SN A1 gives et_A1.jpg
     * and every call overwrites the same file.
     */
    private Uri getUriCreatePicture() throws WriterException, IOException {
        String strFileName = "et_" + mMachineInfoBean.getSn() + ".jpg";
        Bitmap bitmap = QRCodeUtil.createQRCode(mMachineInfoBean.getQrContent(), 310);
        File destDir = StorageUtil.getOwnCacheDirectory(App.getApp(), IMG_SAVE_PATH);
        File imageFile = new File(destDir, strFileName);
        imageFile.createNewFile();
        FileOutputStream fos = new FileOutputStream(imageFile);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        fos.flush();
        fos.close();
        return Uri.fromFile(imageFile);
    }

    /**
     * Overwrites the software version taken from the bean: 0 clears it, and any other value is
     * shown in decimal, so 215 shows "215".
     */
    public void setCurrentVersion(int currentVersion) {
        if (currentVersion == 0) {
            mMTvXiaoyiSetInfoSofV.setText("");
        } else {
            mMTvXiaoyiSetInfoSofV.setText(currentVersion + "");
        }
    }

}
