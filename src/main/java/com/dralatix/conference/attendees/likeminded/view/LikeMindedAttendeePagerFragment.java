/*
 * Pager fragment with two tabs, the parent attendee list and the like-minded attendee list, both
 * obtained from the owning QMLikeMindedAttendeesComponent. In onAttach the hosting context is used
 * as a page-selection listener when it implements the interface, and page changes are forwarded to
 * it only when it does. initUI calls bindContents, which builds the tab data, installs a tabs
 * pager adapter and links the tab layout to the view pager.
 */
package com.dralatix.conference.attendees.likeminded.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;

import com.dralatix.conference.attendees.likeminded.QMLikeMindedAttendeesComponent;
import com.dralatix.conference.likeminded.QMLikeMindedComponent;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMViewPagerFragment;
import com.dralatix.qmactivity.tabs.QMTabData;
import com.dralatix.qmactivity.tabs.QMTabsPagerAdapter;

public class LikeMindedAttendeePagerFragment extends QMViewPagerFragment {
    public interface OnLikeMindedAttendeePageSelectedListener {
        void onPageSelected(int page);
    }

    protected OnLikeMindedAttendeePageSelectedListener mListener;
    protected FragmentPagerAdapter mPagerAdapter;

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);

        try {
            // When the host does not implement the listener, the cast fails, the exception is only
            // logged, and mListener stays null, which onPageSelected checks.
            mListener = (OnLikeMindedAttendeePageSelectedListener) activity;
        } catch (ClassCastException e) {
            // If this is inside a slide out view, a listener isn't needed for page selected
            if (qmQuickEvent != null) {
                // Falls back to the platform log when qmQuickEvent is null.
                QL.with(qmQuickEvent.getQMContext(),this).d("Listener not attached in slide out view - not needed");
            } else {
                Log.d("LikeMindedPagerFragment", "Listener not attached in slide out view - not needed");
            }
        }
    }

    public static LikeMindedAttendeePagerFragment newInstance(Bundle bundle) {
        LikeMindedAttendeePagerFragment fragment = new LikeMindedAttendeePagerFragment();

        // A null bundle leaves the fragment without arguments.
        if(bundle != null){
            fragment.setArguments(bundle);
        }

        return fragment;
    }


    @Override
    protected void initUI(Bundle savedInstanceState) {
        super.initUI(savedInstanceState);
        setupFragment(mView);
        styleViews();
        bindContents();
    }

    @Override
    protected boolean providesOptionsMenu(){
        return true;
    }

    @Override
    protected void bindContents(){
        super.bindContents();

        // Both tabs share one bundle holding only the event app id, so neither carries the
        // launchParentAction flag.
        Bundle bundle = new Bundle();
        bundle.putString("snapEventAppId", qmQuickEvent.getAppId());

        // The cast requires the fragment's component to be a QMLikeMindedAttendeesComponent; the
        // first tab uses getParentMainFragment so it shows the plain list rather than another
        // pager.
        QMLikeMindedAttendeesComponent likeMindedAttendeesComponent = (QMLikeMindedAttendeesComponent) getQMComponent();

        String componentTitle = getQMComponent().getTitle();
        QMFragment attendeeFrag = likeMindedAttendeesComponent.getParentMainFragment(bundle);
        QMTabData attendeeData = new QMTabData(componentTitle, attendeeFrag);

        QMLikeMindedComponent likeMindedComponent = likeMindedAttendeesComponent.getLikeMindedComponent();
        QMFragment likeMindedFrag = likeMindedAttendeesComponent.getLikeMindedListFragment(bundle);
        String likeMindedTitle = likeMindedComponent.getTitle();
        QMTabData likeMindedData = new QMTabData(likeMindedTitle, likeMindedFrag);

        // The order of these adds sets the tab order: attendees first, like-minded second.
        mListOfFragment.add(attendeeData);
        mListOfFragment.add(likeMindedData);

        mPagerAdapter = new QMTabsPagerAdapter(getChildFragmentManager(), mListOfFragment);

        mPagerAdapter.notifyDataSetChanged();
        mViewPager.setAdapter(mPagerAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    public void onPageSelected(int position){
        super.onPageSelected(position);
        // The listener is null when the host did not implement the interface, in which case the
        // page change goes no further.
        if (null != mListener) {
            mListener.onPageSelected(position);
        }
    }
}
