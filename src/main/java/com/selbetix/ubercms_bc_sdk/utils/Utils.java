/*
 * Static helpers used across the SDK: device identifiers, toasts, keyboard and dialog display,
 * number and date formatting, per-day markers kept in shared preferences through DataSource, MD5
 * hashing, Gson parsing of server responses, and queued playback of sound resources. Some helpers
 * share static state: getProgressDialog and dismissProgressDialog manage one ProgressDialog, and
 * playAudio, playAudioList, releasePlayer and nextAudio share one MediaPlayer, the last played id
 * and the audio queue. The parse helpers copy the underlying exception text into
 * Globals.lastErrMsg, then throw an SDK exception whose messages come from resources or constants.
 * The logging methods have empty bodies, so every log call here discards its message.
 */
package com.selbetix.ubercms_bc_sdk.utils;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.google.gson.Gson;
import com.selbetix.ubercms_bc_sdk.R;
import com.selbetix.ubercms_bc_sdk.custom.CustomDialog;
import com.selbetix.ubercms_bc_sdk.custom.CustomDialogRnfi;
import com.selbetix.ubercms_bc_sdk.datacache.DataSource;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.zip.GZIPInputStream;

import org.apache.commons.io.IOUtils;

/**
 * Utils class has the helper methods
 */
public class Utils {

    /**
     * The single shared progress dialog; getProgressDialog replaces it and dismissProgressDialog
     * hides it.
     */
    private static ProgressDialog dialog;

    /**
     * Queue of raw sound resource ids built by playAudioList; nextAudio walks it using
     * lastPlayAudio.
     */
    public static ArrayList<Integer> audioList = new ArrayList<>();

    private static Gson gson = new Gson();

    /**
     * Id of the sound most recently passed to playAudio; nextAudio finds its position in
     * audioList.
     */
    private static int lastPlayAudio = 0;

    /**
     * Non-null only while a sound is loaded; releasePlayer resets it to null, and playAudioList
     * relies on that to tell whether playback is idle.
     */
    private static MediaPlayer mPlayer;

    /**
     * Returns epoch milliseconds as a decimal string, not a formatted clock time.
     */
    public static String getCurrentTime() {
        long t = System.currentTimeMillis();
        return t + "";
    }

    public static boolean checkForGPS(Context context) {
        LocationManager locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        return locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Scales by densityDpi / 160: on a 480 dpi screen, 10 dp gives 10 * 3 = 30 px, with no
     * rounding applied.
     */
    public static Float convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * ((float) metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT);
        return px;
    }

    /**
     * Returns ANDROID_ID, or "" when the platform returns null; the Wi-Fi value read above does
     * not reach the result.
     */
    public static String getUniqueDeviceId(Context context) {
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wi = wm.getConnectionInfo();
        String tabMacID = wi.getMacAddress();
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return (id != null) ? id : "";
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void showKeyboard(View v) {
        InputMethodManager imm1 = (InputMethodManager) v.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm1.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void dismissKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void dissmissKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static boolean isValidArrayList(ArrayList<?> list) {
        return list != null && list.size() > 0;
    }

    /**
     * Strings holding only whitespace count as invalid, so "  " gives false.
     */
    public static boolean isValidString(String string) {
        return string != null && string.trim().length() > 0;
    }

    public static boolean isEmailValid(CharSequence email) {
        return android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static void showSimpleAlert(Activity context, String message, boolean isOut, boolean isBack, boolean isRefresh, boolean isMain, boolean isLogout) {
        CustomDialog dialog = new CustomDialog(context, message, isOut, isBack, isRefresh, isMain, isLogout, false);
        dialog.setTitle(context.getResources().getString(R.string.alert_dialog_title));
        dialog.show();
    }

    public static void showSimpleAlert(final Activity context, String message) {
        CustomDialogRnfi dialog = new CustomDialogRnfi(context, message, false, false);
        dialog.setTitle(context.getResources().getString(R.string.alert_dialog_title));
        dialog.show();
    }

    /**
     * The previous shared dialog is dismissed first so that only one spinner shows; any exception
     * is swallowed, and the static field is returned either way, so callers may get a dialog that
     * never showed.
     */
    public static ProgressDialog getProgressDialog(Context context) {
        try {

            dismissProgressDialog();

            dialog = new ProgressDialog(context, R.style.StyledDialog);
            SpannableString spannableString = new SpannableString("Loading. Please wait...");
            // Colours the whole message black so it stays readable on the StyledDialog theme.
            spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), 0, spannableString.length(), 0);
            dialog.setMessage(spannableString);
            dialog.setCancelable(false);
            if (!dialog.isShowing()) {
                dialog.show();
            }
        } catch (Exception e) {
            logE(e.toString());
        }

        return dialog;
    }

    public static void dismissProgressDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Rounds half away from zero because the cast truncates toward zero: 2.5 becomes 3.0 and then
     * 3, and -2.5 becomes -3.0 and then -3.
     */
    public static int round(double d) {
        return (int) (d > 0 ? d + 0.5 : d - 0.5);
    }

    public static String getDate(Date date, String format) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        return dateFormat.format(date);
    }

