/*
 * Hosts the app's main screen: a ViewPager with three tab pages (translation, device, personal), a
 * bottom tab bar kept in step with the selected page, a login check on every resume, and a
 * one-shot city lookup. getLayout applies the saved language before returning the layout id.
 * OnActCreate then starts location, binds views, builds the page list, sets up analytics and
 * registers on the event bus, in that order. Bus events select pages, forward updates to the
 * device page at index 1, or close the screen after logout. A successful login writes the user's
 * fields to preferences and posts ResponseResult.
 */
package com.iflytek.itma.customer.ui.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.iflytek.autoupdate.IFlytekUpdate;
import com.iflytek.autoupdate.IFlytekUpdateListener;
import com.iflytek.autoupdate.UpdateInfo;
import com.iflytek.autoupdate.UpdateType;
import com.iflytek.itma.android.log.LogUtils;
import com.iflytek.itma.android.net.CallBack;
import com.iflytek.itma.android.net.NetResponse;
import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.connect.bluetoothconnect.BluetoothConnectPairImp;
import com.iflytek.itma.customer.protocol.ApiRequestUtils;
import com.iflytek.itma.customer.protocol.App;
import com.iflytek.itma.customer.protocol.ResponseResult;
import com.iflytek.itma.customer.ui.base.BaseActivity;
import com.iflytek.itma.customer.ui.device.Fragment.DeviceContainerFragment;
import com.iflytek.itma.customer.ui.device.bean.OutLogin;
import com.iflytek.itma.customer.ui.device.bean.SelectPage;
import com.iflytek.itma.customer.ui.device.bean.SetFragment;
import com.iflytek.itma.customer.ui.device.bean.UpdateDeviceListEvent;
import com.iflytek.itma.customer.ui.device.bean.UpdateFragment;
import com.iflytek.itma.customer.ui.home.bean.FragmentPageBean;
import com.iflytek.itma.customer.ui.home.fragment.TranslateFragment;
import com.iflytek.itma.customer.ui.my.activity.MyLoginActivity;
import com.iflytek.itma.customer.ui.my.bean.MyInfoBean;
import com.iflytek.itma.customer.ui.my.fragment.MyFragment;
import com.iflytek.itma.customer.ui.my.manager.UserManager;
import com.iflytek.itma.customer.ui.my.presenter.impl.ConnectStatePresenterImp;
import com.iflytek.itma.customer.utils.BusProvider;
import com.iflytek.itma.customer.utils.StringUtils;
import com.iflytek.itma.customer.utils.Tools;
import com.iflytek.itma.customer.widget.ViewUtils;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MainActivity extends BaseActivity implements AMapLocationListener{

	private final String mPageName = getClass().getSimpleName();

	//use fragments and adapter
	public ViewPager mViewPager; // 页卡内容
	private IntegralFragmentPagerAdapter mAdapetr;
	/**
	 * Page list in page order: index 0 TranslateFragment, 1 DeviceContainerFragment, 2 MyFragment.
	 * The adapter holds this same list, and selectMode, updateFragment and OnViewClick index into
	 * it.
	 */
	private ArrayList<FragmentPageBean> fragments;
	private Bundle bundle;

	// 导航按钮
	private LinearLayout ll_tab;
	private ImageView iv_tab_trans;
	private ImageView iv_tab_app;
	private ImageView iv_tab_my;
	private TextView tv_tab_trans;
	private TextView tv_tab_app;
	private TextView tv_tab_my;

	// 自动升级相关变量
	private Handler handler = new Handler();
	/**
	 * Stays null until initUpdateManager runs, which is why onDestroy checks it before use.
	 */
	private IFlytekUpdate updManager;
	/**
	 * Created in initLocation; destroyed after the first successful fix and again in onDestroy.
	 */
	private AMapLocationClient locationClient = null;
	private AMapLocationClientOption locationOption = null;

	/**
	 * selectLanguage runs first so the chosen locale is already in the Resources configuration
	 * when strings for the returned layout are resolved.
	 */
	public int getLayout() {
		selectLanguage();
		return R.layout.activity_main;
	}

	@SuppressLint("NewApi")
	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		// initView must run before initFragment because each FragmentPageBean receives tab views.
		// initFragment must run before setSelectPage because selectMode iterates the page list.
		initLocation();
		initView();
		initFragment();
		initMobclickAgent();
		initData();

		// An intent without "first_input" opens page 1, the device page.
		setSelectPage(getIntent().getIntExtra("first_input", 1));
	}

	/**
	 * UpdateDeviceListEvent is posted before register(this), so this activity's own subscriber for
	 * it does not receive this post.
	 */
	private void initData(){

		//更新设备list
		BusProvider.getInstance().post(new UpdateDeviceListEvent());
		// The presenter is kept only in this local, built with this activity, a null second
		// argument and the Bluetooth pair singleton, then initialised once.
		ConnectStatePresenterImp mConnectPairPresenter = new ConnectStatePresenterImp(
				this,
				null,
				BluetoothConnectPairImp.getInstance());
		mConnectPairPresenter.init();

		//	设置界面的广播事件监听
		BusProvider.getInstance().register(this);

	}

	/**
	 * setCurrentItem is called without animation. ViewPager only calls onPageSelected when the
	 * item actually changes, so the direct selectMode call keeps the tabs right when the page is
	 * already current, for example page 0 right after the adapter is set.
	 */
	public void setSelectPage(int page){
		mViewPager.setCurrentItem(page,false);
		selectMode(page);
	}

	public int getSelectPage(){
		return mViewPager.getCurrentItem();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Maps the "app_language" preference: "zh", "en" and "ug" choose fixed locales. Any other
	 * value, including an unset preference, falls back to the device default.
	 */
	protected void selectLanguage(){
		String language = App.getApp().pu.getString("app_language","");

		Resources resources = getResources();// 获得res资源对象
		Configuration config = resources.getConfiguration();// 获得设置对象
		DisplayMetrics dm = resources.getDisplayMetrics();// 获得屏幕参数：主要是分辨率

		switch (language){
			case "zh":
				config.locale = Locale.SIMPLIFIED_CHINESE;// 简体中文
				break;
			case "en":
				config.locale = Locale.ENGLISH;// 英文
				break;
			case "ug":
				Locale Locale_uyg = new Locale("UYG", "uyg", "");
				config.locale = Locale_uyg;// 维吾尔文
				break;
			default:
				config.locale = Locale.getDefault();
				break;
		}

		resources.updateConfiguration(config, dm);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so coming back from MyLoginActivity or from the background repeats
		// the login check.
		checkLogin();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the foreground cancels all sMscEngine work, but only while isRunning reports
		// true.
		if(App.getApp().sMscEngine.isRunning())
		App.getApp().sMscEngine.cancelAll();
	}




	/**
	 * A blank stored nickname means no session, so the login screen opens with request code 1002,
	 * which onActivityResult only logs. Otherwise "logintype" 0 selects phone/email login; any
	 * other value is passed to third-party login.
	 */
	public void checkLogin() {
		String nickName = pu.getString("nickname",null);
		if(!StringUtils.isNotBlank(nickName)){
			startActivityForResult(MyLoginActivity.class,1002);
		}else{
			int loginType = pu.getInt("logintype",0);
			if(loginType==0)
				login();
			else
				myThirdPartUserLogin(loginType);
		}
	}

	//第三方登陆
	private void myThirdPartUserLogin(final int loginType) {

		// The stored "id" is sent as the uuid together with the login type. On success that same
		// type is passed to loginSuccess and saved again.
		String uuid = pu.getString("id",null);
		Log.i("三方登陆","uuid= "+uuid);
		Log.i("三方登陆","loginType= "+loginType);

		// disMissDialog is called in every callback, onCompleted included, so the dialog closes
		// whichever path the request takes.
		ApiRequestUtils.myThirdPartUserLogin(this, uuid, null, loginType, new CallBack<NetResponse<MyInfoBean>>() {
			@Override
			public void onSuccess(NetResponse<MyInfoBean> req) {
				disMissDialog();
				loginSuccess(req,loginType);

			}

			@Override
			public void onRequestFailure(String message) {
				super.onRequestFailure(message);
				disMissDialog();
			}

			@Override
			public void onResponseDateFailure(NetResponse<MyInfoBean> baseResponse) {
				super.onResponseDateFailure(baseResponse);
				disMissDialog();
			}

			@Override
			public void onCompleted() {
				super.onCompleted();
				disMissDialog();
			}
		});

	}

	//手机号或邮箱登陆
	private void login(){
		// The stored phone number is the preferred account; a blank one falls back to the stored
		// email. It is sent with the stored "password" and a false flag.
		String nickName = pu.getString("phoneNum",null);
		if(StringUtils.isBlank(nickName))
			nickName = pu.getString("email",null);
		ApiRequestUtils.myLogin(this, new CallBack<NetResponse<MyInfoBean>>() {

			@Override
			public void onSuccess(NetResponse<MyInfoBean> req) {
				disMissDialog();
				loginSuccess(req,0);

				LogUtils.i("req:" + req);
			}

			@Override
			public void onRequestFailure(String message) {
				super.onRequestFailure(message);
				disMissDialog();
			}

			@Override
			public void onResponseDateFailure(NetResponse<MyInfoBean> baseResponse) {
				super.onResponseDateFailure(baseResponse);
				disMissDialog();
			}

			@Override
			public void onCompleted() {
				super.onCompleted();
				disMissDialog();
			}
		}, nickName, pu.getString("password",""), false);
		LogUtils.d("nickName="+nickName);
	}

	//登陆成功
	private void loginSuccess(NetResponse<MyInfoBean> req,int loginType) {
		// When the response has no data, nothing is saved and no ResponseResult is posted.
		MyInfoBean info = req.getData();
		if (info != null) {
			info.loginType = loginType;
			UserManager.getInstance().setUserInfo(info);
			pu.putString("nickname",info.nickname);
			pu.putBool("userFree",info.authorize);
			pu.putInt("remainLicenseDays",info.remainLicenseDays);
			pu.putString("phoneNum",info.phoneNum);
			// Storing the login type lets the next checkLogin pick the same login route.
			pu.putInt("logintype",loginType);
			//保存隐去中间四位的手机号
			if(Tools.isMobile(info.phoneNum)){
				// Keeps the first three and last four digits. For "13812345678": length 11 minus
				// substring(3) length 8 gives 3, so "138" + "****" + substring(7) "5678" =
				// "138****5678". This only runs when Tools.isMobile accepts the number.
				String userName = info.phoneNum.substring(0,
						(info.phoneNum.length()-info.phoneNum.substring(3).length()))+"****"+info.phoneNum.substring(7);
				pu.putString("userName",userName);
			}
			pu.putString("id",info.id);
			pu.putString("email",info.email);
			pu.putString("age",info.age);
			pu.putString("sex",info.sex);
			pu.putString("emailVerified",info.emailVerified);
			pu.putString("birthday",info.birthday);
			pu.putString("industry",info.industry);
			pu.putString("occupation",info.occupation);
			pu.putString("address",info.address);
			LogUtils.i("个人信息=" , " =   " + info.toString());

			// Users without authorize get a licence check: checkLicenseDays when remainLicenseDays
			// is 0 or less, otherwise checkLicenseDaysByTime.
			if(!info.authorize){

				if(info.remainLicenseDays<=0) {
					checkLicenseDays();
				}else {

					checkLicenseDaysByTime();
				}
			}
			// Posted only after every field is written, so subscribers read up-to-date
			// preferences.
			BusProvider.getInstance().post(new ResponseResult());
		}
	}

	/**
	 * Only pageID values above 0 and below the list size are considered, and only a
	 * DeviceContainerFragment is updated and returned. With the current list, pageID 1 forwards
	 * fragmentID and bundle to updateData. pageID 0 or 3 returns null.
	 */
	public Fragment updateFragment(int pageID,int fragmentID,Bundle bundle) {

			Fragment f  = null;

		if(pageID>0 && pageID < fragments.size()){
			if(fragments != null && fragments.get(pageID)!=null&&fragments.get(pageID).fragment != null
					&& fragments.get(pageID).fragment instanceof DeviceContainerFragment){
				DeviceContainerFragment deviceFragment = (DeviceContainerFragment) fragments.get(pageID).fragment;
				deviceFragment.updateData(fragmentID, bundle);
				f = fragments.get(pageID).fragment;
			}
		}
		return f;
	}


	/**
	 * Turns analytics debug mode on and turns automatic activity duration tracking off.
	 */
	private void initMobclickAgent() {
		MobclickAgent.setDebugMode(true);
		MobclickAgent.openActivityDurationTrack(false);

	}

	/**
	 * Returns true only when the stored "lastVersion" equals the current versionName. Otherwise it
	 * stores the current version and returns false, so the next call with the same version returns
	 * true.
	 */
	private boolean skipGuideActivity() {
		String curVersion = "";
		try {
			curVersion = getApplicationContext().getPackageManager().getPackageInfo(
					getApplicationContext().getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		String lastVersion = pu.getString("lastVersion","");
		LogUtils.i("lastVersion = " + lastVersion + ", curVersion = " + curVersion);
		if (!TextUtils.isEmpty(lastVersion) && lastVersion.equals(curVersion)) {
			return true;
		}
		pu.putString("lastVersion", curVersion);
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtils.i("requestCode=" + requestCode + ", resultCode = " + resultCode);
	}

	// 自动升级相关
	private static final String UPDATE_STYLE = "update_style";
	private static final String UPDATE_STYLE_DIALOG = "dialog"; // 对话框形式

	// 自动升级相关函数
	private void initUpdateManager() {

		// Turns debug mode off and sets "update_wifi" to "false", then starts a dialog-style
		// update check.
		updManager = IFlytekUpdate.getInstance(App.getApp());

		// 关闭调试模式
		updManager.setDebugMode(false);

		updManager.setParameter("update_wifi", "false");
		showUpdate(UPDATE_STYLE_DIALOG);

	}

	/**
	 * The style parameter must be set before autoUpdate, which reports through updateListener.
	 */
	private void showUpdate(String style) {
		updManager.setParameter(UPDATE_STYLE, style);
		updManager.autoUpdate(App.getApp(), updateListener);
	}

	// 自动升级相关
	private IFlytekUpdateListener updateListener = new IFlytekUpdateListener() {

		// The result is posted through handler to run on the thread that built the activity. Only
		// errorcode 0 with a non-null result changes anything: NoNeed stores "update" false; any
		// other type stores true and shows the update dialog. Errors leave "update" as it was.
		@Override
		public void onResult(final int errorcode, final UpdateInfo result) {

			handler.post(new Runnable() {

				@Override
				public void run() {
					if (errorcode == 0) {
						if (result != null) {
							if (result.getUpdateType() == UpdateType.NoNeed)
								pu.putBool("update", false);
							else {
								pu.putBool("update", true);
								updManager.showUpdateInfo(MainActivity.this, result);
							}
						}
					}
				}
			});
		}
	};

	private void initView() {
		mViewPager = (ViewPager) findViewById(R.id.mViewPager_IntegralShop);
		// 导航按钮
		iv_tab_trans = (ImageView) findViewById(R.id.iv_tab_trans);
		iv_tab_app = (ImageView) findViewById(R.id.iv_tab_app);
		iv_tab_my = (ImageView) findViewById(R.id.iv_tab_my);

		tv_tab_trans = (TextView) findViewById(R.id.tv_tab_trans);
		tv_tab_app = (TextView) findViewById(R.id.tv_tab_app);
		tv_tab_my = (TextView) findViewById(R.id.tv_tab_my);

		ll_tab = (LinearLayout) findViewById(R.id.ll_tab);

		// These three tab containers are the ids OnViewClick handles.
		setViewClick(R.id.ll_tab_trans);
		setViewClick(R.id.ll_tab_app);
		setViewClick(R.id.ll_tab_my);

		LogUtils.i("getWindowsWidth = %d , getWindowsHeight = %d" ,
				ViewUtils.getWindowsWidth() , ViewUtils.getWindowsHeight());
	}

	//use fragments and adapter
	private void initFragment() {

		fragments = new ArrayList<>();
		// Read from "laster_fragment" below, but only logged.
		int laster_fragment=0;

		// The loop index matches both the list position and the id given to each FragmentPageBean.
		for (int i = 0; i < 3; i++) {
			if (i==0) {
				Fragment  fragment = new TranslateFragment();
				fragments.add(new FragmentPageBean(0,getString(R.string.tab_trans), fragment, iv_tab_trans,
						R.drawable.ic_tab_translate_uns, R.drawable.ic_tab_translate_slt, tv_tab_trans,
						getResources().getColor(R.color.font_tab_gray), getResources().getColor(R.color.font_tab_blue)));
			}
			else if (i==1) {
				// The device container starts on the add container id.
				Fragment fragment = DeviceContainerFragment.newInstance(R.id.fragment_xiaoyi_add_container);
				laster_fragment = pu.getInt("laster_fragment", R.id.fragment_xiaoyi_add_container);
				LogUtils.i("lastF:"+laster_fragment);
				fragments.add(new FragmentPageBean(1,getString(R.string.tab_app), fragment, iv_tab_app,
						R.drawable.ic_xiaoyi_unselect, R.drawable.ic_xiaoyi_select, tv_tab_app,
						getResources().getColor(R.color.font_tab_gray), getResources().getColor(R.color.font_tab_blue)));
			}
			else if (i==2){
				Fragment fragment = new MyFragment();
				fragments.add(new FragmentPageBean(2,  getString(R.string.tab_my),fragment, iv_tab_my,
						R.drawable.ic_tab_my_uns, R.drawable.ic_tab_my_slt, tv_tab_my,
						getResources().getColor(R.color.font_tab_gray), getResources().getColor(R.color.font_tab_blue)));

			}
		}

		// A limit of 3 with three pages keeps every page's fragment attached. This lets
		// OnViewClick reach TranslateFragment's list and engine while another tab is showing.
		mViewPager.setOffscreenPageLimit(3);
		mAdapetr = new IntegralFragmentPagerAdapter(getSupportFragmentManager(), fragments);
		mViewPager.setAdapter(mAdapetr);
		// Swipes reach selectMode through onPageSelected.
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * Exactly the entry at position gets the selected state; every other entry is unselected. A
	 * position outside the list, such as 5, leaves every tab unselected.
	 */
	private void selectMode(int position) {
		for (int i = 0; i < fragments.size(); i++) {
			if (i == position) {
				fragments.get(i).setSelectState();
			} else {
				fragments.get(i).setUnSelectState();
			}
		}
	}

	/**
	 * Only onPageSelected acts; scroll callbacks are empty.
	 */
	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float offset, int offsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			selectMode(position);
		}
	}

	// use fragments and adapter
	public static class IntegralFragmentPagerAdapter extends FragmentPagerAdapter {

		/**
		 * The same list the activity holds, so list order is page order for getCount and getItem.
		 */
		private ArrayList<FragmentPageBean> fragments;
		private FragmentManager fm;

		/**
		 * Leaves fragments null, so setFragments must supply a non-null list before the pager
		 * calls getCount.
		 */
		public IntegralFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
			this.fm = fm;
		}

		public IntegralFragmentPagerAdapter(FragmentManager fm, ArrayList<FragmentPageBean> fragments) {
			super(fm);
			this.fm = fm;
			this.fragments = fragments;
		}

		@Override
		public int getCount() {
			return this.fragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			return this.fragments.get(position).fragment;
		}

		/**
		 * Removes every current fragment in one committed transaction. executePendingTransactions
		 * finishes the removal before notifyDataSetChanged. A null argument keeps the old list
		 * reference, so clearFragment removes the fragments but keeps the list.
		 */
		public void setFragments(ArrayList<FragmentPageBean> fragments) {
			if (this.fragments != null) {
				FragmentTransaction ft = fm.beginTransaction();
				for (FragmentPageBean f : this.fragments) {
					ft.remove(f.fragment);
				}
				ft.commit();
				fm.executePendingTransactions();
			}
			if (fragments != null) {
				this.fragments = fragments;
			}
			notifyDataSetChanged();
		}

		public void clearFragment() {
			setFragments(null);
		}
	}

	@Override
	public void OnViewClick(View v) {
		// The casts rely on index 0 always holding TranslateFragment.
		switch (v.getId()) {

			case R.id.ll_tab_trans:
				mViewPager.setCurrentItem(0, false);
				selectMode(0);

				FragmentPageBean bean = fragments.get(0);
				TranslateFragment fragment = (TranslateFragment) bean.fragment;
				// Scrolls the translation list toward position translates.size()+1, past its last
				// entry.
				fragment.lv_main_list.smoothScrollToPosition(fragment.translates.size()+1);
				break;
			case R.id.ll_tab_app:

				//切换页面时停止拾音
				FragmentPageBean bean2 = fragments.get(0);
				TranslateFragment fragment2 = (TranslateFragment) bean2.fragment;
				// Switching away from the translation tab cancels its engine first, so listening
				// stops before the page changes.
				fragment2.iMscEngine.cancelAll();


				mViewPager.setCurrentItem(1, false);
				selectMode(1);
				break;
			case R.id.ll_tab_my:

				//切换页面时停止拾音
				FragmentPageBean bean3 = fragments.get(0);
				TranslateFragment fragment3 = (TranslateFragment) bean3.fragment;
				fragment3.iMscEngine.cancelAll();

				mViewPager.setCurrentItem(2, false);
				selectMode(2);
				break;

		}
	}

	/**
	 * GONE also frees the tab bar's layout space; showTabView restores it.
	 */
	public void hideTabView(){
		ll_tab.setVisibility(View.GONE);
	}

	public void showTabView(){
		ll_tab.setVisibility(View.VISIBLE);
	}

	public void initLocation(){
		//初始化client
		locationClient = new AMapLocationClient(getApplicationContext());
		locationClient.setLocationListener(this);
		locationOption = new AMapLocationClientOption();
		// Battery-saving mode with address data in single-fix mode; the 3000 ms interval is set
		// alongside it.
		locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
		locationOption.setNeedAddress(true);
		locationOption.setOnceLocation(true);
		locationOption.setInterval(3000);
		//设置定位参数
		locationClient.setLocationOption(locationOption);
		// 启动单次定位
		locationClient.startLocation();
	}

	@Override
	public void onLocationChanged(AMapLocation location) {

		// Only a non-null location with error code 0 is used. The city is saved when none is
		// stored or it differs and the new city is non-empty, then the client is stopped and
		// destroyed.
		if (location != null) {
			if (location.getErrorCode() == 0) {
				//定位成功，保存所在城市
				String newAddr = location.getCity();
				String  mLocation = pu.getString("location","");
				if(TextUtils.isEmpty(mLocation) ||(!mLocation.equals(newAddr))){
					if(!TextUtils.isEmpty(newAddr)){
						pu.putString("location", newAddr);
					}
				}

				if (locationClient != null) {
					LogUtils.d("将停止定位");
					locationClient.stopLocation();
					locationClient.onDestroy();
				}
			}
		}

	}

	@Override
	protected void onDestroy() {
		// updManager gets a null listener and the bus registration from initData is undone.
		LogUtils.i("in main onDestroy--------");
		super.onDestroy();
		if (locationClient != null) {
			locationClient.onDestroy();
			locationClient = null;
			locationOption = null;
		}
		if (updManager != null)
			updManager.autoUpdate(App.getApp(), null);
		BusProvider.getInstance().unregister(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens the home screen in a new task and consumes the key, so this activity moves to
		// the background instead of finishing.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			// 返回键时回到桌面
			Intent kitkatIntent = new Intent(Intent.ACTION_MAIN);
			kitkatIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			kitkatIntent.addCategory(Intent.CATEGORY_HOME);
			startActivity(kitkatIntent);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Subscribed but empty.
	 */
	@Subscribe
	public void onReceiveBusEvent(UpdateDeviceListEvent eventContent) {
	}

	@Subscribe
	public void onEventCallBack(SelectPage pagevent){
		// Lets other screens switch tabs with the same tab-state update as setSelectPage.
		setSelectPage(pagevent.page);
	}

	@Subscribe
	public void onReceiveSetFragment(SetFragment setFragment){
		// SetFragment and UpdateFragment both target the device page at index 1.
		updateFragment(1,setFragment.fragmentID,setFragment.bundle);
		LogUtils.i("MainActivity:onReceiveSetFragment+");
	}

	/**
	 * Returns the first non-null visible fragment the support FragmentManager reports, or null
	 * when none is visible.
	 */
	public Fragment getVisibleFragment(){
		FragmentManager fragmentManager = MainActivity.this.getSupportFragmentManager();
		List<Fragment> fragments = fragmentManager.getFragments();
		for(Fragment fragment : fragments){
			if(fragment != null && fragment.isVisible())
				return fragment;
		}
		return null;
	}

	@Subscribe
	public void onLoginOutEvent(OutLogin event){
	    LogUtils.d("onLoginOutEvent() called with: " + "event = [" + event + "]");
		// After logout the activity finishes, and onDestroy then unregisters it from the bus.
		finish();
	}

	//设置界面的更改事件 mainactivity
	@Subscribe
	public void onSetFragment(UpdateFragment fragment){
		updateFragment(1,fragment.fragmentID,fragment.bundle);
		LogUtils.i("MainActivity: " + fragment.fragmentID);
	}

}
