/*
 * Holds one call history record as plain strings that are filled through setters and read by
 * CallHistoryAdapter. Nothing here parses or checks a value, so any field may be null, and cost,
 * rate and duration keep whatever text format they were given.
 */
package com.midatia.services;

public class CallHistoryItem {

    /**
     * Every field starts null. type can be set but has no getter, so only toString reads it. date
     * and time are kept apart from datetime, and duration apart from durationseconds, and nothing
     * here keeps them consistent.
     */
    private String type, callfrom, callto, datetime, date, time, durationseconds, duration, cost, rate; 
    
	public String getCallFrom() {
        return callfrom;
    } // getCallFrom()
	
	public String getCallTo() {
        return callto;
    } // getCallTo()
	
	public String getCost() {
        return cost;
    } // getCost()
	
	public String getDate() {
        return date;
    } // getDate()
	
	public String getDateTime() {
        return datetime;
    } // getDateTime()
	
	public String getDuration() {
        return duration;
    } // getDuration()
	
	public String getDurationSeconds() {
        return durationseconds;
    } // getDurationSeconds()
	
	public String getRate() {
        return rate;
    } // getRate()
	
	public String getTime() {
        return time;
    } // getTime()
	
	public void setCallFrom(String callfrom) {
        this.callfrom = callfrom;
    } // setCallFrom()
	
	public void setCallTo(String callto) {
        this.callto = callto;
    } // setCallTo()
	
	public void setCost(String cost) {
        this.cost = cost;
    } // setCost()
	
	public void setDate(String date) {
        this.date = date;
    } // setDate()
	
	public void setDateTime(String datetime) {
        this.datetime = datetime;
    } // setDateTime()
	
	public void setDuration(String duration) {
        this.duration = duration;
    } // setDuration()
	
	public void setDurationSeconds(String durationseconds) {
        this.durationseconds = durationseconds;
    } // setDurationSeconds()
	
	public void setRate(String rate) {
        this.rate = rate;
    } // setRate()
	
	public void setTime(String time) {
        this.time = time;
    } // setTime()
	
	public void setType(String type) {
        this.type = type;
    } // setType()

	/**
	 * Produces a one-line dump of all ten fields for logging, printing any unset field as null.
	 */
	@Override
    public String toString() {
        return "HistoryData [type=" + type + 
			", callfrom=" + callfrom +
			", callto=" + callto + 
			", datetime=" + datetime + 
			", cost=" + cost + 
			", rate=" + rate + 
			", duration=" + duration + 
			", durationseconds=" + durationseconds + 
			", date=" + date + 
			", time=" + time + "]";
    } // toString()

} // CallHistoryItem
