/*
 * Keeps terminal and merchant settings, login and password-change tokens, key-exchange flags, key
 * strings and two JSON-encoded lists in one private SharedPreferences file named
 * terminal_parameters, reached through a single lazily created shared instance. init must run with
 * a Context before any other call, because every getter reads mPrefs and every setter writes
 * through the one mEditor it creates; calling them earlier throws NullPointerException. Each
 * setter commits synchronously, so the value is written when the call returns. The
 * transaction-permission check reads back the same txn_sets JSON that setTerminalTxnSets writes.
 */
package in.raltevik.payment.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TerminalParameters {

    /**
     * Created on the first getInstance call; every caller then shares this object and its
     * preference handles.
     */
    private static TerminalParameters instance;

    private SharedPreferences mPrefs;
    /**
     * One editor reused by all setters; each put is followed by commit, so no edit is left pending
     * between calls.
     */
    private SharedPreferences.Editor mEditor;

    public static TerminalParameters getInstance() {

        if (instance == null) {
            instance = new TerminalParameters();
        }

        return instance;

    }

    /**
     * Binds the instance to the preferences file; calling it again replaces both handles, and
     * values already committed stay in the file.
     */
    public void init(Context context) {

        mPrefs = context.getSharedPreferences("terminal_parameters", Context.MODE_PRIVATE);
        mEditor = mPrefs.edit();

    }

    public String getLoginToken() {

        return mPrefs.getString("token", "");

    }

    public void setLoginToken(String _loginToken) {

        mEditor.putString("token", _loginToken);
        mEditor.commit();

    }

    public String getChangePasswordToken() {

        return mPrefs.getString("change_password_token", "");

    }

    public void setChangePasswordToken(String _changePwdToken) {

        mEditor.putString("change_password_token", _changePwdToken);
        mEditor.commit();

    }


    public String getTid() {

        return mPrefs.getString("tid", "");

    }

    public void setTid(String _tid) {

        mEditor.putString("tid", _tid);
        mEditor.commit();

    }

    public String getMid() {

        return mPrefs.getString("mid", "");

    }

    public void setMid(String _mid) {

        mEditor.putString("mid", _mid);
        mEditor.commit();

    }

    /**
     * Unlike the other string getters this returns null when unset; clearAll uses
     * TextUtils.isEmpty on this result to decide whether to restore the address.
     */
    public String getMacAddress() {

        return mPrefs.getString("mac_address", null);

    }

    public void setMacAddress(String _macAddress) {

        mEditor.putString("mac_address", _macAddress);
        mEditor.commit();

    }

    /**
     * Falls back to the literal Merchant when no name was saved.
     */
    public String getMerchantName() {

        return mPrefs.getString("merchant_name", "Merchant");

    }

    public void setMerchantName(String _merchantName) {

        mEditor.putString("merchant_name", _merchantName);
        mEditor.commit();

    }

    public String getMerchantAddress() {

        return mPrefs.getString("merchant_address", "");

    }

    public void setMerchantAddress(String _merchantAddress) {

        mEditor.putString("merchant_address", _merchantAddress);
        mEditor.commit();

    }

    public String getMerchantPincode() {

        return mPrefs.getString("merchant_pincode", "");

    }

    public void setMerchantPincode(String _merchantPincode) {

        mEditor.putString("merchant_pincode", _merchantPincode);
        mEditor.commit();

    }


    /**
     * Defaults to R when no code has been stored.
     */
    public String getMerchantTcc() {

        return mPrefs.getString("merchant_tcc", "R");

    }

    public void setMerchantTcc(String _tcc) {

        mEditor.putString("merchant_tcc", _tcc);
        mEditor.commit();

    }

    /**
     * Returns null when nothing has been stored; otherwise rebuilds the object with Gson from the
     * JSON string written by setTerminalTxnSets.
     */
    public ApiResponse.TransactionSets getTerminalTxnSets() {

        Gson gson = new Gson();
        String json = mPrefs.getString("txn_sets", "");
        if (!TextUtils.isEmpty(json)) {

            ApiResponse.TransactionSets txnSets = gson.fromJson(json, ApiResponse.TransactionSets.class);
            return  txnSets;

        }

        return null;

    }

    public void setTerminalTxnSets(ApiResponse.TransactionSets transactionSets) {

        Gson gson = new Gson();
        String json = gson.toJson(transactionSets);
        mEditor.putString("txn_sets", json);
        Log.e("TERMINAL PARAM","setTerminalTxnSets: "+json);
        mEditor.commit();

    }

    /**
     * Answers by key presence only: each transaction type constant maps to one top-level key of
     * the stored txn_sets JSON, and the value under that key is never inspected. For example
     * PURCHASE is allowed when the JSON has a pos_sales key, whatever its value, and a type with
     * no matching branch returns false. If nothing was stored, the empty default string makes the
     * JSONObject constructor throw JSONException, so callers must handle that until sets are
     * saved.
     */
    public boolean checkIfTransactionisAllowed(int transaction_type) throws JSONException {

        boolean allowed = false;

        String json = mPrefs.getString("txn_sets", "");
        JSONObject _jobject = new JSONObject(json);

        if (transaction_type == RaltevikPaymentConstants.PURCHASE)  {
            if (_jobject.has("pos_sales")) {
                allowed = true;
            }

        }


        if (transaction_type == RaltevikPaymentConstants.CASH_AT_POS) {
            if (_jobject.has("pos_cashpos")) {
                allowed = true;
            }

        }

        if (transaction_type == RaltevikPaymentConstants.PURCHASE_WITH_CASHBACK) {
            if (_jobject.has("pos_purchase_with_cashback")) {
                allowed = true;
            }

        }

        if (transaction_type == RaltevikPaymentConstants.VOID) {
            if (_jobject.has("pos_void")) {
                allowed = true;
            }

        }

        if (transaction_type == RaltevikPaymentConstants.REFUND) {
            if (_jobject.has("pos_refund")) {
                allowed = true;
            }

        }


        if (transaction_type == RaltevikPaymentConstants.MICROATM) {
            if (_jobject.has("micro_atm_withdrawal")) {
                allowed = true;
            }

        }

        if (transaction_type == RaltevikPaymentConstants.TIP) {
            if (_jobject.has("pos_tip")) {
                allowed = true;
            }

        }

        if (transaction_type == RaltevikPaymentConstants.PREAUTH) {
            if (_jobject.has("pos_preauth")) {
                allowed = true;
            }

        }



        if (transaction_type == RaltevikPaymentConstants.BALANCE_ENQUIRY) {
            if (_jobject.has("micro_atm_balance_enquiry")) {
                allowed = true;
            }

        }

        if (transaction_type == RaltevikPaymentConstants.BALANCE_ENQUIRY_NCMC) {
            if (_jobject.has("pos_balance_enquiry_ncmc")) {
                allowed = true;
            }

        }

        if (transaction_type == RaltevikPaymentConstants.UPI) {
            if (_jobject.has("upi_sales")) {
                allowed = true;
            }


        }

        // AEPS section

        if (transaction_type == RaltevikPaymentConstants.AEPS_BALANCE_ENQUIRY) {
            if (_jobject.has("aeps_balance_enquiry")) {
                allowed = true;
            }
        }

        if (transaction_type == RaltevikPaymentConstants.AEPS_PURCHASE) {
            if (_jobject.has("aeps_sales")) {
                allowed = true;
            }
        }

        if (transaction_type == RaltevikPaymentConstants.AEPS_CASH_WITHDRAWAL) {
            if (_jobject.has("aeps_withdrawal")) {
                allowed = true;
            }
        }

        if (transaction_type == RaltevikPaymentConstants.AEPS_MINI_STATEMENT) {
            if (_jobject.has("aeps_mini_statement")) {
                allowed = true;
            }
        }

        if (transaction_type == RaltevikPaymentConstants.AEPS_CASH_DEPOSIT) {
            if (_jobject.has("aeps_cash_deposit")) {
                allowed = true;
            }
        }

        if (transaction_type == RaltevikPaymentConstants.AEPS_FUND_TRANSFER) {
            if (_jobject.has("aeps_fund_transfer")) {
                allowed = true;
            }
        }

        // End AEPS section

        return allowed;
    }

    /**
     * Removes one entry by its raw key, such as token or txn_sets; a key that is not present
     * leaves the stored values unchanged.
     */
    public void removeKey(String key) {
        mEditor.remove(key);
        mEditor.commit();
    }

    /**
     * Wipes every stored value except the MAC address. The address is read first, then the file is
     * cleared and committed, then the address is written back only if it was non-empty, so a
     * missing or empty address stays absent after the clear.
     */
    public void clearAll() {

        String macAddress = getMacAddress();
        mEditor.clear().commit();
        if (!TextUtils.isEmpty(macAddress)) {
            setMacAddress(macAddress);
        }

    }

    /**
     * Reads false when the flag was never set.
     */
    public boolean getFirstTimeLogin() {

        return mPrefs.getBoolean("is_first_login", false);

    }

    public void setFirstTimeLogin(boolean _isFirstLogin) {

        mEditor.putBoolean("is_first_login", _isFirstLogin);
        mEditor.commit();

    }

    public void setKeyExchangeCompleted(boolean keyExchangeCompleted){

        mEditor.putBoolean("is_key_exchange_completed", keyExchangeCompleted);
        mEditor.commit();

    }

    public void setAepsAuthenticated(boolean aepsAuthenticated) {
        mEditor.putBoolean("is_aeps_authenticated", aepsAuthenticated);
        mEditor.commit();

    }

    /**
     * Shares the is_key_exchange_completed key with setKeyExchangeCompleted and reads false until
     * that setter has stored true.
     */
    public boolean getkeyExchangeCompleted(){

        return mPrefs.getBoolean("is_key_exchange_completed", false);

    }

    public void setRSAPublicKey(String key){

        mEditor.putString("rsa_public_key", key);
        mEditor.commit();

    }

    public String getSecretKey(){
        return mPrefs.getString("secret_key", "");
    }

    public void setSecretKey(String secretKey){
        mEditor.putString("secret_key", secretKey);
        mEditor.commit();
    }

    public String getRSAPrivateKey(){
        return mPrefs.getString("rsa_private_key", "");
    }

    public void setRSAPrivateKey(String key){

        mEditor.putString("rsa_private_key", key);
        mEditor.commit();

    }

    /**
     * Returns null when no list has been stored. The TypeToken carries the full List<IINFile> type
     * to Gson; with a plain List class the elements would come back as generic maps instead of
     * IINFile objects.
     */
    public List<ApiResponse.IINFile> getIINSets() {


        Gson gson = new Gson();
        String json = mPrefs.getString("iin_sets", "");
        if (!TextUtils.isEmpty(json)) {

            System.out.println("SESSION_VAS_NOT_EMPTY_ ");

            Type type = new TypeToken<List<ApiResponse.IINFile>>(){}.getType();

            List<ApiResponse.IINFile> iinSets = gson.fromJson(json, type);
            return  iinSets;

        }

        return null;

    }

    /**
     * Stores the whole list as one JSON string under iin_sets, replacing any earlier list;
     * getIINSets reads it back.
     */
    public void setIINSets(List<ApiResponse.IINFile> iinSets) {

        Gson gson = new Gson();
        String json = gson.toJson(iinSets);
        mEditor.putString("iin_sets", json);
        mEditor.commit();

    }

    /**
     * Kept under its own key, separate from the general key-exchange flag, and false until set.
     */
    public boolean getAepsKeyExchangeCompleted() {
        return mPrefs.getBoolean("is_aeps_key_exchange_completed", false);
    }

    public void setAepsKeyExchangeCompleted(boolean isKeyExchangeCompleted){

        mEditor.putBoolean("is_aeps_key_exchange_completed", isKeyExchangeCompleted);
        mEditor.commit();

    }

}
