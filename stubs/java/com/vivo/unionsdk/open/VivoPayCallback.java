// Stand-in for the vivo union SDK (com.vivo.unionsdk.open, not on Maven Central): pay result callback.
package com.vivo.unionsdk.open;

public interface VivoPayCallback {
    void onVivoPayResult(int resultCode, OrderResultInfo orderResultInfo);
}
