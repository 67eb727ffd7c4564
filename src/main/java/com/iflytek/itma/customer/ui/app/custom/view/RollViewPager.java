/*
 * An auto-advancing advertisement carousel. The ViewPager has a virtual page count of list size
 * times 2000, and each index maps to an ad by modulo, so scrolling looks endless. getView builds
 * the outer layout with dots and a title, attaches the pager, starts it in the middle of the range
 * and begins rolling. Rolling loops through handler: RunnableTask advances currentPosition and
 * posts a message, whose handling moves the pager and schedules the next step. stopRoll breaks the
 * loop, and touches pause it and decide whether the parent may take vertical drags.
 */
package com.iflytek.itma.customer.ui.app.custom.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.ui.app.bean.Advertisement;
import com.iflytek.itma.customer.utils.DipPixUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint({"HandlerLeak", "ViewConstructor"})
public class RollViewPager extends ViewPager {

    // Delay in milliseconds between automatic slides.
    private static final int ROLL_TIME = 4000;
    private Context context;
    private List<Advertisement> carouselDiagramList;
    private RunnableTask runnableTask;
    private LinearLayout ll_viewpager_container;
    private LinearLayout ll_dots;
    private TextView top_news_title;
    private List<View> dotList;
    private View layout_roll_view;
    // Virtual page index shared by the page listener, RunnableTask and getView.
    private int currentPosition;
    // Each message moves to currentPosition and schedules the next step, so one startRoll keeps
    // the loop going until stopRoll clears the queue.
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            setCurrentItem(currentPosition);
            startRoll();
        };
    };
    private OnRollViewPagerItemClickListener itemClickListener;

    public RollViewPager(Context context, List<Advertisement> carourseDiagramList) {
        super(context);
        this.context = context;
        this.carouselDiagramList = carourseDiagramList;
        initData();
    }

    public RollViewPager(Context context, List<Advertisement> carourseDiagramList,
            OnRollViewPagerItemClickListener itemClickListener) {
        super(context);
        this.context = context;
        this.carouselDiagramList = carourseDiagramList;
        this.itemClickListener = itemClickListener;
        initData();
    }

    private void initData() {
        runnableTask = new RunnableTask();
        setOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

                if (carouselDiagramList == null || carouselDiagramList.size() == 0) {
                    return;
                }

                // Swipes also update currentPosition, so the next automatic step continues from
                // the user's page. For example, with 3 ads, virtual page 3004 maps to 3004 % 3 =
                // 1, the second ad.
                currentPosition = position;
                position = position % carouselDiagramList.size();
                top_news_title.setText(carouselDiagramList.get(position).ad_name);
                for (int i = 0; i < carouselDiagramList.size(); i++) {
                    if (position == i) {
                        dotList.get(i).setBackgroundResource(R.drawable.dot_focus);
                    } else {
                        dotList.get(i).setBackgroundResource(R.drawable.dot_normal);
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int position) {
            }
        });
    }

    /**
     * 初始化顶部的头条
     */
    public void initTitle() {
        if (carouselDiagramList != null && carouselDiagramList.size() > 0 && top_news_title != null) {
            top_news_title.setText(carouselDiagramList.get(0).ad_name);
        }
    }

    /**
     * 初始化dots
     */
    public void initDot(LinearLayout ll_dots) {
        // Old dots are removed and dotList is rebuilt, so repeated calls don't add extra dots.
        ll_dots.removeAllViews();
        dotList = new ArrayList<View>();
        for (int i = 0; i < carouselDiagramList.size(); i++) {
            View view = new View(context);

            if (i == 0) {
                view.setBackgroundResource(R.drawable.dot_focus);
            } else {
                view.setBackgroundResource(R.drawable.dot_normal);
            }

            // Each dot is 6 dp square with 4 dp on both sides, except the last, which has only a
            // left margin.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DipPixUtil.dip2px(context, 6),
                    DipPixUtil.dip2px(context, 6));
            if (i == carouselDiagramList.size() - 1) {
                layoutParams.setMargins(DipPixUtil.dip2px(context, 4), 0, 0, 0);
            } else {
                layoutParams.setMargins(DipPixUtil.dip2px(context, 4), 0, DipPixUtil.dip2px(context, 4), 0);
            }
            view.setLayoutParams(layoutParams);

            ll_dots.addView(view);
            dotList.add(view);
        }
    }

    /**
     * 开始轮播图切换
     */
    public void startRoll() {
        // A single ad never rolls, and an empty or null list never rolls.
        if (carouselDiagramList != null &&
                !carouselDiagramList.isEmpty() &&
                carouselDiagramList.size() > 1) {
            handler.postDelayed(runnableTask, ROLL_TIME);
        }
    }

    /**
     * 停止轮播图切换
     */
    public void stopRoll() {
        if (this != null && handler != null) {
            // A null token removes every pending callback and message, both a queued RunnableTask
            // and an undelivered step.
            handler.removeCallbacksAndMessages(null);
        }
    }

    private int downX;
    private int downY;

    // 处理滑动冲突
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // Claims the gesture at once, so the parent does not steal the first move before
            // direction is known.
            getParent().requestDisallowInterceptTouchEvent(true);// 请求不拦截
            downX = (int) ev.getX();
            downY = (int) ev.getY();
            // Rolling pauses for the length of the touch and restarts on release or cancel.
            stopRoll();// 按下时停止轮播
            break;

        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // 当手指离开屏幕的时候,恢复轮播; a gesture taken over by the parent ends in a cancel
            startRoll();
            break;

        case MotionEvent.ACTION_MOVE:
            int moveX = (int) ev.getX();
            int moveY = (int) ev.getY();
            // 判断左右滑动
            if (Math.abs(moveX - downX) > Math.abs(moveY - downY)) {
                // 左右滑动
                getParent().requestDisallowInterceptTouchEvent(true);// 请求不拦截
            } else {
                // 上下滑动
                getParent().requestDisallowInterceptTouchEvent(false);// 请求拦截
            }

            break;

        default:
            break;
        }
        // Paging itself is still done by ViewPager.
        return super.onTouchEvent(ev);
    }

    class RunnableTask implements Runnable {

        @Override
        public void run() {
            // Runs on the handler's thread; the actual page change happens when the message is
            // handled.
            currentPosition++;
            handler.obtainMessage().sendToTarget();
        }
    }

    class MyPagerAdapter extends PagerAdapter {

        private Map<Integer, View> views = new HashMap<Integer, View>();

        @Override
        public int getCount() {
            // 2000 copies of the list, so an empty list gives zero pages.
            return carouselDiagramList.size() * 2000;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (carouselDiagramList == null || carouselDiagramList.size() == 0) {
                return null;
            }

            View view = getMappingView(position);
            // Detached from any earlier parent first, since a view can belong to only one
            // container.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        private View getMappingView(int position) {
            // Maps a virtual index to an ad: with 3 ads, position 3000 gives 0.
            int mappingPosition = position % carouselDiagramList.size();
            final Advertisement carouselDiagram = carouselDiagramList.get(mappingPosition);
            ImageView imageView = new ImageView(context);

            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // A URL is loaded through ImageLoader, otherwise the local drawable in img is used.
            if (!TextUtils.isEmpty(carouselDiagram.url)) {
                ImageLoader.getInstance().displayImage(carouselDiagram.url, imageView);
            } else {
                imageView.setImageResource(carouselDiagram.img);
            }
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.click(carouselDiagram);
                    }
                }
            });
            return imageView;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops scheduling steps once the pager leaves the window.
        stopRoll();
        super.onDetachedFromWindow();
    }

    /**
     * 初始化轮播View
     */
    public View getView() {
        // An empty or null list gets a blank view, with no pager and no rolling.
        if (carouselDiagramList != null && carouselDiagramList.size() != 0) {
            layout_roll_view = View.inflate(context, R.layout.layout_roll_viewpager, null);
            ll_viewpager_container = (LinearLayout) layout_roll_view.findViewById(R.id.ll_viewpager_container);
            ll_dots = (LinearLayout) layout_roll_view.findViewById(R.id.ll_dots);
            top_news_title = (TextView) layout_roll_view.findViewById(R.id.top_news_title);
            // Dots and title must exist before setCurrentItem, because the page listener reads
            // dotList and top_news_title.
            initDot(ll_dots);
            initTitle();
            ll_viewpager_container.removeAllViews();
            // a repeated call finds the pager still in the previous layout
            if (getParent() != null) {
                ((ViewGroup) getParent()).removeView(this);
            }
            ll_viewpager_container.addView(this);
            // The adapter is created once; later calls keep it and only re-centre the pager.
            if (adapter == null) {
                adapter = new MyPagerAdapter();
                setAdapter(adapter);
            }
            // 为了让用户能一直向左滑动
            currentPosition = (carouselDiagramList.size() * 1000);
            setCurrentItem(currentPosition);
            startRoll();
            return layout_roll_view;
        } else {
            return new View(context);
        }
    }

    private MyPagerAdapter adapter;

    public interface OnRollViewPagerItemClickListener {
        void click(Advertisement info);
    }
}
