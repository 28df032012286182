/*
 * Builds AES/CBC/PKCS7 ciphers backed by keys in the Android Keystore. Both create methods get or
 * generate the named key through getOrCreateKey, and they return null on any failure instead of
 * throwing. Each key is generated with user authentication required, so a cipher from either
 * create method can only be used after it goes through a successful biometric authentication as a
 * CryptoObject. The decrypt cipher needs the IV that the encrypt cipher produced with the same
 * key.
 */
package com.calverex.smart.biometric.finger.utils;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import androidx.annotation.RequiresApi;

import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

@RequiresApi
public class CipherUtils {
    /**
     * Holder class that the JVM initializes on first access, giving one lazily created instance.
     */
    public static class InnerCipherUtils {
        public static final CipherUtils instance = new CipherUtils();

        public static CipherUtils getInstance() {
            return instance;
        }
    }

    public static CipherUtils getInstance() {
        return InnerCipherUtils.getInstance();
    }

    private CipherUtils() {

    }

    /**
     * initVector must be the value returned by getIV() on the encrypting cipher; in CBC, a
     * different IV garbles the first decrypted block.
     */
    public Cipher createDecryptCipher(String keyName, byte[] initVector) {
        try {
            Cipher cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/" + KeyProperties.BLOCK_MODE_CBC + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7);
            IvParameterSpec ivParams = new IvParameterSpec(initVector);
            cipher.init(Cipher.DECRYPT_MODE, getOrCreateKey(keyName), ivParams);
            return cipher;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null is returned whenever init fails, for example when the key was permanently
        // invalidated by a new biometric enrollment; after deleteKey, the next call makes a new
        // key through getOrCreateKey.
        return null;
    }

    public Cipher createEncryptCipher(String keyName) {
        try {
            Cipher cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/" + KeyProperties.BLOCK_MODE_CBC + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7);
            // No IV is passed in, so the keystore picks a random one; the caller must read it with
            // cipher.getIV() and keep it for createDecryptCipher.
            cipher.init(Cipher.ENCRYPT_MODE, getOrCreateKey(keyName));
            return cipher;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public boolean deleteKey(String keyName) {
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            // The AndroidKeyStore has to be loaded before use, and it takes no stream or password,
            // so null is passed.
            keyStore.load(null);
            keyStore.deleteEntry(keyName);
            return true;
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // False means one of the four caught exceptions occurred; true means only that deleteEntry
        // completed without throwing.
        return false;
    }

    public final SecretKey getOrCreateKey(String keyName) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);

        SecretKey secretKey;
        // An existing entry with this name is reused, so the same key can decrypt what an earlier
        // cipher encrypted; otherwise a new key is generated under the name.
        if (keyStore.isKeyEntry(keyName)) {
            secretKey = ((KeyStore.SecretKeyEntry) keyStore.getEntry(keyName, null)).getSecretKey();
        } else {
            secretKey = createKey(keyName);
        }

        return secretKey;
    }

    public final SecretKey createKey(String keyName) throws Exception {
        KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        // The block mode and padding here must match the transformation string in both create
        // methods, or Cipher.init rejects the key; requiring user authentication ties each use of
        // the key to a successful prompt.
        keyGenerator.init(new KeyGenParameterSpec.Builder(keyName, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                .setUserAuthenticationRequired(true)
                .build());
        return keyGenerator.generateKey();
    }
}
