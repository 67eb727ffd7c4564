/*
 * Custom row view for translation lists. It inflates one child layout, shows the fields of a
 * ListViewItemBean and handles four action icons. setItemOptLayout must run before any icon is
 * tapped, since that is where listeners are attached and mItemBean is set. Play speaks the target
 * text through the shared engine, copy puts both texts on the clipboard, collect saves or deletes
 * through DBFavorite, and correct sends the text pair to ApiRequestUtils.transCorrect.
 */
package com.iflytek.itma.customer.ui.app.custom.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.itma.android.log.LogUtils;
import com.iflytek.itma.android.msc.imsc.IMscEngine;
import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.db.imp.DBFavorite;
import com.iflytek.itma.customer.protocol.ApiRequestUtils;
import com.iflytek.itma.customer.protocol.App;
import com.iflytek.itma.customer.ui.app.activity.AppFavoriteActivity;
import com.iflytek.itma.customer.ui.app.bean.ListViewItemBean;
import com.iflytek.itma.customer.utils.Tools;

/**
 * listview 子item
 * 
 */
@SuppressLint("ViewConstructor")
public class AppListViewItemLayout extends LinearLayout implements View.OnClickListener {

	private Context mContext;
	private LayoutInflater mInflater;
	private ListViewItemBean mItemBean;
	private LinearLayout mLayout;
	private RelativeLayout expendLayout;
	private ImageView circleImageView, circleDownImageView;
	private ImageView ivSelect, ivPlay, ivCollect, ivCorrect, ivCopy;
	private TextView tvSrcText, tvSrcSpell, tvDstText, tvDstSpell;
	/**
	 * The app-wide engine taken from App in initEngine. Every row view uses the same instance.
	 */
	private IMscEngine iMscEngine;

