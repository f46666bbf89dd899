/*
 * Turns a cursor of note rows into one plain-text report for export. Each note becomes a model,
 * and the object it refers to (event, speaker, attendee or exhibitor) is looked up through the
 * matching component registered on the quick event, which gives a display title and a localized
 * label. The date and note text are then appended. A heading is written only when the "label:
 * title" key differs from the previous note's, so neighbouring notes on the same object share one
 * heading and the cursor's order decides the grouping.
 */
package com.dralatix.conference.mynotes.service;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.exhibitors.QMExhibitorsComponent;
import com.dralatix.conference.exhibitors.dao.ExhibitorDAO;
import com.dralatix.conference.exhibitors.model.QMExhibitor;
import com.dralatix.conference.mynotes.QMMyNotesComponent;
import com.dralatix.conference.mynotes.dao.MyNoteDAO;
import com.dralatix.conference.mynotes.model.QMMyNote;
import com.dralatix.conference.speakers.QMSpeakersComponent;
import com.dralatix.conference.speakers.dao.SpeakerDAO;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

/**
 * Keeps the notes component so that each export can reach the quick event, its localer and the
 * other components.
 */
public class MyNotesExportService {

    private QMMyNotesComponent qpMyNotesComponent;
    /**
     * Set in the constructor and read again from the component at the start of every export.
     */
    private MyNoteDAO qpMyNotesDAO;

    public MyNotesExportService(QMMyNotesComponent qpMyNotesComponent) {
        this.qpMyNotesComponent = qpMyNotesComponent;
        this.qpMyNotesDAO = qpMyNotesComponent.getMyNoteDAO();

    }


