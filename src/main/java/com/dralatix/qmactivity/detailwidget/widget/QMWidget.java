/*
 * Base class for detail widgets. It owns the root view, the background, the enabled and visibility
 * state, the click handlers and an optional collapsible section header. A widget's life runs
 * through createView, which inflates getLayout() or takes a binding's root, stores the subclass's
 * ViewHolder as the tag and attaches click listeners. Then come setupView, bindView and styleView,
 * and refresh repeats those three in that order. State set before a view exists is kept in fields
 * and applied when setupView or styleView next runs. Section headers follow a
 * QMRecyclerViewWidgetHolder passed to bindView, whose collapse click animates the arrow and
 * signals the end of the animation through a PublishSubject.
 */
package com.dralatix.qmactivity.detailwidget.widget;

import android.content.Context;
import android.databinding.ViewDataBinding;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.bus.RxBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetActionListener;
import com.dralatix.qmactivity.events.QMRecyclerViewRefreshEvent;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewWidgetHolder;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.TextUtility;

import io.reactivex.subjects.PublishSubject;

public abstract class QMWidget implements QMWidgetInterface {

	public static final int VIEWTYPE_NORMAL = 0;
	public static final int VIEWTYPE_HEADER = 1;
	/**
	 * One more than the highest type value, equal to the two types defined here.
	 */
	public static final int VIEWTYPE_MAX = 2;
	
	
	protected QMWidgetActionListener mClickListener;
	protected QMWidgetActionListener mLongClickListener;
	private String mContentDescriptor = "";
	protected View mView;
	protected Context mContext;
	protected QMContext qmContext;
	protected QMStyleSheet mStyleSheet;
	private Drawable mBackgroundDrawable;
	private int mBackgroundColor;
	private int mBackgroundResourceId;
	/**
	 * At most one of these three flags is true at a time, because each background setter sets its
	 * own flag and clears the other two, so the last setter called decides what styleView applies.
	 */
	private boolean mIsBackgroundColorConfigured = false;
	private boolean mIsBackgroundResourceConfigured = false;
	private boolean mIsBackgroundDrawableConfigured = false;
	private WidgetBackgroundRoundedType mWidgetBackgroundType = WidgetBackgroundRoundedType.none;
	private boolean mShowMore;

	private boolean mIsEnabled = true;

	/**
	 * Kept so updateView can reapply it to a newly supplied view; holds whatever int setVisible
	 * received, such as View.VISIBLE or View.GONE.
	 */
	protected int mVisibility = View.VISIBLE;

	/**
	 * Leaves context, qmContext and stylesheet unset; createView later takes mContext from the
	 * view, but nothing here sets mStyleSheet, which styleView and the header code read.
	 */
	protected QMWidget(){
		
	}
	
	public QMWidget(Context ctx,QMContext qmContext,  QMStyleSheet styleSheet){
		mContext = ctx;
		this.qmContext = qmContext;
		mStyleSheet = styleSheet;
	}
	
	public View getView(){
		return mView;
	}
	
	public View createView(ViewGroup parent, LayoutInflater layoutInflater){
		try {
			// Any inflation exception is logged and null is returned before a ViewHolder or
			// listeners are attached, so callers must handle a null view.
			mView = layoutInflater.inflate(getLayout(), parent, false);
		} catch (Exception e) {
			QL.with(qmContext, this).e("Nested fragment layout inflating more than once is not supported");
			return null;
		}

		if(mContext == null){
			mContext = mView.getContext();
		}
		// Runs after mView is assigned because subclasses look up their child views through
		// getView().
		final ViewHolder widgetViewHolder = createWidgetViewHolder();
		if(widgetViewHolder != null){
			widgetViewHolder.putParent(mView);
			mView.setTag(widgetViewHolder); //attaches the tag to the view -- For Extension, inflate views here, not onBindViewHolder()
		}

		//sets up the view's actions
		bindWidgetActionListener();
		return mView;
	}
	
