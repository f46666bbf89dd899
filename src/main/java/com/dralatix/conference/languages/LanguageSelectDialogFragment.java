/*
 * Offers one event's locales in a list dialog and reports through a single listener.
 * ContainerLocaleManager builds the list from the event's locales and languages. This happens
 * either in showCachedLocales, which only hands the list to the listener, or in onCreateDialog
 * when the list is still empty. A tap forwards the chosen QMLocale, selectLocale reports a choice
 * without any dialog, and dismissal always notifies the listener. setCurrentEvent must come before
 * showCachedLocales, and before showing the dialog if it is to have entries.
 */
package com.dralatix.conference.languages;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.dralatix.conference.languages.data.QMLocale;
import com.dralatix.core.data.model.QMContainerQuickEvent;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.snap.ContainerLocaleManager;

import java.util.ArrayList;

/**
 * Lets the user pick the language in which a single event is downloaded, among the locales the
 * event lists (its stored locales and languages, no network). The choice goes to the
 * OnLanguageSelectedListener: the one set with setOnSelected, else the hosting activity.
 */
public class LanguageSelectDialogFragment extends DialogFragment {

    public interface OnLanguageSelectedListener {
        void OnLanguageSelected(QMLocale locale);

        void OnLanguageListLoaded(ArrayList<QMLocale> locales);

        void OnLanguageDialogDismissed();
    }

    private OnLanguageSelectedListener mOnSelected;
    private QMContainerQuickEvent mCurrentEvent;
    /**
     * Starts empty rather than null. onCreateDialog can then test isEmpty, and it builds a dialog
     * with no items when no event was set.
     */
    private ArrayList<QMLocale> mLocales = new ArrayList<QMLocale>();

    public static LanguageSelectDialogFragment getInstance() {
        return new LanguageSelectDialogFragment();
    }

    public void setOnSelected(OnLanguageSelectedListener onSelected) {
        mOnSelected = onSelected;
    }

    /**
     * The event whose locales are offered.
     */
    public void setCurrentEvent(QMContainerQuickEvent currentEvent) {
        mCurrentEvent = currentEvent;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Checking mOnSelected first keeps a listener set before attach from being replaced by the
        // activity.
        if (mOnSelected == null && context instanceof OnLanguageSelectedListener) {
            mOnSelected = (OnLanguageSelectedListener) context;
        }
    }

    /**
     * Loads the locales of the current event and hands the list to the listener.
     */
    public void showCachedLocales() {
        // Dereferences mCurrentEvent without a check, so setCurrentEvent must be called first. The
        // result replaces mLocales, and a later onCreateDialog reuses it instead of building it
        // again.
        mLocales = ContainerLocaleManager.getInstance().getAvailableLanguages(mCurrentEvent.getLocales(), mCurrentEvent.getLanguages());
        if (mOnSelected != null) {
            mOnSelected.OnLanguageListLoaded(mLocales);
        }
    }

    /**
     * Chooses the locale without showing the dialog; the language name comes from the locale
     * manager of the event appId.
     */
    public void selectLocale(Context context, QMMultiEventManager multiEventManager, String locale, String appId) {
        // The display name is looked up for the given code with appId's locale manager. The
        // listener therefore gets the same kind of QMLocale as from a tap, such as name "English"
        // with code "en_US".
        String language = multiEventManager.getQMLocaleManager(appId).getLocaleName(locale);
        if (mOnSelected != null) {
            mOnSelected.OnLanguageSelected(new QMLocale(language, locale));
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (mCurrentEvent != null && mLocales.isEmpty()) {
            mLocales = ContainerLocaleManager.getInstance().getAvailableLanguages(mCurrentEvent.getLocales(), mCurrentEvent.getLanguages());
        }
        // Item i shows mLocales.get(i).toString(), the display name, so the tap index which points
        // straight back to the same list entry. For example, three locales give items 0 to 2.
        String[] names = new String[mLocales.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = mLocales.get(i).toString();
        }
        return new AlertDialog.Builder(getActivity())
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        QMLocale selected = mLocales.get(which);
                        if (mOnSelected != null) {
                            mOnSelected.OnLanguageSelected(selected);
                        }
                    }
                })
                .create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mOnSelected != null) {
            mOnSelected.OnLanguageDialogDismissed();
        }
    }
}
