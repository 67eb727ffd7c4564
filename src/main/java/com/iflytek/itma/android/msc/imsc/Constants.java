/*
 * Shared settings for speech recognition, translation and playback: dialect codes, application and
 * voice ids, language code strings, server addresses, preference key strings, silence thresholds,
 * translation side indices and a retry limit. Interface fields are implicitly public static final,
 * so the explicit modifiers change nothing.
 */
package com.iflytek.itma.android.msc.imsc;

public interface Constants {

    /**
     * Integer codes for two dialect choices. RECOGNIZE_DIALECT is a separate string key.
     */
    public static final int CENTRAL_DIALECT = 1;
 	public static final int HETIAN_DIALECT = 2;
 	
 	public static final String RECOGNIZE_DIALECT = "recognize_dialect";
	public static final String APP_ID = "YOUR_APP_ID";
	public static final String ZH_VID = "65040";
	public static final String UG_VID = "20027";
    /**
     * Language codes are compared as strings, so case and separators matter: "fi_fi" and "fi_FI"
     * are different values.
     */
    public static final String P_LANGUAGE_ZH = "cn";
    public static final String P_LANGUAGE_UG = "ug";
    public static final String P_LANGUAGE_EN = "en";
	/**
	 * Holds host and port with no scheme, unlike the full http URLs of CHINA_URL1 and
	 * CHINA_MULTIPLELANG_RECOGNIZE_URL2.
	 */
	public static final String CLOULD_URL = "cloud.example:80";
	public static final String APP_ID_EN = "YOUR_APP_ID";
	
	public static final String P_LANGUAGE_EN_AU = "en_AU";
	public static final String P_LANGUAGE_EN_CA = "en_CA";
	public static final String P_LANGUAGE_EN_GB = "en_GB";
	public static final String P_LANGUAGE_EN_IN= "en_IN";
	public static final String P_LANGUAGE_EN_NZ= "en_NZ";
	public static final String P_LANGUAGE_FR = "fr";
	public static final String P_LANGUAGE_RU = "ru";

	public static final String P_LANGUAGE_TI = "za";

    /**
     * Uses a hyphen, where the other region-qualified codes here use an underscore.
     */
    public static final String P_LANGUAGE_RU_RU = "ru-ru";
	public static final String P_LANGUAGE_ES_ES = "es_es";
	public static final String P_LANGUAGE_FR_FR = "fr_fr";
	/**
	 * Constant names do not always match their values; for example IT_LI holds "it_IT" and GR_EE
	 * holds "el_GR". Go by the value.
	 */
	public static final String P_LANGUAGE_IT_LI = "it_IT";
	public static final String P_LANGUAGE_GR_EE = "el_GR";
	public static final String P_LANGUAGE_MA_LA = "ms_MY";
	public static final String P_LANGUAGE_FI_FI = "fi_fi";
	public static final String P_LANGUAGE_PO_TU = "pt_PT";
	public static final String P_LANGUAGE_GE_MA = "de_DE";
	public static final String P_LANGUAGE_HE_IL = "he_il";
	public static final String P_LANGUAGE_TH_AI = "th_TH";
    public static final String P_LANGUAGE_PL_PL = "pl_pl";
    public static final String P_LANGUAGE_KO_KR = "ko_kr";
    public static final String P_LANGUAGE_NO_WE = "nb_NO";
    public static final String P_LANGUAGE_DA_NI = "da_DK";
    public static final String P_LANGUAGE_SW_SH = "sv_SE";
    public static final String P_LANGUAGE_TA_IN = "ta_in";
    public static final String P_LANGUAGE_CA_ES = "ca_es";
    public static final String P_LANGUAGE_SL_SI = "sl_si";
    public static final String P_LANGUAGE_SK_SK = "sk_sk";
    public static final String P_LANGUAGE_HR_HR = "hr_hr";
    public static final String P_LANGUAGE_BG_BG = "bg_bg";

    /**
     * Again the name and value differ: CZ_CH holds "cs_CZ" and DU_CH holds "nl_NL".
     */
    public static final String P_LANGUAGE_CZ_CH = "cs_CZ";
    public static final String P_LANGUAGE_IN_NE = "id_ID";
    public static final String P_LANGUAGE_TU_SU = "tr_TR";
    public static final String P_LANGUAGE_HI_IN = "hi_in";
    public static final String P_LANGUAGE_JA_JP = "ja_jp";
    public static final String P_LANGUAGE_RO_RO = "ro_ro";
    public static final String P_LANGUAGE_AR_IL = "ar_il";
    public static final String P_LANGUAGE_HU_HU = "hu_hu";
    public static final String P_LANGUAGE_VI_NA = "vi_VN";
    public static final String P_LANGUAGE_DU_CH = "nl_NL";
    /**
     * Four codes sharing the "cn" prefix used by P_LANGUAGE_ZH.
     */
    public static final String P_LANGUAGE_CN_YY = "cn_yy";
    public static final String P_LANGUAGE_CN_HN = "cn_hn";
    public static final String P_LANGUAGE_CN_SC = "cn_sc";
    public static final String P_LANGUAGE_CN_DB = "cn_db";


    public static final String CHINA_URL1 = "http://speech2.example/msp.do";
    public static final String CHINA_MULTIPLELANG_RECOGNIZE_URL2 = "http://speech1.example/msp.do";

    /**
     * These are key names, not settings. Changing a string, rather than the constant's name,
     * changes which key is looked up.
     */
    public static final String AUTO_PLAY = "auto_play";
    public static final String PLAY_SPEED = "play_speed";
    public static final String VOICE_STATE = "voice_state";
    public static final String AUTO_PLAY_WIFI = "auto_play_wifi";
    public static final String DEVICE_PLAY_SPEED = "device_play_speed";
    public static final String VOICE_MALE = "voice_male";
    public static final String VOICE_FEMALE = "voice_female";

    public static final int SILENT_TIME_OUT = 3000;
    public static final int SILENT_VOLUME = 45;

    /**
     * Four distinct side indices, 0 to 3. TRANSLATE_MAX_RETRY_TIMES is a count of 5, not one of
     * these indices.
     */
    public static final int TRANSLATE_SIDE_INPUT = 0;
    public static final int TRANSLATE_SIDE_LEFT = 1;
    public static final int TRANSLATE_SIDE_RIGHT = 2;
    public static final int TRANSLATE_SIDE_LISTVIEW = 3;
    public static final int TRANSLATE_MAX_RETRY_TIMES = 5;

}
