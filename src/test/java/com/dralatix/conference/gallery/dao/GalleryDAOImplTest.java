/*
 * Checks the gallery and photo DAOs against a seeded ConferenceDB: a published album, an
 * unpublished user gallery, and three photos in the album of which only one is both approved and
 * has an image. The photo listing, the album's latest modification time and the gallery flags are
 * read back. The user gallery's publish flag is then updated in place to show that upload
 * availability follows that flag.
 */
package com.dralatix.conference.gallery.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dralatix.conference.TestEventDatabases;
import com.dralatix.conference.gallery.model.QMGallery;
import com.dralatix.conference.gallery.model.QMPhoto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class GalleryDAOImplTest {

    /**
     * An album lists its approved photos that have an image, and uploads are open only while the
     * published "userGallery" album exists.
     */
    @Test
    public void albumShowsApprovedPhotosWithAnImageAndTheUserGalleryOpensUploads() {
        // p1 is approved with only a large image, p2 has only a medium image but is Pending, and
        // p3 is approved with no image at all, so only p1 should be listed.
        TestEventDatabases db = new TestEventDatabases().exec("ConferenceDB",
                "INSERT INTO Gallerys (qmActive, galleryId, title, publish, sortOrder) VALUES "
                        + "('1', 'g1', 'Keynote', 1, 1), ('1', 'userGallery', 'Your photos', 0, 2)",
                "INSERT INTO Photos (qmActive, photoId, galleryId, attendeeId, comment, status, mediumImageUrl, largeImageUrl, created, modifiedTimestamp, sortOrder) VALUES "
                        + "('1', 'p1', 'g1', 'att-1', 'Stage', 'Approved', '', 'https://img/p1.jpg', '2024-05-01', '1714550400', 1),"
                        + "('1', 'p2', 'g1', 'att-2', 'Waiting', 'Pending', 'https://img/p2.jpg', '', '2024-05-01', '1714550500', 2),"
                        + "('1', 'p3', 'g1', 'att-3', 'No image', 'Approved', '', '', '2024-05-01', '1714550600', 3)");
        GalleryDAO galleries = new GalleryDAOImpl(db.qmContext, db.localeAccessor, db.manager);
        PhotoDAO photos = new PhotoDAOImpl(db.qmContext, db.localeAccessor, db.manager);

        // convertToList turns the listing cursor into QMPhoto objects, here just one.
        ArrayList<QMPhoto> album = photos.convertToList(photos.getListingData("g1"));
        assertEquals(1, album.size());
        QMPhoto photo = album.get(0);
        assertEquals("p1", photo.getPhotoId());
        assertEquals("att-1", photo.getAttendeeId());
        assertEquals("Stage", photo.getComment());
        assertEquals("https://img/p1.jpg", photo.getLargeImageUrl());
        // the activity feed dates and orders photos by this time
        assertEquals(1714550400L, photo.getModified());
        // p1's value is returned although p2 and p3 carry larger timestamps, so the latest time is
        // taken only over photos that pass the listing filter.
        assertEquals("1714550400", photos.modifiedTimeOfGalleryBasedOnMostRecentPhoto("g1"));

        QMGallery keynote = galleries.init("g1");
        assertEquals("Keynote", keynote.getTitle());
        assertTrue(keynote.getPublish());

        // an unpublished user gallery keeps uploads closed
        QMGallery userGallery = galleries.init(GalleryDAOImpl.USER_GALLERY_ID);
        assertFalse(userGallery.getPublish());
        // The user gallery row exists but is not published, so isUserGallery is false for it.
        assertFalse(galleries.isUserGallery(userGallery));
        assertFalse(galleries.isUserUploadEnabled());
        // The update goes to the same database, and the next call sees it without any reload.
        db.exec("ConferenceDB", "UPDATE Gallerys SET publish = 1 WHERE galleryId = 'userGallery'");
        assertTrue(galleries.isUserUploadEnabled());
        // init is called again, so the gallery object is read fresh with publish now set.
        assertTrue(galleries.isUserGallery(galleries.init(GalleryDAOImpl.USER_GALLERY_ID)));
    }
}
