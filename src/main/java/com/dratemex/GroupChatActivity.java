/*
 * Shows one group's chat and sends and receives its messages. Stored messages are read from the
 * local database and shown in pages of 20. A Timer asks the server for newer messages every 3000
 * ms, but only after the first page is built, because polling waits for threadRunning and
 * setDatabaseData to both be true. Text goes through saveChat and then setChatOnWeb; files go
 * through showFile and then uploadFile; server replies come back through Handlers that update
 * delivery state. Received files are fetched by Download, which shares progress with rows rebuilt
 * later through the static dataDownload map, keyed by message id.
 */
package com.dratemex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.MediaStore.Video.Thumbnails;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.content.FileProvider;

import com.bean.GroupMessage_Info;
import com.dratemex.chatting.GroupMessageR;
import com.dratemex.chatting.NetworkCall;
import com.dratemex.chatting.TempScroll;
import com.dratemex.constant.LetsConstant;
import com.dratemex.database.Core_Database;
import com.dratemex.helper.GetSmilesText;
import com.dratemex.helper.MyPlayer;
import com.dratemex.preference.LetsPreference;
import com.dratemex.urlToimage.ImageLoaderNew;
import com.dratemex.utility.LetsDialog;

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
import java.io.Writer;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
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

@SuppressLint("HandlerLeak")
public class GroupChatActivity extends Activity implements OnClickListener {

	private TextView chatScreenTitle;

	private EditText groupMessage;

	private Button btn_chat_back, btnShowMore, btn_smiles, sendFile,
			sendMessage, btnInfo, btn_block;

	private LinearLayout layout_smiles;

	/**
	 * loadPreviousMessage is inflated here rather than found in the layout; initialization adds it
	 * as child 0 of child, so each older page inserted at index 1 lands just below it and above
	 * every earlier page.
	 */
	private RelativeLayout loadPreviousMessage, parent;

	/**
	 * Static, so it outlives this activity. It is set to the group id in initialization and
	 * cleared in onDestroy; Download stores background progress only while
	 * LetsConstant.OneToGroupChatter equals it.
	 */
	public static String currentGroupChatter = "";

	private ProgressBar progressBarLoadPM;

	/**
	 * grpId comes from the "receiver_id" extra and senderId is the logged-in user from
	 * preferences. dateFormat is compared against "mm/dd/yyyy" and "dd/mm/yyyy"; any other value
	 * shows dates in their stored form.
	 */
	private String grpId, senderId, groupName, grpMem, dateFormat;

	private MyPlayer myPlayer;

	private ImageLoaderNew imageloader;

	/**
	 * The TextView that was last long-pressed; onCreateContextMenu sets it and
	 * onContextItemSelected reads it.
	 */
	private View view;

	private LinkedList<View> viewSendingDelivered = new LinkedList<View>();

	/**
	 * Receiver rows whose file download has not finished yet
	 */
	private final LinkedList<View> viewReceiveDownload = new LinkedList<View>();

	/**
	 * Download progress by message id; -10 marks a cancelled download
	 */
	private static HashMap<String, Integer> dataDownload = new HashMap<String, Integer>();

	/**
	 * Folder where getSendFile writes the thumbnails of outgoing images and videos; showFile saves
	 * that path on the message record.
	 */
	private String mBaseFolderPath = android.os.Environment.getExternalStorageDirectory().getAbsolutePath() + "/lets/uploads/thumb/";

	/**
	 * Download saves received files under this folder, in its uploadChatFile subfolder, and
	 * refuses any target path that resolves outside it.
	 */
	private final String baseFolder = Environment.getExternalStorageDirectory().getPath() + "/Let's Media";

	private Vibrator vib;

	private Calendar cal;

	private TextView tv_status;

	/**
	 * date is today as year-month-day with zero-padded parts, set once in onCreate and compared
	 * with stored message dates. time holds the last display time built by onClick or showFile.
	 */
	private String date, time, response1, smiles_id;

	/**
	 * isChat becomes true once any message exists, which lets visibleClearEmailConversation show
	 * btn_block. isMediaFile becomes true once any non-text message is seen, and it changes the
	 * email prompts.
	 */
	private boolean isChat, isMediaFile;

	private TempScroll tempScroll;

	private Core_Database database;

	private LayoutInflater mInflater;

	/**
	 * Messages for this group from the database. setPreviousMessage treats index size-1 as the
	 * newest and pages backwards from there.
	 */
	private List<GroupMessage_Info> mess = new ArrayList<GroupMessage_Info>();

	private List<View> viewList;

	/**
	 * Index of the newest message not yet shown. It drops by the page size after each page; a
	 * negative value means every message is on screen.
	 */
	private int listCurrentPos;

	private List<NameValuePair> pairs;

	/**
	 * lastMessageId is the poll cursor sent as "lastid". receiveChat moves it to the newest
	 * received id, and onPause stores it in the database.
	 */
	private String lastMessageId, lastMessageId1;

	/**
	 * Polls run only while this is true. It is set in onResume and by the loader, and cleared in
	 * onPause, in onDestroy and when the group info screen opens.
	 */
	private boolean threadRunning;

	/**
	 * Becomes true once the first page is on screen, or once there is no history; until then the
	 * timer does not poll, so stored rows are built before new messages arrive.
	 */
	private boolean setDatabaseData;

	public boolean firstGroupchatTimeReceving;

	/**
	 * Once true, a running Download stops touching its row and writes progress into dataDownload
	 * instead, where a later instance of this screen can read it.
	 */
	private boolean backPressed;

	private LinearLayout child;

	private Timer recieverTimer;

	/**
	 * The timer runs its first tick at once (DELAY 0) and then every 3000 ms (PERIOD).
	 */
	private int PERIOD = 3000, DELAY = 0;

	private NetworkCall networkCall;

	private LetsPreference myPreference;

	private LetsDialog mProgressDlg;

