/*
 * Holds one advertisement's id, title, link, image and status as string fields.
 */
package module.bean;

import module.http.ResponseData;

public class Advertise extends ResponseData {

    public String advertise_id;
    public String title;
    public String link;
    public String image;
    public String status;
}
