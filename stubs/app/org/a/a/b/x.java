// Stand-in for an obfuscated third-party class (not served by any registry): MessageUtils.htmlToText calls j(String) on a message body; the body is handed back as it is.
package org.a.a.b;

public class x {
    public static String j(String s) {
        return s;
    }
}
