/*
 * Pairs a user_id with a package's id and name under user_purchase_id.
 */
package module.bean;

import module.http.ResponseData;

public class Purchase extends ResponseData {
    public String user_purchase_id;
    public String user_id;
    public String package_id;
    public String package_name;
}
