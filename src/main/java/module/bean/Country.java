/*
 * Carries a country record: id, name, mobile_code and creation date, all strings.
 */
package module.bean;

import module.http.ResponseData;

public class Country extends ResponseData {
    private static final long serialVersionUID = 1L;
    public String id;
    public String name;
    public String mobile_code;
    public String created_date;

}
