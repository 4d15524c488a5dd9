package com.studio.eKYC;

import com.studio.eKYC.LibraryUtility.FetchLocationLibrary;

/**
 * Entry of the eKYC flow that the app starts (extras aadhar, pan, state, Name, Mobile, Address,
 * zip, city, lockkyc, token, stateid): gets the position and opens DashBoard_eKYC.
 */
public class FetchLocation_eKYC extends FetchLocationLibrary {

    @Override
    protected Class<?> nextScreen() {
        // The dashboard receives every app extra plus lat and lon as strings.
        return DashBoard_eKYC.class;
    }
}