	public View createView(ViewDataBinding dataBinding){
		// Same steps as the inflating overload, but the binding's existing root is used instead of
		// inflating getLayout().
		mView = dataBinding.getRoot();

		if(mContext == null){
			mContext = mView.getContext();
		}
		final ViewHolder widgetViewHolder = createWidgetViewHolder();
		if(widgetViewHolder != null){
			widgetViewHolder.putParent(mView);
			mView.setTag(widgetViewHolder); //attaches the tag to the view -- For Extension, inflate views here, not onBindViewHolder()
		}

		//sets up the view's actions
		bindWidgetActionListener();
		return mView;
	}
	
	/**
	 * A method that is called during createView(),
	 * this method is provided to ensure that the widget has
	 * appropriately substantiated it's viewholder pattern.
	 */
	public abstract ViewHolder createWidgetViewHolder();
	
	/**
	 * Updates the View
	 * @param view
	 */
	protected void updateView(View view) {
		// A null view is ignored and the previous mView is kept; otherwise the stored enabled
		// flag, visibility and listeners are reapplied because the view may differ from the one
		// last bound.
		if(view != null) {
			mView = view;
			mView.setEnabled(mIsEnabled);
			mView.setVisibility(mVisibility);
			bindWidgetActionListener();
			// Each lookup returns null when the layout lacks that id; a null header layout makes
			// showSectionHeader do nothing.
			sectionHeaderLayout = (ViewGroup) view.findViewById(R.id.widgetSectionLayout);
			sectionHeaderTextView = (TextView) view.findViewById(R.id.sectionHeader);
			sectionHeaderArrow = (ImageView) view.findViewById(R.id.sectionArrow);

		}
	}
	
	@Override
	public void setupView(View view) {
		updateView(view);
	}
	
	@Override
	public abstract void bindView(View view);

	@Override
	public void styleView() {
		// Only one branch can apply, given the flag rule; with no flag set, the stylesheet
		// background is used. mView and mStyleSheet must both be non-null here.
		if(mIsBackgroundDrawableConfigured){
			mView.setBackgroundDrawable(mBackgroundDrawable);
		}
		else if(mIsBackgroundColorConfigured){
			mView.setBackgroundColor(mBackgroundColor);
		}
		else if(mIsBackgroundResourceConfigured){
			mView.setBackgroundResource(mBackgroundResourceId);
		}
		else{
			mView.setBackgroundColor(mStyleSheet.getBackgroundColor());
		}
	}

	public void bindView(View v, QMRecyclerViewWidgetHolder vh){
		// The subclass binds its content first, then the header is shown or hidden, and finally
		// content visibility follows vh.getVisibility(), which has no effect unless
		// showSectionContent is overridden.
		bindView(v);
		showSectionHeader(vh);
		showSectionContent(vh.getVisibility());

	}

	/**
	 * Override to show or hide the content of a section
	 * @param show
	 */
	protected void showSectionContent(boolean show){

	}

	protected ViewGroup sectionHeaderLayout;
	protected ImageView sectionHeaderArrow;
	protected TextView sectionHeaderTextView;
	protected void showSectionHeader(final QMRecyclerViewWidgetHolder vh){
		if(sectionHeaderLayout != null) {

			if (vh.hasHeader() ) {
				// The header background must be a GradientDrawable or this cast throws; setColor
				// changes its fill and keeps its shape.
				GradientDrawable drawable = (GradientDrawable) sectionHeaderLayout.getBackground();
				// Opaque themes get a header-bar fill with white text; transparent themes get the
				// transparent header fill with text and arrow in the header bar colour.
				if(!mStyleSheet.isThemeTransparent()) {
					drawable.setColor(mStyleSheet.getHeaderBarColor());
					TextUtility.setTextColor(sectionHeaderTextView, Color.WHITE);
					BitmapDrawableUtility.styleImageView(sectionHeaderArrow, mStyleSheet.getNavigationTextColor());
				}else{
					drawable.setColor(mStyleSheet.getTransparentHeaderBarColor());
					TextUtility.setTextColor(sectionHeaderTextView, mStyleSheet.getHeaderBarColor());
					BitmapDrawableUtility.styleImageView(sectionHeaderArrow, mStyleSheet.getHeaderBarColor());
				}
				sectionHeaderLayout.setVisibility(View.VISIBLE);

				//If this header is collapsible
				if(vh.isCollapsible()){
					//Handle Clicking of header
					sectionHeaderLayout.setOnClickListener(getSectionHeaderClickListener(vh));
					sectionHeaderArrow.setVisibility(View.VISIBLE);

					// 90 degrees marks shown content and 270 hidden content; the 180-degree click
					// animation turns 90 into 270 (and 270 into 450, that is 90), so the arrow
					// ends where the next bind draws it.
					if(vh.getVisibility()){
						sectionHeaderArrow.setRotation(90f);
					}else{
						sectionHeaderArrow.setRotation(270f);
					}
				}else{
					// Replaces any collapse listener left on this header by an earlier bind, so a
					// click on a non-collapsible header does nothing.
					sectionHeaderLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							//unclickable header
						}
					});
					sectionHeaderArrow.setVisibility(View.GONE);
				}

