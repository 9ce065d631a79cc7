/*
 * Holds a feedback entry: sender name, email and mobile, the message, its reply and the is_show
 * flag.
 */
package module.bean;

import module.http.ResponseData;

public class Inbox extends ResponseData {

    public String feedback_id;
    public String name;
    public String email;
    public String mobile;
    public String feedback_message;
    public String feedback_reply;
    public String is_show;
}
