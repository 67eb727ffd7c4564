/*
 * Groups the app's shared constant values in one interface, so every field is implicitly public,
 * static and final and can be read as Constants.X. The language codes, display names and
 * translation engine ids here are the values LanguageUtil and TypefaceUtil build their maps and
 * choices on. The rest are plain named strings and numbers.
 */
package com.iflytek.itma.customer.utils;

public interface Constants {
    boolean DEBUG_MODE = false;
    String PLAY_SPEED = "play_speed";
    int CHDAPOP_YEARS = 1900;

    /**
     * 0x65 is 101 in decimal.
     */
    int REQUESTCODE = 0x65;
    String STARTLOGINFROMSTRATUP = "start_login_from_startup";
    String STARTMAINFROMLOGIN = "start_main_from_login";
    String LASTVERSION = "lastVersion";
    String LASTERFRAGMENT = "laster_fragment";
    String LASTERUSEDEVICE = "laster_use_device";
    String UPDATE = "update";
    String FIRST_INPUT = "first_input";
    String CONTENT = "content";
    int REC_PARAMS_ZH_CN = 0x1;
    int REC_PARAMS_EN_US = 0x2;
    int REC_PARAMS_UY = 0x3;
    String USE_LEXI_DE_TTS = "use_lexi_de_tts";
    /**
     * 选中的方言总别
     */
    String RECOGNIZE_DIALECT = "recognize_dialect";
    //中部方言
    int CENTRAL_DIALECT = 1;
    //河田话
    int HETIAN_DIALECT = 2;
    /**
     * 是否自动播放
     */
    String AUTO_PLAY = "auto_play";
    /**
     * 是否wifi网络状态下自动播放
     */
    String AUTO_PLAY_WIFI = "auto_play_wifi";

    /**
     * 2 * 1024 gives 2048.
     */
    int IO_BUFFER_SIZE = 2 * 1024;
    String APP_ADJSON = "app_ad";
    String APP_RESOURCE_UG_SENTENCE = "ug_sentence";
    String APP_RESOURCE_DICTIONARY = "dictionary";
    String SAVED_IMAGE_DIR_PATH = "/iflyTek/ImageCache/";

    /**
     * JSON text whose fields match, value for value, the zh-to-en pair LanguageUtil puts in its
     * languages list: srcType 中文, orientation 2, dstType 英语, srcFromParam zh, dstToParam en.
     */
    String DEFAULT_LANGUAGE = "{ \"dstToParam\": \"en\",\"dstType\": \"英语\", \"orientation\": 2, \"srcFromParam\": \"zh\", \"srcType\": \"中文\"}";
    // 图片识别 default
    String DEFAULT_LANGUAGE_IMG_REC = "{\"dstToParam\":\"ug\",\"dstType\":\"维语\",\"orientation\":1,\"srcFromParam\":\"zh\",\"srcType\":\"中文\"}";

    String MY_INFO_USER_NAME = "userName";
    String MY_INFO_PASSWORD = "password";
    String MY_INFO_PHONENUM = "phoneNum";
    String MY_INFO_EMAIL = "email";
    String MY_INFO_EMAILVERIFIED = "emailVerified";
    String MY_INFO_ID = "id";
    String MY_INFO_SEX = "sex";
    String MY_INFO_BIRTHDAY = "birthday";
    String MY_INFO_NICKNAME = "nickname";
    String MY_INFO_DID = "did";
    String MY_INFO_OCCUPATION = "occupation";
    String MY_INFO_INDUSTRY = "industry";
    String MY_INFO_AGE = "age";
    String MY_INFO_ADDRESS = "address";
    String MY_INFO_IS_FREE = "userFree";
    String MY_INFO_REMAIN_LICENSE_DAYS = "remainLicenseDays";
    String CHECK_LIC_DATE = "checkLicDate";

    String LAST_USED_DEVICE = "lastUsedDevice";
    String SELECT_DOWNLOAD_MODE = "select.download.mode";

    /**
     * The three load states are the distinct values 0, 1 and 2.
     */
    int LOADING = 0; // 拆分加载
    int COMPLETE = 1; // 加载完成
    int ERROR = 2; // 加载失败

    //单句翻译、双向翻译
    int TRANSLATE_SINGLE = 1;
    int TRANSLATE_DOUBLE = 2;

    /**
     * The four side values 0 to 3 are all distinct, with the input side at 0.
     */
    int TRANSLATE_SIDE_LEFT = 1;
    int TRANSLATE_SIDE_RIGHT = 2;
    int TRANSLATE_SIDE_INPUT = 0;
    int TRANSLATE_SIDE_LISTVIEW = 3;


