/*
 * Holds one beacon-triggered notification: the intent, title and message to show, the ids that
 * link it to a beacon, and timing state that decides when it should fire again. Distance readings
 * go through updateDistance, which maps each one to a DetectionRange and calls every registered
 * BeaconRangeChangeEvent handler when the range changes or the event has gone stale. Ignoring is
 * tracked two ways: a permanent flag, and a time until which notifications are held back; notify
 * clears both before it posts. notify builds a notification with yes, ignore and no actions
 * through the QMBeaconManager and posts it under an id derived from the beacon id, and subclasses
 * override it for other behaviour.
 */
package com.dralatix.conference.beacons.service;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.dralatix.conference.beacons.model.DetectionRange;
import com.dralatix.core.view.NotificationView;
import com.dralatix.quickstart.localization.L;

import java.util.HashSet;
import java.util.Set;

public class BeaconEvent implements Comparable<BeaconEvent> {

	/**
	 * Once this long has passed without a sighting, isExpired is true, and the next updateDistance
	 * fires the range handlers even if the range is unchanged.
	 */
	private static final int EXPIRE_TIME = 300000; //5 minutes (in milliseconds)

	/**
	 * Called by onRangeChanged with the previous range, which is null on the first reading, and
	 * the new one.
	 */
	public interface BeaconRangeChangeEvent {
		void onBeaconRangeChange(BeaconEvent beaconEvent, DetectionRange lastRange, DetectionRange currentRange);
	}

	private final String notificationTitle, notificationMessage;
	private String notificationSecondaryMessage = "";
	private final Intent entityIntent;
	private String beaconId, beaconEntityLinkId, attendeeId, targetObjectId;

	private String followUpMessage;
	private String bluetoothAddress;

	private boolean ignored;
	private DetectionRange lastMeasuredDetectionRange;
	private long lastSeen;
	private long delayedNotificationTime;
	private int notificationId;
	private Set<BeaconRangeChangeEvent> mRangeEventHandlers;
	private boolean ignoreForObject = false;
	private DetectionRange detectionRange;

	/**
	 * notificationSecondaryMessage and ignoreForObject are not copied, so the copy starts with an
	 * empty secondary message and ignoreForObject set to false.
	 */
	protected BeaconEvent(BeaconEvent event){
		entityIntent              = event.getEntityIntent();
		notificationTitle         = event.getNotificationTitle();
		notificationMessage       = event.getNotificationMessage();
		notificationId            = event.getNotificationId();
		lastMeasuredDetectionRange = event.lastMeasuredDetectionRange;
		ignored                   = event.ignored;
		delayedNotificationTime   = event.delayedNotificationTime;
		lastSeen                  = event.lastSeen;
		// The handler set is copied, so adding or removing handlers on the copy leaves the source
		// event's set as it was.
		mRangeEventHandlers       = new HashSet<>(event.mRangeEventHandlers);
		beaconId                  = event.getBeaconId();
		beaconEntityLinkId        = event.getBeaconEntityLinkId();
		attendeeId                = event.getAttendeeId();
		targetObjectId            = event.getTargetObjectId();
		followUpMessage           = event.getFollowUpMessage();
		detectionRange            = event.getDetectionRange();
		bluetoothAddress          = event.getBluetoothAddress();
	}

	public BeaconEvent(Intent hrefIntent, String title, String message) {
		entityIntent               = hrefIntent;
		notificationTitle          = title;
		notificationMessage        = message;
		notificationId             = 0;
		lastMeasuredDetectionRange = null;
		ignored                    = false;
		delayedNotificationTime    = 0;
		// Because lastSeen starts at construction time, a new event is neither expired nor stale
		// before its first reading.
		lastSeen                   = System.currentTimeMillis();
		mRangeEventHandlers        = new HashSet<BeaconRangeChangeEvent>();
	}

	public String getBluetoothAddress(){
		return this.bluetoothAddress;
	}

	public String getBeaconId(){
		return this.beaconId;
	}

	public String getBeaconEntityLinkId() {
		return beaconEntityLinkId;
	}

	public DetectionRange getDetectionRange() {
		return detectionRange;
	}

	public int getNotificationId() {
		return notificationId;
	}

	/**
	 * The id is derived from the beacon id's hash and kept until clearNotificationId, so repeated
	 * posts land in the same notification slot. 0 means no id yet, so a beacon id that hashes to 0
	 * is simply recomputed each call, and a null beacon id throws.
	 */
	public int createNotificationId() {
		if (notificationId == 0) {
			notificationId = getBeaconId().hashCode();
		}
		return notificationId;
	}

	public void clearNotificationId(){
		notificationId = 0;
	}

	public String getAttendeeId() { return attendeeId; }

