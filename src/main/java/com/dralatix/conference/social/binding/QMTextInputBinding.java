/*
 * Binds a text input row (an edit field, a send button and a character counter) to a
 * QMSocialTextInputWidget and to three plain variables: a hint text, a hint color and a text
 * color. Each setter stores its value, sets one dirty bit and schedules a rebind. executeBindings
 * then applies only the properties whose bits are set. The send button's click is routed to the
 * widget's sendAction through a single reused listener object. Nothing is observed for changes, so
 * new values take effect only through the setters.
 */
package com.dralatix.conference.social.binding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v4.widget.Space;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.conference13.R;
import com.dralatix.qmactivity.detailwidget.widget.social.QMSocialTextInputWidget;

public class QMTextInputBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Exposes the spacer and the character counter by id. Neither takes bound values, so their
        // ids map to slots 3 and 4, after the three tagged views.
        sViewsWithIds.put(R.id.sendButtonSpace, 3);
        sViewsWithIds.put(R.id.charactersLeftTextView, 4);
    }
    // views
    private final android.widget.LinearLayout mboundView0;
    public final android.widget.TextView charactersLeftTextView;
    public final android.widget.EditText inputEditText;
    public final android.widget.Button sendButton;
    public final Space sendButtonSpace;
    // variables
    private QMSocialTextInputWidget mTextInputWidget;
    private String mHintText;
    private Integer mHintTextColor;
    private Integer mTextColor;
    // listeners
    private OnClickListenerImpl mSendButtonClickListener;
    /**
     * Bits: 0x1 the widget, 0x2 the hint text, 0x4 the hint color, 0x8 the text color, 0x10
     * everything. Starting at -1 makes the binding report pending work until the first pass.
     */
    private long mDirtyFlags = -1L;

    public QMTextInputBinding(DataBindingComponent bindingComponent, View root) {
        // The 0 observable slots mean that onFieldChange is never reached for this binding.
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.charactersLeftTextView = (android.widget.TextView) bindings[4];
        this.inputEditText = (android.widget.EditText) bindings[1];
        this.inputEditText.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.sendButton = (android.widget.Button) bindings[2];
        this.sendButton.setTag(null);
        this.sendButtonSpace = (Space) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // 0x10 lies inside each of the masks 0x11, 0x12, 0x14 and 0x18, so the next pass
                // applies all four properties.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Maps variable ids 48, 15, 16 and 47 to their setters and returns false for any other id. The
     * casts assume the caller passes the matching type.
     */
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
            switch (variableId) {
        case 48 :
            setTextInputWidget((QMSocialTextInputWidget) variable);
                variableSet = true;
            break;
        case 15 :
            setHintText((String) variable);
                variableSet = true;
            break;
        case 16 :
            setHintTextColor((Integer) variable);
                variableSet = true;
            break;
        case 47 :
            setTextColor((Integer) variable);
                variableSet = true;
            break;
        default:
            variableSet = false;
            break;
    }
        return variableSet;
    }

    /**
     * Only bit 0x1 is set, so only the click listener is rebound. The hint and the colors are not
     * reapplied.
     */
    public void setTextInputWidget(QMSocialTextInputWidget TextInputWidget) {
        this.mTextInputWidget = TextInputWidget;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(48);
        super.requestRebind();
    }
    public QMSocialTextInputWidget getTextInputWidget() {
        return mTextInputWidget;
    }
    public void setHintText(String HintText) {
        this.mHintText = HintText;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }
    public String getHintText() {
        return mHintText;
    }
    public void setHintTextColor(Integer HintTextColor) {
        this.mHintTextColor = HintTextColor;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }
    public Integer getHintTextColor() {
        return mHintTextColor;
    }
    public void setTextColor(Integer TextColor) {
        this.mTextColor = TextColor;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(47);
        super.requestRebind();
    }
    public Integer getTextColor() {
        return mTextColor;
    }

    /**
     * The switch has no cases because no observable field is registered, so every callback returns
     * false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }


    /**
     * Applies each property only when its own bit or 0x10 is set. For example, after setHintText
     * the bits are 0x2, so only setHint runs and the colors and the listener stay as they were.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.view.View.OnClickListener boundViewSendButtonClickListener = null;
        java.lang.Integer textInputWidgetTextColor = null;
        java.lang.Integer textInputWidgetHintTextColor = null;
        QMSocialTextInputWidget textInputWidget = mTextInputWidget;
        java.lang.String hintText = mHintText;
        java.lang.Integer hintTextColor = mHintTextColor;
        java.lang.Integer textColor = mTextColor;

        if ((dirtyFlags & 0x11L) != 0) {
                // With a null widget the listener stays null and the button's click handler is
                // cleared. Otherwise the single lazily created listener is pointed at the new
                // widget and reused.
                if (textInputWidget != null) {
                    // read textInputWidget::sendAction
                    boundViewSendButtonClickListener = (((mSendButtonClickListener == null) ? (mSendButtonClickListener = new OnClickListenerImpl()) : mSendButtonClickListener).setValue(textInputWidget));
                }
        }
        if ((dirtyFlags & 0x18L) != 0) {
                // Despite the local name, the value comes straight from the textColor variable,
                // not from the widget.
                textInputWidgetTextColor = textColor;
        }
        if ((dirtyFlags & 0x14L) != 0) {
                textInputWidgetHintTextColor = hintTextColor;
        }
        if ((dirtyFlags & 0x18L) != 0) {
            // Unboxes the Integer into the raw color int that TextView expects.
            this.inputEditText.setTextColor(textInputWidgetTextColor.intValue());
        }
        if ((dirtyFlags & 0x12L) != 0) {
            this.inputEditText.setHint(hintText);
        }
        if ((dirtyFlags & 0x14L) != 0) {
            this.inputEditText.setHintTextColor(textInputWidgetHintTextColor.intValue());
        }
        if ((dirtyFlags & 0x11L) != 0) {
            this.sendButton.setOnClickListener(boundViewSendButtonClickListener);
        }
    }
    /**
     * Forwards clicks to the widget it was last given. The reuse above means that one instance
     * follows every widget change.
     */
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private QMSocialTextInputWidget value;
        public OnClickListenerImpl setValue(QMSocialTextInputWidget value) {
            this.value = value;
            // Returns null for a null widget, so passing its result to setOnClickListener removes
            // the handler.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.sendAction(arg0); 
        }
    }
	public static QMTextInputBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
		return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
	}
    public static QMTextInputBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // Inflates text_input_widget through DataBindingUtil using the given parent, the attach
        // flag and the binding component.
        return (QMTextInputBinding)DataBindingUtil.inflate(inflater, R.layout.text_input_widget, root, attachToRoot, bindingComponent);
    }
	public static QMTextInputBinding inflate(LayoutInflater inflater) {
		return inflate(inflater, DataBindingUtil.getDefaultComponent());
	}
    public static QMTextInputBinding inflate(LayoutInflater inflater, DataBindingComponent  bindingComponent) {
        return bind(inflater.inflate(R.layout.text_input_widget, null, false), bindingComponent);
    }
	public static QMTextInputBinding bind(View view) {
		return bind(view, DataBindingUtil.getDefaultComponent());
	}
	public static QMTextInputBinding bind(View view, DataBindingComponent bindingComponent) {
        // Throws unless the root carries the text_input_widget layout tag, because the slot casts
        // in the constructor assume that layout's structure.
        if (!"layout/text_input_widget_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new QMTextInputBinding(bindingComponent, view);
    }
}
