// Stand-in for the vivo union SDK (com.vivo.unionsdk.open, not on Maven Central): real-name info callback.
package com.vivo.unionsdk.open;

public interface VivoRealNameInfoCallback {
    void onGetRealNameInfoSucc(boolean isRealName, int age);

    void onGetRealNameInfoFailed();
}
