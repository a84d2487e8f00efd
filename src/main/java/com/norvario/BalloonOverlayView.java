/*
 * Builds the pop-up balloon shown over a tapped map marker. setData splits the marker's title and
 * snippet on "@@" to fill the name, rating and photo, and keeps those values in fields. Click
 * listeners use the stored fields later: the chat button opens ChatActivity for the stored id, and
 * the photo opens the other user's profile. Tapping the main area hides the inner layout. setData
 * must run before either click handler is used, since both read what it stored.
 */
package com.norvario;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bean.Friend_Is_chat;
import com.google.android.maps.OverlayItem;
import com.dratemex.ChatActivity;
import com.dratemex.OtherUserProfileActivityTemp;
import com.dratemex.R;
import com.dratemex.constant.LetsConstant;
import com.dratemex.database.Core_Database;
import com.dratemex.preference.LetsPreference;
import com.dratemex.urlToimage.ImageLoaderNew;

/**
 * <p>
 * BalloonOverlayView is a compound view that contains an image view (the
 * balloon) and two text views (the "title" and "snippet" for the map marker
 * balloon). It is designed to be displayed when the marker is tapped on the map
 * by BalloonItemizedOverlay.
 * </p>
 */
public class BalloonOverlayView extends FrameLayout {

	private LinearLayout layout;
	private TextView title;
	private TextView snippet;
	private RatingBar ratingBar;
	private ImageView close;
	private ImageView img;
	private ImageView imageview2;
	/**
	 * Holds the third "@@" part of the snippet; only the value "nearBy" lets a photo tap open a
	 * profile.
	 */
	private String showProfile;
	private ImageLoaderNew imageloader;
	private Core_Database database;
	private RelativeLayout rel_layout;
	private String type;
	/**
	 * Filled from positions of the "@@"-split title by setData and read back when a profile object
	 * has to be built by hand.
	 */
	private String fname, lname, id, image_url, gender, user_id, dob, address;
	private String mobile_no, web, manager, about_me, isblocked, mood, intrest,
	visibility_status, type_of_business;
	private float rating;
	/**
	 * Loaded from the local database for the tapped id. If no row exists it stays null until a
	 * photo tap builds it from the balloon fields.
	 */
	private Friend_Is_chat userObject;
	private String email;
	private Context mContext;
	
	private Activity mActivity;

	public BalloonOverlayView(Context context) {
		super(context);
	}
	
	/**
	 * Create a new BalloonOverlayView.
	 * 
	 * @param context
	 *            - The activity context.
	 * @param balloonBottomOffset
	 *            - The bottom padding (in pixels) to be applied when rendering
	 *            this view.
	 * @param activity
	 */
	public BalloonOverlayView(Context context, int balloonBottomOffset,
			final Activity activity) {
		super(context);

		database = new Core_Database(context);
		imageloader = new ImageLoaderNew(context);
		// The bottom padding equals the offset given by the overlay, raising the balloon that far
		// above its marker point.
		setPadding(10, 0, 10, balloonBottomOffset);
		layout = new LinearLayout(context);
		layout.setVisibility(View.VISIBLE);
		LetsPreference mSession = new LetsPreference(context);
		// The logged-in user's id, sent as the chat sender and stored as the userid of a
		// hand-built profile.
		user_id = mSession.getUserId();

		mActivity = activity;
		mContext = context;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.balloon_overlay, layout);

