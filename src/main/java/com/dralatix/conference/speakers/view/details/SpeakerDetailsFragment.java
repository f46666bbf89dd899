/*
 * Detail screen for one speaker. initData first runs the base setup, then loads the speaker by the
 * long "ID" argument through the component's DAO. Finally it takes the section helper from the
 * component and attaches this fragment to it. A failure while attaching is only logged, but a
 * missing helper stops creation with an IllegalArgumentException.
 */
package com.dralatix.conference.speakers.view.details;

import android.os.Bundle;

import com.dralatix.conference.speakers.QMSpeakersComponent;
import com.dralatix.conference.speakers.dao.SpeakerDAO;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.QMDetailsViewFragment;
import com.dralatix.quickstart.configuration.QMComponent;

/**
 * Speaker details: loads the speaker from the "ID" argument (a row id) and takes its sections
 * from the component's {@link SpeakerDetailViewFragmentHelper}.
 */
public class SpeakerDetailsFragment extends QMDetailsViewFragment {

    private QMSpeakersComponent mSpeakersComponent;
    private SpeakerDAO mSpeakerDAO;

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        Bundle bundle = getArguments();

        mSpeakersComponent = (QMSpeakersComponent) qmComponent;
        mSpeakerDAO = mSpeakersComponent.getSpeakerDAO();
        if (bundle != null) {
            // getLong gives 0 when the key is missing; without arguments no speaker is loaded at
            // all.
            long _id = bundle.getLong("ID");
            mDetailObject = mSpeakerDAO.init(_id);
        }

        try {
            mDetailViewFragmentHelper = qmComponent.getDetailFragmentInterface();
            mDetailViewFragmentHelper.attachFragment(this, savedInstanceState);
        } catch (Exception e) {
            QL.with(qmContext, this).e("Exception during onCreate()", e);
        }
        if (mDetailViewFragmentHelper == null) {
            throw new IllegalArgumentException(QMDetailViewFragmentHelper.class.getSimpleName() + " must be provided by the " + QMComponent.class.getSimpleName());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches the DAO from the component again when it is still unset at resume.
        if (mSpeakerDAO == null) {
            mSpeakerDAO = ((QMSpeakersComponent) qmComponent).getSpeakerDAO();
        }
    }
}
