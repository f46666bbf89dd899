package com.drabevan.sdkui.polling;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drabevan.reactor.api.ReactorAPI;
import com.drabevan.reactor.api.data.events.poll.PollStateEvent;
import com.drabevan.reactor.api.data.events.project.ProjectLeaveEvent;
import com.drabevan.reactor.api.data.objects.poll.Poll;
import com.drabevan.reactor.core.data.events.ReactorEvent;
import com.drabevan.reactor.core.data.events.system.ServiceConnectionEvent;
import com.drabevan.reactor.core.eventhandlers.ReactorEventHandlerInterface;
import com.drabevan.sdkui.QMLumiConfiguration;
import com.drabevan.sdkui.R;

import java.util.ArrayList;
import java.util.List;

public class OpenTextPollResultsListActivity extends AppCompatActivity implements ReactorEventHandlerInterface {
    private ListView openTextResultsListView;
    private OpenTextPollResultsListAdapter openTextPollResultsListAdapter;
    private List<String> mOpenTextResults;

    private View mBackgroundView;

    private QMLumiConfiguration qmLumiConfiguration;

    @Override
    protected void onCreate(Bundle savedInstanceState)  {
        // Build and set activity view
        super.onCreate(savedInstanceState);


        // The configuration comes from the launching intent; after recreation it is read from
        // the intent again, and with no extras an empty bundle is used.
        if (savedInstanceState == null) {

            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                this.qmLumiConfiguration = new QMLumiConfiguration( extras );
            }

        }

        if (this.qmLumiConfiguration == null) {
            Bundle extras = getIntent().getExtras();
            this.qmLumiConfiguration = new QMLumiConfiguration( extras != null ? extras : new Bundle() );
        }

        ActionBar ab = getSupportActionBar();
        // The action bar is themed only when present and showing; otherwise its default look
        // stays.
        if(ab != null && ab.isShowing()){
            ab.setBackgroundDrawable(new ColorDrawable(qmLumiConfiguration.getBarTintColor()));
            ab.setTitle(qmLumiConfiguration.getString("LABEL_LUMI_POLL_RESULTS_TITLE"));
        }

        setContentView(R.layout.activity_lumi_sdk_discussion_list);
        openTextResultsListView = (ListView) findViewById(R.id.discussionList);
        mBackgroundView = findViewById(R.id.discussionEmptyBackground);
        // Set background image and colors
        mBackgroundView.setBackgroundColor(qmLumiConfiguration.getBackgroundColor());

        // No results message
        TextView title = (TextView)findViewById(R.id.title_textView) ;
        // The empty-state text view says no responses have arrived; setOpenTextResults switches
        // between it and the list.
        title.setText(qmLumiConfiguration.getString("LABEL_LUMI_NO_RESPONSE_TITLE"));
        title.setTextColor(qmLumiConfiguration.getPrimaryColor());

        // Remove the message subtitle text view
        TextView message = (TextView)findViewById(R.id.subtitle_textView);
        message.setVisibility(View.GONE);

        // Hide the icon image view
        ImageView iconImageView = (ImageView)findViewById(R.id.background_icon_imageView);
        iconImageView.setVisibility(View.GONE);

        // Starts with an empty list; results arrive later through PollStateEvent.
        openTextPollResultsListAdapter = new OpenTextPollResultsListAdapter(this,
                                                                R.layout.message_board_list_item,
                                                                new ArrayList<String>(),
                                                            qmLumiConfiguration);


        // Set the list view background
        View container = findViewById(R.id.container);
        Drawable background_image = qmLumiConfiguration.getBackgroundDrawable(this);
        if (background_image != null) {
            container.setBackgroundDrawable(background_image);
        }

