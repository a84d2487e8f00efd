/*
 * Creates a chat group on the server with a multipart POST and, when the server accepts it, stores
 * the returned group in Core_Database. doInBackground reads six positional strings in this order:
 * name, member ids, owner id, public/private mode, an optional image path and a task value. Index
 * 5 is read before index 4 is checked, so all six must be present. The JSON reply's group_detail
 * supplies the name, image and id that saveGroupDataInDatabase turns into a Group_Detail.
 * onPostExecute delivers success, not_success or internet_connection_error to the callback.
 */
package com.dratemex.webservice;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.bean.Group_Detail;
import com.dratemex.database.Core_Database;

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
import org.json.JSONObject;

public class CreateGroup_Service extends AsyncTask<String, Void, String>
{
	private GroupCreateNotification	getNotification;
	private Core_Database database;
	public CreateGroup_Service(Context context,GroupCreateNotification mGetNotification)
	{
		this.getNotification = mGetNotification;
		database=new Core_Database(context);
	}
	@Override
	protected String doInBackground(String... Urls)
	{
		String response_edit = "";
		// A new client is made for each run, and its connection manager is shut down in the
		// finally block whatever the outcome.
		HttpClient client = new DefaultHttpClient();
try
		{
			HttpParams httpParams = client.getParams();
			// Both the connect timeout and the read timeout are 15000 ms; hitting either throws,
			// and the run reports internet_connection_error.
			httpParams.setParameter("http.connection.timeout", 15000);
			httpParams.setParameter("http.socket.timeout", 15000);
			HttpPost post = new HttpPost("https://services.chat-backend.example/create_group.php");
			MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			ContentBody GrpName = new StringBody(Urls[0]);
			ContentBody GrpMembers = new StringBody(Urls[1]);
			ContentBody OwnerID = new StringBody(Urls[2]);
			ContentBody IsPublicPrivate = new StringBody(Urls[3]);
			ContentBody Task = new StringBody(Urls[5]);

			reqEntity.addPart("groupname", GrpName);
			reqEntity.addPart("recieverid", GrpMembers);
			reqEntity.addPart("senderid", OwnerID);
			reqEntity.addPart("groupMode", IsPublicPrivate);
			reqEntity.addPart("task", Task);
			// The image is optional: a null or empty fifth argument sends no group_image part.
			if ((Urls[4] != null) && (!Urls[4].equalsIgnoreCase("")))
			{
				// A path starting with upload is taken as relative to external storage, so
				// upload/g.jpg becomes the external storage directory plus /upload/g.jpg. Any
				// other value is used as a full file path.
				if (Urls[4].startsWith("upload"))
				{
					ContentBody image = new FileBody(new File(Environment.getExternalStorageDirectory() + "/" + Urls[4]), "image/jpg");
					reqEntity.addPart("group_image", image);
				}
				else
				{
					ContentBody	image	= new FileBody(new File(Urls[4]), "image/jpg");
					reqEntity.addPart("group_image", image);
				}
			}
			post.setEntity(reqEntity);
			HttpResponse response = client.execute(post);
			if (response != null)
			{
				response_edit = EntityUtils.toString(response.getEntity());
				Log.e("Response",response_edit );

				JSONObject jObject = new JSONObject(response_edit);

				// Only errcode "0" leads to the database write; any other code returns not_success
				// without touching local data.
				String code = jObject.getString("errcode");
				if (code.equalsIgnoreCase("0"))
				{
					JSONObject groupData=jObject.getJSONObject("group_detail");
					// The reply's name is passed both as the group name and as the member name.
					// Member ids, owner id and mode come from the request arguments, not from the
					// reply.
					saveGroupDataInDatabase(groupData.getString("name"),Urls[1],Urls[2],groupData.getString("group_image"),
							groupData.getString("name"),groupData.getString("group_id"),Urls[3]);
					response_edit="success";
				}
				else
				{
				   response_edit="not_success";
				}
			}

}
catch (Exception e)
{
		// This covers network failures, timeouts, replies that are not JSON, a missing errcode or
		// group_detail field, and exceptions from the database write.
		response_edit="internet_connection_error";
		e.printStackTrace();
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

	/**
	 * Builds the Group_Detail with the owner id in two positions and the fixed value on as the
	 * last argument, then passes it to createGroup together with the owner id.
	 */
	private void saveGroupDataInDatabase(String groupName,String groupMemberId,String groupOwnerId,
										 String groupImg,String groupMemberName,String groupId,String isPublicPrivate)
	{
		Group_Detail objGroup =new Group_Detail(groupId,groupName,
				groupOwnerId,groupMemberId,groupOwnerId,groupMemberName,
				isPublicPrivate,groupImg,"on");
		database.createGroup(objGroup,groupOwnerId);
	}

	public interface GroupCreateNotification
	{
		public void setNotification(String result);
	}
}
