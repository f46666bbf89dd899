/*
 * Builds the section header label (past, upcoming or current) for an event row taken from a
 * cursor. Both public overloads, one for each DAO type, build the event and pass it to a shared
 * private classifier. Any missing data yields an empty string.
 */
package com.dralatix.snap.dialogfragment;

import android.content.Context;
import android.database.Cursor;

import com.dralatix.conference13.R;
import com.dralatix.core.data.dao.ContainerQuickEventDAO;
import com.dralatix.core.data.dao.MyContainerQuickEventDAO;
import com.dralatix.core.data.model.QMContainerQuickEventInterface;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class ContainerQuickEventDaoHelper {
    
    public String getHeaderText(Context context, Localer localer, ContainerQuickEventDAO quickEventDAO, Cursor cursor, int position) {
        String header = "";
        // A null or empty cursor yields "" without touching the DAO; otherwise the cursor is moved
        // to its first row before the DAO builds the event at position.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            final QMContainerQuickEventInterface event = quickEventDAO.init(cursor, position);
            header= getHeaderTextFromEvent(event,context,localer);
        }
        return header;
    }
    
    public String getHeaderText(Context context, Localer localer, MyContainerQuickEventDAO myQuickEventDAO, Cursor cursor, int position) {
    	String header = "";
    	if (cursor != null && cursor.getCount() > 0) {
    		cursor.moveToFirst();
    		final QMContainerQuickEventInterface event = myQuickEventDAO.init(cursor, position);
    		header= getHeaderTextFromEvent(event,context,localer);
    	}
    	return header;
    }
    
    /**
     * Returns "" for a null or non-existent event and for dates that fail to parse.
     */
    private String getHeaderTextFromEvent(final QMContainerQuickEventInterface event, Context context, Localer localer){
    	
        if(event!=null && event.exists()){
        	try{
	            // Dates parse to midnight, so now is cut to midnight as well and an event ending
	            // today is still "current".
	            Calendar currentCalendar = new GregorianCalendar();
	            currentCalendar.set(Calendar.HOUR_OF_DAY, 0);
	            currentCalendar.set(Calendar.MINUTE, 0);
	            currentCalendar.set(Calendar.SECOND, 0);
	            currentCalendar.set(Calendar.MILLISECOND, 0);
	            // Only the "yyyy-MM-dd" part is parsed, so both dates land at local midnight and
	            // compare cleanly with today's midnight.
	            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	            Date startDate = sdf.parse(event.getStartDate());
	            Calendar startCalendar = new GregorianCalendar();
	            startCalendar.setTime(startDate);
	            Date endDate = sdf.parse(event.getEndDate());
	            Calendar endCalendar = new GregorianCalendar();
	            endCalendar.setTime(endDate);
	            
	            // Past is tested first: an end day before today gives past; otherwise a start day
	            // after today gives upcoming; anything else is current. An event ending today has
	            // an end equal to today's midnight, which is not before it, so it is current; one
	            // starting tomorrow is upcoming.
	            return endCalendar.before(currentCalendar) ? localer.getContainerString(L.LABEL_PAST,context.getString(R.string.LABEL_SNAPEVENT_PAST)) : 
	            								(startCalendar.after(currentCalendar) ? localer.getContainerString(L.LABEL_UPCOMING,context.getString(R.string.LABEL_SNAPEVENT_FUTURE)) : 
	            									localer.getContainerString(L.LABEL_CURRENT,context.getString(R.string.LABEL_SNAPEVENT_CURRENT)));
        	} catch(ParseException e){
        		return "";
        	}	
        }
        return "";
    }
}
