/*
 * Shows the single current poll that arrives on the reactor event stream, picking a fragment for a
 * one-question multiple-choice or open-text poll and swapping it into the container as the poll
 * moves between open, closed and results. Events reach handleEvent only while the activity is
 * resumed and are dispatched by type. shouldReactToPoll stores the last poll, drops updates whose
 * state has not changed and recomputes currentPollType, which handlePollStateEvent then uses to
 * pick a fragment. A lost connection starts a delayed check that finishes the activity if the last
 * stored status is still a disconnected event, and leaving the project or session finishes it at
 * once.
 */
package com.drabevan.sdkui.polling;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.drabevan.reactor.api.ReactorAPI;
import com.drabevan.reactor.api.data.events.poll.PollAnswerStatusEvent;
import com.drabevan.reactor.api.data.events.poll.PollStateEvent;
import com.drabevan.reactor.api.data.events.poll.SendPollAnswerEvent;
import com.drabevan.reactor.api.data.events.project.ProjectLeaveEvent;
import com.drabevan.reactor.api.data.events.session.SessionLeaveEvent;
import com.drabevan.reactor.api.data.objects.poll.Poll;
import com.drabevan.reactor.core.data.events.ReactorEvent;
import com.drabevan.reactor.core.data.events.system.ServiceConnectionEvent;
import com.drabevan.reactor.core.eventhandlers.ReactorEventHandlerInterface;
import com.drabevan.sdkui.QMLumiConfiguration;
import com.drabevan.sdkui.R;
import com.drabevan.sdkui.Utilities;

public class LumiSdkPollActivity extends AppCompatActivity implements ReactorEventHandlerInterface {
    /**
     * Only a poll with exactly one question of a known kind gets one of the first two values; any
     * other poll is POLL_UNKNOWN_TYPE, and handlePollStateEvent shows no fragment for it.
     */
    public enum POLL_TYPE {POLL_MULTIPLE_CHOICE, POLL_OPEN_TEXT_POLL, POLL_UNKNOWN_TYPE}

    /**
     * The poll last reacted to; shouldReactToPoll compares only its state, so a later poll in the
     * same state as this one is not handled.
     */
    private Poll current_poll = null;
    private POLL_TYPE currentPollType = POLL_TYPE.POLL_UNKNOWN_TYPE;

    private QMLumiConfiguration qmLumiConfiguration;

