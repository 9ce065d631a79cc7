/*
 * Carries one news item's id, name, detail text, status and creation date.
 */
package module.bean;

import module.http.ResponseData;

public class PharmaNews extends ResponseData {
    public String news_id;
    public String news_name;
    public String news_detail;
    public String status;
    public String created_date;
}
