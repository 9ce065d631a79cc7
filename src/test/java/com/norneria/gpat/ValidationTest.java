package com.norneria.gpat;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import module.validation.Validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The form rules that login, registration and the inbox rest on. */
@RunWith(RobolectricTestRunner.class)
public class ValidationTest {

    private static EditText field(String text) {
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        field.setText(text);
        return field;
    }

    @Test
    public void emailAndPhoneAreRequiredOnlyWhenAsked() {
        assertTrue(Validation.isEmailAddress(field(""), false));
        assertTrue(Validation.isPhoneNumber(field(""), false));
        EditText empty = field("  ");
        assertFalse(Validation.isEmailAddress(empty, true));
        assertEquals("Required", empty.getError().toString());
        assertFalse(Validation.hasText(field(" ")));
    }

    @Test
    public void malformedValuesSetAnErrorThatClearsWhenMended() {
        EditText email = field("ravi@");
        assertFalse(Validation.isEmailAddress(email, true));
        assertNotNull(email.getError());
        email.setText("ravi@example.com");
        assertTrue(Validation.isEmailAddress(email, true));
        assertNull(email.getError());

        assertFalse(Validation.isPhoneNumber(field("98765abcde"), true));
        assertFalse(Validation.isPhoneNumber(field("12345"), true));
        assertTrue(Validation.isPhoneNumber(field("+919876543210"), true));

        EditText confirm = field("secret2");
        assertFalse(Validation.isConfirmPassword(field("secret1"), confirm));
        assertNotNull(confirm.getError());
        assertTrue(Validation.isConfirmPassword(field("secret1"), field("secret1")));
    }
}
