/*
 * Runs a chat-style translation screen: typed text or speech goes through the shared IMscEngine,
 * and each request and result shows as a row in an XListView backed by the in-memory translates
 * list. Typed text adds a pending row (status 0) at once, which onTranslateSucsessResult later
 * fills in and saves to DBTranslateInfo; speech results arrive as new rows. The language pair is
 * kept as JSON in preferences and in curLanguage. showFlag records which input path started the
 * latest request so the callbacks know how to treat its result. A 50-second delayed runnable stops
 * recognition unless an engine callback removes it first.
 */
package com.iflytek.itma.customer.ui.home.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.iflytek.itma.android.log.LogUtils;
import com.iflytek.itma.android.msc.imsc.IMscEngine;
import com.iflytek.itma.android.msc.imsc.MscError;
import com.iflytek.itma.android.msc.imsc.RecognizerDialogCallback;
import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.db.imp.DBTranslateInfo;
import com.iflytek.itma.customer.protocol.App;
import com.iflytek.itma.customer.ui.base.BaseActivity;
import com.iflytek.itma.customer.ui.base.BaseFragment;
import com.iflytek.itma.customer.ui.home.MainActivity;
import com.iflytek.itma.customer.ui.home.adapter.TranslateAdapter;
import com.iflytek.itma.customer.ui.home.bean.CHooseLanguageBaiduParamsBean;
import com.iflytek.itma.customer.ui.home.bean.TranslateInfoBean;
import com.iflytek.itma.customer.ui.home.custom.TransLanguageMenu;
import com.iflytek.itma.customer.ui.home.custom.TransSettingMenu;
import com.iflytek.itma.customer.utils.BusProvider;
import com.iflytek.itma.customer.utils.LanguageUtil;
import com.iflytek.itma.customer.utils.NetUtil;
import com.iflytek.itma.customer.utils.Tools;
import com.iflytek.itma.customer.utils.ViewAnimatorUtils;
import com.iflytek.itma.customer.widget.CustomDialog;
import com.iflytek.itma.customer.widget.HeightChangeLinearLayout;
import com.iflytek.itma.customer.widget.ViewUtils;
import com.iflytek.itma.customer.widget.xscrollview.XListView;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * 翻译页面
 */
public class TranslateFragment extends BaseFragment implements XListView.IXListViewListener, RecognizerDialogCallback {

	/**
	 * Title texts for the pair; setTitleAndButton sets them from dstType.
	 */
	private TextView tv_src_text;
	private ImageView iv_translate_orientation;
	private RelativeLayout rl_main_setting;
	private ImageView iv_trans_triangle;
	private TextView tv_dst_text;
	private RelativeLayout rl_tab_wrapperview;
	public XListView lv_main_list;
	private TranslateAdapter tadapter;
	private TextView tv_emptyView;

	/**
	 * Created on first use and reused for every later delete prompt.
	 */
	private CustomDialog dialog;
	/**
	 * Built on the first showLanguageMenu call with the listener given then; later calls reuse
	 * this instance and keep that first listener.
	 */
	private TransLanguageMenu menuPopWindow;
	/**
	 * Current language pair: srcFromParam and dstToParam are the codes handed to the engine, and
	 * dstType picks the title texts.
	 */
	private CHooseLanguageBaiduParamsBean curLanguage;

	/**
	 * The bean most recently created or matched by a callback; getTranslateTargetLanguage reads
	 * its to field, and onTranslateSucsessResult saves it.
	 */
	private TranslateInfoBean transInfo;// 翻译消息封装实体类
	private String curSrcString;// 当前源数据字符串

	public EditText et_keyboard_input;
	private TextView tv_keyboard_send;
	// for bottom button click
	private RelativeLayout rl_speek_other;
	private TextView tv_speek_other;
	// view group at bottom;
	private LinearLayout ll_translate_keyboard;
	private LinearLayout ll_translate_speek;

	// 显示类型的标示符：0键盘翻译，1中文语音识别，2外文语音识别。
	private int showFlag = 0;

