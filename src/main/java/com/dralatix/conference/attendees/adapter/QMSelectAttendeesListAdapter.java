/*
 * Renders attendees from a cursor as selectable rows and keeps the current picks in selectedSet,
 * keyed by object id with the full name as the value. Tapping a row toggles that attendee in the
 * set. In multi-select mode the row is then redrawn, and the holder's bind shows a checked or
 * unchecked box. In single-select mode the set is posted on the RxBus as a
 * QMSelectedAttendeesEvent and the fragment is asked to go back. Filtering swaps in a DAO cursor
 * limited to messageable attendees that match the typed name.
 */
package com.dralatix.conference.attendees.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.attendees.event.QMSelectedAttendeesEvent;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.core.tools.bus.RxBus;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMAttendeeWidget;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewCursorAdapter;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewStandardListFragment;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewWidgetHolder;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.LinkedHashMap;
import java.util.Map;

public class QMSelectAttendeesListAdapter extends QMRecyclerViewCursorAdapter<QMAttendeeWidget, QMAttendee, QMSelectAttendeesListAdapter.QMSelectAttendeesListHolder> {

  private boolean mSingleSelect;
  private AttendeeDAO mAttendeeDAO;
  /**
   * LinkedHashMap keeps picks in the order they were made, and it lasts as long as this adapter,
   * so selections survive rebinding and filtering.
   */
  private Map<String,String> selectedSet = new LinkedHashMap<>();
  /**
   * Used on every click: multi-select reads the tapped row's position from its RecyclerView, and
   * single-select asks the fragment to return.
   */
  private QMRecyclerViewStandardListFragment mFragment;

  public QMSelectAttendeesListAdapter(Context context, Cursor data, QMQuickEvent qmEvent, boolean singleSelect, QMRecyclerViewStandardListFragment fragment) {
    super(context, data, qmEvent);
    mSingleSelect = singleSelect;
    mAttendeeDAO = qmEvent.getQuickEventComponent().getAttendeesComponent().getQPAttendeeDAO();
    mFragment = fragment;
  }

  @Override
  public QMWidgetAction<QMAttendee> getItemClickListener(QMAttendee object) {
    return new QMWidgetAction<QMAttendee>(mContext, object){
      @Override
      public void click(View view, QMAttendee staticObject) throws Exception {
        // Tapping an attendee who is already picked removes them; otherwise they are added. For
        // example, tapping A, then B, then A leaves only B.
        if(selectedSet.containsKey(staticObject.getObjectId())){
          selectedSet.remove(staticObject.getObjectId());
        } else {
          selectedSet.put(staticObject.getObjectId(), staticObject.getFullName());
        }

        // Multi-select refreshes the row; single select publishes the choice and returns
        if(!mSingleSelect){
          // The position is read from the clicked view at tap time, so only that row is refreshed
          // and its bind redraws the checkbox.
          int position = mFragment.getRecyclerView().getChildAdapterPosition(view);
          notifyItemChanged(position);
        } else {
          RxBus.getInstance().post(new QMSelectedAttendeesEvent(selectedSet));
          mFragment.requestReturnToPreviousState();
        }
      }
    };
  }

  @Override
  protected QMAttendeeWidget initWidget() {

    // Created with a null attendee; the model arrives later through the holder's bind.
    QMAttendeeWidget widget = new QMAttendeeWidget(mContext, mQMQuickEvent.getQMContext(), mQMQuickEvent, mQMQuickEvent.getStyleSheet(), mQMQuickEvent.getQPicContext(), null);
    return widget;
  }

  @Override
  public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
    String text = constraint.toString();
    // Filtering stays within attendees available for messaging, the same set the provider loads
    // unfiltered.
    Cursor results = mAttendeeDAO.getAttendeesAvailableForMessagingFilterByName(text);
    notifyRowCountToObserver(results.getCount());
    return results;
  }

  @Override
  public QMSelectAttendeesListHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
    final QMAttendeeWidget widget = initWidget();
    final View itemView = widget.createView(parent, LayoutInflater.from(mContext));
    return new QMSelectAttendeesListHolder(itemView, widget);
  }

  @Override
  public void onBindViewHolder(final QMSelectAttendeesListHolder holder, final Cursor cursor) {
    super.onBindViewHolder(holder, cursor);
    // Builds the model from the cursor row after super has bound the holder, then binds it so the
    // selection state is applied last.
    QMAttendee model = mQMQuickEvent.getQuickEventComponent()
        .getAttendeesComponent()
        .getQPAttendeeDAO()
        .init(cursor);
    holder.bind(model);
  }

  public class QMSelectAttendeesListHolder extends QMRecyclerViewWidgetHolder<QMAttendee, QMAttendeeWidget> {

    public QMSelectAttendeesListHolder(final View view, final QMAttendeeWidget widget) {
      super(QMSelectAttendeesListAdapter.this, view, widget);
    }

    @Override
    public void bind(QMAttendee data) {
      super.bind(data);

      if(!mSingleSelect){
        getWidget().getRightActionView().setVisibility(View.VISIBLE);

        if(selectedSet.containsKey(data.getObjectId())) {
          // Checkbox state is read from selectedSet on every bind, so a recycled view shows the
          // state of the attendee it now holds.
          getWidget().getRightActionView().setBackgroundResource(android.R.drawable.checkbox_on_background);
        } else {
          getWidget().getRightActionView().setBackgroundResource(android.R.drawable.checkbox_off_background);
        }

        // Removes any click listener on the right view, so the checkbox has no handler of its own;
        // selections change only through getItemClickListener's action.
        getWidget().getRightActionView().setOnClickListener(null);
      } else {
        // Single-select hides the checkbox, because one tap completes the choice.
        getWidget().getRightActionView().setVisibility(View.GONE);
      }
    }
  }
}
