package in.raltevik.payment.sdk;

/**
 * Error body of a rejected request (HTTP 422); the server fills one of the two.
 */
public class ApiErrorResponse {

    /**
     * Whichever field the server leaves out stays null.
     */
    public String error;

    public String message;
}
