package com.studio.eKYC.AePSLibrary;

import com.studio.eKYC.LibraryUtility.FetchLocationLibrary;

/**
 * Entry of the AePS services that the app starts (extra token; MT and ministateSelect if given):
 * gets the position and opens DashBoard_AePSLibrary.
 */
public class FetchLocation_AePSLibrary extends FetchLocationLibrary {

    @Override
    protected Class<?> nextScreen() {
        // This is the screen opened once the position is known.
        return DashBoard_AePSLibrary.class;
    }
}