    String VOICE_MALE = "voice_male";
    String VOICE_FEMALE = "voice_female";
    String THIRD_LOGIN_USERID = null;
    String SERVICE_TYPE_CHINE = "serviceinchina";

    int PAGE_SIZE = 10;
    int APP_PAGE_SIZE = 20;
    /**
     * The success code is a String, so it has to be compared with equals, not ==.
     */
    String SuccessCode = "1000";

    String APP_LANGUAGE = "app_language";

    String SINAWEIBO_PLATFORM = "SinaWeibo";
    String QQ_PLATFORM = "QQ";
    String WECHAT_PLATFORM = "Wechat";
    /**
     * The three login kinds are 1 to 3; LOGIN_TYPE at -1 lies outside them.
     */
    int QQ_LOGIN = 1;
    int WECHAT_LOGIN = 2;
    int WEOBO_LOGIN = 3;
    int LOGIN_TYPE = -1;
    String LOGIN_TYPE_SAVE = "logintype";

    String CONTROL_TYPE = "control_type";
    String CONTROL_TYPE_BLUETOOTH = "control_type_bluetooth";
    String CONTROL_TYPE_NET = "control_type_net";

    //语言表示
    String P_LANGUAGE_ZH = "zh";    //中文
    String P_LANGUAGE_EN = "en";    // 英语
    String P_LANGUAGE_UG = "ug";    // 维语
    String P_LANGUAGE_MO = "mo";    //蒙语
    String P_LANGUAGE_KA = "ka";    //哈萨克
    String P_LANGUAGE_KE = "ke";    //柯尔克孜
    /**
     * P_LANGUAGE_TI holds za, not ti. LanguageUtil and TypefaceUtil key on this value, so a text
     * tagged ti would match neither.
     */
    String P_LANGUAGE_TI = "za";    //藏语
    String P_LANGUAGE_RU = "ru";    //俄语
    String P_LANGUAGE_TU = "tu";    //土耳其语
    String P_LANGUAGE_FR = "fr";    //法语
    String P_LANGUAGE_DE = "de";    //德语
    /**
     * These suffixed codes are separate strings from the plain ones, so fr_fr never equals fr in a
     * map lookup. Of them, only mo_2 has an entry in LanguageUtil's priority map.
     */
    String P_LANGUAGE_FR_FR = "fr_fr";        //法语常用
    String P_LANGUAGE_JA_JP = "ja_jp";       //日语常用 ja_jp 日语
    String P_LANGUAGE_ES_ES = "es_es";         //西班牙语常用
    String P_LANGUAGE_KO_KR = "ko_kr";        //韩语常用 ko_kr 韩语
    String P_LANGUAGE_MO_2 = "mo_2";  // 西里尔文，常用

    //    百度翻译的法语特殊
    String P_LANGUAGE_FR_BAIDU = "fra";    //法语

    String LANGUAGE_ZH = "中文";
    String LANGUAGE_EN = "英语";
    String LANGUAGE_FR = "法语";
    String LANGUAGE_DE = "德语";
    String LANGUAGE_RU = "俄语";
    String LANGUAGE_TI = "藏语";
    String LANGUAGE_KE = "柯尔克孜语";
    String LANGUAGE_UG = "维语";
    String LANGUAGE_KA = "哈萨克语";
    String LANGUAGE_MO = "蒙古语";
    String LANGUAGE_MO_2 = "西里尔蒙文";
    String LANGUAGE_TU = "土耳其语";

    /**
     * Each engine id is a key of LanguageUtil.langMethodMap; trans_xinjiang is the only one that
     * appears in no priority list there.
     */
    String TRANSLATE_IFLYTEK = "trans_iflytek";      //  讯飞离线翻译
    String TRANSLATE_IFLYTEK2 = "trans_iflytek2";   //  讯飞在线翻译
    String TRANSLATE_BAIDU = "trans_baidu";         //  百度翻译
    String TRANSLATE_MZYWFY = "trans_mzywfy";        // 民族院
    String TRANSLATE_NEU = "trans_neu";             // 东北大学
    String TRANSLATE_XINJIANG = "trans_xinjiang";    // 新疆国际学院

    String TRANS_ONLINE = "onLine";
    String TRANS_OFFLINE = "offLine";

    String BAIDU_CLIENT_ID = "YOUR_BAIDU_CLIENT_ID";
}
