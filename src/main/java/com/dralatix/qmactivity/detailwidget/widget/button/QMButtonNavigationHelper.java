/*
 * Tracks which button in a list of navigation buttons is selected and keeps at most one of them
 * highlighted through select and restoreState. It also stores the selected index in a Bundle, so
 * saveState and restoreState carry the selection across instance-state saves.
 */
package com.dralatix.qmactivity.detailwidget.widget.button;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class QMButtonNavigationHelper {

    private static final String STATE_SELECTED_BUTTON = "stateSelectedButton";
    private List<QMNavigationButtonWidget<?>> mButtons = new ArrayList<QMNavigationButtonWidget<?>>();

    /**
     * Keeps the caller's list itself, so later addButton calls also add to that list.
     */
    public void setButtons(List<QMNavigationButtonWidget<?>> value) {
        mButtons = value;
    }

    public void addButton(QMNavigationButtonWidget<?> value) {
        mButtons.add(value);
    }

    public void unselectAll() {
        for (QMNavigationButtonWidget<?> widget : getWidgets()) {
            widget.selectNavigationItem(false);
        }
    }

    public void restoreState(Bundle savedInstanceState) {
        List<QMNavigationButtonWidget<?>> widgets = getWidgets();
        // -1 means nothing was saved, or getSelectedWidget found no selected button at save time;
        // the current selection is then left as it is.
        int index = savedInstanceState.getInt(STATE_SELECTED_BUTTON, -1);
        if (index != -1) {
            unselectAll();
            widgets.get(index).selectNavigationItem(true);
        }
    }

    public void saveState(Bundle savedInstanceState) {
        savedInstanceState.putInt(STATE_SELECTED_BUTTON, getSelectedWidget());
    }

    public void select(int value) {
        unselectAll();
        mButtons.get(value).selectNavigationItem(true);
    }

    public List<QMNavigationButtonWidget<?>> getWidgets() {
        return mButtons;
    }

    public int getSelectedWidget() {
        List<QMNavigationButtonWidget<?>> widgets = getWidgets();
        for (int i = 0; i < widgets.size(); i++) {
            if (widgets.get(i).isSelected()) {
                return i;
            }
        }
        return -1;
    }
}
