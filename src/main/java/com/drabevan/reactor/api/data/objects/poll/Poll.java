/*
 * Holds one poll's state plus its optional questions, results and correct answers. Those three
 * lists stay null until their setters are called. Question, result and answer types are inner,
 * non-static classes, so building one needs an enclosing Poll instance (poll.new Question(...)).
 * isEqualTo judges two polls by id, state and correct answers only, using choicesMatch to compare
 * each question's answer ids without regard to order.
 */
package com.drabevan.reactor.api.data.objects.poll;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

// A poll with its questions, results and correct answers
public class Poll {
  /**
   * Lifecycle states of a poll; NO_POLL is what the single-argument constructor is suited to,
   * since it leaves ids and type null.
   */
  public enum POLL_STATE {
    POLL_OPEN,
    POLL_CLOSED,
    POLL_RESULTS,
    NO_POLL;
  }

  private POLL_STATE pollState;
  /**
   * Stays null, not empty, until set, so callers must check for null before iterating.
   */
  private List<Question> pollQuestions = null;
  private List<Result> pollResults = null;
  private List<CorrectAnswer> correctAnswers = null;
  private Integer sessionId;
  private Integer pollId;
  private String pollType;

  public Poll(POLL_STATE poll_state, Integer session_id, Integer poll_id, String poll_type) {
    pollState = poll_state;
    sessionId = session_id;
    pollId = poll_id;
    pollType = poll_type;
  }

  /**
   * Builds a poll carrying only a state, with session id, poll id and type all null.
   */
  public Poll(POLL_STATE poll_state) {
    this(poll_state, null, null, null);
  }

  public POLL_STATE getPollState() {
    return pollState;
  }

  public Integer getSessionId() { return sessionId; }

  public Integer getPollId() { return pollId; }

  public List<Question> getPollQuestions() {
    return pollQuestions;
  }

  public void setPollQuestions(List<Question> pollQuestions) {
    this.pollQuestions = pollQuestions;
  }

  public List<Result> getPollResults() {
    return pollResults;
  }

  public void setCorrectAnswers(List<CorrectAnswer> correctAnswers) {
    this.correctAnswers = correctAnswers;
  }

  public List<CorrectAnswer> getCorrectAnswers() { return correctAnswers; }

  public void setPollResults(List<Result> pollResults) {
    this.pollResults = pollResults;
  }

  public String getPollType() { return pollType; }

  public void setPollType( String pollType ) { this.pollType = pollType; }

  public class Question {
    private Integer sessionId;
    private Integer questionId;
    private String questionText;

    public Question(Integer session_id, Integer question_id, String question_text) {
      sessionId = session_id;
      questionId = question_id;
      questionText = question_text;
    }

    public Integer getSessionId() {
      return sessionId;
    }

    public Integer getQuestionId() {
      return questionId;
    }

    public String getQuestionText() {
      return questionText;
    }
  }

  /**
   * Question that also carries selection bounds and an ordered list of choices, which starts
   * empty.
   */
  public class ChoiceQuestion extends Question {
    private Integer minNumberOfSelections;
    private Integer maxNumberOfSelections;

    private List<QuestionChoice> choices = new ArrayList<>();

    public ChoiceQuestion(Integer session_id, Integer question_id, String question_text,
                          Integer min_number_of_selections, Integer max_number_of_selections) {
      super(session_id, question_id, question_text);
      minNumberOfSelections = min_number_of_selections;
      maxNumberOfSelections = max_number_of_selections;
    }

    public Integer getMinNumberOfSelections() {
      return minNumberOfSelections;
    }

    public Integer getMaxNumberOfSelections() { return maxNumberOfSelections; }

    public List<QuestionChoice> getChoices() {
      return choices;
    }

    /**
     * Appends a new choice at the end, so choices keep the order in which they were added.
     */
    public void addChoice( Integer choice_id, String choice_text) {
      if ( choices == null )
        choices = new ArrayList<QuestionChoice>();

      choices.add( new QuestionChoice( choice_id, choice_text ));
    }

    /**
     * Inner class of ChoiceQuestion, so it needs an enclosing ChoiceQuestion instance; its fields
     * are public and writable.
     */
    public class QuestionChoice {
      public Integer choiceId;
      public String choiceText;

      public QuestionChoice( Integer choice_id, String choice_text) {
        choiceId = choice_id;
        choiceText = choice_text;
      }

    }
  }

  public class OpenTextQuestion extends Question {
    private Integer maxLength;
    public OpenTextQuestion(Integer session_id, Integer question_id, String question_text, Integer max_lenght) {
      super(session_id, question_id, question_text);
      maxLength = max_lenght;
    }

    public Integer getMaxLength() {
      return maxLength;
    }
  }

  /**
   * Placeholder question whose session id, question id and text are all null.
   */
  public class UnsupportedQuestion extends Question {
    public UnsupportedQuestion() { super(null, null, null); }
  }

  public class Result {
    private Integer pollId;
    private Integer questionId;

    public Result( Integer poll_id, Integer question_id ) {
      pollId = poll_id;
      questionId = question_id;
    }

    public Integer getPollId() { return pollId; }

