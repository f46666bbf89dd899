/*
 * Carries a Profile as a profile event; the constructor stores the reference as given, null
 * included.
 */
package com.drabevan.reactor.api.data.events.profile;

import com.drabevan.reactor.api.data.objects.profile.Profile;

public class ProfileDataEvent extends ProfileEvent {
	
	private Profile profile = null;

	public ProfileDataEvent(Profile profile) {
		super();
		this.profile = profile;
	}

	public Profile getProfile(){
		return profile;
	}

}
