/*
 * Shows the details page for one translation machine passed in by the caller and routes taps to
 * its settings, QR code, help and after-sales pages, or to unbinding it. On create it reads the
 * machine bean, sets up the views, fires an update check whose result is ignored, and registers
 * with the event bus, which onDestroy unregisters. Each onResume re-evaluates the "paired" badge
 * against the last-used device and connection type, then records this machine as the last-used
 * one. Unbinding asks for confirmation, calls the server, stores the returned license state and
 * finishes with RESULT_OK.
 */
package com.iflytek.itma.customer.ui.my.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.iflytek.itma.android.net.CallBack;
import com.iflytek.itma.android.net.NetResponse;
import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.connect.bluetoothconnect.BluetoothConnectPairImp;
import com.iflytek.itma.customer.connect.netconnect.NetConnectPairImpl;
import com.iflytek.itma.customer.protocol.ApiRequestUtils;
import com.iflytek.itma.customer.ui.base.BaseActivity;
import com.iflytek.itma.customer.ui.my.bean.MachineInfoBean;
import com.iflytek.itma.customer.ui.my.bean.UserLicenseInfo;
import com.iflytek.itma.customer.utils.BusProvider;
import com.iflytek.itma.customer.utils.StringUtils;
import com.iflytek.itma.customer.widget.CustomDialog;

/**
 * 翻译机信息页
 */
public class MyTransMachineInfoActivity extends BaseActivity {
	private String mSN;
	private MachineInfoBean mMachineInfoBean;
	private TextView  tv_my_machine_had_paired;
	@Override
	public int getLayout() {
		return R.layout.my_trans_machine_info;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		// The starting Intent must carry a MachineInfoBean under "bean"; without extras this line
		// throws, and both the serial number and the page title come from this bean.
		mMachineInfoBean = (MachineInfoBean) intent.getExtras().getSerializable("bean");
		mSN = mMachineInfoBean.getSn();
		initView();
		ApiRequestUtils.myDeviceCheckUpdate(mSN,new CallBack<Object>() {
			@Override
			public void onSuccess(Object response) {

			}
		});
		//注册eventbus
		BusProvider.getInstance().register(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshConnectStateAndSetSelectMachine();
	}

	/**
	 * When this machine's serial matches the stored "lastUsedDevice", the badge stays visible only
	 * if the stored "control_type" names a link (Bluetooth or network) that is currently
	 * connected. For a different machine the badge is hidden and the Bluetooth link is
	 * disconnected and torn down.
	 */
	private void refreshConnectStateAndSetSelectMachine() {
		if(tv_my_machine_had_paired !=null) {
			//记录上次连接设备
			String id = pu.getString("lastUsedDevice", "");
			if (id.equals(mSN)) {
				tv_my_machine_had_paired.setVisibility(View.VISIBLE);
				String type = pu.getString("control_type", "");
				if ("control_type_bluetooth".equals(type) && BluetoothConnectPairImp.getInstance().isConnected()) {
					tv_my_machine_had_paired.setVisibility(View.VISIBLE);
				} else if ("control_type_net".equals(type) && NetConnectPairImpl.getInstance().isConnected()) {
					tv_my_machine_had_paired.setVisibility(View.VISIBLE);
				} else {
					tv_my_machine_had_paired.setVisibility(View.GONE);
				}
			} else {
				tv_my_machine_had_paired.setVisibility(View.GONE);
				BluetoothConnectPairImp.getInstance().disConnect();
				BluetoothConnectPairImp.getInstance().unInit();
			}
					// Runs in both branches, so after any resume this machine becomes the
					// last-used device and the next resume takes the matching branch.
					pu.putString("lastUsedDevice", mSN);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in OnActCreate.
		BusProvider.getInstance().unregister(this);
	}
	private void initView() {
		tv_my_machine_had_paired = (TextView) findViewById(R.id.tv_my_machine_had_paired);
		setTitle(mMachineInfoBean.getAlias());
		//点击事件
		setViewClick(R.id.rl_my_machine_set);
		setViewClick(R.id.rl_my_machine_message);
		setViewClick(R.id.rl_my_machine_trans_synchronize);
		setViewClick(R.id.rl_my_machine_trans_history);
		setViewClick(R.id.rl_my_machine_qrcode);
		setViewClick(R.id.rl_my_machine_useinfo);
		setViewClick(R.id.rl_my_machine_after_service);
		setViewClick(R.id.rl_my_machine_unband);

	}

	@Override
	public void OnViewClick(final View v) {
		switch (v.getId()) {
			case R.id.rl_my_machine_unband:
				CustomDialog unbandDialog = new CustomDialog(this);
				unbandDialog.showDoubleButtonDialog(getString(R.string.my_trans_machine_unband_tip), getString(R.string.dialog_confirm), getString(R.string.dialog_cancel),
						new CustomDialog.DialogListener() {
							@Override
							public void onConfirmClick() {
								// The unbind request needs the stored "id"; if it is blank,
								// confirming sends no request.
								String uuid = pu.getString("id", "");
								if (StringUtils.isNotBlank(uuid)) {
									showProgressDialog();
									ApiRequestUtils.myDeviceUnband(uuid, mSN, new CallBack<NetResponse<UserLicenseInfo>>() {

										@Override
										public void onSuccess(NetResponse<UserLicenseInfo> response) {
											UserLicenseInfo userLicenseInfo = response.getData();
											// Only a non-null payload updates the stored license
											// values and closes the page; RESULT_OK tells the
											// caller the machine was unbound.
											if (userLicenseInfo != null) {
												pu.putBool("userFree", userLicenseInfo.isAuthorize());
												pu.putInt("remainLicenseDays", userLicenseInfo.getRemainLicenseDays());
												//解绑回设备列表
												setResult(RESULT_OK);
												finish();
											}
										}

										@Override
										public void onRequestFailure(String message) {
											super.onRequestFailure(message);
											disMissDialog();
										}

										@Override
										public void onCompleted() {
											super.onCompleted();
											// Dismisses the progress dialog once the request ends;
											// the success path does not dismiss it itself.
											disMissDialog();
										}
									});
								}
							}

							@Override
							public void onCancleClick() {

							}
						});
				break;
			case R.id.rl_my_machine_set://机器设置
				Bundle bundle = new Bundle();
				// The settings page receives the same bean under "bean", the key this activity
				// itself reads.
				bundle.putSerializable("bean", mMachineInfoBean);
				startActivity(MyTransMachineSetInfoActivity.class, bundle);
				break;
			case R.id.rl_my_machine_qrcode://机器带有二维码信息
				Bundle bundle1 = new Bundle();
				bundle1.putString("sn", mSN);
				startActivity(MyTransMachineQRCodeInfoActivity.class, bundle1);
				break;
			case R.id.rl_my_machine_useinfo:
				startActivity(MyHelperActivity.class);
				break;
			case R.id.rl_my_machine_after_service:
				startActivity(MyTransMachineAfterServiceActivity.class);
				break;
		}
	}

}
