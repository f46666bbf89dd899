/*
 * Shows a list together with a note entry field; tapping the field opens the editor for a new note
 * attached to the given object. The editor comes from the QMMyNotesComponent registered in the
 * quick event: as a fragment placed in the current activity when possible, otherwise as an
 * activity started with an Intent. Both paths pass the same three values: a new-note flag, a
 * localized title and the object type taken from the note type.
 */
package com.dralatix.qmactivity.detailwidget.widget.list;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dralatix.conference.mynotes.QMMyNotesComponent;
import com.dralatix.conference13.R;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.ActivityUtility;

public class QMMyNotesListWidget extends QMBaseListWidget {
	private Context mContext;
	private TextView mTextView;
	private ViewGroup mTextViewContainer;
	private QMQuickEvent qmQuickEvent;
	private QMObject qmObject;
	/**
	 * Note type whose object type is handed to the editor.
	 */
	private QMMyNotesComponent.NoteType from_type;
	private Localer mLocaler;

	public QMMyNotesListWidget(Context context, BaseAdapter dataAdapter,
			QMStyleSheet styleSheet, QMQuickEvent quickEvent, QMObject object,
			QMMyNotesComponent.NoteType from_type) {
		super(context, quickEvent.getQMContext(), dataAdapter, styleSheet,
				quickEvent.getLocaler());
		mContext = context;
		qmQuickEvent = quickEvent;
		qmObject = object;
		this.from_type = from_type;
		mLocaler = quickEvent.getLocaler();
	}

	@Override
	public ViewHolder createWidgetViewHolder() {
		// Builds on the parent's holder, adding the field container and its text view.
		ViewHolder viewHolder = super.createWidgetViewHolder();
		viewHolder.putViewFromParent(getView(), R.id.textfield_bg);
		viewHolder.putViewFromParent(getView(), R.id.textPlaceholder);
		return viewHolder;
	}

	@Override
	public void setupView(View view) {
		super.setupView(view);
		View thisView = getView();
		// The holder is read from getView() rather than from the view passed in.
		ViewHolder viewHolder = (ViewHolder) thisView.getTag();
		if (viewHolder != null) {
			mTextViewContainer = (ViewGroup) viewHolder.get(R.id.textfield_bg);
			mTextView = (TextView) viewHolder.get(R.id.textPlaceholder);
		} else {
			QL.with(qmContext, this)
					.e("ViewHolder should not be null at this point. Please verify createWidgetViewHolder() is implemented and correctly fills the viewHolder in this widget");
		}
	}

	@Override
	public void styleView() {
		super.styleView();
		mTextViewContainer.setBackgroundColor(mStyleSheet.getBackgroundColor());
		// The size comes from an integer resource, not from the stylesheet.
		mTextView.setTextSize(mContext.getResources().getInteger(
				R.integer.normal_text_size));
		mTextView.setHintTextColor(mStyleSheet.getTitleColor());
		// The field shows only a localized hint; tapping it opens the editor instead of accepting
		// typed text here.
		mTextView.setHint(mLocaler.getString(L.LABEL_TYPE_A_NOTE));
	}

	@Override
	public void bindView(View v) {
		super.bindView(v);

		// Set again on each bind; setOnClickListener replaces the previous listener, so repeated
		// binds do not stack handlers.
		mTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Finds the notes component by its key in the event's component map and casts it
				// to QMMyNotesComponent.
				QMMyNotesComponent detailComponent = (QMMyNotesComponent) qmQuickEvent
						.getQMComponentsByKey().get(
								QMMyNotesComponent.getComponentKey());
				Fragment fragment = detailComponent.getDetailEditFragment(
						mContext, qmObject);
				// The fragment route needs both a fragment and a FragmentActivity to host it; in
				// any other case the Intent route below is used.
				if (fragment != null
						&& mContext instanceof FragmentActivity) {
					// Uses the same keys and values as the Intent extras in the other branch.
					fragment.getArguments().putBoolean("myNoteIsNewNote", true);
					fragment.getArguments().putString("activity_title",
							mLocaler.getString(L.LABEL_NEW_NOTE));
					fragment.getArguments().putString("myNotesObjectType",
							from_type.getObjectType());
					ActivityUtility.setActivityFragmentContent(
							(FragmentActivity) mContext, fragment, false);
				} else {
					Intent detail = detailComponent.getDetailEditIntent(
							mContext, qmObject);
					detail.putExtra("myNoteIsNewNote", true);
					detail.putExtra("activity_title",
							mLocaler.getString(L.LABEL_NEW_NOTE));
					detail.putExtra("myNotesObjectType",
							from_type.getObjectType());
					mContext.startActivity(detail);
				}
			}
		});
	}

	@Override
	protected int getLayout() {
		return R.layout.list_view_pseudo_with_textview;
	}
}
