/*
 * Stand-in for Pushlet (served by no package registry): hands events to the sessions' queues.
 */
package nl.justobjects.pushlet.core;

public class Dispatcher {

	private static final Dispatcher instance = new Dispatcher();

	public static Dispatcher getInstance() {
		return instance;
	}

	public void unicast(Event event, String sessionId) {
		Session session = SessionManager.getInstance().getSession(sessionId);
		if (session != null) {
			session.getQueue().add(event);
		}
	}
}
