package in.raltevik.payment.sdk.aeps;

import android.os.Build;

import androidx.annotation.RequiresApi;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Seals AEPS data (the Aadhaar number in DE02) under the secret key the AEPS key exchange left in
 * TerminalParameters: that key is Base64 of 16, 24 or 32 key bytes. The sealed form is Base64 of
 * a 12-byte nonce followed by the AES-GCM ciphertext. Both methods return null when the key or
 * the data can't be used.
 */
@RequiresApi(api = Build.VERSION_CODES.O)
public class AESAlgorithm {

    public static String encrypt(String data, String secretKey) {
        try {
            // A fresh random nonce on every call, as GCM must never reuse a nonce under the same
            // key.
            byte[] nonce = new byte[12];
            new SecureRandom().nextBytes(nonce);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // A key that isn't 16, 24 or 32 bytes after Base64 makes init throw, and null is
            // returned.
            cipher.init(Cipher.ENCRYPT_MODE, key(secretKey), new GCMParameterSpec(128, nonce));
            byte[] sealed = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
            // Layout is the nonce, then the ciphertext with its 16-byte tag; 10 data bytes give 12
            // + 10 + 16 = 38 bytes.
            byte[] out = new byte[nonce.length + sealed.length];
            System.arraycopy(nonce, 0, out, 0, nonce.length);
            System.arraycopy(sealed, 0, out, nonce.length, sealed.length);
            return Base64.getEncoder().encodeToString(out);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String decrypt(String encryptedData, String secretKey) {
        try {
            byte[] in = Base64.getDecoder().decode(encryptedData);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // The nonce is read back from the first 12 bytes, as encrypt wrote it.
            cipher.init(Cipher.DECRYPT_MODE, key(secretKey), new GCMParameterSpec(128, in, 0, 12));
            // doFinal checks the tag, so altered data, a wrong key or input shorter than 12 bytes
            // throws and gives null.
            return new String(cipher.doFinal(in, 12, in.length - 12), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static SecretKeySpec key(String secretKey) {
        return new SecretKeySpec(Base64.getDecoder().decode(secretKey), "AES");
    }
}
