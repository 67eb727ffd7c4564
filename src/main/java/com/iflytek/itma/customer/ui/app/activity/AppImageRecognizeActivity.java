/*
 * Lets the user photograph text with the camera or pick a gallery image, crop it, and send the
 * crop to a socket OCR service. The recognized text is then translated through the shared
 * IMscEngine and shown, spoken or saved. A click reaches startImageRecognize, whose
 * PictureRecognizeTask does the socket exchange off the UI thread and posts the answer to handler.
 * handler either shows a recognition failure or calls doTranslate, whose callback fills the result
 * panel through showResultWindow. mRecText carries the recognized text from handler to that
 * callback, and hasTakePicture records whether a still image is on screen.
 */
package com.iflytek.itma.customer.ui.app.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.iflytek.itma.customer.ui.app.custom.view.CropImageView;
import com.iflytek.itma.android.log.LogUtils;
import com.iflytek.itma.android.msc.imsc.IMscEngine;
import com.iflytek.itma.android.msc.imsc.MscError;
import com.iflytek.itma.android.msc.imsc.TranslateResultCallBack;
import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.protocol.App;
import com.iflytek.itma.customer.ui.app.custom.view.AppImageRecognizeSaveWindow;
import com.iflytek.itma.customer.ui.base.BaseActivity;
import com.iflytek.itma.customer.ui.home.bean.CHooseLanguageBaiduParamsBean;
import com.iflytek.itma.customer.ui.home.custom.TransLanguageMenu;
import com.iflytek.itma.customer.utils.CameraPara;
import com.iflytek.itma.customer.utils.ImageUtils;
import com.iflytek.itma.customer.utils.LanguageUtil;
import com.iflytek.itma.customer.utils.NetUtil;
import com.iflytek.itma.customer.utils.Tools;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Besides its screen work, the activity is the camera's auto-focus and shutter callback, passed as
 * this to autoFocus and takePicture.
 */
public class AppImageRecognizeActivity extends BaseActivity implements Camera.AutoFocusCallback, Camera.ShutterCallback {
    @Override
    public int getLayout() {
        return R.layout.app_image_recognize_activity;
    }

    @Override
    @SuppressLint("NewApi")
    public void OnActCreate(Bundle savedInstanceState) {
        mContext = this;
        initView();
        initData();
        initEngine();
    }

    /**
     * Uses the application-wide engine instance rather than a private one and registers this
     * screen's translate callback on it; onDestroy clears that registration with null.
     */
    private void initEngine() {
        iMscEngine = App.getApp().sMscEngine;
        iMscEngine.initEngine(getApplicationContext());
        App.getApp().sMscEngine.setOnTranslateResult(translateResultCallBack);
    }

