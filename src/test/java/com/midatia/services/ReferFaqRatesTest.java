/*
 * Exercises three signed-in screens: ReferFriendActivity sharing the account's referral code,
 * FaqScreen opening answers, and CheckRates looking up a rate by country or by number and placing
 * a call. Each test opens the screen with Robolectric and clicks through it. It then checks views,
 * started intents, dialog fields and the events the server records, polling with idleUntil
 * wherever data comes from the server.
 */
package com.midatia.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.midatia.backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Refer a friend, FAQ and check rates, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class ReferFaqRatesTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private BackendServer server;

    @Before
    public void setUp() {
        server = AppTestSupport.signedIn();
        AppTestSupport.grantPermissions();
        // The call placed from the rate dialog dials this stored number, not the number looked up.
        AppHelper.setAccessNumber(context, "18005550100");
    }

    @Test
    public void referralCodeLoadedAndShared() {
        Activity screen = Robolectric.buildActivity(ReferFriendActivity.class).setup().get();
        View whatsapp = screen.findViewById(R.id.referfriend_wapp_button);
        // The share buttons show only once the referral code has come from the server, so their
        // visibility marks the end of the load.
        assertTrue(AppTestSupport.idleUntil(whatsapp::isShown));

        whatsapp.performClick();
        // getNextStartedActivity takes each share off the queue, so the next read sees the
        // Facebook share rather than this one.
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.whatsapp", share.getPackage());
        // AB12 is the code the server holds for this account. WhatsApp gets it at the end of the
        // text; Facebook gets it followed by the share URL.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(" AB12"));
        screen.findViewById(R.id.referfriend_fb_button).performClick();
        share = shadowOf(screen).getNextStartedActivity();
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(" AB12 " + AppConfig.shareUrl));
        assertTrue(AppTestSupport.idleUntil(() -> server.events().contains("5551230000|13|whatsapp")
                && server.events().contains("5551230000|13|facebook")));
    }

    @Test
    public void noReferralAccountAlertClosesScreen() {
        // This account has no referral record. The screen alerts, keeps its buttons hidden, and
        // closes once the alert is accepted.
        AppHelper.setMyPhone(context, "5559990000");
        Activity screen = Robolectric.buildActivity(ReferFriendActivity.class).setup().get();
        assertTrue(AppTestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Account Access Issue", shadowOf(alert).getTitle().toString());
        assertFalse(screen.findViewById(R.id.referfriend_email_button).isShown());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The looper is idled so the close triggered by the click has run before isFinishing is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void faqEntriesOpenOneAtATime() {
        Activity screen = Robolectric.buildActivity(FaqScreen.class).setup().get();
        ListView list = screen.findViewById(R.id.listView);
        // At least two rows must be laid out, so both header views exist as children.
        assertTrue(AppTestSupport.idleUntil(() -> list.getChildCount() >= 2));
        // The string array holds two entries for each list item, so the item count is half its
        // length.
        assertEquals(context.getResources().getStringArray(R.array.faq_item_array).length / 2, list.getAdapter().getCount());
        TextView first = list.getChildAt(0).findViewById(R.id.faq_item_text);
        TextView second = list.getChildAt(1).findViewById(R.id.faq_item_text);

        // Opening the second header closes the first, so only one answer is shown at a time.
        list.getChildAt(0).findViewById(R.id.faq_item_header).performClick();
        assertTrue(first.isShown());
        list.getChildAt(1).findViewById(R.id.faq_item_header).performClick();
        assertTrue(second.isShown());
        assertFalse(first.isShown());
        assertTrue(AppTestSupport.idleUntil(() -> server.events().contains("5551230000|11|")));
    }

    /** A row reused for another entry after its answer was opened opens that entry. */
    @Test
    public void reusedFaqRowOpensItsNewEntry() {
        Activity screen = Robolectric.buildActivity(FaqScreen.class).setup().get();
        ListView list = screen.findViewById(R.id.listView);
        assertTrue(AppTestSupport.idleUntil(() -> list.getChildCount() >= 1));
        View row = list.getChildAt(0);
        row.findViewById(R.id.faq_item_header).performClick();
        // getView with the first row as convertView reuses it for the last entry, as scrolling
        // would. The reused header must then open the last entry's answer despite the state left
        // from the first.
        View reused = list.getAdapter().getView(list.getAdapter().getCount() - 1, row, list);
        reused.findViewById(R.id.faq_item_header).performClick();
        assertEquals(View.VISIBLE, reused.findViewById(R.id.faq_item_text).getVisibility());
    }

    @Test
    public void rateByCountryShown() {
        Activity screen = Robolectric.buildActivity(CheckRates.class).setup().get();
        screen.findViewById(R.id.by_country_imagebutton).performClick();
        ((Spinner) screen.findViewById(R.id.countrySpinner)).setSelection(4);
        assertTrue(AppTestSupport.idleUntil(() -> "Mexico".equals(text(screen, R.id.check_rates_textview))));
        screen.findViewById(R.id.checkrate_button).performClick();

        // By country, the dialog shows the rate as a range with an asterisk and a country code
        // ending in 52.
        Dialog dialog = AppTestSupport.rateDialog();
        assertEquals("Mexico", text(dialog, R.id.txtCountryName));
        assertEquals("$0.05 to $0.10*", text(dialog, R.id.txtCurrentRate));
        assertTrue(text(dialog, R.id.txtCountryCode).endsWith(" 52"));
        // This event is recorded under 1001, not under the phone number.
        assertTrue(AppTestSupport.idleUntil(() -> server.events().contains("1001|10|Mexico")));
    }

    @Test
    public void rateByNumberThenPlaceCall() {
        Activity screen = Robolectric.buildActivity(CheckRates.class).setup().get();
        screen.findViewById(R.id.by_phone_imagebutton).performClick();
        ((EditText) screen.findViewById(R.id.check_rates_edittext)).setText("52 55 1234 5678");
        screen.findViewById(R.id.checkrate_p_button).performClick();

        Dialog dialog = AppTestSupport.rateDialog();
        assertEquals("Mexico", text(dialog, R.id.txtCountryName));
        assertEquals("$0.05/min", text(dialog, R.id.txtCurrentRate));
        dialog.findViewById(R.id.Button01).performClick();
        // A one-slot array lets the polling lambda keep the intent it finds, since a lambda can
        // only capture effectively final locals.
        final Intent[] call = new Intent[1];
        assertTrue(AppTestSupport.idleUntil(() -> (call[0] = shadowOf(screen).getNextStartedActivity()) != null));
        assertEquals(Intent.ACTION_CALL, call[0].getAction());
        // Button01 dials the stored access number, with a space after tel:, rather than the number
        // that was checked.
        assertEquals("tel: 18005550100", call[0].getDataString());
        // $12.45 is $0.05 below the $12.50 the payment tests show for this account, the per-minute
        // rate quoted above.
        assertEquals("$12.45", server.balanceOf("5551230000"));
    }

    @Test
    public void noCountryChosenAlerts() {
        Activity screen = Robolectric.buildActivity(CheckRates.class).setup().get();
        screen.findViewById(R.id.by_country_imagebutton).performClick();
        // With no country picked, the label shows the select_country prompt. The button then opens
        // a custom dialog with alert_select_country instead of the rate dialog.
        assertTrue(AppTestSupport.idleUntil(() -> context.getString(R.string.select_country)
                .equals(text(screen, R.id.check_rates_textview))));
        screen.findViewById(R.id.checkrate_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.alert_select_country), text(dialog, R.id.TextView01));
    }

    /**
     * Both helpers cast the view found by id to TextView, so a missing id fails with a null error
     * and a wrong view type with a cast error.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
