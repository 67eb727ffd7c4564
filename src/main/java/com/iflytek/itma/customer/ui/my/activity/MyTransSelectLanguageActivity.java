/*
 * Shows the list of supported translation languages and hands it to an adapter together with the
 * languages named in a comma-separated intent extra. The labels are English or Chinese, chosen
 * from a stored app language setting. initView builds and initialises the pairing presenter, picks
 * the labels, and creates the adapter only when the extra is non-empty. Later strings from the
 * presenter (setLanguages) or the adapter callback (getselectLanguage) are split the same way and
 * pushed into that adapter. The screen closes itself when the device disconnects or the reported
 * network type is -1.
 */
package com.iflytek.itma.customer.ui.my.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.connect.bluetoothconnect.BluetoothConnectPairImp;
import com.iflytek.itma.customer.protocol.App;
import com.iflytek.itma.customer.ui.base.BaseActivity;
import com.iflytek.itma.customer.ui.my.Adapter.TransLanguagesListAdapter;
import com.iflytek.itma.customer.ui.my.bean.MachineStateBean;
import com.iflytek.itma.customer.ui.my.presenter.IConnectPairPresenter;
import com.iflytek.itma.customer.ui.my.presenter.impl.ConnectPairPresenterImpl;
import com.iflytek.itma.customer.ui.my.view.IBTConnectPairView;
import com.iflytek.itma.customer.utils.StringUtils;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * 全部支持的语种
 */
public class MyTransSelectLanguageActivity extends BaseActivity implements TransLanguagesListAdapter.TranlBlock, IBTConnectPairView {

    private static final String TAG="MyTransSelectLanguageAc";
    private  IConnectPairPresenter mConnectPairPresenter;
    public List<String> names;
    TransLanguagesListAdapter adapter;

    @Override
    public int getLayout() {
        return R.layout.activity_my_trans_select_language;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        initView();

    }

    @Override
    public void OnViewClick(View v) {

    }

    public void initView() {
        // Calling get() on a fresh WeakReference returns this at once, so the presenter receives
        // an ordinary reference to the activity. init() runs right after construction.
        mConnectPairPresenter = new ConnectPairPresenterImpl(this, new WeakReference<IBTConnectPairView>(this).get(), BluetoothConnectPairImp.getInstance());
        mConnectPairPresenter.init();

        String[] languages ;
        // When no preference is stored, the device locale's language code is used. Only an exact
        // "en" selects English labels; any other code, for example "fr" or "zh", selects the
        // Chinese labels.
        String localeLanguage = App.getApp().pu.getString("app_language", Locale.getDefault().getLanguage());
        if (localeLanguage.equals("en")) {
            languages = new String[]{"English","Japanese","Korean","French","Spanish","Russian","Thai","German","Indonesian","Italian","Portuguese","Vietnamese","Greek","Malay","Czech","Danish","Norwegian","Dutch","Swedish","Turkish","Arabic","Finnish","Hebrew","Hindi","Croatian","Hungarian","Polish","Romanian","Slovak","Slovene","Tamil","Bulgarian","Catalan" };
        } else {
            languages = new String[]{"英语","日语","韩语","法语","西班牙语","俄语","泰语","德语","印尼语","意大利语","葡萄牙语","越南语","希腊语","马来语","捷克语","丹麦语","挪威语","荷兰语","瑞典语","土耳其语","阿拉伯语","芬兰语","希伯来语","印地语","克罗地亚语","匈牙利语","波兰语","罗马尼亚语","斯洛伐克语","斯洛文尼亚语","泰米尔语","保加利亚语","加泰罗尼亚语"};
        }
       // Arrays.asList returns a fixed-size list backed by the array, so the adapter cannot add or
       // remove entries.
       final List<String> li = Arrays.asList(languages);
        String str= this.getIntent().getExtras().getString("languages");//数组被字符窜传过来

          // When the extra is empty, the RecyclerView is left without a layout manager or adapter,
          // and adapter stays null.
          if(!StringUtils.isEmpty(str)) {//如果字符窜不为空

              // split drops trailing empty parts, so "English,French," yields two entries.
              String[] l=str.split(",");//数组

              RecyclerView recyclerView =  (RecyclerView) findViewById(R.id.trans_select_language_recycleView);

              adapter = new TransLanguagesListAdapter(MyTransSelectLanguageActivity.this, li,l, this);
              LinearLayoutManager layoutManager = new LinearLayoutManager(this);
              recyclerView.setLayoutManager(layoutManager);
              recyclerView.setAdapter(adapter);


          }


    }

    @Override
    public void getselectLanguage(String select) {

        // An empty selection leaves the adapter's current languages unchanged.
        if(!StringUtils.isEmpty(select)) {//如果字符窜不为空

            String[] str=select.split(",");//数组

            adapter.setMlanguages(str);

        }
    }

    @Override
    public void setLanguages(String languages) {
        // The presenter may call this before any adapter exists, or when none was ever created.
        // The null check below covers both cases.
        if(!StringUtils.isEmpty(languages)) {//如果字符窜不为空

            String[] l=languages.split(",");//数组

            if (adapter != null) {
                adapter.setMlanguages(l);
            }
        }
    }

    @Override
    public void setLockState(boolean isLock) {

    }

    @Override
    public void setWifiState(int netType, String ssid, String rssi, int capabilities, boolean connect, String linkAddress) {
        // A network type of -1 ends this screen, and so does a device disconnect below.
        if(netType == -1){
            finish();
        }
    }

    @Override
    public void setUpdateState(boolean isCheckVersion, boolean needUpdateVersion, final int currentVersionInt, int serverVersionInt, String titleStr, String updateContent) {
    }

    @Override
    public void setUpdatingState(int progress, boolean updateSuccess, int currentVersionInt, int errorCode) {

    }

    @Override
    public void setDeviceDisconnected() {
        finish();
    }

    @Override
    public void setDeviceConnectionFailed() {

    }

    @Override
    public void setDeviceConnected(String name, String mac) {


    }

    @Override
    public void setLanguageState(String state) {

    }

    @Override
    public void setVoiceState(String state) {

    }

    @Override
    public void checkOutlinePackage(MachineStateBean state) {

    }

    @Override
    public void checkOutlinePackageDownloadSuccess(Integer downloadComplete) {

    }

    @Override
    public void setOutlinePackageDownloadProgress(Integer progress) {

    }

    @Override
    public void setSpeedState(int speed) {

    }

    @Override
    public void setOnlineOrOfflineState(String type) {

    }
}
