package com.obnetec.whatsfordinner;

import com.obnetec.whatsfordinner.common.connecting.DatabaseHelper;
import com.obnetec.whatsfordinner.common.object.UserInfo;

/**
 * Holds the session shared by every screen: the access token sent as "Bearer" and the signed-in
 * user, which MainActivity loads at start.
 */
public class Application extends android.app.Application {
    private static Application instance;
    public String access_token = "";
    public UserInfo currentUser;

    public static Application getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // DatabaseHelper.openDatabase opens the file directly, so it is created (with tblPOD) here.
        new DatabaseHelper(this).getWritableDatabase().close();
    }
}
