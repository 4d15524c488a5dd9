package com.TelnoNix.FingPayATM;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.TelnoNix.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Gets the device position before the micro-ATM screen opens. The position is saved for the day in
 * the login prefs ("lastlocation" = "1", "currentdatandlatlon" = "date=dd/MM/yyyy,lat=..,lon=..",
 * the form the Dashboard and HomeActivity read to skip this screen on the same day) and handed to
 * the next screen as the "lat" and "lon" extras; this screen then finishes. The other location
 * screens (Aadhaar Pay, Fino AePS, cash collection, mini statement) are this screen with another
 * next screen (nextScreen, or handOver when more is needed first).
 */
public class FingPayGetLocation extends AppCompatActivity implements LocationListener {
    /**
     * Matched in onRequestPermissionsResult to spot this screen's own request.
     */
    private static final int REQUEST_LOCATION_PERMISSION = 1;
    LocationManager locationManager;
    Button allowllocation;
    TextView locationmsg;
    boolean handedOver = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fing_pay_get_location);
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        locationmsg = findViewById(R.id.locationmsg);
        allowllocation = findViewById(R.id.allowllocation);
        allowllocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getLocation();
            }
        });
        getLocation();
    }

    /**
     * The screen that receives the position.
     */
    protected Intent nextScreen(String lat, String lon) {
        return new Intent(this, FingpayMainActivity.class).putExtra("lat", lat).putExtra("lon", lon);
    }

    public void getLocation() {
        // Either fine or coarse permission is enough. The request is made only when both are
        // missing, and the callback retries.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION_PERMISSION);
            return;
        }
        boolean enabled = false;
        // GPS is tried before network. The first enabled provider with a cached fix hands over at
        // once.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (locationManager.isProviderEnabled(provider)) {
                enabled = true;
                Location last = locationManager.getLastKnownLocation(provider);
                if (last != null) {
                    onLocationChanged(last);
                    return;
                }
            }
        }
        // False only when both providers are off.
        if (!enabled) {
            locationmsg.setText("Location Service not Enabled. Please turn on Location to Continue.");
            Toast.makeText(this, "Please turn on Location", Toast.LENGTH_SHORT).show();
            return;
        }
        // No cached fix: the first update hands over.
        locationmsg.setText("Fetching your location...");
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (locationManager.isProviderEnabled(provider)) {
                // Updates come every 1000 ms with no minimum distance, from every enabled
                // provider. The first to arrive wins.
                locationManager.requestLocationUpdates(provider, 1000, 0, this);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_LOCATION_PERMISSION) {
            // Only the first result, fine location, decides whether to retry.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getLocation();
            } else {
                locationmsg.setText("Location Permission Required.");
                Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Several providers or a cached fix can report more than once. The flag makes sure only
        // the first position opens the next screen.
        if (location == null || handedOver) {
            return;
        }
        handedOver = true;
        locationManager.removeUpdates(this);
        String lat = String.valueOf(location.getLatitude());
        String lon = String.valueOf(location.getLongitude());
        // The date uses the same dd/MM/yyyy form the readers of "currentdatandlatlon" expect.
        String today = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        SharedPreferences.Editor editor = getSharedPreferences(getString(R.string.sharedlogin), MODE_PRIVATE).edit();
        editor.putString("lastlocation", "1");
        editor.putString("currentdatandlatlon", "date=" + today + ",lat=" + lat + ",lon=" + lon);
        // commit writes synchronously, so the saved position is stored before the next screen
        // starts.
        editor.commit();
        handOver(lat, lon);
    }

    /**
     * Opens the next screen with the position and closes this one.
     */
    protected void handOver(String lat, String lon) {
        startActivity(nextScreen(lat, lon));
        finish();
    }

    @Override
    protected void onDestroy() {
        // Stops pending updates if the screen closes before any fix arrives.
        locationManager.removeUpdates(this);
        super.onDestroy();
    }
}
