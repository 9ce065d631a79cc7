/*
 * Keeps the app's local SQLite store of MCQs, current-affair questions (also held as MCQ objects),
 * GPAT items, pharma news and notifications behind one lazily created instance. onCreate builds
 * all five tables from the column definitions in Tables, and onUpgrade rebuilds the notification
 * table with a status column for databases still at version 1. Each table has a ContentValues
 * builder, a column list and a cursor-to-object mapper, which its add and list methods call in
 * turn. Insert, delete and list methods go through the database field, so open() must run first;
 * the count and max-id methods and setReadNotification fetch their own handle instead.
 * Notifications are stored with status "0" and switched to "1" in bulk.
 */
package module.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import module.base.ApplicationPrefs;
import module.base.LogUtil;
import module.bean.Gpat;
import module.bean.MCQ;
import module.bean.Notification;
import module.bean.PharmaNews;

public class DBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "norneria.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing installs, so each bump needs
     * a matching branch there.
     */
    private static final int DB_VERSION = 3;

    // Table Name
    public static final String TABLE_MCQ = Tables.Tmcq.class.getSimpleName();
    /**
     * Each table name is the simple name of its Tables enum, so TABLE_MCQ is "Tmcq"; renaming an
     * enum changes the name the queries use, while installed databases keep the table under the
     * old name.
     */
    public static final String TABLE_GPAT = Tables.Tgpat.class.getSimpleName();
    public static final String TABLE_PHARMA_NEWS = Tables.TPharmaNews.class.getSimpleName();
    public static final String TABLE_CURRENT_AFFAIR = Tables.TCurrentAffair.class.getSimpleName();
    public static final String TABLE_NOTIFICATION = Tables.TNotification.class.getSimpleName();

    /**
     * Context from the first getInstance call; only getMcqData uses it, to read the subject filter
     * from ApplicationPrefs.
     */
    private Context mContext;

    /**
     * Writable handle set by open(); it stays null until then, and every method that touches it
     * fails on that null.
     */
    private SQLiteDatabase database;
    /**
     * Single shared instance created by getInstance and reused for the life of the process.
     */
    private static DBHelper dbHelper;

    /**
     * Column definitions come from each Tables constant's print() text, joined with commas in the
     * same order getMcqColumnList uses.
     */
    private String createMcqTable() {
        return "create table " + TABLE_MCQ + "(" + Tables.Tmcq.mcq_id.print() + " , " + Tables.Tmcq.question_name.print()
                + " , " + Tables.Tmcq.option_1.print() + " , " + Tables.Tmcq.option_2.print() + " , " + Tables.Tmcq.option_3.print()
                + " , " + Tables.Tmcq.option_4.print() + " , " + Tables.Tmcq.answer_id.print() + " , " + Tables.Tmcq.solution.print()
                + " , " + Tables.Tmcq.display_date.print() + " , " + Tables.Tmcq.notify_sent.print() + " , " + Tables.Tmcq.status.print()
                + " , " + Tables.Tmcq.created_date.print() + " , " + Tables.Tmcq.subject_id.print() + " , " + Tables.Tmcq.subject_name.print()
                + " , " + Tables.Tmcq.is_favorite.print() + ");";
    }

    private String createGpatTable() {
        return "create table " + TABLE_GPAT + "(" + Tables.Tgpat.gpat_id.print() + " , " + Tables.Tgpat.title.print()
                + " , " + Tables.Tgpat.description.print() + " , " + Tables.Tgpat.created_date.print() + ");";
    }

    private String createPharmaNewsTable() {
        return "create table " + TABLE_PHARMA_NEWS + "(" + Tables.TPharmaNews.news_id.print() + " , " + Tables.TPharmaNews.news_name.print()
                + " , " + Tables.TPharmaNews.news_detail.print() + " , " + Tables.TPharmaNews.created_date.print() + ");";
    }

    private String createCurrentAffairTable() {
        // Same question layout as the MCQ table but without the subject_id and subject_name
        // columns.
        return "create table " + TABLE_CURRENT_AFFAIR + "(" + Tables.TCurrentAffair.current_affair_id.print() + " , " + Tables.TCurrentAffair.question_name.print()
                + " , " + Tables.TCurrentAffair.option_1.print() + " , " + Tables.TCurrentAffair.option_2.print() + " , " + Tables.TCurrentAffair.option_3.print()
                + " , " + Tables.TCurrentAffair.option_4.print() + " , " + Tables.TCurrentAffair.answer_id.print() + " , " + Tables.TCurrentAffair.solution.print()
                + " , " + Tables.TCurrentAffair.display_date.print() + " , " + Tables.TCurrentAffair.notify_sent.print() + " , " + Tables.TCurrentAffair.status.print()
                + " , " + Tables.TCurrentAffair.created_date.print() + " , " + Tables.TCurrentAffair.is_favorite.print() + ");";
    }

    /**
     * status is the sixth and last column, which the second copy in onUpgrade relies on when it
     * appends 1 as the sixth selected value.
     */
    private String createNotificationTable() {
        return "create table " + TABLE_NOTIFICATION + "(" + Tables.TNotification.norification_id.print() + " , " + Tables.TNotification.title.print()
                + " , " + Tables.TNotification.description.print() + " , " + Tables.TNotification.link.print() + " , " + Tables.Tgpat.created_date.print()
                + " , " + Tables.TNotification.status.print() + ");";
    }

    /**
     * Five-column copy of the notification table without status, matching the version 1 layout so
     * onUpgrade can copy the old rows into it unchanged.
     */
    private String createTempNotificationTable() {
        return "create table " + TABLE_NOTIFICATION + "_temp(" + Tables.TNotification.norification_id.print() + " , " + Tables.TNotification.title.print()
                + " , " + Tables.TNotification.description.print() + " , " + Tables.TNotification.link.print() + " , " + Tables.Tgpat.created_date.print() + ");";
    }

    /**
     * Only the first call's context is kept; later calls return the existing instance and ignore
     * their argument.
     */
    public static DBHelper getInstance(Context context) {
        if (dbHelper == null) {
            dbHelper = new DBHelper(context, DB_NAME, null, DB_VERSION);
        }
        return dbHelper;
    }

    /**
     * Private so instances come only from getInstance, which passes the fixed file name and
     * DB_VERSION.
     */
    private DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                     int version) {
        super(context, name, factory, version);
        // Logs the schema version this helper was built with.
        Log.e("DB Vesion constructor ",""+version);
        this.mContext = context;
    }

    /**
     * Runs only when no database file exists yet and creates all five tables at the current
     * schema, so fresh installs never pass through onUpgrade.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createMcqTable());
        db.execSQL(createGpatTable());
        db.execSQL(createCurrentAffairTable());
        db.execSQL(createNotificationTable());
        db.execSQL(createPharmaNewsTable());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only a version 1 database is migrated; a database already at version 2 goes through
        // onUpgrade with no changes.
        if (oldVersion == 1) {
            // SQLite here cannot add the status column in the needed position, so the rows are
            // parked in the five-column temp table first.
            db.execSQL(createTempNotificationTable());
            // Columns are named through their enum string form; the SELECT order must match the
            // temp table's column order because INSERT lists no target columns.
            db.execSQL("INSERT INTO " + TABLE_NOTIFICATION + "_temp SELECT " + Tables.TNotification.norification_id + "," + Tables.TNotification.title + ","
                    + Tables.TNotification.description + "," + Tables.TNotification.link + "," + Tables.TNotification.created_date + " FROM " + TABLE_NOTIFICATION);

            // Dropping before recreating is required because createNotificationTable uses the same
            // table name.
            db.execSQL("DROP TABLE " + TABLE_NOTIFICATION);
            db.execSQL(createNotificationTable());

            // The appended 1 fills the new status column, so every notification that existed
            // before the upgrade counts as read, since getUnreadNotification counts only status
            // "0".
            db.execSQL("INSERT INTO " + TABLE_NOTIFICATION + " SELECT " + Tables.TNotification.norification_id + "," + Tables.TNotification.title + ","
                    + Tables.TNotification.description + "," + Tables.TNotification.link + "," + Tables.TNotification.created_date + ",1 FROM " + TABLE_NOTIFICATION + "_temp");
            // Pharma news did not exist in version 1, so it is created here as part of the same
            // migration.
            db.execSQL(createPharmaNewsTable());
        }
    }

    /**
     * Must be called before any method that uses the database field; it goes through the static
     * instance, which is this same object when obtained via getInstance.
     */
    public void open() {
        database = dbHelper.getWritableDatabase();
    }

    /**
     * Closes only the handle opened by open(), and only if it is still open, so calling it twice
     * is harmless.
     */
    @Override
    public void close() {
        if (database != null && database.isOpen()) {
            database.close();
        }
    }





    /*
   * MCQ DB OPERATION
   */

    public MCQ createMcqObject(Cursor cursor) {
        // Reads every value by column name, so the cursor must contain all fifteen MCQ columns; a
        // missing one makes getColumnIndex return -1 and the read fails.
        MCQ mcq = new MCQ();
        mcq.mcq_id = cursor.getString(cursor.getColumnIndex(Tables.Tmcq.mcq_id.name()));
        mcq.question_name = cursor.getString(cursor.getColumnIndex(Tables.Tmcq.question_name.name()));
        mcq.option_1 = cursor.getString(cursor.getColumnIndex(Tables.Tmcq.option_1.name()));
        mcq.option_2 = cursor.getString(cursor.getColumnIndex(Tables.Tmcq.option_2.name()));
        mcq.option_3 = cursor.getString(cursor.getColumnIndex(Tables.Tmcq.option_3.name()));
        mcq.option_4 = cursor.getString(cursor.getColumnIndex(Tables.Tmcq.option_4.name()));
        mcq.answer_id = cursor.getString(cursor.getColumnIndex(Tables.Tmcq.answer_id.name()));
        mcq.solution = cursor.getString(cursor.getColumnIndex(Tables.Tmcq.solution.name()));
        mcq.display_date = cursor.getString(cursor.getColumnIndex(Tables.Tmcq.display_date.name()));
        mcq.notify_sent = cursor.getString(cursor.getColumnIndex(Tables.Tmcq.notify_sent.name()));
        mcq.status = cursor.getString(cursor.getColumnIndex(Tables.Tmcq.status.name()));
        mcq.created_date = cursor.getString(cursor.getColumnIndex(Tables.Tmcq.created_date.name()));
        mcq.subject_id = cursor.getString(cursor.getColumnIndex(Tables.Tmcq.subject_id.name()));
        mcq.subject_name = cursor.getString(cursor.getColumnIndex(Tables.Tmcq.subject_name.name()));
        // is_favorite is read as an int while every other field is read as text.
        mcq.is_favorite = cursor.getInt(cursor.getColumnIndex(Tables.Tmcq.is_favorite.name()));
        return mcq;
    }

    /**
     * status is not put, so inserted rows leave that column to whatever the table definition
     * supplies.
     */
    public ContentValues getContentForMcq(MCQ mcq) {
        ContentValues values = new ContentValues();
        values.put(Tables.Tmcq.mcq_id.name(), mcq.mcq_id);
        // toString() makes a null question_name throw here rather than store a NULL.
        values.put(Tables.Tmcq.question_name.name(), mcq.question_name.toString());
        values.put(Tables.Tmcq.option_1.name(), mcq.option_1);
        values.put(Tables.Tmcq.option_2.name(), mcq.option_2);
        values.put(Tables.Tmcq.option_3.name(), mcq.option_3);
        values.put(Tables.Tmcq.option_4.name(), mcq.option_4);
        values.put(Tables.Tmcq.answer_id.name(), mcq.answer_id);
        values.put(Tables.Tmcq.solution.name(), mcq.solution);
        values.put(Tables.Tmcq.display_date.name(), mcq.display_date);
        values.put(Tables.Tmcq.notify_sent.name(), mcq.notify_sent);
        values.put(Tables.Tmcq.created_date.name(), mcq.created_date);
        values.put(Tables.Tmcq.subject_id.name(), mcq.subject_id);
        values.put(Tables.Tmcq.subject_name.name(), mcq.subject_name);
        values.put(Tables.Tmcq.is_favorite.name(), mcq.is_favorite);
        return values;
    }

    /**
     * Fifteen names in the same order as createMcqTable, used as the projection for the unfiltered
     * queries.
     */
    public String[] getMcqColumnList() {
        String[] list = new String[]{Tables.Tmcq.mcq_id.name(), Tables.Tmcq.question_name.name(),Tables.Tmcq.option_1.name(),Tables.Tmcq.option_2.name(),Tables.Tmcq.option_3.name() ,
                Tables.Tmcq.option_4.name(),Tables.Tmcq.answer_id.name(),Tables.Tmcq.solution.name(),Tables.Tmcq.display_date.name(),Tables.Tmcq.notify_sent.name(),
                Tables.Tmcq.status.name(),Tables.Tmcq.created_date.name(),Tables.Tmcq.subject_id.name(),Tables.Tmcq.subject_name.name(),
                Tables.Tmcq.is_favorite.name()};
        return list;
    }

    /**
     * Each item is written separately with no surrounding transaction, so a failure partway leaves
     * the earlier items stored.
     */
    public void addMcqs(List<MCQ> mcqs) {
        for (MCQ mcq : mcqs) {
            // Deleting any row with the same id first turns the following insert into a replace,
            // so re-downloading an MCQ does not leave two copies.
            checkForDublication(mcq);
            ContentValues values = getContentForMcq(mcq);
            database.insert(TABLE_MCQ, null, values);
        }
    }

    private void checkForDublication(MCQ mcq) {
        // A null id never matches an existing row
        if (mcq.mcq_id == null) {
            return;
        }
        // COUNT(*) always returns exactly one row, so the real test is the value in its first
        // column, not the cursor's row count.
        Cursor cursor = database.rawQuery("SELECT COUNT (*) FROM " + TABLE_MCQ + " WHERE " + Tables.Tmcq.mcq_id.name()
                + "=?", new String[]{mcq.mcq_id});
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            if (cursor.getInt(0) > 0) {
                // The old row's is_favorite is lost, since the new row takes the incoming object's
                // value.
                removeMcq(mcq.mcq_id);
            }
        }
        cursor.close();
    }

    public void removeMcq(String mcqId){
        database.delete(TABLE_MCQ, Tables.Tmcq.mcq_id.name() + "=?", new String []{mcqId});
    }

    public void removeAllMCQs(){
        database.delete(TABLE_MCQ, null, null);
    }

    /**
     * Returns MCQs newest id first, limited to the subjects saved in ApplicationPrefs when that
     * preference holds a non-blank value, otherwise all rows.
     */
    public List<MCQ> getMcqData() {
        List<MCQ> list = new ArrayList<MCQ>();
        LogUtil.debug("---- Distint : " + ApplicationPrefs.getInstance(mContext).getSubject());
        Cursor cursor = null;
        if (ApplicationPrefs.getInstance(mContext).getSubject() != null && !ApplicationPrefs.getInstance(mContext).getSubject().trim().equals("")) {
            // The saved value is a comma-separated list and is split without trimming, so "A, B"
            // yields "A" and " B" and the second only matches a subject stored with the leading
            // space.
            String[] names = ApplicationPrefs.getInstance(mContext).getSubject().split(",");
            // One bound placeholder per name keeps the names out of the SQL text; for "A,B" the
            // clause becomes IN (?,?) with args {"A","B"}.
            String query = "SELECT * FROM " + TABLE_MCQ + " WHERE " + Tables.Tmcq.subject_name.name() + " IN (" + makePlaceholders(names.length) +
                    ") ORDER BY " + Tables.Tmcq.mcq_id.name() + " DESC";
            LogUtil.debug("---- Distint : " + query);
            // A value made only of commas splits into zero names, and makePlaceholders then throws
            // before this query runs.
            cursor = database.rawQuery(query, names);
        } else {
            // Unfiltered fallback, identical to getMcqDataDesc.
            cursor = database.query(TABLE_MCQ, getMcqColumnList(), null, null, null, null,
                    Tables.Tmcq.mcq_id.name() + " DESC");
        }
        // On an empty result moveToFirst leaves the cursor after the last row, so the loop runs
        // zero times and an empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            MCQ mcq = createMcqObject(cursor);
            list.add(mcq);
            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }

    /**
     * Builds the "?,?,..." list for an IN clause; zero or fewer placeholders would give invalid
     * SQL, so that case throws.
     */
    String makePlaceholders(int len) {
        if (len < 1) {
            throw new RuntimeException("No placeholders");
        } else {
            // Capacity is exact: len 3 gives "?,?,?", which is 3 marks plus 2 commas, 5
            // characters.
            StringBuilder sb = new StringBuilder(len * 2 - 1);
            sb.append("?");
            for (int i = 1; i < len; i++) {
                sb.append(",?");
            }
            return sb.toString();
        }
    }

    /**
     * Always returns all MCQs newest id first, ignoring the subject preference that getMcqData
     * applies.
     */
    public List<MCQ> getMcqDataDesc() {
        List<MCQ> list = new ArrayList<MCQ>();
        Cursor cursor = database.query(TABLE_MCQ, getMcqColumnList(), null, null, null, null,
                Tables.Tmcq.mcq_id.name() + " DESC");
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            MCQ mcq = createMcqObject(cursor);
            list.add(mcq);
            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }

    public int getMcqCount() {
        int temp = 0;
        // Uses its own handle from getReadableDatabase, so this works even before open() has been
        // called.
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT COUNT (*) FROM " + TABLE_MCQ, null);

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            temp = cursor.getInt(0);
        }
        cursor.close();

        return temp;
    }

    /**
     * Highest stored MCQ id, read from the single row MAX returns.
     */
    public int getMaxMcqId() {
        int temp = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT MAX (" + Tables.Tmcq.mcq_id.name() + ") FROM " + TABLE_MCQ, null);

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            temp = cursor.getInt(0);
        }
        cursor.close();

        return temp;
    }

    /**
     * Returns one MCQ per distinct subject_name, used as a subject list; the other fields come
     * from whichever row SQLite picks for each group, and groups are ordered by mcq_id.
     */
    public List<MCQ> getSubjectData() {
        List<MCQ> list = new ArrayList<MCQ>();
        Cursor cursor = database.query(true, TABLE_MCQ, getMcqColumnList(), null, null,
                Tables.Tmcq.subject_name.name(), null, Tables.Tmcq.mcq_id.name(), null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            MCQ mcq = createMcqObject(cursor);
            list.add(mcq);
            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }



    /*
   * GPAT DB OPERATION
   */

    public Gpat createGpatObject(Cursor cursor) {
        // The cursor must contain all four GPAT columns, as the queries built from
        // getGpatColumnList do.
        Gpat gpat = new Gpat();
        gpat.gpat_id = cursor.getString(cursor.getColumnIndex(Tables.Tgpat.gpat_id.name()));
        gpat.title = cursor.getString(cursor.getColumnIndex(Tables.Tgpat.title.name()));
        gpat.description = cursor.getString(cursor.getColumnIndex(Tables.Tgpat.description.name()));
        gpat.created_date = cursor.getString(cursor.getColumnIndex(Tables.Tgpat.created_date.name()));
        return gpat;
    }

    public ContentValues getContentForGpat(Gpat gpat) {
        ContentValues values = new ContentValues();
        values.put(Tables.Tgpat.gpat_id.name(), gpat.gpat_id);
        values.put(Tables.Tgpat.title.name(), gpat.title);
        values.put(Tables.Tgpat.description.name(), gpat.description);
        values.put(Tables.Tgpat.created_date.name(), gpat.created_date);
        return values;
    }

    public String[] getGpatColumnList() {
        String[] list = new String[]{Tables.Tgpat.gpat_id.name(), Tables.Tgpat.title.name(),Tables.Tgpat.description.name(),Tables.Tgpat.created_date.name()};
        return list;
    }

    /**
     * Unlike addMcqs there is no delete by id first, so duplicates are left to the table
     * definition.
     */
    public void addGpats(List<Gpat> gpats) {
        for (Gpat gpat : gpats) {
            ContentValues values = getContentForGpat(gpat);
            database.insert(TABLE_GPAT, null, values);
        }
    }

    /**
     * Deletes by id through a bound argument; an id with no match deletes nothing.
     */
    public void removeGpat(String gpatId) {
        database.delete(TABLE_GPAT, Tables.Tgpat.gpat_id.name() + "=?",
                new String[]{gpatId});
    }

    public void removeAllGpat() {
        database.delete(TABLE_GPAT, null, null);
    }

    /**
     * Returns all GPAT rows, highest id first.
     */
    public List<Gpat> getGpatData() {
        List<Gpat> list = new ArrayList<Gpat>();
        Cursor cursor = database.query(TABLE_GPAT, getGpatColumnList(), null, null, null, null,
                Tables.Tgpat.gpat_id.name() + " DESC");
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Gpat gpat = createGpatObject(cursor);
            list.add(gpat);
            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }

    /**
     * Highest stored GPAT id, taken from the single row MAX returns, through its own readable
     * handle.
     */
    public int getMaxGpatId() {
        int temp = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT MAX (" + Tables.Tgpat.gpat_id.name() + ") FROM " + TABLE_GPAT, null);

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            temp = cursor.getInt(0);
        }
        cursor.close();

        return temp;
    }



    /*
   * Pharma News DB OPERATION
   */

    public ContentValues getContentForPharmaNews(PharmaNews pharmaNews) {
        // All four columns are put, including news_id, so the id comes from the object rather than
        // the table.
        ContentValues values = new ContentValues();
        values.put(Tables.TPharmaNews.news_id.name(), pharmaNews.news_id);
        values.put(Tables.TPharmaNews.news_detail.name(), pharmaNews.news_detail);
        values.put(Tables.TPharmaNews.news_name.name(), pharmaNews.news_name);
        values.put(Tables.TPharmaNews.created_date.name(), pharmaNews.created_date);
        return values;
    }

    /**
     * Projection order matches createPharmaNewsTable.
     */
    public String[] getPharmaColumnList() {
        String[] list = new String[]{Tables.TPharmaNews.news_id.name(), Tables.TPharmaNews.news_name.name(),
                Tables.TPharmaNews.news_detail.name(),Tables.TPharmaNews.created_date.name()};
        return list;
    }

    /**
     * Maps one row into a PharmaNews object by column name, so it needs a cursor built with
     * getPharmaColumnList.
     */
    public PharmaNews createPharmaNewsObject(Cursor cursor){
        PharmaNews pharmaNews = new PharmaNews();
        pharmaNews.news_id = cursor.getString(cursor.getColumnIndex(Tables.TPharmaNews.news_id.name()));
        pharmaNews.news_name = cursor.getString(cursor.getColumnIndex(Tables.TPharmaNews.news_name.name()));
        pharmaNews.news_detail = cursor.getString(cursor.getColumnIndex(Tables.TPharmaNews.news_detail.name()));
        pharmaNews.created_date = cursor.getString(cursor.getColumnIndex(Tables.TPharmaNews.created_date.name()));
        return pharmaNews;
    }

    /**
     * Plain inserts with no duplicate check by news_id.
     */
    public void addPharamNews(List<PharmaNews> pharmaNewses){
        for (PharmaNews pharmaNews : pharmaNewses) {
            ContentValues values = getContentForPharmaNews(pharmaNews);
            database.insert(TABLE_PHARMA_NEWS, null, values);
        }
    }

    public void removePharmaNews(String newsid){
        database.delete(TABLE_PHARMA_NEWS, Tables.TPharmaNews.news_id.name() + "=?", new String[]{newsid});
    }

    /**
     * Returns all news rows, highest news_id first.
     */
    public List<PharmaNews> getPharmaNewsData(){
        List<PharmaNews> list = new ArrayList<PharmaNews>();
        Cursor cursor = database.query(TABLE_PHARMA_NEWS, getPharmaColumnList(),
                null, null, null, null,Tables.TPharmaNews.news_id.name() + " DESC");
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            PharmaNews pharmaNews = createPharmaNewsObject(cursor);
            list.add(pharmaNews);
            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }

    public void removeAllPharmaNews(){
        database.delete(TABLE_PHARMA_NEWS, null, null);
    }

    /**
     * Highest stored news id, read through its own readable handle so open() is not needed.
     */
    public int getMaxPharmaNewsId() {
        int temp = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT MAX (" + Tables.TPharmaNews.news_id.name() + ") FROM " +
                TABLE_PHARMA_NEWS, null);

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            temp = cursor.getInt(0);
        }
        cursor.close();

        return temp;
    }



    /*
   * CURRENT AFFAIR DB OPERATION
   */

    public MCQ createCurrentAffairObject(Cursor cursor) {
        MCQ mcq = new MCQ();
        // Current-affair rows are held in MCQ objects: the id goes into current_affairs_id, and
        // subject_id and subject_name stay unset because this table has no such columns.
        mcq.current_affairs_id = cursor.getString(cursor.getColumnIndex(Tables.TCurrentAffair.current_affair_id.name()));
        mcq.question_name = cursor.getString(cursor.getColumnIndex(Tables.TCurrentAffair.question_name.name()));
        mcq.option_1 = cursor.getString(cursor.getColumnIndex(Tables.TCurrentAffair.option_1.name()));
        mcq.option_2 = cursor.getString(cursor.getColumnIndex(Tables.TCurrentAffair.option_2.name()));
        mcq.option_3 = cursor.getString(cursor.getColumnIndex(Tables.TCurrentAffair.option_3.name()));
        mcq.option_4 = cursor.getString(cursor.getColumnIndex(Tables.TCurrentAffair.option_4.name()));
        mcq.answer_id = cursor.getString(cursor.getColumnIndex(Tables.TCurrentAffair.answer_id.name()));
        mcq.solution = cursor.getString(cursor.getColumnIndex(Tables.TCurrentAffair.solution.name()));
        mcq.display_date = cursor.getString(cursor.getColumnIndex(Tables.TCurrentAffair.display_date.name()));
        mcq.notify_sent = cursor.getString(cursor.getColumnIndex(Tables.TCurrentAffair.notify_sent.name()));
        mcq.status = cursor.getString(cursor.getColumnIndex(Tables.TCurrentAffair.status.name()));
        mcq.created_date = cursor.getString(cursor.getColumnIndex(Tables.TCurrentAffair.created_date.name()));
        mcq.is_favorite = cursor.getInt(cursor.getColumnIndex(Tables.TCurrentAffair.is_favorite.name()));
        return mcq;
    }

    public ContentValues getContentForCurrentAffair(MCQ mcq) {
        ContentValues values = new ContentValues();
        // As with MCQs, status is not put and question_name must be non-null because of
        // toString().
        values.put(Tables.TCurrentAffair.current_affair_id.name(), mcq.current_affairs_id);
        values.put(Tables.TCurrentAffair.question_name.name(), mcq.question_name.toString());
        values.put(Tables.TCurrentAffair.option_1.name(), mcq.option_1);
        values.put(Tables.TCurrentAffair.option_2.name(), mcq.option_2);
        values.put(Tables.TCurrentAffair.option_3.name(), mcq.option_3);
        values.put(Tables.TCurrentAffair.option_4.name(), mcq.option_4);
        values.put(Tables.TCurrentAffair.answer_id.name(), mcq.answer_id);
        values.put(Tables.TCurrentAffair.solution.name(), mcq.solution);
        values.put(Tables.TCurrentAffair.display_date.name(), mcq.display_date);
        values.put(Tables.TCurrentAffair.notify_sent.name(), mcq.notify_sent);
        values.put(Tables.TCurrentAffair.created_date.name(), mcq.created_date);
        values.put(Tables.TCurrentAffair.is_favorite.name(), mcq.is_favorite);
        return values;
    }

    /**
     * The last entry takes its name from Tmcq, which still gives "is_favorite" because an enum
     * constant's name() is its identifier, the same in both enums.
     */
    public String[] getCurrentAffairColumnList() {
        String[] list = new String[]{Tables.TCurrentAffair.current_affair_id.name(), Tables.TCurrentAffair.question_name.name(),
                Tables.TCurrentAffair.option_1.name(), Tables.TCurrentAffair.option_2.name(), Tables.TCurrentAffair.option_3.name()
                , Tables.TCurrentAffair.option_4.name(), Tables.TCurrentAffair.answer_id.name(),
                Tables.TCurrentAffair.solution.name(),Tables.TCurrentAffair.display_date.name(),Tables.TCurrentAffair.notify_sent.name(),
                Tables.TCurrentAffair.status.name(),Tables.TCurrentAffair.created_date.name(),
                Tables.Tmcq.is_favorite.name()};
        return list;
    }

    /**
     * Plain inserts with no duplicate check by current_affair_id.
     */
    public void addCurrentAffair(List<MCQ> mcqs) {
        for (MCQ mcq : mcqs) {
            ContentValues values = getContentForCurrentAffair(mcq);
            database.insert(TABLE_CURRENT_AFFAIR, null, values);
        }
    }

    public void removeCurrentAffair(String mcqId) {
        database.delete(TABLE_CURRENT_AFFAIR, Tables.TCurrentAffair.current_affair_id.name() + "=?",
                new String[]{mcqId});
    }

    public void removeAllCurrentAffair(){
        database.delete(TABLE_CURRENT_AFFAIR, null,null);
    }

    /**
     * Returns all current-affair rows, highest id first, mapped through createCurrentAffairObject.
     */
    public List<MCQ> getCurrentAffairData() {
        List<MCQ> list = new ArrayList<MCQ>();
        Cursor cursor = database.query(TABLE_CURRENT_AFFAIR, getCurrentAffairColumnList(), null, null, null, null,
                Tables.TCurrentAffair.current_affair_id.name() + " DESC");
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            MCQ mcq = createCurrentAffairObject(cursor);
            list.add(mcq);
            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }

    /**
     * Highest stored current-affair id, via a separate readable handle.
     */
    public int getMaxCurrentAffairId() {
        int temp = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT MAX (" + Tables.TCurrentAffair.current_affair_id.name() + ") FROM " +
                TABLE_CURRENT_AFFAIR, null);

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            temp = cursor.getInt(0);
        }
        cursor.close();

        return temp;
    }

    /*
   * NOTIFICATION DB OPERATION
   */

    public Notification createNotificationObject(Cursor cursor) {
        // status is not read back, so a listed Notification carries no read state; the description
        // column fills the message field.
        Notification notification = new Notification();
        notification.notification_id = cursor.getString(cursor.getColumnIndex(Tables.TNotification.norification_id.name()));
        notification.title = cursor.getString(cursor.getColumnIndex(Tables.TNotification.title.name()));
        notification.message = cursor.getString(cursor.getColumnIndex(Tables.TNotification.description.name()));
        notification.link = cursor.getString(cursor.getColumnIndex(Tables.TNotification.link.name()));
        notification.created_date = cursor.getString(cursor.getColumnIndex(Tables.TNotification.created_date.name()));
        return notification;
    }

    /**
     * No id is put, so the id column is left to the table definition.
     */
    public ContentValues getContentForNotification(Notification notification) {
        ContentValues values = new ContentValues();
        values.put(Tables.TNotification.title.name(), notification.title);
        values.put(Tables.TNotification.description.name(), notification.message);
        values.put(Tables.TNotification.link.name(), notification.link);
        values.put(Tables.TNotification.created_date.name(), notification.created_date);
        // Every new notification starts unread, which is the value getUnreadNotification counts
        // and setReadNotification clears.
        values.put(Tables.TNotification.status.name(), "0");
        return values;
    }

    /**
     * Five columns; status is left out of the projection, matching createNotificationObject.
     */
    public String[] getNotificationColumnList() {
        String[] list = new String[]{Tables.TNotification.norification_id.name(), Tables.TNotification.title.name(),
                Tables.TNotification.description.name(),Tables.TNotification.link.name(),Tables.TNotification.created_date.name()};
        return list;
    }

    /**
     * Inserts a single notification, needing open() first like the other writers.
     */
    public void addNotification(Notification notification) {
        ContentValues values = getContentForNotification(notification);
        database.insert(TABLE_NOTIFICATION, null, values);
    }

    public void removeNotification(String notificationId) {
        database.delete(TABLE_NOTIFICATION, Tables.TNotification.norification_id.name() + "=?",
                new String[]{notificationId});
    }

    public void removeAllNotification() {
        database.delete(TABLE_NOTIFICATION, null, null);
    }

    /**
     * Returns all notifications, highest id first.
     */
    public List<Notification> getNotificationData() {
        List<Notification> list = new ArrayList<Notification>();
        Cursor cursor = database.query(TABLE_NOTIFICATION, getNotificationColumnList(), null, null, null, null,
                Tables.TNotification.norification_id.name() + " DESC");
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Notification notification = createNotificationObject(cursor);
            list.add(notification);
            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }

    /**
     * Counts rows whose status is "0", giving the number shown as unread.
     */
    public int getUnreadNotification() {
        int temp = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT COUNT (" + Tables.TNotification.norification_id.name() + ") FROM " + TABLE_NOTIFICATION +
                " WHERE " + Tables.TNotification.status.name() + " = ? ", new String[]{"0"});

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            temp = cursor.getInt(0);
        }
        cursor.close();

        return temp;
    }
    /**
     * Marks every unread notification as read in one statement; there is no per-item variant.
     */
    public void setReadNotification() {
        SQLiteDatabase db = this.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put(Tables.TNotification.status.name(), "1");
        // Only rows with status "0" are touched, so calling this again when none are unread
        // changes nothing.
        db.update(TABLE_NOTIFICATION, values, Tables.TNotification.status.name() + " = ?", new String[]{"0"});
    }




}
