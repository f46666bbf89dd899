/*
 * Builds the detail screen for one message. initData loads the message by row id, gets and
 * attaches the component's detail helper, and only then asks the component to mark the message as
 * read. Because of that order, a screen with no helper throws before the read state is touched.
 */
package com.dralatix.conference.messaging.view.details;

import android.os.Bundle;

import com.dralatix.conference.messaging.QMMessagingComponent;
import com.dralatix.conference.messaging.dao.MessageDAO;
import com.dralatix.conference.messaging.model.QMMessage;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.QMDetailsViewFragment;
import com.dralatix.quickstart.configuration.QMComponent;

/**
 * Shows one message, loaded from the "ID" argument, with the sections of the component's
 * MessageDetailViewFragmentHelper. Opening an unread inbox message marks it as read.
 */
public class MessageDetailsFragment extends QMDetailsViewFragment {

	private QMMessagingComponent mMessagingComponent;
	private MessageDAO mMessageDAO;

	@Override
	protected void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		Bundle bundle = getArguments();

		mMessagingComponent = (QMMessagingComponent) qmComponent;
		mMessageDAO = mMessagingComponent.getMessageDAO();
		if (bundle != null) {
			// bundle.getLong gives 0 when "ID" is missing; with no arguments at all, mDetailObject
			// is not set here.
			long _id = bundle.getLong("ID");
			mDetailObject = mMessageDAO.init(_id);
		}

		try {
			mDetailViewFragmentHelper = qmComponent.getDetailFragmentInterface();
			mDetailViewFragmentHelper.attachFragment(this, savedInstanceState);
		} catch (Exception e) {
			QL.with(qmContext, this).e("Exception during initData()", e);
		}
		// An exception from attachFragment is only logged. This check fails only if no helper was
		// obtained, not if the attach step alone threw.
		if (mDetailViewFragmentHelper == null) {
			throw new IllegalArgumentException(QMDetailViewFragmentHelper.class.getSimpleName() + " must be provided by the " + QMComponent.class.getSimpleName());
		}

		mMessagingComponent.markMessageAsRead((QMMessage) mDetailObject);
	}
}
