/*
 * Holds a notification's id, title, message, link and date; the four-argument constructor leaves
 * notification_id null.
 */
package module.bean;

import module.http.ResponseData;

public class Notification extends ResponseData {

    public String notification_id;
    public String title;
    public String message;
    public String link;
    public String created_date;

    public Notification() {
    }

    public Notification(String title, String message, String link, String created_date) {
        this.title = title;
        this.message = message;
        this.link = link;
        this.created_date = created_date;
    }

    @Override
    public void release() {
        // Clears title and created_date, then hands off to the superclass release and callGC.
        title = null;
        created_date = null;
        super.release();
        callGC();
    }

}
