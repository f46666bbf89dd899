/*
 * Observable holder for the number of speakouts, used by data binding: getSpeakOutCount is the
 * bindable property, and each set notifies bound views to read it again.
 */
package com.dralatix.conference.speakouts.model;

import android.databinding.BaseObservable;
import android.databinding.Bindable;

public class QMSpeakOutStatus extends BaseObservable {

    private int speakOutCount;

    @Bindable
    public int getSpeakOutCount() {
        return speakOutCount;
    }

    public void setSpeakOutCount(int speakOutCount) {
        this.speakOutCount = speakOutCount;
        // generated binding id of the speakOutCount property
        notifyPropertyChanged(38);
    }
}
