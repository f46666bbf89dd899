/*
 * Builds the widget sections of a logon screen (logo, spacing, optional title, username and
 * password fields, a button row and a help section) and drives logon submission from them.
 * getWidgetSections must run after attachFragment, because it reads the fragment's arguments. It
 * also creates the widget fields that the text watcher, editor listener, button actions and
 * refocus read later. Submission goes through the base helper's submitLogonInfo. logonFinished
 * then either detours through a password-change activity, fires a logout call on an invalid SSO
 * token error, or hands the result to the base helper. When fingerprint logon is available and
 * opted in, a scan starts during section building.
 */
package com.dralatix.conference.logon.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabevan.sdkui.R;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.conference.logon.service.LogonNetworkHelper;
import com.dralatix.conference.logon.view.fingerprint.FingerprintLogonFragment;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.file.QMFileManagerCore;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.AlertDialogFragmentListener;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.datamapper.QMButtonWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.datamapper.QMEditTextDataMapper;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.section.QMHorizontalWidgetSection;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSection;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;
import com.dralatix.qmactivity.detailwidget.widget.QMButtonWidget;
import com.dralatix.qmactivity.detailwidget.widget.QMSpaceWidget;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.input.QMEditTextWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.QMLogonImageWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMTextBlockWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.DrawableUtility;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;
import java.util.Map;

/**
 * Keeps references to the widgets it builds, so listeners created during section building can read
 * and update them once the screen is live.
 */
