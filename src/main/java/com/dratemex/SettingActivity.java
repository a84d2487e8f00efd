/*
 * Shows the settings screen for the logged-in user and applies each change both to the local
 * database and to LetsPreference. onCreate binds the views, reads the user id from preferences and
 * that user's record from the database, then fills in the distance unit, date format, version and
 * the sound and vibrate toggles. Taps go through one onClick, which either opens another screen or
 * shows a picker or confirmation dialog. Sign-out and account deletion post to the server on a
 * worker thread, which hands a string tag to mHandler so the result is handled on the UI thread.
 * The static LetsConstant.isPause flag is cleared before moving to another screen of the app, so
 * onPause and onResume send the appBackground and appForground broadcasts only when the app itself
 * leaves or returns.
 */
package com.dratemex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.bean.LoginUsersInfo;
import com.dratemex.constant.LetsConstant;
import com.dratemex.database.Core_Database;
import com.dratemex.helper.ApplicationLogoutHelper;
import com.dratemex.location.MyLocation;
import com.dratemex.networkhit.CheckConnection;
import com.dratemex.networkhit.NetworkConnection;
import com.dratemex.preference.LetsPreference;
import com.dratemex.tutorial.TutorialActivity;
import com.dratemex.utility.LetsDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/*********|
 * 
 * SettingActivity contain the setting menu screen. Setting are given below:
 *  1- change password.
 *  2- manage blocked user.
 *  3- terms and condition.
 *  4- contact support.
 *  5- signout.
 *  6- tutorial.
 *  7- FAQ.
 *  8- notification sound on off.
 *  9- vibrate on off
 * 
 * 
 */
public class SettingActivity extends Activity implements OnClickListener {

    /**
     * Rows of the settings list that react to taps; most are wired to this activity's onClick in
     * setupClickListener.
     */
    private Button              btnBack, btn_signout, btn_mang_block_user, dateFormat, change_password, delete_account,
                                help, faq_question, terms_condition, privacy_policy, distanceMeasurement, btn_del_chat_his, tutorial;
    /**
     * Labels showing the current distance unit, date format, screen title and app version.
     */
    private TextView            kmMiles, dateformatType, tvTitle, versionval;
    private Button              btnDone;
    /**
     * Toggles for notification sound and vibration; their checked state and background drawable
     * are set from preferences in onCreate.
     */
    private ToggleButton        muteNotification, vibNotification;
    private Core_Database       database;
    private LoginUsersInfo      loginUser;
    /**
     * Holds the distance/date picker so its inner listeners can close it; replaced each time a
     * picker is opened.
     */
    private Dialog              dialog;
    /**
     * Read from preferences in onCreate and used as the key for every database update made on this
     * screen.
     */
    private String              userId;
    private LetsPreference      myPreference;
    /**
     * Stays null until disableUserIntraction first shows a progress dialog, so
     * enableUserInteraction checks for null before dismissing.
     */
    private LetsDialog          mProgressDlg    = null;
    /**
     * Request parameters shared by the Logout and DeleteAccount threads; each run clears the list
     * and adds only the user id before sending.
     */
    private final List<NameValuePair> pairs     = new ArrayList<NameValuePair>();
    private Typeface            typeface;

    /**
     * Handles the sound toggle: the background drawable changes to on or off, the user's row in
     * the database is updated, and the same value goes to preferences, so both stores stay in
     * step.
     */
    CompoundButton.OnCheckedChangeListener    onCheckedlistener     = new CompoundButton.OnCheckedChangeListener() {
                                                                        @Override public void onCheckedChanged(CompoundButton buttonView,
                                                                                boolean isChecked) {
                                                                            if (isChecked) {
                                                                                muteNotification.setBackgroundDrawable(getResources()
                                                                                        .getDrawable(R.drawable.on));
                                                                                database.setSoundEnable(userId, true);
                                                                            }
                                                                            else {
                                                                                muteNotification.setBackgroundDrawable(getResources()
                                                                                        .getDrawable(R.drawable.off));
                                                                                database.setSoundEnable(userId, false);
                                                                            }
                                                                            // Written in both branches, so the preference always
                                                                            // matches the toggle after a change.
                                                                            myPreference.setNotificationSound(isChecked);
                                                                        }
                                                                    };

