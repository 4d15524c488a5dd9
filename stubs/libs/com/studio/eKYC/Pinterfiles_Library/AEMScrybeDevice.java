// Stand-in for the AEM Scrybe Bluetooth printer SDK (AEMScrybeDevice): a device, answered from the paired-device list.
package com.studio.eKYC.Pinterfiles_Library;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Set;

/**
 * Stand-in for the AEM Scrybe Bluetooth printer SDK (a device): it lists the paired Bluetooth
 * devices as "NAME [ADDRESS]" and connects to one by name; the AEMPrinter it hands out keeps what
 * it is asked to print instead of sending it over the air.
 */
public class AEMScrybeDevice {
    private final IAemScrybe iAemScrybe;
    private AEMPrinter aemPrinter;

    public AEMScrybeDevice(IAemScrybe iAemScrybe) {
        this.iAemScrybe = iAemScrybe;
    }

    public ArrayList<String> getPairedPrinters() {
        ArrayList<String> printers = new ArrayList<>();
        for (BluetoothDevice device : bondedDevices()) {
            printers.add(device.getName() + " [" + device.getAddress() + "]");
        }
        return printers;
    }

    /**
     * Connects to the paired device of that name, or of that whole getPairedPrinters() entry;
     * false when none is paired under it.
     */
    public boolean connectToPrinter(String printerName) throws IOException {
        for (BluetoothDevice device : bondedDevices()) {
            String entry = device.getName() + " [" + device.getAddress() + "]";
            if (printerName != null && (printerName.equals(device.getName()) || printerName.equals(entry))) {
                aemPrinter = new AEMPrinter(device.getName(), device.getAddress());
                return true;
            }
        }
        return false;
    }

    public AEMPrinter getAemPrinter() {
        return aemPrinter;
    }

    private Set<BluetoothDevice> bondedDevices() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || adapter.getBondedDevices() == null) {
            return new java.util.HashSet<>();
        }
        return adapter.getBondedDevices();
    }
}
