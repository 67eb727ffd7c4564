/*
 * Drives three settings screens that are opened from rows of the connected device's detail page,
 * using the MachineScreens helpers. Each test first seeds the device's state. It then connects
 * with its own phone number and opens the screen with row. After acting on the screen's widgets,
 * it waits until the device, the stored preferences, the detail page and the played-sound counter
 * all reflect the change. The device fields are set before connected, so the screens open on those
 * values, as the initial progress and toggle checks show.
 */
package com.iflytek.itma.customer.ui.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.protocol.App;
import com.iflytek.itma.customer.ui.my.activity.MyRateAdjustmentActivity;
import com.iflytek.itma.customer.ui.my.activity.MyTransMachineMscSetActivity;
import com.iflytek.itma.customer.ui.my.activity.MykeySoundEffectActtivity;

import org.junit.Test;

/** Device voice, speaking rate and key sounds from the device detail screen. */
public class MachineVoiceTest extends MachineScreens {

    @Test
    public void theDeviceVoiceIsChosenAndASampleIsPlayed() throws Exception {
        device.netType = 1;
        connected("13800000201");
        MyTransMachineMscSetActivity voice = row(R.id.rl_my_machine_voice_sex, MyTransMachineMscSetActivity.class);
        assertEquals(voice.getString(R.string.my_trans_machine_voice), text(voice, R.id.title_name_text));
        ListView list = voice.findViewById(R.id.lv_my_trans_machine_msc_set);
        assertEquals(2, list.getAdapter().getCount());
        // The clicked row view comes from the adapter rather than from the list's children, with
        // position and id both 1; the list holds exactly two voices, and item 1 is the one the
        // device then reports as voice_female.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        waitFor("voice set", () -> "voice_female".equals(device.voiceState));
        waitFor("the detail shows it", () -> main.getString(R.string.my_trans_machine_voice_female).equals(text(detail.view, R.id.tv_my_machine_voice)));
        // Choosing a voice also plays a sample, seen as a nonzero count of bytes written to any
        // AudioTrack since the test began.
        waitFor("sample", () -> played() > 0);
        assertTrue(App.getApp().pu.getBool("voice_female", true));
    }

    /** Each release snaps to the nearest of 0/25/50/75/100 (half-way splits) and sends it. */
    @Test
    public void theSpeakingRateSnapsToItsStepIsSentAndASampleIsPlayed() throws Exception {
        device.netType = 1;
        device.playSpeed = 25;
        connected("13800000202");
        MyRateAdjustmentActivity rate = row(R.id.rl_my_machine_play_speed, MyRateAdjustmentActivity.class);
        SeekBar bar = rate.findViewById(R.id.sb_my_play_speed);
        assertEquals(25, bar.getProgress());
        // Each pair is a released progress and the value it must snap to: the half-way points
        // 12.5, 37.5, 62.5 and 87.5 split the steps, so 12 gives 0 but 13 gives 25, and 37 gives
        // 25 but 38 gives 50; the final 70 gives 75, which becomes the device's last setting.
        int[][] steps = {{12, 0}, {13, 25}, {37, 25}, {38, 50}, {62, 50}, {63, 75}, {87, 75}, {88, 100}, {70, 75}};
        for (int[] s : steps) {
            bar.setProgress(s[0]);
            // setProgress alone does not count as a release, so the listener's onStopTrackingTouch
            // is called by hand; that callback does the snapping checked on the next line.
            shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
            assertEquals("progress " + s[0], s[1], bar.getProgress());
        }
        // Nine releases must give nine set-play-speed commands, including repeats of an unchanged
        // value such as 13 and then 37, both 25; the device ends at 75 from the last pair.
        waitFor("all sent, the last set", () -> device.received("cmd_name_set_play_speed").size() == steps.length && device.playSpeed == 75);
        assertEquals(75, App.getApp().pu.getInt("device_play_speed", 0));
        waitFor("sample", () -> played() > 0);
        waitFor("animation", () -> rate.findViewById(R.id.voice_left).getVisibility() == View.VISIBLE);
    }

    @Test
    public void keySoundsAreSwitchedOnTheDevice() throws Exception {
        // Key-down starts on and key-up off, so each toggle is flipped from a known state; the
        // final check shows that the second toggle leaves the first setting alone.
        device.keyDownState = true;
        device.keyUpState = false;
        connected("13800000204");
        MykeySoundEffectActtivity keys = row(R.id.rl_my_machine_play_sound_effect, MykeySoundEffectActtivity.class);
        ToggleButton input = keys.findViewById(R.id.tb_sound_effect_input), send = keys.findViewById(R.id.tb_sound_effect_send);
        assertTrue(input.isChecked());
        assertFalse(send.isChecked());
        input.performClick();
        waitFor("key down off", () -> !device.keyDownState);
        send.performClick();
        waitFor("key up on", () -> device.keyUpState);
        assertFalse(device.keyDownState);
    }
}
