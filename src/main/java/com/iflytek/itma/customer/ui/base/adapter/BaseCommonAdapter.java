/*
 * Adapter base that applies the view-holder pattern: getView calls newView only when no recycled
 * view is offered and keeps the holder as the item view's tag. On reuse it reads the holder back
 * from that tag, then passes it, the position and the matching item from mList to bindView.
 */
package com.iflytek.itma.customer.ui.base.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * {@linkplain #newView 创建View}时必须创建一个{@linkplain ViewHolder}派生类，
 * 将相关View对象保存在该类中，便于View的重复使用
 *
 * <p>
 * 子类实现{@linkplain #newView}、{@linkplain #bindView}方法即可，
 * {@linkplain #getView} 方法会对这两个方法的调用进行调度
 *
 * @param <T> 数据类型
 * @param <H> 视图容器类型
 */
@SuppressWarnings("unused")
public abstract class BaseCommonAdapter<T, H extends ViewHolder> extends CommonAdapter<T> {
    protected final Context mContext;

    public BaseCommonAdapter(Context context) {
        mContext = context;
    }

    protected abstract H newView(ViewGroup parent, int position);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        H holder;

        if (null == convertView) {
            holder = newView(parent, position);
            convertView = holder.itemView;
            convertView.setTag(holder);
        } else {
            //noinspection unchecked
            holder = (H) convertView.getTag();
        }

        // A position at or past the end of mList passes null as data, so bindView must accept a
        // null item.
        bindView(holder, position, position>= mList.size() ? null : mList.get(position));

        return convertView;
    }

    protected abstract void bindView(H holder, int position, T data);
}
