/* Stand-in for the MSA device-id SDK (not served by any registry): the ids it hands over. */
package com.bun.supplier;

public interface IdSupplier {
    boolean isSupported();

    String getOAID();

    String getVAID();

    String getAAID();
}
