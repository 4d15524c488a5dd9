/*
 * Backs a list view of Bluetooth devices. The adapter shows the list it was given, addDevice
 * appends to that same list and refreshes the view, and getView fills each row from getItem.
 */
package in.raltevik.payment.sdk;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Paired card readers, one row each: the name over the address.
 */
public class BluetoothListAdapter extends BaseAdapter {

    /**
     * This is the caller's list itself, not a copy; changes made to it elsewhere show only after
     * notifyDataSetChanged.
     */
    ArrayList<BluetoothDevice> bluetoothDevices;
    Context mContext;

    public BluetoothListAdapter(ArrayList<BluetoothDevice> bluetoothDevices, Context context) {
        this.bluetoothDevices = bluetoothDevices;
        this.mContext = context;
    }

    public void addDevice(BluetoothDevice device) {
        // Duplicates are skipped by equals, so a device found twice shows once and no refresh
        // runs.
        if (!bluetoothDevices.contains(device)) {
            bluetoothDevices.add(device);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return bluetoothDevices.size();
    }

    @Override
    public BluetoothDevice getItem(int position) {
        return bluetoothDevices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled row is reused as it is, and only its texts change.
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        BluetoothDevice device = getItem(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(device.getName());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(device.getAddress());
        return convertView;
    }
}
