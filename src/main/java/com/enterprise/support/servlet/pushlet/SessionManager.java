/*
 * Lets a Pushlet client choose its own session id: the p_id field of the creating event becomes
 * the id when it is present and no live session holds it; otherwise the inherited id generation
 * applies.
 */
package com.enterprise.support.servlet.pushlet;

import nl.justobjects.pushlet.core.Event;
import nl.justobjects.pushlet.core.Session;
import nl.justobjects.pushlet.util.PushletException;

public class SessionManager extends nl.justobjects.pushlet.core.SessionManager {
    @Override
    public Session createSession(Event anEvent) throws PushletException {
        String id = anEvent.getField("p_id");
        // 客户端未给出会话号或该会话号已被占用时，由服务器生成
        if (id == null || id.length() == 0 || getSession(id) != null) {
            return super.createSession(anEvent);
        }
        return Session.create(id);
    }
}
