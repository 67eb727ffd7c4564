/*
 * Drives the home screen under Robolectric with two shadows. One is a geocoder that names one city
 * for latitudes near 30.27. The other is an analytics agent whose page start and end calls are
 * appended to a shared list. The single test seeds a last known network location and opens the
 * activity. It then checks that tab clicks and bus events move the view pager and recolour the tab
 * labels, that the located city reaches preferences, that a logout event finishes the activity,
 * and that pausing reports the translate page's end.
 */
package com.iflytek.itma.customer.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.protocol.App;
import com.iflytek.itma.customer.ui.device.bean.OutLogin;
import com.iflytek.itma.customer.ui.device.bean.SelectPage;
import com.iflytek.itma.customer.utils.BusProvider;
import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Both shadow classes must be listed to replace the real ones, and the analytics package is
 * instrumented so its static methods can be intercepted.
 */
@Config(shadows = {MainActivityTest.Hangzhou.class, MainActivityTest.Umeng.class}, instrumentedPackages = "com.umeng.analytics")
public class MainActivityTest extends TransTest {

    /** Android's geocoder, knowing one city. */
    @Implements(Geocoder.class)
    public static class Hangzhou {
        @Implementation
        protected static boolean isPresent() {
            // Reports a geocoder as available whatever the platform would say.
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address a = new Address(Locale.CHINA);
            // Any latitude within 0.5 degrees of 30.27 gets the city: the test's 30.27 differs by
            // 0, while 31.0 differs by 0.73 and gets a null locality. Longitude and max are
            // ignored, and a single address is always returned.
            a.setLocality(Math.abs(latitude - 30.27) < 0.5 ? "杭州市" : null);
            return Collections.singletonList(a);
        }
    }

    private static int colour(MainActivity m, int id) {
        // The drawn text colour is how the test tells the selected tab (blue) from the others
        // (gray).
        return ((TextView) m.findViewById(id)).getCurrentTextColor();
    }

    /** The analytics SDK, noting the pages it is told about. */
    @Implements(MobclickAgent.class)
    public static class Umeng {
        /**
         * Static and shared by every test, so it is cleared before the activity opens; entries are
         * "+" or "-" followed by the page name.
         */
        static final List<String> pages = new ArrayList<>();

        @Implementation
        protected static void onPageStart(String page) {
            pages.add("+" + page);
        }

        @Implementation
        protected static void onPageEnd(String page) {
            pages.add("-" + page);
        }
    }

    @Test
    public void tabsFollowClicksAndBusEventsAndTheCityIsLocatedOnce() {
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(30.27);
        fix.setLongitude(120.15);
        // The network fix is in place before the activity starts, so a location can be read at
        // once.
        shadowOf((LocationManager) App.getApp().getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);

        Umeng.pages.clear();
        MainActivity m = open(MainActivity.class, new Intent());
        assertTrue(Umeng.pages.toString(), Umeng.pages.containsAll(List.of("+TranslateFragment", "+MyFragment")));
        assertEquals(1, m.mViewPager.getCurrentItem());
        // The city is found asynchronously, so the test polls until the name is stored under the
        // location key.
        waitFor("city", () -> "杭州市".equals(App.getApp().pu.getString("location", "")));

        int blue = m.getResources().getColor(R.color.font_tab_blue), gray = m.getResources().getColor(R.color.font_tab_gray);
        m.findViewById(R.id.ll_tab_my).performClick();
        assertEquals(2, m.mViewPager.getCurrentItem());
        assertEquals(blue, colour(m, R.id.tv_tab_my));
        assertEquals(gray, colour(m, R.id.tv_tab_app));
        m.findViewById(R.id.ll_tab_trans).performClick();
        assertEquals(0, m.mViewPager.getCurrentItem());
        assertEquals(blue, colour(m, R.id.tv_tab_trans));

        // A bus event switches pages just as a tab click does, and the translate label turns gray
        // again.
        BusProvider.getInstance().post(new SelectPage(2));
        assertEquals(2, m.mViewPager.getCurrentItem());
        assertEquals(gray, colour(m, R.id.tv_tab_trans));
        BusProvider.getInstance().post(new OutLogin());
        assertTrue(m.isFinishing());
        // onPause is called directly on the finishing activity, and the translate page's end
        // record is checked only after it.
        m.onPause();
        assertTrue(Umeng.pages.toString(), Umeng.pages.contains("-TranslateFragment"));
    }
}
