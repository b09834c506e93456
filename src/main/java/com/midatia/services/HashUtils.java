package com.midatia.services;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {

	public HashUtils() {
		super();
	}

	// SHA-1 of the text, rendered as lowercase hex, then MD5 of that hex string
	public static String hashString(String strText)
			throws UnsupportedEncodingException, NoSuchAlgorithmException {

		MessageDigest mDigSHA;
		byte[] bytTemp;
		int intLength = 0;

		mDigSHA = MessageDigest.getInstance("SHA-1");
		// ISO-8859-1 turns characters outside Latin-1 into '?', so different texts of that kind
		// can give the same hash.
		bytTemp = strText.getBytes("iso-8859-1");
		intLength = bytTemp.length;

		mDigSHA.update(bytTemp, 0, intLength);

		return md5Hex(toHex(mDigSHA.digest()));
	}

	/**
	 * Produces lowercase hex, two characters per byte with the high nibble first. A 20-byte SHA-1
	 * digest gives 40 characters and a 16-byte MD5 digest gives 32.
	 */
	private static String toHex(byte[] input) {

		StringBuilder builder = new StringBuilder();

		for (byte b : input) { // for each byte of the input array
			// The byte is sign-extended to int before the shift. The mask keeps only its own high
			// nibble, e.g. (byte)0xA5 gives 0xA.
			int v1 = (b >>> 4) & 0x0F; // v1 = top 4 bits
			int v2 = b & 0x0F; // v2 = bottom 4 bits
			for (int v : new int[] { v1, v2 }) {
				if (v >= 0x00 && v <= 0x09) { // v from 0 to 9, offset 0x30
					v += 0x30;
				} else { // v from 10 to 15, offset 0x61 - 10
					v += 0x61 - 10;
				}
				builder.append((char) v);
			}
		}
		return builder.toString();
	}
	
	public static String md5Hex(String input) throws UnsupportedEncodingException, NoSuchAlgorithmException{

        MessageDigest mDig;

        mDig = MessageDigest.getInstance("MD5");
	    // Passing input.length() as the byte count relies on ISO-8859-1 giving one byte per
	    // character. The hex text from hashString always does.
	    mDig.update(input.getBytes("iso-8859-1"), 0, input.length());

        return toHex(mDig.digest());

    }


}
