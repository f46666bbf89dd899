/*
 * Activity shell that shows QuickMeetingInviteeDetailsFragment with the intent extras as its
 * arguments, and finishes when that fragment reports it is done.
 */
package com.dralatix.conference.quickmeetings.view.details;

import android.os.Bundle;

import com.dralatix.conference13.R;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;

/**
 * Hosts the invitee details fragment and closes itself when the fragment reports it is done.
 */
public class QuickMeetingInviteeDetailsFragmentActivity extends
    QMToolbarFragmentActivity
    implements
        QuickMeetingInviteeDetailsFragment.OnFragmentDoneListener {

  @Override
  protected int getActivityLayout(){
      // Uses the basic single-fragment layout.
      return R.layout.list_fragment_activity_basic;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // styleViews and bindContents are called next, but both do nothing here.
    setupActivity();
    bindContents();
    styleViews();
  }

  @Override
  protected void bindFragments() {
    // The extras are passed on unchanged, so the launching intent must carry the meeting row id
    // under "ID".
    QuickMeetingInviteeDetailsFragment frag = QuickMeetingInviteeDetailsFragment.newInstance(getIntent().getExtras());
    setFragmentContent(frag);
  }

  @Override
  public boolean shouldReportScreenIsActiveAnalytics(){
    // This screen sends no analytics report when it becomes active.
    return false;
  }

  @Override
  protected void styleViews() {
    //no op
  }

  @Override
  protected void bindContents() {
    //no op
  }

  @Override
  public void onFragmentDone(){
    // Called after the response was sent, so the user goes back to the previous screen.
    finish();
  }
}
