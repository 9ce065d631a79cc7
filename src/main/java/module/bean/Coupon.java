/*
 * Carries one coupon's id, name, image, info text, link and creation date as strings.
 */
package module.bean;

import module.http.ResponseData;

public class Coupon extends ResponseData {
    public String coupon_id;
    public String coupon_name;
    public String coupon_img;
    public String coupon_info;
    public String coupon_link;
    public String created_date;
}
