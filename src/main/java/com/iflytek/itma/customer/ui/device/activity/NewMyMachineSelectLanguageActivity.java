/*
 * Lets the user view and edit which translation languages are enabled on the connected device.
 * initView chooses an English or Chinese name table from the "app_language" preference and parses
 * the comma-separated "languagesfromdetail" extra into the selected list. It then builds a
 * LanguagesAdapter over both lists. OnViewClick moves between view mode and edit mode and handles
 * cancel, finish and select-all by calling into the adapter. The Bluetooth presenter reports
 * device state back through the IBTConnectPairView callbacks: setLanguages replaces the confirmed
 * selection, and a disconnect or a Wi-Fi state of -1 closes the screen.
 */
package com.iflytek.itma.customer.ui.device.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.connect.bluetoothconnect.BluetoothConnectPairImp;
import com.iflytek.itma.customer.protocol.App;
import com.iflytek.itma.customer.ui.base.BaseActivity;
import com.iflytek.itma.customer.ui.device.adapter.LanguagesAdapter;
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

public class NewMyMachineSelectLanguageActivity extends BaseActivity implements IBTConnectPairView {

    @Override
    public int getLayout() {
        return R.layout.activity_my_machine_select_language;
    }

    /**
     * This is the last confirmed selection, filled from the intent extra and later replaced by
     * setLanguages. Cancel restores the adapter from it.
     */
    List<String> normalList = new ArrayList<String>();
    LanguagesAdapter adapter;
    @Override
    public void OnActCreate(Bundle savedInstanceState) {
      initView();
    }

