/*
 * Lists one exam's id, name, question count, duration and total mark as strings.
 */
package module.bean;

import module.http.ResponseData;

public class Test extends ResponseData {
    public String exam_id;
    public String exam_name;
    public String total_question;
    public String exam_duration;
    public String total_mark;
}
