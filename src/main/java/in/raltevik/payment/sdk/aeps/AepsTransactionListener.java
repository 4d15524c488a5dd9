package in.raltevik.payment.sdk.aeps;

import java.util.HashMap;

/**
 * Outcome of an AEPS transaction sent with CommonPaymentManager.doAepsTransaction.
 */
public interface AepsTransactionListener {
    /**
     * message is the balance for balance enquiries, else a status text.
     */
    void transactionSuccess(HashMap<String, String> resultData, String message);

    /**
     * Used for failures other than the key-exchange case, which goes to keyExchangeRequired.
     */
    void transactionFailed(String message, String transactionId);

    /**
     * The host asks for a new AEPS key exchange before it takes transactions again.
     */
    void keyExchangeRequired(String message);
}
