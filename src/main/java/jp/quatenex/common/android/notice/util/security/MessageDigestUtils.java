/*
 * Computes MD5 or SHA-256 digests of text or bytes, optionally followed by salt bytes, and returns
 * them as hex text through ByteUtils. Every public method delegates to getHashInternal, which
 * hashes in one call when unsalted or feeds input then salt before finishing when salted.
 */
package jp.quatenex.common.android.notice.util.security;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Objects;

import jp.quatenex.common.android.notice.util.codec.ByteUtils;

public class MessageDigestUtils {

    private static final String MESSAGE_DIGEST_ALGORITHM_MD5 = "MD5";

    private static final String MESSAGE_DIGEST_ALGORITHM_SHA256 = "SHA-256";

    private MessageDigestUtils() {
    }

    /**
     * Text is encoded with the platform default charset, so results can differ between platforms
     * for non-ASCII input; a null string throws before hashing starts.
     */
    public static String getMD5Hash(String str) throws NullPointerException {
        return getHashInternal(MESSAGE_DIGEST_ALGORITHM_MD5, str.getBytes(), null, false);
    }

    public static String getMD5HashWithSalt(String str, byte[] salt) {
        return getHashInternal(MESSAGE_DIGEST_ALGORITHM_MD5, str.getBytes(), salt, true);
    }

    public static String getMD5Hash(byte[] bytes) {
        return getHashInternal(MESSAGE_DIGEST_ALGORITHM_MD5, bytes, null, false);
    }

    public static String getMD5HashWithSalt(byte[] bytes, byte[] salt) {
        return getHashInternal(MESSAGE_DIGEST_ALGORITHM_MD5, bytes, salt, true);
    }

    public static String getSHA256HashWithSalt(byte[] bytes, byte[] salt) {
        return getHashInternal(MESSAGE_DIGEST_ALGORITHM_SHA256, bytes, salt, true);
    }

    /**
     * Salt is hashed after the input, so a salted call with null salt gives the same hex as the
     * unsalted call.
     */
    private static String getHashInternal(String hashAlgo, byte[] inputBytes, byte[] salt, boolean addSalt) {
        Objects.requireNonNull(inputBytes, "str is null");

        try {
            MessageDigest digest = MessageDigest.getInstance(hashAlgo);
            byte[] buff;

            if (addSalt) {
                digest.update(inputBytes);
            }
            if (salt != null) {
                digest.update(salt);
            }
            if (addSalt) {
                buff = digest.digest();
            } else {
                buff = digest.digest(inputBytes);
            }

            return ByteUtils.bytesToHex(buff);
        } catch (NoSuchAlgorithmException e) {
        }
        // Reached only when the platform lacks the algorithm; callers then get an empty string
        // instead of an exception.
        return "";
    }

}
