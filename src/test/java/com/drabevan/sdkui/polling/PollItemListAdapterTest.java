/*
 * Builds a poll in its results state with one question of two choices, turns it into list items
 * and renders the second choice's row to check that its bar and text show that choice's own share.
 */
package com.drabevan.sdkui.polling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.drabevan.reactor.api.data.objects.poll.Poll;
import com.drabevan.sdkui.QMLumiConfiguration;
import com.drabevan.sdkui.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PollItemListAdapterTest {

    @Test
    public void resultsShowEachChoicesShareAsBarAndText() {
        Poll poll = new Poll(Poll.POLL_STATE.POLL_RESULTS, 3, 7, "vote");
        Poll.ChoiceQuestion question = poll.new ChoiceQuestion(3, 11, "Best talk?", 1, 1);
        question.addChoice(21, "Keynote");
        question.addChoice(22, "Workshop");
        List<Poll.Question> questions = new ArrayList<Poll.Question>();
        questions.add(question);
        poll.setPollQuestions(questions);
        Poll.ChoiceQuestionResult result = poll.new ChoiceQuestionResult(7, 11);
        // Results are added in the opposite order to the choices, 22 before 21, so a row that
        // matched results by position would show 60 instead of 40.
        result.addChoice(22, 4, new BigDecimal("40"), "40", "40%");
        result.addChoice(21, 6, new BigDecimal("60"), "60", "60%");
        List<Poll.Result> results = new ArrayList<Poll.Result>();
        results.add(result);
        poll.setPollResults(results);

        List<PollListItem> items = PollHandler.getPollItemList(poll);
        // One title item followed by one item per choice, in the question's order: title, 21, 22.
        assertEquals(3, items.size());
        assertTrue(items.get(0).isTitle);
        assertEquals(22, items.get(2).itemId);

        Context context = RuntimeEnvironment.getApplication();
        PollItemListAdapter adapter = new PollItemListAdapter(context, items, 1, new QMLumiConfiguration(new Bundle()));
        adapter.poll_state = 3;
        adapter.startAnimation(0);
        // Position 2 is choice 22, whose result is 4 votes, 40%.
        View row = adapter.getView(2, null, new FrameLayout(context));

        PollGraphView graph = row.findViewById(R.id.poll_result_graph);
        assertEquals(40f, graph.getResultPercentage(), 0.001f);
        assertEquals("40%", ((TextView) row.findViewById(R.id.poll_item_result)).getText().toString());
    }
}
