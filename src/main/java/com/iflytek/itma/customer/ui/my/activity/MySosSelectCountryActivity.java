/*
 * Lets the user pick a country and its dialing code from a sectioned list loaded from the server,
 * with live search by name, and returns the choice to the caller as an activity result. On
 * creation the views and listeners are wired first, then the section labels are stored in strHead
 * and the country request is sent; its callback flattens the hot group and the A to Z groups into
 * countryList, putting a header entry named after each label before its group. CountryAdapter
 * draws entries whose name is in strHead as headers and all others as clickable country rows that
 * report back through onitemCick. Typing filters countryList into countrySearchList and swaps in
 * an adapter over it. Clearing the text, pressing cancel or touching the gray overlay swaps back
 * an adapter over the full list.
 */
package com.iflytek.itma.customer.ui.my.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.itma.android.log.LogUtils;
import com.iflytek.itma.android.net.CallBack;
import com.iflytek.itma.android.net.NetResponse;
import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.protocol.ApiRequestUtils;
import com.iflytek.itma.customer.ui.base.BaseActivity;
import com.iflytek.itma.customer.ui.my.bean.CountryBean;
import com.iflytek.itma.customer.utils.NetUtil;
import com.iflytek.itma.customer.utils.StringUtils;
import com.iflytek.itma.customer.widget.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MySosSelectCountryActivity extends BaseActivity implements View.OnTouchListener, View.OnFocusChangeListener, OnItemClickListener
{

    /**
     * The tip bar and the input bar are toggled as a pair, so only one shows: the tip while idle,
     * the input while searching.
     */
    private LinearLayout ll_sos_search_tip;
    private LinearLayout ll_sos_search_input;
    private EditText et_sos_search;
    private TextView tv_sos_select_cancel;
    private RecyclerView mRecyclerView;
    /**
     * Set in OnActCreate before anything else, because CountryAdapter inflates rows with it and
     * onSuccess reads strings through it.
     */
    private Context mContext;
    private CountryAdapter mAdapter;
    /**
     * Flat list of header entries and countries in display order, filled only by onSuccess; every
     * full-list adapter holds this same list object.
     */
    private List<CountryBean.Country> countryList = new ArrayList<>();
    /**
     * Reused on every keystroke: it is cleared and refilled, and the search adapter holds this
     * same list, so clearing it also empties that adapter's data.
     */
    private List<CountryBean.Country> countrySearchList = new ArrayList<>();
    private CountryBean mDatas;
    /**
     * Section labels: the hot label plus the letters A to Z, 27 entries in all. An entry whose
     * countryName equals one of these is treated as a header both when drawing rows and when
     * searching.
     */
    private List<String> strHead = new ArrayList<>();
    /**
     * Dims the list while the search input is open with blank text; a touch on it ends the search
     * through onTouch.
     */
    private FrameLayout fl_gray;

    @Override
    public int getLayout() {
        return R.layout.activity_my_sos_select_country;
    }

    /**
     * initView must run before initData, because the request callback sets an adapter on
     * mRecyclerView, which initView looks up.
     */
    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        mContext = this;
        initView();
        initData();
    }

    private void initView() {
        setTitle(getString(R.string.my_trans_machine_sos_select_number));
        ll_sos_search_tip = (LinearLayout) findViewById(R.id.ll_sos_search_tip);
        ll_sos_search_input = (LinearLayout) findViewById(R.id.ll_sos_search_input);
        et_sos_search = (EditText) findViewById(R.id.et_sos_search);
        tv_sos_select_cancel = (TextView) findViewById(R.id.tv_sos_select_cancel);
        mRecyclerView = (RecyclerView) findViewById(R.id.rec_sos_country);
        fl_gray = (FrameLayout) findViewById(R.id.fl_gray);

        // The overlay's touch listener and the field's focus listener are this activity, so the
        // handling lives in onTouch and onFocusChange below.
        fl_gray.setOnTouchListener(this);
        et_sos_search.setOnFocusChangeListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        setViewClick(R.id.ll_sos_search_tip);
        setViewClick(R.id.tv_sos_select_cancel);
        setViewClick(R.id.ll_title_left_back);

        et_sos_search.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME actions can arrive with a null event, so only real Enter key events are
                // checked; returning true marks them handled, and every other action falls through
                // with false.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
                return false;
            }
        });

        et_sos_search.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every change, including the setText("") calls made by cancel and
                // onTouch, so those paths also pass through the blank-text branch below.
                LogUtils.i("onTextChanged:" + s);
                if (!StringUtils.isBlank(s.toString())) {
                    if (countrySearchList != null) {
                        countrySearchList.clear();
                    }
                    if ((countryList != null) && (countryList.size() > 0)) {
                        for (int i = 0; i < countryList.size(); i++) {
                            CountryBean.Country country = countryList.get(i);
                            // Case-insensitive substring match: typing "an" matches any name
                            // containing "an", "AN" or "An".
                            if (country.countryName.toLowerCase().contains(s.toString().toLowerCase())) {
                                if (countrySearchList != null) {
                                    boolean isExit = false;
                                    // A country can appear in both the hot group and its letter
                                    // group; this scan keeps only the first entry with that name.
                                    // Hot entries come first in countryList, so the hot copy is
                                    // the one kept.
                                    for (int j = 0; j < countrySearchList.size(); j++) {
                                        if (countrySearchList.get(j).countryName.equals(country.countryName)) {
                                            isExit = true;
                                            LogUtils.i("countrySearchList:" + countrySearchList.get(j));
                                            LogUtils.i("countryList:" + country);
                                        }
                                    }
                                    // Header entries are skipped by name: typing "a" matches the
                                    // header "A" as a substring, but strHead contains "A", so no
                                    // header row enters the results.
                                    if (!isExit && !strHead.contains(country.countryName)) {
                                        countrySearchList.add(country);
                                    }
                                }
                            }
                        }
                        // A new adapter over countrySearchList is installed on every matching
                        // keystroke rather than notifying the old one.
                        if ((countrySearchList != null) && (countrySearchList.size() > 0)) {
                            CountryAdapter searchAdapter = new CountryAdapter(countrySearchList);
                            searchAdapter.setOnItemClickListener(MySosSelectCountryActivity.this);
                            mRecyclerView.setAdapter(searchAdapter);
                            // The overlay is hidden so the result rows are visible and can take
                            // touches.
                            fl_gray.setVisibility(View.GONE);
                        } else {
                            // countrySearchList has just been cleared, so a search adapter still
                            // attached shows no rows after this notify, while a full-list adapter
                            // is unchanged.
                            if (mRecyclerView.getAdapter() != null) {
                                mRecyclerView.getAdapter().notifyDataSetChanged();
                            }
                            showToast(getString(R.string.my_trans_machine_sos_search_error));
                        }

                    } else {
                        // Reached when countryList is empty, for example when the request never
                        // ran or returned nothing; only the error toast is shown.
                        showToast(getString(R.string.my_trans_machine_sos_search_error));
                    }
                } else {
                    // Blank text returns to the dimmed full list, the same state as right after
                    // the search tip was tapped.
                    fl_gray.setVisibility(View.VISIBLE);
                    CountryAdapter adapter = new CountryAdapter(countryList);
                    LogUtils.i("countryList:" + countryList);
                    adapter.setOnItemClickListener(MySosSelectCountryActivity.this);
                    mRecyclerView.setAdapter(adapter);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    /**
     * strHead is filled before the network check, so headers are recognized and search excludes
     * them even when no request is made.
     */
    private void initData() {
        // The language string is sent with the country request; the device locale's language is
        // the fallback argument to pu.getString.
        String language = pu.getString("app_language", Locale.getDefault().getLanguage());
        strHead.add(0, getString(R.string.my_trans_machine_sos_hot));
        strHead.add(1, "A");
        strHead.add(2, "B");
        strHead.add(3, "C");
        strHead.add(4, "D");
        strHead.add(5, "E");
        strHead.add(6, "F");
        strHead.add(7, "G");
        strHead.add(8, "H");
        strHead.add(9, "I");
        strHead.add(10, "J");
        strHead.add(11, "K");
        strHead.add(12, "L");
        strHead.add(13, "M");
        strHead.add(14, "N");
        strHead.add(15, "O");
        strHead.add(16, "P");
        strHead.add(17, "Q");
        strHead.add(18, "R");
        strHead.add(19, "S");
        strHead.add(20, "T");
        strHead.add(21, "U");
        strHead.add(22, "V");
        strHead.add(23, "W");
        strHead.add(24, "X");
        strHead.add(25, "Y");
        strHead.add(26, "Z");
        // Without a connection the request is skipped, so countryList stays empty and no adapter
        // is set.
        if (!NetUtil.isConnected(this)) {
            showNoNetWorkErrorDialog();

            return;
        }
        // Only the success callback is overridden here.
        ApiRequestUtils.getCountryCode(this, language, new CallBack<NetResponse<CountryBean>>() {
            @Override
            public void onSuccess(NetResponse<CountryBean> response) {
                disMissDialog();
                mDatas = response.getContent();
                // When content is null the list stays empty and the adapter step below is skipped.
                if (mDatas != null) {
                    if (mDatas.hot.size() > 0) {
                        // A header entry is a plain Country with only its name set, countryCode
                        // stays unset; the inner class needs an enclosing CountryBean instance to
                        // be built. Its name uses the same string as strHead's first entry, so
                        // getItemViewType sees it as a header.
                        CountryBean.Country country = new CountryBean().new Country();
                        country.countryName = mContext.getString(R.string.my_trans_machine_sos_hot);
                        // Example: with two hot countries and three A countries the list becomes
                        // [hot label, h1, h2, "A", a1, a2, a3], with headers at positions 0 and 3.
                        // Empty groups add no header.
                        countryList.add(country);
                        countryList.addAll(mDatas.hot);
                    }
                    if (mDatas.A.size() > 0) {
                        CountryBean.Country country = new CountryBean().new Country();
                        country.countryName = "A";
                        countryList.add(country);
                        countryList.addAll(mDatas.A);
                    }
                    if (mDatas.B.size() > 0) {
                        CountryBean.Country country = new CountryBean().new Country();
                        country.countryName = "B";
                        countryList.add(country);
                        countryList.addAll(mDatas.B);
                    }
                    if (mDatas.C.size() > 0) {
                        CountryBean.Country country = new CountryBean().new Country();
                        country.countryName = "C";
                        countryList.add(country);
                        countryList.addAll(mDatas.C);
                    }
                    if (mDatas.D.size() > 0) {
                        CountryBean.Country country = new CountryBean().new Country();
                        country.countryName = "D";
                        countryList.add(country);
                        countryList.addAll(mDatas.D);
                    }
                    if (mDatas.E.size() > 0) {
                        CountryBean.Country country = new CountryBean().new Country();
                        country.countryName = "E";
                        countryList.add(country);
                        countryList.addAll(mDatas.E);
                    }
                    if (mDatas.F.size() > 0) {
                        CountryBean.Country country = new CountryBean().new Country();
                        country.countryName = "F";
                        countryList.add(country);
                        countryList.addAll(mDatas.F);
                    }
                    if (mDatas.G.size() > 0) {
                        CountryBean.Country country = new CountryBean().new Country();
                        country.countryName = "G";
                        countryList.add(country);
                        countryList.addAll(mDatas.G);
                    }
                    if (mDatas.H.size() > 0) {
                        CountryBean.Country country = new CountryBean().new Country();
                        country.countryName = "H";
                        countryList.add(country);
                        countryList.addAll(mDatas.H);
                    }
                    if (mDatas.I.size() > 0) {
                        CountryBean.Country country = new CountryBean().new Country();
                        country.countryName = "I";
                        countryList.add(country);
                        countryList.addAll(mDatas.I);
                    }
                    if (mDatas.J.size() > 0) {
                        CountryBean.Country country = new CountryBean().new Country();
                        country.countryName = "J";
                        countryList.add(country);
                        countryList.addAll(mDatas.J);
                    }
                    if (mDatas.K.size() > 0) {
                        CountryBean.Country country = new CountryBean().new Country();
                        country.countryName = "K";
                        countryList.add(country);
                        countryList.addAll(mDatas.K);
                    }
                    if (mDatas.L.size() > 0) {
                        CountryBean.Country country = new CountryBean().new Country();
                        country.countryName = "L";
                        countryList.add(country);
                        countryList.addAll(mDatas.L);
                    }
                    if (mDatas.M.size() > 0) {
                        CountryBean.Country country = new CountryBean().new Country();
                        country.countryName = "M";
                        countryList.add(country);
                        countryList.addAll(mDatas.M);
                    }
                    if (mDatas.N.size() > 0) {
                        CountryBean.Country country = new CountryBean().new Country();
                        country.countryName = "N";
                        countryList.add(country);
                        countryList.addAll(mDatas.N);
                    }
                    if (mDatas.O.size() > 0) {
                        CountryBean.Country country = new CountryBean().new Country();
                        country.countryName = "O";
                        countryList.add(country);
                        countryList.addAll(mDatas.O);
                    }
                    if (mDatas.P.size() > 0) {
                        CountryBean.Country country = new CountryBean().new Country();
                        country.countryName = "P";
                        countryList.add(country);
                        countryList.addAll(mDatas.P);
                    }
                    if (mDatas.Q.size() > 0) {
                        CountryBean.Country country = new CountryBean().new Country();
                        country.countryName = "Q";
                        countryList.add(country);
                        countryList.addAll(mDatas.Q);
                    }
                    if (mDatas.R.size() > 0) {
                        CountryBean.Country country = new CountryBean().new Country();
                        country.countryName = "R";
                        countryList.add(country);
                        countryList.addAll(mDatas.R);
                    }
                    if (mDatas.S.size() > 0) {
                        CountryBean.Country country = new CountryBean().new Country();
                        country.countryName = "S";
                        countryList.add(country);
                        countryList.addAll(mDatas.S);
                    }
                    if (mDatas.T.size() > 0) {
                        CountryBean.Country country = new CountryBean().new Country();
                        country.countryName = "T";
                        countryList.add(country);
                        countryList.addAll(mDatas.T);
                    }
                    if (mDatas.U.size() > 0) {
                        CountryBean.Country country = new CountryBean().new Country();
                        country.countryName = "U";
                        countryList.add(country);
                        countryList.addAll(mDatas.U);
                    }
                    if (mDatas.V.size() > 0) {
                        CountryBean.Country country = new CountryBean().new Country();
                        country.countryName = "V";
                        countryList.add(country);
                        countryList.addAll(mDatas.V);
                    }
                    if (mDatas.W.size() > 0) {
                        CountryBean.Country country = new CountryBean().new Country();
                        country.countryName = "W";
                        countryList.add(country);
                        countryList.addAll(mDatas.W);
                    }
                    if (mDatas.X.size() > 0) {
                        CountryBean.Country country = new CountryBean().new Country();
                        country.countryName = "X";
                        countryList.add(country);
                        countryList.addAll(mDatas.X);
                    }
                    if (mDatas.Y.size() > 0) {
                        CountryBean.Country country = new CountryBean().new Country();
                        country.countryName = "Y";
                        countryList.add(country);
                        countryList.addAll(mDatas.Y);
                    }
                    if (mDatas.Z.size() > 0) {
                        CountryBean.Country country = new CountryBean().new Country();
                        country.countryName = "Z";
                        countryList.add(country);
                        countryList.addAll(mDatas.Z);
                    }
                }
                // Entries are appended and never cleared here, and the adapter is only set when
                // there is at least one entry.
                if ((countryList != null) && (countryList.size() > 0)) {
                    mAdapter = new CountryAdapter(countryList);
                    mAdapter.setOnItemClickListener(MySosSelectCountryActivity.this);
                    mRecyclerView.setAdapter(mAdapter);
                }
            }
        });

    }


    /**
     * Dispatches the three views registered with setViewClick in initView.
     */
    @SuppressLint("ResourceAsColor")
    @Override
    public void OnViewClick(View v) {
        switch (v.getId()) {
            case R.id.ll_title_left_back:
                // The keyboard is hidden before finishing, since the focused search field may have
                // opened it.
                ViewUtils.hideSoftInput(this, et_sos_search);
                finish();
                break;
            case R.id.ll_sos_search_tip:
                ll_sos_search_tip.setVisibility(View.GONE);
                ll_sos_search_input.setVisibility(View.VISIBLE);
                fl_gray.setVisibility(View.VISIBLE);
                // Requesting focus fires onFocusChange, which opens the soft keyboard.
                et_sos_search.requestFocus();
                break;
            case R.id.tv_sos_select_cancel:
                ll_sos_search_tip.setVisibility(View.VISIBLE);
                ll_sos_search_input.setVisibility(View.GONE);
                // Clearing the text fires onTextChanged's blank branch, which makes the overlay
                // visible and sets an adapter; the lines after it must follow so the overlay ends
                // hidden and the full-list adapter ends in place.
                et_sos_search.setText("");
                fl_gray.setVisibility(View.GONE);
                if ((countryList != null) && (countryList.size() > 0)) {
                    mAdapter = new CountryAdapter(countryList);
                    mAdapter.setOnItemClickListener(MySosSelectCountryActivity.this);
                    mRecyclerView.setAdapter(mAdapter);
                }
                break;

        }
    }

    /**
     * Keeps the soft keyboard in step with the field's focus: shown on gain, hidden on loss.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            ViewUtils.showSoftInput(this, et_sos_search);
        } else {
            ViewUtils.hideSoftInput(this, et_sos_search);

        }
    }

    /**
     * A touch on the gray overlay closes the search the same way cancel does. As with cancel,
     * setText("") runs the watcher first, which shows the overlay, so hiding it must come after.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ViewUtils.hideSoftInput(this, et_sos_search);
        ll_sos_search_tip.setVisibility(View.VISIBLE);
        ll_sos_search_input.setVisibility(View.GONE);
        et_sos_search.setText("");
        fl_gray.setVisibility(View.GONE);
        CountryAdapter adapter = new CountryAdapter(countryList);
        adapter.setOnItemClickListener(MySosSelectCountryActivity.this);
        mRecyclerView.setAdapter(adapter);
        // Returning false leaves the touch unconsumed.
        return false;
    }

    /**
     * Sends the chosen name and code back to the caller under the "name" and "code" extras with
     * RESULT_OK, then closes. Only country rows call this, so the code is always a real country
     * entry's code.
     */
    @Override
    public void onitemCick(final CountryBean.Country country) {
        LogUtils.i("onitemCick:" + country.countryName);
        LogUtils.i("onitemCick:" + country.countryCode);
        Intent intent = new Intent();
        intent.putExtra("name", country.countryName);
        intent.putExtra("code", country.countryCode);
        setResult(RESULT_OK, intent);
        ViewUtils.hideSoftInput(this, et_sos_search);
        finish();

    }

    @Override
    protected void onDestroy() {
        // Hides the keyboard before the base teardown so it does not stay open after the screen is
        // gone.
        ViewUtils.hideSoftInput(this, et_sos_search);
        super.onDestroy();

    }

    /**
     * Inner class, so it reads the activity's mContext and strHead; each instance holds whichever
     * list it was built with.
     */
    public class CountryAdapter extends RecyclerView.Adapter
    {

        private List<CountryBean.Country> countryList;
        private OnItemClickListener listener;

        public CountryAdapter(List<CountryBean.Country> countryList) {
            // The list reference is stored as passed, so later changes to that list, such as
            // clearing countrySearchList, show after the next notify.
            this.countryList = countryList;
        }

        /**
         * viewType 0 inflates the header layout, any other value inflates the country layout; the
         * types come from getItemViewType.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder;
            if (viewType == 0) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.sos_country_head_item, parent, false);
                viewHolder = new HeadViewHolder(view);
            } else {
                View view = LayoutInflater.from(mContext).inflate(R.layout.sos_country_customer_item, parent, false);
                viewHolder = new CustomerViewHolder(view);
            }

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Country rows show name and code; header rows show only the label and get no click
            // handler.
            if (holder instanceof CustomerViewHolder) {
                ((CustomerViewHolder) holder).tv_sos_country_name.setText(countryList.get(position).countryName);
                ((CustomerViewHolder) holder).tv_sos_country_code.setText(countryList.get(position).countryCode);

                // The click listener goes on the name view's parent, so a tap anywhere in that
                // container selects the country. The country is captured at bind time for the
                // listener.
                final CountryBean.Country country = countryList.get(position);
                ((ViewGroup) ((CustomerViewHolder) holder).tv_sos_country_name.getParent()).setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v) {
                        LogUtils.i("onClick:");
                        if (listener != null) {
                            listener.onitemCick(country);
                        } else {
                            LogUtils.i("listener为空");
                        }
                    }
                });
            } else if (holder instanceof HeadViewHolder) {
                ((HeadViewHolder) holder).tv_sos_hot_name.setText(countryList.get(position).countryName);

            }
        }

        @Override
        public int getItemCount() {
            // Counts header entries as well as countries.
            return countryList.size();
        }

        // Section header rows (hot list and letters) use type 0, countries type 1
        @Override
        public int getItemViewType(int position) {
            // The check is by name only: header entries match because onSuccess named them after
            // strHead labels, and any country whose name equals a label would be typed as a header
            // too.
            int type;
            if (strHead.contains(countryList.get(position).countryName)) {
                type = 0;
            } else {
                type = 1;
            }
            return type;
        }

        /**
         * Set right after each adapter is built; if it is not set, a row tap only logs.
         */
        public void setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
        }

        /**
         * Holds the label view of a section header row.
         */
        class HeadViewHolder extends RecyclerView.ViewHolder
        {
            TextView tv_sos_hot_name;

            public HeadViewHolder(View view) {
                super(view);
                tv_sos_hot_name = (TextView) view.findViewById(R.id.tv_sos_hot_name);
            }

        }

        /**
         * Holds the name and code views of a selectable country row.
         */
        class CustomerViewHolder extends RecyclerView.ViewHolder
        {
            TextView tv_sos_country_name;
            TextView tv_sos_country_code;

            public CustomerViewHolder(final View view) {
                super(view);
                tv_sos_country_name = (TextView) view.findViewById(R.id.tv_sos_country_name);
                tv_sos_country_code = (TextView) view.findViewById(R.id.tv_sos_country_code);
            }
        }
    }
}
