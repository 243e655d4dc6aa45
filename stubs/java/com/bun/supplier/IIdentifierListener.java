/* Stand-in for the MSA device-id SDK (not served by any registry): its result callback. */
package com.bun.supplier;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
