/*
 * Answer to a choice question, held as a list of selected choice ids. It can be built empty and
 * grown with addAnswer, or built around an existing list.
 */
package com.drabevan.reactor.api.data.objects.poll;

import java.util.ArrayList;
import java.util.List;

public class ChoiceQuestionPollAnswer extends PollAnswer {
  private List<Integer> answerChoices;


  /**
   * Starts with an empty list that addAnswer appends to.
   */
  public ChoiceQuestionPollAnswer( Integer session_id, Integer poll_id, Integer question_id ) {
    super( session_id, poll_id, question_id);
    answerChoices = new ArrayList<>();
  }

  /**
   * Stores the given list itself, so addAnswer appends to the caller's list and fails if that list
   * is null.
   */
  public ChoiceQuestionPollAnswer( Integer session_id, Integer poll_id, Integer question_id, List<Integer> answer_choices ) {
    super( session_id, poll_id, question_id);
    answerChoices = answer_choices;
  }

  public List<Integer> getAnswerChoices() {
    return answerChoices;
  }

  public void addAnswer( Integer choice_id ) {
    answerChoices.add( choice_id );
  }
}
