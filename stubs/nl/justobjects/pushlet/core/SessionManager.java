/*
 * Stand-in for Pushlet (served by no package registry). The manager in use is the class that
 * pushlet.properties names under sessionmanager.class; createSession may be overridden.
 */
package nl.justobjects.pushlet.core;

import java.io.InputStream;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import nl.justobjects.pushlet.util.PushletException;

public class SessionManager {

	private static SessionManager instance;

	private final Map<String, Session> sessions = new ConcurrentHashMap<String, Session>();

	public static synchronized SessionManager getInstance() {
		if (instance == null) {
			try {
				Properties properties = new Properties();
				InputStream input = SessionManager.class.getResourceAsStream("/pushlet.properties");
				if (input != null) {
					properties.load(input);
					input.close();
				}
				instance = (SessionManager) Class.forName(properties.getProperty("sessionmanager.class", SessionManager.class.getName())).getDeclaredConstructor().newInstance();
			} catch (Exception ex) {
				throw new IllegalStateException("cannot create the session manager", ex);
			}
		}
		return instance;
	}

	public Session createSession(Event anEvent) throws PushletException {
		return Session.create(UUID.randomUUID().toString());
	}

	/**
	 * A client joins with a join event: its session is created and registered.
	 */
	public Session join(Event joinEvent) throws PushletException {
		Session session = createSession(joinEvent);
		sessions.put(session.getId(), session);
		return session;
	}

	public Session getSession(String id) {
		return sessions.get(id);
	}
}
