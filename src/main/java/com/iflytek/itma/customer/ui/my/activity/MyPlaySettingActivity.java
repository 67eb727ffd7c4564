/*
 * Settings screen for speech playback and service options: speed, voice gender, service region,
 * recognition dialect and two auto-play switches. initView reads each option from pu under a
 * string key, with a default, and restores the matching widget state. The slider listener, the
 * toggle listeners and OnViewClick write the option back under the same key. A change of speed or
 * voice calls playExample, which stops any running synthesis and speaks a fixed sample text
 * through the shared engine. The region choice also passes the same boolean to
 * NetConfig.setRealUrl.
 */
package com.iflytek.itma.customer.ui.my.activity;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import com.iflytek.itma.android.msc.imsc.IMscEngine;
import com.iflytek.itma.android.net.NetConfig;
import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.protocol.App;
import com.iflytek.itma.customer.ui.base.BaseActivity;
import com.iflytek.itma.customer.utils.Constants;

import java.util.Locale;

public class MyPlaySettingActivity extends BaseActivity {
	private ToggleButton mAutoPlayToggleButton;
	private ToggleButton mAutoPlayWifiToggleButton;
	private ImageView mVoiceFemaleImageView;
	private ImageView mVoiceMaleImageView;
	private ImageView mRecognizeCentralDialectImageView;
	private ImageView mRecognizeHetianDialectImageView;
	private SeekBar mPlaySpeedSeekBar;
	/**
	 * Shared engine taken from App in initEngine; playExample and onBackPressed check it for null
	 * before use.
	 */
	private IMscEngine iMscEngine;
	private ImageView iv_in_china;
	private ImageView iv_foreign;

	@Override
	public int getLayout() {
		return R.layout.my_play_setting_activity;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		// initView runs before initEngine, but its listeners only fire on later user input, after
		// the engine is assigned.
		initView();
		initEngine();
	}
	
	/**
	 * 初始化合成引擎
	 */
	private void initEngine() {
		// The engine is the application-wide instance; it is initialised with the application
		// context rather than this activity.
		iMscEngine = App.getApp().sMscEngine;
		iMscEngine.initEngine(getApplicationContext());
	}
	
