/*
 * Turns a Twitter user id into an account on the app's signup service.
 * getUserInformationFromTwitter fetches the public profile and splits the display name. It
 * downloads the avatar to external storage, then setSignUP posts everything as a multipart form on
 * a background thread. Results come back to mHandler as string messages: on success it seeds
 * default statuses for the new user id and opens ChatApplication, and on failure it shows a toast.
 * The worker thread and the handler share theadLocation and the activity.
 */
package com.dratemex.twitter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.bean.LoginUsersInfo;
import com.bean.Status_Info;
import com.dratemex.ChatApplication;
import com.dratemex.constant.LetsConstant;
import com.dratemex.database.Core_Database;
import com.dratemex.parser.Lets_Parser;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class TwitterMethods {
private Activity activity =null;
private Core_Database database =null;
/**
 * Worker running the signup post, kept so mHandler can interrupt it once a result arrives; each
 * setSignUP call replaces it.
 */
private Thread theadLocation =null;

public TwitterMethods(Activity activity){
	this.activity =activity;
	database = new Core_Database(activity);
}

/**
 * The profile request and avatar download run synchronously on the calling thread; only the signup
 * post moves to a worker thread.
 */
public void getUserInformationFromTwitter(long UserId) {
	
	getDataFromTwiiter(UserId);
}
private void getDataFromTwiiter(long UserId) {

	try {
		HttpClient client = new DefaultHttpClient();  
		// Looks up the profile by numeric id through the version 1 users/show endpoint; the JSON
		// reply must hold name, profile_image_url_https and screen_name, or getString throws and
		// the outer catch reports failure.
		String postURL = "https://api.twitter.com/1/users/show.json?user_id="+UserId;
		
		HttpGet post = new HttpGet(postURL); 
		post.setHeader("content-type", "json");
		
		HttpResponse response = client.execute(post);  
		if(response!= null)
		{
			HttpEntity entity = response.getEntity();	        
			String res = EntityUtils.toString(entity);

			JSONObject obj1 = new JSONObject(res);
			if (obj1!= null) {
				String social_id = String.valueOf(UserId);
				String social_type = "twitter";
				
				String name = obj1.getString("name");
				// Only the first two space-separated words are kept: 'Mary Ann Smith' gives first
				// 'Mary' and last 'Ann', and a one-word name gives an empty last name.
				String[] tempname = name.split(" ");
				
				String first_name =tempname[0];
				String last_name =tempname.length > 1 ? tempname[1] : "";
				String imagepath =obj1.getString("profile_image_url_https");
				
				
				// Removes every backslash from the URL before it is opened and cut into a file
				// name.
				imagepath=imagepath.replace("\\", "");
				// The screen name, not an address, is what later goes into the email form field
				// and is saved as the user's email.
				String email =obj1.getString("screen_name");
				
				String img_path ="";
				try
				{
					// Creates the cache folder under external storage on first use; mkdirs also
					// builds the lets parent if it is missing.
					if (!new File(Environment.getExternalStorageDirectory().getPath()+"/lets/imgtemp/").isDirectory()) {
						new File(Environment.getExternalStorageDirectory().getPath()+"/lets/imgtemp/").mkdirs();
					}
					
					// The last segment keeps its leading slash, so '.../abc_normal.png' becomes
					// imgtemp//abc_normal.png, which the filesystem reads as
					// imgtemp/abc_normal.png.
					String imagePath1 = imagepath.substring(imagepath.lastIndexOf("/"));
					img_path =Environment.getExternalStorageDirectory().getPath()+"/lets/imgtemp/"+imagePath1;
					File filepath = new File(img_path);
					Bitmap bitmap = BitmapFactory.decodeStream(new URL(imagepath).openStream());
					
					FileOutputStream out = new FileOutputStream(filepath);
					// The format follows the URL text: any URL containing .png or .PNG is
					// re-encoded as PNG, everything else as JPEG, both at quality 100.
					if(imagepath.contains(".png") || imagepath.contains(".PNG")){
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);	
					}
					else{
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);	
					}
					out.close();
					
					bitmap.recycle();
					
				} 
				catch(Exception e)
				{
					// An avatar failure is only logged; signup still goes ahead with whatever
					// img_path holds.
					e.printStackTrace();
				}
				
				// Username, password, gender and dob are sent empty for this social signup, and
				// the account type is fixed to Personal.
				setSignUP("", "", first_name,last_name,
						"","", email,img_path,social_id,social_type,"Personal",activity);
			}
		}

	}
	catch (Exception e) {
		e.printStackTrace();
		// Any failure fetching or parsing the profile reaches mHandler as the same failure message
		// the worker uses, so the user sees the connection toast.
		Message myMessage = Message.obtain();
		myMessage.obj = "signup_not_success";
		mHandler.sendMessage(myMessage);
	}


}
/**
 * Starts the signup post on a new thread and returns at once; the outcome reaches the caller only
 * through mHandler messages.
 */
