/*
 * Computes short hashes of this app's signing signatures, one per signature, using the wrapped
 * Context's package name and package manager. Each hash combines the package name with the
 * signature's character form, so the same certificate under another package gives a different
 * value.
 */
package app.session;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;

public class SignatureHasher extends ContextWrapper {
    public static final String TAG = "b";

    @TargetApi(19)
    private static String hashSignature(String packageName, String signature) {
        String appInfo = packageName + " " + signature;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            messageDigest.update(appInfo.getBytes(StandardCharsets.UTF_8));
            byte[] hashSignature = messageDigest.digest();
            // Truncation sets the length: 9 bytes are 72 bits, which Base64 writes as exactly 12
            // characters with no padding. substring then keeps the first 11.
            hashSignature = Arrays.copyOfRange(hashSignature, 0, 9);
            String base64Hash = Base64.encodeToString(hashSignature, Base64.NO_PADDING | Base64.NO_WRAP);
            return base64Hash.substring(0, 11);
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "No Such Algorithm Exception", e);
        }
        return null;
    }

    public ArrayList<String> getSignatureHashes() {
        ArrayList<String> result = new ArrayList<>();

        try {
            String packageName = this.getPackageName();
            PackageInfo packageInfo = this.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            Signature[] signatures = packageInfo.signatures;
            // Any exception, including a missing package or a null signatures array, stops the
            // loop. Hashes added before it are still returned, and the list is empty if none were
            // added.
            for (Signature signature : signatures) {
                String hashSignature = hashSignature(packageName, signature.toCharsString());
                if (hashSignature != null) {
                    result.add(String.format("%s", hashSignature));
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Package not found", e);
        }
        return result;
    }

    public SignatureHasher(Context context) {
        super(context);
    }
}
