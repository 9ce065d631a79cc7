/*
 * Holds one job posting's text, link, image and dates as public strings; getJob_id simply returns
 * job_id.
 */
package module.bean;

import module.http.ResponseData;

public class Job extends ResponseData {
    public String job_id;
    public String title;
    public String detail;
    public String link;
    public String image;
    public String created_date;
    public String last_created_date;
    public String plain_detail;

    public String getJob_id() {
        return job_id;
    }
}
