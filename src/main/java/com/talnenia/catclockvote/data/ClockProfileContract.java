package com.talnenia.catclockvote.data;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Stores table and column names for the clockProfile database
 */
public class ClockProfileContract {
    /**
     * Every content URI built from BASE_CONTENT_URI uses this authority, so changing it changes
     * all of them.
     */
    public static final String CONTENT_AUTHORITY = "com.example.appmaker.beautyclock";
    public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);

    /**
     * Ends with a space so a table name can be appended directly, e.g. SQL_DROP_TABLE +
     * ActorEntry.TABLE_NAME gives "DROP TABLE IF EXISTS actor".
     */
    public static final String SQL_DROP_TABLE = "DROP TABLE IF EXISTS ";

    /**
     * Inner class that defines the table contents of the actor table
     */
    public static final class ActorEntry implements BaseColumns {
        /**
         * Table name
         */
        public static final String TABLE_NAME = "actor";

        //Table Column
        public static final String COLUMN_ACTOR_FNAME = "actor_fname"; //TEXT (not null)
        public static final String COLUMN_ACTOR_LNAME = "actor_lname"; //TEXT (not null)
        public static final String COLUMN_ACTOR_BDATE = "actor_bdate"; //TEXT
        public static final String COLUMN_ACTOR_LIKE = "actor_like"; //INTEGER


        /**
         * _ID comes from BaseColumns. With AUTOINCREMENT, SQLite never reuses the id of a deleted
         * row.
         */
        public static final String SQL_CREATE_ACTOR_TABLE = "CREATE TABLE " + TABLE_NAME +" ("
                + _ID +" INTEGER PRIMARY KEY AUTOINCREMENT,"
                + COLUMN_ACTOR_FNAME +" TEXT NOT NULL, "
                + COLUMN_ACTOR_LNAME +" TEXT NOT NULL, "
                + COLUMN_ACTOR_BDATE +" TEXT, "
                + COLUMN_ACTOR_LIKE +" INTEGER);";
    }

    /**
     * Inner class that defines the table contents of the resource table
     */
    public static final class ResourceEntry implements BaseColumns{
        public static final String TABLE_NAME = "resource";

        //Table Column
        public static final String COLUMN_RESOURCE_FILENAME = "resource_filename"; //TEXT
        public static final String COLUMN_RESOURCE_FILEPATH = "resource_filepath"; //TEXT
        public static final String COLUMN_RESOURCE_TYPE = "resource_type"; //TEXT (not null)
        /**
         * Holds an actor _id. No REFERENCES clause is declared, so only the writing code keeps
         * this link valid.
         */
        public static final String COLUMN_ACTOR_ID = "actor_id"; //INTEGER
        public static final String COLUMN_RESOURCE_LOCALE = "resource_locale"; //TEXT

        public static final String SQL_CREATE_RESOURCE_TABLE = "CREATE TABLE " + TABLE_NAME +" ("
                + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + COLUMN_RESOURCE_FILENAME + " TEXT, "
                + COLUMN_RESOURCE_FILEPATH + " TEXT, "
                + COLUMN_RESOURCE_TYPE + " TEXT NOT NULL, "
                + COLUMN_ACTOR_ID + " INTEGER, "
                + COLUMN_RESOURCE_LOCALE + " TEXT);";
    }

    /**
     * Inner class that defines the table contents of the profile table
     */
    public static final class ProfileEntry implements BaseColumns{
        public static final String TABLE_NAME = "profile";

        //Table Column
        public static final String COLUMN_PROFILE_NAME = "profile_name"; //TEXT (not null)
        /**
         * Stored as INTEGER NOT NULL. DetailFragment treats only 1 as enabled.
         */
        public static final String COLUMN_PROFILE_ENABLE = "profile_enable"; //INTEGER (1 or 0)
        public static final String COLUMN_PROFILE_THUMBNAIL_ID = "profile_thumbnail_id"; //INTEGER

        public static final String SQL_CREATE_PROFILE_TABLE = "CREATE TABLE " + TABLE_NAME +" ("
                + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + COLUMN_PROFILE_NAME + " TEXT NOT NULL, "
                + COLUMN_PROFILE_ENABLE + " INTEGER NOT NULL, "
                + COLUMN_PROFILE_THUMBNAIL_ID +" INTEGER);";
    }

    /**
     * Inner class that defines the table contents of the profile alarm table
     */
    public static final class ProfileAlarmEntry implements BaseColumns {
        public static final String TABLE_NAME = "profile_alarm";

        //Table Column
        public static final String COLUMN_PROFILE_ALARM_NAME = "profile_alarm_name"; //TEXT (not null)
        public static final String COLUMN_PROFILE_ALARM_ENABLE = "profile_alarm_enable"; //INTEGER (1 or 0)
        public static final String COLUMN_PROFILE_ALARM_DATE = "profile_alarm_date"; //TEXT
        /**
         * TimePickerFragment writes two-digit 24-hour values, e.g. 7:05 becomes "07:05".
         */
        public static final String COLUMN_PROFILE_ALARM_TIME = "profile_alarm_time"; //TEXT (format - hh:mm)
        /**
         * The foreign keys noted here exist only in comments. The CREATE statement declares no
         * REFERENCES, so SQLite does not enforce them.
         */
        public static final String COLUMN_PROFILE_ID = "profile_id"; //INTEGER (foreign key - profile) (not null)
        public static final String COLUMN_PROFILE_ALARM_IMAGE_ID = "profile_alarm_image_id"; //INTEGER (foreign key - resource)
        public static final String COLUMN_PROFILE_ALARM_VOICE_ID = "profile_alarm_voice_id"; //INTEGER (foreign key - resource)
        public static final String COLUMN_PROFILE_ALARM_VIBRATE = "profile_alarm_vibrate"; //INTEGER (1 or 0)

        public static final String SQL_CREATE_PROFILE_ALARM_TABLE = "CREATE TABLE " + TABLE_NAME + " ("
                + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + COLUMN_PROFILE_ALARM_NAME + " TEXT NOT NULL, "
                + COLUMN_PROFILE_ALARM_ENABLE + " INTEGER NOT NULL, "
                + COLUMN_PROFILE_ALARM_DATE + " TEXT, "
                + COLUMN_PROFILE_ALARM_TIME + " TEXT, "
                + COLUMN_PROFILE_ID + " INTEGER NOT NULL, "
                + COLUMN_PROFILE_ALARM_IMAGE_ID + " INTEGER, "
                + COLUMN_PROFILE_ALARM_VOICE_ID + " INTEGER,"
                +COLUMN_PROFILE_ALARM_VIBRATE + " INTEGER);";
    }

    /**
     * Inner class that defines the table contents of the resource profile mapping table
     */
    public static final class ProfileResourceMappingEntry implements BaseColumns {
        public static final String TABLE_NAME = "profile_resource_mapping";

        //Table Column
        public static final String COLUMN_PROFILE_ID = "profile_id";
        public static final String COLUMN_RESOURCE_ID = "resource_id";

        /**
         * Links profiles to resources, many to many. There is no UNIQUE constraint, so the same
         * pair can be stored more than once.
         */
        public static final String SQL_CREATE_PROFILE_RESOURCE_MAPPING_TABLE = "CREATE TABLE " + TABLE_NAME + " ("
                + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + COLUMN_PROFILE_ID + " INTEGER NOT NULL, "
                + COLUMN_RESOURCE_ID + " INTEGER NOT NULL);";
    }
}
