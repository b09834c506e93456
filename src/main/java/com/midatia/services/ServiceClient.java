/*
 * Gives each backend operation a static method that names its form fields and picks the value to
 * return when no reply comes. post builds and sends the form and returns the body or null. or then
 * swaps null for the operation's failure value, which some methods choose by action. An empty body
 * comes back as "" rather than null, so it never triggers that value. fetchAmounts parses its XML
 * reply through ItemXmlHandler instead, and placeCall throws instead of substituting a value.
 */
package com.midatia.services;

import android.content.Context;

import com.midatia.services.xml.ItemXmlHandler;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

/**
 * The backend client. Each operation is an HTTP POST of named form fields (UTF-8) to
 * AppConfig.serviceUrl + the operation name; the reply body comes back as received. When the
 * server cannot be reached or refuses, each operation returns the failure value its callers expect.
 */
public class ServiceClient {

    /**
     * Failure value of checkBalance, addFunds, validatePhone and the other operations that pass NA
     * to or.
     */
    static final String NA = "Server Not Available. Check your internet connection.";
    /**
     * NA with ERROR in front: the failure value of getSmsRate, updateAccountPhoneNumber and
     * getPiToken.
     */
    static final String ERR = "ERROR" + NA;

    public static String checkBalance(String digits, String userId) {
        return or(post("checkBalance", "digits", digits, "userId", userId), NA);
    }

    public static String getCallHistory(String digits, String callFrom, String callTo, String callDateTime, String durationSeconds,
                                        String rate, String cost, String unused, String action, String sub) {
        return or(post("getCallHistory", "digits", digits, "callFrom", callFrom, "callTo", callTo, "callDateTime", callDateTime,
                "durationSeconds", durationSeconds, "rate", rate, "cost", cost, "unused", unused, "action", action, "sub", sub), "");
    }

    public static String checkRate(String number, String countryCode, String searchType, String labels) {
        return or(post("checkRate", "number", number, "countryCode", countryCode, "searchType", searchType, "labels", labels), "");
    }

    public static String getSmsRate(String digits, String targetDigits) {
        return or(post("getSmsRate", "digits", digits, "targetDigits", targetDigits), ERR);
    }

    public static String placeCall(String myPhone, String number, Context ctx) throws ServiceException {
        String reply = post("placeCall", "myPhone", myPhone, "number", number);
        // No substitute value here. A null reply, from an exception or a non-2xx status, becomes a
        // ServiceException.
        if (reply == null) {
            throw new ServiceException();
        }
        return reply;
    }

    public static String getAccessNumber(String digits) {
        return or(post("getAccessNumber", "digits", digits), "");
    }

    public static String promotionManager(String digits, String action, String userId) {
        return or(post("promotionManager", "digits", digits, "action", action, "userId", userId), "");
    }

    public static String getFeedbackInfo(String feedbackCode, String userId) {
        return or(post("getFeedbackInfo", "feedbackCode", feedbackCode, "userId", userId), "");
    }

    public static String insertFeedback(String code, String userId, String answer) {
        return or(post("insertFeedback", "code", code, "userId", userId, "answer", answer), "");
    }

    public static String userManager(String digits, String action, String id, String firstName, String lastName, String email) {
        // The failure value depends on the action: "UpdateUser" gets NA, and every other action,
        // GetUser included, gets the empty string.
        return or(post("userManager", "digits", digits, "action", action, "id", id, "firstName", firstName, "lastName", lastName,
                "email", email), "UpdateUser".equals(action) ? NA : "");
    }

    public static String optInSmsShortcode(String userId, String digits, String answer) {
        return or(post("optInSmsShortcode", "userId", userId, "digits", digits, "answer", answer), NA);
    }

    public static String addFunds(String digits, String pin) {
        return or(post("addFunds", "digits", digits, "pin", pin), NA);
    }

    public static String redeemPromoCode(String digits, String code, String userId) {
        return or(post("redeemPromoCode", "digits", digits, "code", code, "userId", userId), NA);
    }

