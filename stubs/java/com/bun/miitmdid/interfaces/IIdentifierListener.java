/* Stand-in for the MSA device-id SDK, newer package layout: its result callback. */
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
