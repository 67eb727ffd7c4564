/*
 * Shows the device records the server returns for the stored user id, and lets the user bind one
 * of them or delete several at once. Each time the screen resumes, the list is fetched again,
 * rebuilt into mMachineInfoBeanList, given sort letters from the pinyin of each alias, sorted, and
 * handed to a fresh QuickIndexSideAdapter. A tap in normal mode asks for confirmation, then sends
 * a bind request with the item's sn, MACs and QR content; on success it posts bus events and
 * finishes. The title-right button switches to a selection mode where selectedMachineInfoBeanList
 * mirrors the adapter's checked rows, and the delete button sends the adapter's selected sn string
 * in one request. The search box and side letter bar only change what the adapter shows or where
 * the list scrolls.
 */
package com.iflytek.itma.customer.ui.my.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.itma.android.log.LogUtils;
import com.iflytek.itma.android.net.CallBack;
import com.iflytek.itma.android.net.NetResponse;
import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.connect.bluetoothconnect.BluetoothConnectPairImp;
import com.iflytek.itma.customer.protocol.ApiRequestUtils;
import com.iflytek.itma.customer.ui.base.BaseActivity;
import com.iflytek.itma.customer.ui.device.bean.FinshActivity;
import com.iflytek.itma.customer.ui.device.bean.SetFragment;
import com.iflytek.itma.customer.ui.my.bean.BindDeviceInfo;
import com.iflytek.itma.customer.ui.my.bean.MachineInfoBean;
import com.iflytek.itma.customer.ui.my.bean.UserDeviceBindInfo;
import com.iflytek.itma.customer.ui.my.custom.CharacterParser;
import com.iflytek.itma.customer.ui.my.custom.PinyinComparator;
import com.iflytek.itma.customer.ui.my.custom.SwipeListView;
import com.iflytek.itma.customer.ui.my.custom.adapter.QuickIndexSideAdapter;
import com.iflytek.itma.customer.ui.my.custom.view.ClearEditTextView;
import com.iflytek.itma.customer.ui.my.custom.view.QuickIndexSideBar;
import com.iflytek.itma.customer.utils.BusProvider;
import com.iflytek.itma.customer.utils.StringUtils;
import com.iflytek.itma.customer.widget.CustomDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Serves as its own item click listener in normal mode; selection mode swaps in an anonymous
 * listener and the cancel button restores this one.
 */
public class MyTransMachineScanERWeimaActivity extends BaseActivity implements AdapterView.OnItemClickListener {


    /**
     * Turns an alias into its pinyin spelling, used both for the sort letter and for prefix
     * matching in the search filter.
     */
    private CharacterParser characterParser;
    /**
     * Rebuilt on every mode switch and every reload; the third constructor argument is false for
     * normal mode and true for selection mode.
     */
    private QuickIndexSideAdapter mQuickIndexSideAdapter;
    /**
     * Beans checked in selection mode; after a successful delete each one is removed from
     * mMachineInfoBeanList by equals.
     */
    private List<MachineInfoBean> selectedMachineInfoBeanList = new ArrayList<>();
    private RelativeLayout rl_my_trans_machine_scan_back;
    private ClearEditTextView my_trans_machine_edit;
    private TextView my_trans_machine_dialog;
    /**
     * Swiping is turned off in selection mode and back on when it is cancelled; onItemClick
     * ignores taps while a row is swiped.
     */
    private SwipeListView my_trans_machine_list;
    private QuickIndexSideBar quickIndexSideBar;
    private PinyinComparator pinyinComparator;
    private LinearLayout mNoBindMachineLayout;
    private ImageView mIv_title_right_img;
    private TextView tvMultiChooseCancel;
    private LinearLayout llDeleteContainer;
    /**
     * onActivityResult calls checkLicenseDays only for this request code combined with RESULT_OK.
     */
    private static final int CALL_INFO_CODE = 0x15;

    @Override
    public int getLayout() {
        return R.layout.my_trans_machine_scan_erweima;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        // Only wires up the views; data is loaded in onResume, which runs after this.
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume keeps the list in step with the server after returning from
        // other screens.
        deviceBandInfoRequest();
    }


    /**
     * wMac, bMac and sn are overwritten from the tapped bean in showBindDevice just before the
     * bind request is sent.
     */
    String wMac = "";
    String bMac = "";
    String sn = "";
    String imei = "";
    String meid = "";
    /**
     * Backing list for both adapter modes; click positions from either listener index straight
     * into this list.
     */
    private List<MachineInfoBean> mMachineInfoBeanList = new ArrayList<>();