		title = (TextView) v.findViewById(R.id.balloon_item_title);
		snippet = (TextView) v.findViewById(R.id.balloon_item_snippet);
		ratingBar = (RatingBar) v.findViewById(R.id.ratingbar);
		img = (ImageView) v.findViewById(R.id.thumbNail);
		imageview2 = (ImageView) v.findViewById(R.id.imageview2);
		rel_layout = (RelativeLayout) v.findViewById(R.id.balloon_main_layout);
		// Tapping the balloon body hides only the inner LinearLayout, so the outer FrameLayout
		// stays attached to the map.
		rel_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				layout.setVisibility(View.GONE);
			}
		});

		close = (ImageView) v.findViewById(R.id.chat_img_button);
		close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LetsConstant.isPause = false;
				Intent intent = new Intent(mContext, ChatActivity.class);
				intent.putExtra("sender_id", user_id);
				// id is the marker's user id taken from the title in setData, so the chat opens
				// with the user whose balloon was last filled.
				intent.putExtra("receiver_id", id);
				intent.putExtra("from", "map");
				intent.putExtra("receiverName", title.getText().toString());
				intent.putExtra("threadrun", true);

				mActivity.startActivityForResult(intent, 250);

				layout.setVisibility(View.GONE);
			}
		});

		img.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (showProfile != null && showProfile.equals("nearBy")) {

					LetsConstant.isPause = false;

					Intent intentReq = new Intent(activity,
							OtherUserProfileActivityTemp.class);
					// A database copy of the user is preferred; without one, the profile is built
					// from the values parsed out of the marker.
					if (userObject != null) {

						intentReq.putExtra("user_data", userObject);
						activity.startActivity(intentReq);

					} else {

						setValuesInIntentForBusinessUser(activity);
						intentReq.putExtra("user_data", userObject);
						activity.startActivity(intentReq);

					}
					layout.setVisibility(View.GONE);
				} else {

				}
			}
		});
	}

	/**
	 * Copies the fields parsed by setData into a new Friend_Is_chat and replaces userObject with
	 * it. The rating is stored as text, for example "3.0", and the business name is taken from the
	 * title shown on screen.
	 */
	private void setValuesInIntentForBusinessUser(final Activity activity) {
		userObject = new Friend_Is_chat();

		userObject.setAccount_type(type);
		userObject.setId(id);
		userObject.setUserid(user_id);
		userObject.setBusinessName(title.getText().toString());
		userObject.setDob(dob);
		userObject.setAboutMe(about_me);
		userObject.setRating("" + rating);
		userObject.setBusinessEmail(email);
		userObject.setCurrentBrPhone(mobile_no);
		userObject.setWebAddress(web);
		userObject.setManagerName(manager);
		userObject.setCurrentBrAdd(address);
		userObject.setMood(mood);
		userObject.setInterest(intrest);
		userObject.setImage(image_url);
		userObject.setTypeOfBusiness(type_of_business);
		userObject.setVisible_status(visibility_status);

	}

	/**
	 * Sets the view data from a given overlay item.
	 * 
	 * In this example, we display the marker's title and snippet. We also use
	 * the visibility of the title and snippet to determine which drawable will
	 * be used. You can manage the layout and graphics how you choose within the
	 * constraints of a balloon.
	 * 
	 * @param item
	 *            - The overlay item containing the relevant view data (title
	 *            and snippet).
	 */
	public void setData(OverlayItem item) {

		// A null snippet gives an empty array. A user marker still needs at least three snippet
		// parts (text, account type and source), because the user branch reads indexes 1 and 2.
		String snippetArray[] = item.getSnippet() != null ? item.getSnippet()
				.split("@@") : new String[0];

		layout.setVisibility(View.VISIBLE);
		Log.e("Item Vlue", item.getTitle() + "......................");

		if (item.getTitle() != null) {

			String arr[] = item.getTitle().split("@@");
			// An "address" title shows only the address text in arr[1], allowing several lines,
			// and hides the rating, photo, snippet and chat controls.
			if (arr[0].equalsIgnoreCase("address")) {

				title.setText(arr[1]);
				title.setSingleLine(false);
				ratingBar.setVisibility(View.GONE);
				img.setVisibility(View.GONE);
				snippet.setVisibility(View.GONE);
				close.setVisibility(View.GONE);
				imageview2.setVisibility(View.GONE);
			} else {

				// arr[2] id
				type = snippetArray[1];
				showProfile = snippetArray[2];
				id = arr[2];
				title.setVisibility(View.VISIBLE);

				userObject = database.getFriendsInfo(user_id, id);

				fname = arr[0];
				
				image_url = arr[1];
				gender = arr[4];
				// Business markers carry at least 19 title parts, read up to index 18. Other
				// accounts clear these fields so values from a previously shown business balloon
				// do not carry over.
				if (type.equalsIgnoreCase("business")) {
					dob = arr[6];
					address = arr[7];
					email = arr[8];
					mobile_no = arr[9];
					web = arr[10];
					manager = arr[11];
					about_me = arr[12];
					isblocked = arr[13];
					mood = arr[14];
					intrest = arr[15];
					visibility_status = arr[16];
					lname = arr[17];
					type_of_business = arr[18];

				} else {
					dob = address = email = mobile_no = web = manager = null;
					about_me = isblocked = mood = intrest = null;
					visibility_status = lname = type_of_business = null;
				}
				Log.e("item array length" + arr.length, "Address" + address);

				title.setText(fname);

				rating = Float.valueOf(arr[3]).floatValue();
				// A rating of 0 is shown as 3. Because 3 also passes the check below, an unrated
				// personal user gets a default picture unless arr[5] is "av".
				if (rating == 0) {
					rating = 3;
				}
				Log.e("the val of the rating",
						"-------------------" + rating);
				ratingBar.setRating(rating);
				// Example: title "Ann@@p.jpg@@42@@0@@female@@x" with snippet
				// "hi@@personal@@nearBy" gives a rating of 3, type personal and arr[5] "x", so
				// default_female is shown. Any rating above 3, a non-personal account or "av"
				// loads arr[1] from the server at 150 by 150.
				if (rating <= 3 && snippetArray[1].equalsIgnoreCase("personal")
						&& !arr[5].equalsIgnoreCase("av")) {
					if (arr[4] != null
							&& arr[4].toString().equalsIgnoreCase("female")) {
						img.setImageResource(R.drawable.default_female);
					} else {
						img.setImageResource(R.drawable.default_male);
					}
				} else {
					imageloader.DisplayBanner("https://api.chatapp.example/"
							+ arr[1], img, 150, 150);
				}
			}

		} else {
			title.setVisibility(View.GONE);
			
		}

		if (item.getSnippet() != null) {
			snippet.setVisibility(View.VISIBLE);
			// Only the first "@@" part of the snippet is shown as text; the later parts are
			// control values used above.
			snippet.setText(snippetArray[0]);
		} else {
			snippet.setVisibility(View.GONE);
		}

	}

}
