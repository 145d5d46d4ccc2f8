package com.bravatro.bus.db.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.bravatro.entity.LoginUserEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The local table of logged-in users. The login screens keep exactly one row: the user whose
 * mId UserPreferences holds. Rows are kept as JSON in the app's private preferences, so every
 * instance and every later run sees the same rows.
 */
public class LoginUserManager {

    private static final String PREF_NAME = "login_user_db";
    private static final String KEY_USERS = "users";

    private final SharedPreferences prefs;
    private final Gson gson = new Gson();

    public LoginUserManager(Context context) {
        prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public synchronized List<LoginUserEntity> loadAll() {
        List<LoginUserEntity> users = gson.fromJson(prefs.getString(KEY_USERS, "[]"),
                new TypeToken<List<LoginUserEntity>>() {
                }.getType());
        return users == null ? new ArrayList<LoginUserEntity>() : users;
    }

    private void save(List<LoginUserEntity> users) {
        prefs.edit().putString(KEY_USERS, gson.toJson(users)).commit();
    }

    public synchronized void insert(LoginUserEntity user) {
        List<LoginUserEntity> users = loadAll();
        users.add(user);
        save(users);
    }

    public synchronized void deleteAll(Class<LoginUserEntity> entityClass) {
        save(new ArrayList<LoginUserEntity>());
    }

    /** The user with that member id, or null. */
    public synchronized LoginUserEntity findById(String mId) {
        for (LoginUserEntity user : loadAll()) {
            if (mId != null && mId.equals(user.getmId())) {
                return user;
            }
        }
        return null;
    }

    /** The user whose account (member id, mobile or user name) is that, or null. */
    public synchronized LoginUserEntity findByAccount(String account) {
        if (account == null) {
            return null;
        }
        for (LoginUserEntity user : loadAll()) {
            if (account.equals(user.getmId()) || account.equals(user.getMobile())
                    || account.equals(user.getUserName())) {
                return user;
            }
        }
        return null;
    }
}
