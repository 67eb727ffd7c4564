/*
 * Shows a summary of the languages reported for a paired device and sends taps to two language
 * pickers. The comma-separated code list arrives in the "languages" intent extra. Its first code
 * is looked up in a code-to-name table, chosen by the "app_language" preference, and shown as a
 * name; the number of remaining codes is shown as a count. A connect/pair presenter created on
 * start may later push a new list through setLanguages and a new network type through
 * setWifiState. Both values then feed the click checks and the bundle passed to the next screen,
 * while the remaining view callbacks do nothing here.
 */
package com.iflytek.itma.customer.ui.my.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.connect.bluetoothconnect.BluetoothConnectPairImp;
import com.iflytek.itma.customer.protocol.App;
import com.iflytek.itma.customer.ui.base.BaseActivity;
import com.iflytek.itma.customer.ui.my.bean.MachineStateBean;
import com.iflytek.itma.customer.ui.my.presenter.IConnectPairPresenter;
import com.iflytek.itma.customer.ui.my.presenter.impl.ConnectPairPresenterImpl;
import com.iflytek.itma.customer.ui.my.view.IBTConnectPairView;
import com.iflytek.itma.customer.utils.StringUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class MyMachineLanguagesActivity extends BaseActivity implements IBTConnectPairView {
    private static final String TAG = "MyMachineLanguagesActiv";
    private IConnectPairPresenter mConnectPairPresenter;
    /**
     * Comma-separated language codes, first taken from the intent extra and later replaced by
     * setLanguages; passed on unchanged in the bundle for either picker.
     */
    String mLanguage;
    /**
     * Network type from the intent extra, later overwritten by setWifiState; the value -1 stops
     * the first row from opening its picker.
     */
    int netType;//网络状态
    @Override
    public int getLayout() {
        return R.layout.activity_my_machine_languages;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        // initView reads the extras itself, so it does not depend on the two fields set below.
        // getExtras() must be non-null here and in initView, or these calls throw a
        // NullPointerException.
        initView();
        // Both fields are assigned before presenter init, so any value the presenter later reports
        // through setLanguages or setWifiState replaces the extras rather than the reverse. A
        // missing "netType" key reads as 0, not -1.
        mLanguage=getIntent().getExtras().getString("languages");
        netType=getIntent().getExtras().getInt("netType");
        // get() on a freshly made WeakReference returns this, since the activity is still strongly
        // reachable, so the presenter receives an ordinary reference.
        IBTConnectPairView mview = new WeakReference<>(this).get();
        mConnectPairPresenter = new ConnectPairPresenterImpl(this, mview, BluetoothConnectPairImp.getInstance());
        mConnectPairPresenter.init();
    }

    @Override
    public void OnViewClick(View v) {
        // The bundle is built before the switch so both pickers receive the current mLanguage,
        // which may already reflect a setLanguages update.
        Bundle bundle = new Bundle();
        bundle.putString("languages", mLanguage);

        switch (v.getId()) {
            case R.id.language_name_title_layout:
                // The connection check is skipped only when the presenter is null; after
                // OnActCreate it is always set.
                if (mConnectPairPresenter != null && !mConnectPairPresenter.isConnected()) {
                    showToast(getString(R.string.my_trans_machine_please_pair_hint));
                    return;
                }
                // The first row also needs a network type other than -1, as last read from the
                // extra or from setWifiState; the second row has no such check.
                if(-1==netType){
                    showToast(getString(R.string.More_languages_TipNotice3));
                    return;
                }
                Log.d(TAG, "OnViewClick: 点击第一行");
                startActivity(MyTransSelectLanguageActivity.class, bundle);
                break;
            case R.id.language_count_title_layout:

                Log.d(TAG, "OnViewClick: 点击第二行");
                // Only the connection check applies to this row.
                if (mConnectPairPresenter != null && !mConnectPairPresenter.isConnected()) {
                    showToast(getString(R.string.my_trans_machine_please_pair_hint));
                    return;
                }
                startActivity(MyMachineSelectLanguageActivity.class, bundle);
                break;
        }
    }

    /**
     * Registers both rows for clicks and fills the name and count views from the "languages"
     * extra, using the same table as setLanguages. Example with app_language "en" and extra
     * "ja_jp,en,ko_kr": split gives three codes, the name view shows "Japanese" and the count view
     * shows 2. An empty or missing extra leaves both views untouched.
     */
    public void initView() {
        setViewClick(R.id.language_name_title_layout);
        setViewClick(R.id.language_count_title_layout);
        Map<String, String> languageShortNameMap = new HashMap<>();
        // The preference falls back to the device's language code; any value other than "en"
        // selects the Chinese names below.
        if (App.getApp().pu.getString("app_language",
                Locale.getDefault().getLanguage()).equals("en")) {
            // Keys are matched exactly and case-sensitively, so codes must arrive as written here,
            // for example "ru-ru" with a hyphen and "th_TH" with upper-case letters; an unlisted
            // code makes get return null.
            languageShortNameMap.put("en", "English");
            languageShortNameMap.put("ja_jp", "Japanese");
            languageShortNameMap.put("ko_kr", "Korean");
            languageShortNameMap.put("fr_fr", "French");
            languageShortNameMap.put("es_es", "Spanish");
            languageShortNameMap.put("ru-ru", "Russian");
            languageShortNameMap.put("th_TH", "Thai");
            languageShortNameMap.put("de_DE", "German");
            languageShortNameMap.put("id_ID", "Indonesian");
            languageShortNameMap.put("it_IT", "Italian");
            languageShortNameMap.put("pt_PT", "Portuguese");
            languageShortNameMap.put("vi_VN", "Vietnamese");
            languageShortNameMap.put("el_GR", "Greek");
            languageShortNameMap.put("ms_MY", "Malay");
            languageShortNameMap.put("cs_CZ", "Czech");
            languageShortNameMap.put("da_DK", "Danish");
            languageShortNameMap.put("nb_NO", "Norwegian");
            languageShortNameMap.put("nl_NL", "Dutch");
            languageShortNameMap.put("sv_SE", "Swedish");
            languageShortNameMap.put("tr_TR", "Turkish");
            languageShortNameMap.put("ar_il", "Arabic");
            languageShortNameMap.put("fi_fi", "Finnish");
            languageShortNameMap.put("he_il", "Hebrew");
            languageShortNameMap.put("hi_in", "Hindi");
            languageShortNameMap.put("hr_hr", "Croatian");
            languageShortNameMap.put("hu_hu", "Hungarian");
            languageShortNameMap.put("pl_pl", "Polish");
            languageShortNameMap.put("ro_ro", "Romanian");
            languageShortNameMap.put("sk_sk", "Slovak");
            languageShortNameMap.put("sl_si", "Slovene");
            languageShortNameMap.put("ta_in", "Tamil");
            languageShortNameMap.put("bg_bg", "Bulgarian");
            languageShortNameMap.put("ca_es", "Catalan");

        } else {
            languageShortNameMap.put("en", "英语");
            languageShortNameMap.put("ja_jp", "日语");
            languageShortNameMap.put("ko_kr", "韩语");
            languageShortNameMap.put("fr_fr", "法语");
            languageShortNameMap.put("es_es", "西班牙语");
            languageShortNameMap.put("ru-ru", "俄语");
            languageShortNameMap.put("th_TH", "泰语");
            languageShortNameMap.put("de_DE", "德语");
            languageShortNameMap.put("id_ID", "印尼语");
            languageShortNameMap.put("it_IT", "意大利语");
            languageShortNameMap.put("pt_PT", "葡萄牙语");
            languageShortNameMap.put("vi_VN", "越南语");
            languageShortNameMap.put("el_GR", "希腊语");
            languageShortNameMap.put("ms_MY", "马来语");
            languageShortNameMap.put("cs_CZ", "捷克语");
            languageShortNameMap.put("da_DK", "丹麦语");
            languageShortNameMap.put("nb_NO", "挪威语");
            languageShortNameMap.put("nl_NL", "荷兰语");
            languageShortNameMap.put("sv_SE", "瑞典语");
            languageShortNameMap.put("tr_TR", "土耳其语");
            languageShortNameMap.put("ar_il", "阿拉伯语");
            languageShortNameMap.put("fi_fi", "芬兰语");
            languageShortNameMap.put("he_il", "希伯来语");
            languageShortNameMap.put("hi_in", "印地语");
            languageShortNameMap.put("hr_hr", "克罗地亚语");
            languageShortNameMap.put("hu_hu", "匈牙利语");
            languageShortNameMap.put("pl_pl", "波兰语");
            languageShortNameMap.put("ro_ro", "罗马尼亚语");
            languageShortNameMap.put("sk_sk", "斯洛伐克语");
            languageShortNameMap.put("sl_si", "斯洛文尼亚语");
            languageShortNameMap.put("ta_in", "泰米尔语");
            languageShortNameMap.put("bg_bg", "保加利亚语");
            languageShortNameMap.put("ca_es", "加泰罗尼亚语");
        }
        String languages = getIntent().getExtras().getString("languages");
        if (!StringUtils.isEmpty(languages)) {
            // A value made only of commas splits to an empty array, and names[0] below then
            // throws.
            String[] names = languages.split(",");
            TextView name_textView = (TextView) findViewById(R.id.language_name_value);
            name_textView.setText(languageShortNameMap.get(names[0]));
            TextView count_textView = (TextView) findViewById(R.id.language_count_value);
            // The count is the number of codes after the first; split drops trailing empty
            // entries, so "en,ja_jp," counts 1.
            count_textView.setText(names.length - 1 + "");
        }
    }
    /**
     * Handles a result only for request code 0 with RESULT_OK and non-null data, writing its
     * "language" extra straight into the name view without the code-to-name lookup; mLanguage and
     * the count view are left unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == RESULT_OK) {
            if (data != null) {
                TextView name_textView = (TextView) findViewById(R.id.language_name_value);
                name_textView.setText(data.getStringExtra("language"));
            }
        }
    }
    /**
     * Presenter callback carrying a new comma-separated code list. It is stored first, even when
     * empty, so later clicks forward it; the views are refreshed only for a non-empty list, using
     * the same table and lookup rules as initView.
     */
    @Override
    public void setLanguages(String languages) {
        mLanguage=languages;
        Map<String, String> languageShortNameMap = new HashMap<>();
        if (App.getApp().pu.getString("app_language",
                Locale.getDefault().getLanguage()).equals("en")) {
            languageShortNameMap.put("en", "English");
            languageShortNameMap.put("ja_jp", "Japanese");
            languageShortNameMap.put("ko_kr", "Korean");
            languageShortNameMap.put("fr_fr", "French");
            languageShortNameMap.put("es_es", "Spanish");
            languageShortNameMap.put("ru-ru", "Russian");
            languageShortNameMap.put("th_TH", "Thai");
            languageShortNameMap.put("de_DE", "German");
            languageShortNameMap.put("id_ID", "Indonesian");
            languageShortNameMap.put("it_IT", "Italian");
            languageShortNameMap.put("pt_PT", "Portuguese");
            languageShortNameMap.put("vi_VN", "Vietnamese");
            languageShortNameMap.put("el_GR", "Greek");
            languageShortNameMap.put("ms_MY", "Malay");
            languageShortNameMap.put("cs_CZ", "Czech");
            languageShortNameMap.put("da_DK", "Danish");
            languageShortNameMap.put("nb_NO", "Norwegian");
            languageShortNameMap.put("nl_NL", "Dutch");
            languageShortNameMap.put("sv_SE", "Swedish");
            languageShortNameMap.put("tr_TR", "Turkish");
            languageShortNameMap.put("ar_il", "Arabic");
            languageShortNameMap.put("fi_fi", "Finnish");
            languageShortNameMap.put("he_il", "Hebrew");
            languageShortNameMap.put("hi_in", "Hindi");
            languageShortNameMap.put("hr_hr", "Croatian");
            languageShortNameMap.put("hu_hu", "Hungarian");
            languageShortNameMap.put("pl_pl", "Polish");
            languageShortNameMap.put("ro_ro", "Romanian");
            languageShortNameMap.put("sk_sk", "Slovak");
            languageShortNameMap.put("sl_si", "Slovene");
            languageShortNameMap.put("ta_in", "Tamil");
            languageShortNameMap.put("bg_bg", "Bulgarian");
            languageShortNameMap.put("ca_es", "Catalan");

        } else {
            languageShortNameMap.put("en", "英语");
            languageShortNameMap.put("ja_jp", "日语");
            languageShortNameMap.put("ko_kr", "韩语");
            languageShortNameMap.put("fr_fr", "法语");
            languageShortNameMap.put("es_es", "西班牙语");
            languageShortNameMap.put("ru-ru", "俄语");
            languageShortNameMap.put("th_TH", "泰语");
            languageShortNameMap.put("de_DE", "德语");
            languageShortNameMap.put("id_ID", "印尼语");
            languageShortNameMap.put("it_IT", "意大利语");
            languageShortNameMap.put("pt_PT", "葡萄牙语");
            languageShortNameMap.put("vi_VN", "越南语");
            languageShortNameMap.put("el_GR", "希腊语");
            languageShortNameMap.put("ms_MY", "马来语");
            languageShortNameMap.put("cs_CZ", "捷克语");
            languageShortNameMap.put("da_DK", "丹麦语");
            languageShortNameMap.put("nb_NO", "挪威语");
            languageShortNameMap.put("nl_NL", "荷兰语");
            languageShortNameMap.put("sv_SE", "瑞典语");
            languageShortNameMap.put("tr_TR", "土耳其语");
            languageShortNameMap.put("ar_il", "阿拉伯语");
            languageShortNameMap.put("fi_fi", "芬兰语");
            languageShortNameMap.put("he_il", "希伯来语");
            languageShortNameMap.put("hi_in", "印地语");
            languageShortNameMap.put("hr_hr", "克罗地亚语");
            languageShortNameMap.put("hu_hu", "匈牙利语");
            languageShortNameMap.put("pl_pl", "波兰语");
            languageShortNameMap.put("ro_ro", "罗马尼亚语");
            languageShortNameMap.put("sk_sk", "斯洛伐克语");
            languageShortNameMap.put("sl_si", "斯洛文尼亚语");
            languageShortNameMap.put("ta_in", "泰米尔语");
            languageShortNameMap.put("bg_bg", "保加利亚语");
            languageShortNameMap.put("ca_es", "加泰罗尼亚语");
        }
        if (!StringUtils.isEmpty(languages)) {
            String[] names = languages.split(",");
            TextView name_textView = (TextView) findViewById(R.id.language_name_value);
            name_textView.setText(languageShortNameMap.get(names[0]));
            TextView count_textView = (TextView) findViewById(R.id.language_count_value);
            // Count rule used here: "en" shows 0, "en,ja_jp" shows 1, "en,ja_jp,ko_kr" shows 2.
            // initView also shows 0 for a single code.
            if (names.length == 1)
                count_textView.setText(names.length - 1 + "");
            else
                count_textView.setText(names.length - 1 + "");
        }
    }

    /**
     * This and the other empty callbacks below have no effect on this screen.
     */
    @Override
    public void setLockState(boolean lockState) {

    }

    @Override
    public void setWifiState(int netType, String ssid, String password, int cipherType, boolean isReplyCmd,
                             String netTypeStr) {
        // Only the network type is kept; the Wi-Fi name, password and other details are ignored. A
        // value of -1 makes the first row show a toast instead of opening its picker.
        this.netType = netType;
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
