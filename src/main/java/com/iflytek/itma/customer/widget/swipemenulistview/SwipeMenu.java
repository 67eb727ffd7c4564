/*
 * Holds an ordered list of menu item views and the view type of the row it serves.
 */
package com.iflytek.itma.customer.widget.swipemenulistview;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons a swiped list row reveals; a SwipeMenuCreator fills it for a row's view type.
 */
public class SwipeMenu {

    private final Context context;
    /**
     * Items keep the order in which they were added. getMenuItems returns this same list, so
     * changes made through it alter the menu.
     */
    private final List<View> menuItems = new ArrayList<View>();
    private int viewType;

    public SwipeMenu(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void addMenuItem(View item) {
        menuItems.add(item);
    }

    public void removeMenuItem(View item) {
        // Removes the first matching view and does nothing if the view is absent.
        menuItems.remove(item);
    }

    public List<View> getMenuItems() {
        return menuItems;
    }

    public View getMenuItem(int index) {
        return menuItems.get(index);
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
