/*
 * Carries one record's gpat_id, title, description and creation date as strings.
 */
package module.bean;

import module.http.ResponseData;

public class Gpat extends ResponseData {
    public String gpat_id;
    public String title;
    public String description;
    public String created_date;
}