    private void initView() {
        rl_my_trans_machine_scan_back = (RelativeLayout) findViewById(R.id.rl_my_trans_machine_scan_back);
        my_trans_machine_edit = (ClearEditTextView) findViewById(R.id.my_trans_machine_edit);
        my_trans_machine_dialog = (TextView) findViewById(R.id.my_trans_machine_dialog);
        my_trans_machine_list = (SwipeListView) findViewById(R.id.my_trans_machine_list);
        mNoBindMachineLayout = (LinearLayout) findViewById(R.id.ll_trans_machine_nothing);
        mIv_title_right_img = (ImageView) findViewById(R.id.iv_title_right_img);
        tvMultiChooseCancel = (TextView) findViewById(R.id.tv_batchdelete_cancel);
        llDeleteContainer = (LinearLayout) findViewById(R.id.ll_delete_container);
        quickIndexSideBar = (QuickIndexSideBar) findViewById(R.id.quickIndexSideBar);
        quickIndexSideBar.setMy_trans_machine_dialog(my_trans_machine_dialog);
        my_trans_machine_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // The hint is cleared while the box has focus and set back to the search string
                // when focus leaves.
                if (b) {
                    my_trans_machine_edit.setHint("");
                } else {
                    my_trans_machine_edit.setHint(R.string.search);
                }

            }
        });

        my_trans_machine_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Returning false reports the long press as not handled.
                return false;
            }
        });

        quickIndexSideBar.setOnTouchingLetterChangedListener(new QuickIndexSideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Only the first character of the touched letter is looked up; a result of -1 is
                // treated as no match, so touching a letter that no alias starts with leaves the
                // scroll position unchanged.
                int position = mQuickIndexSideAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    my_trans_machine_list.setSelection(position);
                }
            }
        });
        // Must be ready before the first response arrives, since onSuccess calls it for every
        // alias; initView runs from OnActCreate, ahead of onResume.
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        my_trans_machine_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Every edit re-runs the filter, so deleting all text restores the full list.
                filterData(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // These ids are the ones OnViewClick switches on.
        setViewClick(R.id.rl_my_trans_machine_scan_back);
        setViewClick(R.id.iv_title_right_img);
        setViewClick(R.id.tv_batchdelete_cancel);
        setViewClick(R.id.tv_choose_all);
        setViewClick(R.id.tv_choose_delete);
        // The list is still empty at this point, so the side bar starts hidden until data arrives.
        showEmptyView();
    }


    /**
     * The search box is hidden in both branches; only the side bar depends on whether any device
     * is loaded.
     */
    public void showEmptyView() {
        if (mMachineInfoBeanList != null && mMachineInfoBeanList.isEmpty()) {
            my_trans_machine_edit.setVisibility(View.GONE);
            quickIndexSideBar.setVisibility(View.GONE);
        } else {
            my_trans_machine_edit.setVisibility(View.GONE);
            quickIndexSideBar.setVisibility(View.VISIBLE);
        }
        // The ListView shows the no-device layout by itself whenever its adapter has zero rows.
        my_trans_machine_list.setEmptyView(mNoBindMachineLayout);
    }


    private void deviceBandInfoRequest() {
        // A blank id skips the request entirely, so the list keeps whatever it last showed.
        String uuid = pu.getString("id", "");
        if (StringUtils.isNotBlank(uuid)) {
            showProgressDialog(getString(R.string.my_trans_machine_band_list));
            ApiRequestUtils.myDeviceBandInfoByBindType(uuid, 0, new CallBack<NetResponse<List<UserDeviceBindInfo>>>() {
                @Override
                public void onSuccess(NetResponse<List<UserDeviceBindInfo>> response) {
                    disMissDialog();
                    final List<UserDeviceBindInfo> deviceList = response.getData();
                    // Clearing before the rebuild stops repeated resumes from duplicating entries.
                    if (mMachineInfoBeanList != null)
                        mMachineInfoBeanList.clear();
                    for (UserDeviceBindInfo deviceBindInfo : deviceList) {
                        // The last two constructor arguments are passed as empty strings.
                        MachineInfoBean bean = new MachineInfoBean(deviceBindInfo.getWmac(), deviceBindInfo.getBmac(), deviceBindInfo.getSn(), "", "");
                        bean.setAlias(deviceBindInfo.getAlias());
                        bean.setQrContent(deviceBindInfo.getQrContent());
                        String pinyin = characterParser.getSelling(deviceBindInfo.getAlias());
                        // The sort letter is the first character of the spelling, uppercased: a
                        // spelling starting "zh" gets "Z", while one starting with a digit such as
                        // "3" fails the [A-Z] test and gets "#".
                        String sortString = pinyin.substring(0, 1).toUpperCase();
                        if (sortString.matches("[A-Z]")) {
                            bean.setSortLetters(sortString.toUpperCase());
                        } else {
                            bean.setSortLetters("#");
                        }
                        mMachineInfoBeanList.add(bean);
                    }
                    // Called after the list is filled so the side bar's visibility reflects the
                    // new count.
                    showEmptyView();
                    // Sorting before the adapter is built makes list positions and section lookups
                    // follow letter order.
                    Collections.sort(mMachineInfoBeanList, pinyinComparator);
                    mQuickIndexSideAdapter = new QuickIndexSideAdapter(mMachineInfoBeanList, MyTransMachineScanERWeimaActivity.this, false);
                    my_trans_machine_list.setAdapter(mQuickIndexSideAdapter);
                    // Needed because selection mode may have replaced the listener before this
                    // reload.
                    my_trans_machine_list.setOnItemClickListener(MyTransMachineScanERWeimaActivity.this);
                    mQuickIndexSideAdapter.notifyDataSetChanged();
                }

                @Override
                public void onRequestFailure(String message) {
                    super.onRequestFailure(message);
                    // On either failure path only the progress dialog is closed; the previous list
                    // stays on screen.
                    disMissDialog();
                }

                @Override
                public void onResponseDateFailure(NetResponse<List<UserDeviceBindInfo>> baseResponse) {
                    super.onResponseDateFailure(baseResponse);
                    disMissDialog();
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The keyboard is hidden after the default back handling has run.
        hideSoftInputForce();
    }

    @Override
    public void OnViewClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_right_img:
                // Entering selection mode: the title button is hidden, the cancel text and delete
                // bar appear, and the adapter is rebuilt with selection enabled and no rows
                // checked.
                mIv_title_right_img.setVisibility(View.GONE);
                tvMultiChooseCancel.setVisibility(View.VISIBLE);
                llDeleteContainer.setVisibility(View.VISIBLE);
                selectedMachineInfoBeanList.clear();
                mQuickIndexSideAdapter = new QuickIndexSideAdapter(mMachineInfoBeanList, MyTransMachineScanERWeimaActivity.this, true);
                my_trans_machine_list.setAdapter(mQuickIndexSideAdapter);
                my_trans_machine_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                        // The state is read before it is flipped, so the same bean is added or
                        // removed in step with the adapter: tapping position 2 twice adds its bean
                        // and then removes it again.
                        boolean isSelect = mQuickIndexSideAdapter.getisSelectedAt(position);
                        if (!isSelect) {
                            selectedMachineInfoBeanList.add(mMachineInfoBeanList.get(position));
                        } else {
                            selectedMachineInfoBeanList.remove(mMachineInfoBeanList.get(position));
                        }
                        mQuickIndexSideAdapter.setItemisSelectedMap(position, !isSelect);
                    }
                });
                // Swiping is disabled so row gestures do not compete with selection taps.
                my_trans_machine_list.canSwipe(false);
                break;
            case R.id.rl_my_trans_machine_scan_back:
                finish();
                break;
            case R.id.tv_batchdelete_cancel:
                // Cancel reverses the entry branch: controls restored, selection dropped, normal
                // adapter and this activity's click listener reinstated, swiping re-enabled.
                mIv_title_right_img.setVisibility(View.VISIBLE);
                tvMultiChooseCancel.setVisibility(View.GONE);
                llDeleteContainer.setVisibility(View.GONE);
                selectedMachineInfoBeanList.clear();
                mQuickIndexSideAdapter = new QuickIndexSideAdapter(mMachineInfoBeanList, MyTransMachineScanERWeimaActivity.this, false);
                my_trans_machine_list.setAdapter(mQuickIndexSideAdapter);
                my_trans_machine_list.setOnItemClickListener(MyTransMachineScanERWeimaActivity.this);
                my_trans_machine_list.canSwipe(true);
                break;
            case R.id.tv_choose_all:
                // Clearing first means pressing choose-all twice does not add each bean twice.
                selectedMachineInfoBeanList.clear();
                for (int i = 0; i < mMachineInfoBeanList.size(); i++) {
                    mQuickIndexSideAdapter.setItemisSelectedMap(i, true);
                    selectedMachineInfoBeanList.add(mMachineInfoBeanList.get(i));
                }
                break;
            case R.id.tv_choose_delete:
                // The sn string comes from the adapter's own selection state, not from
                // selectedMachineInfoBeanList.
                showDeleteDialog(mQuickIndexSideAdapter.getAllSelectSn());

                break;
            default:
                break;
        }
    }


    /**
     * Confirms, then deletes the devices in sn with a single request; cancelling does nothing.
     */
    public void showDeleteDialog(final String sn) {
        CustomDialog dialog = new CustomDialog(this);
        dialog.showDoubleButtonDialog(getString(R.string.my_trans_machine_band_tips_band_delete),
                getString(R.string.my_trans_machine_band_tips_true),
                getString(R.string.my_trans_machine_band_tips_false), new CustomDialog.DialogListener() {
                    @Override
                    public void onConfirmClick() {
                        String uuid = pu.getString("id", "");
                        // With nothing selected (blank sn) or no stored id, no request is sent and
                        // only the adapter refresh below runs.
                        if (StringUtils.isNotBlank(sn) && StringUtils.isNotBlank(uuid)) {
                            showProgressDialog(getString(R.string.my_trans_machine_band_deleteing));
                            ApiRequestUtils.myDeviceDelete(uuid, sn, new CallBack<NetResponse<Object>>() {
                                @Override
                                public void onSuccess(NetResponse<Object> response) {

                                    disMissDialog();
                                    // The server reload starts asynchronously; meanwhile the lines
                                    // below prune the local list and return to normal mode so the
                                    // screen updates at once, and the reload later replaces list
                                    // and adapter again.
                                    deviceBandInfoRequest();
                                    mIv_title_right_img.setVisibility(View.VISIBLE);
                                    tvMultiChooseCancel.setVisibility(View.GONE);
                                    llDeleteContainer.setVisibility(View.GONE);
                                    for (MachineInfoBean machineInfoBean : selectedMachineInfoBeanList) {
                                        mMachineInfoBeanList.remove(machineInfoBean);
                                    }
                                    selectedMachineInfoBeanList.clear();
                                    mQuickIndexSideAdapter = new QuickIndexSideAdapter(mMachineInfoBeanList, MyTransMachineScanERWeimaActivity.this, false);
                                    my_trans_machine_list.setAdapter(mQuickIndexSideAdapter);
                                    showInvalidCodeDialog(getString(R.string.my_trans_machine_band_delete_success));
                                    showEmptyView();
                                }

                                @Override
                                public void onResponseDateFailure(NetResponse<Object> baseResponse) {
                                    super.onResponseDateFailure(baseResponse);
                                    // Only code "1001" shows the failure message here; for other
                                    // codes the base handler and onCompleted are left to react.
                                    if ("1001".equals(baseResponse.getCode())) {
                                        disMissDialog();
                                        showInvalidCodeDialog(getString(R.string.my_trans_machine_band_delete_faild));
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
                                    // The progress dialog is dismissed here as well as in the
                                    // success and failure handlers.
                                    disMissDialog();
                                }
                            });
                        }
                        // This runs as soon as the request is sent, before any response comes
                        // back.
                        if (mQuickIndexSideAdapter != null) {
                            mQuickIndexSideAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onCancleClick() {

                    }
                }, false);
    }



    /**
     * Shows one message with a single confirm button that does nothing extra; pressing back while
     * the dialog is open closes the whole activity.
     */
    public void showInvalidCodeDialog(String codeString) {
        CustomDialog dialog = new CustomDialog(this);
        dialog.showSingleButtonDialog(codeString, getString(R.string.dialog_confirm), new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean flag = false;
                // Back is consumed by returning true after finishing; any other key returns false
                // and is left to the dialog.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    finish();
                    flag = true;
                }
                return flag;
            }
        }, new CustomDialog.SingleButtonDialogListener() {
            @Override
            public void onConfirmClick() {

            }


        });
    }


    /**
     * Narrows what the adapter shows without touching mMachineInfoBeanList, except that an empty
     * filter hands over that list itself, so it gets sorted in place.
     */
    private void filterData(String filterStr) {
        List<MachineInfoBean> quickIndexInfoBeen = new ArrayList<>();
        if (TextUtils.isEmpty(filterStr)) {
            quickIndexInfoBeen = mMachineInfoBeanList;
        } else {
            quickIndexInfoBeen.clear();
            for (MachineInfoBean quickIndexInfoBean : mMachineInfoBeanList) {
                String alias = quickIndexInfoBean.getAlias();
                // An item matches if its alias contains the text anywhere or its pinyin spelling
                // starts with it, so the text "bei" matches an alias whose spelling begins with
                // "bei" even if the alias has no Latin letters.
                if (alias.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(alias).startsWith(filterStr.toString())) {
                    quickIndexInfoBeen.add(quickIndexInfoBean);
                }
            }
        }
        Collections.sort(quickIndexInfoBeen, pinyinComparator);
        // The adapter now shows the filtered list, while click handlers still index
        // mMachineInfoBeanList.
        mQuickIndexSideAdapter.updateListView(quickIndexInfoBeen);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CALL_INFO_CODE && resultCode == RESULT_OK) {
            checkLicenseDays();
        }
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Taps are ignored while a row is swiped open, so closing a swiped row does not also
        // trigger a bind.
        if (!my_trans_machine_list.isSwipeed()) {
            MachineInfoBean bean = mMachineInfoBeanList.get(position);
            showBindDevice(bean);
        }
    }

    /**
     * Asks for confirmation, then binds the chosen device using its sn, both MACs and its QR
     * content as the request address.
     */
    public void showBindDevice(final MachineInfoBean bean) {
        CustomDialog dialog = new CustomDialog(this);
        dialog.showDoubleButtonDialog(getString(R.string.my_trans_machine_band_tips_band_detail),
                getString(R.string.my_trans_machine_band_tips_true),
                getString(R.string.my_trans_machine_band_tips_false), new CustomDialog.DialogListener() {
                    @Override
                    public void onConfirmClick() {
                        // These copies go into the activity fields before the request, so they
                        // hold the last tapped device.
                        sn = bean.getSn();
                        bMac = bean.getbMac();
                        wMac = bean.getwMac();
                        String reqAddress = bean.getQrContent();
                        showProgressDialog(getString(R.string.my_trans_machine_banding));
                        ApiRequestUtils.myDeviceBand(sn, wMac, bMac, reqAddress, new CallBack<NetResponse<BindDeviceInfo>>() {
                            @Override
                            public void onSuccess(NetResponse<BindDeviceInfo> response) {
                                // The result is set before finish so the caller receives
                                // RESULT_OK; finish only schedules the close, so the remaining
                                // lines still run.
                                setResult(RESULT_OK);
                                disMissDialog();
                                showToast(getString(R.string.my_trans_machine_bindsuccess));
                                finish();
                                BindDeviceInfo data = response.getData();
                                LogUtils.i("getData:" + data);
                                // Here bean is still the tapped item; the local declared on the
                                // next line shadows it only from that point on.
                                String reqAddress = bean.getQrContent();
                                // The bean passed on is built from the server's response fields,
                                // with the QR content taken from the tapped item.
                                MachineInfoBean bean = new MachineInfoBean();
                                bean.setSn(data.getSn());
                                bean.setAlias(data.getAlias());
                                bean.setbMac(data.getBmac());
                                bean.setwMac(data.getWmac());
                                bean.setQrContent(reqAddress);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("bean", bean);
                                // Any current Bluetooth connection is dropped before the new
                                // device is announced.
                                if (BluetoothConnectPairImp.getInstance().isConnected()) {
                                    BluetoothConnectPairImp.getInstance().disConnect();
                                }
                                // The bundle travels inside a SetFragment event for the given
                                // container, followed by a FinshActivity event.
                                BusProvider.getInstance().post(new SetFragment(R.id.fragment_xiaoyi_container, bundle));
                                BusProvider.getInstance().post(new FinshActivity());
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
                                // Codes "1218" and "1001" share one failure message; every other
                                // code gets the generic one.
                                switch (baseResponse.getCode()) {
                                    case "1218":
                                    case "1001":
                                        showInvalidCodeDialog(getString(R.string.my_trans_machine_band_faild1));
                                        disMissDialog();
                                        break;
                                    default:
                                        showInvalidCodeDialog(getString(R.string.my_trans_machine_band_faild));
                                        disMissDialog();
                                        break;
                                }
                            }
                        });
                    }

                    @Override
                    public void onCancleClick() {
                    }
                }, false);
    }


}