	/**
	 * 初始化View
	 */
	private void initView() {
		setTitle(getString(R.string.my_main_play_set));
		mPlaySpeedSeekBar = (SeekBar) findViewById(R.id.sb_my_play_speed);
		mVoiceFemaleImageView = (ImageView) findViewById(R.id.iv_my_voice_female);
		mVoiceMaleImageView = (ImageView) findViewById(R.id.iv_my_voice_male);
		iv_in_china = (ImageView) findViewById(R.id.iv_in_china);
		iv_foreign = (ImageView) findViewById(R.id.iv_foreign);
		mAutoPlayToggleButton = (ToggleButton) findViewById(R.id.tb_my_auto_play);
		mAutoPlayWifiToggleButton = (ToggleButton) findViewById(R.id.tb_my_auto_play_wifi);
		mRecognizeCentralDialectImageView = (ImageView) findViewById(R.id.iv_my_recognize_central_dialect);
		mRecognizeHetianDialectImageView = (ImageView) findViewById(R.id.iv_my_recognize_hetian_dialect);
		
		setViewClick(R.id.rl_my_voice_female);
		setViewClick(R.id.rl_my_voice_male);
		setViewClick(R.id.rl_my_recognize_central_dialect);
		setViewClick(R.id.rl_my_recognize_hetian_dialect);
		setViewClick(R.id.rl_in_china);
		setViewClick(R.id.rl_foreign);
		
		//标准化播放语速 默认50
		mPlaySpeedSeekBar.setProgress(pu.getInt("play_speed",50));
		mPlaySpeedSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Speed is saved and the sample played only on release, so dragging does neither;
				// onProgressChanged is left empty.
				pu.putInt("play_speed", seekBar.getProgress());
				playExample();
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				
			}
		});
		
		//标准化播放音色 true为女声。默认女声
		boolean isVoiceFemale = pu.getBool("voice_female", true);
		// Exactly one of the two voice marks is visible; the default true shows the female mark.
		mVoiceFemaleImageView.setVisibility(isVoiceFemale ? View.VISIBLE : View.GONE);
		mVoiceMaleImageView.setVisibility(isVoiceFemale ? View.GONE : View.VISIBLE);
	
		//使用国内：true；不使用：false。默认使用
		boolean serviceType_inchina = pu.getBool("serviceinchina", true);
		// Region marks follow the same one-of-two rule, with the in-China mark shown by default.
		iv_in_china.setVisibility(serviceType_inchina ? View.VISIBLE : View.GONE);
		iv_foreign.setVisibility(serviceType_inchina ? View.GONE : View.VISIBLE);

		//语言类型 1通用，2和田。默认通用
		int recDialect = pu.getInt("recognize_dialect", Constants.CENTRAL_DIALECT);
		// Only CENTRAL_DIALECT and HETIAN_DIALECT are known. Any other stored value leaves both
		// dialect marks hidden.
		mRecognizeCentralDialectImageView.setVisibility(recDialect == Constants.CENTRAL_DIALECT ? View.VISIBLE : View.GONE);
		mRecognizeHetianDialectImageView.setVisibility(recDialect == Constants.HETIAN_DIALECT ? View.VISIBLE : View.GONE);
		//自动播放屏幕文字 默认true
		mAutoPlayToggleButton.setChecked(pu.getBool("auto_play", true));
		mAutoPlayWifiToggleButton.setChecked(pu.getBool("auto_play_wifi",false));
		// The Wi-Fi toggle can only be changed while auto-play is on, matching the rule kept by
		// the auto-play listener below.
		mAutoPlayWifiToggleButton.setEnabled(mAutoPlayToggleButton.isChecked());
		
		// Listeners are attached after the restoring setChecked calls, so restoring the state
		// neither rewrites the keys nor changes the Wi-Fi toggle.
		mAutoPlayToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				pu.putBool("auto_play", isChecked);
				// Turning auto-play off also unchecks the Wi-Fi toggle, whose listener then writes
				// auto_play_wifi false. Turning it back on only re-enables that toggle and leaves
				// it unchecked.
				if (!isChecked) {
					mAutoPlayWifiToggleButton.setChecked(false);
					mAutoPlayWifiToggleButton.setEnabled(false);
				}else{
					mAutoPlayWifiToggleButton.setEnabled(true);
				}
			}
		});
		
		//wifi下自动播放
		mAutoPlayWifiToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				pu.putBool("auto_play_wifi", isChecked);
			}
		});
	}

	@Override
	public void OnViewClick(View v) {
		// Each case shows one mark, hides its pair and writes the matching key. Only the voice
		// cases replay the sample.
		switch (v.getId()) {
		case R.id.rl_my_voice_female:
			mVoiceFemaleImageView.setVisibility(View.VISIBLE);
			mVoiceMaleImageView.setVisibility(View.GONE);
			pu.putBool("voice_female", true);
			playExample();
			break;
		case R.id.rl_my_voice_male:
			mVoiceFemaleImageView.setVisibility(View.GONE);
			mVoiceMaleImageView.setVisibility(View.VISIBLE);
			pu.putBool("voice_female", false);
			playExample();
			break;
		case R.id.rl_foreign:
			iv_foreign.setVisibility(View.VISIBLE);
			iv_in_china.setVisibility(View.GONE);
			pu.putBool("serviceinchina", false);
			// The network setting gets the same boolean that was just stored, so serviceinchina
			// and NetConfig agree.
			NetConfig.setRealUrl(false);
			break;
		case R.id.rl_in_china:
			iv_in_china.setVisibility(View.VISIBLE);
			iv_foreign.setVisibility(View.GONE);
			pu.putBool("serviceinchina", true);
			NetConfig.setRealUrl(true);
			break;
		case R.id.rl_my_recognize_central_dialect:
			mRecognizeCentralDialectImageView.setVisibility(View.VISIBLE);
			mRecognizeHetianDialectImageView.setVisibility(View.GONE);
			pu.putInt("recognize_dialect", Constants.CENTRAL_DIALECT);
			break;
		case R.id.rl_my_recognize_hetian_dialect:
			mRecognizeCentralDialectImageView.setVisibility(View.GONE);
			mRecognizeHetianDialectImageView.setVisibility(View.VISIBLE);
			pu.putInt("recognize_dialect", Constants.HETIAN_DIALECT);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if(iMscEngine != null){
			// Stops any sample still being spoken once the screen is left.
			iMscEngine.stopTts();
		}
	}
	
	/**
	 * 播放示例语句
	 */
	private void playExample() {
		if (iMscEngine != null) {
			// A running synthesis is stopped first, so a quick second change does not overlap the
			// first sample.
			if (iMscEngine.isRunning()) {
				iMscEngine.stopTts();
			}
			// The language comes from app_language, or from getDefaultLocale if that key is unset.
			// A value other than "zh" or "en" plays nothing. Both branches speak the same text
			// resource and differ only in the language tag.
			if ("zh".equals(pu.getString("app_language", getDefaultLocale()))) {
				iMscEngine.startTts(getString(R.string.my_play_sample_text), "zh");
			}else if ("en".equals(pu.getString("app_language", getDefaultLocale()))) {
				iMscEngine.startTts(getString(R.string.my_play_sample_text), "en");
			}
		}
	}
	
	/**
	 * Locales are compared exactly. Locale.US gives "en", and every other locale gives "zh",
	 * including Locale.UK.
	 */
	protected String getDefaultLocale() {
		Resources resources = getResources();
		Configuration configuration = resources.getConfiguration();
		if (configuration.locale.equals(Locale.US))
			return "en";
		else if(configuration.locale.equals(Locale.SIMPLIFIED_CHINESE))
			return "zh";
		else{
			return "zh";
		}
	}
}
