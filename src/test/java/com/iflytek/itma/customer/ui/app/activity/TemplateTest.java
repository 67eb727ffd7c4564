package com.iflytek.itma.customer.ui.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.ViewGroup;

import com.iflytek.itma.customer.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The skeleton screen (started from its manifest entry) opens with the base screen's services and no layout. */
public class TemplateTest extends AppTest {

    @Test
    public void opensEmpty() {
        AppTemplateActivity a = Robolectric.buildActivity(AppTemplateActivity.class).setup().get();
        assertFalse(a.isFinishing());
        assertEquals(0, ((ViewGroup) a.findViewById(android.R.id.content)).getChildCount());
    }
}
