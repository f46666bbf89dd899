/*
 * Narrows the inherited exhibitor search to one category by replacing its adapter setup. It reads
 * the category id from the launching intent's extras, takes the exhibitor component from the
 * current event, and builds a categorized cursor adapter from that component's exhibitor and
 * category DAOs, the event style sheet and the placeholder image.
 */
package com.dralatix.conference.exhibitors.category.view.search;

import android.os.Bundle;

import com.dralatix.conference.exhibitors.QMExhibitorsComponent;
import com.dralatix.conference.exhibitors.adapter.CategorizedExhibitorWidgetCursorAdapter;
import com.dralatix.conference.exhibitors.category.QMCategorizedExhibitorsComponent;
import com.dralatix.conference.exhibitors.view.search.ExhibitorSearchActivity;
import com.dralatix.qmstylesheet.QMStyleSheet;

public class CategorizedExhibitorSearchActivity extends ExhibitorSearchActivity{

	@Override
	public void setupAdapters() {
		String categoryId = "";
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			if(bundle.containsKey("activeRecordObjectID")){
				categoryId = bundle.getString("activeRecordObjectID");
			}
		}
		QMStyleSheet styleSheet = getQMQuickEvent().getStyleSheet();
		// The component stored under the exhibitors key must be a
		// QMCategorizedExhibitorsComponent, or this cast throws ClassCastException.
		QMCategorizedExhibitorsComponent qpExhibitorComponent = (QMCategorizedExhibitorsComponent) qmQuickEvent.getQMComponentsByKey().get(QMExhibitorsComponent.getComponentKey());
		mCurrentAdapter = new CategorizedExhibitorWidgetCursorAdapter(this,null,qmQuickEvent,styleSheet,
				qpExhibitorComponent.getExhibitorDAO(),
				qpExhibitorComponent.getCategoryDAO(),
				categoryId,
				qpExhibitorComponent.getPlaceholderDrawable(this));
	}
}
