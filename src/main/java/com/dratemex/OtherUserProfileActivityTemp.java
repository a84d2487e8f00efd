/*
 * Shows another user's profile from a serialized record passed in the launching intent. It first
 * fills the views from that record, then refreshes them from a relation lookup whose callback
 * picks which buttons and panels appear from the returned friend status. Clicks go through one
 * onClick that dispatches by view identity to dialogs, chat, map, rating and image screens, or to
 * background web-service calls. Each such call shows a progress dialog through
 * disableUserIntraction, and its listener dismisses it through enableUserInteraction before acting
 * on the response. mFriendData is the shared state: the listeners replace it, and the fill methods
 * and the rating receiver read it, while the LetsConstant.isPause flag coordinates foreground and
 * background broadcasts when the screen is not embedded in a parent.
 */
package com.dratemex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.bean.Friend_Is_chat;
import com.dratemex.chatting.Logger;
import com.dratemex.constant.LetsConstant;
import com.dratemex.database.Core_Database;
import com.dratemex.networkhit.CheckConnection;
import com.dratemex.networkhit.NetworkConnection;
import com.dratemex.preference.LetsPreference;
import com.dratemex.urlToimage.ImageLoader_RoundCorner;
import com.dratemex.utility.LetsDialog;
import com.dratemex.webservice.AcceptUser_Service;
import com.dratemex.webservice.BlockUser_Service;
import com.dratemex.webservice.RejectUser_Service;
import com.dratemex.webservice.RemoveFriend_Service;
import com.dratemex.webservice.RevelMyLocation_Service;
import com.dratemex.webservice.UserInformationRelation_Service;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so every button and the business text fields can register this
 * activity as their single click handler, and onClick tells them apart by comparing the clicked
 * view.
 */
