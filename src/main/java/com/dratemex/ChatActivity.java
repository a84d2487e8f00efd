/*
 * Runs a one-to-one chat screen. It loads stored history from the local database in blocks of
 * twenty and polls the server every three seconds for new messages and the typing flag. It sends
 * text through saveChat and setChatOnWeb, and media through onActivityResult, showFile,
 * getSendFile and uploadFile. Received media is fetched by Download into baseFolder. Shared state
 * includes the history list mess with its cursor listCurrentPos, the pending-row lists
 * viewSendingDelivered and viewReceiveDownload, the static UpdateView lists and global flags in
 * LetsConstant. Polling only reaches the network once threadRun is set, after the first history
 * load.
 */
package com.dratemex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.content.FileProvider;

import com.bean.Friend_Is_chat;
import com.bean.Message_Info;
import com.dratemex.chatting.Logger;
import com.dratemex.chatting.MessageR;
import com.dratemex.chatting.MessageT;
import com.dratemex.chatting.NetworkCall;
import com.dratemex.chatting.NetworkConnection;
import com.dratemex.chatting.ParserT;
import com.dratemex.chatting.SendRequestListner;
import com.dratemex.chatting.TempScroll;
import com.dratemex.chatting.UpdateView;
import com.dratemex.constant.LetsConstant;
import com.dratemex.database.Core_Database;
import com.dratemex.helper.GetSmilesText;
import com.dratemex.helper.MyPlayer;
import com.dratemex.helper.ReleaseRootBitmap;
import com.dratemex.preference.LetsPreference;
import com.dratemex.urlToimage.ImageLoaderNew;
import com.dratemex.utility.LetsDialog;
import com.dratemex.webservice.DeleteFileFromServerService;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick serves the header, send, smiley, file, paging and block buttons by comparing the
 * clicked view with each field. Every background thread in this class hands its view work back
 * through runOnUiThread, a Handler built on the main thread, or View.post.
 */
public class ChatActivity extends Activity implements View.OnClickListener
{

