/*
 * Drives the account screens through their views against the shared backend server: registration,
 * login, password reset, logout, a chat login conflict and profile editing. setUp gets the server
 * and waits for the guest token. Each test then uses TestSupport helpers to type into views, tap
 * them, answer dialogs and follow the activity each tap starts. Checks read toasts, input types,
 * stored preferences and the chat manager's current user. The server's codeSentTo hands back the
 * verification code the app asked for, so the tests type the real code and need no fixed one.
 */
package com.telvira.etaoxue;

import static com.telvira.etaoxue.TestSupport.answerDialog;
import static com.telvira.etaoxue.TestSupport.click;
import static com.telvira.etaoxue.TestSupport.next;
import static com.telvira.etaoxue.TestSupport.type;
import static com.telvira.etaoxue.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.telvira.etaoxue.activity.ForgotPswActivity;
import com.telvira.etaoxue.activity.LoginActivity;
import com.telvira.etaoxue.activity.MainActivity;
import com.telvira.etaoxue.activity.MyApplication;
import com.telvira.etaoxue.activity.RegisterActivity;
import com.telvira.etaoxue.myhome.AboutUsActivity;
import com.telvira.etaoxue.myhome.EditUserActivity;
import com.telvira.etaoxue.utils.MDMUtils;
import com.telvira.etaoxue.utils.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import backend.BackendServer;
import utils.view.clipview.ClipBmpActivity;

@RunWith(AppTestRunner.class)
public class AccountJobsTest {

