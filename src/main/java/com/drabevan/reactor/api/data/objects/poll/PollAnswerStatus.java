/*
 * Value holder linking a session and poll to a list of answers and one answer id. All four values
 * are set in the constructor and only read afterwards; the list is stored as passed in.
 */
package com.drabevan.reactor.api.data.objects.poll;

import java.util.List;

public class PollAnswerStatus
{
  private Integer sessionId;
  private Integer pollId;
  private List<PollAnswer> pollAnswerList;
  private Integer answerId;

  public PollAnswerStatus(Integer session_id, Integer poll_id, List<PollAnswer> poll_answer_list, Integer answer_id) {
    sessionId = session_id;
    pollId = poll_id;
    pollAnswerList = poll_answer_list;
    answerId = answer_id;
  }

  public Integer getSessionId() {
    return sessionId;
  }

  public Integer getPollId() { return pollId; }

  public List<PollAnswer> getPollAnswerList() { return pollAnswerList; }

  public Integer getAnswerId() {
    return answerId;
  }
}
