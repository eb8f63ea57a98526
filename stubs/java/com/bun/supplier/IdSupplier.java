// Stand-in for the MSA device-id SDK (com.bun.supplier, a device service, not on Maven Central): id supplier.
package com.bun.supplier;

public interface IdSupplier {
    String getOAID();
}
