/*
 * Collects a four-character PIN through one hidden EditText and mirrors each character into four
 * separate display boxes. setupView pulls the views from the ViewHolder that
 * createWidgetViewHolder built. styleView applies default styles and builds the box backgrounds.
 * bindView attaches a TextWatcher to the hidden field and touch listeners to the boxes. Touching a
 * box focuses the hidden field and opens the soft keyboard; each edit then updates the matching
 * box and moves the highlight to the next empty one, and when the fourth character arrives the PIN
 * goes to the submit callback and the field is cleared 500 ms later.
 */
package com.dralatix.qmactivity.detailwidget.widget.input;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.datamapper.QMMultiTextDataMapper;
import com.dralatix.qmactivity.detailwidget.datamapper.QMMultiTextVisibilityMapper;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

public class QMPinWidget extends QMWidget {

    /**
     * Switch for the highlight logic; stylePinViews and clearPinViews only change backgrounds
     * while it is true.
     */
    private static  final boolean SHOW_HIGHLIGHTED = true;

    protected int mTypeface;

    protected EditText mPin1Text;
    protected EditText mPin2Text;
    protected EditText mPin3Text;
    protected EditText mPin4Text;
    /**
     * Hidden field that holds the real PIN text; the four boxes only display its characters, and
     * the length of its text decides which box is highlighted.
     */
    protected EditText mPinText;

    protected TextView mInstructionsTopText;
    protected TextView mCodeText;
    protected TextView mMiddleText;

    /**
     * Boxes in character order, pin1 at index 0 through pin4 at index 3, so a character offset in
     * mPinText indexes straight into this list; its size of 4 is also the PIN length that triggers
     * submission.
     */
    protected ArrayList<EditText> mPinTextArray;

    protected QMMultiTextDataMapper mDataMapper;
    protected QMMultiTextVisibilityMapper mVisibilityMapper;

    /**
     * Normal and highlighted box backgrounds, built from the same rounded drawable and differing
     * only in stroke width; styleView creates them only when the Text2 key has no style.
     */
    protected GradientDrawable backgroundDrawable;
    protected GradientDrawable backgroundDrawableSelected;

    /**
     * Kept so that bindView can detach the previous watcher before adding a new one.
     */
    private TextWatcher mTextWatcher;
	/**
	 * Receives the full PIN once four characters are typed; when it is null, a full PIN is neither
	 * submitted nor cleared automatically.
	 */
	private final QMCallback<String> mSubmitCallback;
	/**
	 * When true, the keyboard is requested with SHOW_FORCED on Android M and later instead of
	 * SHOW_IMPLICIT.
	 */
	protected boolean mWidgetInListView;

    public QMPinWidget(Context ctx, QMContext qmContext, QMStyleSheet qpStyleSheet,
                       int typeface,
                       QMMultiTextDataMapper dataMapper,
                       QMMultiTextVisibilityMapper visibilityMapper,
                       QMCallback<String> submitCallback, boolean widgetInListView) {
        super(ctx, qmContext, qpStyleSheet);
        mTypeface = typeface;
        mDataMapper = dataMapper;
        mVisibilityMapper = visibilityMapper;
        mSubmitCallback = submitCallback;
        mWidgetInListView = widgetInListView;
    }

    @Override
    public void setupView(View view) {
        super.setupView(view);

        View thisView = getView();

        ViewHolder viewHolder = (ViewHolder) thisView.getTag();
        // The list is rebuilt on every setupView call and stays empty if the ViewHolder is
        // missing.
        mPinTextArray = new ArrayList<>();
        if (viewHolder != null) {

            mInstructionsTopText = (TextView) viewHolder.get(R.id.instructionsTopText);
            mPinText = (EditText) viewHolder.get(R.id.mainPinText);
            mPin4Text = (EditText) viewHolder.get(R.id.pin4Text);
            mPin3Text = (EditText) viewHolder.get(R.id.pin3Text);
            mPin2Text = (EditText) viewHolder.get(R.id.pin2Text);
            mPin1Text = (EditText) viewHolder.get(R.id.pin1Text);
            // Order matters here: index i must be the box for the i-th character of mPinText.
            mPinTextArray.add(mPin1Text);
            mPinTextArray.add(mPin2Text);
            mPinTextArray.add(mPin3Text);
            mPinTextArray.add(mPin4Text);
            mMiddleText = (TextView) viewHolder.get(R.id.middleText);
            mCodeText = (TextView) viewHolder.get(R.id.codeText);

            // The hidden field needs no cursor, and the no-extract-UI flag keeps the keyboard from
            // opening its fullscreen editor, for example in landscape.
            mPinText.setCursorVisible(false);
            mPinText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        } else {
            QL.with(qmContext, this).e("ViewHolder should not be null at this point. Please verify createWidgetViewHolder() is implemented and correctly fills the viewHolder in this widget");
        }
    }