private void setSignUP(String username,String password,String firstname,String lastname,String gender,String dob,String email,String imagepath,
		final String social_id,final String social_type,final String account_type,final Activity context1)
{
	theadLocation = new Thread()
	{
		public void run()
		{
			final Message myMessage =Message.obtain();
			HttpClient client = new DefaultHttpClient();  

			HttpPost post = new HttpPost("https://services.app.example/signup.php");

			MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			
			try
			{
				// Errors while building the parts are only printed; the post is still sent with
				// whatever parts were added before the failure.
				ContentBody User_Name = new StringBody(username);
				ContentBody Password = new StringBody(password);
				ContentBody Last_Name = new StringBody(lastname);
				ContentBody First_Name = new StringBody(firstname);
				ContentBody Gender  = new StringBody(gender);
				ContentBody Dob = new StringBody(dob);
				ContentBody Email = new StringBody(email);
				ContentBody Social_Id = new StringBody(social_id);
				ContentBody ImageAvPh = new StringBody("ph");
				ContentBody Social_Type = new StringBody(social_type);
				ContentBody Account_Type = new StringBody(account_type);
				ContentBody DeviceToken = new StringBody(LetsConstant. mDeviceToken);
				ContentBody DeviceType = new StringBody("android");
				// The image part is attached only when a local path exists, and it is labelled
				// image/jpg whichever format was saved.
				if(imagepath!=null && !imagepath.equalsIgnoreCase("")) {
					ContentBody image = new FileBody(new File(imagepath),"image/jpg");
					reqEntity.addPart("image",image);
				}
				reqEntity.addPart("username",User_Name);
				reqEntity.addPart("email",Email);
				
				reqEntity.addPart("password",Password);
				reqEntity.addPart("gender", Gender);
				reqEntity.addPart("first_name", First_Name);
				reqEntity.addPart("last_name", Last_Name);
				reqEntity.addPart("dob",Dob);
				reqEntity.addPart("photofrom",ImageAvPh);
				reqEntity.addPart("social_id", Social_Id);
				reqEntity.addPart("social_type",Social_Type);
				reqEntity.addPart("account_type",Account_Type);
				reqEntity.addPart("device_token",DeviceToken);
				reqEntity.addPart("device_type",DeviceType);
			}
			catch(Exception e)
			{
				System.out.println("exception........"+e);
			}
			post.setEntity(reqEntity);      

			try 
			{
				HttpResponse response = client.execute(post);  
				if(response !=null)
				{
					HttpEntity entity = response.getEntity();
					String response_edit = EntityUtils.toString(entity);
					System.out.println("json in mth"+response_edit);
					JSONObject jObject =new JSONObject(response_edit);
					if(jObject!=null){
						String a = jObject.getString("errcode");
						// errcode '0' marks success; any other errcode value sends the failure
						// message.
						if(a.equalsIgnoreCase("0"))
						{
							LetsConstant.mSIGN_UP_SUCCESS=true;	
							JSONObject myjson = new JSONObject(response_edit);
							// The result object must carry every field read below; an absent key
							// throws, and the catch sends the failure message instead of success.
							JSONObject the_json_array = myjson.getJSONObject("result");
							String user_id = the_json_array.getString("id");

							LoginUsersInfo objLoginUser = new LoginUsersInfo();
							objLoginUser.setEmail(email);
							objLoginUser.setPassword(password);
							objLoginUser.setAboutMe(the_json_array.getString("about_me"));
							objLoginUser.setId(user_id);
							objLoginUser.setFname(the_json_array.getString("fname"));
							objLoginUser.setLname(the_json_array.getString("lname"));

							objLoginUser.setGender(the_json_array.getString("gender"));
							objLoginUser.setDob(the_json_array.getString("dob"));
							objLoginUser.setAccount_type(the_json_array.getString("account_type"));
							objLoginUser.setImage(the_json_array.getString("image"));

							objLoginUser.setRating(the_json_array.getString("rating"));
							objLoginUser.setLogin(true);
							objLoginUser.setImageAvPh(the_json_array.getString("photofrom"));
							objLoginUser.setDateFormat("mm/dd/yyyy");
							// Replaces each backslash-apostrophe pair with a plain apostrophe
							// before storing the mood.
							String a2=the_json_array.getString("online").replace("\\'", "'");
							objLoginUser.setMood(a2);

							objLoginUser.setDevice_token(the_json_array.getString("device_token"));
							objLoginUser.setDevice_type("android");
							objLoginUser.setTwitter(true);

							// Saves locally and lets the parser handle the same response before
							// the UI is told, so the handler runs after this data is stored.
							database.saveUserLoginInfo(objLoginUser);
							new Lets_Parser().getLogin_Response_Parse(response_edit, activity);
							// Success puts the new id after an '@#' separator, e.g.
							// 'signup_success@#42', which mHandler splits back apart.
							myMessage.obj="signup_success"+"@#"+user_id;
							mHandler.sendMessage(myMessage);
						}
						else
						{
							myMessage.obj="signup_not_success";
							mHandler.sendMessage(myMessage);
						}	
					}
				}
				else
				{
					myMessage.obj="signup_not_success";
					mHandler.sendMessage(myMessage);
				}
			}
			catch (Exception e) 
			{
				e.printStackTrace();
				myMessage.obj="signup_not_success";
				mHandler.sendMessage(myMessage);
				
			}
			finally
			{
				// Shutting down the connection manager in finally releases connections on every
				// path, failures included.
				client.getConnectionManager().shutdown();
			}

		}
	};
	theadLocation.start();


}
/**
 * Built with the no-argument constructor, so it binds to the Looper of the thread that creates
 * TwitterMethods, and messages are handled there; that thread needs a Looper, as the main thread
 * has.
 */
