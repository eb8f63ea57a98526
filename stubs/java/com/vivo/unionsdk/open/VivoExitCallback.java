// Stand-in for the vivo union SDK (com.vivo.unionsdk.open, not on Maven Central): exit dialog callback.
package com.vivo.unionsdk.open;

public interface VivoExitCallback {
    void onExitConfirm();

    void onExitCancel();
}
