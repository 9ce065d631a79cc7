/*
 * Pairs a state_id with its statename; both are strings.
 */
package module.bean;

import module.http.ResponseData;

public class State extends ResponseData {
    public String state_id;
    public String statename;
}
