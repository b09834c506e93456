/*
 * Keeps message threads, their messages and a map from phone numbers to device contact ids in a
 * local SQLite database, and reads them back as MessagingRoom and MessagingThreadData objects.
 * Writers insert threads and messages. Readers join the two tables, skip rows whose isdeleted is
 * nonzero, and resolve contact names and photos through AppHelper, caching each one per number
 * within a single call. Each read or write method opens its own database handle and closes it
 * before returning.
 */
package com.midatia.services;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.util.Log;

import com.midatia.services.messaging.MessagingRoom;
import com.midatia.services.messaging.MessagingThreadData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MessagingDatabase extends SQLiteOpenHelper {

    public MessagingDatabase(Context context) {
        // Any change to version 8, up or down, makes the helper drop and recreate all three
        // tables, and all stored messages are lost.
        super(context, "DCIMessaging.db", null, 8);
    }

/*
 * Messaging Database
 */
    
    public static void saveContactImage(Context context, String phonenumber, String contactid, String hasimage) {
		// Works as an upsert keyed by phone number: the count decides between insert and update,
		// so each number keeps one row whose contact id and image flag are replaced on later
		// calls.
		SQLiteDatabase db = (new MessagingDatabase(context)).getWritableDatabase();
		
		Cursor rows = db.rawQuery("select count(contactid) from contactimages WHERE phonenumber = ?",
			new String[] {String.valueOf(phonenumber)});
		rows.moveToFirst();
		int count = rows.getInt(0);
		
		if (count == 0) {
			ContentValues values = new ContentValues();
			values.put("contactid", contactid);
			values.put("phonenumber", phonenumber);
			values.put("hasimage", hasimage);
			db.insert("contactimages", null, values);
		} else {
			db.execSQL("UPDATE contactimages SET " +
				"contactid = ?, hasimage = ? WHERE phonenumber = ?",
				new Object[] {contactid, hasimage, String.valueOf(phonenumber)});
		}
		rows.close();
		
		db.close();
    } // saveContactImage()
    
    /**
     * Creates the thread row first when no non-deleted thread with this id exists, then always
     * inserts the message. messageid and threadid are UNIQUE, and insert reports a constraint
     * failure by returning -1 rather than throwing. So a repeated message id is not stored twice,
     * and a thread id still held by a deleted thread is not inserted again.
     */
    public static void saveMessage(Context context, String threadid, String messageid, String message, 
			String phonenumber, String phonenumbers, String altphonenumber, 
			String typeid, String userid, String altuserid, String datecreated, 
			String isread, String cost
	) {
		SQLiteDatabase db = (new MessagingDatabase(context)).getWritableDatabase();
		
		Cursor rows = db.rawQuery("select count(threadid) from messagethreads WHERE threadid = ? AND isdeleted = '0'",
			new String[] {String.valueOf(threadid)});
		rows.moveToFirst();
		int count = rows.getInt(0);
		
		if (count == 0) {
			ContentValues values = new ContentValues();
			values.put("threadid", threadid);
			values.put("phonenumbers", phonenumbers);
			db.insert("messagethreads", null, values);
		}
		
		ContentValues values = new ContentValues();
		
		values.put("messageid", messageid);
		values.put("threadid", threadid);
		values.put("typeid", typeid);
		values.put("userid", userid);
		values.put("phonenumber", phonenumber);
		values.put("altuserid", altuserid);
		values.put("altphonenumber", altphonenumber);
		values.put("message", message);
		values.put("datecreated", datecreated);
		values.put("isread", isread);
		values.put("cost", cost);
		
		db.insert("messages", null, values);
		
		rows.close();
		
		db.close();
    } // saveMessage()
    
    public void deleteMessage(String messageid) {
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL("DELETE FROM messages WHERE messageid = ?", new Object[] {messageid});
		db.close();
    } // deleteMessage()
    
    public void deleteThread(String threadid) {
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL("DELETE FROM messagethreads WHERE threadid = ?", new Object[] {String.valueOf(threadid)});
		db.execSQL("DELETE FROM messages WHERE threadid = ?", new Object[] {String.valueOf(threadid)});
		db.close();
    } // deleteThread()
	
    /**
     * Counts unread, non-deleted messages across all threads, not just one thread.
     */
    public Integer getUnreadCount() {
		SQLiteDatabase db = getReadableDatabase();
		Cursor rows = db.rawQuery("select count(messageid) from messages WHERE isdeleted = 0 and isread = 0" , null);
		rows.moveToFirst();
		int count = rows.getInt(0);
		rows.close();
		db.close();
		return count;
    } // getUnreadCount()
	
    public void markThreadRead(String tid) {
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL("UPDATE messages SET isread = 1 WHERE isread = 0 "+
			"and threadid = ?", new Object[] {String.valueOf(tid)});
		db.close();
    } // markThreadRead()
    
    /**
     * The number is matched as a substring through LIKE, so a shorter number can match a longer
     * stored one, and the first match wins. contactid is stored as text but read as an int. A
     * missing row or any exception yields an empty string.
     */
    public String getContactId(Context context, String phonenumber) {
		SQLiteDatabase db = (new MessagingDatabase(context)).getReadableDatabase();
		String contactid = "";
		
		Cursor rows;
		try {
			rows = db.rawQuery("SELECT contactid FROM contactimages WHERE phonenumber LIKE ? LIMIT 1",
				new String[] {"%" + phonenumber + "%"});

			if (rows != null) {
				if (rows.moveToFirst()) {
					contactid = Integer.toString(rows.getInt(0));
				}
			}
			rows.close();
			
		} catch (Exception e) {
			
		}
		db.close();
		return contactid;
    } // getContactId()
	
    public ArrayList<MessagingThreadData> getThreadMessages(Context context, Integer threadid) {
		SQLiteDatabase db = getReadableDatabase();
		Cursor rows;
		ArrayList<MessagingThreadData> threadData = new ArrayList<MessagingThreadData>();
		// Each message row carries its thread's number list and a contact id. The id is found by
		// comparing altphonenumber with stored numbers after dropping one leading '1', so a stored
		// "1" followed by X matches X. Messages are ordered by numeric id, so "10" sorts after
		// "9".
		rows = db.rawQuery("select t.threadid, t.phonenumbers, m.messageid, m.message, m.datecreated, m.isread, m.typeid, " +
			"m.phonenumber, m.altphonenumber, m.cost, (SELECT contactid FROM contactimages WHERE " +
			"case when substr(phonenumber,1,1) = '1' THEN substr(phonenumber,2,length(phonenumber)) ELSE phonenumber END = " +
			"m.altphonenumber  LIMIT 1) as contactid " +
			"FROM messages m " +
			"JOIN messagethreads AS t " +
				"on t.threadid = m.threadid " +
			"WHERE " +
				"t.isdeleted = 0 and " + 
				"m.isdeleted = 0 AND " +
				"m.threadid = '"+threadid+"' " +
			"ORDER BY cast(m.messageid as INTEGER)", null);
		// Caches resolved names per alt phone number for this call only, so each distinct sender
		// is looked up once. An unresolved name is stored as "", which still counts as cached.
		Map<String, String> numberNames = new HashMap<String, String>();
		while (rows.moveToNext()) {
			String altPhoneNumber = rows.getString(rows.getColumnIndexOrThrow("altphonenumber"));
			String contactId = rows.getString(rows.getColumnIndexOrThrow("contactid"));
			MessagingThreadData md = new MessagingThreadData();
			md.setThreadId(rows.getString(rows.getColumnIndexOrThrow("threadid")));
			md.setMessageId(rows.getString(rows.getColumnIndexOrThrow("messageid")));
			md.setMessage(rows.getString(rows.getColumnIndexOrThrow("message")));
			md.setPhoneNumbers(rows.getString(rows.getColumnIndexOrThrow("phonenumbers")));
			md.setDateCreated(rows.getString(rows.getColumnIndexOrThrow("datecreated")));
			md.setRead(rows.getString(rows.getColumnIndexOrThrow("isread")));
			md.setTypeId(rows.getString(rows.getColumnIndexOrThrow("typeid")));
			md.setPhoneNumber(rows.getString(rows.getColumnIndexOrThrow("phonenumber")));
			md.setAltPhoneNumber(altPhoneNumber);
			md.setCost(rows.getString(rows.getColumnIndexOrThrow("cost")));

			if (numberNames.get(altPhoneNumber) != null) {
				md.setContactName(numberNames.get(altPhoneNumber).toString());
			} else {
				String contactName = "";
				
				// A known contact id is resolved by id; otherwise the number itself is looked up.
				if (contactId != null && !contactId.isEmpty() && 
					numberNames.get(altPhoneNumber) == null) {
					contactName = AppHelper.getContactNameById(context, contactId);
					Log.i("contactname", String.valueOf(contactName));
					if (contactName == null) contactName = "";
					md.setContactName(contactName);
					numberNames.put(altPhoneNumber, contactName);
				} else if ((contactId == null || contactId.isEmpty()) && 
					numberNames.get(altPhoneNumber) == null) {
					Log.i("altphonenumber", altPhoneNumber);
					contactName = AppHelper.lookupContactName(context, altPhoneNumber);
					if (contactName == null) contactName = "";
					md.setContactName(contactName);
					numberNames.put(altPhoneNumber, contactName);
				}
			}
			
			threadData.add(md);
		} // while
		rows.close();
		db.close();
		numberNames.clear();
		return threadData;
    } // getThreadMessages()

    public ArrayList<MessagingRoom> getThreadList(Context context) {
		SQLiteDatabase db = getReadableDatabase();
		Cursor rows;
		ArrayList<MessagingRoom> threadData = new ArrayList<MessagingRoom>();
		// Returns one row per non-deleted thread, joined to its latest non-deleted message by
		// highest numeric message id, with the newest thread first. unread counts the thread's
		// unread messages. contactidimage looks for a contact id only among numbers flagged
		// hasimage = 'yes', while contactid ignores that flag.
		rows = db.rawQuery("select t.threadid, t.phonenumbers, m.messageid, " +
			"m.message, m.datecreated, m.isread, m.typeid, " +
			"m.phonenumber, m.altphonenumber, " +
			"(SELECT count(m2.messageid) FROM " +
			"messages m2 WHERE m2.threadid = t.threadid and m2.isread = 0 and m2.isdeleted = 0) AS unread, " +
			"(SELECT contactid FROM contactimages WHERE case when substr(phonenumber,1,1) = '1' THEN " +
			"substr(phonenumber,2,length(phonenumber)) ELSE phonenumber END = m.altphonenumber AND " +
			"hasimage = 'yes' LIMIT 1) as contactidimage, " +
			"(SELECT contactid FROM contactimages WHERE " +
			"case when substr(phonenumber,1,1) = '1' THEN substr(phonenumber,2,length(phonenumber)) ELSE phonenumber END = " +
			"m.altphonenumber LIMIT 1) as contactid " +
			"FROM messagethreads t " +
			"JOIN messages AS m " +
				"ON m.messageid = ( " +
					"SELECT a.messageid FROM messages a WHERE " +
					"a.threadid = t.threadid AND a.isdeleted = 0 ORDER BY cast(a.messageid as INTEGER) desc limit 1) " +
			"WHERE t.isdeleted = 0 " +
			"ORDER BY cast(m.messageid as INTEGER) DESC", null);
		Map<String, String> numberNames = new HashMap<String, String>();
		Map<String, Bitmap> numberPhotos = new HashMap<String, Bitmap>();
		while (rows.moveToNext()) {
			
			String altPhoneNumber = rows.getString(rows.getColumnIndexOrThrow("altphonenumber"));
			String contactImageId = rows.getString(rows.getColumnIndexOrThrow("contactidimage"));
			String contactId = rows.getString(rows.getColumnIndexOrThrow("contactid"));
			String phonenumbers = rows.getString(rows.getColumnIndexOrThrow("phonenumbers"));

			MessagingRoom md = new MessagingRoom();
			md.setThreadId(rows.getString(rows.getColumnIndexOrThrow("threadid")));
			md.setMessageId(rows.getString(rows.getColumnIndexOrThrow("messageid")));
			md.setMessage(rows.getString(rows.getColumnIndexOrThrow("message")));
			md.setPhoneNumbers(phonenumbers);
			md.setDateCreated(rows.getString(rows.getColumnIndexOrThrow("datecreated")));
			md.setRead(rows.getString(rows.getColumnIndexOrThrow("isread")));
			md.setTypeId(rows.getString(rows.getColumnIndexOrThrow("typeid")));
			md.setPhoneNumber(rows.getString(rows.getColumnIndexOrThrow("phonenumber")));
			md.setAltPhoneNumber(altPhoneNumber);
			md.setNewCount(rows.getInt(rows.getColumnIndexOrThrow("unread")));
			
			/* Contact Photo */
			Log.i("altphonenumber", altPhoneNumber);
			Integer incoming = 2;
			// A thread counts as one-to-one with this sender only when its number list equals the
			// alt phone number exactly, so "a" vs "a" qualifies but "a,b" vs "a" does not. Only
			// those threads get a photo.
			if (phonenumbers.equals(altPhoneNumber)) incoming = 1;
			// A photo that loaded as null is not treated as cached, so the number is tried again
			// on its next row.
			if (numberPhotos.get(altPhoneNumber) != null && incoming == 1) {
				md.setContactPhoto(numberPhotos.get(altPhoneNumber));
			} else {
				if (contactImageId != null && !contactImageId.isEmpty() && incoming == 1) {
					Bitmap contactPhoto = AppHelper.loadContactPhoto(context, contactImageId);
					md.setContactPhoto(contactPhoto);
					numberPhotos.put(altPhoneNumber, contactPhoto);
				}
			}
			
			/* Contact Name */
			if (numberNames.get(altPhoneNumber) != null) {
				md.setContactName(numberNames.get(altPhoneNumber));
			} else {
				String contactName = "";
				// Unlike getThreadMessages, this method does no lookup by number, so without a
				// contact id the name is not set.
				if (contactId != null && !contactId.isEmpty() && 
					numberNames.get(altPhoneNumber) == null) {
					contactName = AppHelper.getContactNameById(context, contactId);
					if (contactName == null) contactName = "";
					Log.i("contactname", contactName);
					Log.i("contactid", contactId);
					md.setContactName(contactName);
					numberNames.put(altPhoneNumber, contactName);
				}
			}

			threadData.add(md);
		} // while
		rows.close();
		db.close();
		numberNames.clear();
		numberPhotos.clear();
		return threadData;
    } // getThreadList()

    /**
     * Each table holds one row per key, since thread id, message id and phone number are UNIQUE.
     * isread, isdeleted and isfail start at 0.
     */
    @Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(
			"CREATE TABLE messagethreads (" +
				"_id INTEGER PRIMARY KEY," +
				"threadid INT," +
				"phonenumbers TEXT," +
				"isdeleted INT DEFAULT 0," +
				"UNIQUE(threadid) )"
		);
		db.execSQL(
			"CREATE TABLE messages (" +
				"_id INTEGER PRIMARY KEY," +
				"messageid INT," +
				"threadid INT," +
				"typeid INT," +
				"userid INT," +
				"phonenumber TEXT," +
				"altuserid INT," +
				"altphonenumber TEXT," +
				"message TEXT," +
				"datecreated TEXT," +
				"isread INT DEFAULT 0," +
				"isdeleted INT DEFAULT 0," +
				"isfail INT DEFAULT 0," +
				"cost TEXT DEFAULT 0," +
				"UNIQUE(messageid) )"
		);
		db.execSQL(
			"CREATE TABLE contactimages (" +
				"_id INTEGER PRIMARY KEY," +
				"phonenumber TEXT," +
				"contactid TEXT," +
				"hasimage TEXT," +
				"UNIQUE(phonenumber) )"
		);
    } // onCreate()

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onUpgrade(db, oldVersion, newVersion);
	} // onDowngrade()
	
	/**
	 * Drops all three tables without migrating any rows, then rebuilds them empty through
	 * onCreate.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS messagethreads");
		db.execSQL("DROP TABLE IF EXISTS messages");
		db.execSQL("DROP TABLE IF EXISTS contactimages");
		onCreate(db);
	} // onUpgrade()

} // MessagingDatabase
