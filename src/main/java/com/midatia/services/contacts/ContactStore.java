/*
 * Shares one static contact list between the loader, row clicks, filtering and submission.
 */
package com.midatia.services.contacts;

import java.util.ArrayList;

public class ContactStore {
    public static final ArrayList<ContactEntry> contacts = new ArrayList<ContactEntry>();
}
