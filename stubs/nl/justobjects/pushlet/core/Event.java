/*
 * Stand-in for Pushlet (served by no package registry): an event is a subject and named text fields.
 */
package nl.justobjects.pushlet.core;

import java.util.HashMap;
import java.util.Map;

public class Event {

	private final String eventType;

	private final Map<String, String> fields = new HashMap<String, String>();

	public Event(String eventType) {
		this.eventType = eventType;
	}

	public static Event createDataEvent(String subject) {
		Event event = new Event("data");
		event.setField("p_subject", subject);
		return event;
	}

	public String getEventType() {
		return eventType;
	}

	public void setField(String name, String value) {
		fields.put(name, value);
	}

	public String getField(String name) {
		return fields.get(name);
	}
}
