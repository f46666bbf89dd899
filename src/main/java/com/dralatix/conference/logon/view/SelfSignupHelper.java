/*
 * Builds the self sign-up form and drives account creation. getWidgetSections lays out name,
 * username and password fields, a password rules panel and a submit button, and building the rules
 * panel also asks the logon component for the rules, which its callback stores in mRules and
 * shows. Every field runs the same watcher logic, which toggles the submit button and, once rules
 * exist, starts a delayed live check of the password. Submitting rechecks the fields and rules,
 * creates the account if online, and on an ok result logs on with the same username and password.
 */
package com.dralatix.conference.logon.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.jakewharton.rxbinding2.widget.TextViewAfterTextChangeEvent;
import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.conference.logon.model.PasswordRule;
import com.dralatix.conference13.R;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.datamapper.QMButtonWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.datamapper.QMEditTextDataMapper;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSection;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionWithBuiltInHeader;
import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;
import com.dralatix.qmactivity.detailwidget.widget.QMButtonWidget;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.input.QMEditTextWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMPasswordRulesWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMTextBlockWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * This class creates the layout for the self sign up activity.  The layout is
 * created by a list associated with LogonBaseFragment.
 */
public class SelfSignupHelper extends LogonBaseHelper {
    private static final String TAG = "Self Signup Helper";
    /**
     * Milliseconds each password change waits before the live check runs on it.
     */
    private static final int DELAY = 500;
    private QMLogonComponent qmLogonComponent;
    /**
     * The username given at construction; it prefills the username field, and it, not that field's
     * text, is what createAccount, the logon and the password check receive.
     */
    private String mUsername;
    private QMButtonWidget mSubmitWidget;
    private QMButtonWidgetDataMapper mButtonDataMapper;
    private QMEditTextWidget mPasswordWidget;
    private QMEditTextWidget mUsernameWidget;
    private QMEditTextWidget mLastNameWidget;
    private QMEditTextWidget mFirstNameWidget;
    private QMPasswordRulesWidget mPasswordRulesWidget;
    /**
     * Null until the rules callback gets a non-empty map; while null, isPasswordValid passes any
     * password and the live check is not set up.
     */
    private HashMap<PasswordRule.P4SSW0RD_RULES, Integer> mRules;
    private QMCallback<HashMap<PasswordRule.P4SSW0RD_RULES, Integer>> mPasswordRulesCallback;
    /**
     * Keeps the password observable from being subscribed more than once, however many watcher
     * calls follow.
     */
    private boolean mLiveCheckSetUp;

    public SelfSignupHelper(QMQuickEvent event, QMLogonComponent component, String username) {
        super(event, component);
        mQuickEvent = event;
        mQMContext = mQuickEvent.getQMContext();
        mStyleSheet = mQuickEvent.getStyleSheet();
        mLocaler = mQuickEvent.getLocaler();
        qmLogonComponent = component;
        mUsername = username;
    }

    /**
     * The callback is made on the first call and cached, so later calls return it still bound to
     * the first widget passed in. A null or empty rules map is ignored, leaving mRules null.
     */
    protected QMCallback<HashMap<PasswordRule.P4SSW0RD_RULES, Integer>> getPasswordRulesCallback(final QMPasswordRulesWidget widget) {
        if (mPasswordRulesCallback == null) {
            mPasswordRulesCallback = new QMCallback<HashMap<PasswordRule.P4SSW0RD_RULES, Integer>>() {

                @Override
                public void done(HashMap<PasswordRule.P4SSW0RD_RULES, Integer> rules, Exception arg1) {
                    if (rules != null && rules.size() > 0) {

                        //add the rules to the password rules widget (display them)
                        mRules = rules;
                        widget.addRules(rules);
                    }
                }
            };
        }
        return mPasswordRulesCallback;
    }

