/*
 * Callback interface whose single method is handed a SwipeMenu.
 */
package com.iflytek.itma.customer.widget.swipemenulistview;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);

}