    public static String connectionRequest(String digits, String mode, String action, String userId, String apn, String ppn, String spn) {
        return or(post("connectionRequest", "digits", digits, "mode", mode, "action", action, "userId", userId, "apn", apn,
                "ppn", ppn, "spn", spn), "");
    }

    public static Boolean checkRegistration(String phone) {
        String reply = post("checkRegistration", "phone", phone);
        // Three outcomes: TRUE for the exact body "true", FALSE for "false", and null for any
        // other body or for no reply.
        return "true".equals(reply) ? Boolean.TRUE : "false".equals(reply) ? Boolean.FALSE : null;
    }

    public static String validatePhone(String digits, Context ctx) {
        return or(post("validatePhone", "digits", digits), NA);
    }

    public static String registerStore(String digits, String email, String smsOptIn) {
        return or(post("registerStore", "digits", digits, "email", email, "smsOptIn", smsOptIn), NA);
    }

    public static String requestLostPin(String digits) {
        return or(post("requestLostPin", "digits", digits), NA);
    }

    public static Boolean addSecurityPin(String digits, String pin) {
        // True only for the exact body "true"; any other reply and a failed request both give
        // false.
        return "true".equals(post("addSecurityPin", "digits", digits, "pin", pin));
    }

    public static Boolean verifySecurityPin(String digits, String pin) {
        return "true".equals(post("verifySecurityPin", "digits", digits, "pin", pin));
    }

    public static String requestUser(String phone, String mode, String action, String userId, String apn, String ppn, String spn) {
        return or(post("requestUser", "phone", phone, "mode", mode, "action", action, "userId", userId, "apn", apn,
                "ppn", ppn, "spn", spn), "");
    }

    public static String referManager(String digits, String mode, String action, String userId, String apn, String ppn, String spn) {
        return or(post("referManager", "digits", digits, "mode", mode, "action", action, "userId", userId, "apn", apn,
                "ppn", ppn, "spn", spn), "");
    }

    public static String updateAccountPhoneNumber(String oldDigits, String newDigits) {
        return or(post("updateAccountPhoneNumber", "oldDigits", oldDigits, "newDigits", newDigits), ERR);
    }

    public static String smsManager(String account, String action, String fcmToken, String destinations, String text,
                                    String threadId, String messageId, String flag) {
        return or(post("smsManager", "account", account, "action", action, "fcmToken", fcmToken, "destinations", destinations,
                "text", text, "threadId", threadId, "messageId", messageId, "flag", flag), NA);
    }

    public static String getSmsHistory(String digits) {
        return or(post("getSmsHistory", "digits", digits), "");
    }

