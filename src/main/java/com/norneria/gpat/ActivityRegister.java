/*
 * Collects a new user's profile, a picture and a state and study-year choice, sends them as one
 * multipart upload, and on a "success" reply stores the returned profile in preferences and opens
 * the home screen on a fresh task. onCreate wires the views, then setValues prefills the mobile
 * number and starts LoadState, which parses a local State.txt off the main thread into listState,
 * the list the state spinner shows. A camera or gallery picture comes back through
 * onActivityResult and is downsampled and re-encoded by getImageUri. It waits in mapFile until
 * processRegister sends it with the form fields. The REGISTER tag lets onDestroy cancel an upload
 * that is still queued.
 */
package com.norneria.gpat;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import module.adapter.StateAdapter;
import module.app.AppController;
import module.base.ActivityBase;
import module.base.LogUtil;
import module.bean.State;
import module.bean.User;
import module.blu.ServerHelper;
import module.deserializer.BaseDeserializer;
import module.deserializer.BaseDeserializerList;
import module.http.BaseUploadHttpRequest;
import module.http.LocalRequest;
import module.http.ResponseData;
import module.validation.Validation;

public class ActivityRegister extends ActivityBase implements android.view.View.OnClickListener {

	private ImageView imageViewRegisterUserImg;
	private TextView textViewRegisterBrowseImg;
	private Button buttonRegister, buttonRegisterCancel;
	private EditText editTextRegisterFirstNm, editTextRegisterLastNm,editTextRegisterEmail,editTextRegisterPassword,editTextRegisterConfirmPassword,editTextRegisterMobile,editTextRegisterAddress;
	private Spinner spinnerRegisterState,spinnerRegisterStudyYear;
	private StateAdapter adapterState;
	private List<State> listState;
	private ArrayList<String> studyYear;
	/**
	 * stateId is written only by the state spinner's selection listener, so it stays null until
	 * that listener runs, and processRegister sends whatever it holds as state_id.
	 */
	private String stateId, cityId;
	private Bitmap bitmap;
	private String picturePath;
	private ArrayAdapter<String> studyYearAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be inflated before initUI, because every findViewById there looks inside
		// it.
		setContentView(R.layout.activity_register);
		createActionBar();
		initUI();
		// setValues uses the spinners and edit texts that initUI has just looked up, so the two
		// calls cannot swap order.
		setValues();
	}

	private void createActionBar() {
		View viewActionBar = getLayoutInflater().inflate(R.layout.action_bar,null);
		// The custom title is centred and takes the bar's full height; the flags below hide the
		// home icon and the default title so only this view shows.
		android.support.v7.app.ActionBar.LayoutParams params = new ActionBar.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT,Gravity.CENTER);
		TextView textViewTitle = (TextView) viewActionBar.findViewById(R.id.textViewActionBarName);
		textViewTitle.setText(getResources().getString(R.string.register));
		actionBar.setCustomView(viewActionBar, params);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
	}

	private void initUI() {
		imageViewRegisterUserImg	= (ImageView) findViewById(R.id.imageViewRegisterUserImg);
		editTextRegisterFirstNm		= (EditText) findViewById(R.id.editTextRegisterFirstNm);
		editTextRegisterLastNm		= (EditText) findViewById(R.id.editTextRegisterLastNm);
		editTextRegisterEmail		= (EditText) findViewById(R.id.editTextRegisterEmail);
		editTextRegisterPassword	= (EditText) findViewById(R.id.editTextRegisterPassword);
		editTextRegisterConfirmPassword= (EditText) findViewById(R.id.editTextRegisterConfirmPassword);
		editTextRegisterMobile		= (EditText) findViewById(R.id.editTextRegisterMobile);
		editTextRegisterAddress		= (EditText) findViewById(R.id.editTextRegisterAddress);
		textViewRegisterBrowseImg	= (TextView) findViewById(R.id.textViewRegisterBrowseImg);
		buttonRegister				= (Button) findViewById(R.id.buttonRegister);
		buttonRegisterCancel		= (Button) findViewById(R.id.buttonRegisterCancel);
		spinnerRegisterState		= (Spinner) findViewById(R.id.spinnerRegisterState);
		spinnerRegisterStudyYear	= (Spinner) findViewById(R.id.spinnerRegisterStudyYear);
		textViewRegisterBrowseImg.setOnClickListener(this);
		buttonRegister.setOnClickListener(this);
		buttonRegisterCancel.setOnClickListener(this);
	}

	private void setValues() {
		editTextRegisterMobile.setText(prefs.getMobileNo());
		// The number comes from preferences and the field is disabled, so the mobile value sent to
		// the server is always the stored one.
		editTextRegisterMobile.setEnabled(false);
		listState 		= new ArrayList<State>();
		// The adapter is built over listState itself, so LoadState can fill that list in the
		// background and onPostExecute only has to call notifyDataSetChanged.
		adapterState 	= new StateAdapter(context, listState);
		spinnerRegisterState.setAdapter(adapterState);
		String fileName = filePath + "State.txt";
		LoadState task 	= new LoadState();
		// The state file is read and parsed off the main thread; until onPostExecute runs, the
		// spinner has no entries.
		task.execute(fileName);
		spinnerRegisterState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(	AdapterView<?> parent, View view,int position, long id) {
				// position indexes listState directly, which holds only while the adapter shows
				// that same list in the same order.
				stateId = listState.get(position).state_id;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {} 
		});
		studyYear = new ArrayList<String>();
		studyYear.add("1st Year D Pharm");
		studyYear.add("2nd Year D Pharm");
		studyYear.add("1st Year B Pharm");
		studyYear.add("2nd Year B Pharm");
		studyYear.add("3rd Year B Pharm");
		studyYear.add("Final Year B Pharm");
		studyYear.add("1st Year M Pharm");
		studyYear.add("2nd Year M Pharm");
		studyYear.add("Pharma Researcher");
		studyYear.add("Other Students");
		// The selected label text is sent verbatim as study_year, so editing a label here changes
		// the value the server receives.
		studyYearAdapter = new ArrayAdapter<String>(this,R.layout.spinner_add_text,  studyYear);
		studyYearAdapter.setDropDownViewResource(R.layout.spinner_add_text);
		spinnerRegisterStudyYear.setAdapter(studyYearAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textViewRegisterBrowseImg:
			selectImage();
			break;
		case R.id.buttonRegister:
			// Registration is attempted only when the base class's isOnline check passes.
			if(isOnline()){
				processRegister();
			}
			break;
		case R.id.buttonRegisterCancel:
			finish();
			break;
		default:
			break;
		} 
	}

	private void selectImage() {
		// The click handler below matches on this option text, so renaming a label means changing
		// the equals comparisons too.
		final CharSequence[] options = { "Take Photo", "Choose from Gallery" };

		AlertDialog.Builder builder = new AlertDialog.Builder(ActivityRegister.this);
		builder.setTitle("Add Product Image!");
		builder.setItems(options, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				if (options[item].equals("Take Photo")) {
					Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
					// The camera writes the full-size photo to temp.jpg in the external storage
					// root; request code 1 tells onActivityResult to look for it there.
					File f = new File(android.os.Environment.getExternalStorageDirectory(), "temp.jpg");
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
					startActivityForResult(intent, 1);

				} else if (options[item].equals("Choose from Gallery")) {
					// The gallery pick uses request code 2, and its result arrives as a content
					// Uri in the returned intent.
					Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(intent, 2);
				}
			}
		});
		builder.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled camera or gallery pick leaves mapFile and the preview as they were.
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {
				File f = new File(Environment.getExternalStorageDirectory().toString());
				// If no temp.jpg is found, f stays the storage directory, decoding it gives no
				// bitmap, and the resulting exception ends in the catch below with nothing added
				// to mapFile.
				for (File temp : f.listFiles()) {
					if (temp.getName().equals("temp.jpg")) {
						f = temp;
						break;
					}
				}
				try {
					BitmapFactory.Options opt = new BitmapFactory.Options();
					// A sample size of 8 keeps every eighth pixel in each direction, so a
					// 4000x3000 photo decodes to 500x375, about 1/64 of the memory.
					opt.inSampleSize = 8;
					Bitmap bm = BitmapFactory.decodeFile(f.getAbsolutePath(), opt);
					// The downsampled bitmap is saved to a file of the app's own, and that file is
					// what gets uploaded, not the camera original. The single "image_path" key
					// means a later pick replaces an earlier one.
					mapFile.put("image_path", new File(getRealPathFromURI(getImageUri(getApplicationContext(), bm))));
					imageViewRegisterUserImg.setImageBitmap(bm);

					String path = android.os.Environment.getExternalStorageDirectory() + File.separator + "SampleApp";
					// The camera's full-size file is removed once decoded; only the app's
					// re-encoded copy remains for the upload.
					f.delete();
					try {
						LogUtil.debug("Image Path :- " + path);
					} catch (Exception e) {
						LogUtil.debug("Exception " + e);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			else if (requestCode == 2){
				Uri selectedImage = data.getData();
				String[] filePath = { MediaStore.Images.Media.DATA };
				// The gallery Uri is turned into a file path through the MediaStore DATA column,
				// and that file is decoded with the same downsampling as a camera photo.
				Cursor c = getContentResolver().query(selectedImage,	filePath, null, null, null);
				c.moveToFirst();
				int columnIndex = c.getColumnIndex(filePath[0]);
				String picturePath = c.getString(columnIndex);
				c.close();
				BitmapFactory.Options opt = new BitmapFactory.Options();
				opt.inSampleSize = 8;
				Bitmap bm = BitmapFactory.decodeFile(picturePath, opt);
				
				LogUtil.debug("path of image from gallery......******************........."+ picturePath);
				mapFile.put("image_path", new File(getRealPathFromURI(getImageUri(getApplicationContext(), bm))));
				imageViewRegisterUserImg.setImageBitmap(bm);
			}
		}
	}

	/**
	 * Writes the picture to a JPEG file of the app's own, not into the device gallery, and returns
	 * its URI.
	 */
	public Uri getImageUri(Context inContext, Bitmap inImage) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Quality 100 keeps the already downsampled pixels as close as JPEG allows; each call
		// overwrites the same photo.jpg, so only the latest picture exists on disk.
		inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
		File file = new File(inContext.getCacheDir(), "photo.jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bytes.writeTo(out);
		} catch (IOException e) {
			LogUtil.debug("Exception " + e);
		}
		return Uri.fromFile(file);
	}

	private String getRealPathFromURI(Uri contentURI) {
		// A null cursor falls back to the Uri's own path, which for the file Uri from getImageUri
		// is the cache file's path.
		Cursor cursor = getContentResolver().query(contentURI, null, null, null, null);
		String result = null;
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

	private boolean checkRegisterValidation() {
		boolean check = true;
		// A missing picture only shows a toast here; it does not change the returned result.
		if(mapFile.size() == 0){
			Toast.makeText(context,"Please Browse image",Toast.LENGTH_SHORT).show();
		}
		// The checks are separate ifs rather than an else chain, so every field is checked in one
		// pass even after an earlier one fails.
		if (!Validation.hasText(editTextRegisterFirstNm)) {
			check = false;
		} if (!Validation.hasText(editTextRegisterLastNm)) {
			check = false;
		} if (!Validation.isEmailAddress(editTextRegisterEmail, true)) {
			check = false;
		} if (!Validation.hasText(editTextRegisterPassword)) {
			check = false;
		} if (!Validation.isConfirmPassword(editTextRegisterPassword, editTextRegisterConfirmPassword)) {
			check = false;
		} if (!Validation.isPhoneNumber(editTextRegisterMobile, true)) {
			check = false;
		} if (!Validation.hasText(editTextRegisterAddress)) {
			check = false;
		}
		return check;
	}

	/**
	 * The map keys are the form field names sent to the server; udid carries the GCM registration
	 * id and device_id the device identifier.
	 */
	private Map<String, String> getHttpRegister(String fName, String lName, String email, String password,String mobile,String address , String state_id,String study_year, String os_type, String GCMId, String deviceId) {
		Map<String, String> map = null;
		try {
			map = new HashMap<String, String>();
			map.put("fname", fName);
			map.put("lname", lName); 
			map.put("email", email);
			map.put("password", password);
			map.put("mobile", mobile);
			map.put("address", address); 
			map.put("state_id", state_id);
			map.put("study_year", study_year);
			map.put("os_type", os_type);
			map.put("udid", GCMId);
			map.put("device_id", deviceId);
		} catch (Exception e) {
			e.printStackTrace();
			map = null;
		} 
		return map;
	}

	private void processRegister() {
		if (checkRegisterValidation()) {
			String fName				= editTextRegisterFirstNm.getText().toString();
			String lName				= editTextRegisterLastNm.getText().toString();
			String email				= editTextRegisterEmail.getText().toString(); 
			String password				= editTextRegisterPassword.getText().toString();
			String mobile				= editTextRegisterMobile.getText().toString();
			String address				= editTextRegisterAddress.getText().toString();
			String state_id				= stateId;
			String study_year			= spinnerRegisterStudyYear.getSelectedItem().toString();
			String os_type				= "0";
			// device_id is the same ANDROID_ID value the splash screen sends when it asks whether
			// a stored user is still logged in.
			String GCMId				= prefs.getGCMRegistrationId();
			String deviceId 			= Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID);
			// The dialog opens before the request is queued, and each listener below closes it.
			showProgressDialog();
			Map<String, String> params =getHttpRegister(fName, lName, email, password,mobile,address,state_id,study_year,os_type, GCMId, deviceId);
			Response.Listener<User> successListener = new Response.Listener<User>() {
				@Override
				public void onResponse(User response) {
					LogUtil.debug("UPLOAD : " + response.toString());
					// mapFile is emptied on any server reply, so a retry after "failed" carries no
					// picture unless the user picks one again.
					mapFile.clear(); 
					dismissProgressDialog();
					// A result other than "success" or "failed" only closes the dialog and leaves
					// the screen as it is.
					if (response.getResult().equalsIgnoreCase("success")) {
						Toast.makeText(getApplicationContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
						prefs.setUserId(response.user_id);
						prefs.setFirstName(response.fname);
						prefs.setLastName(response.lname);
						prefs.setEmailId(response.email);
						prefs.setMobileNo(response.mobile);
						prefs.setStudyYear(response.study_year);
						Intent intent = new Intent(ActivityRegister.this,ActivityHome.class);
						// NEW_TASK with CLEAR_TASK starts the home screen on an empty back stack,
						// so Back from home cannot return to registration.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(intent);
					} if (response.getResult().equalsIgnoreCase("failed")) {
						Toast.makeText(getApplicationContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}
			}; 
			Response.ErrorListener errorListener = new Response.ErrorListener() {
				@Override 
				public void onErrorResponse(VolleyError error) {
					dismissProgressDialog();
					VolleyLog.d("IMAGE UPLOAD", "Error: " + error.getMessage());
					dismissProgressDialog();
					LogUtil.debug("<<< Error >>>"+ error.getMessage());
				}
			}; 
			BaseDeserializer<User> deserializer = new BaseDeserializer<User>(User.class);
			// The upload request carries both the text fields and the picture files; the REGISTER
			// tag groups it for cancellation in onDestroy.
			BaseUploadHttpRequest<User> strReq 	= new BaseUploadHttpRequest<User>(ServerHelper.SAVE_USER, User.class, params,  mapFile, successListener, errorListener, deserializer);
			AppController.getInstance().addToRequestQueue(strReq, REGISTER);
		}
	}
//	##############################################===== Load State =====#####################################################
	public class LoadState extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			// The dialog is shown on the main thread before the background parse begins and is
			// closed in onPostExecute.
			showProgressDialog();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// params[0] is the State.txt path from setValues; the list deserializer reads the
				// reply's data as a list of State.
				LocalRequest<ResponseData> localRequest = new LocalRequest<ResponseData>(params[0], ResponseData.class, new BaseDeserializerList<ResponseData>(ResponseData.class, State.class));
				ResponseData data = localRequest.normalJsonParsing();
				LogUtil.debug("Register +++>>>>" +data.toString());
				if (data.getResult().equalsIgnoreCase("success")) {
					List<State> list=(List<State>) data.getData();
					// States are added only on a "success" result; on any other result or an
					// exception the list stays empty and the spinner shows nothing.
					listState.addAll(list);
				}
			} catch (Exception e) {
				LogUtil.debug("Exception > " + e + " message = " + e.getMessage());
			}
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			try {
				// The adapter is told about the new states here, on the main thread, after
				// doInBackground has filled the shared list.
				adapterState.notifyDataSetChanged();
				dismissProgressDialog();
			} catch (Exception e) {
				LogUtil.debug("Exception > " + e + " message = " + e.getMessage());
			}
			super.onPostExecute(result);
		}
	}
	
	/**
	 * The picture file is put here by onActivityResult, counted by checkRegisterValidation, sent
	 * by processRegister and cleared when the server replies.
	 */
	private Map<String, File> mapFile = new HashMap<String, File>();

	private String REGISTER = "REGISTER";

	@Override
	protected void onDestroy() {
		imageViewRegisterUserImg 	= null;
		textViewRegisterBrowseImg 	= null;
		buttonRegister 				= null;
		buttonRegisterCancel 		= null;
		editTextRegisterFirstNm 	= null;
		editTextRegisterLastNm 		= null;
		editTextRegisterEmail 		= null;
		editTextRegisterPassword	= null;
		editTextRegisterConfirmPassword = null;
		editTextRegisterMobile 		= null;
		editTextRegisterAddress 	= null;
		spinnerRegisterState 		= null;
		spinnerRegisterStudyYear 	= null;
		adapterState 				= null;
		listState 					= null;
		studyYear 					= null;
		stateId 					= null;
		cityId 						= null;
		bitmap 						= null;
		picturePath 				= null;
		// Cancelling the REGISTER-tagged request keeps its listeners from running after the views
		// above have been set to null.
		AppController.getInstance().cancelPendingRequests(REGISTER);
		super.onDestroy();
	}
}
