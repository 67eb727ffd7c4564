/*
 * Lists every supported language by display name and hands that list, together with the device's
 * current codes from the "languages" extra, to an adapter on a RecyclerView. The display-name list
 * is fixed at 33 entries, in English or Chinese depending on the "app_language" preference. A
 * connect/pair presenter built during initView can push a new code list through setLanguages,
 * which replaces the adapter's selected codes. A device disconnect closes the screen, and the
 * other view callbacks do nothing.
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
import com.iflytek.itma.customer.ui.my.Adapter.SelecetlanguagesListAdapter;
import com.iflytek.itma.customer.ui.my.bean.MachineStateBean;
import com.iflytek.itma.customer.ui.my.presenter.IConnectPairPresenter;
import com.iflytek.itma.customer.ui.my.presenter.impl.ConnectPairPresenterImpl;
import com.iflytek.itma.customer.ui.my.view.IBTConnectPairView;
import com.iflytek.itma.customer.utils.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class MyMachineSelectLanguageActivity extends BaseActivity implements IBTConnectPairView {
    private static final String TAG = "MyMachineSelectLanguage";
    private IConnectPairPresenter mConnectPairPresenter;
    /**
     * Created only when the extra is non-empty and stays null otherwise, which setLanguages checks
     * before using it.
     */
    SelecetlanguagesListAdapter adapter;
    public List<String> names;

    @Override
    public int getLayout() {
        return R.layout.activity_my_machine_select_language;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        initView();
    }

    @Override
    public void OnViewClick(View v) {

    }

    public void initView() {
        new HashMap<>();

        String[] languages;

        // get() on a fresh WeakReference returns this at once, so the presenter holds an ordinary
        // reference to the activity.
        IBTConnectPairView mview = new WeakReference<>(this).get();
        mConnectPairPresenter = new ConnectPairPresenterImpl(this, mview, BluetoothConnectPairImp.getInstance());
        // The presenter starts before the adapter exists; a setLanguages call arriving before the
        // adapter is set is dropped by its null check.
        mConnectPairPresenter.init();
        // Falls back to the device's language code; any value other than "en" selects the Chinese
        // list. Both lists hold the same 33 languages in the same order.
        if (App.getApp().pu.getString("app_language",
                Locale.getDefault().getLanguage()).equals("en")) {
            languages = new String[]{"English", "Japanese", "Korean",
                    "French", "Spanish", "Russian", "Thai",
                    "German", "Indonesian", "Italian",
                    "Portuguese", "Vietnamese", "Greek",
                    "Malay", "Czech", "Danish", "Norwegian",
                    "Dutch", "Swedish", "Turkish", "Arabic", "Finnish",
                    "Hebrew", "Hindi", "Croatian", "Hungarian", "Polish",
                    "Romanian", "Slovak", "Slovene", "Tamil", "Bulgarian",
                    "Catalan"};

        } else {
            languages = new String[]{"英语", "日语", "韩语",
                    "法语", "西班牙语", "俄语", "泰语",
                    "德语", "印尼语", "意大利语",
                    "葡萄牙语", "越南语", "希腊语",
                    "马来语", "捷克语",
                    "丹麦语", "挪威语",
                    "荷兰语", "瑞典语", "土耳其语", "阿拉伯语", "芬兰语", "希伯来语",
                    "印地语", "克罗地亚语", "匈牙利语", "波兰语",
                    "罗马尼亚语", "斯洛伐克语", "斯洛文尼亚语", "泰米尔语",
                    "保加利亚语", "加泰罗尼亚语"};
        }

        // Arrays.asList gives a fixed-size list backed by the array, so entries can be replaced
        // but not added or removed.
        List<String> totalNames = Arrays.asList(languages);
        List<String> languageNames = new ArrayList<>();
        // getExtras() must not be null here or this throws. The codes keep their split order, and
        // split drops trailing empty entries, so "en,ja_jp," yields two codes.
        String lanuages = getIntent().getExtras().getString("languages");
        if (!StringUtils.isEmpty(lanuages)) {
            String[] names = lanuages.split(",");
            for (int m = 0; m < names.length; m++) {
                languageNames.add(m, names[m]);
            }
            // With an empty or missing extra no adapter is set and the list stays blank.
            RecyclerView mrecyclerView = (RecyclerView) findViewById(R.id.select_language_recycleView);
            adapter = new SelecetlanguagesListAdapter(this, totalNames, languageNames);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            mrecyclerView.setLayoutManager(layoutManager);
            mrecyclerView.setAdapter(adapter);
        }
    }

    /**
     * Replaces the adapter's selected codes once initView has created the adapter, which only
     * happens for a non-empty extra.
     */
    @Override
    public void setLanguages(String languages) {

        if (!StringUtils.isEmpty(languages)) {
            String[] names = languages.split(",");
            List<String> mLanguageNames = new ArrayList<>();
            for (int m = 0; m < names.length; m++) {
                mLanguageNames.add(m, names[m]);
            }
            if (adapter != null) {
                adapter.setMlanguages(mLanguageNames);
            }
        }
    }

    @Override
    public void setLockState(boolean lockState) {

    }

    @Override
    public void setWifiState(int netType, String ssid, String password, int cipherType, boolean isReplyCmd,
                             String netTypeStr) {

    }

    @Override
    public void setUpdateState(boolean checkUpdate, boolean needUpdate, int currentVersion, int updateVersion,
                               String updateTitle, String updateInfo) {

    }

    @Override
    public void setUpdatingState(int currentProgress, boolean updateComplete, int updateVersion,
                                 int updateFailErrorCode) {

    }

    @Override
    public void setDeviceDisconnected() {
        // Any disconnect reported by the presenter closes this screen and returns to the previous
        // one.
        finish();
    }

    @Override
    public void setDeviceConnectionFailed() {

    }

    @Override
    public void setDeviceConnected(String name, String address) {

    }

    @Override
    public void setLanguageState(String languageState) {

    }

    @Override
    public void setVoiceState(String voiceState) {

    }

    @Override
    public void checkOutlinePackage(MachineStateBean machineStateBean) {

    }

    @Override
    public void checkOutlinePackageDownloadSuccess(Integer downloadState) {

    }

    @Override
    public void setOutlinePackageDownloadProgress(Integer progress) {

    }

    @Override
    public void setSpeedState(int speedState) {

    }

    @Override
    public void setOnlineOrOfflineState(String onlineOrOfflineState) {

    }
}
