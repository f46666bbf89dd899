/*
 * Form widget that lays out a label, the recipient token field and an add/clear button, and
 * connects the shared attendee adapter to the field. It runs through the widget lifecycle in
 * order: createWidgetViewHolder collects the child views, setupView reads them back into fields,
 * styleView colours them, and bindView fills in text, the adapter, the limit, initial recipients
 * and listeners. The text watcher, initial recipients and select listener are only read in
 * bindView, so they must be set before it runs; the limit and input text are also pushed straight
 * into a field that already exists. The button toggles: once the count reaches the limit it shows
 * a close icon and a tap clears every token, and any removal restores the add icon.
 */
package com.dralatix.conference.messaging.chat.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dralatix.conference.messaging.chat.adapter.QMChatMessageRecipientAdapter;
import com.dralatix.conference.messaging.chat.model.Recipient;
import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.widget.input.QMAutoCompleteTextWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.widget.presentation.QMPresentationWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

import java.util.Collection;

public class QMChatRecipientsWidget extends QMPresentationWidget implements View.OnClickListener, QMChatMessageRecipientList.Callback {

    private QMChatMessageRecipientList mEditText;
    private ViewGroup mLayoutBackground;
    /**
     * Passed to setThreshold in bindView, so suggestions appear after the first typed character.
     */
    private int mRecipientAutoCompleteThreshold = 1;
    private TextWatcher textWatcher;
    private QMChatMessageRecipientAdapter mAutoCompleterAdapter;
    private QMAutoCompleteTextWidgetDataMapper mDataMapper;
    /**
     * Zero means no limit: bindView then sets no token limit, and onClick never takes the clear
     * branch.
     */
    private int mRecipientLimit;
    private ImageButton mAddRecipientsButton;
    private View.OnClickListener mOnSelectRecipientListener;
    /**
     * Added as tokens during bindView; the collection is only read, never changed, here.
     */
    private Collection<Recipient> mInitialRecipients;

    public QMChatRecipientsWidget(Context context, QMContext qmContext, QMStyleSheet qmStyleSheet, QPicQMContext qPic, QMChatMessageRecipientAdapter autoCompleteAdapter, QMAutoCompleteTextWidgetDataMapper dataMapper) {
        super(context, qmContext, qmStyleSheet, qPic);
        this.mContext = context;
        mAutoCompleterAdapter = autoCompleteAdapter;
        mDataMapper = dataMapper;
    }

    public QMAutoCompleteTextWidgetDataMapper getDataMapper() {
        return mDataMapper;
    }

    @Override
    public ViewHolder createWidgetViewHolder() {
        ViewHolder viewHolder = new ViewHolder();
        // Each id registered here is read back by id in setupView; an id missing here would leave
        // the matching field null.
        viewHolder.putViewFromParent(getView(), R.id.multiTextLayout);
        viewHolder.putViewFromParent(getView(), R.id.multiTextRow1);
        viewHolder.putViewFromParent(getView(), R.id.editText);
        viewHolder.putViewFromParent(getView(), R.id.messageRecipientSelect);
        return viewHolder;
    }

    @Override
    public void setupView(View view) {
        super.setupView(view);
        View contextView = getView();
        ViewHolder viewHolder = ((ViewHolder) contextView.getTag());
        // The holder filled by createWidgetViewHolder is expected in the view's tag; without it
        // the fields stay null and only an error is logged.
        if (viewHolder != null) {
            mLayoutBackground = ((ViewGroup) viewHolder.get(R.id.multiTextLayout));
            mEditText = ((QMChatMessageRecipientList) viewHolder.get(R.id.editText));
            textView1 = ((TextView) viewHolder.get(R.id.multiTextRow1));
            mAddRecipientsButton = (ImageButton) viewHolder.get(R.id.messageRecipientSelect);
        } else {
            QL.with(qmContext, this).e("ViewHolder should not be null at this point. Please verify createWidgetViewHolder() is implemented and correctly fills the viewHolder in this widget");
        }
    }

    @Override
    public void styleView() {
        super.styleView();

        TextUtility.setTextBackgroundColor(mLayoutBackground, mStyleSheet.getBackgroundColor());

        // A null style from the mapper means defaults: the label is aligned to the end and centred
        // vertically, with body colour and the default size.
        if (mDataMapper.getTextView1Style() == null) {
            TextUtility.setTextGravity(textView1, Gravity.END | Gravity.CENTER_VERTICAL);
            TextUtility.setTextColor(textView1, mStyleSheet.getBodyTextColor());
            TextUtility.setTextSize(textView1, mStyleSheet.getDefaultTextSize());
        } else {
            setTextStyle(textView1, mDataMapper.getTextView1Style());
        }

        // The token field defaults to start alignment, the mirror of the label's end alignment.
        if (mDataMapper.getTextView2Style() == null) {
            TextUtility.setTextGravity(mEditText, Gravity.START | Gravity.CENTER_VERTICAL);
            TextUtility.setTextColor(mEditText, mStyleSheet.getBodyTextColor());
            TextUtility.setTextSize(mEditText, mStyleSheet.getDefaultTextSize());
        } else {
            setTextStyle(mEditText, mDataMapper.getTextView2Style());
        }

        // A transparent theme uses the fixed content-row colour for the suggestion dropdown;
        // otherwise the style sheet background is used. Only API level 21 gets a rounded
        // GradientDrawable with radius 5, and every other level gets a plain ColorDrawable.
        if(mStyleSheet.isThemeTransparent()){
            GradientDrawable colourDrawable;
            ColorDrawable colorDrawable;
            if (Build.VERSION.SDK_INT == 21){
                colourDrawable = new GradientDrawable();
                colourDrawable.setCornerRadius(5);
                colourDrawable.setColor(mContext.getResources().getColor(R.color.bg_generic_content_row));

                mEditText.setDropDownBackgroundDrawable(colourDrawable);
            }
            else{
                colorDrawable = new ColorDrawable(mContext.getResources().getColor(R.color.bg_generic_content_row));
                mEditText.setDropDownBackgroundDrawable(colorDrawable);
            }
        }else{

            GradientDrawable colourDrawable;
            ColorDrawable colorDrawable;
            if (Build.VERSION.SDK_INT == 21){
                colourDrawable = new GradientDrawable();
                colourDrawable.setCornerRadius(5);
                colourDrawable.setColor(mStyleSheet.getBackgroundColor());

                mEditText.setDropDownBackgroundDrawable(colourDrawable);
            }
            else{
                colorDrawable = new ColorDrawable(mStyleSheet.getBackgroundColor());
                mEditText.setDropDownBackgroundDrawable(colorDrawable);
            }


            // The add button is tinted with the body colour only for non-transparent themes.
            mAddRecipientsButton.setColorFilter(mStyleSheet.getBodyTextColor());
        }



    }

