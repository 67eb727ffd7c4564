/*
 * A search bar with a tips list under it. The EditText drives one XListView that shows either
 * search history read from DBSearchRecord or an autocomplete adapter supplied by the host. History
 * pages are read on worker threads and passed to mHandler, which updates tipList on the main
 * thread; page starts at 1 and is reset before each fresh reload. The host SearchLintener gets
 * autocomplete requests, searches, back presses and autocomplete load-more calls, and must be set
 * with setmLintener before the user interacts, because several callbacks call it without a null
 * check. Picking a row or pressing the search key both go through notifyStartSearch.
 */
package com.iflytek.itma.customer.ui.app.custom.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.itma.android.log.LogUtils;
import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.db.imp.DBSearchRecord;
import com.iflytek.itma.customer.protocol.App;
import com.iflytek.itma.customer.ui.app.bean.TipsHintBean;
import com.iflytek.itma.customer.ui.app.custom.adapter.SearchTipAdapter;
import com.iflytek.itma.customer.widget.ViewUtils;
import com.iflytek.itma.customer.widget.xscrollview.XListView;

import java.util.ArrayList;
import java.util.List;

public class MySearchLayout extends RelativeLayout implements View.OnClickListener, XListView.IXListViewListener {

    private EditText etSearchContent;

    private RelativeLayout rlClearRecord;
    private LinearLayout llCancel, llDelete, llClearRecord;
    private XListView xlvTip;

    private Context mContext;

    private DBSearchRecord dbSearchRecord;

    /**
     * Backing list of tipAdapter; it is changed only inside mHandler, so adapter updates stay on
     * the main thread.
     */
    private List<TipsHintBean> tipList = new ArrayList<TipsHintBean>();

    private SearchTipAdapter tipAdapter;
    private SearchTipAdapter autoCompleteAdapter;

