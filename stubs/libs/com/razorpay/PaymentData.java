// Stand-in for Razorpay Checkout (com.razorpay:checkout), which the registry does not serve. A
// billing stand-in: every checkout answers unpaid.
package com.razorpay;

public class PaymentData {

    private String paymentId;
    private String orderId;
    private String signature;

    public String getPaymentId() {
        return paymentId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getSignature() {
        return signature;
    }
}
