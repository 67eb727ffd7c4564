package com.iflytek.itma.android.page;

import android.support.v4.app.Fragment;

/**
 * Base of the pages PageManager shows.
 */
public class BaseFragment extends Fragment {
}
