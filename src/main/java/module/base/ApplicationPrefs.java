/*
 * Stores the signed-in user's profile, the current exam's settings and results, and the timing of
 * the rating and coupon prompts as key/value pairs in one private SharedPreferences file named by
 * PREF_NAME. Each setter opens an editor through getPrefsEditor, writes its key (setUserRatedLater
 * writes two) and commits synchronously. Each getter looks the preferences up again through
 * getPrefs and returns a default when the key is absent. No value is cached in fields, so every
 * instance sees the same stored data whatever Context it was built with. isLogin reports true only
 * after a non-blank user ID has been stored, and clearUser removes it again.
 */
package module.base;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;

public class ApplicationPrefs {

    /**
     * Name of the preferences file shared by all instances; changing it leaves every value stored
     * under the old name unreachable.
     */
    public static final String PREF_NAME = "Norneria";

    /**
     * These strings are the keys actually written to disk, several with spaces in them; changing
     * any value loses data saved under the previous key.
     */
    private static final String STUDY_YEAR = "studyYear";
    private static final String VERIFICATION = "verification";
    private static final String USER_ID = "userId";
    private static final String FIRST_NAME = "firstName";
    private static final String LAST_NAME = "lastName";
    private static final String EMAIL_ID = "email id";
    private static final String MOBILE_NO = "mobile no";
    private static final String NOT_ATTEMPT = "not attempt";
    private static final String IN_CORRECT = "in correct";
    private static final String CORRECT = "correct";
    private static final String RANK = "rank";
    private static final String TOTAL_RANK = "total rank";
    private static final String EXAM_ID = "exam id";
    private static final String EXAM_NAME = "exam name";
    private static final String TOTAL_QUE = "total question";
    private static final String EXAM_DURATION = "exam duration";
    private static final String TOTAL_MARKS = "total marks";
    private static final String POSITIVE_MARK = "positive mark";
    private static final String NEGATIVE_MARK = "negative mark";
    private static final String PACKAGE_ID = "package id";
    private static final String SUBJECT = "subject";
    private static final String GCM_ID = "gcm_id";
    private static final String PACKAGE_BUY = "package buy";
    private static final String NOTIFICATION = "notification on/off";
    private static final String REPORT = "report";
    private static final String MCQ_LAST_UPDATE = "mcq_last_update";
    private static final String IS_USER_RATED = "is_user_rated";
    private static final String NEXT_COUPON_DISPLAY_TIME = "next_coupon_display";
    private static final String NEXT_RATING_TIME = "next_rating_time";
    private static final String LAST_JOB_TIME = "last_job_time";
    private static final String ADDRESS = "address";
    private static final String STATE = "statename";

    /**
     * Used by getPrefs on every read and write; the instance cached by getInstance keeps the first
     * Context it was given for the life of the process.
     */
    protected Context context;
    /**
     * Lazily created shared instance handed out by getInstance.
     */
    private static ApplicationPrefs prefsT;

    /**
     * Public, so callers may also build their own instances; these still read and write the same
     * file because the file name is fixed.
     */
    public ApplicationPrefs(Context context) {
        this.context = context;
    }

    /**
     * Creates the instance on the first call only, with no synchronization; the context argument
     * of every later call is ignored.
     */
    public static ApplicationPrefs getInstance(Context context) {
        if (prefsT == null) {
            prefsT = new ApplicationPrefs(context);
        }
        return prefsT;
    }

    public void setUserId(String userId) {
        SharedPreferences.Editor editor = getPrefsEditor();
        editor.putString(USER_ID, userId);
        // commit writes to persistent storage before returning, so a getter called right after
        // sees the new value; the other setters follow the same steps.
        editor.commit();
    }

    public String getUserId() {
        SharedPreferences pref = getPrefs();
        // Returns null when no ID has been stored, including after clearUser.
        return pref.getString(USER_ID, null);
    }

    /**
     * True only for a non-null ID with at least one non-space character: "42" gives true, while
     * null or "   " give false.
     */
    public boolean isLogin() {
        return getUserId() == null || getUserId().toString().trim().length() <= 0 ? false : true;
    }

