/*
 * Sends either typed text or a chosen file's contents to the paired device as a text-to-speech
 * article, then lets the user control playback. A title-bar menu picks text or file mode and opens
 * one reusable input dialog. Confirming sends a stop command, then an article command built from
 * the dialog's language choice and either the typed text or the file read in UTF-8 chunks. Every
 * send goes through NetConnectPairImpl to the device id stored under "lastUsedDevice" and shows a
 * progress dialog that the send callbacks dismiss. The play button moves through play, pause and
 * resume using isFirst and isPause, which each confirmed upload resets.
 */
package com.iflytek.itma.customer.ui.my.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.iflytek.itma.android.log.LogUtils;
import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.connect.OnMessageSendListener;
import com.iflytek.itma.customer.connect.netconnect.NetConnectPairImpl;
import com.iflytek.itma.customer.protocol.App;
import com.iflytek.itma.customer.ui.base.BaseActivity;
import com.iflytek.itma.customer.ui.my.bean.CommandBean;
import com.iflytek.itma.customer.ui.my.bean.DirectoryBean;
import com.iflytek.itma.customer.ui.my.bean.UploadTextBean;
import com.iflytek.itma.customer.ui.my.custom.adapter.DirectoryAdapter;
import com.iflytek.itma.customer.ui.my.custom.view.UploadTextMenu;
import com.iflytek.itma.customer.ui.my.presenter.IConnectPairPresenter;
import com.iflytek.itma.customer.utils.StringUtils;
import com.iflytek.itma.customer.widget.CustomDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 上传文本  文本传输机功能
 * 需连接文本传输机
 */

public class UploadTextTransMachineActivity extends BaseActivity {
    private EditText et_content ;
    private EditText et_path;
    private TextView tv_path;
    private TextView tv_selectPath;
    private TextView tv_tip;
    private RadioGroup rg_language;
    private View ll_play;
    private ImageView iv_play;
    private TextView tv_name;
    private View iv_rePlay;
    /**
     * True after a pause command, so the next press of the play button sends resume instead.
     */
    boolean isPause = false;
    /**
     * True until the first play press after an upload, so that press sends cmd_name_play_tts
     * rather than pause.
     */
    boolean isFirst = true;
    /**
     * Shared serializer for the stop, playback and replay commands; sendContent builds its own
     * instance.
     */
    Gson gson = new Gson();
    private DirectoryAdapter adapter;
    private View iv_back;
    private UploadTextMenu uploadTextMenu;
    private IConnectPairPresenter mConnectPairPresenter;
    private Dialog dialogPath;
    private Dialog dialogSelectFileDialog;
    private CustomDialog customDialog;
    /**
     * Mode from the last menu choice, read only when confirm is pressed, so it decides how the
     * dialog's input is treated.
     */
    private boolean isUploadFile;
    public static final int FILE_SELECT_CODE = 10;
    public static final int SELECT_DIR = 10;
    private List<DirectoryBean> fileList = new ArrayList<>();
    /**
     * Set to false before a file upload and to true once every chunk send has been issued; success
     * callbacks use it to decide whether to show the confirmation.
     */
    private boolean isLastUpload = false;
    private boolean isFirstUpload = true;
    /**
     * Message for the most recent confirmation dialog, chosen by mode in showVerificationDialog.
     */
    private String verificationText;

