/*
 * Holds a user profile: device identifiers, os_type, names, contact details, password, state and
 * city ids with their names, study_year, status, is_notify and image_path.
 */
package module.bean;

import module.http.ResponseData;

public class User extends ResponseData {

    public String user_id;
    public String udid;
    public String device_id;
    public String os_type;
    public String fname;
    public String lname;
    public String email;
    public String mobile;
    public String address;
    public String password;
    public String state_id;
    public String statename;
    public String city_id;
    public String cityname;
    public String study_year;
    public String status;
    public String is_notify;
    public String image_path;
}
