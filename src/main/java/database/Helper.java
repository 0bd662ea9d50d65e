/*
 * Creates and upgrades the app's local SQLite schema through Android's SQLiteOpenHelper. The
 * helper calls onCreate the first time the database file is opened, and onUpgrade when the version
 * given to the constructor is higher than the one stored in the file. onCreate builds every table
 * and seeds three one-row settings tables: user_checker, show_images and messages_last_update.
 * onUpgrade rebuilds only the messages table and seeds the two settings tables it touches.
 * SQLiteOpenHelper runs each of these callbacks inside its own transaction, so an exception from
 * any execSQL rolls back that whole step.
 */
package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import computations.TimingFunctions;

public class Helper extends SQLiteOpenHelper {
	static final String DBNAME = "beryl_db";
	/**
	 * Schema version. Opening a file stored with a lower version through a helper built with a
	 * higher one is what makes SQLiteOpenHelper call onUpgrade.
	 */
	static final int VERSION = 9;
	
	
	/**
	 * Name, factory and version go straight to SQLiteOpenHelper. A null name gives an in-memory
	 * database that is not kept on disk.
	 */
	public Helper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}
	
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		String mysql_query = "CREATE TABLE user_checker(status text)";
		db.execSQL(mysql_query);
		//mark that no user is signed in yet
		db.execSQL("insert into user_checker values('no_user')");
		
		
		// SQLite accepts a column with no type, such as email here. It treats type names like
		// date, datetime or int(11) only as affinity hints, so these columns keep whatever text or
		// number is inserted.
		mysql_query = "CREATE TABLE user(firstname text,lastname text,date_of_birth date,gender text,username text,email,password text)";
		db.execSQL(mysql_query);

		mysql_query = "CREATE TABLE orders(username text references users(username),"
				+ "delivery_location text,room_number text,delivery_time text,"
				+ "event_poster_name text,event_name text,event_venue text,"
				+ "event_date date, event_time time,event_message_details text,"
				+ "event_type text,cover_art_location text,"
				+ "event_username text references events(username),"
				+ "event_organizer_username varchar(100) references events(events_organizer_username),"
				+ "ticket_price double,number_of_tickets int,delivery_charge double,"
				+ "order_id text,time_ordered datetime,order_key text,"
				+ "delivery_status text,delivery_id datetime,delivered_by text,time_delivered datetime)";
		db.execSQL(mysql_query);


		// event_username is the primary key, so a plain insert of a second event with the same
		// value fails.
		mysql_query = "CREATE TABLE  events (name TEXT,"
				+ "event_type TEXT ,venue TEXT,"
				+ "location TEXT ,start_time time ,"
				+ "start_date date,event_day_span int(11),"
				+ "ticket_price double,message text ,"
				+ "event_username TEXT PRIMARY KEY ,"
				+ "event_organizer_username TEXT,poster_name TEXT,"
				+ "time_updated datetime)";
		db.execSQL(mysql_query);

		// A menu row is unique per organization and food name. food_name defaults to the empty
		// string when an insert leaves it out.
		mysql_query = "CREATE TABLE  food_menus (organization_username TEXT ,"
				+ "food_name TEXT  DEFAULT '',sale_description TEXT,"
				+ "food_id TEXT ,time_updated datetime,PRIMARY KEY (organization_username,food_name))";
		db.execSQL(mysql_query);

		mysql_query = "CREATE TABLE  event_organizers (name TEXT ,type TEXT ,"
				+ "address TEXT ,hotline TEXT ,web_address TEXT ,"
				+ "email TEXT ,facebook_address TEXT ,twitter_handle TEXT ,"
				+ "profile text ,covert_art TEXT ,"
				+ "username TEXT PRIMARY KEY,time_updated datetime)";
		db.execSQL(mysql_query);

		// Messages are unique per (sender_parent, sender, time_sent). Two messages from the same
		// sender and parent with the same timestamp collide.
		mysql_query = "CREATE TABLE IF NOT EXISTS messages(sender TEXT,sender_name TEXT,heading TEXT,"
				+ "body TEXT,time_sent datetime,sender_parent TEXT,sender_parent_name TEXT,"
				+ "cover_art TEXT,read_status TEXT,sender_logo TEXT,type TEXT,tagged_image TEXT,"
				+ "author TEXT,PRIMARY KEY (sender_parent,sender,time_sent))";
		db.execSQL(mysql_query);
		
		mysql_query = "CREATE TABLE starred(starred_username TEXT,organization_username TEXT,email TEXT,"
				+ "PRIMARY KEY (starred_username,organization_username))";
		db.execSQL(mysql_query);
		
		mysql_query = "CREATE TABLE unstarred(starred_username TEXT,organization_username TEXT,email TEXT,"
				+ "PRIMARY KEY (starred_username,organization_username))";
		db.execSQL(mysql_query);
		
		mysql_query = "CREATE TABLE branches(username TEXT,"
				+ "name TEXT,location TEXT,hotline TEXT,"
				+ "latitude TEXT,longitude TEXT,time datetime,id text,PRIMARY KEY (id))";
		db.execSQL(mysql_query);
		
		// Keyed on username, so each username holds at most one delivery-info row.
		mysql_query = "CREATE TABLE food_delivery_info(username TEXT,info TEXT,time datetime,"
				+ "PRIMARY KEY (username))";
		db.execSQL(mysql_query);
		
		
		mysql_query = "CREATE TABLE last_updated(last_updated datetime)";
		db.execSQL(mysql_query);
		
		mysql_query = "CREATE TABLE sms(sms_text text,time_sent datetime,organization_username text,organization_name text)";
		db.execSQL(mysql_query);
		
		mysql_query = "CREATE TABLE IF NOT EXISTS show_images(status TEXT)";
		db.execSQL(mysql_query);
		 mysql_query = "INSERT into show_images values('false')";
		db.execSQL(mysql_query);
		
		mysql_query = "CREATE TABLE IF NOT EXISTS messages_last_update(last_updated DATE)";
		db.execSQL(mysql_query);
		 // Today's date from TimingFunctions is concatenated into the SQL literal, so the value it
		 // returns must not contain a single quote.
		 mysql_query = "INSERT into messages_last_update values('"+TimingFunctions.getTodaysDate()+"')";
		db.execSQL(mysql_query);

	}

	// handle update
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		// IF NOT EXISTS lets this statement run whether or not the table is already present.
		String mysql_query = "CREATE TABLE IF NOT EXISTS show_images(status TEXT)";
		db.execSQL(mysql_query);
		
		// There is no IF EXISTS, so the messages table must exist, which onCreate ensures. Every
		// stored message is discarded, and the table is then rebuilt with the same columns and key
		// as in onCreate.
		mysql_query = "drop table messages";
		db.execSQL(mysql_query);
		
		mysql_query = "CREATE TABLE IF NOT EXISTS messages(sender TEXT,sender_name TEXT,heading TEXT,"
				+ "body TEXT,time_sent datetime,sender_parent TEXT,sender_parent_name TEXT,"
				+ "cover_art TEXT,read_status TEXT,sender_logo TEXT,type TEXT,tagged_image TEXT,"
				+ "author TEXT,PRIMARY KEY (sender_parent,sender,time_sent))";
		db.execSQL(mysql_query);
		
		 // These inserts run on every upgrade whatever oldVersion is, so a show_images or
		 // messages_last_update table that already holds a row gains another one.
		 mysql_query = "INSERT into show_images values('false')";
		db.execSQL(mysql_query);
		
		mysql_query = "CREATE TABLE IF NOT EXISTS messages_last_update(last_updated DATE)";
		db.execSQL(mysql_query);
		 mysql_query = "INSERT into messages_last_update values('"+TimingFunctions.getTodaysDate()+"')";
		db.execSQL(mysql_query);
		
	}

	

	
	

}
