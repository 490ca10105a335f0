/*
 * Holds the SQLite table and column names for stations and categories in one place. The private
 * constructor blocks instances, and Entry carries the constants. Station rows include a category
 * id, title, city, stream address, image name, description and a favorites column.
 */
package ru.alrania.allradios.data;

import android.provider.BaseColumns;

public class Contract {
    private Contract() {
    }

    public static final class Entry implements BaseColumns {
        public static final String TABLE_RADIO = "radio";
        /**
         * Reuses the BaseColumns id name, which is "_id".
         */
        public static final String _ID = BaseColumns._ID;
        public static final String COLUMN_CATEGORYID = "category_ID";
        public static final String COLUMN_TITLE = "title";
        public static final String COLUMN_CITY = "city";
        public static final String COLUMN_URL = "url";
        public static final String COLUMN_IMG = "img";
        public static final String COLUMN_DESCRIPTION = "description";
        public static final String COLUMN_FAVORITES = "favorites";

        /**
         * Name of the category table, separate from the radio table above.
         */
        public static final String TABLE_CATEGORY = "category";

        public static final String COLUMN_CATEGORY = "category";

        public static final String COLUMN_CATEGORY_NAME = "name";
    }
}
