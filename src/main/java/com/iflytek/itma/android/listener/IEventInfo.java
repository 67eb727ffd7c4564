/*
 * Holds an event value of some enum type, which is read and replaced through a getter and setter.
 */
package com.iflytek.itma.android.listener;

public interface IEventInfo<E extends Enum<?>> {
    public E getEvent();
    public void setEvent(E event);
}
