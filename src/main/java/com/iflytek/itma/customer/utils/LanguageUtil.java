/*
 * Holds language-routing tables and tests for which script a text uses. A static initializer fills
 * the public static collections once, when the class loads. langPriorityMap and zhMap map a
 * language code to an ordered list of translation engine ids, and langMethodMap ties each engine
 * id to a method-name string. Two lists hold the language pairs for text and image translation.
 * The remaining methods inspect characters, and getLanguageParamsFromSrc combines them to choose
 * zh or en as a text's source code.
 */
package com.iflytek.itma.customer.utils;

import com.iflytek.itma.customer.ui.home.bean.CHooseLanguageBaiduParamsBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LanguageUtil {

    /**
     * Each list keeps insertion order, so its first element is the first engine listed for that
     * code. tu maps to an empty list, while a code with no entry, such as zh, gives null from get.
     */
    public static HashMap<String, ArrayList<String>> langPriorityMap = new HashMap<String, ArrayList<String>>();
    /**
     * Holds only en and ug, with list contents equal to those in langPriorityMap but as separate
     * list objects, so changing one map's list leaves the other unchanged.
     */
    public static HashMap<String, ArrayList<String>> zhMap = new HashMap<String, ArrayList<String>>();
    public static HashMap<String, String> langMethodMap = new HashMap<String, String>();
    public static ArrayList<CHooseLanguageBaiduParamsBean> languages = new ArrayList<CHooseLanguageBaiduParamsBean>();
    public static ArrayList<CHooseLanguageBaiduParamsBean> imageTransLanguages = new ArrayList<CHooseLanguageBaiduParamsBean>();

    static {
        // priorityArray gets a fresh list before each put; reusing one list would make every key
        // share the same entries.
        ArrayList<String> priorityArray = new ArrayList<String>();
        priorityArray.add(Constants.TRANSLATE_IFLYTEK);
        priorityArray.add(Constants.TRANSLATE_IFLYTEK2);
        priorityArray.add(Constants.TRANSLATE_NEU);
        priorityArray.add(Constants.TRANSLATE_BAIDU);
        langPriorityMap.put(Constants.P_LANGUAGE_EN, priorityArray);

        priorityArray = new ArrayList<String>();
        priorityArray.add(Constants.TRANSLATE_IFLYTEK);
        priorityArray.add(Constants.TRANSLATE_MZYWFY);
        priorityArray.add(Constants.TRANSLATE_NEU); // 东北大学
        langPriorityMap.put(Constants.P_LANGUAGE_UG, priorityArray);

        priorityArray = new ArrayList<String>();
        priorityArray.add(Constants.TRANSLATE_MZYWFY);
        priorityArray.add(Constants.TRANSLATE_NEU);
        langPriorityMap.put(Constants.P_LANGUAGE_KA, priorityArray);

        priorityArray = new ArrayList<String>();
        priorityArray.add(Constants.TRANSLATE_MZYWFY);
        priorityArray.add(Constants.TRANSLATE_NEU);
        langPriorityMap.put(Constants.P_LANGUAGE_MO, priorityArray);

        priorityArray = new ArrayList<String>();
        priorityArray.add(Constants.TRANSLATE_BAIDU);
        priorityArray.add(Constants.TRANSLATE_NEU);
        langPriorityMap.put(Constants.P_LANGUAGE_RU, priorityArray);

        priorityArray = new ArrayList<String>();
        langPriorityMap.put(Constants.P_LANGUAGE_TU, priorityArray);


        priorityArray = new ArrayList<String>();
        priorityArray.add(Constants.TRANSLATE_IFLYTEK);
        priorityArray.add(Constants.TRANSLATE_MZYWFY); // 民族院翻译
        priorityArray.add(Constants.TRANSLATE_NEU); // 东北大学翻译
        langPriorityMap.put(Constants.P_LANGUAGE_TI, priorityArray);

        priorityArray = new ArrayList<String>();
        priorityArray.add(Constants.TRANSLATE_BAIDU);
        langPriorityMap.put(Constants.P_LANGUAGE_FR, priorityArray);

        priorityArray = new ArrayList<String>();
        priorityArray.add(Constants.TRANSLATE_BAIDU);
        langPriorityMap.put(Constants.P_LANGUAGE_DE, priorityArray);

        priorityArray = new ArrayList<String>();
        priorityArray.add(Constants.TRANSLATE_MZYWFY);
        langPriorityMap.put(Constants.P_LANGUAGE_MO_2, priorityArray);

        priorityArray = new ArrayList<String>();
        priorityArray.add(Constants.TRANSLATE_IFLYTEK);
        priorityArray.add(Constants.TRANSLATE_IFLYTEK2);
        priorityArray.add(Constants.TRANSLATE_NEU);
        priorityArray.add(Constants.TRANSLATE_BAIDU);
        zhMap.put(Constants.P_LANGUAGE_EN, priorityArray);

        priorityArray = new ArrayList<String>();
        priorityArray.add(Constants.TRANSLATE_IFLYTEK);
        priorityArray.add(Constants.TRANSLATE_MZYWFY);
        priorityArray.add(Constants.TRANSLATE_NEU); // 东北大学
        zhMap.put(Constants.P_LANGUAGE_UG, priorityArray);

        langMethodMap.put(Constants.TRANSLATE_BAIDU, "translateByBaidu");
        langMethodMap.put(Constants.TRANSLATE_IFLYTEK, "translateByIflytek");
        langMethodMap.put(Constants.TRANSLATE_IFLYTEK2, "translateByIflytek2");
        langMethodMap.put(Constants.TRANSLATE_MZYWFY, "translateByMzywfy");
        langMethodMap.put(Constants.TRANSLATE_NEU, "translateByNEU");
        langMethodMap.put(Constants.TRANSLATE_XINJIANG, "translateByXinJiang");
        // The only text pair is zh to en with orientation 2, the same values as
        // Constants.DEFAULT_LANGUAGE.
        languages.add(new CHooseLanguageBaiduParamsBean(Constants.LANGUAGE_ZH, 2, Constants.LANGUAGE_EN, Constants.P_LANGUAGE_ZH, Constants.P_LANGUAGE_EN));

        // 图片识别翻译支持 zh - ug , zh - en , en - zh
        imageTransLanguages.add(new CHooseLanguageBaiduParamsBean(Constants.LANGUAGE_ZH, 1, Constants.LANGUAGE_UG, Constants.P_LANGUAGE_ZH, Constants.P_LANGUAGE_UG));
        // Like the zh-to-ug pair above, each image pair uses orientation 1, and zh-to-ug holds the
        // same values as Constants.DEFAULT_LANGUAGE_IMG_REC.
        imageTransLanguages.add(new CHooseLanguageBaiduParamsBean(Constants.LANGUAGE_ZH, 1, Constants.LANGUAGE_EN, Constants.P_LANGUAGE_ZH, Constants.P_LANGUAGE_EN));
        imageTransLanguages.add(new CHooseLanguageBaiduParamsBean(Constants.LANGUAGE_EN, 1, Constants.LANGUAGE_ZH, Constants.P_LANGUAGE_EN, Constants.P_LANGUAGE_ZH));
    }


    public static String getLanguageParamsFromSrc(String src) {
        String from;
        if (isContainsChinese(src)) {
            from = Constants.P_LANGUAGE_ZH;
        } else if (isNumeric(src)) {
            from = Constants.P_LANGUAGE_ZH;
        } else if (isContainsEnglish(src)) {
            from = Constants.P_LANGUAGE_EN;
        } else {
            // 序列、特殊字符
            from = Constants.P_LANGUAGE_ZH;
        }
        return from;
    }

    public static boolean check_zh_UnicodeValue(int unicode) {
        return unicode > 0x4DFF && unicode < 0x9FC0;
    }

    public static boolean check_en_UnicodeValue(int unicode) {
        return (unicode > 0x40 && unicode < 0x5b) || (unicode > 0x60 && unicode < 0x7b);
    }

    public static boolean check_wei_UnicodeValue(int unicode) {
        // Linear scan of the 36 values in wei; the first equal entry ends the loop with true.
        for (int i = 0; i < wei.length; i++) {
            if (unicode == wei[i])
                return true;
        }
        return false;
    }

    /**
     * @param str
     * @return true: contains
     */
    public static boolean isContainsEnglish(String str) {
        char c;
        // Only ASCII letters count, so an accented or full-width letter does not; an empty string
        // returns false.
        for (int i = 0; i < str.length(); i++) {
            c = str.charAt(i);
            if (c <= 'z' && c >= 'a') {
                return true;
            } else if (c <= 'Z' && c >= 'A') {
                return true;
            }
        }
        return false;
    }

    public static boolean isContainsChinese(String str) {
        // The pattern is compiled on each call, and find looks for a match anywhere, so a single
        // such character is enough.
        String regEx = "[\\u4e00-\\u9fa5]";
        Pattern pat = Pattern.compile(regEx);
        Matcher matcher = pat.matcher(str);
        boolean flg = false;
        if (matcher.find())
            flg = true;
        return flg;
    }

    /**
     * 判定输入汉字
     */
    public static boolean isChinese(char c) {
        // Besides ideographs, the accepted blocks include CJK symbols and punctuation, half-width
        // and full-width forms, and general punctuation, so a full-width comma or an em dash also
        // returns true.
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
        if (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
                || ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
                || ub == Character.UnicodeBlock.GENERAL_PUNCTUATION) {
            return true;
        }
        return false;
    }


    /**
     * @param str
     * @return true: contains
     */
    public static boolean isContainsWei(String str) {
        int unicode;
        // Each char is widened to its int code and checked against the table; the loop stops at
        // the first match.
        for (int i = 0; i < str.length(); i++) {
            unicode = str.charAt(i);
            if (check_wei_UnicodeValue(unicode))
                return true;
        }
        return false;
    }

    static int[] wei = {1548, 1563, 1567, 1574, 1575, 1576, 1578, 1580, 1582, 1583, 1585,
            1586, 1587, 1588, 1594, 1601, 1602, 1603, 1604, 1605, 1606, 1608, 1609, 1610,
            1662, 1670, 1688, 1709, 1711, 1726, 1734, 1735, 1736, 1739, 1744, 1749};


    public static boolean isNumeric(String str) {
        // matches requires the whole string to fit, and * allows zero digits: 123 and the empty
        // string give true, while 12a, -1 and 3.5 give false.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str); // matcher是全匹配
        return isNum.matches();
    }


}