    public Integer getQuestionId() {
      return questionId;
    }
  }

  /**
   * Result for a choice question, holding per-choice tallies in the order they are added.
   */
  public class ChoiceQuestionResult extends Result {
    private List<ResultChoice> resultChoices = new ArrayList<>();

    public ChoiceQuestionResult( Integer poll_id, Integer question_id ) {
      super( poll_id, question_id );
    }

    public List<ResultChoice> getResultChoices() { return resultChoices; }

    /**
     * Wraps the five values in a ResultChoice and appends it; the list starts empty.
     */
    public void addChoice( Integer choice_id, Integer vote_count,
                           BigDecimal vote_percentage, String percentage_text,
                           String formatted_vote_result ) {
      if ( resultChoices == null )
        resultChoices = new ArrayList<ResultChoice>();

      resultChoices.add( new ResultChoice( choice_id, vote_count,
              vote_percentage, percentage_text, formatted_vote_result ) );
    }

    /**
     * Stores vote count and percentage text alongside the other values, but only choice id,
     * percentage and formatted result are exposed.
     */
    public class ResultChoice {
      private Integer choiceId;
      private Integer voteCount;
      private BigDecimal votePercentage;
      private String percentageText;
      private String formattedVoteResult;

      public ResultChoice( Integer choice_id,
                           Integer vote_count,
                           BigDecimal vote_percentage,
                           String percentage_text,
                           String formatted_vote_result ) {
        choiceId = choice_id;
        voteCount = vote_count;
        votePercentage = vote_percentage;
        percentageText = percentage_text;
        formattedVoteResult = formatted_vote_result;
      }

      public Integer getChoiceId() { return choiceId; }

      public BigDecimal getVotePercentage() {
        return votePercentage;
      }

      public String getFormattedVoteResult() { return formattedVoteResult; }
    }

  }

  /**
   * Result for an open-text question, holding response texts in the order they are added.
   */
  public class OpenTextQuestionResult extends Result {
    private List<String> resultTextResponses = new ArrayList<>();

    public OpenTextQuestionResult( Integer poll_id, Integer question_id ) {
      super( poll_id, question_id );
    }

    public List<String> getResultTextResponses() { return resultTextResponses; }

    public void addResultText( String result_text_response ) {
      if ( resultTextResponses == null )
        resultTextResponses = new ArrayList<String>();

      resultTextResponses.add( result_text_response );
    }
  }

  /**
   * Correct answer ids for one question; the list is null until setCorrectAnswerIds is called.
   */
  public class CorrectAnswer {
    private Integer questionId;
    private List<Integer> correctAnswerIds;

    public CorrectAnswer( Integer question_id ) {
      questionId = question_id;
    }

    public Integer getQuestionId() {
      return questionId;
    }

    public void setCorrectAnswerIds( List<Integer> correct_answer_ids) {
      correctAnswerIds = correct_answer_ids;
    }

    public List<Integer> getCorrectAnswerIds() {
      return correctAnswerIds;
    }
  }

  /**
   * Ignores questions, results, session id and poll type. For example, two polls with equal ids
   * and states and both correctAnswers null are equal.
   */
  public boolean isEqualTo( Poll other_poll ) {
    boolean result;

    if (other_poll == null ) {
      result = false;
    }
    else if ( !Objects.equals( this.pollId, other_poll.pollId ) ) {
      result = false;
    }
    else if ( this.pollState != other_poll.pollState ) {
      result = false;
    }
    else if ( correctAnswers == null  && other_poll.correctAnswers == null )
      result = true;
    else if ( correctAnswers != null && other_poll.correctAnswers != null ) {
      // Only this poll's answers are walked, so an empty list here matches any non-null list. For
      // example, this=[q1:{2,3}] and other=[q1:{3,2}, q2:{5}] gives true.
      result = true;
      for ( CorrectAnswer answer: correctAnswers ) {
        boolean match = false;

        // only the first answer with the same question id is compared
        for ( CorrectAnswer otherAnswer: other_poll.correctAnswers ) {
          if ( Objects.equals( answer.questionId, otherAnswer.questionId ) ) {
            match = choicesMatch( answer.correctAnswerIds, otherAnswer.correctAnswerIds );
            break;
          }
        }

        // A question id with no counterpart in other_poll leaves match false and ends the check
        // with false.
        if ( !match ) {
          result = false;
          break;
        }
      }
    }
    else
      result = false;

    return result;
  }

  /**
   * Compares by size first, then checks that each id in choices1 appears in choices2, so order is
   * ignored. For example, [2,3] against [3,2] gives true, and [2] against [2,3] fails on size.
   */
  private boolean choicesMatch( List<Integer> choices1, List<Integer> choices2 ) {
    boolean result = true;

    // Two null lists match; exactly one null does not.
    if (choices1 == null && choices2 == null )
      result = true;
    else if (choices1 == null || choices2 == null )
      result = false;
    else if ( choices1.size() != choices2.size())
      result = false;
    else {
      for ( Integer choice : choices1 ) {
        if ( !choices2.contains( choice ) ) {
          result = false;
          break;
        }
      }
    }

    return result;
  }

}
