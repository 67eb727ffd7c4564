/*
 * Small string helpers: clipboard copy, input checks with precompiled regexes, newline and emoji
 * stripping, and mm:ss formatting.
 */
package com.iflytek.itma.customer.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import java.util.Locale;
import java.util.regex.Pattern;

public class Tools {

    /**
     * Exactly 11 digits starting with 1, such as 12345678901; no spaces, dashes or country code.
     */
    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    private static final Pattern PASSWORD = Pattern.compile("^[A-Za-z0-9]{6,16}$");

    public static void copy(String content, Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText(null, content));
    }

    /**
     * The smallest string greater than every string starting with s: its last char plus one.
     */
    public static String getNextString(String s) {
        // Null and empty are returned as given, since there is no last char to step.
        if (s == null || s.length() == 0) {
            return s;
        }
        int last = s.length() - 1;
        // Only the last char changes: "abc" gives "abd".
        return s.substring(0, last) + (char) (s.charAt(last) + 1);
    }

    public static String replaceWithBlank(String s) {
        // Each CRLF, lone CR or lone LF becomes one space. CRLF is tried first, so it yields one
        // space, not two.
        return s == null ? null : s.replaceAll("\r\n|\r|\n", " ");
    }

    /**
     * Drops emoji: characters outside the basic plane, pictographic symbols, variation selectors and joiners.
     */
    public static String filterEmoji(String s) {
        if (s == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); ) {
            int cp = s.codePointAt(i);
            // Steps by code point, so a surrogate pair is kept or dropped whole and never split.
            i += Character.charCount(cp);
            if (cp > 0xFFFF || (cp >= 0x2600 && cp <= 0x27BF) || (cp >= 0xFE00 && cp <= 0xFE0F) || cp == 0x200D) {
                continue;
            }
            sb.appendCodePoint(cp);
        }
        return sb.toString();
    }

    /**
     * An 11-digit mainland mobile number.
     */
    public static boolean isMobile(String s) {
        return s != null && MOBILE.matcher(s).matches();
    }

    public static boolean isEmail(String s) {
        return s != null && EMAIL.matcher(s).matches();
    }

    /**
     * 6 to 16 letters or digits.
     */
    public static boolean isPassword(String s) {
        return s != null && PASSWORD.matcher(s).matches();
    }

    /**
     * Seconds as mm:ss.
     */
    public static String getNextSecond(int seconds) {
        // Minutes are not capped at 59: 125 gives 02:05, and 3725 gives 62:05.
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
