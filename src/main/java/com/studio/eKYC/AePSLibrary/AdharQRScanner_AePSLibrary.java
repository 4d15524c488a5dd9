package com.studio.eKYC.AePSLibrary;

import com.studio.eKYC.AadharScanner_AePSLibrary;

/**
 * The AePS dashboard's Aadhaar QR scan: returns uid and name like AadharScanner_AePSLibrary.
 */
public class AdharQRScanner_AePSLibrary extends AadharScanner_AePSLibrary {
}
