// Stand-in for Firebase (its server can't be had here): the application context that remote config works in.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static FirebaseApp instance;
    private final Context context;

    private FirebaseApp(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        // A new application is a new process, with an app of its own.
        if (instance == null || instance.context != context.getApplicationContext()) instance = new FirebaseApp(context);
        return instance;
    }

    public static synchronized FirebaseApp getInstance() {
        if (instance == null) throw new IllegalStateException("FirebaseApp is not initialized");
        return instance;
    }

    public Context getApplicationContext() {
        return context;
    }
}
