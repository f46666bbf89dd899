/*
 * Exercises the contact-exchange screen against a stub server that each test starts fresh. A PIN
 * typed into the field is submitted on its own, with no button; a scan is simulated through
 * `SignedIn.scan`. Results are read from toasts, from the screen's texts and from the server's
 * `getContacts` RPC. The last part decodes the "my QR code" screen's bitmap with ZXing to check
 * that it encodes the user's own PIN.
 */
package com.dralatix.conference.contactexchange;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;

import com.dralatix.conference.JobScreens;
import com.dralatix.conference.contactexchange.view.ContactExchangeFragmentActivity;
import com.dralatix.conference.contactexchange.view.QRCodeActivity;
import com.dralatix.conference.social.SocialScreens;
import com.dralatix.conference.surveys.SignedIn;
import com.dralatix.conference13.R;
import com.dralatix.quickstart.localization.L;
import com.google.gson.JsonArray;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import eventserver.EventServer;

/** Contact exchange by PIN and by QR code, a wrong and a repeated code refused, and my own QR code. */
@RunWith(RobolectricTestRunner.class)
public class ContactExchangeJobTest {

    private EventServer server;

    @Before
    public void startServer() throws Exception {
        // A new server per test keeps contacts added by one test out of another; the empty-list
        // test depends on that.
        server = new EventServer(new File("stubs/eventserver/data"), new File("src/main/db/ConferenceDB.sql"));
        server.start(0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void noExchangedContactsSaysSo() throws Exception {
        Activity home = SignedIn.open(RuntimeEnvironment.getApplication(), server, "alice@example.com", "alice123");
        ContactExchangeFragmentActivity screen = SignedIn.start(ContactExchangeFragmentActivity.class, JobScreens.tapIcon(home, "Contact Exchange"));
        // The expected text comes from the event's localer, so the check follows the label's
        // localisation instead of a fixed string.
        String empty = SignedIn.event(screen).getLocaler().getString(L.LABEL_EMPTY_CONTACT_EXCHANGE_TITLE);
        // The PIN field appears only once the screen has loaded, so the test waits for it before
        // looking for the empty label.
        SignedIn.until(() -> screen.findViewById(R.id.mainPinText) != null);
        SignedIn.until(() -> SocialScreens.texts(screen).contains(empty));
    }

    @Test
    public void exchangesContactsByPinAndQrCode() throws Exception {
        Activity home = SignedIn.open(RuntimeEnvironment.getApplication(), server, "alice@example.com", "alice123");
        ContactExchangeFragmentActivity screen = SignedIn.start(ContactExchangeFragmentActivity.class, JobScreens.tapIcon(home, "Contact Exchange"));
        View root = screen.getWindow().getDecorView();
        SignedIn.until(() -> screen.findViewById(R.id.mainPinText) != null);
        // a wrong PIN is refused
        ((EditText) screen.findViewById(R.id.mainPinText)).setText("9999");
        // An unknown PIN produces only a toast; no contact is added, which is why `getContacts`
        // later holds exactly two.
        SignedIn.until(() -> "This code is not valid.".equals(ShadowToast.getTextOfLatestToast()));

        // Bob's PIN, then Carol's QR code
        ((EditText) screen.findViewById(R.id.mainPinText)).setText("2002");
        SignedIn.until(() -> SocialScreens.texts(screen).contains("Bob Lee"));
        // The scan delivers the code "2003" as if read by the camera, adding a third attendee.
        SignedIn.scan(screen, root, "Scan QR code", "2003");
        SignedIn.until(() -> SocialScreens.texts(screen).contains("Carol Diaz"));
        JsonArray contacts = SignedIn.rpc(home, server, "getContacts", 0).getAsJsonArray("contacts");
        assertEquals(2, contacts.size());
        // Contacts come back in the order they were added: the PIN contact A2 first, then the
        // scanned A3.
        assertEquals("A2", contacts.get(0).getAsJsonObject().get("requesteeIdentifier").getAsString());
        assertEquals("A3", contacts.get(1).getAsJsonObject().get("requesteeIdentifier").getAsString());

        // the same contact twice is refused
        SignedIn.scan(screen, root, "Scan QR code", "2002");
        // Re-adding the contact from PIN 2002 by scanning is refused with a toast, so the same
        // contact cannot be stored twice.
        SignedIn.until(() -> "This contact has already been added.".equals(ShadowToast.getTextOfLatestToast()));

        // my QR code holds my PIN
        SocialScreens.tap(root, "Show my QR code");
        // The QR screen is started from the intent the exchange screen launched, so it receives
        // the same extras.
        QRCodeActivity qr = SignedIn.start(QRCodeActivity.class, shadowOf(screen).getNextStartedActivity());
        // The code is drawn as the image view's background bitmap, not as its image.
        Bitmap bitmap = ((BitmapDrawable) qr.findViewById(R.id.imageView).getBackground()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The ARGB pixels are converted to luminance and binarised, the form `QRCodeReader`
        // decodes from.
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)));
        // "2001" is the signed-in user's PIN, counterpart to 2002 and 2003 above.
        assertEquals("2001", new QRCodeReader().decode(image).getText());
    }
}
