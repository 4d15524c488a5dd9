package com.TelnoNix.FingPayCMS;

import android.content.Intent;

import com.TelnoNix.FingPayATM.FingPayGetLocation;

/**
 * Gets and saves the device position (see FingPayGetLocation), then opens cash collection with it
 * and the texts the Dashboard fetched (howto_cms, cms_comm, cms_banner).
 */
public class FingPayCMSGetLocation extends FingPayGetLocation {

    /**
     * Builds the screen opened once the position is known. The three Dashboard texts are passed on
     * as received, so a missing one reaches FingPayCMS as null.
     */
    @Override
    protected Intent nextScreen(String lat, String lon) {
        return new Intent(this, FingPayCMS.class).putExtra("lat", lat).putExtra("lon", lon)
                .putExtra("howto_cms", getIntent().getStringExtra("howto_cms"))
                .putExtra("cms_comm", getIntent().getStringExtra("cms_comm"))
                .putExtra("cms_banner", getIntent().getStringExtra("cms_banner"));
    }
}
