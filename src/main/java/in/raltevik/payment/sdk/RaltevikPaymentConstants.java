/*
 * Holds the SDK's settings and shared codes. A lazily created singleton carries endpoint URLs for
 * several environments, behaviour flags, login data, custom fields and transaction timestamps,
 * while static final ints give the transaction-type, card-type and result codes. Fluent setters
 * change the flags, and the three URL getters choose production or UAT endpoints from the
 * singleton's IS_PRODUCTION flag. Setters return the singleton and the URL getters read its flag,
 * so state set on any other instance is not what they use.
 */
package in.raltevik.payment.sdk;

import android.graphics.Bitmap;

import java.util.Date;

public class RaltevikPaymentConstants {
    public String CHARGE_SLIP_URL_DEV = "https://business.paygateway.example/transactions/slip";
    public String API_URL_DEV = "https://proxy-dev.paygateway.example:2053/";
    public String SOCKET_URL_DEV = "https://rq.paygateway.example:2087";


    public String CHARGE_SLIP_URL_UAT = "https://slip-uat.paygateway-uat.example/transactions/slip";
    public String API_URL_UAT = "https://txn-uat.paygateway-uat.example:3053/";
    public String SOCKET_URL_UAT = "https://files.paygateway-files.example";


    public String API_URL_PROD = "https://203.0.113.10:433/";
    public String CHARGE_SLIP_URL_PROD ="https://business.paygateway.example/transactions/slip";
    public String SOCKET_URL_PROD = "https://rq.paygateway.example:2087";
    public boolean IS_DEBUG = false;
    /**
     * The default of -1 matches none of the transaction-type codes below, so it cannot be mistaken
     * for any of them.
     */
    public int TRANSACTION_TYPE = -1;
    public boolean EXT_APP = false;
    /**
     * Defaults to true, so the URL getters return production endpoints until
     * setIsProduction(false) is called on the singleton.
     */
    public boolean IS_PRODUCTION = true;
    public boolean PRINT_RECEIPT = false;
    public boolean REPRINT_RECEIPT = false;
    public boolean RETRY_TXN = false;

    public long SUCCESS_DISMISS_TIMEOUT = 60000;
    public String LOGIN_ID = null;
    public String LOGIN_PASSWORD = null;
    public String CRN_U = null;

    public String CUSTOM_FIELD1 = null;
    public String CUSTOM_FIELD2 = null;
    public String CUSTOM_FIELD3 = null;
    public String CUSTOM_FIELD4 = null;
    public String CUSTOM_FIELD5 = null;
    public String CUSTOM_FIELD6 = null;
    public String CUSTOM_FIELD7 = null;
    public String CUSTOM_FIELD8 = null;
    public String CUSTOM_FIELD9 = null;
    public String CUSTOM_FIELD10 = null;

    /**
     * Transaction-type codes. Each value in this group is distinct, but values repeat across
     * groups: REFUND and CHANGE_PASSWORD are both 4, and CASH_AT_POS and TRANSACTION_COMPLETED are
     * both 1. A code is therefore only meaningful together with its group.
     */
    public static final int BALANCE_ENQUIRY = 8;
    public static final int PURCHASE = 0;
    public static final int PURCHASE_WITH_CASHBACK = 2;
    public static final int MONEY_ADD = 9;
    public static final int CASH_AT_POS = 1;
    public static final int MICROATM = 5;
    public static final int VOID = 3;
    public static final int PREAUTH = 7;
    public static final int TIP = 6;
    public static final int REFUND = 4;

    public static final int MONEY_ADD_SOURCE_CASH = 1;
    public static final int MONEY_ADD_SOURCE_CARD = 0;
    public static final int BALANCE_ENQUIRY_NCMC = 11;
    public static final int BALANCE_UPDATE = 10;

    public static final int UPI = 20;

    public static final int AEPS_BALANCE_ENQUIRY = 22;
    public static final int AEPS_PURCHASE = 23;
    public static final int AEPS_CASH_WITHDRAWAL = 24;
    public static final int AEPS_MINI_STATEMENT = 25;
    public static final int AEPS_CASH_DEPOSIT = 26;
    public static final int AEPS_FUND_TRANSFER = 27;
    public static final int AEPS_AUTHENTICATION = 28;



