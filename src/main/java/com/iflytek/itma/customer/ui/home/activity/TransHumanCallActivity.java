/*
 * Lets the user pick a Chinese–English or Chinese–Uyghur pair and start an interpreter call for
 * it. initData restores the saved pair and the two per-pair call configs, then refreshes
 * availability and both configs from the server, writing the results back. On the call button, the
 * pair's dstToParam selects a config, and callByConfigMode turns that config's mode into a phone
 * call, a VoIP call on TransCallingActivity, or a notice that the service is off.
 */
package com.iflytek.itma.customer.ui.home.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.iflytek.itma.android.net.CallBack;
import com.iflytek.itma.android.net.NetResponse;
import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.protocol.ApiRequestUtils;
import com.iflytek.itma.customer.ui.base.BaseActivity;
import com.iflytek.itma.customer.ui.home.bean.CHooseLanguageBaiduParamsBean;
import com.iflytek.itma.customer.ui.home.bean.TransHumanConfig;
import com.iflytek.itma.customer.ui.home.custom.TransLanguageMenu;
import com.iflytek.itma.customer.utils.ACacheProvider;
import com.iflytek.itma.customer.utils.NetUtil;
import com.iflytek.itma.customer.widget.CustomDialog;

public class TransHumanCallActivity extends BaseActivity{

	private ImageView iv_trans_triangle;
	private RelativeLayout trans_humen_call_chooseLanguage;

	private TransLanguageMenu menuPopWindow;
	private TextView tv_src_text;
	private TextView tv_dst_text;

	private CHooseLanguageBaiduParamsBean curLanguage;
	private CustomDialog dialog;
	private TransHumanConfig cnenConfig;// 中文到英语的接口参数
	private TransHumanConfig cnugConfig;// 中文到维吾尔语的接口参数
	private boolean availableTransCall; // 是否能进行口译电话
	private BaseActivity mContext;

	@Override
	public int getLayout() {
		return R.layout.trans_activity_humen_call;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		mContext=this;
		initView();
		initData();
	}

	private void initView() {
		this.setTitle(getString(R.string.trans_human_call_title));
		this.trans_humen_call_chooseLanguage = (RelativeLayout) this.findViewById(R.id.trans_humen_call_chooseLanguage);
		this.tv_src_text = (TextView) this.findViewById(R.id.tv_src_text);
		this.tv_dst_text = (TextView) this.findViewById(R.id.tv_dst_text);
		this.iv_trans_triangle = (ImageView) this.findViewById(R.id.iv_translate_checked);
		iv_trans_triangle.setImageResource(R.drawable.ic_trans_hc_triangle_downward);
		this.setViewClick(R.id.trans_humen_call_chooseLanguage);
		this.setViewClick(R.id.trans_humen_call_call_up);
	}

