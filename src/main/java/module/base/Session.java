/*
 * Keeps an in-memory list of notifications in one lazily created shared instance; entries last
 * only while the process runs and are emptied by clearNotification.
 */
package module.base;

import java.util.ArrayList;
import java.util.List;

import module.bean.Notification;

public class Session {
    private static Session session;
    public List<Notification> notificationListsSession = new ArrayList<Notification>();

    private Session() {
    }

    public static Session getInstance() {
        if (session == null) {
            session = new Session();
        }
        return session;
    }

    /**
     * Returns the live list, so changes made by callers alter the shared session.
     */
    public List<Notification> getNotificationListsSession() {
        return notificationListsSession;
    }

    public void addNotificationListsSession(Notification notification) {
        this.notificationListsSession.add(notification);
    }

    public void clearNotification() {
        notificationListsSession.clear();
    }

    public void reset() {
    }

    public void release() {
        reset();
    }

}
