/*
 * Shows a list of translation-language display names and lets the user pick one as the primary
 * language. onBindViewHolder puts a check image on the row whose text matches the display name of
 * the first code in mlanguages. A row click turns the row index into a language code, builds a
 * reordered comma-separated code list through sendMessage, sends it as a languages command when
 * the presenter reports a connection, and always reports it to the TranlBlock callback. The row
 * order of mFruitList must match the fixed code order used in onCreateViewHolder and sendMessage.
 */
package com.iflytek.itma.customer.ui.my.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.itma.android.connect.CommandBeanFactory;
import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.connect.bluetoothconnect.BluetoothConnectPairImp;
import com.iflytek.itma.customer.protocol.App;
import com.iflytek.itma.customer.ui.my.bean.MachineStateBean;
import com.iflytek.itma.customer.ui.my.presenter.IConnectPairPresenter;
import com.iflytek.itma.customer.ui.my.presenter.impl.ConnectStatePresenterImp;
import com.iflytek.itma.customer.ui.my.view.IBTConnectPairView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Implements IBTConnectPairView so it can be passed as the view to a connect-pair presenter, but
 * every view callback below is empty apart from a log line in setLanguages.
 */
public class TransLanguagesListAdapter extends RecyclerView.Adapter<TransLanguagesListAdapter.ViewHolder> implements IBTConnectPairView {
    private static final String TAG="TransLanguagesListAdapt";
    /**
     * Display names shown one per row; row index i is read as the code at index i of the fixed
     * code array in the click handler.
     */
    private List<String> mFruitList;
    private IConnectPairPresenter mConnectPairPresenter;

    List<Boolean> list = new ArrayList<>();
    /**
     * Current language codes with the primary language at index 0; onBindViewHolder and the click
     * handler both assume at least one element.
     */
    private String[] mlanguages;

    /**
     * Receives the final comma-separated code string after every click, whether or not a device is
     * connected.
     */
    TranlBlock mTranlBlock;

    public interface TranlBlock{
        void getselectLanguage(String tranlOrder);
    }

    static class ViewHolder extends RecyclerView.ViewHolder{
        ImageView imageView;
        TextView fruitName;
        View fruitView;
        Context mcon;
        public ViewHolder(View view) {
            super(view);
            fruitView = view;
            fruitName = (TextView)view.findViewById(R.id.select_trans_languages_item_name);
            imageView = (ImageView)view.findViewById(R.id.select_trans_languages_item_image);
        }
    }
    /**
     * The caller keeps ownership of both lists; the adapter stores the references as given and
     * does not copy them.
     */
    public TransLanguagesListAdapter(Context con,List<String> fruitLists,String[] languages,TranlBlock tranlBlock){
        this.mFruitList=fruitLists;
        this.mlanguages=languages;
        this.mTranlBlock=tranlBlock;
        // The presenter is created once per adapter and later used only for isConnected and
        // sendCommand in sendMessage.
        mConnectPairPresenter = new ConnectStatePresenterImp(con, null, BluetoothConnectPairImp.getInstance());

    }

    /**
     * The dialog and toast callbacks from IBTConnectPairView are deliberately no-ops here.
     */
    @Override
    public void showProgressDialog() {

    }

    @Override
    public void showProgressDialog(String msg) {

    }

    @Override
    public void disMissDialog() {

    }

    @Override
    public void dissMissDialogDelay() {

    }

    @Override
    public void showNoNetWorkErrorDialog() {

    }

    @Override
    public void showToast(String info) {

    }

