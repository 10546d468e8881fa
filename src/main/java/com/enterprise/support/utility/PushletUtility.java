/*
 * Serializes an object to JSON and pushes it, together with an action name, as a data event under
 * a given subject to exactly one Pushlet session.
 */
package com.enterprise.support.utility;

import nl.justobjects.pushlet.core.Dispatcher;
import nl.justobjects.pushlet.core.Event;

import org.apache.struts2.json.JSONException;
import org.apache.struts2.json.JSONUtil;

public class PushletUtility {
	
	public static String KEY_SUBJECT = "/system/synchro";
	
	public static void dispatcherEvent(String aSubject,String sessionid,String action,Enterprise input){
		Event event = Event.createDataEvent(aSubject);
		try{
			event.setField("action", action);
			event.setField("data", JSONUtil.serialize(input));
		} catch (JSONException ex) {
			// If serialization fails, the event is still unicast, carrying the error text in place
			// of the data field.
			event.setField(action, "error:" + ex.getMessage());
			ex.printStackTrace();
		}
		Dispatcher.getInstance().unicast(event, sessionid);
	}
	
	public static void main(String [] args) throws JSONException{
		System.out.println(JSONUtil.serialize(null));
	}
}
