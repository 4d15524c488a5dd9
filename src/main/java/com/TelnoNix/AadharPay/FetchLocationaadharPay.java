package com.TelnoNix.AadharPay;

import android.content.Intent;

import com.TelnoNix.FingPayATM.FingPayGetLocation;

/**
 * Gets and saves the device position (see FingPayGetLocation), then opens Aadhaar Pay with it.
 */
public class FetchLocationaadharPay extends FingPayGetLocation {

    @Override
    protected Intent nextScreen(String lat, String lon) {
        return new Intent(this, AadharPayMain.class).putExtra("lat", lat).putExtra("lon", lon);
    }
}
