package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.dralatix.conference.logon.model.PasswordRule;
import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows one criterion row per password rule, stacked in a linear layout, and updates each row's
 * text and passed state as the password changes.
 */
public class QMPasswordRulesWidget extends QMWidget {
 
      protected LinearLayout mView;
      private final Localer mLocaler;
      /**
       * Holds at most one row per rule. Rows are appended in HashMap iteration order, so the
       * on-screen order is not the order in which rules were added.
       */
      protected HashMap<PasswordRule.P4SSW0RD_RULES, QMPasswordCriterionWidget> widgetMap= new HashMap<>(10);

      public QMPasswordRulesWidget(Context context, Localer localer, QMContext qmContext, QMStyleSheet styleSheet) {
          super(context, qmContext, styleSheet);
          mLocaler = localer;
      }

      /**
       * Builds a row only for rules whose value is above zero. Rules mapped to zero or less get no
       * row, so later updates for them are ignored. A null value throws when unboxed. The caller's
       * map is changed: "matches" is put into it with value 1. It runs on the network thread, so it
       * holds the widget's lock, as do the steps that walk the rows; rows built before the list has
       * laid out the widget are attached by setupView.
       */
      public synchronized void addRules(HashMap<PasswordRule.P4SSW0RD_RULES, Integer> rules){
          for (final PasswordRule.P4SSW0RD_RULES rule : rules.keySet()){
            int value = rules.get(rule);
            if (value > 0){
                // Every rule's number fills the string's placeholder, for example a value of 8
                // gives "8", as resetWidgetText does later.
                String widgetLabel = mLocaler.getString(rule.getStringKey(), String.valueOf(value));
             
                QMWidgetStyle widgetStyle = new QMWidgetStyle().setTextSize(mContext.getResources().getInteger(R.integer.timestamp_text_size)).setTextAlignment(Gravity.START).setTextColor(
                    mStyleSheet.getBodyTextColor());
                QMPasswordCriterionWidget widget = new QMPasswordCriterionWidget(mContext, qmContext, mStyleSheet, widgetLabel, null, widgetStyle);
                // mView is still null if the list has not laid out this widget yet.
                widget.createView(mView, LayoutInflater.from(mContext));
                widgetMap.put(rule, widget);
            }
          }
          
          // add the match criterion to the rules
          rules.put(PasswordRule.P4SSW0RD_RULES.matches, 1);
          if (mView == null) {
              return;
          }
          // Refreshing is posted to the view's message queue rather than done inline, so it runs
          // on the UI thread after this call returns; its setupView attaches the rows.
          mView.post(new Runnable() {
            @Override
            public void run() {
                // With no rows nothing is attached and no refresh happens.
                if (widgetMap != null && widgetMap.size() >= 1){
                    refresh();
                }
            }});
      }

      @Override
      public synchronized void setupView(View view) {
          super.setupView(view);
          mView = (LinearLayout) getView();
          if(widgetMap != null){
              for(QMPasswordCriterionWidget widget : widgetMap.values()){
                  if (widget.getView().getParent() == null) {
                      mView.addView(widget.getView());
                  }
                  widget.setupView(widget.getView());
              }
          }
      }

      @Override
      public synchronized void bindView(View v) {
          
          mView.setContentDescription(getContentDescriptor());  
          
          if(widgetMap != null){
	          for(QMPasswordCriterionWidget widget : widgetMap.values()){
	              // Rows take their data from their own construction, so no view is passed.
	              widget.bindView(null);
	          }
          }
      }

      @Override
      public synchronized void styleView() {
    	  // Unlike setupView and bindView, this does not check widgetMap for null.
    	  for(Map.Entry<PasswordRule.P4SSW0RD_RULES, QMPasswordCriterionWidget>  entry : widgetMap.entrySet()){
    		  QMPasswordCriterionWidget widget = entry.getValue();
    		  widget.styleView();
    	  }
      }

      @Override
      public ViewHolder createWidgetViewHolder() {
          return new ViewHolder();
      }

      @Override
      protected int getLayout() {
          return R.layout.layout_linear_empty;
      }
      
    /**
     * Updates the text and the passed state of the widget for the passed in
     * {@link PasswordRule.P4SSW0RD_RULES} rule
     * 
     * @param rule
     * @param rules
     * @param hasPassed
     */
    public void updateRule(final PasswordRule.P4SSW0RD_RULES rule, final HashMap<PasswordRule.P4SSW0RD_RULES, Integer> rules, final boolean hasPassed){
        // Posted like addRules, so an update queued after addRules runs after the rows exist. A
        // rule with no row is skipped.
        mView.post(new Runnable() {
            
            @Override
            public void run() {
                
                QMPasswordCriterionWidget widget = widgetMap.get(rule); 
                
                if(widget != null){
                    resetWidgetText(rule, rules, widget);
                    widget.hasPassed(hasPassed);
                }
            }

        });
    }
    
    /**
     * For minLength, a value of zero or less falls back to the alternate label without a number.
     * Every other rule always gets its value as the placeholder argument.
     */
    protected void resetWidgetText(final PasswordRule.P4SSW0RD_RULES rule, final HashMap<PasswordRule.P4SSW0RD_RULES, Integer> rules, QMPasswordCriterionWidget widget) {
        String widgetTextString;
        // Throws if the rule has no entry in the map, because the null is unboxed into an int.
        int length = rules.get(rule);
        if(rule == PasswordRule.P4SSW0RD_RULES.minLength){
            if(length > 0){
                widgetTextString = mLocaler.getString(PasswordRule.P4SSW0RD_RULES.minLength.getStringKey(), String.valueOf(length));
            }else{
                widgetTextString = mLocaler.getString(L.LABEL_PASSWORD_RULE_MIN_LENGTH_ALTERNATE);
            }
        }else{
            widgetTextString = mLocaler.getString(rule.getStringKey(), String.valueOf(length));
        }
        widget.updateText(widgetTextString, false);
    }   

}
