/*
 * Abstract base for one user answer to one poll question, identified by session, poll and question
 * ids fixed at construction. Subclasses add the answer content itself: either choice ids or free
 * text.
 */
package com.drabevan.reactor.api.data.objects.poll;

// Represent user's answers to Poll questions
public abstract class PollAnswer
{
  private Integer sessionId;
  private Integer pollId;
  private Integer questionId;

  /**
   * Protected, so only subclasses and classes in the same package can call it.
   */
  protected PollAnswer( Integer session_id, Integer poll_id, Integer question_id ) {
    sessionId = session_id;
    pollId = poll_id;
    questionId = question_id;
  }

  public Integer getSessionId() {
    return sessionId;
  }

  public Integer getPollId() { return pollId; }

  public Integer getQuestionId() {
    return questionId;
  }

}
