package com.iflytek.itma.android.listener;

/**
 * An event carrying its kind, for GenericListener.
 */
public class BaseEventInfo<E extends Enum<?>> implements IEventInfo<E> {
    private E event;

    @Override
    public E getEvent() {
        return event;
    }

    @Override
    public void setEvent(E event) {
        this.event = event;
    }
}
