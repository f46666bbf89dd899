package com.dralatix.conference.gallery.event;

/**
 * Empty marker type: posted when a photo report was newly stored in the flagged content.
 */
public class QMGalleryReportInsertedEvent {


}
