/*
 * Uploads a profile edit as one multipart POST. On success, it passes the server's reply to
 * Lets_Parser before the callback runs. The first argument selects the layout: "personal" sends
 * personal fields, and any other value sends the business layout, which also reads indices 21 to
 * 24. doInBackground returns edit_success or not_success, and onPostExecute hands that string to
 * the caller's ProfileUpdateNotification on the main thread.
 */
package com.dratemex.webservice;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.dratemex.chatting.Logger;
import com.dratemex.parser.Lets_Parser;

import java.io.File;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class EditProfile_Service extends AsyncTask<String, Void, String>
{
	private ProfileUpdateNotification	getNotification;
	/**
	 * Holds the code Lets_Parser reads from the latest reply; 0 means the edit was accepted.
	 */
	private int errorcode;
	private Context context;
	public EditProfile_Service(Context context,ProfileUpdateNotification mGetNotification)
	{
		this.getNotification = mGetNotification;
		this.context=context;
	}
	@Override
	protected String doInBackground(String... Urls)
	{
		String response_edit = "";
		// A new client is made for each run, and its connection manager is shut down in the
		// finally block on every path.
		HttpClient client = new DefaultHttpClient();
		try
		{
			HttpParams httpParams = client.getParams();
			// The connect timeout is 10 s and the read timeout 15 s; hitting either throws, and
			// the task returns not_success.
			httpParams.setParameter("http.connection.timeout", 10000);
			httpParams.setParameter("http.socket.timeout", 15000);
			HttpPost post = new HttpPost("https://services.chat-backend.example/edit_profile.php");
			MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			// Personal positions are: 1 first name, 2 last name, 3 gender, 4 date of birth, 5
			// email, 6 and 7 social id and type, 8 account type, 9 online, 10 user id, 11 photo
			// source, 12 about me, 13 image path, 14 profession, 15 mobile, 16 interest, 17
			// address, 18 and 19 latitude and longitude, 20 address type. At least 21 arguments
			// are required.
			if (Urls[0].equals("personal"))
			{
				ContentBody First_Name = new StringBody(Urls[1]);
				ContentBody Last_Name = new StringBody(Urls[2]);
				ContentBody Gender = new StringBody(Urls[3]);
				ContentBody Dob = new StringBody(Urls[4]);
				ContentBody Email = new StringBody(Urls[5]);
				// Social id and social type are sent together, and only when index 6 is non-null;
				// index 7 is not checked on its own.
				if(Urls[6]!=null) {
					ContentBody Social_Id = new StringBody(Urls[6]);
					ContentBody Social_Type = new StringBody(Urls[7]);
					reqEntity.addPart("social_id", Social_Id);
					reqEntity.addPart("social_type", Social_Type);
				}
				ContentBody Account_Type = new StringBody(Urls[8]);
				ContentBody Online = new StringBody(Urls[9]);
				ContentBody UserId = new StringBody(Urls[10]);
				ContentBody ImageAvPh = new StringBody(Urls[11]);
				ContentBody AboutMe = new StringBody(Urls[12]);

				// The image is optional: a null or empty index 13 sends no image part. A value
				// starting with upload is resolved under external storage, and any other value is
				// used as a full path.
				if ((Urls[13] != null) && (!Urls[13].equalsIgnoreCase("")))
				{
					if (Urls[13].startsWith("upload"))
					{
						ContentBody image = new FileBody(new File(Environment.getExternalStorageDirectory() + "/" + Urls[13]), "image/jpg");
						reqEntity.addPart("image", image);
					}
					else
					{
						ContentBody	image	= new FileBody(new File(Urls[13]), "image/jpg");
						reqEntity.addPart("image", image);
					}
				}

				ContentBody Profession = new StringBody(Urls[14]);
				ContentBody MobileNo = new StringBody(Urls[15]);
				ContentBody Interset = new StringBody(Urls[16]);

				ContentBody HomeAddress = new StringBody(Urls[17]);
				ContentBody Home_Lat = new StringBody(Urls[18]);
				ContentBody Home_Long = new StringBody(Urls[19]);
				ContentBody Def_Loc = new StringBody(Urls[20]);

				// Gender and date of birth are sent only in this layout; the business layout
				// reuses positions 3 and 4 for business name and email.
				reqEntity.addPart("email", Email);
				reqEntity.addPart("gender", Gender);
				reqEntity.addPart("first_name", First_Name);
				reqEntity.addPart("last_name", Last_Name);
				reqEntity.addPart("dob", Dob);
				reqEntity.addPart("photofrom", ImageAvPh);
				reqEntity.addPart("account_type", Account_Type);
				reqEntity.addPart("user_id", UserId);
				reqEntity.addPart("about_me", AboutMe);
				reqEntity.addPart("online", Online);
				reqEntity.addPart("profession", Profession);
				reqEntity.addPart("mobile_no", MobileNo);
				reqEntity.addPart("home_lat", Home_Lat);
				reqEntity.addPart("home_long", Home_Long);
				reqEntity.addPart("home_address", HomeAddress);
				reqEntity.addPart("interest", Interset);
				reqEntity.addPart("address_type", Def_Loc);
			}
			else
			{
				// The business layout keeps the personal positions except 3 (business name), 4
				// (business email) and 14 (business type). It adds 21 tax id, 22 web, 23 manager
				// name and 24 a branch flag, so at least 25 arguments are needed.
				ContentBody First_Name = new StringBody(Urls[1]);
				ContentBody Last_Name = new StringBody(Urls[2]);
				ContentBody Business_Name = new StringBody(Urls[3]);
				ContentBody Business_Email = new StringBody(Urls[4]);
				ContentBody Email = new StringBody(Urls[5]);
				if(Urls[6]!=null) {
					ContentBody Social_Id = new StringBody(Urls[6]);
					ContentBody Social_Type = new StringBody(Urls[7]);
					reqEntity.addPart("social_id", Social_Id);
					reqEntity.addPart("social_type", Social_Type);
				}
				ContentBody Account_Type = new StringBody(Urls[8]);
				ContentBody Online = new StringBody(Urls[9]);
				ContentBody UserId = new StringBody(Urls[10]);
				ContentBody ImageAvPh = new StringBody(Urls[11]);
				ContentBody AboutMe = new StringBody(Urls[12]);

				// The image handling here is the same as in the personal layout.
				if ((Urls[13] != null) && (!Urls[13].equalsIgnoreCase("")))
				{
					if (Urls[13].startsWith("upload"))
					{
						ContentBody image = new FileBody(new File(Environment.getExternalStorageDirectory() + "/" + Urls[13]), "image/jpg");
						reqEntity.addPart("image", image);
					}
					else
					{
						ContentBody	image	= new FileBody(new File(Urls[13]), "image/jpg");
						reqEntity.addPart("image", image);
					}
				}

				ContentBody BusinessType = new StringBody(Urls[14]);
				ContentBody MobileNo = new StringBody(Urls[15]);
				ContentBody Interset = new StringBody(Urls[16]);

				ContentBody HomeAddress = new StringBody(Urls[17]);
				ContentBody Home_Lat = new StringBody(Urls[18]);
				ContentBody Home_Long = new StringBody(Urls[19]);
				ContentBody Def_Loc = new StringBody(Urls[20]);

				ContentBody TAXID = new StringBody(Urls[21]);
				ContentBody WEB = new StringBody(Urls[22]);
				ContentBody MANAGER = new StringBody(Urls[23]);

				reqEntity.addPart("busi_email", Business_Email);
				reqEntity.addPart("busi_name", Business_Name);
				reqEntity.addPart("type_busi", BusinessType);

				reqEntity.addPart("text_equi", TAXID);
				reqEntity.addPart("web", WEB);
				reqEntity.addPart("manager_name", MANAGER);

				reqEntity.addPart("email", Email);

				reqEntity.addPart("first_name", First_Name);
				reqEntity.addPart("last_name", Last_Name);

				reqEntity.addPart("photofrom", ImageAvPh);
				reqEntity.addPart("account_type", Account_Type);
				reqEntity.addPart("user_id", UserId);
				reqEntity.addPart("about_me", AboutMe);
				reqEntity.addPart("online", Online);
				// Flag "yes" sends the mobile number and address as the current branch's fields.
				// Any other value, such as "no", sends them as branch_ph and branch_add. A null
				// flag throws, and the task returns not_success.
				if(Urls[24].equals("yes")) {
					reqEntity.addPart("curr_branch_ph", MobileNo);
					reqEntity.addPart("curr_branch_add", HomeAddress);
				}
				else {
					reqEntity.addPart("branch_ph", MobileNo);
					reqEntity.addPart("branch_add", HomeAddress);
				}
				reqEntity.addPart("home_lat", Home_Lat);
				reqEntity.addPart("home_long", Home_Long);
				reqEntity.addPart("interest", Interset);
				reqEntity.addPart("address_type", Def_Loc);
                Logger.error("....>" +reqEntity.toString());

			}

			post.setEntity(reqEntity);
			HttpResponse response = client.execute(post);
			Log.e("response",response.toString());
			if (response != null)
			{
				// The whole reply body is read as text before its error code is checked.
				response_edit = EntityUtils.toString(response.getEntity());
				if(response!=null){
					Log.e("response",response_edit);
					final Lets_Parser parser = new Lets_Parser();
					// getErrorCode reads the code from the reply text, and only 0 counts as
					// success.
					errorcode = parser.getErrorCode(response_edit);
					if (errorcode == 0)
					{
						// The reply and the context go to getLogin_Response_Parse before the
						// status is replaced, so that parse has finished before the callback sees
						// edit_success.
						parser.getLogin_Response_Parse(response_edit,context);
						response_edit="edit_success";
					}
					else
					{
						response_edit="not_success";
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Network, timeout, missing-file and parse failures all become not_success, the same
			// as a server refusal, so the callback cannot tell them apart.
			response_edit="not_success";
		}
		finally
		{
			client.getConnectionManager().shutdown();
		}
		return response_edit;
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected void onPostExecute(String result) {
		getNotification.setNotification(result);
	}

	public interface ProfileUpdateNotification
	{
		public void setNotification(String result);
	}
}
