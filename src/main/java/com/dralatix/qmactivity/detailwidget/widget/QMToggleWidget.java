/*
 * Shows a labelled on/off switch within the QMWidget life cycle and keeps its state in mIsToggled.
 * QMWidget.createView inflates qm_toggle_widget and stores the holder built by
 * createWidgetViewHolder as the view's tag. setupView then reads the text view and switch back
 * from that tag and keeps the switch's thumb and track drawables. bindView pushes the text,
 * enabled flag and checked state onto the switch and forwards user changes to the widget's click
 * listener, while styleView colours the track from the stylesheet. Setters only change fields, and
 * the view shows them on the next bind.
 */
package com.dralatix.qmactivity.detailwidget.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetActionListener;
import com.dralatix.qmactivity.detailwidget.datamapper.QMBooleanDataMapper;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.TextUtility;

public class QMToggleWidget extends QMWidget {
	
	private TextView mToggleTextView;
	protected QMBooleanDataMapper mDataMapper;
	private SwitchCompat mButtonSwitch;
	private Drawable mToggleDrawable;
	private Drawable mTrackDrawable;
	/**
	 * Passed to setEnabled on the switch in bindView, so false leaves the switch shown but not
	 * changeable by the user.
	 */
	private boolean mCanToggle;
	/**
	 * Holds the state: it is set by the constructor or setIsToggled and overwritten by each user
	 * change in the listener, and the switch is only updated from it in bindView.
	 */
	private boolean mIsToggled;
	private String mText;

	public QMToggleWidget(Context ctx, QMContext qmContext, QMStyleSheet styleSheet, String text, boolean cantoggle, boolean isToggled) {
		super(ctx, qmContext, styleSheet);
		mContext = ctx;
		mText = text;
		mCanToggle = cantoggle;
		mIsToggled = isToggled;
	}

	@Override
	public ViewHolder createWidgetViewHolder() {
		ViewHolder widgetHolder = new ViewHolder();
		// Relies on getView() already returning the inflated layout, which createView assigns
		// before it calls this method.
		widgetHolder.putViewFromParent(this.getView(), R.id.toggleText);
		widgetHolder.putViewFromParent(this.getView(), R.id.toggleBtn);
		return widgetHolder;
	}

	@Override
	protected int getLayout() {
		return R.layout.qm_toggle_widget;
	}


	@Override
	public void setupView(View view) {
		super.setupView(view);
		View thisView = getView();
		// super.setupView has just stored a non-null view as mView, so the tag is read from the
		// view being set up.
		ViewHolder viewHolder = (ViewHolder) thisView.getTag();

		if(viewHolder != null){
			mToggleTextView = (TextView) viewHolder.get(R.id.toggleText);
			mButtonSwitch = (SwitchCompat) viewHolder.get(R.id.toggleBtn);
			// The switch's own thumb and track drawables are kept so styleSwitch can restyle them;
			// bindView and styleView assume these fields were filled here.
			mToggleDrawable = mButtonSwitch.getThumbDrawable();
			mTrackDrawable = mButtonSwitch.getTrackDrawable();
		}else{
			QL.with(qmContext, this).e("ViewHolder should not be null at this point. Please verify createWidgetViewHolder() is implemented and correctly fills the viewHolder in this widget");
		}
	}

	@Override
	public void bindView(final View view) {
		TextUtility.setHtmlTextInTextView(mToggleTextView, mText);
		mButtonSwitch.setEnabled(mCanToggle);
		// Any earlier listener is cleared and setChecked runs before the new one is attached, so
		// restoring the state on a rebind does not fire the click listener.
		mButtonSwitch.setOnCheckedChangeListener(null);
		mButtonSwitch.setChecked(mIsToggled);
		mButtonSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The field is updated before styling and notifying, so a click listener that
				// calls getToggledStatus sees the new value; the listener receives the view
				// captured from bindView, not the switch.
				mIsToggled = isChecked;
				styleSwitch(mIsToggled);
				QMWidgetActionListener widgetListener = getOnClickListener();
				if(widgetListener != null){
					getOnClickListener().onClick(view);
				}

			}
		});
		

	}

	@Override
	public void styleView() {
		super.styleView();

		TextUtility.setTextColor(mToggleTextView, mStyleSheet.getBodyTextColor());
		styleSwitch(mIsToggled);
	}



	/**
	 * The thumb is always white. The track is the header bar colour when checked. When unchecked
	 * it is white unless the stylesheet background is itself white, in which case it is light
	 * grey: for example, unchecked on a Color.WHITE background gives LTGRAY. The parameter shadows
	 * the field, so the caller decides which state is drawn.
	 */
	protected void styleSwitch(boolean mIsToggled){
		BitmapDrawableUtility.styleDrawable(mToggleDrawable, Color.WHITE);
		if(mIsToggled){
			BitmapDrawableUtility.styleDrawable(mTrackDrawable, mStyleSheet.getHeaderBarColor());
		}
		else if(mStyleSheet.getBackgroundColor() != Color.WHITE){
			BitmapDrawableUtility.styleDrawable(mTrackDrawable, Color.WHITE);
		}
		else{
			
			BitmapDrawableUtility.styleDrawable(mTrackDrawable, Color.LTGRAY);
		}
		
	}
	/**
	 * getToggledStatus is used to poll the toggled status of the QMToggleWidget
	 *  
	 * @return boolean that represents the current status of the Toggle State
	 */
	
	public boolean getToggledStatus(){
		return mIsToggled;
	}
    
	/**
	 * @return the DataMapper
	 */
	public QMBooleanDataMapper getDataMapper() {
		return mDataMapper;
	}

	/**
	 * @param dataMapper the DataMapper to set
	 */
	public void setDataMapper(QMBooleanDataMapper dataMapper) {
		mDataMapper = dataMapper;
	}

	public TextView getToggleTextView() {
		return mToggleTextView;
	}

	public void setToggleTextView(TextView mToggleTextView) {
		this.mToggleTextView = mToggleTextView;
	}

	public SwitchCompat getButtonSwitch() {
		return mButtonSwitch;
	}

	public void setButtonSwitch(SwitchCompat mButtonSwitch) {
		this.mButtonSwitch = mButtonSwitch;
	}

	public Drawable getToggleDrawable() {
		return mToggleDrawable;
	}

	public void setToggleDrawable(Drawable mToggleDrawable) {
		this.mToggleDrawable = mToggleDrawable;
	}

	public Drawable getTrackDrawable() {
		return mTrackDrawable;
	}

	public void setTrackDrawable(Drawable mTrackDrawable) {
		this.mTrackDrawable = mTrackDrawable;
	}

	public boolean canToggle() {
		return mCanToggle;
	}

	/**
	 * Only stores the flag; the switch's enabled state changes on the next bindView.
	 */
	public void setCanToggle(boolean mCanToggle) {
		this.mCanToggle = mCanToggle;
	}

	public boolean isToggled() {
		return mIsToggled;
	}

	/**
	 * Only updates the field; the switch shows the new state after the next bindView, for example
	 * through refresh().
	 */
	public void setIsToggled(boolean mIsToggled) {
		this.mIsToggled = mIsToggled;
	}

	public String getText() {
		return mText;
	}

	/**
	 * The new text reaches the text view only when bindView runs again.
	 */
	public void setText(String mText) {
		this.mText = mText;
	}
	
	
	
}