    @Override
    public void bindView(View v) {
        TextUtility.setText(textView1, getDataMapper().getTextView1Data());
        String text = getDataMapper().getTextView2Data();
        mEditText.setHint(getDataMapper().getEditTextHint());
        mEditText.setText(text);
        mEditText.setCallback(this);
        // Places the cursor after any preset text; empty text needs no move.
        if (!TextUtils.isEmpty(text)) {
            mEditText.setSelection(mEditText.getText().toString().length());
        }

        // init runs before the adapter is attached and before the initial tokens are added, so
        // token views and row conversion have their style sheet and DAO.
        mEditText.init(mStyleSheet, mAutoCompleterAdapter.getAttendeeDAO());
        mEditText.setAdapter(mAutoCompleterAdapter);

        if (textWatcher != null) {
            mEditText.addTextChangedListener(textWatcher);
        }

        // With a limit of 0 no token limit is set and the field keeps its own default.
        if (mRecipientLimit != 0) {
            mEditText.setTokenLimit(mRecipientLimit);
        }

        if (mInitialRecipients != null) {
            // setCallback already ran earlier in this method, so token-added events from these
            // additions can reach onRecipientAdded.
            for (Recipient data : mInitialRecipients) {
                mEditText.addObject(data);
            }
        }

        mEditText.setThreshold(mRecipientAutoCompleteThreshold);
        if (getDataMapper().isEditTextShouldRequestFocus()) {
            mEditText.requestFocus();
        }

        if (mAddRecipientsButton != null) {
            mAddRecipientsButton.setOnClickListener(this);
        }

        mEditText.setEnabled(getDataMapper().isEditTextIsEnabled());
        mEditText.setContentDescription(getDataMapper().getEditTextContentDescription());
    }

    @Override
    protected int getLayout() {
        return R.layout.chat_message_recipients;
    }


    public QMChatMessageRecipientList getRecipientList() {
        return mEditText;
    }

    public boolean isEmpty() {
        return mEditText.getEditableText().toString().isEmpty();
    }

    public void setTextChangeListener(TextWatcher textChangeListener) {
        this.textWatcher = textChangeListener;
    }

    public String getInputText() {
        // Fallback order: live field text, then the mapper's stored value, then an empty string
        // when neither exists.
        if (mEditText != null)
            return mEditText.getText().toString();
        else if (mDataMapper != null)
            return mDataMapper.getTextView2Data();
        return "";
    }

    public void setInputText(String inputText) {
        // Both the mapper and the live field are updated, so the value survives a later bindView,
        // which reads it from the mapper.
        if (mDataMapper != null) {
            mDataMapper.setTextView2Data(inputText);
        }

        if (mEditText != null) {
            mEditText.setText(inputText);
        }
    }

    public void setRecipientLimit(int value) {
        mRecipientLimit = value;
        // If the field does not exist yet, bindView applies the stored limit later.
        if (mEditText != null) {
            mEditText.setTokenLimit(value);
        }
    }

    public void setOnSelectRecipientListener(View.OnClickListener onSelectRecipientListener) {
        mOnSelectRecipientListener = onSelectRecipientListener;
    }

    @Override
    public void onClick(View v) {
        // When the limit is reached the button acts as a clear action and removes every token.
        // Otherwise it hands off to the select listener. With no limit set (0), it always hands
        // off to the select listener.
        if (mRecipientLimit != 0 && mRecipientLimit == mEditText.getRecipientCount()) {
            mEditText.clear();
            mAddRecipientsButton.setImageResource(R.drawable.ic_add_white_24dp);
        } else {
            if (mOnSelectRecipientListener != null) {
                mOnSelectRecipientListener.onClick(v);
            }
        }
    }

    public void setInitialRecipients(Collection<Recipient> initialRecipients) {
        this.mInitialRecipients = initialRecipients;
    }

    @Override
    public void onRecipientAdded(QMChatMessageRecipientList chatMessageRecipientList, Recipient recipient) {
        // Example: with a limit of 3, adding the third recipient makes the count 3, so the icon
        // becomes close and the next tap clears. With a limit of 0 the count after an add is at
        // least 1, so the icon never changes here.
        if (chatMessageRecipientList.getRecipientCount() == mRecipientLimit) {
            mAddRecipientsButton.setImageResource(R.drawable.ic_close_white_18dp);
        }
    }

    @Override
    public void onRecipientRemoved(QMChatMessageRecipientList chatMessageRecipientList, Recipient recipient) {
        // Any removal leaves the count below the limit, so the add icon is always restored.
        mAddRecipientsButton.setImageResource(R.drawable.ic_add_white_24dp);
    }
}
