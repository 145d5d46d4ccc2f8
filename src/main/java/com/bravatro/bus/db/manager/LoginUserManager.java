package com.bravatro.bus.db.manager;

import android.content.Context;

import com.bravatro.entity.LoginUserEntity;
import com.rm.bus100.app.AppPreferences;
import com.rm.bus100.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The local table of logged-in users. It holds at most one row: the member whose mId
 * UserPreferences holds. The row is kept where the other login screens keep the member
 * (AppPreferences), so a login or profile change made by either kind of screen is seen by both.
 */
public class LoginUserManager {

    private final AppPreferences prefs = AppPreferences.getInstance();

    public LoginUserManager(Context context) {
    }

    public synchronized List<LoginUserEntity> loadAll() {
        List<LoginUserEntity> users = new ArrayList<LoginUserEntity>();
        if (!StringUtils.isEmpty(prefs.getMId())) {
            LoginUserEntity user = new LoginUserEntity();
            user.mId = prefs.getMId();
            user.proName = prefs.getProName();
            user.userName = prefs.getUserName();
            user.mobile = prefs.getUserPhone();
            user.certNo = prefs.getCertNo();
            user.cerType = prefs.getCertType();
            user.logoPic = prefs.getPhotoUrl();
            users.add(user);
        }
        return users;
    }

    public synchronized void insert(LoginUserEntity user) {
        prefs.setMId(user.mId);
        prefs.setProName(StringUtils.nullToEmpty(user.proName));
        prefs.setUserName(StringUtils.nullToEmpty(user.userName));
        prefs.setUserPhone(StringUtils.nullToEmpty(user.mobile));
        prefs.setUserAccount(StringUtils.nullToEmpty(user.mobile));
        prefs.setCertNo(StringUtils.nullToEmpty(user.certNo));
        if (!StringUtils.isEmpty(user.cerType)) {
            prefs.setCertType(user.cerType);
        }
        prefs.setPhotoUrl(StringUtils.nullToEmpty(user.logoPic));
    }

    /** Empties the row's profile; the member id stays UserPreferences' own. */
    public synchronized void deleteAll(Class<LoginUserEntity> entityClass) {
        prefs.setProName("");
        prefs.setUserName("");
        prefs.setUserPhone("");
        prefs.setCertNo("");
        prefs.setPhotoUrl("");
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
