/*
 * Holds one message recipient's name, number and rate as strings for display by RecipientAdapter.
 * toString prints all three under the label MessagingTo.
 */
package com.midatia.services;

public class MessagingRecipient {
    private String name, number, rate;
	
	public String getName() {
        return name;
    } // getName()
	
	public String getNumber() {
        return number;
    } // getNumber()
	
	public String getRate() {
        return rate;
    } // getRate()
	
	public void setName(String name) {
        this.name = name;
    } // setName()
	
	public void setNumber(String number) {
        this.number = number;
    } // setNumber()
	
	public void setRate(String rate) {
        this.rate = rate;
    } // setRate()
	
	@Override
    public String toString() {
        return "MessagingTo [toname=" + name 
			+ ", tonumber=" + number 
			+ ", torate=" + rate + "]";
    } // toString()

} // MessagingRecipient