        openTextResultsListView.setAdapter(openTextPollResultsListAdapter);

    }

    /**
     * A null list is passed to the adapter as well, and neither view's visibility changes.
     */
    public void setOpenTextResults(List<String> responses ) {

        mOpenTextResults = responses;

        openTextPollResultsListAdapter.handleOpenTextPollResultsList(responses);

        if (responses != null && responses.size() > 0) {
            openTextResultsListView.setVisibility(View.VISIBLE);
            mBackgroundView.setVisibility(View.GONE);

        } else if (responses != null && responses.size()==0) {
            openTextResultsListView.setVisibility(View.GONE);
            mBackgroundView.setVisibility(View.VISIBLE);
        }

    }


    @Override
    protected void onPause() {

        super.onPause();

        // Events are received only while resumed; anything arriving while paused is not delivered
        // here.
        ReactorAPI.instance().removeReactorEventHandler(this);

    }

    @Override
    protected void onResume() {
        // Report to API the fact that a view is now interacting with the user
        super.onResume();
        ReactorAPI.instance().registerReactorEventHandler(this, this);

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_lumi_sdk_messaging, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed;
        if(item.getItemId() == android.R.id.home){
            finish();
            consumed = true;
        } else {
           consumed =  super.onOptionsItemSelected(item);
        }
        return consumed;
    }

    /**
     * Poll state is checked first, then leaving the project, then connection changes; each event
     * takes at most one branch.
     */
    @Override
    public void handleEvent(ReactorEvent reactor_event) {

        // Check if it's a poll state transition event
        if (reactor_event instanceof PollStateEvent) {
            // Cast to a poll state transition event
            PollStateEvent poll_state_event = (PollStateEvent) reactor_event;

            // Get the reference to the poll object from the poll state event
            Poll poll = poll_state_event.getPoll();

            handlePollStateEvent(poll);
        }
        else if (shouldCloseActivity(reactor_event)) {
            finish();
        }
        else if(reactor_event instanceof ServiceConnectionEvent)
        {
            handleServiceConnectionEvent((ServiceConnectionEvent)reactor_event);
        }

    }


    private void handlePollStateEvent(Poll poll) {
        // handle based on state
        switch(poll.getPollState()) {
            case NO_POLL:
                finish();
                break;
            case POLL_RESULTS:

                //Set Open Text Poll Responses
                List<Poll.Result> results = poll.getPollResults();
                // Only the first result is read and is cast to an open text result; any other
                // result type throws ClassCastException.
                if ( results != null && results.size() > 0 ) {
                    Poll.OpenTextQuestionResult result = (Poll.OpenTextQuestionResult) results.get(0);
                    setOpenTextResults(result.getResultTextResponses());
                }

                break;
            default:
                break;
        }
    }



    /**
     * Back is consumed so the user leaves only through the home button or a close event.
     */
    @Override
    public void onBackPressed() {
        // Ignore the back button
    }

    /**
     * Determines if a particular reactor event is of a type that would cause this activity to close.
     * @param reactor_event reference to a generic reactor event
     * @return true if the activity should close, false otherwise
     */
    boolean shouldCloseActivity(ReactorEvent reactor_event) {

        // If the reactor event is of a type that would invalidate the poll view
        return reactor_event instanceof ProjectLeaveEvent.ProjectLeaveSuccessfulEvent;


    }
    // Maintains if there is a current handler scheduled
    private boolean mHandlerIsRunning = false;

    // Used to maintain the current network status according to handler events
    private ServiceConnectionEvent mCurrentNetworkStatus;

    private static final int MAX_NETWORK_DOWNTIME_MILLIS = 30000;

    /**
     * Every connection event updates the stored status, so the delayed check sees the latest one,
     * not the one that started the timer.
     */
    void handleServiceConnectionEvent(ServiceConnectionEvent service_connection_event) {
        // Store the last status update reported by the API, so that when we check, we know immediately if we're online
        mCurrentNetworkStatus = service_connection_event;

        // If the connection was lost, close the activity if it is disconnected after the delay
        if (service_connection_event instanceof ServiceConnectionEvent.ServiceConnectionLostEvent) {

            // Each lost event posts its own check; a flag set here does not stop a second one
            // being scheduled.
            mHandlerIsRunning = true;
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The activity closes only if, 30 seconds later, the most recent event is a
                    // disconnected event; reconnecting or any other event in between keeps it
                    // open.
                    boolean currentStatus = (mCurrentNetworkStatus instanceof ServiceConnectionEvent.ServiceConnectionDisconnectedEvent);

                    if (currentStatus) {
                        mHandlerIsRunning = false;
                        finish();
                    }

                }
            }, MAX_NETWORK_DOWNTIME_MILLIS);

        }



    }



}
