package in.raltevik.payment.sdk.aeps;

/**
 * One AEPS bank from the terminal's IIN list.
 */
public class AepsBankData {
    /**
     * Shown as the row's label by both bank adapters.
     */
    public String bankName;
    public String bankIIN;
    /**
     * URL of the bank's logo.
     */
    public String bankLogo;
}
