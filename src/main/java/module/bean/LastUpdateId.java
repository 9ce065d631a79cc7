/*
 * Carries only one field, updated_records_count, kept as a string.
 */
package module.bean;

import module.http.ResponseData;

public class LastUpdateId extends ResponseData {

    public String updated_records_count;

}
