package in.raltevik.payment.sdk;

/**
 * Outcome of the terminal login, forgot-password and change-password requests.
 */
public interface LoginListener {
    void onSuccess();

    /**
     * Failure of the login or forgot-password request; change-password failures go to
     * onChangePasswordFailure instead.
     */
    void onFailure(String error);

    /**
     * The server wants a new password: after the first login (false) or after a verified OTP
     * (true).
     */
    void requestChangePassword(boolean forgotPassword);

    void onChangePasswordSuccess();

    void onChangePasswordFailure(String message);

    /**
     * The forgot-password request was accepted; the OTP sent to the user is asked for next.
     */
    void requestVerifyOtp();

    void onVerifyOtpFailure(String message);
}
