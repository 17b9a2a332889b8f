// Stand-in for the MSA device-id (OAID) SDK's id holder - not the real library.
package com.bun.miitmdid.supplier;

public interface IdSupplier {
    boolean isSupported();

    String getOAID();
}
