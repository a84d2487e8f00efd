package com.dratemex;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bean.LoginUsersInfo;
import com.bean.Status_Info;
import com.dratemex.database.Core_Database;
import com.dratemex.helper.HideKeyboardMethod;
import com.dratemex.networkhit.CheckConnection;
import com.dratemex.preference.LetsPreference;
import com.dratemex.utility.LetsDialog;
import com.dratemex.webservice.EditProfile_Service;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's status ("mood") screen, opened as a child of a tab group. It has three contents:
 * the list to pick a status from (activity_status, with the current status as list header and an
 * "add" footer), the edit list to delete and arrange the statuses (activity_status_1) and the
 * form for a new status (activity_edit_add_status). The statuses are kept per user in
 * Core_Database; a picked status is sent to the backend with the rest of the profile through
 * EditProfile_Service (edit_profile.php, field "online").
 */
public class StatusActivity extends Activity implements OnClickListener,
		EditProfile_Service.ProfileUpdateNotification {

	private static final int MODE_LIST = 0, MODE_EDIT = 1, MODE_ADD = 2;
	/** Longest status text that can be added. */
	private static final int MAX_STATUS_LENGTH = 50;

	private Button btnBack, btnDone;
	private TextView tvTitle, tvCurrentStatus, tvCharCount;
	private EditText edStatus;
	private ListView listView;
	private StatusAdapter adapter;
	private LayoutInflater inflater;
	private Typeface typeface;
	private Core_Database database;
	private LetsPreference myPreference;
	private String userId;
	private final List<Status_Info> statusList = new ArrayList<Status_Info>();
	private int mode = MODE_LIST;
	private String selectedStatus;
	private LetsDialog mProgressDlg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		typeface = Typeface.createFromAsset(getAssets(), "font/Alphacrisp.ttf");
		database = new Core_Database(this);
		myPreference = new LetsPreference(this);
		userId = myPreference.getUserId();
		showStatusList();
	}

	/** Binds the title bar that all three layouts share. */
	private void setUpHeader(String title, String doneText) {
		btnBack = (Button) findViewById(R.id.btnBack);
		btnDone = (Button) findViewById(R.id.btn_done);
		tvTitle = (TextView) findViewById(R.id.title);
		tvTitle.setTypeface(typeface);
		tvTitle.setText(title);
		btnDone.setText(doneText);
		btnBack.setOnClickListener(this);
		btnDone.setOnClickListener(this);
	}

	/** The statuses in the stored order, read again from the database. */
	private void loadStatus() {
		statusList.clear();
		List<Status_Info> stored = database.getDefaultStatus(userId);
		if (stored != null) {
			for (Status_Info info : stored) {
				statusList.add(info);
			}
		}
	}

	private void showStatusList() {
		mode = MODE_LIST;
		setContentView(R.layout.activity_status);
		setUpHeader(getResources().getString(R.string.Status), getResources().getString(R.string.edit));
		loadStatus();

		listView = (ListView) findViewById(R.id.list);
		View header = inflater.inflate(R.layout.view_status_header_row_status, null, false);
		tvCurrentStatus = (TextView) header.findViewById(R.id.tvStatus1);
		tvCurrentStatus.setText(myPreference.getStatus());
		View footer = inflater.inflate(R.layout.view_status_footer_row_status, null, false);
		((Button) footer.findViewById(R.id.btnAddStatus)).setOnClickListener(this);
		listView.addHeaderView(header, null, false);
		listView.addFooterView(footer, null, false);
		adapter = new StatusAdapter(false);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int pos = position - listView.getHeaderViewsCount();
				if (pos >= 0 && pos < statusList.size()) {
					setNewStatus(statusList.get(pos).getStatus());
				}
			}
		});
	}

	private void showEditList() {
		mode = MODE_EDIT;
		setContentView(R.layout.activity_status_1);
		setUpHeader(getResources().getString(R.string.Status), getResources().getString(R.string.done));
		listView = (ListView) findViewById(R.id.listView);
		adapter = new StatusAdapter(true);
		listView.setAdapter(adapter);
	}

	private void showAddStatus() {
		mode = MODE_ADD;
		setContentView(R.layout.activity_edit_add_status);
		setUpHeader(getResources().getString(R.string.enter_status), getResources().getString(R.string.save));
		edStatus = (EditText) findViewById(R.id.addStatusEditext);
		tvCharCount = (TextView) findViewById(R.id.charCount);
		tvCharCount.setText(MAX_STATUS_LENGTH + " Characters Left");
		edStatus.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				tvCharCount.setText((MAX_STATUS_LENGTH - s.length()) + " Characters Left");
			}
		});
		edStatus.requestFocus();
	}

	@Override
	public void onClick(View v) {
		if (v.equals(btnBack)) {
			onBackPressed();
		} else if (v.equals(btnDone)) {
			if (mode == MODE_LIST) {
				showEditList();
			} else if (mode == MODE_EDIT) {
				// The arranged list replaces the stored one, in the order shown.
				database.setDeleteAllStatus(userId);
				database.saveArrangeStatus(statusList, userId);
				showStatusList();
			} else {
				addStatus();
			}
		} else if (v.getId() == R.id.btnAddStatus) {
			showAddStatus();
		}
	}

	/**
	 * A new status is stored at the top of the list; an empty one or one already in the list is
	 * refused.
	 */
	private void addStatus() {
		String status = edStatus.getText().toString().trim();
		if (status.length() == 0) {
			Toast.makeText(this, "Please enter the status", Toast.LENGTH_SHORT).show();
			return;
		}
		for (Status_Info info : statusList) {
			if (status.equalsIgnoreCase(info.getStatus())) {
				Toast.makeText(this, "This status is already in the list", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		HideKeyboardMethod.keyboardHide(this);
		database.saveNewStatus(status, userId);
		showStatusList();
	}

	@Override
	public void onBackPressed() {
		if (mode == MODE_LIST) {
			finish();
		} else {
			// Leaving the edit list or the form drops its unsaved changes.
			HideKeyboardMethod.keyboardHide(this);
			showStatusList();
		}
	}

	/**
	 * Sends the picked status with the stored profile, so only the status changes on the server.
	 */
	private void setNewStatus(String status) {
		if (status == null || status.equals(myPreference.getStatus())) {
			return;
		}
		LoginUsersInfo loginUser = database.getCurrentLoginUserInfo(userId);
		if (loginUser == null) {
			return;
		}
		if (!CheckConnection.getInstance().isConnection(this)) {
			Toast.makeText(this, getResources().getString(R.string.internet_connection_error), Toast.LENGTH_SHORT).show();
			return;
		}
		selectedStatus = status;
		disableUserIntraction();
		new EditProfile_Service(this, this).execute(getProfileData(loginUser, status));
	}

	/**
	 * The EditProfile_Service arguments, in its order, for the stored profile with a new status.
	 * No image is sent and the social ids are left as they are.
	 */
	private String[] getProfileData(LoginUsersInfo user, String status) {
		String addressType = "" + myPreference.getAddressType();
		if (nz(user.getAccount_type()).equalsIgnoreCase("personal")) {
			return new String[] { "personal", nz(user.getFname()), nz(user.getLname()), nz(user.getGender()),
					nz(user.getDob()), nz(user.getEmail()), null, "", "personal", status, userId,
					nz(user.getImageAvPh()), nz(user.getAboutMe()), "", nz(user.getProfession()),
					nz(user.getPhoneNo()), nz(user.getInterset()), nz(user.getHome_address()),
					nz(user.getHome_lat()), nz(user.getHome_long()), addressType };
		}
		return new String[] { "business", nz(user.getFname()), nz(user.getLname()), nz(user.getBusinessName()),
				nz(user.getBusinessEmail()), nz(user.getEmail()), null, "", nz(user.getAccount_type()), status, userId,
				nz(user.getImageAvPh()), nz(user.getAboutMe()), "", nz(user.getTypeOfBusiness()),
				nz(user.getCurrentBrPhone()), nz(user.getInterset()), nz(user.getCurrentBrAdd()),
				nz(user.getHome_lat()), nz(user.getHome_long()), addressType, nz(user.getTaxIDEINEq()),
				nz(user.getWebAddress()), nz(user.getManagerName()), myPreference.getMutiLoc() };
	}

	private String nz(String value) {
		return value == null ? "" : value;
	}

	/** Called by EditProfile_Service with "edit_success" or "not_success". */
	@Override
	public void setNotification(String result) {
		enableUserInteraction();
		if ("edit_success".equals(result)) {
			myPreference.setStatus(selectedStatus);
			database.updateLoginUserStatus(userId, selectedStatus);
			Toast.makeText(this, "Status has been updated", Toast.LENGTH_SHORT).show();
			if (mode == MODE_LIST) {
				tvCurrentStatus.setText(selectedStatus);
				adapter.notifyDataSetChanged();
			}
		} else {
			Toast.makeText(this, "Status is not updated. Please try again", Toast.LENGTH_SHORT).show();
		}
	}

	private void disableUserIntraction() {
		mProgressDlg = LetsDialog.show(getParent() != null ? getParent() : this,
				getResources().getString(R.string.progressbartitle), true, false, null);
	}

	private void enableUserInteraction() {
		if (mProgressDlg != null && mProgressDlg.isShowing()) {
			mProgressDlg.dismiss();
		}
	}

	/**
	 * Rows of view_list_row_status_activity. In the pick list the current status is ticked; in
	 * the edit list each row can be deleted or moved up and down.
	 */
	private class StatusAdapter extends BaseAdapter {

		private final boolean editMode;

		StatusAdapter(boolean editMode) {
			this.editMode = editMode;
		}

		@Override
		public int getCount() {
			return statusList.size();
		}

		@Override
		public Object getItem(int position) {
			return statusList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				view = inflater.inflate(R.layout.view_list_row_status_activity, parent, false);
			}
			TextView tvStatus = (TextView) view.findViewById(R.id.letsStatus);
			ImageView statusImg = (ImageView) view.findViewById(R.id.statusImg);
			Button btnDelete = (Button) view.findViewById(R.id.deleteUser);
			Button btnUp = (Button) view.findViewById(R.id.drag);
			Button btnDown = (Button) view.findViewById(R.id.drag1);
			String status = statusList.get(position).getStatus();
			tvStatus.setText(status);
			if (editMode) {
				statusImg.setVisibility(View.GONE);
				btnDelete.setVisibility(View.VISIBLE);
				btnUp.setVisibility(position > 0 ? View.VISIBLE : View.INVISIBLE);
				btnDown.setVisibility(position < statusList.size() - 1 ? View.VISIBLE : View.INVISIBLE);
				btnDelete.setTag(position);
				btnUp.setTag(position);
				btnDown.setTag(position);
				btnDelete.setOnClickListener(rowClickListener);
				btnUp.setOnClickListener(rowClickListener);
				btnDown.setOnClickListener(rowClickListener);
			} else {
				btnDelete.setVisibility(View.GONE);
				btnUp.setVisibility(View.GONE);
				btnDown.setVisibility(View.GONE);
				statusImg.setVisibility(status != null && status.equals(myPreference.getStatus()) ? View.VISIBLE
						: View.INVISIBLE);
			}
			return view;
		}

		private final OnClickListener rowClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				int pos = (Integer) v.getTag();
				if (pos < 0 || pos >= statusList.size()) {
					return;
				}
				if (v.getId() == R.id.deleteUser) {
					// Deleting is stored at once; the order is stored with Done.
					database.setDeleteStatus(userId, statusList.get(pos).getStatus());
					statusList.remove(pos);
				} else if (v.getId() == R.id.drag && pos > 0) {
					statusList.add(pos - 1, statusList.remove(pos));
				} else if (v.getId() == R.id.drag1 && pos < statusList.size() - 1) {
					statusList.add(pos + 1, statusList.remove(pos));
				}
				notifyDataSetChanged();
			}
		};
	}
}
