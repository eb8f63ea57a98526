// Stand-in for the Qitian (奇天) SDK's init entry (com.qt.ld, not on Maven Central): logs what it is given.
package com.qt.ld;

import android.app.Activity;
import android.util.Log;

public class LediDialogd {

    public static void quick(Activity activity, String gid, String qid) {
        Log.i("Qitian", "quick gid = " + gid + ", qid = " + qid);
    }
}