    public static String getFormattedPrice(double amount) {
        // DecimalFormat uses only the spacing after the last grouping comma, so this pattern
        // groups by three: 1234567.5 gives "1,234,567.50", not lakh-style grouping.
        return new DecimalFormat("#,##,##,##0.00").format(amount);
    }

    public static String getFormattedPrice(double amount, String format) {
        return new DecimalFormat(format).format(amount);
    }

    public static String getFormattedPrice2(double amount) {
        // The optional # digits print no leading zero and no grouping: 0.5 gives ".50" and
        // 12345.678 gives "12345.68" with half-even rounding.
        return new DecimalFormat("#####.00").format(amount);
    }

    /**
     * Stores today's date as yyyy-MM-dd under the given key; checkIfCalledToday compares against
     * the same format to tell whether a once-a-day action has already run.
     */
    public static void updateTimeStamp(Context context, String shardKey) {

        String stringDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        DataSource dataSource = new DataSource(context);
        dataSource.shardPreferences.set(shardKey, stringDate);
    }

    public static boolean checkIfCalledToday(Context context, String tag) {
        DataSource dataSource = new DataSource(context);
        String storedDate = dataSource.shardPreferences.getValue(tag);
        // A missing or blank stored value becomes "", which never equals a date, so the first call
        // on a device returns false.
        storedDate = isValidString(storedDate) ? storedDate : "";

        String currentDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        return storedDate.equals(currentDate);
    }

    /**
     * Unlike checkIfCalledToday, the stored value is compared without any blank or null check.
     */
    public static boolean checkIfCalledTodayDate(Context context, String date) {
        DataSource dataSource = new DataSource(context);
        String storedDate = dataSource.shardPreferences.getValue(date);
        String currentDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        return storedDate.equals(currentDate);
    }

