/*
 * Holds one exam question with four options, answer and solution; every string field starts as an
 * empty string rather than null.
 */
package module.bean;

import module.http.ResponseData;

public class Exam extends ResponseData {
    public String file = "";
    public String exam_question_id = "";
    public String exam_id = "";
    public String question_name = "";
    public String option_1 = "";
    public String option_2 = "";
    public String option_3 = "";
    public String option_4 = "";
    public String answer_id = "";
    public String solution = "";
    public String status = "";

    /**
     * Unlike the strings, these two ints default to -1, not 0.
     */
    public int attemptQuestion = -1;
    public int position = -1;
}