	public String getTargetObjectId() { return targetObjectId; }

	public Intent getEntityIntent() {
		return entityIntent;
	}

	public String getNotificationTitle() {
		return notificationTitle;
	}

	public String getNotificationMessage() {
		return notificationMessage;
	}

	public String getNotificationSecondaryMessage() {
		return notificationSecondaryMessage;
	}

	/**
	 * Holds the address, entity link id and beacon id; SessionCheckInEvent adds its pin to this
	 * bundle.
	 */
	public Bundle getExtras(){
		Bundle returner = new Bundle();
		returner.putString("beaconBeaconAddress", this.getBluetoothAddress());
		returner.putString("beaconEntityId", this.getBeaconEntityLinkId());
		returner.putString("beaconId", this.getBeaconId());

		return returner;
	}

	public void setBeaconId(String id){
		beaconId = id;
	}

	public void setBeaconEntityLinkId(String id) {
		beaconEntityLinkId = id;
	}

	public void setAttendeeId(String id) { attendeeId = id; }

	public void setTargetObjectId(String id) { targetObjectId = id; }

	public void setFollowUpMessage(String message){
		followUpMessage = message;
	}

	public String getFollowUpMessage(){
		return this.followUpMessage;
	}

	public void setDetectionRange(DetectionRange detectionRange) {
		this.detectionRange = detectionRange;
	}

	public void setBluetoothAddress(String address){
		this.bluetoothAddress = address;
	}

	public void setNotificationSecondaryMessage(String message){
		this.notificationSecondaryMessage = message;
	}

	public void addRangeHandler(BeaconRangeChangeEvent changeEvent) {
		mRangeEventHandlers.add(changeEvent);
	}

	public void removeRangeHandler(BeaconRangeChangeEvent changeEvent) {
		mRangeEventHandlers.remove(changeEvent);
	}

	/**
	 * The handlers run before the log line; on the first reading lastRange is null, so only the
	 * handlers run.
	 */
	protected void onRangeChanged(DetectionRange lastRange, DetectionRange currentRange) {
		for (BeaconRangeChangeEvent changeEvent : mRangeEventHandlers) {
			changeEvent.onBeaconRangeChange(this, lastRange, currentRange);
		}
		if(lastRange!=null) {
			Log.d("BeaconRange", "*** Range changed from " + lastRange.name() + " to " + currentRange.name() + " for " + beaconEntityLinkId);
		}
	}

	/**
	 * Handlers fire when the parsed range differs from the last one or when more than five minutes
	 * have passed since lastSeen. For example, readings in the same range every few seconds fire
	 * once, but a same-range reading after a six-minute gap fires again. isExpired must be checked
	 * before lastSeen is refreshed, or the gap would never be seen.
	 */
	public void updateDistance(double distance) {
		DetectionRange newRange = DetectionRange.parse(distance);
		if (newRange != lastMeasuredDetectionRange || isExpired()) {
			onRangeChanged(lastMeasuredDetectionRange, newRange);
		}
		lastMeasuredDetectionRange = newRange;
		lastSeen = System.currentTimeMillis();
	}

	public void seen() {
		lastSeen = System.currentTimeMillis();
	}

	public boolean isSeenRecently() {
		// True for 30 seconds after the last sighting or distance update; resetLastSeen sets
		// lastSeen to 0, so this check and isExpired at once treat the event as old.
		return System.currentTimeMillis() < lastSeen + 30000L;
	}

	public void resetLastSeen() {
		lastSeen = 0;
	}

	public boolean isExpired() {
		return System.currentTimeMillis() > lastSeen + EXPIRE_TIME;
	}

	public boolean isIgnored() {
		// Either the permanent flag or a pending hold makes the event ignored; the hold ends by
		// itself once the clock passes delayedNotificationTime.
		return ignored || (delayedNotificationTime > System.currentTimeMillis());
	}

	public void clearIgnoring() {
		ignored = false;
		delayedNotificationTime = 0;
	}

	public void setIgnorePermanently(boolean value) {
		ignored = value;
	}

	/**
	 * Zero or a negative value clears the hold; for example, 600000 holds notifications for ten
	 * minutes from now.
	 */
	public void setIgnoreTemporarily(int milliseconds) {
		if (milliseconds > 0) {
			delayedNotificationTime = System.currentTimeMillis() + milliseconds;
		} else {
			delayedNotificationTime = 0;
		}
	}

	public void setIgnoreTemporarily() {
		// The default hold is 300000 ms, five minutes, the same length as EXPIRE_TIME.
		delayedNotificationTime = System.currentTimeMillis() + 300000L;
	}

	public void setIgnoreForObject(boolean ignoreForObject) {
		this.ignoreForObject = ignoreForObject;
	}

