/*
 * Carries a PollAnswerStatus as a poll event; the constructor stores the reference as given, with
 * no null check, and the getter returns it unchanged.
 */
package com.drabevan.reactor.api.data.events.poll;

import com.drabevan.reactor.api.data.objects.poll.PollAnswerStatus;

public class PollAnswerStatusEvent extends PollEvent {
	
	private PollAnswerStatus pollAnswerStatus = null;

	public PollAnswerStatusEvent(PollAnswerStatus poll_answer_status) {
		super();
		pollAnswerStatus = poll_answer_status;
	}

	public PollAnswerStatus getPollAnswerStatus(){
		return pollAnswerStatus;
	}

}
