/*
 * Builds the email-check screen as three widget sections: logo, email field and Next button. It
 * then routes the user by the result of a username lookup. The Next button starts disabled and is
 * toggled by an RxBus subscription to edit-text events, which closeObjects removes. Tapping Next
 * or pressing Go on the keyboard calls submitLogon, which shows a progress dialog and asks the
 * logon component for the registered username. The callback dismisses the dialog and opens the
 * password logon fragment, the sign-up activity or an alert. submitLogon reads mEmailWidget, so
 * the sections must be built before any submit.
 */
package com.dralatix.conference.logon.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.conference13.R;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.bus.RxBus;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.file.QMFileManagerCore;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.datamapper.QMButtonWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.datamapper.QMEditTextDataMapper;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSection;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionWithBuiltInHeader;
import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;
import com.dralatix.qmactivity.detailwidget.widget.QMButtonWidget;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.input.QMEditTextWidget;
import com.dralatix.qmactivity.detailwidget.widget.input.QMEditTextWidgetEvent;
import com.dralatix.qmactivity.detailwidget.widget.presentation.QMLogonImageWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.DrawableUtility;
import com.dralatix.utility.FragmentUtility;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;

/**
 * Uses the base class's mQuickEvent, mQMContext, mStyleSheet, mLocaler and mFragment fields, which
 * the constructor and attachFragment fill.
 */
public class EmailCheckHelper extends QMDetailViewFragmentHelper {

    private QMLogonComponent qmLogonComponent;

    /**
     * Copies context, style sheet and localizer from the event so the widget builders can use
     * them; the logon component is kept for the lookup, sign-up and fingerprint calls.
     */
    public EmailCheckHelper(QMQuickEvent quickEvent, QMLogonComponent qmLogonComponent) {
        mQuickEvent = quickEvent;
        this.qmLogonComponent = qmLogonComponent;
        mQMContext = mQuickEvent.getQMContext();
        mStyleSheet = mQuickEvent.getStyleSheet();
        mLocaler = mQuickEvent.getLocaler();
    }

    /**
     * The order of the list is the display order: logo first, then the email field, then the Next
     * button.
     */
    @Override
    public ArrayList<QMWidgetSectionInterface> getWidgetSections(Context context,
            QMStyleSheet styleSheet, QMObject qmObject, FragmentManager fragmentManager) {
        ArrayList<QMWidgetSectionInterface> sections = new ArrayList<>();
        sections.add(addLogo(context));
        sections.add(addEmailField(context));
        sections.add(submitButton(context, fragmentManager));
        return sections;
    }

    private QMWidgetSectionInterface submitButton(final Context context, FragmentManager fragmentManager) {
        QMWidgetSection section = new QMWidgetSection(context);

        final QMButtonWidgetDataMapper acceptButtonData = new QMButtonWidgetDataMapper(
                mLocaler.getString(L.BUTTON_NEXT));

        final QMButtonWidget submitButtonWidget = new QMButtonWidget(context, mQMContext, mStyleSheet, "");
        submitButtonWidget.setDataMapper(acceptButtonData);
        submitButtonWidget.setItemClick(getSubmitButtonWidgetAction(context, submitButtonWidget, fragmentManager));
        // Stays disabled until an edit-text event reports non-empty text.
        submitButtonWidget.setEnabled(false);

        // The subscriber receives every QMEditTextWidgetEvent on the bus, not only those from the
        // email field; isTextEmpty false enables the button and true disables it.
        RxBus.getInstance().register(QMEditTextWidgetEvent.class, new Consumer<QMEditTextWidgetEvent>() {
            @Override
            public void accept(QMEditTextWidgetEvent qmEditTextWidgetEvent) throws Exception {
                submitButtonWidget.setEnabled(!qmEditTextWidgetEvent.isTextEmpty);
            }
        });

        section.addWidget(submitButtonWidget);

        return section;
    }

    @Override
    public void closeObjects() {
        super.closeObjects();
        // Removes the subscription by event class, so the captured button is no longer updated
        // once the screen closes.
        RxBus.getInstance().unregister(QMEditTextWidgetEvent.class);
    }

    /**
     * Wraps submitLogon in a click action; protected so a subclass can change what Next does.
     */
    protected QMWidgetAction<QMWidget> getSubmitButtonWidgetAction(final Context context,
                                                                QMWidget widget,
                                                                final FragmentManager fragmentManager) {
        return new QMWidgetAction<QMWidget>(context, widget) {
            @Override
            public void click(View view, QMWidget obj) throws Exception {
                submitLogon(context);
            }
        };
    }

    /**
     * Trims the typed email before the lookup; when isOnlineForAction returns false, no request is
     * sent and no progress dialog is shown.
     */
    private void submitLogon(final Context context) {
        String email = mEmailWidget.getText().trim();
        if (ActivityUtility.isOnlineForAction(context)) {
            ActivityUtility.showProgressDialog(mFragment.getChildFragmentManager(), "");
            // The progress dialog lives in the child fragment manager, while the next screen is
            // entered through the fragment's own manager.
            qmLogonComponent.getRegisteredUsername(getEmailCheckCallback(context, mFragment.getFragmentManager()), email);
        }
    }

    /**
     * The email input, created in addEmailField and read by submitLogon and the lookup callback.
     */
    private QMEditTextWidget mEmailWidget;


