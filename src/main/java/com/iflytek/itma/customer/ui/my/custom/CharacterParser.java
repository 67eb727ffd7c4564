/*
 * Converts text to pinyin through the pinyin4j library. One shared instance does the work, and its
 * output format is set once in the private constructor.
 */
package com.iflytek.itma.customer.ui.my.custom;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Turns Chinese text into its pinyin spelling (lower case, no tones); other characters are kept.
 */
public class CharacterParser {
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static CharacterParser sInstance = new CharacterParser();
    private HanyuPinyinOutputFormat mFormat = new HanyuPinyinOutputFormat();

    private CharacterParser() {
        mFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        mFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    public static CharacterParser getInstance() {
        return sInstance;
    }

    public String getSelling(String chinese) {
        if (chinese == null || chinese.trim().isEmpty()) {
            // "#" is also the sort letter that PinyinComparator puts after every letter.
            return "#";
        }
        StringBuilder sb = new StringBuilder();
        // Trimming drops leading and trailing spaces, while inner spaces are kept as they are.
        for (char c : chinese.trim().toCharArray()) {
            String[] pinyin = null;
            try {
                pinyin = PinyinHelper.toHanyuPinyinStringArray(c, mFormat);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
            }
            if (pinyin != null && pinyin.length > 0) {
                // Only the first reading is used for a character with several, so "中国" gives
                // "zhongguo".
                sb.append(pinyin[0]);
            } else {
                // Characters the library has no pinyin for are appended unchanged, so "A1" stays
                // "A1".
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
