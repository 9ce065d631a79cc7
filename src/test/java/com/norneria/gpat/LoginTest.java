/*
 * Checks the splash, login and forgot-password flows with Robolectric, starting each test from
 * TestSupport.freshApp. Outcomes are read from the next started activity, the latest toast, field
 * errors and ApplicationPrefs. TestSupport.waitFor holds the test until the asynchronous reply has
 * had its effect.
 */
package com.norneria.gpat;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import module.base.ApplicationPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Start, log in and forgot password, against the stand-in web service. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private ApplicationPrefs prefs;

    @Before
    public void setUp() {
        TestSupport.freshApp();
        prefs = ApplicationPrefs.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void splashRoutesByStoredUser() throws Exception {
        // With no stored user, the splash goes to Login.
        assertEquals(ActivityLogin.class.getName(), nextFromSplash());

        prefs.setUserId("1");
        assertEquals(ActivityHome.class.getName(), nextFromSplash());

        // With id 999 stored, the splash goes to Login and the stored id is cleared.
        prefs.setUserId("999");
        assertEquals(ActivityLogin.class.getName(), nextFromSplash());
        assertNull(prefs.getUserId());
    }

    private String nextFromSplash() {
        Activity splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        // peek waits without consuming the intent, and get then takes it off this activity's list.
        TestSupport.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Builds a new Login each time, fills both fields and presses the button. The reply, if any,
     * arrives later.
     */
    private ActivityLogin login(String email, String password) {
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        ((EditText) login.findViewById(R.id.editTextLoginEmail)).setText(email);
        ((EditText) login.findViewById(R.id.editTextLoginPW)).setText(password);
        login.findViewById(R.id.buttonLogin).performClick();
        return login;
    }

    @Test
    public void loginStoresProfileAndOpensHome() {
        ActivityLogin login = login("asha.patel@example.com", "gpat2024");
        TestSupport.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(ActivityHome.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // The profile from the reply is stored in ApplicationPrefs.
        assertEquals("1", prefs.getUserId());
        assertEquals("Asha", prefs.getFirstName());
        assertEquals("asha.patel@example.com", prefs.getEmailId());
        assertEquals("Gujarat", prefs.getState());
    }

    @Test
    public void wrongPasswordShowsServerMessageAndStays() {
        ActivityLogin login = login("asha.patel@example.com", "wrong");
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertNotNull(ShadowToast.getTextOfLatestToast());
        // A rejected password starts no activity and stores no login.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(prefs.isLogin());
    }

    @Test
    public void badEmailShowsFieldErrorAndSendsNothing() {
        ActivityLogin login = login("not-an-email", "gpat2024");
        // The format check fails on the device and marks the email field.
        assertNotNull(((EditText) login.findViewById(R.id.editTextLoginEmail)).getError());
        login = login("", "");
        // Empty fields mark both the email and the password.
        assertNotNull(((EditText) login.findViewById(R.id.editTextLoginEmail)).getError());
        assertNotNull(((EditText) login.findViewById(R.id.editTextLoginPW)).getError());
        TestSupport.waitFor(() -> true);
        // Even after the wait, nothing has started and no toast has appeared, so neither attempt
        // reached a reply.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forgotPasswordShowsServerAnswer() {
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        EditText email = (EditText) login.findViewById(R.id.editTextLoginEmail);
        email.setText("asha.patel@example.com");
        // Forgot password uses the address already typed into the email field.
        login.findViewById(R.id.textViewLoginForgotPW).performClick();
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        String known = ShadowToast.getTextOfLatestToast();

        // Clears the first toast, so the wait below sees only the second answer.
        ShadowToast.reset();
        email.setText("nobody@example.com");
        login.findViewById(R.id.textViewLoginForgotPW).performClick();
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        System.out.println("forgot: " + known + " / " + ShadowToast.getTextOfLatestToast());
        // A known address and an unknown address must get different messages.
        assertFalse(known.equals(ShadowToast.getTextOfLatestToast()));
    }
}
