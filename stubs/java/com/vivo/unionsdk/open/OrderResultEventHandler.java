// Stand-in for the vivo union SDK (com.vivo.unionsdk.open, not on Maven Central): unfinished-order handler.
package com.vivo.unionsdk.open;

public interface OrderResultEventHandler {
    void process(OrderResultInfo orderResultInfo);
}
