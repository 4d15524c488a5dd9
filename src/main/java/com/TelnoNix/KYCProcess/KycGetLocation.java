/*
 * Gets the device's current position and hands it, along with every KYC extra this screen
 * received, to Kyc_Step1, then closes. The flow runs through a Play services GoogleApiClient: each
 * successful connection calls settingRequest, which checks the device location settings against a
 * high-accuracy request. A passing check calls getLocation directly; a fixable one shows the
 * system settings dialog, whose result returns through onActivityResult. getLocation uses the
 * cached last location when one exists, otherwise it subscribes to updates and onLocationChanged
 * does the same hand-off. The back key only shows a notice and does not leave the screen.
 */
package com.TelnoNix.KYCProcess;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.TelnoNix.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import java.util.ArrayList;

import javax.annotation.Nullable;

public class KycGetLocation extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {
    /**
     * Request code for the connection-failure resolution screen; onActivityResult only branches on
     * 1000, so a result returned under this code does nothing there.
     */
    public static final int REQUEST_CODE_RESOLUTION = 1;

    /**
     * Built in onCreate, connected in onCreate, onStart and onResume, and disconnected in onStop;
     * every settings check and location call below goes through it.
     */
    GoogleApiClient mGoogleApiClient;
    TextView txt1,txt2;
    /**
     * Assigned only in settingRequest; getLocation passes it to requestLocationUpdates, so
     * settingRequest must have run before getLocation reaches its no-last-location branch.
     */
    LocationRequest mLocationRequest;
    Button allowllocation;
    /**
     * The button click reruns the settings check only while both of these equal the empty string.
     */
    String lat = "", lon = "";
    /**
     * Holds either the cached fix from getLastLocation or the latest fix delivered to
     * onLocationChanged.
     */
    Location mLastLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_psget_location);
        // The grant callback does nothing because location work starts from onConnected, not from
        // this listener; a denial lists the refused permissions in a toast.
        PermissionListener permissionlistener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {

            }

            @Override
            public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                Toast.makeText(KycGetLocation.this, "Permission Denied\n" + deniedPermissions.toString(), Toast.LENGTH_SHORT).show();
            }

        };

        // This request and the client connection run independently, so onConnected can fire before
        // the user answers; getLocation then returns early if neither location permission is
        // granted yet.
        new TedPermission(this)
                .setPermissionListener(permissionlistener)
                .setDeniedMessage("If you reject permission,you can not use this service\n\nPlease turn on permissions at [Setting] > [Permission]")
                .setPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION)
                .check();

        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();

        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        } else {
            Toast.makeText(this, "Not Connected!", Toast.LENGTH_SHORT).show();
        }
        allowllocation = (Button) findViewById(R.id.allowllocation);

        allowllocation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Compares both strings against the empty string, so the click starts a new
                // settings check only while neither coordinate is set.
                if (lat.compareToIgnoreCase("") == 0 && lon.compareToIgnoreCase("") == 0) {
                    settingRequest();
                }
            }
        });
    }

    @Override
    protected void onStop() {
        // Disconnecting here pairs with the connect in onStart, so each return to the foreground
        // reconnects and triggers onConnected and a new settings check.
        mGoogleApiClient.disconnect();
        super.onStop();
    }

    @Override
    protected void onStart() {
        mGoogleApiClient.connect();
        super.onStart();
    }

    @Override
    protected void onResume() {
        // Also connects on resume, which covers returning from the settings dialog or the
        // permission screen.
        mGoogleApiClient.connect();
        super.onResume();
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        Log.d("onconnected", "onConnectedcall");
        try{
        // Any exception from building or sending the settings check is printed and ignored,
        // leaving the screen idle until the button is pressed.
        settingRequest();}
        catch (Exception e)
        {
            e.printStackTrace();

        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        Toast.makeText(this, "Connection Suspended!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Log.i("", "GoogleApiClient connection failed: " + connectionResult.toString());
        if (!connectionResult.hasResolution()) {
            // With no resolution available the platform error dialog is shown and nothing further
            // happens; the request code 0 is not handled in onActivityResult.
            GoogleApiAvailability.getInstance().getErrorDialog(this, connectionResult.getErrorCode(), 0 /* requestCode */)
                    .show();
            return;
        }
        try {
            // Launches the resolution screen; its result comes back to onActivityResult under
            // REQUEST_CODE_RESOLUTION.
            connectionResult.startResolutionForResult(this, REQUEST_CODE_RESOLUTION);
        } catch (IntentSender.SendIntentException e) {
            Log.e("", "Exception while starting resolution activity", e);
        }
    }

    public void settingRequest() {
        mLocationRequest = new LocationRequest();
        // Intervals are in milliseconds: updates are wanted about every 10 seconds but accepted as
        // often as every 1 second.
        mLocationRequest.setInterval(10000);
        mLocationRequest.setFastestInterval(1000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(mLocationRequest);
        // Asks whether the current device settings, for example GPS being on, can satisfy the
        // high-accuracy request before any location is read.
        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());

        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(@NonNull LocationSettingsResult result) {
                final Status status = result.getStatus();
                final LocationSettingsStates state = result.getLocationSettingsStates();
                // Only SUCCESS and RESOLUTION_REQUIRED are handled; any other status code leaves
                // the screen waiting with no message.
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        getLocation();
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            // Shows the system dialog for turning location on; code 1000 routes
                            // the user's answer to the matching case in onActivityResult.
                            status.startResolutionForResult(KycGetLocation.this, 1000);

                        } catch (IntentSender.SendIntentException e) {
                        }
                        break;
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        final LocationSettingsStates states = data != null ? LocationSettingsStates.fromIntent(data) : null;
        switch (requestCode) {
            // 1000 matches the request code used in settingRequest; RESULT_OK means the user
            // enabled location, so the location read starts right away.
            case 1000:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        getLocation();
                        break;
                    case Activity.RESULT_CANCELED:
                        // On cancel only a toast is shown; the user can press the button to run
                        // the settings check again.
                        Toast.makeText(this, "Location Service not Enabled by You !!!  Location Permission Required.", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    public void getLocation() {
        // Returns only when both permissions are missing, so a coarse grant alone is enough to
        // continue.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            return;
        }
        // Can be null when no fix is cached yet, for example right after location was switched on,
        // which sends control to the update branch below.
        mLastLocation = LocationServices.FusedLocationApi.getLastLocation(
                mGoogleApiClient);

        if (mLastLocation != null) {
            try{
            String latitude = String.valueOf(mLastLocation.getLatitude());
            String longitude = String.valueOf(mLastLocation.getLongitude());
            // Coordinates go forward as decimal strings; every other extra is copied from this
            // activity's intent, and a missing one arrives as null.
            startActivity(new Intent(KycGetLocation.this, Kyc_Step1.class).putExtra("lat", latitude).putExtra("lon", longitude)
                    .putExtra("fullname",getIntent().getStringExtra("fullname"))
                    .putExtra("altermobile",getIntent().getStringExtra("altermobile"))
                    .putExtra("address",getIntent().getStringExtra("address"))
                    .putExtra("panno",getIntent().getStringExtra("panno"))
                    .putExtra("aadharno",getIntent().getStringExtra("aadharno"))
                    .putExtra("accountno",getIntent().getStringExtra("accountno"))
                    .putExtra("bankid",getIntent().getStringExtra("bankid"))
                    .putExtra("remark",getIntent().getStringExtra("remark"))
                    .putExtra("panimagestring",getIntent().getStringExtra("panimagestring"))
                    .putExtra("aadharfrontstring",getIntent().getStringExtra("aadharfrontstring"))
                    .putExtra("aadharbackstring",getIntent().getStringExtra("aadharbackstring"))
                    .putExtra("districtid",getIntent().getStringExtra("districtid"))
                    .putExtra("stateid",getIntent().getStringExtra("stateid"))
                    .putExtra("photo_file",getIntent().getStringExtra("photo_file"))
                    .putExtra("shopaddress",getIntent().getStringExtra("shopaddress"))
                    .putExtra("filename_pan",getIntent().getStringExtra("filename_pan"))
                    .putExtra("filename_af",getIntent().getStringExtra("filename_af"))
                    .putExtra("filename_ab",getIntent().getStringExtra("filename_ab"))
                            .putExtra("filename_photo",getIntent().getStringExtra("filename_photo"))
                    .putExtra("lock1",getIntent().getStringExtra("lock1"))
                    .putExtra("lock2",getIntent().getStringExtra("lock2"))
                    .putExtra("lock3",getIntent().getStringExtra("lock3")));
            // Finishing removes this screen from the back stack, so Back from Kyc_Step1 does not
            // return here.
            finish();
        } catch (Exception e) {
            Toast.makeText(KycGetLocation.this, "Something went wrong...Please try again", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
            finish();
        }
        } else {
            Log.i("Current Location", "No data for location found");
            // Reconnects first because requestLocationUpdates needs a connected client.
            if (!mGoogleApiClient.isConnected())
                mGoogleApiClient.connect();
            // Uses mLocationRequest from settingRequest and registers this activity as the
            // listener, so the next fix arrives in onLocationChanged.
            LocationServices.FusedLocationApi.requestLocationUpdates(
                    mGoogleApiClient, mLocationRequest, this);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Stores the fix, then starts the same hand-off as getLocation, with the same extras and
        // the same finish.
        mLastLocation = location;
        if (location != null) {
            try{
            String latitude = String.valueOf(location.getLatitude());
            String longitude = String.valueOf(location.getLongitude());
            startActivity(new Intent(KycGetLocation.this, Kyc_Step1.class).putExtra("lat", latitude).putExtra("lon", longitude)
                    .putExtra("fullname",getIntent().getStringExtra("fullname"))
                    .putExtra("altermobile",getIntent().getStringExtra("altermobile"))
                    .putExtra("address",getIntent().getStringExtra("address"))
                    .putExtra("panno",getIntent().getStringExtra("panno"))
                    .putExtra("aadharno",getIntent().getStringExtra("aadharno"))
                    .putExtra("accountno",getIntent().getStringExtra("accountno"))
                    .putExtra("bankid",getIntent().getStringExtra("bankid"))
                    .putExtra("remark",getIntent().getStringExtra("remark"))
                    .putExtra("panimagestring",getIntent().getStringExtra("panimagestring"))
                    .putExtra("aadharfrontstring",getIntent().getStringExtra("aadharfrontstring"))
                    .putExtra("aadharbackstring",getIntent().getStringExtra("aadharbackstring"))
                    .putExtra("districtid",getIntent().getStringExtra("districtid"))
                    .putExtra("stateid",getIntent().getStringExtra("stateid"))
                    .putExtra("photo_file",getIntent().getStringExtra("photo_file"))
                    .putExtra("shopaddress",getIntent().getStringExtra("shopaddress"))
                    .putExtra("filename_pan",getIntent().getStringExtra("filename_pan"))
                    .putExtra("filename_af",getIntent().getStringExtra("filename_af"))
                    .putExtra("filename_ab",getIntent().getStringExtra("filename_ab"))
                    .putExtra("filename_photo",getIntent().getStringExtra("filename_photo"))
                    .putExtra("lock1",getIntent().getStringExtra("lock1"))
                    .putExtra("lock2",getIntent().getStringExtra("lock2"))
                    .putExtra("lock3",getIntent().getStringExtra("lock3")));
            finish();
        } catch (Exception e) {
            Toast.makeText(KycGetLocation.this, "Something went wrong...Please try again", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
            finish();
        } }
    }
    @Override
    public void onBackPressed() {

        // super.onBackPressed is not called, so Back only shows this notice and the OK button just
        // closes it.
        new AlertDialog.Builder(this)
                .setTitle("KYC Process Exit?")
                .setMessage("KYC Process is Required. Please Proceed further to Continue. ")
                .setPositiveButton("OK", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })

                .setIcon(R.drawable.confirmalert_lib)
                .setCancelable(true)

                .show();
    }

}
