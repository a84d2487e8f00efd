/*
 * Builds a new chat group: the user names it, picks members, optionally chooses a picture and a
 * public or private setting, then submits it through CreateGroup_Service. Pickers run as separate
 * activities. Before launching one, the code stores in imageFrom which result it expects, and
 * onResume uses that code to collect it: the static TakeImage.path, the avatar file, or the static
 * comma-separated memberList. Member rows are loaded from Core_Database on a worker thread, with
 * the logged-in user put first as admin, and are shown once the handler gets its success message.
 * Done validates the input and, guarded by isCreate, sends a single request; the listener then
 * either confirms and finishes or allows another try.
 */
package com.dratemex;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bean.Friend_Is_chat;
import com.dratemex.avatar.FemaleAvatarActivity;
import com.dratemex.avatar.MaleAvatarActivity;
import com.dratemex.constant.LetsConstant;
import com.dratemex.database.Core_Database;
import com.dratemex.helper.Helper;
import com.dratemex.networkhit.CheckConnection;
import com.dratemex.preference.LetsPreference;
import com.dratemex.urlToimage.ImageLoaderNew;
import com.dratemex.utility.LetsDialog;
import com.dratemex.webservice.CreateGroup_Service;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs as a ListActivity so getListView supplies the member list, and handles every click itself
 * through onClick.
 */
public class CreateGroupActivity extends ListActivity implements OnClickListener{
	private LinearLayout addMember;	
	private EditText groupName;
	private Context baseContext;	
	/**
	 * myPreference supplies the logged-in user's id, name and image, which are used for the admin
	 * row.
	 */
	private LetsPreference myPreference;
	private String loginUserId;
	
	private Button backBtn;
	private Button doneBtn;
	
	private TextView titleScreen;
	private ImageView groupImage;
	private TextView groupMemberVisibility;

	/**
	 * dialog is the most recent picker dialog built by dialogBox, and onResume dismisses it after
	 * an image arrives.
	 */
	private Dialog dialog;
	private Typeface typeface;
	
	/**
	 * memberList holds comma-separated user ids. It is public static and is reset in onCreate, so
	 * a selection from an earlier screen does not carry over.
	 */
	public static String memberList = "";

	private Core_Database database;
	
	private ListView showGrpMemberListView;
	
	private Group_Member_List_Adapter adapter;
	
	/**
	 * grpMemberListData backs the adapter and is only changed on the main thread. Index 0 is
	 * always the logged-in user marked "admin" once a list has been loaded.
	 */
	private List<Friend_Is_chat> grpMemberListData = new ArrayList<Friend_Is_chat>();
	
	private ImageLoaderNew imageloader ;
	
	/**
	 * isCreate becomes true when a create request is sent and is cleared only on failure, so
	 * repeated taps on Done send a single request.
	 */
	private boolean isCreate;
	
	private RelativeLayout rlgroupPublicPrivate;
	private RelativeLayout grpMemberVisibilty;
	
	private LetsDialog mProgressDlg;

