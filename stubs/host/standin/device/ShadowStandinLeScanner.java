// Stand-in radio hook (test side): Robolectric's BluetoothLeScanner shadow that also reports the advertisements of
// the stand-in devices in range (BluetoothRadio), to scans running when a device comes into range too.
package standin.device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.util.List;

@Implements(BluetoothLeScanner.class)
public class ShadowStandinLeScanner extends ShadowBluetoothLeScanner {

    @Implementation
    @Override
    protected void startScan(List<ScanFilter> filters, ScanSettings settings, ScanCallback callback) {
        super.startScan(filters, settings, callback);
        for (TranslatorDevice d : BluetoothRadio.devicesInRange())
            deliver(filters, callback, BluetoothRadio.scanResult(d, BluetoothRadio.remote(d)));
    }

    /** A device coming into range is seen by the scans already running. */
    static void advertise(ScanResult result) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothLeScanner scanner = adapter == null || !adapter.isEnabled() ? null : adapter.getBluetoothLeScanner();
        if (scanner == null) return;
        ShadowBluetoothLeScanner shadow = Shadow.extract(scanner);
        for (ScanParams p : shadow.getActiveScans())
            if (p.scanCallback() != null) deliver(p.scanFilters(), p.scanCallback(), result);
    }

    private static void deliver(List<ScanFilter> filters, ScanCallback callback, ScanResult result) {
        boolean match = filters == null || filters.isEmpty();
        if (filters != null) for (ScanFilter f : filters) match |= f.matches(result);
        if (match) callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
    }
}
