/*
 * Splash screen that checks on a background thread whether root access is granted. If it is, a
 * hidden alert layout is shown and the activity stays open. If not, the activity finishes with
 * RESULT_OK. The alert title and text come from the event's localizer, with string resources as
 * fallback.
 */
package com.dralatix.conference.start;

import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralatix.conference.SplashActivity;
import com.dralatix.conference13.R;
import com.dralatix.quickstart.localization.L;
import com.stericson.RootShell.RootShell;

public class RootedDeviceActivity extends SplashActivity {

    private ViewGroup alertLayout;
    private TextView alertTitle;
    private TextView alertText;

    @Override
    public int getActivityLayout() {
        return R.layout.rooted_device;
    }

    @Override
    protected void bindContents(){
        alertLayout = (ViewGroup) findViewById(R.id.alertLayout);
        alertTitle = (TextView) findViewById(R.id.modifiedDeviceTitle);
        alertText = (TextView) findViewById(R.id.modifiedDeviceText);
        // Each text uses the localized container string when one exists and the bundled string
        // resource otherwise.
        alertTitle.setText(getQMQuickEvent().getLocaler().getContainerString(
                L.ALERT_MODIFIED_DEVICE_TITLE, getString(R.string.ALERT_MODIFIED_DEVICE_TITLE)));
        alertText.setText(getQMQuickEvent().getLocaler().getContainerString(
                L.ALERT_MODIFIED_DEVICE, getString(R.string.ALERT_MODIFIED_DEVICE)));
    }

    @Override
    public void onStart(){
        super.onStart();
        // The check starts on every onStart, so coming back to this screen runs it again.
        new CheckRooted(new OnFinish() {
            @Override
            public void finishTask(boolean results) {
                // When root is found no result is set and the screen stays up, with the alert
                // shown.
                if (results) {
                    alertLayout.setVisibility(View.VISIBLE);
                } else if( !isDestroyed() && !isFinishing()){
                    setResult(RESULT_OK);
                    finish();
                }
            }
        }).execute();
    }

    /**
     * The class is static, so it reaches the activity only through the callback.
     */
    private static class CheckRooted extends AsyncTask<Void, Void, Boolean> {

        private final OnFinish mCallback;

        CheckRooted(OnFinish callback) {
            mCallback = callback;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            Boolean result;
            try {
                result = RootShell.isAccessGiven();
            } catch (Exception e) {
                result = false;
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // A null result is treated as false.
            mCallback.finishTask(result != null && result);
        }
    }

    private interface OnFinish {
        void finishTask(boolean results);
    }

}
