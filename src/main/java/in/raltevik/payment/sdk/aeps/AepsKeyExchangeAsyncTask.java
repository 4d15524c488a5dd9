/*
 * Runs the AEPS key exchange as a chain. Key generation runs in doInBackground, then onPostExecute
 * starts two network calls, the acknowledgement only after the first call's key has been decrypted
 * and stored. Each path through the chain ends in one listener call, either onSuccess or
 * onFailure.
 */
package in.raltevik.payment.sdk.aeps;

import android.os.AsyncTask;

import in.raltevik.payment.sdk.ApiClient;
import in.raltevik.payment.sdk.ApiRequest;
import in.raltevik.payment.sdk.ApiResponse;
import in.raltevik.payment.sdk.KeyExchangeListener;
import in.raltevik.payment.sdk.TerminalParameters;
import in.raltevik.payment.sdk.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * AEPS key exchange: a fresh RSA key pair is made (off the main thread), its public key sent to
 * the host, which answers with the AEPS secret key RSA-encrypted under it in encrypteddata. The
 * decrypted key goes to TerminalParameters, the host is told, and the exchange is marked done.
 * The listener is called on the main thread.
 */
public class AepsKeyExchangeAsyncTask extends AsyncTask<Void, Void, String> {

    private final String token;
    private final KeyExchangeListener listener;

    public AepsKeyExchangeAsyncTask(String token, KeyExchangeListener listener) {
        this.token = token;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(Void... voids) {
        // The decryption below reads the private key from TerminalParameters, so that key must be
        // the other half of the pair whose public key is returned here.
        return Tools.getRsaKeys();
    }

    @Override
    protected void onPostExecute(String publicKey) {
        // A null public key means generation failed, and nothing is sent to the host.
        if (publicKey == null) {
            listener.onFailure("Key generation failed");
            return;
        }
        ApiRequest request = new ApiRequest();
        request.publickey = publicKey;
        request.tid = TerminalParameters.getInstance().getTid();
        // The app version reported to the host is fixed in this code.
        request.app_version = "3.0.7";
        ApiClient.getInstance().aepsKeyExchange(request, new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                // A status other than 200, an empty body or a missing encrypteddata all count as
                // failure and go to fail.
                if (response.code() != 200 || response.body() == null || response.body().encrypteddata == null) {
                    fail(response);
                    return;
                }
                String secretKey = Tools.decryptRSA(response.body().encrypteddata, TerminalParameters.getInstance().getRSAPrivateKey());
                // An empty decrypted key is refused as well as null, so setSecretKey is never
                // given an unusable key.
                if (secretKey == null || secretKey.isEmpty()) {
                    listener.onFailure("AEPS key loading failed");
                    return;
                }
                // The key is stored before the acknowledgement. If the ack then fails, the key
                // stays stored but the completed flag is not set.
                TerminalParameters.getInstance().setSecretKey(secretKey);
                ApiClient.getInstance().aepsKeyExchangeAck(new Callback<ApiResponse>() {
                    @Override
                    public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                        if (response.code() != 200) {
                            fail(response);
                            return;
                        }
                        // The completed flag is set only after the host acknowledged, and before
                        // the listener hears of success.
                        TerminalParameters.getInstance().setAepsKeyExchangeCompleted(true);
                        listener.onSuccess();
                    }

                    @Override
                    public void onFailure(Call<ApiResponse> call, Throwable t) {
                        // The throwable's message is passed on as is and may be null.
                        listener.onFailure(t.getMessage());
                    }
                }, token);
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        }, token);
    }

    /**
     * Only a 422 reply carries a readable message, parsed from the error body by
     * Utils.getErrorMessage. Every other code gets the generic text.
     */
    private void fail(Response<ApiResponse> response) {
        if (response.code() == 422) {
            listener.onFailure(Utils.getErrorMessage(response.errorBody()));
        } else {
            listener.onFailure("Something went wrong");
        }
    }
}
