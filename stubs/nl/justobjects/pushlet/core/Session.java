/*
 * Stand-in for Pushlet (served by no package registry): a client session with its queue of events.
 */
package nl.justobjects.pushlet.core;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import nl.justobjects.pushlet.util.PushletException;

public class Session {

	private final String id;

	private final Queue<Event> queue = new ConcurrentLinkedQueue<Event>();

	protected Session(String id) {
		this.id = id;
	}

	public static Session create(String id) throws PushletException {
		if (id == null || id.length() == 0) {
			throw new PushletException("session id is empty");
		}
		return new Session(id);
	}

	public String getId() {
		return id;
	}

	public Queue<Event> getQueue() {
		return queue;
	}
}
