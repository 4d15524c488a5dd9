package in.raltevik.payment.sdk;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

/**
 * Facts about the phone the SDK runs on.
 */
public class TerminalUtils {

    /**
     * The phone's IMEI sent with every transaction. Android 10 and later give it only to system
     * apps, so without it (or without READ_PHONE_STATE) the device's ANDROID_ID stands for it.
     */
    public static String getImeiNumber(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Without READ_PHONE_STATE the getters throw SecurityException, so the permission is
            // checked first.
            if (telephonyManager != null && ContextCompat.checkSelfPermission(context,
                    Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                // getImei exists from API 26; older releases only offer getDeviceId.
                String imei = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? telephonyManager.getImei() : telephonyManager.getDeviceId();
                if (!TextUtils.isEmpty(imei)) {
                    return imei;
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        // Also reached for an empty IMEI and after a SecurityException, which Android 10+ throws
        // to non-system apps.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
