/*
 * Shows a skip button in the top-right corner of an activity's window and forwards its click to a
 * SkipViewListener. setSkipView first drops any button left from an earlier call, so at most one
 * is held. It then attaches the new button to the decor view and, on a later main-loop turn,
 * raises it above views added after it. closeVideoView detaches the button and forgets it.
 */
package com.zalrilin.qile.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.zalrilin.qile.listener.SkipViewListener;
import com.zalrilin.qile.util.LogUtil;

/**
 * 视频右上角的跳过按钮
 */
public class SkipView {

    private static final String TAG = "SkipView";

    private Button skipButton;

    public void setSkipView(Activity activity, final SkipViewListener listener) {
        // Without this, a second call would leave the earlier button attached with no field still
        // pointing to it.
        closeVideoView();
        skipButton = new Button(activity);
        skipButton.setText("跳过");
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.i(TAG, "点击了跳过");
                listener.clickSkip();
            }
        });
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.RIGHT);
        // The Runnable captures this final copy, so it raises this button even if skipButton is
        // replaced before it runs.
        final Button button = skipButton;
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        decorView.addView(button, params);
        // 视频View在这之后才加到decor view，SurfaceView会盖住它下面的View，所以之后把按钮放回最上层
        decorView.post(new Runnable() {
            @Override
            public void run() {
                button.bringToFront();
            }
        });
    }

    public void closeVideoView() {
        if (skipButton != null) {
            ViewGroup parent = (ViewGroup) skipButton.getParent();
            if (parent != null) {
                parent.removeView(skipButton);
            }
            skipButton = null;
        }
    }
}
