package com.studio.eKYC.FinoeKYC;

import com.studio.eKYC.TransactionStatus_eKYC;

/**
 * The Fino eKYC receipt (extras status, aadhar, datetime from AadharScanFino): the eKYC receipt,
 * which returns the status to the app as "value".
 */
public class TransactionStatusFinoKYC extends TransactionStatus_eKYC {
}
