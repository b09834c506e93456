/*
 * Holds one phone row for the contact picker: display name, number, contact id, a rate text, and
 * two flags. The checked flag records whether the row is picked. The selectable flag, together
 * with the rate, decides whether the adapter shows the row's checkbox.
 */
package com.midatia.services.contacts;

public class ContactEntry {
    private String name;
    private String number;
    /**
     * Text shown in the rate column. It stays null until it is preselected or a lookup sets it,
     * and submitSelection skips checked entries whose rate is still null.
     */
    private String rate;
    private boolean checked;
    private boolean selectable;
    private String contactId;

    public String getContactId() {
        return contactId;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getRate() {
        return rate;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }
}
