/*
 * Feeds a ListView with a poll's title row followed by its choice rows. Selection is stored in
 * each item's isSelected flag. The public poll_state decides which rows can be clicked, how
 * selected and unselected rows are coloured, and whether the result area is shown. In the results
 * state, each row's graph animates toward its vote percentage once startAnimation has been called,
 * and all rows finish at one shared end time. Every result text is given the width of the widest
 * result string.
 */
package com.drabevan.sdkui.polling;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabevan.sdkui.QMLumiConfiguration;
import com.drabevan.sdkui.R;
import com.drabevan.sdkui.Utilities;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PollItemListAdapter extends BaseAdapter
{
    /**
     * Title and choice rows use separate view types, so the ListView only passes a recycled choice
     * row back into a choice position.
     */
    private static final int VIEW_TYPE_INLINE_TITLE = 0;
    private static final int VIEW_TYPE_CHOICE_ITEM = 1;
    private static final int VIEW_TYPE_COUNT = 2;


    List<PollListItem> pollItemList;

    /**
     * It is read on every getView and isEnabled call, so a change only shows once the list is
     * rebound.
     */
    public int poll_state = PollItemListFragment.POLL_STATE_OPEN; // 0 = selectable, 2 = unselected items dimmed, 3 = show results
    public boolean isMultiChoice = false;
    /**
     * The default of 1 is replaced by a non-null max_select from the constructor.
     */
    public int maxSelect = 1;

    private final Context context;

    private QMLumiConfiguration qmLumiConfiguration;
    /**
     * This is an absolute wall-clock time in ms, shared by all rows so their animations end
     * together.
     */
    private long animationEndTime = 0;
    private long animationTimeMs = 500;
    /**
     * This stays true until startAnimation is called; until then, graphs are drawn at zero.
     */
    private boolean isWaitingForAnimation = true;
    /**
     * Zero means the width has not been measured yet; once measured, it is kept for all later
     * rows.
     */
    private int result_text_width = 0;

    public PollItemListAdapter(Context context, List<PollListItem> poll_item_list, Integer max_select,
                               QMLumiConfiguration qmLumiConfiguration)
    {
        this.context        = context;
        this.pollItemList   = poll_item_list;
        this.qmLumiConfiguration = qmLumiConfiguration;
        if (max_select != null)
            this.maxSelect = max_select;

        // For example, max_select 3 makes the poll multi choice, while null or 1 leaves it single
        // choice.
        if (this.maxSelect > 1)
            this.isMultiChoice = true;
    }

    public void clearSelection()
    {
        for (PollListItem item : pollItemList)
            item.isSelected = false;

        notifyDataSetChanged();
    }

    /**
     * Every item is cleared first, so any item whose id is not in choice_ids ends up unselected.
     */
    public void setSelection(List<Integer> choice_ids)
    {
        for (PollListItem item : pollItemList)
        {
            item.isSelected = false;
            for (Integer choice_id : choice_ids)
                if (item.itemId == choice_id)
                    item.isSelected = true;
        }

        notifyDataSetChanged();
    }

    /**
     * Ids are returned in list order, not in the order they were selected.
     */
    public List<Integer> getSelection()
    {
        List<Integer> selected_choices = new ArrayList<Integer>();
        for (PollListItem item : pollItemList)
        {
            if (item.isSelected)
                selected_choices.add(item.itemId);
        }

        return selected_choices;
    }

    /**
     * This gives the same number as getSelection().size() without building a list.
     */
    public int getAnswerCount()
    {
    	int answer_count = 0;
    	
        for (PollListItem item : pollItemList)
            if (item.isSelected)
            	answer_count += 1;
        
        return answer_count;
    }
    
    @Override
    public int getViewTypeCount()
    {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position)
    {
        PollListItem item = getItem(position);
        return item.isTitle ? VIEW_TYPE_INLINE_TITLE : VIEW_TYPE_CHOICE_ITEM;
    }

    @Override
    public int getCount() {
        return pollItemList.size();
    }

    @Override
    public PollListItem getItem(int position) {
        return pollItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The item's own id is returned, not its position.
        return getItem(position).itemId;
    }

    @Override
    public boolean isEnabled(int position)
    {
        // Rows are clickable only while the poll is open, and title rows never are.
        return (poll_state == PollItemListFragment.POLL_STATE_OPEN) && !getItem(position).isTitle;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        final PollListItem poll_item = getItem(position);

        // The title view is inflated fresh on every call and convertView is ignored; the layout
        // depends on isMultiChoice.
        if (poll_item.isTitle)
        {
            TextView question_text = null;

            if (isMultiChoice)
            {
                convertView = LayoutInflater.from(context).inflate(R.layout.multi_response_question_header, parent, false);
                question_text = (TextView)convertView.findViewById(R.id.multi_response_question_text);
                TextView info = (TextView)convertView.findViewById(R.id.multi_response_question_info);
                // Only the multi choice header has an instruction line.
                configureInfoText(info);
            }
            else
            {
                convertView = LayoutInflater.from(context).inflate(R.layout.single_response_question_header, parent, false);
                question_text = (TextView)convertView.findViewById(R.id.single_response_question_text);
            }
            
            question_text.setText(poll_item.itemText);
            question_text.setTextColor(qmLumiConfiguration.getPrimaryColor());
            
            convertView.setBackgroundColor(qmLumiConfiguration.getBackgroundColor());
        }
        else
        {
            TextView poll_item_text;
            LinearLayout poll_result_view;

            // Recycled views here are always choice rows because of the view types, so their tag
            // is a ViewHolder.
            if (convertView == null)
            {
                convertView = LayoutInflater.from(context).inflate(R.layout.poll_item, parent, false);
                poll_item_text = (TextView)convertView.findViewById(R.id.poll_item_text);
                poll_result_view   = (LinearLayout)convertView.findViewById(R.id.poll_result_view);

                convertView.setTag(new ViewHolder(poll_item_text, poll_result_view));
            }
            else
            {
                ViewHolder view_holder = (ViewHolder)convertView.getTag();
                poll_item_text = view_holder.pollItemText;
                poll_result_view = view_holder.pollResultView;
            }

            poll_item_text.setText(poll_item.itemText);
            convertView.setBackgroundColor(qmLumiConfiguration.getBackgroundColor());
            poll_item_text.setTextColor(qmLumiConfiguration.getPrimaryColor());
            // The alpha is reset because a recycled row may have been dimmed to 0.5 in the closed
            // state.
            poll_item_text.setAlpha(1.0f);
            
            // In any state except results, a selected row gets white text on a grey background
            // when closed and on the bar tint colour otherwise.
            if (poll_item.isSelected && poll_state != PollItemListFragment.POLL_STATE_RESULTS)
            {
                poll_item_text.setTextColor(0xFFFFFFFF);

                if (poll_state == PollItemListFragment.POLL_STATE_CLOSED)
                    convertView.setBackgroundColor(0xFF888888);
                else if (poll_state == PollItemListFragment.POLL_STATE_ANSWERED)
                    convertView.setBackgroundColor(qmLumiConfiguration.getBarTintColor());
                else
                    convertView.setBackgroundColor(qmLumiConfiguration.getBarTintColor());
            }
            else
            {
                // Unselected rows keep the normal background; only the closed state dims their
                // text.
                if (poll_state == PollItemListFragment.POLL_STATE_CLOSED)
                {
                    convertView.setBackgroundColor(qmLumiConfiguration.getBackgroundColor());
                    poll_item_text.setAlpha(0.5f);
                }
                else if (poll_state == PollItemListFragment.POLL_STATE_ANSWERED || getSelection().size() >= maxSelect)
                    convertView.setBackgroundColor(qmLumiConfiguration.getBackgroundColor());
                else
                    convertView.setBackgroundColor(qmLumiConfiguration.getBackgroundColor());
            }

            if (poll_state == PollItemListFragment.POLL_STATE_RESULTS)
            {
                poll_result_view.setVisibility(View.VISIBLE);
                // While results are shown, the text gets 18dp top and 10dp bottom padding.
                poll_item_text.setPadding(poll_item_text.getPaddingLeft(), Utilities.getDpInPx(context, 18),
                        poll_item_text.getPaddingRight(), Utilities.getDpInPx(context, 10));

                final PollGraphView poll_graph = (PollGraphView)poll_result_view.findViewById(R.id.poll_result_graph);
                poll_graph.setQmLumiConfiguration(qmLumiConfiguration);

                // Only animate results once startAnimation() has been called
                if (!isWaitingForAnimation)
                {
                    // This is the time left until the shared end. For example, startAnimation(500)
                    // at t=1000 sets the end to 1500, so a row first bound at t=1200 animates for
                    // 300 ms.
                    long animation_time = animationEndTime - System.currentTimeMillis();
                    // ValueAnimator exists from API 11. On older devices, or once the end time has
                    // passed, the graph jumps straight to the final value.
                    if (Build.VERSION.SDK_INT >= 11 && animation_time > 0)
                    {
                        // The flag stops a second animator from starting when the same item is
                        // rebound during the animation.
                        if (!poll_item.isAnimating)
                        {
                            // It animates up to the item's vote percentage over the remaining
                            // time.
                            ValueAnimator value_animation = ValueAnimator.ofFloat(poll_item.votePercentageValue);
                            value_animation.setDuration(animation_time);
                            value_animation.setInterpolator(new AccelerateDecelerateInterpolator());

                            value_animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
                            {
                                public void onAnimationUpdate(ValueAnimator valueAnimator)
                                {
                                    poll_graph.setResultPercentage((Float)valueAnimator.getAnimatedValue());
                                }
                            });

                            value_animation.start();
                            poll_item.isAnimating = true;
                        }
                    }
                    else
                    {
                        poll_graph.setResultPercentage(poll_item.votePercentageValue);
                    }
                }
                else
                {
                    // Before startAnimation is called, results rows show empty graphs.
                    poll_graph.setResultPercentage(0.0f);
                }

                TextView result_text = (TextView)convertView.findViewById(R.id.poll_item_result);

                // All result texts share the width of the widest one
                if (result_text_width == 0)
                {
                    // The first results row measures every item's text; later rows reuse the
                    // cached width.
                    result_text_width = calculateResultTextWidth(result_text);
                }

                result_text.setWidth(result_text_width);
                // This sets the row's own text, replacing the last string written during
                // measurement.
                result_text.setText("" + poll_item.votePercentageText);
                result_text.setTextColor(qmLumiConfiguration.getPrimaryColor());
            }
            else
            {
                // The result area is hidden for rows that may have been recycled from the results
                // state.
                poll_result_view.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    /**
     * The instruction string has maxSelect inserted into it; open and answered states use the open
     * instructions, and every other state uses the closed ones.
     */
    void configureInfoText(TextView info)
    {
        info.setTextColor(context.getResources().getColor(R.color.multi_resp_info));
        if (poll_state == PollItemListFragment.POLL_STATE_OPEN || poll_state == PollItemListFragment.POLL_STATE_ANSWERED)
            info.setText(QMLumiConfiguration.format(qmLumiConfiguration.getString("LABEL_LUMI_POLL_OPEN_INSTRUCTIONS"), String.valueOf(this.maxSelect)));
        else
            info.setText(QMLumiConfiguration.format(qmLumiConfiguration.getString("LABEL_LUMI_POLL_CLOSED_INSTRUCTIONS"), String.valueOf(this.maxSelect)));
    }

    /**
     * This only records the end time; graphs change when rows are next bound by getView.
     */
    public void startAnimation(int animation_time_ms)
    {
        this.animationTimeMs = animation_time_ms;
        this.animationEndTime = System.currentTimeMillis() + animationTimeMs;
        this.isWaitingForAnimation = false;
    }

    /* Measures every result string and returns the width of the widest one. */
    private int calculateResultTextWidth(TextView result_text)
    {
        // measure(0, 0) passes unspecified specs, so each string's natural width is measured; the
        // cached width only ever grows.
        for (int i = 0; i < this.getCount(); i++)
        {
            result_text.setText(this.getItem(i).votePercentageText);
            result_text.measure(0, 0);
            int w = result_text.getMeasuredWidth();

            if (w > result_text_width)
            {
                result_text_width = w;
            }
        }

        return result_text_width;
    }

    /**
     * It holds the text and result container looked up once for each inflated choice row.
     */
    private static class ViewHolder
    {
        public final TextView pollItemText;
        public LinearLayout pollItemView;
        public LinearLayout pollResultView;

        public ViewHolder(TextView poll_item_text, LinearLayout poll_result_view)
        {
            this.pollItemText = poll_item_text;
            this.pollResultView = poll_result_view;
        }
    }

    /**
     * itemId is used as a position in pollItemList, and clicks do anything only while the poll is
     * open.
     */
    private class ChoiceItemClickListener implements View.OnClickListener
    {
        public int itemId;

        @Override
        public void onClick(View v)
        {
            if (poll_state == PollItemListFragment.POLL_STATE_OPEN)
            {
                // In multi choice the clicked item is toggled; in single choice all items are
                // cleared and then only the clicked one is selected.
                if (isMultiChoice)
                    pollItemList.get(itemId).isSelected = !pollItemList.get(itemId).isSelected;
                else
                {
                    for (PollListItem item : pollItemList)
                    {
                        item.isSelected = false;
                    }
                    pollItemList.get(itemId).isSelected = true;
                }

                notifyDataSetChanged();
            }
        }
    }
}
