/*
 * Binds the shared contact entries to checkbox rows and looks up a message rate whenever a row
 * gets ticked. The adapter shows the list it is given and keeps a copy of the original contents
 * for name filtering, so filtering rewrites the caller's list in place. getView reuses row views
 * through ViewHolder, ticks preselected numbers, hides the checkbox of entries marked not
 * selectable with the invite rate, and loads contact photos. Ticking a box runs onCheckChanged,
 * which starts a RateLookupTask. Its result, delivered on the main thread, sets the entry's rate,
 * and an invite result unticks the entry and opens the invite dialog.
 */
package com.midatia.services.contacts;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midatia.services.AppHelper;
import com.midatia.services.ServiceClient;
import com.midatia.services.MessagingDatabase;
import com.midatia.services.R;
import com.midatia.services.task.BackgroundTask;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ContactsAdapter extends BaseAdapter {
    /**
     * Set by each getView call to the holder of the row just bound.
     */
    private ViewHolder holder;
    Context context = null;
    String rateText;
    String userPhone;
    String selectedRateText;
    /**
     * Rate view of the row whose box was last ticked. Each RateLookupTask copies it when created,
     * so its result goes to that view.
     */
    TextView smsRateView;
    LayoutInflater inflater = null;
    MessagingDatabase dbHelper;

    /**
     * The caller's list itself, which filterContacts clears and refills.
     */
    private List<ContactEntry> contacts = null;

    /**
     * Snapshot taken at construction; filterContacts always filters from it.
     */
    private ArrayList<ContactEntry> allContacts;

    /**
     * Receives each looked-up number whose reply was not treated as an invite.
     */
    ArrayList pendingNumbers = new ArrayList();
    /**
     * Preselected numbers, compared in getView with each row's stripped digits. setSelectedNumbers
     * replaces this list rather than copying into it.
     */
    ArrayList selectedNumbers = new ArrayList();


    public ContactsAdapter(Context context, List<ContactEntry> contacts) {
        this.context = context;
        this.contacts = contacts;
        this.inflater = LayoutInflater.from(context);
        this.allContacts = new ArrayList();
        // addAll copies references, so flag and rate changes on an entry show through both lists,
        // while filtering changes only contacts.
        this.allContacts.addAll(contacts);

        userPhone = AppHelper.loadMyPhoneDigits(this.context);
        dbHelper = new MessagingDatabase(context);

    }

    static class ViewHolder {
        protected TextView nameView;
        protected TextView numberView;
        protected TextView rateView;
        protected CheckBox checkBox;
        protected ImageView imageView;
    }

    /**
     * The checkbox tag holds the row position set in getView, so the entry is taken from the
     * filtered list at that position. Unticking only clears the flag; ticking also starts a
     * lookup.
     */
    private void onCheckChanged(CompoundButton buttonView, boolean isChecked) {
        final Integer pos = (Integer) buttonView.getTag();

        final ContactEntry contact = contacts.get(pos);
        contact.setChecked(buttonView.isChecked());

        if (isChecked) {
            // The checkbox must be a direct child of the row's RelativeLayout, or this cast fails.
            final RelativeLayout row = (RelativeLayout) buttonView.getParent();
            smsRateView = (TextView) row.findViewById(R.id.sms_rate);
            // Arguments travel as a string array in the order doInBackground reads them back: the
            // number's digits, the position as text, and the rate text of the last bound row.
            String[] values = {contacts.get(pos).getNumber().toString().replaceAll("\\D+", ""), Integer.toString(pos), holder.rateView.getText().toString()};
            new RateLookupTask().execute(values);
        }
    }

    // Filters the list by contact name
    public void filterContacts(String charText) {
        try {
            charText = charText.toLowerCase(Locale.getDefault());
            contacts.clear();
            // Empty text restores every entry. Otherwise an entry stays when its lowercased name
            // contains the text, so "ann" keeps "Joanne".
            if (charText.length() == 0) {
                contacts.addAll(allContacts);
            } else {
                for (ContactEntry wp : this.allContacts) {
                    if (wp.getName().toLowerCase(Locale.getDefault())
                            .contains(charText)) {
                        contacts.add(wp);
                    }
                }
            }
            // Redraws the rows; positions now index the filtered list.
            notifyDataSetChanged();

        } catch (Exception e) {
            // A failure, such as a null name, is only logged and can leave the list partly
            // refilled.
            final String exception = e.getMessage();
            final Integer line = e.getStackTrace()[0].getLineNumber();

            Thread thread = new Thread("logErrorThread") {
                public void run() {
                    ServiceClient.logError(AppHelper.loadMyPhoneDigits(context), "14", this.getClass().getName() + "App Version: " + AppHelper.getAppVersion(context) + " Line Number: " + line.toString() + " Exception: " + exception);
                }
            };
            thread.start();
        }

    }

    /**
     * Reads the contact's photo blob from the Photo subdirectory and decodes it. It returns null
     * when the query gives no cursor, no row or no blob. An id that does not parse as a long
     * throws NumberFormatException.
     */
    public Bitmap loadPhoto(String id) {
        Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(id));
        Uri photoUri = Uri.withAppendedPath(contactUri, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
        Cursor cursor = context.getContentResolver().query(photoUri, new String[]{ContactsContract.Contacts.Photo.PHOTO}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            if (cursor.moveToFirst()) {
                byte[] data = cursor.getBlob(0);
                if (data != null) {
                    return BitmapFactory.decodeStream(new ByteArrayInputStream(data));
                }
            }
        } finally {
            // Closing in finally covers the early return with a bitmap as well.
            cursor.close();
        }
        return null;
    }


    @Override
    public ContactEntry getItem(int position) {
        return contacts.get(position);
    }

    public void setSelectedNumbers(ArrayList numbers) {
        selectedNumbers = numbers;

    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // A row is inflated only when no recycled view is passed in; its holder is kept in the
        // view's tag for later reuse.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.contact_list_row, null);
            holder.nameView = (TextView) view.findViewById(R.id.contactname);
            holder.numberView = (TextView) view.findViewById(R.id.contactno);
            holder.checkBox = (CheckBox) view.findViewById(R.id.contactcheck);
            holder.imageView = (ImageView) view.findViewById(R.id.contactimage);
            holder.rateView = (TextView) view.findViewById(R.id.sms_rate);
            view.setTag(holder);

            view.setTag(R.id.contactname, holder.nameView);
            view.setTag(R.id.contactno, holder.numberView);
            view.setTag(R.id.contactcheck, holder.checkBox);
            view.setTag(R.id.sms_rate, holder.rateView);

            holder.checkBox.setOnCheckedChangeListener((checkbox, isChecked) -> onCheckChanged(checkbox, isChecked));
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Refreshed on every bind because a recycled checkbox may now stand for a different
        // position.
        holder.checkBox.setTag(Integer.valueOf(position));

        // The contact's digits must equal one of the selected numbers.
        if (selectedNumbers.contains(AppHelper.stripLeadingOne(contacts.get(position).getNumber().replaceAll("\\D+", "")))) {
            // The listener is still attached here, so ticking a box that was unticked goes through
            // onCheckChanged, which sets the entry's flag and starts a rate lookup. A box that is
            // already ticked fires nothing.
            holder.checkBox.setChecked(true);
        }

        final String inviteMessage = context.getString(R.string.invite_message_contacts);

        // The box is hidden only when the rate is the invite text and the entry is not selectable,
        // as the lookup leaves it after an invite reply. Unticking here also goes through
        // onCheckChanged and clears the entry's flag.
        if (contacts.get(position).getRate() != null && contacts.get(position).getRate().toString().equals(inviteMessage) && !contacts.get(position).isSelectable()) {
            holder.checkBox.setVisibility(View.INVISIBLE);
            holder.checkBox.setChecked(false);
        } else {
            holder.checkBox.setVisibility(View.VISIBLE);
        }

        holder.nameView.setText(contacts.get(position).getName());
        holder.numberView.setText(contacts.get(position).getNumber().replaceAll("\\D+", ""));
        holder.rateView.setText(contacts.get(position).getRate());

        final String temporaryPhoneNumber = contacts.get(position).getNumber().replaceAll("\\D+", "");
        BitmapDrawable temp = null;

        // The photo is queried once to test for it and again to decode it. A found photo is also
        // recorded through saveContactImage with the digits and contact id.
        if (loadPhoto(contacts.get(position).getContactId()) == null) {
            holder.imageView.setImageResource(0);
        } else {
            MessagingDatabase.saveContactImage(context, temporaryPhoneNumber, contacts.get(position).getContactId(), "yes");
            Bitmap cont = loadPhoto(contacts.get(position).getContactId());
            temp = new BitmapDrawable(context.getResources(), cont);
            // The round icon sits in front of the photo, which is set as background below. When
            // there is no photo, both are cleared.
            holder.imageView.setImageResource(R.drawable.roundcontacticon);
        }
        holder.imageView.setBackground(temp);
        // The entry's stored state is applied last and decides the final box state. It is only
        // shown, so the listener is detached meanwhile and no lookup starts.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(contacts.get(position).isChecked());
        holder.checkBox.setOnCheckedChangeListener((checkbox, isChecked) -> onCheckChanged(checkbox, isChecked));

        return view;
    }

    /**
     * Started once per ticked box. doInBackground stores the number and position and fetches the
     * rate off the main thread. onPostExecute then updates the captured rate view and the entry at
     * that position.
     */
    private class RateLookupTask extends BackgroundTask<String[], Void, String> {
        private final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        AlertDialog dialog = builder.create();
        // Each lookup keeps its own number, row position and rate view, so overlapping lookups
        // do not overwrite each other's.
        private final TextView smsRateView = ContactsAdapter.this.smsRateView;
        private String selectedNumber;
        private Integer position;

        @Override
        protected void onPostExecute(String smsRateString) {

            // Replies are mapped as follows. Any reply containing "ERROR" gives "rate
            // unavailable". "0" or ".000" give an empty rate, which still counts as a rate in
            // submitSelection. Any other text, such as "0.05", becomes INVITE and shows the invite
            // text.
            if (smsRateString.contains("ERROR")) {
                rateText = "rate unavailable";
            } else if (!smsRateString.equals("0") && !smsRateString.equals(".000") || smsRateString.equalsIgnoreCase("INVITE")) {
                smsRateString = "INVITE";
                rateText = context.getString(R.string.invite_message_contacts);

            } else {
                rateText = "";
            }

            smsRateView.setText(rateText);
            // Storing the text, even an empty one, makes a ticked entry eligible in
            // submitSelection.
            contacts.get(position).setRate(rateText);
            // An invite unticks the entry and marks it not selectable, so the redraw hides its
            // checkbox. It then opens the invite dialog for that number.
            if (smsRateString.equalsIgnoreCase("INVITE")) {
                contacts.get(position).setChecked(false);
                contacts.get(position).setSelectable(false);

                notifyDataSetChanged();

                AppHelper.showInviteFriendDialog(context, selectedNumber, "");

            } else {
                pendingNumbers.add(selectedNumber);
            }

            dialog.dismiss();
        }

        @Override
        protected String doInBackground(String... strings) {
            // These fields are set on the worker thread and read in onPostExecute, which the base
            // class posts to the main thread after this returns.
            selectedNumber = strings[0];
            position = Integer.parseInt(strings[1]);
            selectedRateText = strings[2];
            return ServiceClient.getSmsRate(userPhone, strings[0]);
        }

    }

}
