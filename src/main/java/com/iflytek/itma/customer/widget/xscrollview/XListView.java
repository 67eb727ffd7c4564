/*
 * While the list sits at its top, finger movement directly grows or shrinks the header's height.
 * On release the list either starts a refresh or lets a Scroller animate the height back, and
 * computeScroll applies each step. Load-more starts from a footer tap or, with auto load on, when
 * scrolling stops at the last row. The refreshing and loading flags block repeat callbacks until
 * the owner calls stopRefresh or stopLoadMore.
 */
package com.iflytek.itma.customer.widget.xscrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.widget.ViewUtils;

/**
 * ListView with pull-down-to-refresh (a header that grows as the list is pulled down at its top)
 * and load-more (a footer, tapped or reached by scrolling when auto load is on). Header and footer
 * are list rows, so getAdapter() returns a HeaderViewListAdapter.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Drag distance is divided by this, so a 90px finger move grows the header by 50px.
     */
    private static final float OFFSET_RADIO = 1.8f;
    private final Scroller scroller;
    private final LinearLayout header;
    private final TextView headerHint;
    private final ProgressBar headerProgress;
    private final LinearLayout footerContent;
    private final TextView footerHint;
    private final ProgressBar footerProgress;
    /**
     * At 56dp, this is both the pull distance past which a release starts a refresh and the height
     * held while refreshing.
     */
    private final int headerHeight;
    private IXListViewListener listener;
    private OnScrollListener scrollListener;
    private boolean pullRefresh = true;
    private boolean pullLoad;
    private boolean autoLoad;
    private boolean refreshing;
    private boolean loading;
    /**
     * -1 means no gesture is being tracked.
     */
    private float lastY = -1;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context, new DecelerateInterpolator());
        headerHeight = ViewUtils.dip2px(context, 56);
        int pad = ViewUtils.dip2px(context, 8);

        header = new LinearLayout(context);
        // Bottom gravity keeps the hint and spinner next to the first row while the header is
        // shorter than them.
        header.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        headerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        headerHint = new TextView(context);
        LinearLayout headerContent = row(context, headerProgress, headerHint, pad);
        header.addView(headerContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, headerHeight));
        // The list measures a row of height 0 at its natural height, so the height is set inside a wrapping row.
        FrameLayout headerRow = new FrameLayout(context);
        // Starts at height 0, so the header stays hidden until it is pulled.
        headerRow.addView(header, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(headerRow, null, false);

        LinearLayout footer = new LinearLayout(context);
        footer.setGravity(Gravity.CENTER_HORIZONTAL);
        footerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        footerHint = new TextView(context);
        footerContent = row(context, footerProgress, footerHint, pad);
        footer.addView(footerContent);
        footerContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(footer, null, false);

        setHeaderState();
        setFooterState();
        // Calls the superclass, because this class's own setOnScrollListener only stores the
        // caller's listener.
        super.setOnScrollListener(this);
    }

    private static LinearLayout row(Context context, View progress, TextView hint, int pad) {
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        row.setPadding(pad, pad, pad, pad);
        row.addView(progress);
        hint.setPadding(pad, 0, 0, 0);
        row.addView(hint);
        return row;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefresh = enable;
        // Disabling collapses the header at once, without animation, and drops any refresh in
        // progress.
        if (!enable) {
            refreshing = false;
            setHeaderVisibleHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoad = enable;
        // Clears the loading flag either way, so the next load-more can start.
        loading = false;
        setFooterState();
    }

    public void setAutoLoadEnable(boolean enable) {
        autoLoad = enable;
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void stopRefresh() {
        if (refreshing) {
            refreshing = false;
            setHeaderState();
            // With refreshing now false, the reset animates the header down to height 0.
            resetHeaderHeight();
        }
    }

    public void stopLoadMore() {
        if (loading) {
            loading = false;
            setFooterState();
        }
    }

    private void startLoadMore() {
        // Prevents a load-more while the feature is disabled or while a load is already running.
        if (!pullLoad || loading) {
            return;
        }
        loading = true;
        setFooterState();
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    private void setFooterState() {
        // Hides the content rather than the footer row, which stays in the list.
        footerContent.setVisibility(pullLoad ? VISIBLE : GONE);
        footerProgress.setVisibility(loading ? VISIBLE : GONE);
        footerHint.setText(loading ? R.string.xlistview_loading : R.string.xlistview_footer_load_more);
    }

    private void setHeaderState() {
        headerProgress.setVisibility(refreshing ? VISIBLE : GONE);
        // For example, with a 112px threshold: refreshing shows the refreshing text, a header
        // 120px open shows the release text, and one 80px open shows the pull text.
        headerHint.setText(refreshing ? R.string.xlistview_refreshing
                : getHeaderVisibleHeight() > headerHeight ? R.string.xlistview_header_release : R.string.xlistview_header_pull);
    }

    private int getHeaderVisibleHeight() {
        // Reads the height last set rather than the measured one, so it changes as soon as the
        // setter runs.
        return header.getLayoutParams().height;
    }

    private void setHeaderVisibleHeight(int height) {
        ViewGroup.LayoutParams lp = header.getLayoutParams();
        // Clamps at 0. A header at height 10 with dy -36 gives 10 - 20 = -10, which is stored as
        // 0.
        lp.height = Math.max(0, height);
        header.setLayoutParams(lp);
    }

    private void resetHeaderHeight() {
        int height = getHeaderVisibleHeight();
        // There are three cases. Refreshing and pulled past the threshold animates down to the
        // threshold. Refreshing at or below it leaves the header as it is. Not refreshing animates
        // to 0. For example, refreshing at 200px with a 112px threshold scrolls by -88 over 300ms.
        int target = refreshing && height > headerHeight ? headerHeight : 0;
        if (refreshing && height <= headerHeight) {
            return;
        }
        scroller.startScroll(0, height, 0, target - height, 300);
        // The Scroller only computes positions. Invalidating starts the frames in which
        // computeScroll applies them.
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // Each frame sets the header to the scroller's current value and asks for another
            // frame, until the scroll ends.
            setHeaderVisibleHeight(scroller.getCurrY());
            postInvalidate();
        }
        super.computeScroll();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // If no ACTION_DOWN set a baseline, this event becomes the baseline, so its dy is 0.
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // The header is resized only when all of these hold: pull refresh is on, no
                // refresh is running, the header row is the first visible row, and the header is
                // already open or the finger is moving down. An upward move with the header closed
                // scrolls the list normally.
                if (pullRefresh && !refreshing && getFirstVisiblePosition() == 0
                        && (getHeaderVisibleHeight() > 0 || dy > 0)) {
                    setHeaderVisibleHeight((int) (getHeaderVisibleHeight() + dy / OFFSET_RADIO));
                    setHeaderState();
                    // Keeps the list at its top while the header changes height.
                    setSelection(0);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                if (getFirstVisiblePosition() == 0 && getHeaderVisibleHeight() > 0) {
                    // Only a release past the threshold starts a refresh. Any other release lets
                    // the reset collapse the header.
                    if (pullRefresh && !refreshing && getHeaderVisibleHeight() > headerHeight) {
                        refreshing = true;
                        setHeaderState();
                        if (listener != null) {
                            listener.onRefresh();
                        }
                    }
                    resetHeaderHeight();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        scrollListener = l;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes the header and footer rows, so this fires when the footer row is
        // visible as scrolling stops.
        if (scrollState == SCROLL_STATE_IDLE && autoLoad && getLastVisiblePosition() == getCount() - 1) {
            startLoadMore();
        }
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
