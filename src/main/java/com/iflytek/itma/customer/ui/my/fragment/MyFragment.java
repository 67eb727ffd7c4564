/*
 * Profile tab that shows the user's name, phone or email, remaining license days and a head image,
 * with rows that open other screens. Displayed values come from keyed reads on pu and from the
 * UserManager singleton's in-memory user info. OnActCreate binds the views and then registers on
 * the Otto bus, and onDestroy unregisters. onResume and every ResponseResult event rebuild the
 * text through updateTime. Login events only change the name line, and clicks are routed by view
 * id in OnViewClick.
 */
package com.iflytek.itma.customer.ui.my.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.itma.android.log.LogUtils;
import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.protocol.ResponseResult;
import com.iflytek.itma.customer.ui.app.activity.AppFavoriteActivity;
import com.iflytek.itma.customer.ui.base.BaseFragment;
import com.iflytek.itma.customer.ui.my.activity.MyAboutActivity;
import com.iflytek.itma.customer.ui.my.activity.MyInfoDetailActivity;
import com.iflytek.itma.customer.ui.my.activity.MyLanguageAcitvity;
import com.iflytek.itma.customer.ui.my.activity.MyLoginActivity;
import com.iflytek.itma.customer.ui.my.activity.MyPlaySettingActivity;
import com.iflytek.itma.customer.ui.my.activity.MyUseGuideActivity;
import com.iflytek.itma.customer.ui.my.bean.LoginEvent;
import com.iflytek.itma.customer.ui.my.manager.UserManager;
import com.iflytek.itma.customer.utils.BusProvider;
import com.iflytek.itma.customer.utils.StringUtils;
import com.squareup.otto.Subscribe;

//基础Fragment子类
public class MyFragment extends BaseFragment {


	private RelativeLayout mUserLayout;        //用户信息模块
	private RelativeLayout mPlaySetLayout;        //播放设置
	private RelativeLayout mLanguageLayout;        //语言设置
	private RelativeLayout mAboutLayout; //关于

	RelativeLayout rl_favorite; //收藏夹
	private RelativeLayout mResDownloadLayout;         //资源下载


	private TextView tv_user_name; //用户名
	private TextView tv_user_phone; //用户手机
	private TextView tv_lic; //授权时间
	/**
	 * Of these three head images, onResume keeps exactly one visible.
	 */
	private ImageView iv_user_male_head;
	private ImageView iv_user_head;
	private ImageView iv_user_female_head;

	@Override
	public int getLayout() {
		return R.layout.my_fragment;
	}

