// Stand-in for the Java part of the cocos2d-x engine (the engine itself is not rebuilt): no rendering.
package org.cocos2dx.lib;

import android.app.Activity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class Cocos2dxActivity extends Activity {

    protected static boolean cocos2dxInit;

    // the engine's own thread, on which the game receives the calls from Java
    private static final ExecutorService glThread = Executors.newSingleThreadExecutor();

    public void cocos2dxInit() {
        setContentView(onCreateView());
        cocos2dxInit = true;
    }

    public Cocos2dxGLSurfaceView onCreateView() {
        return new Cocos2dxGLSurfaceView(this);
    }

    /**
     * Unlike cocos2d-x, runs on a plain executor, not the GL view's render thread.
     */
    public void runOnGLThread(Runnable runnable) {
        glThread.execute(runnable);
    }
}
