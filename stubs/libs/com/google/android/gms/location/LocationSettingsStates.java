// Stand-in for Google Play services' fused location API (see LocationServices).
package com.google.android.gms.location;

import android.content.Intent;

public final class LocationSettingsStates {
    private final boolean locationUsable;

    LocationSettingsStates(boolean locationUsable) {
        this.locationUsable = locationUsable;
    }

    /**
     * Usable for any non-null intent; extras go unread.
     */
    public static LocationSettingsStates fromIntent(Intent intent) {
        return new LocationSettingsStates(intent != null);
    }

    public boolean isLocationUsable() {
        return locationUsable;
    }
}
