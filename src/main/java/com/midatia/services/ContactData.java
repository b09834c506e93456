/*
 * Holds one dialable entry for display: a phone number with its label, a rate and the country name
 * and code used to pick a flag. Every value is a plain string set through its own setter. Nothing
 * is validated or parsed, so an unset field stays null and toString prints it as "null".
 */
package com.midatia.services;

public class ContactData {
	
	private String country;
	private String rate;
	private String phoneNumberLabel;
	private String phoneNumber;
	private String countryCode;
	
	public String getCountry() {
		return country;
	}
	public String getCountryCode() {
		return countryCode;
	}
	public String getPhoneNumber() {
		return phoneNumber;
	}
	public String getPhoneNumberLabel() {
		return phoneNumberLabel;
	}
	public String getRate() {
		return rate;
	}
	public void setCountry(String country) {
		this.country = country;
	}
	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
	public void setPhoneNumberLabel(String phoneNumberLabel) {
		this.phoneNumberLabel = phoneNumberLabel;
	}
	public void setRate(String rate) {
		this.rate = rate;
	}
	@Override
	public String toString() {
		// Builds a debug string from all five fields, starting with the number and its label.
		return "ContactData [phonenumber="
				+ phoneNumber + ", phonenumberlabel="
				+ phoneNumberLabel + "rate="
				+ rate + "countrycode="
				+ countryCode + "country="
				+ country + "]";
	}
	
	

}
