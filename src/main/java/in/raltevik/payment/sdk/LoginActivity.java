/*
 * Runs the SDK's login screen. onClickLoginSubmitBtn checks that the username and password are
 * non-blank and calls PaymentManager.login on a new thread. Every outcome comes back through the
 * single LoginListener built in onCreate. That listener shows an error on the form, opens the
 * change-password or OTP dialog, or sets the LOGIN_SUCCESS result and finishes. Each dialog's
 * submit button sends its request to PaymentManager with the same listener, and the dialog waits
 * behind a progress view until a callback dismisses it or restores its form.
 */
package in.raltevik.payment.sdk;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputEditText;

import in.raltevik.payment.sdk.custom_views.circular_button.CircularProgressButton;

import java.util.regex.Pattern;

import org.json.JSONException;

public class LoginActivity extends CommonPaymentActivity {
    TextInputEditText username;
    TextInputEditText password;
    TextView errorUsername;
    TextView errorPassword;
    CircularProgressButton submitBtn;
    /**
     * Created only by showChangePasswordForm and null until then; onChangePasswordSuccess
     * dismisses it without a null check, so that callback depends on this dialog having been shown
     * first.
     */
    AlertDialog newPasswordFormDialog;
    /**
     * Created only by showVerifyOtpForm; the failure and change-password callbacks check it for
     * null and isShowing before dismissing it.
     */
    AlertDialog verifyOtpFormDialog;
    /**
     * These form and progress layouts, and the OTP pair below, point into whichever dialog was
     * inflated last, because every show call reassigns them. The listener swaps their visibility
     * to move between the form and its progress view.
     */
    LinearLayout changePasswordForm;
    LinearLayout progressChangePassword;
    LinearLayout progressBarVerifyOtp;
    LinearLayout verifyOtpForm;
    EditText newPasswordField;
    EditText otpField;
    /**
     * First bound to the activity layout in onCreate, then rebound to the dialog's label by
     * showVerifyOtpForm, so onVerifyOtpFailure writes into whichever view was bound last.
     */
    TextView errorOtp;
    TextView forgotPasswordLink;

    LoginListener mLoginListener;