    /**
     * Handles the vibrate toggle the same way as the sound toggle, writing the vibrate flag to the
     * database and to preferences.
     */
    CompoundButton.OnCheckedChangeListener    onCheckedlistener1    = new CompoundButton.OnCheckedChangeListener() {
                                                                        @Override public void onCheckedChanged(CompoundButton buttonView,
                                                                                boolean isChecked) {
                                                                            if (isChecked) {
                                                                                vibNotification.setBackgroundDrawable(getResources()
                                                                                        .getDrawable(R.drawable.on));
                                                                                database.setVibrateEnable(userId, true);
                                                                            }
                                                                            else {
                                                                                vibNotification.setBackgroundDrawable(getResources()
                                                                                        .getDrawable(R.drawable.off));
                                                                                database.setVibrateEnable(userId, false);
                                                                            }
                                                                            myPreference.setNotificationVibrate(isChecked);
                                                                        }
                                                                    };

    /**
     * Created on the main thread in the field initializer, so handleMessage runs on the UI thread
     * even though Logout and DeleteAccount send from worker threads. msg.obj is compared with
     * equals, so each message must carry a non-null string tag; the threads in this class set one
     * before each send.
     */
    private Handler           mHandler              = new Handler() {
                                                                        @Override public void handleMessage(Message msg) {
                                                                            // The progress dialog is closed first, whatever the
                                                                            // outcome, so the screen becomes usable again before
                                                                            // any toast or logout.
                                                                            enableUserInteraction();
                                                                            if(msg.obj.equals("logout")) {

                                                                                // Other components are told about the logout by
                                                                                // broadcast before location updates stop and the
                                                                                // logout helper runs.
                                                                                Intent pushIntent = new Intent();
                                                                                pushIntent.setAction("logout_broadcast");  
                                                                                sendBroadcast(pushIntent);

                                                                                MyLocation.getInstance(getApplicationContext()).stopLocationListening();
                                                                                new ApplicationLogoutHelper(SettingActivity.this,"forground").Logout(false);
                                                                            }
                                                                            else if(msg.obj.equals("change_password")) {
                                                                                // Feedback for password results; these tags are
                                                                                // matched here but are set outside the threads shown
                                                                                // in this class.
                                                                                Toast.makeText(SettingActivity.this, "Password has been changed successfully.", Toast.LENGTH_SHORT).show();
                                                                            }
                                                                            else if(msg.obj.equals("not_change_password")) {
                                                                                Toast.makeText(SettingActivity.this, "Please enter the correct password.", Toast.LENGTH_SHORT).show();
                                                                            }
                                                                            else if(msg.obj.equals("internet_connection_error")) {
                                                                                Toast.makeText(SettingActivity.this, "Connection Error. Please check your internet connection and try again.", Toast.LENGTH_SHORT).show();
                                                                            }
                                                                            else if(msg.obj.equals("not_delete_account")) {
                                                                                Toast.makeText(SettingActivity.this, R.string.account_not_deleted, Toast.LENGTH_SHORT).show();
                                                                            }
                                                                            else if(msg.obj.equals("delete_account")) {
                                                                                Intent pushIntent = new Intent();
                                                                                pushIntent.setAction("logout_broadcast");  
                                                                                sendBroadcast(pushIntent);

                                                                                myPreference.setEmail("");
                                                                                MyLocation.getInstance(getApplicationContext()).stopLocationListening();
                                                                                new ApplicationLogoutHelper(SettingActivity.this,"forground").Logout(false);
                                                                            }
                                                                        }
                                                                    };

