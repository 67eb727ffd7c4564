package com.iflytek.itma.customer.widget;

/**
 * The countdown circle of the Bluetooth connect dialog; same drawing as CountdownDrawable.
 */
public class ConnectCountdownDrawable extends CountdownDrawable {

    public ConnectCountdownDrawable(int strokeWidth, int trackColor, int fillColor, int arcColor, int showNumber, int numberColor) {
        super(strokeWidth, trackColor, fillColor, arcColor, showNumber, numberColor);
    }
}
