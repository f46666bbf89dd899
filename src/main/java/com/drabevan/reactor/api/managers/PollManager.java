package com.drabevan.reactor.api.managers;

import com.drabevan.reactor.api.data.events.poll.ClearPollAnswerEvent;
import com.drabevan.reactor.api.data.events.poll.PollAnswerStatusEvent;
import com.drabevan.reactor.api.data.events.poll.PollStateEvent;
import com.drabevan.reactor.api.data.events.poll.SendPollAnswerEvent;
import com.drabevan.reactor.api.data.failures.InvalidPollAnswerFailure;
import com.drabevan.reactor.api.data.failures.PollNotOpenFailure;
import com.drabevan.reactor.api.data.internalmessages.InternalHydrate;
import com.drabevan.reactor.api.data.internalmessages.InternalSessionLeft;
import com.drabevan.reactor.api.data.objects.poll.ChoiceQuestionPollAnswer;
import com.drabevan.reactor.api.data.objects.poll.OpenTextQuestionPollAnswer;
import com.drabevan.reactor.api.data.objects.poll.Poll;
import com.drabevan.reactor.api.data.objects.poll.PollAnswer;
import com.drabevan.reactor.api.data.objects.poll.PollAnswerStatus;
import com.drabevan.reactor.api.data.servicemessages.DeviceChoicePollAnswer;
import com.drabevan.reactor.api.data.servicemessages.DeviceClearPollAnswer;
import com.drabevan.reactor.api.data.servicemessages.DeviceOpenTextPollAnswer;
import com.drabevan.reactor.api.data.servicemessages.DevicePollAnswerStatus;
import com.drabevan.reactor.api.data.servicemessages.DeviceSessionPollState;
import com.drabevan.reactor.api.data.servicemessages.PollServiceMessage;
import com.drabevan.reactor.core.CoreModule;
import com.drabevan.reactor.core.RequestResponseCallback;
import com.drabevan.reactor.core.data.OnCompleteCallback;
import com.drabevan.reactor.core.data.failures.Failure;
import com.drabevan.reactor.core.data.internalmessages.InternalMessage;
import com.drabevan.reactor.core.data.servicemessages.ServiceMessage;
import com.drabevan.reactor.core.data.servicemessages.StatusFailureMessage;
import com.drabevan.reactor.core.data.servicemessages.StatusSuccessMessage;
import com.drabevan.reactor.core.module.ReactorContentManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

/**
 * This class is responsible for maintaining the session poll content.
 */
public class PollManager extends ReactorContentManager
{
	Poll poll = null;
	PollAnswerStatus pollAnswerStatus = null;
	
	
	public PollManager(CoreModule core_module)
	{
		super(core_module);
	}
	
	
	/**
	 * Sends an answer for the poll question for this session. If there was a previous
	 * answer, this will replace that answer.
	 * @param poll_answer
	 * @param callback
	 */
	public void sendPollAnswer(PollAnswer poll_answer, final OnCompleteCallback callback)
	{
		// The processing event is raised before validation, so listeners see it even when the
		// answer is then rejected without a request.
		raiseEvent(new SendPollAnswerEvent.SendPollAnswerProcessingEvent());
		
		// Make sure this is a valid answer
		poll_answer = normalizeAnswer(poll_answer);
		if (isValidAnswer(poll_answer))
		{			
			// Request response 
			PollServiceMessage message = null;
			if (poll_answer instanceof ChoiceQuestionPollAnswer)
			{
				ChoiceQuestionPollAnswer answer = (ChoiceQuestionPollAnswer) poll_answer;
				message = new DeviceChoicePollAnswer(new Date(), 
												   	 answer.getSessionId(), 
												   	 answer.getPollId(),
												   	 answer.getQuestionId(), 
												   	 answer.getAnswerChoices());
			}
			else if (poll_answer instanceof OpenTextQuestionPollAnswer)
			{
				OpenTextQuestionPollAnswer answer = (OpenTextQuestionPollAnswer) poll_answer;
				message = new DeviceOpenTextPollAnswer(new Date(), 
													   answer.getSessionId(), 
													   answer.getPollId(), 
													   answer.getQuestionId(), 
													   answer.getAnswerText());
			}
			
			// Send the message
			if (message != null)
			{
				// The true flag and the poll response timeout are passed for both answer kinds and
				// for clearing.
				performRequest(message, true, new RequestResponseCallback()
				{
					@Override
					protected void handleResponse(Object response)
					{
						if (response instanceof StatusSuccessMessage)
						{
							raiseSuccessMessages(((StatusSuccessMessage) response).successMessages);
							raiseEvent(new SendPollAnswerEvent.SendPollAnswerSuccessfulEvent());
							callbackSuccess(callback);
						}
						else
						{
							// Any response that is not a success, including one that did not
							// arrive in time, is turned into a Failure and reported both as an
							// event and to the callback.
							Failure 			 failure = getFailure(response);
							SendPollAnswerEvent.SendPollAnswerFailedEvent event   = new SendPollAnswerEvent.SendPollAnswerFailedEvent(failure);
													  raiseEvent(event);
							callbackFailure(callback, event);
						}
					}
				
				}, getReactorConfig().getSendPollResponseTimeout());
			}
			else
			{
				callbackFailure(callback, new SendPollAnswerEvent.SendPollAnswerFailedEvent(new InvalidPollAnswerFailure()));
			}
		}
		else
		{
			callbackFailure(callback, new SendPollAnswerEvent.SendPollAnswerFailedEvent(new InvalidPollAnswerFailure()));
		}
	}


