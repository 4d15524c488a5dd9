/*
 * Lets the user pick a bonded Bluetooth device, stores its MAC address in PaymentManager, and
 * finishes with result code 1200 and an intent aimed at PaymentActivity. The permission path runs
 * once from onCreate and again on each tap of the scan button. On Android 12 and above it checks
 * four Bluetooth permissions and either requests them or shows a snackbar; below that it goes
 * straight to scanDevices. scanDevices rebuilds the list from bonded devices whose names carry a
 * fixed prefix, and first asks the system to turn Bluetooth on if it is off. Permission and enable
 * results return through onRequestPermissionsResult and onActivityResult, which call scanDevices
 * again on success.
 */
package in.raltevik.payment.sdk;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Set;

public class BluetoothActivity extends AppCompatActivity {

    /**
     * Request code for the enable-Bluetooth intent started in scanDevices. It is compared in
     * onActivityResult and also in onRequestPermissionsResult.
     */
    public static int REQUEST_BLUETOOTH = 1;
    /**
     * Request code shared by every runtime permission request in this class, both the direct
     * request and the one from the snackbar action.
     */
    public static int REQUEST_PERMISSION_BLUETOOTH_12 = 111;
    ListView listView;
    LinearLayout progressLayout;
    private BluetoothAdapter bTAdapter;
    /**
     * Replaced together with bluetoothDevices on every scanDevices call, and item clicks read from
     * whichever adapter is current.
     */
    BluetoothListAdapter bluetoothListAdapter;
    ArrayList<BluetoothDevice> bluetoothDevices;
    /**
     * The intent that launched this activity. When it carries extras it is reused as the result
     * intent, so the caller's extras travel back with the chosen device.
     */
    Intent extraIntent;
    FloatingActionButton floatingActionButton;