	/**
	 * imageFrom records which result onResume should collect: 0 none, 1 camera, 2 gallery, 3
	 * avatar, 4 refresh the member list.
	 */
	private int imageFrom = 0;
	/**
	 * imageFilePath stays "" when no picture is chosen and is passed unchanged to the service.
	 */
	private String imageFilePath = "";
	
	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.activity_edit_group);
		 
		 titleScreen = (TextView)findViewById(R.id.title);
		 
		 backBtn = (Button)findViewById(R.id.btnBack);
		 doneBtn = (Button)findViewById(R.id.btn_done);
		 
		 groupMemberVisibility =(TextView)findViewById(R.id.groupMemberVisibility);
		 rlgroupPublicPrivate = (RelativeLayout)findViewById(R.id.public_private);
		 grpMemberVisibilty = (RelativeLayout)findViewById(R.id.grpMemberVisibilty);
		 
		 showGrpMemberListView = getListView();
		 
		 imageloader = new ImageLoaderNew(this);
		 
		 groupName = (EditText)findViewById(R.id.edGrpName);
		 addMember = (LinearLayout)findViewById(R.id.addMem);
		 groupImage = (ImageView)findViewById(R.id.groImg);	
		 
		 typeface=Typeface.createFromAsset(getAssets(), "font/Alphacrisp.ttf");
		 
		 myPreference = new LetsPreference(this);
		 
		 loginUserId = myPreference.getUserId();
		 
		 database = new Core_Database(this);
		 
		 memberList = "";
		
		 // Opening from a chat preselects that member and sets imageFrom to 4, so the first
		 // onResume loads the list. Other callers host this screen in a parent activity, so
		 // dialogs are built on getParent() instead of this.
		 if(getIntent().getExtras().getString("fromWhere").equals("chatScreen")){
			 memberList = getIntent().getExtras().getString("member1_id");
			 imageFrom = 4;
			 baseContext=this;
		 }else{
			 baseContext=getParent();
		 }
         
		 // The visibility label starts as the "who can add" title. Done sends "1" only when the
		 // label equals the public string, so leaving it untouched creates a private group.
		 groupMemberVisibility.setText(this.getResources().getString(R.string.who_can_add_title));
         titleScreen.setText("Create Group");
         titleScreen.setTypeface(typeface);
         rlgroupPublicPrivate.setVisibility(View.GONE);
		 doneBtn.setText("Done");
         addMember.setBackgroundResource(R.drawable.complete);
         
         groupImage.setOnClickListener(this);
         backBtn.setOnClickListener(this);
         addMember.setOnClickListener(this);
         doneBtn.setOnClickListener(this);	
         grpMemberVisibilty.setOnClickListener(this);
         // The list stays invisible until the handler reports that the members were loaded.
         showGrpMemberListView.setVisibility(View.INVISIBLE);
	}

		@Override
		public void onClick(View v) {
			if(v.equals(backBtn)){
				finish();
			}
			else if(v.equals(doneBtn)){
					// Checks run in order: non-blank name, then more than one list entry, then
					// connectivity, then isCreate. The list size must exceed 1 because entry 0 is
					// always the creator. For example, creator plus one friend gives a size of 2,
					// which passes.
					hideKeyboard();
					if(groupName.getText().toString().trim().length()>0){							
						if(grpMemberListData.size() > 1){
							if(CheckConnection.getInstance().isConnection(this)){
								if(!isCreate){
									isCreate = true;
									if(groupMemberVisibility.getText().toString().equals(this.getResources().getString(R.string.grp_type_public))){
										// The creator's id is appended to the chosen ids, so
										// memberList "7,9" with login id 3 sends "7,9,3".
										createGroup(groupName.getText().toString(),memberList+","+loginUserId,imageFilePath,loginUserId,"1");
									}else{
										createGroup(groupName.getText().toString(),memberList+","+loginUserId,imageFilePath,loginUserId,"0");
									}
								}
							}else{
								Toast.makeText(getApplicationContext(), getResources().getString(R.string.internet_connection_error), Toast.LENGTH_SHORT).show();
							}
						}else{
							Toast.makeText(this, "Please select at least one group member.", Toast.LENGTH_SHORT).show();
							
						}
					}else{
						Toast.makeText(this, "Please enter group name", Toast.LENGTH_SHORT).show();
					}
			}else if(v.equals(groupImage)){							
					dialogBox(0);
			}			
			else if(v.equals(addMember)){								
					// imageFrom is set to 4 before the picker starts, so onResume rebuilds the
					// rows from whatever memberList holds when the user comes back.
					imageFrom = 4;
					LetsConstant.isPause = false;
					Intent iAddMember =  new Intent(CreateGroupActivity.this,AddGroupMemberListActivity.class);
					iAddMember.putExtra("memeber", memberList);
					iAddMember.putExtra("fromWhere", "creategroup");
					startActivityForResult(iAddMember, 100);
				}
			
			else if(v.equals(grpMemberVisibilty)){
				dialogBox(1);
			}
		}
		
		@Override
		protected void onResume() {
			super.onResume();
			
			// Camera and gallery results come back through the static TakeImage.path. It is
			// cleared right after being read so a later resume does not load it again.
			if(imageFrom == 1 || imageFrom == 2){		 
				
				if(TakeImage.path != null && !TakeImage.path.equalsIgnoreCase("")){
					BitmapFactory.Options op = new BitmapFactory.Options();
					// The file is decoded at a quarter of its size, then center-cropped to a
					// 100x100 thumbnail for display. The full file path is kept for the upload.
					op.inSampleSize = 4;
					imageFilePath = TakeImage.path;
					TakeImage.path = "";
					Bitmap bitmap = BitmapFactory.decodeFile(imageFilePath,op);
                    Bitmap bm = ThumbnailUtils.extractThumbnail(bitmap, 100, 100);
					
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					bm.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    groupImage.setImageBitmap(bm);                    
					if(dialog.isShowing())
					dialog.dismiss();
				}
				imageFrom = 0;
			}else if(imageFrom == 3){							
						// The avatar file under the external "lets" folder is downscaled by
						// bitmapOption, which also writes the result back to that same path.
						imageFilePath = Environment.getExternalStorageDirectory()+"/lets/"+"avatar.png";
						groupImage.setImageBitmap(bitmapOption(imageFilePath)); 
						imageFrom = 0;
			}else if(imageFrom ==4){
				if(memberList.length()>0){
					setGroupMemberList(memberList);
				}else{
					// An emptied selection clears the rows and restores the single-item background
					// on the add button.
					grpMemberListData.clear();
					adapter = new Group_Member_List_Adapter();
					showGrpMemberListView.setAdapter(adapter);
					Helper.getListViewSizeGroup(showGrpMemberListView);
					addMember.setBackgroundResource(R.drawable.complete);
				}
			}else{
				// With no pickup pending, any stale shared path is dropped; the chosen image stays.
				TakeImage.path ="";
			}			
        }

		/**
		 * With mode 0 the dialog offers avatar, camera or gallery. With mode 1 the same layout
		 * becomes the visibility chooser: the avatar button is hidden, the second button means
		 * Private and the third means Public.
		 */
		private void dialogBox(final int mode){

			dialog = new Dialog(baseContext,R.style.DialogSlideAnim);    
			dialog.setContentView(R.layout.pick_img_dialog);    
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);

			Button create_a_avatar = (Button) dialog.findViewById(R.id.btn_first);  
			Button take_a_picture = (Button) dialog.findViewById(R.id.btn_second); 
			Button upload_fron_lib = (Button) dialog.findViewById(R.id.btn_third); 
			Button cancel = (Button) dialog.findViewById(R.id.btn_dialog_cancel); 
			
			if(mode == 1){
				((TextView) dialog.findViewById(R.id.messageText)).setVisibility(View.VISIBLE);
				((TextView) dialog.findViewById(R.id.messageText)).setText(getResources().getString(R.string.who_can_add));
				
				create_a_avatar.setVisibility(View.GONE);
				upload_fron_lib.setText(getResources().getString(R.string.grp_type_public));
				take_a_picture.setText(getResources().getString(R.string.grp_type_private));
			}

			((RelativeLayout) dialog.findViewById(R.id.parentDialog)).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			});

			create_a_avatar.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					createAvatarAlertDialog();
					dialog.dismiss();

				}
			});

			take_a_picture.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					
					if(mode == 1){
						groupMemberVisibility.setText(getResources().getString(R.string.grp_type_private));
					}else{
						imageFrom = 1;				
						LetsConstant.isPause = false;
						Intent i = new Intent(CreateGroupActivity.this, TakeImage.class);
						i.putExtra("from","camera");
						startActivity(i);
					}
					dialog.dismiss();
				}
			});

			upload_fron_lib.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					
					if(mode == 1){
						groupMemberVisibility.setText(getResources().getString(R.string.grp_type_public));
					}else{
						imageFrom = 2;				
						LetsConstant.isPause = false;
						Intent i = new Intent(CreateGroupActivity.this, TakeImage.class);
						i.putExtra("from","gallery");	
						startActivity(i);
					}
					dialog.dismiss();
				}
			});

			cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) { 
					dialog.dismiss();
				}
			});

			dialog.show();
		}
		
		/**
		 * Both genders set imageFrom to 3 and open the matching avatar screen, so onResume later
		 * loads the avatar file.
		 */
		private void createAvatarAlertDialog() {							
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(baseContext);
			alertDialog.setTitle("Let's");
			alertDialog.setMessage("Choose Gender");
			alertDialog.setPositiveButton("Male",
					new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();		
					imageFrom = 3;	
					Intent iMale = new Intent(CreateGroupActivity.this, MaleAvatarActivity.class);
					iMale.putExtra("comeFrom", "editProfile");
					startActivity(iMale);
					LetsConstant.isPause = false;
				}
			});
			alertDialog.setNegativeButton("Female",
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
					imageFrom = 3;	
					Intent iFemale = new Intent(CreateGroupActivity.this, FemaleAvatarActivity.class);
					iFemale.putExtra("comeFrom", "editProfile");
					startActivity(iFemale);
					LetsConstant.isPause = false;
				}
			});
			alertDialog.show();
		}
		
		private Bitmap bmp;
		private Bitmap bm = null;
		/**
		 * Downscales the file at imageFilePath, rewrites it under the external "lets" folder with
		 * the same file name, and returns the scaled bitmap. bmp keeps the previous result and is
		 * recycled at the start of the next call.
		 */
		private Bitmap bitmapOption(String imageFilePath){	
			
			if (bmp != null) {
				bmp.recycle();
				bmp = null;
			}
			BitmapFactory.Options options = new BitmapFactory.Options();

			// The first decode reads only the dimensions, so no pixels are loaded before the scale
			// is chosen.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imageFilePath, options);

			int height_tmp = options.outHeight, width_tmp = options.outWidth;
			int scale = 1;
			// The scale grows by one for each halving while both sides exceed 50. For example,
			// 400x300 goes to 200x150 (2), then 100x75 (3), then 50x37 (4), so inSampleSize
			// becomes 4.
			while (true) {
				if (width_tmp > 50 && height_tmp > 50) {
					width_tmp /= 2;
					height_tmp /= 2;
					scale++;
				} else {
					break;
				}
			}

			options.inSampleSize = scale;
			options.inJustDecodeBounds = false;

			options.inTempStorage = new byte[16384];				
			bm = BitmapFactory.decodeFile(imageFilePath, options);	
			
			// Returns null when the file cannot be decoded, so the ImageView is then cleared.
			if (bm == null) {
				return null;
			}			

			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			if (imageFilePath.contains(".png")) {
				bm.compress(Bitmap.CompressFormat.PNG, 50, baos);
			} else {
				bm.compress(Bitmap.CompressFormat.JPEG, 50, baos);
			}
			Matrix mat = new Matrix();
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			bmp = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), mat, true);
			try {
				// The substring keeps the leading slash, so "/x/lets/avatar.png" maps to
				// ".../lets/avatar.png". For the avatar this is the input file itself, which is
				// deleted and then rewritten at the smaller size.
				File f = new File(Environment.getExternalStorageDirectory().getPath()+"/lets/"+imageFilePath.substring(imageFilePath.lastIndexOf("/")));

				if(f.isFile()){
					f.delete();
				}
				FileOutputStream out = new FileOutputStream(f);
				// The output format follows the path: PNG when it contains ".png", JPEG otherwise.
				if (imageFilePath.contains(".png")) {
					bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
				} else {
					bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
				}
				out.close();

			} catch (Exception e) {
				e.printStackTrace();
			}
			return bmp;
		}
		
		
		
		/**
		 * Runs on the main thread. A message starting with "success@" makes the list visible,
		 * switches the add button to its top-of-list background and rebinds a new adapter sized by
		 * Helper.
		 */
		private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {				
				String[] userId = msg.obj.toString().split("@");
				if(userId[0].equals("success")){
					showGrpMemberListView.setVisibility(View.VISIBLE);					
					addMember.setBackgroundResource(R.drawable.bgtop);
					adapter = new Group_Member_List_Adapter();
					showGrpMemberListView.setAdapter(adapter);
					Helper.getListViewSizeGroup(showGrpMemberListView);			
				}
			}
		};
		/**
		 * Looks up each id in the database off the main thread. The login user's id is skipped,
		 * and ids with no stored friend are dropped. The creator, built from preferences, is
		 * inserted at index 0 as "admin".
		 */
		private void setGroupMemberList(final String grpMemberList) {
			Thread mthread = new Thread(){

				@Override
				public void run() {
					int pos = -1;
					// Built apart and handed to the adapter's list on the main thread.
					final List<Friend_Is_chat> members = new ArrayList<Friend_Is_chat>();
					String[] groupMem = grpMemberList.split(",");
					Friend_Is_chat obj1;
					for(int i=0;i<groupMem.length;i++){
						if(!loginUserId.equals(groupMem[i])){
							obj1 = database.getFriendsInfo(loginUserId,groupMem[i]);
							if(obj1!=null){
								members.add(obj1);
							}
						}

					}
					Friend_Is_chat obj = new Friend_Is_chat();
					obj.setFname(myPreference.getFirstName()+" "+myPreference.getLastName());
					obj.setImage(myPreference.getImage());

					obj.setId(loginUserId);
					obj.setAboutMe("admin");						
					members.add(0, obj);


					if(pos >= 0){
						obj1 = members.get(pos);
						obj1.setAboutMe("admin");
						members.remove(pos);
						members.add(1, obj1);
					}
					
					// The shared list is swapped on the main thread, and then the handler message
					// is posted to rebind the ListView.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							grpMemberListData.clear();
							grpMemberListData.addAll(members);
						}
					});
					Message myMessage= Message.obtain();
					myMessage.obj = "success@"+grpMemberList;
					handler.sendMessage(myMessage);
				}
			};
			mthread.start();
		}
		

		/**
		 * Maps grpMemberListData to rows. "admin" and "you" rows get a label and the loaded image;
		 * other rows show the business name or full name and choose between the loaded photo and a
		 * gendered default.
		 */
		private class Group_Member_List_Adapter extends BaseAdapter{		
			private LayoutInflater li = getLayoutInflater();	
			private View view;

			public Group_Member_List_Adapter(){

			}

			@Override
			public int getCount() {
				return grpMemberListData.size();
			}

			@Override
			public Object getItem(int arg0) {
				return null;
			}

			@Override
			public long getItemId(int arg0) {
				return 0;
			}

			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				// Recycled rows are reused, so every branch below must reset the fields it uses.
				if (convertView != null){
					view = convertView;
				}else{
					view = li.inflate(R.layout.group_member_list_row, null);
				}
				view.setOnClickListener(null);				
				final TextView label        = (TextView)  view.findViewById(R.id.near_by_item_title);
				final ImageView image       = (ImageView)  view.findViewById(R.id.near_by_thumnail);
				final TextView messTime    = (TextView)   view.findViewById(R.id.mesg_time);

				if(grpMemberListData.get(position).getAboutMe() != null && grpMemberListData.get(position).getAboutMe().equalsIgnoreCase("admin")){				
					imageloader.DisplayBanner("https://services.groupchat.example/"+grpMemberListData.get(position).getImage(), image,150,150);
					label.setText(grpMemberListData.get(position).getFname());
					messTime.setVisibility(View.VISIBLE);
					messTime.setText("Admin");
				}else if(grpMemberListData.get(position).getAboutMe() != null && grpMemberListData.get(position).getAboutMe().equalsIgnoreCase("you")){
					imageloader.DisplayBanner("https://services.groupchat.example/"+grpMemberListData.get(position).getImage(), image, 150, 150);
					label.setText(grpMemberListData.get(position).getFname());
					messTime.setVisibility(View.VISIBLE);
					messTime.setText("You");
				}else{
					messTime.setVisibility(View.GONE);
					if(grpMemberListData.get(position).getAccount_type() != null && grpMemberListData.get(position).getAccount_type().equalsIgnoreCase("Business")){
						label.setText(grpMemberListData.get(position).getBusinessName());
					}else if( grpMemberListData.get(position).getFname() != null && grpMemberListData.get(position).getLname() != null){
						label.setText(grpMemberListData.get(position).getFname()+ " "+ grpMemberListData.get(position).getLname());
					}
					// Low-rated personal members with a photo, and unrated members, get the default picture
					if(grpMemberListData.get(position).getRating() != null && Float.valueOf(grpMemberListData.get(position).getRating()) < 3
							&& "personal".equalsIgnoreCase(grpMemberListData.get(position).getAccount_type())
							&& grpMemberListData.get(position).isImageAvPh() != null && !grpMemberListData.get(position).isImageAvPh().equalsIgnoreCase("av")){
						if(grpMemberListData.get(position).getGender() != null && grpMemberListData.get(position).getGender().equalsIgnoreCase("female")){
							image.setBackgroundResource(R.drawable.default_female);
						}else{
							image.setBackgroundResource(R.drawable.default_male);
						}
					}else if(grpMemberListData.get(position).getRating() == null){
						if(grpMemberListData.get(position).getGender() != null && grpMemberListData.get(position).getGender().equalsIgnoreCase("female")){
							image.setBackgroundResource(R.drawable.default_female);
						}else{
							image.setBackgroundResource(R.drawable.default_male);
						}
					}else{
						imageloader.DisplayBanner("https://services.groupchat.example/"+grpMemberListData.get(position).getImage(), image,150,150);
					}					
				}
				

				// The last row gets the bottom background and every other row the middle one, so
				// the list looks like one grouped box.
				if (position==grpMemberListData.size() - 1)
					view.setBackgroundResource(R.drawable.bgbottom);
				else
					view.setBackgroundResource(R.drawable.bgmid);

				view.setTag(position);
				return view;
			}
		}


		
		/**
		 * Shows a blocking progress dialog, then sends the arguments in the order the service
		 * expects: name, members, owner, public flag, image path, action.
		 */
		private void createGroup(String grpName,String grpMembers,String grpImage, String ownerID,String isPublicPrivate){		
			
			disableUserIntraction();			
			new CreateGroup_Service(this,gmListener).execute(new String[] { grpName,grpMembers,ownerID,isPublicPrivate,grpImage,"create_group"});	
			
		}
		/**
		 * Runs when the service finishes and always dismisses the progress dialog first. Success
		 * shows the confirmation; a connection error or any other message clears isCreate and
		 * shows a toast so Done can be tried again.
		 */
		private CreateGroup_Service.GroupCreateNotification gmListener = new CreateGroup_Service.GroupCreateNotification() {		
			@Override
			public void setNotification(String msg) {
				enableUserInteraction();
				if(msg.equals("success")){
					groupCratedSuccessfully();
				}else if(msg.equalsIgnoreCase("internet_connection_error")){
					isCreate = false;
					Toast.makeText(CreateGroupActivity.this, R.string.internet_connection_error, Toast.LENGTH_SHORT).show();
				}else if(msg.contains("login success")){					
					
				}else{
					isCreate = false;
					Toast.makeText(CreateGroupActivity.this, msg+"", Toast.LENGTH_SHORT).show();
				}
			}
		};
/**
 * The progress dialog is built on baseContext, the same context used for the other dialogs.
 */
private void disableUserIntraction() {
	mProgressDlg = LetsDialog.show(baseContext, getResources().getString(R.string.progressbartitle), true, false, null);
}

private void enableUserInteraction() {
	if (mProgressDlg != null && mProgressDlg.isShowing()) {
		mProgressDlg.dismiss();
	}
}

		private void hideKeyboard(){
					// The keyboard is hidden through the name field's window token, since that
					// field is the only text input.
					IBinder wToken = groupName.getApplicationWindowToken();
					 InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					 mgr.hideSoftInputFromWindow(wToken, 0);
		}
		
		/**
		 * Pressing OK closes the alert and finishes the activity, which returns the user to the
		 * previous screen.
		 */
		private void groupCratedSuccessfully(){

			AlertDialog.Builder alertDialog = new AlertDialog.Builder(baseContext);
            alertDialog.setTitle("Let's");
            alertDialog.setMessage("Group has been created successfully.");
         
            alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();        
                        finish();
                  }
            });         
            alertDialog.show();  
		}
}
