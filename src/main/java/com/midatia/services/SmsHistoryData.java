/*
 * Holds one message history record as strings set through setters and read by SmsHistoryAdapter.
 * phoneNumbers is a comma-separated list, which the adapter splits to count recipients. rate has a
 * setter but no getter and appears only in toString.
 */
package com.midatia.services;

public class SmsHistoryData {
	private String		type;
	private String		smsTo;
	private String		datetime;
	private String		rate;
	private String		messageId;
	private String		threadId;
	private String		phoneNumbers;

	public String getDatetime() {
		return datetime;
	}

	public String getMessageId() {
		return messageId;
	}

	public String getPhoneNumbers() {
		return phoneNumbers;
	}

	public String getSmsTo() {
		return smsTo;
	}

	public String getThreadId() {
		return threadId;
	}

	public String getType() {
		return type;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public void setPhoneNumbers(String phoneNumbers) {
		this.phoneNumbers = phoneNumbers;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}

	public void setSmsTo(String smsTo) {
		this.smsTo = smsTo;
	}

	public void setThreadId(String threadId) {
		this.threadId = threadId;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public String toString() {
		return "HistoryData [type=" + this.type + ", smsto=" + this.smsTo + ", datetime=" + this.datetime + ", rate=" + this.rate + ", messageid=" + this.messageId + ", threadid=" + this.threadId + ", phonenumbers=" + this.phoneNumbers + "]";
	}
}
