/*
 * Immutable event that carries a single photo id, set once by the constructor and read through the
 * public final field.
 */
package com.dralatix.conference.gallery.event;

/**
 * Posted once the server has accepted a photo report; the gallery component then records the flag
 * for the photo with this id.
 */
public class QMGalleryReportEvent {

    public final String mPhotoId;

    public QMGalleryReportEvent(String photoId) {
        mPhotoId = photoId;
    }
}