	private void initData() {
		// The saved pair is read as JSON through pu under curLanguage; if none is saved, the
		// built-in JSON default is parsed, so curLanguage is set before any dstToParam check.
		this.curLanguage = JSON.parseObject(pu.getString("curLanguage", "{ \"dstToParam\": \"en\","+
                "\"dstType\": \"\u82f1\u8bed\", \"orientation\": 2, \"srcFromParam\": \"zh\", \"srcType\": \"\u4e2d\u6587\"}"), CHooseLanguageBaiduParamsBean.class);
		setTitleAndButton(curLanguage);
		// Defaults to true before the server answers; the request below may update both the field
		// and storage.
		this.availableTransCall = pu.getBool("availableTransCall", true);
		// With no cached config, the cnen pair falls back to VoIP and cnug to disabled, each with
		// an empty service number, so a click before the server replies still has a mode.
		if (ACacheProvider.getInstance().getAsObject("cnenConfig") == null) {
			cnenConfig=new TransHumanConfig(TransHumanConfig.MODE_VOIP,"");
		} else {
			cnenConfig = (TransHumanConfig) ACacheProvider.getInstance().getAsObject("cnenConfig");
		}
		if (ACacheProvider.getInstance().getAsObject("cnugConfig") == null) {
			cnugConfig=new TransHumanConfig(TransHumanConfig.MODE_DISABLE,"");
		} else {
			cnugConfig = (TransHumanConfig) ACacheProvider.getInstance().getAsObject("cnugConfig");
		}
		// 判断是否可用口译电话
		ApiRequestUtils.isHtransAvailable(new CallBack<NetResponse<Object>>() {
			@Override
			public void onSuccess(NetResponse<Object> response) {
				availableTransCall = true;
				pu.putBool("availableTransCall", true);
			}
			@Override
			public void onResponseDateFailure(NetResponse<Object> baseResponse) {
				super.onResponseDateFailure(baseResponse);
				// Only code 1012 revokes access; other failures keep the previous value.
				if("1012".equals(baseResponse.getCode())){
					availableTransCall = false;
					pu.putBool("availableTransCall", false);
				}
			}
		});
		ApiRequestUtils.getHtransCallConf("cnen", new CallBack<NetResponse<TransHumanConfig>>() {
			@Override
			public void onSuccess(NetResponse<TransHumanConfig> response) {
				// 获取成功
				cnenConfig = response.getData();
				// The server result replaces both the field and the cache, so the next launch
				// starts from it.
				ACacheProvider.getInstance().put("cnenConfig", cnenConfig);
			}
		});
		ApiRequestUtils.getHtransCallConf("cnug", new CallBack<NetResponse<TransHumanConfig>>() {
			@Override
			public void onSuccess(NetResponse<TransHumanConfig> response) {
				// 获取成功
				cnugConfig = response.getData();
				ACacheProvider.getInstance().put("cnugConfig", cnugConfig);

			}
		});
	}
	
	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		case R.id.trans_humen_call_chooseLanguage:
			showLanguageMenu(trans_humen_call_chooseLanguage, new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					CHooseLanguageBaiduParamsBean choosedLanguage = (CHooseLanguageBaiduParamsBean) parent.getItemAtPosition(position);
					setTitleAndButton(choosedLanguage);
					// The chosen item becomes the current pair and is persisted, so later calls
					// and relaunches use it.
					TransHumanCallActivity.this.curLanguage = choosedLanguage;
					pu.putString("curLanguage", JSON.toJSONString(choosedLanguage));
					// 取消popWindow
					menuPopWindow.dismiss();
				}
			});
			break;
		case R.id.trans_humen_call_call_up:
			// The call is blocked only when the server answered 1012, now or on an earlier run.
			if (!availableTransCall) {
				showToast(getString(R.string.trans_human_call_havent_authority));
				break;
			}
			// Only the en and ug pairs have configs; any other dstToParam makes the button do
			// nothing.
			if (curLanguage.dstToParam.equals("en")) {
				callByConfigMode(cnenConfig);
			} else if (curLanguage.dstToParam.equals("ug")) {
				callByConfigMode(cnugConfig);
			}
			break;
		}
	}

	private void callByConfigMode(final TransHumanConfig config) {
		// One dialog instance is shared by all modes and reused across clicks.
		if (dialog == null) {
			dialog = new CustomDialog(this);
		}
		// IP mode asks for confirmation first, then dials serviceNumber with ACTION_CALL.
		if (config.mode == TransHumanConfig.MODE_IP) {
			dialog.showDoubleButtonDialog(getString(R.string.trans_human_call_ip_hit), getString(R.string.dialog_continue), getString(R.string.dialog_cancel), new CustomDialog.DialogListener() {

				@Override
				public void onConfirmClick() {
					Intent intent = new Intent();
					intent.setAction("android.intent.action.CALL");
					intent.setData(Uri.parse("tel:" + config.serviceNumber));
					startActivity(intent);
				}

				@Override
				public void onCancleClick() {
				}
			});
		} else if (config.mode == TransHumanConfig.MODE_VOIP) {
				// VoIP requires isLogined(true) before the dialog appears; the network is checked
				// only on confirm, and the chosen pair travels to TransCallingActivity under
				// curLanguage.
				if(isLogined(true)){
					dialog.showDoubleButtonDialog(getString(R.string.trans_human_call_voip_hit),getString(R.string.dialog_continue), getString(R.string.dialog_cancel), new CustomDialog.DialogListener() {
						@Override
						public void onCancleClick() {

						}

						@Override
						public void onConfirmClick() {
							// 判断网络问题
							if(NetUtil.isConnected(mContext))
							{
								Bundle bundle = new Bundle();
								bundle.putSerializable("curLanguage", curLanguage);
								startActivity(TransCallingActivity.class, bundle);
							}
							else
							{
								showNoNetWorkErrorDialog();
							}
						}
					});
				}
		} else if (config.mode == TransHumanConfig.MODE_DISABLE) {
			// Disabled mode shows the notice for the current pair with a single confirm button.
			if (curLanguage.dstToParam.equals("en")) {
				dialog.showSingleButtonDialog(getString(R.string.trans_human_call_disable_cnen_hit), getString(R.string.dialog_confirm), null);
			} else if (curLanguage.dstToParam.equals("ug")) {
				dialog.showSingleButtonDialog(getString(R.string.trans_human_call_disable_cnug_hit), getString(R.string.dialog_confirm), null);
			}
		}
	}

    public void showLanguageMenu(ViewGroup menuButton, AdapterView.OnItemClickListener onclickListener) {
        // The menu is built once, with the first listener passed in, and later listener arguments
        // are ignored; a tap while it is showing closes it, otherwise it is resynced to
        // curLanguage and dropped below the button.
        if (menuPopWindow == null) {
            menuPopWindow = new TransLanguageMenu(this, iv_trans_triangle, curLanguage, onclickListener);
        }
        if (menuPopWindow.isShowing()) {
            menuPopWindow.dismiss();
            return;
        }
        menuPopWindow.setCurrentLanguage(curLanguage);
        menuPopWindow.showAsDropDown(menuButton);
    }
    
	private void setTitleAndButton(CHooseLanguageBaiduParamsBean choosedLanguage) {
		// Labels follow dstType, not dstToParam; any other dstType leaves the text unchanged.
		if (choosedLanguage.dstType.equals("维语")) {
			this.tv_src_text.setText(R.string.trans_title_han);
			this.tv_dst_text.setText(R.string.language_ug);
		} else if (choosedLanguage.dstType.equals("英语")) {
			this.tv_src_text.setText(R.string.trans_title_zh);
			this.tv_dst_text.setText(R.string.trans_title_en);
		}
	}

}