	/**
	 * A TransSettingMenu, created on first use and toggled by showSettingMenu.
	 */
	private PopupWindow setPopWindow;
	private BaseActivity mContext;

	private RelativeLayout rl_translate_choose_title;

	public IMscEngine iMscEngine;

	private HeightChangeLinearLayout ll_root_View;

	/**
	 * Carries the posted keyboard callbacks, the delayed scrolls and the delayed recognition stop.
	 */
	Handler handler = new Handler() {};

	/**
	 * The same list instance is handed to TranslateAdapter in initData, so any change here appears
	 * once notifyDataSetChanged runs.
	 */
	public ArrayList<TranslateInfoBean> translates;

	/**
	 * Bus subscriber, registered in OnActCreate and unregistered in onDestroy; it appends and
	 * scrolls but does not save to the database.
	 */
	@Subscribe
	public void receverTranslateResult(TranslateInfoBean info) {
		if (null != info) {
			translates.add(info);
			refreshListAndNotifyData(true);
		}
	}

	@Override
	public int getLayout() {
		return R.layout.trans_fragment;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		// The cast needs a MainActivity host, as do the tab-bar calls in the keyboard listener.
		mContext = (MainActivity) getActivity();
		
		// initView must run first because initData fills the list and title views it looks up; the
		// bus is registered last, after translates exists.
		initView();
		initData();
		initEngine();

		BusProvider.getInstance().register(this);
	}

	@Override
	public void onStart() {
		super.onStart();
		// translates.size() + 1 aims just past the newest row so the list ends at the bottom.
		lv_main_list.smoothScrollToPosition(translates.size() + 1);
	}

	@Override
	public void onResume() {
		super.onResume();
		lv_main_list.smoothScrollToPosition(translates.size() + 1);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
	}

