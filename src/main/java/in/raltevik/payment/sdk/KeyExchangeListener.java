package in.raltevik.payment.sdk;

/**
 * Outcome of a key exchange (card keys or AEPS keys).
 */
public interface KeyExchangeListener {
    void onSuccess();

    /**
     * errMessage can be null when a network failure carries no message.
     */
    void onFailure(String errMessage);
}
