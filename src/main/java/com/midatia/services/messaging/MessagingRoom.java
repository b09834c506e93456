/*
 * Value object for one messaging entry: thread and message identifiers, message text, phone
 * numbers, read state, type, a new-message count and the contact's name and photo. Its fields are
 * package-private, so classes in this package can read them directly as well as through the
 * getters. read, typeId, messageId, phoneNumber and altPhoneNumber have setters but no getters, so
 * outside this package they are seen only in toString.
 */
package com.midatia.services.messaging;

import android.graphics.Bitmap;

import java.io.Serializable;

public class MessagingRoom implements Serializable {
	String	threadId;
	String	messageId;
	String	message;
	String	phoneNumbers;
	String	dateCreated;
	String	read;
	String	typeId;
	String	phoneNumber;
	String	altPhoneNumber;
	String	contactName;
	/**
	 * A boxed Integer that stays null until setNewCount runs; unboxing it before then throws a
	 * NullPointerException.
	 */
	Integer	newCount;
	Bitmap	contactPhoto;

	public Bitmap getContactPhoto() {
		return contactPhoto;
	}

	public String getContactName() {
		return contactName;
	}

	public String getDateCreated() {
		return dateCreated;
	}

	public String getMessage() {
		return message;
	}

	public Integer getNewCount() {
		return newCount;
	}

	public String getPhoneNumbers() {
		return phoneNumbers;
	}

	public String getThreadId() {
		return threadId;
	}

	public void setAltPhoneNumber(String altPhoneNumber) {
		this.altPhoneNumber = altPhoneNumber;
	}

	public void setContactPhoto(Bitmap contactPhoto) {
		this.contactPhoto = contactPhoto;
	}

	public void setContactName(String name) {
		contactName = name;
	}

	public void setDateCreated(String dateCreated) {
		this.dateCreated = dateCreated;
	}

	public void setRead(String read) {
		this.read = read;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public void setNewCount(Integer newCount) {
		this.newCount = newCount;
	}

	/**
	 * Sets the single phoneNumber field, which is kept apart from the phoneNumbers list set by
	 * setPhoneNumbers.
	 */
	public void setPhoneNumber(String phonenumber) {
		phoneNumber = phonenumber;
	}

	public void setPhoneNumbers(String phoneNumbers) {
		this.phoneNumbers = phoneNumbers;
	}

	public void setThreadId(String threadId) {
		this.threadId = threadId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	/**
	 * contactPhoto is left out of the text; an unset newCount reads "null".
	 */
	@Override
	public String toString() {
		return "MessagingRoom [threadid=" + threadId + ", messageid=" + messageId + ", message=" + message + ", phonenumbers=" + phoneNumbers
			+ ", datecreated=" + dateCreated + ", isread=" + read + ", typeid=" + typeId + ", phonenumber=" + phoneNumber + ", altphonenumber="
			+ altPhoneNumber + ", newcount=" + newCount + ", contactname=" + contactName + "]";
	}

}