    /**
     * Replacing the codes redraws every row, so the check image moves to the row matching the new
     * first code.
     */
    public void setMlanguages(String[] mlanguages){
        this.mlanguages = mlanguages;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The click listener is attached once per holder, so the position is read at click time
        // rather than captured when the holder is created.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_selecet_trans_languageslist_item,parent,false);
        final ViewHolder holder = new ViewHolder(view);
        holder.fruitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // NO_POSITION means the item was removed or the layout is pending; ignoring the
                // click avoids indexing with -1.
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                String fruit = mFruitList.get(position);
                Map<String, String> map = new HashMap<String, String>();
                String language = App.getApp().pu.getString("app_language",Locale.getDefault().getLanguage());
                if (language.equals("en")){
                    map.put("en", "English");
                    map.put("ja_jp", "Japanese");
                    map.put("ko_kr", "Korean");
                    map.put("fr_fr", "French");
                    map.put("es_es", "Spanish");
                    map.put("ru-ru", "Russian");
                    map.put("th_TH", "Thai");
                    map.put("de_DE", "German");
                    map.put("id_ID", "Indonesian");
                    map.put("it_IT", "Italian");
                    map.put("pt_PT", "Portuguese");
                    map.put("vi_VN", "Vietnamese");
                    map.put("el_GR", "Greek");
                    map.put("ms_MY", "Malay");
                    map.put("cs_CZ", "Czech");
                    map.put("da_DK", "Danish");
                    map.put("nb_NO", "Norwegian");
                    map.put("nl_NL", "Dutch");
                    map.put("sv_SE", "Swedish");
                    map.put("tr_TR", "Turkish");
                    map.put("ar_il", "Arabic");
                    map.put("fi_fi", "Finnish");
                    map.put("he_il", "Hebrew");
                    map.put("hi_in", "Hindi");
                    map.put("hr_hr", "Croatian");
                    map.put("hu_hu", "Hungarian");
                    map.put("pl_pl", "Polish");
                    map.put("ro_ro", "Romanian");
                    map.put("sk_sk", "Slovak");
                    map.put("sl_si", "Slovene");
                    map.put("ta_in", "Tamil");
                    map.put("bg_bg", "Bulgarian");
                    map.put("ca_es", "Catalan");
                } else {
                    map.put("en", "英语");
                    map.put("ja_jp", "日语");
                    map.put("ko_kr", "韩语");
                    map.put("fr_fr", "法语");
                    map.put("es_es", "西班牙语");
                    map.put("ru-ru", "俄语");
                    map.put("th_TH", "泰语");
                    map.put("de_DE", "德语");
                    map.put("id_ID", "印尼语");
                    map.put("it_IT", "意大利语");
                    map.put("pt_PT", "葡萄牙语");
                    map.put("vi_VN", "越南语");
                    map.put("el_GR", "希腊语");
                    map.put("ms_MY", "马来语");
                    map.put("cs_CZ", "捷克语");
                    map.put("da_DK", "丹麦语");
                    map.put("nb_NO", "挪威语");
                    map.put("nl_NL", "荷兰语");
                    map.put("sv_SE", "瑞典语");
                    map.put("tr_TR", "土耳其语");
                    map.put("ar_il", "阿拉伯语");
                    map.put("fi_fi", "芬兰语");
                    map.put("he_il", "希伯来语");
                    map.put("hi_in", "印地语");
                    map.put("hr_hr", "克罗地亚语");
                    map.put("hu_hu", "匈牙利语");
                    map.put("pl_pl", "波兰语");
                    map.put("ro_ro", "罗马尼亚语");
                    map.put("sk_sk", "斯洛伐克语");
                    map.put("sl_si", "斯洛文尼亚语");
                    map.put("ta_in", "泰米尔语");
                    map.put("bg_bg", "保加利亚语");
                    map.put("ca_es", "加泰罗尼亚语");
                }
                String lang=new String();
                // Same order as flagsArr in sendMessage; a position beyond the last index of this
                // array throws ArrayIndexOutOfBoundsException.
                String[] lang1 = {"en","ja_jp","ko_kr","fr_fr","es_es","ru-ru", "th_TH","de_DE", "id_ID","it_IT","pt_PT","vi_VN","el_GR","ms_MY",
                        "cs_CZ","da_DK","nb_NO",
                        "nl_NL","sv_SE","tr_TR","ar_il","fi_fi","he_il","hi_in","hr_hr","hu_hu","pl_pl","ro_ro","sk_sk","sl_si","ta_in","bg_bg","ca_es"};
                lang=lang1[position];
                // A mutable copy, so the edits below do not touch mlanguages itself; an empty
                // mlanguages leaves it empty and set(0) then throws IndexOutOfBoundsException.
                List<String> LanguagesList = new ArrayList<>();
                for (int i1=0;i1<mlanguages.length;i1++){
                    LanguagesList.add(i1,mlanguages[i1]);
                }
                // The clicked language becomes the first entry
                if (LanguagesList.contains(lang)){
                    // The clicked code overwrites index 0, so the previous primary code is dropped
                    // from the copy unless it also appears later in the list.
                    LanguagesList.set(0,lang);
                }else {
                    // When the code was absent it is also appended, so sendMessage finds it in the
                    // contains check and lists it again in its fixed-order slot. Example:
                    // mlanguages {"en","ja_jp"}, click row 3 gives "fr_fr"; the list becomes
                    // ["fr_fr","ja_jp","fr_fr"].
                    LanguagesList.set(0,lang);
                    LanguagesList.add(lang);
                }
                sendMessage(LanguagesList);

            }
        });
        return holder;
    }

    /**
     * Puts values.get(0) first, then each code from flagsArr that values contains, in flagsArr
     * order, so the first code appears twice when it is also in flagsArr. Codes missing from
     * flagsArr are dropped, and duplicates in values collapse to one. Example:
     * ["fr_fr","ja_jp","fr_fr"] becomes "fr_fr,ja_jp,fr_fr", because ja_jp comes before fr_fr in
     * flagsArr.
     */
    public void sendMessage(List<String> values) {
        List<String> newValues=new ArrayList<>();
        // Selected language first, followed by all contained languages in the fixed order below
        String [] flagsArr = new  String [] {"en",  "ja_jp", "ko_kr","fr_fr", "es_es","ru-ru", "th_TH","de_DE", "id_ID","it_IT","pt_PT","vi_VN","el_GR","ms_MY",
                "cs_CZ","da_DK","nb_NO",
                "nl_NL","sv_SE","tr_TR","ar_il","fi_fi","he_il","hi_in","hr_hr","hu_hu","pl_pl","ro_ro","sk_sk","sl_si","ta_in","bg_bg","ca_es"};
        // values must not be empty here, or get(0) throws.
        newValues.add(0,values.get(0));

        for (int i=0;i<flagsArr.length;i++){
            if (values.contains(flagsArr[i])){
                newValues.add(flagsArr[i]);
            }
        }
        String value=new String();
        // Joins the codes with commas and adds no separator after the last one; one code gives
        // just that code.
        for (int i=0;i<newValues.size();i++){
            if (i != newValues.size()-1){
                value+=newValues.get(i)+",";
            }else {
                value+=newValues.get(i);
            }
        }
        Log.d(TAG, "sendMessage:重新排布的数组"+value);
        // The command is sent only while the presenter reports a connection; otherwise the string
        // still reaches the callback below.
        if (mConnectPairPresenter != null && mConnectPairPresenter.isConnected()){
            mConnectPairPresenter.sendCommand(CommandBeanFactory.getInstance().createLanguages(value));
        }
        mTranlBlock.getselectLanguage(value);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The row text is compared with a display name, not a code, so the check image depends on
        // the names in mFruitList matching this map exactly.
        String fruit = mFruitList.get(position);
        Map<String, String> map = new HashMap<String, String>();
        // The "app_language" preference falls back to the system locale language; any value other
        // than "en" selects the Chinese-script names.
        String language = App.getApp().pu.getString("app_language",Locale.getDefault().getLanguage());
        if (language.equals("en")){
            map.put("en", "English");
            map.put("ja_jp", "Japanese");
            map.put("ko_kr", "Korean");
            map.put("fr_fr", "French");
            map.put("es_es", "Spanish");
            map.put("ru-ru", "Russian");
            map.put("th_TH", "Thai");
            map.put("de_DE", "German");
            map.put("id_ID", "Indonesian");
            map.put("it_IT", "Italian");
            map.put("pt_PT", "Portuguese");
            map.put("vi_VN", "Vietnamese");
            map.put("el_GR", "Greek");
            map.put("ms_MY", "Malay");
            map.put("cs_CZ", "Czech");
            map.put("da_DK", "Danish");
            map.put("nb_NO", "Norwegian");
            map.put("nl_NL", "Dutch");
            map.put("sv_SE", "Swedish");
            map.put("tr_TR", "Turkish");
            map.put("ar_il", "Arabic");
            map.put("fi_fi", "Finnish");
            map.put("he_il", "Hebrew");
            map.put("hi_in", "Hindi");
            map.put("hr_hr", "Croatian");
            map.put("hu_hu", "Hungarian");
            map.put("pl_pl", "Polish");
            map.put("ro_ro", "Romanian");
            map.put("sk_sk", "Slovak");
            map.put("sl_si", "Slovene");
            map.put("ta_in", "Tamil");
            map.put("bg_bg", "Bulgarian");
            map.put("ca_es", "Catalan");
        } else {
            map.put("en", "英语");
            map.put("ja_jp", "日语");
            map.put("ko_kr", "韩语");
            map.put("fr_fr", "法语");
            map.put("es_es", "西班牙语");
            map.put("ru-ru", "俄语");
            map.put("th_TH", "泰语");
            map.put("de_DE", "德语");
            map.put("id_ID", "印尼语");
            map.put("it_IT", "意大利语");
            map.put("pt_PT", "葡萄牙语");
            map.put("vi_VN", "越南语");
            map.put("el_GR", "希腊语");
            map.put("ms_MY", "马来语");
            map.put("cs_CZ", "捷克语");
            map.put("da_DK", "丹麦语");
            map.put("nb_NO", "挪威语");
            map.put("nl_NL", "荷兰语");
            map.put("sv_SE", "瑞典语");
            map.put("tr_TR", "土耳其语");
            map.put("ar_il", "阿拉伯语");
            map.put("fi_fi", "芬兰语");
            map.put("he_il", "希伯来语");
            map.put("hi_in", "印地语");
            map.put("hr_hr", "克罗地亚语");
            map.put("hu_hu", "匈牙利语");
            map.put("pl_pl", "波兰语");
            map.put("ro_ro", "罗马尼亚语");
            map.put("sk_sk", "斯洛伐克语");
            map.put("sl_si", "斯洛文尼亚语");
            map.put("ta_in", "泰米尔语");
            map.put("bg_bg", "保加利亚语");
            map.put("ca_es", "加泰罗尼亚语");
        }
        // If mlanguages[0] is not a key in the map, languages is null, fruit.equals(null) is
        // false, and no row shows the check image.
        String languages = map.get(mlanguages[0]);
        holder.fruitName.setText(fruit);
        // GONE must be set explicitly because recycled holders may still show the image from an
        // earlier row.
        if (fruit.equals(languages)){
            holder.imageView.setVisibility(View.VISIBLE);
        }else {
            holder.imageView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // The row count follows mFruitList alone; mlanguages and the fixed code arrays are not
        // checked against it.
        return mFruitList.size();
    }

    @Override
    public void setLanguages(String languages) {
        // Languages pushed from the device are only logged; they do not update mlanguages or
        // redraw the list.
        Log.d(TAG, "setLanguages: shba");

    }

    /**
     * The remaining device-state callbacks are no-ops, so lock, Wi-Fi, update, connection, voice
     * and offline-package events have no effect on this list.
     */
    @Override
    public void setLockState(boolean lockState) {

    }

    @Override
    public void setWifiState(int netType, String ssid, String password, int cipherType, boolean isReplyCmd, String netTypeStr) {

    }

    @Override
    public void setUpdateState(boolean checkUpdate, boolean needUpdate, int currentVersion, int updateVersion, String updateTitle, String updateInfo) {

    }

    @Override
    public void setUpdatingState(int currentProgress, boolean updateComplete, int updateVersion, int updateFailErrorCode) {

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
