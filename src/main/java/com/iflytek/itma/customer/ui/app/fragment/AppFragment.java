/*
 * Holds static lookup tables and constants, with no behavior of its own. Two maps give a drawable
 * id for each Chinese category label, one for the full-size icon and one for the small icon. A set
 * of int codes covers handler messages, a request code, search scopes and topics. The instance
 * fields keep AppResourceBean lists for all entries, the work group and the life group, with a
 * NoScrollGridView field and an AppAdapter field for each.
 */
package com.iflytek.itma.customer.ui.app.fragment;

import android.widget.LinearLayout;

import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.protocol.download.bean.AppResourceBean;
import com.iflytek.itma.customer.ui.app.custom.adapter.AppAdapter;
import com.iflytek.itma.customer.ui.app.custom.view.NoScrollGridView;
import com.iflytek.itma.customer.ui.app.custom.view.RollViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppFragment {

    /**
     * Full-size icons keyed by category label, filled once in the static block when the class
     * loads. The map is public and mutable, so a put from any caller changes lookups everywhere.
     * The work catch-all label and the life catch-all label both resolve to ic_app_work7.
     */
    public static Map<String, Integer> appMap = new HashMap<String, Integer>();
    static {
        appMap.put("党政工作", R.drawable.ic_app_work1);
        appMap.put("政策宣传", R.drawable.ic_app_work2);
        appMap.put("支教工作", R.drawable.ic_app_work3);
        appMap.put("医疗卫生", R.drawable.ic_app_work4);
        appMap.put("社区工作", R.drawable.ic_app_work5);
        appMap.put("农林牧渔", R.drawable.ic_app_work6);
        appMap.put("行业其他", R.drawable.ic_app_work7);
        appMap.put("餐饮", R.drawable.ic_app_life1);
        appMap.put("住宿", R.drawable.ic_app_life2);
        appMap.put("交通", R.drawable.ic_app_life3);
        appMap.put("旅游", R.drawable.ic_app_life4);
        appMap.put("购物", R.drawable.ic_app_life5);
        appMap.put("娱乐", R.drawable.ic_app_life6);
        appMap.put("生活其他", R.drawable.ic_app_work7);
    }

    /**
     * Holds the same fourteen labels as appMap, each mapped to its small icon variant. A label
     * that is absent from a map makes get return null, so callers must pass keys that match
     * exactly, character for character.
     */
    public static Map<String, Integer> appMap2 = new HashMap<String, Integer>();
    static {
        appMap2.put("党政工作", R.drawable.ic_app_small_work1);
        appMap2.put("政策宣传", R.drawable.ic_app_small_work2);
        appMap2.put("支教工作", R.drawable.ic_app_small_work3);
        appMap2.put("医疗卫生", R.drawable.ic_app_small_work4);
        appMap2.put("社区工作", R.drawable.ic_app_small_work5);
        appMap2.put("农林牧渔", R.drawable.ic_app_small_work6);
        appMap2.put("行业其他", R.drawable.ic_app_small_work7);
        appMap2.put("餐饮", R.drawable.ic_app_small_life1);
        appMap2.put("住宿", R.drawable.ic_app_small_life2);
        appMap2.put("交通", R.drawable.ic_app_small_life3);
        appMap2.put("旅游", R.drawable.ic_app_small_life4);
        appMap2.put("购物", R.drawable.ic_app_small_life5);
        appMap2.put("娱乐", R.drawable.ic_app_small_life6);
        appMap2.put("生活其他", R.drawable.ic_app_small_work7);
    }

    public static final int HANDLER_MSG_REFRESH_DATA = 1;
    public static final int HANDLER_MSG_REFRESH_SENTENCE_DATA = 2;
    public static final int HANDLER_MSG_SEND_DATA = 3;
    public static final int HANDLER_MSG_PULL_GET_DATA = 4;

    /**
     * Search-related message codes start at 17, and the list-view codes follow at 21 and 22.
     */
    public static final int HANDLER_MSG_SEARCH_TIP = 17;
    public static final int HANDLER_MSG_AUTO_COMPLETE = 18;
    public static final int HANDLER_MSG_SEARCH_RESULT = 19;
    public static final int HANDLER_MSG_SEARCH_DIC_SENTENCE_RESULT = 20;

    public static final int HANDLER_MSG_EXPENDLISTVIEW_GROUP = 21;
    public static final int HANDLER_MSG_EXPENDLISTVIEW_CHILD = 22;
    private static final int HANDLER_MSG_WORK = 1;
    private static final int HANDLER_MSG_LIFE = 2;

    public static final int START_ACTIVITY_FOR_RESULT_REQUEST_CODE = 100;
    private RollViewPager mRollViewPager;

    /**
     * These are scope codes for where a search runs, separate from the message codes above even
     * though the values overlap.
     */
    public static final int SEARCH_IN_FAVORITE = 1;
    public static final int SEARCH_IN_UG_SENTENCE = 2;

    private List<AppResourceBean> appResourceList = new ArrayList<AppResourceBean>();
    private List<AppResourceBean> workList = new ArrayList<AppResourceBean>();
    private List<AppResourceBean> lifeList = new ArrayList<AppResourceBean>();
    private NoScrollGridView myGridView;
    private NoScrollGridView gvWork;
    private NoScrollGridView gvLife;
    private AppAdapter myAdapter;
    private AppAdapter workAdapter;
    private AppAdapter lifeAdapter;
    private LinearLayout ll_ad_layout;

    private boolean initDataFlag = false;
    private String dstDatabaseFile = null;
    /**
     * Holds a relative path and is public and non-final, so it can be reassigned from anywhere.
     * dstDatabaseFile stays null and initDataFlag stays false until something sets them.
     */
    public static String srcDatabaseFile = "database/ug_sentence.db";
    public static final int TOPIC_WORK = 1;
    public static final int TOPIC_LIFE = 9;

}
