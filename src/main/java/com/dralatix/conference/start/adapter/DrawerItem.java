package com.dralatix.conference.start.adapter;

import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMNotificationProvider;

/**
 * One row of the main drawer menu: a component (its title and icon are shown) or, without one, a
 * title and an icon resource of its own.
 */
public class DrawerItem {

    private QMComponent qpComponent;
    private String title;
    private int iconResId;

    public QMComponent getQPComponent() {
        return qpComponent;
    }

    public void setQPComponent(QMComponent qpComponent) {
        this.qpComponent = qpComponent;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIconResId() {
        return iconResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    /**
     * @return the badge text of a component that provides notifications, else "".
     */
    public String getNotificationText() {
        if (qpComponent instanceof QMNotificationProvider) {
            return ((QMNotificationProvider) qpComponent).getNotificationText();
        }
        return "";
    }
}
