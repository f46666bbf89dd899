/*
 * Derives the tweet search terms from the component's hash code and tag fields on every call, with
 * nothing cached. The list provider hands the result to the component's blocking search.
 */
package com.dralatix.conference.twitter.dao;

import android.text.TextUtils;

import com.dralatix.conference.twitter.QMTwitterComponent;
import com.dralatix.core.database.QMObject;

import java.util.ArrayList;

/**
 * Twitter data of the event. Tweets are read live from Twitter and never stored, so the only
 * configured data are the search terms: the hash code and the comma-separated tweet tags.
 */
public class TwitterDAO {

    private final QMTwitterComponent mTwitterComponent;

    public TwitterDAO(QMTwitterComponent twitterComponent) {
        mTwitterComponent = twitterComponent;
    }

    /**
     * The hash code first, then each tag, trimmed; empty entries and repeats are left out. For
     * example "#conf" with tags "#conf, #keynote," gives ["#conf", "#keynote"].
     */
    public ArrayList<String> getListTwitterTags() {
        ArrayList<String> tags = new ArrayList<String>();
        // A null or blank hash code adds nothing, which leaves only the tags.
        addTag(tags, mTwitterComponent.getHashCode());
        String tweetTags = mTwitterComponent.getTweetTags();
        if (tweetTags != null) {
            // split drops trailing empty pieces, and addTag skips the remaining blank ones, so
            // ",,#a" yields only "#a".
            for (String tag : tweetTags.split(",")) {
                addTag(tags, tag);
            }
        }
        return tags;
    }

    private void addTag(ArrayList<String> tags, String tag) {
        if (tag != null) {
            String trimmed = tag.trim();
            // contains compares exact strings, so "#Conf" and "#conf" are both kept.
            if (!TextUtils.isEmpty(trimmed) && !tags.contains(trimmed)) {
                tags.add(trimmed);
            }
        }
    }

    /**
     * No tweet has a database row, so there is never a record for a row id; the detail screen
     * takes its tweet from the arguments and copes with the null record.
     */
    public QMObject init(long _id) {
        return null;
    }
}
