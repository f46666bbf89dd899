/*
 * Sends poll answers and clears them through the poll manager of the ReactorAPI singleton, always
 * passing null as the second argument. It also flattens a poll into display items: one title item
 * followed by one item per choice. Each choice item carries the vote text and percentage of its
 * matching result. Results are only filled in when the poll has exactly one choice question and
 * exactly one choice result.
 */
package com.drabevan.sdkui.polling;

import com.drabevan.reactor.api.ReactorAPI;
import com.drabevan.reactor.api.data.objects.poll.ChoiceQuestionPollAnswer;
import com.drabevan.reactor.api.data.objects.poll.OpenTextQuestionPollAnswer;
import com.drabevan.reactor.api.data.objects.poll.Poll;
import com.drabevan.reactor.api.data.objects.poll.PollAnswer;

import java.util.ArrayList;
import java.util.List;

public class PollHandler implements PollInterface
{
	public void sendPollAnswer(Integer session_id, Integer poll_id, Integer question_id, List<Integer> answer_ids)
	{
		// A list of choice ids is wrapped as a choice answer, while the String overload below
		// wraps an open text answer; both go to the same manager call.
		PollAnswer answer = new ChoiceQuestionPollAnswer(session_id, poll_id, question_id, answer_ids);
		ReactorAPI.instance().getPollManager().sendPollAnswer(answer, null);
	}
	
	public void sendPollAnswer(Integer session_id, Integer poll_id, Integer question_id, String answer_text)
	{
		PollAnswer answer = new OpenTextQuestionPollAnswer(session_id, poll_id, question_id, answer_text);
		ReactorAPI.instance().getPollManager().sendPollAnswer(answer, null);
	}
	
	public void clearPollAnswer(Integer question_id)
	{
		// Clearing is keyed by question id alone, with no session or poll id.
		ReactorAPI.instance().getPollManager().clearPollAnswer(question_id, null);
	}

	
	/* Turns a poll with a single choice question into a title item followed by one item per choice. */
	public static List<PollListItem> getPollItemList(Poll poll)
	{
		List<PollListItem> poll_items = new ArrayList<PollListItem>();

		
		Poll.ChoiceQuestion poll_question = null;
		if (poll != null && poll.getPollQuestions() != null && poll.getPollQuestions().size() == 1 &&
			poll.getPollQuestions().get(0) instanceof Poll.ChoiceQuestion)
		{
			poll_question = (Poll.ChoiceQuestion)poll.getPollQuestions().get(0);
		}

		// A null poll, no question list, more than one question or a non-choice question all give
		// an empty list.
		if (poll_question == null)
			return poll_items;

		// The title item's id is the question id, and its third argument is true where choices
		// pass false.
		PollListItem question = new PollListItem(poll_question.getQuestionId().intValue(), poll_question.getQuestionText(), true);
		poll_items.add(question);
	
		for (Poll.ChoiceQuestion.QuestionChoice qc : poll_question.getChoices())
		{
			// These defaults are kept when no result matches the choice, for example when the poll
			// has no results yet.
			String vote_percentage_text = "0";
			float vote_percentage_value = 0;
			
			Poll.ChoiceQuestionResult poll_result = null;
			if (poll.getPollResults() != null && poll.getPollResults().size() == 1 &&
				poll.getPollResults().get(0) instanceof Poll.ChoiceQuestionResult)
			{
				poll_result = (Poll.ChoiceQuestionResult)poll.getPollResults().get(0);
			}

			
			if (poll_result != null)
			{
				List<Poll.ChoiceQuestionResult.ResultChoice> result_choices = poll_result.getResultChoices();
				
				if (result_choices != null)
				{
					for (Poll.ChoiceQuestionResult.ResultChoice rc : result_choices)
					{
						// Ids are compared with equals; if several result choices share an id, the
						// last one wins.
						if (rc.getChoiceId().equals(qc.choiceId))
						{
							vote_percentage_text = rc.getFormattedVoteResult();
							vote_percentage_value = rc.getVotePercentage().floatValue();
						}
					}
				}
			}

			
			PollListItem choice = new PollListItem(qc.choiceId.intValue(), qc.choiceText, false, vote_percentage_text, vote_percentage_value);
			poll_items.add(choice);
		}
		
		return poll_items;
	}
}
