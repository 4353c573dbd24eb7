/*
 * Builds the app's local SQLite store of clock profiles on first open and fills it with demo data,
 * using the platform helper lifecycle. onCreate creates five tables. It then inserts two actors,
 * forty-four image and sound resource rows, three profiles, forty-eight profile-to-resource links
 * and five alarms, passing each generated row id from one insert into the rows that point at it.
 * Because of that passing, the inserts must keep their current order: an actor before its
 * resources, and a resource before the profile, link or alarm that names it. onUpgrade drops every
 * table and re-runs onCreate, so a version bump resets the file to the same demo set.
 */
package com.talnenia.catclockvote.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Building an instance does no database work; the platform helper opens or creates the file lazily
 * on the first getReadableDatabase or getWritableDatabase call, and that call is what triggers
 * onCreate or onUpgrade.
 */
public class ClockProfileDbHelper extends SQLiteOpenHelper {

	private final String PACKAGE_NAME="android.resource://com.talnenia.catclockvote/";
	// If you change the database schema, you must increment the database version.
	private static final int DATABASE_VERSION = 1;
	/**
	 * The helper opens this name in the app's database directory; a different name makes it create
	 * and seed a new file instead of opening the existing one.
	 */
	public static final String DATABASE_NAME = "clock_profile.db";

