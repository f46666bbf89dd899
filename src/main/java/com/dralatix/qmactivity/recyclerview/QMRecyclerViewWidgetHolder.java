/*
 * A RecyclerView view holder that pairs an item view with a widget and binds the widget for each
 * data object. bind attaches the data to row widgets, sets the adapter's click action, and runs
 * the widget's setup, bind and style steps in that order. It then posts a context-menu event on
 * the shared bus so the list fragment can build the row's overflow menu. The header helpers read
 * and toggle the per-position visibility and header flags held by the adapter.
 */
package com.dralatix.qmactivity.recyclerview;

import android.support.annotation.CallSuper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.bus.RxBus;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMRowWidgetInterface;
import com.dralatix.qmactivity.events.QMCreateContextMenuEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.concurrent.Callable;

public class QMRecyclerViewWidgetHolder<Obj extends QMObject, Widget extends QMWidget> extends RecyclerView.ViewHolder {

    private final View mView;
    private QMRecyclerViewAdapter mAdapter;
    private final Widget mWidget;

    public QMRecyclerViewWidgetHolder(QMRecyclerViewAdapter adapter, View itemView, Widget widget) {
        super(itemView);
        this.mAdapter = adapter;
        this.mView = itemView;
        this.mWidget = widget;
    }

    public Widget getWidget() {
        return mWidget;
    }

    public View getView(){
        return mView;
    }

    /**
     * Subclasses that override bind must call this method, so that data attachment, the click
     * action and the context-menu event still happen.
     */
    @CallSuper
    public void bind(Obj data) {
        if (mWidget instanceof QMRowWidgetInterface) {
            ((QMRowWidgetInterface)mWidget).attachData(data);
        }

        QMWidgetAction action = mAdapter.getItemClickListener(data);
        // A null action leaves the widget's existing click handling untouched.
        if (action != null) {
            mWidget.setItemClick(action);
        }

        mWidget.setupView(mView);
        mWidget.bindView(mView, this);
        mWidget.styleView();

        setupContextMenu(data);
    }

    protected void setupContextMenu(Obj data){
        // Uses data.getObjectId(), so data must not be null here.
        RxBus.getInstance().post(new QMCreateContextMenuEvent(this.mWidget, data.getObjectId()));
    }

    /**
     * Flips visibility on a computation thread for this header and each following row, up to the
     * next header or the end of the list. The caller must emit true on the returned subject when
     * the header animation ends. Only after both have happened are the rows refreshed on the main
     * thread. For example, with a header at 4 and the next header at 8, rows 4 to 7 are toggled
     * and notifyItemRangeChanged(4, 4) is called.
     */
    public PublishSubject<Boolean> onClickHeader(final ViewGroup headerView) {
        Observable<Integer> changeVisibility = Observable.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                int numItemsUpdated = 1;
                mAdapter.setItemVisibility(getAdapterPosition(), !mAdapter.getItemVisibility(getAdapterPosition()));
                for (int i = getAdapterPosition() + 1; i < mAdapter.getItemCount() && !mAdapter.hasHeader(i); i++) {
                    mAdapter.setItemVisibility(i, !mAdapter.getItemVisibility(i));
                    numItemsUpdated++;
                }
                return numItemsUpdated;
            }
        }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread());

        PublishSubject<Boolean> animationFinished = PublishSubject.create();
        Observable.zip(changeVisibility, animationFinished, new BiFunction<Integer, Boolean, Boolean>() {
            @Override
            public Boolean apply(Integer numUpdated, Boolean animDone) throws Exception {
                mAdapter.notifyItemRangeChanged(getAdapterPosition(), numUpdated);
                // Clicks on the header are re-enabled only here, after both the toggle and the
                // animation have finished.
                headerView.setClickable(true);
                return true;
            }
        }).subscribe();
        return animationFinished;
    }

    public boolean getVisibility() {
        return mAdapter.getItemVisibility(getAdapterPosition());
    }

    public boolean hasHeader() {
        return mAdapter.hasHeader(getAdapterPosition());
    }

    public final boolean isCollapsible() {
        return mAdapter.isCollapsible();
    }

    public String getHeaderViewText() {
        return mAdapter.getHeaderViewText(getAdapterPosition());
    }


}
