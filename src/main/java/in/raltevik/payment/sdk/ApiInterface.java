/*
 * Declares the REST endpoints the SDK calls, which Retrofit turns into the service object built in
 * ApiClient. Each method binds an HTTP verb and path to a Call whose JSON body and reply are
 * converted by Gson, and Authorization values go into the header unchanged. Paths without a
 * leading slash resolve under the base URL's path, while those starting with a slash resolve from
 * the host root.
 */
package in.raltevik.payment.sdk;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

interface ApiInterface {

    /**
     * Asks for a JSON reply through the Accept header; like forgotPassword and verifyTerminalOtp,
     * it sends no Authorization header.
     */
    @Headers("Accept: application/json")
    @POST("v3.0/terminals/login")
    Call<ApiResponse> login(@Body ApiRequest request);

    @Headers("Accept: application/json")
    @POST("v3.0/terminals/password/change")
    Call<ApiResponse> changePassword(@Body ApiRequest request, @Header("Authorization") String authorization);

    @Headers("Accept: application/json")
    @POST("v3.0/terminals/forgot/password")
    Call<ApiResponse> forgotPassword(@Body ApiRequest request);

    @Headers("Accept: application/json")
    @POST("v1.0/terminals/otp/verify")
    Call<ApiResponse> verifyTerminalOtp(@Body ApiRequest request);

    @GET("v1.0/terminals/support")
    @Headers("Accept: application/json")
    Call<ApiResponse> getSupportDetails(@Header("Authorization") String authorization);

    @Headers("Accept: application/json")
    @POST("v1.0/terminals/tmk")
    Call<ApiResponse> getTmk(@Body ApiRequest request, @Header("Authorization") String authorization);

    @Headers("Accept: application/json")
    @POST("v1.0/terminals/tmk/ack")
    Call<ApiResponse> getTmkAck(@Body ApiRequest request, @Header("Authorization") String authorization);

    @Headers("Accept: application/json")
    @POST("v1.0/terminals/dukpt")
    Call<ApiResponse> getDukpt(@Body ApiRequest request, @Header("Authorization") String authorization);

    @Headers("Accept: application/json")
    @POST("v1.0/terminals/dukpt/ack")
    Call<ApiResponse> getDukptAck(@Body ApiRequest request, @Header("Authorization") String authorization);

    @Headers("Accept: application/json")
    @POST("v1.0/transactions/send")
    Call<ApiResponse> doTransaction(@Body ApiRequest request, @Header("Authorization") String authorization);

    @Headers("Accept: application/json")
    @POST("v1.0/transactions/complete")
    Call<ApiResponse> doComplete(@Body ApiRequest request, @Header("Authorization") String authorization);

    /**
     * Overload with no body and no token; its leading slash places the path at the host root
     * rather than under the base URL's path.
     */
    @Headers("Accept: application/json")
    @POST("/v1.0/transactions/complete")
    Call<ApiResponse> doComplete();
    @Headers("Accept: application/json")
    @POST("v1.0/transactions/void")
    Call<ApiResponse> doVoid(@Body ApiRequest request, @Header("Authorization") String authorization);

    @Headers("Accept: application/json")
    @POST("v1.0/transactions/reversal")
    Call<ApiResponse> doReversal(@Body ApiRequest request, @Header("Authorization") String authorization);

    /**
     * encoded = true inserts the transaction id into the path as given, without percent-encoding,
     * so any reserved characters reach the server unchanged.
     */
    @Headers("Accept: application/json")
    @POST("v1.0/transactions/terminal/refund/{transaction_id}")
    Call<ApiResponse> submitRefundRequest(@Path(value = "transaction_id", encoded = true) String transactionId, @Body ApiRequest request, @Header("Authorization") String authorization);

    @Headers("Accept: application/json")
    @POST("v1.0/transactions/upi/dynamic")
    Call<ApiResponse> getUpiQrCode(@Body ApiRequest request, @Header("Authorization") String authorization);

    @Headers("Accept: application/json")
    @POST("v1.0/transactions/upi/status/{transaction_id}")
    Call<UpiStatusResponse> getUpiTransactionStatus(@Path(value = "transaction_id", encoded = true) String transactionId, @Body ApiRequest request, @Header("Authorization") String authorization);

    /**
     * A POST that sends a JSON body and also appends each map entry as a query parameter.
     */
    @Headers("Accept: application/json")
    @POST("v1.0/transactions/terminal/today")
    Call<TransactionResponse> getTodayTransactions(@Body ApiRequest request, @Header("Authorization") String authorization, @QueryMap Map<String, Object> queryMap);

    /**
     * Map entries become query parameters, e.g. {page=2} adds ?page=2 and an empty map adds none;
     * Retrofit rejects a null map or a null value.
     */
    @GET("v1.0/transactions/terminal")
    @Headers("Accept: application/json")
    Call<TransactionResponse> getTerminalTransactions(@Header("Authorization") String authorization,@QueryMap Map<String, Object> queryMap);

    /**
     * The reply is a JSON array converted to a list of aggregate rows; the timeline endpoint below
     * uses the same element type.
     */
    @GET("v1.0/transactions/terminal/aggregate")
    @Headers("Accept: application/json")
    Call<List<TransactionAggregateResponse>> getTerminalTrxnAggregate(@Header("Authorization") String authorization,@QueryMap Map<String, Object> queryMap);

    @GET("v1.0/transactions/terminal/timeline")
    @Headers("Accept: application/json")
    Call<List<TransactionAggregateResponse>> getTerminalTrxnTimeline(@Header("Authorization") String authorization,@QueryMap Map<String, Object> queryMap);

    @GET("v1.0/terminals/transactions/{transaction_id}")
    @Headers("Accept: application/json")
    Call<TransactionModel> getTransactionStatusById(@Path(value = "transaction_id", encoded = true) String transactionId, @Header("Authorization") String authorization);

    /**
     * The leading slash resolves from the host root, and no Accept or Authorization header is
     * sent; the two query parameters identify the device.
     */
    @GET("/v1.0/terminals/transactions/{id}")
    Call<TransactionModel> doStatusCheck(@Path("id") String id, @Query("device_serial_no") String device_serial_no,   @Query("imei_number") String imei_number);

    @Headers("Accept: application/json")
    @POST("v1.0/terminals/aeps/keyexchange")
    Call<ApiResponse> aepsKeyExchange(@Body ApiRequest request, @Header("Authorization") String authorization);

    /**
     * A POST with no body; only the Authorization header is sent.
     */
    @Headers("Accept: application/json")
    @POST("v1.0/terminals/aeps/keyexchange/ack")
    Call<ApiResponse> aepsKeyExchangeAck(@Header("Authorization") String authorization);
}
