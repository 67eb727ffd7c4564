/*
 * One row of the search tips list: it fills a text-and-icon layout from a TipsHintBean and, when
 * the right-hand area is tapped, posts the tip's content string on the BusProvider event bus.
 */
package com.iflytek.itma.customer.ui.app.custom.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.ui.app.bean.TipsHintBean;
import com.iflytek.itma.customer.utils.BusProvider;

public class SearchTipLayout extends LinearLayout implements View.OnClickListener {

	private Context mContext;
	private TipsHintBean bean;

	private TextView tvText;
	private ImageView ivTipIcon;
	private LinearLayout llMoveInput;

	public SearchTipLayout(Context context) {
		super(context);
		this.mContext = context;
		LayoutInflater.from(context).inflate(R.layout.app_search_tip_layout,
				this);
		tvText = (TextView) findViewById(R.id.tv_app_search_tip);
		ivTipIcon = (ImageView) findViewById(R.id.iv_app_search_tip);
		llMoveInput = (LinearLayout) findViewById(R.id.ll_app_search_tip_right);
	}

	/**
	 * Must be called before a tap can do anything, since it both stores bean and attaches the
	 * click listener.
	 */
	public void setItemLayout(TipsHintBean bean) {
		this.bean = bean;
		tvText.setText(bean.getContent());
		ivTipIcon.setImageResource(bean.getImgId());
		llMoveInput.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_app_search_tip_right:

			// Posts a plain String, so bus subscribers receive it by that type.
			BusProvider.getInstance().post(bean.getContent());
			break;

		default:
			break;
		}
	}

}
