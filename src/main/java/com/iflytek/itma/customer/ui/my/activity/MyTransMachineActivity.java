/*
 * Lists the devices bound to the logged-in user, reloading the list from the server on every
 * resume. Tapping a row opens that device's detail screen for a result, and the title image opens
 * the add-device scanner. mMachineInfoBeanList is the adapter's backing list; each response clears
 * and refills it in place. Keyboard handling closes the soft input when a touch lands outside the
 * focused EditText, and the adapter's alias editing is reset whenever the keyboard hides.
 */
package com.iflytek.itma.customer.ui.my.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.iflytek.itma.android.net.CallBack;
import com.iflytek.itma.android.net.NetResponse;
import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.protocol.ApiRequestUtils;
import com.iflytek.itma.customer.protocol.ResponseResult;
import com.iflytek.itma.customer.ui.base.BaseActivity;
import com.iflytek.itma.customer.ui.my.bean.MachineInfoBean;
import com.iflytek.itma.customer.ui.my.bean.UserDeviceBindInfo;
import com.iflytek.itma.customer.ui.my.custom.adapter.MachineAdapter;
import com.iflytek.itma.customer.utils.BusProvider;
import com.iflytek.itma.customer.utils.StringUtils;
import com.iflytek.itma.customer.widget.HeightChangeLinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的设备
 */
public class MyTransMachineActivity extends BaseActivity {

    /**
     * 主布局，可根据键盘打开关闭修改布局
     */
    private HeightChangeLinearLayout mLl_trans_machine;
    /**
     * 没有设备时显示
     */
    private LinearLayout mNoMachineLayout;
    /**
     * 列表
     */
    private ListView mMachineListView;
    /**
     * 列表数据适配器
     */
    private MachineAdapter mMachineAdapter;
    /**
     * Request code for the detail screen; a RESULT_OK reply under it triggers checkLicenseDays.
     */
    private static final int CALL_INFO_CODE = 0x15;

    boolean hasData = false;

    /**
     * The same instance is handed to the adapter, so it must be refilled in place and never
     * reassigned.
     */
    private List<MachineInfoBean> mMachineInfoBeanList = new ArrayList<>();

    @Override
    public int getLayout() {
        return R.layout.my_trans_machine_activity;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();

        //连网设备绑定信息请求
        deviceBandInfoRequest();

    }

    private void initView() {
        setTitle(getString(R.string.my_trans_machine_select));
        showTitleRightImage(R.drawable.ic_my_trans_machine_add);

        // Clicks on the title image are routed to OnViewClick.
        setTitleRightImageListener(this);

        mLl_trans_machine = (HeightChangeLinearLayout) findViewById(R.id.ll_trans_machine);
        mNoMachineLayout = (LinearLayout) findViewById(R.id.ll_trans_machine_nothing);
        mMachineListView = (ListView) findViewById(R.id.lv_trans_machine);
        // The empty view is shown while no adapter is set or the adapter has no rows.
        mMachineListView.setEmptyView(mNoMachineLayout);
        mMachineListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // The row position indexes straight into the backing list, which the adapter also
                // displays.
                bundle.putSerializable("bean", mMachineInfoBeanList.get(position));
                startActivityForResult(MyTransMachineInfoActivity.class, CALL_INFO_CODE, bundle);
            }
        });

        /**
         * 键盘打开关闭监听
         */
        mLl_trans_machine.setOnSoftKeyChangedListener(new HeightChangeLinearLayout.OnKeyBoardChangedListener() {
            @Override
            public void onshowSoftKey() {

            }

            @Override
            public void onHideSoftKey() {
                if (mMachineAdapter != null) {
                    // The adapter can be null until the first response arrives.
                    mMachineAdapter.resetEditAlias();
                }
            }
        });
    }

    /**
     * 请求该uuid 连网设备列表
     */
    private void deviceBandInfoRequest() {
        String uuid = pu.getString("id", "");
        // With no stored user id no request is made and the list keeps whatever it showed before.
        if (StringUtils.isNotBlank(uuid)) {
            ApiRequestUtils.myDeviceBandInfo(this, uuid, new CallBack<NetResponse<List<UserDeviceBindInfo>>>() {
                @Override
                public void onSuccess(NetResponse<List<UserDeviceBindInfo>> response) {
                    mMachineInfoBeanList.clear();
                    for (UserDeviceBindInfo info : response.getData()) {
                        // Each server record is copied into a display bean; the last two
                        // constructor arguments are passed as empty strings.
                        MachineInfoBean bean = new MachineInfoBean(info.getWmac(), info.getBmac(), info.getSn(), "", "");
                        bean.setAlias(info.getAlias());
                        bean.setTransDirection(info.getTargetLang());
                        bean.setQrContent(info.getQrContent());
                        mMachineInfoBeanList.add(bean);
                    }
                    // The adapter is created once, on the first successful response; later
                    // responses only notify it, since it shares the refilled list.
                    if (mMachineAdapter == null) {
                        mMachineAdapter = new MachineAdapter(mMachineInfoBeanList, MyTransMachineActivity.this);
                        mMachineListView.setAdapter(mMachineAdapter);
                    }
                    mMachineAdapter.notifyDataSetChanged();
                }
            });
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Runs after the default back handling has started finishing the screen.
        hideSoftInputForce();

    }

    @Override
    protected void onPause() {
        super.onPause();

        hideSoftInputForce();
    }



    @Override
    public void OnViewClick(View v) {
        switch (v.getId()) {
            //添加设备
            case R.id.ll_title_right_img:
                startActivity(MyTransMachineScanERWeimaActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A down event hides the keyboard when it lands outside the focused EditText, then is
        // dispatched normally. Other events go to the window first and fall back to onTouchEvent,
        // mirroring the default dispatch.
        boolean ret = false;
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            ret = super.dispatchTouchEvent(ev);
        } else {
            if (getWindow().superDispatchTouchEvent(ev)) {
                ret = true;
            } else {
                ret = onTouchEvent(ev);
            }
        }

        return ret;
    }

    /**
     * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时没必要隐藏
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            // Example: an EditText at (100,200), 300 by 50 in size, spans x 100 to 400 and y 200
            // to 250. A touch at (150,220) is inside and keeps the keyboard; a touch at (50,220)
            // hides it. Points exactly on an edge count as outside.
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        // A null focus or a focused view that is not an EditText never hides the keyboard.
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == CALL_INFO_CODE) {
            if (resultCode == RESULT_OK) {
                checkLicenseDays();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Posts an empty ResponseResult on the shared bus each time the screen stops, for any
        // subscriber registered for it.
        BusProvider.getInstance().post(new ResponseResult());
    }


}
