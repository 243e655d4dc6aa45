package com.mk.sdk;

/**
 * Base of MkSDK.
 */
public abstract class MkActivitySDK {
}
