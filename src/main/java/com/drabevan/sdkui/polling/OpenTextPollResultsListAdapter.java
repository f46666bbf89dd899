/*
 * Shows each free-text poll response as one row of a list, styled with the configuration's colors.
 * The owner calls handleOpenTextPollResultsList to replace all rows at once; getView reuses
 * recycled rows, or inflates message_board_list_item, and fills in the text and colors.
 */
package com.drabevan.sdkui.polling;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.drabevan.sdkui.QMLumiConfiguration;
import com.drabevan.sdkui.R;

import java.util.ArrayList;
import java.util.List;

public class OpenTextPollResultsListAdapter extends ArrayAdapter {

    /**
     * Supplies the text and background colors applied to every row.
     */
    private QMLumiConfiguration theme;

    public OpenTextPollResultsListAdapter(Context context, int resource, ArrayList<String> answers, QMLumiConfiguration theme) {
        super(context, resource, answers);
        this.theme = theme;
    }

    /**
     * Clears first, so each call fully replaces the earlier responses instead of adding to them;
     * an empty list leaves the adapter with no rows.
     */
    void handleOpenTextPollResultsList(List<String> responses ) {
        clear();
        addAll(responses);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;

        // Items are stored as raw objects, so each one is cast back to String.
        String response = (String) getItem(position);

        // A recycled row already has the layout, so inflation happens only when no row is
        // available to reuse.
        if (row == null) {
            LayoutInflater inflater;
            inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, so the item layout's own layout parameters from XML are not
            // applied.
            row = inflater.inflate(R.layout.message_board_list_item, null);
        }

        // Text, colors and tag are set again on every call, because a recycled row still holds
        // values from an earlier position.
        TextView tv = (TextView)row.findViewById(R.id.messageBoardItemText);
        tv.setText( response );
        tv.setTextColor(theme.getPrimaryColor());

        // Style row with theme
        row.setBackgroundColor(theme.getBackgroundColor());

        // Set the tag
        row.setTag(response);


        // Return the row view
        return row;
    }


}
