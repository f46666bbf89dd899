/*
 * Base RecyclerView adapter shared by the array-list and cursor adapters. It turns on stable ids
 * and, at construction, subscribes a refresh consumer to the event bus on the main thread. It
 * derives a header flag for each row from header ids, and keeps a set of hidden positions and an
 * optional row-count observer. Subclasses supply the item click action and may override the header
 * id, header text and refresh consumer. The overflow helper connects a popup menu to the standard
 * list fragment's provider.
 */
package com.dralatix.qmactivity.recyclerview;

import android.content.Context;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;

import com.dralatix.adapter.RowCountObserverHandler;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.bus.RxBus;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.events.QMRecyclerViewRefreshEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.HashSet;
import java.util.Set;

public abstract class QMRecyclerViewAdapter<DataType extends QMObject, VH extends QMRecyclerViewWidgetHolder> extends RecyclerView.Adapter<VH> {

	protected Context mContext;
	protected RowCountObserverHandler mRowCountObserver;
	/**
	 * Hidden rows are tracked by position rather than by item id, so an entry stays at its index
	 * when rows shift.
	 */
	protected Set<Integer> hiddenItems = new HashSet<>();

    public QMRecyclerViewAdapter(Context ctx) {
        // RecyclerView rejects this call once the adapter has observers, so it is made in the
        // constructor before any can be attached.
        setHasStableIds(true);
        mContext = ctx;
        // getOnRefreshListener is called from this constructor, so an override runs before the
        // subclass's own fields are initialised.
        RxBus.getInstance().register(QMRecyclerViewRefreshEvent.class, AndroidSchedulers.mainThread(), getOnRefreshListener());
    }

    /**
     * The default consumer ignores refresh events; subclasses override it to react to them.
     */
    protected Consumer<QMRecyclerViewRefreshEvent> getOnRefreshListener(){
        return new Consumer<QMRecyclerViewRefreshEvent>() {
            @Override
            public void accept(@NonNull QMRecyclerViewRefreshEvent qmRecyclerViewRefreshEvent) throws Exception {

            }
        };
    }
	public abstract QMWidgetAction<DataType> getItemClickListener(DataType object);

	@Override
	public int getItemViewType(int position) {
		// Bit 1 marks a row that starts a new header group. For example, header ids 5, 5, 7 give
		// view types 1, 0, 1.
		int viewType = 0;
		if (hasHeader(position)) {
			viewType = viewType | 1;
		}
		return viewType;
	}

	protected boolean hasHeader(int position){
		// At position 0 the first clause needs a non-zero id, but the second clause still calls
		// getHeaderId(-1), so overrides must accept -1. With the default id of 0, no row has a
		// header.
		return (position == 0 && getHeaderId(position) != 0) || (getHeaderId(position) != getHeaderId(position - 1));
	}

	protected long getHeaderId(int position) {
		return 0;
	}

	protected String getHeaderViewText(int position) {
		return null;
	}

	/**
	 * The menu-item handler is attached only when the overflow view is clicked, and then the popup
	 * is shown. Every selected item goes to the fragment's list provider with this row's object id
	 * and is reported as handled.
	 */
	View.OnClickListener getItemOverflowClickListener(final QMRecyclerViewStandardListFragment fragment, final PopupMenu popup, final String objectId) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						fragment.getStandardListProvider().getOnContextItemSelected(mContext, item, objectId);
						return true;
					}
				});
				popup.show();
			}
		};
	}

	public boolean isCollapsible(){
		return true;
	}

    public Context getContext() {
        return mContext;
    }

    public void setRowCountObserver(RowCountObserverHandler rowCountObserver){
        mRowCountObserver = rowCountObserver;
    }

    /**
     * Does nothing when no observer has been set.
     */
    public void notifyRowCountToObserver(int numberRows){
        if(mRowCountObserver != null){
            mRowCountObserver.updateRowCount(numberRows);
        }
    }

	public boolean getItemVisibility(int position) {
		return !hiddenItems.contains(position);
	}

	/**
	 * Hiding an already hidden position, or showing a visible one, leaves the set unchanged.
	 */
	public void setItemVisibility(int position, boolean visible) {
		if (!visible) {
			hiddenItems.add(position);
		} else {
			hiddenItems.remove(position);
		}
	}

}
