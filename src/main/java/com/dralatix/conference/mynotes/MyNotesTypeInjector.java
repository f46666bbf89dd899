/*
 * Reads a note screen's argument bundle and decides what its notes list shows: everything, or
 * notes tied to one attendee, speaker, event or exhibitor. init turns the bundle's object type
 * string into a NoteType and, for non-general types, loads the object by id through the DAO of the
 * matching component found in the given map. showAll and getQMObject then hand the result to the
 * list provider, which builds one injector per attach event.
 */
package com.dralatix.conference.mynotes;

import android.os.Bundle;
import android.text.TextUtils;

import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.exhibitors.QMExhibitorsComponent;
import com.dralatix.conference.exhibitors.dao.ExhibitorDAO;
import com.dralatix.conference.speakers.QMSpeakersComponent;
import com.dralatix.conference.speakers.dao.SpeakerDAO;
import com.dralatix.core.database.QMObject;
import com.dralatix.quickstart.configuration.QMComponent;

import java.util.Map;

public class MyNotesTypeInjector{
	/**
	 * Defaults to GENERAL_TYPE's object type; init overwrites it with the bundle's string whenever
	 * "ID" is present, even if that string is null.
	 */
	public String _mMyNoteFROMTYPE = QMMyNotesComponent.NoteType.GENERAL_TYPE.getObjectType();
	
	private QMObject _fromObject;
	/**
	 * Set only for non-general types; otherwise it stays 0.
	 */
	private long _id;
	private boolean _showAll = false;
	
	
	public String getType(){
		return _mMyNoteFROMTYPE;
	}
	public void setType(QMMyNotesComponent.NoteType type){
		_mMyNoteFROMTYPE = type.getObjectType();
	}
	public long getObjectId(){
		return _id;
	}

	
	
	public void init(Bundle bundle,Map<String,QMComponent> componentsMap){
        // A bundle without "ID" names no target object, so the list shows all notes.
        if(bundle.containsKey("ID")){
            long id;
            _mMyNoteFROMTYPE = bundle.getString("myNotesObjectType");
            
            QMMyNotesComponent.NoteType myNoteFROMTYPE;
            // A missing or empty type string is treated as GENERAL_TYPE.
            if(!TextUtils.isEmpty(_mMyNoteFROMTYPE)){
                myNoteFROMTYPE = QMMyNotesComponent.NoteType.getValueOf(_mMyNoteFROMTYPE);
            }else{
            	myNoteFROMTYPE = QMMyNotesComponent.NoteType.GENERAL_TYPE;
            }
            
            // Both a null result from getValueOf and GENERAL_TYPE go to the show-all branch.
            if(myNoteFROMTYPE!=null && !myNoteFROMTYPE.equals(QMMyNotesComponent.NoteType.GENERAL_TYPE)){
                id = bundle.getLong("ID");
                _id = id;
                
                
                // Each branch casts the component fetched by its key and loads the object by id; a
                // type matching no branch leaves _fromObject unchanged while _showAll stays false.
                if (myNoteFROMTYPE.equals(QMMyNotesComponent.NoteType.ATTENDEE_TYPE)) {
	                QMAttendeesComponent attendeesComponent = (QMAttendeesComponent) componentsMap.get(QMAttendeesComponent.getComponentKey());
					AttendeeDAO attendeesDAO = attendeesComponent.getQPAttendeeDAO();
					_fromObject = attendeesDAO.init(id);
					                
				} else if (myNoteFROMTYPE.equals(QMMyNotesComponent.NoteType.SPEAKER_TYPE)) {
		            QMSpeakersComponent speakersComponent = (QMSpeakersComponent) componentsMap.get(QMSpeakersComponent.getComponentKey());
					SpeakerDAO speakersDAO = speakersComponent.getSpeakerDAO();
					_fromObject = speakersDAO.init(id);
				} else if (myNoteFROMTYPE.equals(QMMyNotesComponent.NoteType.EVENT_TYPE)) {
		            QMEventsComponent eventsComponent = (QMEventsComponent) componentsMap.get(QMEventsComponent.getComponentKey());
					EventDAO eventsDAO = eventsComponent.getEventDAO();
					_fromObject = eventsDAO.init(id);
				} else if (myNoteFROMTYPE.equals(QMMyNotesComponent.NoteType.EXHIBITOR_TYPE)) {
		            QMExhibitorsComponent exhibitorsComponent = (QMExhibitorsComponent) componentsMap.get(QMExhibitorsComponent.getComponentKey());
					ExhibitorDAO exhibitorsDAO = exhibitorsComponent.getExhibitorDAO();
					_fromObject = exhibitorsDAO.init(id);
				} 
                
            }else{
            	_showAll = true;
            	_fromObject = null;
            }
        }else{
        	_showAll = true;
        	_fromObject = null;
        }
	}
	
	
	 public boolean showAll(){
		 return _showAll;
	 }
	 
	 public QMObject getQMObject(){
		 return _fromObject;
	 }
	
}
