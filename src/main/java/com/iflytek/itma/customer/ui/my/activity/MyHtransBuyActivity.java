/*
 * Lets the user pick one language (ug, zang, en) and one duration (week, month, 3 months) on a
 * purchase screen, where each choice is a row made of a background, a check image and a label.
 * initView looks up all eighteen views and registers the six rows for clicks. OnViewClick then
 * restyles only the clicked row's group of three through the three change helpers, so the two
 * groups keep separate selections. Until the first click in a group, the layout's own styling
 * stands, and no selection is kept anywhere but in how the views look.
 */
package com.iflytek.itma.customer.ui.my.activity;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.ui.base.BaseActivity;

public class MyHtransBuyActivity extends BaseActivity{
	
	/**
	 * The three language rows and three duration rows; a row's background marks it as chosen or
	 * not.
	 */
	private RelativeLayout mLangUgRelativeLayout;
	private RelativeLayout mLangZangRelativeLayout;
	private RelativeLayout mLangEnRelativeLayout;
	private RelativeLayout mBuyWeekRelativeLayout;
	private RelativeLayout mBuyMonthRelativeLayout;
	private RelativeLayout mBuy3MonthRelativeLayout;
	
	/**
	 * Check marks, shown only on the chosen row of each group.
	 */
	private ImageView mLangUgImageView;
	private ImageView mLangZangImageView;
	private ImageView mLangEnImageView;
	private ImageView mBuyWeekImageView;
	private ImageView mBuyMonthImageView;
	private ImageView mBuy3MonthImageView;
	
	/**
	 * Row labels, which change colour and size with the selection.
	 */
	private TextView mLangUgTextView;
	private TextView mLangZangTextView;
	private TextView mLangEnTextView;
	private TextView mBuyWeekTextView;
	private TextView mBuyMonthTextView;
	private TextView mBuy3MonthTextView;
	
	@Override
	public int getLayout() {
		return R.layout.my_htrans_buy_activity;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		initView();
	}
	
	/**
	 * Views must be bound before any click arrives, because OnViewClick reads these fields
	 * directly.
	 */
	private void initView(){
		setTitle(getString(R.string.my_htrans_buy_title));
		mLangUgRelativeLayout = (RelativeLayout) findViewById(R.id.rl_my_htrans_buy_ug);
		mLangZangRelativeLayout = (RelativeLayout) findViewById(R.id.rl_my_htrans_buy_zang);
		mLangEnRelativeLayout = (RelativeLayout) findViewById(R.id.rl_my_htrans_buy_en);
		mBuyWeekRelativeLayout = (RelativeLayout) findViewById(R.id.rl_my_htrans_buy_week);
		mBuyMonthRelativeLayout = (RelativeLayout) findViewById(R.id.rl_my_htrans_buy_month);
		mBuy3MonthRelativeLayout = (RelativeLayout) findViewById(R.id.rl_my_htrans_buy_month_3);
		mLangUgImageView = (ImageView) findViewById(R.id.iv_my_htrans_buy_ug);
		mLangZangImageView = (ImageView) findViewById(R.id.iv_my_htrans_buy_zang);
		mLangEnImageView = (ImageView) findViewById(R.id.iv_my_htrans_buy_en);
		mBuyWeekImageView = (ImageView) findViewById(R.id.iv_my_htrans_buy_week);
		mBuyMonthImageView = (ImageView) findViewById(R.id.iv_my_htrans_buy_month);
		mBuy3MonthImageView = (ImageView) findViewById(R.id.iv_my_htrans_buy_month_3);
		mLangUgTextView = (TextView) findViewById(R.id.tv_my_htrans_buy_ug);
		mLangZangTextView = (TextView) findViewById(R.id.tv_my_htrans_buy_zang);
		mLangEnTextView = (TextView) findViewById(R.id.tv_my_htrans_buy_en);
		mBuyWeekTextView = (TextView) findViewById(R.id.tv_my_htrans_buy_week);
		mBuyMonthTextView = (TextView) findViewById(R.id.tv_my_htrans_buy_month);
		mBuy3MonthTextView = (TextView) findViewById(R.id.tv_my_htrans_buy_month_3);
		setViewClick(R.id.rl_my_htrans_buy_ug);
		setViewClick(R.id.rl_my_htrans_buy_zang);
		setViewClick(R.id.rl_my_htrans_buy_en);
		setViewClick(R.id.rl_my_htrans_buy_week);
		setViewClick(R.id.rl_my_htrans_buy_month);
		setViewClick(R.id.rl_my_htrans_buy_month_3);
	}

