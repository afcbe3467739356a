/*
 * Drives the SDK's login flow against a platform server kept in the test. It covers password,
 * phone and SMS code, one-key registration, authorisation through the platform app's broadcast,
 * sub-account choice, password setup and reset, logout, exit and a revoked token. Each test starts
 * a login, finds dialogs and fragments on the current screen by tag or class, types and clicks. It
 * then waits for the callbacks recorded in logins and logouts, or for toasts. Several tests
 * recreate activities to see which fragments come back, and exitOn catches System.exit to read its
 * status.
 */
package com.ixtalor.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixtalor.open.XTApi;
import com.ixtalor.open.XTExitCallback;
import com.ixtalor.open.XTLoginCallback;
import com.ixtalor.open.XTUserResult;
import com.ixtalor.paysdk.activity.TransparencyActivity;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.callback.GetVerificationCodeCallback;
import com.ixtalor.paysdk.dialog.AddSubAccountDialog;
import com.ixtalor.paysdk.dialog.AuthenticationCustomDialog;
import com.ixtalor.paysdk.dialog.AuthenticationDialog;
import com.ixtalor.paysdk.dialog.AuthenticationOrderDialog;
import com.ixtalor.paysdk.dialog.AutoLoginDialog;
import com.ixtalor.paysdk.dialog.ChangeNickNameDialog;
import com.ixtalor.paysdk.dialog.ConfirmDialog;
import com.ixtalor.paysdk.dialog.CustomerDialog;
import com.ixtalor.paysdk.dialog.DeleteTrumpetVerificationDialog;
import com.ixtalor.paysdk.dialog.FeedbackDialog;
import com.ixtalor.paysdk.dialog.ForgetPasswordDialog;
import com.ixtalor.paysdk.dialog.GiftReceiveDialog;
import com.ixtalor.paysdk.dialog.InputPasswordDialog;
import com.ixtalor.paysdk.dialog.PCenterAddSubAccountDialog;
import com.ixtalor.paysdk.dialog.PermissionsPromptDialog;
import com.ixtalor.paysdk.dialog.PhoneRegisterDialog;
import com.ixtalor.paysdk.dialog.PlatformLoginDialog;
import com.ixtalor.paysdk.dialog.SettingPasswordDialog;
import com.ixtalor.paysdk.dialog.UnopenedServiceDialog;
import com.ixtalor.paysdk.fragment.OneKeyRegisterFragment;
import com.ixtalor.paysdk.fragment.PhoneLoginFragment;
import com.ixtalor.paysdk.fragment.PwdLoginFragment;
import com.ixtalor.paysdk.utils.ConfigUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.LoginRoutes;
import standin.PlatformServer;

/** Logging in to the game, logging out, exiting, an expired token. */
public class LoginTest extends LoginTestBase {

    private void passwordLogin(String username, String password) throws Exception {
        // The password page must be chosen first, because the dialog opens on the phone page,
        // which the phone tests use straight after login(). The method clicks login but does not
        // wait for the result.
        click(dialog("LoginDialog"), "xt_pwd_login");
        Fragment page = page(PwdLoginFragment.class);
        type(page, "xt_edit_account", username);
        type(page, "xt_edit_password", password);
        click(page, "xt_tv_login");
    }

    /** A player with an account and a default sub-account, logged in with the password. */
    private PlatformServer.SubAccount loggedIn() throws Exception {
        PlatformServer.Account account = account("player01", "pass1234", "");
        PlatformServer.SubAccount sub = sub(account, 1, "小号一", 1);
        login();
        passwordLogin("player01", "pass1234");
        waitForLogin();
        // logins is cleared so that later checks on logins.get(0) see only the login the calling
        // test causes.
        logins.clear();
        return sub;
    }

