/*
 * Resolves an Android contact lookup URI through the contacts provider into one object holding the
 * contact id, display name, photo and phone numbers with their type labels. loadContact drives the
 * whole load. It queries the contact row, decodes the photo through loadPhoto, then queries the
 * phone table by contact id and appends each number and its label in step. If the contact cannot
 * be resolved, the caller still gets an object, with id 0, a null name and empty lists.
 * getPhoneEntries later joins the two parallel lists into display strings.
 */
package com.midatia.services;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.util.Log;

import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

/**
 * Pojo for the contact + android specific query methods
 */
public class ContactInfo {

	long contactId;
	String displayName;
	/**
	 * phoneNumbers and phoneTypes are filled together, one entry each per phone row, so index i in
	 * both lists refers to the same phone.
	 */
	List<String> phoneNumbers = new LinkedList<String>();;
	List<String> phoneTypes = new LinkedList<String>();;
	List<String> phoneDisplay = new LinkedList<String>();;
	/**
	 * Null when the contact has no photo or when loading stopped before the photo step.
	 */
	Bitmap photo;
	
	public ContactInfo() {
		super();
	}
	
	public static ContactInfo loadContact(Resources res, ContentResolver cr, Uri lookupUri) {
		
		ContactInfo contactInfo = new ContactInfo();
		
		Log.i(ContactInfo.class.getName(), "Received lookupURI: "+lookupUri);

        String[] contactProj = new String[] { ContactsContract.Contacts._ID,
                ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.Contacts.HAS_PHONE_NUMBER };

        // lookupContact gives null when the lookup URI matches no contact; the early return below
        // then hands back the empty instance.
        Uri contactURI = ContactsContract.Contacts.lookupContact(cr, lookupUri);
        
		Log.i(ContactInfo.class.getName(), "Received contactURI: "+contactURI);
		if (contactURI == null) {
			return contactInfo;
		}

        // The selection keeps only contacts that have a phone number, so a contact without one
        // yields no row and comes back with id 0 and no name.
        Cursor rawContactCur = cr.query(
        		contactURI,
        		contactProj, 
        		ContactsContract.Contacts.HAS_PHONE_NUMBER + "='1'",
                null, null);
        try {
        	if(rawContactCur.moveToFirst()) {
        		
            	// Dump All first
            	for(String col : rawContactCur.getColumnNames()) {
            		// Logs each projected column by name with its string value.
            		Log.i(ContactInfo.class.getName(), "Col["+col+"] = " + rawContactCur.getString(rawContactCur.getColumnIndexOrThrow(col)));
            	}

                String id = rawContactCur.getString(rawContactCur.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
                contactInfo.setContactId(Long.parseLong(id));


                String name = rawContactCur.getString(rawContactCur.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));
                contactInfo.setDisplayName(name);
                // Column 0 is _ID because _ID is first in contactProj; reordering the projection
                // would pass a different column here.
                contactInfo.setPhoto(loadPhoto(cr, rawContactCur.getLong(0)));
	            
                String hasPhone = rawContactCur.getString(rawContactCur.getColumnIndexOrThrow(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                Log.i(ContactInfo.class.getName(), "ContactInfo["+contactInfo.getContactId()+"] hasPhone = "+hasPhone);
                
                if(hasPhone.equals("1")) {
                    // Query and loop for every phone number of the contact
                    Cursor phonesCursor = cr.query( Phone.CONTENT_URI, null, Phone.CONTACT_ID + " = " + contactInfo.getContactId(), null, null);    	                    

                    try {
                        if(phonesCursor.moveToFirst()) {
                            while(!phonesCursor.isAfterLast()) {
                                String phoneNumber = phonesCursor.getString(phonesCursor.getColumnIndexOrThrow(Phone.NUMBER));
                                Log.d(ContactInfo.class.getName(), "ContactInfo["+contactInfo.getContactId()+"] has phone="+phoneNumber);
                                
                                contactInfo.phoneNumbers.add(phoneNumber);
                                
                                // getTypeLabel turns the numeric type into a localized label and
                                // uses the LABEL column text when the type is custom.
                                CharSequence pt = Phone.getTypeLabel(res, phonesCursor.getInt(phonesCursor.getColumnIndexOrThrow(Phone.TYPE)), phonesCursor.getString(phonesCursor.getColumnIndexOrThrow(Phone.LABEL)));
                                contactInfo.phoneTypes.add(pt.toString());
                                
                                // Advancing here is what eventually makes isAfterLast true and
                                // ends the loop.
                                phonesCursor.moveToNext();
                            }
                        } 
                    }
                    finally {
                        // Closing in finally releases the phone cursor even when
                        // getColumnIndexOrThrow or getTypeLabel throws.
                        phonesCursor.close();
                    }
                }
                else {
                	Log.d(ContactInfo.class.getName(), "ContactInfo["+contactInfo.getContactId()+"] has no phones");
                }
        	}
        }
        finally {
        	// The outer cursor is closed the same way, after the phone cursor.
        	rawContactCur.close();
        }
        
		// The summary logging sits in its own try block, so a failure while building it still lets
		// the method return the loaded contact.
		try {
			Log.i(ContactInfo.class.getName(), "ContactInfo["+contactInfo.getContactId()+"] "
					+ "Name=" + contactInfo.getDisplayName()
					);
			if(contactInfo.getPhoto()!=null)
				Log.i(ContactInfo.class.getName(), "Photo=" + contactInfo.getPhoto().getHeight() +
						"x" + contactInfo.getPhoto().getWidth()
						);
			StringBuilder sb = new StringBuilder();
			for(String ph : contactInfo.getPhoneNumbers()) {
				sb.append("Phone: "+ph+" ");
			}

			Log.i(ContactInfo.class.getName(), "Name=" + contactInfo.getDisplayName() + " "+
					sb.toString()
					);
		}
		catch(Throwable t) {
			Log.e(ContactInfo.class.getName(), "ERROR: " + t.getMessage(), t);
		}
		return contactInfo;
	}
	

	private static Bitmap loadPhoto(ContentResolver cr, long contactId) {
    	// The photo is found by contact id. openContactPhotoInputStream gives null when the
    	// contact has no photo, and that becomes a null Bitmap.
    	InputStream photoDataStream = ContactsContract.Contacts.openContactPhotoInputStream(cr,    
	    		  ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId));
        if (photoDataStream == null) return null;
	    return BitmapFactory.decodeStream(photoDataStream);
    }
	 

	public String getDisplayName() {
		return displayName;
	}
	public long getContactId() {
		return contactId;
	}
	/**
	 * Returns the list held in the field itself, so a caller's changes alter this contact's
	 * numbers.
	 */
	public List<String> getPhoneNumbers() {
		return phoneNumbers;
	
	}
	/**
	 * Joins each number with its label, e.g. number 12345 typed Mobile gives "12345 (Mobile)". The
	 * loop runs over phoneTypes and indexes phoneNumbers with the same i, relying on the equal
	 * lengths that loadContact keeps.
	 */
	public List<String> getPhoneEntries() {
		List<String> entries = new LinkedList<String>();;
		
		for (int i=0; i<phoneTypes.size(); i++) {
			entries.add(phoneNumbers.get(i) + " ("+phoneTypes.get(i)+")");
		}
		
		return entries;
	}

	public Bitmap getPhoto() {
		return photo;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setContactId(long contactId) {
		this.contactId = contactId;
	}

	public void setPhoto(Bitmap photo) {
		this.photo = photo;
	}
	
}
