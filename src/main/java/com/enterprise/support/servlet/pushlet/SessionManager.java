package com.enterprise.support.servlet.pushlet;

import nl.justobjects.pushlet.core.Event;
import nl.justobjects.pushlet.core.Session;
import nl.justobjects.pushlet.util.PushletException;

public class SessionManager extends nl.justobjects.pushlet.core.SessionManager {
    @Override
    public Session createSession(Event anEvent) throws PushletException {
        return Session.create(anEvent.getField("p_id"));
    }
}
