/*
 * Shows a fixed list of 42 language codes as RecyclerView rows and lets the user pick a default
 * language and a set of selected languages. It then sends the result to the connected device. Row
 * position i stands for languages[i], so the labels in mFruitList must follow the same order.
 * mlanguages holds the selection with the default at index 0. Taps either change that default and
 * call sendMessage, or, in editing mode, toggle membership and redraw. sendMessage rebuilds the
 * list as the default plus every selected code in fixed order and sends it comma-joined through
 * the connect presenter when connected.
 */
package com.iflytek.itma.customer.ui.device.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.itma.android.connect.CommandBeanFactory;
import com.iflytek.itma.android.log.LogUtils;
import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.connect.bluetoothconnect.BluetoothConnectPairImp;
import com.iflytek.itma.customer.protocol.App;
import com.iflytek.itma.customer.ui.my.presenter.IConnectPairPresenter;
import com.iflytek.itma.customer.ui.my.presenter.impl.ConnectStatePresenterImp;
import com.iflytek.itma.customer.widget.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class LanguagesAdapter extends RecyclerView.Adapter<LanguagesAdapter.ViewHolder> {
    private static final String TAG = "LanguagesAdapter";
    /**
     * One flag per row, sized to the labels list in the constructor; onBindViewHolder sets each
     * one to whether that row's code is in mlanguages, and it is otherwise read only for logging.
     */
    List<Boolean> list = new ArrayList<>();
    /**
     * When true, taps add or remove languages and the selection marks are shown, instead of taps
     * changing the default.
     */
    boolean isediting = false;
    public boolean isAllSelected = false;
    private List<String> mFruitList;
    /**
     * Selected codes with the default at index 0. The setters store the caller's list itself, so
     * taps and setIsAllSelected change that same list object until sendMessage swaps in a newly
     * built list.
     */
    private List<String> mlanguages;
    Context mcon;
    private IConnectPairPresenter mConnectPairPresenter;

    /**
     * Dialect and English-variant codes. onBindViewHolder compares them with ==, which matches
     * because these fields and the array entries are all string literals and therefore the same
     * interned objects.
     */
    String P_LANGUAGE_CN_YY = "cn_yy";
    String P_LANGUAGE_CN_DB = "cn_db";
    String P_LANGUAGE_CN_SC = "cn_sc";
    String P_LANGUAGE_CN_HN = "cn_hn";

    String P_LANGUAGE_EN_CA = "en_CA";
    String P_LANGUAGE_EN_GB = "en_GB";
    String P_LANGUAGE_EN_AU = "en_AU";
    String P_LANGUAGE_EN_IN = "en_IN";
    String P_LANGUAGE_EN_NZ = "en_NZ";


    public LanguagesAdapter(Context c, List<String> fruitList, List<String> slist) {
        mFruitList = fruitList;
        mlanguages = slist;
        mcon = c;
        // The presenter is used only to check the connection and to send the language command.
        mConnectPairPresenter = new ConnectStatePresenterImp(c, null, BluetoothConnectPairImp.getInstance());
        for (int i = 0; i < fruitList.size(); i++) {
            list.add(i, false);
        }
    }

    /**
     * Selecting all keeps index 0 as the default and appends all 42 codes after it, e.g.
     * ["ja_jp","ja_jp","en"] becomes ["ja_jp","en","cn_yy",…,"ca_es"] with 43 entries. Clearing
     * keeps only the default, written twice. That is the same head-plus-member shape a first tap
     * on an empty list creates.
     */
    public void setIsAllSelected(boolean isAllSelected1, List<String> slist) {
        isAllSelected = isAllSelected1;
        if (isAllSelected) {
            String languagesArray[] = {"en", P_LANGUAGE_CN_YY, P_LANGUAGE_CN_DB, P_LANGUAGE_CN_SC, P_LANGUAGE_CN_HN, "ja_jp", "ko_kr", "fr_fr", "es_es", "ru-ru", "de_DE", "pt_PT", "it_IT", "ar_il", "th_TH", P_LANGUAGE_EN_CA, P_LANGUAGE_EN_GB, P_LANGUAGE_EN_AU, P_LANGUAGE_EN_IN, P_LANGUAGE_EN_NZ, "id_ID", "vi_VN", "el_GR", "ms_MY", "cs_CZ", "da_DK", "nb_NO", "nl_NL", "sv_SE", "tr_TR", "fi_fi", "he_il", "hi_in", "hr_hr", "hu_hu", "pl_pl", "ro_ro", "sk_sk", "sl_si", "ta_in", "bg_bg", "ca_es"};
            // 只保留索引 0 处的默认语种
            for (int j = mlanguages.size() - 1; j >= 1; j--) {
                mlanguages.remove(j);
            }
            for (int j = 0; j < languagesArray.length; j++) {
                mlanguages.add(languagesArray[j]);
            }

        } else {
            String four = mlanguages.get(0);
            mlanguages.clear();
            mlanguages.add(four);
            mlanguages.add(four);
        }
        notifyDataSetChanged();
    }

    public void setIsediting(boolean isediting1) {
        isediting = isediting1;
        notifyDataSetChanged();
    }

    /**
     * Replaces the selection list and the editing flag together and redraws only once.
     */
    public void setIsedingAndLanguages(boolean isediting1, List<String> slist) {
        isediting = isediting1;
        mlanguages = slist;
        notifyDataSetChanged();
    }

    public void setMlanguages(List<String> slist) {
        mlanguages = slist;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.newlanguageslist_item, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        Map<String, String> map = new HashMap<>();
        // Labels follow the stored app_language setting, falling back to the device locale
        // language. "en" picks the English names and any other value the Chinese ones. The map is
        // rebuilt on every bind and is consulted only for dialect and English-variant rows.
        String dd = App.getApp().pu.getString("app_language", java.util.Locale.getDefault().getLanguage());
        if (dd.equals("en")) {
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
            map.put("en_CA", "English(Can)");
            map.put("en_GB", "English(UK)");
            map.put("en_AU", "English(Au)");
            map.put("en_IN", "English(In)");
            map.put("en_NZ", "English(NZ)");
            map.put("cn_yy", "Cantonese");
            map.put("cn_db", "CN(dongbei)");
            map.put("cn_sc", "CN(sichuan)");
            map.put("cn_hn", "CN(henan)");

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
            map.put("en_CA", "英语(加拿大)");
            map.put("en_GB", "英语(英国)");
            map.put("en_AU", "英语(澳大利亚)");
            map.put("en_IN", "英语(印度)");
            map.put("en_NZ", "英语(新西兰)");
            map.put("cn_yy", "粤语");
            map.put("cn_db", "东北话");
            map.put("cn_sc", "四川话");
            map.put("cn_hn", "河南话");
        }

        final String fruit = mFruitList.get(position);
        // Row position indexes this array, so it must stay in the same order as the labels in
        // mFruitList and hold at least as many entries as there are rows.
        final String languages[] = {"en", "cn_yy", "cn_db", "cn_sc", "cn_hn", "ja_jp", "ko_kr", "fr_fr", "es_es", "ru-ru", "de_DE", "pt_PT", "it_IT", "ar_il", "th_TH", "en_CA", "en_GB", "en_AU", "en_IN", "en_NZ", "id_ID", "vi_VN", "el_GR", "ms_MY", "cs_CZ", "da_DK", "nb_NO", "nl_NL", "sv_SE", "tr_TR", "fi_fi", "he_il", "hi_in", "hr_hr", "hu_hu", "pl_pl", "ro_ro", "sk_sk", "sl_si", "ta_in", "bg_bg", "ca_es"};
        String temp = languages[position];

        // Members get the blue mark with the normal icon shown; non-members get the white mark
        // with the icon hidden.
        if (mlanguages.contains(temp)) {
            list.set(position, true);
            holder.normalImage.setVisibility(View.VISIBLE);
            holder.selectStateImage.setImageResource(R.drawable.language_select_blue);
        } else {
            list.set(position, false);
            holder.normalImage.setVisibility(View.GONE);
            holder.selectStateImage.setImageResource(R.drawable.language_select_white);
        }

        // Editing mode shows the selection mark and hides the normal icon, overriding the
        // membership step above.
        if (isediting) {
            holder.selectStateImage.setVisibility(View.VISIBLE);
            holder.normalImage.setVisibility(View.GONE);
        } else {
            holder.selectStateImage.setVisibility(View.GONE);
        }

        // Runs last so that the default row's gray mark overrides blue. For example, with
        // ["fr_fr","fr_fr","en"] the fr_fr row shows gray plus the check image, while the en row
        // shows blue.
        if (mlanguages.size() == 0) {
            holder.isSelectedImage.setVisibility(View.GONE);
        } else {
            String f = mlanguages.get(0);
            if (temp.equals(f)) {
                holder.isSelectedImage.setVisibility(View.VISIBLE);
                holder.selectStateImage.setImageResource(R.drawable.language_select_gray);
            } else {
                holder.isSelectedImage.setVisibility(View.GONE);
            }
        }


        /*
        *
        *   设置语种列表字符管理
        *
        * */
        if (temp == P_LANGUAGE_CN_YY || temp == P_LANGUAGE_CN_DB || temp == P_LANGUAGE_CN_SC || temp == P_LANGUAGE_CN_HN) {
            // Dialect rows put the fixed ying_wen string in the translation slot and the dialect
            // label from the map in the speech slot.
            holder.transText.setText(R.string.ying_wen);
            holder.speekText.setText(map.get(temp));
        } else if (temp == P_LANGUAGE_EN_CA || temp == P_LANGUAGE_EN_GB || temp == P_LANGUAGE_EN_AU || temp == P_LANGUAGE_EN_IN || temp == P_LANGUAGE_EN_NZ) {
            // English-variant rows put the variant label in the translation slot; all other rows
            // put their mFruitList label there. Both kinds show trans_btn_zh in the speech slot.
            holder.transText.setText(map.get(temp));
            holder.speekText.setText(R.string.trans_btn_zh);
        } else {
            holder.speekText.setText(R.string.trans_btn_zh);
            holder.transText.setText(fruit);
        }


        // The position is stored in the view tag and read back on click, so the listener uses the
        // index from the latest bind of this recycled view.
        holder.fruitView.setTag(position);
        LogUtils.d("position:" + position + ",boolean:" + String.valueOf(list.get(position)));
        holder.fruitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final int position = (int) holder.fruitView.getTag();
                String languages[] = {"en", "cn_yy", "cn_db", "cn_sc", "cn_hn", "ja_jp", "ko_kr", "fr_fr", "es_es", "ru-ru", "de_DE", "pt_PT", "it_IT", "ar_il", "th_TH", "en_CA", "en_GB", "en_AU", "en_IN", "en_NZ", "id_ID", "vi_VN", "el_GR", "ms_MY", "cs_CZ", "da_DK", "nb_NO", "nl_NL", "sv_SE", "tr_TR", "fi_fi", "he_il", "hi_in", "hr_hr", "hu_hu", "pl_pl", "ro_ro", "sk_sk", "sl_si", "ta_in", "bg_bg", "ca_es"};
                // Outside editing, a tap sets the default. A selected code replaces the head at
                // index 0. An empty list gets the code twice. An unselected code replaces the head
                // and is also added as a member. E.g. ["ja_jp","ja_jp","en"] tapped on en becomes
                // ["en","ja_jp","en"], which sendMessage reorders to ["en","en","ja_jp"].
                if (!isediting) {
                    if (mlanguages.contains(languages[position])) {
                        mlanguages.set(0, languages[position]);
                    } else if (mlanguages.size() == 0) {
                        mlanguages.add(languages[position]);
                        mlanguages.add(languages[position]);
                    } else {
                        mlanguages.set(0, languages[position]);
                        mlanguages.add(languages[position]);
                    }
                    sendMessage(mlanguages);
                } else {
                    // In editing mode a tap toggles membership, but the code equal to the default
                    // is never removed, so the head always survives; remove(Object) drops only the
                    // first occurrence.
                    if (mlanguages.contains(languages[position])) {
                        if (!languages[position].equals(mlanguages.get(0))) {
                            mlanguages.remove(languages[position]);
                        }
                    } else {
                        mlanguages.add(languages[position]);
                    }
                    notifyDataSetChanged();

                }
            }
        });
    }

    /**
     * Same reordering and sending as sendMessage, applied to the current mlanguages; expects at
     * least one entry.
     */
    public void sendMessage2() {
        List<String> list1 = new ArrayList<>();
        String languages[] = {"en", "cn_yy", "cn_db", "cn_sc", "cn_hn", "ja_jp", "ko_kr", "fr_fr", "es_es", "ru-ru", "de_DE", "pt_PT", "it_IT", "ar_il", "th_TH", "en_CA", "en_GB", "en_AU", "en_IN", "en_NZ", "id_ID", "vi_VN", "el_GR", "ms_MY", "cs_CZ", "da_DK", "nb_NO", "nl_NL", "sv_SE", "tr_TR", "fi_fi", "he_il", "hi_in", "hr_hr", "hu_hu", "pl_pl", "ro_ro", "sk_sk", "sl_si", "ta_in", "bg_bg", "ca_es"};
        list1.add(0, mlanguages.get(0));
        for (int i = 0; i < languages.length; i++) {
            if (mlanguages.contains(languages[i])) {
                list1.add(languages[i]);
            }
        }
        mlanguages.clear();
        mlanguages = list1;
        String string = new String();
        for (int n = 0; n < list1.size(); n++) {
            if (n != (list1.size() - 1)) {
                string = string + list1.get(n) + ",";
            } else {
                string = string + list1.get(n);
            }
        }
        Log.d(TAG, "sendMessage2:重新排布的字符" + string);
        // 发送重新排布的语种
        if (mConnectPairPresenter != null && mConnectPairPresenter.isConnected()) {
            mConnectPairPresenter.sendCommand(CommandBeanFactory.getInstance().createLanguages(string));
        }

    }

    /**
     * Builds a new list from the head of the given list followed by every code from the fixed
     * array that the list contains, in array order. Duplicates collapse, and the default appears
     * both at index 0 and at its array position. E.g. ["ko_kr","ko_kr","fr_fr","en"] becomes
     * ["ko_kr","en","ko_kr","fr_fr"] and is sent as "ko_kr,en,ko_kr,fr_fr".
     */
    public void sendMessage(List<String> list) {
        List<String> list1 = new ArrayList<>();
        String languages[] = {"en", "cn_yy", "cn_db", "cn_sc", "cn_hn", "ja_jp", "ko_kr", "fr_fr", "es_es", "ru-ru", "de_DE", "pt_PT", "it_IT", "ar_il", "th_TH", "en_CA", "en_GB", "en_AU", "en_IN", "en_NZ", "id_ID", "vi_VN", "el_GR", "ms_MY", "cs_CZ", "da_DK", "nb_NO", "nl_NL", "sv_SE", "tr_TR", "fi_fi", "he_il", "hi_in", "hr_hr", "hu_hu", "pl_pl", "ro_ro", "sk_sk", "sl_si", "ta_in", "bg_bg", "ca_es"};
        list1.add(0, list.get(0));
        for (int i = 0; i < languages.length; i++) {
            if (list.contains(languages[i])) {
                list1.add(languages[i]);
            }
        }
        // Clearing empties the old list object, which may be one a caller handed to a setter,
        // before the adapter switches to the rebuilt list. When list is mlanguages itself the copy
        // is already made, so no entries are lost.
        mlanguages.clear();
        mlanguages = list1;
        String string = new String();
        // Joins with commas and no trailing separator.
        for (int n = 0; n < list1.size(); n++) {
            if (n != (list1.size() - 1)) {
                string = string + list1.get(n) + ",";
            } else {
                string = string + list1.get(n);
            }
        }
        Log.d(TAG, "sendMessage:重新排布的字符" + string);
        // 发送重新排布的语种
        if (mConnectPairPresenter != null && mConnectPairPresenter.isConnected()) {
            mConnectPairPresenter.sendCommand(CommandBeanFactory.getInstance().createLanguages(string));
        }
    }


    @Override
    public int getItemCount() {
        // Row count comes from the labels list, not from the code array.
        return mFruitList.size();
    }

    /**
     * Holds the row views. The icon and speech-column width are set once per holder from the
     * app_language setting at creation time, so a later language change only affects holders
     * created after it.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        View fruitView;
        ImageView selectStateImage, normalImage, isSelectedImage;
        TextView speekText, transText;


        public ViewHolder(View view) {
            super(view);
            fruitView = view;
            selectStateImage = (ImageView) view.findViewById(R.id.language_select_status);
            speekText = (TextView) view.findViewById(R.id.speek_languages_item_name);
            transText = (TextView) view.findViewById(R.id.trans_languages_item_name);
            normalImage = (ImageView) view.findViewById(R.id.normal_languagues_image);
            isSelectedImage = (ImageView) view.findViewById(R.id.isSelected_languages_image);
            normalImage.setImageResource(R.drawable.normal_languages_icon);

            String dd = App.getApp().pu.getString("app_language", Locale.getDefault().getLanguage());

            // The speech label is 50dp wide by default and widened to 95dp, with the English icon,
            // when the app language is "en".
            speekText.getLayoutParams().width = ViewUtils.dip2px(view.getContext(), 50.0F);
            if (dd.equals("en")) {
                normalImage.setImageResource(R.drawable.normal_languages_en_icon);
                speekText.getLayoutParams().width = ViewUtils.dip2px(view.getContext(), 95.0F);
            }
        }
    }
}
