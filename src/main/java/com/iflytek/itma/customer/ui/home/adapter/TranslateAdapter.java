/*
 * Shows translation records as chat bubbles, each placed left or right by its side value, followed
 * by one blank footer row. The adapter keeps the caller's list, and every notifyDataSetChanged
 * sorts it by ascending transTime first, so rows render in time order after each refresh. getView
 * shows a loading spinner or the translated text according to status, and attaches a playback
 * click only for targets with speech synthesis. A long press opens a copy menu whose delete
 * callback removes the record from the list and from DBTranslateInfo, then refreshes. An optional
 * empty view is toggled while rows are bound.
 */
package com.iflytek.itma.customer.ui.home.adapter;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.itma.android.msc.imsc.IMscEngine;
import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.db.imp.DBTranslateInfo;
import com.iflytek.itma.customer.protocol.App;
import com.iflytek.itma.customer.ui.base.BaseActivity;
import com.iflytek.itma.customer.ui.home.bean.TranslateInfoBean;
import com.iflytek.itma.customer.ui.home.custom.TransLongClickCopyMenu;
import com.iflytek.itma.customer.widget.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class TranslateAdapter extends BaseAdapter {

    /**
     * This is the same list object the caller passed in, not a copy, so sorting here also reorders
     * the caller's list.
     */
    private ArrayList<TranslateInfoBean> translates;
    private BaseActivity mContext;

    private ViewHoder holder = null;
    private LayoutInflater mInflater;
    private TranslateInfoBean transInfo;
    private TranslateInfoBean longclickInfo;
    private View emptyView;

    /**
     * The cast requires the caller to pass an ArrayList; any other List implementation fails with
     * ClassCastException at construction.
     */
    public TranslateAdapter(List<TranslateInfoBean> translates, BaseActivity context) {
        this.translates = (ArrayList<TranslateInfoBean>) translates;
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Converts full-width characters to half-width ones in a single pass over the array from
     * toCharArray, which is a copy, so the input string is untouched. The input must not be null.
     */
    public static String ToDBC(String input) {
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // 12288, the Unicode ideographic space, becomes an ordinary space (32). Codes 65281 to
            // 65374 move down by 65248 into 33 to 126, e.g. 65313 becomes 65 and 65281 becomes 33.
            // Every other character passes through unchanged.
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            if (c[i] > 65280 && c[i] < 65375)
                c[i] = (char) (c[i] - 65248);
        }
        return new String(c);
    }

    /**
     * Swaps three full-width marks for ASCII ones, deletes the two corner marks entirely, then
     * trims surrounding whitespace, e.g. "【a】『b』！ " becomes "[a]b!". None of these characters is a
     * regex metacharacter, so replaceAll matches them literally.
     */
    public static String StringFilter(String str) throws PatternSyntaxException {
        str = str.replaceAll("【", "[").replaceAll("】", "]").replaceAll("！", "!");// 替换中文标号
        String regEx = "[『』]"; // 清除掉特殊字符
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }

    /**
     * Returns one more than the record count, because the last position is the footer spacer; with
     * no records, the single row is that footer.
     */
    @Override
    public int getCount() {
        return translates.size() + 1;
    }

    /**
     * Valid only for positions below translates.size(). The footer position has no record and
     * would throw IndexOutOfBoundsException, which is why getView indexes the list only in the
     * record branch.
     */
    @Override
    public Object getItem(int position) {
        return translates.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Sorting before the base notification means every refresh, including the one after a delete,
     * reorders the shared list before rows are rebound.
     */
    @Override
    public void notifyDataSetChanged() {
        sortByTime();
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Row views are recycled between the footer and record kinds, so the branches below reset
        // visibility and layout params every time rather than rely on the inflated state.
        if (convertView == null) {
            holder = new ViewHoder();
            convertView = mInflater.inflate(R.layout.trans_item_view, null);
            holder.ll_record_item = (LinearLayout) convertView.findViewById(R.id.ll_record_item);
            holder.rl_record_all = (RelativeLayout) convertView.findViewById(R.id.rl_record_all);
            holder.rl_main_src = (RelativeLayout) convertView.findViewById(R.id.rl_main_src);
            holder.tv_main_srcText = (TextView) convertView.findViewById(R.id.tv_main_srcText);
            holder.rl_main_dst = (RelativeLayout) convertView.findViewById(R.id.rl_main_dst);
            holder.tv_main_dstText = (TextView) convertView.findViewById(R.id.tv_main_dstText);
            holder.pb_trans_loading = (ProgressBar) convertView.findViewById(R.id.pb_trans_loading);
            holder.iv_main_right_play = (ImageView) convertView.findViewById(R.id.iv_main_right_play);
            holder.iv_main_left_play = (ImageView) convertView.findViewById(R.id.iv_main_left_play);
            convertView.setTag(holder);
        } else {
            holder = (ViewHoder) convertView.getTag();
        }
        // A getCount() of 1 means there are no records. The empty view is only updated here, so it
        // changes when a row is bound, not when setEmptyView is called.
        if (getCount() == 1 && emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        } else if (emptyView != null) {
            emptyView.setVisibility(View.INVISIBLE);
        }
        // the extra last row is a blank footer spacer
        if (translates.size() == 0 || (position == translates.size())) {
            holder.rl_record_all.setVisibility(View.GONE);
            // The footer gets a fixed 110dp height, converted to pixels by ViewUtils.dip2px, while
            // record rows go back to wrap-content below.
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ViewUtils.dip2px(mContext, 110));
            convertView.setLayoutParams(layoutParams);

        } else {
            holder.rl_record_all.setVisibility(View.VISIBLE);
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            convertView.setLayoutParams(layoutParams);
            transInfo = translates.get(position);
            // A new listener is set on each bind. It looks up the record at the bound position
            // when the press happens, rather than using transInfo, which getView overwrites for
            // every row.
            holder.ll_record_item.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    longclickInfo = translates.get(position);
                    showLongClickMenu(v, longclickInfo);
                    // Returning true consumes the long press, so the row's click listener does not
                    // also run on release.
                    return true;
                }
            });
            holder.tv_main_srcText.setText(transInfo.src);
            holder.tv_main_dstText.setText(transInfo.dst);
            // Side 1 puts the bubble on the left, with the main margin on its right and the play
            // icon on the right. Any other side value mirrors this to the right, with the play
            // icon on the left.
            if (transInfo.side == 1) {
                FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
                lp1.gravity = Gravity.LEFT;
                holder.rl_record_all.setLayoutParams(lp1);
                RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                lp2.leftMargin = 0;
                lp2.rightMargin = (int) mContext.getResources().getDimension(R.dimen.main_margin_width);
                holder.ll_record_item.setLayoutParams(lp2);
                holder.ll_record_item.setBackgroundResource(R.drawable.ic_chat_left);

                LinearLayout.LayoutParams gravity_left_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                gravity_left_params.gravity = Gravity.LEFT;

                holder.rl_main_src.setLayoutParams(gravity_left_params);
                holder.rl_main_dst.setLayoutParams(gravity_left_params);

                holder.iv_main_left_play.setVisibility(View.GONE);
                holder.iv_main_right_play.setVisibility(View.VISIBLE);
            } else {

                FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                lp1.gravity = Gravity.RIGHT;
                holder.rl_record_all.setLayoutParams(lp1);

                RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp2.leftMargin = (int) mContext.getResources().getDimension(R.dimen.main_margin_width);
                lp2.rightMargin = 0;
                holder.ll_record_item.setLayoutParams(lp2);
                holder.ll_record_item.setBackgroundResource(R.drawable.ic_chat_right);

                LinearLayout.LayoutParams gravity_right_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                gravity_right_params.gravity = Gravity.LEFT;

                holder.rl_main_src.setLayoutParams(gravity_right_params);
                holder.rl_main_dst.setLayoutParams(gravity_right_params);

                holder.iv_main_left_play.setVisibility(View.VISIBLE);
                holder.iv_main_right_play.setVisibility(View.GONE);
            }

            // Status 0 shows the spinner and hides the translation and both play icons. Status 1
            // shows the translation and keeps the play icon chosen by side. Any other status shows
            // the translation with no play icon.
            if (transInfo.status == 0) {
                holder.pb_trans_loading.setVisibility(View.VISIBLE);
                holder.tv_main_dstText.setVisibility(View.GONE);
                holder.iv_main_left_play.setVisibility(View.GONE);
                holder.iv_main_right_play.setVisibility(View.GONE);
            } else if (transInfo.status == 1) {
                holder.pb_trans_loading.setVisibility(View.GONE);
                holder.tv_main_dstText.setVisibility(View.VISIBLE);
            } else {
                holder.pb_trans_loading.setVisibility(View.GONE);
                holder.tv_main_dstText.setVisibility(View.VISIBLE);
                holder.iv_main_left_play.setVisibility(View.GONE);
                holder.iv_main_right_play.setVisibility(View.GONE);
            }


            // only languages with speech synthesis get a playback click
            if ("zh".equals(transInfo.to) || "en".equals(transInfo.to) || "fr".equals(transInfo.to) || "ru".equals(transInfo.to) || "ug".equals(transInfo.to) || "za".equals(transInfo.to)) {
                holder.ll_record_item.setTag(transInfo);
                // A play icon can only be visible here for status 1, so pending and other records
                // get no click. The tag hands the record to reTryListener.
                if (holder.iv_main_left_play.getVisibility() == View.VISIBLE || holder.iv_main_right_play.getVisibility() == View.VISIBLE) {
                    holder.ll_record_item.setOnClickListener(reTryListener);
                } else {
                    holder.ll_record_item.setOnClickListener(null);
                }
            } else {
                // Clearing the tag and the listener stops a recycled row from keeping the playback
                // click of the record it showed before.
                holder.ll_record_item.setTag(null);
                holder.ll_record_item.setOnClickListener(null);
            }
        }
        return convertView;
    }

    /**
     * Orders records by ascending transTime, oldest first. Collections.sort is stable, so records
     * with equal times keep their relative order.
     */
    private void sortByTime() {
        Collections.sort(translates, new Comparator<TranslateInfoBean>() {
            @Override
            public int compare(TranslateInfoBean lhs, TranslateInfoBean rhs) {
                try {
                    if (lhs.transTime > rhs.transTime) {
                        return 1;
                    } else if (lhs.transTime < rhs.transTime) {
                        return -1;
                    } else {
                        return 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return 0;
            }
        });
    }

    /**
     * Greys the pressed bubble while the menu is open and restores the normal bubble on dismiss.
     * Side values other than 1 and 2 leave the background unchanged both times.
     */
    public void showLongClickMenu(final View menuButton, final TranslateInfoBean longclickInfo) {
        if (longclickInfo.getSide() == 1) {
            menuButton.setBackgroundResource(R.drawable.ic_chat_left_gray);
        } else if (longclickInfo.getSide() == 2) {
            menuButton.setBackgroundResource(R.drawable.ic_chat_right_gray);
        }
        final TransLongClickCopyMenu copyMenu = new TransLongClickCopyMenu(mContext, longclickInfo);
        copyMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (longclickInfo.getSide() == 1) {
                    menuButton.setBackgroundResource(R.drawable.ic_chat_left);
                } else if (longclickInfo.getSide() == 2) {
                    menuButton.setBackgroundResource(R.drawable.ic_chat_right);
                }
            }
        });
        copyMenu.setDeleteListener(new TransLongClickCopyMenu.DeleteCallBack() {
            @Override
            public void delete(TranslateInfoBean info) {
                // Removing the record from both the list and the database keeps them in step;
                // notifyDataSetChanged then re-sorts and redraws before the menu closes.
                translates.remove(info);
                DBTranslateInfo.getInstanse(mContext).delete(info);
                notifyDataSetChanged();
                copyMenu.dismiss();
            }
        });

        // Subtracts 100dp from the bubble's horizontal middle and places the menu 50dp above the
        // bubble's top, clamped to at least 75dp from the screen top. E.g. at density 2, with a
        // 400px-wide bubble at (40, 180): x = 40 + 200 − 200 = 40, and y = 180 − 100 = 80, which
        // is below 150, so y becomes 150.
        int[] location = new int[2];
        menuButton.getLocationOnScreen(location);
        int x = location[0] + menuButton.getWidth() / 2 - ViewUtils.dip2px(mContext, 100);
        int y = location[1] - ViewUtils.dip2px(mContext, 50);
        if (y < ViewUtils.dip2px(mContext, 75)) {
            y = ViewUtils.dip2px(mContext, 75);
        }
        copyMenu.showAtLocation(menuButton, Gravity.NO_GRAVITY, x, y);
    }

    /**
     * One listener is shared by all record rows. The clicked view is ll_record_item, whose tag
     * holds the record. The play icon inside it on the record's side is passed to the app-wide
     * IMscEngine along with the translated text, the target language and the side number 1 or 2.
     */
    public View.OnClickListener reTryListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            transInfo = (TranslateInfoBean) view.getTag();
            if (transInfo.getSide() == 1) {
                ImageView iv_main_right_play = (ImageView) view.findViewById(R.id.iv_main_right_play);
                IMscEngine mEngine = App.getApp().sMscEngine;
                mEngine.startTtsWithImage(transInfo.dst, transInfo.to, iv_main_right_play, 1);
            } else {
                ImageView iv_main_left_play = (ImageView) view.findViewById(R.id.iv_main_left_play);
                IMscEngine mEngine = App.getApp().sMscEngine;
                mEngine.startTtsWithImage(transInfo.dst, transInfo.to, iv_main_left_play, 2);
            }
        }
    };

    /**
     * Only stores the reference. getView shows the view when there are no records and otherwise
     * hides it with INVISIBLE, so it still takes space in its layout.
     */
    public void setEmptyView(View view) {
        emptyView = view;
    }

    class ViewHoder {
        private ImageView iv_main_right_play, iv_main_left_play;
        private TextView tv_main_srcText, tv_main_dstText;
        private LinearLayout ll_record_item;
        private RelativeLayout rl_record_all, rl_main_src, rl_main_dst;
        private ProgressBar pb_trans_loading;
    }
}