    /**
     * The one account phone for every test here. Tests that need an existing account create it
     * with TestSupport.register or loggedIn first.
     */
    private static final String PHONE = "13900000001";
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        // Screens start only once the guest token is stored. The login test shows that a tap made
        // without it fails at once.
        TestSupport.waitForGuestToken();
    }

    /**
     * Only suits toasts shown during the click itself, because it reads the latest toast straight
     * away. Answers that come back from the server are checked with waitForToast instead.
     */
    private static void toastAfterClick(Activity activity, int id, String toast) {
        click(activity, id);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registerChecksEachFieldThenRegistersOnce() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.btn_register);
        // next asserts that the activity started by the login screen is a RegisterActivity and
        // returns it.
        RegisterActivity register = next(login, RegisterActivity.class);

        // Local checks run in a fixed order: phone, code, password, password length, then the
        // terms checkbox. Each step fills one more field so that the next message shows.
        toastAfterClick(register, R.id.btn_commit, "请输入手机号码");
        type(register, R.id.phone_text, PHONE);
        toastAfterClick(register, R.id.btn_commit, "请输入验证码");
        // Asking for a code disables the button. The wait below ends once it is disabled, before
        // the code is read from the server.
        click(register, R.id.get_check_code);
        final View getCode = register.findViewById(R.id.get_check_code);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !getCode.isEnabled();
            }
        });
        // Codes are kept per phone and purpose. Registration asks for REG_USER, while the reset
        // test asks for UPD_PAWD.
        type(register, R.id.check_code_text, server.codeSentTo(PHONE, "REG_USER"));
        toastAfterClick(register, R.id.btn_commit, "请输入密码");
        type(register, R.id.password_text, "12345");
        // Five characters fail the at-least-six rule; secret1, with seven, passes it.
        toastAfterClick(register, R.id.btn_commit, "密码不能小于6位");
        type(register, R.id.password_text, "secret1");
        ((CheckBox) register.findViewById(R.id.checkbox)).setChecked(false);
        toastAfterClick(register, R.id.btn_commit, "同意条款方可注册");
        ((CheckBox) register.findViewById(R.id.checkbox)).setChecked(true);

        // Each tap swaps the input type between visible password and hidden password, so two taps
        // bring back the hidden one.
        click(register, R.id.see_pwd);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
                ((EditText) register.findViewById(R.id.password_text)).getInputType());
        click(register, R.id.see_pwd);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD,
                ((EditText) register.findViewById(R.id.password_text)).getInputType());

        // Commit opens a confirmation dialog. The registration only goes through after its
        // positive button.
        click(register, R.id.btn_commit);
        answerDialog(R.id.dialog_positive);
        assertTrue(register.isFinishing());
        assertEquals(PHONE, new Preferences(register).get("username"));
        // The stored password must not hold the plain text.
        assertFalse(new Preferences(register).get("userpwd").contains("secret1"));
        next(register, LoginActivity.class);

        // A second registration of the same phone, this time with a voice code. The server refuses
        // it, and that answer arrives asynchronously.
        final RegisterActivity again = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(again, R.id.phone_text, PHONE);
        click(again, R.id.get_voice);
        TestSupport.waitForToast("请接收400-000-0000电话");
        type(again, R.id.check_code_text, server.codeSentTo(PHONE, "REG_USER"));
        type(again, R.id.password_text, "secret2");
        click(again, R.id.btn_commit);
        TestSupport.waitForToast("该账号已经注册");
    }

    @Test
    public void loginFromAGatedEntryStoresTheUserAndShowsIt() throws Exception {
        TestSupport.register(PHONE, "secret1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.tab_myhome);
        // On the my-home tab this entry needs a login, so with no user it opens LoginActivity.
        click(main, R.id.my_quan);
        final LoginActivity login = next(main, LoginActivity.class);

        type(login, R.id.user_login_view_name, PHONE);
        toastAfterClick(login, R.id.btn_login, "请输入密码");
        // Seven characters pass the local length check, so the password goes to the server and
        // comes back as wrong.
        type(login, R.id.user_login_view_password, "wrong12");
        click(login, R.id.btn_login);
        TestSupport.waitForToast("密码错误");
        click(login, R.id.see_pwd);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
                ((EditText) login.findViewById(R.id.user_login_view_password)).getInputType());
        // the network drops the login, then the guest token is gone: each time the tap fails and
        // the loading dialog lets the user tap again
        server.setOffline(true);
        click(login, R.id.btn_login);
        TestSupport.waitForToast("登录失败");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        server.setOffline(false);
        // With the token removed, the tap fails before any request. This is why the next assert
        // reads the toast without waiting.
        new Preferences(login).remove("token");
        // Reset so that the failure toast checked next can only come from this tap and not from
        // the offline one.
        ShadowToast.reset();
        click(login, R.id.btn_login);
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The token must be back before the real login, or that login fails the same way.
        TestSupport.waitForGuestToken();
        type(login, R.id.user_login_view_password, "secret1");
        click(login, R.id.btn_login);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        });
        Preferences pref = new Preferences(login);
        // After a login the stored user's access token is also the token requests use, and chat is
        // logged in under the phone number.
        assertTrue(MyApplication.getInstance().checkLogin());
        assertFalse(pref.get("userpwd").contains("secret1"));
        assertNotNull(pref.getUser().accessToken);
        assertEquals(pref.getUser().accessToken, pref.getToken());
        assertEquals(PHONE, EMChatManager.getInstance().getCurrentUser());

        MainActivity home = next(login, MainActivity.class);
        click(home, R.id.tab_myhome);
        // The name on the my-home tab is the nickname the server gave this new account.
        assertEquals("学员0001", ((TextView) home.findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void resetPasswordReplacesTheOldOne() throws Exception {
        TestSupport.register(PHONE, "secret1");
        ForgotPswActivity forgot = Robolectric.buildActivity(ForgotPswActivity.class).setup().get();
        type(forgot, R.id.phone_text, PHONE);
        click(forgot, R.id.get_check_code);
        // Unlike registration, this test waits for the success toast of the code request before it
        // reads the code.
        TestSupport.waitForToast("获取验证码成功");
        type(forgot, R.id.check_code_text, server.codeSentTo(PHONE, "UPD_PAWD"));
        type(forgot, R.id.password_text, "newpass1");
        // A new password with an empty confirmation is rejected first, then a mismatched one.
        toastAfterClick(forgot, R.id.btn_commit, "请再次输入密码");
        type(forgot, R.id.check_psw_text, "newpass2");
        toastAfterClick(forgot, R.id.btn_commit, "两次密码不一致哦");
        type(forgot, R.id.check_psw_text, "newpass1");
        click(forgot, R.id.btn_commit);
        // A final copy of the screen is needed because the anonymous Callable cannot capture the
        // non-final local forgot.
        final Activity screen = forgot;
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        });

        // A fresh login screen shows the old password is now refused. Login with the new one then
        // goes through TestSupport.login.
        LoginActivity old = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(old, R.id.user_login_view_name, PHONE);
        type(old, R.id.user_login_view_password, "secret1");
        click(old, R.id.btn_login);
        TestSupport.waitForToast("密码错误");
        TestSupport.login(PHONE, "newpass1");
    }

    @Test
    public void logoutClearsTheUserAfterItsConfirm() throws Exception {
        TestSupport.loggedIn();
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        // Logging out needs its confirmation dialog. The positive answer clears the login, the
        // chat user and isFirst, then opens LoginActivity.
        click(about, R.id.btn_loginout);
        answerDialog(R.id.dialog_positive);
        assertFalse(MyApplication.getInstance().checkLogin());
        // With isFirst false a later launch skips the guide, the path AppStartTest's later-run
        // case follows.
        assertFalse(new Preferences(about).getBoolean("isFirst"));
        assertEquals(null, EMChatManager.getInstance().getCurrentUser());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(about).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anImConflictLogsOutWithItsToast() throws Exception {
        TestSupport.loggedIn();
        // The controller is kept so that this screen can be destroyed halfway through the test.
        ActivityController<AboutUsActivity> about = Robolectric.buildActivity(AboutUsActivity.class).setup();
        ShadowToast.reset();
        // A conflict disconnect from the chat manager. Idling the main looper runs the posted work
        // that shows the toast and logs the user out.
        EMChatManager.getInstance().disconnect("conflict");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("同一账号已在其他设备登录哦！", ShadowToast.getTextOfLatestToast());
        assertFalse(MyApplication.getInstance().checkLogin());
        // each open screen answered once; a closed one no longer does
        int answered = ShadowToast.shownToastCount();
        about.destroy();
        ShadowToast.reset();
        EMChatManager.getInstance().disconnect("conflict");
        shadowOf(Looper.getMainLooper()).idle();
        // Example: if two open screens each showed the toast, answered is 2. After AboutUs is
        // destroyed, the same event gives 1.
        assertEquals(answered - 1, ShadowToast.shownToastCount());
    }

    @Test
    public void editProfileSavesTheFieldsAndTheCroppedAvatar() throws Exception {
        TestSupport.loggedIn();
        final EditUserActivity edit = Robolectric.buildActivity(EditUserActivity.class).setup().get();
        // Profile fields stay read-only until the right header button switches to edit mode.
        assertFalse(edit.findViewById(R.id.nick_name).isEnabled());
        click(edit, R.id.btn_right1);
        assertTrue(edit.findViewById(R.id.nick_name).isEnabled());

        // Saving with an empty nickname is refused.
        type(edit, R.id.nick_name, "");
        toastAfterClick(edit, R.id.btn_text, "请输入昵称");
        type(edit, R.id.nick_name, "小王");
        type(edit, R.id.personal_mark, "爱学习");
        click(edit, R.id.sex);
        // Both the sex and the avatar taps open a list dialog, and item 0 is picked in each.
        ListView options = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.choose_list);
        options.performItemClick(options.getChildAt(0), 0, 0);
        assertEquals("男", ((TextView) edit.findViewById(R.id.sex)).getText().toString());

        click(edit, R.id.icon);
        options = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.choose_list);
        options.performItemClick(options.getChildAt(0), 0, 0);
        // Picking the camera starts an activity for result whose EXTRA_OUTPUT Uri names the photo
        // file. The test writes a 400x300 JPEG there, as a camera would.
        Intent camera = shadowOf(edit).getNextStartedActivityForResult().intent;
        String photo = camera.<android.net.Uri>getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT).getPath();
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, null);
        // A successful camera result makes the edit screen start the cropping screen for result.
        Intent clipIntent = shadowOf(edit).getNextStartedActivityForResult().intent;
        ClipBmpActivity clip = Robolectric.buildActivity(ClipBmpActivity.class, clipIntent).setup().get();
        // Idling lets the cropping screen finish loading the photo before its confirm button is
        // tapped. Its result intent is then fed back as the crop's result.
        shadowOf(Looper.getMainLooper()).idle();
        click(clip, R.id.btn_text);
        shadowOf(edit).receiveResult(clipIntent, Activity.RESULT_OK, shadowOf(clip).getResultIntent());
        // a gallery image with no file path, and a cancelled camera, keep the clipped avatar
        TestSupport.pickPathlessImage(edit, R.id.icon);
        // Read straight away, since the missing-file toast is shown during the pick.
        assertEquals("图片文件不存在", ShadowToast.getTextOfLatestToast());
        TestSupport.cancelPhoto(edit, R.id.icon);

        // A finished save turns the form read-only again, so the wait ends when the nickname field
        // is disabled.
        click(edit, R.id.btn_text);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !edit.findViewById(R.id.nick_name).isEnabled();
            }
        });
        Preferences pref = new Preferences(edit);
        assertEquals("小王", pref.getUser().userNickName);
        assertEquals("男", pref.getUser().userSex);
        assertEquals("爱学习", pref.getUser().userSign);
        assertTrue(pref.getUser().userThumb.contains("/files/"));
        assertTrue(MDMUtils.getSDRootDir().endsWith("/"));
    }
}
