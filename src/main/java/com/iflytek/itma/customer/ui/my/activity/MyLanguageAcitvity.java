/*
 * Lets the user choose one of three language codes, "zh", "en" or "ug", each shown as a row with a
 * check image. A row click only changes mAppLangString and shows that row's check image. Nothing
 * is stored until the title-bar save text is pressed. That writes "app_language", applies the
 * matching Locale to the resources configuration, and restarts MainActivity in a fresh task so the
 * UI is rebuilt in the new language.
 */
package com.iflytek.itma.customer.ui.my.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.ui.base.BaseActivity;
import com.iflytek.itma.customer.ui.home.MainActivity;

import java.util.Locale;

public class MyLanguageAcitvity extends BaseActivity {
	private ImageView mLangChImageView;
	private ImageView mLangEnImageView;
	private ImageView mLangUgImageView;
	/**
	 * Pending selection: starts as the saved code or the device-derived default, and row clicks
	 * replace it until it is saved.
	 */
	private String mAppLangString;
	
	@Override
	public int getLayout() {
		return R.layout.my_language_activity;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		initView();
	}

	private void initView() {
        setTitle(getString(R.string.my_main_language));
        mLangChImageView = (ImageView)findViewById(R.id.iv_my_language_ch);
        mLangEnImageView = (ImageView)findViewById(R.id.iv_my_language_en);
        mLangUgImageView = (ImageView)findViewById(R.id.iv_my_language_ug);
        setViewClick(R.id.rl_my_language_ch);
        setViewClick(R.id.rl_my_language_en);
        setViewClick(R.id.rl_my_language_ug);
        // With nothing saved, the device locale decides; a stored value other than the three codes
        // leaves every check image as the layout defines it.
        mAppLangString = pu.getString("app_language", getDefaultLocale());
        if (mAppLangString.equals("zh")) {
			setImageViewVisible(mLangChImageView, mLangEnImageView, mLangUgImageView);
		} else if (mAppLangString.equals("en")) {
			setImageViewVisible(mLangEnImageView, mLangChImageView, mLangUgImageView);
		} else if (mAppLangString.equals("ug")) {
			setImageViewVisible(mLangUgImageView, mLangChImageView, mLangEnImageView);
		}
        showTitleRightText(getString(R.string.save));
        setTitleRightTextListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Must be stored before selectLanguage, which reads the code back from preferences
				// rather than from mAppLangString.
				pu.putString("app_language", mAppLangString);
				selectLanguage();
				finish();
				
				Intent _Intent = new Intent(MyLanguageAcitvity.this, MainActivity.class);
				// Clearing the task removes every existing activity, so none keeps showing text
				// loaded in the previous language.
				_Intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				_Intent.putExtra("first_input", 2);
				startActivity(_Intent);
			}
		});
	}
	
	/**
	 * Shows v1 and hides the other two, so after each call only the selected row shows its check
	 * image.
	 */
	private void setImageViewVisible(ImageView v1, ImageView v2, ImageView v3){
		v1.setVisibility(View.VISIBLE);
		v2.setVisibility(View.GONE);
		v3.setVisibility(View.GONE);
	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		case R.id.rl_my_language_ch:
			setImageViewVisible(mLangChImageView, mLangEnImageView, mLangUgImageView);
			mAppLangString = "zh";
			break;
		case R.id.rl_my_language_en:
			setImageViewVisible(mLangEnImageView, mLangChImageView, mLangUgImageView);
			mAppLangString = "en";
			break;
		case R.id.rl_my_language_ug:
			setImageViewVisible(mLangUgImageView, mLangChImageView, mLangEnImageView);
			mAppLangString = "ug";
			break;
		default:
			break;
		}
	}
	
	protected String getDefaultLocale(){
		Resources resources = getResources();
		Configuration configuration = resources.getConfiguration();
		// Only an exact match with Locale.US gives "en"; every other device locale, e.g. British
		// English, falls back to "zh".
		if (configuration.locale.equals(Locale.US)) {
			return "en";
		} else if (configuration.locale.equals(Locale.SIMPLIFIED_CHINESE)){
			return "zh";
		} else {
			return "zh";
		}
	}
	
	protected void selectLanguage(){
		// Besides the locale, it stores "languageId" as 1, 2 or 3 for "zh", "en" and "ug"; an
		// unknown code uses the default locale and leaves languageId unchanged.
		String appLang = pu.getString("app_language", "zh");
		Resources resources = getResources();
		Configuration configuration = resources.getConfiguration();
		DisplayMetrics displayMetrics = resources.getDisplayMetrics();
		switch (appLang) {
		case "zh":
			configuration.locale = Locale.SIMPLIFIED_CHINESE; 
			pu.putInt("languageId", 1);
			break;
		case "en":
			configuration.locale = Locale.US; 
			pu.putInt("languageId", 2);
			break;
		case "ug":
			Locale Locale_uyg = new Locale("UYG", "uyg", "");
			configuration.locale = Locale_uyg; 
			pu.putInt("languageId", 3);
			break;
		default:
			configuration.locale = Locale.getDefault(); 
			break;
		}
		// Applies the chosen locale together with the current display metrics to this Resources
		// object.
		resources.updateConfiguration(configuration, displayMetrics);
	}
}
