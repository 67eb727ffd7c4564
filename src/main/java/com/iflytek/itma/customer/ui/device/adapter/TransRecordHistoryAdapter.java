/*
 * Shows a chat-style history of translations, one TranslateInfoBean per row with source text,
 * translated text, a time label and a play icon. Rows with side 1 sit on the left and all others
 * on the right; status picks a loading, finished or failed look, and an empty src or dst shows
 * error strings instead. notifyDataSetChanged sorts the caller's list by transTime and toggles an
 * optional empty view. A long press opens a copy menu placed above the bubble, and a tap on a
 * playable row stops current speech and reads the translated text through the app's IMscEngine.
 */
package com.iflytek.itma.customer.ui.device.adapter;

import android.text.TextUtils;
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

public class TransRecordHistoryAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private ArrayList<TranslateInfoBean> translates;
    private BaseActivity mContext;
    /**
     * Bean of the most recent long press, replaced on every long press.
     */
    private TranslateInfoBean longclickInfo;
    private View emptyView;
    /**
     * Scratch reference to the current bean, overwritten by both getView and reTryListener.
     */
    private TranslateInfoBean transInfo;
    public TransRecordHistoryAdapter(List<TranslateInfoBean> translates,
                                     BaseActivity context) {
        // The list must be an ArrayList or this cast throws ClassCastException; it is kept by
        // reference, so sorting reorders the caller's own list.
        this.translates = (ArrayList<TranslateInfoBean>) translates;
        mContext = context;
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * Each char is mapped on its own: 12288 becomes 32 (a space), any value strictly between 65280
     * and 65375 is lowered by 65248, so 65281 becomes 33 ('!') and 65374 becomes 126 ('~'), and
     * all others stay. input must not be null.
     */
    public static String ToDBC(String input) {
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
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
     * The three brackets and the exclamation mark have no special meaning in a regex, so
     * replaceAll matches them literally; 『 and 』 are then deleted and the result trimmed. Example:
     * "【a】！『b』 " becomes "[a]!『b』 ", then "[a]!b " and finally "[a]!b". str must not be null.
     */
    public static String StringFilter(String str) throws PatternSyntaxException {
        // 替换中文标号
        String regIgnore = "【";
        String regIgnore1 = "】";

        String regIgnore2 = "！";

        str = str.replaceAll(regIgnore, "[");
        str = str.replaceAll(regIgnore1, "]");
        str = str.replaceAll(regIgnore2, "!");
        // 清除掉特殊字符
        String regEx = "[『』]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();

    }

    @Override
    public int getCount() {
        return translates.size();
    }

    @Override
    public Object getItem(int position) {
        return translates.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever sorting moves a row.
        return position;
    }

    @Override
    public void notifyDataSetChanged() {
        //sort
        sortByTime();
        // Rows are notified after sorting so they bind in time order; the empty view uses
        // INVISIBLE, which keeps its space in the layout instead of collapsing it.
        super.notifyDataSetChanged();
        if (emptyView != null) {
            emptyView.setVisibility(getCount() == 0 ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Shared holder field; each row view keeps its own holder in its tag, and this field only
     * points at the row bound last.
     */
    private ViewHoder holder = null;

    @SuppressWarnings("deprecation")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewHoder();
            // Inflating with a null root drops the layout params from the XML root, which is why
            // AbsListView params are set on the row below.
            convertView = mInflater.inflate(R.layout.history_record_item_view,
                    null);
            holder.ll_record_item = (LinearLayout) convertView.findViewById(R.id.ll_record_item);
            holder.rl_record_all = (RelativeLayout) convertView.findViewById(R.id.rl_record_all);
            holder.rl_main_src = (RelativeLayout) convertView
                    .findViewById(R.id.rl_main_src);
            holder.tv_main_srcText = (TextView) convertView
                    .findViewById(R.id.tv_main_srcText);
            holder.rl_main_dst = (RelativeLayout) convertView
                    .findViewById(R.id.rl_main_dst);
            holder.tv_main_dstText = (TextView) convertView
                    .findViewById(R.id.tv_main_dstText);
            holder.tv_data = (TextView) convertView.findViewById(R.id.date_tip);
            holder.pb_trans_loading = (ProgressBar) convertView.findViewById(R.id.pb_trans_loading);
            holder.iv_main_right_play = (ImageView) convertView.findViewById(R.id.iv_main_right_play);
            holder.iv_main_left_play = (ImageView) convertView.findViewById(R.id.iv_main_left_play);
            convertView.setTag(holder);
        } else {
            holder = (ViewHoder) convertView.getTag();
        }

        // The empty view is also updated on every bind, with the same rule as in
        // notifyDataSetChanged.
        if (getCount() == 0 && emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        } else if (emptyView != null) {
            emptyView.setVisibility(View.INVISIBLE);
        }

        // A recycled row may carry any earlier state, so visibility, layout params, colours and
        // listeners are all set again on every bind.
        holder.rl_record_all.setVisibility(View.VISIBLE);
        convertView.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        transInfo = translates.get(position);
        // The position is captured at bind time and the bean is looked up when the press happens;
        // returning true consumes the long press so no tap fires on release.
        holder.ll_record_item.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                longclickInfo = translates.get(position);
                showLongClickMenu(v, longclickInfo);
                return true;
            }
        });

        // Both src and dst must be non-empty for normal display; otherwise the error strings, red
        // source colour and error icons are used.
        if (!TextUtils.isEmpty(transInfo.src) && !TextUtils.isEmpty(transInfo.dst)) {
            holder.tv_main_srcText.setText(transInfo.src);
            holder.tv_main_dstText.setText(transInfo.dst);
            holder.iv_main_right_play.setImageResource(R.drawable.ic_trans_play);
            holder.iv_main_left_play.setImageResource(R.drawable.ic_trans_play);
            holder.tv_main_srcText.setTextColor(mContext.getResources().getColor(R.color.trans_font_src));
            holder.tv_main_dstText.setTextColor(mContext.getResources().getColor(R.color.trans_font_dst));

        } else {
            holder.tv_main_srcText.setText(mContext.getResources().getString(R.string.error));
            holder.tv_main_dstText.setText(mContext.getResources().getString(R.string.trans_error));
            holder.iv_main_right_play.setImageResource(R.drawable.ic_trans_error);
            holder.iv_main_left_play.setImageResource(R.drawable.ic_trans_error);
            holder.tv_main_srcText.setTextColor(mContext.getResources().getColor(R.color.my_font_red));
            holder.tv_main_dstText.setTextColor(mContext.getResources().getColor(R.color.font_black));
        }
        // Side 1 puts the row at the left with a right margin and the left bubble background, and
        // shows only the right play icon; the src and dst blocks use LEFT gravity in both
        // branches.
        if (transInfo.side == 1) {
            FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lp1.gravity = Gravity.LEFT;
            holder.rl_record_all.setLayoutParams(lp1);

            RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lp2.leftMargin = 0;
            lp2.rightMargin = (int) mContext.getResources().getDimension(
                    R.dimen.main_margin_width);
            lp2.addRule(RelativeLayout.BELOW, R.id.date);
            holder.ll_record_item.setLayoutParams(lp2);
            holder.ll_record_item.setBackgroundResource(R.drawable.ic_chat_left);
            LinearLayout.LayoutParams gravity_left_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            gravity_left_params.gravity = Gravity.LEFT;
            holder.rl_main_src.setLayoutParams(gravity_left_params);
            holder.rl_main_dst.setLayoutParams(gravity_left_params);
            RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            holder.tv_data.setLayoutParams(lp3);

            holder.iv_main_left_play.setVisibility(View.GONE);
            holder.iv_main_right_play.setVisibility(View.VISIBLE);
        } else {
            // Any side other than 1 aligns the bubble to the parent's right with a left margin and
            // the right bubble background, and shows only the left play icon.
            FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lp1.gravity = Gravity.RIGHT;
            holder.rl_record_all.setLayoutParams(lp1);

            RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp2.leftMargin = (int) mContext.getResources().getDimension(
                    R.dimen.main_margin_width);
            lp2.rightMargin = 0;
            lp2.addRule(RelativeLayout.BELOW, R.id.date);
            lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            holder.ll_record_item.setLayoutParams(lp2);
            holder.ll_record_item.setBackgroundResource(R.drawable.ic_chat_right);
            LinearLayout.LayoutParams gravity_right_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            gravity_right_params.gravity = Gravity.LEFT;
            holder.rl_main_src.setLayoutParams(gravity_right_params);
            holder.rl_main_dst.setLayoutParams(gravity_right_params);
            RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            holder.tv_data.setLayoutParams(lp3);

            holder.iv_main_left_play.setVisibility(View.VISIBLE);
            holder.iv_main_right_play.setVisibility(View.GONE);
        }

        // Status then overrides the icons chosen by side: 0 shows the progress bar and hides the
        // translation and both icons, 1 keeps the side's icon, and any other value hides both
        // icons while showing the translation.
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
        holder.tv_data.setText(transInfo.transTimeStr);
        // A tap plays audio only for these target codes and only when a play icon is still visible
        // after the status step; the bean goes in the tag for reTryListener. Otherwise the
        // listener is cleared so a recycled row doesn't keep an older one. Example: side 1 with
        // status 2 has no visible icon, so the tap does nothing.
        if ("zh".equals(transInfo.to) || "en".equals(transInfo.to) || "fr".equals(transInfo.to) || "ru".equals(transInfo.to) || "ug".equals(transInfo.to) || "za".equals(transInfo.to)) {
            holder.ll_record_item.setTag(transInfo);
            if (holder.iv_main_left_play.getVisibility() == View.VISIBLE || holder.iv_main_right_play.getVisibility() == View.VISIBLE) {
                holder.ll_record_item.setOnClickListener(reTryListener);
            } else {
                holder.ll_record_item.setOnClickListener(null);
            }
        } else {
            holder.ll_record_item.setOnClickListener(null);
        }
        return convertView;
    }

    /**
     * 根据创建时间实现排序。排序规则为时间升序。
     */
    private void sortByTime() {
        // Example: transTimes 30, 10, 20 come out as 10, 20, 30; equal times return 0 and keep
        // their relative order.
        Collections.sort(translates, new Comparator<TranslateInfoBean>() {
            @Override
            public int compare(final TranslateInfoBean m1,
                               final TranslateInfoBean m2) {
                try {
                    if (m1.transTime > m2.transTime) {
                        return 1;
                    } else if (m1.transTime < m2.transTime) {
                        return -1;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return 0;
            }

        });
    }

    /**
     * The pressed bubble turns gray while the menu is open and gets its normal background back on
     * dismiss; sides other than 1 or 2 keep their background in both cases.
     */
    public void showLongClickMenu(final View menuButton, final TranslateInfoBean longclickInfo) {
        if (longclickInfo.getSide() == 1) {
            menuButton
                    .setBackgroundResource(R.drawable.ic_chat_left_gray);
        }else if (longclickInfo.getSide() == 2) {
            menuButton
                    .setBackgroundResource(R.drawable.ic_chat_right_gray);
        }
        final TransLongClickCopyMenu copyMenu = new TransLongClickCopyMenu(mContext, longclickInfo);
        copyMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (longclickInfo.getSide() == 1) {
                    menuButton
                            .setBackgroundResource(R.drawable.ic_chat_left);
                } else if (longclickInfo.getSide() == 2) {
                    menuButton
                            .setBackgroundResource(R.drawable.ic_chat_right);
                }
            }
        });
        // The delete callback only closes the menu; the list itself is not changed here.
        copyMenu.setDeleteListener(new TransLongClickCopyMenu.DeleteCallBack() {

            @Override
            public void delete(TranslateInfoBean longclickInfo) {
                copyMenu.dismiss();
            }
        });
        // Example: if dip2px gives 200, 100 and 150 for 100, 50 and 75, a 400-wide view at screen
        // (40, 300) gets x = 40 + 200 - 200 = 40 and y = 300 - 100 = 200; with its top at 120, y
        // would be 20 and is raised to 150.
        int[] local = new int[2];
        menuButton.getLocationOnScreen(local);
        int x = local[0] + (menuButton.getWidth() / 2)
                - ViewUtils.dip2px(mContext, 100);
        int y = local[1] - ViewUtils.dip2px(mContext, 50);
        if (y < ViewUtils.dip2px(mContext, 75)) {
            y = ViewUtils.dip2px(mContext, 75);
        }
        copyMenu.showAtLocation(menuButton, Gravity.NO_GRAVITY, x, y);
    }

    class ViewHoder {
        private LinearLayout ll_record_item;
        private RelativeLayout rl_main_src;
        private TextView tv_main_srcText;
        private RelativeLayout rl_main_dst;
        private TextView tv_main_dstText;
        public TextView tv_data;
        private RelativeLayout rl_record_all;
        private ProgressBar pb_trans_loading;
        private ImageView iv_main_right_play;
        private ImageView iv_main_left_play;
    }

    /**
     * Only stores the view; its visibility is first updated at the next notifyDataSetChanged or
     * row bind.
     */
    public void setEmptyView(View viewById) {
        this.emptyView = viewById;

    }

    /**
     * Reads the bean from the tapped row's tag, overwrites the shared transInfo field, and does
     * nothing if src or dst is empty.
     */
    public View.OnClickListener reTryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TranslateInfoBean info = (TranslateInfoBean) v.getTag();
            transInfo = info;
            if(TextUtils.isEmpty(transInfo.src) || TextUtils.isEmpty(transInfo.dst))
                return;

            // The icon passed matches the one getView makes visible for this side: the right icon
            // with 1 for side 1, and the left icon with 2 for any other side. Current speech is
            // stopped before dst is spoken in the language given by to.
            if (transInfo.getSide() == 1) {
                ImageView iv_main_right_play = (ImageView) v.findViewById(R.id.iv_main_right_play);
                IMscEngine imscEngine =  App.getApp().sMscEngine;
                imscEngine.stopTts();

                imscEngine.startTtsWithImage(transInfo.dst, transInfo.to, iv_main_right_play, 1);
            } else {
                ImageView iv_main_left_play = (ImageView) v.findViewById(R.id.iv_main_left_play);
                IMscEngine imscEngine =  App.getApp().sMscEngine;
                imscEngine.stopTts();

                imscEngine.startTtsWithImage(transInfo.dst, transInfo.to, iv_main_left_play, 2);
            }
        }
    };
}