    @Override
    public void OnViewClick(View v) {
        // In this method the table is used only for its length, 42 entries, in the edit case.
        String[] strings2= {"英语",  "", "", "", "", "日语", "韩语", "法语", "西班牙语", "俄语", "德语", "葡萄牙语", "意大利语", "阿拉伯语", "泰语", "","",  "", "", "", "印尼语", "越南语", "希腊语", "马来西亚语", "捷克语", "丹麦语", "挪威语", "荷兰语", "瑞典语", "土耳其语", "芬兰语", "希伯来语", "印地语", "克罗地亚语", "匈牙利语", "波兰语", "罗马尼亚语", "斯洛伐克语", "斯洛文尼亚语", "泰米尔语", "保加利亚语", "加泰罗尼亚语"};
        switch (v.getId()) {
            case R.id.select_language_cancle:
                // A copy is passed so the adapter never holds normalList itself.
                List<String> list = new ArrayList<String>();
                for (int i = 0; i < normalList.size() ; i++) {
                    list.add(normalList.get(i));
                }
                adapter.setIsediting(false);
                adapter.setIsedingAndLanguages(false,list);
                editinglayout.setVisibility(View.VISIBLE);
                chooseAllLayout.setVisibility(View.GONE);
                bottomBtnLayout.setVisibility(View.GONE);
                break;

            case R.id.select_language_finish:
                adapter.setIsediting(false);
                // Committing the selection is left to the adapter's sendMessage2. This method only
                // leaves edit mode.
                adapter.sendMessage2();
                editinglayout.setVisibility(View.VISIBLE);
                chooseAllLayout.setVisibility(View.GONE);
                bottomBtnLayout.setVisibility(View.GONE);
                break;

            case R.id.chooseAll_languages_layout:
                // The copy is taken from languagelist, which only initView fills. setLanguages
                // never updates it.
                List<String> list2 = new ArrayList<String>();
                for (int i = 0; i < languagelist.size() ; i++) {
                    list2.add(languagelist.get(i));
                }
                // The adapter's isAllSelected flag decides the direction of the toggle, and the
                // icon is switched to match.
                if (!adapter.isAllSelected){
                    ImageView imageview =  (ImageView)findViewById(R.id.chooseAll_languages_image);
                    imageview.setImageResource(R.drawable.language_select_blue);
                    adapter.setIsAllSelected(true,list2);
                }else{
                    ImageView imageview =  (ImageView)findViewById(R.id.chooseAll_languages_image);
                    imageview.setImageResource(R.drawable.language_select_white);
                    adapter.setIsAllSelected(false,list2);
                }
                break;

            case R.id.edit_languages_layout:
                editinglayout.setVisibility(View.GONE);
                chooseAllLayout.setVisibility(View.VISIBLE);
                bottomBtnLayout.setVisibility(View.VISIBLE);
                adapter.setIsediting(true);
                // The select-all icon starts blue only when normalList holds exactly one more
                // entry than the 42-entry table, which is 43 entries.
                if(normalList.size()-1 ==  strings2.length){//全选

                    ImageView imageview =  (ImageView)findViewById(R.id.chooseAll_languages_image);
                    imageview.setImageResource(R.drawable.language_select_blue);
                }else{
                    ImageView imageview =  (ImageView)findViewById(R.id.chooseAll_languages_image);
                    imageview.setImageResource(R.drawable.language_select_white);
                }

                break;

            default:
                break;
        }
    }
    public void initView() {
        // This falls back to the system locale's language code when no preference is stored. Only
        // "en" selects the English artwork and names.
        String language = App.getApp().pu.getString("app_language", Locale.getDefault().getLanguage());
        setViewClick(R.id.select_language_cancle);
        setViewClick(R.id.select_language_finish);
        setViewClick(R.id.chooseAll_languages_layout);
        setViewClick(R.id.edit_languages_layout);
        editinglayout = (LinearLayout)findViewById(R.id.edit_languages_layout);
        chooseAllLayout = (LinearLayout)findViewById(R.id.chooseAll_languages_layout);
        bottomBtnLayout = (RelativeLayout)findViewById(R.id.select_language_bottomBtnLayout);
        cancelBtn = (ImageView)findViewById(R.id.select_language_cancle);
        finishBtn = (ImageView)findViewById(R.id.select_language_finish);
        if (language.equals("en")){
            cancelBtn.setBackgroundResource(R.drawable.edit_languages_en_cancle);
            finishBtn.setBackgroundResource(R.drawable.edit_langauges_en_finish);
        }else {
            cancelBtn.setBackgroundResource(R.drawable.edit_languages_cancle);
            finishBtn.setBackgroundResource(R.drawable.edit_langauges_finish);
        }
        new HashMap<>();
        // The presenter is given this activity as its view together with the shared Bluetooth
        // pairing instance. Its device callbacks land in the IBTConnectPairView methods below.
        mConnectPairPresenter = new ConnectPairPresenterImpl(this, new WeakReference<IBTConnectPairView>(this).get(), BluetoothConnectPairImp.getInstance());
        mConnectPairPresenter.init();
        String[] strings2;
        // Both tables have the same 42 positions, with blank names at indices 1–4 and 15–19, and
        // are handed to the adapter unchanged.
        if (language.equals("en")){
            strings2 = new String[]{"English",  "", "", "", "", "Japanese", "Korean", "French", "Spanish", "Russian", "German", "Portuguese", "Italian", "Arabic", "Thai", "","",  "", "", "", "Indonesian", "Vietnamese", "Greek", "Malay", "Czech", "Danish", "Norwegian", "Dutch", "Swedish", "Turkish", "Finnish", "Hebrew", "Hindi", "Croatian", "Hungarian", "Polish", "Romanian", "Slovak", "Slovene", "Tamil", "Bulgarian", "Catalan"};
        }else{
            strings2 = new String[]{"英语",  "", "", "", "", "日语", "韩语", "法语", "西班牙语", "俄语", "德语", "葡萄牙语", "意大利语", "阿拉伯语", "泰语", "","",  "", "", "", "印尼语", "越南语", "希腊语", "马来西亚语", "捷克语", "丹麦语", "挪威语", "荷兰语", "瑞典语", "土耳其语", "芬兰语", "希伯来语", "印地语", "克罗地亚语", "匈牙利语", "波兰语", "罗马尼亚语", "斯洛伐克语", "斯洛文尼亚语", "泰米尔语", "保加利亚语", "加泰罗尼亚语"};
        }
        List<String> languages1 = Arrays.asList(strings2);
        List<String> list = new ArrayList<String>();
        // getExtras is read without a null check, so the launching intent must carry extras.
        String languagefromdetail = getIntent().getExtras().getString("languagesfromdetail");
         /*当这个语种字段不为空时就update*/
        if(!StringUtils.isEmpty(languagefromdetail)){
            // For example, "a,b" yields two entries, each added to list, languagelist and
            // normalList. String.split drops trailing empty pieces, so "a,b," also yields two.
            String[] split = languagefromdetail.split(",");
            for (int i = 0; i <split.length; i++) {
                list.add(i,split[i]);
                languagelist.add(split[i]);
                normalList.add(split[i]);
            }
            // Both branches build the same adapter. With no extra, list, languagelist and
            // normalList all stay empty.
            RecyclerView recycleView = (RecyclerView) findViewById(R.id.select_language_recycleView);
            adapter = new LanguagesAdapter(NewMyMachineSelectLanguageActivity.this, languages1,list);
            LinearLayoutManager layoutManager = new LinearLayoutManager(NewMyMachineSelectLanguageActivity.this);
            recycleView.setLayoutManager(layoutManager);
            recycleView.setAdapter(adapter);
        }else{
            RecyclerView recycleView = (RecyclerView) findViewById(R.id.select_language_recycleView);
            adapter = new LanguagesAdapter(NewMyMachineSelectLanguageActivity.this, languages1,list);
            LinearLayoutManager layoutManager = new LinearLayoutManager(NewMyMachineSelectLanguageActivity.this);
            recycleView.setLayoutManager(layoutManager);
            recycleView.setAdapter(adapter);
        }
    }
    @Override
    public void setDeviceConnected(String name, String address) {

    }

