/*
 * Holds one exam's dashboard figures, including percentage, rank against total_rank and attempt
 * counts, all as strings.
 */
package module.bean;

import module.http.ResponseData;

public class Dashboard extends ResponseData {
    public String exam_name;
    public String percentage;
    public String rank;
    public String total_rank;
    public String attemted_exam;
    public String remainig_exam;
    public String avg_per;
}
