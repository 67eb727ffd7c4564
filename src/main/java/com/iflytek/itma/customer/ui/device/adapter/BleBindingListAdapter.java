package com.iflytek.itma.customer.ui.device.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.iflytek.itma.customer.R;

import java.util.List;

/**
 * Rows of the ids (SN or Bluetooth name) found by a BLE scan.
 */
public class BleBindingListAdapter extends ArrayAdapter<String> {

    public BleBindingListAdapter(Context context, List<String> ids) {
        super(context, R.layout.activity_bluetoothdevice_listview_item, R.id.deviceName_tv, ids);
    }
}