    /**
     * Binds every clickable control to OnViewClick, caches the views that the state methods
     * toggle, and hooks the preview surface so the camera opens and closes with it.
     */
    private void initView() {
        setViewClick(R.id.rl_app_image_rec_back);
        setViewClick(R.id.rl_app_ir_translate_choose_title);
        setViewClick(R.id.rl_app_image_rec_save);
        setViewClick(R.id.iv_app_image_recognize_camera);
        setViewClick(R.id.iv_app_image_recognize_pages);
        setViewClick(R.id.iv_app_image_recognize_after_select);
        setViewClick(R.id.rl_app_image_recognize_camera_again);
        setViewClick(R.id.rl_app_image_recognize_select_again);
        setViewClick(R.id.iv_app_image_recognize_play);
        mTitleLayout = (RelativeLayout) findViewById(R.id.rl_app_image_recognize_title);
        mSaveLayout = (RelativeLayout) findViewById(R.id.rl_app_image_rec_save);
        view = (CropImageView) findViewById(R.id.iv_app_image_recognize_show);
        mResultDisplayLayout = (LinearLayout) findViewById(R.id.ll_app_image_recognize_result);
        mResultDisplayLayout.setVisibility(View.INVISIBLE);
        tv_src_text = (TextView) findViewById(R.id.tv_app_ir_src_text);
        tv_dst_text = (TextView) findViewById(R.id.tv_app_ir_dst_text);
        iv_app_ir_trans_triangle = (ImageView) findViewById(R.id.iv_app_ir_trans_triangle);
        iv_app_ir_translate_orientation = (ImageView) findViewById(R.id.iv_app_ir_translate_orientation);
        rl_app_ir_translate_choose_title = (RelativeLayout) findViewById(R.id.rl_app_ir_translate_choose_title);
        mCameraButton= (ImageView) findViewById(R.id.iv_app_image_recognize_camera);
        mShowPictureButton= (ImageView) findViewById(R.id.iv_app_image_recognize_pages);
        mCameraAgainLayout = (RelativeLayout) findViewById(R.id.rl_app_image_recognize_camera_again);
        mUnSelectedButton= (ImageView) findViewById(R.id.iv_app_image_recognize_before_select);
        mSelectedButton = (ImageView) findViewById(R.id.iv_app_image_recognize_after_select);
        mSelectAgainLayout = (RelativeLayout) findViewById(R.id.rl_app_image_recognize_select_again);

        mSurfaceView = (SurfaceView) findViewById(R.id.sv_image_rec_view);
        mSurfaceView.getHolder().setKeepScreenOn(true);
        mSurfaceView.getHolder().addCallback(new SurfaceCallback());
        RelativeLayout rlLayout = (RelativeLayout) findViewById(R.id.rl_app_image_recognize_btns);
        rlLayout.getBackground().setAlpha(150);// 0~255透明度值
        mSelectRemindLayout = (RelativeLayout) findViewById(R.id.rl_app_image_recognize_select_remind);
        mSelectRemindLayout.getBackground().setAlpha(150);
        
        view.setGuidelines(GUIDELINES_ON_TOUCH);      
    }

    /**
     * Restores the last language pair from preferences, writing a default zh-to-ug pair first when
     * nothing is stored, so the parse below always has JSON to read.
     */
    private void initData() {
        if(pu.getString("curLanguageImgRec", "").equals("")){
            pu.putString("curLanguageImgRec", "{\"dstToParam\":\"ug\",\"dstType\":\"维语\",\"orientation\":1,\"srcFromParam\":\"zh\",\"srcType\":\"中文\"}");
        }
        curLanguage = JSON.parseObject(
                pu.getString("curLanguageImgRec", "{\"dstToParam\":\"ug\",\"dstType\":\"维语\",\"orientation\":1,\"srcFromParam\":\"zh\",\"srcType\":\"中文\"}"),
                CHooseLanguageBaiduParamsBean.class);
        setTitleAndButton(curLanguage);
        // Seeds the target-language list once from LanguageUtil.languages so the language menu has
        // entries on first launch.
        if(pu.getChooseTargetLanguageArrayList().isEmpty()){
            pu.putChooseTargetLanguageArrayList(LanguageUtil.languages);
        }
    }

