/*
 * Keeps one shared instance that shows a page class by replacing the content area of the current
 * FrameActivity and pushing the change onto the back stack under the page's class name. Nothing
 * happens when no activity is current or it is finishing.
 */
package com.iflytek.itma.android.page;

import android.support.v4.app.Fragment;

/**
 * Shows pages (AppPage fragments) full screen in the current FrameActivity, each on the back
 * stack.
 */
public class PageManager {
    private static final PageManager INSTANCE = new PageManager();

    public static PageManager getInstance() {
        return INSTANCE;
    }

    public void goPage(Class<? extends AppPage> page) {
        FrameActivity activity = FrameActivity.getInstance() == null ? null : FrameActivity.getInstance().get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // commitAllowingStateLoss avoids an exception when called after the activity has saved its
        // state, at the price of possibly losing the change if that state is restored.
        activity.getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, Fragment.instantiate(activity, page.getName()))
                .addToBackStack(page.getName())
                .commitAllowingStateLoss();
    }
}