public class LogonFragmentHelper extends LogonBaseHelper implements
        AlertDialogFragmentListener {

    /**
     * Created in addLogonInfo, so this field and the password field are null until
     * getWidgetSections has run; the watcher, submit path and refocus all dereference them.
     */
    private QMEditTextWidget mUsernameWidget;
    private QMEditTextWidget mPasswordWidget;
    /**
     * Created disabled in addLogonRow and enabled only by the text watcher once both fields hold
     * text.
     */
    private QMButtonWidget mLogonButtonWidget;
    /**
     * Set by casting the attached fragment, so attaching a fragment that is not a LogonFragment
     * throws ClassCastException there.
     */
    private LogonFragment mLogonFragment;
    private QMStyleSheet mStyleSheet;
    private Context mContext;
    /**
     * Replaced with a fresh list on every getWidgetSections call; the list order is the display
     * order.
     */
    private ArrayList<QMWidgetSectionInterface> mSections;
    private QMContext mQMContext;

    /**
     * Takes the framework context and the localizer from the event; mLocaler is inherited, and
     * every label and button text below is read through it.
     */
    public LogonFragmentHelper(QMQuickEvent quickEvent, QMLogonComponent logonComponent) {
        super(quickEvent, logonComponent);
        mQMContext = quickEvent.getQMContext();
        this.mLocaler = quickEvent.getLocaler();
    }

    @Override
    public void attachFragment(QMFragment fragment, Bundle savedInstanceState) {
        // Runs the base attach first and then keeps a typed reference for the LogonFragment-only
        // calls used by the row layout and the button actions.
        super.attachFragment(fragment, savedInstanceState);
        mLogonFragment = (LogonFragment) fragment;
    }

    @Override
    public ArrayList<QMWidgetSectionInterface> getWidgetSections(Context context,
            QMStyleSheet styleSheet, QMObject qmObject, FragmentManager fragmentManager) {
        // Stored before any builder runs, because every add method below reads these fields
        // instead of taking them as parameters.
        mContext = context;
        mStyleSheet = styleSheet;
        mSections = new ArrayList<QMWidgetSectionInterface>();
        mSections.add(addEventLogoImage());
        // Requires the fragment to carry arguments. The title and the prefilled username both come
        // from them, and either may be absent.
        Bundle bundle = mLogonFragment.getArguments();
        String title = bundle.getString(QMBundleKeys.DIALOG_TITLE);
        String username = bundle.getString("loginUsername");

        // A zero-width spacer whose height is the standard gap between items, placed between the
        // logo and the title or fields.
        QMWidgetSectionInterface space = addSpaceWidget(
                context,
                0,
                mContext.getResources().getDimensionPixelSize(
                        R.dimen.standard_margins_between_items));
        mSections.add(space);

        if (!TextUtility.isEmpty(title)) {
            mSections.add(addLogonTitle(title));
        }
        // addLogonInfo creates the two input widgets and addLogonRow creates the button their
        // watcher toggles, so both exist before the screen can take input.
        mSections.add(addLogonInfo(username));
        mSections.add(addLogonRow());
        QMWidgetSectionInterface section = addSpaceWidget(
                context,
                0,
                mContext.getResources().getDimensionPixelSize(
                        R.dimen.standard_margins_between_sections));
        mSections.add(section);
        section = getHelpSection();
        // The help section is added only when at least one of its optional widgets was created, so
        // an empty section adds no blank row.
        if (section != null && section.getSize() > 0) {
            mSections.add(section);
        }

        // A fingerprint scan starts only when the device supports it, the user has opted in, and a
        // stored fingerprint username is non-empty.
        if(qmLogonComponent.isFingerprintAuthAvailable(context)){
            String fingerprintOptinUsername  = null;
            if(qmLogonComponent.isFingerprintOptin(mContext)){
                fingerprintOptinUsername = qmLogonComponent.getFingerprintUserName(mContext);
                if(!TextUtility.isEmpty(fingerprintOptinUsername)){
                    FingerprintLogonFragment.scanFingerprint(mFragment, qmLogonComponent, mLocaler, mLocaler.getString(L.ALERT_FINGERPRINT_LOGIN), new QMCallback<Boolean>() {
                        @Override
                        public void done(Boolean m, Exception error) {
                            // On a successful scan, the stored username is shown in the field and
                            // the stored credentials are submitted directly, bypassing the field
                            // text; a failed scan does nothing.
                            if(m){
                                final String userName = qmLogonComponent.getFingerprintUserName(mContext);
                                final String password = qmLogonComponent.getFingerprintP4ssw0rd(mContext);
                                mUsernameWidget.setText(userName);
                                View view = mFragment.getView();
                                // If the fragment has no view by the time the scan returns,
                                // nothing is submitted.
                                if (view == null) {
                                    return;
                                }
                                // The submission is posted on the fragment's view to run 200 ms
                                // later, rather than immediately inside the scan callback.
                                view.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        submitLogonInfo(mContext, userName, password);
                                    }
                                }, 200);
                            }
                        }
                    });
                }
            }
        }

        return mSections;
    }

    /**
     * Both dialog callbacks are empty, so dialog button presses reaching this listener have no
     * effect here.
     */
    @Override
    public void onPositiveButtonClicked(int requestCode, Bundle data) {

    }

    @Override
    public void onNegativeButtonClicked(int requestCode, Bundle data) {

    }

    /**
     * Runs after each logon attempt and decides whether the base handling runs now, later or after
     * extra work.
     */
    @Override
    protected void logonFinished(Context context, boolean result, LogonNetworkHelper.TYPE type, Exception error){
        if(result){
            // A successful logon is reported to analytics together with the user's attendee id
            // before anything else.
            mFragment.reportAnalytics("success:primary", mQuickEvent.getQMUserManager().getUserAttendeeId());

            boolean needChangePwd = mQuickEvent.getQMUserManager().getNeedChangePassword();
            // When the server requires a new password, the progress dialog is dismissed on the UI
            // thread and the password-change activity is launched. The intent carries a title, the
            // entered username and a callback.
            if(needChangePwd){
                mFragment.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        ActivityUtility.dismissProgressDialog(mFragment
                                .getChildFragmentManager());
                    }
                });
                final QMLogonComponent logonComponent = mQuickEvent.getQMUserManager().getLogOnComponent();
                Intent i = logonComponent.getPasswordChangeIntent(context);
                i.putExtra("activity_title", mLocaler.getString(L.LABEL_NEW_PASSWORD_TITLE));
                i.putExtra("loginUsername", mUsernameWidget.getText());
                // With a null Handler, onReceiveResult runs on whichever thread calls send, so the
                // base completion runs on that thread.
                ResultReceiver receiver = new ResultReceiver(null) {

                    @Override
                    protected void onReceiveResult(int resultCode, Bundle resultData) {
                        // The qualified super call runs the base logic rather than this override,
                        // which would launch the password change again; it ignores resultCode and
                        // runs on any result.
                        LogonFragmentHelper.super.logonFinished(context, result, type, error);
                    }
                };
                i.putExtra("loginCallback", receiver);
                mFragment.startActivityForResult(i, QMLogonComponent.PASSWORD_CHANGE_REQUEST_CODE);
                // Returning here keeps the base completion from running twice; it runs only once
                // the password-change activity reports back through the receiver.
                return;
            }
        } else {
            // On failure, a logout call is fired only for a NetworkManagerException whose response
            // headers carry an RPC error identifier equal, ignoring case, to the INVALID_SSO_TOKEN
            // code name.
            if( error instanceof NetworkManagerException ){
                NetworkManagerException nme = (NetworkManagerException) error;
                Map<String,String> headers = nme.getResponseHeaders();
                if( nme != null && headers != null ){
                    if (headers.containsKey("X-QM-RPC-Error-Identifier")) {
                        String errorName = headers.get("X-QM-RPC-Error-Identifier");
                        if( errorName.equalsIgnoreCase(QMLogonComponent.ERROR_CODES.INVALID_SSO_TOKEN.name()) ){
                            // The component is looked up from the event's component map by its
                            // key, not taken from the user manager as in the success path.
                            QMLogonComponent logonComponent = (QMLogonComponent) mQuickEvent.getQMComponentsByKey().get(QMLogonComponent.getComponentKey());
                            logonComponent.logOutRPC(mContext, new QMCallback<Boolean>() {

                                @Override
                                public void done(Boolean oMajig, Exception error) {
                                    // Only a failed logout is logged. The logout result does not
                                    // change the logon outcome, which the base handling below
                                    // still receives.
                                    if( !oMajig ){
                                        QL.with(mQMContext, this).e("Logout RPC failed.", error);
                                    }
                                }
                            });

                        }
                    }
                }
            }
        }
        // Reached for every failure and for every success that needs no password change.
        super.logonFinished(context, result, type, error);
    }

    /**
     * Passes both a bundled drawable found by resource name and the path image_main_logo.png would
     * have in the artifacts storage folder, leaving the choice between them to the data mapper.
     */
    protected QMWidgetSectionInterface addEventLogoImage() {

        QMWidgetSection section = new QMWidgetSection(mContext);
        QMLogonImageWidget widget = new QMLogonImageWidget(mContext, mQMContext, mStyleSheet, mQuickEvent.getQPicContext(),
                0);
        QMPresentationWidgetDataMapper dm = new QMPresentationWidgetDataMapper(
                mStyleSheet);
        Drawable main_logo = DrawableUtility.getDrawable(mContext,
                "image_main_logo", mQuickEvent.getQMContext());
        String imageName = "image_main_logo.png";
        QMFileManager mQMFileManager = new QMFileManagerCore(mContext);
        String filePath = mQMFileManager.getFilePath(mQMContext, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Artifacts, imageName);
        dm.setImageView1(filePath, main_logo, "", null);
        widget.setDataMapper(dm);
        section.addWidget(widget);
        return section;
    }

    /**
     * Builds the username and password fields in one section. The username field is prefilled from
     * the fragment arguments, and focus goes to whichever field the user must fill first.
     */
    private QMWidgetSectionInterface addLogonInfo(String username) {
        QMWidgetSection section = new QMWidgetSection(mContext);

        mUsernameWidget = new QMEditTextWidget(mContext, mQMContext,
                mStyleSheet, 0);
        QMEditTextDataMapper dmUsername = new QMEditTextDataMapper(
                mContext.getString(com.dralatix.conference13.R.string.LOGIN_USERNAME_TEXT_BOX), "",
                mLocaler.getString(L.LABEL_USERNAME), true);
        dmUsername.setText(username);
        
        // The email-address variation and the no-suggestions flag keep the keyboard suited to
        // account names and stop the keyboard from proposing completions.
        dmUsername.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        // The Next action on the username field moves on to the password field, whose Go action
        // submits through the editor listener.
        dmUsername.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        // Each field gets its own watcher instance, but both run the same check over both fields.
        dmUsername.setTextChangeListener(getTextChangeListener());

        mUsernameWidget.setDataMapper(dmUsername);
        section.addWidget(mUsernameWidget);

        mPasswordWidget = new QMEditTextWidget(mContext, mQMContext,
                mStyleSheet, 0);
        QMEditTextDataMapper dmPassword = new QMEditTextDataMapper(
                mContext.getString(com.dralatix.conference13.R.string.LOGIN_PASSWORD_TEXT_BOX), "",
                mLocaler.getString(L.LABEL_PASSWORD), true);

        dmPassword.setPasswordMasked(true);
        dmPassword.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        dmPassword.setImeOptions(EditorInfo.IME_ACTION_GO);
        dmPassword.setOnEditorActionListener(getOnEditorActionListener());
        dmPassword.setTextChangeListener(getTextChangeListener());
        mPasswordWidget.setDataMapper(dmPassword);
        section.addWidget(mPasswordWidget);

        // Example: arguments holding the username "jo" prefill that field and put focus on the
        // password; an absent or empty username puts focus on the username field.
        if (TextUtility.isEmpty(username)) {
            dmUsername.setTextShouldRequestFocus(true);
        } else {
            dmPassword.setTextShouldRequestFocus(true);
        }

        return section;
    }

    /**
     * Lays out a horizontal row of left spacer, optional cancel button, logon button and right
     * spacer. The buttons share the width left between the spacers.
     */
    private QMWidgetSectionInterface addLogonRow() {
        QMHorizontalWidgetSection section = new QMHorizontalWidgetSection(
                mContext);
        int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        int screenWidthPercentage = mContext.getResources().getInteger(
                com.dralatix.conference13.R.integer.percentage_width_of_screen);
        // Example: a 1080-pixel screen at 80 percent gives 864 pixels available and a 108-pixel
        // margin on each side.
        int widthAvaliable = screenWidth * screenWidthPercentage / 100;
        int marginSpace = (screenWidth - widthAvaliable) / 2;

        // Zero width with weight 1 makes the buttons split the remaining width equally, whether
        // one or two are present.
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lParams.weight = 1f;
        QMWidgetStyle narrowStyle = new QMWidgetStyle().setIsNarrowWidget(true)
                .setLayoutParams(lParams);
        QMSpaceWidget paddingLeft = new QMSpaceWidget(mContext, marginSpace, 0);
        section.addWidget(paddingLeft);

        // Cancel is offered only outside a container login, and then only for a multi-event
        // fragment, a non-global login or a configured SSO setup.
        if (!mQuickEvent.isContainerLogin() && (mLogonFragment.isMultiEvent() || !mQuickEvent.isGlobalLogin() || mLogonFragment.isSSOConfigured())) {

            QMButtonWidget cancelButton = new QMButtonWidget(mContext,
                    mQMContext, mStyleSheet);
            QMButtonWidgetDataMapper cancelButtonDataMapper = new QMButtonWidgetDataMapper(
                    mLocaler.getString(L.BUTTON_CANCEL));
            cancelButtonDataMapper.setWidgetStyle(narrowStyle);
            cancelButton.setPrimary(false);
            cancelButton.setDataMapper(cancelButtonDataMapper);
            cancelButton
                    .setItemClick(getCancelButtonAction(cancelButton));
            section.addWidget(cancelButton);
        }

        mLogonButtonWidget = new QMButtonWidget(mContext, mQMContext,
                mStyleSheet);
        QMButtonWidgetDataMapper logonButtonDataMapper = new QMButtonWidgetDataMapper(
                mLocaler.getString(L.BUTTON_LOGIN));
        logonButtonDataMapper.setWidgetStyle(narrowStyle);
        mLogonButtonWidget.setDataMapper(logonButtonDataMapper);
        mLogonButtonWidget.setItemClick(getLogonButtonAction(mLogonButtonWidget));
        // Starts disabled because the fields are not checked until the first text change;
        // prefilled text alone leaves it disabled.
        mLogonButtonWidget.setEnabled(false);
        section.addWidget(mLogonButtonWidget);
        QMSpaceWidget paddingRight = new QMSpaceWidget(mContext, marginSpace, 0);
        section.addWidget(paddingRight);
        return section;
    }

    /**
     * Builds the optional password links and the logon instruction text, each constrained to the
     * same percentage of the window width and centered.
     */
    private QMWidgetSectionInterface getHelpSection() {
        QMWidgetSection section = new QMWidgetSection(mContext);

        int screenWidth = ActivityUtility.getWindowWidth(mContext);
        int screenWidthPercentage = mContext.getResources().getInteger(
                com.dralatix.conference13.R.integer.percentage_width_of_screen);
        // Example: a 1000-pixel window at 80 percent gives text blocks 800 pixels wide.
        screenWidth = screenWidth * screenWidthPercentage / 100;
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
                screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        lParams.gravity = Gravity.CENTER_HORIZONTAL;

        QMWidgetStyle style = new QMWidgetStyle()
                .setTextSize(
                        mContext.getResources().getInteger(
                                com.dralatix.conference13.R.integer.subtitle_text_size))
                .setTextAlignment(Gravity.CENTER_HORIZONTAL)
                .setTextColor(mStyleSheet.getBodyTextColor())
                .setIsNarrowWidget(true).setLayoutParams(lParams);

        // Differs from the plain style only in using the link color, which marks the password
        // entries as tappable.
        QMWidgetStyle styleLink = new QMWidgetStyle()
                .setTextSize(
                        mContext.getResources().getInteger(
                                com.dralatix.conference13.R.integer.subtitle_text_size))
                .setTextAlignment(Gravity.CENTER_HORIZONTAL)
                .setTextColor(mStyleSheet.getURLLinksColor())
                .setIsNarrowWidget(true).setLayoutParams(lParams);

        // Password links appear only when reset is allowed. Create password is added only for a
        // user who has never logged in, while update password is always added in that case.
        if (qmLogonComponent.getAllowPasswordReset()) {
            if (!qmLogonComponent.getHasLoggedInOnce()) {
                QMTextBlockWidget createPasswordButton = new QMTextBlockWidget(
                        mContext, mQMContext, mStyleSheet, mLocaler.getString(L.BUTTON_CREATE_PASSWORD),
                        mQuickEvent.getQPicContext(), styleLink);
                createPasswordButton
                        .setItemClick(getCreatePasswordButtonAction(createPasswordButton));
                section.addWidget(createPasswordButton);
            }

            QMTextBlockWidget resetPasswordButton = new QMTextBlockWidget(
                    mContext,
                    mQMContext, mStyleSheet, mLocaler.getString(L.BUTTON_UPDATE_PASSWORD),
                    mQuickEvent.getQPicContext(), styleLink);
            resetPasswordButton
                    .setItemClick(getChangePasswordButtonAction(resetPasswordButton));
            section.addWidget(resetPasswordButton);

        }
        // The instruction is shown only when the container string is non-empty, although the text
        // displayed is taken from the regular localized string.
        if(!TextUtility.isEmpty(mLocaler.getContainerString(L.LABEL_LOGON_INSTRUCTION, ""))) {
            QMTextBlockWidget widget = new QMTextBlockWidget(mContext,
                            mQMContext, mStyleSheet, mLocaler.getString(L.LABEL_LOGON_INSTRUCTION),
                            mQuickEvent.getQPicContext(), style);
            section.addWidget(widget);
        }

        return section;
    }

    /**
     * Shows the dialog title from the fragment arguments as centered text in the style sheet's
     * subtitle color.
     */
    private QMWidgetSectionInterface addLogonTitle(String title) {
        QMWidgetSection section = new QMWidgetSection(mContext);
        QMWidgetStyle widgetStyle = new QMWidgetStyle();
        widgetStyle.setTextSize(mContext.getResources().getInteger(com.dralatix.conference13.R.integer.normal_text_size));

        widgetStyle.setTextAlignment(Gravity.CENTER);
        widgetStyle.setTextColor(mStyleSheet.getSubtitleColor());
        QMTextBlockWidget widget = new QMTextBlockWidget(mContext, mQMContext,
                mStyleSheet, title, mQuickEvent.getQPicContext(), widgetStyle);
        section.addWidget(widget);
        return section;
    }

    /**
     * Builds a section holding an empty centered text block and marks the whole section invisible.
     */
    protected QMWidgetSectionInterface addEmptyWidget(Context context) {
        QMWidgetSection section = new QMWidgetSection(context);
        QMWidgetStyle widgetStyle = new QMWidgetStyle();
        widgetStyle.setTextSize(context.getResources().getInteger(com.dralatix.conference13.R.integer.subtitle_text_size));
        widgetStyle.setTextAlignment(Gravity.CENTER_HORIZONTAL);
        QMTextBlockWidget textWidget = new QMTextBlockWidget(context,
                mQMContext, mStyleSheet, "", mQuickEvent.getQPicContext(), widgetStyle);
        section.addWidget(textWidget);
        section.setIsVisible(false);
        return section;
    }

    protected QMWidgetSectionInterface addSpaceWidget(Context context,
            int width, int height) {

        // Negative sizes are clamped to zero before the spacer is built.
        width = Math.max(width, 0);
        height = Math.max(height, 0);
        QMWidgetSection section = new QMWidgetSection(context);
        QMSpaceWidget space = new QMSpaceWidget(context, width, height);
        section.addWidget(space);
        return section;
    }

    /**
     * The username is trimmed of surrounding whitespace, but the password is sent exactly as
     * typed.
     */
    private void submitLogonInfo() {
        String username = mUsernameWidget.getText().trim();
        String password = mPasswordWidget.getText();
        submitLogonInfo(mContext, username, password);
    }

    /**
     * Both the logon button and the keyboard Go action reach the same no-argument submit, so they
     * read the fields identically.
     */
    private QMWidgetAction<QMWidget> getLogonButtonAction(
            QMWidget widget) {
        return new QMWidgetAction<QMWidget>(mContext, widget) {

            @Override
            public void click(View v, QMWidget clickedObj) throws Exception {
                submitLogonInfo();
            }
        };
    }

    private QMWidgetAction<QMWidget> getCancelButtonAction(
            QMWidget widget) {
        // Cancel casts the hosting activity to LogonFragmentActivity, so the fragment must live in
        // that activity for the button to work.
        return new QMWidgetAction<QMWidget>(mContext, widget) {

            @Override
            public void click(View v, QMWidget clickedObj) throws Exception {
                ((LogonFragmentActivity) mLogonFragment.getActivity()).cancelLogin();

            }
        };
    }

    private QMWidgetAction<QMWidget> getCreatePasswordButtonAction(
            QMWidget widget) {
        return new QMWidgetAction<QMWidget>(mContext, widget) {

            @Override
            public void click(View v, QMWidget clickedObj) throws Exception {
                mLogonFragment.createPassword();
            }
        };
    }

    private QMWidgetAction<QMWidget> getChangePasswordButtonAction(
            QMWidget widget) {
        return new QMWidgetAction<QMWidget>(mContext, widget) {

            @Override
            public void click(View v, QMWidget clickedObj) throws Exception {
                mLogonFragment.changePassword();
            }
        };
    }

    /**
     * Re-evaluates the logon button's enabled state on every change. It reads both widgets' text
     * rather than the changed sequence, so an edit in either field checks both.
     */
    private TextWatcher getTextChangeListener() {
        TextWatcher newTextWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                    int before, int count) {
                mLogonButtonWidget
                        .setEnabled(!TextUtility.isEmpty(mUsernameWidget.getText())
                                && !TextUtility.isEmpty(mPasswordWidget
                                        .getText()));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                    int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        };
        return newTextWatcher;
    }

    /**
     * Clears the password and focuses the password field if a username remains, otherwise the
     * username field.
     */
    public void refocus() {
        mPasswordWidget.setText("");
        if (mUsernameWidget.getText().length() > 0) {
            mPasswordWidget.requestFocus();
        } else {
            mUsernameWidget.requestFocus();
        }
    }

    /**
     * The Go action submits and returns true to consume the event; any other action returns false
     * and gets the editor's default handling.
     */
    private TextView.OnEditorActionListener getOnEditorActionListener() {
        TextView.OnEditorActionListener mWriteListener = new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView view, int actionId,
                    KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    submitLogonInfo();
                    return true;
                }
                return false;
            }
        };
        return mWriteListener;
    }
}
