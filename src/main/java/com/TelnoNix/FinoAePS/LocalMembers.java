package com.TelnoNix.FinoAePS;

import android.content.Intent;

import com.TelnoNix.FingPayATM.FingPayGetLocation;

/**
 * Gets and saves the device position (see FingPayGetLocation), then opens the Fino AePS screen
 * with it.
 */
public class LocalMembers extends FingPayGetLocation {

    @Override
    protected Intent nextScreen(String lat, String lon) {
        // Only the position is passed on; no other extras go to AepsMainFino from here.
        return new Intent(this, AepsMainFino.class).putExtra("lat", lat).putExtra("lon", lon);
    }
}