	/**
	 * Views are bound before bus registration so that event handlers writing to tv_user_name find
	 * the field already set.
	 */
	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		//初始化UI控件
		initView();
		//注册渠道
		BusProvider.getInstance().register(this);
	}


	/**
	 * 初始化UI控件
	 */
	private void initView() {
		//设置标题
		setTitle(getString(R.string.tab_my));
		//隐藏标题栏左边按钮
		hideTitleLeftBackImg();
		//获取用户名字
		tv_user_name = (TextView) getActivity().findViewById(R.id.tv_user_name);

		// These lookups go through getActivity(), so they search the whole activity view tree and
		// give null if an id is not in it.
		tv_user_phone = (TextView) getActivity().findViewById(R.id.tv_user_phone);
		tv_lic = (TextView) getActivity().findViewById(R.id.tv_tab_my_lic);
		mUserLayout = (RelativeLayout) getActivity().findViewById(R.id.rl_user_info);
		mPlaySetLayout = (RelativeLayout) getActivity().findViewById(R.id.rl_play_set);
		mLanguageLayout = (RelativeLayout) getActivity().findViewById(R.id.rl_language);
		mAboutLayout = (RelativeLayout) getActivity().findViewById(R.id.rl_about);
		iv_user_head = getActivity().findViewById(R.id.iv_user_head);
		iv_user_male_head = getActivity().findViewById(R.id.iv_user_male_head);
		iv_user_female_head = getActivity().findViewById(R.id.iv_user_female_head);
		rl_favorite = (RelativeLayout) getActivity().findViewById(R.id.rl_favorite);
		// The ids registered here match the cases in OnViewClick; rl_guide is handled by id only
		// and has no field.
		setViewClick(R.id.rl_user_info);
		setViewClick(R.id.rl_guide);
		setViewClick(R.id.rl_play_set);
		setViewClick(R.id.rl_language);
		setViewClick(R.id.rl_about);
		setViewClick(R.id.rl_favorite);
	}

	@Override
	public void onResume() {
		super.onResume();
		updateTime();

		// Matching uses both the Chinese and English labels. For example, "Female" shows only the
		// female head, and any other value, including the empty default, shows the neutral head.
		final String sex = pu.getString("sex", "");
		if (sex.equals("男") || sex.equals("Male")) {
			iv_user_male_head.setVisibility(View.VISIBLE);
			iv_user_head.setVisibility(View.INVISIBLE);
			iv_user_female_head.setVisibility(View.INVISIBLE);
		} else if (sex.equals("女") || sex.equals("Female")) {
			iv_user_male_head.setVisibility(View.INVISIBLE);
			iv_user_head.setVisibility(View.INVISIBLE);
			iv_user_female_head.setVisibility(View.VISIBLE);
		} else {
			iv_user_male_head.setVisibility(View.INVISIBLE);
			iv_user_head.setVisibility(View.VISIBLE);
			iv_user_female_head.setVisibility(View.INVISIBLE);
		}
	}

	private void updateTime() {
		// The second line shows the "userName" value, or the "email" value when "userName" is
		// empty.
		String userName = pu.getString("nickname", "");
		String phone = pu.getString("userName", "");
		if (TextUtils.isEmpty(phone)) {
			phone = pu.getString("email", "");
		}
		// A non-blank nickname is treated as logged in; otherwise the else branch hides the phone
		// line and prompts the user to log in.
		if (StringUtils.isNotBlank(userName)) {
			tv_user_name.setText(userName);
			// A loginType of 0 shows the phone or email; any other type, or no in-memory user
			// info, shows the my_info text in gray instead.
			if (UserManager.getInstance().getUserInfo() != null && UserManager.getInstance().getUserInfo().loginType == 0) {
				tv_user_phone.setText(phone);
				tv_user_phone.setVisibility(View.VISIBLE);
			} else {
				tv_user_phone.setText(this.getResources().getText(R.string.my_info));
				tv_user_phone.setTextColor(this.getResources().getColor(R.color.font_tab_gray));
				tv_user_phone.setVisibility(View.VISIBLE);
			}

			// Days and authorization come from the in-memory user info when it is set, and fall
			// back to the stored "remainLicenseDays" and "userFree" keys otherwise.
			int lic = 0;
			boolean isAuth = false;
			if (UserManager.getInstance().getUserInfo() != null) {
				lic = UserManager.getInstance().getUserInfo().remainLicenseDays;
				isAuth = UserManager.getInstance().getUserInfo().isAuthorize();
			} else {
				lic =  pu.getInt("remainLicenseDays", 0);
				isAuth = pu.getBool("userFree", false);
			}
			if (!isAuth) {
				String lic_str;
				// For example, a value of 0 or less shows the expired text, while 5 shows the
				// my_main_lic_days text, then "5", then the day text.
				if (lic <= 0) {
					lic_str = getString(R.string.my_main_lic_out);
				} else {
					lic_str = getString(R.string.my_main_lic_days) + lic + getString(R.string.day);
				}

				tv_lic.setText(lic_str);
			} else {
				// Authorized users see no license line.
				tv_lic.setText("");
			}

		} else {
			tv_user_phone.setVisibility(View.GONE);
			tv_user_name.setText(getString(R.string.my_info_click_login));
			tv_lic.setText("");
		}
	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
			//根据之前ID，判断是否进入详细信息界面还是登录界面
			case R.id.rl_user_info:
				// The detail screen opens only when an "id" value is stored, even an empty one;
				// with no stored id, the login screen opens.
				String id = pu.getString("id", null);
				if (id == null) {
					startActivity(MyLoginActivity.class);
				} else {
					startActivity(MyInfoDetailActivity.class);
				}
				break;
			case R.id.rl_favorite:
				startActivity(AppFavoriteActivity.class);
				break;
			//播放界面
			case R.id.rl_play_set:
				startActivity(MyPlaySettingActivity.class);
				break;
			//语言界面
			case R.id.rl_language:
				startActivity(MyLanguageAcitvity.class);
				break;
			//关于
			case R.id.rl_about:
				startActivity(MyAboutActivity.class);
				break;
			//使用引导
			case R.id.rl_guide:
				startActivity(MyUseGuideActivity.class);
				break;
			default:
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	//Otto消息机制
	@Subscribe
	public void onEventCallBack(LoginEvent event) {
		// Only EVENTCODE_LOGIN_IN and EVENTCODE_LOGIN_OUT are handled; other codes change nothing.
		if (event.eventCode == LoginEvent.EVENTCODE_LOGIN_IN) //登录成功
		{
			//设置该显示的名字
			String userName = pu.getString("nickname", "" + getString(R.string.my_info_has_login));
			// If no nickname is stored, the has-login text is shown. The phone and license lines
			// are left unchanged until updateTime runs again.
			tv_user_name.setText(userName);
		} else if (event.eventCode == LoginEvent.EVENTCODE_LOGIN_OUT) //注销
		{
			// Only the name is reset here; the phone and license lines keep their old text.
			tv_user_name.setText(getString(R.string.my_info_click_login));
		}
	}

	/**
	 * Any ResponseResult posted on the bus triggers a full refresh, whatever its content.
	 */
	@Subscribe
	public void onEventCallBack(ResponseResult result) {
		LogUtils.d("result----->" + result);
		updateTime();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// This pairs with the registration in OnActCreate, so no further events reach handlers
		// that write to this fragment's views.
		BusProvider.getInstance().unregister(this);
	}
}
