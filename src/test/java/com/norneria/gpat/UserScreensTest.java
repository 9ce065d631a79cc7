package com.norneria.gpat;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import module.base.AppUtility;
import module.base.ApplicationPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user's own screens: inbox, settings, my profile, dashboard and contact us. */
@RunWith(RobolectricTestRunner.class)
public class UserScreensTest {

    private ApplicationPrefs prefs;

    @Before
    public void setUp() {
        TestSupport.freshApp();
        prefs = ApplicationPrefs.getInstance(RuntimeEnvironment.getApplication());
        signIn(call("login.php", "email", "asha.patel@example.com", "password", "gpat2024"));
    }

    /** Asks the stand-in web service directly, to set up or read state a screen cannot. */
    private static JsonObject call(String script, String... params) {
        StringBuilder query = new StringBuilder();
        try {
            for (int i = 0; i < params.length; i += 2) {
                query.append(i == 0 ? "?" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
            }
            URL url = new URL(TestSupport.server().url() + "webservice/" + script + query);
            try (InputStreamReader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                return JsonParser.parseReader(in).getAsJsonObject();
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Stores the user as the login screen does. */
    private void signIn(JsonObject user) {
        prefs.setUserId(user.get("user_id").getAsString());
        prefs.setFirstName(user.get("fname").getAsString());
        prefs.setLastName(user.get("lname").getAsString());
        prefs.setEmailId(user.get("email").getAsString());
        prefs.setMobileNo(user.get("mobile").getAsString());
        prefs.setStudyYear(user.get("study_year").getAsString());
    }

    /** A new user of its own, so that what the test changes touches no other test. */
    private JsonObject newUser(String email) {
        JsonObject user = call("save_user.php", "email", email, "password", "secret1", "fname", "Ravi", "lname", "Mehta",
                "mobile", "9123456780", "state_id", "2", "study_year", "Third Year B Pharm");
        signIn(user);
        return user;
    }

    private ActivityController<ActivitySliderMenu> open(int position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivitySliderMenu.class)
                .putExtra("drawerListPosition", position);
        ActivityController<ActivitySliderMenu> controller = Robolectric.buildActivity(ActivitySliderMenu.class, intent).setup();
        TestSupport.waitFor(() -> true);
        return controller;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void inboxListsRepliesAndSendsMessage() {
        ActivitySliderMenu a = open(5).get();
        ListView list = (ListView) a.findViewById(R.id.listViewInbox);
        TestSupport.waitFor(() -> list.getAdapter().getCount() > 0);
        int count = list.getAdapter().getCount();
        View seeded = list.getAdapter().getView(count - 1, null, list);
        assertEquals("Message : When will the next full mock test be added?", text(seeded, R.id.textViewInboxMessage));
        assertEquals("Replay : A new full mock test is added every month. Thank you for writing to us.",
                text(seeded, R.id.textViewInboxReplay));

        shadowOf(list).performItemClick(count - 1);
        TestSupport.waitFor(() -> a.findViewById(R.id.textViewInboxDetailReplay) != null
                && text(a, R.id.textViewInboxDetailReplay).contains("every month"));
        assertTrue(text(a, R.id.textViewInboxDetailMessage).endsWith("When will the next full mock test be added?"));
        a.getSupportFragmentManager().popBackStackImmediate();

        a.findViewById(R.id.textViewInboxMainSend).performClick();
        TestSupport.waitFor(() -> a.findViewById(R.id.buttonInboxSendMail) != null);
        EditText message = (EditText) a.findViewById(R.id.editTextInboxSendMailMsg);
        a.findViewById(R.id.buttonInboxSendMail).performClick();
        TestSupport.waitFor(() -> true);
        assertNotNull(message.getError());
        assertNull(ShadowToast.getTextOfLatestToast());

        message.setText("Please add more pharmacognosy MCQs.");
        a.findViewById(R.id.buttonInboxSendMail).performClick();
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("send Successfully.....", ShadowToast.getTextOfLatestToast());
        TestSupport.waitFor(() -> a.findViewById(R.id.listViewInbox) != null
                && ((ListView) a.findViewById(R.id.listViewInbox)).getAdapter().getCount() == count + 1);
        ListView after = (ListView) a.findViewById(R.id.listViewInbox);
        View row = after.getAdapter().getView(0, null, after);
        assertEquals("Message : Please add more pharmacognosy MCQs.", text(row, R.id.textViewInboxMessage));
        assertEquals("Replay : No replay", text(row, R.id.textViewInboxReplay));
    }

    @Test
    public void settingsStoreNotificationsAndClearButtonsDoWhatTheirCodeSays() throws Exception {
        String userId = newUser("settings@example.com").get("user_id").getAsString();
        prefs.setNotificationOnOff(true);
        ActivitySliderMenu a = open(6).get();
        CheckBox notify = (CheckBox) a.findViewById(R.id.checkBoxSettingNotificationOnOff);
        assertTrue(notify.isChecked());
        notify.performClick();
        TestSupport.waitFor(() -> "0".equals(call("save_user.php", "user_id", userId).get("is_notify").getAsString()));
        assertFalse(prefs.getNotificationOnOff());
        notify.performClick();
        TestSupport.waitFor(() -> "1".equals(call("save_user.php", "user_id", userId).get("is_notify").getAsString()));
        assertTrue(prefs.getNotificationOnOff());

        a.findViewById(R.id.buttonSettingClearReport).performClick();
        assertEquals("Successfully clear report data...", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.buttonSettingClearAllData).performClick();
        assertEquals("Successfully clear all data...", ShadowToast.getTextOfLatestToast());
        assertEquals(userId, prefs.getUserId());

        // The download folder goes with the files in it.
        File folder = new File(AppUtility.filePath);
        assertTrue(folder.mkdirs() || folder.isDirectory());
        File test = new File(folder, "exam_id_1_que.txt");
        assertTrue(test.createNewFile());
        a.findViewById(R.id.buttonSettingClearDownloadTest).performClick();
        assertEquals("Successfully clear download data...", ShadowToast.getTextOfLatestToast());
        assertFalse(folder.exists());
    }

    @Test
    public void myProfileShowsUserAndSavesNamesAndPhotoOnClose() throws Exception {
        String userId = newUser("profile@example.com").get("user_id").getAsString();
        ActivityController<ActivitySliderMenu> controller = open(12);
        ActivitySliderMenu a = controller.get();
        EditText first = (EditText) a.findViewById(R.id.editTextProfileFirstNm);
        TestSupport.waitFor(() -> first.getText().toString().equals("Ravi"));
        assertEquals("Mehta", text(a, R.id.editTextProfileLastNm));
        assertEquals("9123456780", text(a, R.id.textViewProfileMobile));
        assertEquals("profile@example.com", text(a, R.id.textViewProfileEmail));
        assertEquals("Third Year B Pharm", text(a, R.id.textViewProfileCourse));

        TestSupport.waitFor(() -> ((ImageView) a.findViewById(R.id.imageViewProfileImg)).getDrawable().getClass()
                .getSimpleName().equals("PicassoDrawable"));

        // A new photo from the gallery, through a media store of the test's own (this host's camera path fails).
        MediaStoreStandIn.pickFromGallery(a, a.findViewById(R.id.imageViewProfileImg));

        first.setText("Ravindra");
        ((EditText) a.findViewById(R.id.editTextProfileLastNm)).setText("Mehta Shah");
        controller.pause().stop().destroy();
        TestSupport.waitFor(() -> "Ravindra".equals(call("save_user.php", "user_id", userId).get("fname").getAsString()));
        JsonObject saved = call("save_user.php", "user_id", userId);
        assertEquals("Mehta Shah", saved.get("lname").getAsString());
        assertTrue(saved.get("image_path").getAsString().contains("uploads/user_" + userId));
    }

    @Test
    public void dashboardShowsUserAndServerFigures() {
        String userId = newUser("dashboard@example.com").get("user_id").getAsString();
        ActivitySliderMenu a = open(9).get();
        assertEquals("Ravi", text(a, R.id.textViewDashboardFirstNm));
        assertEquals("Mehta", text(a, R.id.textViewDashboardLastNm));
        assertEquals("Third Year B Pharm", text(a, R.id.textViewDashboardCourse));
        TestSupport.waitFor(() -> text(a, R.id.textViewDashboardTestAttempted).equals("0"));
        // No test taken yet: no recent test, so it keeps the layout's text.
        assertEquals("0.00%", text(a, R.id.textViewDashboardAvePercentage));
        assertEquals("0", text(a, R.id.textViewDashboardTestRemain));
        assertEquals("-", text(a, R.id.textViewDashboardRecentTestStatus));

        call("user_purchase.php", "user_id", userId, "package_id", "1", "paid_status", "0");
        call("adduserexam.php", "user_id", userId, "exam_id", "1", "package_id", "1", "percentage", "100");
        ActivitySliderMenu b = open(9).get();
        TestSupport.waitFor(() -> text(b, R.id.textViewDashboardTestAttempted).equals("1"));
        assertEquals("100.00%", text(b, R.id.textViewDashboardAvePercentage));
        assertEquals("1", text(b, R.id.textViewDashboardTestRemain));
        assertEquals("Pharmaceutics Warm-up : 1 : 100.00%", text(b, R.id.textViewDashboardRecentTestStatus));
    }

    @Test
    public void contactUsStartsCallEmailAndPages() {
        ActivitySliderMenu a = open(11).get();
        String[][] expected = {
                {Intent.ACTION_CALL, "tel:05550100100"}, {Intent.ACTION_SENDTO, "mailto:contact@studyapp.example"},
                {Intent.ACTION_VIEW, "https://www.facebook.com/studyapp"}, {Intent.ACTION_VIEW, "https://twitter.com/studyapp"},
                {Intent.ACTION_VIEW, "https://plus.google.com/+StudyAppCoaching"}};
        int[] ids = {R.id.textViewHelpLineNo, R.id.textViewContactEmail, R.id.imageViewFaceBook, R.id.imageViewTwitter,
                R.id.imageViewGooglePlus};
        for (int i = 0; i < ids.length; i++) {
            a.findViewById(ids[i]).performClick();
            Intent started = shadowOf(a).getNextStartedActivity();
            assertEquals(expected[i][0], started.getAction());
            assertEquals(expected[i][1], started.getDataString());
        }
    }
}