                                                                        /**
                                                                         * Order matters: setUpView must run after
                                                                         * setContentView, the database and preference
                                                                         * objects must exist before userId and loginUser are
                                                                         * read, and the toggle listeners are attached last.
                                                                         */
                                                                        @Override protected void onCreate(Bundle savedInstanceState) {
                                                                            super.onCreate(savedInstanceState);
                                                                            setContentView(R.layout.activity_setting);
                                                                            overridePendingTransition(R.anim.slide_in_up, R.anim.hold);
                                                                            setUpView();  
                                                                            // The custom font is loaded from assets and applied
                                                                            // only to the title.
                                                                            typeface = Typeface.createFromAsset(getAssets(), "font/Alphacrisp.ttf");

                                                                            database = new Core_Database(SettingActivity.this);
                                                                            myPreference = new LetsPreference(SettingActivity.this);

                                                                            userId = myPreference.getUserId();
                                                                            // loginUser must be loaded here because
                                                                            // setKMMiles_DateFormat reads its distance and date
                                                                            // format fields.
                                                                            loginUser = database.getCurrentLoginUserInfo(userId); // Get current user details.
                                                                            btnDone.setVisibility(View.GONE);
                                                                            tvTitle.setText(getResources().getString(R.string.setting));
                                                                            tvTitle.setTypeface(typeface);
                                                                            setupClickListener();

                                                                            // Any non-empty social type other than "app"
                                                                            // (compared ignoring case) hides the change-password
                                                                            // row and gives the block-user row a different
                                                                            // background; null, empty or "app" leaves both as
                                                                            // laid out.
                                                                            if(myPreference.getSocialType()!=null && myPreference.getSocialType().length() != 0
                                                                                    && !myPreference.getSocialType().equalsIgnoreCase("app")){
                                                                                change_password.setVisibility(View.GONE);
                                                                                btn_mang_block_user.setBackgroundResource(R.drawable.complete);
                                                                            }
                                                                            setVersionCode();
                                                                            setKMMiles_DateFormat();
                                                                            // The initial checked state comes from preferences,
                                                                            // not from the database, and the matching on/off
                                                                            // drawable is set by hand because no listener is
                                                                            // attached yet.
                                                                            if (myPreference.getNotificationSound()) {
                                                                                muteNotification.setChecked(true);
                                                                                muteNotification.setBackgroundDrawable(getResources().getDrawable(R.drawable.on));
                                                                            }
                                                                            else {
                                                                                muteNotification.setBackgroundDrawable(getResources().getDrawable(R.drawable.off));
                                                                            }
                                                                            if (myPreference.getNotificationVibrate()) {
                                                                                vibNotification.setChecked(true);
                                                                                vibNotification.setBackgroundDrawable(getResources().getDrawable(R.drawable.on));
                                                                            }
                                                                            else {
                                                                                vibNotification.setBackgroundDrawable(getResources().getDrawable(R.drawable.off));
                                                                            }

                                                                            // Attached only after the initial setChecked calls
                                                                            // above, so restoring the saved state does not write
                                                                            // back to the database or preferences.
                                                                            muteNotification.setOnCheckedChangeListener(onCheckedlistener);
                                                                            vibNotification.setOnCheckedChangeListener(onCheckedlistener1);
                                                                        }

    /**
     * Binds every field to the inflated layout; views are null until this runs after
     * setContentView.
     */
    private void setUpView() {
        btnBack = (Button) findViewById(R.id.btnBack);
        btnDone = (Button) findViewById(R.id.btn_done);
        tvTitle =(TextView)findViewById(R.id.title);
        faq_question = (Button) findViewById(R.id.faq_question);
        btn_mang_block_user = (Button) findViewById(R.id.manage_blck_user);
        btn_signout = (Button) findViewById(R.id.btn_setting_signout);
        btn_del_chat_his = (Button) findViewById(R.id.delete_chat_history);
        versionval = (TextView) findViewById(R.id.versionval);

        dateFormat = (Button) findViewById(R.id.date_format);
        change_password = (Button) findViewById(R.id.change_pass);
        delete_account = (Button) findViewById(R.id.delete_account);
        tutorial = (Button)findViewById(R.id.tutorial);
        muteNotification = (ToggleButton) findViewById(R.id.enableSound);
        vibNotification = (ToggleButton) findViewById(R.id.vibEnable);
        faq_question = (Button) findViewById(R.id.faq_question);
        help = (Button) findViewById(R.id.help);
        terms_condition = (Button) findViewById(R.id.terms_condition);
        privacy_policy = (Button) findViewById(R.id.privacy_policy);
        distanceMeasurement = (Button) findViewById(R.id.btn_distance_measurement);
        kmMiles = (TextView) findViewById(R.id.distance_measurement_KM_MILES);
        dateformatType = (TextView) findViewById(R.id.date_format_type);
    }