    public void setFirstName(String firstName) {
        SharedPreferences.Editor editor = getPrefsEditor();
        editor.putString(FIRST_NAME, firstName);
        editor.commit();
    }

    public String getFirstName() {
        SharedPreferences pref = getPrefs();
        return pref.getString(FIRST_NAME, null);
    }

    public void setLastName(String lastName) {
        SharedPreferences.Editor editor = getPrefsEditor();
        editor.putString(LAST_NAME, lastName);
        editor.commit();
    }

    public String getLastName() {
        SharedPreferences pref = getPrefs();
        return pref.getString(LAST_NAME, null);
    }

    public void setEmailId(String emailId) {
        SharedPreferences.Editor editor = getPrefsEditor();
        editor.putString(EMAIL_ID, emailId);
        editor.commit();
    }

    public String getEmailId() {
        SharedPreferences pref = getPrefs();
        return pref.getString(EMAIL_ID, null);
    }

    public void setMobileNo(String mobileNo) {
        SharedPreferences.Editor editor = getPrefsEditor();
        editor.putString(MOBILE_NO, mobileNo);
        editor.commit();
    }

    public String getMobileNo() {
        SharedPreferences pref = getPrefs();
        return pref.getString(MOBILE_NO, null);
    }

    public void setStudyYear(String studyYear) {
        SharedPreferences.Editor editor = getPrefsEditor();
        editor.putString(STUDY_YEAR, studyYear);
        editor.commit();
    }

    /**
     * Stores the value as given; there is no validation or trimming here or in the other string
     * setters.
     */
    public void setAddress(String Address) {
        SharedPreferences.Editor editor = getPrefsEditor();
        editor.putString(ADDRESS, Address);
        editor.commit();
    }

    public String getAddress() {
        SharedPreferences pref = getPrefs();
        return pref.getString(ADDRESS, null);
    }

    public void setStateName(String StateName) {
        SharedPreferences.Editor editor = getPrefsEditor();
        editor.putString(STATE, StateName);
        editor.commit();
    }

    public String getState() {
        SharedPreferences pref = getPrefs();
        return pref.getString(STATE, null);
    }

    public String getStudyYear() {
        SharedPreferences pref = getPrefs();
        return pref.getString(STUDY_YEAR, null);
    }

    /**
     * The exam result counts, rank, marks and duration below are all kept as text exactly as
     * passed in, with no numeric check, and each getter returns null until its value is set.
     */
    public void setNotAttempt(String notAttempt) {
        SharedPreferences.Editor editor = getPrefsEditor();
        editor.putString(NOT_ATTEMPT, notAttempt);
        editor.commit();
    }

    public String getNotAttempt() {
        SharedPreferences pref = getPrefs();
        return pref.getString(NOT_ATTEMPT, null);
    }

    public void setInCorrect(String inCorrect) {
        SharedPreferences.Editor editor = getPrefsEditor();
        editor.putString(IN_CORRECT, inCorrect);
        editor.commit();
    }

    public String getInCorrect() {
        SharedPreferences pref = getPrefs();
        return pref.getString(IN_CORRECT, null);
    }

    public void setCorrect(String correct) {
        SharedPreferences.Editor editor = getPrefsEditor();
        editor.putString(CORRECT, correct);
        editor.commit();
    }

    public String getCorrect() {
        SharedPreferences pref = getPrefs();
        return pref.getString(CORRECT, null);
    }

    public void setRank(String rank) {
        SharedPreferences.Editor editor = getPrefsEditor();
        editor.putString(RANK, rank);
        editor.commit();
    }

    public String getRank() {
        SharedPreferences pref = getPrefs();
        return pref.getString(RANK, null);
    }

    public void setTotalRank(String totalRank) {
        SharedPreferences.Editor editor = getPrefsEditor();
        editor.putString(TOTAL_RANK, totalRank);
        editor.commit();
    }

    public String getTotalRank() {
        SharedPreferences pref = getPrefs();
        return pref.getString(TOTAL_RANK, null);
    }

    public void setExamId(String examId) {
        SharedPreferences.Editor editor = getPrefsEditor();
        editor.putString(EXAM_ID, examId);
        editor.commit();
    }

