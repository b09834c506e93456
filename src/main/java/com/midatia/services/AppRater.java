/*
 * Counts app launches in private preferences and, on some of them, shows a three-button dialog
 * asking the user to rate the app. recordLaunchAndPrompt reads and updates the counters, then
 * hands its uncommitted editor to showRateDialog. The rate and no-thanks buttons later write the
 * stop flag through that same editor and commit it. Once the stop flag is stored,
 * recordLaunchAndPrompt returns at once and stops counting launches.
 */
package com.midatia.services;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class AppRater {
	/**
	 * Overwritten on each showRateDialog call with the class the caller passed.
	 */
	static Class					targetClass;
	private static Dialog		dialog;
	static TextView				messageView;
	private static Button		rateButton;
	private static Button		remindButton;
	private static Button		noThanksButton;
	/**
	 * Set only by recordLaunchAndPrompt, so the rate button builds its market link from the value
	 * held when it is clicked.
	 */
	private static String		packageName;

	public static void recordLaunchAndPrompt(final Context context, Class cls) {
		SharedPreferences prefs = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
		if (prefs.getBoolean("dontshowagain", false)) {
			return;
		}

		SharedPreferences.Editor editor = prefs.edit();

		packageName = context.getApplicationContext().getPackageName();

		// Number of launches so far
		long launch_count = prefs.getLong("launch_count", 0);

		// Launch count at which the prompt is shown next
		long next_launch_count = prefs.getLong("next_launch_count", 0);

		// Worked trace: both counters start at 0, so launch 0 shows the dialog and moves the
		// threshold to 3. Launches 3, 6 and 9 show it again, raising the threshold to 12. From
		// launch 10 on, the launch_count < 10 test blocks it, so the dialog appears at most four
		// times.
		if (launch_count >= next_launch_count) {
			if (launch_count < 10) {
				showRateDialog(context, editor, cls);
				// The threshold moves even when building the dialog fails, because showRateDialog
				// swallows its own exceptions.
				editor.putLong("next_launch_count", next_launch_count + 3);
			}
		}

		editor.putLong("launch_count", launch_count + 1);

		// This commit writes the counters; a later rate or no-thanks click commits the same editor
		// again, adding the stop flag.
		editor.commit();
	}

	/**
	 * Builds the dialog from the multi-button layout, fills the title and message from string
	 * resources, wires the three buttons and shows it. An exception at any step, such as a missing
	 * view, ends the build before show, so no dialog appears.
	 */
	public static void showRateDialog(final Context context, final SharedPreferences.Editor editor, Class cls) {
		try {
			// Remember the caller's class
			targetClass = cls;

			// Load up our dialog
			dialog = new Dialog(context);

			// Set the view
			dialog.setContentView(R.layout.alert_dialog_layout_multi_button);

			// Set the title to this app
			TextView title = (TextView) dialog.findViewById(R.id.TextViewTitle);
			title.setVisibility(View.VISIBLE);
			title.setText(context.getString(R.string.rateapp_title) + " " + context.getString(R.string.app_name_long));
			dialog.setCancelable(true);

			// A transparent window background leaves only the layout's own drawing visible.
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

			messageView = (TextView) dialog.findViewById(R.id.TextView01);

			String message = context.getString(R.string.rateapp_message1);
			message += " " + context.getString(R.string.app_name_long) + " " + context.getString(R.string.rateapp_message2);

			messageView.setText(message);

			rateButton = (Button) dialog.findViewById(R.id.Button01);
			rateButton.setText(context.getString(R.string.rateapp_rate));

			// Rate now button
			rateButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Open market link to rate
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));

					// Don't remind
					if (editor != null) {
						// With a null editor the choice is not stored, and the prompt can return
						// on later launches.
						editor.putBoolean("dontshowagain", true);
						editor.commit();
					}

					// Remove the dialog
					dialog.dismiss();
				}
			});

			// Show the remind me later button
			remindButton = (Button) dialog.findViewById(R.id.Button02);
			remindButton.setText(context.getString(R.string.rateapp_remind));
			remindButton.setVisibility(View.VISIBLE);
			remindButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Remind later only dismisses and stores nothing, so the launch threshold
					// alone decides when the prompt returns.
					dialog.dismiss();
				}
			});

			// No thanks button
			noThanksButton = (Button) dialog.findViewById(R.id.Button03);
			noThanksButton.setText(context.getString(R.string.rateapp_nothanks));
			noThanksButton.setVisibility(View.VISIBLE);
			noThanksButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Don't remind
					if (editor != null) {
						editor.putBoolean("dontshowagain", true);
						editor.commit();
					}

					// Remove the dialog
					dialog.dismiss();
				}
			});

			// Show the dialog
			dialog.show();
		} catch (Exception ex) {
			// Fail quietly
		}
	}
}
