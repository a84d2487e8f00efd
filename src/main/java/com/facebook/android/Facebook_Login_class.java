/*
 * Signs a user in with Facebook and hands the profile to LoginActivity. login creates the Facebook
 * client and starts authorization. On success, LoginDialogListener shows a progress dialog and
 * parsing sends an FQL profile query. FQLRequestListener reads the first row, reformats the
 * birthday with genDate, saves the picture with imagePath, and posts seven fields joined by "@#"
 * to mHandlerForFacebook. The handler runs on the thread that built this object: it closes the
 * dialog and either splits the text back into fields or shows a failure toast. The activity given
 * to login must be a LoginActivity, because the handler casts to it.
 */
package com.facebook.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dratemex.LoginActivity;
import com.dratemex.R;
import com.dratemex.helper.FacebookLogoutHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class Facebook_Login_class {
	
	/**
	 * Both clients are created anew on every login call, so parsing depends on login having run
	 * first.
	 */
	public Facebook mFacebook;
	public AsyncFacebookRunner mAsyncRunner;
	
	private Activity mActivity;
	private Context context;
	private final  String	FACEBOOK_APPID		= "YOUR_FACEBOOK_APP_ID";
	/**
	 * Assigned only after authorization succeeds, so the handler may see null and checks for it.
	 */
	private ProgressDialog dialog;
	
	/** Callback handler for social media logins */
	private Handler mHandlerForFacebook = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			// The dialog is cancelable, so the user may already have dismissed it.
			if(dialog != null && dialog.isShowing()){
				dialog.cancel();
			}
			
			// Seven parts are needed, in callBackFromSocialMedia's order: first name, last name,
			// gender, birthday, email, picture path, uid. The text "facebook_fail" splits into one
			// part and so reaches the toast. Because split drops trailing empty strings, an empty
			// uid leaves six parts and also takes that branch.
			String[] mess = msg.obj.toString().split("@#");
			if(mess.length > 6)
				((LoginActivity) mActivity).callBackFromSocialMedia(mess[0] , mess[1], mess[2], mess[3], mess[4], mess[5], mess[6], "facebook");
			else
				Toast.makeText(context, "Authentication with Facebook failed!!", Toast.LENGTH_SHORT).show();
					}};
					
	
	public void login( Activity activity) {
		mFacebook = new Facebook(FACEBOOK_APPID);
		mAsyncRunner = new AsyncFacebookRunner(mFacebook);
		mActivity = activity;
		context = (Context) activity;
        
		
		String[] PERMISSIONS = new String[] {"publish_stream", "read_stream", "offline_access",
		"status_update", "friends_birthday", "user_birthday", "email",
		"user_photos", "read_stream","read_friendlists" };
		// Authorization results go to LoginDialogListener, and only its onComplete goes on to the
		// profile query.
		mFacebook.authorize(activity, PERMISSIONS, -1 ,new LoginDialogListener());
	}
	
	
	/** Requests the user's Facebook profile data via an FQL query */
	private void parsing() {
		String query = "SELECT first_name,uid,last_name,birthday,email,sex,pic FROM user WHERE uid = me() ";
		Bundle params = new Bundle();
		params.putString("method", "fql.query");
		params.putString("query", query);
		mAsyncRunner.request(null, params,
				new FQLRequestListener());
	}
	
	/**
	 * Each error is only printed; none of these paths posts to mHandlerForFacebook.
	 */
	private abstract class BaseRequestListener implements AsyncFacebookRunner.RequestListener {

		@Override
		public void onMalformedURLException(MalformedURLException e) {
			e.printStackTrace();
		}

		@Override
		public void onIOException(IOException e) {
			e.printStackTrace();
		}

		@Override
		public void onFileNotFoundException(FileNotFoundException e) {
			e.printStackTrace();
		}

		@Override
		public void onFacebookError(FacebookError e) {
			e.printStackTrace();
		}
	}

	
private class FQLRequestListener extends BaseRequestListener {
		
		@Override
		public void onComplete(final String response) {
			try {
				JSONArray jarray =new JSONArray(response);
				// Only the first row is read; an empty array throws and is caught below.
				JSONObject jObject = jarray.getJSONObject(0);
				String first_name = jObject.getString("first_name");
				String last_name = jObject.getString("last_name"); 
				
				String social_id=jObject.getString("uid");
				String email = jObject.getString("email");
				String gender = jObject.getString("sex");
				String dob = jObject.getString("birthday");
				// If the birthday cannot be parsed, the raw text is used instead.
				String dateformat=genDate(dob);
				String imagePath = jObject.getString("pic");
				// The picture downloads inside this callback before the message is sent. A
				// download or write failure jumps to the catch below.
				String img_local_path=imagePath(imagePath);
				
			    Message message = Message.obtain();
				// The fields are joined in the order the handler unpacks them. Any field that
				// itself contains "@#" would shift the fields after it.
				message.obj=(first_name) +"@#" + (last_name) +"@#" + gender+"@#"+dateformat+"@#"+email +"@#" + img_local_path+"@#"+social_id;
				mHandlerForFacebook.sendMessage(message);
						
			} catch (Exception e) {
				e.printStackTrace();
				// The handler closes the dialog and tells the user that the sign-in failed.
				Message message = Message.obtain();
				message.obj = "facebook_fail";
				mHandlerForFacebook.sendMessage(message);
			}
		}

