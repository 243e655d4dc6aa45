/*
 * A listener with one method for each answer to the privacy prompt.
 */
package com.obmebex.sdkall.listener;

/**
 * The answer of PrivacyDialog: Agree with its agree code and the two URLs it showed, or disAgree.
 */
public interface PrivacyCallback {

    void Agree(int code, String agreementUrl, String privacyUrl);

    void disAgree();
}
