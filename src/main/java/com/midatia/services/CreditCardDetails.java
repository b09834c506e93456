/*
 * Holds one saved card with billing details, the same thirteen fields as CreditCardData plus an
 * expiry string. Getters exist for the id, names, number, month, year, type and zip. Address,
 * city, state, email, auto-reload and expiry are set through setters and read only by toString.
 * CreditCardSpinnerAdapter reads the number, month, year and type of each instance, and needs the
 * number, month and type to be non-null.
 */
package com.midatia.services;

public class CreditCardDetails {

	private String ccId;
	private String ccNumber;
	private String ccMonth;
	private String ccYear;
	private String firstName;
	private String lastName;
	private String address;
	private String city;
	private String state;
	private String zip;
	private String email;
	private String autoReload;
	private String cardType;
	/**
	 * Stored separately from ccMonth and ccYear; no code here derives one from the other.
	 */
	private String expiry;



	public String getFirstName() {
		return firstName;
	}

	public String getCcId() {
		return ccId;
	}

	public String getLastName() {
		return lastName;
	}

	public String getMonth() {
		return ccMonth;
	}


	public String getNumber() {
		return ccNumber;
	}

	public String getCardType() {
		return cardType;
	}

	public String getYear() {
		return ccYear;
	}




	public String getZip() {
		return zip;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setAutoReload(String autoReload) {
		this.autoReload = autoReload;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setExpiry(String expiry) {
		this.expiry = expiry;
	}
	
	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public void setCcId(String ccId) {
		this.ccId = ccId;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public void setMonth(String ccMonth) {
		this.ccMonth = ccMonth;
	}

	public void setNumber(String ccNumber) {
		this.ccNumber = ccNumber;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public void setYear(String ccYear) {
		this.ccYear = ccYear;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	@Override
	public String toString() {
		// Same layout as the CreditCardData string, with expiry inserted as ccexp right after the
		// month.
		return "CCData [ccid=" + ccId + ", ccnum=" + ccNumber + ", ccyear="
				+ ccYear + ", ccmonth=" + ccMonth + ", ccexp="+ expiry + ", ccfname="
				+ firstName + ", cclname=" + lastName + ", ccaddress="
				+ address + ", cccity=" + city + ", ccstate=" + state
				+ ", cczip=" + zip + ", ccemail=" + email
				+ ", ccautoreload=" + autoReload + ", cctype=" + cardType + "]";
	}
	
}