	public ClockProfileDbHelper(Context context) {
		// A null cursor factory makes the helper use the platform's default cursors; the version
		// passed here is compared with the one stored in the file to choose between onCreate and
		// onUpgrade.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Runs only when the file has no schema yet, inside a transaction opened by the helper, so an
	 * exception from any execSQL here rolls the whole schema back. db.insert does not throw on
	 * failure but returns -1, and that -1 would then be stored as-is in every later row built from
	 * the returned id.
	 */
	public void onCreate(SQLiteDatabase db) {
		//create profile table
		db.execSQL("CREATE TABLE profile (_id INTEGER PRIMARY KEY AUTOINCREMENT,profile_name TEXT NOT NULL, profile_enable INTEGER NOT NULL, profile_thumbnail_id INTEGER);");
		//create profile_alarm table
		db.execSQL("CREATE TABLE profile_alarm (_id INTEGER PRIMARY KEY AUTOINCREMENT,profile_alarm_name TEXT NOT NULL, profile_alarm_enable INTEGER NOT NULL, profile_alarm_date TEXT, profile_alarm_time TEXT, profile_id INTEGER NOT NULL, profile_alarm_image_id INTEGER, profile_alarm_voice_id INTEGER,profile_alarm_vibrate INTEGER);");
		
		// One table holds both images and sounds: the seed rows below write resource_type 1 for
		// entries under drawable/ and 2 for entries under raw/, and set actor_id to the actor row
		// each file belongs to.
		db.execSQL("CREATE TABLE resource (_id INTEGER PRIMARY KEY AUTOINCREMENT,resource_filename TEXT, resource_filepath TEXT, resource_type TEXT NOT NULL, actor_id INTEGERresource_locale TEXT);");
		
		// Both seeded actors get actor_like 0 and leave actor_bdate null.
		db.execSQL("CREATE TABLE actor (_id INTEGER PRIMARY KEY AUTOINCREMENT,actor_fname TEXT NOT NULL, actor_lname TEXT NOT NULL, actor_bdate TEXT, actor_like INTEGER);");
		
		// Join table for the many-to-many link between profiles and resources; it declares no
		// uniqueness or foreign key constraints, so only the code below keeps each pair distinct
		// and each id pointing at an existing row.
		db.execSQL("CREATE TABLE profile_resource_mapping (_id INTEGER PRIMARY KEY AUTOINCREMENT,profile_id INTEGER NOT NULL, resource_id INTEGER NOT NULL);");
		
		//Insert demo data for the cat in action profile
		ContentValues actorValues = new ContentValues();
		// On a newly created table with AUTOINCREMENT this first actor gets _id 1, and the second
		// actor inserted further down gets 2.
		actorValues.put("actor_fname", "Orion");
		actorValues.put("actor_lname", "cat");
		actorValues.put("actor_like", 0);
		// The returned id is reused as actor_id on every ca and ct image and on the four cat sound
		// rows below, which is why this insert comes first.
		long actor1_id = db.insert("actor", null, actorValues);
		
		// Each resource row gets its own ContentValues, replaced with a new object before the next
		// row, so keys from an earlier row are never written into a later insert.
		ContentValues resourceValues = new ContentValues();
		resourceValues.put("actor_id", actor1_id);
		resourceValues.put("resource_filename", "ca001");
		resourceValues.put("resource_filepath",PACKAGE_NAME+"drawable/ca001");
		// The integer 1 goes into a column declared TEXT; SQLite's TEXT affinity converts it, so
		// the stored value is the text "1".
		resourceValues.put("resource_type",1);
		
		
		// This id does double duty: it becomes the profile's thumbnail below and is also linked to
		// the profile through the mapping table.
		long image1_id = db.insert("resource", null, resourceValues);
		
		// The profile row is inserted after its first image so that profile_thumbnail_id can hold
		// that image's generated id.
		ContentValues profileValues = new ContentValues();
		
		profileValues.put("profile_name", "Cat in action");
		// Of the three seeded profiles only this one is written with profile_enable 1; the other
		// two get 0.
		profileValues.put("profile_enable", 1);
		// profile_thumbnail_id holds a resource _id, here the ca001 row; the schema does not check
		// that it refers to an image rather than a sound.
		profileValues.put("profile_thumbnail_id", image1_id);
		// First profile row, so _id 1 on a new table; every ca image link, four sound links and
		// the first two alarms reference this value.
		long profile_id = db.insert("profile", null, profileValues);
		
		ContentValues profileImageMapping = new ContentValues();
		
		// Each mapping row pairs one profile id with one resource id; this first one links the
		// thumbnail image.
		profileImageMapping.put("profile_id", profile_id);
		profileImageMapping.put("resource_id", image1_id);
		
		// Without this row ca001 would be reachable only through profile_thumbnail_id, not through
		// the mapping table.
		db.insert("profile_resource_mapping", null, profileImageMapping);
		
		//Add more images
		
			//2
		resourceValues = new ContentValues();
		// Each of the nine blocks from here repeats the same three steps for ca002 through ca010:
		// insert the image with the cat actor's id, keep its new id in image1_id, and link that id
		// to the first profile. image1_id is overwritten each time and only ever holds the latest
		// image's id, so each link must be inserted before the next image.
		resourceValues.put("actor_id", actor1_id);
		resourceValues.put("resource_filename", "ca002");
		resourceValues.put("resource_filepath",PACKAGE_NAME+"drawable/ca002");
		resourceValues.put("resource_type",1);
		// On a new database the ca images get resource ids 1 to 10 in insert order, ca002 being 2.
		image1_id = db.insert("resource", null, resourceValues);
		
		profileImageMapping = new ContentValues();
		
		profileImageMapping.put("profile_id", profile_id);
		profileImageMapping.put("resource_id", image1_id);
		
		db.insert("profile_resource_mapping", null, profileImageMapping);
		
			//3
		resourceValues = new ContentValues();
		resourceValues.put("actor_id", actor1_id);
		resourceValues.put("resource_filename", "ca003");
		resourceValues.put("resource_filepath",PACKAGE_NAME+"drawable/ca003");
		resourceValues.put("resource_type",1);
		image1_id = db.insert("resource", null, resourceValues);
		
		profileImageMapping = new ContentValues();
		
		profileImageMapping.put("profile_id", profile_id);
		profileImageMapping.put("resource_id", image1_id);
		
		db.insert("profile_resource_mapping", null, profileImageMapping);
			
			//4
		resourceValues = new ContentValues();
		resourceValues.put("actor_id", actor1_id);
		resourceValues.put("resource_filename", "ca004");
		resourceValues.put("resource_filepath",PACKAGE_NAME+"drawable/ca004");
		resourceValues.put("resource_type",1);
		image1_id = db.insert("resource", null, resourceValues);
		profileImageMapping = new ContentValues();
		
		profileImageMapping.put("profile_id", profile_id);
		profileImageMapping.put("resource_id", image1_id);
		
		db.insert("profile_resource_mapping", null, profileImageMapping);
		
			//5
		resourceValues = new ContentValues();
		resourceValues.put("actor_id", actor1_id);
		resourceValues.put("resource_filename", "ca005");
		resourceValues.put("resource_filepath",PACKAGE_NAME+"drawable/ca005");
		resourceValues.put("resource_type",1);
		image1_id = db.insert("resource", null, resourceValues);
		profileImageMapping = new ContentValues();
		
		profileImageMapping.put("profile_id", profile_id);
		profileImageMapping.put("resource_id", image1_id);
		
		db.insert("profile_resource_mapping", null, profileImageMapping);
		
			//6
		resourceValues = new ContentValues();
		resourceValues.put("actor_id", actor1_id);
		resourceValues.put("resource_filename", "ca006");
		resourceValues.put("resource_filepath",PACKAGE_NAME+"drawable/ca006");
		resourceValues.put("resource_type",1);
		image1_id = db.insert("resource", null, resourceValues);
		profileImageMapping = new ContentValues();
		
		profileImageMapping.put("profile_id", profile_id);
		profileImageMapping.put("resource_id", image1_id);
		
		db.insert("profile_resource_mapping", null, profileImageMapping);
			
			//7
		resourceValues = new ContentValues();
		resourceValues.put("actor_id", actor1_id);
		resourceValues.put("resource_filename", "ca007");
		resourceValues.put("resource_filepath",PACKAGE_NAME+"drawable/ca007");
		resourceValues.put("resource_type",1);
		image1_id = db.insert("resource", null, resourceValues);
		profileImageMapping = new ContentValues();
		
		profileImageMapping.put("profile_id", profile_id);
		profileImageMapping.put("resource_id", image1_id);
		
		db.insert("profile_resource_mapping", null, profileImageMapping);
	
			//8
		resourceValues = new ContentValues();
		resourceValues.put("actor_id", actor1_id);
		resourceValues.put("resource_filename", "ca008");
		resourceValues.put("resource_filepath",PACKAGE_NAME+"drawable/ca008");
		resourceValues.put("resource_type",1);
		image1_id = db.insert("resource", null, resourceValues);
		profileImageMapping = new ContentValues();
		
		profileImageMapping.put("profile_id", profile_id);
		profileImageMapping.put("resource_id", image1_id);
		
		db.insert("profile_resource_mapping", null, profileImageMapping);
		
			//9
		resourceValues = new ContentValues();
		resourceValues.put("actor_id", actor1_id);
		resourceValues.put("resource_filename", "ca009");
		resourceValues.put("resource_filepath",PACKAGE_NAME+"drawable/ca009");
		resourceValues.put("resource_type",1);
		image1_id = db.insert("resource", null, resourceValues);
		profileImageMapping = new ContentValues();
		
		profileImageMapping.put("profile_id", profile_id);
		profileImageMapping.put("resource_id", image1_id);
		
		db.insert("profile_resource_mapping", null, profileImageMapping);
		
			//10
		resourceValues = new ContentValues();
		resourceValues.put("actor_id", actor1_id);
		resourceValues.put("resource_filename", "ca010");
		resourceValues.put("resource_filepath",PACKAGE_NAME+"drawable/ca010");
		resourceValues.put("resource_type",1);
		image1_id = db.insert("resource", null, resourceValues);
		profileImageMapping = new ContentValues();
		
		profileImageMapping.put("profile_id", profile_id);
		profileImageMapping.put("resource_id", image1_id);
		
		// After this link the first profile has ten image links; its sound links are added further
		// down.
		db.insert("profile_resource_mapping", null, profileImageMapping);
		
		//Insert demo data for the cat with toys profile
		
		resourceValues = new ContentValues();
		// These images are also credited to the cat actor, so both cat profiles share the same
		// actor row instead of each having its own.
		resourceValues.put("actor_id", actor1_id);
		resourceValues.put("resource_filename", "ct001");
		resourceValues.put("resource_filepath",PACKAGE_NAME+"drawable/ct001");
		resourceValues.put("resource_type",1);
		// ct001 is inserted before its profile for the same reason as ca001: its id becomes
		// profile_thumbnail_id.
		image1_id = db.insert("resource", null, resourceValues);
		
		profileValues = new ContentValues();
		
		profileValues.put("profile_name", "Cat with toys");
		profileValues.put("profile_enable", 0);
		profileValues.put("profile_thumbnail_id", image1_id);
		// Second profile row, so _id 2 on a new table; its ten image links, four sound links and
		// the last alarm use this value.
		long profile3_id = db.insert("profile", null, profileValues);
		
		profileImageMapping = new ContentValues();
		
		profileImageMapping.put("profile_id", profile3_id);
		profileImageMapping.put("resource_id", image1_id);
		
		// Links the ct001 thumbnail the way ca001 was linked, so it is also listed among this
		// profile's resources.
		db.insert("profile_resource_mapping", null, profileImageMapping);
		
		//Add more images
			//1
		resourceValues = new ContentValues();
		// The nine blocks from here add ct002 through ct010 with the same insert-then-link pattern
		// and the same reuse of image1_id; the local comments count from 1, one behind the numbers
		// in the file names.
		resourceValues.put("actor_id", actor1_id);
		resourceValues.put("resource_filename", "ct002");
		resourceValues.put("resource_filepath",PACKAGE_NAME+"drawable/ct002");
		resourceValues.put("resource_type",1);
		image1_id = db.insert("resource", null, resourceValues);
		
		profileImageMapping = new ContentValues();
		
		profileImageMapping.put("profile_id", profile3_id);
		profileImageMapping.put("resource_id", image1_id);
		
		db.insert("profile_resource_mapping", null, profileImageMapping);
		
			//2
		resourceValues = new ContentValues();
		resourceValues.put("actor_id", actor1_id);
		resourceValues.put("resource_filename", "ct003");
		resourceValues.put("resource_filepath",PACKAGE_NAME+"drawable/ct003");
		resourceValues.put("resource_type",1);
		image1_id = db.insert("resource", null, resourceValues);
		
		profileImageMapping = new ContentValues();
		
		profileImageMapping.put("profile_id", profile3_id);
		profileImageMapping.put("resource_id", image1_id);
		
		db.insert("profile_resource_mapping", null, profileImageMapping);
			//3
		resourceValues = new ContentValues();
		resourceValues.put("actor_id", actor1_id);
		resourceValues.put("resource_filename", "ct004");
		resourceValues.put("resource_filepath",PACKAGE_NAME+"drawable/ct004");
		resourceValues.put("resource_type",1);
		image1_id = db.insert("resource", null, resourceValues);
		
		profileImageMapping = new ContentValues();
		
		profileImageMapping.put("profile_id", profile3_id);
		profileImageMapping.put("resource_id", image1_id);
		
		db.insert("profile_resource_mapping", null, profileImageMapping);
			//4
		resourceValues = new ContentValues();
		resourceValues.put("actor_id", actor1_id);
		resourceValues.put("resource_filename", "ct005");
		resourceValues.put("resource_filepath",PACKAGE_NAME+"drawable/ct005");
		resourceValues.put("resource_type",1);
		image1_id = db.insert("resource", null, resourceValues);
		
		profileImageMapping = new ContentValues();
		
		profileImageMapping.put("profile_id", profile3_id);
		profileImageMapping.put("resource_id", image1_id);
		
		db.insert("profile_resource_mapping", null, profileImageMapping);
			//5
		resourceValues = new ContentValues();
		resourceValues.put("actor_id", actor1_id);
		resourceValues.put("resource_filename", "ct006");
		resourceValues.put("resource_filepath",PACKAGE_NAME+"drawable/ct006");
		resourceValues.put("resource_type",1);
		image1_id = db.insert("resource", null, resourceValues);
		
		profileImageMapping = new ContentValues();
		
		profileImageMapping.put("profile_id", profile3_id);
		profileImageMapping.put("resource_id", image1_id);
		
		db.insert("profile_resource_mapping", null, profileImageMapping);
			//6
		resourceValues = new ContentValues();
		resourceValues.put("actor_id", actor1_id);
		resourceValues.put("resource_filename", "ct007");
		resourceValues.put("resource_filepath",PACKAGE_NAME+"drawable/ct007");
		resourceValues.put("resource_type",1);
		image1_id = db.insert("resource", null, resourceValues);
		
		profileImageMapping = new ContentValues();
		
		profileImageMapping.put("profile_id", profile3_id);
		profileImageMapping.put("resource_id", image1_id);
		
		db.insert("profile_resource_mapping", null, profileImageMapping);
			//7
		resourceValues = new ContentValues();
		resourceValues.put("actor_id", actor1_id);
		resourceValues.put("resource_filename", "ct008");
		resourceValues.put("resource_filepath",PACKAGE_NAME+"drawable/ct008");
		resourceValues.put("resource_type",1);
		image1_id = db.insert("resource", null, resourceValues);
		
		profileImageMapping = new ContentValues();
		
		profileImageMapping.put("profile_id", profile3_id);
		profileImageMapping.put("resource_id", image1_id);
		
		db.insert("profile_resource_mapping", null, profileImageMapping);
			//8
		resourceValues = new ContentValues();
		resourceValues.put("actor_id", actor1_id);
		resourceValues.put("resource_filename", "ct009");
		resourceValues.put("resource_filepath",PACKAGE_NAME+"drawable/ct009");
		resourceValues.put("resource_type",1);
		image1_id = db.insert("resource", null, resourceValues);
		
		profileImageMapping = new ContentValues();
		
		profileImageMapping.put("profile_id", profile3_id);
		profileImageMapping.put("resource_id", image1_id);
		
		db.insert("profile_resource_mapping", null, profileImageMapping);
			//9
		resourceValues = new ContentValues();
		resourceValues.put("actor_id", actor1_id);
		resourceValues.put("resource_filename", "ct010");
		resourceValues.put("resource_filepath",PACKAGE_NAME+"drawable/ct010");
		resourceValues.put("resource_type",1);
		image1_id = db.insert("resource", null, resourceValues);
		
		profileImageMapping = new ContentValues();
		
		profileImageMapping.put("profile_id", profile3_id);
		profileImageMapping.put("resource_id", image1_id);
		
		// After this link the second profile also holds ten image links, resources 11 to 20 on a
		// new database.
		db.insert("profile_resource_mapping", null, profileImageMapping);
		
		
		//Insert demo data for the second actor's profile
		//Actor
		actorValues = new ContentValues();
		// Second actor, _id 2 on a new table; every anna image and the twelve sound rows starting
		// with "Asleep" point at it.
		actorValues.put("actor_fname", "Emi");
		actorValues.put("actor_lname", "Sato");
		actorValues.put("actor_like", 0);
		// The id kept here is the only tie between this actor and its resources, so it must be
		// inserted before them.
		long actor4_id = db.insert("actor", null, actorValues);
		//resource
		resourceValues = new ContentValues();
		resourceValues.put("actor_id", actor4_id);
		resourceValues.put("resource_filename", "anna001");
		resourceValues.put("resource_filepath",PACKAGE_NAME+"drawable/anna001");
		resourceValues.put("resource_type",1);
		// imageY1_id plays the same role for this profile that image1_id plays for the cat
		// profiles: first the thumbnail, then overwritten by each later image.
		long imageY1_id = db.insert("resource", null, resourceValues);
		//Profile
		profileValues = new ContentValues();
		profileValues.put("profile_name", "Emi Sato");
		profileValues.put("profile_enable", 0);
		profileValues.put("profile_thumbnail_id", imageY1_id);
		// Third profile row, so _id 3 on a new table; like the second it is written disabled.
		long profile2_id = db.insert("profile", null, profileValues);
		//profile resource
		profileImageMapping = new ContentValues();
		profileImageMapping.put("profile_id", profile2_id);
		profileImageMapping.put("resource_id", imageY1_id);
		// Thumbnail link, the first of this profile's eight image links.
		db.insert("profile_resource_mapping", null, profileImageMapping);
		
		//Add more images
		//1
		resourceValues = new ContentValues();
		// The blocks from here add anna002 through anna008, seven more images, which get resource
		// ids 22 to 28 on a new database.
		resourceValues.put("actor_id", actor4_id);
		resourceValues.put("resource_filename", "anna002");
		resourceValues.put("resource_filepath",PACKAGE_NAME+"drawable/anna002");
		resourceValues.put("resource_type",1);
		imageY1_id = db.insert("resource", null, resourceValues);

		profileImageMapping = new ContentValues();
		profileImageMapping.put("profile_id", profile2_id);
		profileImageMapping.put("resource_id", imageY1_id);
		db.insert("profile_resource_mapping", null, profileImageMapping);
		//2
		resourceValues = new ContentValues();
		resourceValues.put("actor_id", actor4_id);
		resourceValues.put("resource_filename", "anna003");
		resourceValues.put("resource_filepath",PACKAGE_NAME+"drawable/anna003");
		resourceValues.put("resource_type",1);
		imageY1_id = db.insert("resource", null, resourceValues);
		
		profileImageMapping = new ContentValues();
		profileImageMapping.put("profile_id", profile2_id);
		profileImageMapping.put("resource_id", imageY1_id);
		db.insert("profile_resource_mapping", null, profileImageMapping);
		//3
		resourceValues = new ContentValues();
		resourceValues.put("actor_id", actor4_id);
		resourceValues.put("resource_filename", "anna004");
		resourceValues.put("resource_filepath",PACKAGE_NAME+"drawable/anna004");
		resourceValues.put("resource_type",1);
		imageY1_id = db.insert("resource", null, resourceValues);

		profileImageMapping = new ContentValues();
		profileImageMapping.put("profile_id", profile2_id);
		profileImageMapping.put("resource_id", imageY1_id);
		db.insert("profile_resource_mapping", null, profileImageMapping);
		//4
		resourceValues = new ContentValues();		
		resourceValues.put("actor_id", actor4_id);
		resourceValues.put("resource_filename", "anna005");
		resourceValues.put("resource_filepath",PACKAGE_NAME+"drawable/anna005");
		resourceValues.put("resource_type",1);
		imageY1_id = db.insert("resource", null, resourceValues);
		
		profileImageMapping = new ContentValues();
		profileImageMapping.put("profile_id", profile2_id);
		profileImageMapping.put("resource_id", imageY1_id);
		db.insert("profile_resource_mapping", null, profileImageMapping);
		//5
		resourceValues = new ContentValues();
		resourceValues.put("actor_id", actor4_id);
		resourceValues.put("resource_filename", "anna006");
		resourceValues.put("resource_filepath",PACKAGE_NAME+"drawable/anna006");
		resourceValues.put("resource_type",1);
		imageY1_id = db.insert("resource", null, resourceValues);
		
		profileImageMapping = new ContentValues();
		profileImageMapping.put("profile_id", profile2_id);
		profileImageMapping.put("resource_id", imageY1_id);
		db.insert("profile_resource_mapping", null, profileImageMapping);
		//6
		resourceValues = new ContentValues();
		resourceValues.put("actor_id", actor4_id);
		resourceValues.put("resource_filename", "anna007");
		resourceValues.put("resource_filepath",PACKAGE_NAME+"drawable/anna007");
		resourceValues.put("resource_type",1);
		imageY1_id = db.insert("resource", null, resourceValues);
		
		profileImageMapping = new ContentValues();
		profileImageMapping.put("profile_id", profile2_id);
		profileImageMapping.put("resource_id", imageY1_id);
		db.insert("profile_resource_mapping", null, profileImageMapping);
		//7
		resourceValues = new ContentValues();
		resourceValues.put("actor_id", actor4_id);
		resourceValues.put("resource_filename", "anna008");
		resourceValues.put("resource_filepath",PACKAGE_NAME+"drawable/anna008");
		resourceValues.put("resource_type",1);
		imageY1_id = db.insert("resource", null, resourceValues);
		
		profileImageMapping = new ContentValues();
		profileImageMapping.put("profile_id", profile2_id);
		profileImageMapping.put("resource_id", imageY1_id);
		// Last image link for this profile, eight images against ten for each cat profile.
		db.insert("profile_resource_mapping", null, profileImageMapping);
		
		//Add voice resource:
		//1
		resourceValues = new ContentValues();
		// Sound rows differ from images only in resource_type 2 and a raw/ path; none is linked
		// until the mapping block further down, so each id is kept in its own variable rather than
		// sharing one that gets overwritten.
		resourceValues.put("actor_id", actor1_id);
		resourceValues.put("resource_filename", "cat1");
		// resource_filename need not match the raw entry: this row stores "cat1" but points at
		// raw/cat, so the stored path, not the name, identifies the file.
		resourceValues.put("resource_filepath",PACKAGE_NAME+"raw/cat");
		resourceValues.put("resource_type",2);
		long voice1_id = db.insert("resource", null, resourceValues);
		
		//2
		resourceValues = new ContentValues();
		resourceValues.put("actor_id", actor1_id);
		resourceValues.put("resource_filename", "cat2");
		resourceValues.put("resource_filepath",PACKAGE_NAME+"raw/cat2");
		resourceValues.put("resource_type",2);
		long voice2_id = db.insert("resource", null, resourceValues);
		
		//3
		resourceValues = new ContentValues();
		resourceValues.put("actor_id", actor1_id);
		resourceValues.put("resource_filename", "ohayo-nyan");
		resourceValues.put("resource_filepath",PACKAGE_NAME+"raw/nyan_ohayo");
		resourceValues.put("resource_type",2);
		long voice3_id = db.insert("resource", null, resourceValues);
		//4
		resourceValues = new ContentValues();
		resourceValues.put("actor_id", actor1_id);
		resourceValues.put("resource_filename", "okotteru-nyan");
		resourceValues.put("resource_filepath",PACKAGE_NAME+"raw/okotteru_nyan");
		resourceValues.put("resource_type",2);
		// Fourth and last sound for the cat actor; on a new database these four get ids 29 to 32.
		long voice4_id = db.insert("resource", null, resourceValues);
		
		//1
		resourceValues = new ContentValues();
		// The twelve sound rows from here belong to the second actor and get ids 33 to 44 on a new
		// database. Several names contain spaces, parentheses or an apostrophe, and need no
		// escaping because insert passes ContentValues as bound arguments rather than in the SQL
		// text.
		resourceValues.put("actor_id", actor4_id);
		resourceValues.put("resource_filename", "Asleep");
		resourceValues.put("resource_filepath",PACKAGE_NAME+"raw/asleep");
		resourceValues.put("resource_type",2);
		long voiceY1_id = db.insert("resource", null, resourceValues);
		
		//2
		resourceValues = new ContentValues();
		resourceValues.put("actor_id", actor4_id);
		resourceValues.put("resource_filename", "Cheer up");
		resourceValues.put("resource_filepath",PACKAGE_NAME+"raw/cheer_up");
		resourceValues.put("resource_type",2);
		long voiceY2_id = db.insert("resource", null, resourceValues);
		
		//3
		resourceValues = new ContentValues();
		resourceValues.put("actor_id", actor4_id);
		resourceValues.put("resource_filename", "Feeling okay");
		resourceValues.put("resource_filepath",PACKAGE_NAME+"raw/feeling_okay");
		resourceValues.put("resource_type",2);
		long voiceY3_id = db.insert("resource", null, resourceValues);
		
		//4
		resourceValues = new ContentValues();
		resourceValues.put("actor_id", actor4_id);
		resourceValues.put("resource_filename", "Good Morning");
		resourceValues.put("resource_filepath",PACKAGE_NAME+"raw/good_morning");
		resourceValues.put("resource_type",2);
		long voiceY4_id = db.insert("resource", null, resourceValues);
	
		//5
		resourceValues = new ContentValues();
		resourceValues.put("actor_id", actor4_id);
		resourceValues.put("resource_filename", "Hurry up");
		resourceValues.put("resource_filepath",PACKAGE_NAME+"raw/hurry_up");
		resourceValues.put("resource_type",2);
		long voiceY5_id = db.insert("resource", null, resourceValues);
	
		//6
		resourceValues = new ContentValues();
		resourceValues.put("actor_id", actor4_id);
		resourceValues.put("resource_filename", "More sleep");
		resourceValues.put("resource_filepath",PACKAGE_NAME+"raw/more_sleep");
		resourceValues.put("resource_type",2);
		long voiceY6_id = db.insert("resource", null, resourceValues);
	
		//7
		resourceValues = new ContentValues();
		resourceValues.put("actor_id", actor4_id);
		resourceValues.put("resource_filename", "Wake Up 1(JP)");
		resourceValues.put("resource_filepath",PACKAGE_NAME+"raw/okite_okite");
		resourceValues.put("resource_type",2);
		long voiceY7_id = db.insert("resource", null, resourceValues);
		
		//8
		resourceValues = new ContentValues();
		resourceValues.put("actor_id", actor4_id);
		resourceValues.put("resource_filename", "Wake Up 2(JP)");
		resourceValues.put("resource_filepath",PACKAGE_NAME+"raw/okinasai");
		resourceValues.put("resource_type",2);
		long voiceY8_id = db.insert("resource", null, resourceValues);
	
		//9
		resourceValues = new ContentValues();
		resourceValues.put("actor_id", actor4_id);
		resourceValues.put("resource_filename", "It's time!(JP)");
		resourceValues.put("resource_filepath",PACKAGE_NAME+"raw/jikandayo");
		resourceValues.put("resource_type",2);
		long voiceY9_id = db.insert("resource", null, resourceValues);
	
		//10
		resourceValues = new ContentValues();
		resourceValues.put("actor_id", actor4_id);
		resourceValues.put("resource_filename", "Cheer Up!(JP)");
		resourceValues.put("resource_filepath",PACKAGE_NAME+"raw/genkidashite");
		resourceValues.put("resource_type",2);
		long voiceY10_id = db.insert("resource", null, resourceValues);
	
		//11
		resourceValues = new ContentValues();
		resourceValues.put("actor_id", actor4_id);
		resourceValues.put("resource_filename", "Sleep more(JP)");
		resourceValues.put("resource_filepath",PACKAGE_NAME+"raw/motto");
		resourceValues.put("resource_type",2);
		long voiceY11_id = db.insert("resource", null, resourceValues);
		
		//12
		resourceValues = new ContentValues();
		resourceValues.put("actor_id", actor4_id);
		resourceValues.put("resource_filename", "School late(JP)");
		resourceValues.put("resource_filepath",PACKAGE_NAME+"raw/okureru");
		resourceValues.put("resource_type",2);
		// voiceY12_id is the last resource inserted; from here on only mapping and alarm rows are
		// added, all pointing at ids captured above.
		long voiceY12_id = db.insert("resource", null, resourceValues);
				
		//Add profile resource
		
		profileImageMapping = new ContentValues();
		
		// Sound links come after every resource insert because they need all the voice ids; these
		// first four tie the cat sounds to the first profile.
		profileImageMapping.put("profile_id", profile_id);
		profileImageMapping.put("resource_id", voice1_id);
		
		db.insert("profile_resource_mapping", null, profileImageMapping);
		
		profileImageMapping = new ContentValues();
		
		profileImageMapping.put("profile_id", profile_id);
		profileImageMapping.put("resource_id", voice2_id);
		
		db.insert("profile_resource_mapping", null, profileImageMapping);
		
		profileImageMapping = new ContentValues();
		
		profileImageMapping.put("profile_id", profile_id);
		profileImageMapping.put("resource_id", voice3_id);
		
		db.insert("profile_resource_mapping", null, profileImageMapping);
		
		profileImageMapping = new ContentValues();
		
		profileImageMapping.put("profile_id", profile_id);
		profileImageMapping.put("resource_id", voice4_id);
		
		// After these four, the first profile has fourteen links: ten images and four sounds.
		db.insert("profile_resource_mapping", null, profileImageMapping);
		
		
		// The same four cat sound ids are linked again to the second profile, so one resource row
		// belongs to two profiles through this table.
		profileImageMapping = new ContentValues();
		
		profileImageMapping.put("profile_id", profile3_id);
		profileImageMapping.put("resource_id", voice1_id);
		
		db.insert("profile_resource_mapping", null, profileImageMapping);
		
		profileImageMapping = new ContentValues();
		
		profileImageMapping.put("profile_id", profile3_id);
		profileImageMapping.put("resource_id", voice2_id);
		
		db.insert("profile_resource_mapping", null, profileImageMapping);
		
		profileImageMapping = new ContentValues();
		
		profileImageMapping.put("profile_id", profile3_id);
		profileImageMapping.put("resource_id", voice3_id);
		
		db.insert("profile_resource_mapping", null, profileImageMapping);
		
		profileImageMapping = new ContentValues();
		
		profileImageMapping.put("profile_id", profile3_id);
		profileImageMapping.put("resource_id", voice4_id);
		
		// The second profile also ends with fourteen links, ten images and four sounds.
		db.insert("profile_resource_mapping", null, profileImageMapping);
			
		//Profile 2
		
		profileImageMapping = new ContentValues();
		// The twelve links from here give the third profile all of its actor's sounds, bringing it
		// to twenty links; with the two cat profiles the mapping table now holds forty-eight rows.
		profileImageMapping.put("profile_id", profile2_id);
		profileImageMapping.put("resource_id", voiceY1_id);
		db.insert("profile_resource_mapping", null, profileImageMapping);
		
		profileImageMapping = new ContentValues();
		profileImageMapping.put("profile_id", profile2_id);
		profileImageMapping.put("resource_id", voiceY2_id);
		db.insert("profile_resource_mapping", null, profileImageMapping);
		
		profileImageMapping = new ContentValues();
		profileImageMapping.put("profile_id", profile2_id);
		profileImageMapping.put("resource_id", voiceY3_id);
		db.insert("profile_resource_mapping", null, profileImageMapping);
		
		profileImageMapping = new ContentValues();
		profileImageMapping.put("profile_id", profile2_id);
		profileImageMapping.put("resource_id", voiceY4_id);
		db.insert("profile_resource_mapping", null, profileImageMapping);
		
		profileImageMapping = new ContentValues();
		profileImageMapping.put("profile_id", profile2_id);
		profileImageMapping.put("resource_id", voiceY5_id);
		db.insert("profile_resource_mapping", null, profileImageMapping);
			
		profileImageMapping = new ContentValues();
		profileImageMapping.put("profile_id", profile2_id);
		profileImageMapping.put("resource_id", voiceY6_id);
		db.insert("profile_resource_mapping", null, profileImageMapping);
		
		profileImageMapping = new ContentValues();
		profileImageMapping.put("profile_id", profile2_id);
		profileImageMapping.put("resource_id", voiceY7_id);
		db.insert("profile_resource_mapping", null, profileImageMapping);

		profileImageMapping = new ContentValues();
		profileImageMapping.put("profile_id", profile2_id);
		profileImageMapping.put("resource_id", voiceY8_id);
		db.insert("profile_resource_mapping", null, profileImageMapping);
		
		profileImageMapping = new ContentValues();
		profileImageMapping.put("profile_id", profile2_id);
		profileImageMapping.put("resource_id", voiceY9_id);
		db.insert("profile_resource_mapping", null, profileImageMapping);

		profileImageMapping = new ContentValues();
		profileImageMapping.put("profile_id", profile2_id);
		profileImageMapping.put("resource_id", voiceY10_id);
		db.insert("profile_resource_mapping", null, profileImageMapping);
		
		profileImageMapping = new ContentValues();
		profileImageMapping.put("profile_id", profile2_id);
		profileImageMapping.put("resource_id", voiceY11_id);
		db.insert("profile_resource_mapping", null, profileImageMapping);
		
		profileImageMapping = new ContentValues();
		profileImageMapping.put("profile_id", profile2_id);
		profileImageMapping.put("resource_id", voiceY12_id);
		// Last mapping insert; the alarms come after it because each names a profile id and a
		// voice id that must already exist.
		db.insert("profile_resource_mapping", null, profileImageMapping);
		
		// add profile_alarm
		ContentValues profileAlarmValues = new ContentValues();
		
		// The seeded alarms leave profile_alarm_image_id unset, so it is null in all five rows;
		// each alarm's voice is one already linked to the same profile through the mapping table.
		profileAlarmValues.put("profile_alarm_enable", 1);
		profileAlarmValues.put("profile_alarm_name", "Wake up");
		profileAlarmValues.put("profile_id", profile_id);
		// profile_alarm_date is TEXT and is written as a digit string, "1234567" here and shorter
		// strings below; the column has no length or format check, so any text or null is
		// accepted.
		profileAlarmValues.put("profile_alarm_date", "1234567");
		// Times are stored as zero-padded 24-hour "HH:mm" text, such as "06:30" here and "22:00"
		// below.
		profileAlarmValues.put("profile_alarm_time", "06:30");
		profileAlarmValues.put("profile_alarm_voice_id", voice1_id);
		// profile_alarm_vibrate is written as 1 or 0; three of the five alarms get 1: this one,
		// "Morning" and the last one.
		profileAlarmValues.put("profile_alarm_vibrate", 1);
		
		db.insert("profile_alarm", null, profileAlarmValues);
		
		// A new ContentValues for this alarm keeps the previous alarm's fields from being written
		// again.
		profileAlarmValues = new ContentValues();
		profileAlarmValues.put("profile_alarm_enable", 1);
		profileAlarmValues.put("profile_alarm_name", "Sleep");
		profileAlarmValues.put("profile_id", profile_id);
		profileAlarmValues.put("profile_alarm_date", "1234567");
		profileAlarmValues.put("profile_alarm_time", "22:00");
		profileAlarmValues.put("profile_alarm_voice_id", voice2_id);
		profileAlarmValues.put("profile_alarm_vibrate", 0);
		
		db.insert("profile_alarm", null, profileAlarmValues);
		
		//add profile_alarm for Profile 2
		profileAlarmValues.put("profile_alarm_enable", 1);
		// This alarm reuses the ContentValues just written for "Sleep" instead of a new one; the
		// row still comes out right because the same seven keys are put again, and each put
		// replaces the old value. A key dropped from this block would be inserted with its "Sleep"
		// value.
		profileAlarmValues.put("profile_alarm_name", "Morning");
		profileAlarmValues.put("profile_id", profile2_id);
		profileAlarmValues.put("profile_alarm_date", "23456");
		profileAlarmValues.put("profile_alarm_time", "07:00");
		profileAlarmValues.put("profile_alarm_voice_id", voiceY1_id);
		profileAlarmValues.put("profile_alarm_vibrate", 1);
		
		db.insert("profile_alarm", null, profileAlarmValues);
		
		profileAlarmValues = new ContentValues();
		profileAlarmValues.put("profile_alarm_enable", 1);
		profileAlarmValues.put("profile_alarm_name", "Evening");
		profileAlarmValues.put("profile_id", profile2_id);
		profileAlarmValues.put("profile_alarm_date", "2345");
		profileAlarmValues.put("profile_alarm_time", "18:00");
		profileAlarmValues.put("profile_alarm_voice_id", voiceY2_id);
		profileAlarmValues.put("profile_alarm_vibrate", 0);
		
		// The third profile ends with two alarms, at 07:00 and 18:00, both using its own actor's
		// sounds.
		db.insert("profile_alarm", null, profileAlarmValues);
		
		//add for profile_alarm for Profile 3
		profileAlarmValues = new ContentValues();
		
		profileAlarmValues.put("profile_alarm_enable", 1);
		profileAlarmValues.put("profile_alarm_name", "Wake up");
		// This alarm is the only one tied to the second profile row; it uses voice3_id, which that
		// profile received in the mapping block above.
		profileAlarmValues.put("profile_id", profile3_id);
		profileAlarmValues.put("profile_alarm_date", "23456");
		profileAlarmValues.put("profile_alarm_time", "05:30");
		profileAlarmValues.put("profile_alarm_voice_id", voice3_id);
		profileAlarmValues.put("profile_alarm_vibrate", 1);
		
		// Last seed insert; once onCreate returns, the helper commits the transaction and stores
		// version 1 in the file, so onCreate does not run again for this file.
		db.insert("profile_alarm", null, profileAlarmValues);
	}

	/**
	 * Called instead of onCreate when the file's stored version is lower than DATABASE_VERSION;
	 * while that constant stays at 1 it never runs for existing files.
	 */
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Discard the data and start over
		db.execSQL("DROP TABLE IF EXISTS profile_resource_mapping");
		// Each drop uses IF EXISTS, so a table missing from an older file does not abort the
		// upgrade; with no foreign keys declared, the drop order does not matter.
		db.execSQL("DROP TABLE IF EXISTS actor");
		db.execSQL("DROP TABLE IF EXISTS resource");
		db.execSQL("DROP TABLE IF EXISTS profile_alarm");
		db.execSQL("DROP TABLE IF EXISTS profile");
		// Recreating through onCreate leaves the upgraded file the same as a new install: the same
		// five tables and demo rows, with any profiles, alarms or resources added since then gone.
		onCreate(db);
	}
}
