package in.raltevik.payment.sdk;

/**
 * The card transaction in progress: the shared session data plus what only the card reader flow
 * keeps.
 */
public class TransactionSession extends CommonTransactionSession {
    /**
     * Set when a RuPay contactless (qSPARC) card was read, so the second tap is asked for after
     * the host reply.
     */
    public boolean isRupayQsparcContactless = false;

    /**
     * The encrypted ICC data (DE55) built once per transaction and reused by later requests.
     */
    public String icDataStr;
}
