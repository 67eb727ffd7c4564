/*
 * Binds CalendarBean entries into calendar-grid cells through the BaseCommonAdapter holder
 * pattern: newView inflates item_calendar into a Holder, and bindView writes the day number into
 * its text view. It also keeps a default-date string for callers and formats year, month and day
 * as a slash-separated string.
 */
package com.iflytek.itma.customer.ui.device.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.ui.base.adapter.BaseCommonAdapter;
import com.iflytek.itma.customer.ui.base.adapter.ViewHolder;
import com.iflytek.itma.customer.ui.device.bean.CalendarBean;

public class CalendarAdapter extends BaseCommonAdapter<CalendarBean, CalendarAdapter.Holder> {
    /**
     * Only stored and returned here; nothing in this adapter reads it.
     */
    private String defaultDate;

    public CalendarAdapter(Context context) {
        super(context);
    }

    class Holder extends ViewHolder {
        private final TextView tv_day;

        public Holder(View itemView) {
            super(itemView);
            tv_day = (TextView) itemView.findViewById(R.id.tv_day_itemCalendar);
        }
    }

    @Override
    protected void bindView(Holder holder, int pos, CalendarBean obj) {
        // Days below 1 show a single space, so the cell keeps its slot in the grid but stays
        // empty; 1 and above print as plain numbers.
        if (obj.getDay() >= 1) {
            holder.tv_day.setText(String.valueOf(obj.getDay()));
        } else {
            holder.tv_day.setText(" ");
        }
    }

    @Override
    protected Holder newView(ViewGroup parent, int viewType) {
        return new Holder(View.inflate(mContext, R.layout.item_calendar, null));
    }

    public String getDefaultDate() {
        return defaultDate;
    }

    public void setDefaultDate(String defaultDate) {
        this.defaultDate = defaultDate;
    }

    /**
     * Numbers are appended as is, without zero padding, so month 3 and day 5 end in "/3/5".
     */
    public String formatTime(int year, int month, int day) {
        StringBuilder sb = new StringBuilder();
        sb.append(year).append("/").append(month).append("/").append(day);
        return sb.toString();
    }
}
