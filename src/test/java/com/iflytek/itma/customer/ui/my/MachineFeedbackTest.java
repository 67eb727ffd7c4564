/*
 * Checks the device feedback screen. Typed text alone is refused; the tap is handled at once, so
 * the refusal toast is read without waiting. Once problem boxes are ticked, it sends the text,
 * source type 2 and a title built from the ticked labels, then clears the form. The class extends
 * AppTest, so it calls the MachineScreens helpers by class name.
 */
package com.iflytek.itma.customer.ui.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.CheckBox;

import com.iflytek.itma.customer.AppTest;
import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.ui.my.activity.MyTransMachineFeedbackActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Device feedback, started from its manifest entry. */
public class MachineFeedbackTest extends AppTest {

    @Test
    public void checkedProblemsAndTextAreSentAsDeviceFeedback() {
        MyTransMachineFeedbackActivity fb = Robolectric.buildActivity(MyTransMachineFeedbackActivity.class).setup().get();
        MachineScreens.type(fb, R.id.et_my_machine_feedback, "It froze twice");
        MachineScreens.click(fb, R.id.rl_my_machine_feedback_commit);
        // click() reset the toasts, so this toast can only come from the tap just made.
        assertEquals(fb.getString(R.string.my_trans_machine_feedback_please_input), ShadowToast.getTextOfLatestToast());
        MachineScreens.click(fb, R.id.cb_trans_machine_feedback_ka);
        MachineScreens.click(fb, R.id.cb_trans_machine_feedback_other);
        MachineScreens.click(fb, R.id.rl_my_machine_feedback_commit);
        waitFor("sent", () -> fb.getString(R.string.feed_back_save_success).equals(ShadowToast.getTextOfLatestToast()));
        Map<String, String> sent = backend.services.feedback().get(0);
        assertEquals("It froze twice", sent.get("fbContent"));
        assertEquals("2", sent.get("fbSourceType"));
        // Each ticked label is followed by a semicolon, in the order shown, so ka and other give
        // "ka-label;other-label;" with a trailing separator.
        assertEquals(fb.getString(R.string.mm_fb_ka) + ";" + fb.getString(R.string.mm_fb_other) + ";", sent.get("fbTitle"));
        assertFalse(((CheckBox) fb.findViewById(R.id.cb_trans_machine_feedback_ka)).isChecked());
        assertEquals("", MachineScreens.text(fb, R.id.et_my_machine_feedback));
    }
}
