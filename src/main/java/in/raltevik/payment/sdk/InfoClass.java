package in.raltevik.payment.sdk;

/**
 * Identifies this SDK build in the log: the version sent as app_version with every request.
 */
public class InfoClass {

    /**
     * Kept equal to the app_version "3.0.7" sent with requests.
     */
    public String hash = "raltevik-sdk-3.0.7";
}
