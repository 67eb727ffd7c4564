/*
 * Runs an open-ended Bluetooth scan, batches the names of newly found devices, and asks the server
 * which machines they belong to, listing each returned serial once. Found names go into macList
 * and the comma-separated snList buffer, and flushRunnable sends that buffer through
 * querySnsByBmac. A successful reply appends to deviceInfoList and infoBeans together and
 * refreshes the adapter, so a row position always matches its bean. Tapping a row looks up who is
 * bound to that machine: an unbound machine goes to bindDevice, one bound to the current user is
 * opened, and one bound to someone else offers a forced rebind. On success, each of these paths
 * posts SetFragment and FinshActivity on the bus and finishes; a 30-second check closes the screen
 * if nothing was listed, and onDestroy stops the scan and removes all listeners and pending
 * callbacks.
 */
package com.iflytek.itma.customer.ui.device.activity;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.iflytek.itma.android.connect.bluetooth.BluetoothManagerBle;
import com.iflytek.itma.android.connect.bluetooth.bean.ScanBean;
import com.iflytek.itma.android.connect.bluetooth.listener.BluetoothScanListener;
import com.iflytek.itma.android.connect.bluetoothmanager.BluetoothManagers;
import com.iflytek.itma.android.log.LogUtils;
import com.iflytek.itma.android.net.CallBack;
import com.iflytek.itma.android.net.NetResponse;
import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.connect.bluetoothconnect.BluetoothConnectPairImp;
import com.iflytek.itma.customer.protocol.ApiRequestUtils;
import com.iflytek.itma.customer.protocol.App;
import com.iflytek.itma.customer.ui.base.BaseActivity;
import com.iflytek.itma.customer.ui.device.bean.FinshActivity;
import com.iflytek.itma.customer.ui.device.bean.SetFragment;
import com.iflytek.itma.customer.ui.my.bean.BindDeviceInfo;
import com.iflytek.itma.customer.ui.my.bean.BindedUserInfoBean;
import com.iflytek.itma.customer.ui.my.bean.MachineInfoBean;
import com.iflytek.itma.customer.ui.my.bean.UserDeviceBindInfo;
import com.iflytek.itma.customer.utils.BusProvider;
import com.iflytek.itma.customer.utils.StringUtils;
import com.iflytek.itma.customer.widget.CustomDialog;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

public class BluetoothDeviceActivity extends BaseActivity {

    private ListView listView;
    private AVLoadingIndicatorView mLoadingAvloadingIndicator;
    private RelativeLayout rl_load_animation;
    /**
     * Serials shown in the list and the adapter's backing list; it grows only in querySnsByBmac,
     * in step with infoBeans.
     */
    private List<String> deviceInfoList = new ArrayList<>();
    private BluetoothScanListener scanListener;
    /**
     * Machines returned by the server, one per serial in deviceInfoList and in the same order;
     * onItemClick reads it by row position.
     */
    private List<MachineInfoBean> infoBeans = new ArrayList<>();
    /**
     * Names found since the last flush, each followed by a comma, e.g. "A,B,"; flushRunnable
     * strips the last comma before sending and then empties it.
     */
    private StringBuilder snList = new StringBuilder();
    /**
     * Every non-blank name seen on this screen; entries are never removed, so a name is buffered
     * and queried at most once.
     */
    private List<String> macList = new ArrayList<>();
    /**
     * Set when initData runs and again on each query success callback; onDeviceFound compares the
     * clock with it to flush at once or defer the flush.
     */
    private long curTime;
    /**
     * Holds the conflict dialog so a second one is not built while it is still showing.
     */
    private CustomDialog dialog;

    @Override
    public int getLayout() {
        return R.layout.bluetooth_debice_activity;
    }


