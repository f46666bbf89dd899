/*
 * Opens one author's detail screen on the shared detail-view fragment base. initData fills the
 * inherited mDetailObject from the "ID" row id through the authors component's DAO, then gets the
 * component's detail helper and attaches this fragment to it.
 */
package com.dralatix.conference.authors.view;

import android.os.Bundle;

import com.dralatix.conference.authors.QMAuthorsComponent;
import com.dralatix.conference.authors.dao.AuthorDAO;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.QMDetailsViewFragment;
import com.dralatix.quickstart.configuration.QMComponent;

/**
 * Author details: loads the author from the "ID" argument (a row id) and takes its sections from
 * the component's {@link AuthorDetailViewFragmentHelper}.
 */
public class AuthorDetailsFragment extends QMDetailsViewFragment {

    private QMAuthorsComponent mAuthorsComponent;
    private AuthorDAO mAuthorDAO;

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        Bundle bundle = getArguments();

        // The cast throws ClassCastException if the hosting component is not a QMAuthorsComponent.
        mAuthorsComponent = (QMAuthorsComponent) qmComponent;
        mAuthorDAO = mAuthorsComponent.getAuthorDAO();
        if (bundle != null) {
            // Bundle.getLong gives 0 when "ID" is missing, so the DAO is then asked for row id 0.
            long _id = bundle.getLong("ID");
            mDetailObject = mAuthorDAO.init(_id);
        }

        // If attaching throws after the helper was obtained, the field stays set and creation
        // continues after the log.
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
        if (mAuthorDAO == null) {
            mAuthorDAO = ((QMAuthorsComponent) qmComponent).getAuthorDAO();
        }
    }
}
