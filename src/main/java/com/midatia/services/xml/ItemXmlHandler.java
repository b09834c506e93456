/*
 * Collects strings from SAX elements named item into one list. For an item with attributes,
 * startElement adds the value of its first attribute. endElement then adds the text gathered since
 * the latest start tag, so <item v="5">Five</item> yields "5" and then "Five".
 */
package com.midatia.services.xml;

import android.util.Log;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ItemXmlHandler extends DefaultHandler {
    Boolean inItem = false;
    String currentText = "";
    private ArrayList<String> items = new ArrayList<String>();

    public ArrayList<String> getItems() {
        return items;
    }

    @Override
    public void startElement(String uri,
                             String localName,
                             String qName,
                             Attributes attributes)
            throws SAXException {
        if (attributes.getLength() != 0) {
            // localName is matched, and a SAX parser fills it only when it is namespace-aware.
            if (localName.equalsIgnoreCase("item")) {
                items.add(attributes.getValue(0));
                Log.i("amount", attributes.getValue(0));

            }
        }
        inItem = true;
        currentText = "";
    }

    @Override
    public void endElement(String uri,
                           String localName,
                           String qName)
            throws SAXException {
        inItem = false;
        // Every start tag resets the text and every end tag stops collection, so item text that
        // follows a nested child element is not included.
        if (localName.equalsIgnoreCase("item")) {
            items.add(currentText);
        }
    }

    @Override
    public void characters(char[] ch,
                           int start,
                           int length)
            throws SAXException {
        if (inItem) {
            currentText = currentText + new String(ch, start, length);
        }
    }
}
