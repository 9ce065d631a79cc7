/*
 * Holds one user's exam outcome: total and gained marks, correct, incorrect and unattempted
 * counts, percentage, and rank out of total_rank, all strings.
 */
package module.bean;

import module.http.ResponseData;

public class Result extends ResponseData {
    public String exam_id;
    public String package_id;
    public String user_id;
    public String user_exam_id;
    public String total_mark;
    public String gained_mark;
    public String correct_que;
    public String incorrect_que;
    public String not_attempted;
    public String percentage;
    public String rank;
    public String total_rank;
}
