package in.raltevik.payment.sdk;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Process-wide holder for the Retrofit service. It is created on first getInstance call, and init
 * must run before any request method.
 */
public class ApiClient {

    private static ApiClient instance = null;

    static ApiInterface apiInterface;
    static OkHttpClient.Builder httpClientBuilder;

    private ApiClient() {
    }

    public static ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    /**
     * Builds the HTTP client and service from RaltevikPaymentConstants. Calling it again replaces
     * both, so later calls use the current base URL and debug flag.
     */
    public void init() {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        httpClientBuilder = new OkHttpClient.Builder();
        // Long timeouts suit slow terminal networks; a call still pending after them fails through
        // the callback's onFailure.
        httpClientBuilder.connectTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(80, TimeUnit.SECONDS)
                .readTimeout(80, TimeUnit.SECONDS);
        // Full body logging includes credentials and card data fields, so it is added only in
        // debug mode.
        if (RaltevikPaymentConstants.getInstance().IS_DEBUG) {
            httpClientBuilder.addInterceptor(loggingInterceptor);
        }

        // Retrofit requires this base URL to end with "/" and throws at build time otherwise.
        String baseurl = RaltevikPaymentConstants.getInstance().getApiUrl();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseurl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClientBuilder.build())
                .build();
        apiInterface = retrofit.create(ApiInterface.class);
    }

    /**
     * Each call builds a new OkHttpClient from the shared builder; it throws NullPointerException
     * if init has not run.
     */
    public OkHttpClient getClient(){
        return httpClientBuilder.build();
    }

    /**
     * All enqueue methods run asynchronously; Retrofit delivers callbacks on the Android main
     * thread.
     */
    public void login(ApiRequest request, Callback<ApiResponse> callback) {
        apiInterface.login(request).enqueue(callback);
    }

    /**
     * These methods pass the caller's token through as the Authorization value unchanged.
     */
    public void changePassword(String token, ApiRequest request, Callback<ApiResponse> callback) {
        apiInterface.changePassword(request, token).enqueue(callback);
    }

    public void forgotPassword(ApiRequest request, Callback<ApiResponse> callback) {
        apiInterface.forgotPassword(request).enqueue(callback);
    }

    public void verifyTerminalOtp(ApiRequest request, Callback<ApiResponse> callback) {
        apiInterface.verifyTerminalOtp(request).enqueue(callback);
    }

    public void getSupportDetails(Callback<ApiResponse> callback) {
        // These methods read the login token from TerminalParameters at call time, so they must be
        // called after login has stored it.
        apiInterface.getSupportDetails(TerminalParameters.getInstance().getLoginToken()).enqueue(callback);
    }

    public void getTmk(String token, ApiRequest request, Callback<ApiResponse> callback) {
        apiInterface.getTmk(request, token).enqueue(callback);
    }

    public void getTmkAck(String token, ApiRequest request, Callback<ApiResponse> callback) {
        apiInterface.getTmkAck(request, token).enqueue(callback);
    }

    public void getDukpt(String token, ApiRequest request, Callback<ApiResponse> callback) {
        apiInterface.getDukpt(request, token).enqueue(callback);
    }

    public void getDukptAck(String token, ApiRequest request, Callback<ApiResponse> callback) {
        apiInterface.getDukptAck(request, token).enqueue(callback);
    }

    public void doTransaction(ApiRequest request, Callback<ApiResponse> callback) {
        apiInterface.doTransaction(request, TerminalParameters.getInstance().getLoginToken()).enqueue(callback);
    }

    public void doComplete(ApiRequest request, Callback<ApiResponse> callback) {
        apiInterface.doComplete(request, TerminalParameters.getInstance().getLoginToken()).enqueue(callback);
    }
    public void doVoid(ApiRequest request, Callback<ApiResponse> callback) {
        apiInterface.doVoid(request, TerminalParameters.getInstance().getLoginToken()).enqueue(callback);
    }


    public void doReversal(ApiRequest request, Callback<ApiResponse> callback) {
        apiInterface.doReversal(request, TerminalParameters.getInstance().getLoginToken()).enqueue(callback);
    }

    public void submitRefundRequest(String txn_id,ApiRequest request, Callback<ApiResponse> callback) {
        apiInterface.submitRefundRequest(txn_id,request, TerminalParameters.getInstance().getLoginToken()).enqueue(callback);
    }

    public void getUpiQrCode(ApiRequest request, Callback<ApiResponse> callback) {
        apiInterface.getUpiQrCode(request, TerminalParameters.getInstance().getLoginToken()).enqueue(callback);
    }

    /**
     * Returns the call without running it, so the caller chooses execute or enqueue and can clone
     * it to poll repeatedly.
     */
    public Call<UpiStatusResponse> getUpiTransactionStatus(String transactionId, ApiRequest request) {
        return apiInterface.getUpiTransactionStatus(transactionId, request, TerminalParameters.getInstance().getLoginToken());
    }

    public void getTodayTransactions(ApiRequest request, Map<String, Object> queryMap, Callback<TransactionResponse> callback) {
        apiInterface.getTodayTransactions(request, TerminalParameters.getInstance().getLoginToken(), queryMap).enqueue(callback);
    }

    public void getTerminalTransactions(Map<String, Object> queryMap, Callback<TransactionResponse> callback) {
        apiInterface.getTerminalTransactions(TerminalParameters.getInstance().getLoginToken(), queryMap).enqueue(callback);
    }

    public void getTerminalTrxnAggregate (Map<String, Object> queryMap, Callback<List<TransactionAggregateResponse>> callback) {
        apiInterface.getTerminalTrxnAggregate(TerminalParameters.getInstance().getLoginToken(), queryMap).enqueue(callback);
    }

    public void getTerminalTrxnTimeline (Map<String, Object> queryMap, Callback<List<TransactionAggregateResponse>> callback) {
        apiInterface.getTerminalTrxnTimeline(TerminalParameters.getInstance().getLoginToken(), queryMap).enqueue(callback);
    }

    public void getTransactionStatusById(String id, Callback<TransactionModel> callback) {
        apiInterface.getTransactionStatusById(id, TerminalParameters.getInstance().getLoginToken()).enqueue(callback);
    }

    /**
     * Sends no Authorization header; the transaction is identified by id plus device serial and
     * IMEI query parameters.
     */
    public void doStatusCheck(String transactionId, String deviceSerialNo, String imeiNumber, Callback<TransactionModel> callback) {
        apiInterface.doStatusCheck(transactionId, deviceSerialNo, imeiNumber).enqueue(callback);
    }

    /**
     * Here the Authorization value is the caller's third argument rather than the stored login
     * token.
     */
    public void aepsKeyExchange(ApiRequest request, Callback<ApiResponse> callback, String authentication) {
        apiInterface.aepsKeyExchange(request, authentication).enqueue(callback);
    }

    public void aepsKeyExchangeAck(Callback<ApiResponse> callback, String authentication) {
        apiInterface.aepsKeyExchangeAck(authentication).enqueue(callback);
    }
}
