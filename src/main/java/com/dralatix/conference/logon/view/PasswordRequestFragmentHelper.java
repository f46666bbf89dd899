/*
 * Builds the password request screen as three widget sections in order: an email field, a send
 * button and an instruction text. The email field's text watcher enables the button only while the
 * trimmed text is non-empty. The button's click action checks the address format, then either
 * hands it to the owning fragment's submitEmailAddress or shows a toast. getWidgetSections must
 * run first, since it stores the context and style sheet that every section builder reads, and the
 * builders fill the widget fields that the watcher and the click action use later.
 */
package com.dralatix.conference.logon.view;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.conference13.R;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.datamapper.QMButtonWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.datamapper.QMEditTextDataMapper;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSection;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;
import com.dralatix.qmactivity.detailwidget.widget.QMButtonWidget;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.input.QMEditTextWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMTextBlockWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

public class PasswordRequestFragmentHelper extends QMDetailViewFragmentHelper<PasswordRequestFragment> {

    /**
     * Set by addEmailField and read by both the text watcher and the click action, which trim its
     * text before checking it.
     */
    private QMEditTextWidget mEmailWidget;
    /**
     * Set by addSubmitButton; the email watcher toggles its enabled state, so it has to exist
     * before the user types.
     */
    private QMButtonWidget mSubmitButtonWidget;
    private ArrayList<QMWidgetSectionInterface> mSections;

    /**
     * Copies the event's context and localizer into the inherited fields; the Android context and
     * style sheet are not known yet and arrive with getWidgetSections.
     */
    public PasswordRequestFragmentHelper(QMQuickEvent quickEvent) {
        mQuickEvent = quickEvent;
        mQMContext = mQuickEvent.getQMContext();
        mLocaler = mQuickEvent.getLocaler();
    }

    @Override
    public ArrayList<QMWidgetSectionInterface> getWidgetSections(Context context, QMStyleSheet styleSheet, QMObject item, FragmentManager manager) {
        mContext = context;
        mStyleSheet = styleSheet;

        mSections = new ArrayList<QMWidgetSectionInterface>();
        mSections.add(addEmailField());
        mSections.add(addSubmitButton());
        mSections.add(addInstruction());
        return mSections;
    }

    /**
     * Basic detail view row: edit field
     */
    protected QMWidgetSectionInterface addEmailField() {
        QMWidgetSectionInterface section = new QMWidgetSection(mContext);

        mEmailWidget = new QMEditTextWidget(mContext, mQMContext, mStyleSheet, 0);
        QMEditTextDataMapper dataMapperInput = new QMEditTextDataMapper(mContext.getString(R.string.PASSWORD_REQUEST_EMAIL_TEXT_BOX), "", mLocaler.getString(L.LABEL_EMAIL_ADDRESS_WATERMARK), true);
        dataMapperInput.setTextShouldRequestFocus(true);
        dataMapperInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        dataMapperInput.setTextChangeListener(getTextChangeListener());
        mEmailWidget.setDataMapper(dataMapperInput);
        section.addWidget(mEmailWidget);
        return section;
    }

    /**
     * Basic detail view buttons: button widget
     */
    protected QMWidgetSectionInterface addSubmitButton() {
        QMWidgetSection section = new QMWidgetSection(mContext);

        // Window width times a percentage resource, multiplied before dividing so the integer
        // division truncates only once; a 1080 px window at 80 gives 1080 * 80 / 100 = 864 px.
        int width = (ActivityUtility.getWindowWidth(mContext) * mContext.getResources().getInteger(R.integer.percentage_width_of_screen)) / 100;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        QMWidgetStyle widgetStyle = new QMWidgetStyle().setIsNarrowWidget(true).setLayoutParams(params);

        QMButtonWidgetDataMapper acceptButtonData = new QMButtonWidgetDataMapper(mLocaler.getString(L.BUTTON_SEND));
        acceptButtonData.setWidgetStyle(widgetStyle);

        mSubmitButtonWidget = new QMButtonWidget(mContext, mQMContext, mStyleSheet);
        mSubmitButtonWidget.setDataMapper(acceptButtonData);
        // The email field starts with empty text, so the button starts disabled; only the watcher
        // set in addEmailField turns it on.
        mSubmitButtonWidget.setEnabled(false);
        mSubmitButtonWidget.setItemClick(getSubmitButtonWidgetAction(mSubmitButtonWidget));
        section.addWidget(mSubmitButtonWidget);
        return section;
    }

    protected QMWidgetAction<QMWidget> getSubmitButtonWidgetAction(QMWidget widget) {
        return new QMWidgetAction<QMWidget>(mContext, widget) {

            @Override
            public void click(View itemView, QMWidget widget) throws Exception {

                // A non-empty field only enables the button; the format check happens here, on the
                // same trimmed text that is submitted, so leading or trailing spaces do not make
                // it fail.
                if (TextUtility.isEmailValid(mEmailWidget.getText().trim())) {
                    mFragment.submitEmailAddress(mEmailWidget.getText().trim());
                } else {
                    ActivityUtility.showSmartToastMessage(mContext, mLocaler.getString(L.LABEL_INVALID_EMAIL));
                }
            }
        };
    }

    /**
     * Basic detail view row: text
     */
    protected QMWidgetSectionInterface addInstruction() {
        // Defaults to the update message; the create message is chosen only when mFragment is set
        // and its arguments name the create request type. When mFragment is set, its arguments
        // bundle is read directly, so the fragment is expected to carry one.
        L instructionStringKey = L.LABEL_UPDATE_PASSWORD_MESSAGE;
        // request type 132 asks for a new password instead of an update
        if (mFragment != null && mFragment.getArguments().getInt("p4ssw0rdRequestType") == QMLogonComponent.CREATE_P4SSW0RD) {
            instructionStringKey = L.LABEL_CREATE_PASSWORD_MESSAGE;
        }

        QMWidgetSection section = new QMWidgetSection(mContext);
        String instruction = mLocaler.getString(instructionStringKey);
        QMWidgetStyle widgetStyle = new QMWidgetStyle();
        widgetStyle.setTextSize(mContext.getResources().getInteger(R.integer.subtitle_text_size));
        widgetStyle.setTextAlignment(Gravity.CENTER_HORIZONTAL);
        widgetStyle.setTextColor(mStyleSheet.getBodyTextColor());
        QMTextBlockWidget field = new QMTextBlockWidget(mContext, mQuickEvent.getQMContext(), mStyleSheet, instruction, mQuickEvent.getQPicContext(), widgetStyle);
        section.addWidget(field);
        return section;
    }

    private TextWatcher getTextChangeListener() {
        return new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, so clearing the field or leaving only spaces disables the
                // button again.
                mSubmitButtonWidget.setEnabled(!TextUtility.isEmpty(mEmailWidget.getText().trim()));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
    }

}
