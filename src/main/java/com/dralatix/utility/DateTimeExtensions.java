/*
 * Converts between epoch values, date and time strings, and display text, taking the time zone
 * from saved preferences or the current event. Most epoch inputs are seconds and are multiplied by
 * 1000 before a Date is built, but formatLocaleDate(Context, long, int) and
 * showDelayedTimeFromUnixTime take milliseconds. getCurrentSavedTimeZone feeds getCurrentTimeZone,
 * which each event-zone formatter and converter calls afresh on every use. The relative-time
 * methods compare against the device clock, and most share one helper that turns elapsed seconds
 * into a localized "ago" label.
 */
package com.dralatix.utility;

import android.content.Context;
import android.text.TextUtils;

import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.MultiEventManagerAccessor;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateTimeExtensions {

    /**
     * These are SimpleDateFormat patterns: h with a gives a 12-hour clock with an AM/PM marker, H
     * gives a 24-hour clock, and single letters are not zero-padded, so 9:05 prints as "9:05"
     * under H:mm but "09:05" under HH:mm.
     */
    public static final String DATE_FORMAT_FULL = "EEEE, MMMM d, yyyy";
    public static final String DATE_FORMAT_LONG = "MMMM d, yyyy";
    public static final String TIME_FORMAT_SHORT = "h:mm a";
    public static final String TIME_FORMAT_SHORT_24 = "H:mm";
    public static final String TIME_FORMAT_LONG_24 = "HH:mm:ss";
    public static final String TIME_FORMAT_MEDIUM_24 = "H:mm:ss";
    public static final String FULL_DB_LONG_DATE_TIME_STRING = "yyyy-MM-dd HH:mm:ss";
    public static final String FULL_DB_DATE_TIME_STRING = "yyyy-MM-dd H:mm";
    public static final String FULL_SURVEY_DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static final String TIME_FORMAT_SHORT_24_SQL = "HH:mm";
    public static final String YEAR_MONTH_DAY = "yyyy-MM-dd";
    /**
     * z prints a zone name and Z a numeric offset such as +0000; quoted letters are literals.
     */
    public final static String REST_LAST_MOD_TIME_FORMAT = "EEE',' dd MMM yyyy HH:mm:ss z";
    public final static String QP_LAST_MOD_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";

    public static final String RPC_FULL_FORMAT = "yyyy-MM-d H:mm";
    /**
     * These values equal java.text.DateFormat's FULL, LONG, MEDIUM and SHORT styles and are passed
     * straight to getDateInstance.
     */
    public static final int FORMAT_FULL = 0;
    public static final int FORMAT_LONG = 1;
    public static final int FORMAT_MEDIUM = 2;
    public static final int FORMAT_SHORT = 3;

    public static final String TAG = DateTimeExtensions.class.getName();

    public static Date parseFormattedDate(String str, String dateFormat)
            throws ParseException {
        // Parses with the default locale and time zone, and throws ParseException when the text
        // does not match the pattern from its start.
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        return sdf.parse(str);
    }

    public static String formatLocaleDateTime(
            Context context,
            long when,
            int format,
            String language) {
        // Delegates with isInEventTimezone set to true, so the time part uses the event's zone.
        return formatLocaleDateTime(context, when, format, language, true);
    }

    public static String formatLocaleDateTime(
            Context context,
            long when,
            int format,
            String language,
            boolean isInEventTimezone) {
        Calendar cal = Calendar.getInstance(isInEventTimezone ? getCurrentTimeZone(context) : TimeZone.getDefault());
        // when is in seconds; for example, 90 becomes 90000 ms.
        cal.setTimeInMillis(when * 1000);

        // The date part goes through a DateFormat in the given language with the JVM default zone,
        // because only the Date instant leaves cal. The time part uses formatTime (event zone) or
        // getTime (default zone), and both follow the device's 12/24-hour setting.
        return new StringBuilder()
                .append(java.text.DateFormat.getDateInstance(format, new Locale(language))
                .format(cal.getTime()))
                .append(" ")
                .append(isInEventTimezone ? formatTime(context, cal.getTime(), TIME_FORMAT_SHORT)
                : getTime(context, cal.getTime(), TIME_FORMAT_SHORT)).toString();
    }

    public static String formatLocaleDate(String dateString, int format, String language) {
        Calendar cal = Calendar.getInstance();
        // Only a 10-character yyyy-MM-dd value is applied: characters 0-3 give the year, 5-6 the
        // month (made zero-based, so "03" becomes 2), and 8-9 the day. Any other length leaves
        // today's date, and non-digits in those positions throw NumberFormatException.
        if (!TextUtility.isEmpty(dateString) && dateString.length() == 10) {
            cal.set(Calendar.YEAR, Integer.parseInt(dateString.substring(0, 4)));
            cal.set(Calendar.MONTH, Integer.parseInt(dateString.substring(5, 7)) - 1);
            cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dateString.substring(8, 10)));
        }
        // The hour and minute still come from the current clock, but a date-only format does not
        // show them.
        return java.text.DateFormat.getDateInstance(format, new Locale(language)).format(cal.getTime());
    }

    public static String formatLocaleDate(
            Context context,
            long date,
            int format) {
        Calendar cal = Calendar.getInstance(getCurrentTimeZone(context));
        // Unlike the seconds-based methods, date is already in milliseconds here.
        cal.setTimeInMillis(date);
        // Formatted with the default locale and JVM default zone; the calendar's zone does not
        // change the Date passed in.
        return java.text.DateFormat.getDateInstance(format).format(cal.getTime());
    }
    public static String formatLocaleDate(
            Context context,
            Date date,
            int format) {
        Calendar cal = Calendar.getInstance(getCurrentTimeZone(context));
        cal.setTime(date);
        return java.text.DateFormat.getDateInstance(format).format(cal.getTime());
    }

    public static String formatTime(Context context, long sec) {

        // sec is in seconds; the device's 12- or 24-hour time format is used with the default
        // zone.
        DateFormat df = android.text.format.DateFormat.getTimeFormat(context);
        Date date = new Date(sec * 1000);
        return df.format(date);
    }

    public static String formatTime(Context context, String time) {
        String ret = "";
        // Tries "H:mm" first and then "H:mm:ss". If both fail, the failure is logged at debug
        // level and an empty string is returned.
        try {
            ret = formatTime(context, time, "H:mm");
        } catch (ParseException e) {
            try {
                ret = formatTime(context, time, "H:mm:ss");
            } catch (ParseException e2) {
                // Logging needs a QMContext, which is taken from the multi-event manager's current
                // quick event.
                QMMultiEventManager multiEventMgr = new MultiEventManagerAccessor(context).getMultiEventManager();

                QMContext qmContext = multiEventMgr.getCurrentQuickEvent().getQMContext();
                QL.tag(qmContext, TAG).d("Failed to parse " + time);

            }
        }

        return ret;
    }

    public static String formatTime(Context context, String time, String sourceFormat)
            throws ParseException {
        // Parsed with no zone set, so the default zone applies; the output follows the device's
        // time format, so "14:30" with "H:mm" shows in a 12-hour form on a 12-hour device.
        SimpleDateFormat sdf = new SimpleDateFormat(sourceFormat);
        Date date = sdf.parse(time);

        return android.text.format.DateFormat.getTimeFormat(context).format(date);
    }

    public static String formatTime(Context context, long sec, String format) {

        // Seconds are converted to milliseconds, then formatted in the event's zone.
        Date date = new Date(sec * 1000);
        return formatTime(context, date, format, getCurrentTimeZone(context));
    }

    public static String formatTime(Context context, long sec, String format, TimeZone timezone) {

        Date date = new Date(sec * 1000);
        return formatTime(context, date, format, timezone);
    }

    public static String getTime(Context context, Date d, String format) {
        // On a 24-hour device every h becomes H and every a is removed before trimming, so "h:mm
        // a" becomes "H:mm " and then "H:mm". Unlike formatTime, this uses the default zone.
        if (android.text.format.DateFormat.is24HourFormat(context)) {
            format = format.replaceAll("h", "H").replaceAll("a", "").trim();
        }
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        return formatter.format(d);
    }

    public static String formatTime(Context context, Date d, String format) {
        return formatTime(context, d, format, getCurrentTimeZone(context));
    }

    public static String formatTime(Context context, Date d, String format, TimeZone timezone) {
        // Same 24-hour rewrite as getTime, but the formatter is set to the given zone.
        if (android.text.format.DateFormat.is24HourFormat(context)) {
            format = format.replaceAll("h", "H").replaceAll("a", "").trim();
        }
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        formatter.setTimeZone(timezone);
        return formatter.format(d);
    }

    public static final String getCurrentTimeMillis() {
        // Returns the current Unix time in whole seconds as a string, not milliseconds; the
        // division truncates the millisecond part.
        return String.valueOf(System.currentTimeMillis() / 1000L);
    }

    public static long convertToUnixTimestampForTimeZone(
            String time,
            String date,
            TimeZone timeZone) {
        long result = 0;
        // An empty or null date returns 0 without any parsing.
        if (TextUtils.isEmpty(date)) {
            return result;
        }

        // The calendar starts at the current instant in timeZone, so any field not set below keeps
        // its current value.
        Calendar cld = Calendar.getInstance(timeZone);
        // time must be non-null, because split runs before the emptiness check. Hour and minute
        // are required and seconds are optional: "14:30" sets hour 14 and minute 30, and the
        // seconds stay those of the clock.
        String[] times = time.split(":");
        if (!TextUtils.isEmpty(time) && (times.length > 1)) {
            cld.set(Calendar.HOUR_OF_DAY, Integer.parseInt(times[0]));
            cld.set(Calendar.MINUTE, Integer.parseInt(times[1]));
            if (times.length > 2) {
                cld.set(Calendar.SECOND, Integer.parseInt(times[2]));
            }
        }

        // date must start with yyyy-MM-dd; a shorter string throws StringIndexOutOfBoundsException
        // and non-digits throw NumberFormatException.
        cld.set(Calendar.YEAR, Integer.parseInt(date.substring(0, 4)));
        cld.set(Calendar.MONTH, Integer.parseInt(date.substring(5, 7)) - 1);
        cld.set(Calendar.DAY_OF_MONTH, Integer.parseInt(date.substring(8, 10)));
        // Milliseconds are truncated to whole seconds; result starts at 0, so it ends up as just
        // the converted value.
        result += cld.getTimeInMillis() / 1000;

        return result;
    }

    public static long convertToUnixTimestamp(Context context, Date date) {
        // get the users timezone
        TimeZone timeZone = getCurrentTimeZone(context);
        // A Calendar's zone does not change the instant it holds, so the result equals
        // date.getTime() divided by 1000.
        Calendar cal = Calendar.getInstance(timeZone);
        cal.setTime(date);
        return (cal.getTimeInMillis() / 1000);

    }

    public static long convertToUnixTimestamp(
            Context context,
            String time,
            String date) {

        TimeZone tz = getCurrentTimeZone(context);
        // Resolves the event zone and reuses the zone-specific conversion, with the same input
        // rules.
        return convertToUnixTimestampForTimeZone(time, date, tz);
    }

    public static Date getDate(String inputValue, String inputFormat) throws ParseException {
        // Same parsing as parseFormattedDate: default locale and zone, and ParseException on a
        // mismatch.
        SimpleDateFormat sdf = new SimpleDateFormat(inputFormat);
        Date date = sdf.parse(inputValue);
        return date;
    }

    public static String formatDate(Date date, String targetFormat) {
        // Formats with the default locale and zone.
        SimpleDateFormat sdf = new SimpleDateFormat(targetFormat);
        String newDate = sdf.format(date);
        return newDate;
    }

    public static String mergeDateString(
            String dateStart,
            String dateEnd,
            Locale locale,
            Context context) {
        String eventDate = null;

        // If either end is empty, the result is an empty string rather than null.
        if (TextUtils.isEmpty(dateStart) || TextUtils.isEmpty(dateEnd)) {
            return "";
        }
        try {
            // Both ends use MEDIUM style in the locale's language. When they format the same, the
            // date appears once; otherwise the result is "start - end".
            eventDate = formatLocaleDate(dateStart, java.text.DateFormat.MEDIUM, locale.getLanguage());
            String endDate = formatLocaleDate(dateEnd, java.text.DateFormat.MEDIUM, locale.getLanguage());
            if (!eventDate.equals(endDate)) {
                eventDate += " - " + endDate;
            }
        } catch (Exception e) {
            // A failure such as non-digit date text is logged and the method returns null, unlike
            // the empty-input case.
            QMMultiEventManager multiEventMgr = new MultiEventManagerAccessor(context).getMultiEventManager();
            QMContext qmContext = multiEventMgr.getCurrentQuickEvent().getQMContext();
            QL.tag(qmContext, TAG).d("Failed to parse event date.");
            eventDate = null;
        }
        return eventDate;
    }

    public static String showDelayedTimeFromDateTime(Context context, long time) {
        // time is in seconds. The moment is rebuilt field by field in the default zone into a
        // fresh Date, which keeps the current millisecond part because no setter touches it.
        Calendar cal = Calendar.getInstance(TimeZone.getDefault());
        cal.setTimeInMillis(time * 1000);
        Date d = new Date();
        d.setYear(cal.get(Calendar.YEAR) - 1900);
        d.setMonth(cal.get(Calendar.MONTH));
        d.setDate(cal.get(Calendar.DAY_OF_MONTH));
        d.setHours(cal.get(Calendar.HOUR_OF_DAY));
        d.setMinutes(cal.get(Calendar.MINUTE));
        d.setSeconds(cal.get(Calendar.SECOND));
        String diff = "";
        long current = System.currentTimeMillis();
        long delta = Math.abs((current - d.getTime()) / 1000);
        // A time in the current second or later gives the localized now label with a leading
        // space; an earlier one gets the bucketed "ago" text.
        if (current / 1000 <= d.getTime() / 1000) {
            diff = " " + L.getString(context, L.LABEL_NOW);
        } else {
            diff = calculateDelayedTimeInSecondsMinutesHoursOrDays(context, delta);
        }
        return diff;
    }

    public static String showDelayedTimeFromUnixTime(Context context, long unixtime) {
        String diff = "";
        long current = System.currentTimeMillis();
        // unixtime is compared with System.currentTimeMillis, so it is taken as milliseconds here;
        // delta is in seconds.
        long delta = Math.abs((current - unixtime) / 1000);
        if (current / 1000 <= unixtime / 1000) {
            diff = " " + L.getString(context, L.LABEL_NOW);
        } else {
            diff = calculateDelayedTimeInSecondsMinutesHoursOrDays(context, delta);
        }
        return diff;
    }

    public static String showDelayedTimeFromDateTimeForActivityFeed(Context context, long unixtime) {
        // Same computation as showDelayedTimeFromDateTime, except the now label is returned
        // directly.
        Calendar cal = Calendar.getInstance(TimeZone.getDefault());
        cal.setTimeInMillis(unixtime * 1000);
        Date d = new Date();
        d.setYear(cal.get(Calendar.YEAR) - 1900);
        d.setMonth(cal.get(Calendar.MONTH));
        d.setDate(cal.get(Calendar.DAY_OF_MONTH));
        d.setHours(cal.get(Calendar.HOUR_OF_DAY));
        d.setMinutes(cal.get(Calendar.MINUTE));
        d.setSeconds(cal.get(Calendar.SECOND));
        String diff = "";
        long current = System.currentTimeMillis();
        long delta = Math.abs((current - d.getTime()) / 1000);
        if (current / 1000 <= d.getTime() / 1000) {
            return " " + L.getString(context, L.LABEL_NOW);
        } else {
            diff = calculateDelayedTimeInSecondsMinutesHoursOrDays(context, delta);
        }
        return diff;
    }

    /**
     * Buckets elapsed seconds, and each result starts with a space: 1-59 gives seconds, 60-3599
     * whole minutes (125 gives 2), 3600-86399 whole hours (7300 gives 2), and anything else whole
     * days (90000 gives 1 with the singular label). A delta of 0 reaches the days branch and gives
     * 0 with the plural label.
     */
    private static String calculateDelayedTimeInSecondsMinutesHoursOrDays(
            Context context,
            long delta) {
        String diff = "";
        long timeval = 0;
        if (delta > 0 && delta < 60) {
            timeval = delta;
            if (timeval == 1) {
                diff = " " + L.format(L.getString(context, L.LABEL_SECOND_AGO), String.valueOf(timeval));
            } else {
                diff = " " + L.format(L.getString(context, L.LABEL_SECONDS_AGO), String.valueOf(timeval));
            }
        } else if (delta >= 60 && delta < 3600) {
            timeval = delta / 60;
            if (timeval == 1) {
                diff = " " + L.format(L.getString(context, L.LABEL_MINUTE_AGO), String.valueOf(timeval));
            } else {
                String minutesAgoLabel = L.getString(context, L.LABEL_MINUTES_AGO);
                diff = " " + L.format(minutesAgoLabel, String.valueOf(timeval));
            }

        } else if (delta / 3600 >= 1 && delta / 3600 < 24) {
            timeval = delta / 3600;
            if (timeval == 1) {
                diff = " " + L.format(L.getString(context, L.LABEL_HOUR_AGO), String.valueOf(timeval));
            } else {
                diff = " " + L.format(L.getString(context, L.LABEL_HOURS_AGO), String.valueOf(timeval));
            }
        } else {
            timeval = delta / (3600 * 24);
            if (timeval == 1) {
                diff = " " + L.format(L.getString(context, L.LABEL_DAY_AGO), String.valueOf(timeval));
            } else {
                diff = " " + L.format(L.getString(context, L.LABEL_DAYS_AGO), String.valueOf(timeval));
            }
        }
        return diff;
    }

    /**
     * "Starting soon" means starting within the next 15 minutes; between start and end shows
     * "happening now"; a later start shows "upcoming". Otherwise the elapsed delta since start is
     * used.
     */
    public static String showDelayedTimeFromDateTimeForPopularEvents(Context context, long time, long endtime) {
        // time and endtime are in seconds; each is rebuilt as a Date in the default zone, the same
        // way as in showDelayedTimeFromDateTime.
        Calendar cal = Calendar.getInstance(TimeZone.getDefault());
        cal.setTimeInMillis(time * 1000);
        Date d = new Date();
        d.setYear(cal.get(Calendar.YEAR) - 1900);
        d.setMonth(cal.get(Calendar.MONTH));
        d.setDate(cal.get(Calendar.DAY_OF_MONTH));
        d.setHours(cal.get(Calendar.HOUR_OF_DAY));
        d.setMinutes(cal.get(Calendar.MINUTE));
        d.setSeconds(cal.get(Calendar.SECOND));

        Calendar calEnd = Calendar.getInstance(TimeZone.getDefault());
        calEnd.setTimeInMillis(endtime * 1000);
        Date de = new Date();
        de.setYear(calEnd.get(Calendar.YEAR) - 1900);
        de.setMonth(calEnd.get(Calendar.MONTH));
        de.setDate(calEnd.get(Calendar.DAY_OF_MONTH));
        de.setHours(calEnd.get(Calendar.HOUR_OF_DAY));
        de.setMinutes(calEnd.get(Calendar.MINUTE));
        de.setSeconds(calEnd.get(Calendar.SECOND));

        String diff = "";
        long current = System.currentTimeMillis();
        // delta is signed seconds since the start, and it is negative while the start is at least
        // a second ahead.
        long delta = (current - d.getTime()) / 1000;
        // Fifteen minutes in milliseconds (900000), compared against a millisecond difference.
        long fifteen_min = 15 * 60 * 1000;

        // The checks run in order, so only a time past the end reaches the last branch. Elapsed
        // time is measured from the start: a start 2 hours ago with an end 1 hour ago gives delta
        // 7200 and "2 hours ago". A start less than a second ahead gives delta 0 and falls to the
        // upcoming label.
        if (delta < 0 && (d.getTime() - current) < fifteen_min) {
            diff = L.getString(context, L.LABEL_STARTING_SOON);
        } else if (current >= d.getTime() && current <= de.getTime()) {
            diff = L.getString(context, L.LABEL_HAPPENING_NOW);
        } else if (current < d.getTime()) {
            diff = L.getString(context, L.LABEL_UPCOMING);
        } else {
            // Only past events reach this branch, so delta is positive here.
            diff = calculateDelayedTimeInSecondsMinutesHoursOrDays(context, delta);
        }

        return diff;
    }

    public static String showDelayedTimeFromDateTimeForTwitter(
            Context context,
            long lastTime,
            int offset,
            String Time_FORMAT) {

        long current = System.currentTimeMillis();
        // lastTime plus offset is a millisecond instant.
        Date d = new Date(lastTime + offset);
        long tweettime = d.getTime();
        String diff = "";
        // delta is whole seconds and is not made absolute, so a future time gives a negative
        // delta.
        long delta = (current / 1000) - (tweettime / 1000);

        long timeval = 0;
        if (delta > 0 && delta < 60) {
            timeval = delta;
            if (timeval == 1) {
                diff = " " + L.format(L.getString(context, L.LABEL_SECOND_AGO), String.valueOf(timeval));
            } else {
                diff = " " + L.format(L.getString(context, L.LABEL_SECONDS_AGO), String.valueOf(timeval));
            }
        } else if (delta >= 60 && delta < 3600) {
            timeval = delta / 60;
            if (timeval == 1) {
                diff = " " + L.format(L.getString(context, L.LABEL_MINUTE_AGO), String.valueOf(timeval));
            } else {
                diff = " " + L.format(L.getString(context, L.LABEL_MINUTES_AGO), String.valueOf(timeval));
            }

        } else if (delta / 3600 >= 1 && delta / 3600 < 48) {
            timeval = delta / 3600;
            if (timeval == 1) {
                diff = " " + L.format(L.getString(context, L.LABEL_HOUR_AGO), String.valueOf(timeval));
            } else {
                diff = " " + L.format(L.getString(context, L.LABEL_HOURS_AGO), String.valueOf(timeval));
            }
        } else {
            // A delta of zero or less, or 48 hours and more, is shown as a clock time in
            // Time_FORMAT in the event zone, adjusted for a 24-hour device.
            diff = DateTimeExtensions.formatTime(context, tweettime / 1000, Time_FORMAT);
        }
        return diff;
    }

    public static String getTimeString(int timeInSeconds) {

        // Days are computed only to be subtracted out and are never shown: 3725 gives "01:02:05",
        // 125 gives "02:05", and 90061 gives "01:01:01" with the day dropped.
        int days = timeInSeconds / 86400;
        int hours = (timeInSeconds / 3600) - (days * 24);
        int minutes = (timeInSeconds / 60) - (days * 24 * 60) - (hours * 60);
        int seconds = timeInSeconds % 60;

        String timeString = "00:00:00";

        // With no hours the result is just mm:ss; the initial value is always overwritten.
        if (hours == 0) {
            timeString = String.format("%02d:%02d", minutes, seconds);
        } else {
            timeString = String.format("%02d:%02d:%02d", hours, minutes, seconds);
        }
        return timeString;
    }

    public static String convertDateStringFormat(
            String key,
            String beforeFormat,
            String toFormat,
            String language) {
        // The source text is parsed with the default locale, while the output uses the given
        // language, so month and day names come out in that language.
        SimpleDateFormat beforeDateFormat = new SimpleDateFormat(beforeFormat);
        SimpleDateFormat toDateFormat = new SimpleDateFormat(toFormat, new Locale(language));

        String back = "";
        try {
            Date aDate = beforeDateFormat.parse(key);
            // Any parse failure leaves the result as an empty string, and nothing is logged.
            back = toDateFormat.format(aDate);
        } catch (Exception e) {

        }

        return back;
    }

    public static String getCurrentTimeFormat(Context context) {
        // Check whether device is using 24 hours or 12 hours format
        String myFormat = android.text.format.DateFormat.is24HourFormat(context) ? TIME_FORMAT_SHORT_24
                : TIME_FORMAT_SHORT;
        return myFormat;
    }

    public static TimeZone getCurrentTimeZone(Context context) {
        // TimeZone.getTimeZone returns GMT for an unknown or empty id, which is what happens when
        // no zone is saved or found.
        return TimeZone.getTimeZone(getCurrentSavedTimeZone(context));
    }

    public static String getCurrentSavedTimeZone(Context context) {
        String savedTimeZoneId;
        // The lookup order is the candidate zone preference, then the saved global zone, then the
        // event data.
        QMSharedPreferenceManager sharedPreferenceManager = new QMSPManagerImpl(context);
        savedTimeZoneId = sharedPreferenceManager.getStringSharedPreferences("globalTimeZoneCandidate", "");
        if (TextUtils.isEmpty(savedTimeZoneId)) {
            savedTimeZoneId = sharedPreferenceManager.getStringSharedPreferences("globalTimeZone", "");
        }

        if (TextUtils.isEmpty(savedTimeZoneId)) {
            QMMultiEventManager multiEventManager = new MultiEventManagerAccessor(context).getMultiEventManager();
            QMQuickEvent mEvent = multiEventManager.getQuickEvent(multiEventManager.getCurrentQuickEventId());
            // Inside a snap event, the current event's zone is used if that event is found;
            // otherwise the container event's zone is used, and if neither applies the result
            // stays empty.
            if (multiEventManager.isInSnapEvent() && mEvent != null) {
                savedTimeZoneId = mEvent.getTimezone();
            } else if (multiEventManager.getContainerQuickEvent() != null) {
                savedTimeZoneId = multiEventManager.getContainerQuickEvent().getTimezone();
            }
        }
        return savedTimeZoneId;
    }
}