	public AppListViewItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
		initEngine();
	}

	public AppListViewItemLayout(Context context) {
		super(context);
		mContext = context;
		initView();
		initEngine();
	}
	
	/**
	 * The layout is inflated without a parent, so the attributes of its XML root are not applied.
	 * It is then added with MATCH_PARENT width and WRAP_CONTENT height to set its size.
	 */
	public void initView(){
		
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mLayout = (LinearLayout) mInflater.inflate(
				R.layout.app_listview_item_layout, null);

		expendLayout = (RelativeLayout) mLayout
				.findViewById(R.id.rl_app_favorite_item_opt);
		ivSelect = (ImageView) mLayout
				.findViewById(R.id.iv_app_favorite_item_select);
		circleImageView = (ImageView) mLayout
				.findViewById(R.id.iv_app_favorite_item_circle);
		circleDownImageView = (ImageView) mLayout
				.findViewById(R.id.iv_app_favorite_item_circle_down_line);
		tvSrcText = (TextView) mLayout
				.findViewById(R.id.tv_app_favorite_item_src_text);
		tvSrcSpell = (TextView) mLayout
				.findViewById(R.id.tv_app_favorite_item_src_spell);
		tvDstText = (TextView) mLayout
				.findViewById(R.id.tv_app_favorite_item_dst_text);
		tvDstSpell = (TextView) mLayout
				.findViewById(R.id.tv_app_favorite_item_dst_spell);

		ivPlay = (ImageView) mLayout
				.findViewById(R.id.iv_app_favorite_item_opt_play);
		ivCollect = (ImageView) mLayout
				.findViewById(R.id.iv_app_favorite_item_opt_collect);
		ivCopy = (ImageView) mLayout
				.findViewById(R.id.iv_app_favorite_item_opt_copy);
		ivCorrect = (ImageView) mLayout
				.findViewById(R.id.iv_app_listview_item_opt_correct);

		addView(mLayout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));		

	}
	
	
	
	/**
	 * Runs on every construction, so the shared engine's initEngine is called once per row view
	 * created. It is given the application context rather than this view's context.
	 */
	private void initEngine() {// 初始化引擎
		iMscEngine = App.getApp().sMscEngine;
		iMscEngine.initEngine(this.getContext().getApplicationContext());
	}

	/**
	 * Rebinds all visible state from item on each call, as recycled rows need. showDelFlag decides
	 * whether the select icon is shown at all.
	 */
	public void setItemOptLayout(ListViewItemBean item,
			final boolean showDelFlag) {

		mItemBean = item;

		ivSelect.setVisibility(showDelFlag ? View.VISIBLE : View.GONE);
		mLayout.setBackgroundColor(getResources().getColor(
				item.isExpanded() ? R.color.app_favorite_back_gray
						: R.color.app_favorite_back_white));

		tvSrcText.setText(item.getSrcText());
		tvDstText.setText(item.getDstText());
		tvSrcSpell.setText("[" + item.getSrcSpell() + "]");
		tvDstSpell.setText("[" + item.getDstSpell() + "]");
		// On the favourites screen the select icon shows the bean's selection and the target text
		// is gray. Other hosts gray the spelling lines and use the no-result font color for the
		// target text.
		if (mContext instanceof AppFavoriteActivity) {
			ivSelect.setImageResource(item.isSelected() ? R.drawable.ic_app_favorite_opt_selected
					: R.drawable.ic_app_favorite_opt_select);
			tvDstText.setTextColor(getResources()
					.getColor(R.color.app_gray));
		} else {
			tvSrcSpell.setTextColor(getResources().getColor(R.color.app_gray));
			tvDstText.setTextColor(getResources().getColor(
					R.color.app_search_no_result_font));
			tvDstSpell.setTextColor(getResources().getColor(R.color.app_gray));
		}
		// Visible only when both flags are true. For example, expanded=true with showSpell=false
		// hides both spelling lines while the target text stays visible.
		tvSrcSpell.setVisibility((item.isShowSpell() && item.isExpanded()) ? View.VISIBLE : View.GONE);
		tvDstSpell.setVisibility((item.isShowSpell() && item.isExpanded()) ? View.VISIBLE : View.GONE);

		tvDstText.setVisibility(item.isExpanded() ? View.VISIBLE : View.GONE);
		ivCollect
				.setImageResource(item.isCollected() ? R.drawable.ic_app_collection
						: R.drawable.ic_app_collection_cancel);

		// Exactly one of the two circle markers is visible, switched by the expanded state.
		circleImageView.setVisibility(item.isExpanded() ? View.GONE : View.VISIBLE);
		circleDownImageView.setVisibility(item.isExpanded() ? View.VISIBLE
				: View.GONE);
		expendLayout.setVisibility(item.isExpanded() ? View.VISIBLE : View.GONE);
		
		// Every listener points to this view, which reads mItemBean at click time. After a
		// recycled row is rebound, the actions therefore use the new bean.
		ivCopy.setOnClickListener(this);
		ivCollect.setOnClickListener(this);
		ivPlay.setOnClickListener(this);
		ivCorrect.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_app_favorite_item_opt_play:// 播放
			LogUtils.d("click play = " + mItemBean.getSrcText());
			// Speaks the target text in the target language and hands the engine the play icon.
			// The log line above prints the source text instead.
			iMscEngine.startTtsWithImage(mItemBean.getDstText(), mItemBean.getToLang(), ivPlay, 3);
			break;
		case R.id.iv_app_favorite_item_opt_copy:// 复制
			LogUtils.d("copy");
			// Joins the source and target with CRLF. For example, "hello" and "你好" become
			// "hello\r\n你好" on the clipboard.
			String content = mItemBean.getSrcText() + "\r\n" + mItemBean.getDstText();

			Tools.copy(content, mContext);
			App.getApp().showToast(mContext.getString(R.string.app_copy));
			break;

		case R.id.iv_app_favorite_item_opt_collect:// 收藏

			// If the save or delete fails, the code shows a toast and returns before the icon and
			// flag change, so the row keeps matching the database.
			if (mItemBean.isCollected()) {
				LogUtils.d("collect cancel");
				if (!DBFavorite.getInstanse(mContext).delete(mItemBean)) {
					App.getApp().showToast(
							mContext.getString(R.string.app_cancel_failed));
					return;
				}
				ivCollect
						.setImageResource(R.drawable.ic_app_collection_cancel);
				App.getApp().showToast(
						mContext.getString(R.string.app_cancel_success));
			} else {
				LogUtils.d("collect");
				if (!DBFavorite.getInstanse(mContext).save(mItemBean)) {
					App.getApp().showToast(
							mContext.getString(R.string.app_collect_failed));
					return;
				}
				ivCollect.setImageResource(R.drawable.ic_app_collection);
				App.getApp().showToast(
						mContext.getString(R.string.app_collect_success));
			}
			// Reached only after a successful save or delete in either branch. It flips the flag
			// to match the icon just set.
			mItemBean.setCollected(!mItemBean.isCollected());
			break;
		case R.id.iv_app_listview_item_opt_correct:// 纠错

			// Sends the request and shows no result or error in this view.
			ApiRequestUtils.transCorrect(mItemBean.getFromLang(),
					mItemBean.getToLang(), mItemBean.getSrcText(),
					mItemBean.getDstText());

			break;
		}
	}
}
