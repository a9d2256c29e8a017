/*
 * Checked exception with no behaviour of its own; each of its four constructors passes the
 * message, the cause, or both to the matching Exception constructor.
 */
package com.linecorp.zeus.common;

public class ExternalStorageException extends Exception {

	/**
	 * A fixed serialization id keeps serialized instances compatible as long as it is unchanged.
	 */
	private static final long serialVersionUID = -1698082590955363600L;

	public ExternalStorageException() {
        super();
    }

    public ExternalStorageException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public ExternalStorageException(String detailMessage) {
        super(detailMessage);
    }

    public ExternalStorageException(Throwable throwable) {
        super(throwable);
    }

}