    /**
     * Routes every row tap to onClick; the toggles use their own listeners, and btnDone is hidden
     * and gets none.
     */
    private void setupClickListener() {
        btnBack.setOnClickListener(this);
        btn_signout.setOnClickListener(this);
        btn_del_chat_his.setOnClickListener(this);
        distanceMeasurement.setOnClickListener(this);
        tutorial.setOnClickListener(this);
        faq_question.setOnClickListener(this);
        help.setOnClickListener(this);
        terms_condition.setOnClickListener(this);
        privacy_policy.setOnClickListener(this);
        delete_account.setOnClickListener(this);
        change_password.setOnClickListener(this);
        btn_mang_block_user.setOnClickListener(this);
        dateFormat.setOnClickListener(this);
    }

    /**
     * Sends appForground only when isPause is still true, then sets it to true so a later onPause
     * reports backgrounding unless a navigation clears it first. Example: pressing Home leaves
     * isPause true, so onPause broadcasts appBackground and returning broadcasts appForground;
     * tapping Tutorial clears it, so neither broadcast is sent by this activity for that trip.
     */
    @Override protected void onResume() {
        super.onResume();
        if (LetsConstant.isPause) {
            Intent userCountP = new Intent();
            userCountP.setAction("appForground");
            sendBroadcast(userCountP);
        }
        LetsConstant.isPause = true;
    }

    /**
     * Dispatches by the tapped view. Every branch that leaves for another screen clears isPause
     * first; sign-out, delete history, the two pickers and delete account only open dialogs, so
     * they leave the flag alone.
     */
    @Override public void onClick(View v) {
        if (v.equals(btnBack)) {
            LetsConstant.isPause = false;
            finish();
            overridePendingTransition(R.anim.hold, R.anim.slide_out_down);
        } else if (v.equals(btn_mang_block_user)) {
            LetsConstant.isPause = false;
            Intent intent = new Intent(SettingActivity.this, BlockUserListActivity.class);
            startActivity(intent);
        } else if (v.equals(btn_signout)) {
            // Code 1 selects the sign-out action and code 2 the delete-conversation action in
            // confirmationDialog.
            confirmationDialog("Let's", "Are you sure, You want to signout?",1);
        } else if (v.equals(btn_del_chat_his)) {
            confirmationDialog("Delete Conversation", "Are you sure, You want to delete all conversation?",2);
        } else if (v.equals(distanceMeasurement)) {
            // Code 1 builds the two-option distance picker and code 2 the three-option date
            // picker.
            distanceMeasurement_dateFormat_dialogBox(getResources().getString(R.string.distance_measurement),1);
        } else if (v.equals(dateFormat)) {
            distanceMeasurement_dateFormat_dialogBox("Date Formats",2);
        } else if (v.equals(faq_question)) {
            LetsConstant.isPause = false;
            Intent intent = new Intent(SettingActivity.this, TermsAndConditionsActivity.class);
            // The three document screens share TermsAndConditionsActivity and are told apart by
            // the "fromWhere" extra: "faq", "tos" or "privacy_policy".
            intent.putExtra("fromWhere", "faq");
            startActivity(intent);
        } else if (v.equals(help)) {
            LetsConstant.isPause = false;
            Intent intent = new Intent(SettingActivity.this, ContactSupportActivity.class);
            startActivity(intent);                               
        } else if (v.equals(terms_condition)) {
            LetsConstant.isPause = false;
            Intent intent = new Intent(SettingActivity.this, TermsAndConditionsActivity.class);
            intent.putExtra("fromWhere", "tos");
            startActivity(intent);
        } else if (v.equals(privacy_policy)) {
            LetsConstant.isPause = false;
            Intent intent = new Intent(SettingActivity.this, TermsAndConditionsActivity.class);
            intent.putExtra("fromWhere", "privacy_policy");
            startActivity(intent);
        } else if (v.equals(tutorial)) {
            LetsConstant.isPause = false;
            startActivity(new Intent(SettingActivity.this, TutorialActivity.class));
        } else if (v.equals(change_password)) {
            LetsConstant.isPause = false;
            Intent intent = new Intent(SettingActivity.this, ChangePasswordActivity.class);
            // The user id is passed on to the change-password screen as the "user_id" extra.
            intent.putExtra("user_id", myPreference.getUserId());
            startActivity(intent);
        } else if (v.equals(delete_account)) {
            delete_account();
        }
    }