	public boolean shouldIgnoreForObject() {
		return ignoreForObject;
	}

	@Override
	public int compareTo(BeaconEvent another) {
		// Orders events by entity link id; a null id on either side throws NullPointerException.
		return beaconEntityLinkId.compareTo(another.beaconEntityLinkId);
	}

	@Override
	public boolean equals(Object o) {
		// The ternary binds after the &&, so two events are equal when o is a BeaconEvent, this
		// link id is non-null and the ids match; otherwise the check falls back to identity.
		// hashCode uses the same split, so equal events always hash alike.
		return o instanceof BeaconEvent && beaconEntityLinkId != null ?
				beaconEntityLinkId.equals(((BeaconEvent) o).beaconEntityLinkId) :
				super.equals(o);
	}

	@Override
	public int hashCode() {
		return beaconEntityLinkId == null ? super.hashCode() : beaconEntityLinkId.hashCode();
	}


	/**
	 * Returns false without posting unless the manager, its qmQuickEvent and its context are all
	 * present; entering is not used here.
	 */
	public boolean notify(QMBeaconManager beaconMng, boolean entering) {
		boolean result = false;
		if (beaconMng != null && beaconMng.qmQuickEvent != null && beaconMng.mContext != null) {
			final Intent yesIntent = beaconMng.createIntent(QMBeaconManager.ACTION_BEACON_YES,this);
			yesIntent.putExtra("beaconIntent", this.getEntityIntent());
			// FLAG_UPDATE_CURRENT replaces the extras of a matching pending intent already
			// registered under this request code, so a reposted notification carries this event's
			// current data.
			PendingIntent yesPendingIntent = PendingIntent.getBroadcast(beaconMng.mContext, beaconId.hashCode(), yesIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			final Intent ignoreIntent = beaconMng.createIntent(QMBeaconManager.ACTION_BEACON_IGNORE, this);
			PendingIntent ignorePendingIntent = PendingIntent.getBroadcast(beaconMng.mContext, beaconId.hashCode(), ignoreIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			final Intent noIntent = beaconMng.createIntent(QMBeaconManager.ACTION_BEACON_NO, this);
			PendingIntent noPendingIntent = PendingIntent.getBroadcast(beaconMng.mContext, beaconId.hashCode(), noIntent, PendingIntent.FLAG_UPDATE_CURRENT);

			NotificationCompat.Builder builder = beaconMng.getAlertPriorityNotification(beaconMng.mContext);
			builder.setContentIntent(yesPendingIntent);
			builder.setDeleteIntent(noPendingIntent);
			RemoteViews smallContent = new NotificationView.Builder(beaconMng.mContext)
				.setMessage(this.getNotificationMessage())
				.setTitle(this.getNotificationTitle())
					.build();
			builder.setCustomContentView(smallContent);
			// The expanded and heads-up layouts carry the three buttons with localized labels; the
			// collapsed layout shows only the title and message and relies on the content and
			// delete intents.
			RemoteViews bigContent = new NotificationView.BigBuilder(beaconMng.mContext)
				.setIgnoreAction(ignorePendingIntent, beaconMng.qmQuickEvent.getLocaler().getString(L.BUTTON_DONT_SHOW_AGAIN))
				.setNegativeAction(noPendingIntent, beaconMng.qmQuickEvent.getLocaler().getString(L.BUTTON_CANCEL))
				.setPositiveAction(yesPendingIntent, beaconMng.qmQuickEvent.getLocaler().getString(L.BUTTON_OK))
					.setMessage(this.getNotificationMessage())
					.setTitle(this.getNotificationTitle())
					.build();
			builder.setCustomBigContentView(bigContent);
			RemoteViews headsUpContent = new NotificationView.HeadsUpBuilder(beaconMng.mContext)
				.setIgnoreAction(ignorePendingIntent, beaconMng.qmQuickEvent.getLocaler().getString(L.BUTTON_DONT_SHOW_AGAIN))
				.setNegativeAction(noPendingIntent, beaconMng.qmQuickEvent.getLocaler().getString(L.BUTTON_CANCEL))
				.setPositiveAction(yesPendingIntent, beaconMng.qmQuickEvent.getLocaler().getString(L.BUTTON_OK))
				.setMessage(this.getNotificationMessage())
				.setTitle(this.getNotificationTitle())
				.build();
			builder.setCustomHeadsUpContentView(headsUpContent);

			// Showing the notification lifts any earlier permanent or temporary hold on this
			// event.
			this.clearIgnoring();
			// The id is derived once and then reused, so later posts replace this notification
			// instead of stacking new ones.
			int notificationId = this.createNotificationId();
			beaconMng.mNotificationManager
					.notify(notificationId, builder.build());
			result = true;
		}

		return result;
	}
}
