/*
 * Keeps a list item's root view so adapters can store the holder as a tag and look up child views
 * inside it.
 */
package com.iflytek.itma.customer.ui.base.adapter;

import android.support.annotation.IdRes;
import android.view.View;

/**
 * 列表项视图容器
 */
public class ViewHolder {
    /**
     * 列表项视图对象
     */
    public View itemView;

    public ViewHolder(View view) {
        itemView = view;
    }

    /**
     * @param resId     视图ID
     * @return View
     */
    protected final View findViewById(@IdRes int resId) {
        return itemView.findViewById(resId);
    }
}