    @Override
    public void setDeviceDisconnected() {
        // Losing the device connection closes the screen, because edits can no longer be sent.
        finish();
    }

    @Override
    public void setDeviceConnectionFailed() {

    }

    @Override
    public void setLockState(boolean lockState) {

    }

    @Override
    public void setWifiState(int state,String wifiName, String wifiKey,int secType, boolean needCheck,String wifiNameUTF8) {
        // A Wi-Fi state of -1 closes the screen, and every other state is ignored.
        if (-1 == state) {
            finish();
        }

    }

    @Override
    public void setLanguageState(String languageArrJson) {

    }

    @Override
    public void setLanguages(String languagesarray) {
        String[] strings2={"英语",  "", "", "", "", "日语", "韩语", "法语", "西班牙语", "俄语", "德语", "葡萄牙语", "意大利语", "阿拉伯语", "泰语", "","",  "", "", "", "印尼语", "越南语", "希腊语", "马来西亚语", "捷克语", "丹麦语", "挪威语", "荷兰语", "瑞典语", "土耳其语", "芬兰语", "希伯来语", "印地语", "克罗地亚语", "匈牙利语", "波兰语", "罗马尼亚语", "斯洛伐克语", "斯洛文尼亚语", "泰米尔语", "保加利亚语", "加泰罗尼亚语"};
        normalList.clear();
        // For an empty string, normalList ends up empty but the adapter keeps its current
        // selection, so a later cancel would clear the adapter.
        if (!StringUtils.isEmpty(languagesarray)){
            String[] split = languagesarray.split(",");
            List<String> list = new ArrayList<String>();
            for (int i = 0; i <split.length; i++) {
                list.add(i,split[i]);
                normalList.add(split[i]);
            }
            adapter.setMlanguages(list);
        }
    }

    @Override
    public void setVoiceState(String voiceArrStr) {

    }

    @Override
    public void setUpdateState(boolean isSucc, boolean isUpdate, int versionCode, int totleLength, String updatePath, String updateDes) {

    }

    @Override
    public void setUpdatingState(int progress, boolean isOnError, int errorType, int curLength) {

    }

    @Override
    public void checkOutlinePackage(MachineStateBean stateBean) {

    }

    @Override
    public void checkOutlinePackageDownloadSuccess(Integer vcupType) {

    }

    @Override
    public void setOutlinePackageDownloadProgress(Integer progress) {

    }

    @Override
    public void setSpeedState(int speed) {

    }

    @Override
    public void setOnlineOrOfflineState(String state) {

    }

    private static final String TAG = "NewMyMachineSelectLanguageActivity" ;
    RelativeLayout bottomBtnLayout;
    ImageView cancelBtn;
    ImageView finishBtn;
    LinearLayout editinglayout;
    LinearLayout chooseAllLayout;
    /**
     * This holds the selection from the intent extra and is the source for select-all.
     */
    List<String> languagelist = new ArrayList<String>();
    /**
     * This is kept after initView calls init on it. No other method here calls it.
     */
    private IConnectPairPresenter mConnectPairPresenter;

}
