/*
 * Shows the incremental-update screen by replacing the activity's content with a layout looked up
 * by name, then sets its tip text, progress bar and detail text. getInstance builds a new object
 * on every call. initUpdateView must run before updateViewShow, because the three view fields stay
 * null until then.
 */
package com.zalrilin.qile.view;

import android.app.Activity;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalrilin.qile.util.GetResource;
import com.zalrilin.qile.util.IsEmtry;

/**
 * 增量更新界面：提示、进度条、详情
 */
public class UpdateProgressView {

    private Activity activity;
    private TextView updateTip;
    private ProgressBar updateProgress;
    private TextView updateDetail;

    private UpdateProgressView(Activity activity) {
        this.activity = activity;
    }

    public static UpdateProgressView getInstance(Activity activity) {
        return new UpdateProgressView(activity);
    }

    public void initUpdateView() {
        activity.setContentView(GetResource.getResourceLayoutID(activity, "twzw_update_progress"));
        updateTip = (TextView) activity.findViewById(getId("update_tip"));
        updateProgress = (ProgressBar) activity.findViewById(getId("update_progress"));
        updateDetail = (TextView) activity.findViewById(getId("update_detail"));
    }

    private int getId(String name) {
        // getIdentifier returns 0 when the package has no id of that name.
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    // tip或detail为空时保留当前显示的文字
    public void updateViewShow(String tip, int percent, String detail) {
        if (!IsEmtry.isEmtry(tip)) {
            updateTip.setText(tip);
        }
        // ProgressBar clamps the value to the range from 0 to its own maximum, so percent only
        // reads as a percentage when that maximum is 100.
        updateProgress.setProgress(percent);
        if (!IsEmtry.isEmtry(detail)) {
            updateDetail.setText(detail);
        }
    }
}
