package in.raltevik.payment.sdk;

/**
 * State of a dynamic QR payment: status is "pending" until the payer completes it, then
 * "success" or "failed".
 */
public class UpiStatusResponse {

    /**
     * Keep polling while this is "pending"; only "success" or "failed" end the payment.
     */
    public String status;

    public String transaction_id;

    public String rrn;
}
