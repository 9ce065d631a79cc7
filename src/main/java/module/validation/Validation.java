/*
 * Checks the text of EditText fields and puts each result on the field itself: the field's error
 * is cleared first and set on failure. hasText is the required check. The email and phone checks
 * run through isValid, which adds a pattern match that applies only when there is text.
 */
package module.validation;

import android.util.Patterns;
import android.widget.EditText;

/**
 * Form checks. Each returns false and sets an error on the field when its value fails, and clears
 * the field's error when it passes.
 */
public class Validation {

    private static final String REQUIRED_MSG = "Required";
    private static final String EMAIL_MSG = "Invalid email address";
    private static final String PHONE_MSG = "Invalid phone number";
    private static final String CONFIRM_PASSWORD_MSG = "Passwords do not match";
    /**
     * An optional plus sign followed by 10 to 13 digits. matches tests the whole trimmed text, so
     * spaces or dashes inside fail.
     */
    private static final String PHONE_REGEX = "\\+?\\d{10,13}";

    public static boolean hasText(EditText editText) {
        editText.setError(null);
        if (editText.getText().toString().trim().length() == 0) {
            editText.setError(REQUIRED_MSG);
            return false;
        }
        return true;
    }

    public static boolean isEmailAddress(EditText editText, boolean required) {
        return isValid(editText, Patterns.EMAIL_ADDRESS.pattern(), EMAIL_MSG, required);
    }

    public static boolean isPhoneNumber(EditText editText, boolean required) {
        return isValid(editText, PHONE_REGEX, PHONE_MSG, required);
    }

    public static boolean isConfirmPassword(EditText password, EditText confirmPassword) {
        confirmPassword.setError(null);
        // The texts are compared exactly, without trimming, so a trailing space makes them differ.
        if (!password.getText().toString().equals(confirmPassword.getText().toString())) {
            confirmPassword.setError(CONFIRM_PASSWORD_MSG);
            return false;
        }
        return true;
    }

    private static boolean isValid(EditText editText, String regex, String errorMsg, boolean required) {
        String text = editText.getText().toString().trim();
        editText.setError(null);
        // When the field is required, hasText sets the Required error and the pattern is never
        // tried.
        if (required && !hasText(editText)) {
            return false;
        }
        // An empty optional field passes without a pattern check.
        if (text.length() > 0 && !text.matches(regex)) {
            editText.setError(errorMsg);
            return false;
        }
        return true;
    }
}
