/* Stand-in for the MSA device-id SDK, newer package layout: the ids it hands over. */
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();

    String getVAID();

    String getAAID();
}