    /**
     * Falls back to "Miles" and "MM/DD/YYYY" when the stored values are null. The stored date
     * format is uppercased for display, so a database value of "yyyy-mm-dd" shows as "YYYY-MM-DD".
     */
    private void setKMMiles_DateFormat() {
        kmMiles.setText(loginUser.getDistanceMeasure() == null ? "Miles" : loginUser.getDistanceMeasure());
        dateformatType.setText(loginUser.getDateFormat() == null ? "MM/DD/YYYY" : loginUser.getDateFormat().toUpperCase());
    }

    /**
     * Reuses the pick_img_dialog layout as a generic chooser. When this activity is embedded in a
     * parent activity, the dialog is built on the parent's context.
     */
    private void distanceMeasurement_dateFormat_dialogBox(String title,final int pos) {
        if(getParent() != null)
            dialog = new Dialog(getParent(),R.style.DialogSlideAnim);
        else
            dialog = new Dialog(SettingActivity.this,R.style.DialogSlideAnim);
        dialog.setContentView(R.layout.pick_img_dialog);
        final Button btn1 = (Button) dialog.findViewById(R.id.btn_first);
        final Button btn2 = (Button) dialog.findViewById(R.id.btn_second);
        final Button btn3 = (Button) dialog.findViewById(R.id.btn_third);
        Button btn4 = (Button)dialog.findViewById(R.id.btn_dialog_cancel);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.messageText);
        tvTitle.setText(title); 
        tvTitle.setVisibility(View.VISIBLE);

        // Distance has only two units, so the third option button is hidden; the date picker uses
        // all three.
        if(pos == 1) {
            btn3.setVisibility(View.GONE);
            btn1.setText("Miles");
            btn2.setText("KM");
            btn4.setText("Cancel");
        } else {

            btn1.setText("MM/DD/YYYY");
            btn2.setText("YYYY-MM-DD");
            btn3.setText("DD/MM/YYYY");
            btn4.setText("Cancel");
        }