	/**
	 * Clears the poll answer for the specified question.
	 * @param question_id
	 * @param callback
	 */
	public void clearPollAnswer(Integer question_id, final OnCompleteCallback callback)
	{
		raiseEvent(new ClearPollAnswerEvent.ClearPollAnswerProcessingEvent());
	
		// With no known answer list there is nothing on the server to clear, so success is
		// reported locally and no request is sent.
		if (pollAnswerStatus != null && pollAnswerStatus.getPollAnswerList() != null)
		{ 
			performRequest(new DeviceClearPollAnswer(new Date(), pollAnswerStatus.getSessionId(), pollAnswerStatus.getPollId(), question_id), true, new RequestResponseCallback() 
			{
				@Override
				protected void handleResponse(Object response)
				{
					if (response instanceof StatusSuccessMessage)
					{
						raiseSuccessMessages(((StatusSuccessMessage) response).successMessages);
						raiseEvent(new ClearPollAnswerEvent.ClearPollAnswerSuccessfulEvent());
						callbackSuccess(callback);
					}
					else
					{
						Failure 			 failure = getFailure(response);
						ClearPollAnswerEvent.ClearPollAnswerFailedEvent event   = new ClearPollAnswerEvent.ClearPollAnswerFailedEvent(failure);
												   raiseEvent(event);
						callbackFailure(callback, event);
					}
				}

			}, getReactorConfig().getSendPollResponseTimeout());
		}
		else
		{
			raiseEvent(new ClearPollAnswerEvent.ClearPollAnswerSuccessfulEvent());
			callbackSuccess(callback);
		}
	}
	
	
	// Handling service message
	
	@Override
	public void handleServiceMessage(ServiceMessage service_message)
	{
		if (service_message instanceof DeviceSessionPollState)
		{
			updatePoll(((DeviceSessionPollState) service_message).getPoll());
		}
		else 
		if (service_message instanceof DevicePollAnswerStatus)
		{
			updatePollAnswerStatus(((DevicePollAnswerStatus) service_message).getPollAnswerStatus());
		}
	}
	
	
	// Handling internal messages
	
	@Override
	public void handleInternalMessage(InternalMessage internal_message)
	{
		if (internal_message instanceof InternalHydrate)
		{
			handleHydrate((InternalHydrate) internal_message);
		}
		else if (internal_message instanceof InternalSessionLeft)
		{
			resetState();
		}
	}
	
	
	// Reset
	
	@Override
	public void resetState()
	{
		this.poll = null;
		this.pollAnswerStatus = null;
	}
	
	
	// Failure handling
	
	@Override
	public Failure resolveFailure(StatusFailureMessage status_failure_message)
	{
		Failure failure = null;
		
		// A null exception name is treated as empty so that endsWith can be called safely.
		String exception_name = (status_failure_message.exceptionName != null) ? status_failure_message.exceptionName : "";

		// Matching on the suffix means the exception's package prefix does not matter.
		if (exception_name.endsWith("DevicePollNotOpenException")) 
		{
			failure = new PollNotOpenFailure();
		}

		// Null means this manager does not recognise the failure.
		return failure;
	}
	

	// Helpers
	
