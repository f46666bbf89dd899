/*
 * Carries a Poll as a poll event, stored as given and returned by getPoll.
 */
package com.drabevan.reactor.api.data.events.poll;

import com.drabevan.reactor.api.data.objects.poll.Poll;

public class PollStateEvent extends PollEvent {
	
	private Poll poll = null;

	public PollStateEvent(Poll poll_object) {
		super();
		poll = poll_object;
	}

	public Poll getPoll(){
		return poll;
	}

}
