/*
 * Binds a list of language-pair items to rows that each show a short source label, a short target
 * label, a direction arrow and a check mark. The one row whose source and target types both equal
 * the current selection is highlighted. The caller supplies the list and the first selection
 * through the constructor, and later changes the selection with setCurrentLanguage, which asks the
 * list to rebind its rows. getView reuses row views through a tag holder. It picks text colours
 * and arrow icons by whether the hosting context is AppImageRecognizeActivity: unselected rows get
 * white text there and black text elsewhere.
 */
package com.iflytek.itma.customer.ui.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.itma.android.log.LogUtils;
import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.ui.app.activity.AppImageRecognizeActivity;
import com.iflytek.itma.customer.ui.home.bean.CHooseLanguageBaiduParamsBean;
import com.iflytek.itma.customer.ui.home.bean.ChooseLanguageBean;

import java.util.ArrayList;

public class ChooseLanguageAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Held by reference, so items the caller adds or removes show up after the next
     * notifyDataSetChanged. getCount reads its size directly, so it must not be null.
     */
    private ArrayList<CHooseLanguageBaiduParamsBean> languages;
    /**
     * Compared field by field in getView, not by identity. It must be non-null once rows are
     * drawn, because its dstType and srcType are read for every row.
     */
    private CHooseLanguageBaiduParamsBean chooseLanguage;

    /**
     * This field and language below are scratch slots that every getView call reassigns, and they
     * hold nothing between rows.
     */
    private ViewHoder holder = null;
    private LayoutInflater mInflater;
    private ChooseLanguageBean language;

    public ChooseLanguageAdapter(Context context, ArrayList<CHooseLanguageBaiduParamsBean> languages, CHooseLanguageBaiduParamsBean choosedLanguage) {
        mContext = context;
        this.languages = languages;
        mInflater = LayoutInflater.from(context);
        this.chooseLanguage = choosedLanguage;
    }

    /**
     * Replaces the selection and notifies the list, so rebinding moves the blue text and the check
     * mark to the newly matching row.
     */
    public void setCurrentLanguage(CHooseLanguageBaiduParamsBean choosedLanguage) {
        this.chooseLanguage = choosedLanguage;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return languages.size();
    }

    @Override
    public Object getItem(int position) {
        return languages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a new row only when the list offers no recycled view; the holder stored as the
        // tag lets recycled rows skip the findViewById lookups.
        if (convertView == null) {
            holder = new ViewHoder();
            convertView = mInflater.inflate(R.layout.trans_item_choose_language, null);
            holder.tv_src_text = (TextView) convertView.findViewById(R.id.tv_src_text);
            holder.iv_translate_orientation = (ImageView) convertView.findViewById(R.id.iv_translate_orientation);
            holder.tv_dst_text = (TextView) convertView.findViewById(R.id.tv_dst_text);
            holder.iv_translate_checked = (ImageView) convertView.findViewById(R.id.iv_translate_checked);
            convertView.setTag(holder);
        } else {
            holder = (ViewHoder) convertView.getTag();
        }
        language = (ChooseLanguageBean) getItem(position);
        // The first two listed target names force the trans_title_han label whatever the source
        // is. Otherwise the source gives either trans_title_zh or its own first character, e.g. a
        // srcType of "英语" shows "英". An empty srcType would throw StringIndexOutOfBoundsException
        // here.
        if ("维语".equals(language.dstType) || "藏语".equals(language.dstType)) {
            holder.tv_src_text.setText(R.string.trans_title_han);
        } else if ("中文".equals(language.srcType)) {
            holder.tv_src_text.setText(R.string.trans_title_zh);
        } else {
            holder.tv_src_text.setText(language.srcType.substring(0, 1));
        }
        LogUtils.d(language);
        // The target label uses fixed text or a string resource for three names, and otherwise the
        // first character of dstType, which likewise must not be empty.
        if ("西里尔蒙文".equals(language.dstType)) {
            holder.tv_dst_text.setText("蒙(西)");
        } else if ("维语".equals(language.dstType)) {
            holder.tv_dst_text.setText(R.string.language_ug);
        } else if ("英语".equals(language.dstType)) {
            holder.tv_dst_text.setText(R.string.trans_title_en);
        } else {
            holder.tv_dst_text.setText(language.dstType.substring(0, 1));
        }

        if (language.orientation == 1) {
            holder.iv_translate_orientation.setImageResource(R.drawable.ic_single_translate);
        } else {
            holder.iv_translate_orientation.setImageResource(R.drawable.ic_trans_double_arrows);
        }

        // A row counts as selected only when both its dstType and srcType equal those of
        // chooseLanguage, so the same target paired with another source stays unhighlighted. Both
        // branches set the colours, the arrow and the check visibility again, because a recycled
        // row keeps the look of the row it last showed.
        if (language.dstType.equals(chooseLanguage.dstType) && language.srcType.equals(chooseLanguage.srcType)) {
            holder.tv_src_text.setTextColor(mContext.getResources().getColor(R.color.font_tab_blue));
            holder.tv_dst_text.setTextColor(mContext.getResources().getColor(R.color.font_tab_blue));
            if (mContext instanceof AppImageRecognizeActivity) {
                holder.iv_translate_orientation.setImageResource(R.drawable.ic_single_translate);
            } else {
                holder.iv_translate_orientation.setImageResource(R.drawable.ic_trans_double_arrows_slt);
            }

            holder.iv_translate_checked.setVisibility(View.VISIBLE);
        } else {
            if (mContext instanceof AppImageRecognizeActivity) {
                holder.tv_src_text.setTextColor(mContext.getResources().getColor(R.color.font_white));
                holder.tv_dst_text.setTextColor(mContext.getResources().getColor(R.color.font_white));
                holder.iv_translate_orientation.setImageResource(R.drawable.ic_single_translate);
            } else {
                holder.tv_src_text.setTextColor(mContext.getResources().getColor(R.color.font_black));
                holder.tv_dst_text.setTextColor(mContext.getResources().getColor(R.color.font_black));
                holder.iv_translate_orientation.setImageResource(R.drawable.ic_trans_double_arrows);
            }

            holder.iv_translate_checked.setVisibility(View.GONE);
        }

        return convertView;
    }

    class ViewHoder {
        private TextView tv_src_text, tv_dst_text;
        private ImageView iv_translate_checked, iv_translate_orientation;
    }
}
