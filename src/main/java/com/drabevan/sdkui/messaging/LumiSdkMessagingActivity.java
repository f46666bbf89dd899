/*
 * Hosts one message board's post list with an empty-board placeholder, styled from a
 * QMLumiConfiguration built from the launch intent extras. onCreate reads the board id, name and
 * session id, styles the action bar and views, attaches a MessagesFragment and joins the board
 * through the discussion manager. Each onResume registers the activity for reactor events and
 * gives the fragment a fresh MessageAdapter registered with the discussion manager; onPause
 * unregisters the event handler. Incoming events go to the adapter (posts, failed likes) or to an
 * open compose dialog (send status), or they end the activity (project left, or still disconnected
 * a timeout after a connection loss).
 */
package com.drabevan.sdkui.messaging;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.drabevan.reactor.api.ReactorAPI;
import com.drabevan.reactor.api.data.events.messageboard.LikePostEvent;
import com.drabevan.reactor.api.data.events.messageboard.MessageBoardEvent;
import com.drabevan.reactor.api.data.events.messageboard.MessageBoardJoinEvent;
import com.drabevan.reactor.api.data.events.messageboard.MessageBoardPostsEvent;
import com.drabevan.reactor.api.data.events.messageboard.SendPostEvent;
import com.drabevan.reactor.api.data.events.project.ProjectLeaveEvent;
import com.drabevan.reactor.api.data.objects.messageboard.MessageBoard;
import com.drabevan.reactor.api.data.objects.messageboard.MessageBoardPost;
import com.drabevan.reactor.core.data.OnCompleteCallback;
import com.drabevan.reactor.core.data.events.ReactorEvent;
import com.drabevan.reactor.core.data.events.system.ServiceConnectionEvent;
import com.drabevan.reactor.core.data.status.Status;
import com.drabevan.reactor.core.eventhandlers.ReactorEventHandlerInterface;
import com.drabevan.sdkui.QMLumiConfiguration;
import com.drabevan.sdkui.R;
import com.drabevan.sdkui.Utilities;

