/*
 * Carries one saved payment card and its billing contact as strings: card id, number, expiry month
 * and year, cardholder name, address, email, an auto-reload value and the card type. The card
 * getters drop the cc prefix of their fields, as in getNumber, getMonth and getYear.
 * CreditCardDataAdapter reads the id, number and type of each instance to fill a row.
 */
package com.midatia.services;

public class CreditCardData {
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
	/**
	 * Written by setAutoReload; toString is the one place in this class that reads it.
	 */
	private String autoReload;
	private String cardType;

	public String getAddress() {
		return address;
	}

	public String getCity() {
		return city;
	}

	public String getEmail() {
		return email;
	}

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

	public String getState() {
		return state;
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
		// Lists all thirteen fields under short cc-prefixed keys, auto-reload included. The card
		// number appears exactly as stored, with no masking.
		return "CCData [ccid=" + ccId + ", ccnum=" + ccNumber + ", ccyear="
				+ ccYear + ", ccmonth=" + ccMonth + ", ccfname=" + firstName
				+ ", cclname=" + lastName + ", ccaddress=" + address
				+ ", cccity=" + city + ", ccstate=" + state + ", cczip=" + zip
				+ ", ccemail=" + email + ", ccautoreload=" + autoReload
				+ ", cctype=" + cardType + "]";
	}

}
