/*
 * Answer to an open-text question, carrying the response text alongside the ids inherited from
 * PollAnswer.
 */
package com.drabevan.reactor.api.data.objects.poll;

public class OpenTextQuestionPollAnswer extends PollAnswer {
  private String answerText;

  public OpenTextQuestionPollAnswer( Integer session_id, Integer poll_id, Integer question_id, String answer_text ) {
    super( session_id, poll_id, question_id);
    answerText = answer_text;
  }

  public String getAnswerText() {
    return answerText;
  }
}
