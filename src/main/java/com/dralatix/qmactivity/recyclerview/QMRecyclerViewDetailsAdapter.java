/*
 * Flattens a list of widget sections into one list of widgets and shows each widget as one row.
 * setData tags every widget with its section's title, and getHeaderId and getHeaderViewText read
 * that title back as a header. getItemViewType encodes the position in the view type, so
 * onCreateViewHolder finds the widget and lets it build its own view. The show-more state is kept
 * by position and applied again on each bind. Refresh events update one widget, a range of rows or
 * the whole list.
 */
package com.dralatix.qmactivity.recyclerview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.events.QMRecyclerViewRefreshEvent;
import com.dralatix.utility.TextUtility;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class QMRecyclerViewDetailsAdapter extends QMRecyclerViewAdapter<QMObject, QMRecyclerViewWidgetHolder<QMObject, QMWidget>> {

    /**
     * This is the flat list of widgets in section order, and its indices are the adapter
     * positions.
     */
    final ArrayList<QMWidget> widgets = new ArrayList<>();
    /**
     * These are the positions whose widget is expanded; setData empties the set.
     */
    private final Set<Integer> showMoreItems = new HashSet<>();

    QMRecyclerViewDetailsAdapter(Context ctx, ArrayList<QMWidgetSectionInterface> data) {
        super(ctx);
        setData(data);
    }

    @Override
    protected Consumer<QMRecyclerViewRefreshEvent> getOnRefreshListener() {
        return new Consumer<QMRecyclerViewRefreshEvent>() {
            @Override
            public void accept(QMRecyclerViewRefreshEvent event) throws Exception {
                if (event.widget != null) {
                    int position = widgets.indexOf(event.widget);

                    // The widget's own flag is recorded by position so that onBindViewHolder can
                    // set it again after the row is rebound.
                    if (event.widget.isShowMore()) {
                        showMoreItems.add(position);
                    } else {
                        showMoreItems.remove(position);
                    }

                    notifyItemChanged(position);

                } else if (event.count > 0) {
                    // With no widget given, a positive count refreshes just that range of rows;
                    // otherwise every row is refreshed.
                    notifyItemRangeChanged(event.position, event.count);
                }

                else {
                    notifyDataSetChanged();
                }
            }
        };
    }

    /**
     * Each view type encodes the position of its widget; dividing by 2 recovers that position.
     * @param parent - the parent view group
     * @param viewType the view type produced by getItemViewType
     * @return a holder for the widget's view
     */
    @Override
    public QMRecyclerViewWidgetHolder<QMObject, QMWidget> onCreateViewHolder(ViewGroup parent, int viewType) {
        // Integer division drops the base type that getItemViewType adds. For example, position 3
        // with base type 1 gives 7, and 7 / 2 = 3. This gets the position back only while the base
        // type is 0 or 1.
        int position = viewType / 2;
        QMWidget widget = widgets.get(position);
        // Each widget inflates its own layout, which is why the view type has to identify the
        // exact widget.
        View view = widget.createView(parent, LayoutInflater.from(mContext));
        QMRecyclerViewWidgetHolder<QMObject, QMWidget> vh = new QMRecyclerViewWidgetHolder<>(this, view, widget);
        return vh;
    }

    @Override
    public void onBindViewHolder(QMRecyclerViewWidgetHolder<QMObject, QMWidget> holder, int position) {
        QMWidget widget = widgets.get(position);
        widget.setupView(holder.itemView);
        // Show-more is set after setupView and before bindView, so the binding sees the stored
        // expanded state.
        widget.setShowMore(showMoreItems.contains(position));
        widget.bindView(holder.itemView, holder);
        widget.styleView();
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply positions, so they match a widget only while the list is unchanged.
        return position;
    }

    /**
     * Get the view type for the data item, currently just multiply by 2 and plus data item position.
     * @param position data item position
     * @return view type identifier
     */
    @Override
    public int getItemViewType(int position) {
        int itemType = super.getItemViewType(position);
        // Every position gets its own view type, so RecyclerView never reuses one widget's holder
        // for another widget.
        return itemType + (position * 2);
    }

    @Override
    public QMWidgetAction<QMObject> getItemClickListener(QMObject object) {
        // Detail rows have no click action.
        return null;
    }

    @Override
    public int getItemCount() {
        return widgets.size();
    }

    @Override
    protected long getHeaderId(int position) {
        // An empty title or a negative position gives id 0. Otherwise the id is the title's hash,
        // so every widget under a section titled "Info" shares one header id.
        long id = 0L;
        if (position >= 0) {
            String header = getHeaderViewText(position);
            if (!TextUtility.isEmpty(header)) {
                id = header.hashCode();
            }
        }
        return id;
    }

    @Override
    protected String getHeaderViewText(int position) {
        // The content descriptor holds the section title set in setData.
        return position >= 0 ? widgets.get(position).getContentDescriptor() : "";
    }

    public void setData(@Nullable ArrayList<QMWidgetSectionInterface> sections) {
        widgets.clear();
        showMoreItems.clear();
        if (sections != null) {
            // A one-slot array lets both anonymous functions share the current section title. All
            // sources here are synchronous, so flatMap emits one section's widgets before the next
            // title is written.
            final String[] headerTitle = new String[1];
            Observable.fromIterable(sections).flatMap(new Function<QMWidgetSectionInterface, ObservableSource<QMWidget>>() {
                @Override
                public ObservableSource<QMWidget> apply(QMWidgetSectionInterface qmWidgetSectionInterface) throws Exception {
                    headerTitle[0] = qmWidgetSectionInterface.getSectionTitle();
                    // A null title is stored as "".
                    headerTitle[0] = headerTitle[0] == null ? "" : headerTitle[0];
                    return Observable.fromIterable(qmWidgetSectionInterface.getWidgets());
                }
            }).map(new Function<QMWidget, Integer>() {
                @Override
                public Integer apply(QMWidget qmWidget) throws Exception {
                    qmWidget.setContentDescriptor(headerTitle[0]);
                    widgets.add(qmWidget);
                    // The returned value is thrown away; map is used only to fill widgets.
                    return 0;
                }
            }).subscribe().dispose();
        }
    }
}
