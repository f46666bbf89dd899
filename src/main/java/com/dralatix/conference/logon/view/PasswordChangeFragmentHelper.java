/*
 * Builds the widget sections of a password change screen: an instruction text, two masked entry
 * fields, a save button, and a block of password criteria. getWidgetSections creates the sections
 * in order. addPasswordRules builds one hidden criterion widget per entry of mPasswordRules, using
 * the logon component's defaults when no rules were set. setPasswordRulesList can replace the
 * rules at any time, and once the widgets exist it refreshes their text and shows only rules with
 * a non-zero value. On save, the logon component checks both entries against the rules and the
 * username: failures clear fields, mark each criterion and ask the fragment for a failure dialog,
 * while success hands the new password to the fragment.
 */
package com.dralatix.conference.logon.view;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;

import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.conference.logon.model.PasswordRule;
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
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMPasswordCriterionWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMTextBlockWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Widget fields are reassigned on every getWidgetSections call, so the submit action and the rule
 * updates always act on the most recently built widgets.
 */
public class PasswordChangeFragmentHelper extends QMDetailViewFragmentHelper<PasswordChangeFragment> {

	// Widgets / Widget Sections
	private QMEditTextWidget mPasswordWidget;
	private QMEditTextWidget mPasswordRepeatWidget;
	private QMWidgetSection mRulesSection;

	private QMLogonComponent mLogonComponent;

	private ArrayList<QMWidgetSectionInterface> mSections;

	/**
	 * Stays null until addPasswordRules runs; setPasswordRulesList uses that null to tell whether
	 * widgets exist yet.
	 */
	private HashMap<PasswordRule.P4SSW0RD_RULES, QMPasswordCriterionWidget> mPasswordCriteriaWidgetList;
	private LinkedHashMap<PasswordRule.P4SSW0RD_RULES, PasswordRule> mPasswordCriteriaList;

	/**
	 * Maps each rule to its threshold, such as a minimum length of 8, and a value of 0 keeps that
	 * rule's widget hidden; the same map is passed to validatePassword on submit.
	 */
	private Map<PasswordRule.P4SSW0RD_RULES, Integer> mPasswordRules;
	private String mUsername;

	public PasswordChangeFragmentHelper(
			QMQuickEvent qmQuickEvent,
			QMLogonComponent passwordChangeComponent) {
		super();

		mQuickEvent = qmQuickEvent;
		mQMContext = qmQuickEvent.getQMContext();
		mLocaler = qmQuickEvent.getLocaler();
		mLogonComponent = passwordChangeComponent;
		// The LinkedHashMap keeps these seven rules in insertion order, each pairing a
		// localization key with a string resource.
		mPasswordCriteriaList = new LinkedHashMap<>();
		mPasswordCriteriaList.put(PasswordRule.P4SSW0RD_RULES.minLength, new PasswordRule(L.LABEL_PASSWORD_RULE_MIN_LENGTH, R.string.PASSWORD_CHANGE_PASSWORD_RULE_ONE));
		mPasswordCriteriaList.put(PasswordRule.P4SSW0RD_RULES.oneDigit, new PasswordRule(L.LABEL_PASSWORD_RULE_MIN_NUMBERS, R.string.PASSWORD_CHANGE_PASSWORD_RULE_TWO));
		mPasswordCriteriaList.put(PasswordRule.P4SSW0RD_RULES.oneUpperCase, new PasswordRule(L.LABEL_PASSWORD_RULE_MIN_UPPER_CHARS, R.string.PASSWORD_CHANGE_PASSWORD_RULE_THREE));
		mPasswordCriteriaList.put(PasswordRule.P4SSW0RD_RULES.oneLowerCase, new PasswordRule(L.LABEL_PASSWORD_RULE_MIN_LOWER_CHARS, R.string.PASSWORD_CHANGE_PASSWORD_RULE_FOUR));
		mPasswordCriteriaList.put(PasswordRule.P4SSW0RD_RULES.oneSpecialCharacter, new PasswordRule(L.LABEL_PASSWORD_RULE_MIN_SPECIAL_CHARS, R.string.PASSWORD_CHANGE_PASSWORD_RULE_FIVE));
		mPasswordCriteriaList.put(PasswordRule.P4SSW0RD_RULES.cannotContainUserName, new PasswordRule(L.LABEL_PASSWORD_RULE_USERNAME, R.string.PASSWORD_CHANGE_PASSWORD_RULE_SIX));
		mPasswordCriteriaList.put(PasswordRule.P4SSW0RD_RULES.matches, new PasswordRule(L.LABEL_PASSWORD_RULE_MATCH, R.string.PASSWORD_CHANGE_PASSWORD_RULE_SEVEN));
	}