    /**
     * Sets up the live check once, at the first change in a field after the rules have come. The
     * rules come on the network thread, often before the list has laid out the password field,
     * whose text the check watches, so it is not set up there.
     */
    private void setUpLiveCheck() {
        if (mRules == null || mLiveCheckSetUp) {
            return;
        }
        // Each emission below is delayed by DELAY, not debounced, so every change gets its own
        // check half a second later; delay emits on a computation thread, so observeOn brings it
        // back to the main thread before the rules widget is touched.
        mLiveCheckSetUp = true;
        // The field's current text comes first, so a password typed before the rules is checked too.
        mPasswordWidget.createAfterTextChangesObservable()
                .delay(DELAY, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Predicate<TextViewAfterTextChangeEvent>() {
                    @Override
                    public boolean test(TextViewAfterTextChangeEvent value) throws Exception {
                        // Empty text is skipped, so clearing the field leaves the rule marks as
                        // they were last shown.
                        return value.editable().length() > 0;
                    }
                })
                .subscribe(new Consumer<TextViewAfterTextChangeEvent>() {
                    @Override
                    public void accept(TextViewAfterTextChangeEvent value) throws Exception {
                        // Only refreshes the rule marks; the returned validity is ignored here
                        // because submitting checks again.
                        isPasswordValid(mPasswordRulesWidget, mRules, value.editable().toString(), mUsername);
                    }
                });
    }


    @Override
    public ArrayList<QMWidgetSectionInterface> getWidgetSections(Context context, QMStyleSheet styleSheet, QMObject item, FragmentManager manager) {

        ArrayList<QMWidgetSectionInterface> widgetSections = new ArrayList<QMWidgetSectionInterface>();

        // The order matters: the input section sets mPasswordWidget, which the live check
        // needs, and the submit widget must exist before any field watcher fires.
        widgetSections.add(addInputSection(context));
        // Also starts the rules request, whose callback only stores and shows the rules; nothing
        // checks the password until a field changes.
        widgetSections.add(addPasswordRules(context));
        widgetSections.add(addSubmitButton(context));

        return widgetSections;
    }

    private QMWidgetSectionInterface addSubmitButton(Context context) {
        QMWidgetSectionInterface section = new QMWidgetSection(context);
        mSubmitWidget = new QMButtonWidget(context, mQMContext, mStyleSheet);
        mButtonDataMapper = new QMButtonWidgetDataMapper(mLocaler.getString(L.BUTTON_SUBMIT));
        mSubmitWidget.setDataMapper(mButtonDataMapper);
        // Only the field watcher changes this button's enabled state, and a click still reruns
        // every check in submitAccountInfo.
        mSubmitWidget.setItemClick(getSubmitWidgetAction(context, mSubmitWidget));
        section.addWidget(mSubmitWidget);
        return section;
    }


    private QMWidgetAction<QMWidget> getSubmitWidgetAction(final Context context, final QMWidget widget) {
        return new QMWidgetAction<QMWidget>(context, widget) {

            @Override
            public void click(View itemView, QMWidget widget) throws Exception {
                submitAccountInfo(context);
            }
        };
    }

    private void submitAccountInfo(final Context context) {

        // The password check runs only when all four fields have text, and it also refreshes the
        // rule marks; before the rules have come it passes. Either failure shows the
        // missing-fields alert and stops.
        if (!allFieldsPopulated() || !isPasswordValid(mPasswordRulesWidget, mRules, mPasswordWidget.getText(), mUsername)) {
            showDialog(context, mLocaler.getString(L.ALERT_FIELDS_MISSING_MESSAGE), mLocaler.getString(L.ALERT_FIELDS_MISSING_MESSAGE));
            return;
        }

        // Offline, nothing more happens in this method. Names and username are trimmed for the
        // request, while the password is sent as typed.
        if (ActivityUtility.isOnlineForAction(context)) {

            qmLogonComponent.createAccount(getCreateAccountCallback(context),
                    mFirstNameWidget.getText().trim(),
                    mLastNameWidget.getText().trim(),
                    mUsername.trim(),
                    mPasswordWidget.getText());
        }

    }