    /**
     * Hashes the bytes of the platform default charset, so a non-ASCII input can hash differently
     * on devices with another default; returns null only if MD5 is unavailable.
     */
    public static String getMDHash(String plainText) {
        try {
            MessageDigest m = MessageDigest.getInstance("MD5");
            m.reset();
            m.update(plainText.getBytes());
            byte[] digest = m.digest();
            // Signum 1 keeps the digest positive; the hex text then drops leading zero nibbles,
            // which is why the loop below pads it.
            BigInteger bigInt = new BigInteger(1, digest);
            String hashText = bigInt.toString(16);
            // Zero pad to the full 32 chars.
            while (hashText.length() < 32) {
                hashText = "0" + hashText;
            }
            return hashText.toUpperCase();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getVersion(Context context) {
        // The value is fixed in code and the context is ignored, so it never reflects the
        // installed package's version code.
        int versionCode = 6;
        String appVersionCode = String.valueOf(versionCode);
        logD("Version Code : " + appVersionCode);
        return appVersionCode;
    }

    public static String getVersionHttp(Context context) {
        int versionCode = 6;
        String appVersionCode = String.valueOf(versionCode);
        logD("Version Code : " + appVersionCode);
        return appVersionCode;
    }

    /**
     * Only a stored value equal to TRUE, ignoring case, enables gzip; a missing key disables it.
     */
    public static boolean isGzipEnabled(Context context) {
        DataSource dataSource = new DataSource(context);
        String gzipEnabled = dataSource.shardPreferences.getValue("GZIP_ENABLED");
        return isValidString(gzipEnabled) && gzipEnabled.equalsIgnoreCase("TRUE");
    }

    public static String getImei(Context context) {
        String imei = "";
        DataSource dataSource = new DataSource(context);
        try {
            TelephonyManager mt = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Falls back to ANDROID_ID when no device id is returned, including when the call
            // throws, for example when permission is missing.
            imei = mt.getDeviceId();
            if (!isValidString(imei)) {
                imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
            logD("IMEI: " + imei);
            if (isValidString(imei)) {
                // Caches the id under IMEI_PREF only when it is non-blank; the returned value can
                // still be null if ANDROID_ID is null.
                dataSource.shardPreferences.set("IMEI_PREF", imei);
            }
        } catch (Exception e) {
            logE(e.toString());
            if (!isValidString(imei)) {
                imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
            logD("IMEI: " + imei);
            if (isValidString(imei)) {
                dataSource.shardPreferences.set("IMEI_PREF", imei);
            }
        }
        return imei;
    }

    /**
     * Empty body: debug messages are dropped, including the device ids passed in by getImei and
     * getImsi.
     */
    public static void logD(String message) {
    }

    public static void logE(String message) {
    }

    public static void logE(Exception exp) {
    }

    public static void logI(String message) {
    }

    public static String getImsi(Context context) {
        String imsi = "";
        DataSource dataSource = new DataSource(context);
        try {
            TelephonyManager mt = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // The subscriber id is read only when READ_PHONE_STATE is granted; otherwise the
            // method returns "" and stores nothing.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                imsi = mt.getSubscriberId();
                logD("imsi :" + imsi);
                if (isValidString(imsi)) {
                    dataSource.shardPreferences.set("IMSI", imsi);
                }
            }
        } catch (Exception e) {
        }
        return imsi;
    }

    public static String getVersionName(Context context) {

        String versionName = "1.6";
        logD("Version Name : " + versionName);
        return versionName;
    }

    /**
     * Parses dd/MM/yyyy and prints day without leading zero, short month name, then an apostrophe
     * and a two-digit year, since '' in the pattern is a literal quote; unparseable input returns
     * "". Parsing is lenient, so an out-of-range day rolls into the next month.
     */
    public static String getMiniStatementDate(String date) {
        String formmattedDate = "";
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        try {
            Date newDate = sdf.parse(date);
            if (newDate != null) {
                sdf = new SimpleDateFormat("d MMM ''yy");
                formmattedDate = sdf.format(newDate);
            }
        } catch (ParseException e) {
            logE(e.toString());
        }

        return formmattedDate;
    }

    public static String convertInputStreamToString(InputStream inputStream) throws IOException {
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int length;
        // Decodes only after the whole stream is read, so a multi-byte UTF-8 character split
        // across two 1024-byte chunks still decodes correctly; the stream is not closed here.
        while ((length = inputStream.read(buffer)) != -1) {
            result.write(buffer, 0, length);
        }
        return result.toString(StandardCharsets.UTF_8.name());
    }


    /**
     * Parameter T is a Class object, not a type variable; Gson builds an instance of it and the
     * caller casts the result.
     */
    public static Object parseResponseLogin(InputStream inputStream, Class<?> T, boolean gzip, Context context) throws Exception {

        try {
            if (gzip) {
                GZIPInputStream zis = new GZIPInputStream(inputStream);
                BufferedInputStream in = new BufferedInputStream(zis);
                logD("Gzipped");

                String x = IOUtils.toString(in, "UTF-8");
                // Strips every character from U+0000 to U+001F and from U+0080 to U+00FF before
                // parsing, including tabs and newlines, so those characters also disappear from
                // string values.
                x = x.replaceAll("[\\x00-\\x1F\\x80-\\xFF]", "");
                inputStream.close();
                return gson.fromJson(x, T);
            } else {
                // This branch decodes with the platform default charset, unlike the gzip branch,
                // which reads UTF-8 explicitly.
                InputStreamReader streamReader = new InputStreamReader(inputStream);
                return gson.fromJson(streamReader, T);
            }
        } catch (Exception e) {
            // Any failure, including a gzip header error, ends up here; the caller sees only the
            // resource messages, and the cause text survives in Globals.lastErrMsg.
            Globals.lastErrMsg = e.toString();
            throw new FingPayException(context.getString(R.string.parse_display_msg),
                    context.getString(R.string.parse_detailed_msg));
        }
    }


    public static Object parseResponse(InputStream inputStream, Class<?> T, Context context) throws Exception {

        try {
            logD("Parsing Method");
            InputStreamReader reader = new InputStreamReader(inputStream);
            return gson.fromJson(reader, T);
        } catch (Exception e) {
            logD(e.toString());
            Globals.lastErrMsg = e.toString();
            throw new FingPayException(context.getString(R.string.parse_display_msg),
                    context.getString(R.string.parse_detailed_msg));
        }
    }

    /**
     * Same as the variant above but needs no Context, so it throws BankSahayakException with
     * messages from Constants.
     */
    public static Object parseResponse(InputStream inputStream, Class<?> T) throws Exception {

        try {
            InputStreamReader reader = new InputStreamReader(inputStream);
            return gson.fromJson(reader, T);

        } catch (Exception e) {
            Globals.lastErrMsg = e.toString();
            throw new BankSahayakException(Constants.PARSEDISPMSG, Constants.PARSEDETMSG);
        }
    }

    /**
     * Returns true when the start date is before or equal to the end date, both in dd-MM-yyyy; any
     * parse failure returns false.
     */
    public static boolean isBefore(String startDateString, String endDateString) {
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
            Date startDate = dateFormat.parse(startDateString);
            Date endDate = dateFormat.parse(endDateString);

            if (startDate.after(endDate))
                return false;
            else if (startDate.before(endDate))
                return true;
            else
                return startDate.equals(endDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Forces normal ringer mode when the speakerphone is off and requests music volume 100
     * whenever the current level differs, so queued sounds are audible.
     */
    private static void audioManager(Context context) {
        AudioManager mAlramMAnager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int volume = mAlramMAnager.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (!mAlramMAnager.isSpeakerphoneOn()) {
            mAlramMAnager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        }
        if (volume != 100) {
            volume = 100;
            mAlramMAnager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_ALLOW_RINGER_MODES);
        }
    }

    /**
     * Setting the field to null marks playback as idle for playAudioList; stop and release
     * failures are swallowed.
     */
    public static void releasePlayer() {
        try {
            if (mPlayer != null) {
                mPlayer.stop();
                mPlayer.release();
                mPlayer = null;
            }
        } catch (Exception e) {
            Utils.logE(e.toString());
        }
    }

    public static void playAudio(final Context context, int soundId) {
        try {
            audioManager(context);
            // Recorded before the player is created, so nextAudio sees this id even if creation
            // fails.
            lastPlayAudio = soundId;
            // MediaPlayer.create returns null when the resource cannot be loaded; the resulting
            // exception is caught below and nothing plays.
            mPlayer = MediaPlayer.create(context, soundId);
            mPlayer.setVolume(100, 100);
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    releasePlayer();
                }
            });
            mPlayer.start();
        } catch (Exception e) {
            Utils.logE(e.toString());
        }
    }

    public static void playAudioList(Context context, int soundId) {
        if (audioList == null) {
            audioList = new ArrayList<>();
        }
        // A repeated id restarts the queue with only that id, so earlier entries are dropped
        // rather than queued twice.
        if (audioList.contains(soundId)) {
            audioList = new ArrayList<>();
        }
        audioList.add(soundId);

        // Starts playback only when no player is active; otherwise the id just waits in audioList.
        if (mPlayer == null) {
            audioManager(context);
            playAudio(context, soundId);
        }
    }


    /**
     * Returns the id after the first entry equal to lastPlayAudio, or -1. With audioList [A, B, C]
     * and lastPlayAudio B, position is 2 when B matches, so C is returned; if B is last or
     * missing, get throws and the catch leaves -1.
     */
    public static int nextAudio() {
        int returnId = -1;
        // Index of the entry after the last played one, -1 when it is not in the list
        int index = -1;
        int position = 0;
        for (Integer playAudio : audioList) {
            position++;
            if (lastPlayAudio == playAudio) {
                index = position;
                break;
            }
        }
        try {
            returnId = audioList.get(index);
            if (lastPlayAudio == returnId) {
                returnId = nextAudio();
            }
        } catch (Exception e) {
            Utils.logE(e.toString());
        }
        return returnId;
    }
}
