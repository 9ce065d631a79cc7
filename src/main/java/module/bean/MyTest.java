/*
 * Describes a user's package: ids, name, start date and total_exam, all as strings.
 */
package module.bean;

import module.http.ResponseData;

public class MyTest extends ResponseData {

    public String package_id;
    public String package_name;
    public String start_date;
    public String user_id;
    public String total_exam;
}
