// Stand-in radio hook (test side): Robolectric's BluetoothAdapter shadow plus classic discovery of the stand-in
// devices in range (BluetoothRadio).
package standin.device;

import android.bluetooth.BluetoothAdapter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothAdapter;

@Implements(BluetoothAdapter.class)
public class ShadowStandinBluetoothAdapter extends ShadowBluetoothAdapter {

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
}