    @Override
    public void styleView() {

        // Each data-mapper key, Text1 to Text4, maps to one part of the layout, and default
        // styling is applied only when that key has no style of its own.
        if (mDataMapper.getStyle("Text1") == null)
        {
            TextUtility.setTextStyle(mInstructionsTopText, mContext.getResources().getInteger(R.integer.normal_text_size), mStyleSheet.getTitleColor(), mTypeface);
        }
        if (mDataMapper.getStyle("Text2") == null)
        {
            Resources res = mContext.getResources();
            TextUtility.setTextStyle(mPin4Text, res.getInteger(R.integer.pinscannerwidget_edittext_text_size), Color.DKGRAY, mTypeface);
            TextUtility.setTextStyle(mPin3Text, res.getInteger(R.integer.pinscannerwidget_edittext_text_size), Color.DKGRAY, mTypeface);
            TextUtility.setTextStyle(mPin2Text, res.getInteger(R.integer.pinscannerwidget_edittext_text_size), Color.DKGRAY, mTypeface);
            TextUtility.setTextStyle(mPin1Text, res.getInteger(R.integer.pinscannerwidget_edittext_text_size), Color.DKGRAY, mTypeface);

            //Set background color and outline for the 4 Pin textviews
            backgroundDrawable = (GradientDrawable) ContextCompat.getDrawable(mContext, R.drawable.bg_transparent_rounded_pin).mutate();
            // Calling mutate() gives each drawable its own state, so setting its stroke does not
            // alter other users of bg_transparent_rounded_pin.
            backgroundDrawable.setStroke(res.getInteger(R.integer.pinscannerwidget_stroke_width), Color.DKGRAY);

            //Set background color and outline for the selected Pin textview
            backgroundDrawableSelected = (GradientDrawable) ContextCompat.getDrawable(mContext, R.drawable.bg_transparent_rounded_pin).mutate();
            backgroundDrawableSelected.setStroke(res.getInteger(R.integer.pinscannerwidget_selected_stroke_width), Color.DKGRAY);

            // Starts all four boxes in the unselected state.
            clearPinViews();
        }
        if (mDataMapper.getStyle("Text3") == null)
        {
            TextUtility.setTextStyle(mCodeText, mContext.getResources().getInteger(R.integer.normal_text_size), mStyleSheet.getTitleColor(), mTypeface);
        }
        if (mDataMapper.getStyle("Text4") == null)
        {
            TextUtility.setTextStyle(mMiddleText, mContext.getResources().getInteger(R.integer.normal_text_size), mStyleSheet.getTitleColor(), mTypeface);
        }
    }

    /**
     * Highlights the box that the next character will fill, whose index equals the current PIN
     * length. With "12" entered, the length is 2 and mPin3Text is highlighted. At length 4 nothing
     * changes, so the last highlight stays until the field is cleared.
     */
    private void stylePinViews(){
        if (SHOW_HIGHLIGHTED) {
            if (mPinText.length() < mPinTextArray.size()) {
                clearPinViews();
                EditText thisPINText = mPinTextArray.get(mPinText.length());
                if (thisPINText != null) {
                    thisPINText.setBackground(backgroundDrawableSelected);
                }
            }
        }
    }

    /**
     * Resets every box to the normal background, which removes any highlight.
     */
    private void clearPinViews(){
        if (SHOW_HIGHLIGHTED) {
            mPin1Text.setBackground(backgroundDrawable);
            mPin2Text.setBackground(backgroundDrawable);
            mPin3Text.setBackground(backgroundDrawable);
            mPin4Text.setBackground(backgroundDrawable);
        }
    }