	private void handleHydrate(InternalHydrate hydrate)
	{
		// Only a cache hydration replays state; the stored values are passed back through the
		// update methods so the usual events are raised again.
		if (hydrate.hydrateFromCache())
		{
			if (this.poll != null)
			{
				updatePoll(this.poll);
			}
			if (this.pollAnswerStatus != null)
			{
				updatePollAnswerStatus(this.pollAnswerStatus);
			}
		}
	}
	
	
	/**
	 * Checks to make sure the answer falls into the range of the currently 
	 * active poll. Specifically:
	 * 		- Checks to make sure the question is in the list of questions of the active poll
	 * 		- Checks to make sure the number of answers match what is specified in the question
	 * 		- Checks to make sure there is actually an answer
	 * 		- Checks to make sure if choice questions, the choice options match the possible 
	 * 		  answer choices for that question.
	 * @param answer
	 * @return
	 */
	private boolean isValidAnswer(PollAnswer answer)
	{
		boolean 	valid 	   = true;
		int      	poll_id 	 = answer.getPollId();
		int      	question_id = answer.getQuestionId();
		
		// Poll or question missing / mismatch
		if (poll == null)
		{
			valid = false;
		}
			
		// Not the same poll?
		else if (poll.getPollId() != poll_id)
		{
			valid = false;
		}
			
		// Choice question?
		else if (answer instanceof ChoiceQuestionPollAnswer)
		{
			// Missing answer question?
			ChoiceQuestionPollAnswer choice_answer = (ChoiceQuestionPollAnswer)answer;
			List<Integer> 			choice_ids = choice_answer.getAnswerChoices();
			if ((choice_ids == null) || (choice_ids.size() == 0))
			{
				valid = false;
			}
			// Look for the currently loaded questions
			else
			{
				// Invalid unless a matching question is found
				valid = false;
				// The label lets the inner choice loop exit the outer question loop directly.
				QUESTION:
				for (Poll.Question question : poll.getPollQuestions())
				{
					if (question instanceof Poll.ChoiceQuestion)
					{
						Poll.ChoiceQuestion choice_question = (Poll.ChoiceQuestion)question;
						
						// Determine if we have a match for the number of things we can answer
						// and the type.
						if ((choice_question.getQuestionId() == question_id) 		 &&
							(choice_question.getMinNumberOfSelections() <= choice_ids.size()) &&
							(choice_question.getMaxNumberOfSelections() >= choice_ids.size()))
						{
							// We have a match. Now check all the ids of the choices
							// to be part of the possible choices.
							List<Poll.ChoiceQuestion.QuestionChoice> choices = choice_question.getChoices();
							
							// Get the list of ids
							List<Integer> choice_id_list = new ArrayList<Integer>();
							for (Poll.ChoiceQuestion.QuestionChoice choice : choices)
							{
								choice_id_list.add(choice.choiceId);
							}
							
							// Make sure each of the answers are found
							valid = true;
							for (Integer answer_id : choice_ids)
							{
								// A single unknown choice makes the answer invalid
								if (!choice_id_list.contains(answer_id))
								{
									valid = false;
									break QUESTION;
								}
							}
							
							// Made it this far and it worked
							break QUESTION;
						}
					}
				}
			}
		}
			
		// Open text question?
		else if (answer instanceof OpenTextQuestionPollAnswer)
		{
			// Here valid starts true; it is set to false only when a matching open text question
			// exists and the answer text is longer than its max length.
			QUESTION:
			for (Poll.Question question : poll.getPollQuestions())
			{
				if (question instanceof Poll.OpenTextQuestion)
				{
					Poll.OpenTextQuestion text_question = (Poll.OpenTextQuestion) question;
					
					// Determine if we have a match for the number of things we can answer
					// and the type.
					if (text_question.getQuestionId() == question_id)
					{
						// If the number of characters in the question
						// exceed what is possible, we are not valid
						String answer_text = ((OpenTextQuestionPollAnswer)answer).getAnswerText();
						if (answer_text.length() > text_question.getMaxLength())
						{
							valid = false;
							break QUESTION;
						}
					}
				}
			}
		}
		
		return valid;
	}
	
	
	/**
	 * Updates the current poll
	 * @param poll
	 */
	private void updatePoll(Poll poll)
	{
		// If for some reason the current poll answer status is not the
		// same poll id, remove it.
		if (poll.getPollId() == null || (pollAnswerStatus != null && poll.getPollId().intValue() != pollAnswerStatus.getPollId().intValue()))
		{
			pollAnswerStatus = null;
		}
		
		// Set
		this.poll = poll;
		raiseEvent(new PollStateEvent(this.poll));
	}
	
	
	/**
	 * Updates the poll answer status as new statuses come in. Statuses older
	 * than the current one (by answer id) are ignored.
	 * @param status
	 */
	private void updatePollAnswerStatus(PollAnswerStatus status)
	{
		// Answer ids only move forward. If the current id is 7, a status with id 5 is ignored
		// while 7 or 8 replaces it. A null status always replaces the current one and clears it.
		if (status == null || pollAnswerStatus == null || status.getAnswerId() >= pollAnswerStatus.getAnswerId())
		{
			this.pollAnswerStatus = status;
			raiseEvent(new PollAnswerStatusEvent(pollAnswerStatus));
		}
	}

	
	/**
	 * Normalizes any questions. This would typically happen for choice questions.
	 * @param answer
	 * @return
	 */
	private PollAnswer normalizeAnswer(PollAnswer answer)
	{
		PollAnswer processed_answer = answer;
		if (answer instanceof ChoiceQuestionPollAnswer && ((ChoiceQuestionPollAnswer)answer).getAnswerChoices() != null)
		{
			ChoiceQuestionPollAnswer choice_answer = (ChoiceQuestionPollAnswer)answer;
			
			// Remove duplicates
			List<Integer> answer_choice_list = new ArrayList<Integer>(new HashSet<Integer>(choice_answer.getAnswerChoices()));
			
			// Sort the choices
			Collections.sort(answer_choice_list);
		
			processed_answer = new ChoiceQuestionPollAnswer(choice_answer.getSessionId(), 
														    choice_answer.getPollId(), 
														    choice_answer.getQuestionId(), 
															answer_choice_list);
		}
		return processed_answer;
	}
	
}
