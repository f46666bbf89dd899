/*
 * The user's profile screen. initData takes the helper from the component, throwing if there is
 * none, attaches it, and registers on RxBus for QR-code show requests; onDestroy undoes that
 * registration. The helper's widgets call the public methods here. Their results (dialog text,
 * social logins, network callbacks) go back to the helper through its update and save methods, and
 * network callbacks first move to the UI thread. onActivityResult gives the Facebook callback
 * manager the first chance at each result, then handles the language screen.
 */
package com.dralatix.conference.settings.view.details;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.EditText;

import com.dralatix.conference.contactexchange.QMContactExchangeComponent;
import com.dralatix.conference.contactexchange.event.QMShowQRCodeEvent;
import com.dralatix.conference.disclaimer.QMDisclaimerComponent;
import com.dralatix.conference.languages.AvailableLanguagesFragmentActivity;
import com.dralatix.conference.leadgeneration.QMLeadGenerationComponent;
import com.dralatix.conference.likeminded.QMLikeMindedComponent;
import com.dralatix.conference.likeminded.view.LikeMindedSetFragmentActivity;
import com.dralatix.conference.optin.QMOptInComponent;
import com.dralatix.conference.settings.QMSettingsComponent;
import com.dralatix.conference.settings.view.MyProfileViewFragmentHelper;
import com.dralatix.conference.twitter.QMTwitterComponent;
import com.dralatix.conference.twitter.service.TwitterHelperClassic;
import com.dralatix.core.tools.bus.RxBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.codedLists.CodeType;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.QMDetailsViewFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.linkedin.platform.LISessionManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;

import io.reactivex.functions.Consumer;

/**
 * The user's profile in the settings: the widget sections come from MyProfileViewFragmentHelper,
 * and this fragment carries out what its widgets ask for (editing the bio, the language, the
 * interests, the disclaimer, the opt-in, connecting or disconnecting LinkedIn, Twitter and
 * Facebook) and saves the profile from its menu.
 */
public class MyProfileDetailsFragment extends QMDetailsViewFragment {

    /**
     * The fragment class's full name.
     */
    public static final String TAG = MyProfileDetailsFragment.class.getName();

    /**
     * Item id of the save menu entry; LANGUAGE_REQUEST_CODE is matched again in onActivityResult.
     */
    static final int MENU_ITEM_SAVE = 1;
    static final int LANGUAGE_REQUEST_CODE = 4001;

    /**
     * The same object as mDetailViewFragmentHelper, kept with its concrete type for
     * profile-specific calls.
     */
    protected MyProfileViewFragmentHelper mHelper;
    /**
     * Stays null until a Facebook login starts; onActivityResult skips it while it is null.
     */
    private CallbackManager mFacebookCallbackManager;

    public static MyProfileDetailsFragment newInstance(Bundle bundle) {
        MyProfileDetailsFragment fragment = new MyProfileDetailsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The cast requires the component to hand out a MyProfileViewFragmentHelper, and any other
        // type throws ClassCastException.
        mHelper = (MyProfileViewFragmentHelper) qmComponent.getDetailFragmentInterface();
        // Without a helper there is nothing to build, so the fragment fails at once with a message
        // naming what must be provided.
        if (mHelper == null) {
            throw new IllegalArgumentException(QMDetailViewFragmentHelper.class.getSimpleName() + " must be provided by the " + QMComponent.class.getSimpleName());
        }
        mHelper.attachFragment(this, savedInstanceState);
        mDetailViewFragmentHelper = mHelper;
        // The QR entry of the profile posts a show request on the bus; this screen answers it.
        RxBus.getInstance().register(QMShowQRCodeEvent.class, onShowQRCodeEvent);
    }

