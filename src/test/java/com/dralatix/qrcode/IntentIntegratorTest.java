/*
 * Checks the scanner integration from both ends. When the package manager resolves the scanner's
 * SCAN action, initiateScan starts it for a result with the fixed request code and targets its
 * package. parseActivityResult turns the reply extras into an IntentResult, and returns one with
 * empty contents for a cancelled or unrelated request.
 */
package com.dralatix.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class IntentIntegratorTest {

    @Test
    public void scanIsStartedInTheScannerAppWithTheScanRequestCode() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Registers a fake activity in BS_PACKAGE that answers the SCAN action in the default
        // category, so Robolectric's package manager sees the scanner as installed.
        ComponentName scanner = new ComponentName(IntentIntegrator.BS_PACKAGE, IntentIntegrator.BS_PACKAGE + ".CaptureActivity");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(scanner);
        IntentFilter filter = new IntentFilter(IntentIntegrator.BS_PACKAGE + ".SCAN");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(scanner, filter);

        // initiateScan returns null once the scanner resolves, and the activity must then have
        // started the scanner intent.
        assertNull(IntentIntegrator.initiateScan(activity, null));

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(started);
        // the screens check this code (49374) in onActivityResult
        assertEquals(49374, started.requestCode);
        // The intent is tied to the scanner package, not left to any app that handles the action.
        assertEquals(IntentIntegrator.BS_PACKAGE, started.intent.getPackage());
    }

    @Test
    public void resultIsReadFromTheScannerReplyAndIsNeverNull() {
        Intent reply = new Intent();
        reply.putExtra("SCAN_RESULT", "PIN-1234");
        reply.putExtra("SCAN_RESULT_FORMAT", "QR_CODE");

        // The contents and format come from the SCAN_RESULT and SCAN_RESULT_FORMAT extras of the
        // reply.
        IntentResult result = IntentIntegrator.parseActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK, reply);
        assertEquals("PIN-1234", result.getContents());
        assertEquals("QR_CODE", result.getFormatName());

        // a cancelled scan or another request: the screens read getContents without a null check
        assertNull(IntentIntegrator.parseActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_CANCELED, null).getContents());
        // A successful reply to a different request code, 7, is ignored in the same way.
        assertNull(IntentIntegrator.parseActivityResult(7, Activity.RESULT_OK, reply).getContents());
    }
}
