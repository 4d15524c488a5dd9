/*
 * Drives the card and AEPS payment flows for the SDK. It builds ApiRequest objects with ISO-8583
 * style data elements from the shared transaction session, sends them through the ApiClient
 * singleton with Retrofit callbacks, and reports outcomes to a TransactionListener or an
 * AepsTransactionListener. A card sale starts with doTransaction, and for contactless and magnetic
 * cards continues with doComplete. When repeated completion attempts fail, doStatusCheck takes
 * over, and a pending status followed by a failed final completion leads to doReversal; the AEPS
 * methods follow the same chain with their own listener. Login, OTP verification, password change
 * and key exchange store their results in the TerminalParameters and KeyManager singletons.
 * Methods read the package-visible transactionSession, cardType and static transactionType, so
 * these must be populated before a transaction method runs, and doReversal depends on the request
 * that doTransaction saved in the session.
 */
package in.raltevik.payment.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import in.raltevik.payment.sdk.aeps.AepsKeyExchangeAsyncTask;
import in.raltevik.payment.sdk.aeps.AepsTransactionListener;
import in.raltevik.payment.sdk.aeps.Tools;
import in.raltevik.payment.sdk.aeps.TransactionAmountParameters;
import in.raltevik.payment.sdk.utils.ChallengeClass;

