/*
 * Describes a test package with its description, total_exam, amount, full and thumbnail images,
 * status and period, all strings.
 */
package module.bean;

import module.http.ResponseData;

public class Package extends ResponseData {
    public String package_id;
    public String package_name;
    public String description;
    public String total_exam;
    public String amount;
    public String package_image;
    public String package_thumb_image;
    public String status;
    public String period;
}
