/*
 * Base class for support-library fragments that inflates the subclass's layout, wires an optional
 * shared title bar and sends clicks to one abstract handler. onCreateView inflates getLayout(),
 * looks up the title bar and opens the "config" preferences. onActivityCreated then calls
 * OnActCreate, so subclass setup runs after the view and pu exist. Views registered with
 * setViewClick reach OnViewClick through onClick. The class also implements the IBaseView
 * progress, network-error and toast prompts, keeps one progress dialog in progressDialog, and
 * reports page start and end to Umeng analytics on resume and pause.
 */
package com.iflytek.itma.customer.ui.base;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.itma.android.log.LogUtils;
import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.protocol.App;
import com.iflytek.itma.customer.ui.my.activity.MyLoginActivity;
import com.iflytek.itma.customer.ui.my.activity.MyTransMachineScanERWeimaActivity;
import com.iflytek.itma.customer.ui.view.IBaseView;
import com.iflytek.itma.customer.utils.PreferenceUtil;
import com.iflytek.itma.customer.widget.CustomDialog;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseFragment extends Fragment implements OnClickListener, IBaseView {
	/**
	 * Page name reported to analytics; it comes from the runtime subclass, so each concrete
	 * fragment is tracked under its own simple class name.
	 */
	private final String mPageName = getClass().getSimpleName();
	/**
	 * Set to the host activity in onCreate; used as the dialog context and checked for
	 * BaseActivity in onPause.
	 */
	public Context mContext;
    /**
     * Preferences over the "config" store; created only in onCreateView when getLayout() is
     * non-zero, which isLogined and checkLicenseDays rely on.
     */
    public PreferenceUtil pu;

    protected boolean isShowErrorDialog = true;

    /**
     * Becomes true only when loadTitle finds R.id.rl_title_view; while it is false every title
     * helper does nothing, so layouts without the bar can still call them.
     */
    private boolean titleLoaded = false;
    
	/**
	 * Root of the inflated layout; it stays null when getLayout() returns 0, and that null is what
	 * onCreateView returns.
	 */
	public View view;
    private View rl_title_layout;
    private View ll_title_left_back;
    private TextView tv_title;
    private TextView tv_title_right_text;
    private View ll_title_right_text;
    private ImageView iv_title_right_img;
    private View ll_title_right_img;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A layout id of 0 skips inflation, the title lookup and the preference setup together.
		if(getLayout() != 0) {
			// Inflated with no parent, so the root element's layout params are not resolved
			// against the container.
			view = inflater.inflate(getLayout(), null);
            // Must follow inflation because it searches the new view for the title bar.
            loadTitle();
            pu = new PreferenceUtil();
            pu.init(getActivity(), "config");
		}
        
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so view, the title fields and pu are ready for the subclass.
		OnActCreate(savedInstanceState);
	}

	/**
	 * Activity在OnCreate的时候调用
	 * @param savedInstanceState
	 */
	public abstract void OnActCreate(Bundle savedInstanceState);

	/**
	 * 得到当前界面的布局文件id(Activity中的setContentView(int)函数的参数)
	 * @return
	 */
	public abstract int getLayout();

	/**
	 * 监听事件的集中处理(方便管理)
	 * @param v
	 */
	public abstract void OnViewClick(View v);

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause so Umeng can measure how long this page was in front.
        MobclickAgent.onPageStart(mPageName);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The soft keyboard is closed only when the host is a BaseActivity, since hideInputMethod
        // belongs to that class.
        if (mContext  instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) mContext;
            activity.hideInputMethod();
        }
        MobclickAgent.onPageEnd(mPageName);
    }

	private void loadTitle() {
        rl_title_layout = view.findViewById(R.id.rl_title_view);
        // Layouts without the title bar leave all title fields null and titleLoaded false.
        if (null != rl_title_layout) {
            ll_title_left_back = view.findViewById(R.id.ll_title_left_back);
            tv_title = (TextView)view.findViewById(R.id.title_name_text);
            ll_title_right_text = view.findViewById(R.id.ll_title_right_text);
            tv_title_right_text = (TextView)view.findViewById(R.id.tv_title_right_text);
            ll_title_right_img = view.findViewById(R.id.ll_title_right_img);
            iv_title_right_img = (ImageView)view.findViewById(R.id.iv_title_right_img);
            // Back taps go through onClick to the subclass's OnViewClick, which decides what back
            // does.
            ll_title_left_back.setOnClickListener(this);
            titleLoaded = true;
        }
	}

    public void setTitle(String title) {
        if (titleLoaded) {
            tv_title.setText(title);
        }
    }

    public void hideTitle(){
        if (titleLoaded) {
            rl_title_layout.setVisibility(View.GONE);
        }
    }

    public void hideTitleLeftBackImg(){
        if (titleLoaded) {
            ll_title_left_back.setVisibility(View.GONE);
        }
    }

    public void showTitleRightText(String text){
        if (titleLoaded) {
        	ll_title_right_text.setVisibility(View.VISIBLE);
            tv_title_right_text.setText(text);
        }
    }
    
    public void setRightTextListener(OnClickListener listener){
    	if (titleLoaded) {
    		ll_title_right_text.setOnClickListener(listener);
    	}
    }
    
    public void setTitleRightImageListener(OnClickListener listener) {
    	if (titleLoaded) {
    		ll_title_right_img.setOnClickListener(listener);
    	}
	}

	public void showTitleRightImage(int res){
        if (titleLoaded) {
        	ll_title_right_img.setVisibility(View.VISIBLE);
            iv_title_right_img.setImageResource(res);
        }
    }

	/**
	 * 为指定id的控件设置点击监听
	 * @param id
	 * @return 找到的控件，找不到时为null
	 */
	public View setViewClick(int id, OnClickListener l){
		// Searches the fragment's root view, so it needs onCreateView to have inflated a layout; a
		// missing id returns null and registers nothing.
		View v = view.findViewById(id);
		if(null != v){
			v.setOnClickListener(l);
		}
		return v;
	}

	public View setViewClick(int id){
		// Routes the click through this fragment's onClick and on to OnViewClick.
		return setViewClick(id, this);
	}

	@Override
	public void onClick(View v) {
		v.getId();
		OnViewClick(v);
	}

    public void startActivity(Class<? extends BaseActivity> clazz){
        Intent intent = new Intent();
        intent.setClass(getActivity(), clazz);
        startActivity(intent);
    }

    public void startActivity(Class<? extends BaseActivity> clazz, Bundle bundle){
        Intent intent = new Intent();
        intent.setClass(getActivity(), clazz);
        // The bundle's entries become extras of the started activity's intent.
        intent.putExtras(bundle);
        startActivity(intent);
    }

	public void startActivityForResult(Class<? extends BaseActivity> clazz){
		Intent intent = new Intent();
		intent.setClass(getActivity(), clazz);
		// Both startActivityForResult overloads use request code 1, so results from them share one
		// code in onActivityResult.
		startActivityForResult(intent, 1);
	}

	public void startActivityForResult(Class<? extends BaseActivity> clazz, Bundle bundle){
		Intent intent = new Intent();
		intent.setClass(getActivity(), clazz);
		intent.putExtras(bundle);
		startActivityForResult(intent, 1);
	}



    /**
     * The one progress dialog shared by both show methods and both dismiss methods; each show
     * replaces it.
     */
    private Dialog progressDialog;//加载中对话框
    @Override
    public void showProgressDialog() {
        // A dialog already on screen is dismissed first so only one progress dialog shows at a
        // time.
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        progressDialog = new AlertDialog.Builder(getActivity()).create();
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        // The custom layout is set after show() because AlertDialog installs its default content
        // when first shown; setting it afterwards replaces that default.
        progressDialog.setContentView(R.layout.custom_dialog_progress);

    }
    @Override
    public void showProgressDialog(String msg) {
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        progressDialog = new AlertDialog.Builder(getActivity()).create();
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();


        // The layout is inflated on its own so its label can hold msg before it becomes the dialog
        // content.
        View view = View.inflate(getActivity(), R.layout.custom_dialog_progress,null);

        TextView tv_progress_name = (TextView) view.findViewById(R.id.tv_progress_name);
        tv_progress_name.setText(msg);
        progressDialog.setContentView(view);
    }
    @Override
    public void disMissDialog() {
        // Any exception thrown while dismissing is printed and swallowed, so callers never see it.
        try {
            //如果dialog存在且正在显示，则销毁对话框
            if (null != progressDialog && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void dissMissDialogDelay() {

        // Captures the dialog current at call time; if a new show replaces progressDialog within
        // the 300 ms wait, the check below fails and the newer dialog stays open.
        final Dialog dialog = progressDialog;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The dismiss is posted to the main looper because the waiting runs on a
                // background thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog == progressDialog) {
                            disMissDialog();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 网络异常提示对话框
     */
    private CustomDialog netErrorDialog;
    private boolean isNetErrorDialogShowing;

    @Override
    public void showNoNetWorkErrorDialog () {
        // The flag blocks a second error dialog while one is open; only the confirm and cancel
        // handlers clear it.
        if (!isNetErrorDialogShowing) {
            // The CustomDialog is created once and reused for later network errors.
            if (null == netErrorDialog) {
                netErrorDialog = new CustomDialog(mContext);
            }
            netErrorDialog.showNetErrorDialog(getString(R.string.base_set_net_work), getString(R.string.dialog_setting), getString(R.string.dialog_cancel), new CustomDialog.DialogListener() {
                @Override
                public void onConfirmClick() {
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    // Starts the system settings screen in a new task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    netErrorDialog.dismissDialog();
                    isNetErrorDialogShowing = false;

                }

                @Override
                public void onCancleClick() {
                    netErrorDialog.dismissDialog();
                    isNetErrorDialogShowing = false;
                }
            });
            isNetErrorDialogShowing = true;
        }

    }

    @Override
    public void showToast(String info) {
        // Delegates to the application-wide toast.
        App.getApp().showToast(info);
    }
    
    /**
     * 登陆状态拦截
     */
    public boolean isLogined(boolean ifToLogin){
    	boolean isLogined = true;
    	// Logged in means a non-empty "id" in the config preferences; a missing or empty id
    	// returns false and, when ifToLogin is true, also opens MyLoginActivity.
    	String id = pu.getString("id", null);//以用户唯一id判断是否登录
    	if(TextUtils.isEmpty(id)){//未登录
    		isLogined = false;
    		if(ifToLogin){
    			startActivity(MyLoginActivity.class);
    		}
    	}
    	return isLogined;
    }
    
    public void checkLicenseDays(){
    	// Only paying users with days left get the prompt: userFree=false with remainLicenseDays=3
    	// shows it, while remainLicenseDays=0 or userFree=true shows nothing.
    	final boolean userFree = pu.getBool("userFree", false);  //是否免费（免费为true，收费为false）
    	int remainLicenseDays = pu.getInt("remainLicenseDays", 0);
    	if(!userFree && remainLicenseDays > 0){
    		//收费并且授权时间大于0，弹出绑定提示框
            LogUtils.i("basefragment：弹出忽略框");
    		CustomDialog dialog = new CustomDialog(mContext);
			dialog.showDoubleButtonDialog(getString(R.string.my_trans_machine_band_tips),  
					getString(R.string.my_trans_machine_band_tips_ignore),  
					getString(R.string.my_trans_machine_band_tips_band), 
					new CustomDialog.DialogListener() {
				// The confirm callback takes no action here; only the cancel callback opens the QR
				// scan screen.
				@Override
				public void onConfirmClick() {
				}
				@Override
				public void onCancleClick() {
					startActivity(MyTransMachineScanERWeimaActivity.class);
				}
			});
    	}
    }
}
