/*
 * Loads the members of one group for a user and sorts them for display before a
 * GroupDeatilsInfoNotification receives them. doInBackground posts both ids. On error code 0 it
 * parses the reply with the third argument and sorts it with MapComparator. On code 2 it builds a
 * one-entry list whose first name carries a message. On any other code the list stays empty.
 */
package com.dratemex.webservice;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.bean.Groups_Members;
import com.dratemex.networkhit.NetworkConnection;
import com.dratemex.parser.Lets_Parser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetGroupDetail_Service extends AsyncTask<String, Void, List<Groups_Members>>
{
	private List<NameValuePair> pairs = new ArrayList<NameValuePair>();
	
	private GroupDeatilsInfoNotification getNotification;
	
	public interface GroupDeatilsInfoNotification
	{
		public void setNotification(List<Groups_Members> notification);
	}
	
	public GetGroupDetail_Service(GroupDeatilsInfoNotification mGetNotification, Context context)
	{
		getNotification = mGetNotification;
	}
	
	protected List<Groups_Members> doInBackground(String... Urls) 
	{
		// Starts empty rather than null, so the listener always gets a list: empty for no reply,
		// for another code, or for an exception raised before parsing.
		List<Groups_Members> grpMembersList = new ArrayList<Groups_Members>();
		try
		{
			pairs.clear();
			pairs.add(new BasicNameValuePair("user_id", Urls[0]));
			pairs.add(new BasicNameValuePair("group_id", Urls[1]));
			
			NetworkConnection network = new NetworkConnection();	
			String response = network.networkHit(pairs, "https://api.example/member_info.php");
			
			if(response != null)
			{
				Log.e("response",response);
				
				Lets_Parser objParser = new Lets_Parser();
				int errorcode = objParser.getErrorCode(response);
				if(errorcode == 0)
				{
					grpMembersList = objParser.parseGroupMembers(response, Urls[2]);
					Collections.sort(grpMembersList, new MapComparator("name"));
				}	
				else if(errorcode == 2)
				{
					Groups_Members obj = new Groups_Members();
					obj.setFname("Group is not exists more.");
					grpMembersList.add(obj);
				}	
			}	
		}
		catch(Exception e)
		{	
			e.printStackTrace();
		}
		
		return grpMembersList;
	}
    
	protected void onPreExecute() 
    {
    }

    protected void onPostExecute(final List<Groups_Members> grpMembersList) 
    {
         getNotification.setNotification(grpMembersList);
    }
    
    private class MapComparator implements Comparator<Groups_Members>
	{
		
		public MapComparator(String key)
		{
		}
	
	
		/**
		 * Orders admins before everyone else, then compares first and last name joined by a space,
		 * ignoring case; "ann Lee" sorts before "Ann Smith" because "ann lee" differs from "ann
		 * smith" first at l versus s. A null name part joins as the text "null".
		 */
		public int compare(Groups_Members d1, Groups_Members d2)
		{
			// the admin, whom the parser puts first, stays first
			boolean admin1 = "Admin".equals(d1.getAboutMe()), admin2 = "Admin".equals(d2.getAboutMe());
			if (admin1 != admin2)
				return admin1 ? -1 : 1;
			String name1 = d1.getFname() + " " + d1.getLname();
			String name2 = d2.getFname() + " " + d2.getLname();
			
			return name1.compareToIgnoreCase(name2); 
		}
	}
}