    @Override
    public int getLayout() {
        return R.layout.upload_text_trans_machine;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {

        // Playback buttons and the title-bar menu are wired here; no upload dialog exists until
        // the menu is used.
        initView();
        fileList.clear();
    }

    private void initView() {
        setTitle(getString(R.string.upload_text_title));
        ll_play = findViewById(R.id.ll_play_uploadText);
        iv_play = (ImageView) findViewById(R.id.iv_playOrPause_uploadTextTrans);
        tv_name = (TextView) findViewById(R.id.tv_name);
        iv_rePlay = findViewById(R.id.iv_rePlay_uploadTextTrans);
        // Clicks on these two views arrive in OnViewClick.
        setViewClick(R.id.iv_playOrPause_uploadTextTrans);
        setViewClick(R.id.iv_rePlay_uploadTextTrans);
        //标题栏右侧菜单
        showTitleRightImage(R.drawable.upload_tran_file_selector);
        uploadTextMenu = new UploadTextMenu(this);
        uploadTextMenu.setListener(new UploadTextMenu.UploadMenuListener() {
            @Override
            public void uploadText() {
                // The dialog's look comes from the argument, while the field assigned on the next
                // line is read later when confirm is pressed.
                showUploadFileDialog(null, false);
                isUploadFile = false;
            }

            @Override
            public void UploadFile() {
                showUploadFileDialog(null, true);
                isUploadFile = true;
            }
        });
        // The right-hand title image toggles the text/file menu under itself.
        setTitleRightImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUploadTextMenu(v);
            }
        });
    }

    /**
     * 上传文件或文本 dialog
     * @param isUploadFile  上传文件或文本内容
     */
    private void showUploadFileDialog(String absolutePath, boolean isUploadFile) {
        // The dialog, its views and its click listener are built only on the first call; later
        // calls update visibility, tip text and path on the same instance, so text typed earlier
        // is still there when it reopens.
        if (dialogPath == null) {
            dialogPath = new Dialog(UploadTextTransMachineActivity.this, R.style.custom_dialog);
            dialogPath.setContentView(R.layout.upload_file_dialog);

            et_path = (EditText) dialogPath.findViewById(R.id.et_path_UploadFileDialog);
            tv_path = (TextView) dialogPath.findViewById(R.id.tv_path_uploadFileDialog);
            tv_selectPath = (TextView) dialogPath.findViewById(R.id.tv_selectPath_uploadFileDialog);
            tv_tip = (TextView) dialogPath.findViewById(R.id.tv_tip_uploadFileDialog);
            TextView tv_close = (TextView) dialogPath.findViewById(R.id.tv_close);
            rg_language = (RadioGroup) dialogPath.findViewById(R.id.rg_Language_uploadFileDialog);
            final RadioButton rb_cnLanguage = (RadioButton) dialogPath.findViewById(R.id.rb_cnLanguage_uploadFileDialog);
            TextView tv_modify = (TextView) dialogPath.findViewById(R.id.tv_modify);
            TextView tv_confirm = (TextView) dialogPath.findViewById(R.id.tv_confirm);

            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.tv_close://关闭
                        // Close and modify both just hide the dialog; its contents are kept for
                        // the next time it is shown.
                        case R.id.tv_modify://修改
                            dialogPath.dismiss();
                            break;
                        case R.id.tv_selectPath_uploadFileDialog://选择文件路径
                            showSelectFileDialog();
                            break;

                        case R.id.tv_confirm://确定

                            // In file mode this field holds a file path; in text mode it holds the
                            // text to speak.
                            String path = et_path.getText().toString();
                            File mFile = new File(path);
                            //定义命令 命令参数
                            CommandBean<UploadTextBean> commandBean = new CommandBean<>();
                            CommandBean<UploadTextBean> stopCommand = new CommandBean<>();
                            // A stop command goes out before the new article, and the play state
                            // is reset so the next play press sends cmd_name_play_tts with the
                            // play icon showing.
                            stopCommand.commandName = "cmd_name_stop_tts";

                            sendMessage(gson.toJson(stopCommand));
                            isFirst = true;
                            isPause = false;
                            iv_play.setImageResource(R.drawable.play_trans_text_selector);
                            commandBean.commandName = "cmd_name_article_tts";
                            commandBean.commandParams = new UploadTextBean();
                            // The language flag passed is whether the Chinese radio button is
                            // checked.
                            commandBean.commandParams.setType(rb_cnLanguage.isChecked());
                            // 当前模式以菜单最近一次选择为准
                            if (UploadTextTransMachineActivity.this.isUploadFile) {
                                String title = mFile.getName();
                                tv_name.setText(title);
                                isLastUpload = false;
                                sendFile(commandBean, mFile);
                            } else {
                                String title ;
                                path = et_path.getText().toString();
                                // The display title is the first 10 characters, e.g. "Hello world
                                // again" becomes "Hello worl"; shorter text is used whole.
                                if(path.length() > 10){
                                    title  = path.substring(0 , 10);
                                }else{
                                    title = path;
                                }
                                tv_name.setText(title);
                                commandBean.commandParams.setContent(path);
                                sendContent(commandBean, UploadTextTransMachineActivity.this.isUploadFile);

                            }
                         // Sends are asynchronous, so the dialog closes before any result arrives;
                         // the progress dialog reports the outcome.
                         dialogPath.dismiss();
                            break;
                        default:
                            break;
                    }
                }
            };

            tv_selectPath.setOnClickListener(clickListener);
            tv_close.setOnClickListener(clickListener);
            tv_confirm.setOnClickListener(clickListener);
            tv_modify.setOnClickListener(clickListener);
        }
        // Runs on every call because the dialog is reused across modes: file mode shows the path
        // label and the browse link, text mode hides both.
        if(isUploadFile){
            tv_path.setVisibility(View.VISIBLE);
            tv_selectPath.setVisibility(View.VISIBLE);
            tv_tip.setText(getResources().getString(R.string.text_file_Tip));
        }else{
            tv_selectPath.setVisibility(View.GONE);
            tv_path.setVisibility(View.GONE);
            tv_tip.setText(getResources().getString(R.string.text_text_tip));
        }
        // A null or empty path leaves whatever is already in the field.
        if(!TextUtils.isEmpty(absolutePath)) et_path.setText(absolutePath);

        if (!dialogPath.isShowing()) {
            dialogPath.show();
        }
    }

    /**
     * 发送文件给设备
     * @param commandBean  命令
     * @param mFile  文件
     */
    private void sendFile(CommandBean<UploadTextBean> commandBean, File mFile) {
        String currentContent = readFileByLines(mFile);
        commandBean.commandParams.setContent(currentContent);

        //定义读取文件的缓冲区
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        // The file is read 20 characters at a time, and the chunk size is checked after each read.
        char[] ch = new char[20];
        InputStreamReader read = null;
        try {
            System.out.println("以行为单位读取文件内容，一次读一整行：");
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(mFile), "utf-8"));
            read = new InputStreamReader(new FileInputStream(mFile), "utf-8");

            // 按超过300字节分段发送
            int lenth = 0;
            // The buffer is sent once its UTF-8 size exceeds 300 bytes, so chunks run slightly
            // over 300. With ASCII text, 15 reads give 300 bytes, which is not over, and the 16th
            // gives 320, which is sent. With 3-byte Chinese characters, 6 reads give 360 bytes.
            while ((lenth = read.read(ch)) != -1) {
                sb.append(ch, 0, lenth);
                int l = sb.toString().getBytes("utf-8").length;
                if( l > 300) {
                    // The same command object is reused for every chunk; sendContent serializes it
                    // to JSON at once, so later setContent calls do not change messages already
                    // handed off.
                    commandBean.commandParams.setContent(sb.toString());
                    sendContent(commandBean,true);
                    sb.setLength(0);
                }
            }
            // The buffer is cleared whenever it passes 300 bytes, so here it always holds 300
            // bytes or fewer and the tail is always sent, even when it is empty, as for an empty
            // file.
            if(sb.toString().getBytes("utf-8").length <= 300){

                    commandBean.commandParams.setContent(sb.toString());
                    sendContent(commandBean,true);
                    sb.setLength(0);
            }
            reader.close();
            // Only reached after every chunk send has been issued; success callbacks that run
            // after this point show the confirmation.
            isLastUpload = true;
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(UploadTextTransMachineActivity.this,R.string.upload_fail, Toast.LENGTH_LONG).show();
            disMissDialog();
        } finally {
            // Both readers are closed here whether reading finished or failed, and errors while
            // closing are ignored.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e1) {
                }
            }
            if (read != null) {
                try {
                    read.close();
                } catch (IOException e1) {
                }
            }
        }


    }

    /**
     * 发送消息给设备
     * @param commandBean  命令
     * @param isUploadFile  是否文件
     */
    private void sendContent(CommandBean<UploadTextBean> commandBean, final boolean isUploadFile) {
        Gson gson = new Gson();
        // Serialized before the async send, which lets callers change and reuse commandBean right
        // away.
        final String s = gson.toJson(commandBean);
        // Shown only if not already visible, so a multi-chunk upload keeps one progress dialog
        // open.
        if (!isProgressDialogShowing()) {
            showProgressDialog();
        }

        // The target is the device id saved under "lastUsedDevice", with an empty string when none
        // is stored.
        NetConnectPairImpl.getInstance().sendMessage(App.getApp().pu.getString("lastUsedDevice", ""), s, new OnMessageSendListener() {
            @Override
            public void onMessageSendSuccess(String sendTo, String message) {

                LogUtils.d("onMessageSendSuccess() called with: " + "sendTo = [" + sendTo + "], message = [" + message + "]");
                // Equivalent to !isUploadFile || isLastUpload: each text send shows the
                // confirmation, while in file mode only successes after the last chunk do.
                if(!isUploadFile || (isUploadFile && isLastUpload)){
                    showVerificationDialog(isUploadFile);
                    ll_play.setVisibility(View.VISIBLE);
                    disMissDialog();
                }
            }

            @Override
            public void onMessageSendFail(String sendTo, String message, int errorCode, String errorMsg) {
                // Any failed send, including one chunk of a file, shows a toast and closes the
                // progress dialog.
                Toast.makeText(UploadTextTransMachineActivity.this,R.string.upload_fail, Toast.LENGTH_LONG).show();
                LogUtils.d("onMessageSendFail() called with: " + "sendTo = [" + sendTo + "], message = [" + message + "], errorCode = [" + errorCode + "], errorMsg = [" + errorMsg + "]");
                disMissDialog();
            }
        });
    }


    private void showVerificationDialog( boolean isUploadFile) {
        // One CustomDialog is created lazily and reused; its single button only closes it.
        if(null == customDialog){
            customDialog = new CustomDialog(UploadTextTransMachineActivity.this);
        }
        // The message depends on mode: file mode asks to confirm the file upload, text mode the
        // text upload.
        if(isUploadFile){
            verificationText = getResources().getString(R.string.confirm_upload_file);
        }else{
            verificationText = getResources().getString(R.string.confirm_text_file);
        }
        customDialog.showSingleButtonDialog(
                verificationText,StringUtils.getString(R.string.agree),new CustomDialog.SingleButtonDialogListener(){
                    @Override
                    public void onConfirmClick() {
                        customDialog.dismissDialog();
                    }
                });
    }
    /**
     * 跳转到系统文件管理器中选择文件
     */
    public  void OpenSystemFile(){
        // Asks the system for any openable content of any MIME type through a chooser, with
        // request code FILE_SELECT_CODE.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(Intent.createChooser(intent, StringUtils.getString(R.string.choose_file)), FILE_SELECT_CODE);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(UploadTextTransMachineActivity.this,StringUtils.getString(R.string.install_file_manger), Toast.LENGTH_SHORT).show();
        }
    }


    private void showSelectFileDialog() {
        // The upload dialog is hidden while browsing; picking a file reopens it with that path.
        dialogPath.dismiss();
        // The browser dialog, adapter and listeners are built once; later calls just show the same
        // dialog, so the adapter keeps its current directory.
        if(dialogSelectFileDialog == null){
            dialogSelectFileDialog = new Dialog(this, R.style.custom_dialog);
            dialogSelectFileDialog.setContentView(R.layout.upload_select_file_dialog);

            ListView listView = (ListView) dialogSelectFileDialog.findViewById(R.id.lv_dir_selectDirectory);
            iv_back = dialogSelectFileDialog.findViewById(R.id.iv_back_uploadSelectFileDialog);
            adapter = new DirectoryAdapter(this);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            adapter.setOnSelectFileListener(new DirectoryAdapter.OnSelectFileListener() {
                @Override
                public void onSelect(File file) {
                    dialogSelectFileDialog .dismiss();
                    // Reopens the upload dialog in file mode with the chosen absolute path filled
                    // in.
                    showUploadFileDialog(file.getAbsolutePath() , true);
                }
            });

            iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The back arrow moves the listing up to the parent directory without closing
                    // the dialog.
                    adapter.backParentDirectory();
                }
            });
        }

        dialogSelectFileDialog.show();
    }

    public void showUploadTextMenu(View view) {
        // Each call toggles the dropdown, so a second tap on the title image closes the menu.
        if (uploadTextMenu.isShowing()) {
            uploadTextMenu.dismiss();
        } else {
            uploadTextMenu.showAsDropDown(view);
        }
    }


    @Override
    public void OnViewClick(View v) {

        switch (v.getId()) {
            // Three states: after an upload the first press sends play and shows the pause icon; a
            // press while playing sends pause, shows the play icon and sets isPause; a press while
            // paused sends resume and shows the pause icon. After an upload, presses go play,
            // pause, resume, pause, resume and so on.
            case R.id.iv_playOrPause_uploadTextTrans:
                CommandBean<UploadTextBean> commandBean = new CommandBean<>();
                if (isPause) {

                    iv_play.setImageResource(R.drawable.pause_trans_text_selector);
                    commandBean.commandName = "cmd_name_resume_tts";
                    isPause = !isPause;
                } else {
                    if(isFirst){

                        commandBean.commandName = "cmd_name_play_tts";
                        isFirst = false;
                        iv_play.setImageResource(R.drawable.pause_trans_text_selector);
                    }else{

                        iv_play.setImageResource(R.drawable.play_trans_text_selector);
                        isPause = !isPause;
                        commandBean.commandName = "cmd_name_pause_tts";
                    }
                }
                sendMessage(gson.toJson(commandBean));
                break;
            // Replay leaves isFirst, isPause and the icon unchanged.
            case R.id.iv_rePlay_uploadTextTrans://重播
                CommandBean<UploadTextBean> replay = new CommandBean<>();
                replay.commandName = "cmd_name_replay_tts";
                sendMessage(gson.toJson(replay));

                break;
            default:
                break;
        }
    }


    private void sendMessage(String json) {
        // Unlike sendContent, this always calls showProgressDialog, and every success shows a
        // "success" toast.
        showProgressDialog();
        NetConnectPairImpl.getInstance().sendMessage(App.getApp().pu.getString("lastUsedDevice", ""), json, new OnMessageSendListener() {
            @Override
            public void onMessageSendSuccess(String sendTo, String message) {
                Toast.makeText(UploadTextTransMachineActivity.this,"success" , Toast.LENGTH_LONG).show();
                LogUtils.d("onMessageSendSuccess() called with: " + "sendTo = [" + sendTo + "], message = [" + message + "]");
                disMissDialog();

            }

            @Override
            public void onMessageSendFail(String sendTo, String message, int errorCode, String errorMsg) {
                Toast.makeText(UploadTextTransMachineActivity.this,R.string.upload_fail, Toast.LENGTH_LONG).show();
                LogUtils.d("onMessageSendFail() called with: " + "sendTo = [" + sendTo + "], message = [" + message + "], errorCode = [" + errorCode + "], errorMsg = [" + errorMsg + "]");
                disMissDialog();
            }
        });
    }

    /**
     * 以行为单位读取文件，常用于读面向行的格式化文件
     * @param file
     *            文件
     */
    public String readFileByLines(File file) {
        //定义读取文件的缓冲区
        StringBuilder sb = new StringBuilder();
        // readLine strips line terminators and the lines are appended with no separator, so a file
        // holding "a" and "b" on two lines gives "ab".
        BufferedReader reader = null;
        try {
            System.out.println("以行为单位读取文件内容，一次读一整行：");
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "utf-8"));
            String tempString =null;
            //一次读一行，读入null 时断点
            while((tempString =reader.readLine()) !=null){
                sb.append(tempString);
                if(sb.toString().getBytes("utf-8").length > 1000){
                }
            }
            reader.close();
        }catch (IOException e){
            e.printStackTrace();
        }finally {
            if(reader != null){
                try {
                    reader.close();
                }catch (IOException e1){
                }
            }
        }

        return sb.toString();
    }
}
