package org.seldalix.android;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for the game's start-up activity: the SDL engine and the game's Python scripts it would host are not
 * part of this project; only the hand-over of the life cycle to HykbOperateBridge is.
 */
public class PythonSDLActivity extends Activity {

    public static PythonSDLActivity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        Log.i("PythonSDLActivity", "PythonSDLActivity started.");
        HykbOperateBridge.initialize(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        HykbOperateBridge.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HykbOperateBridge.onDestroy();
        if (mActivity == this) {
            mActivity = null;
        }
    }
}
