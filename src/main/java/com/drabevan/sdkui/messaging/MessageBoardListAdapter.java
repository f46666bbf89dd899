package com.drabevan.sdkui.messaging;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.drabevan.reactor.api.data.objects.messageboard.MessageBoard;
import com.drabevan.sdkui.QMLumiConfiguration;
import com.drabevan.sdkui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides access to the data set of list of MessageBoards.
 */
public class MessageBoardListAdapter extends ArrayAdapter<MessageBoard>{

    private QMLumiConfiguration theme;

    /**
     * Ids of subscribed boards; kept free of duplicates by messageBoardSubscribed.
     */
    ArrayList<Integer> subscribedIds = new ArrayList<Integer>();

    /**
     * Initialize a new MessageBoardListAdapter instance.
     * @param context A reference to the current context, which will be used to inflate the layout file.
     * @param resource The identifier to the layout that will be used to display each item view.
     * @param messageBoards The list of MessageBoards to be managed.
     */
    public MessageBoardListAdapter(Context context, int resource, ArrayList<MessageBoard> messageBoards, QMLumiConfiguration theme) {
        // Builds the base adapter over the given list; theme colours each row.
        super(context, resource, messageBoards);
        this.theme = theme;
    }

    void reset()
    {
        clear();
        subscribedIds.clear();
        notifyDataSetChanged();
    }

    void messageBoardSubscribed(MessageBoard mb)
    {
        if (!subscribedIds.contains(mb.getMessageBoardId()))
        {
            subscribedIds.add(mb.getMessageBoardId());
        }

        notifyDataSetChanged();
    }

    void messageBoardUnsubscribed(MessageBoard mb)
    {
        if (subscribedIds.contains(mb.getMessageBoardId()))
        {
            // The Integer overload of remove removes the matching id value, not an index.
            subscribedIds.remove(mb.getMessageBoardId());
        }

        notifyDataSetChanged();
    }

    /**
     * Replaces the contents with only the boards whose session id matches joinedSessionId; both
     * must be non-null, or the unboxing throws.
     */
    void handleMessageBoardList(List<MessageBoard> messageBoards, Integer joinedSessionId)
    {
            clear();

            ArrayList<MessageBoard> toAdd = new ArrayList<MessageBoard>();

            for (MessageBoard mb : messageBoards)
            {
                if (mb.getSessionId().intValue() == joinedSessionId.intValue())
                {
                    toAdd.add(mb);
                }
            }

            addAll(toAdd);
            notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row = convertView;

        MessageBoard mb = this.getItem(position);

        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.message_board_list_item, null);
        }

        TextView tv = (TextView) row.findViewById(R.id.messageBoardItemText);

        tv.setText(mb.getMessageBoardName());
        tv.setTextColor(theme.getPrimaryColor());

        row.setBackgroundColor(theme.getBackgroundColor());

        // The row's tag holds its MessageBoard, so click handlers can read it back from the view.
        row.setTag(mb);

        return row;
    }
}
