/*
 * Adapts a list of language names to RecyclerView rows, each with a toggle for whether that
 * language is enabled. Row position p maps to the code at the same index of a fixed 33-code table,
 * and a row is checked when mlanguages contains that code. Toggling a row adds or removes its
 * code, but the code at index 0 of mlanguages cannot be turned off. sendMessage then rebuilds the
 * list in table order and sends it as a comma-joined languages command through the connection
 * presenter. The boolean list and mlanguages are shared between binding and click handling.
 */
package com.iflytek.itma.customer.ui.my.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.iflytek.itma.android.connect.CommandBeanFactory;
import com.iflytek.itma.android.log.LogUtils;
import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.connect.bluetoothconnect.BluetoothConnectPairImp;
import com.iflytek.itma.customer.protocol.App;
import com.iflytek.itma.customer.ui.my.presenter.IConnectPairPresenter;
import com.iflytek.itma.customer.ui.my.presenter.impl.ConnectStatePresenterImp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SelecetlanguagesListAdapter extends
        RecyclerView.Adapter<SelecetlanguagesListAdapter.ViewHolder> {

    private static final String TAG = "SelecetlanguagesListAda";
    /**
     * One flag per row, filled with false in the constructor and rewritten from mlanguages on
     * every bind.
     */
    List<Boolean> list = new ArrayList<Boolean>();
    Context mcon;
    /**
     * Display names in row order; each index must line up with the same index of the code table
     * used in onBindViewHolder.
     */
    private List<String> mFruitList;
    /**
     * Selected codes; element 0 is treated as the default, and sendMessage keeps it in front.
     */
    private List<String> mlanguages;
    private IConnectPairPresenter mConnectPairPresenter;

    public SelecetlanguagesListAdapter(Context con, List<String> fruitList, List<String> languages) {
        mFruitList = fruitList;
        mlanguages = languages;
        mcon = con;
        // Built once per adapter and used only by sendMessage to check the connection and send the
        // command.
        mConnectPairPresenter = new ConnectStatePresenterImp(con, null, BluetoothConnectPairImp.getInstance());
        for (int i = 0; i < fruitList.size(); i++) {
            list.add(i, false);
        }
    }


    /**
     * Rebinding every row makes each toggle reflect the new selection.
     */
    public void setMlanguages(List<String> mlanguages) {
        this.mlanguages = mlanguages;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.my_selecet_languageslist_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int p) {
        Map<String, String> map = new HashMap();
        if (App.getApp().pu.getString("app_language", Locale.getDefault().getLanguage()).equals("en")) {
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
            map.put("ca_es","Catalan");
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
            map.put("ca_es","加泰罗尼亚语");
        }

        final String fruit = mFruitList.get(p);
        String[] flagsArr = {"en", "ja_jp", "ko_kr", "fr_fr", "es_es", "ru-ru", "th_TH", "de_DE", "id_ID",
                "it_IT", "pt_PT", "vi_VN", "el_GR", "ms_MY", "cs_CZ", "da_DK", "nb_NO", "nl_NL", "sv_SE",
                "tr_TR", "ar_il", "fi_fi", "he_il", "hi_in", "hr_hr", "hu_hu", "pl_pl", "ro_ro", "sk_sk",
                "sl_si", "ta_in", "bg_bg", "ca_es"};
        // The position picks the code, so row 2 maps to "ko_kr" and is checked only if mlanguages
        // contains "ko_kr".
        String value = flagsArr[p];
        if (mlanguages.contains(value)) {
            list.set(p, true);
        } else {
            list.set(p, false);
        }

        // The position is stored on the button so the click handler reads the row the holder is
        // currently bound to.
        holder.toggleButton.setTag(p);
        holder.toggleButton.setChecked(list.get(p));
        holder.fruitName.setText(fruit);
        LogUtils.d("position:" + p + ",boolean:" + String.valueOf(list.get(p)));
        holder.toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //当前选择语言的状态
                Boolean b = holder.toggleButton.isChecked();
                //得到当前tag
                int position = (int) holder.toggleButton.getTag();
                // The click has already flipped the toggle, so isChecked is the new state
                // requested by the user.
                list.set(position, b);
                //获得所有语言的值
                String[] values = {"en", "ja_jp", "ko_kr", "fr_fr", "es_es", "ru-ru", "th_TH", "de_DE",
                        "id_ID", "it_IT", "pt_PT", "vi_VN", "el_GR", "ms_MY", "cs_CZ", "da_DK", "nb_NO",
                        "nl_NL", "sv_SE", "tr_TR", "ar_il", "fi_fi", "he_il", "hi_in", "hr_hr", "hu_hu",
                        "pl_pl", "ro_ro", "sk_sk", "sl_si", "ta_in", "bg_bg", "ca_es"};
                // Assumes mlanguages is not empty, since get(0) throws otherwise; tapping the
                // default row shows a notice and forces it back to checked.
                if (values[position].equals(mlanguages.get(0))) { //判断不能删除默认的语言
                    Toast.makeText(mcon, R.string.More_languages_TipNotice2, Toast.LENGTH_LONG).show();
                    holder.toggleButton.setChecked(true);
                } else if (b || mlanguages.contains(values[position])) {
                    //添加删除对应的values数据
                    if (b) {
                        // A code can be added again here, but sendMessage rebuilds the list from
                        // the table, so repeated entries collapse.
                        mlanguages.add(values[position]);
                    } else {
                        // Turned off while present: the code is removed and the shorter list is
                        // sent.
                        mlanguages.remove(values[position]);
                    }

                    /**
                     * 给设备发送支持的语种数据
                     */
                    sendMessage(mlanguages);
                } else {
                    // Turned off but not in the list: the toggle is forced off, and no command is
                    // sent.
                    holder.toggleButton.setChecked(false);
                }
            }
        });
        holder.toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean
                    isChecked) {
            }
        });


    }

    /**
     * Builds the outgoing list as the old default followed by every table code found in values, in
     * table order.
     */
    public void sendMessage(List<String> values) {
        List newValues = new ArrayList<>();
        String[] flagsArr = {"en", "ja_jp", "ko_kr", "fr_fr", "es_es", "ru-ru", "th_TH", "de_DE",
                "id_ID", "it_IT", "pt_PT", "vi_VN", "el_GR", "ms_MY", "cs_CZ", "da_DK", "nb_NO",
                "nl_NL", "sv_SE", "tr_TR", "ar_il", "fi_fi", "he_il", "hi_in", "hr_hr", "hu_hu",
                "pl_pl", "ro_ro", "sk_sk", "sl_si", "ta_in", "bg_bg", "ca_es"};
        // For values ["fr_fr","de_DE","en"], this yields ["fr_fr","en","fr_fr","de_DE"], so the
        // default also appears at its table position.
        newValues.add(0, values.get(0));
        for (int i = 0; i < flagsArr.length; i++) {
            if (values.contains(flagsArr[i])) {
                newValues.add(flagsArr[i]);
            }
        }
        // When called from a click, values is the same object as mlanguages, so it is cleared only
        // after newValues has been built; the field then points to the new list.
        mlanguages.clear();
        mlanguages = newValues;
        String value = new String();
        // Joins with commas and no trailing comma, so the example above becomes
        // "fr_fr,en,fr_fr,de_DE".
        for (int j = 0; j < newValues.size(); j++) {
            if (j != newValues.size() - 1) {
                value = value + newValues.get(j) + ",";
            } else {
                value = value + newValues.get(j);
            }
        }
        Log.d(TAG, "sendMessage:重新排布的字符" + value);

        // The command goes out only when the presenter reports a connection; otherwise only the
        // local list changes.
        if (mConnectPairPresenter != null) {
            if (mConnectPairPresenter.isConnected()) {
                mConnectPairPresenter.sendCommand(CommandBeanFactory.getInstance().createLanguages(value));
            }
        }
    }

    @Override
    public int getItemCount() {
        // The row count follows the names list, not the code table.
        return mFruitList.size();
    }

    /**
     * Caches each row's name label and toggle so binding avoids repeated lookups.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        View fruitView;
        TextView fruitName;
        ToggleButton toggleButton;

        public ViewHolder(View view) {
            super(view);
            fruitView = view;
            fruitName = (TextView) view.findViewById(R.id.select_languages_item_name);
            toggleButton = (ToggleButton) view.findViewById(R.id.select_languages_item_toggleBtn);
        }
    }

}
