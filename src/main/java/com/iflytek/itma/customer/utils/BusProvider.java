/*
 * Holds one Otto Bus for the whole app, and the generic event type posted on it, which carries an
 * id, a name and an optional payload.
 */
package com.iflytek.itma.customer.utils;

import com.squareup.otto.Bus;

/**
 * 订阅者模式的事件总线
 */
public class BusProvider {

    public static class PostResultEvent<T> {

        public static final String EVENT_NAME_REFRESH_DEVICE_LIST = "event_name_refresh_device_list";
        public static final String EVENT_NAME_BLUETOOTH_PREMESSION = "event_name_bluetooth_permission";

        public int eventId;
        public String eventName;
        public T eventParams;

        public PostResultEvent(int eventId, String eventName, T eventParams) {
            this.eventId = eventId;
            this.eventName = eventName;
            this.eventParams = eventParams;
        }

        /**
         * eventParams stays null with this constructor, and toString then prints it as null.
         */
        public PostResultEvent(int eventId, String eventName) {
            this.eventId = eventId;
            this.eventName = eventName;
        }

        @Override
        public String toString() {
            return "PostResultEvent{" +
                    "eventId=" + eventId +
                    ", eventName='" + eventName + '\'' +
                    ", eventParams=" + eventParams +
                    '}';
        }
    }


    // No instances.
    private BusProvider() {
    }

    /**
     * Every getInstance call returns this same Bus. Otto's no-argument Bus enforces posting and
     * registering on the main thread.
     */
    private static Bus BUS = new Bus();

    public static Bus getInstance() {
        return BUS;
    }
}
