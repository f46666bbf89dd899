/*
 * Flattens several search sections, one SearchDaoHelper each, into one list with sticky section
 * headers and a section index. Every position method walks the sections in order. It skips
 * sections with no cursor or no rows, and counts a collapsed section as one placeholder row and an
 * expanded one as all its cursor rows. Setting a cursor or toggling a section therefore shifts
 * positions, and both call notifyDataSetChanged. Headers show the component title with an arrow
 * turned by collapse state. Rows come from each component's search widget, and a row click opens
 * the component's detail, or a video's own intent for videos.
 */
package com.dralatix.conference.search.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.dralatix.conference.search.SearchDaoHelper;
import com.dralatix.conference.videos.QMVideosComponent;
import com.dralatix.conference.videos.model.QMVideo;
import com.dralatix.conference13.R;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetComponentDetailsAction;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMRowWidgetInterface;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class UniversalSearchExpandableWidgetListAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {

	/**
	 * Column index read as the row id in getItemId.
	 */
	static final int ROW_ID = 0;
	/**
	 * Saved keys are this prefix plus the section index plus one, e.g. sectionCollapsed1 for
	 * section 0; the value stored is the displayed flag.
	 */
	static final String STATE_COLLAPSED = "sectionCollapsed";

	protected List<SearchDaoHelper> mSections;
	protected QMQuickEvent mQMQuickEvent;
	/**
	 * False until the first notifyDataSetChanged and again after notifyDataSetInvalidated. While
	 * false, getCount is 0, getItem returns null and getItemId returns 0.
	 */
	private boolean mIsDataValid;
	protected LayoutInflater mLayoutInflater;
	protected Context mContext;
	protected QMWidget mWidget;
	protected QMStyleSheet mStyleSheet;

	/**
	 * Returns true when the section is now collapsed. The refresh is needed because the section's
	 * row count switches between one and its cursor count.
	 */
	public boolean toggleSection(int sectionIndex) {
	    boolean isCollapsed = mSections.get(sectionIndex).toggleDisplay();
        notifyDataSetChanged();
	    return isCollapsed;
	}

    public void saveSections(Bundle savedInstanceState) {
        if(savedInstanceState != null) {
            for(int i=0; i< mSections.size(); i++) {
                // Flags are stored by position in mSections, so restoreSections must see the same
                // section order for each flag to land on the right section.
                savedInstanceState.putBoolean(STATE_COLLAPSED+(i+1), mSections.get(i).isDisplayed());
            }
        }
    }

    public void restoreSections(Bundle savedInstanceState) {
        if(savedInstanceState != null) {
            for(int i=0; i< mSections.size(); i++) {
                // A missing key reads as false through Bundle.getBoolean, which collapses that
                // section.
                mSections.get(i).setDisplayed(savedInstanceState.getBoolean(STATE_COLLAPSED+(i+1)));
            }
        }
    }

	public UniversalSearchExpandableWidgetListAdapter(Context context, QMQuickEvent quickEvent,
	        QMStyleSheet styleSheet, ArrayList<SearchDaoHelper> list) {
		mContext = context;
		mStyleSheet = styleSheet;
		mQMQuickEvent = quickEvent;
		mSections = list;
		mIsDataValid = false;

		mQMQuickEvent.getQuickEventComponent().inject(this);
	}

	public void setCursor(int id, Cursor cursor) {
	    // Ids at or past the section count are ignored; otherwise the cursor is stored and
	    // notifyDataSetChanged marks the data valid.
	    if (id < mSections.size()) {
	        mSections.get(id).setCursor(cursor);
	        notifyDataSetChanged();
	    }
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		if (mLayoutInflater == null) {
			mLayoutInflater = LayoutInflater.from(mContext);
		}
        // A new header is inflated on each call; convertView is not reused.
        View headerView = mLayoutInflater.inflate(getHeaderViewLayoutResource(), null, false);
        bindHeaderView(headerView, position);
        return headerView;
	}

	protected void bindHeaderView(View headerView, int position) {
	    TextView headerTextView = (TextView)headerView.findViewById(R.id.sectionHeader);
	    final ImageView arrow = (ImageView)headerView.findViewById(R.id.sectionArrow);
        final RelativeLayout headerLayout = (RelativeLayout)headerView.findViewById(R.id.expandableRowHeader);
        headerLayout.setBackgroundResource(R.drawable.bg_rounded_top);
        // The header belongs to the section that contains this flat position.
        SearchDaoHelper helper = mSections.get(getSectionForPosition(position));

        // 90 degrees when the section is expanded, 270 when collapsed.
        arrow.setRotation(helper.isDisplayed() ? 90 : 270);

        final String headerViewText = helper.getComponent().getTitle();
        TextUtility.setText(headerTextView, headerViewText);
        TextUtility.setTextSize(headerTextView, mContext.getResources().getInteger(R.integer.large_text_size));
        // The cast expects the bg_rounded_top background set above to be a GradientDrawable.
        GradientDrawable headerDrawable = (GradientDrawable) headerLayout.getBackground();
        int barTintColor = mStyleSheet.getHeaderBarColor();
        // Opaque themes tint the bar with the header color and draw text and arrow white.
        // Transparent themes use the transparent bar color and tint text and arrow with the header
        // color.
        if (!mStyleSheet.isThemeTransparent()) {
            headerDrawable.setColor(barTintColor);
            TextUtility.setTextColor(headerTextView, Color.WHITE);
            BitmapDrawableUtility.styleImageView(arrow, Color.WHITE);
        } else {
            headerDrawable.setColor(mStyleSheet.getTransparentHeaderBarColor());
            TextUtility.setTextColor(headerTextView, barTintColor);
            BitmapDrawableUtility.styleImageView(arrow, barTintColor);
        }
	}

	@Override
	public long getHeaderId(int position) {
		// The section index serves as header id, so all rows of a section share one header; a
		// position past the end gives -1.
		return getSectionForPosition(position);
	}

	@Override
	public int getCount() {
		int count = 0;
		// Example: an expanded section with 3 rows, an empty one and a collapsed one with 5 rows
		// give 3 + 0 + 1 = 4.
		if(mIsDataValid) {
			for(int i=0; i< mSections.size(); i++) {
				count+=getSectionCursorCount(i);
			}
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		if(mIsDataValid) {
			for(int i=0; i< mSections.size(); i++) {
				// Subtracts each earlier section's row count until the position fits. With counts
				// 3, 0, 1, position 3 becomes 0, skips the empty section and lands on the third
				// section's row 0.
				int countSize =  getSectionCursorCount(i);
				if(countSize == 0) {
					continue;
				}
				if(position < countSize) {
					// Returns the Boolean result of moving the cursor, which is left on that row.
					return mSections.get(i).getCursor().moveToPosition(position);
				}
				position-=countSize;
			}
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		long id = 0l;
		if(mIsDataValid) {
			int section = getSectionForPosition(position);
			int relativePosition = getSectionAdjustedPosition(position, section);
			Cursor cursor = mSections.get(section).getCursor();
			// A closed cursor or a row it cannot move to leaves the id at 0.
			if(!cursor.isClosed()&&cursor.moveToPosition(relativePosition)) {
				id = cursor.getLong(ROW_ID);
			}
		}
		return id;
	}

	@Override
    public void notifyDataSetChanged() {
    	mIsDataValid = true;
    	super.notifyDataSetChanged();
	}

    @Override
    public void notifyDataSetInvalidated() {
    	mIsDataValid = false;
    	super.notifyDataSetInvalidated();
    };

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (mLayoutInflater == null) {
			mLayoutInflater = LayoutInflater.from(mContext);
		}

        int section = getSectionForPosition(position);
        Cursor cursor = mSections.get(section).getCursor();
        int adjustedPos = getSectionAdjustedPosition(position, section);

        if (!mSections.get(section).isDisplayed()){
            // collapsed section: its single row is an invisible placeholder
            view = new View(mContext);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(0,1);
            view.setLayoutParams(lp);
            return view;
        } else {
            // A widget is requested per row, and mWidget is replaced on every call, so it only
            // reflects the last row built.
            mWidget = mSections.get(section).getComponent().getSearchWidget(mContext, cursor, adjustedPos);

            // A null widget still yields an empty View so the position has a row.
            if (mWidget == null){
                view = new View(mContext);
            } else {
                view = mWidget.createView(parent, mLayoutInflater);
                // Only row widgets get data, a click action, setup, binding and styling; other
                // widgets keep just their created view.
                if (mWidget instanceof QMRowWidgetInterface) {
                    SearchDaoHelper helper = mSections.get(section);
                    // The DAO reads the object from the same cursor row the widget was built for.
                    QMObject data = helper.getSearchObject(cursor, adjustedPos);
                    QMWidgetAction<?> widgetAction = getItemClickListener(data, (QMComponent) helper.getComponent());
                    mWidget.setItemClick(widgetAction);
                    ((QMRowWidgetInterface)mWidget).attachData(data);
                    mWidget.setupView(view);
                    mWidget.bindView(view);
                    mWidget.styleView();
                }
            }
        }
        return view;
    }

	/**
	 * Turns a flat position into a row within the given section by subtracting the counts of
	 * earlier non-empty sections. Example: counts 3, 0, 5 and position 6 become 3, the empty
	 * section is skipped, and 3 < 5 returns row 3 of section 2.
	 */
	private int getSectionAdjustedPosition(int position, int section) {
    	int countSize = 0;
		for(int i=0; i<=section; i++) {
		    countSize = getSectionCursorCount(i);
			if(countSize == 0) {
				continue;
			}
			if(position < countSize) {
				return position;
			}
			position-=countSize;
		}
		return position;
	}

	// Rows taken by a section: none when empty, one when collapsed, otherwise all cursor rows.
	private int getSectionCursorCount(int sectionIndex) {
	    SearchDaoHelper section = mSections.get(sectionIndex);
	    Cursor cursor = section.getCursor();
        if (cursor == null || cursor.getCount() == 0 ) {
            return 0;
        } else if (!section.isDisplayed()) {
            return 1;
        } else {
            return cursor.getCount();
        }
	}

	@Override
	public Object[] getSections() {
		// Titles follow section order, so index i matches the section index used by the position
		// methods.
		String[] sectionTitles = new String[mSections.size()];
		for(int i=0; i< mSections.size(); i++ ) {
			sectionTitles[i] = mSections.get(i).getComponent().getTitle();
		}
		return sectionTitles;
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		// Sums the row counts of earlier sections. Example: counts 3, 0, 1 put section 2 at
		// position 3, the same as empty section 1.
		int position = 0;
		for(int i=0; i< sectionIndex; i++) {
			position+=getSectionCursorCount(i);
		}
		return position;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Returns -1 when the position is at or past the total count, e.g. position 4 with counts
		// 3, 0, 1.
		int countSize = 0;
		for(int i=0; i< mSections.size(); i++) {
		    countSize = getSectionCursorCount(i);
			if(countSize == 0) {
				continue;
			}
			if(position < countSize) {
				return i;
			}
			position-=countSize;
		}
		return -1;
	}

	protected int getHeaderViewLayoutResource() {
		return R.layout.qm_section_header;
	}

	public QMWidgetAction<QMObject> getItemClickListener(QMObject object, QMComponent component) {
        // A videos component with a video object starts the component's list-item intent from the
        // adapter's context. Any other click goes to the default component detail action.
        return new QMWidgetComponentDetailsAction<QMObject>(mContext, component, object) {
            @Override
            public void click(View view, QMObject obj) throws Exception {
                if(getComponent() instanceof QMVideosComponent && getActionObj() instanceof QMVideo){
                    QMVideosComponent videosComponent = (QMVideosComponent)getComponent();
                    Intent intent = videosComponent.getOnListItemClickedIntent(UniversalSearchExpandableWidgetListAdapter.this.mContext, (QMVideo)obj);
                    UniversalSearchExpandableWidgetListAdapter.this.mContext.startActivity(intent);
                } else {
                    super.click(view, obj);
                }
            }
        };
    }
}