    //variables for network state
    private ServiceConnectionEvent mCurrentNetworkStatus;
    /**
     * Set by a connection-lost event and cleared when the delayed check finishes the activity, or
     * when a connected event arrives while an open poll is stored.
     */
    private boolean mHandlerIsRunning = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The configuration is built from the intent extras; the alert strings and every poll
        // fragment read from it.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            qmLumiConfiguration = new QMLumiConfiguration(b);
        }
        setContentView(R.layout.activity_lumi_sdk_poll);

        // Only on first creation; after recreation the fragment manager restores whatever fragment
        // was in the container, so adding here again would stack a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new PlaceholderFragment())
                    .commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false keeps any options menu from being shown, so the settings branch below is
        // not reached from this menu.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The handler is registered in onResume and removed in onPause, so reactor events are
        // handled only while the activity is in the foreground.
        if (ReactorAPI.instance() != null) {
            ReactorAPI.instance().registerReactorEventHandler(this, this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (ReactorAPI.instance() != null) {
            ReactorAPI.instance().removeReactorEventHandler(this);
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not close directly: only the OK button finishes the activity, and cancel just
        // dismisses the dialog.
        new AlertDialog.Builder(this)
                .setCancelable(true)
                .setMessage(qmLumiConfiguration.getString("ALERT_LUMI_LEAVE_JOININ_MESSAGE"))
                .setPositiveButton(qmLumiConfiguration.getString("BUTTON_OK"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                                LumiSdkPollActivity.this.finish();
                    }
                })
                .setNegativeButton(qmLumiConfiguration.getString("BUTTON_CANCEL"), null)
                .create().show();
    }

    /**
     * handles events from reactor api
     * @param event
     */
    @Override
    public void handleEvent(ReactorEvent event) {
        // Order matters: poll events are tested first, then successful leave events, then
        // connection events; any other event is ignored.
        if (event instanceof PollStateEvent) {
            handlePollStateEvent(((PollStateEvent) event).getPoll());
        } else if (event instanceof PollAnswerStatusEvent) {
            handlePollAnswerStatusEvent((PollAnswerStatusEvent)event);
        } else if (event instanceof SendPollAnswerEvent) {
            handleSendPollAnswerEvent((SendPollAnswerEvent) event);
        } else if (shouldCloseActivity(event)) {
            finish();
        } else if (event instanceof ServiceConnectionEvent) {
            handleServiceConnectionEvent((ServiceConnectionEvent)event);
        }
    }

    /**
     * handles sending poll answers
     * @param event
     */
    void handleSendPollAnswerEvent(SendPollAnswerEvent event) {
        // Processing shows the loading overlay; both success and failure hide it again.
        if (event instanceof SendPollAnswerEvent.SendPollAnswerProcessingEvent) {
            Utilities.startLoading(getSupportFragmentManager());
        }
        else if (event instanceof SendPollAnswerEvent.SendPollAnswerSuccessfulEvent) {
            Utilities.stopLoading(getSupportFragmentManager());
        }
        else if (event instanceof SendPollAnswerEvent.SendPollAnswerFailedEvent) {
            Utilities.stopLoading(getSupportFragmentManager());
        }
    }

    /**
     * handles current poll event
     * @param p
     */
    void handlePollStateEvent(Poll p) {
        // shouldReactToPoll also updates current_poll and currentPollType, so it must run before
        // the type checks below.
        if (shouldReactToPoll(p)) {
            if (p.getPollState() == Poll.POLL_STATE.NO_POLL) {
                finish();
            } else {

                Poll.Question q = null;
                // q stays null unless there is exactly one question and its kind was recognised,
                // so unknown polls fall through both branches without changing the screen.
                if(p.getPollQuestions().size() == 1 &&
                        (currentPollType == POLL_TYPE.POLL_MULTIPLE_CHOICE || currentPollType == POLL_TYPE.POLL_OPEN_TEXT_POLL)) {
                    q = p.getPollQuestions().get(0);
                }

                if(q != null && currentPollType == POLL_TYPE.POLL_MULTIPLE_CHOICE) {
                    Poll.ChoiceQuestion cq = (Poll.ChoiceQuestion)q;
                    // An existing fragment is reused only when its session and poll ids match, so
                    // it keeps its state across updates; otherwise a new one is built for this
                    // poll.
                    PollFragment pf = getPollFragment(p.getSessionId(), p.getPollId());
                    if (pf == null) {
                        pf = PollFragment.newInstance(new PollHandler(), p.getSessionId(), p.getPollId(), cq, qmLumiConfiguration);
                    }
                    handleMultipleChoicePoll(p,cq, pf);
                }
                else if(q != null && currentPollType == POLL_TYPE.POLL_OPEN_TEXT_POLL) {
                    Poll.OpenTextQuestion oq = (Poll.OpenTextQuestion)q;
                    OpenTextPollFragment pf = getOpenTextPollFragment(p.getSessionId(), p.getPollId());
                    if (pf == null) {
                        pf = OpenTextPollFragment.newInstance(new PollHandler(), p.getSessionId(), p.getPollId(), oq, qmLumiConfiguration);
                    }
                    handleOpenTextPoll(p, pf);
                }
            }
        }


    }

    private void handleMultipleChoicePoll(Poll p, Poll.ChoiceQuestion cq, PollFragment pf) {
        switch (p.getPollState()) {
            case NO_POLL:
                finish();
                break;
            case POLL_OPEN:
                // Each state first updates the fragment, then puts it in the container under the
                // class-name tag that getPollFragment searches for on the next event.
                pf.openPoll(PollHandler.getPollItemList(p), cq.getMaxNumberOfSelections());
                getSupportFragmentManager().beginTransaction().replace(R.id.container, pf, PollFragment.class.getCanonicalName()).commit();
                break;
            case POLL_CLOSED:
                pf.closePoll(PollHandler.getPollItemList(p), cq.getMaxNumberOfSelections());
                getSupportFragmentManager().beginTransaction().replace(R.id.container, pf, PollFragment.class.getCanonicalName()).commit();
                break;
            case POLL_RESULTS:
                pf.showResults(PollHandler.getPollItemList(p), cq.getMaxNumberOfSelections());
                getSupportFragmentManager().beginTransaction().replace(R.id.container, pf, PollFragment.class.getCanonicalName()).commit();
                break;
            default:
                finish();
        }
    }

    private void handleOpenTextPoll(Poll p, OpenTextPollFragment pf) {
        switch (p.getPollState()) {
            case NO_POLL:
                finish();
                break;
            case POLL_OPEN:

                pf.openPoll();
                getSupportFragmentManager().beginTransaction().replace(R.id.container, pf, OpenTextPollFragment.class.getCanonicalName()).commit();
                break;
            case POLL_CLOSED:

                pf.closePoll();
                getSupportFragmentManager().beginTransaction().replace(R.id.container, pf, OpenTextPollFragment.class.getCanonicalName()).commit();
                break;
            case POLL_RESULTS:
                // Open-text results are shown in a separate activity that receives the
                // configuration bundle; this activity stays open underneath.
                Intent intent = new Intent(this, OpenTextPollResultsListActivity.class);
                Bundle b = qmLumiConfiguration.getBundle();
                intent.putExtras(b);
                startActivity(intent);
                break;
            default:
                finish();
        }
    }

    /**
     * handles when poll answers are received from reactor
     * @param event
     */
    void handlePollAnswerStatusEvent(PollAnswerStatusEvent event) {
        // Answer status applies only to multiple-choice polls and is passed on only when the shown
        // fragment matches the status's session and poll ids.
        if(currentPollType == POLL_TYPE.POLL_MULTIPLE_CHOICE) {
            PollFragment pf = getPollFragment(event.getPollAnswerStatus().getSessionId(), event.getPollAnswerStatus().getPollId());
            if (pf != null) {
                pf.changeAnswerStatus(event.getPollAnswerStatus());
            }
        }
    }

    /**
     * Determines if this activity should react to a poll state or not
     * @param p
     * @return
     */
    boolean shouldReactToPoll(Poll p) {
        boolean b = false;
        // Example: open then closed reacts twice; two successive open updates react only to the
        // first.
        if (current_poll == null) {
            current_poll = p;
            b = true;
            setCurrentPollType(p);
        } else if (current_poll.getPollState() != p.getPollState()) {
            current_poll = p;
            b = true;
            setCurrentPollType(p);

        }
        //do not react if poll state has not changed
        return b;
    }

    void setCurrentPollType(Poll p) {
        Poll.ChoiceQuestion cq = null;
        Poll.OpenTextQuestion oq = null;
        // For a NO_POLL state the type is left as it was for the previous poll.
        if(p.getPollState() != Poll.POLL_STATE.NO_POLL) {
            if (p.getPollQuestions().size() == 1 && (p.getPollQuestions().get(0) instanceof Poll.ChoiceQuestion)) {
                cq = (Poll.ChoiceQuestion) p.getPollQuestions().get(0);
            } else if (p.getPollQuestions().size() == 1 && (p.getPollQuestions().get(0) instanceof Poll.OpenTextQuestion)) {
                oq = (Poll.OpenTextQuestion) p.getPollQuestions().get(0);
            }

            if(cq != null) {
                currentPollType = POLL_TYPE.POLL_MULTIPLE_CHOICE;
            } else if (oq != null) {
                currentPollType = POLL_TYPE.POLL_OPEN_TEXT_POLL;
            } else {
                currentPollType = POLL_TYPE.POLL_UNKNOWN_TYPE;
            }
        }

    }

    /**
     * determines if this activty has a poll fragment to send an updated poll to
     * @param session_id
     * @param poll_id
     * @return
     */
    PollFragment getPollFragment(Integer session_id, Integer poll_id) {
        // Commits are asynchronous, so pending ones are run first; otherwise a fragment committed
        // on the previous event would not yet be found by its tag.
        getSupportFragmentManager().executePendingTransactions();
        PollFragment pf = (PollFragment)getSupportFragmentManager().findFragmentByTag(PollFragment.class.getCanonicalName());
        // Ids are compared with intValue because == on Integer objects compares references, not
        // values.
        if (pf == null || pf.getSessionId().intValue() != session_id.intValue() ||  pf.getPollId().intValue() != poll_id.intValue()) {
            pf = null;
        }
        return pf;
    }

    OpenTextPollFragment getOpenTextPollFragment(Integer session_id, Integer poll_id) {
        getSupportFragmentManager().executePendingTransactions();
        OpenTextPollFragment pf = (OpenTextPollFragment)getSupportFragmentManager().findFragmentByTag(OpenTextPollFragment.class.getCanonicalName());
        if (pf == null || pf.getSessionId().intValue() != session_id.intValue() ||  pf.getPollId().intValue() != poll_id.intValue()) {
            pf = null;
        }
        return pf;
    }

    /**
     * Determines if this activity should close
     * @param event
     * @return
     */
    boolean shouldCloseActivity(ReactorEvent event) {
        boolean ret = false;
        // Only the successful leave events close the activity; other leave events fall through to
        // the connection check in handleEvent.
        if (event instanceof ProjectLeaveEvent.ProjectLeaveSuccessfulEvent) {
            ret = true;
        } else if (event instanceof SessionLeaveEvent.SessionLeaveSuccessfulEvent) {
            ret = true;
        }
        return ret;
    }

    /**
     * Handle network connectivity event
     * @param event
     */
    void handleServiceConnectionEvent(ServiceConnectionEvent event) {
        // Stored so the delayed runnable sees the latest status when it fires, not the one that
        // scheduled it.
        mCurrentNetworkStatus = event; //just to remember the last network connectvity state
        if (event instanceof ServiceConnectionEvent.ServiceConnectionLostEvent) {
            mHandlerIsRunning = true;
            // Posting to the main looper runs the check on the UI thread, where finish and
            // fragment changes are made.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    //checks if network state is still "Disconnected" after 30 seconds
                    if (mCurrentNetworkStatus instanceof ServiceConnectionEvent.ServiceConnectionDisconnectedEvent) {
                        if (current_poll != null && current_poll.getPollState() == Poll.POLL_STATE.POLL_OPEN) {
                            Utilities.stopLoading(getSupportFragmentManager());
                        }
                        mHandlerIsRunning = false;
                        finish();
                    }

                }
            }, QMLumiConfiguration.LUMI_NETWORK_CHECK_TIMEOUT);

            if (current_poll != null && current_poll.getPollState() == Poll.POLL_STATE.POLL_OPEN) {
                // Start loading and show message based on the current lumi configuration
                Utilities.startLoading(getSupportFragmentManager(),qmLumiConfiguration.getString("ALERT_RECONNECTING_ERROR_MESSAGE"));
            }

        } else if (event instanceof ServiceConnectionEvent.ServiceConnectionConnectedEvent) {

            // The flag is cleared here only when an open poll is stored; otherwise it stays set.
            if (mHandlerIsRunning) { //this means that a connection lost event occurred
                if (current_poll != null && current_poll.getPollState() == Poll.POLL_STATE.POLL_OPEN) {
                    Utilities.stopLoading(getSupportFragmentManager());
                    mHandlerIsRunning = false;
                }
            }

        }
    }

    /**
     * A placeholder fragment containing a simple view.
     */
    public static class PlaceholderFragment extends Fragment {

        /**
         * Shown until the first poll state arrives; the public no-argument constructor lets the
         * fragment manager recreate it.
         */
        public PlaceholderFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_lumi_sdk_poll, container, false);
            return rootView;
        }
    }
}
