/*
 * Carries a review's user_name, review and description strings.
 */
package module.bean;

import module.http.ResponseData;

public class Review extends ResponseData {
    public String user_name;
    public String review;
    public String description;
}