    /**
     * False on hardware without Bluetooth, where getDefaultAdapter() returns null.
     */
    public static boolean isBluetoothEnabled() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    /**
     * Views and listeners are set up before the permission path runs, and bTAdapter is assigned
     * before it too. scanDevices reads listView and returns early while the adapter is still null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.raltevik_activity_bluetooth);
        extraIntent = getIntent();
        listView = findViewById(R.id.bluetoothList);
        progressLayout = findViewById(R.id.blProgressBar);
        floatingActionButton = findViewById(R.id.scanBluetoothDevice);
        floatingActionButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                checkBluetoothPermission();

            }
        });
        bTAdapter = BluetoothAdapter.getDefaultAdapter();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the adapter most recently built by scanDevices, so clicks
                // only resolve against the latest scan.
                BluetoothDevice bluetoothDevice = bluetoothListAdapter.getItem(position);
                PaymentManager.getInstance().setMacAddress(bluetoothDevice.getAddress());
                Intent intent;
                // With no launching intent or no extras, a fresh intent is built. Otherwise the
                // launching intent is retargeted at PaymentActivity so its extras are kept.
                if (extraIntent == null || extraIntent.getExtras() == null) {
                    intent = new Intent(BluetoothActivity.this, PaymentActivity.class);
                } else {
                    intent = extraIntent;
                    extraIntent.setClass(BluetoothActivity.this, PaymentActivity.class);

                }
                // The caller receives result code 1200 rather than RESULT_OK, with the intent
                // chosen above.
                setResult(1200, intent);
                finish();
            }
        });

        // The dialog does not stop onCreate. checkBluetoothPermission() below still runs, and
        // scanDevices() returns without scanning while the adapter is null.
        if (bTAdapter == null) {
            // Device does not support Bluetooth
            new AlertDialog.Builder(this)
                    .setTitle("Not compatible")
                    .setMessage("Your phone does not support Bluetooth")
                    .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // System.exit ends the whole process, not just this activity.
                            System.exit(0);
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
        }

        checkBluetoothPermission();
        // The progress view is hidden and the list shown right after the permission path starts,
        // without waiting for any permission or enable result.
        progressLayout.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        // An optional connectivity_error extra from the caller is shown as a long snackbar over
        // the content view.
        if (extraIntent != null && extraIntent.getExtras() != null && extraIntent.hasExtra("connectivity_error")) {
            Snackbar.make(findViewById(android.R.id.content), extraIntent.getStringExtra("connectivity_error"),
                    Snackbar.LENGTH_LONG).show();
        }

    }

    /**
     * Only Android 12 (S) and above go through runtime permission checks. Older versions scan
     * directly.
     */
    private void checkBluetoothPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            checkPermission();
        } else {
            scanDevices();
        }
    }

    private void checkPermission() {
        // The four checkSelfPermission results are summed. PERMISSION_GRANTED is 0 and
        // PERMISSION_DENIED is -1, so the sum is 0 only when all four are granted; one denial
        // gives -1 and takes this branch.
        if ((ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH) +
                ContextCompat.checkSelfPermission(this, android.Manifest.permission.BLUETOOTH_CONNECT) +
                ContextCompat.checkSelfPermission(this, android.Manifest.permission.BLUETOOTH_SCAN) +
                ContextCompat.checkSelfPermission(this, android.Manifest.permission.BLUETOOTH_ADMIN))
                != PackageManager.PERMISSION_GRANTED) {
            // If no rationale is flagged for any of the four permissions, they are requested
            // directly. Otherwise an indefinite snackbar waits for the user to tap ENABLE.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.BLUETOOTH_CONNECT) && !ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.BLUETOOTH_SCAN)
                    && !ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.BLUETOOTH_ADMIN)
                    && !ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.BLUETOOTH)) {
                System.out.println(Build.VERSION.SDK_INT + "yytytyt");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    // The answer arrives in onRequestPermissionsResult under
                    // REQUEST_PERMISSION_BLUETOOTH_12.
                    requestPermissions(new String[]{
                                    android.Manifest.permission.BLUETOOTH_CONNECT,
                                    android.Manifest.permission.BLUETOOTH_SCAN,
                                    Manifest.permission.BLUETOOTH_ADMIN,
                                    Manifest.permission.BLUETOOTH},
                            REQUEST_PERMISSION_BLUETOOTH_12);
                } else {
                    scanDevices();
                }
            } else {
                final Snackbar mySnackbar = Snackbar.make(findViewById(android.R.id.content),
                        "Please Grant Permissions to pair device", Snackbar.LENGTH_INDEFINITE);
                mySnackbar.setAction("ENABLE", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // The snackbar action requests three permissions, leaving out
                            // BLUETOOTH.
                            requestPermissions(new String[]{android.Manifest.permission.BLUETOOTH_CONNECT,
                                            android.Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADMIN},
                                    REQUEST_PERMISSION_BLUETOOTH_12);
                        } else {
                            scanDevices();
                        }
                    }
                });
                mySnackbar.show();
            }

        } else {
            scanDevices();
        }
    }

    /**
     * Only the first two entries of grantResults are read in the 111 branch, and both must be
     * granted to scan. Otherwise an indefinite snackbar offers to open this app's settings page.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUEST_PERMISSION_BLUETOOTH_12) {
            // An empty grantResults array, which Android delivers when the request is interrupted,
            // leads to no scan and no message.
            if (grantResults.length > 0) {
                boolean connectPermission = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                boolean scanPermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;

                if (connectPermission && scanPermission) {
                    // Permissions are granted, proceed with Bluetooth operations
                    scanDevices();

                } else {
                    final Snackbar mySnackbar = Snackbar.make(findViewById(android.R.id.content),
                            "Please Grant Permissions pair device", Snackbar.LENGTH_INDEFINITE);
                    mySnackbar.setAction("ENABLE", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openAppSettings();
                        }
                    });
                    mySnackbar.show();
                }
            }

        } else if (requestCode == REQUEST_BLUETOOTH) {
            // Only the first result is read here, and a denial is silent.
            if (grantResults.length > 0) {
                boolean bluetoothPermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (bluetoothPermission) {
                    // Permission granted, proceed with Bluetooth operations
                    scanDevices();
                }
            }
        }
    }

    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The data URI takes the form package:<this app's package name>, which points the settings
        // screen at this app's details.
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(intent);
    }

    private void openBluetoothSettings() {
        // Opens the system Bluetooth settings so the user can pair a device; reached from the PAIR
        // snackbar action.
        Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * A RESULT_OK answer to the enable-Bluetooth request triggers a fresh scan. Any other result
     * code does nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Check if the result is from the Bluetooth enable request
        if (requestCode == REQUEST_BLUETOOTH) {
            if (resultCode == RESULT_OK) {
                // Bluetooth enabled, initiate Bluetooth-related tasks
                scanDevices();
            } else if (requestCode == REQUEST_PERMISSION_BLUETOOTH_12) {
                checkBluetoothPermission();
            }
        }
    }


    /**
     * Safe to call repeatedly, because each call builds a new list and adapter, so earlier results
     * are dropped instead of duplicated.
     */
    public void scanDevices() {
        if (bTAdapter == null) {
            return;
        }
        // The enable request is only started here and the method does not wait for it. Bonded
        // devices are read at once, and a successful enable later reaches scanDevices again
        // through onActivityResult.
        if (!bTAdapter.isEnabled()) {
            Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableIntent, REQUEST_BLUETOOTH);
        }

        Set<BluetoothDevice> pairedDevices = bTAdapter.getBondedDevices();
        bluetoothDevices = new ArrayList<>();
        bluetoothListAdapter = new BluetoothListAdapter(bluetoothDevices, this);
        listView.setAdapter(bluetoothListAdapter);
        if (pairedDevices.size() > 0) {
            for (BluetoothDevice device : pairedDevices) {
                String deviceName = device.getName();
                // Names must be longer than four characters and start with the literal prefix. A
                // name equal to the bare prefix is left out.
                if (deviceName.length() > 4 && deviceName.substring(0, 4).equals("VM30")) {
                    bluetoothListAdapter.addDevice(device);
                }
            }
        }

        // The pairing prompt appears only when nothing at all is bonded. If devices are bonded but
        // none match the prefix, the list stays empty with no message.
        if (pairedDevices.size() == 0) {
            final Snackbar mySnackbar = Snackbar.make(findViewById(android.R.id.content),
                    "Please pair VM30 device to initiate connection", Snackbar.LENGTH_INDEFINITE);
            mySnackbar.setAction("PAIR", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openBluetoothSettings();
                }
            });
            mySnackbar.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
