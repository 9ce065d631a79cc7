/*
 * Shows the signed-in user's profile and sends edits back when the screen is destroyed.
 * onCreateView loads an interstitial ad, sets up a custom action bar and binds the views, then
 * posts the stored user id to the server. A success reply fills the name fields, the contact
 * fields and the avatar. Tapping the avatar opens a camera-or-gallery chooser; onActivityResult
 * decodes the returned picture at reduced size, shows it and stores a cache copy under
 * "image_path" in mapFile. onDestroy uploads the first and last names along with whatever mapFile
 * holds, and a successful upload empties mapFile.
 */
package com.norneria.gpat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import module.app.AppController;
import module.base.FragmentBase;
import module.base.LogUtil;
import module.bean.User;
import module.blu.ServerHelper;
import module.deserializer.BaseDeserializer;
import module.http.BaseHttpRequest;
import module.http.BaseUploadHttpRequest;

public class FragmentMyProfile extends FragmentBase {
    private View view;
    private ImageView imageViewProfileEdit, imageViewProfileImg;
    private EditText editTextProfileFirstNm, editTextProfileLastNm;
    private TextView textViewProfileMobile, textViewProfileEmail, textViewProfileCourse, textViewProfileBatch;
    /**
     * Serves both as the analytics screen name passed to setTracker and as the Volley tag the
     * fetch request is queued under.
     */
    private String MY_PROFILE = "MY PROFILE";
    /**
     * Upload files keyed by form field name. Only "image_path" is ever written, so a second pick
     * replaces the first; processUpdateProfile passes the map along, and only its success handler
     * clears it.
     */
    private Map<String, File> mapFile = new HashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_my_profile, container, false);
        setTracker(MY_PROFILE);
        // The ad is only loaded here; onDestroy shows it if loading has finished by then.
        interstitial = new InterstitialAd(getActivity());
        interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdRequest adRequestInter = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice("").build();
        interstitial.loadAd(adRequestInter);
        // Order matters: initUI must bind the fields before processMyProfile queues the request
        // whose response handler writes into them.
        createActionBar();
        initUI();
        processMyProfile();
        return view;
    }

    private void createActionBar() {
        // Inflated without a parent, so the layout's own root layout params are dropped; the
        // explicit params below centre the view in the bar instead.
        View viewActionBar = getActivity().getLayoutInflater().inflate(R.layout.action_bar_slider_menu, null);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);

        TextView textViewTitle = (TextView) viewActionBar.findViewById(R.id.textViewActionBarSliderMenuName);
        final ImageView imageViewActionBarIcon = (ImageView) viewActionBar.findViewById(R.id.imageViewActionBarSliderMenuIcon);
        textViewTitle.setText("My Profile");

        imageViewActionBarIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back icon closes the whole hosting activity rather than popping this
                // fragment.
                getActivity().finish();
            }
        });

        // Assumes the host is an ActionBarActivity; any other host throws ClassCastException here.
        ActionBar actionBar = ((ActionBarActivity) getActivity()).getSupportActionBar();
        actionBar.setCustomView(viewActionBar, params);
        // Hiding the default logo and title leaves only the custom view visible, while the calls
        // after it keep the up affordance.
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowCustomEnabled(true);
    }

    private void initUI() {
        editTextProfileFirstNm = (EditText) view.findViewById(R.id.editTextProfileFirstNm);
        editTextProfileLastNm = (EditText) view.findViewById(R.id.editTextProfileLastNm);
        textViewProfileMobile = (TextView) view.findViewById(R.id.textViewProfileMobile);
        textViewProfileEmail = (TextView) view.findViewById(R.id.textViewProfileEmail);
        textViewProfileCourse = (TextView) view.findViewById(R.id.textViewProfileCourse);
        textViewProfileBatch = (TextView) view.findViewById(R.id.textViewProfileBatch);
        imageViewProfileEdit = (ImageView) view.findViewById(R.id.imageViewProfileEdit);
        imageViewProfileImg = (ImageView) view.findViewById(R.id.imageViewProfileImg);
        imageViewProfileEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Avatar taps start the picture chooser; the picked image comes back through
        // onActivityResult.
        imageViewProfileImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImage();
            }
        });
    }

    /**
     * Single-entry form carrying the user id; it returns null only if building the map throws.
     */
    private Map<String, String> getHttpMyProfile(String user_id) {
        Map<String, String> map = null;
        try {
            map = new HashMap<>();
            map.put("user_id", user_id);
        } catch (Exception e) {
            e.printStackTrace();
            map = null;
        }
        return map;
    }

    private void processMyProfile() {
        // Both the success and error callbacks dismiss this dialog, so every reply path closes it.
        showProgressDialog();
        Class<User> c = User.class;
        Map<String, String> params = getHttpMyProfile(prefs.getUserId());
        // Posts the user id to ServerHelper.SAVE_USER and has BaseDeserializer turn the reply into
        // a User.
        BaseHttpRequest<User> strReq = new BaseHttpRequest<>(ServerHelper.SAVE_USER, c, params,
                new Response.Listener<User>() {
                    @Override
                    public void onResponse(User response) {
                        LogUtil.debug(response.toString() + "  " + response.getMessage() + "  " + response.getResult());
                        dismissProgressDialog();
                        // Only a result of "success" or "failed" (case ignored) is acted on; any
                        // other value leaves the fields as they were and shows nothing.
                        if (response.getResult().equalsIgnoreCase("success")) {
                            LogUtil.debug(response.getMessage());
                            editTextProfileFirstNm.setText(response.fname);
                            editTextProfileLastNm.setText(response.lname);
                            textViewProfileMobile.setText(response.mobile);
                            textViewProfileEmail.setText(response.email);
                            textViewProfileCourse.setText(response.study_year);
                            try {
                                // Picasso loads asynchronously, shows the user_profile drawable
                                // both while loading and on failure, and fit() scales the image to
                                // the view's measured size.
                                Picasso.with(context).load(response.image_path)
                                        .placeholder(R.drawable.user_profile)
                                        .error(R.drawable.user_profile)
                                        .fit()
                                        .into(imageViewProfileImg);
                            } catch (Exception e) {
                                LogUtil.debug("Side Bar Image Exception " + e);
                            }
                        }
                        if (response.getResult().equalsIgnoreCase("failed")) {
                            Toast.makeText(context, response.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or parse errors are only logged and the dialog is closed; the user sees
                // no message and the fields stay empty.
                VolleyLog.d("ExamPrep", "Error: " + error.getMessage());
                dismissProgressDialog();
                LogUtil.debug("<<< Error >>>" + error.getMessage());
            }
        }, new BaseDeserializer<>(User.class));
        AppController.getInstance().addToRequestQueue(strReq, MY_PROFILE);
    }

    private void selectImage() {

        // The chosen item is matched by its label text below, so these strings and those
        // comparisons must change together.
        final CharSequence[] options = {"Take Photo", "Choose from Gallery"};

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Add Product Image!");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {

                if (options[item].equals("Take Photo")) {

                    Intent intent = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera writes its full-size output to temp.jpg at the external storage
                    // root, and onActivityResult searches for that exact name.
                    File f = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
                    intent.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(f));
                    // Request code 1 means camera and 2 means gallery; onActivityResult branches
                    // on these values.
                    startActivityForResult(intent, 1);

                } else if (options[item].equals("Choose from Gallery")) {

                    Intent intent = new Intent(Intent.ACTION_PICK,
                            android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                    startActivityForResult(intent, 2);

                }
            }
        });
        builder.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick leaves both mapFile and the avatar unchanged.
        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == 1) {

                // Scans the storage root for temp.jpg. If it is absent, f stays the root
                // directory, decodeFile returns null, and the compress call in getImageUri throws
                // into the catch below.
                File f = new File(Environment.getExternalStorageDirectory().toString());
                for (File temp : f.listFiles()) {
                    if (temp.getName().equals("temp.jpg")) {
                        f = temp;
                        break;
                    }
                }

                try {

                    Bitmap bm;
                    BitmapFactory.Options btmapOptions = new BitmapFactory.Options();
                    // inSampleSize 8 keeps every eighth pixel on each side, so a 4000x3000 photo
                    // decodes to 500x375 and needs 1/64 of the memory.
                    btmapOptions.inSampleSize = 8;
                    bm = BitmapFactory.decodeFile(f.getAbsolutePath(),
                            btmapOptions);

                    // Recompresses the downsampled bitmap into the cache file photo.jpg and stores
                    // that file for upload, so the server receives the reduced image rather than
                    // the camera original.
                    mapFile.put("image_path", new File(getRealPathFromURI(getImageUri(getActivity().getApplicationContext(), bm))));
                    imageViewProfileImg.setImageBitmap(bm);

                    String path = android.os.Environment
                            .getExternalStorageDirectory()
                            + File.separator
                            + "ExamPrep";

                    // temp.jpg is removed only after its pixels have been decoded and copied into
                    // the cache file.
                    f.delete();

                    try {
                        LogUtil.debug("Image Path :- "+path);
                    } catch (Exception e) {

                        LogUtil.debug("Exception " + e);

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (requestCode == 2) {

                // Resolves the picked content URI to a file path through the DATA column; only the
                // first row is read.
                Uri selectedImage = data.getData();
                String[] filePath = {MediaStore.Images.Media.DATA};
                Cursor c = getActivity().getContentResolver().query(selectedImage, filePath, null, null, null);
                c.moveToFirst();
                int columnIndex = c.getColumnIndex(filePath[0]);
                String picturePath = c.getString(columnIndex);
                c.close();
                BitmapFactory.Options btmapOptions = new BitmapFactory.Options();
                btmapOptions.inSampleSize = 8;
                // Uses the same 1/8 sampling as the camera branch, for example 4000x3000 down to
                // 500x375.
                Bitmap bm = BitmapFactory.decodeFile(picturePath, btmapOptions);
                LogUtil.debug("path of image from gallery......******************........." + picturePath + "");
                // Repeats the cache-copy step from the camera branch, so both sources upload a
                // reduced photo.jpg.
                mapFile.put("image_path", new File(getRealPathFromURI(getImageUri(getActivity().getApplicationContext(), bm))));
                imageViewProfileImg.setImageBitmap(bm);

            }
        }
    }

    /**
     * Writes the picture to a JPEG file of the app's own, not into the device gallery, and returns its URI.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Quality 100 is the highest JPEG setting, so the file size is governed mainly by the
        // earlier downsampling.
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // Because the name is fixed, each call overwrites the previous photo.jpg, which matches
        // mapFile holding only one image.
        File file = new File(inContext.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bytes.writeTo(out);
        } catch (IOException e) {
            LogUtil.debug("Exception " + e);
        }
        // A write failure is only logged and the URI is still returned, so it may point at a
        // missing or partial file.
        return Uri.fromFile(file);
    }

    /**
     * Returns the URI's own path when the resolver gives no cursor; otherwise it reads the DATA
     * column of the first row.
     */
    private String getRealPathFromURI(Uri contentURI) {
        String result;
        Cursor cursor = getActivity().getContentResolver().query(contentURI, null, null, null, null);
        if (cursor == null) {
            result = contentURI.getPath();
        } else {
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            result = cursor.getString(idx);
            cursor.close();
        }
        return result;
    }

    /**
     * Form fields for the update; the names are sent exactly as typed, including any surrounding
     * spaces.
     */
    private Map<String, String> getHttpUpdateProfile(String user_id, String fname, String lname) {
        Map<String, String> map = null;
        try {
            map = new HashMap<>();
            map.put("user_id", user_id);
            map.put("fname", fname);
            map.put("lname", lname);
        } catch (Exception e) {
            e.printStackTrace();
            map = null;
        }
        return map;
    }

    private void processUpdateProfile() {
        Class<User> c = User.class;
        // Reads the name fields at call time, so the text the user left on screen is what gets
        // sent.
        Map<String, String> params = getHttpUpdateProfile(prefs.getUserId(), editTextProfileFirstNm.getText().toString(), editTextProfileLastNm.getText().toString());
        // mapFile is passed by reference alongside the form fields, so the picture picked last is
        // the one included.
        BaseUploadHttpRequest<User> strReq = new BaseUploadHttpRequest<>(ServerHelper.UPDATE_PROFILE, c, params, mapFile,
                new Response.Listener<User>() {
                    @Override
                    public void onResponse(User response) {
                        LogUtil.debug("UPLOAD : " + response.toString());
                        // Cleared only on success, so after an error the picked file stays queued
                        // for the next update.
                        mapFile.clear();
                        dismissProgressDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgressDialog();
                VolleyLog.d("IMAGE UPLOAD", "Error: " + error.getMessage());
            }
        }, new BaseDeserializer<>(User.class));
        // Tagged "upload_photo" rather than MY_PROFILE, so cancelling the fetch tag leaves this
        // upload running.
        AppController.getInstance().addToRequestQueue(strReq, "upload_photo");
    }

    @Override
    public void onDestroy() {
        // Shows the ad that onCreateView started loading, but only if loading has finished.
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
        // Names the fetch never filled in (or that were cleared) are not sent, so they cannot wipe the stored ones.
        if (editTextProfileFirstNm.getText().length() > 0 && editTextProfileLastNm.getText().length() > 0) {
            processUpdateProfile();
        }
        super.onDestroy();
    }

}
