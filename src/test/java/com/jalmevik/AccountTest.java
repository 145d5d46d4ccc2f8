/*
 * Drives the account screens under Robolectric against the BusServer store. Each test taps through
 * real activities and dialogs, waits for the reply, and then checks two things: the store's member
 * record, and what the app kept in UserPreferences and AppPreferences. The SMS-code helper reads
 * the code the store recorded for a mobile, so no test has to know it in advance.
 */
package com.jalmevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import com.bravatro.bus.activity.Login2Activity;
import com.bravatro.bus.activity.SettingActivity;
import com.bravatro.bus.util.UserPreferences;
import com.jalmevik.standin.BusServer;
import com.jalmevik.standin.Store;
import com.rm.bus100.activity.LoginActivity;
import com.rm.bus100.activity.LoginDActivity;
import com.rm.bus100.app.AppPreferences;
import com.rm.bus100.event.BooleanStringHolder;
import de.greenrobot.event.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The account: register, log in (password, SMS code), passwords, phone, profile, log out. */
public class AccountTest extends AppTest {

    /**
     * One store per test instance. Tests seed members with addMember and read back member records
     * and sent SMS codes.
     */
    private final Store store = BusServer.store();

    /** The main screen with its "mine" tab shown. */
    private Activity mine() throws Exception {
        Activity main = startApp();
        main.findViewById(R.id.rb_mine).performClick();
        return main;
    }

    /** Opens a main-screen entry and returns the screen it starts (once the main screen's reload for the member is in). */
    private Activity open(Activity main, int entry) throws Exception {
        // Where a "mine" entry leads depends on the login state: the profile entry opens
        // LoginActivity when logged out and SettingActivity when logged in. Waiting first makes
        // the click follow the current state.
        waitLoaded();
        main.findViewById(entry).performClick();
        return next(main);
    }

    private static void type(Object screen, int id, String text) {
        // Accepts a Dialog as well as an Activity, because the SMS login's set-password step is a
        // dialog.
        EditText edit = (EditText) (screen instanceof Activity ? ((Activity) screen).findViewById(id) : ((Dialog) screen).findViewById(id));
        edit.setText(text);
    }

    private static String mid() {
        // An empty mid means no one is logged in, as the assertions after logout and after a
        // refused login show.
        return UserPreferences.getInstance(RuntimeEnvironment.getApplication()).getUserMid();
    }

    /** Asks the server for an SMS code by tapping the button, and returns the code it keeps. */
    private String code(Activity screen, int button, String mobile) throws Exception {
        screen.findViewById(button).performClick();
        // settle() lets the screen handle the reply before the caller types, so for example the
        // countdown text is already set when it is checked.
        waitFor(() -> store.smsCodes.containsKey(mobile));
        settle();
        return store.smsCodes.get(mobile);
    }

    @Test
    public void registerLogOutAndLogInWithThePassword() throws Exception {
        String mobile = "13906600001";
        Activity main = mine();
        Activity login = open(main, R.id.tv_mine_login);
        login.findViewById(R.id.tv_register_login).performClick();
        Activity register = next(login);
        type(register, R.id.edt_regist_phone, mobile);
        type(register, R.id.edt_input_authcode, code(register, R.id.btn_achieve_authcode, mobile));
        type(register, R.id.edt_input_login_pwd, "abc12345");
        type(register, R.id.edt_input_login_pwd_again, "abc12345");
        register.findViewById(R.id.btn_register_regist).performClick();
        waitFor(register::isFinishing);
        assertEquals(store.members.get(mobile).mId, mid());
        assertEquals(mobile, ((TextView) main.findViewById(R.id.tv_mine_user)).getText().toString());
        // The password is not kept on the device.
        assertEquals("", AppPreferences.getInstance().getUserPwd());

        // Log out from the settings page.
        Activity settings = open(main, R.id.tv_mine_profile);
        // The phone is masked to its first three and last four digits: 13906600001 shows as
        // 139****0001.
        assertTrue(texts(settings).contains("139****0001"));
        settings.findViewById(R.id.activity_setting_relogin_btn).performClick();
        // Confirms the logout in the dialog it opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
        // Checked without waiting, so the logout has to complete on the click itself.
        assertTrue(settings.isFinishing());
        assertEquals("", mid());
        assertEquals(LoginActivity.class, open(main, R.id.tv_mine_profile).getClass());

        login = open(main, R.id.tv_mine_login);
        type(login, R.id.edt_login_phone, mobile);
        type(login, R.id.edt_login_pwd, "abc12345");
        login.findViewById(R.id.btn_login_login).performClick();
        waitFor(login::isFinishing);
        assertEquals(store.members.get(mobile).mId, mid());
        assertEquals(SettingActivity.class, open(main, R.id.tv_mine_profile).getClass());
    }