    /**
     * initView must run before initData, because scan results end in
     * adapter.notifyDataSetChanged() and the adapter is created in initView.
     */
    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        initView();
        initData();
        addBleStateListener();
    }

    /**
     * Registers under this activity as the key; onDestroy removes the registration with the same
     * key.
     */
    private void addBleStateListener() {
        BluetoothManagers.getDefault().setBluetoothStatelistener(this, new BluetoothManagers.BluetoothStateChangelistener() {
            @Override
            public void onStateChangelistener(int action) {
                Log.e("aaaaaaaaa", "=  " + action);
                // Only STATE_TURNING_OFF is handled here and it closes the screen. Any other
                // value is ignored.
                switch (action) {
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        finish();
                        break;
                }
            }
        });
    }

    /**
     * Initialises the manager, stamps curTime, creates the scan listener once, registers it, and
     * starts discovery that runs until onDestroy stops it, then arms the 30-second empty-list
     * check.
     */
    private void initData() {
        BluetoothManagers.getDefault().init(this);
        curTime = System.currentTimeMillis();
        // Reusing an existing listener keeps the instance registered here the same one onDestroy
        // later passes to removeScanListener.
        if (scanListener == null) {
            scanListener = new BluetoothScanListener() {
                @Override
                public void onFail() {

                }

                @Override
                public void onSucess(List<ScanBean> scanBeanList) {
                    Log.e("实时扫描onSucess", "scanBeanList=  " + scanBeanList.size());
                }

                @Override
                public void onDeviceFound(ScanBean scanBean) {
                    if (StringUtils.isNotBlank(scanBean.getName())) {
                        // A name already seen is dropped, so a device reported many times by the
                        // continuous scan is sent to the server once.
                        if (macList.contains(scanBean.getName())) {
                            return;
                        }
                        macList.add(scanBean.getName());
                        snList.append(scanBean.getName() + ",");
                        LogUtils.i("maclist:" + String.valueOf(macList));
                        LogUtils.i("snList:" + String.valueOf(snList));
                        // Names are sent at most once per second after the last successful query.
                        // Example: "A" and "B" found within the first second stay buffered as
                        // "A,B,". When "C" arrives after that second, "A,B,C" is sent without the
                        // trailing comma and the buffer is cleared. A batch still buffered when
                        // the window ends is sent then by flushRunnable.
                        if ((System.currentTimeMillis() - curTime) > 1 * 1000 && snList.length() > 0) { //每隔1秒查询一次后台
                            flushRunnable.run();
                        } else {
                            // Removing first keeps a single pending flush, and each new name
                            // inside the window pushes it back to one second after that name.
                            mHandler.removeCallbacks(flushRunnable);
                            mHandler.postDelayed(flushRunnable, 1000);
                        }
                    }

                }
            };
        }
        BluetoothManagers.getDefault().addScanListener(scanListener);
        BluetoothManagerBle.getInstance().startDiscoverNoTime();
        // Thirty seconds from now, runnable closes the screen if still no serial has been listed.
        mHandler.postDelayed(runnable, 30000);
    }

    /**
     * Sends the comma-separated names and adds every returned machine whose serial is not yet
     * listed. deviceInfoList and infoBeans are appended together, so list positions stay aligned,
     * and the adapter is then told to redraw.
     */
    public void querySnsByBmac(String bmac) {
        ApiRequestUtils.querySNSbyBMac(bmac, new CallBack<NetResponse<List<MachineInfoBean>>>() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onSuccess(NetResponse<List<MachineInfoBean>> response) {
                Log.e("MachineInfoBean", "============= " + response.toString());
                // Only code "1000" changes the list; any other code still reaches the curTime
                // reset below.
                if ("1000".equals(response.getCode())) {
                    LogUtils.i("infoBeans:" + String.valueOf(response.getData()));
                    for (MachineInfoBean bean : response.getData()) {
                        // A serial already listed is skipped, so the same machine returned by two
                        // separate queries appears in one row.
                        if (!deviceInfoList.contains(bean.getSn())) {
                            deviceInfoList.add(bean.getSn());
                            infoBeans.add(bean);
                        }
                    }
                    LogUtils.i("deviceInfoList:" + String.valueOf(deviceInfoList));
                    // The title switches from the scanning text to the machine-list text once a
                    // "1000" reply arrives.
                    setTitle(getString(R.string.my_trans_machine_list));
                    adapter.notifyDataSetChanged();
                }
                // Reset on every success callback, whatever the code, so the next new name waits
                // about another second unless it arrives after that.
                curTime = System.currentTimeMillis();
                isFirst = false;
            }

            @Override
            public void onRequestFailure(String message) {
                super.onRequestFailure(message);
                LogUtils.e("onRequestFailure  " + message);
            }

            @Override
            public void onResponseDateFailure(NetResponse<List<MachineInfoBean>> baseResponse) {
                super.onResponseDateFailure(baseResponse);
                LogUtils.e("onResponseDateFailure  " + baseResponse.getMsg());
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                LogUtils.e("onCompleted  ");
            }
        });
    }

    /**
     * Sets the title and the help link, binds the list to deviceInfoList, and uses the loading
     * animation as the empty view, so it shows until the first serial is added.
     */
    private void initView() {
        setTitle(getString(R.string.ble_binding_scan_device));
        showTitleRightText(getString(R.string.my_trans_machine_search_help));
        setTitleRightTextListener(this);
        listView = (ListView) findViewById(R.id.listView);
        mLoadingAvloadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.loading_avloading_indicator);
        rl_load_animation = (RelativeLayout) findViewById(R.id.rl_load_animation);
        listView.setEmptyView(rl_load_animation);
        // The adapter keeps the deviceInfoList reference, so the list is changed in place and each
        // change is followed by notifyDataSetChanged.
        adapter = new ArrayAdapter<String>(this, R.layout.activity_bluetoothdevice_listview_item, R.id.deviceName_tv, deviceInfoList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.e("==========", "" + BluetoothManagerBle.getInstance().getBluetoothState());
                // The position indexes infoBeans directly, which relies on querySnsByBmac
                // appending to both lists together.
                MachineInfoBean bean = infoBeans.get(position);
                queryBindedUserBysn(bean);
                LogUtils.i("onclick:" + bean.getSn());
                LogUtils.i("onclick:" + bean);
            }
        });
        mLoadingAvloadingIndicator.smoothToShow();
    }

    /**
     * Asks the server who is bound to the tapped machine and takes one of three paths: no bound
     * user, the current user, or another user. A blank serial makes no request at all.
     */
    private void queryBindedUserBysn(final MachineInfoBean bean) {

        if (StringUtils.isNotBlank(bean.getSn())) {
            ApiRequestUtils.queryBindedUserBysn(bean.getSn(), new CallBack<NetResponse<BindedUserInfoBean>>() {
                @Override
                public void onSuccess(NetResponse<BindedUserInfoBean> response) {
                    BindedUserInfoBean infoBean = response.getData();
                    // The current user's id is read from the "id" entry with an empty default; it
                    // is compared with the bound uuid and sent with a forced rebind.
                    final String uuid = pu.getString("id", "");
                    // Null data means nobody is bound, so the machine is bound to this account
                    // through bindDevice.
                    if (infoBean == null) {
                        bindDevice(bean);
                    } else {
                        if (uuid.equals(infoBean.getUuid())) {  //已绑定，并且绑定用户为当前用户

                            // When the tapped serial differs from the one stored under
                            // "laster_use_device", an open connection is dropped before the other
                            // machine is shown.
                            String sn = pu.getString("laster_use_device", "");
                            LogUtils.i("sn:" + sn + ",getsn:" + bean.getSn());
                            if (!sn.equals(bean.getSn())) {
                                if (BluetoothConnectPairImp.getInstance().isConnected()) {
                                    BluetoothConnectPairImp.getInstance().disConnect();
                                }
                            }
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("bean", bean);
                            LogUtils.d(bean);
                            String lastSN = pu.getString("laster_use_device", "");
                            LogUtils.i("lastSN:" + lastSN + ",getsn:" + bean.getSn());
                            if (!lastSN.equals(bean.getSn())) {
                                if (BluetoothConnectPairImp.getInstance().isConnected()) {
                                    BluetoothConnectPairImp.getInstance().disConnect();
                                }
                            }
                            // SetFragment carries the bean to the fragment container, and
                            // DeviceListActivity finishes when it receives this event;
                            // FinshActivity follows once this screen has finished.
                            BusProvider.getInstance().post(new SetFragment(R.id.fragment_xiaoyi_container, bundle));
                            finish();
                            BusProvider.getInstance().post(new FinshActivity());
                            LogUtils.i("BluetoothDeviceActivity1:.........................");
                        } else { // 弹出对话框，提示该设备已经被其他用户绑定

                            // A dialog is built only when none is showing, so repeated taps on a
                            // machine bound elsewhere do not stack dialogs.
                            if (dialog == null || !dialog.isShowing()) {
                                dialog = new CustomDialog(BluetoothDeviceActivity.this);
                                // The tip text is filled in with the nickname of the user who
                                // holds the machine.
                                String format = String.format(getString(R.string.my_trans_machine_banded_tip), infoBean.getNickname());
                                dialog.showDoubleButtonDialog(format, getString(R.string.dialog_confirm), getString(R.string.dialog_cancel), new CustomDialog.DialogListener() {
                                    @Override
                                    public void onConfirmClick() {
                                        // Confirming calls forceUnboundAndBind with the serial,
                                        // this user's id and the QR content; success then follows
                                        // the same disconnect, hand-over and finish steps as the
                                        // current-user path.
                                        ApiRequestUtils.forceUnboundAndBind(bean.getSn(), uuid, bean.getQrContent(), new CallBack<NetResponse<Object>>() {
                                            @Override
                                            public void onSuccess(NetResponse<Object> response) {
                                                Bundle bundle = new Bundle();
                                                bundle.putSerializable("bean", bean);
                                                LogUtils.d(bean);
                                                String lastSN = pu.getString("laster_use_device", "");
                                                LogUtils.i("lastSN:" + lastSN + ",getsn:" + bean.getSn());
                                                if (!lastSN.equals(bean.getSn())) {
                                                    if (BluetoothConnectPairImp.getInstance().isConnected()) {
                                                        BluetoothConnectPairImp.getInstance().disConnect();
                                                    }
                                                }
                                                BusProvider.getInstance().post(new SetFragment(R.id.fragment_xiaoyi_container, bundle));
                                                finish();
                                                BusProvider.getInstance().post(new FinshActivity());
                                                LogUtils.i("BluetoothDeviceActivity1:.....aaaa....................");
                                            }

                                            @Override
                                            public void onResponseDateFailure(NetResponse<Object> baseResponse) {
                                                super.onResponseDateFailure(baseResponse);
                                                disMissDialog();
                                                showToast(App.getApp().showServiceToast(baseResponse.getCode()));
                                            }
                                        });
                                    }

                                    @Override
                                    public void onCancleClick() {

                                    }
                                });
                            }
                        }
                    }
                }

                @Override
                public void onRequestFailure(String message) {
                    super.onRequestFailure(message);
                }

                @Override
                public void onResponseDateFailure(NetResponse<BindedUserInfoBean> baseResponse) {
                    super.onResponseDateFailure(baseResponse);
                }

                @Override
                public void onCompleted() {
                    super.onCompleted();
                    disMissDialog();
                }
            });
        }
    }

    private void queryMyBindedDevice(final String sn, final String wMac, final String bMac, final String qrContent) {
        final String uuid = App.getApp().pu.getString("id", "");
        if (StringUtils.isNotBlank(uuid)) {
            ApiRequestUtils.myDeviceBandInfoByBindType(uuid, 1, new CallBack<NetResponse<List<UserDeviceBindInfo>>>() {
                @Override
                public void onSuccess(NetResponse<List<UserDeviceBindInfo>> response) {
                    disMissDialog();
                    if (response != null) {
                        pu.putString("content", new Gson().toJson(response));
                    }
                    List<UserDeviceBindInfo> deviceList = response.getData();
                    for (UserDeviceBindInfo info : deviceList) {
                        if (sn.equals(info.getSn())) {
                            String sn = pu.getString("laster_use_device", "");
                            LogUtils.i("sn:" + sn + ",getsn:" + info.getSn());
                            if (!sn.equals(info.getSn())) {
                                if (BluetoothConnectPairImp.getInstance().isConnected()) {
                                    BluetoothConnectPairImp.getInstance().disConnect();
                                }
                            }
                            MachineInfoBean bean = new MachineInfoBean(info.getWmac(), info.getBmac(), info.getSn(), "", "");
                            bean.setAlias(info.getAlias());
                            bean.setTransDirection(info.getTargetLang());
                            bean.setQrContent(info.getQrContent());
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("bean", bean);
                            LogUtils.d(bean);
                            String lastSN = pu.getString("laster_use_device", "");
                            LogUtils.i("sn:" + sn + ",getsn:" + bean.getSn());
                            if (!lastSN.equals(bean.getSn())) {
                                if (BluetoothConnectPairImp.getInstance().isConnected()) {
                                    BluetoothConnectPairImp.getInstance().disConnect();
                                }
                            }
                            BusProvider.getInstance().post(new SetFragment(R.id.fragment_xiaoyi_container, bundle));
                            finish();
                            setResult(1000);
                            LogUtils.i("BluetoothDeviceActivity1:.........................");
                            break;
                        }
                    }
                }

                @Override
                public void onRequestFailure(String message) {
                    super.onRequestFailure(message);
                }

                @Override
                public void onResponseDateFailure(NetResponse<List<UserDeviceBindInfo>> baseResponse) {
                    super.onResponseDateFailure(baseResponse);
                }

                @Override
                public void onCompleted() {
                    super.onCompleted();
                    disMissDialog();
                }
            });
        }
    }

    /**
     * Binds the machine to the current account only when wMac, bMac, serial and QR content are all
     * non-blank; otherwise it returns without any request. A progress dialog covers the request.
     */
    private void bindDevice(final MachineInfoBean bean) {

        if (StringUtils.isNotBlank(bean.getwMac()) && StringUtils.isNotBlank(bean.getbMac())
                && StringUtils.isNotBlank(bean.getSn()) && StringUtils.isNotBlank(bean.getQrContent())) {
            showProgressDialog(getString(R.string.my_trans_machine_banding));
            ApiRequestUtils.myDeviceBand(bean.getSn(), bean.getwMac(), bean.getbMac(), bean.getQrContent(),
                    new CallBack<NetResponse<BindDeviceInfo>>() {
                        @Override
                        public void onSuccess(NetResponse<BindDeviceInfo> response) {

                            // The progress dialog is closed before the bean is handed over and the
                            // screen finishes.
                            disMissDialog();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("bean", bean);
                            String sn = pu.getString("laster_use_device", "");
                            LogUtils.i("sn:" + sn + ",getsn:" + bean.getSn());
                            if (!sn.equals(bean.getSn())) {
                                if (BluetoothConnectPairImp.getInstance().isConnected()) {
                                    BluetoothConnectPairImp.getInstance().disConnect();
                                }
                            }

                            BusProvider.getInstance().post(new FinshActivity());
                            BusProvider.getInstance().post(new SetFragment(R.id.fragment_xiaoyi_container, bundle));
                            finish();
                            LogUtils.i("BluetoothDeviceActivity:.........................");
                        }

                        @Override
                        public void onRequestFailure(String message) {
                            super.onRequestFailure(message);
                            disMissDialog();
                        }

                        @Override
                        public void onResponseDateFailure(NetResponse<BindDeviceInfo> baseResponse) {
                            super.onResponseDateFailure(baseResponse);
                            disMissDialog();
                            // Code "1001" fails without a message; any other failure code shows
                            // the text App returns for it.
                            if (!"1001".equals(baseResponse.getCode())) {
                                showToast(App.getApp().showServiceToast(baseResponse.getCode()));
                            }
                        }
                    });
        }

    }

    /**
     * Backed by deviceInfoList and created in initView, which must run before any reply reaches
     * querySnsByBmac.
     */
    private ArrayAdapter<String> adapter;


    /**
     * Only the title's right-hand text, set up in initView as the help link, is handled; it opens
     * the binding help screen.
     */
    @Override
    public void OnViewClick(View v) {
        switch (v.getId()) {
            case R.id.ll_title_right_text:
                Intent intent = new Intent(this, BluetoothDeviceBindHelpActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Stops the endless discovery and removes the scan listener, the state listener and both
     * pending callbacks, so none of them runs against the finished activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        BluetoothManagerBle.getInstance().stopDiscover();
        BluetoothManagers.getDefault().removeScanListener(scanListener);
        BluetoothManagers.getDefault().removeBluetoothStatelistener(this);
        mHandler.removeCallbacks(runnable);
        mHandler.removeCallbacks(flushRunnable);
    }

    /**
     * Built with the looper of the thread constructing the activity, the main thread, and used for
     * both the flush delay and the 30-second check.
     */
    private Handler mHandler = new Handler();
    private boolean isFirst = true;
    /**
     * Sends the buffered names without the final comma and empties the buffer, e.g. "X,Y," is sent
     * as "X,Y". It first cancels any pending copy of itself, so a direct call from onDeviceFound
     * replaces a scheduled flush.
     */
    private Runnable flushRunnable = new Runnable() {
        @Override
        public void run() {
            mHandler.removeCallbacks(flushRunnable);
            // With an empty buffer nothing is sent, so a flush that finds no new names does
            // nothing.
            if (snList.length() > 0) {
                querySnsByBmac(snList.subSequence(0, snList.length() - 1).toString());
                LogUtils.i("snList2:" + snList.subSequence(0, snList.length() - 1).toString());
                snList.setLength(0);//重新初始化
            }
        }
    };
    /**
     * Thirty seconds after initData, shows an error toast and closes the screen if no serial has
     * been listed; once any serial is listed it does nothing.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (deviceInfoList.size() < 1) {
                showToast(getString(R.string.ble_binding_scan_device_error));
                finish();
            }
        }

    };
}
