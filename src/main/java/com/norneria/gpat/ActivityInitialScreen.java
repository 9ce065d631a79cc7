package com.norneria.gpat;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import module.base.ActivityBase;
import module.base.LogUtil;
import module.utility.ServiceUtility;

/**
 * Collects payment fields from its launching intent plus fixed merchant settings, hands them on to
 * ActivityWebView and closes itself. Nothing is shown except a toast when a required field is
 * empty.
 */
public class ActivityInitialScreen extends ActivityBase
{

    /*
     	* Assign the mandatory Parameters As follows

vAccessCode should be Access Code provided by CCAvenues
vMerchantId should be Merchant Id provided by CCAvenues
cOrderId should be your ORDER ID which should be unique
vCurrency should be Currency Code (e.g. INR for Indian Rupee)
vAmount should be Amount
vRedirectUrl should be page where the response handler file is working (ccavResponseHandler.php , ccavResponseHandler.jsp , ccavResponseHandler.asp)
vCancelUrl should be page where the response handler file is working (ccavResponseHandler.php , ccavResponseHandler.jsp , ccavResponseHandler.asp)
vRSAKeyUrl should be page where the RSA Key file is working (GetRSA.php , GetRSA.jsp , GetRSA.asp)

*/
    private Intent                    mainIntent;
    private String                    orderId;

    private String                    accessCode;
    private String                    merchantId;
    private String                    currency;
    private String                    amount;
    private String                    name;
    private String                    address;
    private String                    state;
    private String                    email;
    private String                    phone;
    private String                    redirectUrl;
    private String                    cancelUrl;
    private String                    RsaKeyUrl;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_initial_screen);

        // mainIntent must be set before init(), which reads the amount and all billing fields from
        // its extras.
        mainIntent = this.getIntent();
        //init initialize all attribute
        init();
        //set value call for setUp all values nd call next activity
        setValue();

    }


    @Override
    public void init()
    {
        //Set access code received from CCAvenues
        accessCode = "YOUR_CCAVENUE_ACCESS_CODE";

        //Set Merchant Id provided by CC Avenues
        merchantId = "YOUR_MERCHANT_ID";
        //OrderId should be your ORDER ID which should be unique

        orderId = "";

        //Currency Code (e.g. INR for Indian Rupee)
        currency = "INR";

        amount = mainIntent.getStringExtra("Amount");

        // The two name parts are joined with one space. If either extra is missing, Java
        // concatenation puts the text "null" in its place.
        name = mainIntent.getStringExtra("fname") + " " + mainIntent.getStringExtra("lname");

        address = mainIntent.getStringExtra("address");

        state = mainIntent.getStringExtra("statename");

        email = mainIntent.getStringExtra("email");

        phone = mainIntent.getStringExtra("mobile");

        //Set your RedirectUrl where the response handler file (ccavResponseHandler.php) is working

        redirectUrl = System.getProperty("gpat.payment", "https://www.exam-portal.example/app/cc/") + "ccavResponseHandler.php";

        //Set your CancelUrl where the response handler file (ccavResponseHandler.php) is working

        cancelUrl = System.getProperty("gpat.payment", "https://www.exam-portal.example/app/cc/") + "ccavResponseHandler.php";

        //Set your keys living url where the RSA File (GetRSA.php) is working.
        RsaKeyUrl = System.getProperty("gpat.payment", "https://www.exam-portal.example/app/cc/") + "GetRSA.php";
    }

    public void setValue()
    {
        // Generate Random Integer Number
        Integer randomNum = ServiceUtility.randInt(0, 999999999);

        // The empty orderId set in init() is always replaced here, so each run of setValue sends a
        // newly drawn random id.
        orderId = randomNum.toString();

        // Each value is trimmed, so a field holding only spaces counts as empty in the check
        // below.
        String vAccessCode = ServiceUtility.chkNull(accessCode).toString().trim();
        String vMerchantId = ServiceUtility.chkNull(merchantId).toString().trim();
        String cOrderId = ServiceUtility.chkNull(orderId).toString().trim();
        String vCurrency = ServiceUtility.chkNull(currency).toString().trim();
        String vAmount = ServiceUtility.chkNull(amount).toString().trim();
        String vRedirectUrl = ServiceUtility.chkNull(redirectUrl).toString().trim();
        String vCancelUrl = ServiceUtility.chkNull(cancelUrl).toString().trim();
        String vRSAKeyUrl = ServiceUtility.chkNull(RsaKeyUrl).toString().trim();

        // Only these four fields are required. Order id, URLs and billing fields are passed on as
        // they are.
        if (vAccessCode.equals("") || vMerchantId.equals("") || vCurrency.equals("") || vAmount.equals(""))
        {
            // The screen stays open on this path; it never finishes or moves on.
            showToast("All parameters are mandatory.");
        }
        else
        {
            Intent intent = new Intent(this, ActivityWebView.class);

            intent.putExtra("access_code", vAccessCode);
            intent.putExtra("merchant_id", vMerchantId);
            intent.putExtra("order_id", cOrderId);
            intent.putExtra("currency", vCurrency);
            intent.putExtra("amount", vAmount);
            intent.putExtra("redirect_url", vRedirectUrl);
            intent.putExtra("cancel_url", vCancelUrl);
            intent.putExtra("rsa_key_url", vRSAKeyUrl);
            intent.putExtra("billing_name", name);
            intent.putExtra("billing_address", address);
            intent.putExtra("billing_state", state);
            intent.putExtra("billing_email", email);
            intent.putExtra("billing_tel", phone);

            // packageId is forwarded unchanged from the launching intent.
            intent.putExtra("packageId", mainIntent.getStringExtra("packageId"));

            LogUtil.debug("Package Id = " + mainIntent.getStringExtra("packageId"));

            startActivity(intent);
            // Finishing removes this screen from the back stack, so going back from the web view
            // does not land here.
            finish();
        }
    }

    public void showToast(String msg)
    {
        Toast.makeText(this, "Toast: " + msg, Toast.LENGTH_LONG).show();
    }
}
