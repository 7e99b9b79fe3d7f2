package uk.co.quanoren.acs.versioning;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Utility for checking apk signatures.
 */
public class SignatureChecker {
    private static final String TAG = SignatureChecker.class.getSimpleName();
    private static final String SHA1_ALGORITHM = "SHA-1";
    private static final int BUFFER_INITIAL_SIZE = 4096;
    private static final char[] HEX_CHAR_ARRAY = "0123456789ABCDEF".toCharArray();

    private final PackageManager packageManager;

    SignatureChecker(PackageManager packageManager) {
        this.packageManager = packageManager;
    }

    public static SignatureChecker from(PackageManager packageManager) {
        return new SignatureChecker(packageManager);
    }

    /**
     * Returns if the signatures of the package have the given SHA1 hash.
     *
     * Note: In case of error it returns false.
     *
     * @param packageName              name of the package
     * @param packageSignaturesSha1Hash SHA1 hash of the concatenated package signatures
     * @return true if the packageName and packageSignatures are valid
     */
    public boolean isPackageSignedWithKey(String packageName, String packageSignaturesSha1Hash) {
        String calculatedHash;
        try {
            calculatedHash = getPackageSignaturesSha1Hash(packageName);
        } catch (PackageManager.NameNotFoundException ex) {
            Log.w(TAG, "Trying to check signatures for non-existing package " + packageName, ex);
            return false;
        } catch (IOException ex) {
            Log.w(TAG, "Unable to process signatures from package " + packageName, ex);
            return false;
        }

        // Case is ignored, so an expected hash in lower-case hex still matches the upper-case
        // output.
        return packageSignaturesSha1Hash.equalsIgnoreCase(calculatedHash);
    }

    /**
     * Returns the SHA1 hash of the concatenated package signatures as an uppercase hex string.
     *
     * @param packageName  name of the package
     * @return hash of the package signatures
     */
    public String getPackageSignaturesSha1Hash(String packageName)
            throws PackageManager.NameNotFoundException, IOException {
        Signature[] signatures = getPackageSignaturesFor(packageName);
        ByteArrayOutputStream baos = new ByteArrayOutputStream(BUFFER_INITIAL_SIZE);
        try {
            // Signatures are joined in the order the package manager returns them. The hash covers
            // the joined bytes, so for multi-signer packages the expected hash depends on that
            // order.
            for (Signature signature : signatures) {
                baos.write(signature.toByteArray());
            }
            return generateSha1HashOf(baos.toByteArray());
        } finally {
            baos.close();
        }
    }

    private Signature[] getPackageSignaturesFor(String packageName)
            throws PackageManager.NameNotFoundException {
        PackageInfo info =
                packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        return info.signatures;
    }

    private static String generateSha1HashOf(byte[] bytes) {
        try {
            MessageDigest sha = MessageDigest.getInstance(SHA1_ALGORITHM);
            byte[] signatureHash = sha.digest(bytes);
            return byteArrayToHexString(signatureHash);
        } catch (NoSuchAlgorithmException ignore) {
            return "";
        }
    }

    private static String byteArrayToHexString(byte[] bytes) {
        int len = bytes.length;
        // Each byte gives two hex characters, so a 20-byte SHA-1 digest becomes 40 characters.
        char[] out = new char[len << 1];

        for (int i = 0, j = 0; i < len; i++) {
            // Masking keeps only the wanted nibble despite sign extension of negative bytes. For
            // example, byte 0xAB (-85) gives 'A' and then 'B'.
            out[j++] = HEX_CHAR_ARRAY[(0xF0 & bytes[i]) >>> 4];
            out[j++] = HEX_CHAR_ARRAY[0x0F & bytes[i]];
        }

        return new String(out);
    }
}
