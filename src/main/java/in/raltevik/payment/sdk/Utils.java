/*
 * Static helpers for an Android payment SDK, with no shared state: hex, BCD and byte-array
 * conversions for card data; padding and masking of card numbers and Aadhaar numbers; card network
 * detection from an application identifier or a card-number prefix; mapping of integer transaction
 * and card type constants to text; and Android conveniences for assets, connectivity, the keyboard
 * and bitmaps. A few methods build on each other: isBitSet decodes through hexString2Bytes, which
 * uses hex2byte; getNetworkType uses regexMatch; getNetworkTypeByCardNumber uses
 * hasAnyCardNumberPrefix; and getTransactionTypeText uses toCamelCase. All methods are static
 * except bytes2bitmap, which needs an instance.
 */
package in.raltevik.payment.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.gson.Gson;

import in.raltevik.payment.sdk.aeps.AESAlgorithm;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

import okhttp3.ResponseBody;

public class Utils {

    /**
     * Lines are appended without their line breaks, so a multi-line JSON asset comes back as one
     * line, which JSON parsing tolerates. On an IOException the text read so far is returned,
     * which is an empty string if the asset could not be opened.
     */
    public static String getAssetsJson(String jsonFileName, Context context) {
        StringBuilder sb = new StringBuilder();
        AssetManager assetManager = context.getAssets();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(assetManager.open(jsonFileName)));

