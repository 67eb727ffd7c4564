/*
 * A bottom popup with year, month and day wheels for picking a birthday. Wheel indexes map to
 * numbers through NumberAdapter: the year index is year minus MIN_YEAR, and the month and day
 * indexes are the value minus one. When the year or month changes, the day wheel is rebuilt with
 * the right number of days for that month. The confirm button passes the formatted wheel texts to
 * the listener, and either button closes the popup.
 */
package com.iflytek.itma.customer.ui.my.custom.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.ui.my.custom.view.wheelview.OnWheelChangedListener;
import com.iflytek.itma.customer.ui.my.custom.view.wheelview.WheelAdapter;
import com.iflytek.itma.customer.ui.my.custom.view.wheelview.WheelView;

import java.util.Calendar;
import java.util.Locale;

/**
 * 生日选择弹窗：年、月、日三个滚轮，确定后以纯数字回调（如 "1990","05","03"）
 */
public class ChangeDatePopwindow extends PopupWindow implements View.OnClickListener, OnWheelChangedListener {
    /**
     * Year wheel index 0 is this year, so every year conversion adds or subtracts it.
     */
    private static final int MIN_YEAR = 1900;
    private final WheelView wvYear, wvMonth, wvDay;
    /**
     * The current year when the popup is built, which is the last item on the year wheel.
     */
    private final int maxYear;
    private OnBirthListener onBirthListener;

    public interface OnBirthListener {
        void onClick(String year, String month, String day);
    }

    public ChangeDatePopwindow(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.my_change_date_popwindow, null);
        wvYear = (WheelView) view.findViewById(R.id.wv_birth_year);
        wvMonth = (WheelView) view.findViewById(R.id.wv_birth_month);
        wvDay = (WheelView) view.findViewById(R.id.wv_birth_day);
        view.findViewById(R.id.btn_myinfo_sure).setOnClickListener(this);
        view.findViewById(R.id.btn_myinfo_cancel).setOnClickListener(this);
        Calendar now = Calendar.getInstance();
        maxYear = now.get(Calendar.YEAR);
        wvYear.setViewAdapter(new NumberAdapter(MIN_YEAR, maxYear, "%d"));
        wvMonth.setViewAdapter(new NumberAdapter(1, 12, "%02d"));
        wvYear.addChangingListener(this);
        wvMonth.addChangingListener(this);
        // Calendar counts months from 0, so one is added to get the 1-based month that setDate
        // expects.
        setDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));

        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // A transparent background drawable for the popup window.
        setBackgroundDrawable(new ColorDrawable(0));
        setAnimationStyle(R.style.popupAnimation);
    }

    public void setBirthdayListener(OnBirthListener onBirthListener) {
        this.onBirthListener = onBirthListener;
    }

    /**
     * 设置初始日期，数字以外的字符（如 "年"）被忽略，无法识别的部分保持原值
     */
    public void setDate(String year, String month, String day) {
        // Each part that cannot be parsed falls back to the wheel's current value, converted back
        // from its index.
        setDate(toInt(year, MIN_YEAR + wvYear.getCurrentItem()), toInt(month, wvMonth.getCurrentItem() + 1),
                toInt(day, wvDay.getCurrentItem() + 1));
    }

    private void setDate(int year, int month, int day) {
        // Year and month are set first, and the day list is rebuilt for that month before the day
        // is chosen. Because setCurrentItem clamps the index, day 31 in a 30-day month ends up on
        // 30.
        wvYear.setCurrentItem(year - MIN_YEAR);
        wvMonth.setCurrentItem(month - 1);
        updateDays();
        wvDay.setCurrentItem(day - 1);
    }

    private static int toInt(String s, int def) {
        String digits = s == null ? "" : s.replaceAll("\\D", "");
        // Strips non-digits first, so "05" gives 5. An empty result, or one longer than four
        // digits, returns def instead of risking a parse overflow.
        if (digits.length() == 0 || digits.length() > 4) {
            return def;
        }
        return Integer.parseInt(digits);
    }

    private void updateDays() {
        Calendar c = Calendar.getInstance();
        // clear resets the calendar before set, so no fields are left over from the current time.
        c.clear();
        // The month wheel index is already 0-based, which is what Calendar wants. getActualMaximum
        // then gives 28 to 31; for example, February in a leap year gives 29.
        c.set(MIN_YEAR + wvYear.getCurrentItem(), wvMonth.getCurrentItem(), 1);
        wvDay.setViewAdapter(new NumberAdapter(1, c.getActualMaximum(Calendar.DAY_OF_MONTH), "%02d"));
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Called for both year and month changes, since either can change the length of the month.
        updateDays();
    }

    @Override
    public void onClick(View v) {
        // Only the confirm button reports a value. The texts are padded ("%02d") for month and
        // day, so month 5 arrives as "05".
        if (v.getId() == R.id.btn_myinfo_sure && onBirthListener != null) {
            onBirthListener.onClick(item(wvYear), item(wvMonth), item(wvDay));
        }
        // Cancel and confirm both close the popup.
        dismiss();
    }

    private static String item(WheelView wheel) {
        return wheel.getViewAdapter().getItem(wheel.getCurrentItem());
    }

    private static class NumberAdapter implements WheelAdapter {
        private final int min, max;
        private final String format;

        NumberAdapter(int min, int max, String format) {
            this.min = min;
            this.max = max;
            this.format = format;
        }

        @Override
        public int getItemsCount() {
            // Inclusive range: 1 to 12 gives 12 items.
            return max - min + 1;
        }

        @Override
        public String getItem(int index) {
            // Locale.US keeps the digits ASCII whatever the device locale is.
            return String.format(Locale.US, format, min + index);
        }

        @Override
        public int getMaximumLength() {
            // The digit count of the largest value, for example 2 for 12; WheelView uses it to
            // size its width.
            return String.valueOf(max).length();
        }
    }
}