    @Override
    public void bindView(View v) {
        // Removing the old watcher first stops a rebind from stacking watchers, which would run
        // each edit's box updates and submission more than once.
        if (mTextWatcher != null) {
            mPinText.removeTextChangedListener(mTextWatcher);
        }
        mTextWatcher = getTextChangedListener();
        mPinText.addTextChangedListener(mTextWatcher);

        // Touches on any box are routed to the hidden field; see getOnTouchListener.
        mPin1Text.setOnTouchListener(getOnTouchListener());
        mPin2Text.setOnTouchListener(getOnTouchListener());
        mPin3Text.setOnTouchListener(getOnTouchListener());
        mPin4Text.setOnTouchListener(getOnTouchListener());

        if (mDataMapper != null) {

            // Text1 is the instruction line, Text3 the code label and Text4 the middle text, and
            // each gets its own text, content description and visibility flag.
            String instruction = mDataMapper.getData("Text1");
            String instructionDescriptor = mDataMapper.getContentDescriptor("Text1");
            mInstructionsTopText.setText(instruction);
            mInstructionsTopText.setContentDescription(instructionDescriptor);
            mInstructionsTopText.setVisibility(mVisibilityMapper.getVisibility("Text1") ? View.VISIBLE : View.GONE);

            String pinCodeLabel = mDataMapper.getData("Text3");
            String pinCodeDescriptor = mDataMapper.getContentDescriptor("Text3");
            mCodeText.setText(pinCodeLabel);
            mCodeText.setContentDescription(pinCodeDescriptor);
            mCodeText.setVisibility(mVisibilityMapper.getVisibility("Text3") ? View.VISIBLE : View.GONE);

            String middleText = mDataMapper.getData("Text4");
            String middleTextDescriptor = mDataMapper.getContentDescriptor("Text4");
            mMiddleText.setText(middleText);
            mMiddleText.setContentDescription(middleTextDescriptor);
            mMiddleText.setVisibility(mVisibilityMapper.getVisibility("Text4") ? View.VISIBLE : View.GONE);
            // The middle text is kept out of accessibility even when it is visible, although its
            // content description is still set.
            mMiddleText.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

            // Text2 controls the PIN entry itself; hiding it also hides the code label and the
            // middle text, overriding the visibility set for them above.
            if(!mVisibilityMapper.getVisibility("Text2")){

                mCodeText.setVisibility(View.GONE);
                mMiddleText.setVisibility(View.GONE);

                mPin1Text.setVisibility(View.GONE);
                mPin2Text.setVisibility(View.GONE);
                mPin3Text.setVisibility(View.GONE);
                mPin4Text.setVisibility(View.GONE);

                mPinText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * ACTION_DOWN is consumed and forwarded to the widget's click listener, with the hidden field
     * passed as the view. ACTION_UP focuses the hidden field, highlights the next box and asks for
     * the keyboard, then returns false so the event is not marked consumed. Any other action is
     * consumed and ignored.
     */
    private View.OnTouchListener getOnTouchListener(){

        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    //NOTE: pin layout touch
                    if(getOnClickListener() != null) {
                        getOnClickListener().onClick(mPinText);
                    }
                    return true;
                }else if(motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    //NOTE: pin layout untouch

                    mPinText.requestFocus();
                    stylePinViews();

                    // The receiver has no Handler, so onReceiveResult may run off the UI thread;
                    // posting to mPinText moves the work back onto the view's thread, and it
                    // repeats the focus and highlight 500 ms after the keyboard request completes.
                    toggleKeyboard(mPinText, true, new ResultReceiver(null) {
                        @Override
                        protected void onReceiveResult(int resultCode, Bundle resultData) {
                            mPinText.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mPinText.requestFocus();
                                    stylePinViews();
                                }
                            }, 500);
                        }
                    });

                    return false;
                }
                return true;
            }
        };
    }

    /**
     * Keeps the four boxes in step with mPinText. onTextChanged runs after the edit is applied, so
     * start is the offset of the changed character and mPinText.length() is already the new
     * length.
     */
    private TextWatcher getTextChangedListener(){

        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                //not used
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Offsets beyond the number of boxes are ignored.
                if(start <= mPinTextArray.size()) {
                    // The highlight moves only while the hidden field has focus, so the clear that
                    // follows a submission, after focus is dropped, highlights nothing.
                    if(mPinText.isFocused()) {
                        stylePinViews();
                    }

                    //existing or new letter
                    if (charSequence.length() > 0) {
                        // Typing 7 after "12" gives start 2 and before 0, so mPin3Text shows 7.
                        // Deleting that 7 gives start 2 and before 1, so mPin3Text is blanked.
                        EditText thisPINText = mPinTextArray.get(start);
                        if(thisPINText != null) {
                            //character removed or adding new character
                            if(before > 0) {
                                thisPINText.setText("");
                            }else{
                                thisPINText.setText("" + charSequence.charAt(start));
                            }

                            // Fires when the fourth character is entered, as in "1234": the PIN is
                            // handed to the callback, the field and boxes are cleared after 500
                            // ms, and focus leaves the hidden field. The >= 1 check only matters
                            // if the box list is empty.
                            if (mPinText.length() == mPinTextArray.size() && mPinText.length() >= 1) {
                                if (mSubmitCallback != null) {
                                    mSubmitCallback.done(getFullPinData(), null);
                                    clearPinDataDelayed(500);
                                    mPinText.clearFocus();
                                }
                            }
                        }
                    }else{
                        //character cleared
                        mPin1Text.setText("");
                        // An empty field, as after setText("") on "1234" (start 0, before 4),
                        // blanks every box in one step rather than once per removed character.
                        mPin2Text.setText("");
                        mPin3Text.setText("");
                        mPin4Text.setText("");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                //not used
            }
        };
    }

    /**
     * Shows or hides the keyboard for v, and the result of a show request goes to cb. SHOW_FORCED
     * is used only on Android M and later when the widget sits in a list view; otherwise
     * SHOW_IMPLICIT is used.
     */
    private void toggleKeyboard(View v, boolean show, ResultReceiver cb){

        if(v != null && v.getContext() != null) {
            InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (show) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && mWidgetInListView) {
                    imm.showSoftInput(v, InputMethodManager.SHOW_FORCED, cb);
                } else {
                    imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT, cb);
                }
            } else {
                TextUtility.hideKeyboardFromTextView(v);
            }
        }
    }

    /**
     * Registers each child view by id so that setupView can fetch them from the view's tag; every
     * id read in setupView must be registered here.
     */
    @Override
    public ViewHolder createWidgetViewHolder() {
        ViewHolder viewHolder = new ViewHolder();

        viewHolder.putViewFromParent(getView(), R.id.instructionsTopText);

        viewHolder.putViewFromParent(getView(), R.id.mainPinText);
        viewHolder.putViewFromParent(getView(), R.id.pin4Text);
        viewHolder.putViewFromParent(getView(), R.id.pin3Text);
        viewHolder.putViewFromParent(getView(), R.id.pin2Text);
        viewHolder.putViewFromParent(getView(), R.id.pin1Text);

        viewHolder.putViewFromParent(getView(), R.id.middleText);
        viewHolder.putViewFromParent(getView(), R.id.codeText);

        return viewHolder;
    }

    @Override
    protected int getLayout() {
        return R.layout.qm_pin_scanner_widget;
    }


	public void setFullPinData(String pin, int pinLength) {
		//stubbed out
	}

	public String getFullPinData(){
		// Concatenating with "" turns the Editable into a String holding the current PIN.
		return mPinText.getText() + "";
	}

    /**
     * Clearing the text makes the watcher blank all four boxes, and then refresh runs on the
     * widget.
     */
    public void clearPinData() {
        mPinText.setText("");
        refresh();
    }

    /**
     * Clears the PIN after delay milliseconds on the view's thread; the watcher blanks the boxes
     * and clearPinViews drops the highlight. After a submission this keeps the full PIN visible
     * for 500 ms.
     */
    public void clearPinDataDelayed(long delay) {
        mPinText.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPinText.setText("");
                clearPinViews();
            }
        }, delay);
    }
}
