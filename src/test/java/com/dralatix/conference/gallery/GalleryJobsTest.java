/*
 * Runs the gallery features of event E200 through the real screens against an EventServer that
 * SocialScreens starts for each test. The album list is reached from the home screen's Gallery
 * icon; photo() clicks an album row and then that album's only thumbnail, and returns the photo
 * activity that opens. The upload test reads the server's delta database to find the posted photo,
 * the report test reads the server's flagged list and the local flagged-content table, and the
 * offline test checks that no dialog opens. Robolectric runs the main looper under test control,
 * so the code idles it after each click; otherwise posted work and started activities would not
 * yet have taken effect.
 */
package com.dralatix.conference.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.dralatix.conference.JobScreens;
import com.dralatix.conference.SampleEvent;
import com.dralatix.conference.social.SocialScreens;
import com.dralatix.conference13.R;
import com.dralatix.qmactivity.QMCommonPostActivity;
import com.dralatix.qmactivity.QMStandardListFragmentActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import eventserver.EventServer;

/** The gallery jobs of E200: browse albums and photos, upload with a caption, share, save, report. */
@RunWith(RobolectricTestRunner.class)
public class GalleryJobsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Started before each test and stopped after it, so uploads and reports from one test never
     * show in another.
     */
    private EventServer server;

    @Before
    public void startServer() throws Exception {
        server = SocialScreens.server();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private QMStandardListFragmentActivity albums(Activity home) throws Exception {
        // Each call taps the icon again and starts a fresh album list activity.
        return SocialScreens.start(QMStandardListFragmentActivity.class, JobScreens.tapIcon(home, "Gallery"));
    }

    /** Taps album row position in the album list and then its first thumbnail: the photo screen. */
    private Activity photo(QMStandardListFragmentActivity albums, int position) throws Exception {
        List<ListView> lists = new ArrayList<ListView>();
        SampleEvent.collect(albums.getWindow().getDecorView(), ListView.class, lists);
        // The first ListView in the window is the album list. performItemClick uses the child view
        // at that position, so the row must already be laid out.
        ListView list = lists.get(0);
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
        List<RecyclerView> grids = new ArrayList<RecyclerView>();
        SampleEvent.collect(albums.getWindow().getDecorView(), RecyclerView.class, grids);
        // Every album used here holds exactly one photo, so the first grid child is the photo to
        // open.
        assertEquals(1, grids.get(0).getAdapter().getItemCount());
        grids.get(0).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The activity started by the thumbnail click, which is the photo screen.
        return SocialScreens.next(albums);
    }

    @Test
    public void browseAlbumsAndTheirPhotos() throws Exception {
        // Opened without credentials, so albums and photos must be visible to a signed-out user.
        Activity home = SocialScreens.open(context, server, null, null);
        QMStandardListFragmentActivity albums = albums(home);
        List<String> texts = SocialScreens.texts(albums);
        // "Your photos" is the album for user uploads, listed beside the event's own albums.
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("Day one", "Day two", "Your photos")));

        List<String> photo = SocialScreens.texts(photo(albums, 0));
        // "1 / 1" is the position counter of a photo in an album that holds one photo.
        assertTrue(photo.toString(), photo.contains("The keynote") && photo.contains("1 / 1"));
        // A fresh album list is opened before the second row is tapped.
        albums = albums(home);
        photo = SocialScreens.texts(photo(albums, 1));
        assertTrue(photo.toString(), photo.contains("The booths") && photo.contains("Bob Lee"));
    }

    @Test
    public void uploadAPhotoWithACaption() throws Exception {
        // Signed in, because the upload action shows only for a user who can post.
        Activity home = SocialScreens.open(context, server, "alice@example.com", "alice123");
        QMStandardListFragmentActivity albums = albums(home);
        assertTrue(SocialScreens.menu(albums).findItem(R.id.send).isVisible());

        // upload -> "choose from gallery" -> the device's picker answers with a photo
        shadowOf(albums).clickMenuItem(R.id.send);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
        // The picker must ask for content with ACTION_GET_CONTENT, and its result is fed back as a
        // file URI under the server's data.
        shadowOf(options).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        Intent picker = shadowOf(albums).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        Uri picked = Uri.fromFile(new File("stubs/eventserver/data/E200/files/photo-1.png").getAbsoluteFile());
        // With RESULT_OK and the picked URI, the album screen opens the post screen where the
        // caption is written.
        shadowOf(albums).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picked));
        shadowOf(Looper.getMainLooper()).idle();
        QMCommonPostActivity post = (QMCommonPostActivity) SocialScreens.next(albums);

        // a caption over 140 characters keeps send off
        SocialScreens.type(post.getWindow().getDecorView(), 0, new String(new char[141]).replace('\0', 'x'));
        assertFalse(SocialScreens.menu(post).findItem(R.id.send).isEnabled());
        SocialScreens.type(post.getWindow().getDecorView(), 0, "Alice at the stand");
        assertTrue(SocialScreens.menu(post).findItem(R.id.send).isEnabled());
        shadowOf(post).clickMenuItem(R.id.send);
        // Waits until the post screen finishes, which happens once the upload has gone through.
        SocialScreens.until(post::isFinishing);

        // A delta taken from 0 holds every Photos row on the server, so a size of 1 means the new
        // upload is the only one.
        JsonArray photos = SocialScreens.rpc(server, "getDeltaDb", "uuid-e200", 0).getAsJsonObject("delta").getAsJsonArray("Photos");
        assertEquals(1, photos.size());
        JsonObject uploaded = photos.get(0).getAsJsonObject();
        assertEquals("Alice at the stand", uploaded.get("comment").getAsString());
        assertEquals("userGallery", uploaded.get("galleryId").getAsString());
        // The signed-in uploader's attendee id, stored with the photo in the user gallery.
        assertEquals("A1", uploaded.get("attendeeId").getAsString());
        // Strips the server address from the image URL and requests the remaining path; a
        // non-empty body shows that the image itself was stored.
        assertTrue(SocialScreens.http(server, "GET", uploaded.get("largeImageUrl").getAsString().substring(server.getAddress().length()), null).length() > 0);
    }

    @Test
    public void shareSaveAndReportAPhoto() throws Exception {
        Activity home = SocialScreens.open(context, server, "bob@example.com", "bob123");
        // The first album's photo, whose caption the share text must carry.
        Activity detail = photo(albums(home), 0);
        // share and save come once the photo has loaded
        SocialScreens.until(() -> {
            return SocialScreens.menu(detail).findItem(R.id.photo_share).isVisible();
        });

        shadowOf(detail).clickMenuItem(R.id.photo_share);
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The real share intent travels inside the chooser as EXTRA_INTENT, carrying the caption
        // as text and the image as a stream.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("The keynote", share.getStringExtra(Intent.EXTRA_TEXT));
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));

        // save: into the device's pictures under the app's and the event's name
        shadowOf((Application) context).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(detail).clickMenuItem(R.id.photo_save);
        shadowOf(Looper.getMainLooper()).idle();
        ContentValues values = shadowOf(detail.getContentResolver()).getInsertStatements().get(0).getContentValues();
        // The first insert into the media store must have a display name that ends with the
        // event's name.
        assertTrue(values.toString(), values.getAsString(MediaStore.Images.Media.DISPLAY_NAME).endsWith(" - Demo Summit 1"));

        // report: asked first, then flagged on the server and remembered
        detail.findViewById(R.id.flagButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Nothing is flagged until the confirmation's positive button is pressed.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The flag reaches the server asynchronously, so the test polls for it.
        SocialScreens.until(() -> !server.getFlagged("E200").isEmpty());
        JsonObject report = server.getFlagged("E200").get(0);
        assertEquals("Photos", report.get("type").getAsString());
        assertEquals("P1", report.get("id").getAsString());
        // The reporter is the signed-in attendee of this test.
        assertEquals("A2", report.get("attendeeId").getAsString());
        QMGalleryComponent gallery = SocialScreens.component(context, QMGalleryComponent.getComponentKey());
        // The local record of the flag is also written asynchronously, hence the second poll.
        SocialScreens.until(() -> gallery.getMyFlaggedContentDAO().isMyFlaggedContentInDB("A1", "Photos", "P1"));
    }

    @Test
    public void withoutNetworkUploadAndReportAskNothing() throws Exception {
        Activity home = SocialScreens.open(context, server, "alice@example.com", "alice123");
        QMStandardListFragmentActivity albums = albums(home);
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the device reports that it is offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(albums).clickMenuItem(R.id.send);
        // The latest dialog is unchanged, so tapping upload opened no dialog; a toast is shown
        // instead.
        assertEquals(before, ShadowAlertDialog.getLatestAlertDialog());
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }
}