    public static final int CARD_TYPE_MAG = 0;
    public static final int CARD_TYPE_IC = 1;
    public static final int CARD_TYPE_PICC = 2;

    public static final int CHANGE_PASSWORD = 4;
    public static final int CHANGE_PASSWORD_SUCCESS = 5;
    public static final int CHANGE_PASSWORD_FAILED = 6;

    public static final int TRANSACTION_CANCELLED = 99;
    public static final int TRANSACTION_COMPLETED = 1;
    public static final int VOID_CANCELLED = 2;
    public static final int BLUETOOTH_CONNECTIVITY_FAILED = 100;
    public static final int LOGIN_FAILED = 3;
    public static int LOGIN_SUCCESS = 123;
    public static int TRANSACTION_RESULT = 124;

    /**
     * Created on the first getInstance call; being static, it is the one shared object for as long
     * as the class stays loaded.
     */
    private static RaltevikPaymentConstants instance;

    /**
     * Static, so every instance reads and writes the same id through setTransactionId and
     * getTransactionId.
     */
    private static String transactionId;

    private Bitmap bitmapLogo;

    /**
     * Both timestamps stay null until their setters are called; nothing in this class sets them.
     */
    private Date startTransactionTime = null;
    private Date endTransactionTime = null;

    public Date getStartTransactionTime(){
        return startTransactionTime;
    }
    public Date getEndTransactionTime(){
        return endTransactionTime;
    }

    public void setEndTransactionTime(Date endTransactionTime){
        this.endTransactionTime = endTransactionTime;
    }

    public void setStartTransactionTime(Date startTransactionTime){
        this.startTransactionTime = startTransactionTime;
    }
    /**
     * Every fluent setter writes the field on this object but returns the static instance. Chained
     * calls therefore continue on the singleton, and a chain returns null if getInstance has never
     * been called.
     */
    public RaltevikPaymentConstants setIsDebug(boolean isDebug) {
        this.IS_DEBUG = isDebug;
        return instance;
    }

    public RaltevikPaymentConstants setIsProduction(boolean isProduction) {
        this.IS_PRODUCTION = isProduction;
        return instance;
    }

    public RaltevikPaymentConstants setTransactionType(int transactionType) {
        this.TRANSACTION_TYPE = transactionType;
        return instance;
    }

    public RaltevikPaymentConstants setPrintReceipt(boolean printReceipt) {
        this.PRINT_RECEIPT = printReceipt;
        return instance;
    }

    public RaltevikPaymentConstants setRePrintReceipt(boolean rePrintReceipt) {
        this.REPRINT_RECEIPT = rePrintReceipt;
        return instance;
    }

    public RaltevikPaymentConstants setRetryTxn(boolean retry) {
        this.RETRY_TXN = retry;
        return instance;
    }

    public RaltevikPaymentConstants setSuccessDismissTimeout(long time) {
        this.SUCCESS_DISMISS_TIMEOUT = time;
        return instance;
    }

    public RaltevikPaymentConstants setExtApp(boolean extApp) {
        this.EXT_APP = extApp;
        return instance;
    }

    public RaltevikPaymentConstants setLoginId(String loginId) {
        this.LOGIN_ID = loginId;
        return instance;
    }

    public RaltevikPaymentConstants setLoginPassword(String loginPassword) {
        this.LOGIN_PASSWORD = loginPassword;
        return instance;
    }

    public String getLoginId() {
        return LOGIN_ID;
    }

    public String getLoginPassword() {
        return LOGIN_PASSWORD;
    }


    /**
     * Lazily creates the shared object on the first call and returns that same object on every
     * later call.
     */
    public static RaltevikPaymentConstants getInstance() {
        if (instance == null)
            instance = new RaltevikPaymentConstants();

        return instance;
    }


    /**
     * Null or empty input is ignored and the previous value is kept, so the custom-field and CRN_U
     * setters cannot clear a field back to null. For example, setCustomField1("") after
     * setCustomField1("A") leaves "A".
     */
    public RaltevikPaymentConstants setCustomField1(String customField1) {
        if(customField1 != null && !customField1.isEmpty())
            this.CUSTOM_FIELD1 = customField1;
        return instance;
    }