				sectionHeaderTextView.setText(vh.getHeaderViewText());
			} else  {
				sectionHeaderLayout.setVisibility(View.GONE);
			}
		}
	}

	private View.OnClickListener getSectionHeaderClickListener(final QMRecyclerViewWidgetHolder vh){
		return new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Blocks further taps while the arrow turns; the setOnClickListener call in the
				// next showSectionHeader makes the header clickable again.
				sectionHeaderLayout.setClickable(false);

				// The holder returns a subject that receives true once the arrow animation ends.
				final PublishSubject<Boolean> animationFinished = vh.onClickHeader(sectionHeaderLayout);

				// Turns 180 degrees about the arrow's centre in 100 ms, and setFillAfter keeps the
				// final angle instead of snapping back.
				RotateAnimation rotateAnimation = new RotateAnimation(0f,180f,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				rotateAnimation.setInterpolator(new LinearInterpolator());
				rotateAnimation.setDuration(100);
				rotateAnimation.setFillAfter(true);

				rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						animationFinished.onNext(true);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}
				});

				sectionHeaderArrow.startAnimation(rotateAnimation);
			}
		};
	}


	@Override
	public void setItemClick(final QMWidgetAction func) {
		// Only stores the listener, which reaches the view through bindWidgetActionListener from
		// createView or updateView; calling this after setup needs setupView or refresh to take
		// effect. Exceptions from the action are logged, not propagated.
		mClickListener = new QMWidgetActionListener(mContext) {
			@Override
		    public void onClick(View v) {
				try{
					func.click(v, func.getActionObj());
				}catch(Exception e){
					QL.with(qmContext, this).e("QMWidgetAction onClick is not defined");
				}
		    }
		};
	}
	
	public void setItemLongClick(final QMWidgetAction func) {
		mLongClickListener = new QMWidgetActionListener(mContext) {
			@Override
			public boolean onLongClick(View v){
				// If the action throws, the result stays false, so the long press is reported as
				// not handled.
				boolean result = false;
				try{
					result = func.longClick(v, func.getActionObj());
				}catch(Exception e){
					QL.with(qmContext, this).e("QMWidgetAction onClick is not defined");
				}
				return result;
			}
		};
	}
	
	public void bindWidgetActionListener(){
		// A missing listener or view is skipped without error, and binding is attempted again on
		// the next createView or updateView.
		if(mClickListener != null && mView != null)
			mView.setOnClickListener(mClickListener);
		if(mLongClickListener != null && mView != null)
			mView.setOnLongClickListener(mLongClickListener);
	}
	
	
	/**
	 * Sets up, binds and styles the current view again
	 */
	@Override
	public void refresh() {
		// setupView runs first because subclasses fetch their child views there, and bindView and
		// styleView use those fields.
		setupView(mView);
		bindView(mView);
		styleView();
	}

	@Override
	public void setBackgroundColor(int color) {
		mBackgroundColor = color;
		mIsBackgroundColorConfigured = true;
		mIsBackgroundResourceConfigured = false;
		mIsBackgroundDrawableConfigured = false;		
	}
	
	
	@Override
	public void setBackgroundDrawable(Drawable drawable) {
		mBackgroundDrawable = drawable;
	    mIsBackgroundDrawableConfigured = true;
	    mIsBackgroundResourceConfigured = false;
	    mIsBackgroundColorConfigured = false;
	    
	}

	@Override
	public void setBackgroundResource(int resourceId) {
		mBackgroundResourceId = resourceId;
	    mIsBackgroundDrawableConfigured = false;
		mIsBackgroundColorConfigured = false;
		mIsBackgroundResourceConfigured = true;
		
	}
	
	public void setBackgroundByType(WidgetBackgroundRoundedType type, boolean isSelectable){
		// Records the type, then picks the background: top, bottom and all use the stylesheet's
		// rounded resources for the given selectability, while none sets the plain stylesheet
		// colour, which clears any earlier resource or drawable.
		setBackgroundByType(type);
		switch(type){
		case top:
			setBackgroundResource(mStyleSheet.getWidgetTopRoundedCornerBackground(isSelectable));
			break;
		case bottom:
			setBackgroundResource(mStyleSheet.getWidgetBottomRoundedCornerBackground(isSelectable));
			break;
		case all:
			setBackgroundResource(mStyleSheet.getWidgetRoundedCornerBackground(isSelectable));
			break;
		case none:
		default:
			setBackgroundColor(mStyleSheet.getBackgroundColor());
			break;
		}
	}
	
	public void setBackgroundByType(WidgetBackgroundRoundedType type){
		// Only records the type; no background is changed.
		mWidgetBackgroundType = type;
	}
	
	public WidgetBackgroundRoundedType getWidgetBackgroundType(){
		return mWidgetBackgroundType;
	}
	
	public String getContentDescriptor(){
		return mContentDescriptor;
	}
	
	public void setContentDescriptor(String contentDescriptor){
		mContentDescriptor = contentDescriptor;
	}
	
	public void bindContentDescriptor(){
		
	}
	
	/**
	 * @return the action background selector matching the theme
	 */
	public int getActionBackgroundDrawableResource(){
		return mStyleSheet.isThemeTransparent() ? 
				R.drawable.bg_transparent_rounded_bottom_selector :
				R.drawable.bg_opaque_rounded_bottom_selector;
	}
	
	public int getActionForegroundColor(){
		// Transparent themes draw actions in the background colour, others in the title colour.
		return mStyleSheet.isThemeTransparent()? mStyleSheet.getBackgroundColor() : mStyleSheet.getTitleColor();
	}
	
	public void setEnabled(boolean isEnabled){
		// The flag is stored so updateView can apply it to a view supplied later.
		mIsEnabled = isEnabled;
		if(mView != null){
			mView.setEnabled(isEnabled);
		}
	}
	
	public boolean isEnabled(){
		// Reads the view, not mIsEnabled, so mView must be non-null when this is called.
		return mView.isEnabled();
	}
	
	public void setVisible(int isVisible){
		mVisibility = isVisible;
		if(mView != null){
			mView.setVisibility(isVisible);
		}
	}
	
	public boolean isVisible(){
		// Unlike isEnabled, this returns false when no view exists yet, and INVISIBLE counts as
		// not visible just as GONE does.
		return mView == null ? false : mView.getVisibility() == View.VISIBLE;
	}

	public QMWidgetActionListener getOnClickListener(){
		return mClickListener;
	}

	protected abstract int getLayout();

	protected View.OnClickListener getShowMoreOnClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Posting defers the toggle to the view's message queue, so it runs after the
				// current click handling; the RxBus event then announces a refresh for this
				// widget.
				mView.post(new Runnable() {
					@Override
					public void run() {
						setShowMore(!isShowMore());
						RxBus.getInstance().post(new QMRecyclerViewRefreshEvent(QMWidget.this));
					}
				});
			}
		};
	}
	
	public boolean isShowMore() {
		return mShowMore;
	}

	public void setShowMore(boolean showMore) {
		this.mShowMore = showMore;
	}

}