	@Override
	public ArrayList<QMWidgetSectionInterface> getWidgetSections(Context context, QMStyleSheet styleSheet,
                                                                 QMObject qmObject, FragmentManager fragmentManager) {
		// A fresh list and fresh widgets are made per call, so nothing from an earlier build is
		// reused.
		mSections = new ArrayList<>();

		// Add the instruction, password field, submit button, and password rules sections
		mSections.add(addInstruction());
		mSections.add(addPasswordField());
		mSections.add(addSubmitButton());
		// The rules section must be built here because it creates mPasswordCriteriaWidgetList,
		// which updatePasswordRulesList and updateViolatedRules loop over.
		mSections.add(addPasswordRules());

		return mSections;
	}

	protected QMWidgetSectionInterface addInstruction() {

		QMWidgetSection section = new QMWidgetSection(mContext);

		QMWidgetStyle widgetStyle = new QMWidgetStyle()
				.setTextSize(mContext.getResources().getInteger(R.integer.normal_text_size))
				.setTextAlignment(Gravity.START)
				.setTextColor(mStyleSheet.getTitleColor());

		QMTextBlockWidget fieldWidget = new QMTextBlockWidget(mContext,
				mQuickEvent.getQMContext(),
				mStyleSheet,
				mLocaler.getString(L.LABEL_NEW_PASSWORD_MESSAGE),
				mQuickEvent.getQPicContext(),
				widgetStyle);

		section.addWidget(fieldWidget);

		return section;
	}

	protected QMWidgetSectionInterface addPasswordField() {

		QMWidgetSection section = new QMWidgetSection(mContext);

		// Password Text Box
		mPasswordWidget = new QMEditTextWidget(mContext, mQMContext, mStyleSheet, 0);
		QMEditTextDataMapper passwordMapper = new QMEditTextDataMapper(
				mContext.getString(R.string.PASSWORD_CHANGE_PASSWORD_TEXT_BOX), "",
				mLocaler.getString(L.LABEL_NEW_PASSWORD_WATERMARK), true);
		// Only the first field asks for focus and moves the keyboard to the next field, so typing
		// flows from the new password into the confirmation.
		passwordMapper.setTextShouldRequestFocus(true);
		passwordMapper.setPasswordMasked(true);
		passwordMapper.setInputType(
				InputType.TYPE_TEXT_VARIATION_PASSWORD);
		passwordMapper.setImeOptions(EditorInfo.IME_ACTION_NEXT);

		mPasswordWidget.setDataMapper(passwordMapper);
		section.addWidget(mPasswordWidget);

		// Re-type Password Text Box
		mPasswordRepeatWidget = new QMEditTextWidget(mContext, mQMContext, mStyleSheet, 0);
		// The confirmation text is passed to validatePassword as the second entry next to the
		// first field's text.
		QMEditTextDataMapper passwordRepeatmapper = new QMEditTextDataMapper(
				mContext.getString(R.string.PASSWORD_CHANGE_PASSWORD_CONFIRM_TEXT_BOX), "",
				mLocaler.getString(L.LABEL_REENTER_PASSWORD_WATERMARK), true);
		passwordRepeatmapper.setPasswordMasked(true);
		passwordRepeatmapper.setInputType(
				InputType.TYPE_TEXT_VARIATION_PASSWORD);

		passwordMapper.setImeOptions(EditorInfo.IME_ACTION_NEXT);

		mPasswordRepeatWidget.setDataMapper(passwordRepeatmapper);

		section.addWidget(mPasswordRepeatWidget);

		return section;
	}

	protected QMWidgetSectionInterface addSubmitButton() {
		QMWidgetSection section = new QMWidgetSection(mContext);
		// Multiplying before dividing keeps integer precision: a 1080 px window at 80 percent
		// gives 1080 * 80 / 100 = 864, whereas 80 / 100 would be 0.
		int fullAcceptButtonWidth = ActivityUtility
				.getWindowWidth(mContext)
				* mContext.getResources().getInteger(R.integer.percentage_width_of_screen)
				/ 100;
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				fullAcceptButtonWidth, LayoutParams.WRAP_CONTENT);
		// The button is narrower than the window, so it is centred horizontally.
		layoutParams.gravity = Gravity.CENTER_HORIZONTAL;