	@Override
	public void OnViewClick(View v) {
		// Each case passes the clicked row first and the other two rows of the same group after
		// it. The order of the last two does not matter. Clicking "month", for example, touches
		// only the duration views and leaves the language choice as it was.
		switch (v.getId()) {
			case R.id.rl_my_htrans_buy_ug:
				changeRelativeLayoutOnSelectItem(mLangUgRelativeLayout, mLangEnRelativeLayout, mLangZangRelativeLayout);
				changeImageViewOnSelectItem(mLangUgImageView, mLangEnImageView, mLangZangImageView);
				changeTextViewOnSelectItem(mLangUgTextView, mLangEnTextView, mLangZangTextView);
				break;
				
			case R.id.rl_my_htrans_buy_zang:
				changeRelativeLayoutOnSelectItem(mLangZangRelativeLayout, mLangEnRelativeLayout, mLangUgRelativeLayout);
				changeImageViewOnSelectItem(mLangZangImageView, mLangEnImageView, mLangUgImageView);
				changeTextViewOnSelectItem(mLangZangTextView, mLangEnTextView, mLangUgTextView);
				break;
				
			case R.id.rl_my_htrans_buy_en:
				changeRelativeLayoutOnSelectItem(mLangEnRelativeLayout, mLangUgRelativeLayout, mLangZangRelativeLayout);
				changeImageViewOnSelectItem(mLangEnImageView, mLangUgImageView, mLangZangImageView);
				changeTextViewOnSelectItem(mLangEnTextView, mLangUgTextView, mLangZangTextView);
				break;
			case R.id.rl_my_htrans_buy_week:
				changeRelativeLayoutOnSelectItem(mBuyWeekRelativeLayout, mBuyMonthRelativeLayout, mBuy3MonthRelativeLayout);
				changeImageViewOnSelectItem(mBuyWeekImageView, mBuyMonthImageView, mBuy3MonthImageView);
				changeTextViewOnSelectItem(mBuyWeekTextView, mBuyMonthTextView, mBuy3MonthTextView);
				break;
			case R.id.rl_my_htrans_buy_month:
				changeRelativeLayoutOnSelectItem(mBuyMonthRelativeLayout, mBuyWeekRelativeLayout, mBuy3MonthRelativeLayout);
				changeImageViewOnSelectItem(mBuyMonthImageView, mBuyWeekImageView, mBuy3MonthImageView);
				changeTextViewOnSelectItem(mBuyMonthTextView, mBuyWeekTextView, mBuy3MonthTextView);
				break;
			case R.id.rl_my_htrans_buy_month_3:
				changeRelativeLayoutOnSelectItem(mBuy3MonthRelativeLayout, mBuyWeekRelativeLayout, mBuyMonthRelativeLayout);
				changeImageViewOnSelectItem(mBuy3MonthImageView, mBuyWeekImageView, mBuyMonthImageView);
				changeTextViewOnSelectItem(mBuy3MonthTextView, mBuyWeekTextView, mBuyMonthTextView);
				break;
			}
	}
	
	/**
	 * GONE rather than INVISIBLE, so the hidden check marks give up their space in the layout.
	 */
	private void changeImageViewOnSelectItem(ImageView selectedView, ImageView unSelectedView,ImageView unSelectedView2){
		selectedView.setVisibility(View.VISIBLE);
		unSelectedView.setVisibility(View.GONE);
		unSelectedView2.setVisibility(View.GONE);
	}
	
	private void changeTextViewOnSelectItem(TextView selectedView, TextView unSelectedView,TextView unSelectedView2){
		// The chosen label turns blue and the other two dark gray.
		selectedView.setTextColor(getResources().getColor(R.color.my_font_blue));
		unSelectedView.setTextColor(getResources().getColor(R.color.my_font_dark_gray));
		unSelectedView2.setTextColor(getResources().getColor(R.color.my_font_dark_gray));
		// getDimension already returns pixels scaled for the screen, so COMPLEX_UNIT_PX stops the
		// size from being scaled twice. The chosen label uses fontsize_13 and the others
		// fontsize_14.
		selectedView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.fontsize_13));
		unSelectedView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.fontsize_14));
		unSelectedView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.fontsize_14));
	}
	
	/**
	 * The chosen row gets the language drawable and the other two the lang_time drawable, in both
	 * groups.
	 */
	private void changeRelativeLayoutOnSelectItem(RelativeLayout selectedView, RelativeLayout unSelectedView,RelativeLayout unSelectedView1){
		selectedView.setBackgroundResource(R.drawable.ic_my_htrans_buy_language);
		unSelectedView.setBackgroundResource(R.drawable.ic_my_htrans_buy_lang_time);
		unSelectedView1.setBackgroundResource(R.drawable.ic_my_htrans_buy_lang_time);
	}
	

}
