/*
 * Looks up a user by phone number on a background thread. When the server returns a complete
 * record, it saves the record through the shared UserRepository and sets registrationStatus.
 * register only starts the task, so it returns the field as it stands at that moment: null before
 * any lookup has finished, or the status left by an earlier lookup. The new status is written
 * later, in onPostExecute.
 */
package com.midatia.services;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import java.util.Arrays;
import java.util.List;

public class SaasRegisterUser extends Activity {

    String phoneNumber, registrationStatus, userId;
    String response, firstName, lastName, email, address, city, country, token;
    private UserRepository userRepository = UserRepository.getInstance();

    public String register(Context ctx, String phone_number) {
        phoneNumber = phone_number;
        // Execute an Async Task to get registration information
        new RegisterUserTask().execute(phoneNumber);
        return registrationStatus;
    }

    private class RegisterUserTask extends AsyncTask<String, Void, String> {

        protected String doInBackground(String... args) {

            // This local shadows the field; onPostExecute saves the user under the field that
            // register set.
            String phoneNumber = args[0];
            String mode = "get";
            String action = "3";
            String userId = "";
            String apn = "";
            String ppn = "";
            String spn = "";

            // The reply is also kept in the response field.
            response = ServiceClient.requestUser(phoneNumber, mode, action, userId, apn, ppn, spn);

            return response;

        }

        protected void onPostExecute(String result) {
            boolean isRegistered = false;
            // A null or blank reply, the text "null", or "0" all count as no user found.
            if(result != null && !result.trim().equals("null") && result.trim().length() > 0 && ! result.equals("0")) {
                List<String> serverResponseArray = Arrays.asList(result.split(","));
                // Exactly eight fields are required. split drops trailing empty strings, so
                // "a,b,c,d,e,f,g," yields seven fields and no user is saved.
                if (serverResponseArray.size() == 8) {
                    userId = serverResponseArray.get(0);
                    address = serverResponseArray.get(1);
                    city = serverResponseArray.get(2);
                    country = serverResponseArray.get(3);
                    firstName = serverResponseArray.get(4);
                    lastName = serverResponseArray.get(5);
                    email = serverResponseArray.get(6);
                    token = serverResponseArray.get(7);

                    // The token is parsed but not passed to the repository.
                    userRepository.saveUser(phoneNumber, firstName, lastName, email, userId, address, city, country);
                    isRegistered = true;
                }
            }
            if(isRegistered) {
                registrationStatus = "Registered";
            }
            else {
                registrationStatus = "No user found";
            }
        }
    }
}
