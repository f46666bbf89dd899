/*
 * Builds a vertical list of checkable rows and keeps each row's checked state in a list that runs
 * parallel to the choice texts. addChoice appends to both lists and creates a row widget whose
 * position is its index in them. It also wires a click that flips the row's check mark and writes
 * the new value back at that index. getSelections hands out the selections list itself, so a
 * caller holding it sees later taps without asking again.
 */
package com.dralatix.qmactivity.detailwidget.widget.multiplechoice;

import android.content.Context;
import android.view.View;

import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.layout.QMVerticalLayoutWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;

import java.util.ArrayList;

/**
 * QMMultipleChoiceWidget lays out a list of choice rows. Tapping a row
 * toggles its check mark, and the checked state of every choice can be
 * retrieved with getSelections().
 */
public class QMMultipleChoiceWidget extends QMVerticalLayoutWidget {

    ArrayList<String> multipleChoice = new ArrayList<String>();
    ArrayList<Boolean> selections = new ArrayList<Boolean>();

    public QMMultipleChoiceWidget(Context ctx, QMContext QMContext, QMStyleSheet stylesheet) {
        super(ctx, QMContext, stylesheet);
    }

    @Override
    public void styleView() {
        super.styleView();
    }

    @Override
    public void bindView(View v) {
        super.bindView(v);
    }

    @Override
    protected int getLayout() {
        return super.getLayout();
    }

    /**
     * adds a new choice to the widget
     */
    public void addChoice(String choiceToAdd, boolean selection){
        multipleChoice.add(choiceToAdd);
        selections.add(selection);

        final QMMultipleChoiceRowWidget widget = new QMMultipleChoiceRowWidget(mContext, qmContext, mStyleSheet);
        widget.setRowText(choiceToAdd);
        widget.setRowChecked(selection);
        // Index of the entry just added; for example, the third choice added gets position 2, its
        // slot in selections.
        widget.rowPosition = multipleChoice.size() - 1;

        widget.setItemClick(new QMWidgetAction<QMWidget>(mContext, widget) {

            @Override
            public void click(View view, QMWidget qmWidget) {
                // The row toggles first, so the value written to selections below is the new
                // state, e.g. an unchecked row becomes true.
                widget.updateCheckStatus(!widget.rowChecked);
                setSelected(widget.rowPosition, widget.rowChecked);
            }
        });

        addWidget(widget);
    }

    public ArrayList<Boolean> getSelections() {
        return selections;
    }

    private void setSelected(int position, boolean isSelected){
        selections.set(position, isSelected);
    }
}
