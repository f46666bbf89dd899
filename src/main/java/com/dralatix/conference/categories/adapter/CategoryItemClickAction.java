/*
 * Deprecated click action for a category row: it opens the clicked category through the standard
 * list provider, swapping in a fragment when it can and starting an activity otherwise.
 */
package com.dralatix.conference.categories.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.dralatix.conference.categories.model.QMCategoryObject;
import com.dralatix.qmactivity.QMStandardListProvider;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.utility.ActivityUtility;

@Deprecated
public class CategoryItemClickAction extends QMWidgetAction<QMCategoryObject> {
	
	private QMStandardListProvider categoryListProvider;
	/**
	 * Cursor of the whole list, passed to the provider so it can tell what kind of row was
	 * clicked.
	 */
	private Cursor data;
	
	public CategoryItemClickAction(Context context,
			QMStandardListProvider categoryListProvider, QMCategoryObject object, Cursor data) {
		super(context, object);
		this.categoryListProvider = categoryListProvider;
		this.data = data;
	}

	@Override
	public void click(View view, QMCategoryObject object) {
		Intent intent;
        if(getContext() instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity) getContext();

            // Position -1 is passed because the action knows only the object's row id, not its
            // place in the list.
            Fragment frag = categoryListProvider.getOnListItemClickedFragment(getContext(), -1, object.getId(), data);

            if(frag != null) {
                // The flag is put into the fragment's arguments before it replaces the content;
                // the early return keeps an activity from also being started.
                frag.getArguments().putBoolean("fragmentIgnoreBackground", true);
                ActivityUtility.setActivityFragmentContent(activity, frag, false);
                return;
            }
        }
        // Reached when the context is not a FragmentActivity or the provider returns no fragment.
        intent = categoryListProvider.getOnListItemClickedIntent(getContext(), -1, object.getId(), data);
        getContext().startActivity(intent);
	}

}
