// Stand-in for the Evernote API's EDAMUserException (com.evernote.edam.error).
package com.evernote.edam.error;

public class EDAMUserException extends Exception {
    private final EDAMErrorCode errorCode;

    public EDAMUserException(EDAMErrorCode errorCode) {
        super(String.valueOf(errorCode));
        this.errorCode = errorCode;
    }

    public EDAMErrorCode getErrorCode() {
        return errorCode;
    }
}
