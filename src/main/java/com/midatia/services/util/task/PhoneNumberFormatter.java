package com.midatia.services.util.task;

/**
 * Turns a typed or stored phone number into the number to dial.
 */
public class PhoneNumberFormatter {

    /**
     * Keeps the digits and an optional leading "+"; every other character is dropped. Returns null
     * for null or empty input.
     */
    public static String format(String number) {
        if (number == null || number.length() == 0) {
            return null;
        }
        String digits = number.replaceAll("\\D", "");
        return number.trim().startsWith("+") ? "+" + digits : digits;
    }
}
