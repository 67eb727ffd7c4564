// Stand-in radio hook (test side): Robolectric's BluetoothAdapter shadow plus classic discovery of the stand-in
// devices in range (BluetoothRadio), and the legacy startLeScan/stopLeScan run on the BLE scanner, as on a phone, so
// that they hear the stand-in devices advertising (ShadowStandinLeScanner). A profile set on it stays after a client
// closes its proxy, as the phone's profile service does.
package standin.device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.ParcelUuid;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

@Implements(BluetoothAdapter.class)
public class ShadowStandinBluetoothAdapter extends ShadowBluetoothAdapter {

    private final Map<BluetoothAdapter.LeScanCallback, ScanCallback> leScans = new HashMap<>();
    @RealObject
    private BluetoothAdapter adapter;

    @Implementation
    @Override
    protected boolean startDiscovery() {
        if (!isEnabled()) return false;
        super.startDiscovery();
        BluetoothRadio.discoveryStarted();
        return true;
    }

    @Implementation
    @Override
    protected boolean cancelDiscovery() {
        boolean was = isDiscovering();
        super.cancelDiscovery();
        if (was) BluetoothRadio.discoveryEnded();
        return true;
    }

    @Implementation
    @Override
    protected boolean startLeScan(UUID[] serviceUuids, final BluetoothAdapter.LeScanCallback callback) {
        if (!isEnabled()) return false;
        List<ScanFilter> filters = new ArrayList<>();
        if (serviceUuids != null)
            for (UUID u : serviceUuids) filters.add(new ScanFilter.Builder().setServiceUuid(new ParcelUuid(u)).build());
        ScanCallback scan = new ScanCallback() {
            @Override
            public void onScanResult(int type, ScanResult r) {
                callback.onLeScan(r.getDevice(), r.getRssi(), r.getScanRecord() == null ? new byte[0] : r.getScanRecord().getBytes());
            }
        };
        leScans.put(callback, scan);
        adapter.getBluetoothLeScanner().startScan(filters, new ScanSettings.Builder().build(), scan);
        return true;
    }

    @Implementation
    @Override
    protected void stopLeScan(BluetoothAdapter.LeScanCallback callback) {
        ScanCallback scan = leScans.remove(callback);
        if (scan != null && isEnabled()) adapter.getBluetoothLeScanner().stopScan(scan);
    }

    @Implementation
    @Override
    protected void closeProfileProxy(int profile, BluetoothProfile proxy) {
        boolean set = hasActiveProfileProxy(profile);
        super.closeProfileProxy(profile, proxy);
        if (set && !hasActiveProfileProxy(profile)) setProfileProxy(profile, proxy);
    }
}
