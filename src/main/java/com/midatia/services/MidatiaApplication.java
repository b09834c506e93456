/*
 * Process-wide setup: enables MultiDex, initializes ServiceHolder, stores static context
 * references, activates the Facebook app-events logger, and creates the messaging database the
 * first time.
 */
package com.midatia.services;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.multidex.MultiDex;

import com.facebook.appevents.AppEventsLogger;

public class MidatiaApplication extends Application {

    private Context app;
    private static MidatiaApplication instance;
    private static Context appContext;

    public static Context getAppContext() {
        return MidatiaApplication.appContext;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext, so secondary dex files are loaded before onCreate runs any
        // other code.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // This runs before appContext is assigned below, so getAppContext() still returns null at
        // this point.
        ServiceHolder.initialize( this );

        app = this;
        instance = this;
        MidatiaApplication.appContext = getApplicationContext();

        try{
            AppEventsLogger.activateApp(this);
        }
        catch (Exception ex){
            ex.printStackTrace();
        }

        //initialize database for messaging
        SQLiteOpenHelper dbHelper = new MessagingDatabase( getBaseContext() );
        boolean dbExists = AppHelper.databaseExists( getBaseContext(), "DCIMessaging.db" );
        // The helper is always constructed, but it is opened only when the database file is
        // missing. Opening it makes SQLiteOpenHelper create the database.
        if( !dbExists ) {
            dbHelper.getReadableDatabase();
        }
    }
}
