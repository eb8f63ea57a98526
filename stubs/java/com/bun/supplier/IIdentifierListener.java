// Stand-in for the MSA device-id SDK (com.bun.supplier, a device service, not on Maven Central): id listener.
package com.bun.supplier;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