    LoginActivity activity;

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.raltevik_activity_login);

        activity = this;

        //initialises the views
        username = findViewById(R.id.inputUsername);
        password = findViewById(R.id.inputPassword);
        errorUsername = findViewById(R.id.error_username);
        errorPassword = findViewById(R.id.error_password);
        submitBtn = findViewById(R.id.btn_next);
        errorOtp = findViewById(R.id.error_otp);
        forgotPasswordLink = findViewById(R.id.forgotPasswordLink);

        // Registered with PaymentManager before any of the requests below are sent through it.
        PaymentManager.getInstance().setCurrentActivity(this);

        mLoginListener = new LoginListener() {
            @Override
            public void onSuccess() {
                // Sets LOGIN_SUCCESS as the result and closes the screen; in this activity, finish
                // is called only here, since back presses are ignored.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        setResult(RaltevikPaymentConstants.LOGIN_SUCCESS);
                        finish();
                    }
                }).start();
            }

            @Override
            public void onFailure(String error) {
                // login is called from a worker thread, so view updates are posted to the UI
                // thread. The OTP dialog is closed, so a failed verification returns the user to
                // the main form with the message under the password field.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        submitBtn.revertAnimation();
                        hideKeyboard();
                        errorUsername.setVisibility(View.INVISIBLE);
                        errorUsername.setText("");
                        errorPassword.setVisibility(View.VISIBLE);
                        errorPassword.setText(error);
                        if (verifyOtpFormDialog != null && verifyOtpFormDialog.isShowing()) {
                            verifyOtpFormDialog.dismiss();
                        }
                    }
                });
            }

            @Override
            public void requestChangePassword(boolean forgotPassword) {
                // Clears the typed password, stops the button spinner and opens a fresh
                // change-password dialog; forgotPassword only selects the dialog's title.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (verifyOtpFormDialog != null && verifyOtpFormDialog.isShowing()) {
                            verifyOtpFormDialog.dismiss();
                        }
                        password.setText(null);
                        submitBtn.revertAnimation();
                        showChangePasswordForm(forgotPassword);
                    }
                });
            }

            @Override
            public void onChangePasswordSuccess() {
                newPasswordFormDialog.dismiss();
                password.setFocusable(true);
                Toast.makeText(LoginActivity.this, "Password Changed Successfully", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onChangePasswordFailure(String message) {
                // Hides the progress view and shows the form again, so the user can retry in the
                // same dialog.
                progressChangePassword.setVisibility(View.GONE);
                changePasswordForm.setVisibility(View.VISIBLE);
                Toast.makeText(LoginActivity.this, message, Toast.LENGTH_LONG).show();
            }

            @Override
            public void requestVerifyOtp() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        submitBtn.revertAnimation();
                        showVerifyOtpForm();
                    }
                });
            }

            @Override
            public void onVerifyOtpFailure(String message) {
                // Makes the same swap for the OTP dialog: its form comes back with the message
                // under the OTP field.
                errorOtp.setVisibility(View.GONE);
                errorOtp.setText("");
                progressBarVerifyOtp.setVisibility(View.GONE);
                verifyOtpForm.setVisibility(View.VISIBLE);
                hideKeyboard();
                errorOtp.setVisibility(View.VISIBLE);
                errorOtp.setText(message);
            }
        };

        // Forgot-password needs only the username. The spinner started here is stopped by
        // whichever listener callback follows. The error labels are set to a space and made
        // INVISIBLE, which keeps their room in the layout.
        forgotPasswordLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                errorUsername.setVisibility(View.INVISIBLE);
                errorUsername.setText(" ");
                errorPassword.setVisibility(View.INVISIBLE);
                errorPassword.setText(" ");
                String usernameStr = username.getText().toString();
                boolean usernameValid = (usernameStr != null && !usernameStr.trim().isEmpty());
                if (usernameValid) {
                    submitBtn.startAnimation();
                    PaymentManager.getInstance().forgotPassword(usernameStr, mLoginListener);
                } else {
                    username.setFocusable(true);
                    hideKeyboard();
                    errorUsername.setVisibility(View.VISIBLE);
                    errorUsername.setText("Required for Forgot Password");
                }
            }
        });

    }

    /**
     * Validation is non-blank after trimming, but the untrimmed text is what gets sent. Each empty
     * field gets its own message; for example, username "  " with password "x" shows only Username
     * Required.
     */
    public void onClickLoginSubmitBtn(View view) {
        errorPassword.setVisibility(View.GONE);
        errorUsername.setVisibility(View.GONE);
        errorUsername.setText("");
        errorPassword.setText("");

        final String usernameStr = username.getText().toString();
        final String passwordStr = password.getText().toString();

        boolean usernameValid = (usernameStr != null && !usernameStr.trim().isEmpty());
        boolean passwordValid = (passwordStr != null && !passwordStr.trim().isEmpty());

        if (usernameValid && passwordValid) {
            //do the login operation on a background thread
            submitBtn.startAnimation();
            // Login runs off the UI thread. A JSONException from it is only printed, and every
            // other outcome arrives through mLoginListener.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        PaymentManager.getInstance().login(usernameStr, passwordStr, mLoginListener);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } else {
            hideKeyboard();
            if (!usernameValid) {
                errorUsername.setVisibility(View.VISIBLE);
                errorUsername.setText("Username Required");
            }
            if (!passwordValid) {
                errorPassword.setVisibility(View.VISIBLE);
                errorPassword.setText("Password Required");
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Restrict Login Activity on Back Press
    }

    /**
     * displays change password form
     */
    public void showChangePasswordForm(boolean forgotPassword) {
        // A new view and dialog are inflated on every call, and the fields above are repointed at
        // them.
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        //inflate the change password layout
        View changePasswordView = layoutInflater.inflate(R.layout.raltevik_layout_change_password_form, null);

        AlertDialog.Builder alertDialogBuilder;

        //initialise the view elements
        progressChangePassword = changePasswordView.findViewById(R.id.progressBarChangePassword);
        changePasswordForm = changePasswordView.findViewById(R.id.changePasswordForm);

        newPasswordField = changePasswordView.findViewById(R.id.inputNewPassword);
        //initialise the buttons
        Button cancelButton = changePasswordView.findViewById(R.id.cancel_change_password);
        Button submitButton = changePasswordView.findViewById(R.id.submit_change_password);

        alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(changePasswordView);

        newPasswordFormDialog = alertDialogBuilder.create();
        newPasswordFormDialog.setTitle(forgotPassword ? "New Password" : "Change Password");
        // The dialog is not cancelable, so it closes only through its Cancel button or the success
        // callback.
        newPasswordFormDialog.setCancelable(false);
        newPasswordFormDialog.show();

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newPasswordFormDialog.dismiss();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newPassword = newPasswordField.getText().toString();
                // A rejected password shows its message in the activity's password error label,
                // not inside the dialog. An accepted one hides the form behind the progress view
                // until a listener callback answers.
                if (newPassword == null || newPassword.isEmpty() || !isValidPassword(newPassword)) {
                    hideKeyboard();
                    errorUsername.setVisibility(View.INVISIBLE);
                    errorUsername.setText("");
                    errorPassword.setVisibility(View.VISIBLE);
                    errorPassword.setText("Please enter valid password");
                } else {
                    progressChangePassword.setVisibility(View.VISIBLE);
                    changePasswordForm.setVisibility(View.GONE);
                    PaymentManager.getInstance().changePassword(newPassword, mLoginListener);
                }
            }
        });
    }

    /**
     * displays verify otp form
     */
    public void showVerifyOtpForm() {
        // Built the same way as the change-password dialog, with its own form and progress pair
        // and its own error label.
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        //inflate the verify otp layout
        View verifyOtpFormView = layoutInflater.inflate(R.layout.raltevik_layout_verify_otp_form, null);

        AlertDialog.Builder alertDialogBuilder;

        //initialise the view elements
        progressBarVerifyOtp = verifyOtpFormView.findViewById(R.id.progressBarVerifyOtp);
        verifyOtpForm = verifyOtpFormView.findViewById(R.id.verifyOtpForm);

        otpField = verifyOtpFormView.findViewById(R.id.inputOtp);
        errorOtp = verifyOtpFormView.findViewById(R.id.error_otp);
        //initialise the buttons
        Button cancelButton = verifyOtpFormView.findViewById(R.id.cancel_verify_otp);
        Button submitButton = verifyOtpFormView.findViewById(R.id.submit_verify_otp);

        alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(verifyOtpFormView);

        verifyOtpFormDialog = alertDialogBuilder.create();
        verifyOtpFormDialog.setTitle("Verify OTP");
        verifyOtpFormDialog.setCancelable(false);
        verifyOtpFormDialog.show();

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyOtpFormDialog.dismiss();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String usernameStr = username.getText().toString();
                boolean usernameValid = (usernameStr != null && !usernameStr.trim().isEmpty());
                String otp = otpField.getText().toString();
                // The username is read again from the main form because verifyTerminalOtp is sent
                // it too; any non-empty OTP is sent, whatever its length.
                if (otp == null || otp.isEmpty() || !usernameValid) {
                    errorOtp.setVisibility(View.GONE);
                    errorOtp.setText("");
                    hideKeyboard();
                    errorOtp.setVisibility(View.VISIBLE);
                    errorOtp.setText("Please enter 6 Digit OTP");
                } else {
                    progressBarVerifyOtp.setVisibility(View.VISIBLE);
                    verifyOtpForm.setVisibility(View.GONE);
                    PaymentManager.getInstance().verifyTerminalOtp(usernameStr, otp, mLoginListener);
                }
            }
        });
    }

    /**
     * hide the keyboard
     */
    private void hideKeyboard() {
        // Uses the decor view's window token, so it works whichever field has focus; if the
        // service is unavailable, it does nothing.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (inputMethodManager != null)
            inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * Each lookahead demands one uppercase letter, one of ! @ # $ *, one digit and one lowercase
     * letter, and .{8,24} bounds the whole length. For example, Abcdef1! passes, abcdef1! fails
     * for lack of an uppercase letter, and Abcdefg1 fails for lack of a special character. Null or
     * empty input returns false before the pattern is tried.
     */
    public static boolean isValidPassword(final String password) {
        Pattern pattern;

        final String PASSWORD_PATTERN =
                "^(?=.*[A-Z])(?=.*[!@#$*])(?=.*[0-9])(?=.*[a-z]).{8,24}$";

        pattern = Pattern.compile(PASSWORD_PATTERN);
        return !TextUtils.isEmpty(password) && pattern.matcher(password).matches();
    }

    // Goto Self Onboarding Activity
    public void gotoSelfOnboarding(View view) {
        // The target activity is looked up by name at run time, so this module has no compile-time
        // dependency on it. If the class or the activity is missing, the exception is printed and
        // the tap does nothing.
        try {
            startActivity(new Intent(LoginActivity.this, Class.forName("in.raltevik.retailmodule.RetailLauncherActivity")));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
