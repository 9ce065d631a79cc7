/*
 * Drives the package screens of ActivitySliderMenu under Robolectric against the StubServer that
 * TestSupport.freshApp returns. Each setUp registers a new user with the server and copies the
 * profile into ApplicationPrefs. The helpers open the package list, click a row, and wait for the
 * fragment in the menu's frame, which is either the info screen or, once the user is subscribed,
 * its tests. The free path ends with a subscription that the list and My Tests then show. The paid
 * path follows the recorded intents from the buy screen through ActivityInitialScreen to
 * ActivityWebView, captures the form the web view posts, replays it to the server, and passes the
 * answer page to the page's script interface.
 */
package com.norneria.gpat;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import module.base.AppUtility;
import module.base.ApplicationPrefs;
import module.blu.ServerHelper;
import module.utility.Constants;
import module.utility.ServiceHandler;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Packages: the list, package info, free subscription and paid checkout through the gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PackageTest.PostRecordingWebView.class)
public class PackageTest {

    /** Robolectric's WebView loads nothing; this one also keeps what the app posted. */
    @Implements(WebView.class)
    public static class PostRecordingWebView extends ShadowWebView {
        /**
         * Both fields stay null until the app posts; the paid checkout test waits on postedData
         * becoming non-null.
         */
        String postedUrl;
        byte[] postedData;

        /**
         * Stands in for postUrl on every WebView of this class's tests, because the shadow is
         * configured at class level; each post overwrites the previous one.
         */
        @Implementation
        protected void postUrl(String url, byte[] postData) {
            postedUrl = url;
            postedData = postData;
        }
    }

    /**
     * Returned by TestSupport.freshApp; the paid test uses its url() to replay the checkout form
     * and its order() record to read what the server stored.
     */
    private StubServer server;
    private ApplicationPrefs prefs;
    /**
     * Static, so it keeps counting across test instances in one run; together with nanoTime it
     * makes every setUp register a distinct email, such as package.user3.<nanos>.
     */
    private static int users;

    @Before
    public void setUp() {
        server = TestSupport.freshApp();
        prefs = ApplicationPrefs.getInstance(RuntimeEnvironment.getApplication());
        // Each test is a new user with no packages yet, registered with the stand-in.
        String email = "package.user" + (++users) + "." + System.nanoTime() + "@example.com";
        // The reply must be a JSON object holding user_id; if that member is missing, Gson's get
        // returns null and the chained getAsString throws, so setUp fails before any screen opens.
        String reply = post(ServerHelper.SAVE_USER, "fname", "Nisha", "lname", "Rao", "email", email,
                "password", "secret1", "mobile", "9876543210", "address", "12 MG Road", "state_id", "1");
        prefs.setUserId(JsonParser.parseString(reply).getAsJsonObject().get("user_id").getAsString());
        // These profile values are what the checkout sends; the paid test expects the server's
        // order to carry the same state and address as billing fields.
        prefs.setFirstName("Nisha");
        prefs.setLastName("Rao");
        prefs.setEmailId(email);
        prefs.setMobileNo("9876543210");
        prefs.setAddress("12 MG Road");
        prefs.setStateName("Gujarat");
    }

