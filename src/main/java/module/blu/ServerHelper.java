/*
 * Builds each web service URL as a constant by appending a PHP script name to the base server
 * string. The values are fixed when the class loads, so the gpat.server property must be set
 * before the class is first used to take effect. The class only holds constants and performs no
 * requests itself.
 */
package module.blu;

public class ServerHelper {
    /**
     * Every endpoint below is appended to this base. It ends in a slash, so each script name must
     * not start with one. The system property gpat.server points it elsewhere, e.g. at a local
     * stand-in.
     */
    public static final String server = System.getProperty("gpat.server", "https://app-server.example/app/webservice/");

    //    All servers
    public static final String SAVE_USER = server + "save_user.php";
    public static final String UPDATE_PROFILE = server + "update_profile.php";
    public static final String LOGIN = server + "login.php";
    public static final String IS_LOGGED_IN = server + "is_loggedin.php";
    public static final String STATE_LIST = server + "liststate.php";
    public static final String CITY_LIST = server + "listcity.php";
    /**
     * Each count_ script here is followed on the next line by a list script keyed by last id.
     */
    public static final String COUNT_CURRENT_AFFAIRS = server + "count_updated_current_affairs_by_lastid.php";
    public static final String CURRENT_AFFAIR = server + "listcurr_affairs_by_lastID.php";
    public static final String COUNT_PHARMA_NEWS = server + "count_updated_news_by_lastid.php";
    public static final String PHARMA_NEWS = server + "list_news_by_lastID.php";
    public static final String COUNT_GPAT_CONCEPT = server + "count_updated_gpat_by_lastid.php";
    public static final String GPAT_CONCEPT = server + "list_gpat_by_lastID.php";
    public static final String COUNT_MCQ = server + "count_updated_mcq_by_lastid.php";
    public static final String LIST_MCQ = server + "listmcq_by_lastID.php";
    /**
     * Unlike the other count scripts, this one keys on the last created date, and JOB_LIST has no
     * lastID variant.
     */
    public static final String COUNT_JOB = server + "count_updated_job_by_lastcreated_date.php";
    public static final String JOB_LIST = server + "listjob.php";
    /**
     * INBOX points at save_feedback.php, matching the Inbox bean's feedback fields.
     */
    public static final String INBOX = server + "save_feedback.php";
    public static final String FORGOT_PASSWORD = server + "forgot_password.php";
    public static final String ADVERTISE_LIST = server + "listadvertise.php";
    public static final String DOWNLOAD_LIST = server + "listdownload.php";
    /**
     * MCQ_LIST uses listmcq.php, which differs from LIST_MCQ's listmcq_by_lastID.php, so the two
     * names are easy to swap by mistake.
     */
    public static final String MCQ_LIST = server + "listmcq.php";
    public static final String EXAM_LIST = server + "listexamque.php";
    public static final String PACKAGE_LIST =  server + "listpackage.php";
    public static final String PACKAGE_PURCHASE = server + "user_purchase.php";
    public static final String MY_TEST_PACKAGE_LIST = server + "listuserpackage.php";
    /**
     * MY_TEST_EXAM_LIST and PACKAGE_EXAM_LIST resolve to the same script, but changing one does
     * not change the other.
     */
    public static final String MY_TEST_EXAM_LIST = server + "listpackageexam.php";
    public static final String PACKAGE_EXAM_LIST = server + "listpackageexam.php";
    public static final String RESULT = server + "adduserexam.php";
    public static final String COUPONCODE = server + "get_coupon.php";
    public static final String PACKAGE_REVIEW_LIST =  server + "listpackagereview.php";
    public static final String ALL_RESULT =  server + "all_exam_result.php";
    public static final String DASHBOARD =  server + "dashboard.php";

}
