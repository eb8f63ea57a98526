// Stand-in for the vivo union SDK (com.vivo.unionsdk.open, not on Maven Central): order query answer.
package com.vivo.unionsdk.open;

public interface QueryOrderCallback {
    void onResult(int resultCode, OrderResultInfo orderResultInfo);
}