public class LumiSdkMessagingActivity extends AppCompatActivity implements MessagesFragment.OnFragmentInteractionListener,
        ReactorEventHandlerInterface, MessageAdapterListener {

    MessageBoardListFragment messageBoardListFragment = null;
    /**
     * The posts fragment that the join callback and every event handler reach through
     * getMessageAdapter.
     */
    MessagesFragment messageBoardPostsFragment = null;
    /**
     * Board id, name and session id are copied from the configuration in onCreate and reused for
     * the join call, the adapter and the compose dialog.
     */
    Integer messageBoardId;
    Integer mSessionId;
    String messageBoardName;
    QMLumiConfiguration qmLumiConfiguration;

    private View messageFragmentContainer;
    private View mBackgroundView;

    /**
     * Latest connection event seen; the delayed check in handleServiceConnectionEvent reads it
     * after the timeout to decide whether to finish.
     */
    private ServiceConnectionEvent mCurrentNetworkStatus;
    private boolean mHandlerIsRunning = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Colors, strings and board identity all come from the intent extras, and every later step
        // reads them through qmLumiConfiguration.
        Bundle args = getIntent().getExtras();
        if (args != null) {
            qmLumiConfiguration = new QMLumiConfiguration(args);
            messageBoardId = qmLumiConfiguration.getMessageBoardId();
            messageBoardName = qmLumiConfiguration.getMessageBoardName();
            mSessionId = qmLumiConfiguration.getSessionId();

        }

        ActionBar ab = this.getSupportActionBar();
        // The action bar is styled only when a support action bar exists and is showing; the up
        // arrow enabled here is handled in onOptionsItemSelected.
        if (ab != null && ab.isShowing()) {
            ab.setBackgroundDrawable(new ColorDrawable(qmLumiConfiguration.getBarTintColor()));
            ab.setHomeButtonEnabled(true);
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setTitle(messageBoardName);
        }

        // The style is set before setContentView so the inflated layout picks it up.
        this.setTheme(R.style.CustomActivity);
        setContentView(R.layout.activity_lumi_sdk_messaging);

        View rootView = findViewById(R.id.container);
        // A configured background drawable replaces the container's background; with none, the
        // layout's own background stays.
        Drawable background = qmLumiConfiguration.getBackgroundDrawable(this);
        if (background != null) {
            rootView.setBackgroundDrawable(background);
        }

        // Placeholder shown instead of the post list when the board has no posts; dataSetChanged
        // switches between the two.
        mBackgroundView = findViewById(R.id.discussionEmptyBackground);
        mBackgroundView.setBackgroundColor(qmLumiConfiguration.getBackgroundColor());

        TextView tv = (TextView) findViewById(R.id.title_textView);
        tv.setText(qmLumiConfiguration.getString("LABEL_LUMI_EMPTY_DISCUSSION_BOARD_TITLE"));
        tv.setTextColor(qmLumiConfiguration.getPrimaryColor());

        TextView tv2 = (TextView) findViewById(R.id.subtitle_textView);
        tv2.setText(qmLumiConfiguration.getString("LABEL_LUMI_EMPTY_DISCUSSION_BOARD_MESSAGE"));
        tv2.setTextColor(qmLumiConfiguration.getPrimaryColor());

        messageFragmentContainer = findViewById(R.id.mbPostFragContainer);

        // Fragments are created only on a fresh start; after recreation the posts fragment is found
        // by its tag, as onResume and the join callback dereference messageBoardPostsFragment.
        if(savedInstanceState == null){

            messageBoardListFragment = new MessageBoardListFragment();
            messageBoardPostsFragment = new MessagesFragment();
            messageBoardPostsFragment.setQmLumiConfiguration(qmLumiConfiguration);

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            // The canonical class name is the tag that the else branch uses to find this fragment
            // again after recreation.
            transaction.add(R.id.mbPostFragContainer, messageBoardPostsFragment, MessagesFragment.class.getCanonicalName()).commit();
        } else {
            messageBoardPostsFragment = (MessagesFragment) getSupportFragmentManager().findFragmentByTag(MessagesFragment.class.getCanonicalName());
            messageBoardPostsFragment.setQmLumiConfiguration(qmLumiConfiguration);
        }

        // Only the id of this board object is passed to the join call.
        MessageBoard currentMessageBoard = new MessageBoard(messageBoardId, mSessionId, messageBoardName, true, true);

        ReactorAPI.instance().getDiscussionManager().joinMessageBoard(currentMessageBoard.getMessageBoardId(), new OnCompleteCallback() {

            @Override
            public void onComplete(Status response) {
                // Once the join completes, the adapter the fragment holds at that moment is told
                // to redraw.
                messageBoardPostsFragment.getMessageAdapter().notifyDataSetChanged();
            }

        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops event delivery while paused, matching the registration in onResume.
        ReactorAPI.instance().removeReactorEventHandler(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ReactorAPI.instance().registerReactorEventHandler(this, this);
        // A new adapter is built on each resume, sorted descending, with this activity as its
        // listener so dataSetChanged receives post counts; registering it with the discussion
        // manager lets that manager feed it posts.
        MessageAdapter messageAdapter = new MessageAdapter(this, messageBoardId,  com.drabevan.reactor.api.managers.MessageBoardListAdapter.SORT_MODE.DESC,qmLumiConfiguration,this);
        messageBoardPostsFragment.setMessageAdapter(messageAdapter);
        ReactorAPI.instance().getDiscussionManager().registerMessageBoardListAdapter(messageAdapter);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_lumi_sdk_messaging, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // The action bar's up arrow simply closes the activity.
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onComposeButtonPressed() {

        // The dialog sends through a MessageHandler, which posts to the discussion manager.
        ComposeDialogFragment frag = ComposeDialogFragment.newInstance(new MessageHandler(), messageBoardId, qmLumiConfiguration);
        // Added under its canonical class name so handleSendPostStatus can find it by that tag;
        // executing pending transactions at once makes it findable before any send event arrives.
        getSupportFragmentManager().beginTransaction().add(frag, ComposeDialogFragment.class.getCanonicalName()).commit();
        getSupportFragmentManager().executePendingTransactions();
    }

    @Override
    public void dataSetChanged(final int count) {
        // Posted to the UI thread so the views are changed only there, whatever thread the adapter
        // reports from.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A count of zero shows the placeholder and hides the post list; any other count,
                // such as 3, does the reverse.
                if (count == 0) {
                    mBackgroundView.setVisibility(View.VISIBLE);
                    messageFragmentContainer.setVisibility(View.GONE);
                } else {
                    mBackgroundView.setVisibility(View.GONE);
                    messageFragmentContainer.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void handleEvent(ReactorEvent event) {
        // Board events are checked first, then a successful project leave, then connection events;
        // any other event is ignored.
        if (event instanceof MessageBoardEvent) {
            handleMessageBoardEvent((MessageBoardEvent) event);
        } else if (shouldCloseActivity(event)) {
            this.finish();
        } else if (event instanceof ServiceConnectionEvent) {
            handleServiceConnectionEvent((ServiceConnectionEvent)event);
        }
    }

    void handleMessageBoardEvent(MessageBoardEvent event)
    {
        // Dispatch by event subtype; an event matching none of these is dropped.
        if (event instanceof MessageBoardJoinEvent) {
            // join events need no handling here
        } else if (event instanceof SendPostEvent) {
            handleSendPostStatus((SendPostEvent) event);
        } else if (event instanceof LikePostEvent) {
            handleLikePostEvent((LikePostEvent) event);
        } else if (event instanceof MessageBoardPostsEvent) {
            handleMessageBoardPostsEvent((MessageBoardPostsEvent) event);
        }
    }

    private void handleLikePostEvent(LikePostEvent event)
    {
        // Like results are ignored while the fragment has no adapter.
        if (messageBoardPostsFragment.getMessageAdapter() != null) {
            if (event instanceof LikePostEvent.LikePostProcessingEvent) {
                // no feedback while the like is processing
            } else if (event instanceof LikePostEvent.LikePostSuccessfulEvent) {
                // handled locally in adapter
            } else if (event instanceof LikePostEvent.LikePostFailedEvent) {
                // Only a failure needs action: the adapter drops the post from its pending like
                // and unlike sets and redraws, so the icon reverts to the post's own liked flag.
                messageBoardPostsFragment.getMessageAdapter().onMessageLikeError(((LikePostEvent.LikePostFailedEvent)event).getMessageBoardPostId());
            }

        }
    }

    private void handleMessageBoardPostsEvent(MessageBoardPostsEvent event) {

        if (messageBoardPostsFragment.getMessageAdapter() != null) {
            // Each updated post lets the adapter clear that post's pending like or unlike state.
            for (MessageBoardPost mbp : event.getMessageBoardPosts()) {
                messageBoardPostsFragment.getMessageAdapter().onPostUpdated(mbp);
            }
        }
    }

    void handleSendPostStatus(SendPostEvent event)
    {
        // Send status is shown only in the compose dialog; with no dialog open, the event is
        // dropped.
        ComposeDialogFragment dialog = (ComposeDialogFragment) getSupportFragmentManager().findFragmentByTag(ComposeDialogFragment.class.getCanonicalName());
        if (dialog == null) {
            return;
        }
        if (event instanceof SendPostEvent.SendPostProcessingEvent) {
            {
                // The loading indicator lives in the dialog's child fragment manager, so
                // stopLoading below must use that same manager.
                Utilities.startLoading(dialog.getChildFragmentManager(), qmLumiConfiguration.getString("ALERT_SENDING"));
            }
        } else if (event instanceof SendPostEvent.SendPostSuccessfulEvent) {
            // Success and failure both stop the loader first, then tell the dialog the outcome.
            Utilities.stopLoading(dialog.getChildFragmentManager());
            dialog.onMessageSent();
        } else if (event instanceof SendPostEvent.SendPostFailedEvent) {
            Utilities.stopLoading(dialog.getChildFragmentManager());
            dialog.onSendError();
                }

    }

    boolean shouldCloseActivity(ReactorEvent event)
    {
        boolean ret = false;

        // Only a successful project leave closes the activity.
        if (event instanceof ProjectLeaveEvent.ProjectLeaveSuccessfulEvent)
        {
            ret = true;
        }

        return ret;
    }

    void handleServiceConnectionEvent(ServiceConnectionEvent serviceConnectionEvent)
    {
        // Every connection event is stored, so a later event replaces what the pending check will
        // see.
        mCurrentNetworkStatus = serviceConnectionEvent;
        // Only a lost connection starts the check; after LUMI_NETWORK_CHECK_TIMEOUT the activity
        // finishes only if the latest stored event is a disconnected event, so any other
        // connection event arriving in between keeps it open.
        if (serviceConnectionEvent instanceof ServiceConnectionEvent.ServiceConnectionLostEvent) {
            mHandlerIsRunning = true;
            // The handler uses the main looper, so the finish runs on the UI thread.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (mCurrentNetworkStatus instanceof ServiceConnectionEvent.ServiceConnectionDisconnectedEvent) {
                        mHandlerIsRunning = false;
                        LumiSdkMessagingActivity.this.finish();
                    }

                }
            }, QMLumiConfiguration.LUMI_NETWORK_CHECK_TIMEOUT);
        }
    }

}
