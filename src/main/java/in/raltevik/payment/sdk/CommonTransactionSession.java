/*
 * Holds one card transaction's data as public fields with no accessors, which callers set
 * directly. getResultData is the only method: it copies a reportable subset of those fields, plus
 * some from the attached ApiRequest, into a fresh string map.
 */
package in.raltevik.payment.sdk;

import android.text.TextUtils;

import java.util.HashMap;

public class CommonTransactionSession {
    public String track2;
    public int cardType;
    public String cardNumber;
    public String expiryDate;
    public long amount;
    public long otherAmount;
    public ApiRequest apiRequest;
    public String cardSequenceNumber;
    public int transactionType;
    public String serviceCodeCondition;
    public String tvr;
    public String tsi;
    public String txnDateTime;
    public String rrn;
    public String approvalCode;
    public String tc;
    public String responseCode;
    public String responseDescription;
    public boolean isFallback;
    public boolean isSignature;
    public String issuerScripts;
    public byte[] scriptResults;
    public byte[] pinBlockData;
    public String ksn;
    public String chargeSlipUrl;
    public String transactionId;
    /**
     * Zero is the default, and getResultData omits the balance unless it is above zero, so an
     * unset balance never reaches the result map.
     */
    public double accountBalance = 0;
    public String void_amount = null;
    public double topupAmount = 0;
    public String balance_identifier;
    public String network = null;
    public String mobileNumber;
    /**
     * Starts as "E1" rather than null, so code that reads it before any assignment gets that
     * value.
     */
    public String reversalResponseCode = "E1";
    public boolean hasScripts;
    public boolean isOfflineApproved = false;
    public boolean isPinBypass;
    public boolean mpos = false;
    public boolean isOfflinePin;
    public boolean isPinEntered;
    public boolean isHostApproved;
    public String track1;
    public String device_serial_no;

    /**
     * Builds a new map on every call and adds each key only when its source has a value. rrn and
     * transactionId need only be non-null, while most other strings are skipped when
     * TextUtils.isEmpty reports null or length zero. An absent field leaves no key at all, so
     * consumers must treat a missing key as unknown rather than expect an empty string.
     */
    public HashMap<String, String> getResultData() {

        HashMap<String,String> resultData = new HashMap<String, String>();
        if(rrn != null)
            resultData.put("rrn", rrn);

        if(transactionId != null)
            resultData.put("transaction_id", transactionId);

        // The map receives only what Utils.getMaskedPan returns, under masked_pan; the raw
        // cardNumber itself is never put in the map.
        if(!TextUtils.isEmpty(cardNumber)) {
            resultData.put("masked_pan", Utils.getMaskedPan(cardNumber));
        }

        if(!TextUtils.isEmpty(tc)) {
            resultData.put("tc", tc);
        }

        if(!TextUtils.isEmpty(txnDateTime)) {
            resultData.put("datetime", txnDateTime);
        }

        if(!TextUtils.isEmpty(expiryDate)) {
            resultData.put("expiry_date", expiryDate);
        }

        if(!TextUtils.isEmpty(tvr)) {
            resultData.put("tvr", tvr);
        }

        if(!TextUtils.isEmpty(tsi)) {
            resultData.put("tsi", tsi);
        }

        if(!TextUtils.isEmpty(approvalCode)) {
            resultData.put("approval_code", approvalCode);
        }

        if(!TextUtils.isEmpty(network)) {
            resultData.put("network", network);
        }

        // A balance of 0 or below leaves out both account_balance and balance_identifier. A
        // balance of 250.5, for example, is stored as "250.5" through String.valueOf(double).
        if(accountBalance > 0) {
            resultData.put("account_balance",String.valueOf(accountBalance));
            resultData.put("balance_identifier",String.valueOf(balance_identifier));
        }

        // These values come from the attached ApiRequest rather than this object, so every one of
        // them is skipped when apiRequest is null.
        if(apiRequest != null && !TextUtils.isEmpty(apiRequest.card_application_name)) {
            resultData.put("card_application_name", apiRequest.card_application_name);
        }

        if(apiRequest != null && !TextUtils.isEmpty(apiRequest.card_holder_name)) {
            resultData.put("card_holder_name", apiRequest.card_holder_name);
        }

        if(apiRequest != null && !TextUtils.isEmpty(apiRequest.app_version)) {
            resultData.put("app_version", apiRequest.app_version);
        }

        if(apiRequest != null && !TextUtils.isEmpty(apiRequest.card_type)) {
            resultData.put("card_type", apiRequest.card_type);
        }

        if(apiRequest != null && !TextUtils.isEmpty(apiRequest.transaction_type)) {
            resultData.put("transaction_type", apiRequest.transaction_type);
        }

        if(apiRequest != null && !TextUtils.isEmpty(apiRequest.aid)) {
            resultData.put("aid", apiRequest.aid);
        }

        if(apiRequest != null && !TextUtils.isEmpty(String.valueOf(apiRequest.amount))) {
            resultData.put("amount", String.valueOf(apiRequest.amount));
        }

        // void_amount is already a String, so it is copied unchanged whenever it is non-empty.
        if (!TextUtils.isEmpty(void_amount)) {
            resultData.put("void_amount", String.valueOf(void_amount));
        }

        return resultData;
    }
}