    /**
     * Flat list label0, amount0, label1, amount1, ... read from
     * &lt;items&gt;&lt;item label="$10.00"&gt;10&lt;/item&gt;...&lt;/items&gt;; empty on failure.
     */
    public static ArrayList<String> fetchAmounts(String digits) {
        ItemXmlHandler handler = new ItemXmlHandler();
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            // A null reply from post makes the StringReader constructor throw, and that lands in
            // the catch just as malformed XML does.
            factory.newSAXParser().parse(new InputSource(new StringReader(post("fetchAmounts", "digits", digits))), handler);
        } catch (Exception e) {
            // A new empty list, so items the handler collected before a failure are not returned.
            return new ArrayList<String>();
        }
        return handler.getItems();
    }

    public static String getPiToken(String digits, String userToken, String amount) {
        return or(post("getPiToken", "digits", digits, "userToken", userToken, "amount", amount), ERR);
    }

    public static String reloadByCard(String[] p) {
        // The array is sent by position through slots; a 20-element array becomes fields p0 to
        // p19.
        return or(post("reloadByCard", slots(p)), "");
    }

    public static String topupWithCard(String[] p) {
        return or(post("topupWithCard", slots(p)), "");
    }

    public static String topup(Context ctx, String action, String userToken, String deviceToken, String number,
                               String extra1, String extra2, String extra3, String extra4) {
        return or(post("topup", "action", action, "userToken", userToken, "deviceToken", deviceToken, "number", number), "");
    }

    public static String autoReload(String acct, String reloadAmount, String lowBalance, String disableFlag, String autoReloadId,
                                    String action, String userId, String product, String toNumber) {
        // A failure returns the empty string for "getdetails" and NA for any other action, so a
        // failed details lookup reads the same as an empty reply.
        return or(post("autoReload", "acct", acct, "reloadAmount", reloadAmount, "lowBalance", lowBalance, "disableFlag", disableFlag,
                "autoReloadId", autoReloadId, "action", action, "userId", userId, "product", product, "toNumber", toNumber),
                "getdetails".equals(action) ? "" : NA);
    }

    public static String createCreditCard(String acct, String action, String firstName, String lastName, String email, String state,
                                          String country, String zip, String ccNumber, String expiry, String callingNumber, String ccId) {
        // On failure, "selectall" gets "FAIL" and other actions get the empty string.
        return or(post("createCreditCard", "acct", acct, "action", action, "firstName", firstName, "lastName", lastName,
                "email", email, "state", state, "country", country, "zip", zip, "ccNumber", ccNumber, "expiry", expiry,
                "callingNumber", callingNumber, "ccId", ccId), "selectall".equals(action) ? "FAIL" : "");
    }

    public static String getBillingHistory(String userId, String webMethod) {
        return or(post("getBillingHistory", "userId", userId, "webMethod", webMethod), "");
    }

    public static String logAppEvent(String account, String eventCode, String message) {
        return or(post("logAppEvent", "account", account, "eventCode", eventCode, "message", message), "");
    }

    public static String logError(String account, String code, String text) {
        return or(post("logError", "account", account, "code", code, "text", text), "");
    }

    private static String or(String reply, String failure) {
        return reply != null ? reply : failure;
    }

    // p0, v0, p1, v1, ... for as many slots as the array has
    private static String[] slots(String[] p) {
        // One name and one value per slot. For example, {"a", null} becomes {"p0", "a", "p1",
        // null}, and post then sends p1 as empty.
        String[] pairs = new String[p.length * 2];
        for (int i = 0; i < p.length; i++) {
            pairs[2 * i] = "p" + i;
            pairs[2 * i + 1] = p[i];
        }
        return pairs;
    }

    /**
     * Posts the name/value pairs (null sent as "") and returns the body, the literal "" when it is
     * empty, or null when the server cannot be reached or answers with an error status.
     */
    private static String post(String op, String... nameValuePairs) {
        try {
            StringBuilder form = new StringBuilder();
            // Steps two at a time; the i + 1 bound leaves out a trailing name that has no value.
            for (int i = 0; i + 1 < nameValuePairs.length; i += 2) {
                if (form.length() > 0) {
                    form.append('&');
                }
                // Names and values are URL-encoded separately, so an '&' or '=' inside a value
                // cannot split a field.
                form.append(URLEncoder.encode(nameValuePairs[i], "UTF-8")).append('=')
                        .append(URLEncoder.encode(nameValuePairs[i + 1] == null ? "" : nameValuePairs[i + 1], "UTF-8"));
            }
            // The operation name is appended as it stands, so serviceUrl has to supply any
            // separator before it.
            HttpURLConnection connection = (HttpURLConnection) new URL(AppConfig.serviceUrl + op).openConnection();
            try {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                // The whole body is written and closed before getResponseCode, which sends the
                // request and waits for the status.
                OutputStream out = connection.getOutputStream();
                out.write(form.toString().getBytes("UTF-8"));
                out.close();
                // Integer division keeps the first digit of the status. 200 and 204 give 2 and go
                // on; 404 gives 4 and 500 gives 5, and both return null.
                if (connection.getResponseCode() / 100 != 2) {
                    return null;
                }
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // Reads in 4096-byte chunks until end of stream and decodes only at the end, so a
                // UTF-8 character split across two chunks still decodes correctly.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
                in.close();
                return body.size() == 0 ? "" : body.toString("UTF-8");
            } finally {
                // Runs on every way out of the inner try, including the early null for an error
                // status.
                connection.disconnect();
            }
        } catch (Exception e) {
            // Any exception, from an unreachable host to a malformed serviceUrl, becomes null and
            // so the operation's failure value.
            return null;
        }
    }
}
