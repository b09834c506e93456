/*
 * Keeps one process-wide set of session strings that screens read and assign through public
 * fields. getInstance creates the object on first use and returns that same object afterwards.
 * Each of the three setters overwrites one group of eight fields together: the signed-in user and
 * token, the connection endpoints, or the referral data.
 */
package com.midatia.services;

/**
 * In-memory session values shared by the screens for the life of the process.
 */
public class AppSession {

	/**
	 * Null until the first getInstance call, and nothing here resets it, so the values last until
	 * the process ends.
	 */
	private static AppSession instance;

	public String phone, pin, userId, customerId, firstName, lastName, email, token;
	public String number, sourcePortin, sourceIPin, sourceIP, connectIPin, connectIP, connectPortin, connectPort;
	public String userPhone, accountNumber, refStatus, linkedDateTime, referralCode, fbToken, twToken, googleToken;
	/**
	 * A non-blank referralId enables the direct SMS invite; referralLink is the shared link.
	 */
	public String referralId;
	public String referralLink;

	/**
	 * Synchronized so that two threads arriving before the object exists cannot each create one.
	 */
	public static synchronized AppSession getInstance() {
		if (instance == null) {
			instance = new AppSession();
		}
		return instance;
	}

	public void setConnectionInfo(String number, String sourcePortin, String sourceIPin, String sourceIP,
			String connectIPin, String connectIP, String connectPortin, String connectPort) {
		this.number = number;
		this.sourcePortin = sourcePortin;
		this.sourceIPin = sourceIPin;
		this.sourceIP = sourceIP;
		this.connectIPin = connectIPin;
		this.connectIP = connectIP;
		this.connectPortin = connectPortin;
		this.connectPort = connectPort;
	}

	public void updateSession(String phone, String pin, String userId, String customerId, String firstName,
			String lastName, String email, String token) {
		this.phone = phone;
		this.pin = pin;
		this.userId = userId;
		this.customerId = customerId;
		this.firstName = firstName;
		this.lastName = lastName;
		this.email = email;
		this.token = token;
	}

	public void loadReferralInfo(String userPhone, String accountNumber, String refStatus, String linkedDateTime,
			String referralCode, String fbToken, String twToken, String googleToken) {
		this.userPhone = userPhone;
		this.accountNumber = accountNumber;
		this.refStatus = refStatus;
		this.linkedDateTime = linkedDateTime;
		this.referralCode = referralCode;
		this.fbToken = fbToken;
		this.twToken = twToken;
		this.googleToken = googleToken;
		// The referral id is the account number, so a blank account number leaves the SMS invite
		// disabled.
		this.referralId = accountNumber;
		// Reads AppConfig.shareUrl as it stands at this call; a later change to that setting does
		// not reach this field.
		this.referralLink = AppConfig.shareUrl;
	}
}