    // true表示点击listView
    private boolean listClickFlag = false;
    private SearchLintener mLintener;
    /**
     * One-based history page index. onLoadMore increments it, and notifyStartSearch, clear-record
     * and emptying the text reset it to 1.
     */
    private int page = 1;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {

            @SuppressWarnings("unchecked")
            List<TipsHintBean> tempList = (List<TipsHintBean>) msg.obj;

            // Replacing on page 1 keeps a reload after emptying the text from duplicating the rows
            // already shown.
            if (page == 1) {
                tipList.clear();
            }

            // An empty page ends the load-more footer. The clear-record bar is hidden only when
            // the first page is empty, so an empty later page leaves it visible.
            if (tempList == null || tempList.isEmpty()) {
                stopLoadMore();
                if (page == 1) {
                    rlClearRecord.setVisibility(View.GONE);
                }
            } else {
                tipList.addAll(tempList);
                stopLoadMore();
                rlClearRecord.setVisibility(View.VISIBLE);
            }
            mLintener.hideView();
            xlvTip.setVisibility(View.VISIBLE);
            tipAdapter.notifyDataSetChanged();

        }
    };

    /**
     * The order matters: views must exist before initData's result reaches mHandler. That result
     * is delivered through the main looper after this constructor returns, so tipAdapter created
     * by initAdapter is set by then.
     */
    public MySearchLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.mContext = context;
        LayoutInflater.from(context).inflate(R.layout.app_search_layout, this);
        initView();
        initDatabase();
        initData();
        initAdapter();
    }

    public void initView() {
        etSearchContent = (EditText) findViewById(R.id.et_app_search);

        etSearchContent.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        rlClearRecord = (RelativeLayout) findViewById(R.id.rl_app_search_clear_record);
        rlClearRecord.setVisibility(View.GONE);
        llClearRecord = (LinearLayout) findViewById(R.id.ll_app_search_clear_record);
        llCancel = (LinearLayout) findViewById(R.id.ll_app_search_cancel);
        llDelete = (LinearLayout) findViewById(R.id.ll_app_search_del);
        xlvTip = (XListView) findViewById(R.id.lv_app_search_tip);

        // Only footer load-more is used, with auto-load, and it is routed by onLoadMore to history
        // or autocomplete.
        xlvTip.setPullRefreshEnable(false);
        xlvTip.setPullLoadEnable(true);
        xlvTip.setXListViewListener(this);
        xlvTip.setVisibility(View.GONE);
        xlvTip.setAutoLoadEnable(true);

        etSearchContent.addTextChangedListener(watcher);
        etSearchContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                boolean flag = false;
                // Accepts the IME search action or a hardware search key. It returns true only
                // when a search starts, so empty input shows a toast and leaves the event
                // unconsumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)) {
                    String content = etSearchContent.getText().toString().trim();
                    if (TextUtils.isEmpty(content)) {
                        App.getApp().showToast(mContext.getString(R.string.app_search_content_empty));
                    } else {
                        notifyStartSearch(content);
                        flag = true;
                    }
                }
                return flag;
            }
        });

        etSearchContent.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Regaining focus clears listClickFlag so typing drives autocomplete again. Empty
                // text shows history, otherwise the host is asked for suggestions for the current
                // text.
                if (hasFocus) {
                    listClickFlag = false;
                    String content = etSearchContent.getText().toString().trim();
                    etSearchContent.setSelection(content.length());
                    if (TextUtils.isEmpty(content)) {
                        llDelete.setVisibility(View.GONE);
                        xlvTip.setAdapter(tipAdapter);
                        tipAdapter.notifyDataSetChanged();
                    } else {
                        llDelete.setVisibility(View.VISIBLE);
                        mLintener.refreshAutoComplete(content);
                    }

                    mLintener.hideView();
                    xlvTip.setVisibility(View.VISIBLE);
                }
            }
        });
        llCancel.setOnClickListener(this);
        llDelete.setOnClickListener(this);
        llClearRecord.setOnClickListener(this);
    }

    public void initDatabase() {
        dbSearchRecord = DBSearchRecord.getInstanse(mContext);
    }

    public void initData() {

        // 搜索历史记录
        new Thread(new Runnable() {

            @Override
            public void run() {

                // Runs off the main thread. The list goes back through a Message, and the value
                // set in what is ignored by mHandler.
                List<TipsHintBean> tempList = dbSearchRecord.queryAll(page);
                Message msg = mHandler.obtainMessage();
                msg.obj = tempList;
                msg.what = 3;
                mHandler.sendMessage(msg);

            }
        }).start();
    }


    public void initAdapter() {

        tipAdapter = new SearchTipAdapter(tipList, mContext);
        xlvTip.setAdapter(tipAdapter);
        xlvTip.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                LogUtils.d("position = " + position);
                // getAdapter returns the wrapping adapter, so position and getItem agree even with
                // XListView's header rows. This works whether history or autocomplete is showing.
                String content = ((TipsHintBean) xlvTip.getAdapter().getItem(position)).getContent();
                // Set before notifyStartSearch calls setText, so the watcher does not reopen
                // autocomplete for the chosen text.
                listClickFlag = true;
                notifyStartSearch(content);
            }
        });
    }

    /**
     * Writes the search text on a worker thread with no callback; failures are not reported back.
     */
    private void saveOrUpdateRecord(final String content) {

        // 把当前搜索内容保存到数据库
        new Thread(new Runnable() {
            @Override
            public void run() {
                dbSearchRecord.replace(content);
            }
        }).start();
    }

    /**
     * 开始进行搜索
     */
    private void notifyStartSearch(String text) {

        // page is reset so the next history view starts fresh. The list is hidden after setText
        // because the text watcher, fired by setText, can make it visible again.
        ViewUtils.hideSoftInput(mContext, etSearchContent);
        page = 1;
        etSearchContent.setText(text);
        etSearchContent.clearFocus();
        rlClearRecord.setVisibility(View.GONE);
        xlvTip.setVisibility(View.GONE);
        saveOrUpdateRecord(text);
        mLintener.startSearch(text);
    }

    public void setSearchHint(String hint) {
        etSearchContent.setHint(hint);
    }

    public EditText getEditText() {
        return etSearchContent;
    }

    public String getText() {
        return etSearchContent.getText().toString().trim();
    }

    /**
     * text must be non-null; the cursor is placed at its end.
     */
    public void setText(String text) {
        etSearchContent.setText(text);
        etSearchContent.setSelection(text.length());
    }

    public void setmLintener(SearchLintener mLintener) {
        this.mLintener = mLintener;
    }

    /**
     * The new adapter is shown at once. The watcher later swaps back to it whenever non-empty text
     * is typed.
     */
    public void setAutoCompleteAdapter(SearchTipAdapter autoCompleteAdapter) {
        this.autoCompleteAdapter = autoCompleteAdapter;
        xlvTip.setAdapter(this.autoCompleteAdapter);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        case R.id.ll_app_search_cancel:

            ViewUtils.hideSoftInput(mContext, etSearchContent);
            mLintener.onBack();

            break;

        case R.id.ll_app_search_del:

            // Emptying the text fires the watcher's empty branch, which shows and reloads history
            // from page 1.
            etSearchContent.setText("");
            etSearchContent.requestFocus();
            ViewUtils.showSoftInput(mContext, etSearchContent);
            break;

        case R.id.ll_app_search_clear_record:
            // page is reset before the delete so mHandler treats the following empty message as a
            // first page and clears tipList.
            page = 1;
            new Thread(new Runnable() {

                @Override
                public void run() {

                    dbSearchRecord.deleteAll();
                    // No obj is attached, so mHandler sees a null list.
                    mHandler.sendEmptyMessage(0);
                }
            }).start();
            break;

        default:
            break;
        }
    }

    private TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!TextUtils.isEmpty(s.toString())) {
                llDelete.setVisibility(View.VISIBLE);

                if (!listClickFlag) {
                    rlClearRecord.setVisibility(View.GONE);
                    // The cast relies on XListView wrapping the adapter in a
                    // HeaderViewListAdapter. The adapter is swapped only when a different one is
                    // showing, so repeated keystrokes don't reset the list.
                    if (autoCompleteAdapter != null && ((HeaderViewListAdapter) xlvTip.getAdapter())
                            .getWrappedAdapter() != autoCompleteAdapter) {
                        xlvTip.setAdapter(autoCompleteAdapter);
                    }

                    if (mLintener != null) {
                        mLintener.refreshAutoComplete(s.toString());
                    }

                    xlvTip.setVisibility(View.VISIBLE);
                    mLintener.hideView();
                }
            } else {
                // This branch runs whatever listClickFlag is, so clearing the text always returns
                // to history.
                llDelete.setVisibility(View.GONE);
                // The watcher is attached in initView before initAdapter runs, so tipAdapter can
                // still be null here.
                if (tipAdapter != null) {
                    xlvTip.setAdapter(tipAdapter);
                    // Reloads history from the first page.
                    page = 1;
                    initData();
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        LogUtils.d("xlvTip.getAdapter() = " + ((HeaderViewListAdapter) xlvTip.getAdapter()).getWrappedAdapter());


        // Load-more is routed by the adapter on screen: for history the next page is queried, and
        // for autocomplete the host loads more for the current trimmed text.
        if (((HeaderViewListAdapter) xlvTip.getAdapter()).getWrappedAdapter() == tipAdapter) {

            page++;
            initData();

        } else if (((HeaderViewListAdapter) xlvTip.getAdapter()).getWrappedAdapter() == autoCompleteAdapter) {

            mLintener.pullLoadAutoCompleteData(getText());
        }

    }

    /**
     * Public so the host can end the footer after supplying an autocomplete page.
     */
    public void stopLoadMore() {
        xlvTip.stopLoadMore();
    }

    public interface SearchLintener {
        void refreshAutoComplete(String key);

        void startSearch(String key);

        void onBack();

        void hideView();

        void pullLoadAutoCompleteData(String key);


    }
}