    /**
     * Each control is routed by view id; the picture flow moves the screen between preview,
     * cropping and result states through the updateViewPic helpers.
     */
    @Override
    public void OnViewClick(View v) {
        switch (v.getId()) {
            case R.id.rl_app_ir_translate_choose_title:
                // Picking a language updates the title labels, curLanguage and the stored
                // preference, then closes the menu.
                showLanguageMenu(rl_app_ir_translate_choose_title, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        CHooseLanguageBaiduParamsBean choosedLanguage = (CHooseLanguageBaiduParamsBean) parent
                                .getItemAtPosition(position);
                        setTitleAndButton(choosedLanguage);
                        curLanguage = choosedLanguage;
                        pu.putString("curLanguageImgRec", JSON.toJSONString(choosedLanguage));
                        menuPopWindow.dismiss();
                        
                        // mUnSelectedButton is visible only in the result state set by
                        // updateViewPicTranslated, so recognition reruns on the current crop with
                        // the new language only after a result is already shown.
                        if(hasTakePicture && mUnSelectedButton.getVisibility() == View.VISIBLE){
                            Bitmap bitmap = AppImageRecognizeActivity.this.view.getCroppedImage();
                            byte[] imgByte= ImageUtils.bitmap2Bytes(bitmap);
                            startImageRecognize(imgByte);
                        }
                    }
                });
                break;
            case R.id.rl_app_image_rec_back:
                finish();
                break;
            case R.id.rl_app_image_rec_save:
                // 保存图像
                showSaveWindow(mSelectedButton);
                break;
            case R.id.iv_app_image_recognize_camera: // 拍照
                startCamera();
                updateViewPicUnSelected();
                break;
            case R.id.iv_app_image_recognize_after_select: //重新裁剪，识别
                Bitmap bitmap = view.getCroppedImage();              
                byte[] imgByte= ImageUtils.bitmap2Bytes(bitmap);
                startImageRecognize(imgByte);
                break;
            case R.id.iv_app_image_recognize_pages:
                showPages();
                break;
            // Returns to live preview. startPreview is needed because the camera stops its preview
            // after takePicture. Any progress dialog is dismissed, so a pending recognition answer
            // is dropped by the isProgressDialogShowing check in the task.
            case R.id.rl_app_image_recognize_camera_again:
                hasTakePicture = false;
                view.setVisibility(View.GONE);
                mSurfaceView.setVisibility(View.VISIBLE);
                if (mCamera != null) {
                    mCamera.startPreview();
                }
                mCameraButton.setVisibility(View.VISIBLE);
                mShowPictureButton.setVisibility(View.VISIBLE);
                mCameraAgainLayout.setVisibility(View.GONE);
                mUnSelectedButton.setVisibility(View.GONE);
                mSelectedButton.setVisibility(View.GONE);
                mSelectAgainLayout.setVisibility(View.GONE);
                mSelectRemindLayout.setVisibility(View.GONE);
                mResultDisplayLayout.setVisibility(View.INVISIBLE);
                mSaveLayout.setVisibility(View.GONE);
                view.setmDoDraw(true);
                disMissDialog();
                break;
            case R.id.rl_app_image_recognize_select_again://重新选取预览
                updateViewPicUnSelected();
                view.invalidate();
                break;   
            default:
                break;
        }
    }
    /**
     * Stops any speech started from the result panel when the screen leaves the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        iMscEngine.stopTts();
    }

    @Override
    protected void onDestroy() {
        App.getApp().sMscEngine.setOnTranslateResult(null);
        super.onDestroy();
    }
    
    @SuppressLint("SdCardPath")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful gallery pick is handled; a cancelled pick leaves the screen unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_SELECT_PICTURE) {
                mSurfaceView.setVisibility(View.GONE);
                view.setVisibility(View.VISIBLE);
                Bitmap bmp = ImageUtils.loadBitmap(ImageUtils.getRealFilePath(this, data.getData()),true,1000);
                // Wide images get MATRIX and tall ones CENTER_CROP: 1000x750 gives 0.75, which is
                // below 1.33, so MATRIX; 750x1000 gives 1.333, which is not below 1.33, so
                // CENTER_CROP.
                if ((float)bmp.getHeight() / bmp.getWidth() < 1.33f){
                    view.setScaleType(ImageView.ScaleType.MATRIX);
                    LogUtils.i("set scale type matrix");
                }else {
                    view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    LogUtils.i("set scale type center crop");
                }
                view.setImageBitmap(bmp);
                LogUtils.i("bmp.width=" + bmp.getWidth() + ", bmp.height=" + bmp.getHeight());
                updateViewPicUnSelected();
                hasTakePicture = true;
            }
        }
    }
    
    /**
     * Consumes every touch. A press during live preview triggers auto-focus only on cameras that
     * list macro focus mode.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            if (mCamera != null && !hasTakePicture) {
                Camera.Parameters parameters = mCamera.getParameters();
                if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_MACRO)) {
                    mCamera.autoFocus(this);
                }
            }
            break;
        }
        return true;
    }

    @Override
    public void onShutter() {
        
    }

    /**
     * After a successful focus the camera is held in macro mode. Cancelling lets the next touch
     * start a fresh autoFocus call.
     */
    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        if (success){
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_MACRO);
            camera.setParameters(parameters);

            // may need to cancel, otherwise won't focus upon touch again
            camera.cancelAutoFocus();
        }
         
    }

    /**
     * A new save window is built on each call, and its callbacks close it only after a save
     * succeeds; an IOException is printed and leaves the window open.
     */
    private void showSaveWindow(View parent){
        disMissDialog();
        saveWindow = new AppImageRecognizeSaveWindow(this, new AppImageRecognizeSaveWindow.SaveCallback(){
            @Override
            public void onClickSavePic() {
                Bitmap bitmap = view.getCroppedImage();
                try {
                    ImageUtils.saveToSDCard(ImageUtils.bitmap2Bytes(bitmap), IMG_SAVE_PATH);
                    showToast(getString(R.string.app_image_rec_save_pic_success));
                    saveWindow.dismiss();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onClickSaveRes() {
                // The result panel is saved as a snapshot of its drawing cache, which is enabled
                // here and disabled in finally so a later save takes a new snapshot.
                mResultDisplayLayout.setDrawingCacheEnabled(true);
                Bitmap bitmap = mResultDisplayLayout.getDrawingCache();
                try {
                    ImageUtils.saveToSDCard(ImageUtils.bitmap2Bytes(bitmap), IMG_SAVE_PATH);
                    showToast(getString(R.string.app_image_rec_save_result_success));
                    saveWindow.dismiss();   
                } catch (IOException e) {
                    e.printStackTrace();
                }finally {
                    mResultDisplayLayout.setDrawingCacheEnabled(false);
                }
            }
            @Override
            public void onClickSaveCancel() {
                saveWindow.dismiss();
            }          
        });

        if (saveWindow.isShowing()) {
            saveWindow.dismiss();
        } else {
            saveWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        }
    }
    /**
     * Resets the panel to recognized text only, then lets the fall-through switch add the
     * translated text and the speak button according to retType.
     */
    private void showResultWindow(ViewGroup button,
            final String recText, final String transText, final String targetLang, int retType){
        disMissDialog();
        updateViewPicTranslated(retType);
        mResultDisplayLayout.setVisibility(View.VISIBLE);
        mResultDisplayLayout.setFocusable(true);
        mResultDisplayLayout.requestFocus();
        TextView recTextView = (TextView)findViewById(R.id.tv_app_image_recognize_rec_text);
        TextView transTextView = (TextView)findViewById(R.id.tv_app_image_recognize_trans_text);
        final ImageView playImageView = (ImageView)findViewById(R.id.iv_app_image_recognize_play);
        transTextView.setVisibility(View.GONE); 
        playImageView.setVisibility(View.GONE);
        
        // result types fall through: 3 = translated, 2 = translation failed, 1 = recognition failed
        switch(retType){
        // Type 3 speaks the translation at once and again on each tap of the play icon, then falls
        // into case 2 to show the translation and case 1 to set the recognized text.
        case 3:
            playImageView.setVisibility(View.VISIBLE); 
            iMscEngine.startTtsWithImage(transText, targetLang, playImageView, 1);
            playImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    iMscEngine.startTtsWithImage(transText, targetLang, playImageView, 1);
                }
            });
        case 2:
            transTextView.setVisibility(View.VISIBLE);  
            transTextView.setText(transText);
        case 1:  
            recTextView.setText(recText);
        default:
            break;
        }
    }
    
    /**
     * The menu is created once, with the listener and language given on that first call. Later
     * calls reuse it, toggling it and refreshing its current language before it drops down.
     */
    private void showLanguageMenu(ViewGroup menuButton, AdapterView.OnItemClickListener onclickListener) {
        if (menuPopWindow == null) {
            menuPopWindow = new TransLanguageMenu(this, iv_app_ir_trans_triangle, curLanguage, onclickListener);
        }
        if (menuPopWindow.isShowing()) {
            menuPopWindow.dismiss();
        } else {

            menuPopWindow.setCurrentLanguage(curLanguage);
            menuPopWindow.showAsDropDown(menuButton);
        }

    }
    /**
     * Fills the two short labels above the language chooser. For the two listed target types the
     * source label comes from a string resource; otherwise it is the first character of srcType.
     * srcType and dstType must be non-empty for substring(0, 1).
     */
    private void setTitleAndButton(CHooseLanguageBaiduParamsBean choosedLanguage) {      
        if(choosedLanguage.dstType.equals("维语") ||
                choosedLanguage.dstType.equals("藏语")){
            tv_src_text.setText(R.string.trans_title_han);
        }else{
            tv_src_text.setText(choosedLanguage.srcType.substring(0, 1)); 
        }
        tv_dst_text.setText(choosedLanguage.dstType.substring(0, 1)); 
    }
    /**
     * Cropping state: an image is on screen and the user can recognize the crop or retake it,
     * while capture, gallery, save and result are hidden.
     */
    private  void updateViewPicUnSelected(){
        mCameraButton.setVisibility(View.GONE);
        mShowPictureButton.setVisibility(View.GONE);
        mSelectAgainLayout.setVisibility(View.GONE);
        mUnSelectedButton.setVisibility(View.GONE);
        mSaveLayout.setVisibility(View.GONE);
        mResultDisplayLayout.setVisibility(View.INVISIBLE);
        mCameraAgainLayout.setVisibility(View.VISIBLE);
        mSelectedButton.setVisibility(View.VISIBLE);
        mSelectRemindLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Result state: offers re-selection and retake; saving is offered only for a successful
     * translation (type 3).
     */
    private  void updateViewPicTranslated(int retType){
        mSelectRemindLayout.setVisibility(View.GONE);
        mCameraButton.setVisibility(View.GONE);
        mShowPictureButton.setVisibility(View.GONE);
        mSelectedButton.setVisibility(View.GONE);
        mCameraAgainLayout.setVisibility(View.VISIBLE);
        mUnSelectedButton.setVisibility(View.VISIBLE);
        mSelectAgainLayout.setVisibility(View.VISIBLE);
        if (retType == 3) {
            mSaveLayout.setVisibility(View.VISIBLE);
        }
        
    }
    /**
     * The task posts its answer back through runOnUiThread, which queues behind this UI-thread
     * call, so the dialog is already showing when the task checks for it.
     */
    private void startImageRecognize(byte[] data) {
        new PictureRecognizeTask().execute(data);
        showProgressDialog(getString(R.string.wait_text));
    }
    
    private void showPages() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, REQUEST_SELECT_PICTURE);
    }

    /**
     * Ties the camera to the preview surface: it is opened when the surface appears, configured
     * when its size is known, and released when it goes away.
     */
    private final class SurfaceCallback implements SurfaceHolder.Callback {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            try {
                // When Camera.open fails, mCamera stays null and surfaceChanged shows the
                // missing-permission toast instead of configuring it.
                hasTakePicture = false;
                mCamera = Camera.open();
                mCamera.setPreviewDisplay(holder);
                mCamera.setDisplayOrientation(ImageUtils.getPreviewDegree(AppImageRecognizeActivity.this));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            if (mCamera != null) {
                setCameraParams(width, height);
            } else {
                showToast(getString(R.string.app_image_rec_no_camera_permission));
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Clearing mCamera makes startCamera, onTouchEvent and camera-again skip the released
            // camera.
            if (mCamera != null) {
                mCamera.release();
                mCamera = null;
            }
        }
    }
    /**
     * Only the JPEG callback is passed, with no raw callback. The preview stops once the shot is
     * taken, and the click handler switches to the cropping state before the picture arrives.
     */
    private void startCamera() {
        if (mCamera != null) {
            mCamera.takePicture(this, null, new MyPictureCallback());
        }
    }

    /**
     * Puts the captured JPEG into the crop view by writing it to the save folder, decoding it from
     * there and deleting the file. Any failure is only printed.
     */
    private final class MyPictureCallback implements Camera.PictureCallback {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            try {
                bundle = new Bundle();
                bundle.putByteArray("bytes", data);
                hasTakePicture = true;
                mSurfaceView.setVisibility(View.GONE);
                view.setVisibility(View.VISIBLE);
                String tmpFile = ImageUtils.saveToSDCard(data, IMG_SAVE_PATH);
                Bitmap bmp = ImageUtils.loadBitmap(tmpFile, true, 1000);
                view.setImageBitmap(bmp);
                File file=new File(tmpFile); 
                file.delete(); 
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Picks picture and preview sizes through CameraPara for the surface's aspect, leaves the
     * camera defaults where it returns null, and starts the preview only after the parameters are
     * applied.
     */
    private void setCameraParams(int width, int height) {
        LogUtils.i("width=" + width + " height=" + height);
        Camera.Parameters parameters = mCamera.getParameters();
        
        // Aspect ratio as height over width: a 1080x1920 surface gives 1920 / 1080 ≈ 1.78.
        CameraPara.getInstance().setRate((float)height / width);
        Camera.Size picSize = CameraPara.getInstance().getPictureSize(parameters.getSupportedPictureSizes(), width);
        Camera.Size prvSize = CameraPara.getInstance().getPreviewSize(parameters.getSupportedPreviewSizes(), width);
        
        if(picSize != null) {
            parameters.setPictureSize(picSize.width, picSize.height);
        }
        if(prvSize != null) {
            parameters.setPreviewSize(prvSize.width, prvSize.height);
        }

        // get preview size
        Camera.Size curPrvSize = parameters.getPreviewSize();
        LogUtils.i("preview size " + curPrvSize.width + " " + curPrvSize.height);
        
        Camera.Size curPicSize = parameters.getPictureSize();
        LogUtils.i("getPictureSize " + curPicSize.width + " " + curPicSize.height);
        parameters.setPictureFormat(ImageFormat.JPEG);
        parameters.setJpegQuality(100);

        // Tags saved JPEGs with the same rotation as the preview display, so the captured image
        // matches what the user saw.
        parameters.set("rotation", ImageUtils.getPreviewDegree(this));
        mCamera.setParameters(parameters);
        mCamera.startPreview();
    }
    private SurfaceView mSurfaceView;
    private Camera mCamera;
    private RelativeLayout mTitleLayout;
    private RelativeLayout mSaveLayout;
    private LinearLayout mResultDisplayLayout;
    private CropImageView view;

    private ImageView iv_app_ir_trans_triangle;
    private TextView tv_src_text;
    private TextView tv_dst_text;
    private ImageView iv_app_ir_translate_orientation;
    private RelativeLayout rl_app_ir_translate_choose_title;
    private AppImageRecognizeSaveWindow saveWindow;
    private TransLanguageMenu menuPopWindow;
    public CHooseLanguageBaiduParamsBean curLanguage;
    
    private ImageView mCameraButton;
    private ImageView mShowPictureButton;
    private RelativeLayout mCameraAgainLayout;
    private ImageView mUnSelectedButton;
    private ImageView mSelectedButton;
    private RelativeLayout mSelectAgainLayout;
    private RelativeLayout mSelectRemindLayout;

    private Context mContext;
    /**
     * Request code shared by showPages and onActivityResult to recognize the gallery pick.
     */
    private final int REQUEST_SELECT_PICTURE = 12;
    private final static int GUIDELINES_ON_TOUCH = 1;
    /**
     * Public DCIM subfolder used for both the temporary camera file and user saves.
     */
    private final String IMG_SAVE_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/iflytek/";
    /**
     * Message codes for handler: IMAGE_REC_RESULT carries the OCR answer in obj;
     * IMAGE_REC_SOCKET_EXCEPTION has no payload.
     */
    private final int IMAGE_REC_RESULT = 769;
    private final int IMAGE_REC_SOCKET_EXCEPTION = 1025;
    private Bundle bundle = null;
    /**
     * True once a still image replaces the preview. It blocks touch focusing and allows
     * re-recognition when the language changes.
     */
    private boolean hasTakePicture = false;
    /**
     * Written by handler before doTranslate and read by the translate callbacks, so both result
     * panels show the same recognized text.
     */
    private String mRecText;
    
    private IMscEngine iMscEngine;
    
    /**
     * Success shows the result as type 3 with speech; an engine error shows a fixed error text as
     * type 2 below the recognized text.
     */
    private TranslateResultCallBack translateResultCallBack = new TranslateResultCallBack() {
        @Override
        public void onTranslateSucsessResult(String fromLang, String toLang, String srcText, String result) {
            LogUtils.d("translate result: " + result);
            showResultWindow(mTitleLayout, mRecText, result, curLanguage.dstToParam,3);
        }
        @Override
        public void onTranslateErrorResult(MscError mscError) {
            showResultWindow(mTitleLayout, mRecText, getString(R.string.trans_err_msg), curLanguage.dstToParam,2);
        }
        @Override
        public void onTranslateCancel() {
        }
    };
    
    /**
     * Created on the main thread, so messages from the task are handled on the UI thread where
     * views may be touched.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {        
            if (msg.what == IMAGE_REC_RESULT) {
                mRecText = (String) msg.obj;
                mRecText = Tools.replaceWithBlank(mRecText);
                // A server reply without ansInUtf8 reaches here as raw JSON. When it contains
                // errCode, a fixed message is shown as type 1 and no translation is requested.
                if(mRecText.contains("errCode")){
                    LogUtils.e(mRecText);
                    mRecText = getString(R.string.app_image_rec_err_msg); 
                    showResultWindow(rl_app_ir_translate_choose_title, mRecText,"","",1);
                }else{
                    iMscEngine.doTranslate(curLanguage.srcFromParam, curLanguage.dstToParam,
                            mRecText);
                }
            }else if(msg.what == IMAGE_REC_SOCKET_EXCEPTION){
                disMissDialog();
                // A socket failure ends the dialog and is reported as no network when the device
                // is offline, otherwise as the service being unavailable.
                if(!NetUtil.isConnected(AppImageRecognizeActivity.this)){
                    showNoNetWorkErrorDialog();
                }else{
                    showToast(getString(R.string.app_image_rec_service_unavailable));
                }
            }
        }
    };
    /**
     * Runs the OCR socket exchange off the UI thread and returns the answer text to the UI thread
     * through handler.
     */
    class PictureRecognizeTask extends AsyncTask<byte[], String, String>{
        protected String sendToServer(byte[] params){
            String ans = new String();
            Socket socket = null;
            try{
                byte[] imageTobase64 = new byte[params.length];
                System.arraycopy(params, 0, imageTobase64, 0, params.length);
                JSONObject requestInJson = new JSONObject();

                requestInJson.put("protoVer", "1.0");
                requestInJson.put("action", "OCRofflineRec");
                // Only zh and en source languages map to an OCR language. Any other returns a
                // fixed notice string, which then reaches handler like a recognized text and is
                // sent for translation.
                if(curLanguage.srcFromParam.equals("zh")){
                    requestInJson.put("lang", "chinese");
                }else if(curLanguage.srcFromParam.equals("en")){
                    requestInJson.put("lang", "english");
                }else{
                    return "图像识别暂只支持中英";
                }

                requestInJson.put("imgType", "jpg");
                requestInJson.put("imgDataCompactFormat", "default");
                requestInJson.put("saveFlagInUtf8", "itma10");                
                // Example header: a 150-character JSON and a 20000-byte image give the
                // 16-character flag, then "150" and "20000" each right-aligned in 16 spaces, then
                // the JSON. The JSON here is ASCII, so its character count equals its byte count.
                String requestInJsonStr = requestInJson.toString();
                socket = new Socket(System.getProperty("itma.ocr.host", "172.16.2.114"), Integer.getInteger("itma.ocr.port", 7000));
                // a server that stops answering ends in the catch below instead of holding the task
                socket.setSoTimeout(30 * 1000);
                PrintWriter out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(socket.getOutputStream())), true);
                
                // header: flag, JSON length and image length in 16-char fields, then the JSON request
                out.format("__OCRHeadFlags__%16d%16d%s", requestInJsonStr.length(), params.length, requestInJsonStr);
                // The buffered header has to be flushed before the image bytes go straight to the
                // raw stream, so the server receives the header first.
                out.flush();
                socket.getOutputStream().write(params);
                                
                InputStream instream = socket.getInputStream();
                BufferedReader br = new BufferedReader(new InputStreamReader(instream));
                // The reply starts with three 16-character fields, and only the middle one is
                // used, as the body length.
                int regionLen = 16;
                char[] stopCode = new char[regionLen];
                int l1 = br.read(stopCode);

                regionLen = 16;
                char[] lenBuf = new char[regionLen];
                int readedLen = br.read(lenBuf);
                
                l1 = br.read(stopCode);

                // The length is the text before the first NUL. With "123" followed by NULs msgLen
                // is 123; with no NUL lenStr stays empty, parseInt throws, and the catch reports a
                // socket failure.
                String lenStr = "";
                for(int i = 0; i< readedLen; i++){
                    if(lenBuf[i] == '\0'){
                        lenStr = new String(lenBuf, 0, i);
                        break;
                    }
                }
                int msgLen = Integer.parseInt(lenStr, 10);
                if (msgLen < 0) {
                    throw new IOException("invalid response length: " + msgLen);
                }
                StringBuilder ansBuilder = new StringBuilder();
                // Reads the body in chunks of at most 8192 characters until msgLen characters
                // arrive or the stream ends. A zero length skips the loop and leaves an empty
                // body.
                char[] chunk = new char[Math.min(msgLen, 8192)];
                while (ansBuilder.length() < msgLen) {
                    int n = br.read(chunk, 0, Math.min(chunk.length, msgLen - ansBuilder.length()));
                    if (n < 0) {
                        break;
                    }
                    ansBuilder.append(chunk, 0, n);
                }
                readedLen = ansBuilder.length();
                ans = ansBuilder.toString();
                // The body must be a JSON object. ansInUtf8 replaces the answer when present;
                // otherwise the raw JSON is passed on.
                JSONTokener jsonParser = new JSONTokener(ans);  
                JSONObject person = (JSONObject) jsonParser.nextValue();  
                if(person.has("ansInUtf8")){ 
                    ans = person.getString("ansInUtf8");
                }
                if(person.has("errCode")){

                }
                if(person.has("errStrInUtf8")){
                    
                }
                out.close();
                br.close();
                socket.close();
            }catch(Exception e){           
                // Failures post the exception message while ans keeps its empty value, so
                // doInBackground sends no result.
                handler.sendEmptyMessage(IMAGE_REC_SOCKET_EXCEPTION);
                
            }finally{
                if (socket != null) {
                    try {
                        socket.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // The finally block closes the socket whether or not the exchange succeeded.
            return ans;
        }
        
        @Override
        protected String doInBackground(final byte[]... params) {
            runOnUiThread(new Runnable(){
                @Override
                public void run() {

                } 
            }); 
                  
            // sendToServer blocks on this background thread. The answer is handed back only if it
            // is non-empty and the progress dialog is still up; a dismissed dialog means the user
            // has moved on and the answer is dropped.
            final String ans = sendToServer(params[0]);
            runOnUiThread(new Runnable(){
                @Override
                public void run() {
                    if(ans.length() > 0 && isProgressDialogShowing()){
                        Message msg = new Message();
                        msg.obj = ans;
                        msg.what = IMAGE_REC_RESULT;
                        handler.sendMessage(msg);
                    }
                } 
            });       
            return null;
        }
    }
}