    @Test
    public void wrongPasswordShowsTheServersErrorAndStaysLoggedOut() throws Exception {
        Store.Member member = store.addMember("13906600002", "pass1234");
        Activity main = mine();
        // This entry opens Login2Activity, whose fields and button ids differ from
        // LoginActivity's.
        Activity login = open(main, R.id.tv_mine_login2);
        assertEquals(Login2Activity.class, login.getClass());
        type(login, R.id.activity_login2_mobile_edit, member.mobile);
        type(login, R.id.activity_login_pwd_edit, "pass9999");
        login.findViewById(R.id.activity_login2_button_btn).performClick();
        // The server's error text is shown as the toast, and the screen stays open.
        waitFor(() -> "用户名或密码错误".equals(toast()));
        assertFalse(login.isFinishing());
        assertEquals("", mid());

        type(login, R.id.activity_login_pwd_edit, "pass1234");
        login.findViewById(R.id.activity_login2_button_btn).performClick();
        waitFor(login::isFinishing);
        assertEquals(member.mId, mid());
        assertEquals(member.mobile, AppPreferences.getInstance().getUserPhone());
    }

    @Test
    public void smsLoginOfANewMobileRegistersItAndAsksForAPassword() throws Exception {
        String mobile = "13906600003";
        Activity login = open(mine(), R.id.tv_mine_login);
        type(login, R.id.edt_dynamic_login_phone, mobile);
        String code = code(login, R.id.btn_obtain_again, mobile);
        // Once a code is sent, the button shows a countdown ending in "秒后重发".
        assertTrue(((TextView) login.findViewById(R.id.btn_obtain_again)).getText().toString().endsWith("秒后重发"));

        // A wrong code is refused.
        type(login, R.id.edt_set_pwd1, code.equals("000000") ? "111111" : "000000");
        login.findViewById(R.id.btn_dynamic_login).performClick();
        waitFor(() -> "验证码错误".equals(toast()));
        // A refused code creates no member.
        assertNull(store.members.get(mobile));

        type(login, R.id.edt_set_pwd1, code);
        login.findViewById(R.id.btn_dynamic_login).performClick();
        // A new mobile gets a set-password dialog, recognised by its dialog_active_btn, before the
        // login completes.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_active_btn) != null);
        Dialog setPassword = ShadowDialog.getLatestDialog();
        assertTrue(texts(setPassword.getWindow().getDecorView()).contains(mobile + "未设置密码"));
        type(setPassword, R.id.edt_login_pwd, "sms12345");
        setPassword.findViewById(R.id.dialog_active_btn).performClick();
        waitFor(login::isFinishing);
        Store.Member member = store.members.get(mobile);
        assertEquals(member.mId, mid());
        // The password chosen in the dialog is stored for the new member.
        assertTrue(member.passwordSet && store.checkPassword(member, "sms12345"));
    }

    /** The booking form's login (LoginDActivity) by SMS code: the form waits for "value_frominquiry". */
    @Test
    public void bookingFormLoginBySmsCodeTellsTheFormToGoOn() throws Exception {
        Store.Member member = store.addMember("13906600004", "pass1234");
        startApp();
        Waiter waiter = new Waiter();
        // Registered before the login so that the event posted when the login finishes is caught.
        EventBus.getDefault().register(waiter);
        Activity login = launch(new Intent(RuntimeEnvironment.getApplication(), LoginDActivity.class));
        type(login, R.id.edt_dynamic_login_phone, member.mobile);
        type(login, R.id.edt_set_pwd1, code(login, R.id.btn_obtain_again, member.mobile));
        login.findViewById(R.id.btn_dynamic_login).performClick();
        waitFor(login::isFinishing);
        assertEquals(member.mId, mid());
        assertEquals(member.mobile, AppPreferences.getInstance().getUserPhone());
        // The booking form is told to continue through a BooleanStringHolder that carries this
        // text.
        assertEquals("value_frominquiry", waiter.text);
    }

    /**
     * EventBus calls the public onEvent(BooleanStringHolder) method by its name. The text is kept
     * only when flag is true, and each event overwrites the previous one.
     */
    public static class Waiter {
        String text;

        public void onEvent(BooleanStringHolder holder) {
            text = holder.flag ? holder.text : null;
        }
    }

    @Test
    public void forgottenPasswordIsResetThenLogsIn() throws Exception {
        Store.Member member = store.addMember("13906600005", "pass1234");
        Activity login = open(mine(), R.id.tv_mine_login);
        login.findViewById(R.id.tv_forget_pwd).performClick();
        Activity reset = next(login);
        type(reset, R.id.edt_find_phone, member.mobile);
        type(reset, R.id.edt_find_authcode, code(reset, R.id.btn_find_authcode, member.mobile));
        type(reset, R.id.edt_find_input_new_pwd, "reset123");
        type(reset, R.id.edt_find_input_new_pwd_again, "reset123");
        reset.findViewById(R.id.btn_sure).performClick();
        waitFor(reset::isFinishing);

        // The login screen is still open under the reset screen, so the new password is used there
        // directly.
        type(login, R.id.edt_login_phone, member.mobile);
        type(login, R.id.edt_login_pwd, "reset123");
        login.findViewById(R.id.btn_login_login).performClick();
        waitFor(login::isFinishing);
        assertEquals(member.mId, mid());
    }

