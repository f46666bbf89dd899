/*
 * Internal message that starts with no device profile and is filled in later through
 * setUserProfile. getProfile derives a Profile from whatever device profile is held at the time it
 * is called.
 */
package com.drabevan.reactor.api.data.internalmessages;

import com.drabevan.reactor.api.data.objects.profile.Profile;
import com.drabevan.reactor.api.data.servicemessages.DeviceUserProfile;
import com.drabevan.reactor.core.data.internalmessages.InternalMessage;

public class InternalUserProfileRequest extends InternalMessage {

  private DeviceUserProfile deviceUserProfile;

  public void setUserProfile( DeviceUserProfile profile ) {
    this.deviceUserProfile = profile;
  }

  public DeviceUserProfile getDeviceUserProfile() { return deviceUserProfile; }

  /**
   * Returns null until a non-null profile has been set; otherwise it calls toProfile again on
   * every invocation.
   */
  public Profile getProfile( ) {
    return ( deviceUserProfile != null )
        ? deviceUserProfile.toProfile()
        : null;
  }


}
