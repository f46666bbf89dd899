/*
 * Converts a voting-service poll state message into a client Poll object. getPoll first gets a
 * POLL_STATE from toPollState, then, if a current poll is present, walks each question entry and
 * builds matching question, result and correct-answer objects. These objects are created as
 * inner-class instances bound to the new Poll. Choice and open-text questions are converted, and
 * any other entry becomes a placeholder, so each entry yields exactly one question.
 */
package com.drabevan.reactor.api.data.servicemessages;

import android.util.Log;

import com.drabevan.reactor.api.data.objects.poll.Poll;
import com.drabevan.reactor.api.data.objects.poll.Poll.POLL_STATE;

import java.util.ArrayList;
import java.util.List;

public class DeviceSessionPollState extends PollServiceMessage {
	/**
	 * Returned by getServerMessageClassName to tag this message type; note the Ver2 suffix on the
	 * server-side name.
	 */
	public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceSessionPollStateVer2";

	public Integer sessionId;
	public DevicePollInformation currentPoll;

	@Override
	protected String getServerMessageClassName() {
		return DeviceSessionPollState.SERVER_MESSAGE_CLASS_NAME;
	}

	public Poll getPoll() {
		Poll poll;
		// The state is computed before the null check so both branches use it; a null currentPoll
		// always gives NO_POLL.
		POLL_STATE state = this.toPollState();
		if (this.currentPoll != null) {
			// The Poll takes its session id from currentPoll, not from this message's own
			// sessionId field.
			poll = new Poll(state, this.currentPoll.sessionId, this.currentPoll.pollId, this.currentPoll.pollType);
			// With no question data the Poll keeps only its state, ids and type.
			if (this.currentPoll.questionData != null) {
				List<Poll.Question> questions = new ArrayList<>();
				List<Poll.Result> results = new ArrayList<>();
				List<Poll.CorrectAnswer> correctAnswers = new ArrayList<>();
				for (DeviceQuestionData questionData : this.currentPoll.questionData) {
					if (questionData.question != null
							&& questionData.question instanceof DeviceVoteChoiceQuestion) {
						DeviceVoteChoiceQuestion
								voteChoiceQuestion =
								(DeviceVoteChoiceQuestion) questionData.question;
						// Built through poll.new, so the question belongs to this Poll instance.
						Poll.ChoiceQuestion
								question =
								poll.new ChoiceQuestion(voteChoiceQuestion.sessionId, voteChoiceQuestion.id,
								                        voteChoiceQuestion.text, voteChoiceQuestion.minNumSel,
								                        voteChoiceQuestion.maxNumSel);
						if (voteChoiceQuestion.choices != null) {
							for (DeviceVoteQuestionChoice deviceChoice : voteChoiceQuestion.choices) {
								question.addChoice(deviceChoice.id, deviceChoice.text);
							}
						}

						questions.add(question);

						// A result of any other type is dropped, and the question is still kept
						// without a result.
						if (questionData.pollResult != null
								&& questionData.pollResult instanceof DeviceVoteQuestionPollResult) {
							DeviceVoteQuestionPollResult
									voteQuestionPollResult =
									(DeviceVoteQuestionPollResult) questionData.pollResult;
							Poll.ChoiceQuestionResult
									choiceQuestionResult =
									poll.new ChoiceQuestionResult(voteQuestionPollResult.pollId, voteChoiceQuestion.id);
							if (voteQuestionPollResult.choices != null) {
								for (DevicePollResultChoiceItem deviceChoiceItem : voteQuestionPollResult.choices) {
									choiceQuestionResult
											.addChoice(deviceChoiceItem.choiceId, deviceChoiceItem.voteCount,
											           deviceChoiceItem.votePercentage,
											           deviceChoiceItem.votePercentageText,
											           deviceChoiceItem.formattedVoteResult);
								}
							}

							results.add(choiceQuestionResult);
						}
						// The correct answer is added even when it carries no choice ids.
						if (questionData.correctAnswer != null) {
							Poll.CorrectAnswer
									correctAnswer =
									poll.new CorrectAnswer(questionData.correctAnswer.deviceVoteQuestionId);
							// A null or empty id list leaves the ids unset rather than setting an
							// empty list.
							if (questionData.correctAnswer.correctChoiceIds != null
									&& questionData.correctAnswer.correctChoiceIds.size() > 0) {
								correctAnswer.setCorrectAnswerIds(questionData.correctAnswer.correctChoiceIds);
							}
							correctAnswers.add(correctAnswer);
						}
					}
					else if (questionData.question != null
							&& questionData.question instanceof DeviceVoteOpenTextQuestion) {
						DeviceVoteOpenTextQuestion
								openTextQuestion =
								(DeviceVoteOpenTextQuestion) questionData.question;
						Poll.OpenTextQuestion
								question =
								poll.new OpenTextQuestion(openTextQuestion.sessionId, openTextQuestion.id,
								                          openTextQuestion.text, openTextQuestion.maxLength);
						questions.add(question);

						if (questionData.pollResult != null
								&& questionData.pollResult instanceof DeviceOpenTextQuestionPollResult) {
							DeviceOpenTextQuestionPollResult
									openTextQuestionPollResult =
									(DeviceOpenTextQuestionPollResult) questionData.pollResult;
							Poll.OpenTextQuestionResult
									openTextQuestionResult =
									poll.new OpenTextQuestionResult(openTextQuestionPollResult.pollId,
									                                openTextQuestion.id);
							if (openTextQuestionPollResult.responses != null) {
								for (DevicePollResultTextItem deviceResultText : openTextQuestionPollResult.responses) {
									openTextQuestionResult.addResultText(deviceResultText.text);
								}
							}
							results.add(openTextQuestionResult);
						}
						// Correct answers for open-text questions are only logged and never added
						// to the Poll.
						if (questionData.correctAnswer != null) {
							Log.d("CorrectAnswer",
							      "Implement support for OpenTextQuestion correct answer when available");
						}
					}
					else {
						// This covers a null question as well as an unknown type. For example,
						// three entries whose second is unknown give three questions, with
						// UnsupportedQuestion in the middle.
						questions.add(poll.new UnsupportedQuestion());
					}
				}
				// Empty lists are not set, so the Poll keeps whatever it holds by default.
				if (questions.size() > 0) {
					poll.setPollQuestions(questions);
				}
				if (results.size() > 0) {
					poll.setPollResults(results);
				}
				if (correctAnswers.size() > 0) {
					poll.setCorrectAnswers(correctAnswers);
				}
			}
		}
		else {
			poll = new Poll(state);
		}
		return poll;
	}

	/**
	 * Maps the server's text state. "closing" counts as POLL_CLOSED just like "closed". Any other
	 * or null text falls back to NO_POLL, even when a poll exists.
	 */
	private POLL_STATE toPollState() {
		POLL_STATE state = POLL_STATE.NO_POLL;

		if (this.currentPoll == null) {
			state = POLL_STATE.NO_POLL;
		}
		else if ("open".equals(this.currentPoll.pollState)) {
			state = POLL_STATE.POLL_OPEN;
		}
		else if ("closed".equals(this.currentPoll.pollState)) {
			state = POLL_STATE.POLL_CLOSED;
		}
		else if ("closing".equals(this.currentPoll.pollState)) {
			state = POLL_STATE.POLL_CLOSED;
		}
		else if ("results".equals(this.currentPoll.pollState)) {
			state = POLL_STATE.POLL_RESULTS;
		}

		return state;
	}
}
