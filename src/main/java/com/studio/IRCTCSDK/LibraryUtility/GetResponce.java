package com.studio.IRCTCSDK.LibraryUtility;

import android.content.Context;

import java.util.ArrayList;

/**
 * The IRCTC screens' form POST: the same request and reply as the eKYC library's GetResponce.
 */
public class GetResponce extends com.studio.eKYC.LibraryUtility.GetResponce {

    public GetResponce(Context ctx, ArrayList<String> key, ArrayList<String> data) {
        // All the work is done by the eKYC class; this subclass only gives it a name in this
        // package.
        super(ctx, key, data);
    }
}
