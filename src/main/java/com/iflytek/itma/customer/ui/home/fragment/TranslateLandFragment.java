/*
 * Runs one side of a two-sided landscape speech-translation screen, with the side chosen by the
 * fragment tag. Tapping the speak button starts recognize-and-translate on the app-wide engine,
 * and the language direction is swapped between the two sides. Each result is posted on the Otto
 * bus, saved to the database and spoken by TTS. Any other registered fragment whose side differs
 * shows the translation. RecognizeEvent BEGIN and END posts disable and re-enable the speak button
 * in every registered fragment, including this one. initData must run before initView, and the bus
 * is unregistered in onDestroy.
 */
package com.iflytek.itma.customer.ui.home.fragment;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.iflytek.itma.android.log.LogUtils;
import com.iflytek.itma.android.msc.imsc.IMscEngine;
import com.iflytek.itma.android.msc.imsc.MscError;
import com.iflytek.itma.android.msc.imsc.RecognizerAndTranslateCallBack;
import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.db.imp.DBTranslateInfo;
import com.iflytek.itma.customer.protocol.App;
import com.iflytek.itma.customer.ui.base.BaseFragment;
import com.iflytek.itma.customer.ui.home.bean.CHooseLanguageBaiduParamsBean;
import com.iflytek.itma.customer.ui.home.bean.TranslateInfoBean;
import com.iflytek.itma.customer.utils.BusProvider;
import com.iflytek.itma.customer.utils.NetUtil;
import com.iflytek.itma.customer.utils.ViewAnimatorUtils;
import com.iflytek.itma.customer.widget.RippleLayout;
import com.squareup.otto.Subscribe;

public class TranslateLandFragment extends BaseFragment {
	private RippleLayout recognizeView;
	private RelativeLayout ll_translate_land_bg, rl_speek_chiness;
	private TextView tv_translate_record_text, tv_translate_rec_text, tv_speek_chiness;
	private ImageView iv_translate_land_close, iv_translate_land_changeView, iv_trans_land_btn_mcs;

	/**
	 * 1 when the tag is "from", 2 otherwise; it decides layout, language direction and the side
	 * stamped on each result.
	 */
	private int showFlag;
	private IMscEngine iMscEngine;
	private TranslateInfoBean transInfo;
	/**
	 * Parsed with fastjson from the "curLanguage" preference; when nothing is stored, the default
	 * is source zh and target en.
	 */
	private CHooseLanguageBaiduParamsBean curLanguage;

	@Override
	public int getLayout() {
		return R.layout.translate_land_fragment_layout;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		// initView reads showFlag and curLanguage, so initData has to run first.
		initData();
		initView();
		initEngine();
		BusProvider.getInstance().register(this);
	}

	private void initData() {
		// getTag() returns null for an untagged fragment, and calling equals on it would then
		// throw.
		if (getTag().equals("from")) {
			showFlag = 1;
		} else {
			showFlag = 2;
		}
		LogUtils.d(showFlag);
		curLanguage = JSON.parseObject(pu.getString("curLanguage", "{ \"dstToParam\": \"en\","
				+ "\"dstType\": \"英语\", \"orientation\": 2, \"srcFromParam\": \"zh\", \"srcType\": \"中文\"}"),
		        CHooseLanguageBaiduParamsBean.class);
		// Static flag shared through ViewAnimatorUtils, reset each time this fragment is created.
		ViewAnimatorUtils.translate_rotationSite = false;
	}

	private void initView() {
		ll_translate_land_bg = (RelativeLayout) view.findViewById(R.id.ll_translate_fragment_land_bg);
		tv_translate_record_text = (TextView) view.findViewById(R.id.tv_translate_record_text);
		tv_translate_rec_text = (TextView) view.findViewById(R.id.tv_translate_rec_text);
		recognizeView = (RippleLayout) view.findViewById(R.id.recongnizeView);
		rl_speek_chiness = (RelativeLayout) view.findViewById(R.id.rl_speek_chiness);
		tv_speek_chiness = (TextView) view.findViewById(R.id.tv_speek_chiness);
		iv_translate_land_close = (ImageView) view.findViewById(R.id.iv_translate_land_close);
		iv_translate_land_changeView = (ImageView) view.findViewById(R.id.iv_translate_land_changeView);
		iv_trans_land_btn_mcs = (ImageView) view.findViewById(R.id.iv_trans_land_btn_mcs);

		setViewClick(R.id.iv_translate_land_close);
		setViewClick(R.id.iv_translate_land_changeView);
		setViewClick(R.id.rl_speek_chiness);

		if (showFlag == 1) {
			setLanguage();
			iv_translate_land_changeView.setVisibility(View.GONE);
		} else if (showFlag == 2) {
			// Only the en and ug targets get labels here; any other target keeps the layout's
			// default text.
			if (curLanguage.dstToParam.equals("en")) {
				tv_speek_chiness.setText("English");
				tv_translate_rec_text.setText(R.string.trans_land_click_to_trans_en);
			} else if (curLanguage.dstToParam.equals("ug")) {
				tv_speek_chiness.setText(R.string.wei_wen);
				tv_translate_rec_text.setText(R.string.trans_land_click_to_trans_uy);
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				// Turns the whole panel upside down for side 2; setRotation needs API 11, so older
				// devices show it unrotated.
				ll_translate_land_bg.setRotation(-180);
				LogUtils.d(ll_translate_land_bg);
			}
			rl_speek_chiness.setBackgroundResource(R.drawable.selector_speekbtn_land_orange_pressed_bg);
			// Only side 1 offers the close button that finishes the activity.
			iv_translate_land_close.setVisibility(View.GONE);

			tv_translate_record_text.setTextColor(getResources().getColor(R.color.trans_font_dst));
			tv_translate_rec_text.setTextColor(getResources().getColor(R.color.trans_font_dst));
			recognizeView.setRippleColor(getResources().getColor(R.color.my_font_orange));
		}
		// The ripple view itself is clickable; a tap on it ends recording through
		// completeRecognize.
		recognizeView.setOnClickListener(this);
	}

