/*
 * Signs requests with a key held in the native keys library. The constructor reads the key, picks
 * a random salt and keeps the MD5 hex of key plus salt, so Gson serializes only sign and salt.
 * encrypt just hands its text to Javaaescipher.
 */
package com.lorlelix.skweb.Utlis;

import com.google.gson.annotations.SerializedName;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public class API {


    @SerializedName("sign")
    private String sign;

    @SerializedName("salt")
    private String  salt;

    static {
        System.loadLibrary("keys");
    }

    public API()
    {
        String ApiKey = fetchApiKey();

        // The salt is 0 to 899 as text, for example "417", which gives sign = md5(key + "417").
        salt = randomSalt() + "";

        sign = md5(ApiKey + salt);
    }

    private int randomSalt(){
        SecureRandom rand = new SecureRandom();
        return rand.nextInt(900);
    }
    private String md5(String key)
    {
        String res = null;
        MessageDigest digest;

        try
        {
            digest = MessageDigest.getInstance("MD5");
            digest.update(key.getBytes());

            byte[] b = digest.digest();

            StringBuilder SB = new StringBuilder();
            for (int i = 0; i < b.length; i++)
            {
                // Each byte becomes two lowercase hex digits, with -1 giving "ff", so the digest
                // is 32 characters long. If MD5 is unavailable, null is returned.
                SB.append(String.format("%02x", b[i]));
            }

            res =  SB.toString();
        }
        catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }

        return res;
    }

    private static String fetchApiKey()
    {
        // key comes from the native library
        return getapiKey();
    }

    private static native String getapiKey();

    public static String encrypt(String encryptData)
    {
        return Javaaescipher.encrypt(encryptData);
    }

}