    private void autoLoginRuns() {
        // Advances the main looper's clock three seconds, so the auto-login dialog's delayed login
        // runs without a real wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @Test
    public void autoLoginWithTheSavedTokenAndSwitchAccount() throws Exception {
        PlatformServer.SubAccount sub = loggedIn();

        // A second login with the saved token shows the auto-login dialog in place of the login
        // dialog.
        login();
        assertTrue(showing("AutoLoginDialog"));
        assertFalse(showing("LoginDialog"));
        autoLoginRuns();
        waitForLogin();
        assertEquals(1, logins.get(0).getCode());
        assertEquals(sub.uid, logins.get(0).getUid());

        login();
        // Switching account before the delay ends closes the auto-login dialog and brings back the
        // login dialog.
        click(dialog("AutoLoginDialog"), "xt_btn_switch_account");
        dialog("LoginDialog");
        assertFalse(showing("AutoLoginDialog"));

        // the player leaves the screen before the 3 s are up: no login comes after it is gone
        logins.clear();
        XTApi.getInstance().login();
        // The login intent is taken from the game's recorded starts and run under a controller of
        // its own, so this screen can be destroyed by hand.
        ActivityController<TransparencyActivity> left = Robolectric.buildActivity(TransparencyActivity.class,
                shadowOf(game).getNextStartedActivity()).setup();
        screen = left.get();
        assertTrue(showing("AutoLoginDialog"));
        // The screen is destroyed before the clock advances, so the pending auto-login fires with
        // its screen already gone and must not report.
        left.pause().stop().destroy();
        autoLoginRuns();
        // Up to 100 polls of 20 ms, about two seconds, each followed by an idle, give a late login
        // time to arrive before the empty check.
        for (int i = 0; i < 100 && logins.isEmpty(); i++) { // as long as a sub-account login takes
            Thread.sleep(20);
            idle();
        }
        assertTrue(logins.isEmpty());
    }

    @Test
    public void phoneAndSmsCode() throws Exception {
        PlatformServer.SubAccount sub = sub(account("player06", "pass1234", "13800138000"), 6, "小号六", 1);
        login();
        Fragment page = page(PhoneLoginFragment.class);
        type(page, "xt_edit_phone", "13800138000");
        // The code is read back from server.smsCode, so the send request must really reach the
        // server before the field is typed.
        click(page, "xt_send_code");
        waitForToast("发送验证成功");
        type(page, "xt_edit_verification_code", server.smsCode("13800138000"));
        click(page, "xt_tv_login");
        waitForLogin();
        assertEquals(1, logins.get(0).getCode());
        assertEquals(sub.uid, logins.get(0).getUid());
    }

    @Test
    public void phoneLoginRefusesMissingOrWrongInput() throws Exception {
        login();
        Fragment page = page(PhoneLoginFragment.class);
        // Empty or malformed fields are refused before any request, so their toasts are read at
        // once; only the wrong code waits, because its answer comes from the server.
        click(page, "xt_tv_login");
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        pause();
        type(page, "xt_edit_phone", "1380013");
        click(page, "xt_tv_login");
        assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
        pause();
        type(page, "xt_edit_phone", "13800138000");
        click(page, "xt_tv_login");
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        pause();
        type(page, "xt_edit_verification_code", "123456");
        click(page, "xt_tv_login");
        waitForToast("验证码错误");
        assertTrue(logins.isEmpty());
    }

    @Test
    public void accountAndPassword() throws Exception {
        PlatformServer.SubAccount sub = sub(account("player07", "pass1234", ""), 7, "小号七", 1);
        login();
        passwordLogin("player07", "wrong123");
        waitForToast("密码错误");
        assertTrue(logins.isEmpty());

        pause();
        passwordLogin("player07", "pass1234");
        waitForLogin();
        XTUserResult result = logins.get(0);
        assertEquals(1, result.getCode());
        assertEquals(sub.uid, result.getUid());
        assertEquals("小号七", result.getNickname());
        assertEquals(sub.token, result.getToken());
        // After a password login the stored password reads back empty.
        assertEquals("", new ConfigUtils(app).getString("password", ""));
    }

    @Test
    public void oneKeyRegisterThenLogin() throws Exception {
        login();
        click(dialog("LoginDialog"), "xt_one_key_register");
        final Fragment page = page(OneKeyRegisterFragment.class);
        // The generated name fills in after the page opens, so the test waits for the field before
        // reading it.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) view(page, "xt_edit_account")).length() > 0;
            }
        });
        String username = ((TextView) view(page, "xt_edit_account")).getText().toString();
        type(page, "xt_edit_password", "pass1234");
        click(page, "xt_tv_register");
        dialog("SubAccountDialog");
        // The server holds the account under the generated name with the typed password, and the
        // SDK's user model now names it.
        assertEquals("pass1234", server.accounts.get(username).password);
        assertEquals(username, LoginUserModel.getInstance().getUsername());
    }

    @Test
    public void registerChecksNameThenPassword() throws Exception {
        account("taken01", "pass1234", "");
        login();
        click(dialog("LoginDialog"), "xt_one_key_register");
        Fragment page = page(OneKeyRegisterFragment.class);
        // Each row is name, password and expected toast, tried in this order: an empty name, a
        // name starting with a digit, an empty password, and a two-character password.
        String[][] cases = {
                {"", "pass1234", "用户名不能为空"},
                {"1player", "pass1234", "用户名为字母开头的6-15位数字、字母组合"},
                {"player08", "", "请设置密码"},
                {"player08", "12", "密码为6-15位数字、字母组合"},
        };
        for (String[] c : cases) {
            type(page, "xt_edit_account", c[0]);
            type(page, "xt_edit_password", c[1]);
            click(page, "xt_tv_register");
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        type(page, "xt_edit_account", "taken01");
        type(page, "xt_edit_password", "pass1234");
        click(page, "xt_tv_register");
        // A well-formed but taken name passes the local checks and is refused by the server, and
        // the existing account keeps its password.
        waitForToast("用户名已存在");
        assertEquals("pass1234", server.accounts.get("taken01").password);
    }

    @Test
    public void platformAppAuthorisation() throws Exception {
        PlatformServer.Account account = account("player09", "pass1234", "");
        PlatformServer.SubAccount sub = sub(account, 9, "小号九", 1);
        login();
        click(dialog("LoginDialog"), "xt_one_key_register");
        click(page(OneKeyRegisterFragment.class), "xt_app_authorization");
        // The authorisation button opens the platform app with an ACTION_VIEW URI that contains
        // authorization.
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertTrue(open.getDataString().contains("authorization"));

        // Answers arrive as broadcasts on this action carrying this app's package: code 101 shows
        // the cancel toast, 0 shows its msg, and 1 logs in with the token and username.
        Intent answer = new Intent("com.xt3011.gameapp.authorization").putExtra("app_pkg", app.getPackageName());
        app.sendBroadcast(new Intent(answer).putExtra("code", 101));
        waitForToast("取消登录!");
        app.sendBroadcast(new Intent(answer).putExtra("code", 0).putExtra("msg", "授权失败"));
        waitForToast("授权失败");
        assertTrue(logins.isEmpty());

        app.sendBroadcast(new Intent(answer).putExtra("code", 1).putExtra("token", server.issueToken(account))
                .putExtra("username", "player09"));
        waitForLogin();
        assertEquals(sub.uid, logins.get(0).getUid());
        // A successful authorisation saves player09 as the auto-login account.
        assertEquals("player09", new ConfigUtils(app).getString("auto_login_account", ""));
    }

    @Test
    public void formsMadeAgainByTheSystem() throws Exception {
        // A plain Activity hosts both fragments, so they are rebuilt apart from the login screen.
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        host.get().getFragmentManager().beginTransaction()
                .add(android.R.id.content, new PhoneLoginFragment(host.get(), null), "phone")
                .add(android.R.id.content, new OneKeyRegisterFragment(host.get()), "register").commitNow();
        // a rotation: both are made again through their no-argument constructors
        host.recreate();
        // After recreate the clicks must find the rebuilt fragments' views, and the last must
        // still start an ACTION_VIEW intent from the new host.
        click(host.get().getFragmentManager().findFragmentByTag("phone"), "xt_rl_record_icon");
        click(host.get().getFragmentManager().findFragmentByTag("register"), "xt_rl_look_pwd_icon");
        click(host.get().getFragmentManager().findFragmentByTag("register"), "xt_app_authorization");
        assertEquals(Intent.ACTION_VIEW, shadowOf(host.get()).getNextStartedActivity().getAction());
    }

    @Test
    public void setALoginPasswordAfterAFirstLoginWithout() throws Exception {
        login();
        Fragment page = page(PhoneLoginFragment.class);
        type(page, "xt_edit_phone", "13900139000");
        click(page, "xt_send_code");
        waitForToast("发送验证成功");
        type(page, "xt_edit_verification_code", server.smsCode("13900139000"));
        click(page, "xt_tv_login");

        // A phone login for a number with no account goes to the password-setting dialog before
        // the sub-account chooser.
        DialogFragment set = dialog("SettingPasswordDialog");
        click(set, "xt_tv_submit");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // Only the confirm field is typed: "12" fails the length rule and "newpass12" passes it.
        type(set, "xt_et_again_new_password", "12");
        click(set, "xt_tv_submit");
        assertEquals("密码为6-15位数字、字母组合", ShadowToast.getTextOfLatestToast());
        type(set, "xt_et_again_new_password", "newpass12");
        click(set, "xt_tv_submit");
        dialog("SubAccountDialog");
        assertEquals("newpass12", server.accounts.get(LoginUserModel.getInstance().getUsername()).password);
    }

    @Test
    public void resetAForgottenPasswordBySms() throws Exception {
        PlatformServer.Account account = account("player11", "oldpass1", "13700137000");
        sub(account, 11, "小号", 1);
        login();
        click(dialog("LoginDialog"), "xt_pwd_login");
        click(page(PwdLoginFragment.class), "xt_tv_forget_password");
        // Forgot-password first asks for the phone and code in PhoneRegisterDialog, then opens the
        // reset dialog under the tag ForgmentPasswordDialog.
        DialogFragment code = dialog("PhoneRegisterDialog");
        type(code, "xt_et_account", "13700137000");
        click(code, "xt_tv_send");
        waitForToast("发送验证成功");
        type(code, "xt_et_code", server.smsCode("13700137000"));
        click(code, "xt_tv_next");

        DialogFragment reset = dialog("ForgmentPasswordDialog");
        type(reset, "xt_et_new_password", "newpass1");
        type(reset, "xt_et_again_new_password", "newpass2");
        click(reset, "xt_tv_submit");
        // Mismatched passwords are refused before any request, so the toast is read at once.
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
        type(reset, "xt_et_again_new_password", "newpass1");
        click(reset, "xt_tv_submit");
        waitForToast("重置密码成功");
        assertEquals("newpass1", account.password);
        // A successful reset also closes the phone dialog, leaving the password page free for a
        // login with the new password.
        assertFalse(showing("PhoneRegisterDialog"));

        passwordLogin("player11", "newpass1");
        waitForLogin();
        assertEquals(1, logins.get(0).getCode());
    }

    @Test
    public void resetNeedsTheSentCode() throws Exception {
        account("player11", "oldpass1", "13700137000");
        login();
        click(dialog("LoginDialog"), "xt_pwd_login");
        click(page(PwdLoginFragment.class), "xt_tv_forget_password");
        DialogFragment code = dialog("PhoneRegisterDialog");
        type(code, "xt_et_account", "13700137000");
        // A code that was never sent is refused by the server, and the reset dialog does not open.
        type(code, "xt_et_code", "000000");
        click(code, "xt_tv_next");
        waitForToast("验证码错误");
        assertFalse(showing("ForgmentPasswordDialog"));
    }

    @Test
    public void subAccounts() throws Exception {
        final PlatformServer.Account account = account("player12", "pass1234", "");
        login();
        passwordLogin("player12", "pass1234");

        // a new account gets one made, and the tips popup opens the first time
        final DialogFragment chooser = dialog("SubAccountDialog");
        // A password login to an account with no sub-accounts creates one, so subs holds one entry
        // by the time the chooser shows.
        assertEquals(1, account.subs.size());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                PopupWindow tips = shadowOf(app).getLatestPopupWindow();
                return tips != null && tips.isShowing();
            }
        });
        PopupWindow tips = shadowOf(app).getLatestPopupWindow();
        tips.getContentView().findViewById(id("xt_iv_close")).performClick();
        assertFalse(tips.isShowing());

        // add one
        click(chooser, "xt_tv_add_account");
        DialogFragment add = dialog("AddSubAccountDialog");
        type(add, "xt_et_nickname", "新小号");
        click(add, "xt_tv_submit");
        // Adding a sub-account rebuilds the chooser, so the wait is for a SubAccountDialog other
        // than the one held in chooser, with its view made and two subs on the server.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Fragment f = screen.getFragmentManager().findFragmentByTag("SubAccountDialog");
                return account.subs.size() == 2 && f != null && f != chooser && f.getView() != null;
            }
        });
        DialogFragment list = dialog("SubAccountDialog");

        // set it as the default, choose it
        ListView rows = view(list, "xt_list_view");
        // Row 1 is the new sub-account, built straight from the adapter so its buttons can be
        // clicked without layout.
        View row = rows.getAdapter().getView(1, null, rows);
        row.findViewById(id("xt_iv_default")).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return account.subs.get(1).isDefault == 1;
            }
        });
        // Selecting the row and submitting logs in as that sub-account, and its nickname and token
        // come back in the result.
        row.findViewById(id("xt_root_layout")).performClick();
        click(list, "xt_tv_submit");
        waitForLogin();
        PlatformServer.SubAccount chosen = account.subs.get(1);
        assertEquals(1, logins.get(0).getCode());
        assertEquals(chosen.uid, logins.get(0).getUid());
        assertEquals("新小号", logins.get(0).getNickname());
        assertEquals(chosen.token, logins.get(0).getToken());
    }

    @Test
    public void gameServerNotOpenYet() throws Exception {
        sub(account("player12", "pass1234", ""), 1, "小号", 1);
        // The open time is one day ahead in Unix seconds, so the login meets the not-yet-open
        // check.
        LoginRoutes.of(server).serverOpensAt(System.currentTimeMillis() / 1000 + 86400);
        login();
        passwordLogin("player12", "pass1234");
        DialogFragment notOpen = dialog("AuthenticationConfirmDialog");
        assertEquals("游戏暂未开服，敬请期待", ((TextView) view(notOpen, "xt_tv_content")).getText().toString());
        assertTrue(logins.isEmpty());
        // Confirming ends the process; exitOn catches the exit and reads status 0.
        assertEquals(0, exitOn(view(notOpen, "xt_tv_confirm_submit")));
    }

    @Test
    public void logout() throws Exception {
        loggedIn();
        // The token is kept before logout so its removal from the server can be checked
        // afterwards.
        String token = LoginUserModel.getInstance().getToken();
        XTApi.getInstance().logout();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !logouts.isEmpty();
            }
        });
        // One logout callback arrives with -5, the auto-login account is cleared, and the server
        // no longer holds the token.
        assertEquals(Integer.valueOf(-5), logouts.get(0));
        assertEquals("", new ConfigUtils(app).getString("auto_login_account", ""));
        assertFalse(server.tokens.containsKey(token));

        // A second logout finds no user: it shows a toast and adds no callback.
        XTApi.getInstance().logout();
        idle();
        assertEquals("用户未登录", ShadowToast.getTextOfLatestToast());
        assertEquals(1, logouts.size());
    }

    @Test
    public void exitDialog() throws Exception {
        loggedIn();
        String token = LoginUserModel.getInstance().getToken();
        final List<Integer> exits = new ArrayList<>();
        XTExitCallback callback = new XTExitCallback() {
            @Override
            public void onCallback(int state) {
                exits.add(state);
            }
        };
        XTApi.getInstance().exitDialog(game, callback);
        idle();
        // The confirm dialog is added to the game activity's fragment manager and found there by
        // its tag.
        DialogFragment confirm = (DialogFragment) game.getFragmentManager().findFragmentByTag("ConfirmDialog");
        assertEquals("是否退出游戏", ((TextView) view(confirm, "xt_tv_content")).getText().toString());
        click(confirm, "xt_tv_confirm_cancel");
        // Cancel removes the dialog without calling back.
        assertFalse(confirm.isAdded());
        assertTrue(exits.isEmpty());

        XTApi.getInstance().exitDialog(game, callback);
        idle();
        confirm = (DialogFragment) game.getFragmentManager().findFragmentByTag("ConfirmDialog");
        click(confirm, "xt_tv_confirm_submit");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !exits.isEmpty();
            }
        });
        // Submitting reports -1 and removes the token from the server.
        assertEquals(Integer.valueOf(-1), exits.get(0));
        assertFalse(server.tokens.containsKey(token));
    }

    @Test
    public void expiredToken() throws Exception {
        loggedIn();
        // Revoking the token on the server leaves the saved copy on the device, so the next login
        // tries auto-login with it.
        server.revoke(LoginUserModel.getInstance().getToken());
        login();
        autoLoginRuns();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // A toast and an alert both appear; confirming the alert reports -5, finishes the screen
        // and clears the saved token.
        assertEquals("token无效，请重新登录", ShadowToast.getTextOfLatestToast());
        alert.findViewById(id("xt_alert_dialog_tv_confirm_submit")).performClick();
        idle();
        assertEquals(Integer.valueOf(-5), logouts.get(0));
        assertTrue(screen.isFinishing());
        assertTrue(logins.isEmpty());
        assertEquals("", new ConfigUtils(app).getString("auto_login_token", ""));
    }

    @Test
    public void phoneRegisterKeepsItsTypeWhenGivenAnAccount() throws Exception {
        login();
        final List<String> types = new ArrayList<>();
        // setType comes before setAccount, and the send click must still pass forgetcode to the
        // callback.
        new PhoneRegisterDialog.Builder().setType("forgetcode").setAccount("13800138000")
                .setGetVerificationCodeClick(new GetVerificationCodeCallback() {
                    @Override
                    public void verificationCodeCallback(String account, String phone, TextView textView, String type) {
                        types.add(type);
                    }
                }).show(screen, screen.getFragmentManager());
        click(dialog("PhoneRegisterDialog"), "xt_tv_send");
        assertEquals("forgetcode", types.get(0));
    }

    /** Screens rebuilt by the system (rotation, process restore) with dialogs up: those close, the login shown again works. */
    @Test
    public void recreatedScreensCloseTheirRestoredDialogs() throws Exception {
        account("player30", "pass1234", "");
        // This test starts the login itself and keeps the controller of the screen it runs, so
        // that screen can be recreated.
        XTApi.getInstance().login(new XTLoginCallback() {
            @Override
            public void onFinish(XTUserResult result) {
                logins.add(result);
            }
        });
        ActivityController<TransparencyActivity> host = Robolectric.buildActivity(TransparencyActivity.class,
                shadowOf(game).getNextStartedActivity()).setup();
        screen = host.get();
        passwordLogin("player30", "pass1234");
        dialog("SubAccountDialog");
        FragmentManager fm = screen.getFragmentManager();
        // These seven dialogs join the login dialog and the sub-account chooser already shown,
        // which makes nine fragments.
        new AutoLoginDialog.Builder().show(screen, fm);
        new AddSubAccountDialog.Builder().show(screen, fm);
        new SettingPasswordDialog.Builder().show(screen, fm);
        new PhoneRegisterDialog.Builder().show(screen, fm);
        new PlatformLoginDialog.Builder().show(screen, fm);
        new ForgetPasswordDialog.Builder().show(screen, fm);
        new UnopenedServiceDialog.Builder().show(screen, fm);
        idle();
        assertEquals(9, fm.getFragments().size());
        host.recreate();
        screen = host.get();
        idle();
        // After recreate only one fragment is left; the AutoLoginDialog is then found, and after
        // its delay it leads back to the sub-account chooser.
        assertEquals(1, screen.getFragmentManager().getFragments().size());
        dialog("AutoLoginDialog");
        autoLoginRuns();
        dialog("SubAccountDialog");

        // Twelve dialogs are shown on a plain Activity, and after recreate none of them comes
        // back.
        ActivityController<Activity> other = Robolectric.buildActivity(Activity.class).setup();
        fm = other.get().getFragmentManager();
        new ConfirmDialog.Builder().show(other.get(), fm);
        new InputPasswordDialog.Builder().show(other.get(), fm);
        new AuthenticationDialog.Builder().show(other.get(), fm);
        new AuthenticationOrderDialog.Builder().show(other.get(), fm);
        new FeedbackDialog.Builder().show(other.get(), fm);
        new GiftReceiveDialog.Builder().setCode("GIFT01").show(other.get(), fm);
        new PCenterAddSubAccountDialog.Builder().show(other.get(), fm);
        new ChangeNickNameDialog.Builder().show(other.get(), fm);
        new DeleteTrumpetVerificationDialog.Builder().show(other.get(), fm);
        new CustomerDialog.Builder().show(other.get(), fm);
        // These two are shown directly by tag, the first with an empty Bundle as its arguments;
        // GiftReceiveDialog above is the only builder given a value.
        AuthenticationCustomDialog custom = new AuthenticationCustomDialog();
        custom.setArguments(new Bundle());
        custom.show(fm, "AuthenticationCustomDialog");
        new PermissionsPromptDialog().show(fm, "PermissionsPromptDialog");
        idle();
        assertEquals(12, fm.getFragments().size());
        other.recreate();
        idle();
        assertTrue(other.get().getFragmentManager().getFragments().isEmpty());
    }

    /** Clicks a button that ends the process and returns the exit status, the exit itself caught. */
    @SuppressWarnings("removal")
    private int exitOn(View button) {
        // The -100 start value is never returned: with no exit, fail() throws first, and an exit
        // overwrites it.
        final int[] status = {-100};
        SecurityManager previous = System.getSecurityManager();
        // The replacement allows every permission check so the click runs as usual, and turns
        // checkExit into a SecurityException that records the status.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit " + code);
            }
        });
        try {
            button.performClick();
            fail("no exit");
        } catch (SecurityException expected) {
            // the process would have ended here
        } finally {
            // The previous manager is restored in finally so code that runs later does not run
            // under the replacement.
            System.setSecurityManager(previous);
        }
        return status[0];
    }
}
