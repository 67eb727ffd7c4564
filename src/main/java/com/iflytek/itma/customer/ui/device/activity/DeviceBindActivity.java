package com.iflytek.itma.customer.ui.device.activity;

/**
 * "Go bind": the device list screen, whose title menu offers QR and Bluetooth binding.
 */
public class DeviceBindActivity extends DeviceListActivity {
}