    /**
     * Builds a plain-text export of the given notes, grouped under the title of the object each note refers to.
     * The cursor is closed afterwards.
     */
    public String prepareNotes(Context context,Cursor listOfNotes) {

        // The report is built up by string concatenation and returned whole once every note has
        // been appended.
        String mainNoteStringText = "";
        // Key of the previous note's heading. It starts empty, so the first note always gets a
        // heading.
        String objectTypePreviousName = "";
        QMQuickEvent quickEvent = qpMyNotesComponent.getQMQuickEvent();
        // The DAO is taken from the component at call time, so the export uses whatever DAO the
        // component returns now.
        qpMyNotesDAO = qpMyNotesComponent.getMyNoteDAO();

        Localer localer = quickEvent.getLocaler();

        // The cursor is only read here and is not closed until the loop has finished.
        ArrayList<QMMyNote> listOfMyNotes =qpMyNotesDAO.convertToList(listOfNotes);

        // Notes on the same object that are not next to each other in the cursor each get their
        // own repeated heading.
        for(QMMyNote qMyNote : listOfMyNotes){

            //Formatting date
            String dateString = DateTimeExtensions.formatLocaleDateTime(context,qMyNote.getTime(),
                    0,quickEvent.getQMEventLocaleManager().getSelectedLanguage());

            String noteText = qMyNote.getNote();
            String entityReferenceId = qMyNote.getMyNoteObjectId();
            String entityReferenceName = qMyNote.getObjectType();
            // Stays empty when the note has no reference, when the referenced component is not
            // registered, or when the type matches none of the four branches. The note is then
            // written under a label-only heading.
            String entityObjectName = ""; // title or name of the referenced object

            // The general label is the fallback. Each branch replaces it, and only the event,
            // attendee and exhibitor branches check whether the object is active first.
            String myNoteObjectLabel = localer.getString(L.LABEL_GENERAL);

            // Both the reference id and the type must be non-empty. Otherwise the note is exported
            // as a general note.
            if (!TextUtils.isEmpty(entityReferenceId) && !TextUtils.isEmpty(entityReferenceName)) {

                QMMyNotesComponent.NoteType noteType = QMMyNotesComponent.NoteType.getValueOf(entityReferenceName);


                if (noteType.equals(QMMyNotesComponent.NoteType.EVENT_TYPE)) {

                    // The lookup returns null when no events component is registered under that
                    // key, and the note then keeps the general label and an empty title.
                    QMEventsComponent qMEventsComponent = (QMEventsComponent) quickEvent.getQMComponentsByKey().get(QMEventsComponent.getComponentKey());
                    if (qMEventsComponent != null) {
                        EventDAO eventDAO = qMEventsComponent.getEventDAO();
                        QMEvent event = eventDAO.init(qMyNote.getMyNoteObjectId());
                        entityObjectName = event.getTitle();

                        // An inactive event still supplies its title but keeps the general label,
                        // so its heading reads as the general label followed by ": " and the event
                        // title.
                        if(event.isActive())
                            myNoteObjectLabel = localer.getString(L.LABEL_EVENT);

                        event.invalidate();
                    }
                } else if (noteType.equals(QMMyNotesComponent.NoteType.SPEAKER_TYPE)) {

                    QMSpeakersComponent qMSpeakersComponent = (QMSpeakersComponent) quickEvent.getQMComponentsByKey().get(QMSpeakersComponent.getComponentKey());

                    if (qMSpeakersComponent != null) {
                        SpeakerDAO speakerDAO = qMSpeakersComponent.getSpeakerDAO();
                        // Unlike the other three branches, the speaker label is set without
                        // checking whether the speaker is active.
                        entityObjectName = speakerDAO.init(qMyNote.getMyNoteObjectId()).getDisplayName();
                        myNoteObjectLabel = localer.getString(L.LABEL_SPEAKER);

                    }
                } else if (noteType.equals(QMMyNotesComponent.NoteType.ATTENDEE_TYPE)) {

                    QMAttendeesComponent qpAttendeesComponent = (QMAttendeesComponent) quickEvent.getQMComponentsByKey().get(QMAttendeesComponent.getComponentKey());

                    if (qpAttendeesComponent != null) {
                        AttendeeDAO attendeeDAO = qpAttendeesComponent.getQPAttendeeDAO();
                        QMAttendee attendee = attendeeDAO.init(qMyNote.getMyNoteObjectId());
                        entityObjectName = attendee.getFullName();

                        if(attendee.isActive())
                            myNoteObjectLabel = localer.getString(L.LABEL_ATTENDEE);

                        attendee.invalidate();
                    }
                } else if (noteType.equals(QMMyNotesComponent.NoteType.EXHIBITOR_TYPE)) {

                    QMExhibitorsComponent qpExhibitorsComponent = (QMExhibitorsComponent) quickEvent.getQMComponentsByKey().get(QMExhibitorsComponent.getComponentKey());

                    if (qpExhibitorsComponent != null) {
                        ExhibitorDAO exhibitorDAO = qpExhibitorsComponent.getExhibitorDAO();
                        QMExhibitor exhibitor = exhibitorDAO.init(qMyNote.getMyNoteObjectId());
                        entityObjectName = exhibitor.getCompany();

                        if(exhibitor.isActive())
                            myNoteObjectLabel = localer.getString(L.LABEL_EXHIBITOR);

                        exhibitor.invalidate();
                    }
                }
            }

            // Example: notes A and B on the active event "Keynote" and then note C with no
            // reference. A writes the separator and the "Keynote" heading, B matches the stored
            // key and adds only its date and text, and C's key differs, so it gets the general
            // label as its heading. The comparison ignores case.
            if(TextUtility.isEmpty(objectTypePreviousName) || !objectTypePreviousName.equalsIgnoreCase(myNoteObjectLabel+": "+entityObjectName)) {
                // It is a New Object type
                if(!TextUtils.isEmpty(entityObjectName)) {
                    mainNoteStringText = mainNoteStringText + "-------------------------------------------------------" + "\n\n";
                    mainNoteStringText = mainNoteStringText + myNoteObjectLabel + ": " + entityObjectName + "\n";
                } else {
                    // Exports General Notes
                    mainNoteStringText = mainNoteStringText + myNoteObjectLabel + "\n\n";
                }
            }

            // Exports date associated on the note
            mainNoteStringText = mainNoteStringText + localer.getString(L.LABEL_DATE) + ": " + dateString + "\n";

            // Exports the user's notes
            mainNoteStringText = mainNoteStringText + localer.getString(L.LABEL_NOTES) + ": " + noteText + "\n\n";

            // Stored after the note is appended so the next note is compared against this one. Two
            // general notes in a row share the key "label: " and so share one heading.
            objectTypePreviousName = myNoteObjectLabel+": "+entityObjectName;

        }

        // Closes the cursor passed in, so callers must not read it again afterwards.
        listOfNotes.close();

        return mainNoteStringText;
    }

}
