/*
 * Declares one no-argument void callback, onVerified, for implementers to supply.
 */
package com.elretor.module.login;

public interface VerificationCallback {
    void onVerified();
}
