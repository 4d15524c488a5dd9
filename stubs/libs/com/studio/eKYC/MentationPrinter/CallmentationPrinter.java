// Stand-in for the Mentation (MT) Bluetooth printer SDK: a device that keeps what it prints.
package com.studio.eKYC.MentationPrinter;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Stand-in for the Mentation (MT) Bluetooth printer SDK (a device): callPrinterConnect finds the
 * paired printer by its address and prints HeaderName and contextString, which the stand-in keeps
 * on its roll, {@link #printed}, instead of sending them over the air.
 */
public class CallmentationPrinter {
    public static String HeaderName = "";
    public static String contextString = "";

    /**
     * The receipts the stand-in printer has printed, oldest first (header, newline, text).
     */
    public static final ArrayList<String> printed = new ArrayList<>();

    private final Context context;
    private BluetoothAdapter bluetoothAdapter;

    public CallmentationPrinter(Context context) {
        this.context = context;
    }

    /**
     * Gets the Bluetooth adapter the printer is reached through.
     */
    public void Init() {
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    public void callPrinterConnect(String printerAddress, Activity activity) {
        BluetoothDevice printer = null;
        if (bluetoothAdapter != null && bluetoothAdapter.getBondedDevices() != null) {
            for (BluetoothDevice device : bluetoothAdapter.getBondedDevices()) {
                if (device.getAddress().equalsIgnoreCase(printerAddress)) {
                    printer = device;
                }
            }
        }
        if (printer == null) {
            Toast.makeText(activity, "Printer not found. Please pair the printer and try again.", Toast.LENGTH_SHORT).show();
            return;
        }
        String receipt = HeaderName + "\n" + contextString;
        synchronized (printed) {
            printed.add(receipt);
        }
        Log.d("CallmentationPrinter", printer.getAddress() + ": " + receipt);
        Toast.makeText(activity, "Receipt Printed", Toast.LENGTH_SHORT).show();
    }
}
