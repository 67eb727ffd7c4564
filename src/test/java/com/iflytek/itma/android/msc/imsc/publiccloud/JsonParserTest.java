/*
 * Checks JsonParser's two parsers. parseTextRecogAndTranslate returns an {original, translated}
 * pair and parseTextUnderstandResult the translation. An error object becomes "errorMsg:…,
 * code:…", and empty or invalid JSON gives a message starting with "nullMsg".
 */
package com.iflytek.itma.android.msc.imsc.publiccloud;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonParserTest {

    @Test
    public void translationResultsAndTheirFailureMarkers() {
        String ok = "{\"results\":[{\"original\":\"你好\",\"translated\":\"Hello\"}]}";
        assertArrayEquals(new String[]{"你好", "Hello"}, JsonParser.parseTextRecogAndTranslate(ok));
        assertEquals("Hello", JsonParser.parseTextUnderstandResult(ok));
        String two = "{\"results\":[{\"original\":\"你好\",\"translated\":\"Hello \"},{\"original\":\"世界\",\"translated\":\"world\"}]}";
        // Results are joined with no separator, so the trailing space in "Hello " is what gives
        // "Hello world".
        assertArrayEquals(new String[]{"你好世界", "Hello world"}, JsonParser.parseTextRecogAndTranslate(two));
        String err = "{\"error\":{\"message\":\"busy\",\"code\":\"10114\"}}";
        assertEquals("errorMsg:busy, code:10114", JsonParser.parseTextUnderstandResult(err));
        // On an error the pair's first element is null and the message sits in the second.
        assertEquals(null, JsonParser.parseTextRecogAndTranslate(err)[0]);
        assertTrue(JsonParser.parseTextRecogAndTranslate(err)[1].startsWith("errorMsg:busy"));
        assertTrue(JsonParser.parseTextUnderstandResult("{}").startsWith("nullMsg"));
        // Even unparseable input still yields a two-element array.
        assertTrue(JsonParser.parseTextRecogAndTranslate("[").length == 2 && JsonParser.parseTextRecogAndTranslate("[")[1].startsWith("nullMsg"));
    }
}
