/*
 * Holds one multiple-choice question with its four options, answer, solution, dates and subject,
 * plus updated_records_count, current_affairs_id and file.
 */
package module.bean;

import module.http.ResponseData;

public class MCQ extends ResponseData {
    public String mcq_id;
    public String question_name;
    public String option_1;
    public String option_2;
    public String option_3;
    public String option_4;
    public String answer_id;
    public String solution;
    public String date;
    public String display_date;
    public String notify_sent;
    public String status;
    public String created_date;
    public String subject_id;
    public String subject_name;

    public String updated_records_count;
    public String current_affairs_id;
    public String file;

    /**
     * Kept as an int here, though the matching Tmcq column is declared as text.
     */
    public int is_favorite = 0;
    public int position = -1;
}
