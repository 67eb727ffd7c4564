/*
 * Feeds Tools, EncryptUtil and NetTipTextUtils valid, boundary, malformed and null inputs and
 * asserts what each returns; the tests share no state. The Robolectric runner lets App.getApp()
 * resolve the R.string messages used in the last test.
 */
package com.iflytek.itma.customer.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.iflytek.itma.android.utils.NetTipTextUtils;
import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.protocol.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the account screens rest on: what counts as a phone, e-mail and password, the md5 sent, and server codes -> messages. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

    @Test
    public void phonesAreElevenDigitsFromOne() {
        // A digit short, a digit long, a leading 2, a letter and null all fail; null gives false,
        // not an exception.
        assertTrue(Tools.isMobile("13812345678"));
        assertFalse(Tools.isMobile("1381234567"));
        assertFalse(Tools.isMobile("138123456789"));
        assertFalse(Tools.isMobile("23812345678"));
        assertFalse(Tools.isMobile("1381234567a"));
        assertFalse(Tools.isMobile(null));
    }

    @Test
    public void emailsNeedANameAndADottedDomain() {
        // Dots and a plus in the name and a subdomain pass; a dotless domain, an empty name or a
        // space fail.
        assertTrue(Tools.isEmail("ana.b+x@mail.example.com"));
        assertFalse(Tools.isEmail("ana@example"));
        assertFalse(Tools.isEmail("@example.com"));
        assertFalse(Tools.isEmail("ana example@x.com"));
        assertFalse(Tools.isEmail(null));
    }

    @Test
    public void passwordsAreSixToSixteenLettersOrDigits() {
        // Both bounds are inclusive: 6 and 16 characters pass, 5 and 17 fail.
        assertTrue(Tools.isPassword("abc123"));
        assertTrue(Tools.isPassword("abcdefgh12345678"));
        assertFalse(Tools.isPassword("abc12"));
        assertFalse(Tools.isPassword("abcdefgh123456789"));
        assertFalse(Tools.isPassword("abc 123"));
        assertFalse(Tools.isPassword("abc12!"));
        assertFalse(Tools.isPassword(null));
    }

    @Test
    public void emojiAreDroppedFromTypedText() {
        // The surrogate-pair emoji and the heart with its variation selector both vanish; Han and
        // accented letters stay.
        assertEquals("Ana ok", Tools.filterEmoji("Ana\uD83D\uDE00 ok\u2764\uFE0F"));
        assertEquals("阿娜 ümit", Tools.filterEmoji("阿娜 ümit"));
    }

    @Test
    public void theMd5SentIsLowerCaseHexOfUtf8() {
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", EncryptUtil.md5(""));
        assertEquals("e99a18c428cb38d5f260853678922e03", EncryptUtil.md5("abc123"));
        // The non-ASCII case pins the byte encoding to UTF-8.
        assertEquals("a7bac2239fcdcb3a067903d8077c4a07", EncryptUtil.md5("中文"));
    }

    @Test
    public void serverCodesHaveTheirMessages() {
        NetTipTextUtils tips = NetTipTextUtils.getInstance();
        // The resource suffix is the code minus 1000 (1005 -> tip_service_5); 1000, 1031, 10031
        // and null give "".
        assertEquals(App.getApp().getString(R.string.tip_service_2), tips.showServiceToast("1002"));
        assertEquals(App.getApp().getString(R.string.tip_service_5), tips.showServiceToast("1005"));
        assertEquals(App.getApp().getString(R.string.tip_service_30), tips.showServiceToast("1030"));
        assertEquals("", tips.showServiceToast("1000"));
        assertEquals("", tips.showServiceToast("1031"));
        assertEquals("", tips.showServiceToast("10031"));
        assertEquals("", tips.showServiceToast(null));
    }
}
