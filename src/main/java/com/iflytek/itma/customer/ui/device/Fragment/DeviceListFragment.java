/*
 * Shows the devices bound to the current user and lets the user pick one. Each onResume calls
 * deviceBandInfoRequest, which fetches the bound-device list, rebuilds mMachineInfoBeanList from
 * it and refreshes the shared MachineAdapter. Tapping a row may drop the active Bluetooth link,
 * then posts an UpdateFragment event carrying the chosen bean on the bus and finishes the host
 * activity. Bus registration lives from OnActCreate until onDestroyView.
 */
package com.iflytek.itma.customer.ui.device.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.iflytek.itma.android.connect.bluetoothmanager.BluetoothManagers;
import com.iflytek.itma.android.log.LogUtils;
import com.iflytek.itma.android.net.CallBack;
import com.iflytek.itma.android.net.NetResponse;
import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.connect.bluetoothconnect.BluetoothConnectPairImp;
import com.iflytek.itma.customer.protocol.ApiRequestUtils;
import com.iflytek.itma.customer.protocol.App;
import com.iflytek.itma.customer.ui.base.BaseFragment;
import com.iflytek.itma.customer.ui.device.activity.BluetoothDeviceActivity;
import com.iflytek.itma.customer.ui.device.bean.UpdateFragment;
import com.iflytek.itma.customer.ui.my.bean.MachineInfoBean;
import com.iflytek.itma.customer.ui.my.bean.UserDeviceBindInfo;
import com.iflytek.itma.customer.ui.my.custom.adapter.MachineAdapter;
import com.iflytek.itma.customer.ui.my.custom.layout.MachineItemLayout;
import com.iflytek.itma.customer.utils.BusProvider;
import com.iflytek.itma.customer.utils.StringUtils;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class DeviceListFragment extends BaseFragment {

    ListView mMachineListView;
    private MachineAdapter mMachineAdapter;
    /**
     * Backing list for mMachineAdapter; the adapter holds this same instance, so it is cleared and
     * refilled in place rather than replaced, keeping the adapter and click handler in sync.
     */
    private List<MachineInfoBean> mMachineInfoBeanList = new ArrayList<MachineInfoBean>();

    public static boolean hasLoadfirstAddDevice = false;

    public static DeviceListFragment newInstance(Bundle args){
        DeviceListFragment deviceListFragment= new DeviceListFragment();
        deviceListFragment.setArguments(args);
        return deviceListFragment;
    }


    @Override
    public int getLayout() {
        return R.layout.fragment_device_list1;
    }

    @Override
    public void OnActCreate(Bundle args) {
        initView();
        // Registered after initView so the views and adapter exist before any bus event can
        // arrive; onDestroyView unregisters it.
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onDestroyView(){
        BusProvider.getInstance().unregister(this);
        super.onDestroyView();
    }


    @Override
    public void onStop(){
        super.onStop();
    }

    @Override
    public void onResume(){
        super.onResume();
        // Runs on every resume, so returning to this screen always reloads the bound list from the
        // server instead of showing stale rows.
        deviceBandInfoRequest();
    }

    public void initView() {
        mMachineListView = (ListView) view.findViewById(R.id.lv_trans_machine);
        LinearLayout mNoMachineLayout = (LinearLayout) view.findViewById(R.id.ll_trans_machine_nothing);
        // When the adapter has no rows, the list shows the "nothing" layout instead.
        mMachineListView.setEmptyView(mNoMachineLayout);
        mMachineAdapter = new MachineAdapter(mMachineInfoBeanList,getActivity());
        mMachineListView.setAdapter(mMachineAdapter);

        mMachineListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only real machine rows react; the size check below guards get(position) against
                // an empty backing list.
                if (view instanceof MachineItemLayout){
                    if(mMachineInfoBeanList.size()>0){

                        MachineInfoBean machineBean = mMachineInfoBeanList.get(position);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("bean",machineBean);
                        LogUtils.d(machineBean);
                        // Compares the clicked device's serial with the one stored under
                        // laster_use_device; an empty default never matches a real serial.
                        String sn = pu.getString("laster_use_device", "");
                        LogUtils.i("sn:"+sn+",getsn:"+machineBean.getSn());
                        // Choosing a different device than the last used one drops any open
                        // Bluetooth connection first, so the next screen does not talk to the old
                        // device.
                        if(!sn.equals(machineBean.getSn())){
                            if(BluetoothConnectPairImp.getInstance().isConnected()){
                                BluetoothConnectPairImp.getInstance().disConnect();
                            }
                        }
                        // The chosen bean travels in the bundle under key "bean" to whatever
                        // handles the container fragment swap; the activity is then finished.
                        BusProvider.getInstance().post(new UpdateFragment(R.id.fragment_xiaoyi_container,bundle));
                        getActivity().finish();
                    }
                }
            }
        });
    }



    @Subscribe
    public void onBusEvent(BusProvider.PostResultEvent event){

    }


    /**
     * 绑定列表查询
     */
    private void deviceBandInfoRequest() {
        // Without a stored user id no request is made and no progress dialog is shown.
        final String uuid = App.getApp().pu.getString("id","");
        if(StringUtils.isNotBlank(uuid)){
            showProgressDialog(getString(R.string.my_trans_machine_band_list));
            // Bind type 1 is passed through unchanged to the request.
            int bindType = 1;
            ApiRequestUtils.myDeviceBandInfoByBindType(uuid, bindType, new CallBack<NetResponse<List<UserDeviceBindInfo>>>() {
                @Override
                public void onSuccess(NetResponse<List<UserDeviceBindInfo>> response) {
                    disMissDialog();
                    if (response != null)
                        pu.putString("content", new Gson().toJson(response));
                    if (response == null || response.getData() == null)
                        return;
                    List<UserDeviceBindInfo> deviceList = response.getData();
                    if (mMachineInfoBeanList!=null)
                        mMachineInfoBeanList.clear();
                    for(UserDeviceBindInfo deviceBindInfo:deviceList){
                        // Wi-Fi MAC, Bluetooth MAC and serial come from the bind info; the last
                        // two constructor strings are left empty, and alias, target language and
                        // QR content are set afterwards.
                        MachineInfoBean bean = new MachineInfoBean(deviceBindInfo.getWmac(), deviceBindInfo.getBmac(), deviceBindInfo.getSn(), "", "");
                        bean.setAlias(deviceBindInfo.getAlias());
                        bean.setTransDirection(deviceBindInfo.getTargetLang());
                        bean.setQrContent(deviceBindInfo.getQrContent());
                        mMachineInfoBeanList.add(bean);

                    }

                    mMachineAdapter.notifyDataSetChanged();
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
                    // Dismissed here as well as in onSuccess, so failure paths also close the
                    // progress dialog.
                    disMissDialog();
                }
            });
        }
    }

    @Override
    public void OnViewClick(View v) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.e("onActivityResult", "requestCode= " + requestCode + "  resultCode=   " + resultCode);

        switch (requestCode){
            // REQUEST_ENABLE_BT is the same request code that BleBindingActivity uses for the
            // Bluetooth enable prompt. Only RESULT_OK opens BluetoothDeviceActivity.
            case BluetoothManagers.REQUEST_ENABLE_BT:
                if(resultCode==Activity.RESULT_OK){
                    startActivity(BluetoothDeviceActivity.class);
                }else{
                    LogUtils.e("bluetooth permission fail");
                }
                break;
        }

    }
}