    public String getExamId() {
        SharedPreferences pref = getPrefs();
        return pref.getString(EXAM_ID, null);
    }

    public void setExamName(String examName) {
        SharedPreferences.Editor editor = getPrefsEditor();
        editor.putString(EXAM_NAME, examName);
        editor.commit();
    }

    public String getExamName() {
        SharedPreferences pref = getPrefs();
        return pref.getString(EXAM_NAME, null);
    }

    public void setTotalQuestion(String totalQuestion) {
        SharedPreferences.Editor editor = getPrefsEditor();
        editor.putString(TOTAL_QUE, totalQuestion);
        editor.commit();
    }

    public String getTotalQuestion() {
        SharedPreferences pref = getPrefs();
        return pref.getString(TOTAL_QUE, null);
    }

    public void setExamDuration(String examDuration) {
        SharedPreferences.Editor editor = getPrefsEditor();
        editor.putString(EXAM_DURATION, examDuration);
        editor.commit();
    }

    public String getExamDuration() {
        SharedPreferences pref = getPrefs();
        return pref.getString(EXAM_DURATION, null);
    }

    public void setTotalMarks(String totalMarks) {
        SharedPreferences.Editor editor = getPrefsEditor();
        editor.putString(TOTAL_MARKS, totalMarks);
        editor.commit();
    }

    public String getTotalMarks() {
        SharedPreferences pref = getPrefs();
        return pref.getString(TOTAL_MARKS, null);
    }

    public void setPositiveMark(String positiveMark) {
        SharedPreferences.Editor editor = getPrefsEditor();
        editor.putString(POSITIVE_MARK, positiveMark);
        editor.commit();
    }

    public String getPositiveMark() {
        SharedPreferences pref = getPrefs();
        return pref.getString(POSITIVE_MARK, null);
    }

    public void setNegativeMark(String negativeMark) {
        SharedPreferences.Editor editor = getPrefsEditor();
        editor.putString(NEGATIVE_MARK, negativeMark);
        editor.commit();
    }

    public String getNegativeMark() {
        SharedPreferences pref = getPrefs();
        return pref.getString(NEGATIVE_MARK, null);
    }

    public void setPackageId(String packageId) {
        SharedPreferences.Editor editor = getPrefsEditor();
        editor.putString(PACKAGE_ID, packageId);
        editor.commit();
    }

    public String getPackageId() {
        SharedPreferences pref = getPrefs();
        return pref.getString(PACKAGE_ID, null);
    }

    public void setSubject(String subject) {
        SharedPreferences.Editor editor = getPrefsEditor();
        editor.putString(SUBJECT, subject);
        editor.commit();
    }

    public String getSubject() {
        SharedPreferences pref = getPrefs();
        return pref.getString(SUBJECT, null);
    }

    /**
     * Holds the push registration token as a plain string; null until first set.
     */
    public void setGCMRegistrationId(String gcmId) {
        SharedPreferences.Editor editor = getPrefsEditor();
        editor.putString(GCM_ID, gcmId);
        editor.commit();
    }

    public String getGCMRegistrationId() {
        SharedPreferences pref = getPrefs();
        return pref.getString(GCM_ID, null);
    }

    /**
     * Stores a ready-to-show label built from the current local date rather than a timestamp.
     */
    public void setMcqLastUpdate() {
        Calendar cal = Calendar.getInstance();
        SharedPreferences.Editor editor = getPrefsEditor();
        // Calendar.MONTH counts from zero, so one is added: January (0) is written as 01, and the
        // year is zero-padded to four digits.
        editor.putString(MCQ_LAST_UPDATE, String.format("Last Updated on %04d-%02d-%02d", cal.get(cal.YEAR), cal.get(cal.MONTH) + 1, cal.get(cal.DAY_OF_MONTH)));
        editor.commit();
    }

    public String getMcqLastUpdate() {
        SharedPreferences pref = getPrefs();
        return pref.getString(MCQ_LAST_UPDATE, null);
    }

    /**
     * The Boolean is unboxed by putBoolean, so it must not be null; the same holds for
     * setVerification and setPackageBuy.
     */
    public void setNotificationOnOff(Boolean notificationOnOff) {
        SharedPreferences.Editor editor = getPrefsEditor();
        editor.putBoolean(NOTIFICATION, notificationOnOff);
        editor.commit();
    }