    private QMCallback<HashMap<String, String>> getCreateAccountCallback(final Context context) {
        return new QMCallback<HashMap<String, String>>() {

            @Override
            public void done(HashMap<String, String> creationReturn, Exception e) {

                // Only resultCode decides the outcome and the exception argument is not read; any
                // code other than "ok", null included, shows the generic error.
                String code = creationReturn.get("resultCode");
                if ("ok".equals(code)) {
                    String attendeeId = creationReturn.get("attendeeId");
                    mFragment.reportAnalyticsWithName(QMLogonComponent.getComponentName(), "SelfSignUpSuccess", attendeeId);
                    // Logs on with the same trimmed username and untrimmed password that created
                    // the account.
                    submitLogonInfo(context, mUsername.trim(), mPasswordWidget.getText());
                } else {
                    showDialog(context, mLocaler.getString(L.ALERT_ERROR_TITLE), mLocaler.getString(L.ALERT_ERROR_MESSAGE));
                }

            }
        };
    }


    private QMWidgetSectionInterface addPasswordRules(Context context) {

        QMWidgetSectionInterface sectionInterface = new QMWidgetSection(context);

        QMWidgetStyle passwordMessageWidgetStyle = new QMWidgetStyle()
                .setTextSize(context.getResources().getInteger(R.integer.normal_text_size))
                .setTextAlignment(Gravity.START)
                .setTextColor(mStyleSheet.getTitleColor());
        QMTextBlockWidget passwordMessageWidget = new QMTextBlockWidget(context, mQMContext, mStyleSheet, mLocaler.getString(L.LABEL_PASSWORD_RULE_MESSAGE), mQuickEvent.getQPicContext(), passwordMessageWidgetStyle);
        sectionInterface.addWidget(passwordMessageWidget);

        // Kept in a field so the live check and the submit check can mark rules on it; the rules
        // callback gets it passed in directly.
        mPasswordRulesWidget = new QMPasswordRulesWidget(context, mLocaler, mQMContext, mStyleSheet);
        sectionInterface.addWidget(mPasswordRulesWidget);

        qmLogonComponent.getSelfSignupPasswordRules(getPasswordRulesCallback(mPasswordRulesWidget));
        return sectionInterface;
    }

    private QMWidgetSectionInterface addInputSection(Context context) {
        QMWidgetStyle defaultStyle = new QMWidgetStyle()
                .setTextSize(context.getResources().getInteger(R.integer.normal_text_size))
                .setTextAllCaps(false)
                .setTextTypeface(Typeface.NORMAL);

        QMWidgetSectionInterface headerSection = new QMWidgetSectionWithBuiltInHeader(
                context,
                mStyleSheet,
                mLocaler.getString(L.LABEL_NEW_ACCOUNT_INSTRUCTIONS_TXT),
                false,
                defaultStyle,
                "");


        mFirstNameWidget = new QMEditTextWidget(context, mQMContext, mStyleSheet, 0);
        QMEditTextDataMapper dataMapperFirstName = new QMEditTextDataMapper(context.getString(R.string.ATTENDEE_DETAIL_FIRST_NAME), "", mLocaler.getString(L.LABEL_FIRST_NAME), true);
        dataMapperFirstName.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        dataMapperFirstName.setTextShouldRequestFocus(true);
        // Each field gets its own watcher instance running the same logic, so an edit in any field
        // can re-enable the button or start the live check.
        dataMapperFirstName.setTextChangeListener(getFieldsWatcher());
        mFirstNameWidget.setDataMapper(dataMapperFirstName);
        headerSection.addWidget(mFirstNameWidget);

        mLastNameWidget = new QMEditTextWidget(context, mQMContext, mStyleSheet, 0);
        QMEditTextDataMapper dataMapperLastName = new QMEditTextDataMapper(context.getString(R.string.ATTENDEE_DETAIL_LAST_NAME), "", mLocaler.getString(L.LABEL_LAST_NAME), true);
        dataMapperLastName.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        // Next on the last name jumps straight to the password field, passing over the prefilled
        // username field.
        dataMapperLastName.setOnEditorActionListener(getSkipUsernameOnEditorActionListener());
        dataMapperLastName.setTextChangeListener(getFieldsWatcher());
        mLastNameWidget.setDataMapper(dataMapperLastName);
        headerSection.addWidget(mLastNameWidget);

        mUsernameWidget = new QMEditTextWidget(context, mQMContext, mStyleSheet, 0);
        QMEditTextDataMapper dataMapperUserName = new QMEditTextDataMapper(context.getString(R.string.LABEL_USERNAME), mUsername, mLocaler.getString(L.LABEL_USERNAME), false);
        dataMapperUserName.setTextChangeListener(getFieldsWatcher());
        mUsernameWidget.setDataMapper(dataMapperUserName);
        headerSection.addWidget(mUsernameWidget);


        mPasswordWidget = new QMEditTextWidget(context, mQMContext, mStyleSheet, 0);
        QMEditTextDataMapper dataMapperPassword = new QMEditTextDataMapper(context.getString(R.string.PASSWORD_CHANGE_PASSWORD_TEXT_BOX), "", mLocaler.getString(L.LABEL_PASSWORD), true);
        dataMapperPassword.setTextShouldRequestFocus(true);
        dataMapperPassword.setPasswordMasked(true);
        dataMapperPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // Go on the keyboard submits the form exactly as the button does.
        dataMapperPassword.setOnEditorActionListener(getOnEditorActionListener(context));
        dataMapperPassword.setImeOptions(EditorInfo.IME_ACTION_GO);
        dataMapperPassword.setTextChangeListener(getFieldsWatcher());
        mPasswordWidget.setDataMapper(dataMapperPassword);
        headerSection.addWidget(mPasswordWidget);

        return headerSection;
    }