    /**
     * Arguments alternate name and value, so ("a","1","b","2") becomes a=1 and b=2; an odd count
     * throws on pairs[i + 1]. The method returns whatever makeServiceCall returns for the request.
     */
    private static String post(String url, String... pairs) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        for (int i = 0; i < pairs.length; i += 2) {
            params.add(new BasicNameValuePair(pairs[i], pairs[i + 1]));
        }
        return new ServiceHandler().makeServiceCall(url, 2, params);
    }

    private ActivitySliderMenu packages() {
        // drawerListPosition selects the screen the menu starts on; the lines below rely on
        // position 13 being the one that holds listViewPackage.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivitySliderMenu.class).putExtra("drawerListPosition", 13);
        ActivitySliderMenu activity = Robolectric.buildActivity(ActivitySliderMenu.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listViewPackage);
        // The list fills from the server after setup; waiting for exactly two rows ensures that
        // both packages have arrived before a test reads or clicks one.
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 2);
        return activity;
    }

    /**
     * Passing no convertView gives a newly bound row, so the assertions do not depend on whether
     * the list has laid out its children.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static Fragment shown(ActivitySliderMenu activity) {
        // This wait's condition is always true, so it only brings the main thread up to date
        // before the fragment manager is asked which fragment now sits in frameLayoutSliderMenu.
        TestSupport.waitFor(() -> true);
        return activity.getSupportFragmentManager().findFragmentById(R.id.frameLayoutSliderMenu);
    }

    /** Opens the package at this list position: its info screen, or its tests when subscribed. */
    private Fragment open(ActivitySliderMenu activity, int position) {
        ListView list = (ListView) activity.findViewById(R.id.listViewPackage);
        // The row built by row() is the clicked view, and the position doubles as the id.
        list.performItemClick(row(list, position), position, position);
        return shown(activity);
    }

    /** From the package's info screen to its buy screen, once the package has loaded. */
    private View buyScreen(ActivitySliderMenu activity, int position) {
        View info = open(activity, position).getView();
        // The buy button is clicked only after the price shows, meaning the package details have
        // loaded into the info screen.
        TestSupport.waitFor(() -> text(info, R.id.textViewPackageInfoPrice).length() > 0);
        info.findViewById(R.id.buttonPackageInfoBuy).performClick();
        // After the click, the frame holds the buy screen, whose price also fills in
        // asynchronously.
        View buy = shown(activity).getView();
        TestSupport.waitFor(() -> text(buy, R.id.textViewPackageBuyPrice).length() > 0);
        return buy;
    }

    @Test
    public void listShowsPackagesWithBadges() {
        ListView list = (ListView) packages().findViewById(R.id.listViewPackage);
        View free = row(list, 0);
        View paid = row(list, 1);
        assertEquals("GPAT Free Starter Pack", text(free, R.id.textViewPackageName));
        // The free package's row shows its test count in brackets and a Free badge, while the paid
        // row shows its price in the badge instead.
        assertEquals("(2 Test)", text(free, R.id.textViewPackageTest));
        assertEquals("Free", text(free, R.id.textViewPackageFreePaid));
        assertEquals("GPAT Full Mock Test Series", text(paid, R.id.textViewPackageName));
        assertEquals("Rs. 499", text(paid, R.id.textViewPackageFreePaid));
        android.widget.ImageView image = (android.widget.ImageView) free.findViewById(R.id.imageviewpackageimage);
        // The row image loads asynchronously, so the test waits for it before reusing the row.
        TestSupport.waitFor(() -> image.getDrawable() != null);

        // The paid package has no image: a row reused for it drops the free package's.
        list.getAdapter().getView(1, free, list);
        // This lets pending work run after the row is rebound, so the null below shows that the
        // image was cleared, not merely that a load had not yet finished.
        TestSupport.waitFor(() -> true);
        assertNull(image.getDrawable());
    }

    @Test
    public void packageInfoShowsProductTestsAndReviews() {
        View info = open(packages(), 1).getView();
        TestSupport.waitFor(() -> text(info, R.id.textViewPackageInfoName).length() > 0);
        assertEquals("GPAT Full Mock Test Series", text(info, R.id.textViewPackageInfoName));
        assertEquals("Total Test : 2", text(info, R.id.textViewPackageInfoTotalTest));
        assertEquals("Paid : Rs.499", text(info, R.id.textViewPackageInfoPrice));
        assertEquals("Buy Now", text(info, R.id.buttonPackageInfoBuy));
        WebView description = (WebView) info.findViewById(R.id.webViewPackageInfoDescription);
        // The description arrives through loadDataWithBaseURL, so the shadow's last loaded data is
        // checked for the package's text.
        assertTrue(shadowOf(description).getLastLoadDataWithBaseURL().data.contains("mock"));

        ListView tests = (ListView) info.findViewById(R.id.listViewPackageInfoTestList);
        ListView reviews = (ListView) info.findViewById(R.id.listViewPackageInfoReview);
        // Tests and reviews load separately; both lists must be full before the tabs are switched.
        TestSupport.waitFor(() -> tests.getAdapter().getCount() == 2 && reviews.getAdapter().getCount() == 2);
        // The Test tab shows the test list and hides the scroll view holding the description; the
        // Review tab then hides the test list in turn.
        info.findViewById(R.id.radioButtonPackageInfoTest).performClick();
        assertEquals(View.VISIBLE, tests.getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.scrollViewPackageInfo).getVisibility());
        assertEquals("Full Mock Test 1", text(row(tests, 0), R.id.textViewPackageTestName));

        info.findViewById(R.id.radioButtonPackageInfoReview).performClick();
        assertEquals(View.VISIBLE, reviews.getVisibility());
        assertEquals(View.GONE, tests.getVisibility());
        View review = row(reviews, 0);
        assertEquals("Kiran", text(review, R.id.textViewPackageReviewUserName));
        // The ratings keep fractions: the second review shows 3.5 stars, compared within 0.01.
        assertEquals(5f, ((RatingBar) review.findViewById(R.id.ratingBarPackageReview)).getRating(), 0.01);
        assertEquals(3.5f, ((RatingBar) row(reviews, 1).findViewById(R.id.ratingBarPackageReview)).getRating(), 0.01);
    }

    @Test
    public void subscribeToFreePackageNeedsTermsThenOpensItsTests() {
        ActivitySliderMenu activity = packages();
        View buy = buyScreen(activity, 0);
        assertEquals("Price : Free", text(buy, R.id.textViewPackageBuyPrice));
        // With the terms box unticked, subscribing only shows a toast and the menu activity stays
        // open.
        buy.findViewById(R.id.textViewPackageBuySubscribe).performClick();
        assertEquals("place, Terms and conditions...", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // Once the terms are ticked, subscribing reaches the server, and on success the activity
        // finishes with a toast.
        buy.findViewById(R.id.checkBoxPackageBuyTerms).performClick();
        buy.findViewById(R.id.textViewPackageBuySubscribe).performClick();
        TestSupport.waitFor(activity::isFinishing);
        assertEquals("Successfully subscribe.....", ShadowToast.getTextOfLatestToast());

        // a fresh install: My Tests never made the app's folder
        File folder = new File(AppUtility.filePath);
        // Files are deleted first because File.delete fails on a non-empty directory, and the
        // exists check guards against listFiles returning null.
        for (File file : folder.exists() ? folder.listFiles() : new File[0]) file.delete();
        folder.delete();
        // On reopening, the free row's badge reads Subscribed, and clicking it opens
        // FragmentMyTestDetail for packageId 1 instead of the info screen; its two tests load even
        // though the folder is gone.
        ActivitySliderMenu again = packages();
        assertEquals("Subscribed", text(row((ListView) again.findViewById(R.id.listViewPackage), 0), R.id.textViewPackageFreePaid));
        Fragment tests = open(again, 0);
        assertTrue(tests instanceof FragmentMyTestDetail);
        assertEquals("1", tests.getArguments().getString("packageId"));
        TestSupport.waitFor(() -> ((ListView) tests.getView().findViewById(R.id.listViewMyTestDetailAll)).getAdapter().getCount() == 2);
    }

    @Test
    public void paidCheckoutEncryptsOrderAndFailsUnpaid() throws Exception {
        ActivitySliderMenu activity = packages();
        // Position 1 is the paid package; its buy flow leaves the app instead of subscribing
        // directly.
        View buy = buyScreen(activity, 1);
        buy.findViewById(R.id.checkBoxPackageBuyTerms).performClick();
        buy.findViewById(R.id.textViewPackageBuySubscribe).performClick();
        // Robolectric records the started activity but does not launch it, so the test builds
        // ActivityInitialScreen itself from the recorded intent, and then ActivityWebView the same
        // way.
        Intent checkout = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityInitialScreen.class.getName(), checkout.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        Activity initial = Robolectric.buildActivity(ActivityInitialScreen.class, checkout).setup().get();
        Intent payment = shadowOf(initial).getNextStartedActivity();
        assertEquals(ActivityWebView.class.getName(), payment.getComponent().getClassName());
        assertTrue(initial.isFinishing());
        // The order id that the initial screen puts on the payment intent is the key under which
        // the server later reports the order.
        String orderId = payment.getStringExtra("order_id");

        // The checkout fetches the order's key, encrypts amount and currency, and posts the order.
        ActivityWebView web = Robolectric.buildActivity(ActivityWebView.class, payment).setup().get();
        PostRecordingWebView page = Shadow.extract(web.findViewById(R.id.webview));
        // The post happens only after the order's key has been fetched, so the test waits for the
        // shadow to record the form body.
        TestSupport.waitFor(() -> page.postedData != null);
        assertEquals(Constants.TRANS_URL, page.postedUrl);

        // The host's part: post that form to the gateway stand-in and hand the answer page to the
        // page's script interface, as the script ActivityWebView injects does.
        String answer = new ServiceHandler().makeServiceCall(server.url() + "payment/initTrans", 2,
                org.apache.http.client.utils.URLEncodedUtils.parse(new String(page.postedData, StandardCharsets.UTF_8), StandardCharsets.UTF_8));
        assertTrue(answer.contains("Failure"));
        // The stored order shows readable amount and currency, along with the prefs' state and
        // address as billing fields; a null error means the server read the order without
        // complaint.
        Map<String, String> order = server.order(orderId);
        assertEquals("499", order.get("amount"));
        assertEquals("INR", order.get("currency"));
        assertEquals("Gujarat", order.get("billing_state"));
        assertEquals("12 MG Road", order.get("billing_address"));
        assertNull(order.get("error"));

        // The object the activity registered under the name HTMLOUT is reached by reflection
        // because its class is not visible to the test; setAccessible allows the call even if that
        // class is not public.
        Object htmlOut = page.getJavascriptInterface("HTMLOUT");
        Method processHTML = htmlOut.getClass().getMethod("processHTML", String.class);
        processHTML.setAccessible(true);
        // The answer is wrapped in head tags to match the shape processHTML receives from the
        // injected script; a failure answer leads to the retry toast and closes the web activity.
        processHTML.invoke(htmlOut, "<head>" + answer + "</head>");
        assertEquals("Sorry. Your transaction is failed. Please try again.", ShadowToast.getTextOfLatestToast());
        assertTrue(web.isFinishing());

        // Asking the package list about package 2 for this user gives status 0, so the failed
        // payment left the user unsubscribed.
        JsonObject bought = JsonParser.parseString(post(ServerHelper.PACKAGE_LIST, "user_id", prefs.getUserId(), "package_id", "2")).getAsJsonObject();
        assertEquals("0", bought.get("status").getAsString());
    }

    @Test
    public void checkoutWithoutAmountGoesNoFurther() {
        // The empty Amount extra is rejected on the initial screen itself: a toast appears, no
        // activity starts, and the screen stays open.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityInitialScreen.class)
                .putExtra("Amount", "").putExtra("packageId", "2");
        Activity initial = Robolectric.buildActivity(ActivityInitialScreen.class, intent).setup().get();
        assertEquals("Toast: All parameters are mandatory.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(initial).getNextStartedActivity());
        assertFalse(initial.isFinishing());
    }
}
