/*
 * Shows like-minded sets in a recycler view below a text header whose centre line holds a
 * localized label. initUI calls setupActivityCreated, which finds the header views, styles them
 * and then binds content. The list is refreshed on every resume and again when the screen is
 * returned to through back navigation.
 */
package com.dralatix.conference.likeminded.view;

import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dralatix.conference.likeminded.model.QMLikeMinded;
import com.dralatix.conference13.R;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewCursorAdapter;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewStandardListFragment;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.TextUtility;

public class LikeMindedSetListFragment
        extends QMRecyclerViewStandardListFragment<QMRecyclerViewCursorAdapter,Cursor,QMLikeMinded> {


    /**
     * Assigned in setupFragment and null until then, so styleViews and bindContents must run after
     * it.
     */
    protected TextView listHeaderCenterTextView;


    public static LikeMindedSetListFragment newInstance(Bundle bundle){
        LikeMindedSetListFragment frag = new LikeMindedSetListFragment();
        // A null bundle leaves the arguments unset instead of storing null.
        if(bundle != null){
            frag.setArguments(bundle);
        }
        return frag;
    }

    @Override
    public void onResume(){
        super.onResume();
        refresh();
    }

    @Override
    public void initUI(Bundle savedInstanceState){
        super.initUI(savedInstanceState);
        setupActivityCreated();
    }

    protected void setupActivityCreated(){
        // The order matters: styleViews and bindContents both touch listHeaderCenterTextView,
        // which setupFragment assigns.
        setupFragment(mView);
        styleViews();
        bindContents();
    }

    @Override
    protected void setupFragment(View view){
        super.setupFragment(view);
        // The header row is found in the fragment's layout, and its centre text view is then found
        // inside that row.
        View genericRowView = view.findViewById(R.id.listViewTextHeader);
        listHeaderCenterTextView = (TextView)genericRowView.findViewById(R.id.rowTextCenter);
        genericRowView.setBackgroundColor(styleSheet.getBackgroundColor());
    }

    @Override
    protected void styleViews(){
        // Header text is 1 larger than the stylesheet's default size, uses the title colour and is
        // not bold.
        TextUtility.setTextStyle(
                listHeaderCenterTextView,
                getStyleSheet().getDefaultTextSize()+1f,
                getStyleSheet().getTitleColor(),Typeface.NORMAL
        );
    }

    @Override
    protected void bindContents(){
        super.bindContents();
        // Runs after the parent binding and puts the localized set header label into the centre
        // line.
        TextUtility.setText(listHeaderCenterTextView,localer.getString(L.LABEL_LIKEMINDED_SET_HEADER));
    }


    @Override
    protected int getFragmentLayout() {
        return R.layout.standard_recycler_view_with_text_header;
    }


    @Override
    public void onBackRestore(){
        refresh();
    }

}