    protected QMCallback<Integer> getEmailCheckCallback(final Context context, final FragmentManager fragmentManager) {
        return new QMCallback<Integer>() {
            @Override
            public void done(Integer response, Exception e) {
                // Dismissed before the switch so the dialog is gone whichever branch runs.
                ActivityUtility.dismissProgressDialog(mFragment.getChildFragmentManager());
                // The response codes are handled as follows: 1 or 2 go on to the password logon
                // screen, 3 opens sign-up, and any other value or a failed lookup shows the
                // invalid-user alert.
                switch (e == null && response != null ? response : 0) {
                    case 1:
                    case 2:
                        // The fragment's own arguments are changed in place and handed on, so the
                        // logon fragment receives the extras already there plus loginUsername.
                        Bundle bundle = mFragment.getArguments();
                        bundle.putString("loginUsername", mEmailWidget.getText().trim());
                        String fpUser = qmLogonComponent.getFingerprintUserName(context);
                        // If a different user is stored for fingerprint logon, the opt-in flag,
                        // stored name and stored secret are cleared so fingerprint logon is not
                        // offered for the new account; with no stored user (null) nothing is
                        // reset.
                        if (fpUser != null && !fpUser.equals(mEmailWidget.getText())) {
                            qmLogonComponent.resetHasSeenFingerprintOptin();
                            qmLogonComponent.setFingerprintOptin(context, false);
                            qmLogonComponent.setFingerprintUserName(context, "");
                            qmLogonComponent.setFingerprintP4ssw0rd(context, "");
                        }
                        QMFragment logFrag = qmLogonComponent.getLogonFragment(bundle);
                        FragmentUtility.enter(fragmentManager, R.id.content, logFrag, false);
                        break;
                    case 3:
                        Intent intent = qmLogonComponent.getSignupIntent(context, mEmailWidget.getText().trim(), mFragment.getArguments());
                        // Started from the fragment with ATTENDEE_SIGN_IN so
                        // EmailCheckFragment.onActivityResult gets the result.
                        mFragment.startActivityForResult(intent, EmailCheckFragment.ATTENDEE_SIGN_IN);
                        break;
                    default:
                        showDialog(context, mLocaler.getString(L.ALERT_INVALID_USER_NAME_TITLE), mLocaler.getString(L.ALERT_INVALID_USER_NAME_MESSAGE));
                }
            }
        };
    }

    /**
     * Builds the alert inside runOnUiThread, so the lookup callback can call this whatever thread
     * it runs on.
     */
    private void showDialog(final Context context, final String title, final String message) {
        mFragment.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(context)
                        .setTitle(title)
                        .setPositiveButton(mLocaler.getString(L.BUTTON_OK), null)
                        .setMessage(message)
                        .show();
            }
        });
    }

    private QMWidgetSectionInterface addEmailField(Context context) {
        // Style for the section's built-in header, which shows the sign-up instructions.
        QMWidgetStyle widgetStyle = new QMWidgetStyle()
                .setTextSize(context.getResources().getInteger(R.integer.normal_text_size))
                .setTextAllCaps(false)
                .setTextTypeface(0);
        QMWidgetSectionInterface section = new QMWidgetSectionWithBuiltInHeader(context, mStyleSheet,
                mLocaler.getString(L.LABEL_SELF_SIGN_UP_INSTRUCTIONS_TXT),
                false,
                widgetStyle,
                "");
        mEmailWidget = new QMEditTextWidget(context, mQMContext, mStyleSheet, 0);

        QMEditTextDataMapper emailField = new QMEditTextDataMapper("EmailField", "",
                mLocaler.getString(L.LABEL_EMAIL_ADDRESS_WATERMARK), true);
        emailField.setOnEditorActionListener(getOnEditorActionListener(context));
        // Go is the action the editor listener checks for, so the keyboard key submits the same
        // way the Next button does.
        emailField.setImeOptions(EditorInfo.IME_ACTION_GO);
        // Email keyboard layout with suggestions turned off.
        emailField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS |
                InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        mEmailWidget.setDataMapper(emailField);
        section.addWidget(mEmailWidget);

        return section;
    }

    private TextView.OnEditorActionListener getOnEditorActionListener(final Context context) {
        return new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returns true only for Go; any other editor action is left to the default
                // handling.
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    submitLogon(context);
                    handled = true;
                }
                return handled;
            }
        };
    }

    /**
     * Passes the data mapper both the bundled image_main_logo drawable and the path of
     * image_main_logo.png in the Artifacts storage folder.
     */
    private QMWidgetSectionInterface addLogo(Context context) {
        QMWidgetSection section = new QMWidgetSection(context);

        QMLogonImageWidget widget = new QMLogonImageWidget(context,
                mQMContext,
                mStyleSheet,
                mQuickEvent.getQPicContext(),
                0);

        QMPresentationWidgetDataMapper dataMapper = new QMPresentationWidgetDataMapper<>(mStyleSheet);
        Drawable main_logo = DrawableUtility.getDrawable(context, "image_main_logo", mQuickEvent.getQMContext());
        String imageName = "image_main_logo.png";
        QMFileManager fileManager = new QMFileManagerCore(context);
        String imagePath = fileManager.getFilePath(mQMContext,
                QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Artifacts, imageName);
        dataMapper.setImageView1(imagePath, main_logo, "", null);

        widget.setDataMapper(dataMapper);

        section.addWidget(widget);

        return section;
    }


}
