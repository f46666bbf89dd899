/*
 * Click action for a category cell in the RecyclerView list: it asks the RecyclerView list
 * provider for the screen that matches the clicked category and shows it. When the context is a
 * FragmentActivity and the provider returns a fragment, that fragment replaces the activity's
 * content in place; otherwise the provider's intent is started as a new activity.
 */
package com.dralatix.conference.categories.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.dralatix.conference.categories.model.QMCategoryObject;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewStandardListProvider;
import com.dralatix.utility.ActivityUtility;

public class QMRecyclerViewCategoryItemClickAction extends
                QMWidgetAction<QMCategoryObject> {

    private QMRecyclerViewStandardListProvider categoryListProvider;
    /**
     * List cursor, passed to the provider so it can tell what kind of row was clicked.
     */
    private Cursor data;

    public QMRecyclerViewCategoryItemClickAction(Context context,
                                                 QMRecyclerViewStandardListProvider categoryListProvider,
                                                 QMCategoryObject object, Cursor data) {
        super(context, object);
        this.categoryListProvider = categoryListProvider;
        this.data = data;
    }

    @Override
    public void click(View view, QMCategoryObject object) {
        Intent intent;
        if (getContext() instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity)getContext();

            // -1 is passed as the position, since the action has only the category's row id.
            Fragment frag = categoryListProvider.getOnListItemClickedFragment(getContext(), -1, object.getId(),
                    data);

            if (frag != null) {
                // The early return after the fragment swap keeps the intent path from also
                // starting an activity.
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