	private void initEngine() {
		iMscEngine = App.getApp().sMscEngine;
	}

	@Override
	public void OnViewClick(View v) {
		LogUtils.i("showFlag=" + showFlag);

		switch (v.getId()) {
			case R.id.rl_speek_chiness:
				// No recognition starts without a connection; an error dialog is shown instead.
				if (NetUtil.isConnected(mContext)) {
					startRecognize();
				} else {
					showNoNetWorkErrorDialog();
				}
				break;
			case R.id.iv_translate_land_close:
				getActivity().finish();
				break;
			case R.id.recongnizeView:
				completeRecognize();
				break;
		}
	}

	protected void setLanguage() {
		tv_speek_chiness.setText("中文");
		tv_translate_rec_text.setText("点击翻译");
	}

	private void startRecognize() {
		String fromParam = null;
		String toParam = null;
		// Side 1 translates source to target and side 2 reverses it; with the default pair, side 2
		// listens for en and produces zh.
		if (showFlag == 1) {
			fromParam = curLanguage.srcFromParam;
			toParam = curLanguage.dstToParam;
		} else if (showFlag == 2) {
			fromParam = curLanguage.dstToParam;
			toParam = curLanguage.srcFromParam;
		}
		iMscEngine.startRecognizeAndTranslate(fromParam, toParam, new RecognizerAndTranslateCallBack() {

			@Override
			public void onVolumeChanged(int arg0) {
				recognizeView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onBeginOfSpeech() {

				recognizeView.setVisibility(View.VISIBLE);
				recognizeView.startRippleAnimation();
			}

			@Override
			public void onEndOfSpeech() {

				recognizeView.stopRippleAnimation();
				recognizeView.setVisibility(View.GONE);
				// END is posted from the end, error and result callbacks alike, so the speak
				// button is re-enabled however the session finishes.
				BusProvider.getInstance().post(new RecognizeEvent(RecognizeEvent.STATE_END));
				LogUtils.d("onEndOfSpeech() called");
			}

			@Override
			public void onError(MscError error) {
				showToast(error.errorString);
				recognizeView.stopRippleAnimation();
				recognizeView.setVisibility(View.GONE);
				BusProvider.getInstance().post(new RecognizeEvent(RecognizeEvent.STATE_END));
			}

			@Override
			public void onTranslateResult(String recLanguageParam, String recResult, String translateLanguageParam,
			        String translateResult) {
				// The side is stamped with showFlag so that receivers can tell which side spoke.
				transInfo = new TranslateInfoBean(1, showFlag, recLanguageParam, translateLanguageParam, recResult,
				        translateResult, System.currentTimeMillis());
				// This side ignores its own bean in receverTranslateResult because the side
				// matches; a fragment with the other side displays it.
				BusProvider.getInstance().post(transInfo);
				iMscEngine.startTts(translateResult, transInfo.to);
				DBTranslateInfo.getInstanse(mContext).save(transInfo);

				// The previous line moves up into the record view before the recognized text
				// replaces it.
				tv_translate_record_text.setText(tv_translate_rec_text.getText().toString());
				tv_translate_rec_text.setText(recResult);

				recognizeView.stopRippleAnimation();
				recognizeView.setVisibility(View.GONE);
				BusProvider.getInstance().post(new RecognizeEvent(RecognizeEvent.STATE_END));
			}

		});
		// Posted right after the start call, so speak buttons are disabled until one of the
		// callbacks posts END.
		BusProvider.getInstance().post(new RecognizeEvent(RecognizeEvent.STATE_BEGINE));
	}

	private void completeRecognize() {
		iMscEngine.stopRecongnize();
	}

	@Subscribe
	public void setRecognizeState(RecognizeEvent state) {
		if (state != null) {
			if (state.recognizeState == RecognizeEvent.STATE_BEGINE) {
				rl_speek_chiness.setEnabled(false);
				iv_trans_land_btn_mcs.setImageResource(R.drawable.ic_trans_mcs_dis);
			} else if (state.recognizeState == RecognizeEvent.STATE_END) {
				rl_speek_chiness.setEnabled(true);
				iv_trans_land_btn_mcs.setImageResource(R.drawable.ic_trans_mcs);
			}
		}
	}

	@Subscribe
	public void receverTranslateResult(TranslateInfoBean infoBean) {
		// Shows the translated text of a bean from the opposite side, again shifting the old line
		// up first.
		if (infoBean.side != showFlag) {
			tv_translate_record_text.setText(tv_translate_rec_text.getText().toString());
			tv_translate_rec_text.setText(infoBean.getDst());
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Speech output stops whenever the fragment leaves the foreground.
		iMscEngine.stopTts();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The engine is held by the App object, not by this fragment, so pending work is cancelled
		// and all four listeners cleared before the bus registration is dropped.
		iMscEngine.cancelAll();
		iMscEngine.setOnTranslateResult(null);
		iMscEngine.setOnTtsListener(null);
		iMscEngine.setRecognizeListener(null);
		iMscEngine.setRecognizeAndTranslateListener(null);
		BusProvider.getInstance().unregister(this);
	}

	/**
	 * Bus message carrying STATE_BEGINE or STATE_END; setRecognizeState ignores any other value.
	 */
	public static class RecognizeEvent {
		public static final int STATE_BEGINE = 1;
		public static final int STATE_END = 2;
		public int recognizeState;

		public RecognizeEvent(int recognizeState) {
			this.recognizeState = recognizeState;
		}
	}

}