import java.math.BigInteger;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class CommonPaymentManager {

    /**
     * Receives the outcomes of the card flows: started, transaction list, success, failure and
     * key-exchange requests. It is read but never assigned in this class, so it must be set before
     * any card method runs.
     */
    TransactionListener mTransactionListener;
    /**
     * Receives AEPS outcomes. doAepsTransaction replaces it with its argument, and the AEPS
     * completion, status-check and reversal callbacks report to whatever it holds when they fire.
     */
    AepsTransactionListener mAepsTransactionListener;
    String TAG = CommonPaymentManager.class.getSimpleName();
    Activity currentActivity;
    /**
     * Used only for the connectivity checks that choose between "No Internet Connectivity" and a
     * generic failure message in the login, password and OTP callbacks.
     */
    Context mContext;

    /**
     * Shared state for the transaction in progress. Request builders read card and amount data
     * from it, response callbacks write host results such as ids, RRN, codes and balance back into
     * it, and later steps and the result listeners read those values. Only doAepsTransaction
     * creates a new one here.
     */
    TransactionSession transactionSession;
    boolean sdkIntialized = false;


    /**
     * Set to true only when login reports a first login. login and changePassword both clear it
     * before their requests go out.
     */
    boolean changePasswordRequested = false;

    /**
     * Static, so every instance shares one value. It selects the processing code, the transaction
     * group and the result handling in the card flows, and the balance branch in
     * successAepsTransaction.
     */
    static int transactionType;

    /**
     * 0 sends money_add_source "card", 1 sends "cash", and any other value leaves the field unset.
     * For MONEY_ADD on the networks that get the fixed DE48 prefix, it also picks which DE48
     * suffix is appended.
     */
    int moneyAddSource = 0;


    String packageName = "in.raltevik.payment.app.key";

    public boolean isNavigateFromSDK = true;
    /**
     * Entry method of the current card, compared with CARD_TYPE_MAG, CARD_TYPE_IC and
     * CARD_TYPE_PICC. It decides which track and chip fields are sent, and which cards are
     * completed or reported directly from the doTransaction callback.
     */
    byte cardType;


    /**
     * Logged in means the stored login token is non-empty. setTerminalParameters stores the token
     * after login, and logout calls clearAll on the same store.
     */
    public boolean isLoggedIn() {
        return !TerminalParameters.getInstance().getLoginToken().equals("");
    }

    public void setCurrentActivity(Activity mainActivity) {
        this.currentActivity = mainActivity;

    }

    /**
     * Requires transactionSession to be set. doTransaction sends the same flag as is_card_fallback
     * and uses it to leave out DE23.
     */
    public boolean isFallbackSet() {
        return transactionSession.isFallback;
    }

    /**
     * Asks the server for the transactions of the card in the session, identified only by its
     * masked PAN, and reports either the list or a failure to mTransactionListener.
     * onTransactionStarted fires before the request so the caller can show progress.
     */
    public void getTodayTransactions() {
        mTransactionListener.onTransactionStarted();

        ApiRequest request = new ApiRequest();
        request.masked_pan = Utils.getMaskedPan(transactionSession.cardNumber);

        // A 200 with at least one document shows the list. A 200 with no documents and any other
        // status code both produce the same "No Transactions found" failure, while a network error
        // passes on the throwable's message.
        Callback callback = new Callback<TransactionResponse>() {

            @Override
            public void onResponse(Call<TransactionResponse> call, Response<TransactionResponse> response) {

                TransactionResponse apiResponse = response.body();

                if (response.code() == 200) {

                    if (apiResponse.docs.size() > 0) {
                        mTransactionListener.showTransactionList(apiResponse.docs);
                    } else {
                        mTransactionListener.onTransactionFailure("No Transactions found", "");
                    }

                } else {
                    mTransactionListener.onTransactionFailure("No Transactions found", "");
                }
            }

            @Override
            public void onFailure(Call<TransactionResponse> call, Throwable t) {
                mTransactionListener.onTransactionFailure(t.getMessage(), "");
            }
        };

        // No extra query parameters are sent; the map goes out empty.
        HashMap<String, Object> params = new HashMap<>();

        ApiClient.getInstance().getTodayTransactions(request, params, callback);

    }

    /**
     * Tells the caller whether the last login ended with a first-login password request;
     * changePassword clears the flag.
     */
    public boolean isChangePasswordRequested() {
        return changePasswordRequested;
    }

    public boolean isSdkIntialized() {
        return sdkIntialized;
    }

    /**
     * Reads a counter from the last six hex digits of the session KSN. For example, a KSN ending
     * in "00001F" parses as 0x1F and returns 31. A KSN shorter than six characters makes substring
     * throw.
     */
    public int getTransactionCount() {
        String ksnStr = transactionSession.ksn;
        int transCount = Integer.parseInt(ksnStr.substring(ksnStr.length() - 6, ksnStr.length()), 16);
        return transCount;
    }


    /**
     * Tells the server the transaction finished, sending the terminal ids plus any chip results
     * (TVR, TSI, certificate, script results) and top-up amount held in the session. retryCount
     * limits the number of repeated attempts, and isComplete decides what happens when they run
     * out: false falls back to doStatusCheck(5), true sets the reversal response code and calls
     * doReversal.
     */
    void doComplete(int retryCount, boolean isComplete) {
        // A one-element array lets the anonymous callback change the counter, because a captured
        // local int would have to be effectively final.
        final int[] retries = {retryCount};

        ApiRequest request = new ApiRequest();
        request.device_serial_no = transactionSession.device_serial_no;
        request.transaction_id = transactionSession.transactionId;
        request.imei_number =  TerminalUtils.getImeiNumber(KeyManager.getInstance().mContext);

        // Optional chip fields are copied only when present and non-empty; otherwise they stay
        // null in the request.
        if (transactionSession.tvr != null && !(transactionSession.tvr.isEmpty())) {
            request.tvr = transactionSession.tvr;
        }
        if (transactionSession.tsi != null && !(transactionSession.tsi.isEmpty())) {
            request.tsi = transactionSession.tsi;
        }
        if (transactionSession.tc != null && !(transactionSession.tc.isEmpty())) {
            request.transaction_certificate = transactionSession.tc;
        }

        // Script results are held as bytes in the session and sent as a hex string.
        if (transactionSession.scriptResults != null && !Utils.isEmpty(transactionSession.scriptResults)) {
            request.script_results = Utils.bytes2HexString(transactionSession.scriptResults);
        }


        // A top-up amount of zero or less is not copied into the request.
        if (transactionSession.topupAmount > 0) {
            request.topup_amount = transactionSession.topupAmount;
        }

        Callback<ApiResponse> callback = new Callback<ApiResponse>() {

            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {

                // Only a 200 or a 422 ends the retry chain. A 200 with status "success" shows the
                // balance or reports success, a 200 with "failed" reports failure, and a 422 fails
                // the transaction outright. Every other status code goes to retry.
                if (response.code() == 200) {
                    ApiResponse apiResponse = response.body();

                    resetCounter();
                    String status = apiResponse.status;
                    if (status.equalsIgnoreCase("success")) {

                        // Balance enquiry, micro ATM and balance update end in showAccountBalance
                        // so the message carries the parsed balance. Other types pass the server's
                        // status string as the message.
                        if (transactionType == RaltevikPaymentConstants.BALANCE_ENQUIRY || transactionType == RaltevikPaymentConstants.MICROATM || transactionType == RaltevikPaymentConstants.BALANCE_UPDATE) {
                            showAccountBalance();
                        } else {
                            mTransactionListener.onTransactionSuccess(transactionSession.getResultData(), status);
                        }

                    } else if (status.equalsIgnoreCase("failed")) {
                        mTransactionListener.onTransactionFailure("Transaction Failed", request.transaction_id);
                    }
                } else if (response.code() == 422) {
                    resetCounter();
                    failTransaction(request.transaction_id);
                } else {
                    retry();
                }
            }

            private void resetCounter() {
                retries[0] = 0;
            }

            // Trace from doComplete(5, false): each failure decrements the counter and recurses
            // with the new value, 4, 3, 2, then 1, so five completion requests go out before the
            // isComplete=false branch calls doStatusCheck(5). Recursive calls always pass false. A
            // call with isComplete true therefore reaches doReversal only when its count starts at
            // 0 or 1, as with doStatusCheck's doComplete(1, true).
            private void retry() {
                Timber.i(TAG + "retry: retrying " + retries[0]);
                // A count of 0 skips the decrement and goes straight to the fallback that
                // isComplete selects.
                if (retries[0] == 0) {
                    if (isComplete == false) {
                        doStatusCheck(5);
                    } else {
                        // The reversal response code must be in the session before doReversal
                        // runs, because doReversal copies it into DE39.
                        transactionSession.reversalResponseCode = "68";
                        doReversal();
                    }
                } else {
                    retries[0] = retries[0] - 1;
                    if (retries[0] > 0) {
                        doComplete(retries[0], false);
                    } else if (isComplete == false) {
                        doStatusCheck(5);
                    } else {
                        transactionSession.reversalResponseCode = "68";
                        doReversal();
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                retry();
            }
        };

        ApiClient.getInstance().doComplete(request, callback);
    }

    /**
     * Used when the status check confirms success. It records the transaction id in the payment
     * constants singleton first, then reports through the same balance-or-success split as
     * doComplete, but with the fixed message "Transaction Success".
     */
    private void successTransaction() {
        RaltevikPaymentConstants.getInstance().setTransactionId(transactionSession.transactionId);
        if (transactionType == RaltevikPaymentConstants.BALANCE_ENQUIRY || transactionType == RaltevikPaymentConstants.MICROATM || transactionType == RaltevikPaymentConstants.BALANCE_UPDATE) {
            showAccountBalance();
        } else {
            mTransactionListener.onTransactionSuccess(transactionSession.getResultData(), "Transaction Success");
        }
    }

    /**
     * Queries the server for the final state of the transaction whose id the session result data
     * holds under "transaction_id", together with the device serial and IMEI. A confirmed success
     * reports success, and a pending result with code "00" triggers one more completion attempt
     * that reverses if it fails. A non-"00" code, a reversed transaction or a failed status
     * reports failure.
     */
    private void doStatusCheck(int retryCount) {
        String device_serial_no = transactionSession.device_serial_no;
        String imei = TerminalUtils.getImeiNumber(KeyManager.getInstance().mContext);
        final int[] retries = {retryCount};
        String txnId = transactionSession.getResultData().get("transaction_id");

        // txnId is captured before the call, so the failure paths report the id that was polled.
        ApiClient.getInstance().doStatusCheck(txnId, device_serial_no, imei, new Callback<TransactionModel>() {

            @Override
            public void onResponse(Call<TransactionModel> call, Response<TransactionModel> response) {

                if (response.code() == 200) {
                    TransactionModel responseModel = response.body();

                    // Success needs all three conditions: response code "00", not reversed, and
                    // status "success". A "00" result that is not reversed and has status
                    // "pending" falls into the next branch instead.
                    if (responseModel.response_code.equalsIgnoreCase("00")
                            && !responseModel.is_reversed && responseModel.status.equalsIgnoreCase("success")) {

                        resetCounter();
                        successTransaction();
                    } else if (responseModel.response_code.equalsIgnoreCase("00")
                            && !responseModel.status.equalsIgnoreCase("failed") && !responseModel.is_reversed) {

                        // Within this branch only a pending status acts. doComplete(1, true) makes
                        // a single completion attempt and reverses if it fails.
                        if (responseModel.status.equalsIgnoreCase("pending") && responseModel.response_code.equalsIgnoreCase("00")) {
                            doComplete(1, true);
                        }
                    } else {
                        resetCounter();
                        failTransaction(txnId);
                    }
                } else if (response.code() == 422) {

                    resetCounter();
                    Timber.i("%s onResponse: flag as failure", TAG);

                } else {
                    retry();
                }
            }

            // Starting from doStatusCheck(5), failures poll again with 4, 3, 2 and 1, and the
            // failure callback fires when the count reaches 0, so five status requests go out in
            // all. A call made with a count of 0 restarts at 5.
            private void retry() {
                Timber.i(TAG + "retry: retrying " + retries[0]);
                if (retries[0] == 0) {
                    doStatusCheck(5);
                } else {
                    retries[0] = retries[0] - 1;
                    if (retries[0] > 0) {
                        doStatusCheck(retries[0]);
                    } else {
                        Timber.i(TAG + "retry: scenario");
                        mTransactionListener.onTransactionFailure("Transaction failed", txnId);
                    }
                }
            }

            private void resetCounter() {
                retries[0] = 0;
                Timber.i(TAG + "resetCounter: resettingCounter = 0");
            }

            @Override
            public void onFailure(Call<TransactionModel> call, Throwable t) {

                Timber.i(TAG + "onResponse: doStatusCheckfailed");
                retry();
            }
        });

    }

    private void failTransaction(String txn_id) {

        mTransactionListener.onTransactionFailure("Transaction Failed", txn_id);

    }

    /**
     * Builds the success message for balance-type transactions from accountBalance and
     * balance_identifier, which the doTransaction callback fills from DE54. A null identifier
     * falls back to "Transaction Success". "C" prefixes "+ ", "D" prefixes "- ", and any other
     * value, including the empty identifier left when DE54 had no matching entry, shows the amount
     * with no sign.
     */
    public void showAccountBalance() {

        if (transactionSession.balance_identifier == null) {
            mTransactionListener.onTransactionSuccess(transactionSession.getResultData(), "Transaction Success");
        } else {

            // Formats the amount with the currency instance for locale en-IN. For example,
            // accountBalance 123.45 with identifier "C" gives "Balance: + " followed by that
            // formatted amount.
            String balance = NumberFormat.getCurrencyInstance(new Locale("en", "IN")).format(transactionSession.accountBalance);

            if (transactionSession.balance_identifier.equalsIgnoreCase("C")) {
                balance = "+ " + balance;
            } else if (transactionSession.balance_identifier.equalsIgnoreCase("D")) {
                balance = "- " + balance;
            }
            mTransactionListener.onTransactionSuccess(transactionSession.getResultData(), "Balance: " + balance);
        }

    }

    /**
     * Sends the new password, wrapped by ChallengeClass.getLoginData, authorised by the
     * change-password token that login or verifyTerminalOtp stored. The token is read first
     * because the stored key is removed before the request is sent.
     */
    public void changePassword(String new_password, LoginListener loginListener) {
        String token = TerminalParameters.getInstance().getChangePasswordToken();
        ApiRequest request = new ApiRequest();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("password", new_password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.data = ChallengeClass.getLoginData(jsonObject.toString());
        changePasswordRequested = false;
        TerminalParameters.getInstance().removeKey("change_password_token");

        ApiClient.getInstance().changePassword(token, request, new Callback<ApiResponse>() {

            // A 200 reports success, and a 422 passes the server's error message to
            // onChangePasswordFailure. Other codes report either no connectivity or a generic
            // failure, based on a network check made at that moment.
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                ApiResponse apiResponse = response.body();
                if (response.code() == 200) {
                    loginListener.onChangePasswordSuccess();
                } else if (response.code() == 422) {
                    loginListener.onChangePasswordFailure(Utils.getErrorMessage(response.errorBody()));
                } else if (!Utils.isNetworkConnected(mContext)) {
                    loginListener.onFailure("No Internet Connectivity");
                } else {
                    loginListener.onFailure("Something went wrong");
                }

            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                if (!Utils.isNetworkConnected(mContext)) {
                    loginListener.onFailure("No Internet Connectivity");
                } else {
                    loginListener.onFailure("Something went wrong");
                }
            }
        });
    }

    /**
     * Sends the username and password as a JSON object wrapped by ChallengeClass.getLoginData,
     * together with the app version. On a 200, the "token" response header and the body fields are
     * saved through setTerminalParameters. A first login also stores the token as the
     * change-password token and calls requestChangePassword(false); any other login reports
     * onSuccess.
     */
    public void login(final String username, final String password, final LoginListener loginListener) throws JSONException {

        ApiRequest request = new ApiRequest();
        // Cleared before the request, so a first-login flag left from an earlier attempt does not
        // carry over into this one.
        changePasswordRequested = false;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("username", username);
            jsonObject.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        request.data = ChallengeClass.getLoginData(jsonObject.toString());

        request.app_version = "3.0.7";

        ApiClient.getInstance().login(request, new Callback<ApiResponse>() {

            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                ApiResponse apiResponse = response.body();
                if (response.code() == 200) {
                    // The session token comes from a response header, not from the body.
                    String token = response.headers().get("token");

                    if (apiResponse.is_first_login) {
                        Timber.i("%sonResponse: is_first_login true", TAG);
                        changePasswordRequested = true;
                        // Terminal and merchant data are saved before the listener is asked for a
                        // password change.
                        setTerminalParameters(token, apiResponse);
                        TerminalParameters.getInstance().setChangePasswordToken(token);
                        loginListener.requestChangePassword(false);
                    } else {
                        Timber.i("%sonResponse: is_first_login false", TAG);
                        setTerminalParameters(token, apiResponse);
                        loginListener.onSuccess();
                    }
                } else if (response.code() == 422) {
                    // A 422 carries a server message that is passed on unchanged. Other codes fall
                    // back to a connectivity check to choose the message.
                    loginListener.onFailure(Utils.getErrorMessage(response.errorBody()));
                } else if (!Utils.isNetworkConnected(mContext)) {
                    loginListener.onFailure("No Internet Connectivity");
                } else {
                    loginListener.onFailure("Something went wrong");
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {

                // When the network is up, this failure path passes the throwable's own message,
                // where the password and OTP methods use a generic text.
                if (!Utils.isNetworkConnected(mContext)) {
                    loginListener.onFailure("No Internet Connectivity");
                } else {
                    loginListener.onFailure(t.getMessage());
                }
            }
        });
    }


    /**
     * Read when doTransaction builds its request. doReversal then copies the resulting
     * money_add_source from the saved request instead of reading this value again.
     */
    public void setMoneyAddSource(int source)
    {
        moneyAddSource=source;
    }
    /**
     * First step of the password-reset chain. A 200 asks the listener to collect an OTP, which
     * verifyTerminalOtp checks before changePassword can run.
     */
    public void forgotPassword(String username, LoginListener loginListener) {
        ApiRequest request = new ApiRequest();
        request.username = username;
        ApiClient.getInstance().forgotPassword(request, new Callback<ApiResponse>() {

            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {

                ApiResponse apiResponse = response.body();
                if (response.code() == 200) {
                    loginListener.requestVerifyOtp();
                } else if (response.code() == 422) {
                    loginListener.onFailure(Utils.getErrorMessage(response.errorBody()));
                } else if (!Utils.isNetworkConnected(mContext)) {
                    loginListener.onFailure("No Internet Connectivity");
                } else {
                    loginListener.onFailure("Something went wrong");
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {

                if (!Utils.isNetworkConnected(mContext)) {
                    loginListener.onFailure("No Internet Connectivity");
                } else {
                    loginListener.onFailure("Something went wrong");
                }
            }
        });
    }

    /**
     * Checks the OTP for the user. On a 200, the "token" header becomes the change-password token
     * that changePassword later sends, and requestChangePassword(true) marks this reset path,
     * while the first-login path passes false. A 422 goes to onVerifyOtpFailure instead of the
     * general onFailure.
     */
    public void verifyTerminalOtp(String username, String otp, LoginListener loginListener) {
        ApiRequest request = new ApiRequest();
        request.username = username;
        request.otp = otp;

        ApiClient.getInstance().verifyTerminalOtp(request, new Callback<ApiResponse>() {

            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                ApiResponse apiResponse = response.body();
                if (response.code() == 200) {
                    String token = response.headers().get("token");
                    TerminalParameters.getInstance().setChangePasswordToken(token);
                    loginListener.requestChangePassword(true);
                } else if (response.code() == 422) {
                    loginListener.onVerifyOtpFailure(Utils.getErrorMessage(response.errorBody()));
                } else if (!Utils.isNetworkConnected(mContext)) {
                    loginListener.onFailure("No Internet Connectivity");
                } else {
                    loginListener.onFailure("Something went wrong");
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                if (!Utils.isNetworkConnected(mContext)) {
                    loginListener.onFailure("No Internet Connectivity");
                } else {
                    loginListener.onFailure("Something went wrong");
                }
            }
        });
    }


    /**
     * Builds and sends the online authorisation request for the card in the session. Plain fields
     * (masked PAN, amount, network, CVM flags, card names) describe the sale, and iso_data carries
     * the data elements, several of them encrypted by OnlineTransactionData. The finished request
     * is saved in transactionSession.apiRequest for doReversal. When a latch is given, it is
     * counted down as the call ends, so a caller can wait for the host answer.
     */
    public void doTransaction(CountDownLatch countDownLatch) {
        mTransactionListener.onTransactionStarted();

        ApiRequest request = new ApiRequest();

        request.imei_number =  TerminalUtils.getImeiNumber(KeyManager.getInstance().mContext);

        request.device_serial_no = transactionSession.device_serial_no;
        // Created once from the session and reused for every masked, formatted or encrypted field
        // below.
        OnlineTransactionData onlineTransactionData = new OnlineTransactionData(transactionSession);

        request.masked_pan = onlineTransactionData.getMaskedPan();
        request.amount = (double) transactionSession.amount;
        // The cast happens before the division, so minor units convert with a fractional part:
        // otherAmount 5075 gives 50.75.
        request.other_amount = (double) transactionSession.otherAmount / 100;

        request.tid = onlineTransactionData.getTerminalId();
        request.card_type = Utils.getCardType(cardType);

        request.aid = onlineTransactionData.getAid();
        // The network name derived from the AID is also stored in the session. It drives most of
        // the data-element choices below and is compared with "visa", "master", "rupay", "diners",
        // "upi" and "jcb".
        request.network = onlineTransactionData.getNetworkType(request.aid);
        transactionSession.network = request.network;

        request.is_pin_entered = transactionSession.isPinEntered;
        request.is_cvm_signature = transactionSession.isSignature;
        request.payment_method = "card";

        request.card_holder_name = onlineTransactionData.getCardHolderName();
        request.card_application_name = onlineTransactionData.getCardApplicationName();

        request.transaction_group = "pos";

        request.masked_bin = onlineTransactionData.getMaskedBin();

        // The balance is sent only when positive, and the offline flag only when offline approval
        // happened.
        if (transactionSession.accountBalance > 0)
            request.available_balance = transactionSession.accountBalance;
        if (transactionSession.isOfflineApproved) {
            request.is_offline = true;
        }
        if (!TextUtils.isEmpty(transactionSession.mobileNumber)) {
            request.mobile_number = transactionSession.mobileNumber;
        }
        // Balance enquiry and micro ATM switch the group from "pos" to "microatm"; every other
        // type keeps "pos".
        if (transactionType == RaltevikPaymentConstants.BALANCE_ENQUIRY || transactionType == RaltevikPaymentConstants.MICROATM) {
            request.transaction_group = "microatm";
        }

        request.transaction_type = Utils.getTransactionType(transactionType);

        request.is_card_fallback = transactionSession.isFallback;

        if (moneyAddSource==0)
        {
            request.money_add_source="card";
        }
        else if(moneyAddSource==1)
        {
            request.money_add_source="cash";
        }

        request.app_version = "3.0.7";

        /**
         *  ISO-8583 Details
         */
        request.iso_data = request.new IsoData();
        request.iso_data.ksn = onlineTransactionData.getKSN();
        request.iso_data.DE02 = onlineTransactionData.getEncryptedPAN();

        // Balance enquiry sends zero both as amount and as DE04, which the format renders as
        // "000000000000". Other types send the minor units divided by 100 as amount, so 15075
        // becomes 150.75, and take DE04 from OnlineTransactionData.
        if (transactionType == RaltevikPaymentConstants.BALANCE_ENQUIRY) {
            request.amount = (double) 0;
            request.iso_data.DE04 = String.format("%012d", 0);
        } else {
            request.amount = (double) transactionSession.amount / 100;
            request.iso_data.DE04 = onlineTransactionData.getAmount();
        }

        // DE03 depends on the transaction type, and for cash at POS and purchase with cashback
        // also on the network. For example, cashback on "visa" sends "000000", while cashback on
        // any other network sends "090000". Types without a branch get "000000".
        if (transactionType == RaltevikPaymentConstants.MICROATM) {
            request.iso_data.DE03 = "410000";
        } else if (transactionType == RaltevikPaymentConstants.CASH_AT_POS) {
            if (request.network.equals("master")) {
                request.iso_data.DE03 = "090000";
            } else {
                request.iso_data.DE03 = "010000";
            }

        } else if (transactionType == RaltevikPaymentConstants.PURCHASE_WITH_CASHBACK) {
            if (request.network.equals("visa")) {
                request.iso_data.DE03 = "000000";
            } else {
                request.iso_data.DE03 = "090000";
            }
        } else if (transactionType == RaltevikPaymentConstants.REFUND) {
            request.iso_data.DE03 = "200000";
        } else if (transactionType == RaltevikPaymentConstants.BALANCE_ENQUIRY) {
            request.iso_data.DE03 = "311000";
        } else if (transactionType == RaltevikPaymentConstants.MONEY_ADD) {
            request.iso_data.DE03 = "280000";
        } else if (transactionType == RaltevikPaymentConstants.BALANCE_UPDATE) {
            request.iso_data.DE03 = "290000";
        } else if (transactionType == RaltevikPaymentConstants.BALANCE_ENQUIRY_NCMC) {
            request.iso_data.DE03 = "510000";
        } else {
            request.iso_data.DE03 = "000000";
        }


        if (transactionType == RaltevikPaymentConstants.MICROATM || transactionType == RaltevikPaymentConstants.BALANCE_ENQUIRY) {
            request.iso_data.DE18 = "6012";
        }

        request.iso_data.DE11 = onlineTransactionData.getStan();
        request.iso_data.DE22 = onlineTransactionData.getPosEntryMode();

        // The expiry date is sent only for the visa and master networks.
        if (request.network.equals("visa") || request.network.equals("master")) {
            request.iso_data.DE14 = onlineTransactionData.getExpiryDate();
        }


        // The card sequence number is left out for fallback transactions.
        if (!transactionSession.isFallback) {
            String cardSeqNo = onlineTransactionData.getCardSequenceNumber();
            request.iso_data.DE23 = cardSeqNo;
        }

        request.iso_data.DE35 = onlineTransactionData.getEncryptedTrack2Data();
        request.iso_data.DE40 = onlineTransactionData.getServiceCodeCondition();
        request.iso_data.DE41 = request.tid;

        // Encrypted track 1 is added only for magnetic-stripe cards that actually supplied one.
        if (cardType == RaltevikPaymentConstants.CARD_TYPE_MAG && transactionSession.track1 != null)
            request.iso_data.DE45 = onlineTransactionData.getEncryptedTrack1Data();


        // Outside micro ATM and balance enquiry, rupay, diners, upi and jcb get a fixed DE48
        // prefix. MONEY_ADD appends a suffix chosen by whether moneyAddSource is 1, and
        // BALANCE_UPDATE appends its own suffix. master sends the transaction category code
        // instead. Micro ATM and balance enquiry send a separate fixed value. Visa and any other
        // network outside those two types leave DE48 unset.
        if (transactionType != RaltevikPaymentConstants.MICROATM && transactionType != RaltevikPaymentConstants.BALANCE_ENQUIRY) {
            if ((request.network.equals("rupay") || request.network.equals("diners") || request.network.equals("upi") || request.network.equals("jcb"))) {

                request.iso_data.DE48 = "051005POS0107800205";
                if (transactionType == RaltevikPaymentConstants.MONEY_ADD) {

                    if(moneyAddSource==1) {
                        request.iso_data.DE48 = request.iso_data.DE48 + "082002020790040000";
                    }
                    else
                    {
                        request.iso_data.DE48 = request.iso_data.DE48 + "082002010790040000";
                    }
                } else if (transactionType == RaltevikPaymentConstants.BALANCE_UPDATE) {
                    request.iso_data.DE48 = request.iso_data.DE48 + "082002030790040000";
                }
            } else if (request.network.equals("master")) {
                request.iso_data.DE48 = onlineTransactionData.getTransactionCategoryCode();
            }
        } else {
            request.iso_data.DE48 = "051005ATM01";

        }

        // DE52 is sent only when a PIN block was captured.
        if (transactionSession.pinBlockData != null) {
            request.iso_data.DE52 = onlineTransactionData.getEncryptedPinData();
        }

        // DE54 goes out for every cashback purchase and for cash at POS on master. isApproved is
        // true only in the cash-at-POS case and is passed unchanged to getOtherAmount.
        if (transactionType == RaltevikPaymentConstants.PURCHASE_WITH_CASHBACK || (transactionType == RaltevikPaymentConstants.CASH_AT_POS && request.network.equals("master"))) { //cashback

            boolean isApproved = false;
            if (transactionType == RaltevikPaymentConstants.CASH_AT_POS)
                isApproved = true;

            request.iso_data.DE54 = onlineTransactionData.getOtherAmount(isApproved);
        }
        // Chip and contactless cards send their encrypted chip data and any TVR and TSI values;
        // magnetic cards send none of these.
        if (cardType == RaltevikPaymentConstants.CARD_TYPE_IC || cardType == RaltevikPaymentConstants.CARD_TYPE_PICC) {
            request.iso_data.DE55 = onlineTransactionData.getEncryptedICData();

            String tvr = transactionSession.tvr;
            String tsi = transactionSession.tsi;

            if (tvr != null) {
                request.tvr = tvr;
            }
            if (tsi != null) {
                request.tsi = tsi;
            }
        }

        // DE60 is sent for every network except master.
        if (!request.network.equals("master")) {
            request.iso_data.DE60 = onlineTransactionData.getAdditionalPosData();
        }

        // Visa outside micro ATM and balance enquiry fills DE61 itself: cashback sends otherAmount
        // as twelve digits (5000 becomes "000000005000"), cash at POS repeats DE04, and other visa
        // types leave it unset. All other cases use getAdditionalData when it is not null.
        if (request.network.equals("visa") && transactionType != RaltevikPaymentConstants.MICROATM && transactionType != RaltevikPaymentConstants.BALANCE_ENQUIRY) {

            if (transactionType == RaltevikPaymentConstants.PURCHASE_WITH_CASHBACK) { //cashback
                final String aString = String.format("%012d", transactionSession.otherAmount);
                request.iso_data.DE61 = aString;
            } else if (transactionType == RaltevikPaymentConstants.CASH_AT_POS) {
                request.iso_data.DE61 = request.iso_data.DE04;
            }
        } else {
            String additionalData = onlineTransactionData.getAdditionalData();
            if (additionalData != null) {
                request.iso_data.DE61 = additionalData;
            }
        }

        request.iso_data.DE106 = "0.00=0.00";

        // setCustomFields adds the configured fields to this same object, and this is the request
        // that doReversal later reads from the session.
        ApiRequest apiRequest = setCustomFields(request);
        transactionSession.apiRequest = apiRequest;


        Callback callback = new Callback<ApiResponse>() {

            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                ApiResponse apiResponse = response.body();

                // A 200 marks host approval and records the transaction id, the charge-slip URL
                // (base, "/", then the id), the RRN and the creation time. These are written
                // before any chip or balance handling, because doComplete and the listeners read
                // them from the session.
                if (response.code() == 200) {

                    transactionSession.isHostApproved = true;
                    transactionSession.transactionId = apiResponse.transaction_id;
                    transactionSession.chargeSlipUrl = RaltevikPaymentConstants.getInstance().getChargeSlipUrl() + "/" + transactionSession.transactionId;
                    transactionSession.rrn = apiResponse.rrn;

                    if (apiResponse.created_at != null) {
                        transactionSession.txnDateTime = apiResponse.created_at;
                    }
                    // Approval and response codes are replaced only when the host sent them;
                    // otherwise the earlier session values remain.
                    if (apiResponse.iso_data != null) {
                        if (apiResponse.iso_data.DE38 != null)
                            transactionSession.approvalCode = apiResponse.iso_data.DE38;
                        if (apiResponse.iso_data.DE39 != null)
                            transactionSession.responseCode = apiResponse.iso_data.DE39;

                        if (apiResponse.iso_data.DE54 != null) {
                            // Balance parsing applies only to balance enquiry, micro ATM and
                            // balance update. DE54 is read as 20-character entries. If characters
                            // 1 to 3 of the first entry are "002", digits 8 to 19 are the amount
                            // and character 7 is the sign. Otherwise the same layout is tried on
                            // the second entry at offset 20. If neither matches, the balance is
                            // zero with an empty identifier.
                            if( transactionType == RaltevikPaymentConstants.BALANCE_ENQUIRY || transactionType == RaltevikPaymentConstants.MICROATM || transactionType == RaltevikPaymentConstants.BALANCE_UPDATE) {
                                String balanceStr = apiResponse.iso_data.DE54;
                                String accountBalance = "";
                                String balanceIdentifier = "";

                                if (balanceStr.substring(1, 4).equals("002")) { //available balance is in first index
                                    accountBalance = balanceStr.substring(8, 20);
                                    balanceIdentifier = "" + balanceStr.charAt(7);
                                } else if (balanceStr.substring(21, 24).equals("002")) { //available balance is in second index
                                    accountBalance = balanceStr.substring(28, 40);
                                    balanceIdentifier = "" + balanceStr.charAt(27);
                                } else {
                                    accountBalance = "000000000000";
                                }

                                // Trace: amount digits "000000012345" give 12345, and dividing by
                                // 100 gives 123.45. The identifier character, for example "C", is
                                // kept so showAccountBalance can add the sign.
                                BigInteger bigIntVal = new BigInteger(accountBalance);

                                transactionSession.accountBalance = bigIntVal.doubleValue() / 100;

                                transactionSession.balance_identifier = balanceIdentifier;
                            }
                        }

                        // Returned chip data is decrypted so that decryptDE55 can store any issuer
                        // scripts in the session.
                        if (apiResponse.iso_data.DE55 != null) {
                            decryptDE55(apiResponse.iso_data.DE55);
                        }
                        // Only contactless and magnetic cards are completed from here, and only
                        // when iso_data came back. Chip cards end this callback after the host
                        // data is stored.
                        if (cardType == RaltevikPaymentConstants.CARD_TYPE_PICC || cardType == RaltevikPaymentConstants.CARD_TYPE_MAG) {
                            doComplete(5, false);
                        }
                    }

                    // Magnetic cards also report "Approved" right away and advance the KSN,
                    // separately from the completion call started above.
                    if (cardType == RaltevikPaymentConstants.CARD_TYPE_MAG) {
                        mTransactionListener.onTransactionSuccess(transactionSession.getResultData(), "Approved");
                        KeyManager.getInstance().increaseKSN();
                    }
                } else if (response.code() == 422) {
                    // A 422 body is parsed as JSON. "key_exchange_required" asks the listener for
                    // a key exchange. Otherwise any DE39, returned chip data, description and
                    // transaction id are stored, and the failure is reported with that id, or with
                    // an empty string when none is known. Parse errors are only printed.
                    try {
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        if (jObjError.has("key_exchange_required")) {
                            mTransactionListener.keyExchangeRequired();
                        } else {
                            if (jObjError.has("iso_data")) {
                                if (jObjError.getJSONObject("iso_data").has("DE39")) {
                                    String de39 = jObjError.getJSONObject("iso_data").getString("DE39");
                                    transactionSession.responseCode = de39;
                                }

                                if (jObjError.getJSONObject("iso_data").has("DE55")) {
                                    String de55 = jObjError.getJSONObject("iso_data").getString("DE55");
                                    decryptDE55(de55);
                                }
                            }
                            if (jObjError.has("response_description")) {
                                transactionSession.responseDescription = jObjError.getString("response_description");
                            }

                            if (jObjError.has("transaction_id")) {
                                transactionSession.transactionId = jObjError.getString("transaction_id");
                            }

                            if (cardType == RaltevikPaymentConstants.CARD_TYPE_MAG) {
                                if (transactionSession.transactionId != null) {
                                    mTransactionListener.onTransactionFailure("Transaction Failed", transactionSession.transactionId);
                                } else {
                                    mTransactionListener.onTransactionFailure("Transaction Failed", "");
                                }
                            } else {
                                if (transactionSession.transactionId != null) {
                                    mTransactionListener.onTransactionFailure("Transaction Failed", transactionSession.transactionId);
                                } else {
                                    mTransactionListener.onTransactionFailure("Transaction Failed", "");
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The latch is released for every status code once the handling above completes.
                if (countDownLatch != null)
                    countDownLatch.countDown();

            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                // On a network failure the latch is released first, and only magnetic cards get a
                // failure callback here.
                if (countDownLatch != null)
                    countDownLatch.countDown();

                if (cardType == RaltevikPaymentConstants.CARD_TYPE_MAG) {
                    mTransactionListener.onTransactionFailure(t.getMessage(), "");
                }

            }
        };
        ApiClient.getInstance().doTransaction(apiRequest, callback);
    }

    /**
     * Copies CRN_U and CUSTOM_FIELD1 to CUSTOM_FIELD10 from the payment constants singleton onto
     * the request, skipping any value that Utils.isStrNotEmpty rejects. It returns the same
     * request object. The card and AEPS transaction, reversal and void builders call it just
     * before sending.
     */
    public ApiRequest setCustomFields(ApiRequest request) {

        if (Utils.isStrNotEmpty(RaltevikPaymentConstants.getInstance().CRN_U))
            request.CRN_U = RaltevikPaymentConstants.getInstance().CRN_U;

        if (Utils.isStrNotEmpty(RaltevikPaymentConstants.getInstance().CUSTOM_FIELD1)) {
            request.custom_field1 = RaltevikPaymentConstants.getInstance().CUSTOM_FIELD1;
        }
        if (Utils.isStrNotEmpty(RaltevikPaymentConstants.getInstance().CUSTOM_FIELD2)) {
            request.custom_field2 = RaltevikPaymentConstants.getInstance().CUSTOM_FIELD2;
        }
        if (Utils.isStrNotEmpty(RaltevikPaymentConstants.getInstance().CUSTOM_FIELD3)) {
            request.custom_field3 = RaltevikPaymentConstants.getInstance().CUSTOM_FIELD3;
        }
        if (Utils.isStrNotEmpty(RaltevikPaymentConstants.getInstance().CUSTOM_FIELD4)) {
            request.custom_field4 = RaltevikPaymentConstants.getInstance().CUSTOM_FIELD4;
        }
        if (Utils.isStrNotEmpty(RaltevikPaymentConstants.getInstance().CUSTOM_FIELD5)) {
            request.custom_field5 = RaltevikPaymentConstants.getInstance().CUSTOM_FIELD5;
        }
        if (Utils.isStrNotEmpty(RaltevikPaymentConstants.getInstance().CUSTOM_FIELD6)) {
            request.custom_field6 = RaltevikPaymentConstants.getInstance().CUSTOM_FIELD6;
        }
        if (Utils.isStrNotEmpty(RaltevikPaymentConstants.getInstance().CUSTOM_FIELD7)) {
            request.custom_field7 = RaltevikPaymentConstants.getInstance().CUSTOM_FIELD7;
        }
        if (Utils.isStrNotEmpty(RaltevikPaymentConstants.getInstance().CUSTOM_FIELD8)) {
            request.custom_field8 = RaltevikPaymentConstants.getInstance().CUSTOM_FIELD8;
        }
        if (Utils.isStrNotEmpty(RaltevikPaymentConstants.getInstance().CUSTOM_FIELD9)) {
            request.custom_field9 = RaltevikPaymentConstants.getInstance().CUSTOM_FIELD9;
        }
        if (Utils.isStrNotEmpty(RaltevikPaymentConstants.getInstance().CUSTOM_FIELD10)) {
            request.custom_field10 = RaltevikPaymentConstants.getInstance().CUSTOM_FIELD10;
        }
        return request;
    }

    /**
     * KeyManager decrypts the returned DE55 to bytes, which are read as ASCII with every
     * non-alphanumeric character removed. Text that starts with "000" stores nothing; otherwise
     * everything after the first three characters becomes issuerScripts, so "12AB34" stores "B34".
     */
    public void decryptDE55(String de55) {
        byte[] decrypt = KeyManager.getInstance().getDecryptedData(de55);

        byte[] decryptedData = decrypt;
        String data = Utils.bytesToAscii(decryptedData, 0, decryptedData.length);
        data = data.replaceAll("[^a-zA-Z0-9]", "");
        if (!data.substring(0, 3).equals("000")) {
            String issuerScripts = data.substring(3, data.length());
            transactionSession.issuerScripts = issuerScripts;
        }

    }

    /**
     * In this class it runs only when completion could not be confirmed. Identity fields come from
     * the session, while aid, network, DE04, DE11, DE22, DE23, DE40 and any DE54 and
     * money_add_source are copied from transactionSession.apiRequest, so the reversal repeats what
     * the original request sent. doTransaction must therefore have run in this session.
     */
    public void doReversal() {
        ApiRequest request = new ApiRequest();

        OnlineTransactionData onlineTransactionData = new OnlineTransactionData(transactionSession);

        request.imei_number =  TerminalUtils.getImeiNumber(KeyManager.getInstance().mContext);
        request.device_serial_no = transactionSession.device_serial_no;

        request.masked_pan = onlineTransactionData.getMaskedPan();
        // The amount is minor units divided by 100, as in doTransaction, while DE04 reuses the
        // original string.
        request.amount = (double) transactionSession.amount / 100;

        request.tid = onlineTransactionData.getTerminalId();
        request.transaction_id = transactionSession.transactionId;
        request.card_type = Utils.getCardType(cardType);

        request.aid = transactionSession.apiRequest.aid;
        request.network = transactionSession.apiRequest.network;
        request.payment_method = "card";

        request.transaction_type = "reversal";

        request.masked_bin = onlineTransactionData.getMaskedBin();

        request.is_card_fallback = false;
        request.app_version = "3.0.7";

        /**
         *  ISO-8583 Details
         */
        request.iso_data = request.new IsoData();
        request.iso_data.ksn = onlineTransactionData.getKSN();
        request.iso_data.DE02 = onlineTransactionData.getEncryptedPAN();

        if (!TextUtils.isEmpty(transactionSession.mobileNumber)) {
            request.mobile_number = transactionSession.mobileNumber;
        }

        if (!TextUtils.isEmpty(transactionSession.apiRequest.money_add_source)) {
            request.money_add_source = transactionSession.apiRequest.money_add_source;
        }

        // Unlike doTransaction, cashback here sends "090000" on every network, and types without a
        // branch, balance enquiry among them, send "000000".
        if (transactionType == RaltevikPaymentConstants.CASH_AT_POS) {
            if(request.network.equals("master"))
            {
                request.iso_data.DE03="090000";
            }
            else
            {
                request.iso_data.DE03="010000";
            }

        } else if (transactionType == RaltevikPaymentConstants.MICROATM) {
            request.iso_data.DE03 = "410000";
        } else if (transactionType == RaltevikPaymentConstants.PURCHASE_WITH_CASHBACK) {
            request.iso_data.DE03 = "090000";
        } else if (transactionType == RaltevikPaymentConstants.REFUND) {
            request.iso_data.DE03 = "200000";
        }
        else if (transactionType == RaltevikPaymentConstants.MONEY_ADD) {
            request.iso_data.DE03 = "280000";
        } else if (transactionType == RaltevikPaymentConstants.BALANCE_UPDATE) {
            request.iso_data.DE03 = "290000";
        } else {
            request.iso_data.DE03 = "000000";
        }

        request.iso_data.DE38 = transactionSession.approvalCode;
        // DE39 carries the reversal response code set by the retry path that triggered this call.
        request.iso_data.DE39 = transactionSession.reversalResponseCode;
        request.iso_data.DE04 = transactionSession.apiRequest.iso_data.DE04;

        request.iso_data.DE11 = transactionSession.apiRequest.iso_data.DE11;
        request.iso_data.DE22 = transactionSession.apiRequest.iso_data.DE22;
        request.iso_data.DE23 = transactionSession.apiRequest.iso_data.DE23;

        request.iso_data.DE40 = transactionSession.apiRequest.iso_data.DE40;
        request.iso_data.DE41 = request.tid;

        if (transactionSession.apiRequest.iso_data.DE54 != null) {
            request.iso_data.DE54 = transactionSession.apiRequest.iso_data.DE54;
        }

        // Chip and contactless cards send reversal-specific encrypted chip data.
        if (cardType == RaltevikPaymentConstants.CARD_TYPE_IC || cardType == RaltevikPaymentConstants.CARD_TYPE_PICC) {
            request.iso_data.DE55 = onlineTransactionData.getEncryptedReversalICData();
        }


        // DE61 comes from getAdditionalData for non-visa networks and for micro ATM on any
        // network; visa outside micro ATM sends no DE61.
        if (!request.network.equals("visa") || transactionType == RaltevikPaymentConstants.MICROATM) {
            String additionalData = onlineTransactionData.getAdditionalData();
            if (additionalData != null) {
                request.iso_data.DE61 = additionalData;
            }
        }

        // For reversal transaction we need to change the DE106 to 0.00=0.00
        request.iso_data.DE106 = "0.00=0.00";

        ApiRequest apiRequest = setCustomFields(request);


        Callback callback = new Callback<ApiResponse>() {

            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {

                ApiResponse apiResponse = response.body();

                // A completed reversal is reported to the listener as a failure with the message
                // "Transaction reversed". The KSN advances only on this path.
                if (response.code() == 200) {
                    if (apiResponse.transaction_id != null) {
                        mTransactionListener.onTransactionFailure("Transaction reversed", apiResponse.transaction_id);
                    } else {
                        mTransactionListener.onTransactionFailure("Transaction reversed", "");
                    }
                    KeyManager.getInstance().increaseKSN();

                } else {
                    // Retrofit gives no parsed body for error codes, so the transaction id is read
                    // only after a null check.
                    if (apiResponse != null && apiResponse.transaction_id != null) {

                        mTransactionListener.onTransactionFailure("Transaction was not successful and reversal failed", apiResponse.transaction_id);
                    } else {
                        mTransactionListener.onTransactionFailure("Transaction was not successful and reversal failed", "");
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {

                mTransactionListener.onTransactionFailure(t.getMessage(), "");
            }
        };


        ApiClient.getInstance().doReversal(apiRequest, callback);

    }

    /**
     * Voids an earlier transaction described by transactionDetails, which supplies the id,
     * amounts, AID, network, auth code, type, certificate and script results. The session supplies
     * the card data through OnlineTransactionData.
     */
    public void doVoid(TransactionModel transactionDetails) {
        ApiRequest request = new ApiRequest();
        request.device_serial_no = transactionSession.device_serial_no;

        // The session amount is overwritten before OnlineTransactionData is created from the
        // session.
        transactionSession.amount = (long) transactionDetails.amount;

        request.imei_number =  TerminalUtils.getImeiNumber(KeyManager.getInstance().mContext);

        OnlineTransactionData onlineTransactionData = new OnlineTransactionData(transactionSession);
        request.masked_pan = onlineTransactionData.getMaskedPan();
        request.masked_bin = onlineTransactionData.getMaskedBin();

        // Cashback voids send the sale and cash amounts together, so 150.0 plus 50.75 sends
        // 200.75.
        if (transactionDetails.transaction_type.equals("purchase_with_cashback")) {
            request.amount = transactionDetails.amount + transactionDetails.other_amount;
        } else {
            request.amount = transactionDetails.amount;
        }

        request.tid = onlineTransactionData.getTerminalId();
        request.transaction_id = transactionDetails._id;

        request.card_type = Utils.getCardType(cardType);

        // AID and network come from transactionDetails rather than from the session.
        request.aid = transactionDetails.aid;
        request.network = transactionDetails.network;
        request.payment_method = "card";

        request.transaction_type = "void";
        request.is_card_fallback = false;
        request.app_version = "3.0.7";

        if (!TextUtils.isEmpty(transactionSession.mobileNumber)) {
            request.mobile_number = transactionSession.mobileNumber;
        }
        if (!TextUtils.isEmpty(transactionDetails.transaction_certificate)) {
            request.transaction_certificate = transactionDetails.transaction_certificate;
        }

        /**
         *  ISO-8583 Details
         */
        request.iso_data = request.new IsoData();
        request.iso_data.ksn = onlineTransactionData.getKSN();
        request.iso_data.DE02 = onlineTransactionData.getEncryptedPAN();

        // DE03 follows the stored transaction type string, except that MONEY_ADD and
        // BALANCE_UPDATE are checked against the current static transactionType. Cash at POS and
        // micro ATM share the network-dependent choice.
        if (transactionDetails.transaction_type.equals("cash_at_pos") || transactionDetails.transaction_type.equals("microatm")) {
            if (request.network.equals("master")) {
                request.iso_data.DE03 = "090000";
            } else {
                request.iso_data.DE03 = "010000";
            }
        } else if (transactionDetails.transaction_type.equals("purchase_with_cashback")) {
            request.iso_data.DE03 = "090000";
        } else if (transactionDetails.transaction_type.equals("refund")) {
            request.iso_data.DE03 = "200000";
        } else if (transactionType == RaltevikPaymentConstants.MONEY_ADD) {
            request.iso_data.DE03 = "280000";
        } else if (transactionType == RaltevikPaymentConstants.BALANCE_UPDATE) {
            request.iso_data.DE03 = "290000";
        } else {
            request.iso_data.DE03 = "000000";
        }

        request.iso_data.DE39 = "17";
        request.iso_data.DE38 = transactionDetails.auth_code;

        // The amount is turned into minor units by rounding. For example, 150.0 becomes 15000, and
        // DE04 becomes "000000015000".
        Integer amount = (int) Math.round(transactionDetails.amount * 100);

        // With amount 150.0 and other_amount 50.75, the sum 200.75 rounds to 20075, so DE04
        // becomes "000000020075".
        if (transactionDetails.transaction_type.equals("purchase_with_cashback")) {
            amount = (int) Math.round((transactionDetails.amount + transactionDetails.other_amount) * 100);

            // other_amount goes into DE54 in minor units the same way, so 50.75 becomes 5075.
            request.iso_data.DE54 = "9090356D" + String.format("%012d", (int) Math.round(transactionDetails.other_amount * 100));
        }

        request.iso_data.DE04 = String.format("%012d", amount);

        request.iso_data.DE22 = onlineTransactionData.getPosEntryMode();

        request.iso_data.DE23 = onlineTransactionData.getCardSequenceNumber();

        request.iso_data.DE40 = onlineTransactionData.getServiceCodeCondition();
        request.iso_data.DE41 = request.tid;

        // Chip data is sent only when the stored transaction has script results, which are passed
        // in for encryption.
        if (!TextUtils.isEmpty(transactionDetails.script_results)) {
            request.iso_data.DE55 = onlineTransactionData.getEncryptedVoidICData(transactionDetails.script_results);
        }

        if (onlineTransactionData.getAdditionalData() != null) {
            request.iso_data.DE61 = onlineTransactionData.getAdditionalData();
        }

        request.iso_data.DE106 = "0.00=0.00";

        ApiRequest apiRequest = setCustomFields(request);
        // void_amount keeps only the whole part of DE04 divided by 100 by integer division:
        // "000000020075" gives 20075 / 100 = 200.
        transactionSession.void_amount = String.valueOf(Integer.valueOf(apiRequest.iso_data.DE04) / 100);

        Callback<ApiResponse> callback = new Callback<ApiResponse>() {

            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {

                ApiResponse apiResponse = response.body();

                // On a 200, the new RRN and transaction id replace the session's values, success
                // is reported as "Void Successful", and the KSN advances.
                if (response.code() == 200) {
                    transactionSession.rrn = apiResponse.rrn;
                    transactionSession.transactionId = apiResponse.transaction_id;
                    mTransactionListener.onTransactionSuccess(transactionSession.getResultData(), "Void Successful");
                    KeyManager.getInstance().increaseKSN();

                } else if (response.code() == 422) {
                    // A 422 asks for key exchange when the body says so. Otherwise, and also when
                    // the body cannot be read or parsed, the void fails with the session's
                    // transaction id if one is set. Other status codes and network failures fail
                    // with an empty id.
                    try {
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        if (jObjError.has("key_exchange_required")) {
                            mTransactionListener.keyExchangeRequired();
                        } else {
                            if (transactionSession.transactionId != null) {
                                mTransactionListener.onTransactionFailure("Void was not successful", transactionSession.transactionId);
                            } else {
                                mTransactionListener.onTransactionFailure("Void was not successful", "");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                        if (transactionSession.transactionId != null) {
                            mTransactionListener.onTransactionFailure("Void was not successful", transactionSession.transactionId);
                        } else {
                            mTransactionListener.onTransactionFailure("Void was not successful", "");
                        }
                    }
                } else {
                    mTransactionListener.onTransactionFailure("Void was not successful", "");
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {

                mTransactionListener.onTransactionFailure("Void was not successful", "");
            }
        };

        ApiClient.getInstance().doVoid(apiRequest, callback);
    }


    /**
     * Clears the stored keys, then splits the challenge code at "==" into two hex components,
     * using the production or UAT code as IS_PRODUCTION selects, and asks KeyManager to load the
     * TLK from them. KeyExchangeAsyncTask runs with the caller's data only if that load succeeds,
     * and its result is forwarded to the listener. A failed load reports "TLK loading failed"
     * without starting the task.
     */
    public void startKeyExchange(final KeyExchangeListener loginListener, String data) {
        KeyManager.getInstance().removeKeys();

        byte[] comp1 = null;
        byte[] comp2 = null;

        if (RaltevikPaymentConstants.getInstance().IS_PRODUCTION) {
            comp1 = Utils.hexString2Bytes((ChallengeClass.getProdChallengeCode()).split("==")[0]);
            comp2 = Utils.hexString2Bytes((ChallengeClass.getProdChallengeCode()).split("==")[1]);
            Timber.tag(TAG).d("loading prod key");
        } else {
            comp1 = Utils.hexString2Bytes((ChallengeClass.getUatChallengeCode()).split("==")[0]);
            comp2 = Utils.hexString2Bytes((ChallengeClass.getUatChallengeCode()).split("==")[1]);
            Timber.tag(TAG).d(TAG, "loading uat key");
        }

        if (KeyManager.getInstance().loadTlk(comp1, comp2)) {
            Timber.tag(TAG).d(TAG, "TLK loaded Successfully");
            KeyExchangeAsyncTask loadTlkAsyncTask = new KeyExchangeAsyncTask(data, new KeyExchangeListener() {
                @Override
                public void onSuccess() {
                    loginListener.onSuccess();
                }

                @Override
                public void onFailure(String message) {
                    loginListener.onFailure(message);
                }
            });
            loadTlkAsyncTask.execute();
        } else {
            Timber.tag(TAG).d(TAG, "TLK loading failed");
            loginListener.onFailure("TLK loading failed");
        }


    }



    /**
     * Saves the login token and the terminal, merchant, key-exchange and AEPS details from the
     * login response into the TerminalParameters singleton. Transaction sets and the IIN list are
     * replaced only when the response includes them; otherwise the stored values are left as they
     * were.
     */
    public void setTerminalParameters(String token, ApiResponse loginResponse) {
        TerminalParameters.getInstance().setLoginToken(token);
        TerminalParameters.getInstance().setTid(loginResponse.tid);
        TerminalParameters.getInstance().setMid(loginResponse.mid);
        TerminalParameters.getInstance().setFirstTimeLogin(loginResponse.is_first_login);
        TerminalParameters.getInstance().setKeyExchangeCompleted(loginResponse.is_key_exchange_completed);
        TerminalParameters.getInstance().setMerchantName(loginResponse.merchant_name);
        TerminalParameters.getInstance().setMerchantAddress(loginResponse.merchant_address);
        TerminalParameters.getInstance().setMerchantPincode(loginResponse.merchant_pincode);
        TerminalParameters.getInstance().setMerchantTcc(loginResponse.merchant_tcc);

        TerminalParameters.getInstance().setAepsAuthenticated(loginResponse.is_aeps_authenticated);
        TerminalParameters.getInstance().setAepsKeyExchangeCompleted(loginResponse.is_aeps_key_exchange_completed);
        //TerminalTxn
        if (loginResponse.txn_sets != null) {
            TerminalParameters.getInstance().setTerminalTxnSets(loginResponse.txn_sets);
        }

        //IIN
        if (loginResponse.IINFile != null) {
            System.out.println("IIN_FILE_INIT_ : "+ loginResponse.IINFile.size());
            TerminalParameters.getInstance().setIINSets(loginResponse.IINFile);
        }
    }

    /**
     * Calls clearAll on the store that also holds the login token checked by isLoggedIn.
     */
    public void logout() {
        TerminalParameters.getInstance().clearAll();
    }

    /**
     * Returns Build.SERIAL; doAepsStatusCheck uses this value instead of the session's device
     * serial.
     */
    public String getDeviceSerialNumber(int versionCode) {
        return Build.SERIAL;
    }


    /**
     * The argument goes after a "/" on the charge-slip base URL. Passing a transaction id gives
     * the same URL that doTransaction stores as the session's chargeSlipUrl.
     */
    public void printChargeSlip(final String url, final PrinterInterface printerInterface) {

        String chargesSlipUrl = RaltevikPaymentConstants.getInstance().getChargeSlipUrl() + "/" + url;

        PrinterManager.getInstance().urlToReceipt(chargesSlipUrl, printerInterface);
    }

    /**
     * Returns the static value, so every instance returns the same type.
     */
    public int getTransactionType() {
        return transactionType;
    }


    /**
     * AEPS
     * SDK Methods
     */

    public void startAepsKeyExchange(KeyExchangeListener loginListener, String data) {

        // Unlike startKeyExchange, no stored keys are cleared and no TLK is loaded first; the AEPS
        // task runs with the caller's data and its result is forwarded to the listener.
        AepsKeyExchangeAsyncTask loadTlkAsyncTask = new AepsKeyExchangeAsyncTask(data, new KeyExchangeListener() {
            @Override
            public void onSuccess() {
                loginListener.onSuccess();
            }

            @Override
            public void onFailure(String message) {
                loginListener.onFailure(message);
            }
        });
        loadTlkAsyncTask.execute();
    }

    /**
     * Installs the given listener, replaces transactionSession with a fresh one, builds a
     * biometric request from TransactionAmountParameters and sends it to the same doTransaction
     * endpoint as card sales. PaymentManager.getInstance().getTransactionType() picks DE03, the
     * transaction_type string and the amount, and transaction_id travels as DE111. On approval,
     * balance enquiry and mini statement report directly, while purchase, withdrawal, deposit and
     * fund transfer go through doAepsComplete(3, false).
     */
    public void doAepsTransaction(CountDownLatch countDownLatch, String transaction_id, AepsTransactionListener mAepsTransactionListener) {

        System.out.println("doAepsTransaction : INIT");

        this.mAepsTransactionListener = mAepsTransactionListener;
        transactionSession = new TransactionSession();

        ApiRequest request = new ApiRequest();
        request.app_version = "3.0.7";

        request.payment_method = "biometric";
        request.tid = TerminalParameters.getInstance().getTid();
        request.transaction_group = "aeps";
        request.BankName = TransactionAmountParameters.getInstance().getBankIIN();

        // A "UID" id type sends masked and hashed forms of the trimmed number and an empty
        // virtualID. Any other id type sends the untrimmed number as virtualID, with empty masked
        // and hashed values.
        if (TransactionAmountParameters.getInstance().getAadhaarIdType().equals("UID")){
            request.masked_aadhar = Utils.getMaskedAadhaar(TransactionAmountParameters.getInstance().getAadhaarNumber().trim());
            request.hashed_aadhar = Utils.getHashedAadhaar(TransactionAmountParameters.getInstance().getAadhaarNumber().trim());
            request.virtualID = "";
        } else {
            request.masked_aadhar = "";
            request.hashed_aadhar = "";
            request.virtualID = TransactionAmountParameters.getInstance().getAadhaarNumber();
        }
        if(!TransactionAmountParameters.getInstance().getCardHolderName().isEmpty()){
            request.card_holder_name = TransactionAmountParameters.getInstance().getCardHolderName();

        }

        if(!TransactionAmountParameters.getInstance().getMobileNumber().isEmpty()){
            request.mobile_number = TransactionAmountParameters.getInstance().getMobileNumber();
        }

        request.iso_data = request.new IsoData();

        request.iso_data.DE0 = "0200";

        // DE02 carries the trimmed number encrypted with Utils.getAESEncryptedData for either id
        // type.
        if (TransactionAmountParameters.getInstance().getAadhaarIdType().equals("UID")){
            request.iso_data.DE02 = Utils.getAESEncryptedData(TransactionAmountParameters.getInstance().getAadhaarNumber().trim());
        }else {
            request.iso_data.DE02 = Utils.getAESEncryptedData(TransactionAmountParameters.getInstance().getAadhaarNumber().trim());
        }

        if (PaymentManager.getInstance().getTransactionType() == RaltevikPaymentConstants.AEPS_PURCHASE){
            request.iso_data.DE03 = "510000";
            request.transaction_type = "purchase";
            // Kinds that carry an amount take getTransactionGlobalAmount and format it for DE04
            // with Tools.amountFormatConvert. Mini statement and balance enquiry format 0.0 and
            // send zero amounts.
            request.amount = TransactionAmountParameters.getInstance().getTransactionGlobalAmount();
            request.other_amount = 0.0;
            request.iso_data.DE04 = Tools.amountFormatConvert(request.amount);
        }else if(PaymentManager.getInstance().getTransactionType() == RaltevikPaymentConstants.AEPS_MINI_STATEMENT){
            request.iso_data.DE03 = "910000";
            request.transaction_type = "mini_statement";
            request.iso_data.DE04 = Tools.amountFormatConvert(0.0);
            request.amount = 0.0;
            request.other_amount = 0.0;
        }else if (PaymentManager.getInstance().getTransactionType() == RaltevikPaymentConstants.AEPS_BALANCE_ENQUIRY){
            request.iso_data.DE04 = Tools.amountFormatConvert(0.0);
            request.transaction_type = "balance_enquiry";
            request.amount = 0.0;
            request.other_amount = 0.0;
        }else if (PaymentManager.getInstance().getTransactionType() == RaltevikPaymentConstants.AEPS_CASH_WITHDRAWAL){
            request.iso_data.DE03 = "170000";
            request.transaction_type = "cash_withdrawal";
            request.amount = TransactionAmountParameters.getInstance().getTransactionGlobalAmount();
            request.other_amount = 0.0;
            request.iso_data.DE04 = Tools.amountFormatConvert(request.amount);
        } else if (PaymentManager.getInstance().getTransactionType() == RaltevikPaymentConstants.AEPS_CASH_DEPOSIT){
            request.iso_data.DE03 = "170000";
            request.transaction_type = "cash_deposit";
            request.amount = TransactionAmountParameters.getInstance().getTransactionGlobalAmount();
            request.other_amount = 0.0;
            request.iso_data.DE04 = Tools.amountFormatConvert(request.amount);
        }else if (PaymentManager.getInstance().getTransactionType() == RaltevikPaymentConstants.AEPS_FUND_TRANSFER){
            request.iso_data.DE03 = "170000";
            request.transaction_type = "fund_transfer";
            request.amount = TransactionAmountParameters.getInstance().getTransactionGlobalAmount();
            request.other_amount = 0.0;
            request.iso_data.DE04 = Tools.amountFormatConvert(request.amount);
            request.beneficiary_name = TransactionAmountParameters.getInstance().getBeneficiaryName();
            request.beneficiary_bank_name = TransactionAmountParameters.getInstance().getBeneficiaryBankName();
            // For fund transfer, the beneficiary IIN, a literal "0" and the beneficiary number are
            // joined and encrypted as one string.
            request.beneficiary_aadhaar_number = Utils.getAESEncryptedData(TransactionAmountParameters.getInstance().getBeneficiaryIIN()+"0"+TransactionAmountParameters.getInstance().getBeneficiaryAadhaarNumber());
        }
        // The date and time fields come from the device clock when the request is built.
        request.iso_data.DE07 = Tools.getCurrentDateAndTime();
        request.iso_data.DE12 = Tools.getCurrentTime();
        request.iso_data.DE13 = Tools.getCurrentDate();

        request.iso_data.DE22 = "019"; //Is default
        request.iso_data.DE25 = "05";   //Is default

        request.iso_data.DE49 = "356"; //Is default

        request.iso_data.DE111 = transaction_id;

        ApiRequest apiRequest = setCustomFields(request);


        Callback<ApiResponse> callback = new Callback<ApiResponse>() {

            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                // A 200 stores the host results in the session as for card sales. A balance
                // enquiry drops the first character of the balance string, parses the rest as a
                // double into accountBalance and reports. A mini statement reports at once. The
                // kinds that move money start doAepsComplete with three attempts.
                ApiResponse apiResponse = response.body();
                countDownLatch.countDown();

                if (response.code() == 200) {
                    System.out.println("APES-TRANSACTION-SUCCESS");
                    transactionSession.isHostApproved = true;
                    transactionSession.transactionId = apiResponse.transaction_id;
                    transactionSession.chargeSlipUrl = RaltevikPaymentConstants.getInstance().getChargeSlipUrl() + "/" + transactionSession.transactionId;
                    transactionSession.rrn = apiResponse.rrn;

                    if (apiResponse.created_at != null) {
                        transactionSession.txnDateTime = apiResponse.created_at;
                    }
                    if (apiResponse.iso_data != null) {
                        if (apiResponse.iso_data.DE38 != null)
                            transactionSession.approvalCode = apiResponse.iso_data.DE38;
                        if (apiResponse.iso_data.DE39 != null)
                            transactionSession.responseCode = apiResponse.iso_data.DE39;
                    }

                    if (PaymentManager.getInstance().getTransactionType()==RaltevikPaymentConstants.AEPS_BALANCE_ENQUIRY){
                        String balance = apiResponse.balance.substring(1);
                        System.out.println("AEPS-BALANCE_ : "+ balance);
                        transactionSession.accountBalance = Double.parseDouble(balance);
                        successAepsTransaction();
                    } else if (PaymentManager.getInstance().getTransactionType()==RaltevikPaymentConstants.AEPS_MINI_STATEMENT){
                        successAepsTransaction();
                    } else if (PaymentManager.getInstance().getTransactionType()==RaltevikPaymentConstants.AEPS_PURCHASE || PaymentManager.getInstance().getTransactionType()==RaltevikPaymentConstants.AEPS_CASH_WITHDRAWAL || PaymentManager.getInstance().getTransactionType()==RaltevikPaymentConstants.AEPS_CASH_DEPOSIT || PaymentManager.getInstance().getTransactionType()==RaltevikPaymentConstants.AEPS_FUND_TRANSFER){
                        System.out.println("RESPONSE-DES : "+ apiResponse.response_description);
                        doAepsComplete(3, false);
                    }

                } else if (response.code() == 422) {
                    // A 422 clears host approval, then reports either the body's key-exchange
                    // request or a failure. When both "response_description" and "message" exist,
                    // "message" wins because it is read second. The failure carries the
                    // transaction id only when that id is non-empty.
                    transactionSession.isHostApproved = false;
                    System.out.println("APES_TRANSACTION_ 422");
                    try {
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        if (jObjError.has("key_exchange_required")) {
                            mAepsTransactionListener.keyExchangeRequired("key_exchange_required");
                        } else {
                            if (jObjError.has("response_description")) {
                                Timber.tag(TAG).d("responseDescription: %s", jObjError.getString("response_description"));
                                transactionSession.responseDescription = jObjError.getString("response_description");
                            }

                            if (jObjError.has("message")) {
                                Timber.tag(TAG).d("message: %s", jObjError.getString("message"));
                                transactionSession.responseDescription = jObjError.getString("message");
                            }

                            if (jObjError.has("transaction_id")) {
                                transactionSession.transactionId = jObjError.getString("transaction_id");

                            }
                            if (transactionSession.transactionId != null && !transactionSession.transactionId.equals(""))
                                mAepsTransactionListener.transactionFailed(transactionSession.responseDescription, transactionSession.transactionId);
                            else
                                mAepsTransactionListener.transactionFailed(transactionSession.responseDescription, "");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else {
                    // Other status codes fail with a fixed message and no id.
                    System.out.println("APES_TRANSACTION_FAILED_ : "+response.code());
                    mAepsTransactionListener.transactionFailed("Transaction Failed", "");
                }


                countDownLatch.countDown();

            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                System.out.println("APES-TRANSACTION-SUCCESS");
                mAepsTransactionListener.transactionFailed("Transaction Failed", "");
                countDownLatch.countDown();
            }
        };
        ApiClient.getInstance().doTransaction(apiRequest, callback);

    }

    /**
     * Confirms an approved AEPS transaction by id within the "aeps" group. A 200 reports success
     * and a 422 reports failure; other codes and network errors retry. From doAepsComplete(3,
     * false), attempts run with 3, 2 and 1, then doAepsStatusCheck(5) takes over. A call with
     * isComplete true and a count of 0 or 1 instead sets the reversal code and calls
     * doAepsReversal.
     */
    public void doAepsComplete(int retryCount, boolean isComplete){
        System.out.println("doAepsComplete-init");

        final int[] retries = {retryCount};

        ApiRequest request = new ApiRequest();
        request.transaction_id = transactionSession.transactionId;
        request.transaction_group = "aeps";


        ApiClient.getInstance().doComplete(request, new Callback<ApiResponse>() {

            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {

                // Unlike doComplete, any 200 counts as success without reading a status field.
                if (response.code() == 200) {
                    resetCounter();
                    successAepsTransaction();

                } else if (response.code() == 422) {
                    resetCounter();
                    failAepsTransaction(request.transaction_id);
                } else {
                    retry();
                }
            }

            private void resetCounter() {
                retries[0] = 0;
            }

            private void retry() {
                Timber.i(TAG + "retry: retrying " + retries[0]);
                if (retries[0] == 0) {
                    if (isComplete == false) {
                        doAepsStatusCheck(5);
                    } else {
                        transactionSession.reversalResponseCode = "68";
                        doAepsReversal();
                    }
                } else {
                    retries[0] = retries[0] - 1;
                    if (retries[0] > 0) {
                        doAepsComplete(retries[0], false);
                    } else if (isComplete == false) {
                        doAepsStatusCheck(5);
                    } else {
                        transactionSession.reversalResponseCode = "68";
                        doAepsReversal();
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                retry();
            }
        });
    }

    /**
     * Polls the AEPS transaction state like doStatusCheck, but takes the device serial from
     * getDeviceSerialNumber and the id from the session's transactionId instead of the card flow's
     * result data. Outcomes map the same way: confirmed success reports success, "00" with pending
     * makes one doAepsComplete(1, true) attempt, other non-success results fail, and five failed
     * polls report "Transaction failed".
     */
    private void doAepsStatusCheck(int retryCount) {
        String device_serial_no = getDeviceSerialNumber(3);
        String imei =  TerminalUtils.getImeiNumber(KeyManager.getInstance().mContext);
        final int[] retries = {retryCount};
        String txnId = transactionSession.transactionId;

        ApiClient.getInstance().doStatusCheck(txnId, device_serial_no, imei, new Callback<TransactionModel>() {

            @Override
            public void onResponse(Call<TransactionModel> call, Response<TransactionModel> response) {

                if (response.code() == 200) {
                    TransactionModel responseModel = response.body();

                    if (responseModel.response_code.equalsIgnoreCase("00")
                            && !responseModel.is_reversed && responseModel.status.equalsIgnoreCase("success")) {

                        resetCounter();
                        successAepsTransaction();
                    } else if (responseModel.response_code.equalsIgnoreCase("00")
                            && !responseModel.status.equalsIgnoreCase("failed") && !responseModel.is_reversed) {

                        if (responseModel.status.equalsIgnoreCase("pending") && responseModel.response_code.equalsIgnoreCase("00")) {
                            doAepsComplete(1, true);
                        }
                    } else {
                        resetCounter();
                        failAepsTransaction(txnId);
                    }
                } else if (response.code() == 422) {

                    resetCounter();
                    Timber.i("%s onResponse: flag as failure", TAG);

                } else {
                    retry();
                }
            }

            private void retry() {
                Timber.i(TAG + "retry: retrying " + retries[0]);
                if (retries[0] == 0) {
                    doAepsStatusCheck(5);
                } else {
                    retries[0] = retries[0] - 1;
                    if (retries[0] > 0) {
                        doAepsStatusCheck(retries[0]);
                    } else {
                        Timber.i(TAG + "retry: scenario");
                        mAepsTransactionListener.transactionFailed("Transaction failed", txnId);
                    }
                }
            }

            private void resetCounter() {
                retries[0] = 0;
                Timber.i(TAG + "resetCounter: resettingCounter = 0");
            }

            @Override
            public void onFailure(Call<TransactionModel> call, Throwable t) {

                Timber.i(TAG + "onResponse: doStatusCheckfailed");
                retry();
            }
        });

    }

    /**
     * Rebuilds the AEPS request from TransactionAmountParameters the same way doAepsTransaction
     * does, then sets transaction_type to "reversal" and adds the session's transaction id, the
     * approval code as DE38 and the reversal response code as DE39. TransactionAmountParameters
     * must still describe the original transaction when this runs.
     */
    public void doAepsReversal() {

        System.out.println("doAepsReversal: INIT");

        ApiRequest request = new ApiRequest();
        request.app_version = "3.0.7";

        request.payment_method = "biometric";
        request.tid = TerminalParameters.getInstance().getTid();
        request.transaction_group = "aeps";
        request.BankName = TransactionAmountParameters.getInstance().getBankIIN();

        if (TransactionAmountParameters.getInstance().getAadhaarIdType().equals("UID")){
            request.masked_aadhar = Utils.getMaskedAadhaar(TransactionAmountParameters.getInstance().getAadhaarNumber().trim());
            request.hashed_aadhar = Utils.getHashedAadhaar(TransactionAmountParameters.getInstance().getAadhaarNumber().trim());
            request.virtualID = "";
        } else {
            request.masked_aadhar = "";
            request.hashed_aadhar = "";
            request.virtualID = TransactionAmountParameters.getInstance().getAadhaarNumber();
        }
        if(!TransactionAmountParameters.getInstance().getCardHolderName().isEmpty()){
            request.card_holder_name = TransactionAmountParameters.getInstance().getCardHolderName();

        }

        if(!TransactionAmountParameters.getInstance().getMobileNumber().isEmpty()){
            request.mobile_number = TransactionAmountParameters.getInstance().getMobileNumber();
        }

        request.iso_data = request.new IsoData();

        request.iso_data.DE0 = "0200";

        if (TransactionAmountParameters.getInstance().getAadhaarIdType().equals("UID")){
            request.iso_data.DE02 = Utils.getAESEncryptedData(TransactionAmountParameters.getInstance().getAadhaarNumber().trim());
        }else {
            request.iso_data.DE02 = Utils.getAESEncryptedData(TransactionAmountParameters.getInstance().getAadhaarNumber().trim());
        }

        if (PaymentManager.getInstance().getTransactionType() == RaltevikPaymentConstants.AEPS_PURCHASE){
            request.iso_data.DE03 = "510000";
            request.transaction_type = "purchase";
            request.amount = TransactionAmountParameters.getInstance().getTransactionGlobalAmount();
            request.other_amount = 0.0;
            request.iso_data.DE04 = Tools.amountFormatConvert(request.amount);
        }else if(PaymentManager.getInstance().getTransactionType() == RaltevikPaymentConstants.AEPS_MINI_STATEMENT){
            request.iso_data.DE03 = "910000";
            request.transaction_type = "mini_statement";
            request.iso_data.DE04 = Tools.amountFormatConvert(0.0);
            request.amount = 0.0;
            request.other_amount = 0.0;
        }else if (PaymentManager.getInstance().getTransactionType() == RaltevikPaymentConstants.AEPS_BALANCE_ENQUIRY){
            request.iso_data.DE04 = Tools.amountFormatConvert(0.0);
            request.transaction_type = "balance_enquiry";
            request.amount = 0.0;
            request.other_amount = 0.0;
        }else if (PaymentManager.getInstance().getTransactionType() == RaltevikPaymentConstants.AEPS_CASH_WITHDRAWAL){
            request.iso_data.DE03 = "170000";
            request.transaction_type = "cash_withdrawal";
            request.amount = TransactionAmountParameters.getInstance().getTransactionGlobalAmount();
            request.other_amount = 0.0;
            request.iso_data.DE04 = Tools.amountFormatConvert(request.amount);
        }else if (PaymentManager.getInstance().getTransactionType() == RaltevikPaymentConstants.AEPS_CASH_DEPOSIT){
            request.iso_data.DE03 = "170000";
            request.transaction_type = "cash_deposit";
            request.amount = TransactionAmountParameters.getInstance().getTransactionGlobalAmount();
            request.other_amount = 0.0;
            request.iso_data.DE04 = Tools.amountFormatConvert(request.amount);
        }else if (PaymentManager.getInstance().getTransactionType() == RaltevikPaymentConstants.AEPS_FUND_TRANSFER){
            request.iso_data.DE03 = "170000";
            request.transaction_type = "fund_transfer";
            request.amount = TransactionAmountParameters.getInstance().getTransactionGlobalAmount();
            request.other_amount = 0.0;
            request.iso_data.DE04 = Tools.amountFormatConvert(request.amount);
            request.beneficiary_name = TransactionAmountParameters.getInstance().getBeneficiaryName();
            request.beneficiary_bank_name = TransactionAmountParameters.getInstance().getBeneficiaryBankName();
            request.beneficiary_aadhaar_number = Utils.getAESEncryptedData(TransactionAmountParameters.getInstance().getBeneficiaryIIN()+"0"+TransactionAmountParameters.getInstance().getBeneficiaryAadhaarNumber());
        }
        request.iso_data.DE07 = Tools.getCurrentDateAndTime();
        request.iso_data.DE12 = Tools.getCurrentTime();
        request.iso_data.DE13 = Tools.getCurrentDate();

        request.iso_data.DE22 = "019"; //Is default
        request.iso_data.DE25 = "05";   //Is default

        request.iso_data.DE49 = "356"; //Is default


        request.transaction_id = transactionSession.transactionId;

        request.transaction_type = "reversal";
        request.iso_data.DE38 = transactionSession.approvalCode;
        request.iso_data.DE39 = transactionSession.reversalResponseCode;

        ApiRequest apiRequest = setCustomFields(request);

        Callback callback = new Callback<ApiResponse>() {

            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {

                ApiResponse apiResponse = response.body();

                // A completed reversal is reported through transactionFailed, with an empty
                // message when the response carries a transaction id. The KSN advances only on
                // this path.
                if (response.code() == 200) {
                    if (apiResponse.transaction_id != null) {
                        mAepsTransactionListener.transactionFailed("", apiResponse.transaction_id);
                    } else {
                        mAepsTransactionListener.transactionFailed("Transaction reversed", apiResponse.transaction_id);
                    }
                    KeyManager.getInstance().increaseKSN();

                } else {
                    if (apiResponse != null && apiResponse.transaction_id != null) {

                        mAepsTransactionListener.transactionFailed("Transaction was not successful and reversal failed", apiResponse.transaction_id);
                    } else {
                        mAepsTransactionListener.transactionFailed("Transaction was not successful and reversal failed", "");
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {

                mAepsTransactionListener.transactionFailed(t.getMessage(), "");
            }
        };


        ApiClient.getInstance().doReversal(apiRequest, callback);

    }

    /**
     * Records the transaction id in the payment constants singleton, then sends the balance
     * message when the static transactionType is AEPS_BALANCE_ENQUIRY, and a plain "Transaction
     * Success" otherwise.
     */
    private void successAepsTransaction() {
        RaltevikPaymentConstants.getInstance().setTransactionId(transactionSession.transactionId);
        if (transactionType == RaltevikPaymentConstants.AEPS_BALANCE_ENQUIRY) {
            showAepsAccountBalance();
        } else {

            mAepsTransactionListener.transactionSuccess(transactionSession.getResultData(), "Transaction Success");
        }
    }

    /**
     * The message is the double's plain string form, so a balance of 250.5 is sent as "250.5" with
     * no currency formatting.
     */
    public void showAepsAccountBalance() {

        mAepsTransactionListener.transactionSuccess(transactionSession.getResultData(), "" + transactionSession.accountBalance);

    }

    private void failAepsTransaction(String txn_id) {

        mAepsTransactionListener.transactionFailed("Transaction Failed", txn_id);

    }

}