	/**
	 * Each timer tick that finds this true posts one setDownloadDataComplete pass to the UI
	 * thread. The pass sets it false at its start and back to true at its end.
	 */
	private boolean callMethod;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_layout_layout);
		// All state is reset before initialization, because initialization reads it and the loader
		// and timer started next depend on it.
		callMethod = true;
		backPressed = false;
		listCurrentPos = 0;
		threadRunning = false;
		isChat = false;
		firstGroupchatTimeReceving = true;
		// initialization runs after this line and replaces "0" with the "lastMessageId" extra.
		// receiveChat falls back to "0" if that extra is null.
		lastMessageId = "0";
		setDatabaseData = false;
		cal = Calendar.getInstance();
		viewList = new ArrayList<View>();
		pairs = new ArrayList<NameValuePair>();
		// Calendar.MONTH counts from 0, hence the +1. pad turns 7 into "07", so the result
		// compares equal to message dates stored in the same dash-separated form.
		date = cal.get(Calendar.YEAR) + "-" + pad(cal.get(Calendar.MONTH) + 1)
				+ "-" + pad(cal.get(Calendar.DATE));
		// The order matters: getDataFromDatabase needs the views and ids set by initialization.
		// The timer can start at once because it does not poll until setDatabaseData is set.
		initialization();
		getDataFromDatabase();
		startThread();
		groupMessage.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The send button follows whether the box has any text: alpha 200 when enabled, 50
				// when disabled. Whitespace alone enables it, so onClick checks the trimmed text
				// again.
				if (groupMessage.getText().toString().length() > 0) {
					sendMessage.setEnabled(true);
					sendMessage.getBackground().setAlpha(200);
				} else {
					sendMessage.setEnabled(false);
					sendMessage.getBackground().setAlpha(50);
				}
			}
		});
	}

	/**
	 * When no network is up, smileys and send are disabled and the loader never runs.
	 * setDatabaseData then stays false, so the timer never polls for the life of this screen.
	 */
	private void getDataFromDatabase() {
		if (!haveNetworkConnection()) {
			Toast.makeText(GroupChatActivity.this, "Network Not Available",
					Toast.LENGTH_SHORT).show();
			btn_smiles.setEnabled(false);
			btn_smiles.getBackground().setAlpha(50);
			sendMessage.setEnabled(false);
			sendMessage.getBackground().setAlpha(50);
		} else {
			new Thread() {
				@Override
				public void run() {
					// An empty group id means there is no history to load, so polling is allowed
					// at once and the menu button and the load-more header are hidden.
					if (!grpId.equalsIgnoreCase("")) {
						// The database query runs on this worker thread; the Views are touched
						// only inside runOnUiThread blocks.
						mess = database
								.getingGroupChatNQ(senderId, grpId);
						threadRunning = true;
						if (mess != null && mess.size() > 0) {
							isChat = true;
							// The cursor starts at the newest message. fetchMessageFromDatabase(1)
							// builds the last 20 rows and scrolls to the bottom.
							listCurrentPos = mess.size() - 1;
							fetchMessageFromDatabase(1);
							// setPreviousMessage marks isMediaFile only for rows it builds, so
							// this scan also covers older messages that are not yet on screen.
							if (!isMediaFile) {
								for (int i = 0; i < mess.size(); i++) {
									if (!mess.get(i).getMode()
											.equalsIgnoreCase("Text")) {
										isMediaFile = true;
										break;
									}
								}
							}
						} else {
							// With no stored history, the user sees the chat_delete_confirmation
							// dialog, and the menu and load-more header are hidden.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									chatDeleteConfirmation();
									btn_block.setVisibility(View.GONE);
									loadPreviousMessage
											.setVisibility(View.GONE);
								}
							});
							threadRunning = true;
							setDatabaseData = true;
						}
					} else {
						threadRunning = true;
						setDatabaseData = true;
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								btn_block.setVisibility(View.GONE);
								loadPreviousMessage.setVisibility(View.GONE);
							}
						});
					}
				}
			}.start();
		}
	}

	/**
	 * Builds the next page on the calling worker thread and attaches it on the UI thread. With 45
	 * messages, the first call shows indexes 25..44 and leaves the cursor at 24; the second shows
	 * 5..24 and leaves 4; the third shows 0..4, leaves -16 and hides the header.
	 */
	private void fetchMessageFromDatabase(final int pos) {
		if (mess != null && mess.size() > 0) {
			final LinearLayout childViewLayout = setPreviousMessage(20);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					threadRunning = true;
					if (pos == 1) {
						focusScrollDown();
					}
					// Index 1 places the page just below the header at index 0 and above the pages
					// added before it, so history grows upward.
					child.addView(childViewLayout, 1);
					// The header stays only while older messages remain. Its spinner is hidden
					// because the page the user asked for has arrived.
					if (listCurrentPos < 0) {
						loadPreviousMessage.setVisibility(View.GONE);
					} else {
						progressBarLoadPM.setVisibility(View.GONE);
						loadPreviousMessage.setVisibility(View.VISIBLE);
					}
					setDatabaseData = true;
				}
			});
		} else {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					setDatabaseData = true;
				}
			});
		}
	}

	/**
	 * Created on the UI thread with the activity, so it runs there. The clear-history thread
	 * signals it once the database rows are gone; it then closes the progress dialog and finishes.
	 */
	private Handler chatDeleteHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			enableUserInteraction();
			Toast.makeText(GroupChatActivity.this,
					"Conversation successfully deleted.", Toast.LENGTH_SHORT)
					.show();
			finish();
		}
	};

	/**
	 * Runs on the UI thread with the "@%"-joined result from setChatOnWeb: [0] "success", [1]
	 * server message id, [2] text, [3] sender id, [4] group id, [5] display time, [6] gp id. They
	 * are passed to the database in the order 2, 3, 4, 1, 5, 6.
	 */
	@SuppressWarnings("unchecked")
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(android.os.Message msg) {
			if (msg.obj != null) {
				String[] messInfo = msg.obj.toString().split("@%");
				if (messInfo[0].equalsIgnoreCase("success")) {
					database.updateMessageidDeliverStateGroup(messInfo[2],
							messInfo[3], messInfo[4], messInfo[1], messInfo[5],
							messInfo[6]);
				}
			}
		}

	};

	/**
	 * Runs on the UI thread with the result from uploadFile: [1] server id, [2] empty text, [3]
	 * sender, [4] group id, [5] millisecond key, [6] "100", [7] mode. Only indexes 1 to 5 reach
	 * the database, with true and "0" added.
	 */
	@SuppressWarnings({ "unchecked", "unused" })
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.obj != null) {
				String[] messInfo = msg.obj.toString().split("@%");
				if (messInfo[0].equalsIgnoreCase("success")) {
						database.updateGroupMessageidDeliverState(messInfo[2],
								messInfo[3], messInfo[4], messInfo[1], true,
								messInfo[5], "0");
				}
			}
		}
	};

	LinkedList<GroupMessage_Info> recMesList = new LinkedList<GroupMessage_Info>();

	/**
	 * Refreshes rows that are waiting on a download, once per timer tick. A row whose message id
	 * is in dataDownload gets that progress. Otherwise the database is asked for a finished
	 * download, and a finished row swaps its progress bar for the view/play button and stops being
	 * tracked.
	 */
	private void setDownloadDataComplete() {
		String messageId;
		// viewReceiveDownload is locked before dataDownload; the other shown lockers hold one of
		// them at a time.
		synchronized (viewReceiveDownload) {
		synchronized (dataDownload) {
		for (int i = 0; i < viewReceiveDownload.size(); i++) {
			messageId = viewReceiveDownload.get(i).getTag().toString();
			View view = viewReceiveDownload.get(i);
			if (dataDownload.containsKey(messageId)) {
				ProgressBar mprogressBar1 = (ProgressBar) view
						.findViewById(R.id.sendprogressBar_download);
				mprogressBar1.setProgress(dataDownload.get(messageId));
			} else {
				// Returns null while the download is still unfinished, so the row stays tracked
				// and is checked again on the next tick.
				GroupMessage_Info obj = database.getGroupMessageReceivedDownload(messageId);
				if (obj != null) {
					ProgressBar mprogressBar1 = (ProgressBar) view
							.findViewById(R.id.sendprogressBar_download);
					Button closeDownload = (Button) view
							.findViewById(R.id.closeDownload);
					Button viewPlay = (Button) view.findViewById(R.id.viewPlay);
					Button download = (Button) view.findViewById(R.id.download);
					mprogressBar1.setVisibility(View.GONE);
					viewPlay.setVisibility(View.VISIBLE);
					closeDownload.setVisibility(View.GONE);
					download.setVisibility(View.GONE);
					viewReceiveDownload.remove(view);
					if (obj.getMode().equalsIgnoreCase("Video")) {
						viewPlay.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.playbtn));
					} else if (obj.getMode().equalsIgnoreCase("Image")) {
						viewPlay.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.viewbtn));
					} else {
						viewPlay.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.playbtn));
					}
				}
			}
		}
		}
		}
		// Re-arms the timer so the next tick posts another refresh pass.
		callMethod = true;
	}

	/**
	 * Zeroes this group's unread push count on a worker thread, then broadcasts the new total from
	 * the UI thread.
	 */
	private void setNotificationInDb() {
		new Thread() {
			@Override
			public void run() {
				database.setNoOfPushMess(senderId, grpId, 0, false, "group", "1");
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						resetNotification();
					}
				});
			}
		}.start();
	}

	/**
	 * Sends the user's remaining unread count, as a string, in a "conversation_count" broadcast.
	 */
	private void resetNotification() {
		int userCount = database.getNoOfPushMess(myPreference
				.getUserId());
		Intent pushIntent = new Intent();
		pushIntent.setAction("conversation_count");
		pushIntent.putExtra("count", "" + userCount);
		sendBroadcast(pushIntent);
	}

	/**
	 * LetsConstant.isPause is left true while this screen is in front. Launching another screen of
	 * the app sets it false first, so that onPause skips the "appBackground" broadcast; resuming
	 * with it still true means the app came back from outside, and "appForground" is sent.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		threadRunning = true;
		if (LetsConstant.isPause) {
			Intent userCountP = new Intent();
			userCountP.setAction("appForground");
			sendBroadcast(userCountP);
		}
		LetsConstant.isPause = true;
		LetsConstant.isChatFront = true;
		setNotificationInDb();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops polling while hidden and saves the poll cursor, so reopening the chat asks only
		// for newer messages.
		threadRunning = false;
		LetsConstant.isChatFront = false;
		if (LetsConstant.isPause) {
			Intent userCountP = new Intent();
			userCountP.setAction("appBackground");
			sendBroadcast(userCountP);
		}
		database.setLastMessaageId(senderId, grpId,
				lastMessageId, true);
	}

	/**
	 * Reads the "receiver_id", "members_ids", "receiverName" and "lastMessageId" extras;
	 * getExtras() must not be null. It builds parent > tempScroll > child in code, and the message
	 * rows are added to child.
	 */
	private void initialization() {
		btnInfo = (Button) findViewById(R.id.btn_done);
		btn_chat_back = (Button) findViewById(R.id.btnBack);
		tv_status = (TextView) findViewById(R.id.tv_status);
		groupMessage = (EditText) findViewById(R.id.editTextmail);
		sendMessage = (Button) findViewById(R.id.buttonsendmail);
		mInflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		loadPreviousMessage = (RelativeLayout) mInflater.inflate(
				R.layout.load_previous_message, null, false);
		btnShowMore = (Button) loadPreviousMessage.findViewById(R.id.loadPM);
		progressBarLoadPM = (ProgressBar) loadPreviousMessage
				.findViewById(R.id.loadPMpro);
		chatScreenTitle = (TextView) findViewById(R.id.title);
		layout_smiles = (LinearLayout) findViewById(R.id.smiles_layout);
		btn_smiles = (Button) findViewById(R.id.smiles);
		sendFile = (Button) findViewById(R.id.sendFile);
		btn_block = (Button) findViewById(R.id.btn_done1);
		myPlayer = MyPlayer.getInstance(GroupChatActivity.this);
		vib = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		database = new Core_Database(GroupChatActivity.this);
		myPreference = new LetsPreference(this);
		senderId = myPreference.getUserId();
		grpId = getIntent().getExtras().getString("receiver_id");
		imageloader = new ImageLoaderNew(GroupChatActivity.this);
		grpMem = getIntent().getExtras().getString("members_ids");
		child = new LinearLayout(GroupChatActivity.this);
		groupName = getIntent().getExtras().getString("receiverName");
		dateFormat = myPreference.getDateFormat();
		lastMessageId = getIntent().getExtras().getString("lastMessageId");
		btnInfo.setVisibility(View.GONE);
		// Both globals point at this group. Download compares them before storing progress for a
		// screen that was left.
		currentGroupChatter = grpId;
		LetsConstant.OneToGroupChatter = grpId;
		database = new Core_Database(this);
		networkCall = new NetworkCall(this);
		// The scroll view is created here rather than in the layout, so child is the only
		// container the message rows are added to.
		parent = (RelativeLayout) findViewById(R.id.top);
		tempScroll = new TempScroll(this);
		tempScroll.setVerticalScrollBarEnabled(false);
		tempScroll.setVerticalFadingEdgeEnabled(false);
		child = new LinearLayout(this);
		LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		child.setOrientation(LinearLayout.VERTICAL);
		child.setLayoutParams(lp);
		tempScroll.addView(child);
		parent.addView(tempScroll);
		btn_block.setVisibility(View.VISIBLE);
		btn_block.setBackgroundResource(R.drawable.useraction);
		// Child 0 is always the load-more header; pages are inserted at index 1.
		child.addView(loadPreviousMessage);
		loadPreviousMessage.setVisibility(View.GONE);
		chatScreenTitle.setText(getIntent().getExtras().getString("receiverName"));
		btnInfo.setOnClickListener(this);
		btnInfo.setText("Info");
		btn_chat_back.setOnClickListener(this);
		btn_smiles.setOnClickListener(this);
		btn_smiles.setEnabled(true);
		sendFile.setOnClickListener(this);
		btnShowMore.setOnClickListener(this);
		chatScreenTitle.setMaxWidth(280);
		btn_block.setOnClickListener(this);
		// Starts disabled, to match the empty input box; the TextWatcher in onCreate enables it.
		sendMessage.setEnabled(false);
		sendMessage.setOnClickListener(this);
		sendMessage.getBackground().setAlpha(50);
	}

	/**
	 * Builds up to showNoOfMessage rows that end at listCurrentPos, oldest first, into a new
	 * vertical layout, then moves the cursor back by showNoOfMessage. Messages whose
	 * whichSenderSend is not the current user become receiver rows; the user's own messages become
	 * sender rows with a delivery status.
	 */
	@SuppressWarnings({ "unchecked", "unused" })
	private LinearLayout setPreviousMessage(int showNoOfMessage) {
		String dateReciverMessage = "";
		LinearLayout childLinear = new LinearLayout(this);
		LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		childLinear.setOrientation(LinearLayout.VERTICAL);
		childLinear.setLayoutParams(lp);
		// The start index is clamped at 0: with listCurrentPos 7 and a page of 20, 7-20+1 is -12,
		// so rows 0..7 are built.
		for (int i = listCurrentPos - showNoOfMessage + 1 < 0 ? 0
				: listCurrentPos - showNoOfMessage + 1; i <= listCurrentPos; i++) {
			if (!mess.get(i).getWhichSenderSend().equalsIgnoreCase(senderId)) {
				dateReciverMessage = mess.get(i).getDate();
				if (mess.get(i).getMode().equalsIgnoreCase("Text")) {
					// Messages from today show only the sender and time; older ones also show the
					// reformatted date.
					if (dateReciverMessage.equals(date)) {
						View view = getReceiverRowView(mess.get(i).getMessage(),
								mess.get(i).getSenderName() + " "
										+ mess.get(i).getTime(), 0, mess.get(i)
										.isContainSmiles(), mess.get(i)
										.getTimeInMillies());
						childLinear.addView(view);
					} else {
						// A stored date splits into [year, month, day]. "mm/dd/yyyy" shows
						// month/day/year, "dd/mm/yyyy" shows day/month/year, and any other setting
						// keeps the stored text.
						String[] dobArray = dateReciverMessage.split("-");
						String dateWithFormat;
						if (dateFormat.equalsIgnoreCase("mm/dd/yyyy")) {
							dateWithFormat = dobArray[1] + "/" + dobArray[2]
									+ "/" + dobArray[0];
						} else if (dateFormat.equalsIgnoreCase("dd/mm/yyyy")) {
							dateWithFormat = dobArray[2] + "/" + dobArray[1]
									+ "/" + dobArray[0];
						} else {
							dateWithFormat = dateReciverMessage;
						}
						View view = getReceiverRowView(mess.get(i).getMessage(),
								mess.get(i).getSenderName() + " "
										+ dateWithFormat + " "
										+ mess.get(i).getTime(), 0, mess.get(i)
										.isContainSmiles(), mess.get(i)
										.getTimeInMillies());
						childLinear.addView(view);
					}
				} else {
					isMediaFile = true;
					childLinear.addView(setReceiverMediaView(i,
							dateReciverMessage));
				}
				// only the newest page sets the last id the poll asks after
				if (listCurrentPos == mess.size() - 1)
					lastMessageId = mess.get(i).getMessageId();
			} else if (mess.get(i).getMode().equalsIgnoreCase("text")) {
				// The status is chosen in order: a cancelled message shows "Failed"; no server id
				// yet shows "Sending..." and the row is tracked; otherwise the sent time from the
				// database is shown.
				View view = getSenderRowView(mess.get(i).getMessage(), 0, mess
						.get(i).isContainSmiles());
				TextView time = (TextView) view.findViewById(R.id.tv_2time_test);
				ProgressBar progress = (ProgressBar) view
						.findViewById(R.id.progressBar1);
				// The millisecond key on the time TextView is what the context menu Delete uses to
				// find the stored message.
				time.setTag(mess.get(i).getTimeInMillies());
				if (mess.get(i).isCanceled()) {
					time.setText("Failed");
					progress.setVisibility(View.GONE);
				} else if (mess.get(i).getMessageId() == null
						|| mess.get(i).getMessageId().equalsIgnoreCase("")) {
					view.setTag(mess.get(i).getTimeInMillies() + "@text");
					viewSendingDelivered.add(view);
					time.setText("Sending...");
				} else {
					// getTimegroup returns "date@#time"; the date part is formatted like received
					// dates.
					String[] dateTime = database.getTimegroup(
							mess.get(i).getMessageId()).split("@#");
					if (dateTime[0].equals(date)) {
						time.setText("Sent " + dateTime[1]);
					} else {
						String[] dobArray = dateTime[0].split("-");
						String dateWithFormat;
						if (dateFormat.equalsIgnoreCase("mm/dd/yyyy")) {
							dateWithFormat = dobArray[1] + "/" + dobArray[2]
									+ "/" + dobArray[0];
						} else if (dateFormat.equalsIgnoreCase("dd/mm/yyyy")) {
							dateWithFormat = dobArray[2] + "/" + dobArray[1]
									+ "/" + dobArray[0];
						} else {
							dateWithFormat = dateTime[0];
						}
						time.setText("Sent " + dateWithFormat + " "
								+ dateTime[1]);
					}
					progress.setVisibility(View.GONE);
				}
				childLinear.addView(view);
			} else {
				isMediaFile = true;
				childLinear.addView(setSenderMediaView(i));
			}
		}
		listCurrentPos = listCurrentPos - showNoOfMessage;
		return childLinear;
	}

	/**
	 * Builds the row for one of the user's own files from mess.get(i). A null, empty or literal
	 * "null" id means it was never confirmed by the server, so the row shows "Failed" if it was
	 * cancelled and "Sending..." otherwise.
	 */
	private View setSenderMediaView(final int i) {
		final View view = mInflater.inflate(R.layout.sendfile_senderview, null,
				false);
		ImageView iv = (ImageView) view.findViewById(R.id.imageSend);
		ProgressBar progress = (ProgressBar) view
				.findViewById(R.id.progressBar1);
		TextView tymTv = (TextView) view.findViewById(R.id.tv_2time_test);
		Button viewPlay = (Button) view.findViewById(R.id.viewPlay1);
		if (mess.get(i).getMessageId() == null
				|| mess.get(i).getMessageId().equalsIgnoreCase("null")
				|| mess.get(i).getMessageId().equals("")) {
			if (mess.get(i).isCanceled()) {
				tymTv.setText("Failed");
				progress.setVisibility(View.GONE);
				viewPlay.setVisibility(View.GONE);
			} else {
				view.setTag(mess.get(i).getTimeInMillies() + "@media");
				viewSendingDelivered.add(view);
				tymTv.setText("Sending...");
				viewPlay.setVisibility(View.GONE);
			}
		} else {
			String[] dateTime = database.getTimegroup(
					mess.get(i).getMessageId()).split("@#");
			if (dateTime[0].equals(date)) {
				tymTv.setText("Sent " + dateTime[1]);
			} else {
				String[] dobArray = dateTime[0].split("-");
				String dateWithFormat;
				if (dateFormat.equalsIgnoreCase("mm/dd/yyyy")) {
					dateWithFormat = dobArray[1] + "/" + dobArray[2] + "/"
							+ dobArray[0];
				} else if (dateFormat.equalsIgnoreCase("dd/mm/yyyy")) {
					dateWithFormat = dobArray[2] + "/" + dobArray[1] + "/"
							+ dobArray[0];
				} else {
					dateWithFormat = dateTime[0];
				}
				tymTv.setText("Sent " + dateWithFormat + " " + dateTime[1]);
			}
			progress.setVisibility(View.GONE);
		}
		// The button's tag is "path@mode"; the click handler splits it on "@" and opens the image
		// viewer, the audio screen or the video player.
		viewPlay.setTag(mess.get(i).getFile() + "@" + mess.get(i).getMode());
		viewPlay.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				String[] val = v.getTag().toString().split("@");
				if (val[1].equalsIgnoreCase("Image")) {
					LetsConstant.isPause = false;
					Intent it = new Intent(GroupChatActivity.this, ShowImageActivity.class);
					it.putExtra("path", val[0]);
					it.putExtra("comeFrom", "chat");
					startActivity(it);
				} else if (val[1].equalsIgnoreCase("Audio")) {
					LetsConstant.isPause = false;
					Intent intent = new Intent(GroupChatActivity.this, ShowAudioActivity.class);
					intent.putExtra("fromWhere", "Display");
					intent.putExtra("fileName", val[0]);
					startActivity(intent);
				} else {
					LetsConstant.isPause = false;
					Intent intent = new Intent(GroupChatActivity.this, VideoPlayerActivity.class);
					intent.putExtra("fileName", val[0]);
					startActivity(intent);
				}
			}
		});

		// Images use the saved thumbnail path when there is one; otherwise the original file is
		// decoded at reduced size.
		if (mess.get(i).getMode().equalsIgnoreCase("Image")) {
			viewPlay.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.viewbtn));
			if (mess.get(i).getThumnail() != null) {
				Bitmap b2 = BitmapFactory
						.decodeFile(mess.get(i).getThumnail());
				iv.setImageBitmap(b2);
			} else {
				// The first decode reads only the dimensions. For 4000x3000 the factor is min(80,
				// 60) = 60; BitmapFactory rounds sample sizes down to a power of two, so 32 is
				// used. Images under 50 px give 0, which it treats as 1.
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory
						.decodeFile(mess.get(i).getFile(), options);
				int width_tmp = options.outWidth;
				int height_tmp = options.outHeight;
				int scaleFactor = Math.min(width_tmp / 50,
						height_tmp / 50);
				options.inJustDecodeBounds = false;
				options.inSampleSize = scaleFactor;
				options.inPurgeable = true;
				Bitmap b2 = BitmapFactory.decodeFile(mess.get(i).getFile(),
						options);
				iv.setImageBitmap(b2);
			}
		} else if (mess.get(i).getMode().equalsIgnoreCase("Audio")) {
			viewPlay.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.playbtn));
			iv.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.thumb_audio));
		} else {
			// Videos use the saved thumbnail if there is one, otherwise a MICRO_KIND frame taken
			// from the file itself.
			if (mess.get(i).getThumnail() != null) {
				Bitmap b2 = BitmapFactory
						.decodeFile(mess.get(i).getThumnail());
				iv.setImageBitmap(b2);
			} else {
				Bitmap bmThumbnail = ThumbnailUtils.createVideoThumbnail(mess
						.get(i).getFile(), Thumbnails.MICRO_KIND);
				iv.setImageBitmap(bmThumbnail);
			}
			viewPlay.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.playbtn));
		}
		return view;
	}

	/**
	 * Builds a stored received file row. Percentage "-1" shows the download button and "100" shows
	 * the view/play button. Any other value means a download was started; the row is then tracked
	 * for setDownloadDataComplete, and it either mirrors a still-running Download through
	 * dataDownload or starts Download again.
	 */
	private View setReceiverMediaView(final int i, String dateReciverMessage) {
		final View view = mInflater.inflate(R.layout.receiverfile_view, null,
				false);
		final ProgressBar mprogressBar1 = (ProgressBar) view.findViewById(R.id.sendprogressBar_download);
		final Button closeDownload = (Button) view.findViewById(R.id.closeDownload);
		final ImageView iv = (ImageView) view.findViewById(R.id.imageReceive);
		final Button viewPlay = (Button) view.findViewById(R.id.viewPlay);
		final Button download = (Button) view.findViewById(R.id.download);
		final TextView tymTv = (TextView) view.findViewById(R.id.tv_2time_test);
		if (dateReciverMessage.equals(date)) {
			tymTv.setText(mess.get(i).getSenderName() + " "
					+ mess.get(i).getTime());
		} else {
			String[] dobArray = dateReciverMessage.split("-");
			String dateWithFormat;
			if (dateFormat.equalsIgnoreCase("mm/dd/yyyy")) {
				dateWithFormat = dobArray[1] + "/" + dobArray[2] + "/"
						+ dobArray[0];
			} else if (dateFormat.equalsIgnoreCase("dd/mm/yyyy")) {
				dateWithFormat = dobArray[2] + "/" + dobArray[1] + "/"
						+ dobArray[0];
			} else {
				dateWithFormat = dateReciverMessage;
			}
			tymTv.setText(mess.get(i).getSenderName() + " " + dateWithFormat
					+ " " + mess.get(i).getTime());
		}

		final String messId = mess.get(i).getMessageId();
		// the message's own time in milliseconds, by which its download state is stored
		final String time = mess.get(i).getTimeInMillies();
		// The bar is hidden first and shown again only in the in-progress case below.
		mprogressBar1.setVisibility(View.GONE);
		if (mess.get(i).getPercentage().equals("-1")) {
			viewPlay.setVisibility(View.GONE);
			download.setVisibility(View.VISIBLE);
			mprogressBar1.setProgress(Integer.parseInt("0"));

		} else if (mess.get(i).getPercentage().equals("100")) {
			viewPlay.setVisibility(View.VISIBLE);
			download.setVisibility(View.GONE);
			if (mess.get(i).getMode().equalsIgnoreCase("Video")) {
				viewPlay.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.playbtn));
			} else if (mess.get(i).getMode().equalsIgnoreCase("Image")) {
				viewPlay.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.viewbtn));
			} else {
				viewPlay.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.playbtn));
			}
		} else {
			// The tag is the message id; setDownloadDataComplete reads it to look up progress and
			// the stored download state.
			viewPlay.setVisibility(View.GONE);
			download.setVisibility(View.GONE);
			view.setTag(mess.get(i).getMessageId());
			synchronized (viewReceiveDownload) {
				viewReceiveDownload.add(view);
			}
			mprogressBar1.setVisibility(View.VISIBLE);
			closeDownload.setVisibility(View.VISIBLE);
			// An entry means a Download from an earlier instance of this screen is still running
			// in background mode. Here the close button only writes -10, which that loop checks
			// before its next write.
			synchronized (dataDownload) {
			if (dataDownload.containsKey(mess.get(i).getMessageId())) {
				mprogressBar1.setProgress(Integer.parseInt("0"));
				mprogressBar1.setProgress(dataDownload.get(mess.get(i)
						.getMessageId()));
				closeDownload.setTag(mess.get(i).getMessageId());
				closeDownload.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						download.setVisibility(View.VISIBLE);
						mprogressBar1.setVisibility(View.GONE);
						closeDownload.setVisibility(View.GONE);
						String messId = v.getTag().toString();
						synchronized (dataDownload) {
							if (dataDownload.containsKey(messId))
								dataDownload.put(messId, -10);
						}
					}
				});
			} else {
				Download(mprogressBar1, viewPlay, messId, time, closeDownload, download, mess.get(i).getFile(), mess.get(i).getThumnail());
			}
			}
		}

		// The download tag is "file@#thumbnail". When split yields one part, "" is passed as the
		// thumbnail; Download itself uses only the file part.
		if (mess.get(i).getMode().equalsIgnoreCase("Video")) {
			mprogressBar1.setMax(100);
			viewPlay.setTag(mess.get(i).getFile());
			download.setTag(mess.get(i).getFile() + "@#"
					+ mess.get(i).getThumnail());
			download.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					download.setVisibility(View.GONE);
					viewPlay.setVisibility(View.GONE);
					String[] imgUrl = v.getTag().toString().split("@#");
					if (imgUrl.length > 1)
						Download(mprogressBar1, viewPlay, messId, time,
								closeDownload, download, imgUrl[0], imgUrl[1]);
					else
						Download(mprogressBar1, viewPlay, messId, time,
								closeDownload, download, imgUrl[0], "");
				}
			});

			viewPlay.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					download.setVisibility(View.GONE);
					String path = v.getTag().toString();
					LetsConstant.isPause = false;
					Intent intent = new Intent(GroupChatActivity.this,
							VideoPlayerActivity.class);
					intent.putExtra("fileName", path);
					startActivity(intent);
				}
			});
			// The thumbnail is loaded from the server path stored on the message, at 150 by 150.
			imageloader.DisplayBanner("https://api.chatservice.example/"
					+ mess.get(i).getThumnail(), iv, 150, 150);

		} else if (mess.get(i).getMode().equalsIgnoreCase("Image")) {
			viewPlay.setTag(mess.get(i).getFile());
			download.setTag(mess.get(i).getFile() + "@#"
					+ mess.get(i).getThumnail());
			download.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					download.setVisibility(View.GONE);
					viewPlay.setVisibility(View.GONE);
					String[] imgUrl = v.getTag().toString().split("@#");
					if (imgUrl.length > 1)
						Download(mprogressBar1, viewPlay, messId, time,
								closeDownload, download, imgUrl[0], imgUrl[1]);
					else
						Download(mprogressBar1, viewPlay, messId, time,
								closeDownload, download, imgUrl[0], "");
				}
			});

			viewPlay.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					download.setVisibility(View.GONE);
					String path = v.getTag().toString();
					LetsConstant.isPause = false;
					Intent intent = new Intent(GroupChatActivity.this,
							ShowImageActivity.class);
					intent.putExtra("path", path);
					intent.putExtra("comeFrom", "chat");
					startActivity(intent);
				}
			});
			imageloader.DisplayBanner("https://api.chatservice.example/"
					+ mess.get(i).getThumnail(), iv, 150, 150);

		} else if (mess.get(i).getMode().equalsIgnoreCase("Audio")) {
			mprogressBar1.setMax(100);
			viewPlay.setTag(mess.get(i).getFile());
			download.setTag(mess.get(i).getFile() + "@#"
					+ mess.get(i).getThumnail());
			download.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					download.setVisibility(View.GONE);
					viewPlay.setVisibility(View.GONE);
					String[] imgUrl = v.getTag().toString().split("@#");
					if (imgUrl.length > 1)
						Download(mprogressBar1, viewPlay, messId, time,
								closeDownload, download, imgUrl[0], imgUrl[1]);
					else
						Download(mprogressBar1, viewPlay, messId, time,
								closeDownload, download, imgUrl[0], "");
				}
			});
			viewPlay.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					download.setVisibility(View.GONE);
					String path = v.getTag().toString();
					LetsConstant.isPause = false;
					Intent intent = new Intent(GroupChatActivity.this,
							ShowAudioActivity.class);
					intent.putExtra("fromWhere", "listen");
					intent.putExtra("fileName", path);
					startActivity(intent);
				}
			});
			// Audio has no thumbnail, so a fixed icon is shown.
			iv.setBackgroundResource(R.drawable.thumb_audio);
		}
		return view;
	}

	/**
	 * Any earlier timer is cancelled first, so only one poll loop runs. The task runs on the
	 * Timer's thread, and receiveChat starts its own thread, so a slow request does not hold up
	 * later ticks.
	 */
	private void startThread() {
		if (recieverTimer != null) {
			recieverTimer.purge();
			recieverTimer.cancel();
			recieverTimer = null;
		}
		recieverTimer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				if (threadRunning && setDatabaseData) {
					receiveChat(grpId, senderId);
				}
				// The row refresh runs on the UI thread, because it changes Views;
				// visibleClearEmailConversation also shows the menu button once isChat turns true
				// during polling.
				if(callMethod) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							visibleClearEmailConversation();
							callMethod = false;
							setDownloadDataComplete();
						}
					});
				}
			}
		};
		recieverTimer.schedule(task, DELAY, PERIOD);
	}

	/**
	 * Runs on the UI thread after emailChat has written the transcript. Every listed file that
	 * still exists is attached through the FileProvider, with the transcript as the last entry,
	 * and the read-URI flag lets the chosen mail app open them.
	 */
	private Handler emailHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			enableUserInteraction();
			Intent emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
			emailIntent.setType("text/plain");
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Let's Chat with "
					+ groupName);
			emailIntent.putExtra(Intent.EXTRA_TEXT, "Chat history is attached as \"Let's Chat with "
					+ groupName + ".txt\" file to this email.");
			if (mediaFilePath.size() > 0) {
				ArrayList<Uri> uris = new ArrayList<Uri>();
				for (String file : mediaFilePath) {
					File fileIn = new File(file);
					if (fileIn.exists()) {
						Uri u = FileProvider.getUriForFile(GroupChatActivity.this, "com.dratemex.fileprovider", fileIn);
						uris.add(u);
					}
				} // for
				emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM,
						uris);
			}
			emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			startActivity(emailIntent);
		}
	};

	/**
	 * The clicked view is matched by identity against the fields set in initialization.
	 */
	@Override
	public void onClick(View v) {
		if (v.equals(btn_chat_back)) {
			// backPressed moves any running Download to dataDownload mode. isPause false keeps
			// onPause from announcing that the app went to the background.
			backPressed = true;
			LetsConstant.isPause = false;
			finish();
		} else if (v.equals(btn_smiles)) {
			if (layout_smiles.getChildCount() > 0) {
				layout_smiles.removeAllViews();
				layout_smiles.setVisibility(View.GONE);
			} else
				addSmily();

		} else if (v.equals(btnShowMore)) {
			// The spinner shows while the next 20 rows are built on a worker thread; pos 0 keeps
			// the scroll where it is.
			progressBarLoadPM.setVisibility(View.VISIBLE);
			new Thread() {
				public void run() {
					fetchMessageFromDatabase(0);
				}
			}.start();
		} else if (v.equals(sendFile)) {
			LetsConstant.isPause = false;
			Intent it = new Intent(GroupChatActivity.this,
					SendOptionForChatData.class);
			// Request 100 comes back to onActivityResult with "from" and "path" extras.
			startActivityForResult(it, 100);
		} else if (v.equals(sendMessage)) {
			if (groupMessage.getText().toString().trim().length() > 0) {
				visibleClearEmailConversation();
				if (layout_smiles.getChildCount() > 0) {
					layout_smiles.removeAllViews();
				}
				final String message = groupMessage.getText().toString().trim();
				Calendar cal = Calendar.getInstance();
				// This millisecond string is the local key of the message: it goes on the row's
				// tag and into the database, and failure marking and Delete find the message by
				// it.
				final String timeInMilles = System.currentTimeMillis() + "";
				// Calendar.HOUR is 0 for twelve o'clock. So 00:05 becomes "12:05 AM", and 13:07
				// becomes HOUR 1 with PM, "1:07 PM".
				if (cal.get(Calendar.HOUR) == 0) {
					time = "12:" + pad(cal.get(Calendar.MINUTE)) + " "
							+ ((cal.get(Calendar.AM_PM) == 0) ? "AM" : "PM");
				} else {
					time = cal.get(Calendar.HOUR) + ":"
							+ pad(cal.get(Calendar.MINUTE)) + " "
							+ ((cal.get(Calendar.AM_PM) == 0) ? "AM" : "PM");
				}
				final int pos = viewList.size();
				saveChat(senderId, grpId, grpMem, message, time,
						pos, timeInMilles);
				groupMessage.setText("");
				sendMessage.setEnabled(false);
				sendMessage.getBackground().setAlpha(50);
			} else {
				Toast.makeText(getApplicationContext(), "Please enter some text", Toast.LENGTH_SHORT)
						.show();
			}
		} else if (v.equals(btnInfo)) {
			// When the chat was opened from the group profile, finishing returns there. Otherwise
			// the group editor opens as request 121, and an OK result finishes this screen too.
			if (getIntent().getExtras().getString("fromWhere")
					.equals("group_profile")) {
				finish();
			} else {
				Intent intent = new Intent(GroupChatActivity.this, EditGroupActivity.class);
				intent.putExtra("groupName", getIntent().getExtras().getString("receiverName"));
				intent.putExtra("groupMembers", grpMem);
				intent.putExtra("isMedia", isMediaFile);
				intent.putExtra("isChat", isChat);
				intent.putExtra("group_owner_id", getIntent().getExtras().getString("group_owner_id"));
				intent.putExtra("sender_id", senderId);
				intent.putExtra("isGroupNameUpdate", getIntent().getExtras().getBoolean("isGroupNameUpdate"));
				intent.putExtra("group_image", getIntent().getExtras().getString("group_image"));
				intent.putExtra("receiver_id", getIntent().getExtras().getString("receiver_id"));
				intent.putExtra("from", "friendList");
				intent.putExtra("grpNotification", getIntent().getExtras().getString("grpNotification"));
				intent.putExtra("isPublicPrivate", getIntent().getExtras().getString("isPublicPrivate"));
				startActivityForResult(intent, 121);
				// Polling pauses while the editor is open; onResume sets it back when this screen
				// returns.
				threadRunning = false;
			}
		} else if (v.equals(btn_block)) {
			// Opens the menu dialog and drops the keyboard so it does not cover the dialog.
			dialogBox();
			hideKeyboard();
		}
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(groupMessage.getWindowToken(), 0);
	}

	/**
	 * Reuses the pick_img_dialog layout with its third button hidden. The first button asks to
	 * clear the conversation and the second asks to email it; tapping the background dismisses.
	 */
	private void dialogBox() {
		final Dialog dialog = new Dialog(this, R.style.DialogSlideAnim);
		dialog.setContentView(R.layout.pick_img_dialog);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		final Button clearConversation = (Button) dialog.findViewById(R.id.btn_first);
		final Button emailConversation = (Button) dialog.findViewById(R.id.btn_second);
		final Button upload_fron_lib = (Button) dialog.findViewById(R.id.btn_third);
		final Button cancel = (Button) dialog.findViewById(R.id.btn_dialog_cancel);
		upload_fron_lib.setVisibility(View.GONE);
		clearConversation.setText(getResources().getString(R.string.clear_conversation));
		emailConversation.setText(getResources().getString(R.string.email_conversation));
		RelativeLayout root = (RelativeLayout) dialog.findViewById(R.id.parentDialog);
		root.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});

		clearConversation.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// clear conversation
				emailConversation("Do you want clear conversation?", true);
				dialog.dismiss();
			}
		});

		emailConversation.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isMediaFile)
					emailConversation("Do you want email conversation with media files?", false);
				else
					emailConversation("Do you want email conversation?", false);
				dialog.dismiss();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	private List<String> mediaFilePath = new ArrayList<String>();
	/**
	 * Confirms the chosen action. On Yes with clearChat, the history is deleted on a worker thread
	 * and chatDeleteHandler finishes the screen; on Yes otherwise, the chat is emailed, with media
	 * if any exists. No to the media question still emails the text alone.
	 */
	private void emailConversation(String message, final boolean clearChat) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(GroupChatActivity.this);
		alertDialog.setMessage(message);
		alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if(clearChat) {
					disableUserIntraction();
					new Thread() {
						public void run() {
							database.clearGroupChatHistory(senderId, grpId);
							database.removeLastMessageFromFriend_Is_chat(senderId, grpId);
							chatDeleteHandler.sendEmptyMessage(0);
						}
					}.start();
				} else {
					if(isMediaFile)
						emailChat(true);
					else
						emailChat(false);
				}
			}
		});

		alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if(!clearChat && isMediaFile)
					emailChat(false);
			}
		});
		alertDialog.show();
	}
	
	/**
	 * Same clearing flow as emailConversation's clear path, with its own prompt and buttons.
	 */
	private void delete_chat_History() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(GroupChatActivity.this);
		alertDialog.setMessage("Clear All Conversations?");
		alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						disableUserIntraction();
						new Thread() {
							public void run() {
								database.clearGroupChatHistory(senderId, grpId);
								database.removeLastMessageFromFriend_Is_chat(senderId, grpId);
								chatDeleteHandler.sendEmptyMessage(0);
							}
						}.start();
					}
		});

		alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		alertDialog.show();
	}

	/**
	 * Called as receiveChat(grpId, senderId), so the first parameter holds the group id and is
	 * sent as "groupid", and the second holds the user id and is sent as "senderid". New messages
	 * are only saved to the database and the conversation summary here; this method adds no rows
	 * to the screen.
	 */
	private void receiveChat(final String senderId, final String receiverId) {
		new Thread() {
			public void run() {
				try {
					// its own list: a send may be filling another on its thread meanwhile
					final List<NameValuePair> pairs = new ArrayList<NameValuePair>();
					pairs.add(new BasicNameValuePair("senderid", receiverId));
					pairs.add(new BasicNameValuePair("groupid", senderId));
					// A null cursor is sent as "0".
					pairs.add(new BasicNameValuePair("lastid",
							lastMessageId == null ? "0" : lastMessageId));
					final GroupMessageR obj = networkCall.receiveGroupRequest(
							pairs, "https://api.chatservice.example/receive-groupmessage.php", receiverId);
					if (obj != null) {
						List<GroupMessage_Info> messageReceive = obj
								.getMessageT();
						if (messageReceive.size()> 0) {
							isChat = true;
							// The cursor moves to the id of the last message received; if that id
							// is empty, the old cursor is kept. Cursor 40 followed by messages 41
							// and 42 leaves it at 42.
							lastMessageId1 = "".equals(messageReceive.get(messageReceive.size() - 1)
									.getMessageId()) ? lastMessageId
									: messageReceive.get(messageReceive.size() - 1)
											.getMessageId();
							lastMessageId = lastMessageId1;
							// Each message is tagged with the current user before saving, so
							// database queries by user find it.
							for (int i = 0; i < messageReceive.size(); i++) {
								GroupMessage_Info objData = messageReceive.get(i);
								objData.setIdCurrentUser(receiverId);
								database.groupChatMessage(objData);
								focusDownScroll();
							}
							// The summary reads "Name: text" for text, or "Name: Mode File" for
							// media, which also sets isMediaFile.
							if (messageReceive.get(messageReceive.size() - 1).getMode().equalsIgnoreCase("Text")) {
								updateLastMessageTime(
										(messageReceive.get(messageReceive.size() - 1).getSenderName() + ": ")
												+ (messageReceive.get(messageReceive.size() - 1).getMessage()),
										"text",
										messageReceive.get(messageReceive.size() - 1).getDate(),
										lastMessageId1,
										System.currentTimeMillis() + "",
										"Receive");
							} else {
								isMediaFile = true;
								updateLastMessageTime((messageReceive.get(messageReceive.size() - 1)
												.getSenderName() + ": ")
												+ (messageReceive.get(
														messageReceive.size() - 1)
														.getMode() + " File"),
										"media",
										messageReceive.get(
												messageReceive.size() - 1)
												.getDate(), lastMessageId1,
										System.currentTimeMillis() + "",
										"Receive");
							}
						}
					}
				} catch (Exception e) {
					// A failed poll is only logged; the next tick retries with whatever cursor was
					// last saved.
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Writes the group's entry in the conversation list; the id stored is the current
	 * lastMessageId field.
	 */
	public void updateLastMessageTime(String message, String mode, String date, String lastMessId, String timeInMillies,String sentReceive) {
		database.updateConversationBean(grpId, senderId, message, date, sentReceive, timeInMillies, lastMessageId, true);
	}

	/**
	 * Request 100 maps "audio", "video" and "picture" to modes "Audio", "Video" and "Image" and
	 * sends the picked path. Request 121 with OK closes the chat.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == 100) {
				visibleClearEmailConversation();
				String from = data.getStringExtra("from");
				if (from.equalsIgnoreCase("audio")) {
					String image_path = data.getStringExtra("path");
					if (image_path != null) {
						showFile(image_path, "Audio");
					}
				} else if (from.equalsIgnoreCase("video")) {
					String image_path = data.getStringExtra("path");
					if (image_path != null) {
						showFile(image_path, "Video");
					}
				} else if (from.equalsIgnoreCase("picture")) {
					String image_path = data.getStringExtra("path");
					if (image_path != null) {
						showFile(image_path, "Image");
					}
				}
			} else if (requestCode == 121) {
				finish();
			}
		}

	}

	/**
	 * Stops the poll timer for good. Clearing currentGroupChatter changes the check Download makes
	 * before storing progress for this group.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (recieverTimer != null) {
			recieverTimer.purge();
			recieverTimer.cancel();
			recieverTimer = null;
		}
		currentGroupChatter = "";
		threadRunning = false;
	}

	/**
	 * Runs on a worker thread. It builds the sender row and tags it with the millisecond key, then
	 * on the UI thread attaches the row and starts setChatOnWeb. It then saves the local record
	 * with an empty id, which marks it as not yet confirmed.
	 */
	public void saveChat(final String senderId, final String receiverId,
			final String grpMemeber, final String message,
			final String time, final int pos, final String timeInMillies) {
		new Thread() {
			public void run() {
				// Member ids are stored with commas replaced by "|||"; that list becomes the
				// receiver only when the group id is empty.
				final String grpMemeber1 = grpMemeber.replace(",", "|||");
				final View view = addSenderView(message);
				final TextView tv_Info = (TextView) view.findViewById(R.id.tv_2time_test);
				tv_Info.setTag(timeInMillies);
				isChat = true;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						child.addView(view);
						setChatOnWeb(view, senderId, receiverId,
								grpMemeber1, message, "text", "", "", time, groupName, date, timeInMillies);
					}
				});
				GroupMessage_Info msgObj = new GroupMessage_Info();
				msgObj.setSenderId(senderId);
				msgObj.setWhichSenderSend(senderId);
				msgObj.setIdCurrentUser(senderId);
				if(receiverId==null || receiverId.equalsIgnoreCase("")){
					msgObj.setReciverId(grpMemeber1);
				}else{
					msgObj.setReciverId(receiverId);
				}
				msgObj.setMessage(message);
				int k;
				// Scans LetsConstant.smilesKeys for the first key the text contains; k reaching
				// the array length means none, so the smiley flag stays unset.
				for (k = 0; k < LetsConstant.smilesKeys.length; k++) {
					if (message.contains(LetsConstant.smilesKeys[k]))
						break;
				}
				if (k < LetsConstant.smilesKeys.length) {
					msgObj.setContainSmiles(true);
				}
				msgObj.setMode("text");
				msgObj.setTime(time);
				msgObj.setGp_id(receiverId);
				msgObj.setTimeInMillies(timeInMillies);
				msgObj.setReadFlag(false);
				// An empty id is what setPreviousMessage later shows as "Sending...".
				msgObj.setMessageId("");
				msgObj.setIdDeliverd(false);
				msgObj.setDate(date);
				database.groupChatMessage(msgObj);
			}
		}.start();
	}

	/**
	 * Posts one text message on a worker thread. If the server reports the group gone or the user
	 * not a member, local group data is deleted and input is disabled. "no_credit" marks the
	 * message failed and shows a notice. Any other id is a success, passed to mHandler. A null
	 * reply shows the failure text and marks the message failed.
	 */
	public void setChatOnWeb(final View view, final String senderId,
			final String recieverId, final String grpMember,
			final String message, final String mode, final String devicetoken,
			final String devicetype, final String time, final String groupName, final String date, final String time1) {
		new Thread() {
			public void run() {
				focusDownScroll();
				try {
					// its own list: the poll may be filling another on its thread meanwhile
					final List<NameValuePair> pairs = new ArrayList<NameValuePair>();
					pairs.add(new BasicNameValuePair("senderid", senderId));
					// With no group id, the member list is sent as "recieverid" instead of
					// "groupid".
					if (recieverId.equalsIgnoreCase("")) {
						pairs.add(new BasicNameValuePair("recieverid", grpMember));
					} else {
						pairs.add(new BasicNameValuePair("groupid", recieverId));
					}
					pairs.add(new BasicNameValuePair("message", message));
					pairs.add(new BasicNameValuePair("mode", mode));
					pairs.add(new BasicNameValuePair("deviceToken", devicetoken));
					pairs.add(new BasicNameValuePair("deviceType", "android"));
					pairs.add(new BasicNameValuePair("groupname", groupName));
					android.os.Message myMessage1 = android.os.Message.obtain();
					GroupMessage_Info obj = networkCall.sendGroupChat(pairs,
							"https://api.chatservice.example/send-groupmessage.php", view, time);
					if (obj != null) {
						// The server reports these errors as fixed text in the message-id field,
						// so the checks compare strings.
						if (obj
								.getMessageId()
								.equalsIgnoreCase(
										"This group id does not exist!")
								|| obj.getMessageId()
										.equals("Unauthorised:You are not member of this group!")) {
							// The outer senderId field is named explicitly because the parameter
							// of the same name shadows it.
							database.deleteGroup(grpId, GroupChatActivity.this.senderId);
							database.deleteMemberFromConversation(grpId, myPreference.getUserId(), true);
							database.clearGroupChatHistory(senderId, grpId);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									delete_Leave_Account(
											getResources().getString(
													R.string.grp_doesnot_exits),
											true);
									TextView tv_Info = (TextView) view
											.findViewById(R.id.tv_2time_test);
									tv_Info.setText("Failed");
									((ProgressBar) view
											.findViewById(R.id.progressBar1))
											.setVisibility(View.GONE);
									sendMessage.setEnabled(false);
									sendMessage.getBackground().setAlpha(50);
									tv_status
											.setTextColor(Color.RED);
									tv_status
											.setText(getResources()
													.getString(
															R.string.grp_doesnot_exits));
									tv_status
											.setVisibility(View.VISIBLE);
									groupMessage.setEnabled(false);
									btn_smiles.setEnabled(false);
									sendFile.setEnabled(false);
									btnInfo.setEnabled(false);
								}
							});
						} else if (obj.getMessageId().equals("no_credit")) {
							// Failure is recorded by text, user, group and the millisecond key
							// time1.
							database.updateGroupMessageidFailedState(message,
									GroupChatActivity.this.senderId, grpId, true, time1);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									delete_Leave_Account("You don't have credits for sending the messages. Please purchase message from www.chatservice.example", false);
								}
							});
						} else {
							// This "@%" field order is what mHandler's indexes expect.
							myMessage1.obj = "success@%" + obj.getMessageId()
									+ "@%" + message + "@%" + senderId + "@%"
									+ recieverId + "@%" + time + "@%"
									+ obj.getGp_id();
							updateLastMessageTime("Me: " + message, "text", date, "", time1, "Sent");
							mHandler.sendMessage(myMessage1);
						}
					} else {
						// A null reply means no usable result; the row shows the failure text and
						// the record is marked failed.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								TextView tv_Info = (TextView) view
										.findViewById(R.id.tv_2time_test);
								tv_Info.setText(getResources().getString(
										R.string.failed_message));
								((ProgressBar) view
										.findViewById(R.id.progressBar1))
										.setVisibility(View.GONE);
							}
						});
						database.updateGroupMessageidFailedState(message,
								GroupChatActivity.this.senderId, grpId, true, time1);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Builds the outgoing file row and the local record on a worker thread, then uploads.
	 * getSendFile returns null only when an image thumbnail could not be written, and then nothing
	 * is shown, saved or sent.
	 */
	private void showFile(final String path, final String mode) {
		new Thread() {
			public void run() {
				final View v = getSendFile(path, mode);
				if (v == null)
					return;
				final String timeInMilleSecond = System.currentTimeMillis() + "";
				final GroupMessage_Info msgObj = new GroupMessage_Info();
				// The row's tag carries the thumbnail path from getSendFile into the record; after
				// that the tag is replaced by the mode.
				if (v.getTag() != null) {
					msgObj.setThumnail(v.getTag().toString());
				} else {
					msgObj.setThumnail(null);
				}
				v.setTag(mode);
				Calendar cal = Calendar.getInstance();
				if (cal.get(Calendar.HOUR) == 0) {
					time = "12:" + pad(cal.get(Calendar.MINUTE)) + " "
							+ ((cal.get(Calendar.AM_PM) == 0) ? "AM" : "PM");
				} else {
					time = cal.get(Calendar.HOUR) + ":"
							+ pad(cal.get(Calendar.MINUTE)) + " "
							+ ((cal.get(Calendar.AM_PM) == 0) ? "AM" : "PM");
				}
				// fileTime is captured now because time is a shared field, and another send can
				// overwrite it before the UI runnable runs.
				final String fileTime = time;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						child.addView(v);
						uploadFile(v, path, mode, timeInMilleSecond, date,
								fileTime);
					}
				});
				msgObj.setSenderId(senderId);
				msgObj.setWhichSenderSend(senderId);
				msgObj.setIdCurrentUser(senderId);
				msgObj.setReciverId(grpId);
				msgObj.setGp_id(grpId);
				msgObj.setFile(path);
				msgObj.setMessage("");
				msgObj.setMode(mode);
				msgObj.setMessageId("");
				msgObj.setTime(time);
				msgObj.setTimeInMillies(timeInMilleSecond);
				msgObj.setDate(date);
				msgObj.setPercentage("0");
				database.groupChatMessage(msgObj);
			}
		}.start();
	}

	/**
	 * Sends the file as a multipart POST. Here time is the millisecond key and time1 is the
	 * display time, as passed by showFile. The outcomes follow setChatOnWeb, except that a success
	 * goes to handler and every failure marks the record failed by the millisecond key.
	 */
	private void uploadFile(final View view, final String path,
			final String modeforsend, final String time,
			final String date, final String time1) {
		final File f = new File(path);
		new Thread() {
			public void run() {
				HttpClient client = new DefaultHttpClient();
				try {
					focusDownScroll();
					HttpPost post = new HttpPost(
							"https://api.chatservice.example/send-groupmessage.php");
					MultipartEntity reqEntity;
					// writeTo is overridden so the body streams through CoutingOutputStream, which
					// adds the bytes written to pro.
					reqEntity = new MultipartEntity() {
						@Override
						public void writeTo(OutputStream outstream)
								throws IOException {
							super.writeTo(new CoutingOutputStream(outstream));
						}
					};
					// Videos also carry a PNG MICRO_KIND frame as part "file2".
					if (modeforsend.equalsIgnoreCase("Video")) {
						Bitmap bmThumbnail = ThumbnailUtils.createVideoThumbnail(path, Thumbnails.MICRO_KIND);
						ByteArrayOutputStream bos = new ByteArrayOutputStream();
						bmThumbnail.compress(Bitmap.CompressFormat.PNG, 100, bos);
						byte[] imageData = bos.toByteArray();
						ByteArrayBody byteArrayBody = new ByteArrayBody(
								imageData, "thumnail.png");
						reqEntity.addPart("file2", byteArrayBody);
					}
					ContentBody image = new FileBody(f);
					ContentBody mode = new StringBody(modeforsend);
					ContentBody sender_id = new StringBody(senderId);
					ContentBody receiver_id = new StringBody(grpId);
					ContentBody message = new StringBody("");

					reqEntity.addPart("senderid", sender_id);
					reqEntity.addPart("groupid", receiver_id);
					reqEntity.addPart("message", message);
					reqEntity.addPart("mode", mode);
					reqEntity.addPart("file", image);
					post.setEntity(reqEntity);
					HttpResponse response23 = client.execute(post);
					HttpEntity resEntity = response23.getEntity();
					// A reply without a body counts as a failure, the same as a null parse result.
					if (resEntity != null) {
						response1 = EntityUtils.toString(resEntity);
						final GroupMessage_Info obj = networkCall
								.sendRequestGroupForFile(response1, view, time1);
						android.os.Message myMessage1 = new android.os.Message();
						if (obj != null) {
							if (obj
									.getMessageId()
									.equalsIgnoreCase(
											"This group id does not exist!")
									|| obj.getMessageId()
											.equals("Unauthorised:You are not member of this group!")) {
								database.deleteGroup(grpId, senderId);
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										delete_Leave_Account(
												"You are removed from this group.",
												true);
										TextView tv_Info = (TextView) view
												.findViewById(R.id.tv_2time_test);
										tv_Info.setText("Failed");
										((ProgressBar) view
												.findViewById(R.id.progressBar1))
												.setVisibility(View.GONE);
										sendMessage.setEnabled(false);
										sendMessage.getBackground().setAlpha(50);
										tv_status
												.setTextColor(Color.RED);
										tv_status
												.setText("You have rejected from his conversation list.");
										tv_status
												.setVisibility(View.VISIBLE);
										groupMessage.setEnabled(false);
										btn_smiles.setEnabled(false);
										sendFile.setEnabled(false);
										btnInfo.setEnabled(false);
									}
								});
							} else {
								isMediaFile = true;
								// The fields are "@%"-joined in the order handler reads them, with
								// "100" as the percentage.
								myMessage1.obj = "success@%" + obj.getMessageId()
										+ "@%" + "" + "@%" + senderId + "@%"
										+ grpId + "@%" + time + "@%100" + "@%"
										+ modeforsend;
								updateLastMessageTime("Me: " + modeforsend + " File", modeforsend, date, "", time, "Sent");
								handler.sendMessage(myMessage1);
							}
						} else {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									TextView tv_Info = (TextView) view.findViewById(R.id.tv_2time_test);
									tv_Info.setText(getResources().getString(R.string.failed_message));
									((ProgressBar) view.findViewById(R.id.progressBar1)).setVisibility(View.GONE);
								}
							});
							database.updateGroupMessageidFailedState("",
									senderId, grpId, true, time);
						}
					} else {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								TextView tv_Info = (TextView) view.findViewById(R.id.tv_2time_test);
								tv_Info.setText(getResources().getString(R.string.failed_message));
								((ProgressBar) view.findViewById(R.id.progressBar1)).setVisibility(View.GONE);
							}
						});
						database.updateGroupMessageidFailedState("", senderId, grpId, true, time);
					}
				} catch (Exception e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							TextView tv_Info = (TextView) view.findViewById(R.id.tv_2time_test);
							tv_Info.setText(getResources().getString(R.string.failed_message));
							((ProgressBar) view.findViewById(R.id.progressBar1)).setVisibility(View.GONE);
						}
					});
					database.updateGroupMessageidFailedState("",
							senderId, grpId, true, time);

				} finally {
					// Runs on every path, including failures, so the client's connections are
					// always released.
					client.getConnectionManager().shutdown();
				}
			}
		}.start();
	}

	/**
	 * Running count of multipart bytes written by uploads; only CoutingOutputStream increases it.
	 */
	private int pro;

	/**
	 * Passes every write straight to the wrapped stream. Only the offset-and-length form adds to
	 * pro; the other two overrides forward without counting.
	 */
	class CoutingOutputStream extends FilterOutputStream {
		CoutingOutputStream(final OutputStream out) {
			super(out);
		}

		@Override
		public void write(int b) throws IOException {
			out.write(b);
		}

		@Override
		public void write(byte[] b) throws IOException {
			out.write(b);
		}

		/**
		 * FilterOutputStream's own version of this method writes one byte at a time; this override
		 * forwards the whole block in a single call.
		 */
		@Override
		public void write(byte[] b, int off, int len) throws IOException {
			out.write(b, off, len);
			pro = pro + len;

		}
	}

	private View addSenderView(String message) {
		View view = getSenderRowView(message, 1, false);
		return view;
	}

	/**
	 * Builds the "Sending..." row for a file the user picked, with its view button hidden until
	 * the upload finishes. For images and videos it writes a thumbnail under mBaseFolderPath and
	 * stores that path in the row's tag; audio rows get no tag.
	 */
	private View getSendFile(final String path, final String mode) {
		// the folder the thumbnails below are written into
		new File(mBaseFolderPath).mkdirs();
		final View view = mInflater.inflate(R.layout.sendfile_senderview, null,
				false);
		ImageView iv1 = (ImageView) view.findViewById(R.id.imageSend);
		TextView tymTv = (TextView) view.findViewById(R.id.tv_2time_test);
		Button viewPlay = (Button) view.findViewById(R.id.viewPlay1);
		viewPlay.setVisibility(View.GONE);
		tymTv.setText("Sending...");
		viewPlay.setTag(path + "@" + mode);
		viewPlay.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				String[] path = v.getTag().toString().split("@");
				if (path[1].equalsIgnoreCase("Image")) {
					LetsConstant.isPause = false;
					Intent it = new Intent(GroupChatActivity.this, ShowImageActivity.class);
					it.putExtra("path", path[0]);
					it.putExtra("comeFrom", "chat");
					startActivity(it);
				} else if (path[1].equalsIgnoreCase("Audio")) {
					LetsConstant.isPause = false;
					Intent intent = new Intent(GroupChatActivity.this, ShowAudioActivity.class);
					intent.putExtra("fromWhere", "Display");
					intent.putExtra("fileName", path[0]);
					startActivity(intent);
				} else {
					LetsConstant.isPause = false;
					Intent intent = new Intent(GroupChatActivity.this, VideoPlayerActivity.class);
					intent.putExtra("fileName", path[0]);
					startActivity(intent);
				}
			}
		});
		// The image is decoded at a reduced size using the same 50 px sampling rule as
		// setSenderMediaView.
		if (mode.equalsIgnoreCase("Image")) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			int width_tmp = options.outWidth;
			int height_tmp = options.outHeight;
			int scaleFactor = Math.min(width_tmp / 50, height_tmp / 50);
			options.inJustDecodeBounds = false;
			options.inSampleSize = scaleFactor;
			options.inPurgeable = true;
			Bitmap b2 = BitmapFactory.decodeFile(path, options);
			String mFilePath;
			try {
				// A path containing ".png" keeps a PNG thumbnail; any other image becomes JPEG.
				if (path.contains(".png") || path.contains(".PNG")) {
					mFilePath = mBaseFolderPath + System.currentTimeMillis()
							+ "_thumb.png";
					FileOutputStream thumbOut = new FileOutputStream(
							new File(mFilePath));
					try {
						b2.compress(CompressFormat.PNG, 100, thumbOut);
					} finally {
						thumbOut.close();
					}
				} else {
					mFilePath = mBaseFolderPath + System.currentTimeMillis()
							+ "_thumb.jpeg";
					FileOutputStream thumbOut = new FileOutputStream(
							new File(mFilePath));
					try {
						b2.compress(CompressFormat.JPEG, 100, thumbOut);
					} finally {
						thumbOut.close();
					}
				}
				b2.recycle();
			} catch (Exception e1) {
				// Any failure while writing the image thumbnail returns null, which makes showFile
				// drop the send.
				return null;
			}
			b2 = BitmapFactory.decodeFile(mFilePath);
			iv1.setImageBitmap(b2);
			view.setTag(mFilePath);
			viewPlay.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.viewbtn));

		} else if (mode.equals("Audio")) {
			iv1.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.thumb_audio));
			viewPlay.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.playbtn));
		} else {
			// A video thumbnail that fails to write is only logged; the tag still holds the path.
			Bitmap bmThumbnail = ThumbnailUtils.createVideoThumbnail(path,
					Thumbnails.MICRO_KIND);
			iv1.setImageBitmap(bmThumbnail);
			String mFilePath = mBaseFolderPath + System.currentTimeMillis()
					+ "_thumb.jpeg";
			try {
				FileOutputStream thumbOut = new FileOutputStream(new File(mFilePath));
				try {
					bmThumbnail.compress(CompressFormat.JPEG, 100, thumbOut);
				} finally {
					thumbOut.close();
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			view.setTag(mFilePath);
			viewPlay.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.playbtn));
		}
		return view;
	}

	/**
	 * Pads to two digits: 5 gives "05" and 12 gives "12".
	 */
	private String pad(int c) {
		if (c < 10)
			return "0" + c;
		else
			return "" + c;
	}

	/**
	 * Shows the smiley panel; onClick removes it again when the panel already has children.
	 */
	private void addSmily() {
		View view = mInflater.inflate(R.layout.smily, null, false);
		layout_smiles.setVisibility(View.VISIBLE);
		layout_smiles.addView(view);
	}

	/**
	 * The 10 ms delay lets a newly added page lay out before scrolling, so the scroll reaches its
	 * real bottom.
	 */
	private void focusScrollDown() {
		tempScroll.postDelayed(new Runnable() {
			public void run() {
				tempScroll.fullScroll(ScrollView.FOCUS_DOWN);
			}
		}, 10L);
	}

	/**
	 * Safe to call from worker threads, because it posts the scroll to the UI thread.
	 */
	public void focusDownScroll() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				tempScroll.fullScroll(ScrollView.FOCUS_DOWN);
			}
		});
	}

	/**
	 * Appends the code for the pressed smiley to the input box and keeps it in smiles_id; any
	 * other id changes nothing.
	 */
	public void onSmilyClick(View v) {
		if (v.getId() == R.id.btn_1) {
			smiles_id = "(y)";
			groupMessage.append(smiles_id);
		} else if (v.getId() == R.id.btn_2) {
			smiles_id = ":-(";
			groupMessage.append(smiles_id);
		} else if (v.getId() == R.id.btn_3) {
			smiles_id = "(inlove)";
			groupMessage.append(smiles_id);
		} else if (v.getId() == R.id.btn_4) {
			smiles_id = "(whew)";
			groupMessage.append(smiles_id);
		} else if (v.getId() == R.id.btn_5) {
			smiles_id = "=-O";
			groupMessage.append(smiles_id);
		} else if (v.getId() == R.id.btn_6) {
			smiles_id = ":(";
			groupMessage.append(smiles_id);
		} else if (v.getId() == R.id.btn_7) {
			smiles_id = ":x";
			groupMessage.append(smiles_id);
		} else if (v.getId() == R.id.btn_8) {
			smiles_id = "B-)";
			groupMessage.append(smiles_id);
		} else if (v.getId() == R.id.btn_9) {
			smiles_id = ":-$";
			groupMessage.append(smiles_id);
		} else if (v.getId() == R.id.btn_10) {
			smiles_id = "(dance)";
			groupMessage.append(smiles_id);
		} else if (v.getId() == R.id.btn_11) {
			smiles_id = "(F)";
			groupMessage.append(smiles_id);
		} else if (v.getId() == R.id.btn_12) {
			smiles_id = ":-!";
			groupMessage.append(smiles_id);
		} else if (v.getId() == R.id.btn_13) {
			smiles_id = ":-[";
			groupMessage.append(smiles_id);
		} else if (v.getId() == R.id.btn_14) {
			smiles_id = "O:(-)";
			groupMessage.append(smiles_id);
		} else if (v.getId() == R.id.btn_15) {
			smiles_id = ":-\\";
			groupMessage.append(smiles_id);
		} else if (v.getId() == R.id.btn_16) {
			smiles_id = ":D";
			groupMessage.append(smiles_id);
		} else if (v.getId() == R.id.btn_17) {
			smiles_id = ":-D";
			groupMessage.append(smiles_id);
		} else if (v.getId() == R.id.btn_18) {
			smiles_id = ":P";
			groupMessage.append(smiles_id);
		}

		else if (v.getId() == R.id.btn_19) {
			smiles_id = "(n)";
			groupMessage.append(smiles_id);
		} else if (v.getId() == R.id.btn_20) {
			smiles_id = ":)";
			groupMessage.append(smiles_id);
		}

		else if (v.getId() == R.id.btn_21) {
			smiles_id = "(h)";
			groupMessage.append(smiles_id);
		}

		else if (v.getId() == R.id.btn_22) {
			smiles_id = "(music)";
			groupMessage.append(smiles_id);
		}
	}

	/**
	 * With from 1, the text always goes through GetSmilesText; otherwise only when the smiles flag
	 * is set. The message TextView is registered for the Copy/Delete context menu.
	 */
	private View getSenderRowView(String mess, int from, boolean smiles) {
		View view = mInflater.inflate(R.layout.chat_list_view_sender, null,
				false);
		TextView tv_mess = (TextView) view.findViewById(R.id.tv_sender);
		if (from == 1) {
			Spannable mes = GetSmilesText.getSmiledText(this, mess);
			tv_mess.setText(mes);
		} else {
			if (smiles) {
				Spannable mes = GetSmilesText.getSmiledText(this, mess);
				tv_mess.setText(mes);
			} else {
				tv_mess.setText(mess);
			}
		}
		this.registerForContextMenu(tv_mess);
		return view;
	}

	/**
	 * whichSenderSend is the whole header line, sender name plus time; timeInMillies is stored on
	 * the time TextView for Delete.
	 */
	private View getReceiverRowView(String message, String whichSenderSend,
			int from, boolean smiles, String timeInMillies) {
		View view = mInflater
				.inflate(R.layout.chat_list_view_receiver, null, false);
		TextView tv_mess = (TextView) view.findViewById(R.id.tv_receiver);
		TextView time = (TextView) view.findViewById(R.id.tv_2time_test);
		time.setTag(timeInMillies);
		if (from == 1) {
			Spannable mes = GetSmilesText.getSmiledText(this, message);
			tv_mess.setText(mes);
		} else {
			if (smiles) {
				Spannable mes = GetSmilesText.getSmiledText(this, message);
				tv_mess.setText(mes);
			} else {
				tv_mess.setText(message);
			}
		}
		time.setText(whichSenderSend);
		this.registerForContextMenu(tv_mess);
		return view;
	}

	/**
	 * Posts one UI runnable per message, and each runnable plays the receive sound or vibration,
	 * so several messages alert several times.
	 */
	public synchronized void setRecievedMessage(GroupMessageR messageR) {
		for (int i = 0; i < messageR.getMessageT().size(); i++) {
			final GroupMessage_Info mesT = messageR.getMessageT().get(i);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					receiveMessageSound();
					if (mesT.getMode().equalsIgnoreCase("Text")) {
						child.addView(addRecieverView(mesT.getMessage(), mesT
								.getSenderName() + " " + mesT.getTime(), mesT.getTimeInMillies()));
					} else {
						child.addView(getReceiveView(mesT));
					}
					focusDownScroll();
				}
			});
		}
	}

	/**
	 * Rows built here always start with the download button and are not tracked in
	 * viewReceiveDownload, so setDownloadDataComplete never refreshes them.
	 */
	private View getReceiveView(final GroupMessage_Info messageT) {
		View view = mInflater.inflate(R.layout.receiverfile_view, null);
		final TextView tvTime = (TextView) view.findViewById(R.id.tv_2time_test);
		final ImageView ImgThumnail = (ImageView) view.findViewById(R.id.imageReceive);
		final Button download = (Button) view.findViewById(R.id.download);
		final Button viewplay = (Button) view.findViewById(R.id.viewPlay);
		final Button closeDownload = (Button) view.findViewById(R.id.closeDownload);
		final ProgressBar mProgressBar_download = (ProgressBar) view.findViewById(R.id.sendprogressBar_download);
		final String messId = messageT.getMessageId();
		final String time = messageT.getTimeInMillies();
		mProgressBar_download.setVisibility(View.GONE);
		tvTime.setText(messageT.getSenderName() + " " + messageT.getTime());
		if (messageT.getMode().equalsIgnoreCase("Video")) {
			download.setVisibility(View.VISIBLE);
			viewplay.setVisibility(View.GONE);
			mProgressBar_download.setMax(100);
			download.setTag(messageT.getFile() + "@#" + messageT.getThumnail());
			viewplay.setTag(messageT.getFile());
			download.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					download.setVisibility(View.GONE);
					String[] imgUrl = v.getTag().toString().split("@#");
					if (imgUrl.length > 1)
						Download(mProgressBar_download, viewplay, messId, time,
								closeDownload, download, imgUrl[0], imgUrl[1]);
					else
						Download(mProgressBar_download, viewplay, messId, time,
								closeDownload, download, imgUrl[0], "");
				}
			});

			viewplay.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					String path = v.getTag().toString();
					LetsConstant.isPause = false;
					Intent intent = new Intent(GroupChatActivity.this, VideoPlayerActivity.class);
					intent.putExtra("fileName", path);
					startActivity(intent);
				}
			});
			imageloader.DisplayBanner("https://api.chatservice.example/"
					+ messageT.getThumnail(), ImgThumnail, 150, 150);

		} else if (messageT.getMode().equalsIgnoreCase("Image")) {
			download.setVisibility(View.VISIBLE);
			viewplay.setVisibility(View.GONE);
			download.setTag(messageT.getFile() + "@#" + messageT.getThumnail());
			viewplay.setTag(messageT.getFile());
			download.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					download.setVisibility(View.GONE);
					String[] imgUrl = v.getTag().toString().split("@#");
					if (imgUrl.length > 1)
						Download(mProgressBar_download, viewplay, messId, time,
								closeDownload, download, imgUrl[0], imgUrl[1]);
					else
						Download(mProgressBar_download, viewplay, messId, time,
								closeDownload, download, imgUrl[0], "");
				}
			});

			viewplay.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					String path = v.getTag().toString();
					LetsConstant.isPause = false;
					Intent intent = new Intent(GroupChatActivity.this, ShowImageActivity.class);
					intent.putExtra("path", path);
					intent.putExtra("comeFrom", "chat");
					startActivity(intent);
				}
			});
			imageloader.DisplayBanner("https://api.chatservice.example/"
					+ messageT.getThumnail(), ImgThumnail, 150, 150);

		} else if (messageT.getMode().equalsIgnoreCase("Audio")) {
			download.setVisibility(View.VISIBLE);
			viewplay.setVisibility(View.GONE);
			download.setTag(messageT.getFile() + "@#" + messageT.getThumnail());
			viewplay.setTag(messageT.getFile());
			download.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					download.setVisibility(View.GONE);
					String[] imgUrl = v.getTag().toString().split("@#");
					if (imgUrl.length > 1)
						Download(mProgressBar_download, viewplay, messId, time,
								closeDownload, download, imgUrl[0], imgUrl[1]);
					else
						Download(mProgressBar_download, viewplay, messId, time,
								closeDownload, download, imgUrl[0], "");
				}
			});
			viewplay.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					String path = v.getTag().toString();
					LetsConstant.isPause = false;
					Intent intent = new Intent(GroupChatActivity.this, ShowAudioActivity.class);
					intent.putExtra("fromWhere", "listen");
					intent.putExtra("fileName", path);
					startActivity(intent);
				}
			});
			ImgThumnail.setBackgroundResource(R.drawable.thumb_audio);
		}
		return view;
	}

	/**
	 * Fetches one received file on a worker thread. The database state goes 1 at start, 100 with
	 * the saved path when done, and -1 on cancel or error. The close button's tag is the cancel
	 * flag: "false" at start, and "true" once tapped. While the screen is in front, every chunk
	 * updates the row; after back, progress goes to dataDownload instead.
	 */
	@SuppressWarnings("deprecation")
	private void Download(final ProgressBar mpProgressBar, final Button viewPlay, 
						  final String messId, final String time, final Button closeDownload, 
						  final Button downLoad, final String urlFile, final String thumbImg) {

		mpProgressBar.setVisibility(View.VISIBLE);
		closeDownload.setVisibility(View.VISIBLE);
		new Thread() {
			public void run() {
				String url1 = "https://api.chatservice.example/" + urlFile;

				int count;
				if (url1 != null && url1.trim().length() > 0) {
					// The local path keeps the URL from "uploadChatFile/" onward: a file of
					// "x/uploadChatFile/a.jpg" is saved as baseFolder + "/uploadChatFile/a.jpg".
					final String filePath = baseFolder
							+ "/"
							+ url1.substring(url1
									.indexOf("uploadChatFile/"));
					File file = new File(baseFolder + "/uploadChatFile");
					if (!file.exists() || !file.isDirectory()) {
						file.mkdirs();
					}
					// A path that resolves outside baseFolder, such as one using "..", ends the
					// thread before anything is opened.
					if (!isInsideFolder(baseFolder, filePath)) {
						return;
					}
					InputStream input = null;
					OutputStream output = null;
					try {
						URL url = new URL(url1);
						URLConnection connection = url.openConnection();
						connection.connect();
						final int fileLength = connection.getContentLength();
						input = new BufferedInputStream(url.openStream());
						output = new FileOutputStream(filePath);
						byte data1[] = new byte[1024];
						long total = 0;
						// The tag is reset before the loop, so a tap left over from an earlier
						// attempt does not cancel this one.
						closeDownload.setTag("false");
						database.setGroupFileDownLoad(messId, grpId, senderId, time, "", 1);
						while ((count = input.read(data1)) != -1) {
							// The close handler sets the tag to "true"; the loop sees it before
							// the next chunk and stops.
							if (closeDownload.getTag().toString().equals("true"))
								break;
							total += count;
							final long val = total;
							if (!backPressed) {
								runOnUiThread(new Runnable() {
									public void run() {
										// The close handler is installed again on each chunk so it
										// closes over this download's file path; it deletes the
										// partial file and records -1.
										closeDownload.setOnClickListener(new OnClickListener() {
													public void onClick(View v) {
														downLoad.setVisibility(View.VISIBLE);
														viewPlay.setVisibility(View.GONE);
														mpProgressBar.setVisibility(View.GONE);
														closeDownload.setVisibility(View.GONE);
														mpProgressBar.setProgress(0);
														v.setTag("true");
														database.setGroupFileDownLoad(messId, grpId, senderId, time, "", -1);
														File file = new File(filePath);
														if (file.exists()) {
															file.delete();
														}
													}
												});
										// With a length of 2048, progress is 50 after 1024 bytes.
										// An unknown length (-1 or 0) keeps progress at 0, and
										// completion is handled after the loop instead.
										int progress = fileLength > 0 ? (int) ((val * 100) / fileLength) : 0;
										mpProgressBar.setProgress(progress);
										if (progress == 100) {
											downLoad.setVisibility(View.GONE);
											viewPlay.setVisibility(View.VISIBLE);
											closeDownload.setVisibility(View.GONE);
											mpProgressBar.setVisibility(View.GONE);
											database.setGroupFileDownLoad(messId, grpId, senderId, time, filePath,100);
											if (filePath.contains(".jpeg") || filePath.contains(".JPEG")
													|| filePath.contains(".jpg") || filePath.contains(".JPG")
													|| filePath.contains(".png") || filePath.contains(".PNG")) {
												viewPlay.setBackgroundDrawable(getResources().getDrawable(
																R.drawable.viewbtn));
											} else if (filePath.contains(".mp3")
													|| filePath.contains(".amr")) {
												viewPlay.setBackgroundDrawable(getResources().getDrawable(
																R.drawable.playbtn));
											} else
												viewPlay.setBackgroundDrawable(getResources().getDrawable(
																R.drawable.playbtn));
											viewPlay.setTag(filePath);
										} else if (progress > 100) {
											// More bytes arrived than the reported length; the row
											// shows the close icon in place of play.
											downLoad.setVisibility(View.GONE);
											viewPlay.setVisibility(View.VISIBLE);
											viewPlay.setBackgroundResource(R.drawable.close);
											closeDownload.setVisibility(View.GONE);
											mpProgressBar.setVisibility(View.GONE);
										}
									}
								});
							} else {
								// Background mode: 100 stores the finished path and drops the map
								// entry. Otherwise a -10 written by a rebuilt row's close button
								// stops the loop. Progress is stored only while the global chatter
								// ids match.
								int progress = fileLength > 0 ? (int) ((val * 100) / fileLength) : 0;
								synchronized (dataDownload) {
								if (progress == 100) {
									database.setGroupFileDownLoad(messId, grpId, senderId, time, filePath, 100);
									if (dataDownload.containsKey(messId))
										dataDownload.remove(messId);
								} else {
									if (dataDownload.containsKey(messId)&& dataDownload.get(messId) == -10) {
										dataDownload.remove(messId);
										break;
									}
									if (LetsConstant.OneToGroupChatter.equals(currentGroupChatter)) {
										dataDownload.put(messId, progress);
									}
								}
								}
							}
							output.write(data1, 0, count);
						}
						output.flush();
						output.close();
						input.close();
						// count is -1 only when the stream ended on its own rather than by a
						// cancel break, so this finishes downloads whose length was never known.
						if (count == -1 && fileLength <= 0) {
							database.setGroupFileDownLoad(messId, grpId, senderId, time, filePath, 100);
							synchronized (dataDownload) {
								dataDownload.remove(messId);
							}
							runOnUiThread(new Runnable() {
								public void run() {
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
					} catch (Exception e) {
						// Any error records -1, drops the progress entry and brings the download
						// button back so the user can retry.
						e.printStackTrace();
						database.setGroupFileDownLoad(messId, grpId, senderId, time, "", -1);
						synchronized (dataDownload) {
							dataDownload.remove(messId);
						}
						runOnUiThread(new Runnable() {
							public void run() {
								downLoad.setVisibility(View.VISIBLE);
								mpProgressBar.setVisibility(View.GONE);
								closeDownload.setVisibility(View.GONE);
							}
						});
					} finally {
						// Closes the streams on every path; closing one already closed by the loop
						// does nothing more.
						try {
							if (output != null)
								output.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
						try {
							if (input != null)
								input.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}.start();
	}

	/**
	 * Canonical paths resolve ".." and symbolic links before comparing. Requiring base plus the
	 * separator rejects a sibling such as "base2" and the folder itself. If either path cannot be
	 * resolved, the answer is false.
	 */
	private boolean isInsideFolder(String folder, String path) {
		try {
			String base = new File(folder).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Same flags as the on-screen back button, so running downloads switch to background mode.
	 */
	@Override
	public void onBackPressed() {
		backPressed = true;
		LetsConstant.isPause = false;
		super.onBackPressed();
	}

	private View addRecieverView(String message, String whichSenderSend, String timeInMillies) {
		View view = getReceiverRowView(message, whichSenderSend, 1, false, timeInMillies);
		return view;
	}

	/**
	 * Writes the new name and members on the caller's thread and updates the title on the UI
	 * thread.
	 */
	public void setDataInDatabaseForGroupInfo(final String grpName,
			String grpId, String grpMember) {
		database.setGroupNameAndMembers(grpName, grpMember, senderId, grpId);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				chatScreenTitle.setText(grpName);
			}
		});
	}

	/**
	 * True when any network whose type name is WIFI or MOBILE reports itself connected.
	 */
	private boolean haveNetworkConnection() {
		boolean haveConnectedWifi = false;
		boolean haveConnectedMobile = false;
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] netInfo = cm.getAllNetworkInfo();
		for (NetworkInfo ni : netInfo) {
			if (ni.getTypeName().equalsIgnoreCase("WIFI"))
				if (ni.isConnected())
					haveConnectedWifi = true;
			if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
				if (ni.isConnected())
					haveConnectedMobile = true;
		}
		return haveConnectedWifi || haveConnectedMobile;

	}

	/**
	 * Only OK acts, and it finishes the activity only when isFinish is set.
	 */
	private void delete_Leave_Account(String mess, final boolean isFinish) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(
				GroupChatActivity.this);
		alertDialog.setMessage(mess);
		alertDialog.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (isFinish)
							finish();
					}
				});
		alertDialog.show();
	}

	/**
	 * Remembers the pressed TextView for onContextItemSelected. Both items share its id, so they
	 * are told apart by title.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		view = v;
		menu.setHeaderTitle("Options");
		menu.add(0, v.getId(), 0, "Copy");
		menu.add(0, v.getId(), 0, "Delete");
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Titles are compared against the same literals used in onCreateContextMenu.
		if (item.getTitle() == "Copy") {
			TextView yourTextView = (TextView) view;
			ClipboardManager clipboard = (ClipboardManager) getSystemService(Activity.CLIPBOARD_SERVICE);
			clipboard.setText(yourTextView.getText());
		} else if (item.getTitle() == "Delete") {
			try {
				// The message's parent row holds tv_2time_test, whose tag is the millisecond key
				// that identifies the record to delete. A row without that tag fails, and the
				// error is only logged.
				RelativeLayout vi1 = (RelativeLayout) view.getParent();
				TextView tv_Info = (TextView) vi1.findViewById(R.id.tv_2time_test);
				database.deleteOneMessageFromGroupDatabase(senderId, grpId,tv_Info.getTag().toString());
				vi1.setVisibility(View.GONE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			return false;
		}
		return true;
	}

	/*********************SOUND**************************************/

	public void receiveMessageSound() {
		// Sound and vibration each follow their own preference; vibration lasts 500 ms.
		if (myPreference.getNotificationSound())
			myPlayer.StartSong(R.raw.sent_message);
		if (myPreference.getNotificationVibrate())
			vib.vibrate(500);
	}

	/******
	 * Disable user interaction when delete, clear, email chat
	 **********/

	private void disableUserIntraction() {
		// Shows a blocking progress dialog; enableUserInteraction dismisses it when the work ends.
		mProgressDlg = LetsDialog.show(this, getResources().getString(R.string.progressbartitle), true, false, null);
	}

	private void enableUserInteraction() {
		if (mProgressDlg != null && mProgressDlg.isShowing())
			mProgressDlg.dismiss();
	}

	/**
	 * Writes a transcript on a worker thread and hands its path to emailHandler. mediaFilePath is
	 * cleared first, filled here, and read by the handler on the UI thread. If there are no
	 * messages, a notice is shown; if the write fails, only the dialog is closed.
	 */
	private void emailChat(final boolean media) {
		mediaFilePath.clear();
		disableUserIntraction();
		new Thread() {
			public void run() {
				boolean isSuccess = false;
				List<GroupMessage_Info> listMesage = database.getingGroupChatNQ(senderId, grpId);
				if (listMesage != null && listMesage.size() > 0) {
					Writer fileWriter = null;
					// An existing transcript with this name is deleted and recreated, so the
					// appending writer starts from an empty file.
					String fileName = Environment.getExternalStorageDirectory() + "/lets/Lets Chat with " + groupName + ".txt";
					try {
						File file = new File(fileName);
						if (file.isFile()) {
							file.delete();
							file.createNewFile();
						}
						file.getParentFile().mkdirs();
						fileWriter = new FileWriter(file, true);
						for (int i = 0; i < listMesage.size(); i++) {
							// In media mode, each message with a non-blank file path adds that
							// path to the attachment list.
							if (media && listMesage.get(i).getFile() != null && media && listMesage.get(i).getFile().trim().length() > 0) {
								mediaFilePath.add(listMesage.get(i).getFile());
							}
							// Each message with text becomes one line, "time date sender: text",
							// using "Me" for the user's own messages; file-only messages add no
							// line.
							if (listMesage.get(i).getMessage().length() > 0) {
								fileWriter.write(listMesage.get(i).getTime() + " " + listMesage.get(i).getDate() + " "
													+ (listMesage.get(i).getWhichSenderSend().equalsIgnoreCase(senderId) ? "Me" : listMesage.get(i).getSenderName()) + ": "
													+ listMesage.get(i).getMessage() + "\n");
							}
						}
						isSuccess = true;
						// The transcript is added last, after any media files.
						mediaFilePath.add(fileName);
					} catch (FileNotFoundException fnfe) {
						fnfe.printStackTrace();
					} catch (IOException ioe) {
						ioe.printStackTrace();
					} finally {
						try {
							if (fileWriter != null)
								fileWriter.close();
							if (isSuccess) {
								android.os.Message myMessage = android.os.Message.obtain();
								myMessage.obj = fileName;
								emailHandler.sendMessage(myMessage);
							} else {
								runOnUiThread(new Runnable() {
									public void run() {
										enableUserInteraction();
									}
								});
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				} else {
					// With no stored messages there is nothing to send; the dialog is closed and
					// the user is told.
					runOnUiThread(new Runnable() {
						public void run() {
							enableUserInteraction();
							Toast.makeText(GroupChatActivity.this, "There are no conversation in this group.", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}.start();
	}

	/**
	 * Shows the menu button only after isChat is set.
	 */
	private void visibleClearEmailConversation() {
		if (isChat) {
			if (btn_block.getVisibility() != View.VISIBLE)
				btn_block.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Informational dialog; OK only closes it.
	 */
	private void chatDeleteConfirmation() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle("Let's");
		alertDialog.setMessage(getResources().getString(R.string.chat_delete_confirmation));
		alertDialog.setPositiveButton("OK",	new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		alertDialog.show();
	}
}
