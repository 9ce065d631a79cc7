/*
 * Describes SQL table columns as enums, one per table, where each constant's name is the column
 * name and its argument is the SQL type. print joins the two into a column-definition fragment
 * such as "title text", suited to a CREATE TABLE column list.
 */
package module.db;

public class Tables {
    public static enum TNotification {
        /**
         * Spelled norification_id; any query using this column must use that exact spelling, since
         * name() yields it.
         */
        norification_id ("integer primary key autoincrement"),
        title ("text"),
        description ("text"),
        link ("text"),
        created_date ("text"),
        status ("text");


        TNotification(String type) {
            this.type = type;
        }
        private String type;

        public String type() {
            return type;
        }

        /**
         * For example, TNotification.title.print() returns "title text"; the order of the
         * constants sets the column order when iterating values().
         */
        public String print() {
            return name() + " " + type();
        }
    }

    public static enum TCurrentAffair {
        /**
         * A plain integer with no primary key constraint, so the column itself does not reject
         * duplicate ids.
         */
        current_affair_id ("integer"),
        question_name ("text"),
        option_1 ("text"),
        option_2 ("text"),
        option_3 ("text"),
        option_4 ("text"),
        answer_id ("text"),
        solution ("text"),
        display_date ("text"),
        notify_sent ("text"),
        status ("text"),
        created_date ("text"),

        //      For implementation of favorite currenaffairs column
        is_favorite("text");

        TCurrentAffair(String type) {
            this.type = type;
        }
        private String type;

        public String type() {
            return type;
        }

        public String print() {
            return name() + " " + type();
        }
    }

    /**
     * Has no status column, although the PharmaNews bean carries a status field.
     */
    public static enum TPharmaNews {
        news_id ("integer"),
        news_name ("text"),
        news_detail ("text"),
        created_date ("text");

        TPharmaNews(String type) {
            this.type = type;
        }
        private String type;

        public String type() {
            return type;
        }

        public String print() {
            return name() + " " + type();
        }
    }

    public static enum Tgpat {
        gpat_id ("integer"),
        title ("text"),
        description ("text"),
        created_date ("text");

        Tgpat(String type) {
            this.type = type;
        }
        private String type;

        public String type() {
            return type;
        }

        public String print() {
            return name() + " " + type();
        }
    }

    public static enum Tmcq {
        mcq_id ("integer"),
        question_name ("text"),
        option_1 ("text"),
        option_2 ("text"),
        option_3 ("text"),
        option_4 ("text"),
        answer_id ("text"),
        solution ("text"),
        display_date ("text"),
        notify_sent ("text"),
        status ("text"),
        created_date ("text"),
        /**
         * subject_id and subject_name exist only in Tmcq, not in TCurrentAffair.
         */
        subject_id ("text"),
        subject_name ("text"),
        /**
         * Stored as text, while MCQ.is_favorite is an int, so reads and writes must convert
         * between the two.
         */
        is_favorite("text");

        Tmcq(String type) {
            this.type = type;
        }
        private String type;

        public String type() {
            return type;
        }

        public String print() {
            return name() + " " + type();
        }
    }
}
