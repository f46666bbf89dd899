/*
 * Builds the widget sections for a note's detail screen: a single section with a two-text widget
 * whose first text is the note body. getWidgetSections stores the context, style sheet and note in
 * fields, and addMyNoteWidgetSection reads those fields, so it must run after them. The widget's
 * rounded background depends on whether the style sheet's theme is transparent.
 */
package com.dralatix.conference.mynotes.view.details;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.dralatix.conference.mynotes.QMMyNotesComponent;
import com.dralatix.conference.mynotes.model.QMMyNote;
import com.dralatix.conference13.R;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSection;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMTwoTextWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.ArrayList;

public class MyNotesDetailsViewFragmentHelper extends QMDetailViewFragmentHelper<MyNotesDetailsViewFragment> {

    private ArrayList<QMWidgetSectionInterface> mSections;
    private Context mContext;
    private QMStyleSheet mQMStyleSheet;
    private QMMyNote mQMMyNote;
    private QMMyNotesComponent mMyNotesComponent;
    private QMQuickEvent mQuickEvent;

    public MyNotesDetailsViewFragmentHelper(QMQuickEvent quickEvent, QMMyNotesComponent myNotesComponent) {
        mQuickEvent = quickEvent;
        mMyNotesComponent =  myNotesComponent;
    }

    @Override
    public ArrayList<QMWidgetSectionInterface> getWidgetSections(Context context, QMStyleSheet styleSheet, QMObject qmObject, FragmentManager fragmentManager) {

        mContext = context;
        mQMStyleSheet = styleSheet;
        mQMMyNote = (QMMyNote) qmObject;

        // A new list is made on each call, so calling this again replaces the sections instead of
        // adding to them.
        mSections = new ArrayList<>();
        mSections.add(addMyNoteWidgetSection(mQMMyNote));

        return mSections;
    }

    protected QMWidgetSectionInterface addMyNoteWidgetSection(QMMyNote qmNotes) {

        QMWidgetSection section = new QMWidgetSection(mContext);
        // The DB context comes from the mQMMyNote field while the text comes from the parameter;
        // when called from getWidgetSections, both are the same note.
        QMTwoTextWidget noteTextWidget = new QMTwoTextWidget(mContext, mQMMyNote.getDBContext(), mQMStyleSheet);
        QMPresentationWidgetDataMapper dataMapper = new QMPresentationWidgetDataMapper(mQMStyleSheet);
        dataMapper.setTextView1Data(qmNotes.getNote());
        noteTextWidget.setDataMapper(dataMapper);

        // An opaque theme gets the opaque rounded background, and a transparent theme gets the
        // transparent one.
        if (!mQMStyleSheet.isThemeTransparent()) {
            noteTextWidget.setBackgroundResource(R.drawable.bg_rounded_edges_opaque_background);
        } else {
            noteTextWidget.setBackgroundResource(R.drawable.bg_rounded_edges_transparent_background);
        }

        section.addWidget(noteTextWidget);
        return section;
    }
}
