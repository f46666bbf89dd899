/*
 * Shows a hint-styled text view that acts as a button for opening session Q&A or starting login.
 * The constructors only store configuration. setupView fetches the container and text view from
 * the ViewHolder, styleView applies stylesheet colors and the hint, and bindView sets what a click
 * does. A supplied click listener replaces the built-in behavior, which otherwise depends on the
 * tag and the login flag.
 */
package com.dralatix.qmactivity.detailwidget.widget.input;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralatix.conference.documents.QMDocumentsComponent;
import com.dralatix.conference.events.view.details.EventDetailsSessionQADialogFragment;
import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.conference.logon.view.LogonFragmentActivity;
import com.dralatix.conference.mynotes.QMMyNotesComponent;
import com.dralatix.conference.sessionqa.QMSessionQAComponent;
import com.dralatix.conference.speakers.QMSpeakersComponent;
import com.dralatix.conference.surveys.QMSurveysComponent;
import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.listener.QMTextFieldWidgetListener;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;

public class QMTextFieldWidget extends QMWidget {

    private String hintStr;
    private TextView mTextView;
    private FragmentManager mFragmentManager;
    /**
     * Component key that bindView compares against several component keys to choose what a click
     * does.
     */
    private String mTag;
    private EventDetailsSessionQADialogFragment mDialog;
    private QMTextFieldWidgetListener mCallback;
    private long recordId;
    private ViewGroup mTextViewContainer;
    private View.OnClickListener mItemOnClickListener;
    /**
     * When true, clicks for the matching tags start login instead of opening the dialog.
     */
    private boolean mIsLoginRequired;
    private QMComponent mQMComponent;
    /**
     * Passed to the logon activity as loginCallback; it is null when the widget is built with the
     * shorter constructor.
     */
    private ResultReceiver mResultReceiver;

    public QMTextFieldWidget(Context context, QMContext qmContext, String hint, QMStyleSheet qpStyleSheet, FragmentManager fragmentMgr, String tag,
                             QMTextFieldWidgetListener callback, long record_id, boolean isLoginRequired,
                             QMComponent qmComponent, View.OnClickListener itemOnClickListener, ResultReceiver resultReceiver){
        super(context,qmContext,qpStyleSheet);

        mContext = context;
        hintStr = hint;
        mFragmentManager = fragmentMgr;
        mTag = tag;
        mCallback = callback;
        recordId = record_id;
        mItemOnClickListener = itemOnClickListener;
        mIsLoginRequired = isLoginRequired;
        mQMComponent = qmComponent;
        mResultReceiver = resultReceiver;

    }

    public QMTextFieldWidget(Context context, QMContext qmContext, String hint, QMStyleSheet qpStyleSheet, FragmentManager fragmentMgr, String tag,
                             QMTextFieldWidgetListener callback, long record_id, boolean isLoginRequired,
                             QMComponent qmComponent){
        // Passes null for the click listener and the result receiver, so clicks use the built-in
        // tag-based behavior and login gets no callback.
        this(context, qmContext, hint, qpStyleSheet, fragmentMgr, tag, callback, record_id, isLoginRequired, qmComponent, null, null);
    }

    @Override
    public ViewHolder createWidgetViewHolder(){
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.putViewFromParent(getView(), R.id.textfield_bg);
        viewHolder.putViewFromParent(getView(), R.id.textfieldPlaceholder);
        return viewHolder;
    }

    @Override
    public void setupView(View view){
        super.setupView(view);
        View thisView = getView();

        ViewHolder viewHolder = (ViewHolder) thisView.getTag();

        if (viewHolder != null) {
            mTextViewContainer = (ViewGroup) viewHolder.get(R.id.textfield_bg);
            // setupView must find both views, because styleView and bindView use them without null
            // checks.
            mTextView = (TextView) viewHolder.get(R.id.textfieldPlaceholder);
        }else{
            QL.with(qmContext, this).e("ViewHolder should not be null at this point. Please verify createWidgetViewHolder() is implemented and correctly fills the viewHolder in this widget");
        }
    }

    @Override
    public void styleView() {
        mTextViewContainer.setBackgroundColor(mStyleSheet.getBackgroundColor());
        mTextView.setTextSize(mContext.getResources().getInteger(R.integer.normal_text_size));
        mTextView.setHintTextColor(mStyleSheet.getTitleColor());
        mTextView.setHint(hintStr);
    }

    @Override
    public void bindView(View v) {
        if (mItemOnClickListener != null) {
            mTextView.setOnClickListener(mItemOnClickListener);
        } else {
            mTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For the session Q&A tag, the dialog opens with the record id stored under
                    // "ID" and the listener as its callback, unless login is required. The other
                    // listed tags act only when login is required, and any other tag makes the
                    // click do nothing.
                    if(mTag.equals(QMSessionQAComponent.getComponentKey())) {
                        if (!mIsLoginRequired) {
                            Bundle bundle = new Bundle();
                            bundle.putLong("ID", recordId);
                            mDialog = EventDetailsSessionQADialogFragment.newInstance(mCallback, bundle);

                            mDialog.show(mFragmentManager, mTag);
                        } else {
                            performLogin();
                        }
                    } else if(mIsLoginRequired && ((mTag.equals(QMSpeakersComponent.getComponentKey()))
                            || (mTag.equals(QMSessionQAComponent.getComponentKey()))
                            || (mTag.equals(QMSurveysComponent.getComponentKey()))
                            || (mTag.equals(QMDocumentsComponent.getComponentKey()))
                            || (mTag.equals((QMMyNotesComponent.getComponentKey()))))){
                            performLogin();
                    }
                }
            });
        }
    }

    /**
     * Looks up the logon component in the event's component map by its key. It then starts
     * LogonFragmentActivity for a result with request code 3200, passing the logon component id,
     * the app id, the result receiver, and this widget's own component id under
     * loginComponentIdToLoginFor. The event must contain a logon component, and mContext must be
     * an Activity for the final cast.
     */
    private void performLogin() {
        //need to get the component id for logon
        QMLogonComponent logonComponent = (QMLogonComponent) mQMComponent.getQMQuickEvent().getQMComponentsByKey()
                .get(QMLogonComponent.getComponentKey());
        String loginComponentId = logonComponent.getComponentId();

        Bundle bundle = new Bundle();
        bundle.putString("loginComponentIdToLoginFor", mQMComponent.getComponentId());

        Intent intent = new Intent(mContext, LogonFragmentActivity.class);
        intent.putExtra("component_id", loginComponentId);
        intent.putExtra("snapEventAppId", mQMComponent.getQMQuickEvent().getAppId());
        intent.putExtra("loginCallback", mResultReceiver);
        intent.putExtras(bundle);
        ((Activity) mContext).startActivityForResult(intent, 3200);
    }

    @Override
    protected int getLayout() {
        return R.layout.qm_textfield_widget;
    }


    /**
     * Setting text replaces the hint, which only shows while the text is empty.
     */
    public void updateText(String text){
        mTextView.setText(text);
    }
}
