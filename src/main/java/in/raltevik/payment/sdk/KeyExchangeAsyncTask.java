/*
 * Runs the card key exchange as a chain: doInBackground builds one ApiRequest off the main thread
 * from device identifiers, and onPostExecute starts getTmk, whose success leads to getTmkAck, then
 * loadDukpt with getDukpt and getDukptAck. Each step begins only inside the previous one's success
 * callback, and the same request and token go with every call. The first failure anywhere ends the
 * chain with a single onFailure, and onSuccess is reached only after both acknowledgements return
 * 200.
 */
package in.raltevik.payment.sdk;

import android.os.AsyncTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Loads the card keys into the reader after the TLK: the TMK (sent encrypted under the TLK), then
 * the DUKPT initial key (encrypted under the TMK) with its initial KSN, each acknowledged to the
 * server. Each reply carries the key in encrypteddata as hex; the DUKPT reply has the 20-digit
 * KSN after the 32-digit key. The listener is called on the main thread.
 */
public class KeyExchangeAsyncTask extends AsyncTask<Void, Void, ApiRequest> {

    private static final String TAG = KeyExchangeAsyncTask.class.getSimpleName();

    /**
     * Login token passed as the first argument of each of the four key calls.
     */
    private final String token;
    private final KeyExchangeListener listener;

    public KeyExchangeAsyncTask(String token, KeyExchangeListener listener) {
        this.token = token;
        this.listener = listener;
    }

    /**
     * Runs on a worker thread and only collects the identifiers; the network calls start in
     * onPostExecute on the main thread.
     */
    @Override
    protected ApiRequest doInBackground(Void... voids) {
        ApiRequest request = new ApiRequest();
        request.kin = KeyManager.getInstance().getKin();
        request.device_serial_no = PaymentManager.getInstance().getDeviceSerialNumber(3);
        request.imei_number = TerminalUtils.getImeiNumber(KeyManager.getInstance().mContext);
        request.app_version = "3.0.7";
        return request;
    }

    @Override
    protected void onPostExecute(final ApiRequest request) {
        ApiClient.getInstance().getTmk(token, request, new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                // A non-200 status or an empty body ends the exchange through fail before any key
                // reaches the reader.
                if (response.code() != 200 || response.body() == null) {
                    fail(response);
                    return;
                }
                String tmk = response.body().encrypteddata;
                if (tmk == null || !KeyManager.getInstance().loadTmk(tmk, "")) {
                    listener.onFailure("TMK loading failed");
                    return;
                }
                Timber.tag(TAG).d("TMK loaded");
                // Sent only after loadTmk returned true; the ack's body is not read, and its
                // status alone decides whether the DUKPT step runs.
                ApiClient.getInstance().getTmkAck(token, request, new Callback<ApiResponse>() {
                    @Override
                    public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                        if (response.code() != 200) {
                            fail(response);
                            return;
                        }
                        loadDukpt(request);
                    }

                    @Override
                    public void onFailure(Call<ApiResponse> call, Throwable t) {
                        listener.onFailure(t.getMessage());
                    }
                });
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });
    }

    private void loadDukpt(final ApiRequest request) {
        ApiClient.getInstance().getDukpt(token, request, new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                if (response.code() != 200 || response.body() == null) {
                    fail(response);
                    return;
                }
                String data = response.body().encrypteddata;
                // The 52 hex digits split as 32 for the encrypted initial key (chars 0 to 31) and
                // 20 for the KSN (chars 32 to 51); any other length, say 48, fails here before
                // substring could throw.
                if (data == null || data.length() != 52
                        || !KeyManager.getInstance().loadIpek(data.substring(0, 32), "", data.substring(32))) {
                    listener.onFailure("IPEK loading failed");
                    return;
                }
                Timber.tag(TAG).d("IPEK loaded");
                ApiClient.getInstance().getDukptAck(token, request, new Callback<ApiResponse>() {
                    @Override
                    public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                        if (response.code() != 200) {
                            fail(response);
                            return;
                        }
                        // Reached only when the TMK and the initial key were both loaded and both
                        // acknowledgements returned 200.
                        listener.onSuccess();
                    }

                    @Override
                    public void onFailure(Call<ApiResponse> call, Throwable t) {
                        listener.onFailure(t.getMessage());
                    }
                });
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });
    }

    /**
     * A 422 carries the server's message in the error body; any other status, and a 200 with an
     * empty body, gives the generic message.
     */
    private void fail(Response<ApiResponse> response) {
        if (response.code() == 422) {
            listener.onFailure(Utils.getErrorMessage(response.errorBody()));
        } else {
            listener.onFailure("Something went wrong");
        }
    }
}