    /**
     * Opens the screen with the user's own QR code, from contact exchange when it offers QR codes,
     * otherwise from lead generation (the components that let the profile show its QR entry).
     */
    private final Consumer<QMShowQRCodeEvent> onShowQRCodeEvent = new Consumer<QMShowQRCodeEvent>() {
        @Override
        public void accept(QMShowQRCodeEvent qmShowQRCodeEvent) throws Exception {
            // The lookup returns null when the event has no contact exchange component, and the
            // null check covers that.
            QMContactExchangeComponent contactExchange = (QMContactExchangeComponent) qmQuickEvent.getQMComponentsByKey().get(QMContactExchangeComponent.getComponentKey());
            // A contact exchange that uses PIN codes has no QR code to show, so the request falls
            // through to lead generation.
            if (contactExchange != null && contactExchange.isAvailable() && contactExchange.getComponentCodeType() != CodeType.PIN) {
                startActivity(contactExchange.getShowQRCodeIntent(mContext));
            } else {
                QMLeadGenerationComponent leadGeneration = (QMLeadGenerationComponent) qmQuickEvent.getQMComponentsByKey().get(QMLeadGenerationComponent.getComponentKey());
                startActivity(leadGeneration.getShowQRCodeIntent(mContext));
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters by event class, undoing the register call made in initData.
        RxBus.getInstance().unregister(QMShowQRCodeEvent.class);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // SHOW_AS_ACTION_ALWAYS keeps Save in the toolbar instead of the overflow menu.
        menu.add(Menu.NONE, MENU_ITEM_SAVE, Menu.NONE, localer.getString(L.BUTTON_SAVE))
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_ITEM_SAVE) {
            // The helper holds the edited values and does the saving.
            mHelper.saveSettings();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Lets the user edit a long text field (the bio) in a dialog; OK hands the text to the helper.
     */
    public void launchEditTextDialog(String title, String text) {
        final EditText editText = new EditText(mContext);
        // Filled with the current text, so the user edits it rather than starting over.
        editText.setText(text);
        new AlertDialog.Builder(mContext)
                .setTitle(title)
                .setView(editText)
                .setPositiveButton(localer.getString(L.BUTTON_OK), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only OK passes the text on; Cancel leaves the helper untouched.
                        mHelper.updateBio(editText.getText().toString());
                    }
                })
                .setNegativeButton(localer.getString(L.BUTTON_CANCEL), null)
                .show();
    }

    public void onLanguageSelect() {
        Intent languageIntent = new Intent(mContext, AvailableLanguagesFragmentActivity.class);
        // Copies the arguments so that putString does not change this fragment's own Bundle.
        Bundle bundle = getArguments() == null ? new Bundle() : new Bundle(getArguments());
        bundle.putString("snapEventAppId", qmQuickEvent.getAppId());
        languageIntent.putExtras(bundle);
        // The result comes back to onActivityResult with this request code.
        startActivityForResult(languageIntent, LANGUAGE_REQUEST_CODE);
    }

    /**
     * Fetches the user's interests (online only), then opens the interests of the only set, or
     * the list of sets.
     */
    public void retrieveMyInterests() {
        final QMLikeMindedComponent likeMindedComponent = (QMLikeMindedComponent) qmQuickEvent.getQMComponentsByKey().get(QMLikeMindedComponent.getComponentKey());
        // The dialog is dismissed in the callback whatever the result, so it never stays open
        // after the fetch ends.
        ActivityUtility.showProgressDialog(getChildFragmentManager(), localer.getString(L.ALERT_LOADING_MESSAGE));
        likeMindedComponent.getInterests(new QMCallback<Boolean>() {
            @Override
            public void done(final Boolean success, Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ActivityUtility.dismissProgressDialog(getChildFragmentManager());
                        // isAdded keeps startActivity from running on a fragment that was detached
                        // during the fetch, which Android rejects. A failed fetch only closes the
                        // dialog.
                        if (Boolean.TRUE.equals(success) && isAdded()) {
                            Intent intent;
                            // Exactly one set opens that set directly; zero or several open the
                            // list of sets.
                            if (likeMindedComponent.getNumberOfLikeMindedSets() == 1) {
                                intent = likeMindedComponent.getDetailIntent(mContext, null);
                                intent.putExtra("ID", likeMindedComponent.getSingleSetId());
                            } else {
                                intent = new Intent(mContext, LikeMindedSetFragmentActivity.class);
                                intent.putExtra("component_id", likeMindedComponent.getComponentId());
                                intent.putExtra("snapEventAppId", qmQuickEvent.getAppId());
                            }
                            startActivity(intent);
                        }
                    }
                });
            }
        });
    }

    public void onDisclaimerSelect() {
        QMDisclaimerComponent disclaimerComponent = (QMDisclaimerComponent) qmQuickEvent.getQMComponentsByKey().get(QMDisclaimerComponent.getComponentKey());
        startActivity(disclaimerComponent.getDetailIntent(mContext, null));
    }

    /**
     * The opt-in component fetches the statements and opens their screen; the progress dialog
     * stays until it reports back.
     */
    public void showOptInDetails(QMOptInComponent optInComponent) {
        ActivityUtility.showProgressDialog(getChildFragmentManager(), localer.getString(L.ALERT_LOADING_MESSAGE));
        // The result and error are ignored; the callback only closes the progress dialog.
        optInComponent.showOptInDetailsFromMyProfilePage(new QMCallback<String>() {
            @Override
            public void done(String result, Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ActivityUtility.dismissProgressDialog(getChildFragmentManager());
                    }
                });
            }
        });
    }

    /**
     * Connected: ends the LinkedIn session and clears the field. Otherwise takes the profile data
     * and URL from LinkedIn.
     */
    public void onLinkedinPressed(boolean isConnected) {
        if (isConnected) {
            // Ends the local LinkedIn session, then the helper shows the section as disconnected.
            LISessionManager.getInstance(mContext).clearSession();
            mHelper.updateLinkedinSection(false);
        } else {
            // The data is imported first, then the profile URL is added.
            mHelper.importDataFromLinkedIn();
            mHelper.addLinkedinUrl();
        }
    }

    /**
     * Connected: removes the stored Twitter credentials. Otherwise logs in to Twitter and shows the
     * account.
     */
    public void onTwitterPressed(boolean isConnected) {
        // A new Twitter helper is created on each press.
        final TwitterHelperClassic twitterHelper = new TwitterHelperClassic(getActivity(), new QMTwitterComponent(mContext, qmQuickEvent));
        if (isConnected) {
            // The section is marked disconnected whatever the callback reports.
            twitterHelper.removeTwitterCredentials(new QMCallback<Boolean>() {
                @Override
                public void done(Boolean removed, Exception e) {
                    mHelper.updateTwitterSection(false, null);
                }
            });
        } else {
            // Neither the result nor the error is checked, so the section is always shown as
            // connected, with the screen name the helper then holds.
            twitterHelper.loginAndResetDataSourceAggregator(getArguments(), new QMCallback() {
                @Override
                public void done(Object result, Exception e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mHelper.updateTwitterSection(true, twitterHelper.getScreenName());
                        }
                    });
                }
            });
        }
    }

    /**
     * Connected: logs out of Facebook and clears the field. Otherwise logs in and fills in the
     * profile URL.
     */
    public void onFacebookPressed(boolean isConnected) {
        if (isConnected) {
            LoginManager.getInstance().logOut();
            mHelper.updateFacebookSection(false);
        } else {
            // Created before the login starts, because onActivityResult hands the login result to
            // this manager and nothing would reach the callback without it.
            mFacebookCallbackManager = CallbackManager.Factory.create();
            LoginManager.getInstance().registerCallback(mFacebookCallbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    mHelper.addFacebookProfileUrl();
                    mHelper.updateFacebookSection(true);
                }

                // A cancelled login leaves the section as it was.
                @Override
                public void onCancel() {
                }

                @Override
                public void onError(FacebookException error) {
                    // A failed login is only logged, and the section is not changed.
                    QL.with(qmContext, MyProfileDetailsFragment.this).e("Facebook login failed", error);
                }
            });
            // Asks only for the public_profile read permission.
            LoginManager.getInstance().logInWithReadPermissions(this, Collections.singletonList("public_profile"));
        }
    }

    /**
     * Downloads the LinkedIn picture, uploads it as the profile photo and shows the stored URL.
     */
    public void uploadLinkedInPhoto(final String pictureUrl) {
        final QMSettingsComponent settingsComponent = (QMSettingsComponent) qmComponent;
        // Runs off the main thread, because Android does not allow network reads on it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] imageData = null;
                InputStream in = null;
                try {
                    in = new URL(pictureUrl).openStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    // Reads 8 KB at a time until read returns -1 at the end of the stream.
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                    imageData = out.toByteArray();
                } catch (Exception e) {
                    // On failure imageData stays null, and the upload below still runs with it.
                    QL.with(qmContext, MyProfileDetailsFragment.this).e("Could not download the LinkedIn picture", e);
                } finally {
                    // The stream is closed whatever happened, and errors from close are ignored.
                    if (in != null) {
                        try {
                            in.close();
                        } catch (Exception ignored) {
                        }
                    }
                }
                // The upload starts on this same background thread once the download has finished.
                settingsComponent.updateMyProfilePhoto(new QMCallback<String>() {
                    @Override
                    public void done(final String url, Exception e) {
                        // On an error nothing is shown, and the stored URL stays unchanged.
                        if (e == null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mHelper.saveProfileImageUrl(url);
                                }
                            });
                        }
                    }
                }, mContext, settingsComponent.getPhotoUploadURL(), imageData, new HashMap<String, String>(), null);
            }
        }).start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The Facebook manager sees each result first; when it handles the result, nothing else
        // runs.
        if (mFacebookCallbackManager != null && mFacebookCallbackManager.onActivityResult(requestCode, resultCode, data)) {
            return;
        }
        // Only an OK result from the language screen triggers refresh, so the screen redraws in
        // the chosen language; a cancelled result changes nothing.
        if (requestCode == LANGUAGE_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                refresh();
            }
        } else {
            // Results for any other request code go to the base class.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
