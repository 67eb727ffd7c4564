/*
 * Checks the play settings screen opened from the My tab. Speaking speed, voice, service region,
 * recognition dialect and the two auto-play switches are written to the preferences at once.
 * Auto-play is then honoured by translations typed on the translate tab. network sets which
 * network type the phone reports as active. translate sends a typed text and waits for one more
 * saved translation record. assertSilent checks that no sound bytes were played during a short
 * wait. The test starts on mobile data, so the Wi-Fi-only switch decides whether speech plays.
 */
package com.iflytek.itma.customer.ui.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import com.iflytek.itma.android.net.NetConfig;
import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.db.imp.DBTranslateInfo;
import com.iflytek.itma.customer.protocol.App;
import com.iflytek.itma.customer.ui.home.MainActivity;
import com.iflytek.itma.customer.ui.home.TransTest;
import com.iflytek.itma.customer.ui.home.fragment.TranslateFragment;
import com.iflytek.itma.customer.ui.my.activity.MyPlaySettingActivity;
import com.iflytek.itma.customer.utils.PreferenceUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

public class PlaySettingTest extends TransTest {

    private static void network(int type) {
        // Sets the shadow connectivity manager's active network to a connected one of the given
        // type, so code asking for the active network sees mobile data or Wi-Fi.
        ConnectivityManager cm = (ConnectivityManager) App.getApp().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Types a text on the translate tab and waits for its translation; answers the sound played before it. */
    private static long translate(TranslateFragment tab, String text) {
        long before = played();
        // The record count is taken before sending, so waiting for exactly one more record detects
        // this translation and not an earlier one.
        int saved = DBTranslateInfo.getInstanse(App.getApp()).queryByPage(1).size();
        tab.view.findViewById(R.id.tv_speek_type_ic).performClick();
        ((EditText) tab.view.findViewById(R.id.et_keyboard_input)).setText(text);
        tab.view.findViewById(R.id.tv_keyboard_send).performClick();
        waitFor("translation", () -> DBTranslateInfo.getInstanse(App.getApp()).queryByPage(1).size() == saved + 1);
        // The played-byte count from before the send is returned so the caller can compare it
        // after the translation.
        return before;
    }

    private static void assertSilent(long before) throws InterruptedException {
        // The 300 ms sleep gives any speech time to start; silence is shown only for that window.
        Thread.sleep(300);
        assertEquals(before, played());
    }

    @Test
    public void settingsAreStoredSpokenAndHonoured() throws Exception {
        network(ConnectivityManager.TYPE_MOBILE);
        MainActivity main = open(MainActivity.class, new Intent().putExtra("first_input", 2));
        main.findViewById(R.id.rl_play_set).performClick();
        MyPlaySettingActivity s = open(MyPlaySettingActivity.class, shadowOf(main).getNextStartedActivity());
        PreferenceUtil pu = App.getApp().pu;

        SeekBar speed = (SeekBar) s.findViewById(R.id.sb_my_play_speed);
        assertEquals(50, speed.getProgress());
        speed.setProgress(80);
        shadowOf(speed).getOnSeekBarChangeListener().onStopTrackingTouch(speed);
        // The new speed is stored as soon as the seek bar is released, before leaving the screen,
        // and a sample is played.
        assertEquals(80, pu.getInt("play_speed", 0));
        waitFor("sample", () -> played() > 0);

        s.findViewById(R.id.rl_my_voice_male).performClick();
        assertFalse(pu.getBool("voice_female", true));
        assertEquals(View.VISIBLE, s.findViewById(R.id.iv_my_voice_male).getVisibility());
        assertEquals(View.GONE, s.findViewById(R.id.iv_my_voice_female).getVisibility());

        // The recognition URL is saved first; choosing the foreign service changes
        // NetConfig.RECOGNIZE_URL1 and stores serviceinchina as false, and switching back must
        // restore the exact same URL.
        String china = NetConfig.RECOGNIZE_URL1;
        s.findViewById(R.id.rl_foreign).performClick();
        assertFalse(pu.getBool("serviceinchina", true));
        assertTrue(!china.equals(NetConfig.RECOGNIZE_URL1));
        s.findViewById(R.id.rl_in_china).performClick();
        assertEquals(china, NetConfig.RECOGNIZE_URL1);

        s.findViewById(R.id.rl_my_recognize_hetian_dialect).performClick();
        // The dialect preference moves from its default of 1 to 2.
        assertEquals(2, pu.getInt("recognize_dialect", 1));
        assertEquals(View.VISIBLE, s.findViewById(R.id.iv_my_recognize_hetian_dialect).getVisibility());

        ToggleButton auto = (ToggleButton) s.findViewById(R.id.tb_my_auto_play), wifi = (ToggleButton) s.findViewById(R.id.tb_my_auto_play_wifi);
        // auto_play defaults to true, so one click turns it off, and that disables the Wi-Fi-only
        // switch.
        auto.performClick();
        assertFalse(pu.getBool("auto_play", true));
        assertFalse(wifi.isEnabled());
        s.onBackPressed();

        main.findViewById(R.id.ll_tab_trans).performClick();
        TranslateFragment tab = (TranslateFragment) ((MainActivity.IntegralFragmentPagerAdapter) main.mViewPager.getAdapter()).getItem(0);
        // With auto-play off, the translation is saved but no sound follows.
        assertSilent(translate(tab, "你好"));

        MyPlaySettingActivity again = open(MyPlaySettingActivity.class, new Intent(App.getApp(), MyPlaySettingActivity.class));
        // A fresh settings screen turns auto-play back on and enables Wi-Fi-only, so on mobile
        // data the next translation is still silent, while after switching to Wi-Fi the third one
        // is spoken.
        again.findViewById(R.id.tb_my_auto_play).performClick();
        again.findViewById(R.id.tb_my_auto_play_wifi).performClick();
        assertTrue(pu.getBool("auto_play_wifi", false));
        assertSilent(translate(tab, "谢谢"));
        network(ConnectivityManager.TYPE_WIFI);
        long before = translate(tab, "朋友");
        waitFor("speech over Wi-Fi", () -> played() > before);
    }
}