public class OtherUserProfileActivityTemp extends Activity implements
		View.OnClickListener
{

	private Button									btnBack;
	private Button									btnRateMe;
	private Button									btnLetsConnect;
	/**
	 * Accept, reject and block buttons inside the requestOptions layout, which gmListener reveals
	 * for friend status 0; each starts its own web-service call with a matching listener.
	 */
	private Button									btnRAccept, btnRReject, btnRBlock;

	private ImageLoader_RoundCorner							imageloader;
	private TextView								tvName, tvGender,
			tvProfession, tvInterest, tvAboutMe, tvStatus, tvAddress, tvTitle,
			tvAge, tvTempStatus;

	private RatingBar ratingBar;

	/**
	 * loginUserId is read from the stored preferences in initialiseVariables, and
	 * requestedPersonId is the id of the record from the intent; most service calls send this
	 * pair.
	 */
	private String									loginUserId,
			requestedPersonId;

	private LetsDialog								mProgressDlg;
	private Typeface mTypeFace;
	/**
	 * Registered at the end of onCreate and unregistered in onDestroy, so both calls must stay
	 * paired.
	 */
	private RatingBroadcast							mRatingBroadcast;

	/**
	 * Friend-only actions; their click listeners, texts and tags are set only in
	 * setDataAndListenerForFriend, so they do nothing until that method has run.
	 */
	private Button									btnAddToFav, btnBlock,
			btnRemoveUser;
	private ToggleButton tbRevelMyActLoc;
	/**
	 * isToggleBtn is false while setDataForFriend sets the toggle from data, so the checked-change
	 * listener skips the service call for those programmatic changes and only user taps reach
	 * RevelMyLocation_Service.
	 */
	private boolean isFacebookData, isToggleBtn;

	private Button									btnMap;
	/**
	 * Coordinates chosen in setDataAndListenerForFriend and passed to the map screen; they stay
	 * 0.0 until that method runs.
	 */
	private double									latitude, longitude;
	private Core_Database							database;

	private Friend_Is_chat							mFriendData;
	/**
	 * True when the activity is hosted inside a parent activity; it then leaves the isPause flag
	 * and the foreground/background broadcasts alone.
	 */
	private boolean									isFromTab;
	/**
	 * Full image path handed to ShowImageActivity, while the profile view itself prefers the
	 * thumbnail.
	 */
	private String imagePath;
	private ImageView imageView;
	private LinearLayout requestOptions;
	/**
	 * Cleared only by setUpBusinessUserProfile; while true, the fill methods write personal fields
	 * and apply the rating thresholds for the default status and avatar.
	 */
	private boolean isPersonal = true;
	

	/**
	 * Online status string from the record, shown through setStatus and stored with the
	 * conversation entry when a business chat is opened.
	 */
	private String visibilityStatus = "";
	private TextView tvType, tvEmail, tvPhone, tvWeb;
	private TextView tvBranchAddress;
	private TextView tvManagerName;
	private LetsPreference myPreference;
	private ScrollView scrollView1;
	/**
	 * Address sent to the map screen; it holds "no_address_found" when the current coordinates are
	 * used instead of the home ones.
	 */
	private String userAddress;
	private RelativeLayout rlRevelMyLoc;
	private TextView tvLetsStatus;
	private LinearLayout llAboutMe;
	
	
	/**
	 * The call order matters: the parent check runs first, the views must be found before
	 * initialiseVariables touches btnMap and tvTitle, and the business setup must run before
	 * setDataForFriend so that isPersonal and the business text views are ready when the record is
	 * written into them.
	 */
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.acitivity_other_user_profile );

		getActivityOpenFromTab();
		setUpAllViewVariable();
		initialiseVariables();
		setUpAllClickListeners();

		// Requires a serializable "user_data" extra; the whole screen is built from this record
		// until the relation lookup returns a fresher one.
		mFriendData = ( Friend_Is_chat ) getIntent( ).getExtras( ).getSerializable( "user_data" );
		requestedPersonId=mFriendData.getId( );
		// A business account switches the layout before any data is written, otherwise
		// setDataForFriend would fill personal fields and skip the business text views.
		if(mFriendData.getAccount_type( ).equalsIgnoreCase( "business" ))
		{
			setUpBusinessUserProfile( );
		}
		// Passing false keeps the reveal-location panel hidden until the relation lookup confirms
		// the relationship.
		setDataForFriend(false);
		// Asynchronous lookup of the relation between the shown user and the logged-in user;
		// gmListener receives the result and rebuilds the visible options.
		new UserInformationRelation_Service( gmListener ).execute( requestedPersonId, myPreference.getUserId( ) );
		
		// Toggles whether the actual location is revealed to this user
		tbRevelMyActLoc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
        {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				// The connectivity check comes first, so the offline toast appears for any checked
				// change, including the programmatic ones that isToggleBtn filters out.
				if (CheckConnection.getInstance().isConnection(OtherUserProfileActivityTemp.this))
				{
					if(isToggleBtn)
					{
						// A checked toggle sends "0" and an unchecked one sends "1" as the third
						// argument; mRevelListener then picks the drawable from the last character
						// of the reply, for example "success1" gives the off image.
						if (isChecked) 
						{
							disableUserIntraction();
							new RevelMyLocation_Service(OtherUserProfileActivityTemp.this,mRevelListener).execute(myPreference.getUserId( ), requestedPersonId,"0");
						} 
						else 
						{
							disableUserIntraction();
							new RevelMyLocation_Service(OtherUserProfileActivityTemp.this,mRevelListener).execute(myPreference.getUserId( ), requestedPersonId,"1");
						}
					}
				} 
				else 
				{
					Toast.makeText(getApplicationContext(),getResources().getString(R.string.internet_connection_error),Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		// Created here rather than in a field initializer so the inner receiver is bound to this
		// instance before it is registered for "rating_broadcast".
		mRatingBroadcast = new RatingBroadcast();
		
		registerReceiver(mRatingBroadcast,new IntentFilter("rating_broadcast"));
	}
        
	/**
	 * Only the buttons present in every profile are wired here; the friend-only buttons are wired
	 * in setDataAndListenerForFriend and the business text fields in setUpBusinessUserProfile.
	 */
	private void setUpAllClickListeners( )
	{
		btnRateMe.setOnClickListener( this );
		btnLetsConnect.setOnClickListener( this );
		btnBack.setOnClickListener( this );
		btnRAccept.setOnClickListener( this );
		btnRReject.setOnClickListener( this );
		btnRBlock.setOnClickListener( this );
		imageView.setOnClickListener( this );
		
	}

	/**
	 * Sets up the preference store, title font, image loader and local database; btnMap starts
	 * hidden and is shown only by the listeners once the relation is known.
	 */
	private void initialiseVariables( )
	{
		myPreference=new LetsPreference( this );
		mTypeFace = Typeface.createFromAsset( getAssets( ), "font/Alphacrisp.ttf" );
		loginUserId = myPreference.getUserId( );
		imageloader = new ImageLoader_RoundCorner( OtherUserProfileActivityTemp.this );
		database = new Core_Database( this );
		btnMap.setVisibility( View.GONE );
		tvTitle.setTypeface( mTypeFace );
	}

	/**
	 * Resolves every shared view once after setContentView; the business-only text views are
	 * looked up later in setUpBusinessUserProfile because only business profiles use them.
	 */
	private void setUpAllViewVariable( )
	{
		scrollView1=( ScrollView ) findViewById( R.id.scrollView1);
		llAboutMe=( LinearLayout ) findViewById( R.id.abtMe);
		rlRevelMyLoc=( RelativeLayout ) findViewById( R.id.revealMyLoc);
		tbRevelMyActLoc= ( ToggleButton ) findViewById( R.id.tbRevelMyActLoc);
		requestOptions=( LinearLayout ) findViewById( R.id.requestOptions);
		tvStatus=( TextView ) findViewById( R.id.tvStatus);
		tvAge=( TextView ) findViewById( R.id.tvAge);
		tvGender=( TextView ) findViewById( R.id.tvGender);
		tvProfession=( TextView ) findViewById( R.id.tvProfession);
		tvInterest=( TextView ) findViewById( R.id.tvInterest);
		tvAddress=( TextView ) findViewById( R.id.tvAddress);
		tvName=( TextView ) findViewById( R.id.name);
		tvTempStatus=( TextView ) findViewById( R.id.letsStatus);
		tvTitle=( TextView ) findViewById( R.id.title);
		tvAboutMe=( TextView ) findViewById( R.id.tvAboutMe);
		btnBack=( Button ) findViewById( R.id.btnBack);
		btnMap=( Button ) findViewById( R.id.btn_done);
		btnAddToFav=( Button ) findViewById( R.id.btnAddToFav);
		btnBlock=( Button ) findViewById( R.id.btnBlockUser);
		btnRemoveUser=( Button ) findViewById( R.id.btnRemoveFrList);
		btnLetsConnect=( Button ) findViewById( R.id.btnLetsConnectChat);
		btnRateMe=( Button ) findViewById( R.id.btnRating);
		btnRBlock=( Button ) findViewById( R.id.btnBlock);
		btnRAccept=( Button ) findViewById( R.id.btnAccept);
		btnRReject=( Button ) findViewById( R.id.btnReject);
		ratingBar=( RatingBar ) findViewById( R.id.ratingbar);
		imageView=( ImageView ) findViewById( R.id.profile_thumbNail);
		tvLetsStatus=( TextView ) findViewById( R.id.tvLetsStatus);
	}

	/**
	 * Switches the screen to a business profile by hiding the personal rows and showing the
	 * business panel. It clears isPersonal, which turns off the rating-based defaults, and makes
	 * the email, phone, web and branch address texts clickable.
	 */
	private void setUpBusinessUserProfile( )
	{
		isPersonal = false;
		(( LinearLayout) findViewById( R.id.businessUserOption)).setVisibility( View.VISIBLE );
		(( LinearLayout) findViewById( R.id.llAge)).setVisibility( View.GONE);
		(( LinearLayout) findViewById( R.id.llGender)).setVisibility( View.GONE );
		(( LinearLayout) findViewById( R.id.llProfession1)).setVisibility( View.GONE );
		(( LinearLayout) findViewById( R.id.llAddress)).setVisibility( View.GONE );
		tvType=( TextView ) findViewById( R.id.tvType);
		tvEmail=( TextView ) findViewById( R.id.tvEmail);
		tvPhone=( TextView ) findViewById( R.id.tvPhone);
		tvWeb=( TextView ) findViewById( R.id.tvWeb);
		tvBranchAddress=( TextView ) findViewById( R.id.tvCurrentBranchAdd);
		tvManagerName=( TextView ) findViewById( R.id.tvManagerName);
		tvWeb.setOnClickListener( this );
		tvEmail.setOnClickListener( this );
		tvPhone.setOnClickListener( this );
		tvBranchAddress.setOnClickListener( this );
		btnLetsConnect.setText( "Send Message" );
	}

	/**
	 * Unregisters the receiver registered in onCreate; leaving it registered after destruction
	 * would leak the activity.
	 */
	@Override
	protected void onDestroy( )
	{
		super.onDestroy( );
		unregisterReceiver(mRatingBroadcast);
	}

	/**
	 * When the screen is not embedded and isPause is still set from the last pause, the app was
	 * left and is now returning, so "appForground" is broadcast. isPause is then set to true so
	 * the next onPause counts as leaving; in-app navigation clears it first, so no broadcast is
	 * sent for those moves.
	 */
	@Override
	protected void onResume( )
	{
		super.onResume( );
		if ( !isFromTab )
		{
			if ( LetsConstant.isPause )
			{
				Intent userCountP = new Intent( );
				userCountP.setAction("appForground");
				sendBroadcast(userCountP);
			}
			LetsConstant.isPause = true;
		}
	}

	/**
	 * Broadcasts "appBackground" only while isPause is true, which excludes the pauses caused by
	 * the back button or by opening the map, image or rating screens, since those clear the flag
	 * first.
	 */
	@Override
	protected void onPause( )
	{
		super.onPause( );

		if ( !isFromTab )
		{
			LetsConstant.isChatFront = false;
			if ( LetsConstant.isPause )
			{
				Intent userCountP = new Intent( );
				userCountP.setAction("appBackground");
				sendBroadcast(userCountP);
			}
		}
	}

	/**
	 * Prepares the friend-only controls: it sets the button texts, listeners and tags from the
	 * blocked and favorite flags, then chooses which coordinates the map button will use.
	 */
	private void setDataAndListenerForFriend( )
	{
		btnLetsConnect.setText( "Send Message" );
		btnBlock.setOnClickListener( this );
		btnRemoveUser.setOnClickListener( this );
		btnMap.setOnClickListener( this );
		btnMap.setBackgroundResource(R.drawable.mapbtn);
		if ( mFriendData != null )
		{
			// A blocked user gets the "blocked" tag and an unblock label, and the favorite button
			// is hidden, because favoriting applies only to unblocked users.
			if ( mFriendData.getIsBlocked( ) )
			{
				btnBlock.setTag( "blocked" );
				btnBlock.setText( getResources( ).getString( R.string.unblock_user ) );
				btnAddToFav.setVisibility( View.GONE );
			}
			else
			{
				btnBlock.setTag( "unblocked" );
				btnBlock.setText( getResources( ).getString( R.string.block_user ) );
				btnAddToFav.setVisibility( View.VISIBLE );
				btnAddToFav.setOnClickListener( this );

				// The "favorite" or "unfavorite" tag and its styling follow the record's isFav
				// flag.
				if ( mFriendData.isFav( ) )
				{
					btnAddToFav.setTag( "favorite" );
					btnAddToFav.setBackgroundResource( R.drawable.block_btn_profile);
					btnAddToFav.setText( getResources( ).getString( R.string.rem_from_fav ) );
				}
				else
				{
					btnAddToFav.setTag( "unfavorite" );
					btnAddToFav.setText( getResources( ).getString( R.string.add_to_fav ) );
					btnAddToFav.setBackgroundResource( R.drawable.btn_normal_bg);
				}
			}
			
			// Home coordinates and address are used when other_map_visibility is "1" or
			// location_type is "1"; otherwise the current coordinates are used with
			// "no_address_found". Double.valueOf parses the stored strings.
			if ( mFriendData.getOther_map_visibility( ) != null && mFriendData.getOther_map_visibility( ).equalsIgnoreCase( "1" ) )
			{
				latitude = Double.valueOf( mFriendData.getHome_lat( ) );
				longitude = Double.valueOf( mFriendData.getHome_long( ) );
				userAddress=mFriendData.getAddress( );
				Logger.error( "Using the home lat-long" );
			}
			else if ( mFriendData.getLocation_type( ) != null && mFriendData.getLocation_type( ).equals( "1" ) )
			{
				Logger.error( "Using the home lat-long when revel my actual location true" );
				latitude = Double.valueOf( mFriendData.getHome_lat( ) );
				longitude = Double.valueOf( mFriendData.getHome_long( ) );
				userAddress=mFriendData.getAddress( );
			}
			else
			{
				Logger.error( "Using the current lat-long when revel my actual location true" );
				latitude = Double.valueOf(mFriendData.getLatti( ));
				longitude = Double.valueOf(mFriendData.getLongti( ));
				userAddress = "no_address_found";
			}

		}
	}
	/**
	 * Chooses between a gender default avatar and the remote image. For personal profiles a rating
	 * below 3 with flag "ph" or an empty flag gives the default avatar. Otherwise a non-empty path
	 * other than "null" is loaded at 150 by 150, and anything else falls back to the default; for
	 * example rating "2.5" with flag "ph" shows the default, while "4.0" with a path loads the
	 * image.
	 */
	private void setImageOnImageView(String rating, String path,String gender, String imageAvPh) 
	{
		// A null flag is treated as empty and then stored in imageFrom, which is later sent to
		// ShowImageActivity as "image_from".
		if(imageAvPh==null)
		{
			imageAvPh="";
		}
		imageFrom=imageAvPh;
		if(Float.valueOf(rating)<3&&imageAvPh.equalsIgnoreCase("ph")&&isPersonal)
		{
			// Only the "ph" branch clears the background and any previous image before setting the
			// default, so a photo shown earlier is removed when the rating drops.
			imageView.setBackgroundResource( 0 );
			imageView.setImageResource(0);
			if(gender.equalsIgnoreCase("female"))
			{
				imageView.setImageResource(R.drawable.default_female);
			}
			else
			{
				imageView.setImageResource(R.drawable.default_male);
			}
		}
		else if(Float.valueOf(rating)<3&&imageAvPh.equalsIgnoreCase("")&&isPersonal)
		{
			if(gender.equalsIgnoreCase("female"))
			{
				imageView.setImageResource(R.drawable.default_female);
			}
			else
			{
				imageView.setImageResource(R.drawable.default_male);
			}
		}
		else if(path!=null&&path.length()>0&& !path.equalsIgnoreCase( "null"))
		{
			imageloader.DisplayBanner("https://api.example/"+path, imageView, 150,150);
		}
		else
		{
			if(gender.equalsIgnoreCase("female"))
			{
				imageView.setImageResource(R.drawable.default_female);
			}
			else
			{
				imageView.setImageResource(R.drawable.default_male);
			}
		}
	}
	/**
	 * Writes the record into the views: interest, about text, online status, rating, mood, image,
	 * then the personal or business fields and the reveal toggle. Everything runs in one try
	 * block, so an exception from any step, such as a non-numeric rating, is printed and the
	 * remaining views keep their previous content.
	 */
	private void setDataForFriend(boolean isRevalShow )
	{
		try
		{
			tvInterest.setText( mFriendData.getInterest( ) );
			tvAboutMe.setText( mFriendData.getAboutMe( ).trim( ));
			visibilityStatus=mFriendData.getVisible_status( );
		
			setStatus(visibilityStatus);
			ratingBar.setRating( Float.valueOf( mFriendData.getRating( ) ) );
			// Personal profiles rated below 2 show the default status instead of their mood; for
			// example rating "1.5" hides the mood, while "2.0" shows it when it is present.
			if(Float.valueOf(mFriendData.getRating( )) < 2 && isPersonal)
			{
				tvStatus.setText( getResources( ).getString(R.string.default_status ));
				tvTempStatus.setText( getResources( ).getString(R.string.default_status ));
			}
			else if(mFriendData.getMood( )!=null)
			{
				tvStatus.setText( mFriendData.getMood( ));
				tvTempStatus.setText( mFriendData.getMood( ));
			}
			else
			{
				tvStatus.setText( getResources( ).getString(R.string.default_status ));
				tvTempStatus.setText( getResources( ).getString(R.string.default_status ));	
			}
			imagePath = mFriendData.getImage( );
			// The thumbnail is preferred when it is non-empty; the full image path is used
			// otherwise.
			setImageOnImageView( mFriendData.getRating( ), mFriendData.getThumbimage( ).length( ) > 0 ? mFriendData.getThumbimage( ) : mFriendData.getImage( ), mFriendData.getGender( ), mFriendData
					.getImageAvPh( ) );
			
			if(isPersonal)
			{
				tvTitle.setText( mFriendData.getFname()+" "+mFriendData.getLname()+"'s Profile" );
				tvName.setText( mFriendData.getFname()+" "+mFriendData.getLname( ));
				tvGender.setText( mFriendData.getGender( ) );
				tvProfession.setText( mFriendData.getProfession( ) );
				// The guard is lowered while setChecked runs and raised again afterwards, so
				// filling the view never triggers a reveal-location request.
				isToggleBtn=false;
				if(isRevalShow)
				{
					// A map visibility of 1 shows the toggle unchecked with the off image, and any
					// other value shows it checked with the on image, matching the "1" and "0"
					// values sent by the toggle listener.
					if(mFriendData.getMapVisibillity( )==1)
					{
						tbRevelMyActLoc.setChecked( false );
						tbRevelMyActLoc.setBackgroundDrawable(getResources().getDrawable(R.drawable.off));
					}
					else
					{
						tbRevelMyActLoc.setChecked( true );
						tbRevelMyActLoc.setBackgroundDrawable(getResources().getDrawable(R.drawable.on));
					}
					rlRevelMyLoc.setVisibility( View.VISIBLE );
					llAboutMe.setBackgroundResource( R.drawable.bgmid );
				}
				else
				{
					rlRevelMyLoc.setVisibility( View.GONE );
					llAboutMe.setBackgroundResource( R.drawable.bgbottom );
				}
				isToggleBtn=true;
				if(mFriendData.getDob( )!=null)
				{
					// The stored date is split on "/" and reordered as part 1, part 0, part 2 for
					// calculateMyAge, which reads day-month-year; for example "07/04/1990" becomes
					// "04-07-1990". Dates with fewer than three parts leave the age untouched.
					final String[] dobArray = mFriendData.getDob( ).split( "/" );
					if ( dobArray.length > 2 )
					{
						tvAge.setText( calculateMyAge( (pad( Integer.parseInt( dobArray[ 1 ] ))) + "-" + (pad( Integer.parseInt( dobArray[ 0 ] ))) + "-" + (pad( Integer.parseInt( dobArray[ 2 ] ))) )+" Years" );
					}
				}
			}
			else
			{
				// The business branch uses the business name for the title and name, and stores
				// the current branch address as userAddress for the map screen.
				tvTitle.setText(mFriendData.getBusinessName()+"'s Profile" );
				tvName.setText( mFriendData.getBusinessName());
				tvType.setText( mFriendData.getTypeOfBusiness());
				tvEmail.setText( mFriendData.getBusinessEmail());
				tvPhone.setText( mFriendData.getCurrentBrPhone( ) );
				tvWeb.setText( mFriendData.getWebAddress( ) );
				tvBranchAddress.setText( mFriendData.getCurrentBrAdd( ));
				userAddress=mFriendData.getCurrentBrAdd( );
				tvManagerName.setText( mFriendData.getManagerName( ) );
				if(isRevalShow)
				{
					if(mFriendData.getMapVisibillity( )==1)
					{
						tbRevelMyActLoc.setChecked( false );
						tbRevelMyActLoc.setBackgroundDrawable(getResources().getDrawable(R.drawable.off));
					}
					else
					{
						tbRevelMyActLoc.setChecked( true );
						tbRevelMyActLoc.setBackgroundDrawable(getResources().getDrawable(R.drawable.on));
					}
				}
				else
				{
					rlRevelMyLoc.setVisibility( View.GONE );
					llAboutMe.setBackgroundResource( R.drawable.bgbottom );
				}
			}
			
			// The favorite button label and background are refreshed from isFav on every fill, so
			// they match the record even after the record is replaced.
			if ( mFriendData.isFav( ) )
			{
				btnAddToFav.setBackgroundResource( R.drawable.block_btn_profile);
				btnAddToFav.setText( "Remove from Favorite" );
			}
			else
			{
				btnAddToFav.setBackgroundResource( R.drawable.btn_normal_bg);
				btnAddToFav.setText( "Add to Favorite" );
			}

		}
		catch ( Exception e )
		{
			e.printStackTrace( );
		}

	}
	/**
	 * Left-pads single digits with a zero so the date parts have a fixed width, for example 4
	 * becomes "04", while 12 and 1990 stay as they are.
	 */
	private String pad( int number )
	{
		return ( number < 10 ? "0" + (number) : "" + (number));
	}
	
	/**
	 * Returns the age in whole years as text, or "0" for "00-00-0000" or a blank input. It takes
	 * the plain year difference and subtracts one when this year's birthday has not come yet; for
	 * example, a birth month of 6 when the current month is 3 lowers the difference by one.
	 */
	private String calculateMyAge( String DOB )
	{
		// expects "dd-MM-yyyy"
		Integer ageInt;
		String s = "";
		if ( DOB.trim( ).equalsIgnoreCase( "00-00-0000" ) || DOB.trim( ).equalsIgnoreCase( "" ) )
		{
			s = "0";
			
		}
		else
		{

			String[] DobYear = DOB.trim( ).split( "-" );

			final int year = Integer.parseInt( String.valueOf( DobYear[ 2 ] ) );
			final int month = Integer.parseInt( String.valueOf( DobYear[ 1 ] ) );
			final int day = Integer.parseInt( String.valueOf( DobYear[ 0 ] ) );

			Calendar dob = Calendar.getInstance( );
			Calendar today = Calendar.getInstance( );

			// Calendar months are zero-based, hence month - 1; the day of month also feeds the
			// same-month comparison below.
			dob.set( year, month - 1, day );

			int age = today.get( Calendar.YEAR ) - dob.get( Calendar.YEAR );

			if ( today.get( Calendar.MONTH ) < dob.get( Calendar.MONTH ) )
			{
				age--;

			}
			else if ( today.get( Calendar.MONTH ) == dob.get( Calendar.MONTH ) && today.get( Calendar.DAY_OF_MONTH ) < dob.get( Calendar.DAY_OF_MONTH ) )
			{
				age--;
			}

			ageInt = new Integer( age );
			s = ageInt.toString( );
			Logger.error(s);
		}
		return s;
	}

	/**
	 * Dispatches every click by comparing the view against the stored fields, so views wired to
	 * this listener but matching no branch are ignored.
	 */
	@Override
	public void onClick( View v )
	{
		if ( v.equals( btnBack ) )
		{
			if ( !isFromTab )
			{
				// Clearing isPause before finishing stops the coming onPause from broadcasting
				// "appBackground" for an in-app back step.
				LetsConstant.isPause = false;
			}
			finish( );
		}
		else if ( v.equals( btnMap ) )
		{
			// Clears isPause so leaving for the map screen is not reported as the app going to the
			// background; the "from" extra tells the map screen whether this is a personal or a
			// business user.
			LetsConstant.isPause = false;
			Intent intent = new Intent( OtherUserProfileActivityTemp.this, SingleUserOnMapActivityNew.class );
			intent.putExtra("sender_id",loginUserId);
			intent.putExtra("receiver_id",requestedPersonId);
			if(isPersonal)
				intent.putExtra( "from", "normal_user" );
			else
				intent.putExtra( "from", "busniessUser" );
			intent.putExtra( "address", userAddress);
			intent.putExtra( "lat",latitude);
			intent.putExtra( "long",longitude);
			startActivity( intent );
		}
		else if(v.equals( imageView ))
		{
			LetsConstant.isPause = false;
			Intent intent=new Intent( OtherUserProfileActivityTemp.this, ShowImageActivity.class );
			intent.putExtra("path", imagePath);
			// The current bar value is sent as a float, so a rating changed through the receiver
			// is passed on as well.
			intent.putExtra("rating",ratingBar.getRating());
			intent.putExtra("gender",tvGender.getText().toString());
			intent.putExtra("image_from",imageFrom);
			if(isPersonal)
				intent.putExtra( "from", "normal_user" );
			else
				intent.putExtra( "from", "busniessUser" );
			intent.putExtra("comeFrom","Friends");
			startActivity(intent);
			
		}
		else if ( v.equals( btnAddToFav ) )
		{

			String unfav_alert_text;
			String fav_alert_text;
			// The prompt and the new state come from the record's current isFav, and the dialog
			// receives the opposite value as the state to apply.
			if ( mFriendData.isFav( ) )
			{
				unfav_alert_text = "Do you want to unfavorite " + tvName.getText( ).toString( ) + " ?";
				
				addToFavouriteAlertDialog( unfav_alert_text, false );
			}
			else
			{
				
				fav_alert_text = "Do you want to favorite " + tvName.getText( ).toString( ) + " ?";
				
				addToFavouriteAlertDialog( fav_alert_text, true );
			}

		}
		else if ( v.equals( btnBlock ) )
		{
			String alertText;
			// The resource string is a format that takes the shown name; the same dialog is reused
			// for removal with isBlock set to false.
			alertText = String.format( getResources( ).getString( R.string.block_from_contactList_alert ), tvName.getText( ).toString( ) );

			blockConfirmationAlertDialog( alertText, true );
		}
		else if ( v.equals( btnLetsConnect ) )
		{
			// For personal accounts, the tag set in setDataForFriendFacebook decides first:
			// "send_request" asks to connect, "send_chat" opens chat, and any other tag shows a
			// toast. Without a tag, friend status 3 asks to connect and any other status opens
			// chat. Business accounts go straight to chat.
			if(!mFriendData.getAccount_type( ).equalsIgnoreCase( "business" ))
			{
				if(btnLetsConnect.getTag()!=null){
				if(btnLetsConnect.getTag().toString().equals("send_request"))
				{
					sendFriendRequest( requestedPersonId);
				}
				else if(btnLetsConnect.getTag().toString().equals("send_chat"))
				{
					// A conversation entry is written to the local database before ChatActivity
					// starts, so the chat screen has a row for this person.
					database.insertUpdateConversationBean(requestedPersonId, myPreference.getUserId(), tvName.getText().toString(), false, mFriendData.getVisible_status(), "", "", "", "", mFriendData.getAccount_type(), "1");
					Intent intent = new Intent(OtherUserProfileActivityTemp.this,ChatActivity.class);
					intent.putExtra("receiver_id",requestedPersonId);
					intent.putExtra("receiverName",tvName.getText().toString());
					startActivity(intent);
				}
				else
				{
					Toast.makeText( this, "You already have the friend request", Toast.LENGTH_SHORT ).show( );
				}
				}else if(mFriendData.getIsFriendStatus()==3){
					sendFriendRequest( mFriendData.getId() );
				}else{
					database.insertUpdateConversationBean( requestedPersonId, myPreference.getUserId( ), tvName.getText( ).toString( ), false, mFriendData.getVisible_status( ), "", "", "", "", mFriendData.getAccount_type( ), "1" );
					Intent intent = new Intent( OtherUserProfileActivityTemp.this, ChatActivity.class );
					intent.putExtra( "receiver_id", mFriendData.getId() );
					intent.putExtra( "receiverName",  mFriendData.getFname()+" "+mFriendData.getLname() );
					startActivity( intent );
				}
			}else{
				database.insertUpdateConversationBean( requestedPersonId, myPreference.getUserId( ), tvName.getText( ).toString( ), false, visibilityStatus, "", "", "", "", "business", "1" );
				Intent intent = new Intent( OtherUserProfileActivityTemp.this, ChatActivity.class );
				intent.putExtra( "receiver_id", requestedPersonId);
				intent.putExtra( "receiverName",  tvName.getText( ).toString( ) );
				startActivity( intent );
			}
		}
		else if ( v.equals( btnRemoveUser ) )
		{
			String removeAlertText;
			removeAlertText = String.format( getResources( ).getString( R.string.remove_from_contactList_alert ), tvName.getText( ).toString( ) );
			blockConfirmationAlertDialog( removeAlertText, false );

		}
		else if ( v.equals( btnRateMe ) )
		{
			LetsConstant.isPause = false;
			Intent intent = new Intent( OtherUserProfileActivityTemp.this, RateMeActivity.class );
			intent.putExtra( "user_id", requestedPersonId);
			intent.putExtra( "username", tvName.getText( ).toString( ) );
			intent.putExtra( "rating", "" + ratingBar.getRating( ) );
			intent.putExtra("comeFrom","other_user_profile" );
			startActivity( intent );

		}
		else if ( v.equals( btnRAccept ) )
		{

			// Each request button checks connectivity, shows the progress dialog and starts its
			// service; the matching listener dismisses the dialog and acts on the reply.
			if ( CheckConnection.getInstance( ).isConnection( OtherUserProfileActivityTemp.this ) )
			{
				disableUserIntraction( );
				new AcceptUser_Service( mRAcceptNotification, OtherUserProfileActivityTemp.this ).execute( loginUserId,requestedPersonId);				
			}
			else
			{
				Toast.makeText( getApplicationContext( ), getResources( ).getString( R.string.internet_connection_error ), Toast.LENGTH_SHORT ).show( );
			}
		}
		else if ( v.equals( btnRReject ) )
		{
			if ( CheckConnection.getInstance( ).isConnection( OtherUserProfileActivityTemp.this ) )
			{

				disableUserIntraction( );
				new RejectUser_Service( mRRejectNotification ).execute( loginUserId, requestedPersonId);
			}
			else
			{
				Toast.makeText( getApplicationContext( ), getResources( ).getString( R.string.internet_connection_error ), Toast.LENGTH_SHORT ).show( );
			}
		}
		else if ( v.equals( btnRBlock ) )
		{
			if ( CheckConnection.getInstance( ).isConnection( OtherUserProfileActivityTemp.this ) )
			{
				disableUserIntraction( );
				new BlockUser_Service( mRBlockNotification).execute( loginUserId, requestedPersonId);
			}
			else
			{
				Toast.makeText( getApplicationContext( ), getResources( ).getString( R.string.internet_connection_error ), Toast.LENGTH_SHORT ).show( );
			}
		}
		else if(v.equals( tvEmail ))
		{
			// An empty email field does nothing. Later putExtra calls with the same key replace
			// earlier ones, so the mail goes out with the subject variable and the email_text
			// resource as its body.
			if(tvEmail.getText().toString().length()!=0)
			{
				String mailTo[] = {tvEmail.getText().toString()};
				String subject = "Let's invitation";
				Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
				emailIntent.setType("plain/text");
				emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, mailTo);
				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Join the group");
				emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "request to join");
				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,subject);
				String str=getResources().getString(R.string.email_text);
				emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,str);
				startActivity(Intent.createChooser(emailIntent, "Send mail..."));
			}
		}
		else if (v.equals(tvPhone))
		{
			// The phone number goes through a confirmation dialog before callDialogBrforeCalling
			// starts the call.
			if(tvPhone.getText().toString().length()!=0){
				callDialogBrforeCalling();
			}
		}
		else if(v.equals( tvBranchAddress ))
		{
			if(tvBranchAddress.getText().toString().length()!=0)
			{
				// The branch address is geocoded into a "lat@long" string, which is split back
				// into two doubles for the map screen; a null result, from no match or an error,
				// shows "Address Not Found".
				String latlong=addressToLatLong(tvBranchAddress.getText().toString());
				if(latlong!=null){
					String[] latlon=latlong.split("@");
					Intent intent = new Intent( OtherUserProfileActivityTemp.this, SingleUserOnMapActivityNew.class );
					intent.putExtra( "lat", Double.valueOf( latlon[0] ) );
					intent.putExtra( "from", "busniessUser" );
					intent.putExtra( "address", tvBranchAddress.getText().toString() );
					intent.putExtra("title",tvName.getText().toString());
					intent.putExtra( "long", Double.valueOf( latlon[1] ) );
					startActivity( intent );
				}else{
					Toast.makeText( this, "Address Not Found", Toast.LENGTH_SHORT ).show( );
				}
			}
		}
		else if(v.equals( tvWeb ))
		{
			if(tvWeb.getText().toString().length()!=0)
			{
				String webAdd;
				webAdd=tvWeb.getText().toString();
				if (!webAdd.startsWith("http://") && !webAdd.startsWith("https://")){
					webAdd = "http://" + webAdd;
				}
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(webAdd));
				startActivity(browserIntent);
			}
		}
	}
	/**
	 * Asks for confirmation before sending a connection request. The dialog is built on the parent
	 * activity when this one is embedded. The button labeled "Yes" is the negative button, and it
	 * checks connectivity, shows the progress dialog and calls sendChatRequest; "No" only closes
	 * the dialog.
	 */
	private void sendFriendRequest(final String id) 
	{
		AlertDialog.Builder alertDialog;
		if ( getParent( ) != null )
		{
			alertDialog = new AlertDialog.Builder( getParent( ) );
		}
		else
		{
			alertDialog = new AlertDialog.Builder( this );
		}
		alertDialog.setTitle( "Let's Connect" );
		alertDialog.setMessage( "Would you like to send a Let's Connect request to " + tvName.getText( ).toString( )+"?" );
		alertDialog.setPositiveButton( "No", new DialogInterface.OnClickListener( )
		{
			public void onClick( DialogInterface dialog, int which )
			{


			}

		} );

		alertDialog.setNegativeButton( "Yes", new DialogInterface.OnClickListener( )
		{
			public void onClick( DialogInterface dialog, int which )
			{
				if ( CheckConnection.getInstance( ).isConnection( OtherUserProfileActivityTemp.this ) )
				{
					disableUserIntraction();
					sendChatRequest( loginUserId, id);
				}
				else
				{
					Toast.makeText( getApplicationContext( ), getResources( ).getString( R.string.internet_connection_error ), Toast.LENGTH_SHORT ).show( );
				}
			}
		} );

		alertDialog.show( );
		
	}

	/**
	 * Form fields reused by every request; each run clears the list before adding its three pairs.
	 */
	private final List<NameValuePair>	pairs	= new ArrayList<NameValuePair>( );

	/**
	 * Posts a connection request on a new thread and reports back through chatRequestHandler. An
	 * errcode of "0" sets the record's status to 2 with this sender, saves it locally and sends
	 * "resquestsent@#sender@#receiver". Any other errcode, or an exception while parsing, sends
	 * "resquestnotsent@#not".
	 */
	private void sendChatRequest( final String senderid, final String recieverid )
	{

		final Thread thread = new Thread( )
		{
			public void run( )
			{
				Message myMessage = Message.obtain( );
				pairs.clear( );
				pairs.add( new BasicNameValuePair( "request_type", "send_connection_request" ) );
				pairs.add( new BasicNameValuePair( "user_id", senderid ) );
				pairs.add( new BasicNameValuePair( "contact_id", recieverid ) );

				String response = new NetworkConnection( ).networkHit( pairs, "https://api.example/connection_request.php" );
				try
				{

					System.out.println( "json in mth" + response );
					JSONObject jobj = new JSONObject( response );
					String message = jobj.getString( "errcode" );
					if ( message.equals( "0" ) )
					{
						if ( mFriendData != null )
						{
							mFriendData.setIsFriendStatus( 2 );
							mFriendData.setUserid( senderid );
							database.saveFriendRequest( mFriendData );
							myMessage.obj =	"resquestsent@#" + senderid + "@#" + recieverid;
							chatRequestHandler.sendMessage( myMessage );
						}
					}
					else
					{
						myMessage.obj = "resquestnotsent@#not";
						chatRequestHandler.sendMessage( myMessage );
					}

				}
				catch ( Exception e )
				{

					e.printStackTrace( );
					myMessage.obj = "resquestnotsent@#not";
					chatRequestHandler.sendMessage( myMessage );
				}
			}

		};

		thread.start( );

	}

	/**
	 * Shows a modal progress dialog, on the parent when embedded, and keeps it in mProgressDlg so
	 * enableUserInteraction can dismiss it later.
	 */
	private void disableUserIntraction( )
	{
		if ( getParent( ) != null )
		{
			mProgressDlg = LetsDialog.show( getParent( ), getResources( ).getString( R.string.progressbartitle ), true, false, null );
		}
		else
		{
			mProgressDlg = LetsDialog.show( this, getResources( ).getString( R.string.progressbartitle ), true, false, null );
		}

	}

	/**
	 * Does nothing when no dialog exists or it is no longer showing, so listeners can call it
	 * whatever path led to them.
	 */
	private void enableUserInteraction( )
	{
		if ( mProgressDlg != null && mProgressDlg.isShowing( ) )
		{
			mProgressDlg.dismiss( );
		}
	}

	/**
	 * Created during construction on the main thread, so its messages from the worker thread are
	 * handled there. It dismisses the progress dialog and then splits the text on "@#":
	 * "resquestsent" shows a success toast and closes the screen, and anything else shows
	 * request_not_sent.
	 */
	private final Handler		chatRequestHandler	= new Handler( )
														{
															@Override
															public void handleMessage( final Message msg )
															{
																enableUserInteraction( );
																final String[] data = msg.obj.toString( ).split( "@#" );
																if ( data[ 0 ].equals( "resquestsent" ) )
																{
																	Toast.makeText( OtherUserProfileActivityTemp.this, "Your request has been sent successfully.", Toast.LENGTH_SHORT ).show( );
																	finish( );

																}
																else
																{
																	Toast.makeText( OtherUserProfileActivityTemp.this, R.string.request_not_sent, Toast.LENGTH_SHORT ).show( );
																}

															}
														};

	/**
	 * Shared confirmation for blocking and removing. On "Yes" with a connection, isBlock true
	 * starts BlockUser_Service with mGetNotification, and false starts RemoveFriend_Service with
	 * removeFriendListener.
	 */
	private void blockConfirmationAlertDialog( String msg, final boolean isBlock )
	{
		AlertDialog.Builder alertDialog;
		if ( getParent( ) != null )
		{
			alertDialog = new AlertDialog.Builder( getParent( ) );
		}
		else
		{
			alertDialog = new AlertDialog.Builder( this );
		}
		alertDialog.setTitle( "Let's" );
		alertDialog.setMessage( msg );
		alertDialog.setPositiveButton( "No", new DialogInterface.OnClickListener( )
		{
			public void onClick( DialogInterface dialog, int which )
			{

			}
		} );

		alertDialog.setNegativeButton( "Yes", new DialogInterface.OnClickListener( )
		{
			public void onClick( DialogInterface dialog, int which )
			{

				if ( CheckConnection.getInstance( ).isConnection( OtherUserProfileActivityTemp.this ) )
				{
					disableUserIntraction( );
					if ( isBlock )
					{
						// Block the user
						new BlockUser_Service( mGetNotification ).execute( loginUserId, requestedPersonId );

					}
					else
					{
						new RemoveFriend_Service( removeFriendListener,OtherUserProfileActivityTemp.this).execute( myPreference.getUserId( ), requestedPersonId );
					}
				}
				else
				{
					Toast.makeText( OtherUserProfileActivityTemp.this, getResources( ).getString( R.string.internet_connection_error ), Toast.LENGTH_SHORT ).show( );
				}

			}
		} );

		alertDialog.show( );
	}

	/**
	 * Changes the favorite state only in the local database, with no network call. The progress
	 * dialog is shown and dismissed around the update, then the button text, background and the
	 * record's isFav flag are set to the new state.
	 */
	private void addToFavouriteAlertDialog( String msg, final boolean isFav )
	{
		AlertDialog.Builder alertDialog;
		if ( getParent( ) != null )
		{
			alertDialog = new AlertDialog.Builder( getParent( ) );
		}
		else
		{
			alertDialog = new AlertDialog.Builder( this );
		}
		
		alertDialog.setTitle( "Let's" );
		alertDialog.setMessage( msg );
		alertDialog.setPositiveButton( "No", new DialogInterface.OnClickListener( )
		{
			public void onClick( DialogInterface dialog, int which )
			{

			}
		} );

		alertDialog.setNegativeButton( "Yes", new DialogInterface.OnClickListener( )
		{
			public void onClick( DialogInterface dialog, int which )
			{
				disableUserIntraction( );
				database.favFriend( loginUserId, requestedPersonId, isFav );
				if ( isFav )
				{
					btnAddToFav.setText( "Remove from Favorite" );
					btnAddToFav.setBackgroundResource( R.drawable.block_btn_profile);
				}
				else
				{
					btnAddToFav.setText( getResources( ).getString( R.string.add_to_fav ) );
					btnAddToFav.setBackgroundResource( R.drawable.btn_normal_bg);
				}
				
				mFriendData.setFav( isFav );
				enableUserInteraction( );

			}
		} );

		alertDialog.show( );

	}

	/**
	 * Handles the reply to a block started from the friend options. "Data_Found@#id" broadcasts
	 * "mapRefersh", passes the returned id to database.blockedFriend and closes the screen. An
	 * "internet_connection_error" reply or a null reply shows a connection toast.
	 */
	private BlockUser_Service.BlockUserNotification	mGetNotification	= new BlockUser_Service.BlockUserNotification( )
																			{

																				@Override
																				public void setNotification( String response )
																				{

																					enableUserInteraction( );
																					if ( response != null )
																					{
																						String[] dataval;
																						dataval = response.split( "@#" );
																						if ( dataval[ 0 ].equalsIgnoreCase( "Data_Found" ) )
																						{
																							Intent userCountP;
																							userCountP = new Intent( );
																							userCountP.setAction( "mapRefersh" );
																							sendBroadcast( userCountP );

																							database.blockedFriend( loginUserId, dataval[ 1 ], false );
																							finish( );
																						}
																						else if ( dataval[ 0 ].equalsIgnoreCase( "internet_connection_error" ) )
																						{
																							Toast.makeText( OtherUserProfileActivityTemp.this, "Connection Error. Please check your internet connection and try again." ,Toast.LENGTH_SHORT).show( );
																						}
																					}
																					else
																					{
																						Toast.makeText( OtherUserProfileActivityTemp.this, "Connection Error. Please check your internet connection and try again.",Toast.LENGTH_SHORT).show( );
																					}
																				}

																			};


	/**
	 * Handles the reveal-location reply. A reply starting with "success" sets the toggle image
	 * from its last character, "1" giving off and anything else on. A connection error shows the
	 * resource message, and any other reply not containing "login success" is shown as a toast.
	 */
	private RevelMyLocation_Service.RevelMyLocationListener	mRevelListener	= new RevelMyLocation_Service.RevelMyLocationListener( )
	{

		@Override
		public void setNotification( String response )
		{
			enableUserInteraction();
			if ( response != null )
			{
				if ( response.startsWith( "success" ) )
				{
					if ( response.endsWith( "1" ) )
					{
						tbRevelMyActLoc.setBackgroundDrawable(getResources().getDrawable(R.drawable.off));
					}
					else
					{
						tbRevelMyActLoc.setBackgroundDrawable(getResources().getDrawable(R.drawable.on));

					}

				}
				else if ( response.equalsIgnoreCase( "internet_connection_error" ) )
				{
					Toast.makeText( OtherUserProfileActivityTemp.this, R.string.internet_connection_error, Toast.LENGTH_SHORT ).show( );
				}
				else if ( !response.contains( "login success" ) )
				{
					Toast.makeText( OtherUserProfileActivityTemp.this, "" + response, Toast.LENGTH_SHORT ).show( );
				}
			}
			else
			{
				Toast.makeText( OtherUserProfileActivityTemp.this, R.string.internet_connection_error, Toast.LENGTH_SHORT ).show( );
			}
		}
	};

	/**
	 * Accept User Request.
	 * 
	 */

	private AcceptUser_Service.AcceptUserNotification	mRAcceptNotification	= new AcceptUser_Service.AcceptUserNotification( )
																					{
																						@Override
																						public void setNotification( String response )
																						{
																							// On "Data_Found@#id" the record is reloaded from
																							// the local database by the returned id, the friend
																							// controls are shown and the request buttons hidden.
																							// setDataAndListenerForFriend then wires the friend
																							// buttons before setDataForFriend(true) fills the
																							// views with the reveal panel visible.
																							enableUserInteraction( );
																							if ( response != null )
																							{
																								String[] dataval;
																								dataval = response.split( "@#" );
																								if ( dataval[ 0 ].equalsIgnoreCase( "Data_Found" ) )
																								{

																									mFriendData = database.getFriendsInfo( loginUserId, dataval[ 1 ] );
																									Intent pushIntent = new Intent( );
																									pushIntent.setAction( "contact_count" );
																									sendBroadcast( pushIntent );
																									btnRemoveUser.setVisibility( View.VISIBLE );
																									btnAddToFav.setVisibility( View.VISIBLE );
																									btnBlock.setVisibility( View.VISIBLE );
																									btnMap.setVisibility( View.VISIBLE );
																									rlRevelMyLoc.setVisibility( View.VISIBLE );
																									requestOptions.setVisibility( View.GONE );
																									llAboutMe.setBackgroundResource( R.drawable.bgmid );
																									btnLetsConnect.setVisibility( View.VISIBLE );
																									setDataAndListenerForFriend( );
																									setDataForFriend(true);
																									findViewById( R.id.friendLayout ).setVisibility( View.VISIBLE );

																								}
																								else if ( dataval[ 0 ].equalsIgnoreCase( "internet_connection_error" ) )
																								{
																									Toast.makeText( OtherUserProfileActivityTemp.this, "Connection Error. Please check your internet connection and try again.", Toast.LENGTH_SHORT ).show( );
																								}
																							}
																							else
																							{
																								Toast.makeText( OtherUserProfileActivityTemp.this, "Connection Error. Please check your internet connection and try again.", Toast.LENGTH_SHORT ).show( );
																							}
																						}

																					};

																					
	private BlockUser_Service.BlockUserNotification	 mRBlockNotification	= new BlockUser_Service.BlockUserNotification( )
																				{

																					@Override
																					public void setNotification( String response )
																					{
																						// Handles the reply to the block button in the
																						// request options. "Data_Found@#id" removes the
																						// request locally through rejectFriend, broadcasts
																						// "contact_count" and closes the screen; a null
																						// reply shows a toast and returns before any
																						// splitting.
																						enableUserInteraction( );
																						if ( response == null )
																						{
																							Toast.makeText( OtherUserProfileActivityTemp.this, "Connection Error. Please check your internet connection and try again.", Toast.LENGTH_SHORT ).show( );
																							return;
																						}
																						String[] dataval;
																						dataval = response.split( "@#" );
																						if ( dataval[ 0 ].equalsIgnoreCase( "Data_Found" ) )
																						{
																							database.rejectFriend( loginUserId, dataval[ 1 ] );
																							Intent pushIntent = new Intent( );
																							pushIntent.setAction( "contact_count" );
																							sendBroadcast( pushIntent );
																							finish( );
																						}
																						else if ( dataval[ 0 ].equalsIgnoreCase( "internet_connection_error" ) )
																						{
																							Toast.makeText( OtherUserProfileActivityTemp.this, "Connection Error. Please check your internet connection and try again.", Toast.LENGTH_SHORT ).show( );
																						}
																					}
																				};

	private RejectUser_Service.RejectUserNotification	mRRejectNotification	= new RejectUser_Service.RejectUserNotification( )
																					{

																						@Override
																						public void setNotification( String response )
																						{
																							// Handles the reject reply the same way as the
																							// request-block reply: "Data_Found@#id" calls
																							// rejectFriend, broadcasts "contact_count" and
																							// closes the screen, and a connection error shows a
																							// toast.
																							enableUserInteraction( );
																							String[] dataval;
																							dataval = response.split( "@#" );
																							if ( dataval[ 0 ].equalsIgnoreCase( "Data_Found" ) )
																							{
																								database.rejectFriend( loginUserId, dataval[ 1 ] );
																								Intent pushIntent = new Intent( );
																								pushIntent.setAction( "contact_count" );
																								sendBroadcast( pushIntent );
																								finish( );
																							}
																							else if ( dataval[ 0 ].equalsIgnoreCase( "internet_connection_error" ) )
																							{
																								Toast.makeText( OtherUserProfileActivityTemp.this, "Connection Error. Please check your internet connection and try again.", Toast.LENGTH_SHORT ).show( );
																							}

																						}

																					};

	private RemoveFriend_Service.RemoveFriendNotification	removeFriendListener	= new RemoveFriend_Service.RemoveFriendNotification( )
																					{

																						@Override
																						public void setNotification( String response )
																						{
																							// Closes the screen only on the exact reply
																							// "success"; other non-null replies just dismiss the
																							// progress dialog, and a null reply shows a
																							// connection toast.
																							enableUserInteraction( );
																							if ( response != null )
																							{

																								if ( response.equals( "success" ) )
																								{
																									finish( );
																								}

																							}
																							else
																							{
																								Toast.makeText( OtherUserProfileActivityTemp.this, "Connection Error. Please check your internet connection and try again.", Toast.LENGTH_SHORT ).show( );
																							}

																						}
																					};

	private UserInformationRelation_Service.UserInformationNotification	gmListener	= new UserInformationRelation_Service.UserInformationNotification( )
													{

														@Override
														public void setNotification( Friend_Is_chat response )
														{
															// Rebuilds the options from the relation status.
															// Status 1 keeps the locally held favorite flag,
															// adopts the reply, shows the friend controls with
															// the reveal panel and saves the reply locally.
															// Statuses 3, 2 and 0 adopt the reply without the
															// reveal panel, and business accounts there also get
															// the friend buttons and the map. Status 3 hides
															// favorite, block and remove, status 2 shows the
															// pending marker, and status 0 shows the accept,
															// reject and block buttons.
															if ( response != null )
															{
																findViewById( R.id.progressbar_default ).setVisibility( View.GONE );
																if ( response.getIsFriendStatus( ) == 1 )
																{
																	btnMap.setVisibility( View.VISIBLE );
																	response.setFav( mFriendData.isFav( ) );
																	mFriendData = response;
																	setDataAndListenerForFriend( );
																	setDataForFriend(true);
																	findViewById( R.id.optionLayout ).setVisibility( View.VISIBLE );							
																	database.saveFriendRequestList( response );

																}
																else if ( response.getIsFriendStatus( ) == 3 )
																{
																	if(response.getAccount_type( ).equalsIgnoreCase( "business" ))
																	{
																		setDataAndListenerForFriend( );
																		btnMap.setVisibility( View.VISIBLE );
																	}
																	mFriendData = response;
																	setDataForFriend( false );
																	findViewById( R.id.optionLayout ).setVisibility( View.VISIBLE );
																	findViewById( R.id.btnAddToFav ).setVisibility( View.GONE );
																	findViewById( R.id.btnBlockUser ).setVisibility( View.GONE );
																	findViewById( R.id.btnRemoveFrList ).setVisibility( View.GONE );
																}
																else if ( response.getIsFriendStatus( ) == 2 )
																{
																	if(response.getAccount_type( ).equalsIgnoreCase( "business" ))
																	{
																		setDataAndListenerForFriend( );
																		btnMap.setVisibility( View.VISIBLE );
																	}
																	mFriendData = response;
																	setDataForFriend(false );
																	findViewById( R.id.btnRequestIsPending ).setVisibility( View.VISIBLE );
																	
																	findViewById( R.id.friendLayout ).setVisibility( View.GONE );
																	findViewById( R.id.optionLayout ).setVisibility( View.VISIBLE );
																}
																else if ( response.getIsFriendStatus( ) == 0 )
																{
																	if(response.getAccount_type( ).equalsIgnoreCase( "business" ))
																	{
																		setDataAndListenerForFriend( );
																		btnMap.setVisibility( View.VISIBLE );
																	}
																	mFriendData = response;
																	setDataForFriend(false);
																	findViewById( R.id.requestOptions ).setVisibility( View.VISIBLE );
																	findViewById( R.id.friendLayout ).setVisibility( View.GONE );
																	findViewById( R.id.optionLayout ).setVisibility( View.VISIBLE );
																	
																}
																// When isFacebookData is set, the reply is also
																// written through setDataForFriendFacebook, which
																// sets the connect button's tag, and the scroll view
																// is shown.
																if(isFacebookData)
																{
																	setDataForFriendFacebook(response);
																	scrollView1.setVisibility( View.VISIBLE );
																}
																
															}
															// Runs even for a null reply, so the progress dialog
															// never stays up after the lookup; the inline
															// progress bar is hidden only for non-null replies.
															enableUserInteraction( );
														}
													};
	

	/**
	 * Fills the personal fields from the given record, which hides the field of the same name. It
	 * then sets the connect button's tag from the friend status: 3 gives "send_request" and hides
	 * the friend controls, 1 gives "request_have" and hides them too, and any other value gives
	 * "send_chat" with a Send Message label.
	 */
	private void setDataForFriendFacebook( Friend_Is_chat mFriendData )
	{
		tvTitle.setText( mFriendData.getFname()+" "+mFriendData.getLname()+"'s Profile" );
		tvName.setText( mFriendData.getFname()+" "+mFriendData.getLname( ));
		tvGender.setText( mFriendData.getGender( ) );
		tvProfession.setText( mFriendData.getProfession( ) );
		tvInterest.setText( mFriendData.getInterest( ).trim( ) );
		tvAddress.setText( mFriendData.getAddress( ) );
		tvAboutMe.setText( mFriendData.getAboutMe( ).trim( ));
		ratingBar.setRating( Float.valueOf( mFriendData.getRating( ) ) );
		if(Float.valueOf(mFriendData.getRating( )) < 2 && isPersonal )
		{
			tvStatus.setText( getResources( ).getString(R.string.default_status ));
			tvTempStatus.setText( getResources( ).getString(R.string.default_status ));
		}
		else if(mFriendData.getMood( )!=null)
		{
			tvStatus.setText( mFriendData.getMood( ));
			tvTempStatus.setText( mFriendData.getMood( ));
		}
		else
		{
			tvStatus.setText( getResources( ).getString(R.string.default_status ));
			tvTempStatus.setText( getResources( ).getString(R.string.default_status ));	
		}
		if(mFriendData.getDob( )!=null)
		{
			final String[] dobArray = mFriendData.getDob( ).split( "/" );
			if ( dobArray.length > 2 )
			{
				// Same reordering of the "/"-separated date as in setDataForFriend, so both paths
				// give the same age for the same stored value.
				tvAge.setText( calculateMyAge( (pad( Integer.parseInt( dobArray[ 1 ] ))) + "-" + (pad( Integer.parseInt( dobArray[ 0 ] ))) + "-" + (pad( Integer.parseInt( dobArray[ 2 ] ))) )+" Years" );
			}
		}
		setImageOnImageView( mFriendData.getRating( ), mFriendData.getThumbimage( ).length( ) > 0 ? mFriendData.getThumbimage( ) : mFriendData.getImage( ), mFriendData.getGender( ), mFriendData
				.getImageAvPh( ) );
		if(mFriendData.getIsFriendStatus()==3)
    	{
    		btnRemoveUser.setVisibility( View.GONE );
    		btnAddToFav.setVisibility( View.GONE );
    		btnMap.setVisibility( View.GONE );
    		btnBlock.setVisibility( View.GONE );
    		btnLetsConnect.setTag("send_request");
    		rlRevelMyLoc.setVisibility( View.GONE );
			llAboutMe.setBackgroundResource( R.drawable.bgbottom );
    	}
		else if(mFriendData.getIsFriendStatus()==1)
		{
			 btnRemoveUser.setVisibility( View.GONE );
 	    	 btnAddToFav.setVisibility( View.GONE );
 	    	 btnMap.setVisibility( View.GONE );
 	    	 btnBlock.setVisibility( View.GONE );
 	    	 btnLetsConnect.setTag("request_have");
 	    	 rlRevelMyLoc.setVisibility( View.GONE );
			 llAboutMe.setBackgroundResource( R.drawable.bgbottom );
		}
		else
 	    {
 	    	btnLetsConnect.setTag("send_chat");
 	    	btnLetsConnect.setText( "Send Message" );
 	    }
	}
	/**
	 * Returns the first geocoder match as "latitude@longitude", or null when the address is null,
	 * nothing matches or the lookup throws; onClick splits on "@" to get the two values back.
	 */
	private String addressToLatLong(String address) 
	{
		String latlong = null;
		if(address!=null){
			Geocoder localGeocoder = new Geocoder(getBaseContext(), Locale.getDefault());
			try {
	            List<Address> addressResult =localGeocoder.getFromLocationName(address, 1);
	            if(!addressResult.isEmpty())
	            {
	                Address resultAddress=addressResult.get(0);
	                latlong=resultAddress.getLatitude()+"@";
	                latlong+=resultAddress.getLongitude();
	            }
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return latlong;
	}
	/**
	 * Confirms before dialing the shown phone number; OK starts an ACTION_CALL intent with a
	 * "tel:" URI, and Cancel only closes the dialog.
	 */
	private void callDialogBrforeCalling() {
		AlertDialog.Builder alertDialog;
		if ( getParent( ) != null )
		{
			alertDialog = new AlertDialog.Builder( getParent( ) );
		}
		else
		{
			alertDialog = new AlertDialog.Builder( this );
		}
		alertDialog.setTitle( "Let's" );
		alertDialog.setMessage( "Do you want call  "+tvPhone.getText().toString() );
		alertDialog.setPositiveButton( "OK", new DialogInterface.OnClickListener( )
		{
			public void onClick( DialogInterface dialog, int which )
			{
				Intent callIntent = new Intent(Intent.ACTION_CALL);
				callIntent.setData(Uri.parse("tel:"+tvPhone.getText().toString()));
				startActivity(callIntent);			
			}
		} );

		alertDialog.setNegativeButton( "Cancel", new DialogInterface.OnClickListener( )
		{
			public void onClick( DialogInterface dialog, int which )
			{

			}
		} );

		alertDialog.show( );
	}
   
	
	/**
	 * Image source flag sent to ShowImageActivity; it starts as "ph" and is overwritten each time
	 * setImageOnImageView runs.
	 */
	private String	imageFrom	= "ph";
	
	/**
	 * Maps the status to the presence label and icon: "idle" gives Away, "offline" gives Offline,
	 * and any other non-null value gives Online; null leaves the label unchanged.
	 */
	private void setStatus(String status)
	{
		if(status!=null)
		{
			if(status.equalsIgnoreCase("idle"))
			{
				tvLetsStatus.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.away),null,null,null);
				tvLetsStatus.setText("Away");
			}else if(status.equalsIgnoreCase("offline"))
			{
				tvLetsStatus.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.offline),null,null,null);
				tvLetsStatus.setText("Offline");
			}else{
				tvLetsStatus.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.online_btn),null,null,null);
				tvLetsStatus.setText("Online");
			}
		}
	}
	/**
	 * getParent() is non-null when the activity is embedded in a container activity such as a tab
	 * host, and that decides isFromTab before any other setup.
	 */
	private void getActivityOpenFromTab(  )
    {
    	if(this.getParent()!=null)
    	{
    		isFromTab=true;
    	}
    }
	/**
	 * Like the back button, clears isPause when not embedded so the exit is not broadcast as the
	 * app going to the background.
	 */
	@Override
	public void onBackPressed( )
	{
		if ( !isFromTab )
		{
			LetsConstant.isPause = false;
		}
		super.onBackPressed( );
	}
	/**
	 * Applies a new rating from a "rating_broadcast" string extra. Below 2 on a personal profile
	 * the default status is shown, otherwise the record's mood. The image is redrawn with the new
	 * rating, so for example going from "2.0" to "4.0" can switch a "ph" profile from the default
	 * avatar to the photo.
	 */
	private class RatingBroadcast extends BroadcastReceiver {
	    @Override
	    public void onReceive( Context context, Intent intent ) {
	        if (intent.getAction().equals("rating_broadcast")) 
	        {
	        	ratingBar.setRating( Float.valueOf( intent.getExtras().getString( "rating" ) ) );
    			if(Float.valueOf( intent.getExtras().getString( "rating" ) ) < 2  && isPersonal )
    			{
    				tvStatus.setText( getResources( ).getString(R.string.default_status ));
    				tvTempStatus.setText( getResources( ).getString(R.string.default_status ));
    			}
    			else
    			{
    				tvStatus.setText( mFriendData.getMood( ));
    				tvTempStatus.setText( mFriendData.getMood( ));
    			}
    			setImageOnImageView( intent.getExtras().getString( "rating" ), 
    					mFriendData.getThumbimage( ).length( ) > 0 ? mFriendData.getThumbimage( ) : 
    						mFriendData.getImage( ), mFriendData.getGender( ), mFriendData
    			.getImageAvPh( ) );
	        }      
	    }
	}
}
