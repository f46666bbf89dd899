/*
 * Runs the language choice for one container event. bindFragments shows a
 * ContainerLanguagesFragment built from the launching intent's extras. The data update subscribers
 * record whether the update for the context currently downloading completed or found nothing new.
 * finish turns that flag into the activity result. Updates for any other qmContext leave the flag
 * alone.
 */
package com.dralatix.conference.languages;

import android.app.Activity;
import android.content.Intent;

import com.dralatix.core.conference.update.events.OnDataUpdateCompleteEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateFailedEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateNotFoundEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateProgressUpdateEvent;
import com.squareup.otto.Subscribe;

/**
 * Language screen of the container: lists the locales of the event named by "snapEventAppId"
 * from its own configuration (ContainerLanguagesFragment) and, like the event language screen,
 * finishes once the data of the chosen locale is in place. The result carries the event's app id
 * under "quickEventID", which the container reads to launch that event.
 *
 * Otto finds only the subscriber methods a class declares itself, so the update subscribers of
 * the parent are declared again here.
 */
public class ContainerLanguagesFragmentActivity extends AvailableLanguagesFragmentActivity {

    public static final String RESULT_QUICK_EVENT_ID = "quickEventID";

    /**
     * Starts false and is only ever set to true. A later failed update does not reset it, so an
     * earlier success on the same screen still ends with RESULT_OK.
     */
    private boolean mLocaleApplied = false;

    @Override
    protected void bindFragments() {
        ContainerLanguagesFragment languageSelectionFragment = new ContainerLanguagesFragment();
        // The extras carry "snapEventAppId" into the fragment; finish reads the same key again
        // from the intent.
        languageSelectionFragment.setArguments(getIntent().getExtras());
        setFragmentContent(languageSelectionFragment, ContainerLanguagesFragment.TAG);
    }

    @Override
    @Subscribe
    public void onDataUpdateProgress(OnDataUpdateProgressUpdateEvent event) {
        super.onDataUpdateProgress(event);
    }

    @Override
    @Subscribe
    public void onDataUpdateComplete(OnDataUpdateCompleteEvent event) {
        // The equals check ignores completions for other contexts, so another event's or locale's
        // download cannot mark this one applied. The parent handler runs in either case.
        if (getCurrentDownloadingQPDBContext().equals(event.qmContext)) {
            mLocaleApplied = true;
        }
        super.onDataUpdateComplete(event);
    }

    @Override
    @Subscribe
    public void onDataUpdateNoUpdate(OnDataUpdateNotFoundEvent event) {
        // A "no update found" result counts as applied, because the locale's data is already in
        // place.
        if (getCurrentDownloadingQPDBContext().equals(event.qmContext)) {
            mLocaleApplied = true;
        }
        super.onDataUpdateNoUpdate(event);
    }

    @Override
    @Subscribe
    public void onDataUpdateFailed(OnDataUpdateFailedEvent event) {
        super.onDataUpdateFailed(event);
    }

    /**
     * Every result carries the event's app id; it is RESULT_OK once the chosen locale was applied.
     */
    @Override
    public void finish() {
        Intent data = new Intent();
        data.putExtra(RESULT_QUICK_EVENT_ID, getIntent().getStringExtra("snapEventAppId"));
        setResult(mLocaleApplied ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
        super.finish();
    }
}
