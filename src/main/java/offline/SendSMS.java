package offline;

import android.content.Context;
import android.telephony.SmsManager;
import android.widget.Toast;

import com.TelnoNix.R;

/**
 * Sends one offline-mode command ("EZ ..." text) by SMS to the service's SMS number (string
 * resource offline_sms_number). A failure to send (no SEND_SMS permission, no SIM) is thrown to
 * the caller, which shows "request Failed".
 */
public class SendSMS {

    private final Context ctx;
    private final String message;

    public SendSMS(Context ctx, String message) {
        this.ctx = ctx;
        this.message = message;
    }

    public void sendSMSMessage() {
        SmsManager smsManager = SmsManager.getDefault();
        // The sent and delivery intents are null, so the send is never confirmed; the toast only
        // means SmsManager accepted it.
        smsManager.sendTextMessage(ctx.getString(R.string.offline_sms_number), null, message, null, null);
        Toast.makeText(ctx, "Request Sent", Toast.LENGTH_SHORT).show();
    }
}