    public Boolean getNotificationOnOff() {
        SharedPreferences pref = getPrefs();
        // Reads false when the flag has never been written.
        return pref.getBoolean(NOTIFICATION, false);
    }

    public void setVerification(Boolean verification) {
        SharedPreferences.Editor editor = getPrefsEditor();
        editor.putBoolean(VERIFICATION, verification);
        editor.commit();
    }

    public Boolean getVerification() {
        SharedPreferences pref = getPrefs();
        return pref.getBoolean(VERIFICATION, false);
    }

    public void setPackageBuy(Boolean packageBuy) {
        SharedPreferences.Editor editor = getPrefsEditor();
        editor.putBoolean(PACKAGE_BUY, packageBuy);
        editor.commit();
    }

    public Boolean getPackageBuy() {
        SharedPreferences pref = getPrefs();
        return pref.getBoolean(PACKAGE_BUY, false);
    }

    /**
     * IS_USER_RATED holds 0 once the user has rated, 1 after "later", and isUserRatedTheApp
     * returns 2 when neither has been recorded.
     */
    public void setUserRatedTheApp() {

        SharedPreferences.Editor editor = getPrefsEditor();
        editor.putInt(IS_USER_RATED, 0);
        editor.commit();
    }

    public void setUserRatedLater() {
        // Five days ahead: 1000 * 60 * 60 * 24 * 5 = 432,000,000 ms, computed in int arithmetic,
        // which stays below Integer.MAX_VALUE before being added to the long clock value.
        long showAfter = System.currentTimeMillis() + ((1000 * 60 * 60 * 24 * 5));

        SharedPreferences.Editor editor = getPrefsEditor();
        // The rating state and the next-prompt time are put on the same editor, so one commit
        // stores both together.
        editor.putInt(IS_USER_RATED, 1);
        editor.putLong(NEXT_RATING_TIME, showAfter);
        editor.commit();
    }

    /**
     * If no later time was stored, the current time is returned, so the prompt time counts as
     * already reached.
     */
    public long getUserRateLaterTime() {
        long now = System.currentTimeMillis();
        SharedPreferences pref = getPrefs();
        return pref.getLong(NEXT_RATING_TIME, now);
    }

    public void setLastJobTime(String time) {
        SharedPreferences.Editor editor = getPrefsEditor();
        editor.putString(LAST_JOB_TIME, time);
        editor.commit();
    }

    public String getLastJobTime() {
        SharedPreferences pref = getPrefs();
        // Returns an empty string instead of null when nothing has been stored.
        return pref.getString(LAST_JOB_TIME, "");
    }

    public int isUserRatedTheApp() {
        SharedPreferences pref = getPrefs();
        // Default 2 separates the "nothing recorded" case from the 0 and 1 written by the two
        // rating setters.
        return pref.getInt(IS_USER_RATED, 2);
    }

    public String getCouponDilogOpenTime() {
        SharedPreferences pref = getPrefs();
        // Falls back to "1" when no display time has been saved yet.
        return pref.getString(NEXT_COUPON_DISPLAY_TIME, "1");
    }

    public void setNextCouponDisplayTime(String status) {
        SharedPreferences.Editor editor = getPrefsEditor();
        editor.putString(NEXT_COUPON_DISPLAY_TIME, status);
        editor.commit();
    }

    /**
     * Clears only the user ID and study year; the name, contact details, exam data and flags stay
     * in the file. Each setter runs its own commit.
     */
    public void clearUser() {
        // Writing null through putString removes the key, so getUserId then returns null and
        // isLogin returns false.
        setUserId(null);
        setStudyYear(null);
    }

    public void clear() {
    }

    protected SharedPreferences getPrefs() {
        // MODE_PRIVATE restricts the file to this application; each call looks the preferences up
        // again instead of holding them in a field.
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    protected SharedPreferences.Editor getPrefsEditor() {
        // Each call returns a new editor, which is why every setter commits its own changes.
        return getPrefs().edit();
    }

}
