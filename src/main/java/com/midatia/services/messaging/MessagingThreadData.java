/*
 * Serializable value object for one messaging entry. It has the same string fields as
 * MessagingRoom plus cost, and has no count or photo. Its fields are package-private. Getters
 * exist for altPhoneNumber, contactName, dateCreated, message, messageId, phoneNumbers, threadId
 * and typeId. read, phoneNumber and cost are only set, and outside this package they show up only
 * in toString.
 */
package com.midatia.services.messaging;

import java.io.Serializable;

public class MessagingThreadData implements Serializable {
	String	threadId;
	String	messageId;
	String	message;
	String	phoneNumbers;
	String	dateCreated;
	String	read;
	String	typeId;
	String	phoneNumber;
	String	altPhoneNumber;
	/**
	 * Kept as a string like every other field; nothing here parses it as a number.
	 */
	String	cost;
	String	contactName;

	public String getAltPhoneNumber() {
		return altPhoneNumber;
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

	public String getMessageId() {
		return messageId;
	}

	public String getPhoneNumbers() {
		return phoneNumbers;
	}

	public String getThreadId() {
		return threadId;
	}

	public String getTypeId() {
		return typeId;
	}

	public void setAltPhoneNumber(String altPhoneNumber) {
		this.altPhoneNumber = altPhoneNumber;
	}

	public void setContactName(String name) {
		contactName = name;
	}

	public void setCost(String cost) {
		this.cost = cost;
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
	 * Lists all eleven fields, printing any unset one as "null".
	 */
	@Override
	public String toString() {
		return "MessagingThreadData [threadid=" + threadId + ", messageid=" + messageId + ", message=" + message + ", phonenumbers=" + phoneNumbers
			+ ", datecreated=" + dateCreated + ", isread=" + read + ", typeid=" + typeId + ", phonenumber=" + phoneNumber + ", altphonenumber="
			+ altPhoneNumber + ", cost=" + cost + ", contactname=" + contactName;
	}

}
