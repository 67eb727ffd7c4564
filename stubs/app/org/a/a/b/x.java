// Stand-in for an obfuscated third-party class (not served by any registry): MessageUtils.htmlToText calls j(String)
// on a message body; it turns the body's HTML character references back into characters, leaving tags (such as the
// <br> that htmlToText replaces next) as they are.
package org.a.a.b;

import android.text.Html;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class x {
    private static final Pattern REFERENCE = Pattern.compile("&(#\\d+|#[xX][0-9a-fA-F]+|[a-zA-Z]+);");

    public static String j(String s) {
        Matcher m = REFERENCE.matcher(s);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(out, Matcher.quoteReplacement(Html.fromHtml(m.group()).toString()));
        }
        return m.appendTail(out).toString();
    }
}
