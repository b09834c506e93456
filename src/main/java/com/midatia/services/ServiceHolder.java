/*
 * Keeps one process-wide holder of a Context; each initialize call replaces the previous instance
 * with a new one wrapping the given context.
 */
package com.midatia.services;

import android.content.Context;

public class ServiceHolder {
	private static volatile ServiceHolder	instance	= null;

	private Context								context;

	private ServiceHolder(Context context) {
		this.context = context;
	}

	public static void initialize(Context context) {
		instance = new ServiceHolder(context);
	}
}
