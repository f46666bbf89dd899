/*
 * A RecyclerView cursor adapter that shows authors as QMAuthorWidget rows, grouped under section
 * headers taken from the first letter of the last name. Each row's data comes from the authors
 * component's DAO, which converts cursor rows into QMAuthor objects. Taps open the author detail
 * through the component. Filtering re-queries the DAO and reports the new row count to an
 * observer. Widgets are created empty and receive their author when a holder is bound.
 */
package com.dralatix.conference.authors.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.conference.authors.QMAuthorsComponent;
import com.dralatix.conference.authors.model.QMAuthor;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetComponentDetailsAction;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMAuthorWidget;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewCursorAdapter;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewWidgetHolder;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.TextUtility;

public class AuthorRecyclerViewCursorAdapter extends QMRecyclerViewCursorAdapter<QMAuthorWidget, QMAuthor, AuthorRecyclerViewCursorAdapter.ViewHolder> {

    /**
     * Set by the component from its social settings and passed to every widget, so all rows show
     * or hide social controls together.
     */
    protected final Boolean shouldShowSocial;
    protected final QMAuthorsComponent qmAuthorsComponent;

    public AuthorRecyclerViewCursorAdapter(final Context context, final Cursor cursor, @NonNull QMQuickEvent qmQuickEvent, final QMAuthorsComponent qmAuthorsComponent, final Boolean shouldShowSocial) {
        super(context, cursor, qmQuickEvent);
        this.qmAuthorsComponent = qmAuthorsComponent;
        this.shouldShowSocial = shouldShowSocial;
    }

    @Override
    public QMWidgetAction<QMAuthor> getItemClickListener(QMAuthor author) {
        // Tapping a row opens the component's detail view for that author.
        return new QMWidgetComponentDetailsAction<>(mContext, qmAuthorsComponent, author);
    }

    @Override
    protected QMAuthorWidget initWidget() {
        // The widget is built without author data; the author is supplied later through the holder
        // in onBindViewHolder.
        return new QMAuthorWidget(getContext(),
            mQMQuickEvent.getQMContext(),
            mQMQuickEvent.getStyleSheet(),
            mQMQuickEvent.getQPicContext(),
            null,
            null,
            qmAuthorsComponent,
            shouldShowSocial);
    }

    @Override
    public Cursor runQueryOnBackgroundThread(final CharSequence constraint) {
        Cursor cursor = qmAuthorsComponent.getAuthorDAO().getUniversalAuthorsListFilter(constraint.toString());
        // The row count is reported as soon as the filtered cursor is produced, before it is
        // returned for display.
        notifyRowCountToObserver(cursor.getCount());
        return cursor;
    }

    @Override
    public AuthorRecyclerViewCursorAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, final int viewType) {
        QMAuthorWidget widget = initWidget();
        View view = widget.createView(viewGroup, LayoutInflater.from(mContext));
        return new AuthorRecyclerViewCursorAdapter.ViewHolder(view, widget);
    }

    @Override
    public void onBindViewHolder(AuthorRecyclerViewCursorAdapter.ViewHolder holder, final Cursor cursor) {
        // The base binding runs first, then the DAO turns the cursor's current row into an author
        // for the holder.
        super.onBindViewHolder(holder, cursor);
        QMAuthor data =  qmAuthorsComponent.getAuthorDAO().init(cursor);
        holder.bind(data);
    }

    @Override
    protected long getHeaderId(int position) {
        // Upper-casing makes "a" and "A" give the same header id, so names that differ only in
        // case share one section.
        return TextUtility.toUpper(getHeaderViewText(position)).hashCode();
    }

    @Override
    protected String getHeaderViewText(int position) {
        QMAuthor author = qmAuthorsComponent.getAuthorDAO().init(getCursor(), position);
        String lastName = TextUtility.removeAccents(author.getLastName());
        // Example: the last name "Ébert" loses its accent to become "Ebert" and gives the header
        // "E". A null or empty last name gives an empty header text.
        return TextUtils.isEmpty(lastName) ? "" : lastName.substring(0, 1);
    }

    @Override
    public boolean isCollapsible() {
        return false;
    }

    public class ViewHolder extends QMRecyclerViewWidgetHolder<QMAuthor, QMAuthorWidget> {

        public ViewHolder(final View view, final QMAuthorWidget widget) {
            // The holder is tied to this adapter instance, which is why it is an inner class
            // rather than a static one.
            super(AuthorRecyclerViewCursorAdapter.this, view, widget);
        }
    }
}