	private void initView() {
		ll_root_View = (HeightChangeLinearLayout) view.findViewById(R.id.ll_root_View);
		rl_main_setting = (RelativeLayout) view.findViewById(R.id.rl_main_setting);
		tv_src_text = (TextView) view.findViewById(R.id.tv_src_text);
		iv_translate_orientation = (ImageView) view.findViewById(R.id.iv_translate_orientation);
		iv_trans_triangle = (ImageView) view.findViewById(R.id.iv_trans_triangle);
		tv_dst_text = (TextView) view.findViewById(R.id.tv_dst_text);
		rl_tab_wrapperview = (RelativeLayout) view.findViewById(R.id.rl_tab_wrapperview);
		lv_main_list = (XListView) view.findViewById(R.id.lv_main_list);
		// Pulling down calls onRefresh to load older records; load-more is off, so onLoadMore is
		// never needed.
		lv_main_list.setPullRefreshEnable(true);
		lv_main_list.setPullLoadEnable(false);
		lv_main_list.setXListViewListener(TranslateFragment.this);
		tv_emptyView = (TextView) view.findViewById(R.id.iv_emptyView);

		rl_translate_choose_title = (RelativeLayout) view.findViewById(R.id.rl_translate_choose_title);

		// 键盘输入部分
		ll_translate_keyboard = (LinearLayout) view.findViewById(R.id.ll_translate_keyboard);
		ll_translate_speek = (LinearLayout) view.findViewById(R.id.ll_translate_speek);
		et_keyboard_input = (EditText) view.findViewById(R.id.et_keyboard_input);
		tv_keyboard_send = (TextView) view.findViewById(R.id.tv_keyboard_send);
		rl_speek_other = (RelativeLayout) view.findViewById(R.id.rl_speek_other);
		tv_speek_other = (TextView) view.findViewById(R.id.tv_speek_other);

		setViewClick(R.id.rl_trans_delete);
		setViewClick(R.id.rl_main_setting);
		setViewClick(R.id.rl_translate_choose_title);

		setViewClick(R.id.tv_keyboard_type_ic);
		setViewClick(R.id.tv_keyboard_send);
		setViewClick(R.id.tv_speek_type_ic);

		setViewClick(R.id.rl_speek_chiness);
		setViewClick(R.id.rl_speek_other);

		et_keyboard_input.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Trimming keeps whitespace-only input from enabling the send button.
				if (et_keyboard_input.getText().toString().trim().length() > 0) {
					// 按钮为可按状态
					tv_keyboard_send.setBackgroundResource(R.drawable.selector_trans_send_button_pressed_bg);
					tv_keyboard_send.setEnabled(true);
				} else {
					// 按钮为不可按状态
					tv_keyboard_send.setBackgroundResource(R.drawable.ic_trans_send);
					tv_keyboard_send.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		et_keyboard_input.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Handles the IME Done action or a hardware Enter; it returns true even for blank
				// input, so the key is consumed without sending.
				if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					if (et_keyboard_input.getText().toString().trim().length() > 0) {
						// 软键盘发送行为 为可按状态
						startTransLate();
					}
					// else 软键盘发送行为 为不可按状态 ，不做任何处理
					return true;
				} else {
					return false;
				}
			}
		});

		et_keyboard_input.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the field scrolls to the newest row after the delayed refresh.
				refreshListAndNotifyData(false);
			}
		});

		et_keyboard_input.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				et_keyboard_input.getParent().requestDisallowInterceptTouchEvent(true);// ListView
																						// 等控件进行隔离触控事件，保证不会拦截输入控件的正常触控行为
				return false;
			}
		});

		tv_keyboard_send.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				tv_keyboard_send.getParent().requestDisallowInterceptTouchEvent(true);// ListView
																						// 等控件进行隔离触控事件，保证不会拦截输入控件的正常触控行为
				return false;
			}
		});

		// A press on this area closes the keyboard; returning false lets the touch carry on to
		// other handlers.
		view.findViewById(R.id.rl_shadow_bootom).setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (MotionEvent.ACTION_DOWN == event.getAction()) {
					ViewUtils.hideSoftInput(mContext, et_keyboard_input);
				}
				return false;
			}
		});

		ViewUtils.getWindowsHeight();

		// The root layout reports keyboard show and hide; the tab bar is hidden while the keyboard
		// is up and shown again when it closes.
		ll_root_View.setOnSoftKeyChangedListener(new HeightChangeLinearLayout.OnKeyBoardChangedListener() {
			@Override
			public void onshowSoftKey() {
				// Posted so the tab change and scroll run on a later pass of the handler's message
				// loop instead of inside the layout callback.
				handler.post(new Runnable() {

					@Override
					public void run() {
	
						((MainActivity) getActivity()).hideTabView();
						refreshListAndNotifyData(false);
					}
				});
			}

			@Override
			public void onHideSoftKey() {
				handler.post(new Runnable() {

					@Override
					public void run() {
						((MainActivity) getActivity()).showTabView();
					}
				});
			}
		});

		// Touching the list closes the keyboard and still lets the list scroll, because false is
		// returned.
		lv_main_list.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (MotionEvent.ACTION_DOWN == event.getAction()) {
					ViewUtils.hideSoftInput(mContext, et_keyboard_input);
				}
				return false;
			}
		});

	}

	/**
	 * Loads the first database page, wires the adapter, restores the language pair and seeds the
	 * target-language list.
	 */
	private void initData() {
		translates = new ArrayList<TranslateInfoBean>();
		translates.addAll(DBTranslateInfo.getInstanse(mContext).queryByPage(1));
		tadapter = new TranslateAdapter(translates, mContext);

		tadapter.setEmptyView(tv_emptyView);
		lv_main_list.setAdapter(tadapter);
		lv_main_list.setSelector(R.color.transparent);

		refreshListAndNotifyData(true);

		// On first run a default zh-to-en pair is written, so the read below and later runs find a
		// stored value.
		if (pu.getString("curLanguage", "").equals("")) {
			pu.putString(
					"curLanguage",
					"{ \"dstToParam\": \"en\",\"dstType\": \"英语\", \"orientation\": 2, \"srcFromParam\": \"zh\", \"srcType\": \"中文\"}");
		}
		curLanguage = JSON
				.parseObject(
						pu.getString("curLanguage",
								"{ \"dstToParam\": \"en\",\"dstType\": \"英语\", \"orientation\": 2, \"srcFromParam\": \"zh\", \"srcType\": \"中文\"}"),
						CHooseLanguageBaiduParamsBean.class);
		setTitleAndButton(curLanguage);

		// Fills the choosable target languages from LanguageUtil.languages only when the stored
		// list is empty.
		if (pu.getChooseTargetLanguageArrayList().isEmpty()) {
			pu.putChooseTargetLanguageArrayList(LanguageUtil.languages);
		}

	}

	private void initEngine() {
		// The engine is shared through App; this fragment sets itself as the result listener here
		// and again before each text translation.
		iMscEngine = App.getApp().sMscEngine;
		iMscEngine.initEngine(App.getApp());
		iMscEngine.setOnTranslateResult(this);
		LogUtils.i("setOnTranslateResult in initEngine");
	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		case R.id.rl_trans_delete:
			// The delete prompt only appears when there is at least one row.
			if (!translates.isEmpty()) {
				showDeleteRecordDialog();
			}
			break;

		case R.id.rl_main_setting:

			showSettingMenu(rl_main_setting);

			break;

		case R.id.rl_translate_choose_title:
			showLanguageMenu(rl_translate_choose_title, new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The chosen pair replaces curLanguage, updates the titles and is saved as
					// JSON so initData restores it next time.
					curLanguage = (CHooseLanguageBaiduParamsBean) parent.getItemAtPosition(position);
					setTitleAndButton(curLanguage);
					pu.putString("curLanguage", JSON.toJSONString(curLanguage));
					menuPopWindow.dismiss();
				}
			});
			break;

		case R.id.tv_keyboard_type_ic:
			// 切换至 语音输入
			ViewAnimatorUtils.rotateXAnimShowInput(ll_translate_speek, ll_translate_keyboard);
			ViewUtils.hideSoftInput(mContext, et_keyboard_input);
			refreshListAndNotifyData(false);

			break;

		case R.id.tv_keyboard_send:
			startTransLate();
			break;

		case R.id.tv_speek_type_ic:
			// 切换至 键盘输入
			ViewAnimatorUtils.rotateXAnimShowInput(ll_translate_keyboard, ll_translate_speek);
			ViewUtils.showSoftInput(mContext, et_keyboard_input);
			refreshListAndNotifyData(false);
			break;

		case R.id.rl_speek_chiness:
			// Chinese speech: recognition runs from "zh" into the target code; TTS is stopped
			// first, and the stop timer fires after 50,000 ms (50 seconds).
			if (!NetUtil.isConnected(mContext)) {
				showNoNetWorkErrorDialog();
			} else {
				iMscEngine.stopTts();
				showFlag = 1;
				iMscEngine.startRecognizeAndTranslateWithDialog(mContext, "zh", curLanguage.dstToParam, this);
				handler.postDelayed(delayStopRecognize, 50000);
			}
			break;
		case R.id.rl_speek_other:
			if (!NetUtil.isConnected(mContext)) {
				showNoNetWorkErrorDialog();
			} else {
				iMscEngine.stopTts();
				showFlag = 2;
				// Foreign speech uses the reversed pair, from dstToParam into "zh", with showFlag
				// 2; setTitleAndButton makes this button unclickable for codes other than zh, en
				// and ug.
				iMscEngine.startRecognizeAndTranslateWithDialog(mContext, curLanguage.dstToParam, "zh", this);
				handler.postDelayed(delayStopRecognize, 50000);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 删除所有聊天记录提醒
	 */
	private void showDeleteRecordDialog() {
		if (null == dialog) {
			dialog = new CustomDialog(mContext);
		}
		dialog.showDoubleButtonDialog(mContext.getString(R.string.trans_confirm_delete_record),
				mContext.getString(R.string.dialog_confirm), mContext.getString(R.string.dialog_cancel),
				new CustomDialog.DialogListener() {

					@Override
					public void onConfirmClick() {
						// Confirm wipes both the database and the in-memory list; cancel does
						// nothing.
						DBTranslateInfo.getInstanse(mContext).deleteAll();
						translates.clear();
						tadapter.notifyDataSetChanged();
						dialog.dismissDialog();
					}

					@Override
					public void onCancleClick() {
					}
				});

	}

	public void showSettingMenu(ViewGroup menuButton) {
		if (setPopWindow == null) {
			setPopWindow = new TransSettingMenu(mContext);
		}
		// A second tap on the button closes an open menu instead of reopening it.
		if (setPopWindow.isShowing()) {
			setPopWindow.dismiss();
		} else {
			setPopWindow.showAsDropDown(menuButton);
		}
	}

	public void showLanguageMenu(ViewGroup menuButton, AdapterView.OnItemClickListener onclickListener) {
		if (menuPopWindow == null) {
			menuPopWindow = new TransLanguageMenu(mContext, iv_trans_triangle, curLanguage, onclickListener);
		}
		if (menuPopWindow.isShowing()) {
			menuPopWindow.dismiss();
		} else {
			// The current pair is passed on each opening, because the menu instance outlives
			// earlier selections.
			menuPopWindow.setCurrentLanguage(curLanguage);
			menuPopWindow.showAsDropDown(menuButton);
		}
	}

	private void setTitleAndButton(CHooseLanguageBaiduParamsBean choosedLanguage) {

		// 设置顶部文本
		if (choosedLanguage.dstType.equals("维语")) {
			tv_src_text.setText(R.string.trans_title_han);
			tv_dst_text.setText(R.string.language_ug);
		} else if (choosedLanguage.dstType.equals("英语")) {
			tv_src_text.setText(R.string.trans_title_zh);
			tv_dst_text.setText(R.string.trans_title_en);
		}

		// 设置外文语音识别按钮图标
		if ("zh".equals(choosedLanguage.dstToParam) || "en".equals(choosedLanguage.dstToParam) || "ug".equals(choosedLanguage.dstToParam)) {
			rl_speek_other.setClickable(true);
			rl_speek_other.setBackgroundResource(R.drawable.selector_speekbtn_orange_pressed_bg);
		} else {
			rl_speek_other.setClickable(false);
			rl_speek_other.setBackgroundResource(R.drawable.ic_trans_speek_zh_bg_slt);
		}

		// 设置外文语音识别按钮文本
		if ("en".equals(choosedLanguage.dstToParam)) {
			tv_speek_other.setText(mContext.getResources().getString(R.string.ying_wen));
		} else if ("ug".equals(choosedLanguage.dstToParam)) {
			tv_speek_other.setText(mContext.getResources().getString(R.string.wei_wen));
		}

	}

	/**
	 * 发送翻译文本逻辑
	 */
	private void startTransLate() {
		// Marks the keyboard path before sending, which sendTranslateText and
		// onTranslateSucsessResult both check.
		showFlag = 0;
		curSrcString = et_keyboard_input.getText().toString();
		if (TextUtils.isEmpty(curSrcString)) {
			showToast(mContext.getString(R.string.trans_please_input_content));
		} else {
			// Newlines become spaces, so the row and the engine get single-line text.
			curSrcString = Tools.replaceWithBlank(curSrcString);// 将换行符替换成空格

			sendTranslateText(curSrcString);
		}
	}

	/**
	 * 通过翻译引擎将文本信息翻译并刷新
	 * 
	 * @param curSrcString
	 */
	private void sendTranslateText(String curSrcString) {
		// Checks run in order: network first, then the text must contain Chinese or English or be
		// numeric, else a toast is shown and nothing is sent.
		if (!NetUtil.isConnected(mContext)) {
			showNoNetWorkErrorDialog();
		} else if (!LanguageUtil.isContainsChinese(curSrcString) && !LanguageUtil.isContainsEnglish(curSrcString) && !LanguageUtil.isNumeric(curSrcString)) {
			showToast(getString(R.string.trans_please_input_right_text));
		} else {
			// status 0为翻译中, 1翻译成功
			transInfo = new TranslateInfoBean(0, showFlag, curLanguage.srcFromParam, curLanguage.dstToParam, curSrcString, "", System.currentTimeMillis());

			// The pending row appears at once; the success callback later marks it done and fills
			// in dst.
			translates.add(transInfo);
			refreshListAndNotifyData(true);

			// 源语言文本为右侧，目标语言文本为左侧
			if (showFlag == 0) {
				// Typed Chinese keeps the pair's direction with side 1; other text goes from its
				// detected code into srcFromParam with side 2, so with the default zh-to-en pair,
				// English input is translated into zh.
				String languageParams = LanguageUtil.getLanguageParamsFromSrc(curSrcString);
				if ("zh".equals(languageParams)) {
					transInfo.side = 1;
				} else {
					transInfo.side = 2;
					transInfo.from = languageParams;
					transInfo.to = curLanguage.srcFromParam;
				}
			} else if (showFlag == 2) {
				// For the foreign speech flag the pair is reversed, from dstToParam into
				// srcFromParam.
				transInfo.from = curLanguage.dstToParam;
				transInfo.to = curLanguage.srcFromParam;
			}

			String from = transInfo.from;
			String to = transInfo.to;
			// Set again before each request because the engine is shared and its listener may have
			// been replaced elsewhere.
			iMscEngine.setOnTranslateResult(this);
			LogUtils.i("setOnTranslateResult in translate");
			iMscEngine.doTranslate(from, to, curSrcString);

			// 数据库插入操作放在成功回调方法里面
			et_keyboard_input.setText("");
			// Clearing the field also fires onTextChanged, which disables the send button.
			tv_keyboard_send.setBackgroundResource(R.drawable.ic_trans_send);
		}
	}

	/**
	 * 刷新所有聊天项
	 * 
	 * @param immediatelyRefreshAndNotify
	 *            是否立即刷新
	 */
	private void refreshListAndNotifyData(boolean immediatelyRefreshAndNotify) {
		// 是否立即刷新 listview 数据
		if (immediatelyRefreshAndNotify) {
			// Over 20 rows jumps without animation: 25 rows gives setSelection(25), while 10 rows
			// smooth-scrolls to position 11.
			tadapter.notifyDataSetChanged();
			// 当多于20条数据时选中最后一条消息
			if (translates.size() > 20) {
				lv_main_list.setSelection(translates.size());
			} else {
				lv_main_list.smoothScrollToPosition(translates.size() + 1);
			}
		} else {// 延时刷新
			// 延时400毫秒后发送
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (translates.size() > 20) {
						lv_main_list.setSelection(translates.size());
					} else {
						lv_main_list.smoothScrollToPosition(translates.size() + 1);
					}
				}
			}, 400);
		}
	}

	@Override
	public void onRefresh() {
		// Older rows are fetched relative to the first row shown, or with null when the list is
		// empty.
		List<TranslateInfoBean> currentTrans = null;
		if (null != translates && !translates.isEmpty()) {
			TranslateInfoBean bean = translates.get(0);
			currentTrans = DBTranslateInfo.getInstanse(mContext).queryByBean(bean);
		} else {
			currentTrans = DBTranslateInfo.getInstanse(mContext).queryByBean(null);
		}

		if (null != currentTrans && !currentTrans.isEmpty()) {
			// 添加数据到第一条
			translates.addAll(0, currentTrans);
			tadapter.notifyDataSetChanged();
		} else {
			showToast(mContext.getString(R.string.trans_havent_more_record));
		}
		// Runs in both branches so the pull header always stops.
		lv_main_list.stopRefresh();
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	public void onPause() {
		super.onPause();
		LogUtils.i("onPause");
		// Leaving the screen cancels all engine work and removes the pending recognition stop.
		iMscEngine.cancelAll();
		handler.removeCallbacks(delayStopRecognize);
	}

	/**
	 * Posted 50 seconds after speech starts; every engine callback and each user stop or cancel
	 * removes it, so it fires only if none arrived.
	 */
	Runnable delayStopRecognize = new Runnable() {

		@Override
		public void run() {
			iMscEngine.stopRecongnize();
		}
	};

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		LogUtils.i("onHiddenChanged");
		// Runs on both hide and show, cancelling engine work and the pending stop each time.
		iMscEngine.cancelAll();
		handler.removeCallbacks(delayStopRecognize);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtils.i("onDestroy");
		iMscEngine.cancelAll();
		LogUtils.i("do cancelAll");
		// Pairs with the register call in OnActCreate.
		BusProvider.getInstance().unregister(this);
	}

	@Override
	public void onClickStopRecord() {
		// A user stop ends recognition and clears the timer, since it is no longer needed.
		iMscEngine.stopRecongnize();
		handler.removeCallbacks(delayStopRecognize);
	}

	@Override
	public void onClickCancelRecord() {
		iMscEngine.cancelAll();
		handler.removeCallbacks(delayStopRecognize);
	}

	@Override
	public String getTranslateTargetLanguage() {
		// Gives the engine the target code of the latest bean.
		return transInfo.to;
	}

	@Override
	public void onRecognizerResult(String from, String result) {
		LogUtils.i("recognize result: " + result + ", do translateing...");
		// Recognition text is only logged; the row is added when the translation result arrives.
		handler.removeCallbacks(delayStopRecognize);
	}

	@Override
	public void onTranslateSucsessResult(String fromLang, String toLang, String srcText, String transResult) {

		// The keyboard path fills in its pending row: the first status-0 row with the same source
		// text wins, and if none matches, transInfo keeps its current bean.
		if (showFlag == 0) {
			// A text sent while an earlier one is still translating has its own placeholder.
			for (TranslateInfoBean bean : translates) {
				if (bean.status == 0 && bean.src.equals(srcText)) {
					transInfo = bean;
					break;
				}
			}
			transInfo.status = 1;// 翻译成功
			transInfo.dst = transResult;
		} else {
			// status 0为翻译中, 1翻译成功
			transInfo = new TranslateInfoBean(1, showFlag, fromLang, toLang, srcText, transResult, System.currentTimeMillis());
			// Speech has no pending row, so a finished row (status 1) is built from the callback's
			// own languages and texts.
			translates.add(transInfo);
		}

		// With "auto_play" off nothing is spoken. With "auto_play_wifi" on, the result is spoken
		// only over Wi-Fi. With it off, it is always spoken.
		if (!pu.getBool("auto_play", true)) {
		} else if (pu.getBool("auto_play_wifi", false)) {
			if (NetUtil.isWifiConnected(mContext)) {
				// toLang is passed with the text, so playback uses the target language.
				iMscEngine.startTts(transResult, toLang);
			}
		} else {
			iMscEngine.startTts(transResult, toLang);
		}

		// Both paths scroll to the newest row and then save it, so pull-to-refresh can load it
		// later.
		refreshListAndNotifyData(true);
		// 将此聊天信息存入数据库，后续下拉刷新需要通过数据库取数据
		DBTranslateInfo.getInstanse(mContext).save(transInfo);
		handler.removeCallbacks(delayStopRecognize);
	};

	@Override
	public void onTranslateErrorResult(MscError mscError) {
		if (transInfo != null) {
		}
		// Only these two error codes show the trans_err_no_speek toast; every error is logged.
		if (4003 == mscError.errorCode || 4004 == mscError.errorCode) {
			showToast(getString(R.string.trans_err_no_speek));
		}
		LogUtils.d(mscError);
		// A pending keyboard row stays at status 0 here; the list is only scrolled.
		refreshListAndNotifyData(true);
		handler.removeCallbacks(delayStopRecognize);
	}

	@Override
	public void onTranslateCancel() {
		// Cancellation only clears the recognition timer; the list is left as it is.
		handler.removeCallbacks(delayStopRecognize);
	}
}
