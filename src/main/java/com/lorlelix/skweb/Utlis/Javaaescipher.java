/*
 * Runs AES in CBC mode with PKCS5 padding, keyed by a string from the native keys library. encrypt
 * seals a caller's text under a fresh random IV, and decrypt opens a payload that the same library
 * supplies. Both first normalize the key to exactly 16 characters and share the text format
 * "Base64 ciphertext:Base64 IV", and each returns null instead of throwing when any step fails.
 */
package com.lorlelix.skweb.Utlis;

import android.util.Base64;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Javaaescipher {

    private static String transformation = "AES/CBC/PKCS5PADDING";

    private static int blockSize = 16;

    static {
        System.loadLibrary("keys");
    }
    private static String fetchKey()
    {
        // key comes from the native library
        return getKey();
    }

    private static native String getKey();
    private static String fetchIv()
    {
        // IV comes from the native library
        return getIV();
    }

    private static native String getIV();

    private static String fetchData()
    {
        // encrypted data ("cipherText:iv", both Base64) comes from the native library
        return getdata();
    }

    private static native String getdata();

    public static String encrypt(String encryptData)
    {

        String encryptionKey = fetchKey();

        try {

            //making sure the key is exactly 16 characters
            if (encryptionKey.length() < blockSize)
            {
                //pad with zeros if there are less than 16 characters
                int diff = blockSize - encryptionKey.length();

                for (int i = 0;i < diff; i ++)
                    encryptionKey = encryptionKey + "0";
            }
            else if (encryptionKey.length() > blockSize)
            {
                encryptionKey = encryptionKey.substring(0, blockSize);
            }

            byte[] ivBytes = new byte[blockSize];
            // A new IV on every call means the same text encrypts differently each time, which is
            // why the IV is appended to the output for decryption.
            new SecureRandom().nextBytes(ivBytes);
            IvParameterSpec iv = new IvParameterSpec(ivBytes);
            // ISO-8859-1 maps each character to one byte, so 16 characters give the 16-byte key
            // that selects AES-128.
            SecretKeySpec skeySpec = new SecretKeySpec(encryptionKey.getBytes("ISO-8859-1"), "AES");

            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);

            byte[] encrypted = cipher.doFinal(encryptData.getBytes());

            // Base64.DEFAULT may insert line breaks, and decoding with DEFAULT skips them.
            return new String(Base64.encodeToString(encrypted, Base64.DEFAULT)) + ":" + new String(Base64.encodeToString(ivBytes, Base64.DEFAULT));
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    public static String decrypt()
    {
        String encryptionKey = fetchKey();
        String encryptedData = fetchData();

        try{
            if (encryptionKey.length() < blockSize)
            {
                //pad with zeros if there are less than 16 characters
                int diff = blockSize - encryptionKey.length();

                for (int i = 0;i < diff; i ++)
                    encryptionKey = encryptionKey + "0";
            }
            else if (encryptionKey.length() > blockSize)
            {
                encryptionKey = encryptionKey.substring(0, blockSize);
            }

            // aes[0] is the ciphertext and aes[1] the IV. A payload without a colon makes aes[1]
            // throw, and an IV that does not decode to 16 bytes makes init throw; both cases end
            // in null.
            String[] aes = encryptedData.split(":");

            byte[] ivs = Base64.decode(aes[1], Base64.DEFAULT);
            IvParameterSpec iv = new IvParameterSpec(ivs);
            SecretKeySpec skeySpec = new SecretKeySpec(encryptionKey.getBytes("ISO-8859-1"), "AES");

            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
            byte[] original = cipher.doFinal(Base64.decode(aes[0], Base64.DEFAULT));

            return new String(original);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return null;
    }
}