private Handler mHandler = new Handler()
{
	public void handleMessage(Message msg) 
	{	
		// Stops the worker if it is still running when a result arrives.
		if(theadLocation != null && theadLocation.isAlive())
			theadLocation.interrupt();
		if(msg!= null){

			// Splitting 'signup_success@#42' gives ['signup_success', '42']; a failure message has
			// no separator and yields one element.
			String[] arr =msg.obj.toString().split("@#");
			String the_str =arr[0];
			if(the_str.equalsIgnoreCase("signup_success")){

				// Seeds default statuses before opening the chat screen; finish() then removes
				// this activity so Back does not return to it.
				firstTimeLoad(arr[1]);
				Intent intent = new Intent(activity, ChatApplication.class);
		        intent.putExtra("comefrom","twitter");
		        activity.startActivity(intent);
				activity.finish();
				
			
			}
			else if(msg.obj.toString().equalsIgnoreCase("signup_not_success"))
			{
				// Profile errors, network or parse errors and a non-zero errcode all end here.
				Toast.makeText(activity, "Connection Error. Please check your internet connection and try again.", Toast.LENGTH_SHORT).show();
			}
		}
	}
};
/**
 * Opens its own database helper and stores the seven preset statuses only when none exist for this
 * user, so repeat logins do not add them again.
 */
private void firstTimeLoad(String userId) {
	
	Core_Database database = new Core_Database(activity);
	List<Status_Info>listInfo = database.getDefaultStatus(userId);
	if(listInfo!=null && listInfo.size()>0){
		
	}
	else{
		String[] arrStatus = {"Let's go for coffee", "Let's talk", "Let's watch a movie","Let's have a drink","Let's just chill","Let's hang-out together","Let's have a lunch/dinner"};
		database.saveDefaultStatus(arrStatus,userId);
	}
}
}
