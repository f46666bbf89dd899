/*
 * Recycler-view adapter for the interests of a like-minded set, where each row is an interest
 * widget whose right-hand marker shows whether the current attendee has that interest active.
 * onCreateViewHolder gives every holder its own widget. onBindViewHolder turns the cursor's
 * current row into an interest, and the holder's bind sets the marker from the attendee's saved
 * record. Tapping a row toggles that record, saves it locally through the component and updates
 * the marker directly.
 */
package com.dralatix.conference.likeminded.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.conference.likeminded.QMLikeMindedComponent;
import com.dralatix.conference.likeminded.dao.LikeMindedDAO;
import com.dralatix.conference.likeminded.model.QMInterest;
import com.dralatix.conference.likeminded.model.QMMyInterest;
import com.dralatix.conference13.R;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMLikeMindedInterestWidget;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewCursorAdapter;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewWidgetHolder;

public class LikeMindedInterestWidgetRecyclerViewAdapter extends QMRecyclerViewCursorAdapter<QMLikeMindedInterestWidget,QMInterest,LikeMindedInterestWidgetRecyclerViewAdapter.ViewHolder> {

	protected LikeMindedDAO mLikeMindedDAO;
    protected QMLikeMindedComponent mLikeMindedComponent;

	/**
	 * Reads the DAO from the component, so the component's setup must have run before this adapter
	 * is built.
	 */
	public LikeMindedInterestWidgetRecyclerViewAdapter(Context context, Cursor cursor, QMLikeMindedComponent likeMindedComponent) {
		super(context,cursor, likeMindedComponent.getQMQuickEvent());
        this.mLikeMindedComponent = likeMindedComponent;
		this.mLikeMindedDAO = likeMindedComponent.getLikeMindedDAO();
	}
	
	@Override
	public QMWidgetAction<QMInterest> getItemClickListener(
			final QMInterest interest) {
		return new QMWidgetAction<QMInterest>(mContext,interest) {

			@Override
			public void click(View v, QMInterest objWithData) throws Exception {
				// Missing or inactive becomes active with the marker shown, and active becomes
				// inactive with the marker hidden. For an interest never chosen, exists() is
				// false, so shouldBeActive is true.
				boolean shouldBeActive;
				QMMyInterest myInterest = mLikeMindedDAO.initMyInterest(mQMQuickEvent.getQMUserManager().getUserAttendeeId(),objWithData.getInterestsId());
				if(myInterest.exists() && myInterest.isActive()){
					shouldBeActive = false;
				}else{
					shouldBeActive = true;
				}
				
				// The record is rebuilt from the row's id and the attendee id with the new flag,
				// then stored. A failed save is only logged in the component, and the marker still
				// flips.
				myInterest = mLikeMindedDAO.createMyLikeMindedInterest(objWithData.getId(),mQMQuickEvent.getQMUserManager().getUserAttendeeId(),shouldBeActive);

                mLikeMindedComponent.saveInterestLocally(myInterest);

				myInterest.invalidate();
				setMarkerVisibility(v,shouldBeActive);
			}

		};
	}
	
	private void setMarkerVisibility(View v,boolean visibility){
		View rightForeground = v.findViewById(R.id.rowRightAction);
		rightForeground.setVisibility(visibility ? View.VISIBLE : View.INVISIBLE);
		rightForeground.postInvalidate();
	}

	@Override
	protected QMLikeMindedInterestWidget initWidget() {
		return new QMLikeMindedInterestWidget(mContext,mQMQuickEvent);
	}

	@Override
	public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
		// Not implemented
		return null;
	}

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        QMLikeMindedInterestWidget widget = initWidget();
        // Each holder owns the widget that created its view, so bind can update that widget
        // directly.
        View view = widget.createView(parent,LayoutInflater.from(mContext));
        ViewHolder holder = new ViewHolder(view,widget);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, Cursor object) {
        super.onBindViewHolder(holder, object);
        // Converts the cursor's current row into the model that the holder binds.
        QMInterest interest = mLikeMindedDAO.initInterest(object);
        holder.bind(interest);
    }

    public class ViewHolder extends QMRecyclerViewWidgetHolder<QMInterest,QMLikeMindedInterestWidget> {
        public ViewHolder(View view, QMLikeMindedInterestWidget widget) {
            super(LikeMindedInterestWidgetRecyclerViewAdapter.this,view, widget);
        }

        @Override
        public void bind(QMInterest interest) {
            super.bind(interest);
            // The attendee id is read on every bind, so each row reflects whichever attendee the
            // user manager reports at bind time.
            String attendeeId = mLikeMindedComponent.getQMQuickEvent().getQMUserManager().getUserAttendeeId();
            QMMyInterest myInterest = mLikeMindedDAO.initMyInterest(attendeeId, interest.getInterestsId());
            getWidget().showRightView();
            if(myInterest.exists() && myInterest.isActive()){
                getWidget().setActionVisibility(View.VISIBLE);
            }else{
                getWidget().setActionVisibility(View.INVISIBLE);
            }
            myInterest.invalidate();
        }
    }



}
