/*
 * Holds a transaction endpoint URL and the "=" and "&" separators for key-value parameter strings.
 */
package module.utility;

public class Constants {

    public static final String TRANS_URL = "https://secure.ccavenue.com/transaction/initTrans";

    public static final String PARAMETER_EQUALS = "=";
    public static final String PARAMETER_SEP = "&";

}
