/*
 * Describes one downloadable file: id, title, date, size and file reference, all strings.
 */
package module.bean;

import module.http.ResponseData;

public class Download  extends ResponseData {

    public String file_download_id;
    public String title;
    public String date;
    public String file_size;
    public String file;
}
