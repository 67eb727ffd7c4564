/*
 * A full-width drop-down popup listing target languages to pick from, built on BasePopupWindow's
 * dimming. The constructor inflates the menu layout and sizes and colors the list for its host
 * activity. It also picks that host's language list and hands item clicks straight to the caller's
 * listener. Showing and dismissing both run the rotate animation on the given triangle icon, and
 * setCurrentLanguage forwards a new selection to the adapter.
 */
package com.iflytek.itma.customer.ui.home.custom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.protocol.App;
import com.iflytek.itma.customer.ui.app.activity.AppImageRecognizeActivity;
import com.iflytek.itma.customer.ui.base.BaseActivity;
import com.iflytek.itma.customer.ui.home.activity.TransHumanCallActivity;
import com.iflytek.itma.customer.ui.home.adapter.ChooseLanguageAdapter;
import com.iflytek.itma.customer.ui.home.bean.CHooseLanguageBaiduParamsBean;
import com.iflytek.itma.customer.utils.ViewAnimatorUtils;
import com.iflytek.itma.customer.widget.ViewUtils;
import com.iflytek.itma.customer.widget.xscrollview.XListView;

/**
 * 点击上方语言布局弹出"翻译语种"选择菜单
 */
public class TransLanguageMenu extends BasePopupWindow {

    private CHooseLanguageBaiduParamsBean currentLanguage;
    private View menuView;
    private ImageView changeTriangle;
    /**
     * A separate reference to the same activity that the parent keeps privately, used here for the
     * host checks.
     */
    private BaseActivity mContext;

    public TransLanguageMenu(final BaseActivity context, ImageView changeTriangle, CHooseLanguageBaiduParamsBean curLanguage, AdapterView.OnItemClickListener onclickListener) {
        super(context);
        mContext = context;
        this.changeTriangle = changeTriangle;

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.popupAnimation);

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        menuView = inflater.inflate(R.layout.menu_layout, null);

        // 菜单
        XListView chooseLListView = (XListView) menuView.findViewById(R.id.lv_translate_choose_orientation);
        // For TransHumanCallActivity the list gets a fixed width from a dimension resource and
        // full height. For AppImageRecognizeActivity it gets a half-transparent background at
        // alpha 150 of 255 and a height of 135 dp converted to pixels. Other hosts keep the
        // layout's own settings.
        if (context instanceof TransHumanCallActivity) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (context.getResources().getDimension(R.dimen.trans_humen_call_language)), LinearLayout.LayoutParams.MATCH_PARENT);
            chooseLListView.setLayoutParams(params);
            chooseLListView.setBackgroundColor(mContext.getResources().getColor(R.color.bg_activity));
        } else if (context instanceof AppImageRecognizeActivity) {
            chooseLListView.setBackgroundColor(mContext.getResources().getColor(R.color.half_transparent));
            chooseLListView.getBackground().setAlpha(150);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewUtils.dip2px(mContext, 135f));
            chooseLListView.setLayoutParams(params);
        }

        // AppImageRecognizeActivity reads a separate target language list, while every other host
        // reads the general one; the current language goes to the adapter in both cases.
        if (context instanceof AppImageRecognizeActivity) {
            chooseLAdapter = new ChooseLanguageAdapter(mContext, App.getApp().pu.getChooseTargetLanguageArrayListImageTrans(), curLanguage);
        } else {
            chooseLAdapter = new ChooseLanguageAdapter(mContext, App.getApp().pu.getChooseTargetLanguageArrayList(), curLanguage);
        }
        chooseLListView.setAdapter(chooseLAdapter);
        // Both pull actions are turned off and no XListView listener is set; the transparent
        // selector hides the press highlight.
        chooseLListView.setPullRefreshEnable(false);
        chooseLListView.setPullLoadEnable(false);
        chooseLListView.setXListViewListener(null);
        chooseLListView.setSelector(R.color.transparent);

        chooseLListView.setOnItemClickListener(onclickListener);

        // 为窗体设置内容
        setContentView(menuView);
    }

    /**
     * Declared without an initializer, so the adapter assigned in the constructor is kept, and
     * setCurrentLanguage relies on it.
     */
    private ChooseLanguageAdapter chooseLAdapter;

    public void setCurrentLanguage(CHooseLanguageBaiduParamsBean currentLanguage) {
        chooseLAdapter.setCurrentLanguage(currentLanguage);
    }

    /**
     * The parent call first dims the window to 0.7. For TransHumanCallActivity the alpha is then
     * set back to 1, so that screen is not dimmed by this menu.
     */
    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
        if (mContext instanceof TransHumanCallActivity) {
            ViewUtils.setWindowAlpha(mContext, 1.0F);
        } else {
            ViewUtils.setWindowAlpha(mContext, 0.7F);
        }
        ViewAnimatorUtils.rotateAnim(changeTriangle);
    }

    /**
     * The parent restores alpha 1 after dismissing, and the rotation here pairs with the one done
     * on show.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (mContext instanceof TransHumanCallActivity) {
        }
        ViewAnimatorUtils.rotateAnim(changeTriangle);
    }

}
