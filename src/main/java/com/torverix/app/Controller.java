package com.torverix.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torverix.app.Object.PayType;
import com.torverix.app.Object.Users;

import java.util.ArrayList;

/**
 * The application. It keeps the app's settings in one SharedPreferences file: ISLOGIN, SH_UDID,
 * the user under CONST_APP, the pay types under PAY_TYPE, and SERVER, the base that replaces the
 * scheme and host of every request link when it is set (e.g. http://127.0.0.1:8080).
 */
public class Controller extends Application {
    public static Gson mGson = new Gson();
    static final String SH_NAME = "torverix";
    static SharedPreferences mSharedPreferences;

    @Override
    public void onCreate() {
        super.onCreate();
        mSharedPreferences = getSharedPreferences(SH_NAME, MODE_PRIVATE);
    }

    public static String getDataSh(String key) {
        return mSharedPreferences.getString(key, "");
    }

    public static void saveDataSh(Context context, String key, String value) {
        context.getSharedPreferences(SH_NAME, MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static Users getUserSh(String key) {
        Users users = mGson.fromJson(getDataSh(key), Users.class);
        return users == null ? new Users() : users;
    }

    public static ArrayList<PayType> getPayType(String key) {
        ArrayList<PayType> list = mGson.fromJson(getDataSh(key), new TypeToken<ArrayList<PayType>>() {
        }.getType());
        return list == null ? new ArrayList<PayType>() : list;
    }

    public static String getLink(String link) {
        String server = getDataSh("SERVER");
        return server.isEmpty() ? link : server + link.substring(link.indexOf("/", link.indexOf("//") + 2));
    }
}
