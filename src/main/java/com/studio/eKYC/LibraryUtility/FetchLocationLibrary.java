package com.studio.eKYC.LibraryUtility;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.studio.eKYC.R;

import java.util.List;

/**
 * Entry screen of a library flow: gets one device position and opens the screen named by
 * nextScreen() with every extra this screen received, plus "lat" and "lon" as String.valueOf of a
 * double. The opened screen is started with FLAG_ACTIVITY_FORWARD_RESULT and this screen
 * finishes, so the library's result (RESULT_OK with "value") goes straight back to the app.
 * A refused location permission or Back returns RESULT_OK with a "value" text at once.
 */
public abstract class FetchLocationLibrary extends AppCompatActivity implements LocationListener {

    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private static final int LOCATION_PERMISSION = 1;

    LocationManager locationManager;
    TextView locationstatus;
    Button allowllocation;
    /**
     * Set once the next screen opens. After that, later resumes, fixes and updates from several
     * providers open nothing more.
     */
    boolean started = false;

    /**
     * The library screen that receives the extras and the position.
     */
    protected abstract Class<?> nextScreen();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fetch_location_library);
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        locationstatus = findViewById(R.id.locationstatus);
        allowllocation = findViewById(R.id.allowllocation);

        allowllocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With every provider off, the system location settings open; the position is
                // read again when this screen resumes.
                if (locationManager.getProviders(true).isEmpty()) {
                    startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                } else {
                    fetchLocation();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the screen returns, for example from the location settings, until the
        // next screen has been started.
        if (!started && !isFinishing()) {
            fetchLocation();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops any updates fetchLocation registered; this also runs when none were requested.
        locationManager.removeUpdates(this);
        super.onDestroy();
    }

    /**
     * Uses the newest last known position of the enabled providers; with none cached, it waits for
     * the first update.
     */
    void fetchLocation() {
        // Either permission is enough. The request is made only when both are missing.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_PERMISSION);
            return;
        }
        List<String> providers = locationManager.getProviders(true);
        Location best = null;
        for (String provider : providers) {
            Location location = locationManager.getLastKnownLocation(provider);
            // The newest fix by time wins. Its age is not limited, so an old cached fix is
            // accepted.
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        if (best != null) {
            openNextScreen(best);
        } else if (providers.isEmpty()) {
            locationstatus.setText("Location is turned off. Please turn on Location to continue.");
        } else {
            locationstatus.setText("Fetching your location...");
            for (String provider : providers) {
                // Requests updates from every enabled provider, every 1000 ms with no minimum
                // distance. The first fix to arrive wins, through the started flag.
                locationManager.requestLocationUpdates(provider, 1000, 0, this);
            }
        }
    }

    void openNextScreen(Location location) {
        if (started) {
            return;
        }
        started = true;
        // Stops the other providers before leaving, so no further fix arrives.
        locationManager.removeUpdates(this);
        Intent intent = new Intent(this, nextScreen());
        // getExtras() is null when the app sent no extras.
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        intent.putExtra("lat", String.valueOf(location.getLatitude()));
        intent.putExtra("lon", String.valueOf(location.getLongitude()));
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        startActivity(intent);
        // Finishing right after a forwarded start takes this screen off the stack, and the result
        // passes straight to the app.
        finish();
    }

    void returnValue(String value) {
        Intent result = new Intent();
        result.putExtra("value", value);
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == LOCATION_PERMISSION) {
            boolean granted = false;
            for (int result : grantResults) {
                // Granted when any requested permission was granted, for example coarse only. An
                // empty grantResults counts as refused.
                granted = granted || result == PackageManager.PERMISSION_GRANTED;
            }
            if (granted) {
                fetchLocation();
            } else {
                returnValue("Location Permission Required");
            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        if (location != null) {
            openNextScreen(location);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onBackPressed() {
        returnValue("Process Cancelled by User");
    }
}