		@Override
		public void onFacebookError(FacebookError error) {
		}
	}
	

/** Downloads the profile picture to the local temp folder and returns its path */
private String imagePath(String url) throws MalformedURLException, IOException {
	 
	 	// Creates the shared temp folder on external storage if it is missing.
	 	if(!new File(Environment.getExternalStorageDirectory().getPath() + "/lets/imgtemp/").isDirectory()){
	 		new File(Environment.getExternalStorageDirectory().getPath() + "/lets/imgtemp/").mkdirs();
	 	}
	 
        // Keeps the slash before the last URL segment, so the saved name is that segment.
        String fileName= url.substring(url.lastIndexOf("/"));
        String img_local_path = Environment.getExternalStorageDirectory().getPath() + "/lets/imgtemp/"+fileName;
        File myFile = new File(img_local_path);
        
        Bitmap bmp = BitmapFactory.decodeStream(new URL(url).openStream());
        
        FileOutputStream out = new FileOutputStream(myFile);
        // Uses PNG when the URL contains .png in either case and JPEG otherwise; the quality value
        // 100 affects only JPEG.
        if(url.contains(".png") || url.contains(".PNG")){
			 bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		 } else {
			 bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
		 }
        out.close();
	 	
        // The bitmap has already been written, so its pixel memory can be released.
        bmp.recycle();
        
		return img_local_path;
		
	}

/** Converts a birthday like "January 15, 1990" to "01/15/1990"; returns the input unchanged on failure */
private String genDate(String dateTemp) {
	
	 try {

		SimpleDateFormat sdf = new SimpleDateFormat("MMMM DD, yyyy", Locale.ENGLISH);
	    Date d = sdf.parse(dateTemp);
	    String mmmtemp = new SimpleDateFormat("dd/yyyy", Locale.ENGLISH).format(d);
	    // The month number comes from the first word of the raw text, not from the parsed date;
	    // for example, "March 3, 1985" gives "03".
	    String[] dates = dateTemp.split(" ");
	    String mmm=null;
	    if(dates[0].equalsIgnoreCase("January")){
	    	mmm="01";
	    }else if(dates[0].equalsIgnoreCase("February")){
	    	mmm="02";
	    }else if(dates[0].equalsIgnoreCase("March")){
	    	mmm="03";
	    }else if(dates[0].equalsIgnoreCase("April")){
	    	mmm="04";
	    }else if(dates[0].equalsIgnoreCase("May")){
	    	mmm="05";
	    }else if(dates[0].equalsIgnoreCase("June")){
	    	mmm="06";
	    }else if(dates[0].equalsIgnoreCase("July")){
	    	mmm="07";
	    }else if(dates[0].equalsIgnoreCase("August")){
	    	mmm="08";
	    }else if(dates[0].equalsIgnoreCase("September")){
	    	mmm="09";
	    }else if(dates[0].equalsIgnoreCase("October")){
	    	mmm="10";
	    }else if(dates[0].equalsIgnoreCase("November")){
	    	mmm="11";
	    }else if(dates[0].equalsIgnoreCase("December")){
	    	mmm="12";
	    }
	    	// The month number is put in front of the "dd/yyyy" text built from the parsed date.
	    	String dateof=mmm+"/"+mmmtemp;
	    	System.out.println("____________________>"+mmm+"/"+mmmtemp);

	    	return dateof;
	 }catch (Exception e) {
		 e.printStackTrace();
		 return dateTemp;
	 }
}

	private class LoginDialogListener implements Facebook.DialogListener {
		@Override
		public void onComplete(Bundle values) {
			
			// The dialog is shown before the query so the handler has a dialog to close when the
			// result arrives.
			Disable_user_Intration();
	    	parsing();
		}

		@Override
		public void onFacebookError(FacebookError error) {
			showToast("Authentication with Facebook failed!!");
		}

		@Override
		public void onError(DialogError error) {
			showToast("Please Check Your Internet Connection, Try Again");
		}

		@Override
		public void onCancel() {
			showToast("Authentication with Facebook cancelled!");
			// Besides the toast, a cancelled sign-in calls the logout helper with this context.
			new FacebookLogoutHelper().facebookLogout(context);
		}

		private void showToast(String message) {
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		}
	}
	
	private void Disable_user_Intration() {
		dialog = new ProgressDialog(mActivity);
		// Cancelable, which is why the handler checks isShowing before cancelling.
		dialog.setCancelable(true);
		dialog.setMessage(context.getResources().getString(
				R.string.progressbartitle));
		
		dialog.show();
	}
}
