// Stand-in for the Evernote API's EDAMErrorCode (com.evernote.edam.error), with the API's codes.
package com.evernote.edam.error;

public enum EDAMErrorCode {
    UNKNOWN(1), BAD_DATA_FORMAT(2), PERMISSION_DENIED(3), INTERNAL_ERROR(4), DATA_REQUIRED(5),
    LIMIT_REACHED(6), QUOTA_REACHED(7), INVALID_AUTH(8), AUTH_EXPIRED(9), DATA_CONFLICT(10),
    ENML_VALIDATION(11), SHARD_UNAVAILABLE(12);

    private final int value;

    EDAMErrorCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
