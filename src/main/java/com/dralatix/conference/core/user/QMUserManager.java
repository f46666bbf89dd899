/*
 * Declares the contract for a per-app user session store. It reads and writes the logged-in
 * attendee, authentication and session tokens, idle timing and one-time flags, finds the log-on or
 * single sign-on screen for the current event, and clears state on logout. In QMUserManagerCore
 * several values live under keys that embed the attendee id, so setUserAttendeeId changes what the
 * username, session and flag accessors return.
 */
package com.dralatix.conference.core.user;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.conference.sso.QMSingleSignOnComponent;
import com.dralatix.quickstart.configuration.QMMultiEventManager;

public interface QMUserManager {

	public QMUser getUser();
	public void setUser(QMUser user);
	
	/**
	 * QMUserManagerCore only records the attendee id here; tokens and the logged-in flag are set
	 * through their own setters.
	 */
	public void logInUser(QMAttendee loggedInUser);
	
	public Intent getLogOnView();
	public Fragment getLogOnFragment();
	public QMLogonComponent getLogOnComponent();
	public QMSingleSignOnComponent getSSOComponent();
	public QMMultiEventManager getMultiEventManager();

	public void setUserContainerLoggedIn(boolean containerLoggedIn);
	public void setUserAttendeeId(String guid);
	public void setUserLoggedIn(boolean isLoggedIn);
	
	public void setUserAuthenticationToken(String token);
	public void setUserAuthenticationTemporaryToken(String token);
	public void setUserAuthenticationSSOToken(String token);

	public void setNeedChangePassword(boolean needChangePass);
	public void setUserUsername(String username);
	public void setUserSessionToken(String token);
	public void setQPSessionIdlePeriod(long idlePeriod);
	public void setUserLastSeenMillis(long timestamp);
	
	public boolean getUserContainerLoggedIn();
	public String getUserAttendeeId();
	public boolean getUserLoggedIn();
	
	public String getUserAuthenticationToken();
	public String getUserAuthenticationTemporaryToken();
	public String getUserAuthenticationSSOToken();
	
	public boolean getNeedChangePassword();
	public String getUserUsername();
	public String getUserSessionToken();
	public long getQPSessionIdlePeriod();
	public long getUserLastSeenMillis();
	
	public void setUserHasSeenComponentLoginWarningOnMainMenu(boolean hasSeen);
	public boolean getUserHasSeenComponentLoginWarningOnMainMenu();
    
	public void setUserHasSubmittedOptIn(boolean hasSeen);
	public boolean getUserHasSubmittedOptIn();
	public void setUserHasSubmittedPrivacySettings(boolean hasSeen);
	public boolean getUserHasSubmittedPrivacySettings();

	/**
	 * logOut clears per-user session values, while containerLogout also drops the container login
	 * and SSO token and may reset the current event.
	 */
	public void logOut();
	public void containerLogout();

}
