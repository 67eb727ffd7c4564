package com.iflytek.itma.customer.ui.my.custom.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 当前的滚动控件的适配器接口.
 */
public interface WheelViewAdapter {
    /**
     *获取当前控件的条数.
     */
    int getItemsCount();

    /**
     * 获取当前控件的item.
     * @param index  当前的索引.
     * @param cachedView  重用的缓存的控件.
     * @param parent 父容器.
     */
    View getItem(int index, View cachedView, ViewGroup parent);

    /**
     * 获取空的item.
     * @param cachedView  重用的缓存的控件.
     * @param parent 父容器.
     */
    View getEmptyItem(View cachedView, ViewGroup parent);

    /**
     * 注册数据变化观察者.
     * @param observer 数据观察者,监听当前的数据变化.
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * 取消注册数据观察者.
     * @param observer 数据观察者.
     */
    void unregisterDataSetObserver(DataSetObserver observer);
}
