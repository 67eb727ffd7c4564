/*
 * Groups three callback shapes under one marker interface: one takes no argument, one takes a
 * BaseEventInfo subtype, and one takes an enum constant.
 */
package com.iflytek.itma.android.listener;

public interface Listener {
    public interface SuccessListener extends Listener {
        void onEvent();
    }

    public interface GenericListener<E extends BaseEventInfo> extends Listener {
        void onEvent(E event);
    }

    /**
     * The enum variant passes the bare constant rather than a wrapping info object.
     */
    public interface SimpleListener<E extends Enum<?>> extends Listener {
        void onEvent(E event);
    }

}
