/*
 * Turns fingerprint capture output into the tagged, length-prefixed text fields of a payment
 * request, and holds the crypto and UI helpers around that flow. The *PidRequest methods build
 * intents for an external capture service. The XML that comes back is flattened by
 * convertPidDataToXml into a map, and its keys (strDpId, strRdsId, strSKey, strHmac and so on) are
 * the same ones getParsingDE126 and getParsingDE127 read to build their fields. Every member is
 * static, so the only shared state is the TransactionAmountParameters and TerminalParameters
 * singletons: the RSA helpers write keys into TerminalParameters, and the Aadhaar helpers read
 * from TransactionAmountParameters.
 */
package in.raltevik.payment.sdk.aeps;

import android.content.Intent;
import android.util.Base64;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import in.raltevik.payment.sdk.TerminalParameters;
import in.raltevik.payment.sdk.Utils;

import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class Tools {
    /**
     * Modulus size in bits for pairs made by getRsaKeys; with PKCS#1 padding it limits encryptRSA
     * to 245 bytes of plaintext (256 minus 11).
     */
    private static final int RSA_KEY_SIZE = 2048;
    public static final String TAG = "TOOLS_LOG";

    /**
     * Shared by initKey and toKey so that generated and imported keys are both AES keys.
     */
    public static final String KEY_ALGORITHM = "AES";
    public static final String ENCRYPTION_KEY = "YOUR_ENCRYPTION_KEY";
    /**
     * ECB with PKCS5 padding: ciphertext length is the input rounded up to the next 16-byte block,
     * and a full extra block is added when the input is already aligned (20 bytes gives 32, 16
     * gives 32).
     */
    public static final String CIPHER_ALGORITHM = "AES/ECB/PKCS5Padding";


    /**
     * Splits the value into at most two pieces, with "FPD" and the decimal total length in front
     * of the first. For length 1200 the first piece is "FPD1200" plus the first 992 characters,
     * which makes 999 characters, and the second piece holds the other 208. For length 500 the
     * result is "FPD500" plus the whole value, and slot 1 stays null, so callers must null-check
     * it.
     */
    public static String[] getParsingDE111(String de111) {

        int len = de111.length();
        String[] arrDe111 = new String[2];
        if (len > 999) {

            String s1 = "";
            if (len > 999) {

                // 992 fits a four-digit length: 3 + 4 + 992 = 999. A length of 10000 or more would
                // make this piece 1000 characters or longer.
                s1 = "FPD" + String.valueOf(len) + de111.substring(0, 992);
                String s2 = de111.substring(992);
                arrDe111[0] = s1;
                arrDe111[1] = s2;

            }
        } else {
            String s1 = "FPD" + String.valueOf(len) + de111;
            arrDe111[0] = s1;
        }
        return arrDe111;
    }


    /**
     * Same split as getParsingDE111, but the prefix is "mc" (two characters), so the first piece
     * takes 993 characters to reach 999 when the length has four digits. The array is also named
     * arrDe111 here, and slot 1 is null for input of 999 characters or fewer.
     */
    public static String[] getParsingDE123(String de123) {

        String _hd = "mc";

        String[] arrDe111 = new String[2];

        int len = de123.length();
        if (len > 999) {

            String s1 = "";
            if (len > 999) {

                s1 = _hd + String.valueOf(len) + de123.substring(0, 993);
                String s2 = de123.substring(993);
                arrDe111[0] = s1;
                arrDe111[1] = s2;

            }
        } else {
            String s1 = _hd + String.valueOf(len) + de123;
            arrDe111[0] = s1;
        }
        return arrDe111;
    }

    /**
     * Builds one string of sub-fields, each written as a three-digit tag, the value length in
     * decimal with no padding, then the value. For example, a dpId of "ABC" becomes "0103ABC". All
     * five device keys must be present in the map, because a missing key gives null and .length()
     * then throws a NullPointerException. When balEnq is true, the STAN and the padded amount are
     * added at the end; otherwise only the 018 sub-field follows the fixed block.
     */
    public static String getParsingDE126(boolean balEnq, String amount, String strSTAN,
                                         HashMap<String, String> hashMap) {
        String p = "";
        String v = "";
        String s1 = "";

        String strDpId = hashMap.get("strDpId");
        String strRdsId = hashMap.get("strRdsId");
        String strRdsVer = hashMap.get("strRdsVer");
        String strDc = hashMap.get("strDc");
        String strMi = hashMap.get("strMi");

        p = "010" + String.valueOf(strDpId.length()) + strDpId;
        v = "011" + String.valueOf(strRdsId.length()) + strRdsId;
        s1 = "012" + String.valueOf(strRdsVer.length()) + strRdsVer;
        String DC = "013" + String.valueOf(strDc.length()) + strDc;
        String MI = "014" + String.valueOf(strMi.length()) + strMi;

        String ST = "";

        if (balEnq) {

            // Parsing and printing as a double normalises whole amounts, for example "150" goes to
            // 150.0 and then to "150". The amount must be numeric text, or parseDouble throws
            // NumberFormatException.
            amount = String.valueOf(Double.parseDouble(amount)).replace(".0", "");

            int max_amt_len = 12;

            // Left-pads with zeros to 12 characters, so "150" becomes "000000000150". An amount
            // longer than 12 characters makes max negative, so the loop adds nothing and the value
            // is not cut.
            int max = max_amt_len - amount.length();

            String strPadding = "";
            StringBuilder sb = new StringBuilder();

            for (int i = 0; i < max; i++) {
                sb.append("0");
            }

            strPadding = sb.toString();

            amount = strPadding + amount;

            String Final_Amount_ = amount;
            System.out.println("Final_Amount_ : " + Final_Amount_);

            String s2 = "";
            s2 = "0162" + strSTAN;

            // The "12" length written here matches the 12-character padded amount. In the same
            // way, the "3" in s5 matches the three characters of "2.0".
            String s3 = "017" + "12" + Final_Amount_;
            String s5 = "018" + "3" + "2.0";
            String str = "0019" + "n" + "n" + "n" + "y" + "F" + "M" + "R" + "n" + "n" + "0051" + "P" +
                    "0066" + "0000000081" + "P" + "0092" + "000000" + "C" + "U" + "U" + "0000171680" + "01" + p + v + s1 +
                    DC + MI + "0153" + "FPD" + s2 + s3 + s5;
            ST = str;


        } else {
            String s5 = "018" + "3" + "2.0";

            String str = "0019" + "n" + "n" + "n" + "y" + "F" + "M" + "R" + "n" + "n" + "0051" + "P" +
                    "0066" + "0000000081" + "P" + "0092" + "000000" + "C" + "U" + "U" + "0000171680" + "01" + p + v + s1 +
                    DC + MI + "0153" + "FPD" + s5;
            ST = str;
        }
        return ST;
    }

    /**
     * Writes SKey, the ci attribute and Hmac as tag, decimal length and value, then the fixed 007
     * sub-field and the 008 sub-field, which carries "19" and a ten-digit MMddHHmmss timestamp.
     * Each of the three map keys must be present, or .length() throws a NullPointerException.
     */
    public static String getParsingDE127(HashMap<String, String> hashMap) {
        String s1 = "";

        String strSKey = hashMap.get("strSKey");
        String strCi = hashMap.get("strCi");
        String strHmac = hashMap.get("strHmac");

        s1 = "001" + String.valueOf(strSKey.length()) + strSKey;
        String DC = "002" + String.valueOf(strCi.length()) + strCi;
        String MI = "003" + String.valueOf(strHmac.length()) + strHmac;

        String RD = "007" + "1" + "Y";
        String DT = "008" + "19" + getCurrentDateAndTime();

        String ST = "";

        String s5 = s1 + DC + MI + RD + DT;
        ST = s5;

        return ST;
    }

    /**
     * Gives eight digits as yyyyMMdd once the dashes are removed. It formats with the default
     * locale, so digit shapes follow the device's language.
     */
    public static String getCurrentDate() {
        String dateFormat = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.getDefault());
        String date = sdf.format(new Date());
        date = date.replace("-", "");
        return date;
    }

    /**
     * Gives six digits as HHmmss in 24-hour time, in the device time zone.
     */
    public static String getCurrentTime() {
        String dateFormat = "HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.getDefault());
        String time = sdf.format(new Date());
        time = time.replace(":", "");
        return time;
    }

    /**
     * Ten digits as MMddHHmmss. There is no year, and no locale is passed, so the default locale
     * and time zone apply.
     */
    public static String getCurrentDateAndTime() {
        Date now = Calendar.getInstance().getTime();
        String currentDateAndTime = new SimpleDateFormat("MMddHHmmss").format(now);
        return currentDateAndTime;
    }


    /**
     * Walks the XML with a pull parser and keeps chosen attributes, plus the text of Skey, Data
     * and Hmac, in a flat map. It reads no other nesting and no other order. Attributes that are
     * missing or empty are not stored, so a reader sees null for them. If several Param elements
     * appear, each later one overwrites "name" and "value", and only the last pair is kept.
     */
    public static HashMap<String, String> convertPidDataToXml(String pidData) throws XmlPullParserException {

        HashMap<String, String> hashMap = new HashMap<>();

        // Names the element whose text is being read. The TEXT branch uses it to choose which map
        // key receives the text.
        String child = "";
        String chilTxt = "";
        XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory.newInstance();
        xmlPullParserFactory.setNamespaceAware(true);
        XmlPullParser xpp = xmlPullParserFactory.newPullParser();
        xpp.setInput(new StringReader(pidData));
        int eventType = xpp.getEventType();

        while (eventType != XmlPullParser.END_DOCUMENT) {
            // getName is null for TEXT and other non-tag events, so it is only compared inside the
            // START_TAG branch.
            String name = xpp.getName();
            if (eventType == XmlPullParser.START_TAG) {

                if (name.equalsIgnoreCase("Skey")) {
                    if (xpp.getAttributeValue(null, "ci") != null && !xpp.getAttributeValue(null, "ci").isEmpty()) {
                        hashMap.put("strCi", xpp.getAttributeValue(null, "ci"));
                    }
                    child = "Skey";
                }
                if (name.equalsIgnoreCase("Data")) {
                    if (xpp.getAttributeValue(null, "type") != null && !xpp.getAttributeValue(null, "type").isEmpty()) {
                        hashMap.put("type", xpp.getAttributeValue(null, "type"));
                    }
                    child = "Data";
                }
                if (name.equalsIgnoreCase("Hmac")) {
                    child = "Hmac";
                }

                if (name.equalsIgnoreCase("DeviceInfo")) {
                    if (xpp.getAttributeValue(null, "dpId") != null && !xpp.getAttributeValue(null, "dpId").isEmpty()) {
                        hashMap.put("strDpId", xpp.getAttributeValue(null, "dpId"));
                    }
                    if (xpp.getAttributeValue(null, "rdsId") != null && !xpp.getAttributeValue(null, "rdsId").isEmpty()) {
                        hashMap.put("strRdsId", xpp.getAttributeValue(null, "rdsId"));
                    }
                    if (xpp.getAttributeValue(null, "rdsVer") != null && !xpp.getAttributeValue(null, "rdsVer").isEmpty()) {
                        hashMap.put("strRdsVer", xpp.getAttributeValue(null, "rdsVer"));
                    }
                    if (xpp.getAttributeValue(null, "dc") != null && !xpp.getAttributeValue(null, "dc").isEmpty()) {
                        hashMap.put("strDc", xpp.getAttributeValue(null, "dc"));
                    }
                    if (xpp.getAttributeValue(null, "mi") != null && !xpp.getAttributeValue(null, "mi").isEmpty()) {
                        hashMap.put("strMi", xpp.getAttributeValue(null, "mi"));
                    }
                    if (xpp.getAttributeValue(null, "mc") != null && !xpp.getAttributeValue(null, "mc").isEmpty()) {
                        hashMap.put("strMc", xpp.getAttributeValue(null, "mc"));
                    }
                }

                if (name.equalsIgnoreCase("Resp")) {

                    if (xpp.getAttributeValue(null, "errCode") != null && !xpp.getAttributeValue(null, "errCode").isEmpty()) {
                        hashMap.put("errCode", xpp.getAttributeValue(null, "errCode"));
                    }
                    if (xpp.getAttributeValue(null, "errInfo") != null && !xpp.getAttributeValue(null, "errInfo").isEmpty()) {
                        hashMap.put("errInfo", xpp.getAttributeValue(null, "errInfo"));
                    }
                    if (xpp.getAttributeValue(null, "fType") != null && !xpp.getAttributeValue(null, "fType").isEmpty()) {
                        hashMap.put("fType", xpp.getAttributeValue(null, "fType"));
                    }
                    if (xpp.getAttributeValue(null, "fCount") != null && !xpp.getAttributeValue(null, "fCount").isEmpty()) {
                        hashMap.put("fCount", xpp.getAttributeValue(null, "fCount"));
                    }

                    if (xpp.getAttributeValue(null, "format") != null && !xpp.getAttributeValue(null, "format").isEmpty()) {
                        hashMap.put("format", xpp.getAttributeValue(null, "format"));
                    }

                    if (xpp.getAttributeValue(null, "nmPoints") != null && !xpp.getAttributeValue(null, "nmPoints").isEmpty()) {
                        hashMap.put("nmPoints", xpp.getAttributeValue(null, "nmPoints"));
                    }

                    if (xpp.getAttributeValue(null, "qScore") != null && !xpp.getAttributeValue(null, "qScore").isEmpty()) {
                        hashMap.put("qScore", xpp.getAttributeValue(null, "qScore"));
                    }
                    child = "Resp";
                }

                if (name.equalsIgnoreCase("Param")) {

                    if (xpp.getAttributeValue(null, "name") != null && !xpp.getAttributeValue(null, "name").isEmpty()) {
                        hashMap.put("name", xpp.getAttributeValue(null, "name"));
                    }
                    if (xpp.getAttributeValue(null, "value") != null && !xpp.getAttributeValue(null, "value").isEmpty()) {
                        hashMap.put("value", xpp.getAttributeValue(null, "value"));
                    }

                }

            } else if (eventType == XmlPullParser.END_TAG) {
                // Clearing on every end tag stops whitespace or text after a closing tag from
                // being stored under Skey, Data or Hmac.
                child = "";
            } else if (eventType == XmlPullParser.TEXT) {

                if (child.equalsIgnoreCase("Skey")) {
                    chilTxt = xpp.getText();
                    if (chilTxt != null && !chilTxt.isEmpty()) {
                        hashMap.put("strSKey", chilTxt);
                    }
                } else if (child.equalsIgnoreCase("Data")) {
                    chilTxt = xpp.getText();
                    if (chilTxt != null && !chilTxt.isEmpty()) {
                        hashMap.put("strData", chilTxt);

                    }
                } else if (child.equalsIgnoreCase("Hmac")) {
                    chilTxt = xpp.getText();
                    if (chilTxt != null && !chilTxt.isEmpty()) {
                        hashMap.put("strHmac", chilTxt);
                    }
                }
            }

            try {
                eventType = xpp.next();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return hashMap;
    }

    /**
     * Gives the input length as uppercase hex, zero-padded to four characters. Length 300 gives
     * "12c", which becomes "012C". A length above 0xFFFF gives more than four characters, with no
     * padding.
     */
    public static String getLengthHexValue(String amount) {
        String reqLen = Integer.toHexString(amount.length());
        int max = 4 - reqLen.length();

        String strPadding = "";
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < max; i++) {
            sb.append("0");
        }
        strPadding = sb.toString();
        return strPadding + reqLen.toUpperCase();
    }

    /**
     * Encrypts the bank IIN, a "0" separator and the Aadhaar number, read from the
     * TransactionAmountParameters singleton, through Utils.getAESEncryptedData. Any exception,
     * including one from initKey, is printed and gives a null result.
     */
    public static String getEncryptedAadhaarNumber() {

        String str = null;
        try {

            initKey();

            String test = "";
            test = TransactionAmountParameters.getInstance().getBankIIN() + "0" +
                    TransactionAmountParameters.getInstance().getAadhaarNumber();
            str = Utils.getAESEncryptedData(test);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * An empty string gives false. Otherwise the whole string must be exactly twelve digits,
     * because matches() anchors both ends, and then the result of the Verhoeff check call is
     * returned. A null argument throws before any check.
     */
    public static boolean validateAadharNumber(String aadharNumberString) {
        String aadharNumber = aadharNumberString;
        if (!aadharNumber.equalsIgnoreCase("")) {

            boolean isValidAadharNumber = Pattern.compile("\\d{12}")
                    .matcher(aadharNumber)
                    .matches();

            if (isValidAadharNumber) {
                isValidAadharNumber = com.studio.eKYC.AdharUtility.model.global.Verhoeff.validateVerhoeff(aadharNumber);

                return isValidAadharNumber;
            }
            return isValidAadharNumber;

        } else {
            return false;

        }

    }

    /**
     * Puts a space before every fourth character after the first, so "123456789012" becomes "1234
     * 5678 9012". Any trailing group shorter than four is kept as it is.
     */
    public static String formatStrWithSpaces(CharSequence s) {
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            if (i != 0 && i % 4 == 0) {
                buf.append(' ');
            }
            buf.append(s.charAt(i));
        }
        return buf.toString();
    }


    /**
     * Replaces the text but keeps the cursor or selection where it was, clamped into the new text.
     */
    public static void editTextSetContentMemorizeSelection(EditText edt, CharSequence txt) {
        // The selection must be read before setText, because setting new text resets it.
        int strStart = edt.getSelectionStart();
        int strEnd = edt.getSelectionEnd();

        edt.setText(txt.toString());

        // Clamping to 0..length stops setSelection from throwing when the new text is shorter, or
        // when there was no selection and the value was -1.
        if (strStart > txt.toString().length()) {
            strStart = txt.toString().length();
        }
        if (strStart < 0) {
            strStart = 0;
        }

        if (strEnd > txt.toString().length()) {
            strEnd = txt.toString().length();
        }
        if (strEnd < 0) {
            strEnd = 0;
        }
        edt.setSelection(strStart, strEnd);
    }

    /**
     * Makes a new 2048-bit pair on each call and stores both halves in TerminalParameters as
     * unwrapped Base64: the public key in X.509 form and the private key in PKCS#8 form. Only the
     * public string is returned. It gives null if no RSA provider exists.
     */
    public static String getRsaKeys() {
        String pubKey1 = "";
        try {
            KeyPairGenerator keyGen = KeyPairGenerator.getInstance("RSA");
            keyGen.initialize(RSA_KEY_SIZE);
            KeyPair keyPair = keyGen.genKeyPair();
            PublicKey publicKey = keyPair.getPublic();
            PrivateKey privateKey = keyPair.getPrivate();

            byte[] pubKeyBytes = publicKey.getEncoded();
            byte[] privKeyBytes = privateKey.getEncoded();

            String strPubKey = Base64.encodeToString(pubKeyBytes, Base64.NO_WRAP);
            String strPrivKey = Base64.encodeToString(privKeyBytes, Base64.NO_WRAP);

            TerminalParameters.getInstance().setRSAPublicKey(strPubKey);
            TerminalParameters.getInstance().setRSAPrivateKey(strPrivKey);
            pubKey1 = strPubKey;
            return pubKey1;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Encrypts with the private key (PKCS#1 v1.5), expecting the PKCS#8 Base64 form that
     * getRsaKeys stores. The message's UTF-8 bytes must fit in 245 bytes for a 2048-bit key, or
     * IllegalBlockSizeException is raised.
     */
    public static String encryptRSA(String message, String privKey) {
        byte[] cipherText = null;
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1PADDING");
            cipher.init(Cipher.ENCRYPT_MODE, stringToPrivateKey(privKey));
            cipherText = cipher.doFinal(message.getBytes(StandardCharsets.UTF_8));


        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();

        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }
        return Base64.encodeToString(cipherText, Base64.NO_WRAP);
    }

    /**
     * The key string is parsed by stringToPrivateKey, so it must be the PKCS#8 Base64 text,
     * whatever the parameter name says. Any of the caught failures gives an empty string.
     * Decrypted bytes are turned into text with the platform default charset.
     */
    public static String decryptRSA(String encryptText, String publicKey) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1PADDING");
            cipher.init(Cipher.DECRYPT_MODE, stringToPrivateKey(publicKey));
            byte[] cipherText = cipher.doFinal(Base64.decode(encryptText, Base64.DEFAULT));
            return new String(cipherText);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();

        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * Expects unwrapped Base64 of an X.509 SubjectPublicKeyInfo. Malformed bytes raise
     * InvalidKeySpecException.
     */
    private static PublicKey stringToPublicKey(String pubKey) throws InvalidKeySpecException, NoSuchAlgorithmException {
        byte[] sigBytes = Base64.decode(pubKey, Base64.NO_WRAP);
        X509EncodedKeySpec spec = new X509EncodedKeySpec(sigBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        return keyFactory.generatePublic(spec);
    }

    private static PrivateKey stringToPrivateKey(String privKey) throws InvalidKeySpecException, NoSuchAlgorithmException {
        // Decodes with DEFAULT flags, so Base64 that has line breaks is also accepted.
        byte[] sigBytes = Base64.decode(privKey, Base64.DEFAULT);
        PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(sigBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        return keyFactory.generatePrivate(spec);
    }


    /**
     * Returns the raw bytes of a new random 256-bit AES key each call. Nothing is kept between
     * calls.
     */
    public static byte[] initKey() throws Exception {
        KeyGenerator kg = KeyGenerator.getInstance(KEY_ALGORITHM);
        kg.init(256);
        return kg.generateKey().getEncoded();
    }

    /**
     * The key bytes must be 16, 24 or 32 long, or cipher.init throws InvalidKeyException. This
     * method catches nothing.
     */
    public static byte[] encrypt(byte[] data, byte[] key) throws Exception {
        Key k = toKey(key);
        Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
        cipher.init(Cipher.ENCRYPT_MODE, k);
        return cipher.doFinal(data);
    }


    /**
     * Wraps the raw bytes without checking their length. A bad length only shows up when the
     * cipher is initialised.
     */
    private static Key toKey(byte[] key) {

        return new SecretKeySpec(key, KEY_ALGORITHM);
    }




    /**
     * Converts to hundredths with rounding, then zero-pads to 12 digits. For example, 150.5 gives
     * 15050, which becomes "000000015050". A value needing more than 12 digits is returned
     * unpadded and uncut.
     */
    public static String amountFormatConvert(double d) {


        String amount = String.valueOf(Math.round(d * 100));

        int i = 12;

        int max = i - amount.length();

        String strPadding = "";
        StringBuilder sb = new StringBuilder();

        for (int j = 0; j < max; j++) {
            sb.append("0");
        }

        strPadding = sb.toString();
        amount = strPadding + amount;
        return amount;
    }

    /**
     * Each of the listed transaction types sets the same label text. Any other type leaves the
     * view as it was, and a null type throws a NullPointerException.
     */
    public static void setAadhaarTransactionLabel(TextView tvTransactionLabel) {

        if (TransactionAmountParameters.getInstance().getTransactionType().equalsIgnoreCase(
                "aeps_merchant_auth")) {
            setTextValue("AEPS Authentication", tvTransactionLabel);

        } else if (TransactionAmountParameters.getInstance().getTransactionType().equalsIgnoreCase(
                "aeps_customer_auth")) {
            setTextValue("AEPS Authentication", tvTransactionLabel);

        } else if (TransactionAmountParameters.getInstance().getTransactionType().equalsIgnoreCase(
                "aeps_purchase")) {
            setTextValue("AEPS Authentication", tvTransactionLabel);

        } else if (TransactionAmountParameters.getInstance().getTransactionType().equalsIgnoreCase(
                "aeps_balance_enquiry")) {
            setTextValue("AEPS Authentication", tvTransactionLabel);

        } else if (TransactionAmountParameters.getInstance().getTransactionType().equalsIgnoreCase(
                "aeps_cash_withdraw")) {
            setTextValue("AEPS Authentication", tvTransactionLabel);

        } else if (TransactionAmountParameters.getInstance().getTransactionType().equalsIgnoreCase(
                "aeps_mini_statement")) {
            setTextValue("AEPS Authentication", tvTransactionLabel);

        } else if (TransactionAmountParameters.getInstance().getTransactionType().equalsIgnoreCase(
                "aeps_fund_transfer")) {
            setTextValue("AEPS Authentication", tvTransactionLabel);

        } else if (TransactionAmountParameters.getInstance().getTransactionType().equalsIgnoreCase(
                "aeps_cash_deposit")) {
            setTextValue("AEPS Authentication", tvTransactionLabel);

        }
    }

    public static void setTextValue(String value, TextView view) {
        view.setText(value);
    }

    public static String getWadhData() {

        // A fixed input, so the returned hash is the same on every call.
        String value = "2.1FYNNN";
        String sha256 = sha256(value);
        return sha256;

    }

    /**
     * Hashes the platform-default-charset bytes of the input. Flag 0 is Base64.DEFAULT, so the
     * result ends with a newline. The checked exception is rethrown unchecked.
     */
    public static String sha256(String strtosha256) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] data = md.digest(strtosha256.getBytes());
            return Base64.encodeToString(data, 0);
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }

    }

    public static String str2Base64(String str) {
        // DEFAULT flags wrap lines at 76 characters and add a trailing newline, so strip them if
        // the value must be on one line.
        String b64 = Base64.encodeToString(str.getBytes(), Base64.DEFAULT);
        return b64;
    }

    /**
     * Builds a capture intent holding a PID_OPTIONS XML that asks for one finger with format 0 and
     * pidVer 2.0. setPackage limits delivery to that one capture app, so if it is not installed,
     * nothing can handle the intent.
     */
    public static Intent wposPidRequest() {
        getWadhData();
        final Intent rdIntent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE", null);
        String pidxml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<PidOptions ver=\"1.0.2\" >\n" +
                "<Opts fCount=\"1\" fType=\"2\" format=\"0\" pidVer=\"2.0\" timeout=\"10000\" otp=\"\" wadh=\"" + "" + "\"\n" +
                "posh=\"UNKNOWN\" env=\"P\"/>\n<Demo></Demo>\n<CustOpts>\n<Param name=\"\" value=\"\" />\n</CustOpts>\n</PidOptions>";
        rdIntent.putExtra("PID_OPTIONS", pidxml);


        rdIntent.setPackage("co.aratek.afour_ngms.rdservice");
        return rdIntent;
    }

    /**
     * Same request and target package as wposPidRequest. Only the method name differs.
     */
    public static Intent a75PidRequest() {
        getWadhData();
        final Intent rdIntent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE", null);
        String pidxml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<PidOptions ver=\"1.0.2\" >\n" +
                "<Opts fCount=\"1\" fType=\"2\" format=\"0\" pidVer=\"2.0\" timeout=\"10000\" otp=\"\" wadh=\"" + "" + "\"\n" +
                "posh=\"UNKNOWN\" env=\"P\"/>\n<Demo></Demo>\n<CustOpts>\n<Param name=\"\" value=\"\" />\n</CustOpts>\n</PidOptions>";
        rdIntent.putExtra("PID_OPTIONS", pidxml);


        rdIntent.setPackage("co.aratek.afour_ngms.rdservice");

        return rdIntent;
    }

    /**
     * Same options as wposPidRequest, sent to a different capture package.
     */
    public static Intent aratekA600PidRequest() {
        getWadhData();
        final Intent rdIntent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE", null);
        String pidxml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<PidOptions ver=\"1.0.2\" >\n" +
                "<Opts fCount=\"1\" fType=\"2\" format=\"0\" pidVer=\"2.0\" timeout=\"10000\" otp=\"\" wadh=\"" + "" + "\"\n" +
                "posh=\"UNKNOWN\" env=\"P\"/>\n<Demo></Demo>\n<CustOpts>\n<Param name=\"\" value=\"\" />\n</CustOpts>\n</PidOptions>";
        rdIntent.putExtra("PID_OPTIONS", pidxml);


        rdIntent.setPackage("co.aratek.asix_gms.rdservice");

        return rdIntent;
    }

    /**
     * Differs from the other builders only in its PidOptions ver of "2.0" and its target package.
     */
    public static Intent mantraPidRequest() {
        getWadhData();
        final Intent rdIntent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE", null);
        String pidxml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<PidOptions ver=\"2.0\" >\n" +
                "<Opts fCount=\"1\" fType=\"2\" format=\"0\" pidVer=\"2.0\" timeout=\"10000\" otp=\"\" wadh=\"" + "" + "\"\n" +
                "posh=\"UNKNOWN\" env=\"P\"/>\n<Demo></Demo>\n<CustOpts>\n<Param name=\"\" value=\"\" />\n</CustOpts>\n</PidOptions>";
        rdIntent.putExtra("PID_OPTIONS", pidxml);


        rdIntent.setPackage("com.mantra.rdservice");

        return rdIntent;
    }

    /**
     * Same options as wposPidRequest. Any exception while building gives null instead of an
     * intent, so callers must check for null before starting it.
     */
    public static Intent morphoPidRequest() {
        getWadhData();
        Intent rdIntent = new Intent();
        try {
            rdIntent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE", null);
            String pidxml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<PidOptions ver=\"1.0.2\" >\n" +
                    "<Opts fCount=\"1\" fType=\"2\" format=\"0\" pidVer=\"2.0\" timeout=\"10000\" otp=\"\" wadh=\"" + "" + "\"\n" +
                    "posh=\"UNKNOWN\" env=\"P\"/>\n<Demo></Demo>\n<CustOpts>\n<Param name=\"\" value=\"\" />\n</CustOpts>\n</PidOptions>";
            rdIntent.putExtra("PID_OPTIONS", pidxml);


            rdIntent.setPackage("com.scl.rdservice");


        } catch (Exception e) {
            return null;
        }
        return rdIntent;
    }

    /**
     * Stops copy and paste in the field by three steps. Returning false from onCreateActionMode
     * stops the selection action mode from starting. Turning off long-click blocks the usual way
     * to open that menu. Turning off text selection stops text being selected at all.
     */
    public static void disableCopyPasteOperations(EditText etAadharNumber) {

        etAadharNumber.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            public void onDestroyActionMode(ActionMode mode) {
            }

            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }
        });
        etAadharNumber.setLongClickable(false);
        etAadharNumber.setTextIsSelectable(false);
    }

}
