/*
 * Checks the flag flow of SocialMenuHelper on a bare activity, with a gallery component built from
 * fakes. Fakes.fake returns objects that answer by method name from a map, and an Answer entry
 * computes its reply from the call's arguments. The network fake only records the arguments of
 * callRPCMethodName and never answers. So the test completes the request itself by calling the
 * captured callback, then checks that the helper's callback gets the photo id.
 */
package com.dralatix.conference.social;

import static com.dralatix.conference.Fakes.fake;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ImageView;

import com.dralatix.conference.Fakes.Answer;
import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.gallery.QMGalleryComponent;
import com.dralatix.core.QMContext;
import com.dralatix.core.dagger.subcomponents.QuickEventComponent;
import com.dralatix.core.networking.NetworkCompletionCallback;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.retrofit.QPJsonRequestBody;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.Localer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SocialMenuHelperTest {

    /** Tapping a photo's flag asks first; only OK reports the photo, and the result reaches the screen. */
    @Test
    public void flagTapReportsThePhotoOnlyAfterConfirmation() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Each entry is a call's full argument array: [2] is the request body and [4] the
        // completion callback.
        final List<Object[]> sent = new ArrayList<>();
        Map<String, Object> network = new HashMap<>();
        network.put("callRPCMethodName", new Answer() {
            public Object answer(Object[] args) {
                sent.add(args);
                return null;
            }
        });
        Map<String, Object> user = new HashMap<>();
        user.put("getUserAuthenticationToken", "tok");
        Map<String, Object> quickEventComponent = new HashMap<>();
        quickEventComponent.put("getNetworkManager", fake(NetworkManagerInterface.class, network));
        Map<String, Object> strings = new HashMap<>();
        // The localer echoes its argument as text, so the dialog message is the key's own name.
        strings.put("getString", new Answer() {
            public Object answer(Object[] args) {
                return String.valueOf(args[0]);
            }
        });
        Localer localer = fake(Localer.class, strings);
        Map<String, Object> event = new HashMap<>();
        event.put("getQMContext", new QMContext("app-4"));
        event.put("getAppId", "app-4");
        event.put("getRPCUrl", "https://events.example/rpc");
        event.put("getLocaler", localer);
        event.put("getQMUserManager", fake(QMUserManager.class, user));
        // The gallery reaches the network manager through the quick event component.
        event.put("getQuickEventComponent", fake(QuickEventComponent.class, quickEventComponent));
        QMGalleryComponent gallery = new QMGalleryComponent(activity, fake(QMQuickEvent.class, event));

        final String[] reported = new String[1];
        final Exception[] error = new Exception[1];
        // Receives the id that was reported and any error.
        SocialMenuHelper helper = new SocialMenuHelper(activity, localer, gallery, new QMCallback<String>() {
            @Override
            public void done(String id, Exception e) {
                reported[0] = id;
                error[0] = e;
            }
        });
        ImageView flag = new ImageView(activity);
        // Attaches the flag click to photo id p-3.
        helper.prepareMenu(flag, "p-3");

        flag.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("ALERT_FLAG_CONTENT_MESSAGE", shadowOf(dialog).getMessage().toString());
        // Cancelling, then running the looper, must send no request.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, sent.size());

        flag.performClick();
        // Only the positive button sends, and exactly one request.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, sent.size());
        QPJsonRequestBody body = (QPJsonRequestBody) sent.get(0)[2];
        assertEquals("flagContent", body.getMethod());
        // Param 1 names the content type and param 2 is the photo id.
        assertEquals("Photos", body.getParam(1));
        assertEquals("p-3", body.getParam(2));

        ((NetworkCompletionCallback) sent.get(0)[4]).done(new HashMap<String, String>(), "{}", null);
        assertEquals("p-3", reported[0]);
        assertNull(error[0]);
    }
}
