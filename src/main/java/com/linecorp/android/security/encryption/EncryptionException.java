/*
 * Unchecked exception for encryption failures, built from a message, a cause or both, so callers
 * need not declare it.
 */
package com.linecorp.android.security.encryption;

public class EncryptionException extends RuntimeException {

    public EncryptionException(String message) {
        super(message);
    }

    public EncryptionException(Throwable cause) {
        super(cause);
    }

    public EncryptionException(String message, Throwable cause) {
        super(message, cause);
    }
}