    private TextView.OnEditorActionListener getOnEditorActionListener(final Context context) {
        return new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean result = false;
                // Returning true only for Go consumes that action; any other action falls through
                // to default handling.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    result = true;
                    submitAccountInfo(context);
                }
                return result;
            }
        };
    }

    private TextView.OnEditorActionListener getSkipUsernameOnEditorActionListener() {
        return new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean result = false;
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    result = true;
                    mPasswordWidget.requestFocus();
                }
                return result;
            }
        };
    }


    /**
     * Returns true without checking when the widget or the rules are missing. Otherwise
     * validatePassword gets the password as both of its password arguments and lists the broken
     * rules; each is marked failed and removed from a copy of the map, and whatever remains is
     * marked passed. With rules {A, B, C} and B broken, B is marked false, A and C true, and the
     * result is false.
     */
    protected boolean isPasswordValid(QMPasswordRulesWidget passwordRulesWidget, HashMap<PasswordRule.P4SSW0RD_RULES, Integer> rules, String password, String username) {
        if (passwordRulesWidget == null || rules == null) {
            return true;
        }

        // A copy, so removing broken rules leaves the caller's map intact for the next check.
        HashMap<PasswordRule.P4SSW0RD_RULES, Integer> remainingConfirmation = new HashMap<PasswordRule.P4SSW0RD_RULES, Integer>(rules);
        List<PasswordRule.P4SSW0RD_RULES> invalidRules = qmLogonComponent.validatePassword(rules, password, password, username);

        for (PasswordRule.P4SSW0RD_RULES confirmedInvalidRule : invalidRules) {
            remainingConfirmation.remove(confirmedInvalidRule);
            passwordRulesWidget.updateRule(confirmedInvalidRule, rules, false);
        }
        for (PasswordRule.P4SSW0RD_RULES confirmedValidRule : remainingConfirmation.keySet()) {
            passwordRulesWidget.updateRule(confirmedValidRule, rules, true);
        }
        return invalidRules.size() == 0;
    }

    protected TextWatcher getFieldsWatcher() {
        return new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Recomputed on every edit in any of the four fields.
                mSubmitWidget.setEnabled(allFieldsPopulated());
                // Returns at once after the first time, or while the rules are still missing.
                setUpLiveCheck();

            }
        };
    }

    /**
     * Tests the raw, untrimmed text; the username field counts here even though its text is not
     * what gets submitted.
     */
    private boolean allFieldsPopulated() {
        return !TextUtility.isEmpty(mFirstNameWidget.getText()) &&
                !TextUtility.isEmpty(mLastNameWidget.getText()) &&
                !TextUtility.isEmpty(mUsernameWidget.getText()) &&
                !TextUtility.isEmpty(mPasswordWidget.getText());
    }
}
