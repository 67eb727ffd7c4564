/*
 * Builds one row of a device list by inflating a row layout into itself, filling it from a
 * MachineInfoBean and letting the user rename the device inline. itemDisplay renders the bean: a
 * selection mark, the serial name, a translation-direction label, and either the alias label or
 * the alias editor, chosen by the bean's edit flag. Tapping the edit area first asks the owner's
 * InEditAliasMode to reset, then flags the bean for editing. An editor action calls onFinishEdit,
 * which restores the label, stores the alias on the bean and sends it to the server.
 */
package com.iflytek.itma.customer.ui.my.custom.layout;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.itma.android.net.CallBack;
import com.iflytek.itma.android.net.NetResponse;
import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.protocol.ApiRequestUtils;
import com.iflytek.itma.customer.protocol.App;
import com.iflytek.itma.customer.ui.my.bean.MachineInfoBean;
import com.iflytek.itma.customer.utils.Tools;
import com.iflytek.itma.customer.widget.ViewUtils;

import java.util.Locale;

public class MachineItemLayout extends RelativeLayout implements View.OnClickListener {

	private Context mContext;
	/**
	 * Bean currently shown. Every itemDisplay call replaces it, so onClick and onFinishEdit act on
	 * the latest bean rather than the one given to the constructor.
	 */
	private MachineInfoBean bean;
	private TextView mMachineNameTextView;
	private TextView mMachineAliasTextView;
	private TextView mMachineAliasEditText;
	private TextView mMachineTransLangTextView;
	private ImageView mMachineSelectImageView;
	private ImageView mMachineAliasEditImageView;//别名处 编辑按钮
	private RelativeLayout mMachineInfoLayout;
	private RelativeLayout mMachineAliasEditImageLayout;
	/**
	 * Owner callback, possibly null. onClick calls it before the bean is flagged for editing.
	 */
	private InEditAliasMode mEditAliasMode;

	public MachineItemLayout(Context context, MachineInfoBean bean) {
		super(context);
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as root attaches the row's views to this layout. The lookups below
		// therefore find children of this item.
		RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.my_trans_machine_listview_item_layout, this);
		mMachineNameTextView = (TextView) layout.findViewById(R.id.tv_machine_name);
		mMachineSelectImageView = (ImageView) layout.findViewById(R.id.iv_machine_selected);
		mMachineAliasTextView = (TextView) layout.findViewById(R.id.tv_machine_alias);
		mMachineAliasEditImageView = (ImageView) layout.findViewById(R.id.iv_machine_alias_edit);
		mMachineAliasEditText = (TextView) layout.findViewById(R.id.et_machine_alias);
		mMachineInfoLayout=(RelativeLayout)layout.findViewById(R.id.rl_machine_info);
		mMachineAliasEditImageLayout=(RelativeLayout)layout.findViewById(R.id.rl_machine_alias_edit);
		mMachineTransLangTextView = (TextView) layout.findViewById(R.id.tv_machine_transLang);
		mMachineAliasEditImageLayout.setOnClickListener(this);
		// Any editor action ends the edit, once per key press. Returning false leaves the default
		// handling of the action to the TextView.
		mMachineAliasEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
					onFinishEdit();
				}
				return false;
			}
		});
		itemDisplay(bean);
	}	
	public void itemDisplay(MachineInfoBean bean) {
		this.bean = bean;
		//上次使用的设备显示选中标记
        String lastSN=App.getApp().pu.getString("lastUsedDevice", "");
		String name = bean.getSn();
		if (lastSN.equals(name)) {
			mMachineSelectImageView.setVisibility(View.VISIBLE);
		} else {
			mMachineSelectImageView.setVisibility(View.GONE);
		}

		mMachineNameTextView.setText(bean.getSerialName());
		mMachineAliasTextView.setText(bean.getAlias());
		// In edit mode the editor replaces the label, is filled with the current alias and gets
		// focus with the soft keyboard shown. The edit icon stays INVISIBLE, so it still keeps its
		// space.
		if (bean.isEditAlias()) {
			mMachineAliasTextView.setVisibility(View.GONE);
			mMachineAliasEditText.setVisibility(View.VISIBLE);
			mMachineAliasEditImageView.setVisibility(View.INVISIBLE);
			ViewUtils.showSoftInput(mContext, mMachineAliasEditText);
			mMachineAliasEditText.requestFocus();
			String text=this.bean.getAlias();
			mMachineAliasEditText.setText(text);
		} else {
			mMachineAliasTextView.setVisibility(View.VISIBLE);
			mMachineAliasEditText.setVisibility(View.GONE);
			mMachineAliasEditImageView.setVisibility(View.VISIBLE);
		}

		String languageState = bean.getTransDirection();
		Configuration config = getResources().getConfiguration();
		// The direction label gets one em of width in the simplified-Chinese locale and two in any
		// other locale.
		if (Locale.SIMPLIFIED_CHINESE.equals(config.locale)) {
			mMachineTransLangTextView.setEms(1);
		} else {
			mMachineTransLangTextView.setEms(2);
		}
		// Only "en", "ug" and "za" set the label. Any other direction leaves whatever text the
		// view already had.
		if ("en".equals(languageState)) {
			mMachineTransLangTextView.setText(R.string.my_trans_machine_language_zhen);
		} else if ("ug".equals(languageState)) {
			mMachineTransLangTextView.setText(R.string.my_trans_machine_language_zhug);
		} else if ("za".equals(languageState)) {
			mMachineTransLangTextView.setText(R.string.my_trans_machine_language_zhti);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_machine_alias_edit:
			if (mEditAliasMode != null) {
				mEditAliasMode.resetEditAlias();
			}
			// This only marks the bean. The editor appears when itemDisplay next runs for it.
			bean.setEditAlias(true);
			break;
		}
	}

	public interface InEditAliasMode {
		// 重置编辑按钮
		public void resetEditAlias();
	}

	public void setEditAliasMode(InEditAliasMode mode) {
		mEditAliasMode = mode;
	}

	// 完成编辑别名
	private void onFinishEdit() {
		ViewUtils.hideSoftInput(mContext, mMachineAliasEditText);
		mMachineAliasTextView.setVisibility(View.VISIBLE);
		String text = mMachineAliasEditText.getText().toString();
		mMachineAliasTextView.setText(text);
		mMachineAliasEditText.setVisibility(View.INVISIBLE);
		mMachineAliasEditImageView.setVisibility(View.VISIBLE);
		if (!TextUtils.isEmpty(text)) {
			text = Tools.filterEmoji(text);
		}
		bean.setEditAlias(false);
		bean.setAlias(text);
		ApiRequestUtils.myDeviceUpdateAlias(mMachineNameTextView.getText().toString(), text, new CallBack<NetResponse<Object>>() {

			@Override
			public void onSuccess(NetResponse<Object> t) {
				
			}

		});
	}
}
