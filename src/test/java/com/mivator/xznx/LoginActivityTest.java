/*
 * Robolectric tests for login, sign-up and password reset against the StandInServer. They check
 * that empty fields are stopped before any request, that a good login stores the user and ticket,
 * the back-key confirm dialog, the one-button CustomerDialog, and the SMS-code flows whose codes
 * are read back from the server. Each test starts with no logged-in user. login() builds a fresh
 * LoginActivity and taps the button, and waitForMain() polls until that screen starts
 * ActivityMain.
 */
package com.mivator.xznx;

import static com.mivator.xznx.TestSupport.server;
import static com.mivator.xznx.TestSupport.smsCode;
import static com.mivator.xznx.TestSupport.text;
import static com.mivator.xznx.TestSupport.waitFor;
import static com.mivator.xznx.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;

import com.mivator.xznx.activity.ActivityMain;
import com.mivator.xznx.activity.ActivityRegister;
import com.mivator.xznx.activity.FindActivity;
import com.mivator.xznx.activity.LoginActivity;
import com.mivator.xznx.common.CommonField;
import com.mivator.xznx.dialog.CustomerDialog;
import com.mivator.xznx.server.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = server();
        // Cleared so that no user carries over from another test, and so a failed login can be
        // shown to leave the user unset.
        CommonField.user = null;
    }


    /** Fills the login form and taps "login"; returns the screen. */
    static LoginActivity login(String phone, String psd) {
        // Each call builds a new screen, so its started intents belong to that login attempt.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edt_username)).setText(phone);
        ((EditText) activity.findViewById(R.id.edt_psd)).setText(psd);
        activity.findViewById(R.id.btn_login).performClick();
        return activity;
    }

    private static void waitForMain(final LoginActivity activity) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // peek rather than get, so polling leaves the started intent in the queue.
                Intent next = shadowOf(activity).peekNextStartedActivity();
                return next != null && ActivityMain.class.getName().equals(next.getComponent().getClassName());
            }
        });
    }

    @Test
    public void loginStoresUserOpensHubAndFillsAccountNextTime() throws Exception {
        LoginActivity activity = login("13800000001", "123456");
        waitForMain(activity);
        // A good login closes the login screen.
        assertTrue(activity.isFinishing());
        assertEquals(1, CommonField.user.getId());
        // The ticket the server returned is kept in the "xznxw" preferences.
        assertEquals("ticket-1", activity.getSharedPreferences("xznxw", 0).getString("ticket", null));

        // A new login screen fills in the saved phone number; the user_info preferences hold no
        // value equal to the password.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("13800000001", ((EditText) again.findViewById(R.id.edt_username)).getText().toString());
        // the password is not kept on the device, so it is typed again
        assertEquals("", ((EditText) again.findViewById(R.id.edt_psd)).getText().toString());
        assertFalse(again.getSharedPreferences("user_info", 0).getAll().containsValue("123456"));
    }

    @Test
    public void emptyFieldsAreHeldBackAndWrongPasswordShowsServerError() throws Exception {
        // Nothing reaches the server for an empty phone or password: each gets its own toast, and
        // the log size stays the same.
        int before = server.log.size();
        login("", "123456");
        assertEquals(text(R.string.write_phone_or_usename), ShadowToast.getTextOfLatestToast());
        login("13800000001", "");
        assertEquals(text(R.string.write_psd), ShadowToast.getTextOfLatestToast());
        assertEquals(before, server.log.size());

        login("13800000001", "wrong");
        waitForToast(text(R.string.error_authentication));
        // A login refused by the server sets no user.
        assertEquals(null, CommonField.user);
    }

    @Test
    public void backAsksAndLeavesOnlyOnSure() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // onKeyDown is called directly with a back key-down; it opens a confirm dialog instead of
        // closing the screen.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertFalse(activity.isFinishing());
        // The negative button keeps the screen open.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.idle();
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Only the positive button closes the screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void oneButtonDialogTakesItsButtonTextBeforeItShows() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        final boolean[] back = new boolean[1];
        CustomerDialog dialog = new CustomerDialog(activity, "密码已重置", new CustomerDialog.OnCustomDialogListener() {
            @Override
            public void back() {
                back[0] = true;
            }
        });
        // The button text is set before show() and must be there once the dialog appears.
        dialog.setTextToBtn(R.string.sure);
        dialog.show();
        Button sure = (Button) dialog.findViewById(R.id.sure_btn);
        assertEquals(text(R.string.sure), sure.getText().toString());
        // Tapping the one button runs the listener and closes the dialog.
        sure.performClick();
        assertTrue(back[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void signUpWithSmsCodeThenLogIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The title bar's right-hand text opens the sign-up screen.
        login.findViewById(R.id.title_right_tview).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(ActivityRegister.class.getName(), next.getComponent().getClassName());

        final ActivityRegister register = Robolectric.buildActivity(ActivityRegister.class, next).setup().get();
        final String mobile = "13900000077";
        ((EditText) register.findViewById(R.id.edt_telephone)).setText(mobile);
        register.findViewById(R.id.btn_get_code).performClick();
        // Waiting for the success toast comes first, because the server makes the code only when
        // it is asked for.
        waitForToast(text(R.string.code_success));
        ((EditText) register.findViewById(R.id.edt_code)).setText(smsCode(server, mobile));
        ((EditText) register.findViewById(R.id.edt_password)).setText("secret");
        register.findViewById(R.id.btn_complete).performClick();
        waitForToast(text(R.string.register_success));
        // A finished sign-up closes its screen, and the new account can then log in.
        assertTrue(register.isFinishing());

        waitForMain(login(mobile, "secret"));
        assertEquals(mobile, CommonField.user.getMobile());
    }

    @Test
    public void resetPasswordRefusesWrongCodeAndReplacesOldPassword() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tview_forget_psd).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(FindActivity.class.getName(), next.getComponent().getClassName());

        // The reset screen is built from the intent the forgot-password link started.
        FindActivity find = Robolectric.buildActivity(FindActivity.class, next).setup().get();
        String mobile = "13800000002";
        ((EditText) find.findViewById(R.id.edt_telephone)).setText(mobile);
        find.findViewById(R.id.btn_get_code).performClick();
        waitForToast(text(R.string.code_success));
        String code = smsCode(server, mobile);
        ((EditText) find.findViewById(R.id.edt_password)).setText("newpass");
        ((EditText) find.findViewById(R.id.edt_code)).setText(code.equals("000000") ? "111111" : "000000");
        // The code typed just above always differs from the real one: 111111 when the real code is
        // 000000, otherwise 000000.
        find.findViewById(R.id.btn_complete).performClick();
        // A wrong code is refused with the parameter error, and the screen stays open for another
        // try.
        waitForToast(text(R.string.error_parameter));
        assertFalse(find.isFinishing());

        ((EditText) find.findViewById(R.id.edt_code)).setText(code);
        // With the real code the reset succeeds and the screen closes.
        find.findViewById(R.id.btn_complete).performClick();
        waitForToast(text(R.string.psd_reset_success));
        assertTrue(find.isFinishing());

        // After the reset the old password is refused, and only the new one leads to the main
        // screen.
        login(mobile, "oldpass");
        waitForToast(text(R.string.error_authentication));
        waitForMain(login(mobile, "newpass"));
    }
}
