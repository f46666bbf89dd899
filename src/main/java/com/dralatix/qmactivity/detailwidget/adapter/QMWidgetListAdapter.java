/*
 * Array-backed list adapter that shows each item through a text-block widget and supplies sticky
 * section headers. getView asks the subclass for a widget and a click action per item, lets the
 * widget build its view, then sets it up, binds and styles it, and optionally shows its right-hand
 * view. Headers reuse the passed view when there is one and are colored from the style sheet, with
 * the text color chosen to contrast the bar.
 */
package com.dralatix.qmactivity.detailwidget.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dralatix.conference13.R;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSmartTextBlockWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.TextUtility;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public abstract class QMWidgetListAdapter<T> extends ArrayAdapter<T> implements StickyListHeadersAdapter {
	
	protected Context mContext;
	protected QMStyleSheet mStyleSheet;
	protected Localer mLocaler;
	protected LayoutInflater mLayoutInflater;
	
	protected QMQuickEvent mQMQuickEvent;
	
	public QMWidgetListAdapter(QMQuickEvent qmEvent, Context context,
			int resource, int textViewResourceId, List<T> objects, QMStyleSheet styleSheet) {
		super(context, resource, textViewResourceId, objects);
		this.mLayoutInflater = LayoutInflater.from(context);
		this.mContext = context;
		this.mQMQuickEvent = qmEvent;
		this.mStyleSheet = styleSheet;
		this.mLocaler = mQMQuickEvent.getLocaler();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call builds a fresh widget and view for the item, and the widget's getView result
		// is what gets returned.
		T t = getItem(position);
		QMSmartTextBlockWidget widget = createRowWidget(t);
		// Whatever the subclass returns, null included, is handed straight to the widget.
		widget.setItemClick(getItemClickListener(t));
		
		View view = widget.createView(parent, mLayoutInflater);
		
		widget.setupView(view);
		widget.bindView(null);
		widget.styleView();
		
		// The right-hand view is shown after styling, and only when a subclass returns true.
		if(isActionViewVisible()){
			widget.showRightView();
		}
		
		return widget.getView();
	}
	
	/*
	 * Whether rows show their right-hand action view; false by default,
	 * subclasses may override it.
	 */
	public boolean isActionViewVisible() {
		return false;
	}
	
	@Override
	public View getHeaderView(int position, View view, ViewGroup viewGroup) {
		// A recycled header view is rebound rather than inflated again; the inflater is created
		// here only if it is still null.
		if (view == null) {
			if (this.mLayoutInflater == null) {
				this.mLayoutInflater = LayoutInflater.from(getContext());
			}
			view = mLayoutInflater.inflate(getHeaderViewLayoutResource(), null, false);
		}

		bindHeaderViews(view, position);

		return view;
	}

	protected void bindHeaderViews(View view, int position) {

		TextView headerTextView = (TextView) view
				.findViewById(R.id.rowHeaderText);
		GradientDrawable headerDrawable = (GradientDrawable) headerTextView
				.getBackground();
		int barTintColor = mStyleSheet.getHeaderBarColor();

		if (!mStyleSheet.isThemeTransparent()) {
			
			headerDrawable.setColor(barTintColor);
			
			// On opaque themes, text is white on a dark bar and uses the dark section-header color
			// on a light bar.
			boolean isHeaderColorDark = BitmapDrawableUtility.isColorDark(barTintColor);
			
			if (isHeaderColorDark) {
				TextUtility.setTextColor(headerTextView,
						Color.WHITE);
			} else {
				int titleColor = mContext.getResources().getColor(
						R.color.section_header_dark_text);
				TextUtility.setTextColor(headerTextView, titleColor);
			}
			
		} else {
			headerDrawable.setColor(mStyleSheet.getTransparentHeaderBarColor());
			TextUtility.setTextColor(headerTextView, barTintColor);
		}
		String headerViewText = getHeaderViewText(position);
		if (!TextUtility.isEmpty(headerViewText)) {
			headerViewText = TextUtility.toUpper(headerViewText);

		}

		TextUtility.setText(headerTextView, headerViewText);
		TextUtility.setTextSize(headerTextView, mContext.getResources()
				.getInteger(R.integer.large_text_size));

	}
	
	// override this to have a custom header layout.
	protected int getHeaderViewLayoutResource() {
		return R.layout.list_view_widget_header;
	}
	
	@Override
	public long getHeaderId(int position) {
		// Every position returns the same id, so by default the whole list sits under one header;
		// subclasses return different ids per group.
		return 0;
	}	
	
	/**
	 * Default header text is empty, which bindHeaderViews sets without upper-casing.
	 */
	public String getHeaderViewText(int position) {
		return "";
	}	
	
	public abstract QMSmartTextBlockWidget createRowWidget(T object);
	public abstract QMWidgetAction<T> getItemClickListener(T object);

}
