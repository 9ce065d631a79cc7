/*
 * Describes one exam's schedule and scoring: name, course, duration, start and end dates, question
 * count, and the total, positive, negative and attemped_mark values.
 */
package module.bean;

import module.http.ResponseData;

public class MyTestDetail extends ResponseData {

    public String exam_id;
    public String exam_name;
    public String course;
    public String exam_duration;
    public String start_date;
    public String end_date;
    public String total_question;
    public String total_mark;
    public String positive_mark;
    public String negative_mark;
    public String attemped_mark;

}
