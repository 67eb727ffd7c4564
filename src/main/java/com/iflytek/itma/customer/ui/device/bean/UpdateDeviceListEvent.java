/*
 * MachineInfoDialog posts this on the bus with showCurrentFragment true after an alias update
 * succeeds.
 */
package com.iflytek.itma.customer.ui.device.bean;

/**
 * 刷新设备列表
 */
public class UpdateDeviceListEvent {
    public boolean showCurrentFragment;
}
