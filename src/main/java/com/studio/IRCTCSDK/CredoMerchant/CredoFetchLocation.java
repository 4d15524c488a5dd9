package com.studio.IRCTCSDK.CredoMerchant;

import com.studio.IRCTCSDK.DashBoard_IRCTC;
import com.studio.eKYC.LibraryUtility.FetchLocationLibrary;

/**
 * Entry of the merchant onboarding that the app starts with the member's details (mid, pin,
 * loginID, title, FirstName, LastName, address, pincode, mobile, email, pannumber, shopName, DOB,
 * panfilepath, aadharfilepath, ifsccode, bankinformation, ChequeFile, fulljson, logo, ...): gets
 * the position and opens DashBoard_IRCTC, the first screen of the library's onboarding
 * (DashBoard_IRCTC, AddressBankInformation, UploadDocuments).
 */
public class CredoFetchLocation extends FetchLocationLibrary {

    @Override
    protected Class<?> nextScreen() {
        return DashBoard_IRCTC.class;
    }
}
