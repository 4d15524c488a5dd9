// Stand-in for Razorpay Checkout (com.razorpay:checkout), which the registry does not serve. A
// billing stand-in: every checkout answers unpaid.
package com.razorpay;

public interface PaymentResultWithDataListener {

    void onPaymentSuccess(String razorpayPaymentId, PaymentData paymentData);

    void onPaymentError(int code, String response, PaymentData paymentData);
}
