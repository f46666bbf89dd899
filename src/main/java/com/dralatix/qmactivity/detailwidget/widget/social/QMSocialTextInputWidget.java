/*
 * Comment entry box for a social item. createView inflates the data-binding layout and tags the
 * root with a view holder for the edit text, send button and characters-left label. setupView
 * reads those three views back from the tag, so it must run before bindView, which uses them.
 * bindView hands the hint, colours and this widget to the binding and watches the text to switch
 * between the send button and the remaining-count label. sendAction submits the text through the
 * social component as an add or an edit, then posts a refresh event for comment lists.
 */
package com.dralatix.qmactivity.detailwidget.widget.social;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dralatix.conference.social.QMSocialComponent;
import com.dralatix.conference.social.binding.QMTextInputBinding;
import com.dralatix.conference.social.event.QMSocialCommentsListRefreshEvent;
import com.dralatix.conference.social.model.QMSocialStatusObject;
import com.dralatix.conference.social.service.QMSocialNetworkHelper;
import com.dralatix.conference.social.widgetInterface.QMSocialWidgetInterface;
import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.BindingViewHolder;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.TextUtility;

public class QMSocialTextInputWidget extends QMWidget {

    protected QMTextInputBinding qmTextInputBinding;
    private EditText mInputText;
    private Button mSendButton;
    private TextView mCharactersLeftTextView;
    /**
     * Compared against String.length(), which counts UTF-16 code units, so a character outside the
     * basic plane counts as two.
     */
    private static int MAX_CHARACTERS = 140;

    private QMSocialComponent qmSocialComponent;
    private QMSocialWidgetInterface widgetInterface;
    private QMSocialStatusObject mSocialStatusObject;

    /**
     * When TextUtility.isEmpty reports this id empty, sendAction sends an Add; otherwise it sends
     * an Edit of this comment.
     */
    private String mExistingCommentId;
    private int mTextColour;
    private String mHintText;
    private int mHintTextColour;

    public QMSocialTextInputWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, QMSocialComponent qmSocialComponent,
                                   QMSocialWidgetInterface qmSocialWidgetInterface, String hintText, int textColour, int hintTextColour) {
        super(context, qmContext, styleSheet);
        this.qmSocialComponent = qmSocialComponent;
        this.widgetInterface = qmSocialWidgetInterface;
        // Read once at construction; sendAction takes the target object id from it.
        mSocialStatusObject = qmSocialWidgetInterface.getSocialStatusObject();
        mTextColour = textColour;
        mHintText = hintText;
        mHintTextColour = hintTextColour;
    }

    @Override
    public View createView(ViewGroup parent, LayoutInflater inflater) {
        qmTextInputBinding = QMTextInputBinding.inflate(inflater, parent, false);
        updateView(qmTextInputBinding.getRoot());

        // Falls back to the inflated view's context, since sendAction needs mContext for the
        // online check.
        if (mContext == null) {
            mContext = mView.getContext();
        }
        // Creates a viewHolder.
        final ViewHolder widgetViewHolder = createWidgetViewHolder();
        widgetViewHolder.putParent(mView);
        if(widgetViewHolder != null) {
            // setupView later reads this tag back to find the input views.
            mView.setTag(widgetViewHolder);
        }
        return qmTextInputBinding.getRoot();
    }

    @Override
    public void setupView(View view) {
        super.setupView(view);

        View thisView = getView();
        ViewHolder viewHolder = (ViewHolder) thisView.getTag();
        // If the tag is missing, only an error is logged and the three view fields stay unset,
        // although bindView relies on them.
        if (viewHolder == null) {
            QL.with(qmContext, (QMWidget) this).e(
                    "ViewHolder should not be null at this point. Please verify createWidgetViewHolder()" +
                            " is implemented and correctly fills the viewHolder in this widget");
        } else {
            mInputText = viewHolder.get(R.id.inputEditText);
            mSendButton = viewHolder.get(R.id.sendButton);
            mCharactersLeftTextView = viewHolder.get(R.id.charactersLeftTextView);
        }
    }

    @Override
    public ViewHolder createWidgetViewHolder() {
        // Creates a viewholder instance for the binding class
        final BindingViewHolder<QMTextInputBinding> viewHolder =
                new BindingViewHolder<>(qmTextInputBinding);
        // These ids must match the lookups in setupView.
        viewHolder.putViewFromParent(getView(), R.id.inputEditText);
        viewHolder.putViewFromParent(getView(), R.id.sendButton);
        viewHolder.putViewFromParent(getView(), R.id.charactersLeftTextView);

        return viewHolder;
    }

    @Override
    public void bindView(View v){
        // Gives the layout's binding expressions access to this widget as well as the hint text
        // and colours.
        qmTextInputBinding.setTextInputWidget(this);
        qmTextInputBinding.setHintText(mHintText);
        qmTextInputBinding.setTextColor(mTextColour);
        qmTextInputBinding.setHintTextColor(mHintTextColour);

        mInputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // With the 140 limit: 12 characters shows send and hides the counter; empty text
                // hides both, with send INVISIBLE so it keeps its space; 150 characters hides send
                // and shows 140 - 150 = -10.
                if(!TextUtility.isEmpty(mInputText.getText().toString()) &&
                        mInputText.getText().toString().length() <= MAX_CHARACTERS) {
                    mSendButton.setVisibility(View.VISIBLE);
                    mCharactersLeftTextView.setVisibility(View.GONE);
                } else if (TextUtility.isEmpty(mInputText.getText().toString())) {
                    mSendButton.setVisibility(View.INVISIBLE);
                    mCharactersLeftTextView.setVisibility(View.GONE);
                } else {
                    mSendButton.setVisibility(View.INVISIBLE);
                    mCharactersLeftTextView.setVisibility(View.VISIBLE);
                    TextUtility.setText(mCharactersLeftTextView, String.valueOf(MAX_CHARACTERS - mInputText.getText().toString().length()));
                }
            }
        });

        // The send button takes the stylesheet's row header background colour.
        BitmapDrawableUtility.styleButton(mSendButton, mStyleSheet.getRowHeaderBackgroundColor());
    }

    @Override
    protected int getLayout() {
        return R.layout.text_input_widget;
    }

    public void sendAction(View v) {

        // When isOnlineForAction returns false, nothing is sent, no event is posted and the
        // keyboard stays open.
        if (ActivityUtility.isOnlineForAction(mContext)) {
            qmSocialComponent.comment(widgetInterface.getTargetComponentName(), mSocialStatusObject.getObjectId(), mExistingCommentId,
                    mInputText.getText().toString(), TextUtility.isEmpty(mExistingCommentId) ? QMSocialNetworkHelper.SocialAction.Add : QMSocialNetworkHelper.SocialAction.Edit, null);
            // The refresh event is posted as soon as comment returns, not from a completion
            // callback.
            QMEventBus.getInstance().post(new QMSocialCommentsListRefreshEvent());
            TextUtility.hideKeyboardFromTextView(mView);
        }
    }

    @Override
    public void styleView() {
        super.styleView();

        mView.setBackgroundResource(R.drawable.bg_opaque_rounded);
    }
}
