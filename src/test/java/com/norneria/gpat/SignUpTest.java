package com.norneria.gpat;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;

import android.os.Looper;

import module.base.AppUtility;
import module.base.ApplicationPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Phone verification and registration, against the stand-in web service. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    private ApplicationPrefs prefs;

    @Before
    public void setUp() {
        TestSupport.freshApp();
        prefs = ApplicationPrefs.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Opens the phone screen from the login screen and waits for the state list to be saved. */
    private ActivityController<MainActivity> phoneScreen() {
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        login.findViewById(R.id.textViewSignUpHere).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<MainActivity> phone = Robolectric.buildActivity(MainActivity.class, next).setup();
        File states = new File(AppUtility.filePath + "State.txt");
        TestSupport.waitFor(() -> states.length() > 0);
        return phone;
    }

    private MainActivity openPhoneScreen() {
        return phoneScreen().get();
    }

    private Button verifyAndWait(MainActivity phone) {
        phone.findViewById(R.id.verifybutton).performClick();
        assertEquals(View.VISIBLE, phone.findViewById(R.id.timer_rl).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertEquals(View.GONE, phone.findViewById(R.id.timer_rl).getVisibility());
        return (Button) ShadowDialog.getLatestDialog().findViewById(R.id.verify_bt);
    }

    @Test
    public void phoneVerificationFailsOnceThenOpensRegister() {
        MainActivity phone = openPhoneScreen();
        assertTrue(((TextView) phone.findViewById(R.id.country_code_tv)).getText().toString().startsWith("+"));

        phone.findViewById(R.id.verifybutton).performClick();
        assertEquals("Please enter your phone number to verify", ShadowToast.getTextOfLatestToast());

        ((EditText) phone.findViewById(R.id.ph_et)).setText("9876500001");
        Button retry = verifyAndWait(phone);
        assertEquals("Retry", retry.getText().toString());
        retry.performClick();
        verifyAndWait(phone).performClick();
        assertEquals(ActivityRegister.class.getName(), shadowOf(phone).getNextStartedActivity().getComponent().getClassName());
        assertEquals("9876500001", prefs.getMobileNo());
    }

    @Test
    public void leavingDuringVerificationShowsNoLaterDialog() {
        ActivityController<MainActivity> phone = phoneScreen();
        ((EditText) phone.get().findViewById(R.id.ph_et)).setText("9876500001");
        phone.get().findViewById(R.id.verifybutton).performClick();
        phone.pause().stop().destroy();
        ShadowDialog.reset();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertNull(ShadowDialog.getLatestDialog());
    }

    private static void type(ActivityRegister register, int id, String text) {
        ((EditText) register.findViewById(id)).setText(text);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the start's mode, where the photo is decoded for real
    public void registerCreatesUserOnServerAfterFieldChecks() throws Exception {
        openPhoneScreen();
        prefs.setMobileNo("9876500002");
        ActivityRegister register = Robolectric.buildActivity(ActivityRegister.class).setup().get();
        Spinner states = (Spinner) register.findViewById(R.id.spinnerRegisterState);
        TestSupport.waitFor(() -> states.getAdapter().getCount() == 4);
        states.setSelection(1);
        TestSupport.waitFor(() -> states.getSelectedItemPosition() == 1);
        assertEquals("Maharashtra", ((TextView) states.getSelectedView()).getText().toString());

        type(register, R.id.editTextRegisterFirstNm, "Ravi");
        type(register, R.id.editTextRegisterLastNm, "Shah");
        type(register, R.id.editTextRegisterEmail, "ravi.shah@");
        type(register, R.id.editTextRegisterPassword, "secret1");
        type(register, R.id.editTextRegisterConfirmPassword, "secret2");
        type(register, R.id.editTextRegisterAddress, "4 Hill Road, Pune");
        register.findViewById(R.id.buttonRegister).performClick();
        assertNotNull(((EditText) register.findViewById(R.id.editTextRegisterEmail)).getError());
        assertNotNull(((EditText) register.findViewById(R.id.editTextRegisterConfirmPassword)).getError());
        TestSupport.waitFor(() -> true);
        assertNull(shadowOf(register).getNextStartedActivity());

        MediaStoreStandIn.pickFromGallery(register, register.findViewById(R.id.textViewRegisterBrowseImg));
        type(register, R.id.editTextRegisterEmail, "ravi.shah@example.com");
        type(register, R.id.editTextRegisterConfirmPassword, "secret1");
        register.findViewById(R.id.buttonRegister).performClick();
        TestSupport.waitFor(() -> shadowOf(register).peekNextStartedActivity() != null);
        assertEquals(ActivityHome.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
        assertEquals("ravi.shah@example.com", prefs.getEmailId());
        assertEquals("9876500002", prefs.getMobileNo());
        String user = new Scanner(new URL(TestSupport.server().url() + "webservice/save_user.php?user_id=" + prefs.getUserId())
                .openStream(), "UTF-8").useDelimiter("\\A").next();
        assertTrue(user, user.contains("\"statename\":\"Maharashtra\"") && user.contains("uploads/user_" + prefs.getUserId()));
    }
}