	/* Variable Decaration */
	private Button					    btn_send_message, sendFile;
	private EditText					ed_message;
	private TextView					tv_status;
	private Thread						thread_Friend_Block;
	/**
	 * Receives the one-second ticks scheduled by timeDelay. timeSec starts at 0 and is raised by
	 * one on each tick until it reaches 3, so the unlock branch runs on the fourth tick, about
	 * four seconds after a friend request is accepted. Example: ticks 1, 2 and 3 raise timeSec to
	 * 1, 2 and 3, and tick 4 cancels the timer and enables input.
	 */
	private final Handler                 timerHandler                   = new Handler()
        {
        @ Override
        public void handleMessage(Message msg)
            {
             // msg.obj must not be null. timeDelay's task sets it to this exact string on every
             // tick.
             if(msg.obj.toString().equalsIgnoreCase("timer_sucess"))
                {
                 if(timeSec==3)
                     {
                      myTimer.cancel();
                      tv_status.setVisibility(View.GONE);
                      parent.setVisibility(View.VISIBLE);
                      btn_smiles.setEnabled(true);
                      btn_smiles.getBackground().setAlpha(200);
                      btn_send_message.setEnabled(true);
                      ed_message.setEnabled(true);
                      }
                   else
                      timeSec++;
                }
            }
        };
	private LinearLayout				chatOptionFrindBlock;
	private Button						cancelBtn;
	private Button						blockBtn;
	private Button						friendBtn;
	private Button						btn_smiles;
	private static int					chatCome		      = 0;
	private ImageLoaderNew				imageloader;
	/**
	 * Outgoing rows still shown as "Sending...". Each view's tag is "timeInMillis@text" or
	 * "timeInMillis@media", and setSendingDataToDeliver splits it on '@'. The list is locked while
	 * it is used because setPreviousMessage adds to it on a worker thread while the timer's UI
	 * refresh reads and removes from it.
	 */
	private final LinkedList<View>		viewSendingDelivered  = new LinkedList<View>();
	/**
	 * Received media rows whose download is still in progress, each tagged with its message id.
	 * setDownloadDataComplete reads it on every timer refresh.
	 */
	private final LinkedList<View>		viewReceiveDownload   = new LinkedList<View>();
	/**
	 * Gates the polling request in startThread's timer. It stays false until the first history
	 * load finishes, either in fetchMessageFromDatabase or in the empty-history branch of
	 * getDataFromDatabase. onDestroy sets it back to false.
	 */
	private boolean						threadRun;
	/**
	 * Set when the server answers a send with "Unfriend" or when the reject broadcast arrives. The
	 * back button then removes the friend and the chat from the database before the screen closes.
	 */
	private boolean						deleteDatabase;
	private final List<NameValuePair>	pairs		          = new ArrayList<NameValuePair>();
	private MyPlayer					myPlayer;
	private Vibrator					vib;
	Message_Info					obj;
	/**
	 * Running count of bytes that CoutingOutputStream's three-argument write has passed on during
	 * uploads.
	 */
	private int	  pro;
	/**
	 * Text view on which the last context menu was opened. onContextItemSelected reads it because
	 * the menu callback receives only the item.
	 */
	private View						view;
	private SendListner					sendListner;
	private ImageView					typing_popup_imageview;
	private String						response1;
	LinkedList<Message_Info>			recMesList		      = new LinkedList<Message_Info>();
	/**
	 * Handles the result that getFriendBlock posts. msg.obj is "status@#contactId" on success and
	 * a bare status otherwise. On "Data_Found" it broadcasts "mapRefersh", records the block in
	 * the database and closes the chat. "Data_Not_Found" only closes the progress dialog, with no
	 * message to the user.
	 */
	private final Handler				 getFriendBlockHandler		   = new Handler()
																	 {
																	 	public void handleMessage(Message msg)
																	 	{
																	 		try
																	 		{
																	 			// Interrupts the worker thread if it has not
																	 			// finished yet, then dismisses the progress dialog,
																	 			// so the UI is cleared before the result is acted
																	 			// on.
																	 			if (thread_Friend_Block.isAlive())
																	 			{
																	 				thread_Friend_Block.interrupt();
																	 			}
																	 			if (dialogBlock.isShowing())
																	 			{
																	 				dialogBlock.dismiss();
																	 			}
																	 			// Example: "Data_Found@#42" splits into
																	 			// ["Data_Found", "42"]. The other statuses have no
																	 			// second part, so dataval[1] is read only in the
																	 			// Data_Found branch.
																	 			final String[] dataval = String.valueOf(msg.obj).split("@#");
																	 			if (dataval[0].equalsIgnoreCase("Data_Found"))
																	 			{
																	 				Intent	userCountP = new Intent(); userCountP.setAction("mapRefersh"); sendBroadcast(userCountP);
																	 			 	// Uses the contact id carried in the message.
																	 			 	// getFriendBlock is given receiver_id, so this is
																	 			 	// the current chat partner.
																	 			 	database.blockedFriend(sender_id, dataval[1], false);
																	 			 	finish();
																	 			}
																	 			else if (dataval[0].equalsIgnoreCase("internet_connection_error"))
																	 			{
																	 				Toast.makeText(ChatActivity.this, "Connection Error. Please check your internet connection and try again.", Toast.LENGTH_SHORT).show();
																	 			}
																	 		}
																	 		catch (Exception e)
																	 		{
																	 			e.printStackTrace();
																	 		}
																	 	}
																	 };
	private LayoutInflater				mInflater;
	private LinearLayout				child;
	/**
	 * Taken once when the activity is built. onCreate derives date from it, so a screen left open
	 * past midnight keeps the earlier date for its "today" checks.
	 */
	private final Calendar				cal	                         = Calendar.getInstance();
	private Dialog						dialog;
	private String						date;
	private Button						btnShowMore, btn_back;
	/**
	 * Folder for thumbnails of sent images and videos. getSendFile names each file after the
	 * current time in milliseconds with a "_thumb" suffix, and onCreate creates the folder.
	 */
	private final String                      mBaseFolderPath                = Environment.getExternalStorageDirectory().getAbsolutePath() + "/lets/uploads/thumb/";
	/**
	 * Index in mess of the newest message not yet shown. Each block of history moves it back by
	 * the block size, and once it drops below zero the "load previous" row is hidden.
	 */
	private int							listCurrentPos	                  = 0;
	private boolean						isChat;
	/**
	 * Becomes true once any non-text message is found in history, sent or received. It decides the
	 * email prompt's wording and whether files are attached.
	 */
	private boolean						isMediaFile;
	/**
	 * Attachment paths for the email intent. emailChat fills it on a worker thread and
	 * emailHandler reads it after that thread posts its message.
	 */
	private List<String>				mediaFilePath                     = new ArrayList<String>();
	private ProgressDialog				dialogBlock;
	private LetsPreference				myPreference;
	/**
	 * Built on the main thread when the activity is constructed, so handleMessage runs on the UI
	 * thread. emailChat sends to it only after the transcript has been written.
	 */
	private final Handler	             emailHandler	                  = new Handler()
																		 {
																		 	// this method is call by thread for refersh UI for email
																		 	@Override
																		 	public void handleMessage(Message msg)
																		 	{
																		 		enableUserInteraction();
																		 		// ACTION_SEND_MULTIPLE takes a list of stream URIs.
																		 		// Paths that no longer exist on disk are skipped, so
																		 		// the email carries only files that are still
																		 		// present.
																		 		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
																		 		emailIntent.setType("text/plain");
																		 		emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Let's Chat with " + getIntent().getExtras().getString("receiverName"));
																		 		emailIntent.putExtra(Intent.EXTRA_TEXT, "Chat history is attached as \"" + "Let's Chat with " + getIntent().getExtras().getString("receiverName") + ".txt\" file to this email.");
																		 		ArrayList<Uri> uris = new ArrayList<Uri>();
																		 		Uri u = null;
																		 		// convert from paths to Android friendly Parcelable Uri's
																		 		if (mediaFilePath.size() > 0)
																		 		{
																		 			for (String file : mediaFilePath)
																		 			{
																		 				File fileIn = new File(file);
																		 				if (fileIn.exists())
																		 				{
																		 					// The authority string must match the FileProvider
																		 					// declared for the app, or getUriForFile throws. The
																		 					// read-permission flag added below lets the
																		 					// receiving mail app open these content URIs.
																		 					u = FileProvider.getUriForFile(ChatActivity.this, "com.dratemex.fileprovider", fileIn);
																		 					uris.add(u);
																		 				}
																		 			}
																		 			emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
																		 		}
																		 		emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
																		 		startActivity(emailIntent);
																		 	}
																		 };
	private TempScroll					tempScroll;
	private RelativeLayout				parent;
	private LetsDialog					mProgressDlg;
	/* for load previous message */
	private RelativeLayout				loadPreviousMessage;
	private ProgressBar					progressBarLoadPM;
	/**
	 * Polling period in milliseconds. With DELAY at 0, the first poll runs as soon as startThread
	 * schedules the timer.
	 */
	private final int	                      PERIOD                         = 3000;
	private final int	                      DELAY	                         = 0;
	private Timer						recieverTimer;
	/* UpdateView class for refersh list view */
	private UpdateView					updatedView;
	private boolean						isdone;
	private String						dateFormat;
	private Typeface					typeface;
	private Core_Database				database;
	private String						sender_id;
	private String						receiver_id;
	private TextView					chatScreenTitle;
	private String						currentUser;
	/**
	 * Id of the partner whose chat is open. It is set in onCreate and onResume and cleared in
	 * onStop. Download compares it with LetsConstant.OneToOneCurrentChatter before recording
	 * background progress.
	 */
	public static String				currentChatter	                  = "";
	private String						baseFolder;
	private int							timeSec;
	private Timer						myTimer;
	private String						smiles_id;
	/**
	 * Once set by either back path, Download stops posting UI updates and records its progress in
	 * LetsConstant.dataDownload instead.
	 */
	private boolean						backPressed;
	private FriendRequestAcceptChatBoardCast				friendRequestAcceptChatBoardCast;
	private FriendRequestRejectChatBoardCast				friendRequestRejectChatBoardCast;
	public boolean						firstTimeReceving		         = true;
	private String						time;
	private RelativeLayout				chatHeader;
	private Button						btn_block1;
	private LinearLayout				layout_smiles;
	/**
	 * Keeps the timer from queueing a second UI refresh while one is pending. The runnable clears
	 * it when it starts, and setSendingDataToDeliver and setDownloadDataComplete each set it back
	 * to true when they finish.
	 */
	private boolean						callMethod	                     = true;
	NetworkCall							networkCall;
	StringBuilder	                          mResponse, mResponse1;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_layout_layout);
		Bundle bundle = getIntent().getExtras();
		// Global flag that is false while this chat is in front. onStop and onDestroy set it back
		// to true.
		LetsConstant.isStatus = false;
		// The static UpdateView lists are shared between chat screens. They are emptied so rows
		// from a previous conversation are not tracked here.
		UpdateView.messList.clear();
		UpdateView.viewList.clear();
		myPreference = new LetsPreference(this);
		myPreference.setConversationTabRefersh(true);
		myPlayer = MyPlayer.getInstance(this);
		// Downloads are written under this folder. Download rejects any target path that resolves
		// outside it.
		baseFolder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Let's Media";
		/* the folders the downloads and the thumbnails of sent media are written into */
		new File(baseFolder).mkdirs();
		new File(mBaseFolderPath).mkdirs();
		/* get Current date */
		date = cal.get(Calendar.YEAR) + "-" + pad((cal.get(Calendar.MONTH) + 1)) + "-" + pad(cal.get(Calendar.DAY_OF_MONTH));
		/* findViewById */
		chatHeader = (RelativeLayout) findViewById(R.id.top_layout_header);
		tv_status = (TextView) findViewById(R.id.tv_status);
		ed_message = (EditText) findViewById(R.id.editTextmail);
		btn_send_message = (Button) findViewById(R.id.buttonsendmail);
		findViewById(R.id.btn_done).setVisibility(View.GONE);
		btn_block1 = (Button) findViewById(R.id.btn_done1);
		chatScreenTitle = (TextView) findViewById(R.id.title);
		layout_smiles = (LinearLayout) findViewById(R.id.smiles_layout);
		btn_smiles = (Button) findViewById(R.id.smiles);
		sendFile = (Button) findViewById(R.id.sendFile);
		chatOptionFrindBlock = (LinearLayout) findViewById(R.id.chatOptionFrindBlock);
		cancelBtn = (Button) findViewById(R.id.cancel);
		blockBtn = (Button) findViewById(R.id.block);
		friendBtn = (Button) findViewById(R.id.friend);
		// The typing indicator is created in code and placed in its own row, which is kept as the
		// last child of child.
		typing_popup_imageview = new ImageView(this);
		typing_popup_imageview.setPadding(0, 0, 0, 0);
		typing_popup_imageview.setImageDrawable(getResources().getDrawable(R.drawable.typing_popup));
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent, then added to child below as its first row. History blocks
		// are inserted at index 1 so this row stays on top.
		loadPreviousMessage = (RelativeLayout) mInflater.inflate(R.layout.load_previous_message, null, false);
		btnShowMore = (Button) loadPreviousMessage.findViewById(R.id.loadPM);
		progressBarLoadPM = (ProgressBar) loadPreviousMessage.findViewById(R.id.loadPMpro);
		// Typeface.createFromAsset throws if the font asset is absent, so the asset must ship with
		// the app.
		typeface = Typeface.createFromAsset(getAssets(), "font/Alphacrisp.ttf");
		chatScreenTitle.setTypeface(typeface);
		imageloader = new ImageLoaderNew(this);
		btn_block1.setVisibility(View.VISIBLE);
		btn_block1.setBackgroundResource(R.drawable.useraction);
		btn_send_message.setOnClickListener(this);
		btn_send_message.getBackground().setAlpha(200);
		btn_smiles.getBackground().setAlpha(200);
		database = new Core_Database(this);
		currentUser = myPreference.getUserId();
		// The launching intent must carry "receiver_id" and "receiverName". Without extras, bundle
		// is null and this line throws.
		receiver_id = bundle.getString("receiver_id");
		// The current user is the sender for outgoing messages. The poll calls
		// getChatFromWeb(receiver_id, sender_id), so its "senderid" field is the partner.
		sender_id = currentUser;
		currentChatter = receiver_id;
		LetsConstant.OneToOneCurrentChatter = receiver_id;
		chatScreenTitle.setText(bundle.getString("receiverName"));
		networkCall = new NetworkCall(this);
		parent = (RelativeLayout) findViewById(R.id.top);
		tempScroll = new TempScroll(this);
		tempScroll.setVerticalScrollBarEnabled(false);
		tempScroll.setVerticalFadingEdgeEnabled(false);
		tempScroll.setSmoothScrollingEnabled(true);
		child = new LinearLayout(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		tempScroll.setLayoutParams(lp);
		child.setOrientation(LinearLayout.VERTICAL);
		child.setLayoutParams(lp);
		tempScroll.addView(child);
		parent.addView(tempScroll);
		// Child order is fixed from here on: the load-previous row at index 0, then the typing row
		// added next. New rows go in at getChildCount() - 1, which keeps the typing row last.
		child.addView(loadPreviousMessage);
		LinearLayout ll = new LinearLayout(this);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp2.setMargins(20, 0, 0, 0);
		ll.setLayoutParams(lp2);
		ll.setGravity(Gravity.LEFT);
		ll.addView(typing_popup_imageview);
		child.addView(ll);
		typing_popup_imageview.setVisibility(View.GONE);
		loadPreviousMessage.setVisibility(View.GONE);
		dateFormat = myPreference.getDateFormat();
		btn_back = (Button) findViewById(R.id.btnBack);
		btn_back.setOnClickListener(this);
		// History loading starts before the timer. The first tick runs at once but skips the
		// network call until threadRun is set. Its UI refresh touches btn_block1, which is already
		// bound above.
		getDataFromDatabase();
		startThread();
		setUpFriendInformationInConversation();
		chatOptionFrindBlock.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		blockBtn.setOnClickListener(this);
		friendBtn.setOnClickListener(this);
		sendFile.setOnClickListener(this);
		btnShowMore.setOnClickListener(this);
		btn_block1.setOnClickListener(this);
		btn_smiles.setOnClickListener(this);
		friendRequestAcceptChatBoardCast = new FriendRequestAcceptChatBoardCast();
		// Both receivers are unregistered in onDestroy. Registration and unregistration must stay
		// paired or the activity leaks a receiver.
		registerReceiver(friendRequestAcceptChatBoardCast, new IntentFilter("fromFriendRequestAcceptChat"));
		friendRequestRejectChatBoardCast = new FriendRequestRejectChatBoardCast();
		registerReceiver(friendRequestRejectChatBoardCast, new IntentFilter("fromFriendRequestRejectChat"));
		updatedView = new UpdateView(this);
		sendListner = new SendListner();
		vib = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		// Opening a chat cancels every notification posted through GCMIntentService's manager,
		// when that manager exists.
		if (GCMIntentService.mNotificationManager != null)
		{
			GCMIntentService.mNotificationManager.cancelAll();
		}
		ed_message.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{}
			@Override
			public void afterTextChanged(Editable s)
			{
				// The send button is enabled and opaque only while the box has text. An alpha of
				// 200 is the enabled look and 50 the disabled one. Whitespace-only text enables
				// the button, but onClick rejects it after trimming.
				if (ed_message.getText().toString().length() > 0)
				{
					btn_send_message.setEnabled(true);
					btn_send_message.getBackground().setAlpha(200);
				}
				else
				{
					btn_send_message.setEnabled(false);
					btn_send_message.getBackground().setAlpha(50);
				}
			}
		});
		// Zeroes this conversation's unread count and broadcasts the new total.
		setNotificationInDb();
	}
	/**
	 * Hides the header in landscape to leave more room for the conversation. The platform calls
	 * this only for configuration changes the activity declares it handles.
	 */
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		int orientation = newConfig.orientation;
		if (Configuration.ORIENTATION_PORTRAIT == orientation)
			chatHeader.setVisibility(View.VISIBLE);
		else
			chatHeader.setVisibility(View.GONE);
	}
	@Override
	protected void onRestart()
	{
		super.onRestart();
	}
	@Override
	protected void onStop()
	{
		super.onStop();
		// currentChatter is cleared so a download still running in the background stops writing
		// progress for this chat into LetsConstant.dataDownload.
		LetsConstant.isStatus = true;
		currentChatter = "";
	}
	/**
	 * Inflates the smiley panel into layout_smiles. The smiley button in onClick removes it again
	 * when the layout already has children.
	 */
	private void addSmily()
	{
		View v = mInflater.inflate(R.layout.smily, null, false);
		layout_smiles.setVisibility(View.VISIBLE);
		layout_smiles.addView(v);
	}
	@Override
	public void onClick(View v)
	{
		if (v.equals(btn_back))
		{
			// The database cleanup runs on a plain thread that keeps running after finish(), so
			// the activity does not wait for it.
			if (deleteDatabase)
			{
				new Thread()
				{
					@Override
					public void run()
					{
						database.rejectFriend(sender_id, receiver_id);
						database.deleteChatPerson(sender_id, receiver_id);
					}
				}.start();
			}
			backPressed = true;
			// Clearing isPause makes onPause skip the "appBackground" broadcast, since leaving
			// this screen this way does not send the app to the background.
			LetsConstant.isPause = false;
			finish();
		}
		else if (v.equals(btn_send_message))
		{
			// The trim is used only for the emptiness check. The message is sent exactly as typed,
			// spaces included.
			if (ed_message.getText().toString().trim().length() > 0)
			{
				visibleClearEmailConversation();
				if (layout_smiles.getChildCount() > 0)
				{
					layout_smiles.removeAllViews();
					layout_smiles.setVisibility(View.GONE);
				}
				/* send message to web and database */
				final String message = ed_message.getText().toString();
				final String timeInMilles = System.currentTimeMillis() + "";
				final Calendar cal = Calendar.getInstance();
				// Calendar.HOUR is 0 at both midnight and noon, so it is shown as 12. Example:
				// 00:05 gives "12:05 AM" and 13:07 gives "1:07 PM". pad keeps minutes at two
				// digits.
				if (cal.get(Calendar.HOUR) == 0)
					time = "12:" + pad(cal.get(Calendar.MINUTE)) + " " + ((cal.get(Calendar.AM_PM)) == 0 ? "AM" : "PM");
				else
					time = cal.get(Calendar.HOUR) + ":" + pad(cal.get(Calendar.MINUTE)) + " " + ((cal.get(Calendar.AM_PM)) == 0 ? "AM" : "PM");
				// saveChat stores the message and then posts it. The box and button are cleared at
				// once, without waiting for the network.
				saveChat(sender_id, receiver_id, message, time, timeInMilles);
				ed_message.setText("");
				btn_send_message.setEnabled(false);
				btn_send_message.getBackground().setAlpha(50);
			}
			else
			{
				Toast.makeText(getApplicationContext(), "Please enter some text", Toast.LENGTH_SHORT).show();
			}
		}
		else if (v.equals(btn_smiles))
		{
			if (layout_smiles.getChildCount() > 0)
			{
				layout_smiles.removeAllViews();
				layout_smiles.setVisibility(View.GONE);
			}
			else
				addSmily();
		}
		else if (v.equals(btnShowMore))
		{
			// The next block of history is built off the UI thread. Passing 0 means the view does
			// not jump to the bottom afterwards.
			progressBarLoadPM.setVisibility(View.VISIBLE);
			new Thread()
			{
				@Override
				public void run()
				{
					fetchMessageFromDatabase(0);
				}
			}.start();
		}
		else if (v.equals(btn_block1)) // user action buttons
		{
			dialogBox();
			hideKeyboard();
		}
		else if (v.equals(sendFile))
		{
			LetsConstant.isPause = false;
			Intent it = new Intent(ChatActivity.this, SendOptionForChatData.class);
			// Request code 100 is the only one onActivityResult acts on.
			startActivityForResult(it, 100);
		}
		else if (v.equals(cancelBtn))
		{
			chatOptionFrindBlock.setVisibility(View.GONE);
		}
		else if (v.equals(blockBtn))
		{
			// A friend button reading "Unfriend" means this partner is currently a favourite,
			// which changes only the warning text.
			if (friendBtn.getText().toString().equalsIgnoreCase("Unfriend"))
			{
				blockConfirmationAlertDialog(sender_id, receiver_id, "This persons is your favorite do you want to block?");
			}
			else
			{
				blockConfirmationAlertDialog(sender_id, receiver_id, "Do you want to block this person?");
			}
			chatOptionFrindBlock.setVisibility(View.GONE);
		}
		else if (v.equals(friendBtn))
		{
			// Toggles the favourite flag in the database. The button's label is not changed here.
			if (friendBtn.getText().toString().equalsIgnoreCase("Friend"))
			{
				database.favFriend(sender_id, receiver_id, true);
			}
			else
			{
				database.favFriend(sender_id, receiver_id, false);
			}
			chatOptionFrindBlock.setVisibility(View.GONE);
		}
	}
	@Override
	protected void onResume()
	{
		super.onResume();
		currentChatter = receiver_id;
		// isPause is true only when the app left through onPause without an in-app navigation
		// clearing it first. Returning then announces the app is back in the foreground, and
		// setting it true again re-arms the check for the next pause.
		if (LetsConstant.isPause)
		{
			final Intent userCountP = new Intent();
			userCountP.setAction("appForground");
			sendBroadcast(userCountP);
		}
		LetsConstant.isPause = true;
		LetsConstant.isChatFront = true;
	}
	/* set messageCont ZERO when chat going on */
	private void setNotificationInDb()
	{
		// The database write runs off the UI thread. resetNotification is then posted back so its
		// broadcast leaves from the main thread.
		Thread th = new Thread()
			{
				@Override
				public void run()
				{
					database.setNoOfPushMess(sender_id, receiver_id, 0, false, "", "1");
					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							resetNotification();
						}
					});
				}
			};
			th.start();
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are handled. The picker must put "from" in the data, or
		// from.equalsIgnoreCase throws.
		if (resultCode == Activity.RESULT_OK)
		{
			visibleClearEmailConversation();
			if (requestCode == 100)
			{
				// The picker's "audio", "video" and "picture" values map to the modes "Audio",
				// "Video" and "Image" used throughout this class.
				final String from = data.getStringExtra("from"); // for audio,
																	// video and
																	// picture
				String image_path = null;
				if (from.equalsIgnoreCase("audio"))
				{
					image_path = data.getStringExtra("path");
					if (image_path != null)
					{
						showFile(image_path, "Audio");
					}
				}else if (from.equalsIgnoreCase("video"))
				{
					image_path = data.getStringExtra("path");
					if (image_path != null)
					{
						showFile(image_path, "Video");
					}
				}
				else if (from.equalsIgnoreCase("picture"))
				{
					image_path = data.getStringExtra("path");
					if (image_path != null)
					{
						showFile(image_path, "Image");
					}
				}
			}
		}
	}
	/**
	 * getSendFile inflates the row and writes the thumbnail on a worker thread. If it returns
	 * null, nothing is stored or shown.
	 */
	private void showFile(final String path, final String mode)
	{
		new Thread()
		{
			@Override
			public void run() {
				final View v = getSendFile(path, mode);
				if (v != null)
				{
					Message_Info msgObj = new Message_Info();
					// Image and video rows carry their thumbnail path as the tag. Audio rows have
					// no tag, so their thumbnail is stored as null.
					if (v.getTag() != null)
						msgObj.setThumnail(v.getTag().toString());
					else
						msgObj.setThumnail(null);
					final String timeInMilleSecond = System.currentTimeMillis()+"";
					final Calendar cal = Calendar.getInstance();
					if (cal.get(Calendar.HOUR) == 0)
						time = "12:" + pad(cal.get(Calendar.MINUTE)) + " " + ((cal.get(Calendar.AM_PM)) == 0 ? "AM" : "PM");
					else
						time = cal.get(Calendar.HOUR) + ":" + pad(cal.get(Calendar.MINUTE)) + " " + ((cal.get(Calendar.AM_PM)) == 0 ? "AM" : "PM");
					msgObj.setSenderId(sender_id);
					msgObj.setIdCurrentUser(sender_id);
					msgObj.setReciverId(receiver_id);
					msgObj.setFile(path);
					msgObj.setMessage("");
					msgObj.setMode(mode);
					msgObj.setMessageId("");
					msgObj.setTime(time);
					msgObj.setTimeInMillies(timeInMilleSecond);
					msgObj.setDate(date);
					msgObj.setPercentage("0");
					/* set Chat in Database */
					database.chatMessage(msgObj);
					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							// Inserted just above the typing row. The upload starts only after the
							// row is attached so uploadFile can update its views.
							child.addView(v, child.getChildCount() - 1);
							uploadFile(v, path, mode, timeInMilleSecond, date, time);
						}
					});
				}
			}
		}.start();
	}
	@SuppressWarnings("deprecation")
	private View getSendFile(final String path, final String mode)
	{
		final View v = mInflater.inflate(R.layout.sendfile_senderview, null, false);
		final ImageView iv1 = (ImageView) v.findViewById(R.id.imageSend);
		TextView tymTv = (TextView) v.findViewById(R.id.tv_2time_test);
		final Button viewPlay = (Button) v.findViewById(R.id.viewPlay1);
		viewPlay.setVisibility(View.GONE);
		tymTv.setText("Sending...");
		viewPlay.setTag(path + "@" + mode);
		viewPlay.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String[] path = v.getTag().toString().split("@");
				if (path[1].equalsIgnoreCase("Image"))
				{
					LetsConstant.isPause = false;
					Intent it = new Intent(ChatActivity.this, ShowImageActivity.class);
					it.putExtra("path", path[0]);
					it.putExtra("comeFrom", "chat");
					startActivity(it);
				}
				else if (path[1].equalsIgnoreCase("Audio"))
				{
					LetsConstant.isPause = false;
					Intent intent = new Intent(ChatActivity.this, ShowAudioActivity.class);
					intent.putExtra("fromWhere", "Display");
					intent.putExtra("fileName", path[0]);
					startActivity(intent);
				}
				else
				{
					LetsConstant.isPause = false;
					Intent intent = new Intent(ChatActivity.this, VideoPlayerActivity.class);
					intent.putExtra("fileName", path[0]);
					startActivity(intent);
				}
			}
		});
		if (mode.equalsIgnoreCase("Image"))
		{
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			Bitmap b2 = null;
			int width_tmp = options.outWidth;
			int height_tmp = options.outHeight;
			// Aims the decoded thumbnail at roughly 50 pixels on its shorter side. Example:
			// 4000x3000 gives min(80, 60) = 60. The decoder rounds inSampleSize down to a power of
			// two, so 32 is used. Images smaller than 50 pixels give 0, which the decoder treats
			// as 1.
			int scaleFactor = Math.min(width_tmp / 50, height_tmp / 50);
			options.inJustDecodeBounds = false;
			options.inSampleSize = scaleFactor;
			options.inPurgeable = true;
			b2 = BitmapFactory.decodeFile(path, options);
			String mFilePath;
			try
			{
				// PNG sources keep PNG thumbnails. Every other image is written as JPEG, with the
				// choice made by the extension appearing anywhere in the path.
				if (path.contains(".png") || path.contains(".PNG"))
				{
					mFilePath = mBaseFolderPath + System.currentTimeMillis() + "_thumb.png";
					FileOutputStream thumbOut = new FileOutputStream(new File(mFilePath));
					b2.compress(Bitmap.CompressFormat.PNG, 100, thumbOut);
					thumbOut.close();
				}
				else
				{
					mFilePath = mBaseFolderPath + System.currentTimeMillis() + "_thumb.jpeg";
					FileOutputStream thumbOut = new FileOutputStream(new File(mFilePath));
					b2.compress(Bitmap.CompressFormat.JPEG, 100, thumbOut);
					thumbOut.close();
				}
			// The sampled bitmap is recycled once written. The row shows the thumbnail file
			// decoded again below.
			b2.recycle();
			}
			catch (Exception e1)
			{
				// Any failure, including a null decode that makes compress throw, returns null,
				// which showFile treats as nothing to send.
				return null;
			}
			b2 = BitmapFactory.decodeFile(mFilePath);
			iv1.setImageBitmap(b2);
			// showFile reads this tag as the message's thumbnail path.
			v.setTag(mFilePath);
			viewPlay.setBackgroundDrawable(getResources().getDrawable(R.drawable.viewbtn));
		}
		else if (mode.equals("Audio"))
		{
			iv1.setBackgroundDrawable(getResources().getDrawable(R.drawable.thumb_audio));
			viewPlay.setBackgroundDrawable(getResources().getDrawable(R.drawable.playbtn));
		}
		else
		{
			// A frame of the video becomes the row's thumbnail and is also written to
			// mBaseFolderPath. If the write fails, the tag still names the intended file.
			Bitmap bmThumbnail = ThumbnailUtils.createVideoThumbnail(path, 3);
			iv1.setImageBitmap(bmThumbnail);
			String mFilePath = mBaseFolderPath + System.currentTimeMillis() + "_thumb.jpeg";
			try
			{
				FileOutputStream thumbOut = new FileOutputStream(new File(mFilePath));
				bmThumbnail.compress(Bitmap.CompressFormat.JPEG, 100, thumbOut);
				thumbOut.close();
			}
			catch (IOException e1)
			{
				e1.printStackTrace();
			}
			v.setTag(mFilePath);
			viewPlay.setBackgroundDrawable(getResources().getDrawable(R.drawable.playbtn));
		}
		return v;
	}
	/**
	 * Posts the file as a multipart form on a worker thread with fields senderid, recieverid, an
	 * empty message, mode and file, plus a PNG frame as file2 for videos. The parameter time is
	 * the millisecond key of the stored record and time1 is the display time.
	 * networkCall.sendRequestForFile turns the response into a Message_Info, and a null result
	 * marks the row Failed.
	 */
	private void uploadFile(final View v, final String path, final String modeforsend, final String time, final String date, final String time1)
	{
		final File f = new File(path);
		Thread mThread = new Thread()
			{
				@Override
				public void run()
				{
					// Each upload uses its own client. The finally block shuts its connection
					// manager down on every path.
					HttpClient client = new DefaultHttpClient();
					try
					{
						focusDownScroll();
						HttpPost post = new HttpPost("https://services.chatapp.example/send-message.php");
						// Wrapping the output stream lets CoutingOutputStream count the bytes as
						// the entity is written.
						MultipartEntity reqEntity = new MultipartEntity()
							{ // counts the bytes written to the stream while uploading
								@Override
								public void writeTo(OutputStream outstream) throws IOException
								{
									super.writeTo(new CoutingOutputStream(outstream));
								}
							};
							if (modeforsend.equalsIgnoreCase("Video"))
							{
								// The video thumbnail is generated again here in memory instead of
								// reading the file that getSendFile wrote.
								Bitmap bmThumbnail = ThumbnailUtils.createVideoThumbnail(path, 3);
								ByteArrayOutputStream bos = new ByteArrayOutputStream();
								bmThumbnail.compress(Bitmap.CompressFormat.PNG, 100, bos);
								byte[] imageData = bos.toByteArray();
								ByteArrayBody byteArrayBody = new ByteArrayBody(imageData, "thumnail.png");
								reqEntity.addPart("file2", byteArrayBody);
							}
							ContentBody image = new FileBody(f);
							ContentBody mode = new StringBody(modeforsend);
							ContentBody sender_id = new StringBody(ChatActivity.this.sender_id);
							ContentBody receiver_id = new StringBody(ChatActivity.this.receiver_id);
							ContentBody message = new StringBody("");
							reqEntity.addPart("senderid", sender_id);
							reqEntity.addPart("recieverid", receiver_id);
							
							reqEntity.addPart("message", message);
							reqEntity.addPart("mode", mode);
							reqEntity.addPart("file", image);
							post.setEntity(reqEntity);
							HttpResponse res = client.execute(post);
							HttpEntity resEntity = res.getEntity();
							if (resEntity != null)
							{
								response1 = EntityUtils.toString(resEntity);
								Log.e("Response", ":===>" + response1);
								final Message_Info obj = networkCall.sendRequestForFile(response1,v);
								isChat = true;
								if (obj != null)
								{
									isMediaFile = true;
									// The conversation list shows media as "<Mode> File", with
									// date and display time joined by "@#" in the same way as text
									// messages.
									database.updateConversationBean(ChatActivity.this.receiver_id, ChatActivity.this.sender_id, modeforsend + " File", date + "@#" + time1, "Sent", System.currentTimeMillis() + "", "0", false);
									// The stored record is found by its millisecond key and given
									// the server's message id, which setSendingDataToDeliver later
									// looks up to mark the row Delivered.
									database.updateMessageidDeliverState("", ChatActivity.this.sender_id, ChatActivity.this.receiver_id, obj.getMessageId(), true, time, "0");
								}
								else
								{
									runOnUiThread(new Runnable()
									{
										@Override
										public void run()
										{
											TextView tymTv = (TextView) v.findViewById(R.id.tv_2time_test);
											tymTv.setText("Failed");
										}
									});
									// The row and the stored record are both marked failed, so
									// reopening the chat shows "Failed" as well.
									database.updateMessageidFailedState("", ChatActivity.this.sender_id, ChatActivity.this.receiver_id, true, time);
								}
							}
							else
							{
								runOnUiThread(new Runnable()
									{
									public void run()
										{
											TextView tymTv = (TextView) v.findViewById(R.id.tv_2time_test);
											tymTv.setText("Failed");
											ProgressBar progress = (ProgressBar) v.findViewById(R.id.progressBar1);
											progress.setVisibility(View.GONE);
										}
									});
									database.updateMessageidFailedState("", ChatActivity.this.sender_id, ChatActivity.this.receiver_id, true, time); /* Failed */
							}
					}
					catch (Exception e)
					{
						e.printStackTrace();
						runOnUiThread(new Runnable()
							{
							public void run()
								{
									TextView tymTv = (TextView) v.findViewById(R.id.tv_2time_test);
									tymTv.setText("Failed");
									ProgressBar progress = (ProgressBar) v.findViewById(R.id.progressBar1);
									progress.setVisibility(View.GONE);
								}
							});
							// The ContentBody locals named sender_id and receiver_id exist only
							// inside the try block, so these names refer to the activity's fields.
							database.updateMessageidFailedState("", sender_id, receiver_id, true, time);
					}
					finally
					{
						client.getConnectionManager().shutdown();
					}
				}
			};
		mThread.start();
	}
	/**
	 * The row is inflated on a worker thread. Its time view is tagged with the millisecond key
	 * that the context menu's Delete uses. The record is stored first, and the network send starts
	 * only after the row is attached on the UI thread.
	 */
	private void saveChat(final String senderId, final String receiverId, final String message, final String time, final String timeInMillies)
	{
		Thread mThread = new Thread()
			{
				@Override
				public void run()
				{
					final Friend_Is_chat obj = database.getFriendsTokenType(receiverId);
					final View view = addSenderView(message);
					final TextView tv_Info = (TextView) view.findViewById(R.id.tv_2time_test);
					tv_Info.setTag(timeInMillies);
					/* insert messageBean */
					Message_Info msgObj = new Message_Info();
					msgObj.setSenderId(senderId);
					msgObj.setIdCurrentUser(senderId);
					msgObj.setReciverId(receiverId);
					msgObj.setMessage(message);
					// On exit, k is the index of the first smiley key found in the message, or the
					// array length if none is. Example: "hi :)" stops at the index of ":)" if that
					// code is a key, so the message is flagged.
					int k = 0;
					for (k = 0; k < LetsConstant.smilesKeys.length; k++)
					{
						if (message.contains(LetsConstant.smilesKeys[k]))
						{
							break;
						}
					}
					if (k < LetsConstant.smilesKeys.length)
					{
						// The flag lets history rows skip smiley parsing for messages that contain
						// no codes.
						msgObj.setSmilesContain(true);
					}
					msgObj.setMode("text");
					msgObj.setTime(time);
					msgObj.setTimeInMillies(timeInMillies);
					msgObj.setReadFlag(false);
					msgObj.setMessageId("");
					msgObj.setIdDeliverd(false);
					msgObj.setDate(date);
					// Stored with an empty id and not delivered, which setPreviousMessage shows as
					// "Sending..." if the chat is reopened before the server answers.
					database.chatMessage(msgObj);
					runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								child.addView(view, child.getChildCount() - 1);
								if (obj != null)
								{
									setChatOnWeb(senderId, receiverId, message, "text", obj.getDeviceToken(), obj.getDeviceType(), view, timeInMillies, date, time);
								}
								else
								{
									setChatOnWeb(senderId, receiverId, message, "text", "", "", view, timeInMillies, date, time);
								}
							}
						});
				}
			};
			mThread.start();
	}
	/**
	 * Posts a text message as a form on a worker thread. The response counts only if it contains
	 * "message_id". A real id marks the row delivered and updates the conversation list.
	 * "Unfriend" locks the screen, "no_credit" fails the message and shows a dialog that closes
	 * the chat, and an empty id marks the row Failed.
	 */
	private void setChatOnWeb(final String senderid, final String recieverid, final String message, final String mode, final String deviceToken, final String deviceType, final View view, final String time, final String date, final String time1)
	{
		Thread mThread = new Thread()
			{
				@Override
				public void run()
				{
					// isdone is a single field shared by all sends in flight. Only a successful
					// parse's UI runnable sets it.
					isdone = false;
					focusDownScroll();
					/* List of HTTP POST PARAM */
					final List<NameValuePair> pairs = new ArrayList<NameValuePair>();
					pairs.add(new BasicNameValuePair("senderid", senderid));
					pairs.add(new BasicNameValuePair("recieverid", recieverid));
					pairs.add(new BasicNameValuePair("message", message));
					pairs.add(new BasicNameValuePair("mode", mode));
					// networkHitNew's result is wrapped in a fresh builder, so mResponse1 is
					// non-null past this line and the length and content checks decide success.
					final StringBuilder mResponse1 = new StringBuilder(NetworkConnection.networkHitNew(pairs, "https://services.chatapp.example/send-message.php"));
					Log.e("Chamtkar--", "-->" + mResponse1.toString());
					if (mResponse1 != null && mResponse1.toString().length() > 0 && mResponse1.toString().contains("message_id"))
					{
						String response = mResponse1.toString();
						Message_Info messageT = new ParserT()
							.parseSendChatResponse1(response);
						if (messageT != null)
						{
							final Message_Info obj = messageT;
							runOnUiThread(new Runnable()
							{
							public void run()
								{
									isdone = true;
									if (obj != null && !TextUtils.isEmpty(obj.getMessageId()))
									{
										if (!obj.getMessageId().equalsIgnoreCase("Unfriend") && !obj.getMessageId().equalsIgnoreCase("no_credit"))
											{
											focusDownScroll();
											// Hands the row and its server id to UpdateView. The
											// conversation record stores the millisecond key where
											// other callers store the update time.
											updatedView.addView(view, obj.getMessageId());
											isChat = true;
											database.updateConversationBean(recieverid, sender_id, message, date + "@#" + time1, "Sent", time, "0", false);
											// The stored record is found by its text and
											// millisecond key and given the server id with the
											// delivered flag.
											database.updateMessageidDeliverState(message, senderid, recieverid, obj.getMessageId(), true, time);
											}
											else if (obj.getMessageId().equalsIgnoreCase("Unfriend"))
											{
											/* friend has removed this user */
											deleteDatabase = true;
											// The partner has dropped this user. The message
											// fails, and every input control is disabled with the
											// same red notice the reject broadcast shows.
											database.updateMessageidFailedState(message, senderid, recieverid, true, time);
											TextView tymTv = (TextView) view.findViewById(R.id.tv_2time_test);
											tymTv.setText("Failed");
											ProgressBar progress = (ProgressBar) view.findViewById(R.id.progressBar1);
											progress.setVisibility(View.GONE);
											btn_send_message.setEnabled(false);
											btn_send_message.getBackground().setAlpha(50);
											tv_status.setTextColor(Color.RED);
											tv_status.setText("You have rejected from his conversation list.");
											tv_status.setVisibility(View.VISIBLE);
											ed_message.setEnabled(false);
											btn_smiles.setEnabled(false);
											sendFile.setEnabled(false);
											btn_block1.setEnabled(false);
											}
									else if (obj.getMessageId().equalsIgnoreCase("no_credit"))
									{
										database.updateMessageidFailedState(message, senderid, recieverid, true, time);
										// Records the failure first, because the dialog's OK
										// closes the activity.
										messageSendAlertDialog("You don't have credits for sending the messages.");
									}
									else
									{
										Logger.warn("Service response of send chat is null");
										sendListner.onParserFail("sorry ,Unable to parse response :(");
									}
									}
									else
									{
										/* no message id returned */
										TextView tymTv = (TextView) view.findViewById(R.id.tv_2time_test);
										// A parsed response without a message id counts as a
										// failed send.
										tymTv.setText("Failed");
										ProgressBar progress = (ProgressBar) view.findViewById(R.id.progressBar1);
										progress.setVisibility(View.GONE);
										database.updateMessageidFailedState(message, senderid, recieverid, true, time);
									}
								}
							});
						}
						else
						{
							/* response could not be parsed */
							runOnUiThread(new Runnable()
							{
							public void run()
								{
									// Marks the row failed only if no parse in flight has set
									// isdone since this send started.
									if (!isdone)
									{
										TextView tymTv = (TextView) view.findViewById(R.id.tv_2time_test);
										tymTv.setText("Failed");
										ProgressBar progress = (ProgressBar) view.findViewById(R.id.progressBar1);
										progress.setVisibility(View.GONE);
										database.updateMessageidFailedState(message, senderid, recieverid, true, time);
									}
								}
							});
						}
					}
					else
					{
						runOnUiThread(new Runnable()
						{
						public void run()
							{
								TextView tymTv = (TextView) view.findViewById(R.id.tv_2time_test);
								// A response without "message_id", including an empty one, fails
								// the row with the text from string resources.
								tymTv.setText(R.string.failed_message);
								ProgressBar progress = (ProgressBar) view.findViewById(R.id.progressBar1);
								progress.setVisibility(View.GONE);
								database.updateMessageidFailedState(message, senderid, recieverid, true, time);
							}
						});
					}
				}
			};
		mThread.start();
	}
	/**
	 * Informational dialog whose only button closes the chat screen.
	 */
	private void messageSendAlertDialog(String msg)
	{
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle(getResources().getString(R.string.app_name));
		alertDialog.setMessage(msg);
		alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					finish();
				}
			});
		alertDialog.show();
	}
	/**
	 * Passing 1 makes getSenderRowView always parse smiley codes for a message the user has just
	 * typed.
	 */
	private View addSenderView(String message)
	{
		View view = getSenderRowView(message, 1, false);
		return view;
	}
	private View addRecieverView(String message, String time, String timeInMiles)
	{
		View view = getReceiverRowView(message, time, 1, false, timeInMiles);
		return view;
	}
	/**
	 * Cancels any earlier timer before scheduling a new one, so only one poll loop runs. The
	 * polling request runs on its own thread, so ticks do not wait for the network. A slow server
	 * can therefore have more than one request in flight.
	 */
	private void startThread()
	{
		try
		{
			if (recieverTimer != null)
			{
				recieverTimer.purge();
				recieverTimer.cancel();
				recieverTimer = null;
			}
			recieverTimer = new Timer();
			recieverTimer.schedule(new TimerTask()
			{
				@Override
				public void run()
				{
					if (threadRun)
					{
						getChatFromWeb(receiver_id, sender_id, "normal");
					}
					if (callMethod)
					{
						runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								// The UI refresh moves pending outgoing rows to Delivered and
								// updates download rows from the database.
								visibleClearEmailConversation();
								callMethod = false;
								setSendingDataToDeliver();
								setDownloadDataComplete();
							}
						});
					}
				}
			}, DELAY, PERIOD);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * For each pending row, the database is asked whether the message stored under its millisecond
	 * key has a delivered id. The string "null" is treated like a missing id. Stepping i back
	 * after a removal re-checks the row that moved into that index. Example: in [A, B, C], B is
	 * delivered at i = 1 and removed, i becomes 0 and then 1, and C is checked next.
	 */
	private void setSendingDataToDeliver()
	{
		String messId;
		synchronized (viewSendingDelivered)
		{
		for (int i = 0; i < viewSendingDelivered.size(); i++)
		{
			final String[] time = viewSendingDelivered.get(i).getTag().toString().split("@");
			messId = database.getMessageDelivered(time[0], sender_id, receiver_id);
			if (messId != null && !messId.equalsIgnoreCase("null"))
			{
				final View view = viewSendingDelivered.get(i);
				final String[] val = view.getTag().toString().split("@");
				ProgressBar progress = (ProgressBar) view.findViewById(R.id.progressBar1);
				TextView tymTv = (TextView) view.findViewById(R.id.tv_2time_test);
				progress.setVisibility(View.GONE);
				tymTv.setText("Delivered");
				if (val[1].equalsIgnoreCase("media"))
				{
					Button viewPlay = (Button) view.findViewById(R.id.viewPlay1);
					viewPlay.setVisibility(View.VISIBLE);
				}
				// Server message ids must be numeric, or parseInt throws on the UI thread.
				UpdateView.messList.add(Integer.parseInt(messId));
				UpdateView.viewList.add(view);
				viewSendingDelivered.remove(i);
				i--;
			}
		}
		}
		callMethod = true;
	}
	/**
	 * Rows whose progress appears in LetsConstant.dataDownload just have their bar updated.
	 * Otherwise, a completed record in the database switches the row to its view/play button and
	 * takes it off the list.
	 */
	private void setDownloadDataComplete()
	{
		String messageId;
		for (int i = 0; i < viewReceiveDownload.size(); i++)
		{
			messageId = viewReceiveDownload.get(i).getTag().toString();
			View view = viewReceiveDownload.get(i);
			if (LetsConstant.dataDownload.containsKey(messageId))
			{
				ProgressBar mprogressBar1 = (ProgressBar) view.findViewById(R.id.sendprogressBar_download);
				mprogressBar1.setProgress(LetsConstant.dataDownload.get(messageId));
			}
			else
			{
				Message_Info obj = database.getMessageReceivedDownload(messageId);
				if (obj != null)
				{
					ProgressBar mprogressBar1 = (ProgressBar) view.findViewById(R.id.sendprogressBar_download);
					Button closeDownload = (Button) view.findViewById(R.id.closeDownload);
					Button viewPlay = (Button) view.findViewById(R.id.viewPlay);
					Button download = (Button) view.findViewById(R.id.download);
					mprogressBar1.setVisibility(View.GONE);
					viewPlay.setVisibility(View.VISIBLE);
					closeDownload.setVisibility(View.GONE);
					download.setVisibility(View.GONE);
					viewReceiveDownload.remove(view);
					if (obj.getMode().equalsIgnoreCase("Video"))
					{
						viewPlay.setBackgroundDrawable(getResources().getDrawable(R.drawable.playbtn));
					}
					else if (obj.getMode().equalsIgnoreCase("Image"))
					{
						viewPlay.setBackgroundDrawable(getResources().getDrawable(R.drawable.viewbtn));
					}
					else
					{
						viewPlay.setBackgroundDrawable(getResources().getDrawable(R.drawable.playbtn));
					}
				}
			}
		}
		callMethod = true;
	}
	/**
	 * Polls once on a worker thread. It reports "iswriting" Yes while the text box has content,
	 * and the "destroy" call sends No. Received messages are stored in the database and the
	 * conversation list is updated. The typing image then follows LetsConstant.IS_WRITTING, where
	 * "1" shows it.
	 */
	private void getChatFromWeb(final String senderid, final String recieverid, final String from)
	{
		Thread mThread = new Thread()
			{
				@Override
				public void run()
				{
					final List<NameValuePair> pairs = new ArrayList<NameValuePair>();
					if (from.equalsIgnoreCase("destroy"))
					{
						pairs.add(new BasicNameValuePair("iswriting", "No"));
					}
					else if (ed_message.getText().length() > 0)
					{
						pairs.add(new BasicNameValuePair("iswriting", "Yes"));
					}
					else
					{
						pairs.add(new BasicNameValuePair("iswriting", "No"));
					}
					pairs.add(new BasicNameValuePair("senderid", senderid));
					pairs.add(new BasicNameValuePair("recieverid", recieverid));
					pairs.add(new BasicNameValuePair("checkCount", "1"));
					MessageR obj = networkCall
						.receiveRequest(pairs,"https://services.chatapp.example/receive-message.php");
					if (obj != null)
					{
						final List<Message_Info> messageReceive = obj.getMessageT();
						if (messageReceive != null && messageReceive.size() > 0)
						{
							for (int i = 0; i < messageReceive.size(); i++)
							{
								isChat = true;
								database.chatMessage(messageReceive.get(i));
								// The conversation list gets the device's current time, not the
								// message's own time.
								long milisecond = Calendar.getInstance().getTimeInMillis();
								if (messageReceive.get(i).getMode().equalsIgnoreCase("Text"))
									updateLastMessageTime(messageReceive.get(i).getMessage(), messageReceive.get(i).getDate() + "@#" + messageReceive.get(i).getTime(), milisecond);
								else
							{
								isMediaFile = true;
							updateLastMessageTime(messageReceive.get(i).getMode() + " File", messageReceive.get(i).getDate() + "@#" + messageReceive.get(i).getTime(), milisecond);
							}
							}
						} // end of messesage != null
						focusDownScroll();
					}
					runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								if (LetsConstant.IS_WRITTING != null && LetsConstant.IS_WRITTING.equalsIgnoreCase("1"))
								{
									typing_popup_imageview.setVisibility(View.VISIBLE);
									typing_popup_imageview.setImageDrawable(getResources().getDrawable(R.drawable.typing_popup));
								}
								else typing_popup_imageview.setVisibility(View.GONE);
							}
						});
				}
			};
			mThread.start();
	}
	@Override
	protected void onDestroy()
	{
		// Sends a final poll with iswriting "No" so the partner's typing indicator clears. That
		// request's thread can finish after this method returns.
		getChatFromWeb(receiver_id, sender_id, "destroy");
		UpdateView.messList.clear();
		UpdateView.viewList.clear();
		// The timer is cancelled here, so no further polls are scheduled.
		if (recieverTimer != null)
		{
			recieverTimer.purge();
			recieverTimer.cancel();
			recieverTimer = null;
		}
		LetsConstant.isStatus = true;
		LetsConstant.isChatFront = false;
		threadRun = false;
		unregisterReceiver(friendRequestAcceptChatBoardCast);
		unregisterReceiver(friendRequestRejectChatBoardCast);
		// Releases bitmaps held by the chat layout's views through ReleaseRootBitmap.
		final ViewGroup view = (ViewGroup) findViewById(R.id.chatLayout);
		ReleaseRootBitmap release = new ReleaseRootBitmap();
		release.unbindDrawables(view);
		setNotificationInDb();
		super.onDestroy();
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		LetsConstant.isChatFront = false;
		// Announces that the app went to the background unless an in-app navigation cleared
		// isPause first.
		if (LetsConstant.isPause)
		{
			final Intent userCountP = new Intent();
			userCountP.setAction("appBackground");
			sendBroadcast(userCountP);
		}
	}
	/**
	 * Canonical paths resolve ".." and links before the prefix test. Adding the separator stops a
	 * sibling such as "/media2" from matching "/media", and the folder itself is not counted as
	 * inside.
	 */
	private static boolean isInsideFolder(File base, File target) throws IOException
	{
		String basePath = base.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		return targetPath.startsWith(basePath + File.separator);
	}
	/**
	 * Left-pads single digits. Example: 7 gives "07" and 12 gives "12".
	 */
	private String pad(int c)
	{
		if (c < 10)
		{
			return "0" + c;
		}
		else
		{
			return "" + c;
		}
	}
	/**
	 * Connected means any network whose type name is WIFI or MOBILE reports isConnected.
	 */
	private boolean haveNetworkConnection()
	{
		boolean haveConnectedWifi = false;
		boolean haveConnectedMobile = false;
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] netInfo = cm.getAllNetworkInfo();
		for (final NetworkInfo ni : netInfo)
		{
			if (ni.getTypeName().equalsIgnoreCase("WIFI"))
			{
				if (ni.isConnected())
				{
					haveConnectedWifi = true;
				}
			}
			if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
			{
				if (ni.isConnected())
				{
					haveConnectedMobile = true;
				}
			}
		}
		return haveConnectedWifi || haveConnectedMobile;
	}
	private void isFriend()
	{
		Thread mThread = new Thread()
			{
				@Override
				public void run()
				{
					final List<Friend_Is_chat> ff = database.getAcceptfriend(sender_id, receiver_id);
					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							if (ff == null)
							{
								tv_status.setText("your request is pending...");
								tv_status.setVisibility(View.VISIBLE);
								parent.setVisibility(View.GONE);
								btn_send_message.setEnabled(false);
								ed_message.setEnabled(false);
								btn_block1.setVisibility(View.GONE);
							}
							else
							{
								if (ff.size() == 0)
								{
									tv_status.setText("your request is pending...");
									tv_status.setVisibility(View.VISIBLE);
									parent.setVisibility(View.GONE);
									btn_send_message.setEnabled(false);
									ed_message.setEnabled(false);
									btn_block1.setVisibility(View.GONE);
								}
								else
								{
									if (ff.get(0).getIsFriendStatus() == 2)
									{
										tv_status.setText("your request is pending...");
										btn_block1.setVisibility(View.GONE);
										btn_smiles.setEnabled(false);
										btn_smiles.getBackground().setAlpha(50);
										tv_status.setVisibility(View.VISIBLE);
										parent.setVisibility(View.GONE);
										btn_send_message.setEnabled(false);
										ed_message.setEnabled(false);
									}
								}
							}
						}
					});
				}
			};
		mThread.start();
	}
	/**
	 * The first tick comes after 1000 ms and then one each second. timerHandler stops the timer
	 * itself.
	 */
	private void timeDelay()
	{
		myTimer = new Timer();
		myTimer.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				Message m = new Message();
				m.obj = "timer_sucess";
				timerHandler.sendMessage(m);
			}
		}, 1000, 1000);
	}
	/**
	 * Posts to the UI thread so worker threads can call it directly.
	 */
	public void focusDownScroll()
	{
		runOnUiThread(new Runnable()
			{
			public void run()
				{
					tempScroll.fullScroll(ScrollView.FOCUS_DOWN);
				}
			});
	}
	/**
	 * Updates the conversation list entry for this partner with direction "Receive" and an unread
	 * value of "0".
	 */
	private void updateLastMessageTime(String message, String time, long milisecond)
	{
		database.updateConversationBean(receiver_id, sender_id, message, time, "Receive", milisecond + "", "0", false);
	}
	/**
	 * Adds one row per message in the batch. Each row is posted separately to the UI thread and
	 * plays the sound or vibration. Text goes through addRecieverView, and every other mode goes
	 * through getReceiveView, which starts its download immediately.
	 */
	public synchronized void setRecievedMessage(MessageR messageR)
	{
		for (int i = 0; i < messageR.getMessageT().size(); i++)
		{
			final Message_Info mesT = messageR.getMessageT().get(i);
			runOnUiThread(new Runnable()
			{
			public void run()
				{ /* set recieve view */
				receiveMessageSound();
				if (mesT.getMode().equalsIgnoreCase("Text"))
				{
					child.addView(addRecieverView(mesT.getMessage(), mesT.getTime(), mesT.getTimeInMillies()), child.getChildCount() - 1);
				}
				else
				{
					child.addView(getReceiveView(mesT), child.getChildCount() - 1);
				}
				focusDownScroll();
				}
			});
		}
	}
	@SuppressWarnings("deprecation")
	private View getReceiveView(final Message_Info messageT){
		View v = mInflater.inflate(R.layout.receiverfile_view, null);
		TextView tvTime = (TextView) v.findViewById(R.id.tv_2time_test);
		final ImageView ImgThumnail = (ImageView) v.findViewById(R.id.imageReceive);
		final Button download = (Button) v.findViewById(R.id.download);
		final Button viewplay = (Button) v.findViewById(R.id.viewPlay);
		final Button closeDownload = (Button) v.findViewById(R.id.closeDownload);
		final ProgressBar mProgressBar_download = (ProgressBar) v.findViewById(R.id.sendprogressBar_download);
		final String messId = messageT.getMessageId();
		final String time = messageT.getTime();
		mProgressBar_download.setVisibility(View.GONE);
		if (messageT.getMode().equalsIgnoreCase("Video")) {
			download.setVisibility(View.VISIBLE);
			viewplay.setVisibility(View.GONE);
			mProgressBar_download.setMax(100);
			download.setTag(messageT.getFile() + "@#" + messageT.getThumnail());
			viewplay.setTag(messageT.getFile());
			download.setVisibility(View.GONE);
			Download(mProgressBar_download, viewplay, messId, time, closeDownload, download, messageT.getFile(), messageT.getThumnail());
			download.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					download.setVisibility(View.GONE);
					String[] imgUrl = v.getTag().toString().split("@#");
					if (imgUrl.length > 1)
					{
					Download(mProgressBar_download, viewplay, messId, time, closeDownload, download, imgUrl[0], imgUrl[1]);
					}
					else
					{
					Download(mProgressBar_download, viewplay, messId, time, closeDownload, download, imgUrl[0], "");
					}
				}
			});
			viewplay.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					String path = v.getTag().toString();
					LetsConstant.isPause = false;
					Intent intent = new Intent(ChatActivity.this, VideoPlayerActivity.class);
					intent.putExtra("fileName", path);
					startActivity(intent);
				}
			});
			// The thumbnail path from the message is relative to the server's base, which is
			// prefixed here.
			imageloader.DisplayBanner("https://chatapp.example/" + messageT.getThumnail(), ImgThumnail, 150, 150);
			tvTime.setText(messageT.getTime());
		}
		else if (messageT.getMode().equalsIgnoreCase("Image"))
		{
			download.setVisibility(View.VISIBLE);
			viewplay.setVisibility(View.GONE);
			download.setTag(messageT.getFile() + "@#" + messageT.getThumnail());
			viewplay.setTag(messageT.getFile());
			download.setVisibility(View.GONE);
			Download(mProgressBar_download, viewplay, messId, time, closeDownload, download, messageT.getFile(), messageT.getThumnail());
			download.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					download.setVisibility(View.GONE);
					String[] imgUrl = v.getTag().toString().split("@#");
					if (imgUrl.length > 1)
					{
						Download(mProgressBar_download, viewplay, messId, time, closeDownload, download, imgUrl[0], imgUrl[1]);
					}
					else
					{
						Download(mProgressBar_download, viewplay, messId, time, closeDownload, download, imgUrl[0], "");
					}
				}
			});
			viewplay.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					String path = v.getTag().toString();
					LetsConstant.isPause = false;
					Intent intent = new Intent(ChatActivity.this, ShowImageActivity.class);
					intent.putExtra("path", path);
					intent.putExtra("comeFrom", "chat");
					startActivity(intent);
				}
			});
			imageloader.DisplayBanner("https://chatapp.example/" + messageT.getThumnail(), ImgThumnail, 150, 150);
			tvTime.setText(messageT.getTime());
		}
		else if (messageT.getMode().equalsIgnoreCase("Audio"))
		{
			download.setVisibility(View.VISIBLE);
			viewplay.setVisibility(View.GONE);
			download.setTag(messageT.getFile());
			viewplay.setTag(messageT.getFile());
			download.setVisibility(View.GONE);
			Download(mProgressBar_download, viewplay, messId, time, closeDownload, download, messageT.getFile(), messageT.getThumnail());
			download.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					download.setVisibility(View.GONE);
					Download(mProgressBar_download, viewplay, messId, time, closeDownload, download, v.getTag().toString(), "");
				}
			});
			viewplay.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					String path = v.getTag().toString();
					LetsConstant.isPause = false;
					Intent intent = new Intent(ChatActivity.this, ShowAudioActivity.class);
					intent.putExtra("fromWhere", "listen");
					intent.putExtra("fileName", path);
					startActivity(intent);
				}
			});
			ImgThumnail.setBackgroundResource(R.drawable.thumb_audio);
			tvTime.setText(messageT.getTime());
		}
		return v;
	}
	/**
	 * * ***********loading previous messages from data base*************
	 */
	private void fetchMessageFromDatabase(final int pos)
	{
		if (mess != null && mess.size() > 0)
		{
			final LinearLayout childViewLayout = setPreviousMessage(20);
			threadRun = true; // activate webservice now, after fetching
								// the first messages from database.
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					if (pos == 1)
					{
						focusScrollDown();
					}
					child.addView(childViewLayout, 1);
					// When listCurrentPos is negative, every message has been shown and the whole
					// load row is hidden. Otherwise it stays visible for the next block.
					if (listCurrentPos < 0)
					{
						loadPreviousMessage.setVisibility(View.GONE);
					}
					else
					{
						progressBarLoadPM.setVisibility(View.GONE);
						loadPreviousMessage.setVisibility(View.VISIBLE);
					}
				}
			});
		}
	}
	/**
	 * Full history from retrieveComplexNQ. It is shown from its end backwards, one block at a
	 * time, with each block in list order.
	 */
	private List<Message_Info>	mess	= new ArrayList<Message_Info>();
	private LinearLayout setPreviousMessage(int showNoOfMessage)
	{
		LinearLayout childLinear = new LinearLayout(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		childLinear.setOrientation(LinearLayout.VERTICAL);
		childLinear.setLayoutParams(lp);
		// Example: with 45 messages, the first call shows indices 25 to 44 and the second 5 to 24.
		// The third starts at -15, is clamped to 0 and shows 0 to 4, and listCurrentPos then
		// becomes -16.
		int i = (listCurrentPos - showNoOfMessage) + 1;
		if (i < 0)
			i = 0;
		for (; i <= listCurrentPos; i++){
			// Any message whose sender is not the current user is drawn as received.
			if (!mess.get(i).getSenderId().equalsIgnoreCase(sender_id))
			{/* reciver */
				String dateReciverMessage = mess.get(i).getDate();
				if (mess.get(i).getMode().equalsIgnoreCase("Text"))
				{
					// Received text from today shows only its time. Older messages add their date,
					// reformatted from the stored "Y-M-D" form.
					if (dateReciverMessage.equals(date))
					{
						View view = getReceiverRowView(mess.get(i).getMessage(), mess.get(i).getTime(), 0, mess.get(i).isSmilesContain(), mess.get(i).getTimeInMillies());
						childLinear.addView(view);
					}
					else
					{
						/* If sent from previous days. */
						String[] dobArray = dateReciverMessage.split("-");
						String dateWithFormat = "";
						// The preference is matched case-insensitively. Any other value shows the
						// stored date unchanged.
						if (dateFormat.equalsIgnoreCase("mm/dd/yyyy"))
							dateWithFormat = dobArray[1] + "/" + dobArray[2] + "/" + dobArray[0];
						else if (dateFormat.equalsIgnoreCase("dd/mm/yyyy"))
							dateWithFormat = dobArray[2] + "/" + dobArray[1] + "/" + dobArray[0];
						else
							dateWithFormat = dateReciverMessage;
						View view = getReceiverRowView(mess.get(i).getMessage(), dateWithFormat + " " + mess.get(i).getTime(), 0, mess.get(i).isSmilesContain(), mess.get(i).getTimeInMillies());
						childLinear.addView(view);
					}
				}
				else
				{
					isMediaFile = true;
					childLinear.addView(setReceiverMediaView(i, dateReciverMessage));
				}
			}
			else /* sender */
			{
				if (mess.get(i).getMode().equalsIgnoreCase("text"))
				{
					View view = getSenderRowView(mess.get(i).getMessage(), 0, mess.get(i).isSmilesContain());
					TextView time = (TextView) view.findViewById(R.id.tv_2time_test);
					ProgressBar progress = (ProgressBar) view.findViewById(R.id.progressBar1);
					time.setTag(mess.get(i).getTimeInMillies());
					// Outgoing text states are tested in order: cancelled shows Failed, read shows
					// Sent with time, a delivered id shows Delivered, and anything else is Sending
					// and queued for the timer.
					if (mess.get(i).isCanceled())
					{	/* failed */
						Log.e("ffffffff", " ffffffff");
						time.setText("Failed");
						progress.setVisibility(View.GONE);
					}
					else if (mess.get(i).isReadFlag())
					{ /* Read */
						if (date.equals(mess.get(i).getDate()))
						{
							time.setText("Sent " + mess.get(i).getTime());
						} else {
							/* If sent from previous days. */
							String dateWithFormat = "";
							String[] dobArray = mess.get(i).getDate().split("-");
							if (dateFormat.equalsIgnoreCase("mm/dd/yyyy"))
								dateWithFormat = dobArray[1] + "/" + dobArray[2] + "/" + dobArray[0];
							else if (dateFormat.equalsIgnoreCase("dd/mm/yyyy"))
								dateWithFormat = dobArray[2] + "/" + dobArray[1] + "/" + dobArray[0];
							else
								dateWithFormat = mess.get(i).getDate();
							time.setText("Sent " + dateWithFormat + " " + mess.get(i).getTime());
						}
						progress.setVisibility(View.GONE);
					}
					else if (mess.get(i).getMessageId() != null && mess.get(i).isIdDeliverd()){
						/* delivered */
						time.setText("Delivered ");
						progress.setVisibility(View.GONE);
						// Delivered rows are registered with UpdateView by numeric id.
						UpdateView.messList.add(Integer.parseInt(mess.get(i).getMessageId()));
						UpdateView.viewList.add(view);
					}
					else{
						/* sending */
						view.setTag(mess.get(i).getTimeInMillies() + "@text");
						synchronized (viewSendingDelivered)
						{
							viewSendingDelivered.add(view);
						}
						time.setText("Sending...");
					}
					childLinear.addView(view);
				} else{
					isMediaFile = true;
					childLinear.addView(setSenderMediaView(i));
				}
			}
		}
		listCurrentPos = listCurrentPos - showNoOfMessage;
		return childLinear;
	}
	@SuppressWarnings("deprecation")
	private View setReceiverMediaView(final int i, String dateReciverMessage){
		final View v = mInflater.inflate(R.layout.receiverfile_view, null, false);
		ProgressBar mprogressBar1 = (ProgressBar) v.findViewById(R.id.sendprogressBar_download);
		Button closeDownload = (Button) v.findViewById(R.id.closeDownload);
		ImageView iv = (ImageView) v.findViewById(R.id.imageReceive);
		Button viewPlay = (Button) v.findViewById(R.id.viewPlay);
		Button download = (Button) v.findViewById(R.id.download);
		TextView tymTv = (TextView) v.findViewById(R.id.tv_2time_test);
		if (dateReciverMessage.equals(date))
		{
			tymTv.setText(mess.get(i).getTime());
		}
		else
		{
			String dateWithFormat = "";
			/* If sent from previous days. */
			String[] dobArray = dateReciverMessage.split("-");
			if (dateFormat.equalsIgnoreCase("mm/dd/yyyy"))
				dateWithFormat = dobArray[1] + "/" + dobArray[2] + "/" + dobArray[0];
			else if (dateFormat.equalsIgnoreCase("dd/mm/yyyy"))
				dateWithFormat = dobArray[2] + "/" + dobArray[1] + "/" + dobArray[0];
			else
				dateWithFormat = dateReciverMessage;
			tymTv.setText(dateWithFormat + " " + mess.get(i).getTime());
		}
		final String messId = mess.get(i).getMessageId();
		final String time = mess.get(i).getTime();
		mprogressBar1.setVisibility(View.GONE);
		if (mess.get(i).getPercentage().equals("-1"))
		{
			viewPlay.setVisibility(View.GONE);
			download.setVisibility(View.GONE);
			mprogressBar1.setProgress(Integer.parseInt("0"));
			/* start the download unless it is already running */
			if (!LetsConstant.dataDownload.containsKey(mess.get(i)
				.getMessageId()))
			{
				Download(mprogressBar1, viewPlay, messId, mess.get(i)
					.getTime(), closeDownload, download, mess.get(i)
					.getFile(), mess.get(i).getThumnail());
			}
		}
		else if (mess.get(i).getPercentage().equals("100"))
		{
			viewPlay.setVisibility(View.VISIBLE);
			download.setVisibility(View.GONE);
			if (mess.get(i).getMode().equalsIgnoreCase("Video"))
			{
				viewPlay.setBackgroundDrawable(getResources().getDrawable(R.drawable.playbtn));
			}
			else if (mess.get(i).getMode().equalsIgnoreCase("Image"))
			{
				viewPlay.setBackgroundDrawable(getResources().getDrawable(R.drawable.viewbtn));
			}
			else
			{
				viewPlay.setBackgroundDrawable(getResources().getDrawable(R.drawable.playbtn));
			}
		}
		else
		{
			viewPlay.setVisibility(View.GONE);
			download.setVisibility(View.GONE);
			// The message id tag and list entry let the timer's setDownloadDataComplete follow
			// this row.
			v.setTag(mess.get(i).getMessageId());
			viewReceiveDownload.add(v);
			mprogressBar1.setVisibility(View.VISIBLE);
			closeDownload.setVisibility(View.VISIBLE);
			if (LetsConstant.dataDownload.containsKey(mess.get(i)
				.getMessageId()))
			{
				mprogressBar1.setProgress(LetsConstant.dataDownload.get(mess.get(i).getMessageId()));
				/* for downloading again after the dialog box is closed */
				closeDownload.setTag(mess.get(i).getMessageId());
				closeDownload.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						download.setVisibility(View.VISIBLE);
						mprogressBar1.setVisibility(View.GONE);
						closeDownload.setVisibility(View.GONE);
						String messId = v.getTag().toString();
						if (LetsConstant.dataDownload
							.containsKey(messId))
						{
							LetsConstant.dataDownload.put(messId, -10);
						}
					}
				});
			}
			else
			{
				Download(mprogressBar1, viewPlay, messId, mess.get(i)
					.getTime(), closeDownload, download, mess.get(i)
					.getFile(), mess.get(i).getThumnail());
			}
		}
		if (mess.get(i).getMode().equalsIgnoreCase("Video"))
		{
			mprogressBar1.setMax(100);
			viewPlay.setTag(mess.get(i).getFile());
			download.setTag(mess.get(i).getFile() + "@#" + mess.get(i)
				.getThumnail());
			download.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					download.setVisibility(View.GONE);
					viewPlay.setVisibility(View.GONE);
					String[] imgUrl = v.getTag().toString().split("@#");
					if (imgUrl.length > 1)
					{
						Download(mprogressBar1, viewPlay, messId, time, closeDownload, download, imgUrl[0],
							imgUrl[1]);
					}
					else
					{
						Download(mprogressBar1, viewPlay, messId, time, closeDownload, download, imgUrl[0], "");
					}
				}
			});
			viewPlay.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					download.setVisibility(View.GONE);
					String path = v.getTag().toString();
					LetsConstant.isPause = false;
					Intent intent = new Intent(ChatActivity.this, VideoPlayerActivity.class);
					intent.putExtra("fileName", path);
					startActivity(intent);
				}
			});
			imageloader.DisplayBanner("https://chatapp.example/" + mess.get(i)
				.getThumnail(), iv, 150, 150);
		}
		else if (mess.get(i).getMode().equalsIgnoreCase("Image"))
		{	
			viewPlay.setTag(mess.get(i).getFile());
			download.setTag(mess.get(i).getFile() + "@#" + mess.get(i)
				.getThumnail());
			download.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					download.setVisibility(View.GONE);
					viewPlay.setVisibility(View.GONE);
					String[] imgUrl = v.getTag().toString().split("@#");
					if (imgUrl.length > 1)
					{
						Download(mprogressBar1, viewPlay, messId, time, closeDownload, download, imgUrl[0],
							imgUrl[1]);
					}
					else
					{
						Download(mprogressBar1, viewPlay, messId, time, closeDownload, download, imgUrl[0], "");
					}
				}
			});
			viewPlay.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					download.setVisibility(View.GONE);
					String path = v.getTag().toString();
					LetsConstant.isPause = false;
					Intent intent = new Intent(ChatActivity.this, ShowImageActivity.class);
					intent.putExtra("path", path);
					intent.putExtra("comeFrom", "chat");
					startActivity(intent);
				}
			});
			imageloader.DisplayBanner("https://chatapp.example/" + mess.get(i)
				.getThumnail(), iv, 150, 150);
		}
		else if (mess.get(i).getMode().equalsIgnoreCase("Audio"))
		{
			mprogressBar1.setMax(100);
			viewPlay.setTag(mess.get(i).getFile());
			download.setTag(mess.get(i).getFile());
			download.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					download.setVisibility(View.GONE);
					viewPlay.setVisibility(View.GONE);
					Download(mprogressBar1, viewPlay, messId, time, closeDownload, download, v.getTag().toString(), "");
				}
			});
			viewPlay.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					download.setVisibility(View.GONE);
					String path = v.getTag().toString();
					LetsConstant.isPause = false;
					Intent intent = new Intent(ChatActivity.this, ShowAudioActivity.class);
					intent.putExtra("fromWhere", "listen");
					intent.putExtra("fileName", path);
					startActivity(intent);
				}
			});
			iv.setBackgroundResource(R.drawable.thumb_audio);
		}
		return v;
	}
	@SuppressWarnings("deprecation")
	private View setSenderMediaView(final int i){ /* Sender */
		final View v = mInflater.inflate(R.layout.sendfile_senderview, null, false);
		ImageView iv = (ImageView) v.findViewById(R.id.imageSend);
		ProgressBar progress = (ProgressBar) v.findViewById(R.id.progressBar1);
		TextView tymTv = (TextView) v.findViewById(R.id.tv_2time_test);
		Button viewPlay = (Button) v.findViewById(R.id.viewPlay1);
		if (!"".equals(mess.get(i).getMessageId()))
		{
			if (mess.get(i).isReadFlag())
			{
				if (date.equals(mess.get(i).getDate()))
				{
					tymTv.setText("Sent " + mess.get(i).getTime());
				}
				else
				{
					/* If sent from previous days. */
					String dateWithFormat = "";
					String[] dobArray = mess.get(i).getDate().split("-");
					if (dateFormat.equalsIgnoreCase("mm/dd/yyyy"))
						dateWithFormat = dobArray[1] + "/" + dobArray[2] + "/" + dobArray[0];
					else if (dateFormat.equalsIgnoreCase("dd/mm/yyyy"))
						dateWithFormat = dobArray[2] + "/" + dobArray[1] + "/" + dobArray[0];
					else
						dateWithFormat = mess.get(i).getDate();
					tymTv.setText("Sent " + dateWithFormat + " " + mess.get(i).getTime());
				}
			}
			else if (mess.get(i).isIdDeliverd())
			{
				UpdateView.messList.add(Integer.parseInt(mess.get(i).getMessageId()));
				UpdateView.viewList.add(v);
				tymTv.setText("Delivered");
			}
			progress.setVisibility(View.GONE);
		}
		else if (mess.get(i).isCanceled())
		{	/* failed */
			Log.e("ggggggggggg", " gggggggggg");
			tymTv.setText("Failed");
			progress.setVisibility(View.GONE);
			viewPlay.setVisibility(View.GONE);
		}
		else
		{
			v.setTag(mess.get(i).getTimeInMillies() + "@media");
			synchronized (viewSendingDelivered)
			{
				viewSendingDelivered.add(v);
			}
			tymTv.setText("Sending...");
			viewPlay.setVisibility(View.GONE);
		}
		viewPlay.setTag(mess.get(i).getFile() + "@" + mess.get(i).getMode());
		viewPlay.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String[] val = v.getTag().toString().split("@");
				if (val[1].equalsIgnoreCase("Image"))
				{
					LetsConstant.isPause = false;
					Intent it = new Intent(ChatActivity.this, ShowImageActivity.class);
					it.putExtra("path", val[0]);
					it.putExtra("comeFrom", "chat");
					startActivity(it);
				}
				else if (val[1].equalsIgnoreCase("Audio"))
				{
					LetsConstant.isPause = false;
					Intent intent = new Intent(ChatActivity.this, ShowAudioActivity.class);
					intent.putExtra("fromWhere", "Display");
					intent.putExtra("fileName", val[0]);
					startActivity(intent);
				}
				else
				{
					LetsConstant.isPause = false;
					Intent intent = new Intent(ChatActivity.this, VideoPlayerActivity.class);
					intent.putExtra("fileName", val[0]);
					startActivity(intent);
				}
			}
		});
		if (mess.get(i).getMode().equalsIgnoreCase("Image"))
		{
			viewPlay.setBackgroundDrawable(getResources().getDrawable(R.drawable.viewbtn));
			// Uses the thumbnail file written when the message was sent. If none was stored, it
			// samples the original image down the same way getSendFile does.
			if (mess.get(i).getThumnail() != null)
			{
				Bitmap b2 = BitmapFactory.decodeFile(mess.get(i).getThumnail());
				iv.setImageBitmap(b2);
			}
			else
			{	/* thumbnail Image finding */
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(mess.get(i).getFile(), options);
				Bitmap b2 = null;
				int width_tmp = options.outWidth;
				int height_tmp = options.outHeight;
				int scaleFactor = Math.min(width_tmp / 50, height_tmp / 50);
				options.inJustDecodeBounds = false;
				options.inSampleSize = scaleFactor;
				options.inPurgeable = true;
				b2 = BitmapFactory.decodeFile(mess.get(i).getFile(), options);
				iv.setImageBitmap(b2);
			}
		}
		else if (mess.get(i).getMode().equalsIgnoreCase("Audio"))
		{
			viewPlay.setBackgroundDrawable(getResources().getDrawable(R.drawable.playbtn));
			iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.thumb_audio));
		}
		else
		{
			if (mess.get(i).getThumnail() != null)
			{
				Bitmap b2 = BitmapFactory.decodeFile(mess.get(i).getThumnail());
				iv.setImageBitmap(b2);
			}
			else
			{
				Bitmap bmThumbnail = ThumbnailUtils.createVideoThumbnail(mess.get(i).getFile(), 3);
				iv.setImageBitmap(bmThumbnail);
			}
			viewPlay.setBackgroundDrawable(getResources().getDrawable(R.drawable.playbtn));
		}
		return v;
	}
	/*
	 * block friend functionality of chat class
	 */
	private void getFriendBlock(final String senderid, final String contactid)
	{
		dialogBlock = new ProgressDialog(this);
		dialogBlock.setCancelable(true);
		dialogBlock.setMessage(getResources().getString(R.string.progressbartitle));
		dialogBlock.show();
		thread_Friend_Block = new Thread()
			{
				@Override
				public void run()
				{
					// The pooled Message is sent once on whichever branch completes. A JSON parse
					// failure is reported as a connection error.
					Message myMessageb = Message.obtain();
					final List<NameValuePair> pairs = new ArrayList<NameValuePair>();
					pairs.add(new BasicNameValuePair("request_type", "block_request"));
					pairs.add(new BasicNameValuePair("user_id", senderid));
					pairs.add(new BasicNameValuePair("contact_id", contactid));
					String response = NetworkConnection.networkHit(pairs, "https://services.chatapp.example/connection_request.php");
					try
					{
						if (response != null)
						{
							JSONObject jObject = new JSONObject(response);
							if (jObject != null)
							{
								if (jObject.getString("errcode").equalsIgnoreCase("0"))
								{
									myMessageb.obj = "Data_Found@#" + contactid;
									getFriendBlockHandler.sendMessage(myMessageb);
								}
								else
								{
									myMessageb.obj = "Data_Not_Found";
									getFriendBlockHandler.sendMessage(myMessageb);
								}
							}
						}
						else
						{
							myMessageb.obj = "internet_connection_error";
							getFriendBlockHandler.sendMessage(myMessageb);
						}
					}
					catch (JSONException e)
					{
						e.printStackTrace();
						myMessageb.obj = "internet_connection_error";
						getFriendBlockHandler.sendMessage(myMessageb);
					}
				}
			};
			thread_Friend_Block.start();
	}
	/**
	 * Only "Yes" starts the block request. "NO" just closes the dialog.
	 */
	private void blockConfirmationAlertDialog(final String senderId, final String reciverId, String msg)
	{
		android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(this);
		alertDialog.setTitle("Block Confirmation");
		alertDialog.setMessage(msg);
		alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					getFriendBlock(senderId, reciverId);
				}
			});
		alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
				}
			});
		alertDialog.show();
	}
	/* download from web */
	private void Download(final ProgressBar mpProgressBar,
		final Button viewPlay, final String messId, final String time,
		final Button closeDownload, final Button downLoad,
		final String urlFile, final String thumbImg)
	{
		// Bar and cancel button are shown on the calling thread before the worker starts.
		mpProgressBar.setVisibility(View.VISIBLE);
		closeDownload.setVisibility(View.VISIBLE);
		Thread mThread = new Thread()
			{
				@Override
				public void run()
				{
					int count;
					long total = 0;
					final String url1 = "https://chatapp.example/" + urlFile;
					if (url1 != null && url1.trim().length() > 0)
					{
						// The local name drops everything up to and including the first '/' of the
						// server path. Example: "uploads/clip.mp4" becomes baseFolder +
						// "/clip.mp4".
						final String s = baseFolder + "/" + urlFile.substring(urlFile.indexOf("/") + 1);
						InputStream input = null;
						OutputStream output = null;
						try
						{
							final String filePath = s;
							// A server path that resolves outside baseFolder, for example through
							// "..", ends the download in the catch block as a failure.
							if (!isInsideFolder(new File(baseFolder), new File(filePath)))
							{
								throw new IOException("Invalid file name: " + urlFile);
							}
							URL url = new URL(url1);
							URLConnection connection = url.openConnection();
							connection.connect();
							/* this will be useful for downloading the progress */
							int fileLength = connection.getContentLength();
							/* Download the file */
							input = new BufferedInputStream(url
								.openStream());
							/* local file for storing the download */
							output = new FileOutputStream(
								filePath);
							// The cancel button's tag is the stop flag checked after each
							// 1024-byte read. Its listener sets it to "true", and the chunk just
							// read is then dropped.
							byte data[] = new byte[1024];
							closeDownload.setTag("false");
							// State 1 in the database marks the download as started.
							database.setFileDownLoad(messId, receiver_id, sender_id, time, "", 1);
							while (((count = input.read(data)) != -1) && !closeDownload.getTag().toString().equals("true"))
							{
								total += count;
								final long val = total;
								// While the screen is in front, progress goes to the row's views.
								// After a back press it goes only to LetsConstant.dataDownload,
								// which setReceiverMediaView reads when the chat is opened again.
								if (!backPressed)
								{
									runOnUiThread(new Runnable()
										{
										@ Override
										public void run()
											{
											// The cancel listener is set again for each chunk. It
											// resets the row, records -1 and deletes the partial
											// file.
											closeDownload.setOnClickListener(new View.OnClickListener()
												{
												@ Override
												public void onClick(View v)
													{
													downLoad.setVisibility(View.VISIBLE);
													viewPlay.setVisibility(View.GONE);
													mpProgressBar.setVisibility(View.GONE);
													closeDownload.setVisibility(View.GONE);
													mpProgressBar.setProgress(0);
													/* tag "true" stops the download loop */
													v.setTag("true");
													database.setFileDownLoad(messId, receiver_id, sender_id, time, "", -1);
													/* File Deleting */
													File file = new File(filePath);
													if (file.exists())
													{
														file.delete();
													}
													}
												});
												// Example: 512000 of 1024000 bytes gives 50. An
												// unknown length, reported as -1, leaves progress at
												// 0, so completion is then handled after the loop.
												int progress = fileLength > 0 ? (int) (val * 100 / fileLength) : 0;
												Logger.error("Downloading in Chat:->" + progress);
												mpProgressBar.setProgress(progress);
												// Reaching exactly 100 stores the local path with
												// state 100 and passes the server path, id and
												// thumbnail to DeleteFileFromServerService. The icon
												// is chosen by file extension, and viewPlay's tag
												// becomes the local path.
												if (progress == 100)
												{
													downLoad.setVisibility(View.GONE);
													viewPlay.setVisibility(View.VISIBLE);
													closeDownload.setVisibility(View.GONE);
													mpProgressBar.setVisibility(View.GONE);
													/* save data in database */
													database.setFileDownLoad(messId, receiver_id, sender_id, time, filePath, 100);
													new DeleteFileFromServerService().deleteFileFromServer(urlFile, messId, thumbImg);
													if (filePath.contains(".jpeg")
														|| filePath.contains(".JPEG")
														|| filePath.contains(".jpg")
														|| filePath.contains(".JPG")
														|| filePath.contains(".png")
														|| filePath.contains(".PNG"))
													{ /* Image */
														viewPlay.setBackgroundDrawable(getResources().getDrawable(R.drawable.viewbtn));
													}
													else
													{
														if (filePath.contains(".mp3") || filePath.contains(".amr")){ /* audio */
															viewPlay.setBackgroundDrawable(getResources().getDrawable(R.drawable.playbtn));
														}
														else
														{	/* video */
															viewPlay.setBackgroundDrawable(getResources().getDrawable(R.drawable.playbtn));
														}
													}
													viewPlay.setTag(filePath); /* for all mode */
												}
												else if (progress > 100)
												{
													downLoad.setVisibility(View.GONE);
													viewPlay.setVisibility(View.VISIBLE);
													viewPlay.setBackgroundResource(R.drawable.close);
													closeDownload.setVisibility(View.GONE);
													mpProgressBar.setVisibility(View.GONE);
												}
												}
									});
								}
								else
								{
									int progress = fileLength > 0 ? (int) (total * 100 / fileLength) : 0;
									if (progress == 100)
									{
										/* save data in database */
										database.setFileDownLoad(messId, receiver_id, sender_id, time, filePath, 100);
										new DeleteFileFromServerService().deleteFileFromServer(urlFile, messId, thumbImg);
										if (LetsConstant.dataDownload.containsKey(messId)){
											LetsConstant.dataDownload.remove(messId);
										}
									}
									else
									{
										// -10 is the value setReceiverMediaView's cancel stores.
										// Breaking here leaves count at the last chunk size, so
										// the completion block after the loop does not run.
										if (LetsConstant.dataDownload.containsKey(messId) && LetsConstant.dataDownload.get(messId) == -10){
											/* to indicate that downloading is stopped by user */
											LetsConstant.dataDownload.remove(messId);
											break;
										}
										// Progress is recorded only while the global current
										// chatter still matches this screen's.
										if (LetsConstant.OneToOneCurrentChatter.equals(currentChatter))
										{
											LetsConstant.dataDownload.put(messId, progress);
										}
									}
								}
								output.write(data, 0, count);
							}
							output.flush();
							output.close();
							input.close();
							// count is -1 only when the stream ended rather than being stopped.
							// With an unknown length, that is the only place the download is
							// marked complete.
							if (count == -1 && fileLength <= 0)
							{
								database.setFileDownLoad(messId, receiver_id, sender_id, time, filePath, 100);
								new DeleteFileFromServerService().deleteFileFromServer(urlFile, messId, thumbImg);
								LetsConstant.dataDownload.remove(messId);
								runOnUiThread(new Runnable()
								{
									@Override
									public void run()
									{
										downLoad.setVisibility(View.GONE);
										viewPlay.setVisibility(View.VISIBLE);
										closeDownload.setVisibility(View.GONE);
										mpProgressBar.setVisibility(View.GONE);
										String lower = filePath.toLowerCase();
										if (lower.contains(".jpeg") || lower.contains(".jpg") || lower.contains(".png"))
											viewPlay.setBackgroundDrawable(getResources().getDrawable(R.drawable.viewbtn));
										else
											viewPlay.setBackgroundDrawable(getResources().getDrawable(R.drawable.playbtn));
										viewPlay.setTag(filePath);
									}
								});
							}
						}
						catch (Exception e)
						{
							e.printStackTrace();
							// Any exception resets the stored state to -1 and shows the download
							// button so the user can retry.
							database.setFileDownLoad(messId, receiver_id, sender_id, time, "", -1);
							LetsConstant.dataDownload.remove(messId);
							runOnUiThread(new Runnable()
							{
								@Override
								public void run()
								{
									downLoad.setVisibility(View.VISIBLE);
									mpProgressBar.setVisibility(View.GONE);
									closeDownload.setVisibility(View.GONE);
								}
							});
						}
						finally
						{
							// The streams may already be closed by the normal path. Closing them
							// again here covers the exception path.
							try
							{
								if (output != null)
									output.close();
							}
							catch (IOException e)
							{
								e.printStackTrace();
							}
							try
							{
								if (input != null)
									input.close();
							}
							catch (IOException e)
							{
								e.printStackTrace();
							}
						}
					}
				}
			};
			mThread.start();
	}
	@Override
	public void onBackPressed()
	{
		// While the block/favourite panel is open, back closes only the panel.
		if (chatOptionFrindBlock.getVisibility() == View.VISIBLE)
		{
			chatOptionFrindBlock.setVisibility(View.GONE);
		}
		else
		{
			backPressed = true;
			LetsConstant.isPause = false;
			super.onBackPressed();
		}
	}
	/**
	 * Appends the smiley's text code to the message. GetSmilesText turns codes back into images
	 * when rows are drawn.
	 */
	public void onSmilyClick(View v)
	{
		if (v.getId() == R.id.btn_1)
		{
			smiles_id = "(y)";
			ed_message.append(smiles_id);
		}
		else if (v.getId() == R.id.btn_2)
		{
			smiles_id = ":-(";
			ed_message.append(smiles_id);
		}
		else if (v.getId() == R.id.btn_3)
		{
			smiles_id = "(inlove)";
			ed_message.append(smiles_id);
		}
		else if (v.getId() == R.id.btn_4)
		{
			smiles_id = "(whew)";
			ed_message.append(smiles_id);
		}
		else if (v.getId() == R.id.btn_5)
		{
			smiles_id = "=-O";
			ed_message.append(smiles_id);
		}
		else if (v.getId() == R.id.btn_6)
		{
			smiles_id = ":(";
			ed_message.append(smiles_id);
		}
		else if (v.getId() == R.id.btn_7)
		{
			smiles_id = ":x";
			ed_message.append(smiles_id);
		}
		else if (v.getId() == R.id.btn_8)
		{
			smiles_id = "B-)";
			ed_message.append(smiles_id);
		}
		else if (v.getId() == R.id.btn_9)
		{
			smiles_id = ":-$";
			ed_message.append(smiles_id);
		}
		else if (v.getId() == R.id.btn_10)
		{
			smiles_id = "(dance)";
			ed_message.append(smiles_id);
		}
		else if (v.getId() == R.id.btn_11)
		{
			smiles_id = "(F)";
			ed_message.append(smiles_id);
		}
		else if (v.getId() == R.id.btn_12)
		{
			smiles_id = ":-!";
			ed_message.append(smiles_id);
		}
		else if (v.getId() == R.id.btn_13)
		{
			smiles_id = ":-[";
			ed_message.append(smiles_id);
		}
		else if (v.getId() == R.id.btn_14)
		{
			smiles_id = "O:(-)";
			ed_message.append(smiles_id);
		}
		else if (v.getId() == R.id.btn_15)
		{
			smiles_id = ":-\\";
			ed_message.append(smiles_id);
		}
		else if (v.getId() == R.id.btn_16)
		{
			smiles_id = ":D";
			ed_message.append(smiles_id);
		}
		else if (v.getId() == R.id.btn_17)
		{
			smiles_id = ":-D";
			ed_message.append(smiles_id);
		}
		else if (v.getId() == R.id.btn_18)
		{
			smiles_id = ":P";
			ed_message.append(smiles_id);
		}
		else if (v.getId() == R.id.btn_19)
		{
			smiles_id = "(n)";
			ed_message.append(smiles_id);
		}
		else if (v.getId() == R.id.btn_20)
		{
			smiles_id = ":)";
			ed_message.append(smiles_id);
		}
		else if (v.getId() == R.id.btn_21)
		{
			smiles_id = "(h)";
			ed_message.append(smiles_id);
		}
		else if (v.getId() == R.id.btn_22)
		{
			smiles_id = "(music)";
			ed_message.append(smiles_id);
		}
	}
	/**
	 * Without a network, the send and smiley buttons are disabled, but the braced block below
	 * still loads history.
	 */
	private void getDataFromDatabase()
	{
		// is network present check
		if (!haveNetworkConnection())
		{
			Toast.makeText(this, "Network Not Available", Toast.LENGTH_SHORT)
				.show();
			btn_smiles.setEnabled(false);
			btn_smiles.getBackground().setAlpha(50);
			btn_send_message.setEnabled(false);
			btn_send_message.getBackground().setAlpha(50);
		}
		{
			new Thread()
			{
				@ Override
				public void run()
				{
					mess = database.retrieveComplexNQ(sender_id,
						receiver_id, currentUser);
					if (mess != null && mess.size() > 0)
					{
						// The scan stops at the first non-text message, which is enough to set the
						// email flag.
						if (isMediaFile == false)
						{
							for (int i = 0; i < mess.size(); i++)
							{
								if (!mess.get(i).getMode()
									.equalsIgnoreCase("Text"))
								{
									isMediaFile = true;
									break;
								}
							}
						}
						// Paging starts at the newest message. Passing 1 makes the first block
						// scroll to the bottom.
						listCurrentPos = mess.size() - 1;
						fetchMessageFromDatabase(1);
					}
					else{
						// With no history, polling starts at once, an informational dialog is
						// shown and the options button is hidden.
						threadRun = true; // activate webservice now
						runOnUiThread(new Runnable()
						{
							public void run()
								{
								chatDeleteConfirmation();
								btn_block1.setVisibility(View.GONE);
								loadPreviousMessage.setVisibility(View.GONE);
								}
						});
					}
				}
			}.start();
		}
	}
	public void receiveMessageSound()
	{
		// Sound and vibration follow separate preferences. The vibration lasts 500 ms.
		if (myPreference.getNotificationSound())
		{
			myPlayer.StartSong(R.raw.sent_message);
		}
		if (myPreference.getNotificationVibrate())
		{
			vib.vibrate(500);
		}
	}
	/* scroll to the bottom of the chat */
	private void focusScrollDown()
	{
		// The 10 ms delay lets a newly inserted block lay out before the scroll, so the scroll
		// reaches its real bottom.
		tempScroll.postDelayed(new Runnable()
		{
		public void run()
			{
				tempScroll.fullScroll(ScrollView.FOCUS_DOWN);
			}
		}, 10L);
	}
	private void hideKeyboard()
	{
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(ed_message.getWindowToken(), 0);
	}
	/**
	 * from 1 marks a message typed just now, which is always parsed for smileys. History rows are
	 * parsed only when their smiles flag is set. The text view is registered for the copy/delete
	 * menu.
	 */
	private View getSenderRowView(String mess, int from, boolean smiles)
	{
		View view = mInflater.inflate(R.layout.chat_list_view_sender, null, false);
		TextView tv_mess = (TextView) view.findViewById(R.id.tv_sender);
		if (from == 1)
		{
			Spannable mes = GetSmilesText.getSmiledText(this, mess);
			tv_mess.setText(mes);
		}
		else
		{
			if (smiles)
			{
				Spannable mes = GetSmilesText.getSmiledText(this, mess);
				tv_mess.setText(mes);
			}
			else
			{
				tv_mess.setText(mess);
			}
		}
		registerForContextMenu(tv_mess);
		return view;
	}
	private View getReceiverRowView(String message, String timeRec, int from, boolean smiles, String timeInMillies)
	{
		TextView tv_mess;
		View view = mInflater.inflate(R.layout.chat_list_view_receiver, null, false);
		tv_mess = (TextView) view.findViewById(R.id.tv_receiver);
		TextView time = (TextView) view.findViewById(R.id.tv_2time_test);
		// This millisecond tag is what the context menu's Delete passes to the database.
		if (timeInMillies != null)
			time.setTag(timeInMillies);
		if (from == 1)
		{ /** setting regular smileys */
			Spannable mes = GetSmilesText.getSmiledText(this, message);
			tv_mess.setText(mes);
		}
		else
		{
			if (smiles)
			{
				Spannable mes = GetSmilesText.getSmiledText(this, message);
				tv_mess.setText(mes);
			}
			else
			{
				tv_mess.setText(message);
			}
		}
		registerForContextMenu(tv_mess);
		time.setText(timeRec);
		return view;
	}
	@SuppressWarnings("unused")
	private View getFriendTypingView()
	{
		View view = mInflater.inflate(R.layout.chat_typing_list_view, null, false);
		ImageView view1 = (ImageView) view.findViewById(R.id.typing_popup_imageview);
		return view;
	}
	// context menu for copy and delete
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);
		// Saved so onContextItemSelected can reach the long-pressed text view.
		view = v;
		menu.setHeaderTitle("Option");
		menu.add(0, v.getId(), 0, "Copy");
		menu.add(0, v.getId(), 0, "Delete");
	}
	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		// Copy puts the pressed view's text on the clipboard. Delete looks up the time view beside
		// it in its parent RelativeLayout and deletes the stored message by that view's
		// millisecond tag. The row is hidden, not removed, and any exception leaves it unchanged.
		if (item.getTitle() == "Copy")
		{
			TextView yourTextView = (TextView) view;
			ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			clipboard.setText(yourTextView.getText());
		}
		else if (item.getTitle() == "Delete")
		{
			try
			{
				RelativeLayout vi1 = (RelativeLayout)view.getParent();
				TextView tv_Info = (TextView) vi1.findViewById(R.id.tv_2time_test);
				database.deleteOneMessageFromDatabase(sender_id, receiver_id, tv_Info.getTag().toString());
				vi1.setVisibility(View.GONE);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			return false;
		}
		return true;
	}
	private void resetNotification()
	{
		// Reads the unread total for the current user and broadcasts it as a string in
		// "conversation_count".
		int userCount = database.getNoOfPushMess(myPreference.getUserId()); /*
																			 * for
																			 * conversation
																			 */
		final Intent pushIntent = new Intent();
		pushIntent.setAction("conversation_count");
		pushIntent.putExtra("count", userCount + "");
		sendBroadcast(pushIntent);
	}
	/************* set_user_information_in_conversation ****************/
	private void setUpFriendInformationInConversation()
	{
		new Thread()
		{@ Override
		public void run()
			{
				Friend_Is_chat obj = database.getFriendsInfo(sender_id,
					receiver_id);
				if (obj != null)
				{
					// Personal accounts are listed by first and last name, other account types by
					// business name.
					if (obj.getAccount_type().equalsIgnoreCase("personal"))
					{
						database.insertUpdateConversationBean(receiver_id,
							sender_id, obj.getFname() + " " + obj.getLname(), false,
							obj.getVisible_status(), "", "", "", "",
							obj.getAccount_type(), "1");
					}
					else
					{
						database.insertUpdateConversationBean(receiver_id,
							sender_id, obj.getBusinessName(), false,
							obj.getVisible_status(), "", "", "", "",
							obj.getAccount_type(), "1");
					}
				}
			}
		}.start();
	}
	/******************* Email and Clear Conversation Dialog *********************************/
	private void dialogBox()
	{
		dialog = new Dialog(ChatActivity.this, R.style.DialogSlideAnim);
		dialog.setContentView(R.layout.pick_img_dialog);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		Button clearConversation = (Button) dialog.findViewById(R.id.btn_first);
		Button emailConversation = (Button) dialog.findViewById(R.id.btn_second);
		Button upload_fron_lib = (Button) dialog.findViewById(R.id.btn_third);
		Button cancel = (Button) dialog.findViewById(R.id.btn_dialog_cancel);
		// Only two actions are offered: clearing and emailing the conversation. Tapping the
		// dialog's background closes it.
		upload_fron_lib.setVisibility(View.GONE);
		clearConversation.setText(getResources().getString(R.string.clear_conversation));
		emailConversation.setText(getResources().getString(R.string.email_conversation));
		RelativeLayout parentDialog = (RelativeLayout) dialog.findViewById(R.id.parentDialog);
		parentDialog.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});
		/*** Listeners clear ***/
		clearConversation.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				emailConversation("Are you sure to clear conversation?", true);
				dialog.dismiss();
			}
		});
		/*** Listeners email ***/
		emailConversation.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The wording changes when the history holds media, because the answer then
				// decides whether files are attached.
				if (isMediaFile)
					emailConversation("Do you want email conversation with media files?", false);
				else
					emailConversation("Do you want email conversation?", false);
				dialog.dismiss();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	/** ***********************delete the chat from database*************************** */
	private void deleteOneToOneChat(final String receiverId)
	{
		new Thread()
		{ /* for friend */
			public void run()
			{
				// Deletes the stored chat on a worker thread, then dismisses the progress dialog
				// and closes the screen on the UI thread.
				database.deleteChatPerson(sender_id, receiverId);
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						enableUserInteraction();
						finish();
					}
				});
			}
		}.start();
	}
	/** *****************************************Email Conversation************************ */
	private void emailConversation(String message, final boolean clearChat)
	{
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(ChatActivity.this);
		alertDialog.setMessage(message);
		// The positive button is labelled "No". It acts only when emailing a chat that has media,
		// and then sends the transcript without files. The negative button, labelled "Yes", clears
		// the chat or emails it with media when there is any.
		alertDialog.setPositiveButton("No", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				if (!clearChat && isMediaFile)
					emailChat(false);
			}
		});
		alertDialog.setNegativeButton("Yes", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				if (clearChat)
				{
					disableUserIntraction();
					deleteOneToOneChat(receiver_id);
				}
				else
				{	/* send chat email */
					if (isMediaFile)
						emailChat(true);
					else
						emailChat(false);
					
				}
			}
		});
		alertDialog.show();
	}
	private void emailChat(final boolean media)
	{
		// Attachment paths are reset for each email, and the modal progress dialog stays up until
		// emailHandler or the empty-history branch dismisses it.
		mediaFilePath.clear();
		disableUserIntraction();
		Thread th = new Thread()
		{
			public void run()
			{
				boolean isSuccess = false;
				List<Message_Info> listMesage = database.retrieveComplexNQ(sender_id,
					receiver_id, currentUser);
				if (listMesage != null && listMesage.size() > 0)
				{  /* file name */
					FileWriter writer = null;
					// The transcript is written under external storage and named after the partner
					// from the launching intent.
					String fileName = Environment.getExternalStorageDirectory() +"/lets/" + "Lets Chat with "+ getIntent().getExtras().getString("receiverName") + ".txt";
					try
					{
						File file = new File(fileName);
						// An existing transcript is deleted first so the appending writer starts
						// from an empty file.
						if (file.isFile())
						{
							file.delete();
							file.createNewFile();
						}
						writer = new FileWriter(file, true);
						for (int i = 0; i < listMesage.size(); i++)
						{ /* media files */
							// With media on, every record with a non-blank file path adds that
							// path as an attachment.
							if (media)
							{
								if (listMesage.get(i).getFile() != null && media
									&& listMesage.get(i)
									.getFile().trim().length() > 0)
								{
									mediaFilePath.add(listMesage.get(i)
										.getFile());
								}
							}
							/* writing in file */
							if (listMesage.get(i).getMessage().length() > 0)
							{
								writer.write(listMesage.get(i).getTime() + " "
									+ listMesage.get(i).getDate() + " "
									+ (listMesage.get(i).getSenderId()
									.equalsIgnoreCase(sender_id) ? "Me"
									: getIntent().getExtras()
									.getString("receiverName"))
									+ ": "
									+ listMesage.get(i).getMessage() + "\n");
							}
						}
						isSuccess = true;
						// The transcript is added after any media, so it is the last attachment.
						mediaFilePath.add(fileName);
					}
					catch (FileNotFoundException e)
					{
						e.printStackTrace();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
					finally
					{
						try
						{
							if (writer != null)
							{
								writer.close();
							}
							// The email starts only after the writer has been closed, so the
							// transcript is complete when the mail app reads it.
							if (isSuccess)
							{
								Message myMessage = Message.obtain();
								myMessage.obj = fileName;
								emailHandler.sendMessage(myMessage);
							}
						}
						catch (IOException e)
						{
							e.printStackTrace();
						}
					}
				}
				else
				{
					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							enableUserInteraction();
							Toast.makeText(ChatActivity.this, "There are no conversation in this group.", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		};
		th.start();
	}
	private void disableUserIntraction()
	{
		// Modal, non-cancelable progress dialog. enableUserInteraction dismisses it.
		mProgressDlg = LetsDialog.show(ChatActivity.this, getResources().getString(R.string.progressbartitle), true, false, null);
	}
	private void enableUserInteraction()
	{
		if (mProgressDlg != null && mProgressDlg.isShowing())
			mProgressDlg.dismiss();
	}
	private void visibleClearEmailConversation()
	{
		// The options button is shown again once a message has been sent or received in this
		// session.
		if (isChat && btn_block1.getVisibility() != View.VISIBLE)
			btn_block1.setVisibility(View.VISIBLE);
	}
	/***************** Accept Friend Request BroadCast Receiver *****************************/
	private class FriendRequestAcceptChatBoardCast extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (intent.getAction().equals("fromFriendRequestAcceptChat"))
			{
				// The broadcast must carry a "userId" extra. Only the partner of this screen is
				// acted on, and the screen unlocks about four seconds later through timeDelay.
				if (intent.getExtras().getString("userId").equals(receiver_id))
				{
					tv_status.setText("your request is Accept...");
					tv_status.setTextColor(Color.GREEN);
					btn_block1.setVisibility(View.VISIBLE);
					timeDelay();
				}
			}
		}
	}
	/***************** Reject Friend Request BroadCast Receiver *****************************/
	private class FriendRequestRejectChatBoardCast extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (intent.getAction().equals("fromFriendRequestRejectChat"))
			{
				// Applies the same lock as an "Unfriend" send response and sets deleteDatabase so
				// the back button cleans up.
				if (intent.getExtras().getString("userId").equals(receiver_id))
				{
					deleteDatabase = true;
					btn_send_message.setEnabled(false);
					btn_send_message.getBackground().setAlpha(50);
					tv_status.setTextColor(Color.RED);
					tv_status.setText("You have rejected from his conversation list.");
					tv_status.setVisibility(View.VISIBLE);
					ed_message.setEnabled(false);
					btn_smiles.setEnabled(false);
					sendFile.setEnabled(false);
					btn_block1.setEnabled(false);
				}
			}
		}
	}
	private void chatDeleteConfirmation()
	{
		// Shown when the history is empty. Its only button just closes it.
		android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(ChatActivity.this);
		alertDialog.setTitle("Let's");
		alertDialog.setMessage(getResources().getString(R.string.chat_delete_confirmation));
		alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
			}
		});
		alertDialog.show();
	}
	/**
	 * Logging callbacks. In this class only onParserFail is called, from setChatOnWeb.
	 */
	private class SendListner implements SendRequestListner
	{
		@Override
		public void onSuccess(MessageT message)
		{
			if (message != null)
			{
				Logger.info(message.getMessage());
			}
		}
		@Override
		public void onSend(String message)
		{}
		@Override
		public void onFail(String message)
		{
			Logger.error(message);
		}
		@Override
		public void onParserFail(String message)
		{
			Logger.error(message);
		}

	}
	/**
	 * Passes every write through to the wrapped stream. Only the three-argument write adds to pro.
	 * The single-array write is forwarded directly, so it is not counted.
	 */
	private class CoutingOutputStream extends FilterOutputStream
	{
		CoutingOutputStream(final OutputStream out)
		{
			super(out);
		}
		public void write(int b) throws IOException
		{
			out.write(b);
			System.out.println("Written 1 byte");
		}
		public void write(byte b[]) throws IOException
		{
			out.write(b);
			System.out.println("Written helllo" + b.length + " bytes");
		}
		public void write(byte b[], int off, int len) throws IOException
		{
			out.write(b, off, len);
			System.out.println("Written hiiii " + len + " bytes");
			pro += len;
		}
	}
}
