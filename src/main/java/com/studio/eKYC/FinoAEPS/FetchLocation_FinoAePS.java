package com.studio.eKYC.FinoAEPS;

import com.studio.eKYC.LibraryUtility.FetchLocationLibrary;

/**
 * Entry of the Fino AePS services that the app starts (extras token, MT, ministateSelect and the
 * logo PNG bytes): gets the position and opens FinoAEPSDashboard.
 */
public class FetchLocation_FinoAePS extends FetchLocationLibrary {

    @Override
    protected Class<?> nextScreen() {
        // The dashboard receives every app extra plus lat and lon as strings.
        return FinoAEPSDashboard.class;
    }
}
