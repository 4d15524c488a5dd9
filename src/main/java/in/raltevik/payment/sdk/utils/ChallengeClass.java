package in.raltevik.payment.sdk.utils;

import android.content.Context;
import android.util.Base64;

import in.raltevik.payment.sdk.RaltevikPaymentConstants;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The terminal's shared secrets with the payment host. A challenge code is the transport key
 * (TLK) loaded into the reader before the key exchange, as "key hex==check value hex"; the
 * environment's code also seals the login requests.
 */
public class ChallengeClass {

    private static final String PROD_CHALLENGE_CODE = "0123456789ABCDEFFEDCBA9876543210==08D7B4";
    private static final String UAT_CHALLENGE_CODE = "11111111111111112222222222222222==D2B91C";

    private static ChallengeClass instance;

    private Context mContext;

    private ChallengeClass() {
    }

    public static ChallengeClass getInstance() {
        if (instance == null) {
            instance = new ChallengeClass();
        }
        return instance;
    }

    public void init(Context context) {
        // Keeps the application context, so the singleton never holds on to an activity.
        mContext = context.getApplicationContext();
    }

    public static String getProdChallengeCode() {
        return PROD_CHALLENGE_CODE;
    }

    public static String getUatChallengeCode() {
        return UAT_CHALLENGE_CODE;
    }

    /**
     * Seals a login request body for the "data" field: AES-GCM under the SHA-256 of the current
     * environment's challenge code, Base64 of the 12-byte nonce followed by the ciphertext.
     */
    public static String getLoginData(String json) {
        try {
            // The environment flag picks the code, so UAT and production seal with different keys.
            String code = RaltevikPaymentConstants.getInstance().IS_PRODUCTION ? PROD_CHALLENGE_CODE : UAT_CHALLENGE_CODE;
            // SHA-256 turns a code of any length into 32 bytes, an AES-256 key.
            byte[] key = MessageDigest.getInstance("SHA-256").digest(code.getBytes(StandardCharsets.UTF_8));
            byte[] nonce = new byte[12];
            // A fresh nonce for each request, as GCM must not repeat a nonce under one key.
            new SecureRandom().nextBytes(nonce);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, nonce));
            byte[] sealed = cipher.doFinal(json.getBytes(StandardCharsets.UTF_8));
            // The nonce comes first so the host can read it back; a 50-byte JSON gives 12 + 50 +
            // 16 = 78 bytes before Base64.
            byte[] out = new byte[nonce.length + sealed.length];
            System.arraycopy(nonce, 0, out, 0, nonce.length);
            System.arraycopy(sealed, 0, out, nonce.length, sealed.length);
            // NO_WRAP keeps the Base64 on one line for the JSON field.
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            // Null means the body could not be sealed.
            return null;
        }
    }
}
