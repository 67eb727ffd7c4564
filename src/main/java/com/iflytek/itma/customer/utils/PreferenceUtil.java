package com.iflytek.itma.customer.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.iflytek.itma.customer.protocol.App;
import com.iflytek.itma.customer.ui.home.bean.CHooseLanguageBaiduParamsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * One SharedPreferences file, values kept in their native types so other code can read the file
 * directly.
 */
public class PreferenceUtil {

    private static final String KEY_TARGET_LANGUAGES = "chooseTargetLanguages";
    private static final String KEY_TARGET_LANGUAGES_IMAGE = "chooseTargetLanguagesImageTrans";
    private SharedPreferences sp;

    public PreferenceUtil init(Context context, String name) {
        sp = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
        return this;
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    /**
     * A null value removes the key.
     */
    public void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public boolean getBool(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public void putBool(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    /**
     * Never null: an empty list until something is stored.
     */
    public ArrayList<CHooseLanguageBaiduParamsBean> getChooseTargetLanguageArrayList() {
        return getLanguages(KEY_TARGET_LANGUAGES, new ArrayList<CHooseLanguageBaiduParamsBean>());
    }

    public void putChooseTargetLanguageArrayList(ArrayList<CHooseLanguageBaiduParamsBean> list) {
        putString(KEY_TARGET_LANGUAGES, JSON.toJSONString(list));
    }

    /**
     * Image translation's own pairs; the defaults of LanguageUtil until a list is stored.
     */
    public ArrayList<CHooseLanguageBaiduParamsBean> getChooseTargetLanguageArrayListImageTrans() {
        return getLanguages(KEY_TARGET_LANGUAGES_IMAGE, LanguageUtil.imageTransLanguages);
    }

    private ArrayList<CHooseLanguageBaiduParamsBean> getLanguages(String key, ArrayList<CHooseLanguageBaiduParamsBean> defValue) {
        String json = getString(key, null);
        if (json == null) {
            return defValue;
        }
        List<CHooseLanguageBaiduParamsBean> list = JSON.parseArray(json, CHooseLanguageBaiduParamsBean.class);
        return list == null ? defValue : new ArrayList<CHooseLanguageBaiduParamsBean>(list);
    }

    /**
     * Offline package download progress of the device, kept in the app's preferences.
     */
    public static void setDownLoadProgress(int progress) {
        App.getApp().pu.putInt("downLoadProgress", progress);
    }
}