    public RaltevikPaymentConstants setCustomField2(String customField2) {
        if(customField2 != null && !customField2.isEmpty())
            this.CUSTOM_FIELD2 = customField2;
        return instance;
    }

    public RaltevikPaymentConstants setCustomField3(String customField3) {
        if(customField3 != null && !customField3.isEmpty())
            this.CUSTOM_FIELD3 = customField3;
        return instance;

    }

    public RaltevikPaymentConstants setCustomField4(String customField4) {
        if(customField4 != null && !customField4.isEmpty())
            this.CUSTOM_FIELD4 = customField4;
        return instance;
    }

    public RaltevikPaymentConstants setCustomField5(String customField5) {
        if(customField5 != null && !customField5.isEmpty())
            this.CUSTOM_FIELD5 = customField5;
        return instance;
    }

    public RaltevikPaymentConstants setCustomField6(String customField6) {
        if(customField6 != null && !customField6.isEmpty())
            this.CUSTOM_FIELD6 = customField6;
        return instance;
    }

    public RaltevikPaymentConstants setCustomField7(String customField7) {
        if(customField7 != null && !customField7.isEmpty())
            this.CUSTOM_FIELD7 = customField7;
        return instance;
    }
    public RaltevikPaymentConstants setCRN_U(String crn_u) {
        if(crn_u != null && !crn_u.isEmpty())
            this.CRN_U = crn_u;
        return instance;
    }

    public RaltevikPaymentConstants setCustomField8(String customField8) {
        if(customField8 != null && !customField8.isEmpty())
            this.CUSTOM_FIELD8 = customField8;
        return instance;
    }

    public RaltevikPaymentConstants setCustomField9(String customField9) {
        if(customField9 != null && !customField9.isEmpty())
            this.CUSTOM_FIELD9 = customField9;
        return instance;
    }

    public RaltevikPaymentConstants setCustomField10(String customField10) {
        if(customField10 != null && !customField10.isEmpty())
            this.CUSTOM_FIELD10 = customField10;
        return instance;
    }

    /**
     * The choice reads the singleton's IS_PRODUCTION, not this object's: true gives API_URL_PROD
     * and false gives API_URL_UAT.
     */
    public String getApiUrl() {
        String url = this.API_URL_DEV;
        if(getInstance().IS_PRODUCTION) {
            url = getInstance().API_URL_PROD;
        }
        else {
            url = getInstance().API_URL_UAT;
        }
        return url;
    }

    /**
     * Same selection as getApiUrl, applied to the charge slip endpoints.
     */
    public String getChargeSlipUrl() {
        String url = this.CHARGE_SLIP_URL_DEV;
        if(getInstance().IS_PRODUCTION) {
            url = getInstance().CHARGE_SLIP_URL_PROD;
        }
        else {
            url = getInstance().CHARGE_SLIP_URL_UAT;
        }
        return url;
    }

    /**
     * Same selection as getApiUrl, applied to the socket endpoints.
     */
    public String getSocketUrl() {
        String url = this.SOCKET_URL_DEV;
        if(getInstance().IS_PRODUCTION) {
            url = getInstance().SOCKET_URL_PROD;
        }
        else {
            url = getInstance().SOCKET_URL_UAT;
        }
        return url;
    }

    /**
     * Null until setBitmap is called; the Bitmap is kept by reference.
     */
    public Bitmap getBitmap(){
        return bitmapLogo;
    }

    public void setBitmap(Bitmap logo){
        bitmapLogo = logo;
    }

    /**
     * Returns SUCCESS_DISMISS_TIMEOUT, which is 60000 until setSuccessDismissTimeout changes it;
     * this class assigns no unit to it.
     */
    public long getSuccessTimeout() {
        return this.SUCCESS_DISMISS_TIMEOUT;
    }

    public void setTransactionId(String id){
        transactionId = id;
    }

    public String getTransactionId(){
        return transactionId;
    }

}