		QMWidgetStyle widgetStyle = new QMWidgetStyle()
				.setIsNarrowWidget(true)
				.setLayoutParams(layoutParams);

		QMButtonWidgetDataMapper acceptButtonData =
				new QMButtonWidgetDataMapper(
						mLocaler.getString(L.BUTTON_SAVE));
		acceptButtonData.setWidgetStyle(widgetStyle);

		QMButtonWidget submitButtonWidget = new QMButtonWidget<>(mContext, mQMContext, mStyleSheet);
		submitButtonWidget.setDataMapper(acceptButtonData);
		// The click action is given the button widget itself and reads the password fields only
		// when clicked.
		submitButtonWidget.setItemClick(getSubmitButtonWidgetAction(submitButtonWidget));
		section.addWidget(submitButtonWidget);

		return section;
	}

	public QMWidgetSectionInterface addPasswordRules() {

		// Password Rule Message
		mRulesSection = new QMWidgetSection(mContext);

		QMWidgetStyle widgetStyle = new QMWidgetStyle()
				.setTextSize(mContext.getResources().getInteger(R.integer.normal_text_size))
				.setTextAlignment(Gravity.START)
				.setTextColor(mStyleSheet.getTitleColor());

		QMTextBlockWidget passwordMessageWidget = new QMTextBlockWidget(mContext,
				mQuickEvent.getQMContext(),
				mStyleSheet,
				mLocaler.getString(L.LABEL_PASSWORD_RULE_MESSAGE),
				mQuickEvent.getQPicContext(),
				widgetStyle);

		mRulesSection.addWidget(passwordMessageWidget);

		// Password Rules
		mPasswordCriteriaWidgetList = new HashMap<>();
		// Rules supplied earlier through setPasswordRulesList take precedence; otherwise the
		// defaults are stored in mPasswordRules and used for validation and later updates too.
		if (mPasswordRules == null){
			mPasswordRules = mLogonComponent.getDefaultDefinedRules();
		}

		String passwordRule;

		// Widgets appear in the iteration order of the supplied map, which is insertion order for
		// a LinkedHashMap but unspecified for a HashMap.
		for (Map.Entry<PasswordRule.P4SSW0RD_RULES, Integer> entry : mPasswordRules.entrySet()) {

			// Each rule's localized text is filled with its threshold, e.g. minLength 8 yields the
			// min-length label with "8".
			passwordRule = mLocaler.getString(entry.getKey().getStringKey(), entry.getValue().toString());

			QMPasswordCriterionWidget widget = addPasswordCriterion(passwordRule, "");

			mPasswordCriteriaWidgetList.put(entry.getKey(), widget);

			// Every criterion starts hidden, even those with a non-zero value; they appear only
			// once updatePasswordRulesList or updateViolatedRules runs.
			widget.setVisible(View.GONE);
			mRulesSection.addWidget(widget);
		}

		return mRulesSection;
	}

	/**
	 * Criteria use the smaller timestamp text size and the body text colour; the caller adds the
	 * widget to its section.
	 */
	private QMPasswordCriterionWidget addPasswordCriterion(String text, String description) {
		QMWidgetStyle widgetStyle = new QMWidgetStyle()
				.setTextSize(mContext.getResources().getInteger(R.integer.timestamp_text_size))
				.setTextAlignment(Gravity.START)
				.setTextColor(mStyleSheet.getBodyTextColor());

		QMPasswordCriterionWidget widget = new QMPasswordCriterionWidget(mContext,
				mQuickEvent.getQMContext(),
				mStyleSheet,
				text,
				mQuickEvent.getQPicContext(),
				widgetStyle);
		return widget;
	}
	
	public void setPasswordRulesList(Map<PasswordRule.P4SSW0RD_RULES, Integer> rulesList) {
		// A null map is ignored and the previous rules stay in force; a map set before the widgets
		// exist is used by the next addPasswordRules call.
		if (rulesList != null) {
			mPasswordRules = rulesList;
			if (mPasswordCriteriaWidgetList != null) {
				updatePasswordRulesList();
			}
		}
	}
	
	/**
	 * Requires addPasswordRules to have run, since it loops over the widget map. Each text is
	 * rewritten as an initial update, and a rule with value 0 is hidden while, for example,
	 * minLength 8 is shown.
	 */
	public void updatePasswordRulesList() {
		for (Map.Entry<PasswordRule.P4SSW0RD_RULES, QMPasswordCriterionWidget> entry : mPasswordCriteriaWidgetList.entrySet()) {
			PasswordRule.P4SSW0RD_RULES ruleKey = entry.getKey();
			QMPasswordCriterionWidget widget = mPasswordCriteriaWidgetList.get(ruleKey);
			updateWidgetText(ruleKey, widget, true);
			if (mPasswordRules.get(ruleKey).intValue() == 0) {
				widget.setVisible(View.GONE);
			} else {
				widget.setVisible(View.VISIBLE);
			}
		}
	}
	
	public void setUsername(String username) {
		mUsername = username;
	}

	protected QMWidgetAction<QMWidget> getSubmitButtonWidgetAction(QMWidget qmWidget) {

		return new QMWidgetAction<QMWidget>(mContext, qmWidget) {
			@Override
			public void click(View v, QMWidget obj) throws Exception {
				// Verify password rules
				List<PasswordRule.P4SSW0RD_RULES> violatedCriteria = mLogonComponent.validatePassword(mPasswordRules, mPasswordWidget.getText(), mPasswordRepeatWidget.getText(), mUsername);
				
				if (violatedCriteria.size() > 0) {
					mPasswordRepeatWidget.setText("");
					mPasswordRepeatWidget.requestFocus();
					
					// The first field is cleared only when something other than a lone mismatch
					// failed: [matches] keeps the new password and focuses the confirmation, while
					// [minLength, matches] clears both and focus ends on the first field because
					// it is requested last.
					if (violatedCriteria.size() != 1 || !violatedCriteria.get(0).equals(PasswordRule.P4SSW0RD_RULES.matches)){
						mPasswordWidget.setText("");
						mPasswordWidget.requestFocus();
					}
					
					// Criteria are marked before the dialog opens, so the list already shows which
					// rules failed behind it.
					updateViolatedRules(violatedCriteria);
					
					PasswordChangeFragment fragment = mFragment;
					fragment.hideKeyboard();
					String message = mLocaler.getString(L.ALERT_PASSWORD_RULE_FAILURE_MESSAGE);
					fragment.showPasswordUpdateFailureDialog(message);
					
				} else {
					// Reached only when validatePassword returns an empty list.
					mFragment.onSubmitNewPassword(mPasswordWidget.getText());
				}
			}
		};
	}
	
	/**
	 * Marks every criterion passed unless its key is in violatedRules, and shows each rule with a
	 * non-zero value. Visibility is only ever raised here, so a rule already shown stays visible.
	 */
	protected void updateViolatedRules(List<PasswordRule.P4SSW0RD_RULES> violatedRules) {
		for (Map.Entry<PasswordRule.P4SSW0RD_RULES, QMPasswordCriterionWidget> entry : mPasswordCriteriaWidgetList.entrySet()) {
			// get keys
			PasswordRule.P4SSW0RD_RULES ruleKey = entry.getKey();
			
			// get UI widget
			QMPasswordCriterionWidget widget = mPasswordCriteriaWidgetList.get(ruleKey);
			
			// update text
			updateWidgetText(ruleKey, widget, false);
			
			// Set criterion status
			widget.hasPassed(!violatedRules.contains(ruleKey));
			
			// set widget visibility
			if (mPasswordRules.get(ruleKey).intValue() != 0) {
				widget.setVisible(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Reads the rule's current threshold from mPasswordRules. For minLength a value of 0 switches
	 * to the alternate label with no number, while every other rule is formatted with its value
	 * even when that value is 0.
	 */
	protected void updateWidgetText(PasswordRule.P4SSW0RD_RULES ruleKey, QMPasswordCriterionWidget widget, boolean isInitialUpdate) {
		String passwordRule;
		int length = mPasswordRules.get(ruleKey).intValue();
		if (ruleKey == PasswordRule.P4SSW0RD_RULES.minLength) {
			if (length > 0) {
				passwordRule = mLocaler.getString(PasswordRule.P4SSW0RD_RULES.minLength.getStringKey(), String.valueOf(length));
			} else {
				passwordRule = mLocaler.getString(L.LABEL_PASSWORD_RULE_MIN_LENGTH_ALTERNATE);
			}
		} else {
			passwordRule = mLocaler.getString(ruleKey.getStringKey(), String.valueOf(length));
		}
		widget.updateText(passwordRule, isInitialUpdate);
	}
}
