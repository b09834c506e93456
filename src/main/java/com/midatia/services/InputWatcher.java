/*
 * A TextWatcher whose three callbacks do nothing, so attaching it leaves input unchanged, and its
 * flags and lastLength keep their starting values.
 */
package com.midatia.services;

import android.text.Editable;
import android.text.TextWatcher;

public class InputWatcher implements TextWatcher {
	boolean	updating	= false;
	boolean	formatting	= false;
	boolean	enabled		= false;
	int		lastLength	= 0;

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

}