        // Tapping the dialog's root layout dismisses it without changing anything.
        RelativeLayout root = (RelativeLayout)dialog.findViewById(R.id.parentDialog);
        root.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                dialog.dismiss();                               
            }
        });

        // First option: for distance it stores "Miles" in the database and preferences and
        // broadcasts "DistanceMeasurement" so other screens can redraw distances. For date it
        // flags the conversation tab for refresh and stores "MM/DD/YYYY" in preferences but the
        // lowercase "mm/dd/yyyy" in the database.
        btn1.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                dialog.cancel();
                if(pos == 1) {
                    kmMiles.setText("Miles");
                    database.updateLoginUserDistance(userId, "Miles");
                    saveDistanceFormatInSharedPreference("Miles");
                    Intent pushIntent = new Intent();
                    pushIntent.setAction("DistanceMeasurement");  
                    sendBroadcast(pushIntent);
                } else {
                    dateformatType.setText("MM/DD/YYYY");
                    myPreference.setConversationTabRefersh(true);
                    saveDateFormatInSharedPreference("MM/DD/YYYY");
                    database.updateLoginUserDateFormat(userId, "mm/dd/yyyy");

                }
            }
        });

        // Second option: "KM" for distance, with the same broadcast, or "YYYY-MM-DD" for date,
        // stored lowercase in the database as with the other date choices.
        btn2.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                dialog.cancel();
                if(pos == 1) {
                    kmMiles.setText("KM");
                    database.updateLoginUserDistance(userId, "KM");
                    saveDistanceFormatInSharedPreference("KM");
                    Intent pushIntent = new Intent();
                    pushIntent.setAction("DistanceMeasurement");  
                    sendBroadcast(pushIntent);
                } else {
                    dateformatType.setText("YYYY-MM-DD");
                    myPreference.setConversationTabRefersh(true);
                    saveDateFormatInSharedPreference("YYYY-MM-DD");
                    database.updateLoginUserDateFormat(userId, "yyyy-mm-dd");
                }
            }
        });

        // Third option is visible only in the date picker, so it handles only "DD/MM/YYYY" and
        // skips the pos check.
        btn3.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                dialog.cancel();
                dateformatType.setText("DD/MM/YYYY");
                myPreference.setConversationTabRefersh(true);
                saveDateFormatInSharedPreference("DD/MM/YYYY");
                database.updateLoginUserDateFormat(userId, "dd/mm/yyyy");
            }
        });

        // Cancel closes the dialog and changes nothing.
        btn4.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                dialog.cancel();
            }
        });

        dialog.show();
    }

    /**
     * Wrappers that keep the display form (for example "KM" or "DD/MM/YYYY") in preferences.
     */
    private void saveDateFormatInSharedPreference(String format) {
        myPreference.setDateFormat(format);
    }
    private void saveDistanceFormatInSharedPreference(String format) {
        myPreference.setDistanceMeasurement(format);
    }

    /**
     * Shows a yes/no prompt on the parent activity's context when embedded. The positive button is
     * labeled "Cancel" and does nothing beyond the dialog's own dismissal; the negative button
     * runs the action picked by fromWhere and takes its label from it.
     */
    private void confirmationDialog(String title, String message, final int fromWhere) {
        AlertDialog.Builder alertDialog;
        if(getParent() != null)
            alertDialog = new AlertDialog.Builder(this.getParent());
        else
            alertDialog = new AlertDialog.Builder(this);


        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.setNegativeButton(fromWhere == 2 ? "Delete Conversation":"Sign Out", new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
                // Sign-out needs a connection: with one, the progress dialog appears and the
                // Logout thread starts; without one, only a toast is shown and no progress dialog
                // is opened.
                if(fromWhere == 1) {
                    if (CheckConnection.getInstance().isConnection(SettingActivity.this)) {
                        disableUserIntraction();
                        Logout(myPreference.getUserId());

                    }
                    else {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.internet_connection_error),
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Deleting conversations is local only and runs on the UI thread. The three
                    // database clears run between showing and dismissing the progress dialog, so
                    // no server call or handler message is involved.
                    disableUserIntraction();
                    database.clearChatHistory(myPreference.getUserId());
                    database.clearGroupChatHistory(myPreference.getUserId());
                    database.clearChatHistoryLastMess(myPreference.getUserId());
                    enableUserInteraction();
                }
            }
        });

        alertDialog.show();
    }

    /**
     * Confirmation for account deletion built like confirmationDialog, with the destructive action
     * on the negative button and a connection check before the worker thread starts.
     */
    private void delete_account() {
        AlertDialog.Builder alertDialog;
        if(getParent() != null)
            alertDialog = new AlertDialog.Builder(this.getParent());
        else
            alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("Delete Account!");
        alertDialog.setMessage("Are you sure, You want to delete your Let's Account? All Let's data will be deleted.");
        alertDialog.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.setNegativeButton("Delete Account", new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
                if (CheckConnection.getInstance().isConnection(SettingActivity.this)) {
                    disableUserIntraction();
                    // Uses the userId field read in onCreate, which comes from the same preference
                    // as the id used for sign-out.
                    DeleteAccount(userId);
                }
                else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.internet_connection_error),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        alertDialog.show();
    }

    /**
     * Reports the app going to the background only when isPause is still true, meaning no in-app
     * navigation or back press cleared it.
     */
    @Override protected void onPause() {
        super.onPause();
        if (LetsConstant.isPause) {
            Intent userCountP = new Intent();
            userCountP.setAction("appBackground");
            sendBroadcast(userCountP);
        }
    }

    /** Create a Thread to log the user out on the server.
     * @param userid - id of the user.
     */
    private void Logout(final String userid) {
        // Any response that parses as a JSON object counts as a successful logout: local search
        // data is deleted and "logout" is posted. An exception during parsing, including a null or
        // non-JSON response, posts "internet_connection_error" so the handler still dismisses the
        // progress dialog.
        new Thread () {
            public void run() {
                // Each thread takes its own Message from the pool, since a Message may be sent
                // only once.
                final Message myMessage = Message.obtain();

                // The shared list is cleared first so parameters from an earlier request are not
                // sent again.
                pairs.clear();
                pairs.add(new BasicNameValuePair("user_id", userid));

                NetworkConnection nwObj = new NetworkConnection();
                String response = nwObj.networkHit(pairs, "https://services.app.example/logout.php");
                try {
                    final JSONObject jObject = new JSONObject(response);
                    if (jObject != null) {
                        database.deleteSearchData();
                        myMessage.obj = "logout";
                        mHandler.sendMessage(myMessage);
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                    myMessage.obj = "internet_connection_error";
                    mHandler.sendMessage(myMessage);
                }
            }
        }.start();
    }
    /** Create a Thread to delete the user's account on the server.
     * @param userid - id of the user.
     */
    private void DeleteAccount(final String userid) {
        // Success is decided by the "errcode" field: "0" posts "delete_account", any other value
        // posts "not_delete_account". A missing field or unparsable response throws and posts
        // "internet_connection_error"; each path sends exactly one message, so the progress dialog
        // is always dismissed.
        new Thread () {
            public void run() {
                final Message myMessage = Message.obtain();

                pairs.clear();
                pairs.add(new BasicNameValuePair("user_id", userid));

                NetworkConnection nwObj = new NetworkConnection();
                String response = nwObj.networkHit(pairs, "https://services.app.example/delete-account.php");
                try {
                    final JSONObject jObject = new JSONObject(response);
                    if (jObject.getString("errcode").equals("0")) {
                        myMessage.obj = "delete_account";
                    } else {
                        myMessage.obj = "not_delete_account";
                    }
                    mHandler.sendMessage(myMessage);
                }
                catch (Exception e) {
                    e.printStackTrace();
                    myMessage.obj = "internet_connection_error";
                    mHandler.sendMessage(myMessage);
                }
            }
        }.start();
    }


    /** Disable user input*/
    private void disableUserIntraction() {
        // Shows the blocking progress dialog on the parent's context when embedded and keeps it in
        // mProgressDlg so enableUserInteraction can dismiss it later.
        if(getParent()!=null){
            mProgressDlg = LetsDialog.show(getParent(), getResources().getString(R.string.progressbartitle) , true, false, null);
        } else {
            mProgressDlg = LetsDialog.show(SettingActivity.this, getResources().getString(R.string.progressbartitle) , true, false, null);
        }        
    }

    /** Enable user input*/
    private void enableUserInteraction() {
        // Can be called when no dialog was shown or it is already gone; only a showing dialog is
        // dismissed.
        if(mProgressDlg != null && mProgressDlg.isShowing()) {
            mProgressDlg.dismiss();
        }
    }



    /**
     * Displays the installed package's versionName; if the lookup throws, a fixed version string
     * is shown instead.
     */
    private void setVersionCode() {
        try {
            String pkg = getPackageName();
            String mVersionNumber = getPackageManager().getPackageInfo(pkg, 0).versionName;
            versionval.setText(mVersionNumber);
        }
        catch(Exception e) {
            e.printStackTrace();
            versionval.setText("2.0.1");
        }
    }

    /**
     * Clears isPause so leaving through the back key does not send appBackground from onPause, and
     * sets the slide-down exit animation before the activity finishes.
     */
    @Override public void onBackPressed() {
        LetsConstant.isPause = false;
        overridePendingTransition(R.anim.hold, R.anim.slide_out_down);
        super.onBackPressed();
    }


}