            // read until end of file
            String mLine;
            while ((mLine = reader.readLine()) != null) {
                sb.append(mLine);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Reads two characters per output byte, high nibble first: "1A" gives 0x1A. The input must
     * have an even length, because the last pair reads charAt(i + 1).
     */
    public static byte[] hexStringToByteArray(String hexStr) {
        int length = hexStr.length();
        byte[] bytes = new byte[length / 2];
        for (int i = 0; i < length; i += 2) {
            bytes[i / 2] = (byte) ((Character.digit(hexStr.charAt(i), 16) << 4)
                    + Character.digit(hexStr.charAt(i + 1), 16));
        }
        return bytes;
    }

    /**
     * Example: ("42", 5) gives "00042". A string already at or beyond the target length is
     * returned unchanged and is not cut.
     */
    public static String padLeftZeros(String inputString, int length) {
        if (inputString.length() >= length) {
            return inputString;
        }
        StringBuilder sb = new StringBuilder();
        while (sb.length() < length - inputString.length()) {
            sb.append('0');
        }
        sb.append(inputString);

        return sb.toString();
    }

    /**
     * Unlike padLeftZeros, a string longer than the target is truncated: ("ABCDEF", 4) gives
     * "ABCD", and ("AB", 4) gives "AB  ".
     */
    public static String padRightSpaces(String inputString, int length) {
        if (inputString.length() >= length) {
            return inputString.substring(0, length);
        }
        StringBuilder sb = new StringBuilder();
        sb.append(inputString);
        while (sb.length() < length) {
            sb.append(' ');
        }
        return sb.toString();
    }

    /**
     * Each char's hex digits are appended without zero padding, so a char below 0x10 adds a single
     * digit ('\n' adds "a") and a char above 0xFF adds more than two. The output therefore cannot
     * be split back into fixed pairs when such chars occur.
     */
    public static String asciiToHex(String asciiValue) {
        char[] chars = asciiValue.toCharArray();
        StringBuilder hex = new StringBuilder();
        for (char aChar : chars) {
            hex.append(Integer.toHexString((int) aChar));
        }

        return hex.toString();
    }

    /**
     * Gives lowercase hex with a "0x" prefix; negative values show their two's-complement form, so
     * -1 gives "0xffffffff".
     */
    public static String intToHexString(int i) {
        return String.format(Locale.getDefault(), "0x%x", i);
    }

    /**
     * Returns null for a null or empty array, a negative offset, a non-positive length, or a range
     * that runs past the array's end. Otherwise it copies exactly len bytes.
     */
    public static String bytesToAscii(final byte[] value, final int offset, final int len) {
        if (value == null || value.length == 0 || offset < 0 || len <= 0 || offset >= value.length || value.length - offset < len) {
            return null;
        }

        byte[] txtBytes = new byte[len];
        System.arraycopy(value, offset, txtBytes, 0, len);
        String result = null;
        try {
            // ISO8859-1 maps each byte to exactly one char of the same value, so the string length
            // equals len.
            result = new String(txtBytes, "ISO8859-1");
        } catch (UnsupportedEncodingException e) {
            // This can't happen since ISO8859-1 is required
        }
        return result;
    }

    /**
     * Zero-pads to the next multiple of 8 bytes: 13 bytes gives j = 5, then 3, for a total of 16.
     * Input that is already a multiple of 8, including an empty array, is still copied into a new
     * array of the same length.
     */
    public static byte[] padData(byte[] data) {
        int j = data.length % 8;
        if (j > 0) {
            j = 8 - j;
        }


        byte[] newData = new byte[data.length + j];
        System.arraycopy(data, 0, newData, 0, data.length);
        return newData;
    }

    /**
     * Returns true whenever an active NetworkInfo exists; its connected state is not checked. A
     * missing ConnectivityManager counts as offline.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm != null ? cm.getActiveNetworkInfo() : null;
        return activeNetwork != null;
    }

    /**
     * Reads the whole body, which OkHttp allows only once, so callers must not read it again. The
     * "error" field wins over "message". Any parse failure falls back to the generic text, and so
     * does a null result from Gson on an empty body, through the NullPointerException caught
     * below.
     */
    public static String getErrorMessage(ResponseBody responseBody) {
        try {

            Gson gson = new Gson();
            ApiErrorResponse errorResponse = gson.fromJson(responseBody.string(), ApiErrorResponse.class);
            if (errorResponse.error != null)
                return errorResponse.error;
            else if (errorResponse.message != null)

                return errorResponse.message;
            else
                return "Something went wrong";
        } catch (Exception e) {
            e.printStackTrace();
            return "Something went wrong";
        }
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        // The flags value 0 passes no extra hide options.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Keeps the first 6 and last 4 characters and replaces the middle with X: a 16-character PAN
     * gives n = 6, so "411111" + "XXXXXX" + the last 4. Inputs need at least 10 characters for
     * this split to hold.
     */
    public static String getMaskedPan(String _pan) {
        int n = _pan.length() - 10;
        StringBuffer buffer = new StringBuffer(_pan.substring(0, 6));
        for (int i = 0; i < n; i++) {
            buffer.append('X');
        }
        buffer.append(_pan.substring(6 + n, _pan.length()));
        return buffer.toString();
    }

    /**
     * Keeps the first 8 and last 2 characters: with 16 characters, n = 6, so 8 kept + 6 X +
     * substring(14), the last 2.
     */
    public static String getMaskedBinNumber(String binValue) {
        int n = binValue.length() - 10;
        StringBuffer buffer = new StringBuffer(binValue.substring(0, 8));
        for (int i = 0; i < n; i++) {
            buffer.append('X');
        }
        buffer.append(binValue.substring(8 + n, binValue.length()));
        return buffer.toString();
    }

    /**
     * Each pattern is anchored with ^, so only the leading characters of the AID are compared, and
     * case-sensitively. The first prefix that matches decides the network; anything else is
     * "other".
     */
    public static String getNetworkType(String aid) {
        if (regexMatch("^A000000003", aid))
            return "visa";
        if (regexMatch("^A000000004", aid))
            return "master";
        if (regexMatch("^A000000524", aid))
            return "rupay";
        if (regexMatch("^A000000152", aid))
            return "diners";
        if (regexMatch("^A000000065", aid))
            return "jcb";
        if (regexMatch("^A000000333", aid))
            return "upi";
        return "other";
    }

    /**
     * Returns on the first prefix that matches; an empty prefix array always gives false.
     */
    public static boolean hasAnyCardNumberPrefix(String s, String[] prefixes) {
        for (int i = 0; i < prefixes.length; i++)
            if (s.startsWith(prefixes[i]))
                return true;
        return false;
    }

    /**
     * Networks are tried in the order visa, master, rupay, diners, jcb, upi, and the first hit
     * wins. Examples: "5123…" is master by "51", "6522…" is rupay, and "62…" is upi because rupay
     * lists only "60", "6521" and "6522". A number starting "2721" matches no master entry and
     * returns "other".
     */
    public static String getNetworkTypeByCardNumber(String cardNumber) {
        String[] visaPrefixes = new String[]{"4"};
        String[] masterPrefixes = new String[]{"2221", "2222", "2223", "2224", "2225", "2226", "2227", "2228", "2229", "223", "224", "225", "226", "227", "228", "229", "23", "24", "25", "26", "270", "271", "2720", "50", "51", "52", "53", "54", "55"};
        String[] rupayPrefixes = new String[]{"60", "6521", "6522"};
        String[] dinersPrefixes = new String[]{"300", "301", "302", "303", "304", "305", "309", "36", "38", "39"};
        String[] jcbPrefixes = new String[]{"35"};
        String[] upiPrefixes = new String[]{"62", "81"};

        if (hasAnyCardNumberPrefix(cardNumber, visaPrefixes))
            return "visa";
        if (hasAnyCardNumberPrefix(cardNumber, masterPrefixes))
            return "master";
        if (hasAnyCardNumberPrefix(cardNumber, rupayPrefixes))
            return "rupay";
        if (hasAnyCardNumberPrefix(cardNumber, dinersPrefixes))
            return "diners";
        if (hasAnyCardNumberPrefix(cardNumber, jcbPrefixes))
            return "jcb";
        if (hasAnyCardNumberPrefix(cardNumber, upiPrefixes))
            return "upi";
        return "other";
    }

    /**
     * Uses find() rather than matches(), so a pattern without anchors matches anywhere in the
     * input. The pattern is compiled again on each call.
     */
    public static boolean regexMatch(String reg, String input) {
        Pattern patten = Pattern.compile(reg);
        return patten.matcher(input).find();
    }

    /**
     * Both indexes are 1-based: byteIndex 1 is the first byte of the hex string, and bitIndex 1 is
     * its least significant bit. Example: ("80", 1, 8) reads (byte) 0x80 = -128, and -128 >> 7 =
     * -1, & 1 = 1, so the result is true.
     */
    public static boolean isBitSet(String hexStr, int byteIndex, int bitIndex){
        boolean bitSet = false;
        byte value = hexString2Bytes(hexStr)[byteIndex - 1];
        // Java precedence evaluates this as (value >> (bitIndex - 1)) & 1. Sign extension from >>
        // cannot leak into the result because only bit 0 is kept.
        int bit = value >> bitIndex - 1 & 1;
        if(bit >= 1) {
            bitSet = true;
        }

        return bitSet;
    }

    /**
     * Returns null for null input. Odd-length input is padded with a trailing '0', so "ABC"
     * becomes "ABC0" and yields {0xAB, 0xC0}. Non-hex characters decode as 0 through hex2byte
     * instead of failing.
     */
    public static byte[] hexString2Bytes(String hexStr) {
        if(hexStr == null) {
            return null;
        } else {
            byte[] bytes = new byte[(hexStr.length() + 1) / 2];
            if((hexStr.length() & 1) == 1) {
                hexStr = hexStr + '0';
            }

            for(int i = 0; i < bytes.length; ++i) {
                // The character at the even position supplies the high nibble, shifted left 4, and
                // the next character supplies the low nibble.
                bytes[i] = (byte)(hex2byte(hexStr.charAt(i * 2 + 1)) | hex2byte(hexStr.charAt(i * 2)) << 4);
            }

            return bytes;
        }
    }
    /**
     * Each pair of hex digits becomes one char: "4142" gives "AB". Odd-length input fails at the
     * last substring, and a non-hex pair throws NumberFormatException.
     */
    public static String hexToAscii(String hexStr) {
        StringBuilder output = new StringBuilder("");
        for (int i = 0; i < hexStr.length(); i += 2) {
            String str = hexStr.substring(i, i + 2);
            output.append((char) Integer.parseInt(str, 16));
        }
        return output.toString();
    }

    /**
     * Encodes the string's bytes in the platform default charset as uppercase hex, two digits per
     * byte, so "A" gives "41".
     */
    public static String str2HexStr(String str) {

        char[] chars = "0123456789ABCDEF".toCharArray();
        StringBuilder sb = new StringBuilder("");
        byte[] bs = str.getBytes();
        int bit;

        for (int i = 0; i < bs.length; i++) {
            // Masking with 0xF0 before the shift keeps a negative byte's sign bits out of the
            // index, so the index is always 0 to 15.
            bit = (bs[i] & 0x0f0) >> 4;
            sb.append(chars[bit]);
            bit = bs[i] & 0x0f;
            sb.append(chars[bit]);
        }
        return sb.toString().trim();
    }



    /**
     * Null gives an empty string. Each byte is masked with 0xFF so that negative values become 0
     * to 255, padded to two digits and uppercased: {0x0A, 0xFF} gives "0AFF".
     */
    public static String bytes2HexString(byte[] b) {
        if(b == null) return "";
        String ret = "";
        for (int i = 0; i < b.length; i++) {
            String hex = Integer.toHexString(b[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            ret += hex;
        }
        return ret.toUpperCase();
    }


    /**
     * The drawable must be a BitmapDrawable, or the cast throws ClassCastException. PNG is
     * lossless, so the quality argument of 100 does not change the output.
     */
    public static byte[] getVariableImage(Drawable d) {
        Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
        return bos.toByteArray();
    }

    public static boolean isStrNotEmpty(String dataStr) {
        return ((dataStr != null) && (!dataStr.isEmpty()));
    }

    /**
     * Produces space-separated title case rather than camel case: underscores, dots, commas and
     * whitespace split the words, and each word is capitalised. Example: "cash_at_pos" gives "Cash
     * At Pos".
     */
    public static String toCamelCase(String string) {
        String[] parts = string.split("[_.,\\s]+");
        for (int i = 0; i < parts.length; i++) {
            parts[i] = parts[i].substring(0, 1).toUpperCase() + parts[i].substring(1).toLowerCase();
        }
        String casedString = TextUtils.join(" ", parts);
        return casedString;
    }

    /**
     * "microatm" gets a fixed label; every other key is title-cased, so "balance_enquiry" gives
     * "Balance Enquiry". These keys match the ones produced by getTransactionType.
     */
    public static String getTransactionTypeText(String transactionType) {
        if(transactionType.equals("microatm"))
            return "Cash Withdrawal";
        return Utils.toCamelCase(transactionType);
    }

    /**
     * BitmapFactory returns null when the bytes cannot be decoded as an image.
     */
    public Bitmap bytes2bitmap(byte[] b) {
        return BitmapFactory.decodeByteArray(b, 0, b.length);
    }

    public static byte[] bitmap2bytes(Bitmap bm) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        bm.compress(Bitmap.CompressFormat.PNG, 100, out);

        return out.toByteArray();
    }

    /**
     * Compares against a new array of the same length, which Java fills with zeros, so the result
     * is true when every byte is zero. An empty array also gives true.
     */
    public static boolean isEmpty(final byte[] array) {
        final byte[] cmpArr = new byte[array.length];
        return Arrays.equals(array, cmpArr);
    }


    /**
     * Fills the first size positions with the low 8 bits of c; size must not exceed dest.length.
     */
    public static void memset(byte[] dest, int c, int size) {
        int i = 0;
        while (i < size) {
            dest[i] = (byte) c;
            i++;
        }
    }


    /**
     * Writes each byte as two uppercase hex digits: {0x12, 0x3F} gives "123F". The output is the
     * same as bytes2HexString for non-null input.
     */
    public static String Bcd2Asc(byte[] source) {
        String dest = "";
        String tmp = "";
        for (int i = 0, iTmp = source.length; i < iTmp; i++) {

            tmp = String.format("%02X", source[i]);
            dest += tmp;


        }
        return dest;
    }
    /**
     * Packs two characters per byte, high nibble first: "12AB" gives {0x12, 0xAB}. With an odd
     * length, the last character is dropped because the length is rounded down by tmp.length / 2.
     * The characters are taken from the default-charset bytes of the string.
     */
    public static byte[] Asc2Bcd(String source) {
        int tmpC = 0;

        byte[] tmp = source.getBytes();
        byte[] dest = new byte[tmp.length / 2];

        for (int i = 0; i < dest.length; i++) {
            tmpC = tmp[2 * i];

            if (tmpC >= 'a' && tmpC <= 'f') {
                dest[i] = (byte) (tmpC - 'a' + 10);
            } else if (tmpC >= 'A' && tmpC <= 'F') {
                dest[i] = (byte) (tmpC - 'A' + 10);
            } else {
                dest[i] = (byte) (tmpC - '0');
            }

            // Multiplying by 16 moves the first digit into the high nibble before the second digit
            // is added to the low nibble.
            dest[i] = (byte) (dest[i] * 16);

            tmpC = tmp[2 * i + 1];

            if (tmpC >= 'a' && tmpC <= 'f') {
                dest[i] += (byte) (tmpC - 'a' + 10);
            } else if (tmpC >= 'A' && tmpC <= 'F') {
                dest[i] += (byte) (tmpC - 'A' + 10);
            } else {
                dest[i] += (byte) (tmpC - '0');
            }
        }
        return dest;
    }
    /**
     * Fills the buffer from the right, two decimal digits per byte: (12345, 3) gives {0x01, 0x23,
     * 0x45}. Digits that do not fit are dropped from the high end, so (12345, 2) gives {0x23,
     * 0x45}.
     */
    public static byte[] Long2Bcd(int source, int sLen) {
        int nValue, nIndex;
        byte[] bBuf = new byte[sLen];
        nValue = source;
        nIndex = sLen;
        while (nIndex-- > 0) {
            nValue = (source % 100);
            source = (source / 100);
            bBuf[nIndex] = (byte) (((nValue / 10) << 4) | (nValue % 10));
        }
        return bBuf;
    }



    /**
     * Reverses Long2Bcd over iLen bytes starting at iStart: {0x01, 0x23, 0x45} gives 12345. The
     * arithmetic is in int, so a value above Integer.MAX_VALUE (possible with five or more bytes)
     * wraps around.
     */
    public static int Bcd2Long(byte[] source, int iStart, int iLen) {
        int i, iRetVal;
        iRetVal = 0;
        for (i = 0; i < iLen; i++)
            iRetVal = (iRetVal * 100) + (((source[iStart + i] >> 4) & 0x0F) * 10 + (source[iStart + i] & 0x0F));
        return iRetVal;
    }



    /**
     * Compares bytes as signed values, so 0x80 (-128) sorts below 0x01. It returns -1, 0 or 1 at
     * the first difference within len bytes, and both arrays must hold at least len bytes.
     */
    public static int memcmp(byte[] arr1, byte[] arr2, int len) {
        int index = 0;

        while (index < len) {
            if (arr1[index] < arr2[index])
                return -1;
            else if (arr1[index] > arr2[index])
                return 1;

            index++;
        }

        return 0;
    }


    /**
     * If the sleep is interrupted it ends early, the exception is only printed, and the thread's
     * interrupt status stays cleared.
     */
    public static void Sleep(int vTime) {
        try {
            Thread.sleep(vTime);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }


    /**
     * Gives a 12-digit timestamp in the default time zone, for example "240315093005" for 15 March
     * 2024 at 09:30:05.
     */
    public static String MyGetDateTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");
        Date m = new Date();
        String dateString = sdf.format(m);
        return dateString;
    }

    /**
     * Throws if beg + count runs past the end of src or if count is negative.
     */
    public static byte[] subBytes(byte[] src, int beg, int count) {
        byte[] bs = new byte[count];
        System.arraycopy(src, beg, bs, 0, count);
        return bs;
    }

    /**
     * Null or empty input is rejected before the Android email pattern is applied to the whole
     * string.
     */
    public static boolean isValidEmail(String email) {
        if (TextUtils.isEmpty(email)) {
            return false;
        }
        return android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Null or empty input is rejected before the Android phone pattern is applied to the whole
     * sequence.
     */
    public static boolean isValidPhone(CharSequence phone) {
        if (TextUtils.isEmpty(phone)) {
            return false;
        }
        return android.util.Patterns.PHONE.matcher(phone).matches();
    }

    /**
     * Keeps the first 6 and last 2 characters: for 12 digits, n = 4, so 6 kept + "XXXX" +
     * substring(10).
     */
    public static String getMaskedAadhaar(String aadhaar) {
        int n = aadhaar.length() - 8;
        StringBuilder sb = new StringBuilder(aadhaar.substring(0, 6));
        for (int i = 0; i < n; i++) {
            sb.append('X');
        }
        sb.append(aadhaar.substring(6 + n, aadhaar.length()));
        return sb.toString();
    }

    /**
     * The MD5 digest is read as a positive BigInteger, whose hex form drops leading zero nibbles.
     * The loop restores them so the result is always 32 lowercase hex characters; for example, a
     * digest whose first byte is 0x0A gives 31 digits before padding. The digest input is the
     * string's default-charset bytes.
     */
    public static String getHashedAadhaar(String aadhaar) {
       try {
           java.security.MessageDigest md = java.security.MessageDigest.getInstance("MD5");
           byte[] array = md.digest(aadhaar.getBytes());
           java.math.BigInteger someHashedString = new java.math.BigInteger(1, array);
           StringBuilder sb = new StringBuilder(someHashedString.toString(16));
           while (sb.length() < 32) {
               sb.insert(0, "0");
           }
           return sb.toString();
       } catch(NoSuchAlgorithmException e) {
           // MD5 is a required MessageDigest algorithm on Java platforms, so this exception is
           // wrapped rather than declared.
           throw new RuntimeException(e);
       }
    }

    /**
     * Encryption runs only on API 26 and above; on older devices the method returns null. The
     * decryption step produces a value that is printed and never returned.
     */
    public static String getAESEncryptedData(String data) {
        System.out.println("AES_DE02_BEFORE_ENCRYPTION : "+data);
        String encryptedData = null;
        String strDecryptedData = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            encryptedData = AESAlgorithm.encrypt(data, TerminalParameters.getInstance().getSecretKey());
        System.out.println("AES_DE02_AFTER_ENCRYPTION : "+encryptedData);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            strDecryptedData = AESAlgorithm.decrypt(encryptedData, TerminalParameters.getInstance().getSecretKey());
        System.out.println("AES_DE02_AFTER_DECRYPTION : "+strDecryptedData);
        return encryptedData;
    }

    /**
     * Card type constants map to "magstripe", "chip" or "contactless"; any other value gives an
     * empty string.
     */
    public static String getCardType(int cardType) {
        String paymentType = "";
        switch (cardType) {
            case RaltevikPaymentConstants.CARD_TYPE_MAG: //MAGNETIC STRIP
                paymentType = "magstripe";
                break;
            case RaltevikPaymentConstants.CARD_TYPE_IC:
                paymentType = "chip";
                break;
            case RaltevikPaymentConstants.CARD_TYPE_PICC:
                paymentType = "contactless";
                break;
        }
        return paymentType;
    }

    /**
     * Maps constants to lowercase keys; any unlisted code, including UPI and the AEPS codes, gives
     * an empty string. The "microatm" key is the one that getTransactionTypeText turns into "Cash
     * Withdrawal".
     */
    public static String getTransactionType(int transactionType) {
        String strTransType = "";
        switch (transactionType) {
            case RaltevikPaymentConstants.PURCHASE:
                strTransType = "purchase";
                break;
            case RaltevikPaymentConstants.CASH_AT_POS:
                strTransType = "cash_at_pos";
                break;
            case RaltevikPaymentConstants.PURCHASE_WITH_CASHBACK:
                strTransType = "purchase_with_cashback";
                break;
            case RaltevikPaymentConstants.VOID:
                strTransType = "void";
                break;
            case RaltevikPaymentConstants.REFUND:
                strTransType = "refund";
                break;
            case RaltevikPaymentConstants.MICROATM:
                strTransType = "microatm";
                break;
            case RaltevikPaymentConstants.TIP:
                strTransType = "tip";
                break;
            case RaltevikPaymentConstants.PREAUTH:
                strTransType = "preauth";
                break;
            case RaltevikPaymentConstants.BALANCE_ENQUIRY:
                strTransType = "balance_enquiry";
                break;
            case RaltevikPaymentConstants.MONEY_ADD:
                strTransType = "money_add";
                break;
            case RaltevikPaymentConstants.BALANCE_UPDATE:
                strTransType = "balance_update";
                break;
            case RaltevikPaymentConstants.BALANCE_ENQUIRY_NCMC:
                strTransType = "balance_enquiry_ncmc";
                break;
        }
        return strTransType;
    }

    /**
     * Gives title text for a screen heading. Codes without a case, such as the AEPS ones, give an
     * empty string, while the three NCMC and balance cases return their raw keys.
     */
    public static String getTransactionTypeForHeading(int transactionType) {
        String strTransType = "";
        switch (transactionType) {
            case RaltevikPaymentConstants.PURCHASE:
                strTransType = "Purchase";
                break;
            case RaltevikPaymentConstants.CASH_AT_POS:
                strTransType = "Cash at Pos";
                break;
            case RaltevikPaymentConstants.PURCHASE_WITH_CASHBACK:
                strTransType = "Purchase with cashback";
                break;
            case RaltevikPaymentConstants.VOID:
                strTransType = "Void";
                break;
            case RaltevikPaymentConstants.REFUND:
                strTransType = "Refund";
                break;
            case RaltevikPaymentConstants.MICROATM:
                strTransType = "Withdrawal";
                break;
            case RaltevikPaymentConstants.TIP:
                strTransType = "Tip";
                break;
            case RaltevikPaymentConstants.PREAUTH:
                strTransType = "Preauth";
                break;
            case RaltevikPaymentConstants.BALANCE_ENQUIRY:
                strTransType = "Balance Enquiry";
                break;
            case RaltevikPaymentConstants.MONEY_ADD:
                strTransType = "money_add";
                break;
            case RaltevikPaymentConstants.BALANCE_UPDATE:
                strTransType = "balance_update";
                break;
            case RaltevikPaymentConstants.BALANCE_ENQUIRY_NCMC:
                strTransType = "balance_enquiry_ncmc";
                break;
            case RaltevikPaymentConstants.UPI:
                strTransType = "UPI";
                break;
        }
        return strTransType;
    }

    /**
     * Gives the amount label shown under a heading, with the same coverage as
     * getTransactionTypeForHeading; unlisted codes give an empty string.
     */
    public static String getTransactionTypeForSubHeading(int transactionType) {
        String strTransType = "";
        switch (transactionType) {
            case RaltevikPaymentConstants.PURCHASE:
                strTransType = "purchase amount";
                break;
            case RaltevikPaymentConstants.CASH_AT_POS:
                strTransType = "cash at pos amount";
                break;
            case RaltevikPaymentConstants.PURCHASE_WITH_CASHBACK:
                strTransType = "purchase with cashback amount";
                break;
            case RaltevikPaymentConstants.VOID:
                strTransType = "Void";
                break;
            case RaltevikPaymentConstants.REFUND:
                strTransType = "Refund";
                break;
            case RaltevikPaymentConstants.MICROATM:
                strTransType = "Withdrawal amount";
                break;
            case RaltevikPaymentConstants.TIP:
                strTransType = "tip";
                break;
            case RaltevikPaymentConstants.PREAUTH:
                strTransType = "preauth";
                break;
            case RaltevikPaymentConstants.BALANCE_ENQUIRY:
                strTransType = "Balance Enquiry";
                break;
            case RaltevikPaymentConstants.MONEY_ADD:
                strTransType = "money_add";
                break;
            case RaltevikPaymentConstants.BALANCE_UPDATE:
                strTransType = "balance_update";
                break;
            case RaltevikPaymentConstants.BALANCE_ENQUIRY_NCMC:
                strTransType = "balance_enquiry_ncmc";
                break;
            case RaltevikPaymentConstants.UPI:
                strTransType = "UPI";
                break;
        }
        return strTransType;
    }

    /**
     * Accepts upper- or lowercase hex digits. Any other character yields 0 silently, which
     * hexString2Bytes and isBitSet inherit.
     */
    public static byte hex2byte(char c) {
        if (c <= 'f' && c >= 'a')
            return (byte) (c - 'a' + 10);
        if (c <= 'F' && c >= 'A')
            return (byte) (c - 'A' + 10);
        if (c <= '9' && c >= '0')
            return (byte) (c - '0');
        return 0;
    }

    /**
     * Covers the card and AEPS codes together, with AEPS balance and withdrawal sharing labels
     * with their card counterparts. Any code that is not listed falls back to "Purchase" instead
     * of an empty string.
     */
    public static String getTransactionTypeTextByInt(int transactionType ) {
        switch(transactionType) {
            case RaltevikPaymentConstants.PURCHASE:
                return "Purchase";
            case RaltevikPaymentConstants.CASH_AT_POS:
                return "Cash @ POS";
            case RaltevikPaymentConstants.PURCHASE_WITH_CASHBACK:
                return "Purchase with Cashback";
            case RaltevikPaymentConstants.VOID:
                return "Void";
            case RaltevikPaymentConstants.REFUND:
                return "Refund";
            case RaltevikPaymentConstants.MICROATM:
                return "Cash Withdrawal";
            case RaltevikPaymentConstants.TIP:
                return "Tip";
            case RaltevikPaymentConstants.PREAUTH:
                return "Preauth";
            case RaltevikPaymentConstants.BALANCE_ENQUIRY:
                return "Balance Enquiry";
            case RaltevikPaymentConstants.BALANCE_ENQUIRY_NCMC:
                return "Balance Enquiry NCMC";
            case RaltevikPaymentConstants.AEPS_BALANCE_ENQUIRY:
                return "Balance Enquiry";
            case RaltevikPaymentConstants.AEPS_CASH_WITHDRAWAL:
                return "Cash Withdrawal";
            case RaltevikPaymentConstants.AEPS_MINI_STATEMENT:
                return "Mini Statement";
            case RaltevikPaymentConstants.AEPS_CASH_DEPOSIT:
                return "Cash Deposit";
            case RaltevikPaymentConstants.AEPS_FUND_TRANSFER:
                return "Fund Transfer";
            case RaltevikPaymentConstants.AEPS_AUTHENTICATION:
                return "Authentication";
            case RaltevikPaymentConstants.UPI:
                return "UPI";
        }

        return "Purchase";
    }
}
