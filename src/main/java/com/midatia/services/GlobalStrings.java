/*
 * Holds one shared, mutable empty-string default for the package.
 */
package com.midatia.services;

public class GlobalStrings {

	public static String defaultValue="";

}
