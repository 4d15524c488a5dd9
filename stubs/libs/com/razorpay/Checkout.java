// Stand-in for Razorpay Checkout (com.razorpay:checkout), which the registry does not serve. A
// billing stand-in: every checkout answers unpaid.
// open() never takes a payment: the activity, when it listens for the result, is told on the
// main thread that the payment was cancelled.
package com.razorpay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class Checkout {

    public static final int PAYMENT_CANCELED = 0;

    private String keyId;
    private int image;

    public static void preload(Context context) {
    }

    public void setKeyID(String keyId) {
        this.keyId = keyId;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public void open(final Activity activity, JSONObject options) {
        if (!(activity instanceof PaymentResultWithDataListener)) {
            return;
        }
        // No checkout screen opens and the options are ignored; the listener is always told
        // cancelled.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ((PaymentResultWithDataListener) activity).onPaymentError(PAYMENT_CANCELED,
                        "Payment not completed", new PaymentData());
            }
        });
    }
}
