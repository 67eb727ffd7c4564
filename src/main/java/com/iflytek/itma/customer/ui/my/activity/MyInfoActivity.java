/*
 * Shows the signed-in user's profile (name, phone and a head image that depends on sex) from the
 * key-value store pu, and links to screens for changing the password, details and phone. The view
 * is filled again in onResume, so changes saved by those screens show up on return. Signing out
 * clears the stored profile keys, resets the favourite table's login flag, posts a LoginEvent on
 * the bus and closes the screen. A reusable bottom popup picker, together with the static
 * MyOnOptionsSelectListener, sends a chosen sex, age or industry to the server and saves it
 * locally once the call succeeds.
 */
package com.iflytek.itma.customer.ui.my.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iflytek.itma.android.net.CallBack;
import com.iflytek.itma.android.net.NetResponse;
import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.db.imp.DBFavorite;
import com.iflytek.itma.customer.protocol.ApiRequestUtils;
import com.iflytek.itma.customer.protocol.App;
import com.iflytek.itma.customer.ui.base.BaseActivity;
import com.iflytek.itma.customer.ui.my.bean.LoginEvent;
import com.iflytek.itma.customer.utils.BusProvider;
import com.iflytek.itma.customer.widget.OptionsPopupWindow;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MyInfoActivity extends BaseActivity {

	private TextView tv_my_info_username;
	private TextView tv_my_info_phonenumber_key;
	private ImageView iv_my_info_head;
	private ImageView iv_my_info_male_head;
	private ImageView iv_my_info_female_head;
	private TextView tv_my_info_phonenumber_value;
	private TextView tv_my_info_sex_value;
	private TextView tv_my_info_age_value;
	private TextView tv_my_info_profession_value;
	private TextView tv_my_info_vocation_value;
	private TextView tv_my_info_safe_email_value;

	//编辑窗口
	private OptionsPopupWindow pwOptions;
	/**
	 * Picker kinds passed to showPickerView; they decide which profile field the listener sends to
	 * the server.
	 */
	public static final int TYPE_SEX = 1;
	public static final int TYPE_AGE = 2;
	public static final int TYPE_INDUSTRY = 3;
	public static final int TYPE_OCCUPATION = 4;

	@Override
	public int getLayout() {
		return R.layout.my_info_activity;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		initView();
	}

	private void initView() {
		setTitle(getString(R.string.my_info_title));
		tv_my_info_username = (TextView) findViewById(R.id.tv_my_info_username);
		tv_my_info_phonenumber_key = (TextView) findViewById(R.id.tv_my_info_phonenumber_key);
		iv_my_info_head = (ImageView) findViewById(R.id.iv_my_info_head);
		iv_my_info_male_head = (ImageView) findViewById(R.id.iv_my_info_male_head);
		iv_my_info_female_head = (ImageView) findViewById(R.id.iv_my_info_female_head);
		setViewClick(R.id.tv_my_info_change_password);
		setViewClick(R.id.rl_my_info_detail);
		setViewClick(R.id.rl_my_info_phone);
		setViewClick(R.id.bt_my_info_login_out);
		setViewClick(R.id.iv_my_info_head);
		updateViewContent();
	}
	
	/**
	 * Chooses exactly one of the three head images. "男" or "male" shows the male head, "女" or
	 * "female" the female head, and any other value, including the "" default, shows the neutral
	 * head. INVISIBLE keeps the space of the hidden images.
	 */
	private void updateViewContent() {
		tv_my_info_username.setText(pu.getString("nickname",
				getString(R.string.my_info_has_login)));
		tv_my_info_phonenumber_key.setText(pu.getString("phoneNum", ""));
		String sex = pu.getString("sex", "");
		if(sex.equals("男") || sex.equals("male")){
			iv_my_info_male_head.setVisibility(View.VISIBLE);
			iv_my_info_head.setVisibility(View.INVISIBLE);
			iv_my_info_female_head.setVisibility(View.INVISIBLE);
		}else if(sex.equals("女") || sex.equals("female")){
			iv_my_info_male_head.setVisibility(View.INVISIBLE);
			iv_my_info_head.setVisibility(View.INVISIBLE);
			iv_my_info_female_head.setVisibility(View.VISIBLE);
		}else{
			iv_my_info_male_head.setVisibility(View.INVISIBLE);
			iv_my_info_head.setVisibility(View.VISIBLE);
			iv_my_info_female_head.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		updateViewContent();
	}

	private void setOccupation() {
		String profession = pu.getString("occupation",
				getString(R.string.my_info_modify));
		// Long values are cut to fit the row. A 12-character occupation becomes its first 10
		// characters plus "...", 13 in all.
		if (profession.length() > 10) {
			profession = profession.substring(0, 10) + "...";
		}
		tv_my_info_profession_value.setText(profession);
	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		case R.id.tv_my_info_change_password:
			startActivity(MyInfoChangePasswordActivity.class);
			break;
		case R.id.rl_my_info_detail:
			startActivity(MyInfoDetailActivity.class);
			break;
		case R.id.rl_my_info_phone:
			// Request code 1000 is matched in onActivityResult to refresh the name and phone after
			// a phone change.
			startActivityForResult(MyInfoChangephoneActivity.class, 1000);
			break;
		case R.id.bt_my_info_login_out:
			loginOut();
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// After a phone change the name is read from "userName", not "nickname", and a LOGIN_IN
		// event is posted so other bus subscribers refresh as well.
		if (requestCode == 1000 && resultCode == RESULT_OK) {
			tv_my_info_username.setText(pu.getString("userName", getString(R.string.my_info_has_login)));
			BusProvider.getInstance().post(new LoginEvent(LoginEvent.EVENTCODE_LOGIN_IN));
			tv_my_info_phonenumber_key.setText(pu.getString("phoneNum", ""));
		} else if (requestCode == 1001 && resultCode == RESULT_OK) {
			setOccupation();
		}
	}
	private void loginOut() {
		// Most profile keys are overwritten with null. "userName" instead becomes the
		// click-to-login prompt and "checkLicDate" becomes "".
		pu.putString("nickname", null);
		pu.putString("phoneNum", null);
		pu.putString("userName", getString(R.string.my_info_click_login));
		pu.putString("id", null);
		pu.putString("did", null);
		pu.putString("email", null);
		pu.putString("age", null);
		pu.putString("sex", null);
		pu.putString("birthday", null);
		pu.putString("emailVerified", null);
		pu.putString("industry", null);
		pu.putString("occupation", null);
		pu.putString("checkLicDate", "");
		//清空本地数据库中的收藏页面的已登录标志位
		DBFavorite.getInstanse(this).loginOutupDateState();
		// The logout event is posted only after the store and the favourite table have been
		// cleared.
		BusProvider.getInstance().post(new LoginEvent(LoginEvent.EVENTCODE_LOGIN_OUT));
		showToast(getString(R.string.my_info_has_login_out));
		finish();
	}


	/**
	 * 弹出选择窗口,窗口显示时调暗背景
	 */
	private void showPickerView(ArrayList<String> lists,int type,TextView tvPro) {
		
		// The popup is built once and reused. Each call swaps in the new list and a new listener,
		// so the picked value goes to the right field and label. setSelectOptions(0) and the
		// dismiss listener are set only when the popup is created.
		if (pwOptions != null) {
			pwOptions.setPicker(lists);
			pwOptions.setOnoptionsSelectListener(new MyOnOptionsSelectListener(MyInfoActivity.this, lists, type, tvPro));
			pwOptions.showAtLocation(tv_my_info_username, Gravity.BOTTOM, 0, 0);
			// Dims the window to 0.7 alpha while the popup shows. The dismiss listener sets it
			// back to 1.0.
			lp.alpha = 0.7f;
			getWindow().setAttributes(lp);
		} else {
			pwOptions = new OptionsPopupWindow(MyInfoActivity.this);
			pwOptions.setPicker(lists);// 一级选择器
			pwOptions.setSelectOptions(0);
			pwOptions.setOnoptionsSelectListener(new MyOnOptionsSelectListener(MyInfoActivity.this, lists, type, tvPro));
			pwOptions.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					lp.alpha = 1.0f;
					getWindow().setAttributes(lp);
				}
			});
			pwOptions.showAtLocation(tv_my_info_username, Gravity.BOTTOM, 0, 0);
			lp.alpha = 0.7f;
			getWindow().setAttributes(lp);
		}
	}

    @Override
    protected void onDestroy() {
    	super.onDestroy();
    }
    
  //弹出窗口监听事件类
    static class MyOnOptionsSelectListener implements OptionsPopupWindow.OnOptionsSelectListener{
    	/**
    	 * myLists is the list shown in the picker, and options1 indexes into it. type is one of
    	 * the TYPE_ constants. tvPro is the label updated on success.
    	 */
    	private  ArrayList<String> myLists;
    	 private   int type;
    	private TextView tvPro;
    	/**
    	 * A weak reference, so the popup's listener does not keep the activity alive.
    	 */
    	private WeakReference<MyInfoActivity> context;
    	
    	public MyOnOptionsSelectListener(MyInfoActivity context,ArrayList<String> myLists,int type,TextView tvPro){
    		this.context = new WeakReference<MyInfoActivity>(context);
    		this.myLists = myLists;
    		this.type = type;
    		this.tvPro = tvPro;
    	}
    	@Override
    	public void onOptionsSelect(final int options1, final int option2, int options3) {
			final MyInfoActivity myInfoActivity = context.get();
			switch (type) {
			case TYPE_SEX:
				// In each case the value is saved to pu and shown in the label only after the
				// server call succeeds. Only onSuccess is overridden here, so nothing local
				// changes when the call fails.
				ApiRequestUtils.myInfoUpdate("sex", myLists.get(options1), new CallBack<NetResponse<Object>>(){
    				@Override
                    public void onSuccess(NetResponse<Object> response) {
    					tvPro.setText(myLists.get(options1));
    					App.getApp().showToast(App.getApp().getString(R.string.update_success));
    					myInfoActivity.pu.putString("sex",  myLists.get(options1));
                    }
    			});
				break;
			case TYPE_AGE:
				ApiRequestUtils.myInfoUpdate("age", myLists.get(options1), new CallBack<NetResponse<Object>>(){
    				@Override
                    public void onSuccess(NetResponse<Object> response) {
    					tvPro.setText(myLists.get(options1));
    					App.getApp().showToast(App.getApp().getString(R.string.update_success));
    					myInfoActivity.pu.putString("age",  myLists.get(options1));
                    }
    			});
				break;
			case TYPE_INDUSTRY:
				ApiRequestUtils.myInfoUpdate("industry", myLists.get(options1), new CallBack<NetResponse<Object>>(){
    				@Override
                    public void onSuccess(NetResponse<Object> response) {
    					App.getApp().showToast(App.getApp().getString(R.string.update_success));
    					tvPro.setText(myLists.get(options1));
    					myInfoActivity.pu.putString("industry",  myLists.get(options1));
                    }
    			});
				break;
			// An occupation pick sends nothing and changes nothing.
			case TYPE_OCCUPATION:
				break;
			}
    	}
    }
}