    @Test
    public void changePassword() throws Exception {
        // The rest of the test relies on this member's password being pass1234.
        Store.Member member = loggedIn("13906600006");
        Activity settings = open(mine(), R.id.tv_mine_profile);
        settings.findViewById(R.id.activity_setting_repwd_ll).performClick();
        Activity alter = next(settings);
        type(alter, R.id.edt_alter_input_old_pwd, "pass0000");
        type(alter, R.id.edt_alter_input_new_pwd, "word5678");
        type(alter, R.id.edt_alter_confirm_new_pwd, "word5678");
        alter.findViewById(R.id.btn_alter_sure).performClick();
        // A wrong old password is refused with the server's message, and the password stays
        // unchanged.
        waitFor(() -> "原密码错误".equals(toast()));

        type(alter, R.id.edt_alter_input_old_pwd, "pass1234");
        alter.findViewById(R.id.btn_alter_sure).performClick();
        waitFor(alter::isFinishing);
        assertTrue(store.checkPassword(member, "word5678"));
    }

    @Test
    public void changeThePhone() throws Exception {
        Store.Member member = loggedIn("13906600007");
        String mobile = "13906600017";
        Activity main = mine();
        Activity settings = open(main, R.id.tv_mine_profile);
        settings.findViewById(R.id.activity_setting_phone_ll).performClick();
        Activity change = next(settings);
        // Changing the phone needs the login password and a code sent to the new number, not the
        // old one.
        type(change, R.id.edt_change_login_pwd, "pass1234");
        type(change, R.id.edt_input_new_phone_num, mobile);
        type(change, R.id.edt_find_change_authcode, code(change, R.id.btn_find_change_authcode, mobile));
        change.findViewById(R.id.btn_change_finish).performClick();
        waitFor(change::isFinishing);
        // The same store member now has the new mobile.
        assertEquals(mobile, member.mobile);
        assertTrue(texts(open(main, R.id.tv_mine_profile)).contains("139****0017"));
    }

    @Test
    public void editTheProfile() throws Exception {
        Store.Member member = loggedIn("13906600008");
        Activity main = mine();
        Activity settings = open(main, R.id.tv_mine_profile);
        settings.findViewById(R.id.activity_setting_name_edit).performClick();
        type(settings, R.id.activity_setting_name_edit, "张三");
        settings.findViewById(R.id.activity_setting_identity_edit).performClick();
        type(settings, R.id.activity_setting_identity_edit, "110105194912310021");
        settings.findViewById(R.id.title_right_menu).performClick();
        // The toast is read without waiting, so the identity number is checked on the device
        // before any request. It differs from the accepted one only in its last character.
        assertEquals("请输入正确的身份证号", toast());

        type(settings, R.id.activity_setting_identity_edit, "11010519491231002X");
        settings.findViewById(R.id.title_right_menu).performClick();
        waitFor(() -> "保存成功~".equals(toast()));
        assertEquals("张三", member.proName);
        assertEquals("11010519491231002X", member.certNo);
        String reopened = texts(open(main, R.id.tv_mine_profile));
        // The identity number is shown with its first and last four characters and ten stars
        // between them.
        assertTrue(reopened.contains("张三") && reopened.contains("1101**********002X"));
    }

    @Test
    public void anOldAccountIsActivatedWithAPasswordOfItsOwn() throws Exception {
        String mobile = "13906600009";
        // A member without a password, as an account from before passwords would be.
        store.addMember(mobile, null);
        Activity activate = open(mine(), R.id.tv_mine_activate);
        type(activate, R.id.edt_user_phone, mobile);
        type(activate, R.id.edt_user_authcode, code(activate, R.id.btn_user_authcode, mobile));
        type(activate, R.id.edt_input_user_login_pwd, "old12345");
        type(activate, R.id.edt_confirm_user_pwd_again, "old12346");
        activate.findViewById(R.id.btn_user_finish).performClick();
        // A mismatched confirmation is refused at once, and the password is not set.
        assertFalse(store.members.get(mobile).passwordSet);

        type(activate, R.id.edt_confirm_user_pwd_again, "old12345");
        activate.findViewById(R.id.btn_user_finish).performClick();
        waitFor(activate::isFinishing);
        assertTrue(store.members.get(mobile).passwordSet);
        // The store keeps Store.hash of the password, not the text itself.
        assertEquals(Store.hash("old12345"), store.members.get(mobile).passwordHash);
    }
}
