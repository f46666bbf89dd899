/*
 * Shows the project's active message boards in a list and opens the messaging screen for the one
 * tapped. onCreate reads the configuration from the intent extras and uses it to style the action
 * bar, the list and the empty-state views. Board lists arrive as MessageBoardListEvent through the
 * ReactorAPI event handler, which is registered only between onResume and onPause. Inactive boards
 * are dropped before the adapter gets them, and an empty result swaps the list for the empty
 * background. A tap stores the board and either leaves it, when it is in subscribed_messageboards,
 * or starts LumiSdkMessagingActivity; a ProjectLeaveSuccessfulEvent closes the activity.
 */
package com.drabevan.sdkui.messaging;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.drabevan.reactor.api.ReactorAPI;
import com.drabevan.reactor.api.data.events.messageboard.MessageBoardEvent;
import com.drabevan.reactor.api.data.events.messageboard.MessageBoardListEvent;
import com.drabevan.reactor.api.data.events.project.ProjectLeaveEvent;
import com.drabevan.reactor.api.data.objects.messageboard.MessageBoard;
import com.drabevan.reactor.api.data.objects.session.Session;
import com.drabevan.reactor.core.data.OnCompleteCallback;
import com.drabevan.reactor.core.data.events.ReactorEvent;
import com.drabevan.reactor.core.data.status.Status;
import com.drabevan.reactor.core.data.status.StatusFailure;
import com.drabevan.reactor.core.data.status.StatusSuccess;
import com.drabevan.reactor.core.eventhandlers.ReactorEventHandlerInterface;
import com.drabevan.sdkui.QMLumiConfiguration;
import com.drabevan.sdkui.R;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class LumiSdkDiscussionsListActivity extends AppCompatActivity implements ReactorEventHandlerInterface {

    /**
     * Board from the latest tap; loadMessageDetailsActivity reads it, so it must be set before
     * that call.
     */
    MessageBoard currentMessageBoard = null;
    private View mBackgroundView;

    /**
     * Last list from a MessageBoardListEvent, with inactive boards removed in place.
     */
    private List<MessageBoard> mDiscussionBoards;

    private QMLumiConfiguration qmLumiConfiguration;

    private MessageBoardListAdapter messageBoardListAdapter;
    private ListView messageBoardList;

    // Keep track of what subscribed message boards we're currently in
    private SparseArray<MessageBoard> subscribed_messageboards = new SparseArray<MessageBoard>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The configuration is needed on every creation, including recreation
        Bundle bundle = getIntent().getExtras();
        // The activity must be started with configuration extras; without them qmLumiConfiguration
        // stays null and the later calls on it fail.
        if (bundle != null) {
            qmLumiConfiguration = new QMLumiConfiguration(bundle);
        }

        ActionBar ab = getSupportActionBar();
        // Styled only when an action bar exists and is showing; home-as-up lets
        // onOptionsItemSelected finish on android.R.id.home.
        if (ab != null && ab.isShowing()) {
            // Assigning ColorDrawable to ActionBar
            ab.setBackgroundDrawable(new ColorDrawable(qmLumiConfiguration.getBarTintColor()));

            ab.setHomeButtonEnabled(true);
            ab.setDisplayHomeAsUpEnabled(true);

            ab.setTitle(qmLumiConfiguration.getString("LABEL_LUMI_DISCUSSIONS_LIST_TITLE"));
        }


        setContentView(R.layout.activity_lumi_sdk_discussion_list);


        messageBoardList = (ListView)findViewById(R.id.discussionList);

        mBackgroundView = findViewById(R.id.discussionEmptyBackground);
        // mBackgroundView is the empty-state panel; handleDiscussionEvent switches between it and
        // the list.
        mBackgroundView.setBackgroundColor(qmLumiConfiguration.getBackgroundColor());

        final TextView title = (TextView) findViewById(R.id.title_textView);
        title.setText( qmLumiConfiguration.getString("LABEL_LUMI_EMPTY_DISCUSSIONS_LIST_TITLE") );
        title.setTextColor( qmLumiConfiguration.getPrimaryColor() );

        final TextView message = (TextView) findViewById(R.id.subtitle_textView);
        message.setText( qmLumiConfiguration.getString("LABEL_LUMI_EMPTY_DISCUSSIONS_LIST_MESSAGE") );
        message.setTextColor( qmLumiConfiguration.getPrimaryColor() );

        // The adapter starts empty and is filled by handleMessageBoardList when a list event
        // arrives.
        messageBoardListAdapter = new MessageBoardListAdapter(this, R.layout.message_board_list_item, new ArrayList<MessageBoard>(), qmLumiConfiguration);

        View backgroundView = findViewById(R.id.container);
        Drawable backgroundImage = qmLumiConfiguration.getBackgroundDrawable(this);
        if (backgroundImage != null) {
            // Applied only when the configuration supplies an image; otherwise the layout's own
            // background stays.
            backgroundView.setBackgroundDrawable(backgroundImage);
        }

        messageBoardList.setAdapter(messageBoardListAdapter);

        messageBoardList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                // The row's tag is read as its MessageBoard, so the adapter must tag each row view
                // with its board.
                currentMessageBoard = (MessageBoard) view.getTag();

                // The list stays disabled while a leave call is pending, so taps cannot start a
                // second action; the callback re-enables it whatever the Status.
                messageBoardList.setEnabled(false);
                // The null default means not subscribed, which opens the board directly.
                MessageBoard mb = subscribed_messageboards.get(currentMessageBoard.getMessageBoardId(), null);
                if (mb != null) {
                    ReactorAPI.instance().getDiscussionManager().leaveMessageBoard(currentMessageBoard.getMessageBoardId(),
                            new OnCompleteCallback() {
                                @Override
                                public void onComplete(final Status response) {
                                    messageBoardList.setEnabled(true);
                                }
                            });
                }
                else {
                    messageBoardList.setEnabled(true);
                    loadMessageDetailsActivity();
                }
            }
        });

        //Search for mb from session
        Session session = new Session(qmLumiConfiguration.getProjectId(),
                qmLumiConfiguration.getSessionId(),
                qmLumiConfiguration.getSessionName(),
                false);


        ReactorAPI.instance().getSessionManager().viewSession( session.getSessionId(), new OnCompleteCallback() {
            @Override
            public void onComplete(final Status response) {

                if (response instanceof StatusSuccess) {


                } else if (response instanceof StatusFailure) {
                }
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        // While paused no events reach this activity, including board lists.
        ReactorAPI.instance().removeReactorEventHandler( this );
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on each resume, paired with the removal in onPause.
        ReactorAPI.instance().registerReactorEventHandler( this, this );
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_lumi_sdk_messaging, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean handled = false;
        if (item.getItemId() == android.R.id.home) {
            finish();
            handled = true;
        }
        else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    public void handleEvent(ReactorEvent event) {

        // Board events go to handleDiscussionEvent; every other event is only checked for whether
        // to close the activity.
        if( event instanceof MessageBoardEvent )
        {
            handleDiscussionEvent((MessageBoardEvent)event);
        } else {
            if (shouldCloseActivity( event )) {
                finish();
            }
        }
    }

    private void handleDiscussionEvent(MessageBoardEvent event) {

        if(event instanceof MessageBoardListEvent)
        {
            // The list from the event is filtered in place through its ListIterator, so it must
            // support remove.
            mDiscussionBoards = ((MessageBoardListEvent) event).getMessageBoards();

            // Remove inactive MessageBoards
            final ListIterator<MessageBoard> listIterator = mDiscussionBoards.listIterator();
            while (listIterator.hasNext()) {
                final MessageBoard messageBoard = listIterator.next();
                if (!messageBoard.isActive()) {
                    listIterator.remove();
                }
            }
            // The filtered list is handed on with the configured session id; for example, three
            // boards with one inactive give the adapter two.
            messageBoardListAdapter.handleMessageBoardList(mDiscussionBoards, qmLumiConfiguration.getSessionId());

            //Hide the list and show the background if empty
            if( mDiscussionBoards.isEmpty() )
            {
                // An empty list after filtering, such as when all boards are inactive, shows the
                // empty-state background instead of the list.
                messageBoardList.setVisibility(View.GONE);
                mBackgroundView.setVisibility(View.VISIBLE);
            }
            else
            {
                messageBoardList.setVisibility(View.VISIBLE);
                mBackgroundView.setVisibility(View.GONE);
            }
        }
    }

    public void loadMessageDetailsActivity() {
        Intent intent = new Intent(this,  LumiSdkMessagingActivity.class);
        // The board extras are added to the configuration's bundle, so the next activity gets the
        // configuration keys plus lumiMessageBoardName, lumiMessageBoardId and
        // lumiJoinedSessionId.
        Bundle bundle = qmLumiConfiguration.getBundle();

        bundle.putString("lumiMessageBoardName", currentMessageBoard.getMessageBoardName());
        bundle.putInt("lumiMessageBoardId", currentMessageBoard.getMessageBoardId());
        bundle.putInt("lumiJoinedSessionId", currentMessageBoard.getSessionId());

        intent.putExtras(bundle);

        startActivity(intent);
    }

    boolean shouldCloseActivity( final ReactorEvent event ) {
        // Only a successful project leave closes the screen; other non-board events are ignored.
        return event instanceof ProjectLeaveEvent.ProjectLeaveSuccessfulEvent;
    }
}
