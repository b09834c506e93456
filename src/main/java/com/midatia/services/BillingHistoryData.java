/*
 * Holds one billing history record as plain strings filled through setters. Only date, type,
 * amount and details have getters, which BillingHistoryAdapter reads to fill a list row. The other
 * fields are visible only through toString, which prints all ten fields.
 */
package com.midatia.services;

public class BillingHistoryData {
	private String		date;
	private String		time;
	private String		type;
	private String		invoiceNumber;
	private String		amount;
	private String		method;
	private String		cardRight;
	private String		refunded;
	private String		comments;
	private String		details;

	/**
	 * Every field starts null until its setter runs, and toString prints an unset field as "null".
	 */
	public BillingHistoryData() {

	}

	public String getAmount() {
		return amount;
	}

	public String getDate() {
		return date;
	}

	public String getDetails() {
		return details;
	}

	public String getType() {
		return type;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setCardRight(String cardRight) {
		this.cardRight = cardRight;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	public void setInvoiceNumber(String invoiceNumber) {
		this.invoiceNumber = invoiceNumber;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public void setRefunded(String refunded) {
		this.refunded = refunded;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public String toString() {
		return "HistoryData [date=" + this.date + ", time=" + this.time + ", type=" + this.type + ", invoicenumber=" + this.invoiceNumber + ", amount="
			+ this.amount + ", method=" + this.method + ", cardright=" + this.cardRight + ", refunded=" + this.refunded + ", comments=" + this.comments
			+ ", details=" + this.details + "]";
	}
}
