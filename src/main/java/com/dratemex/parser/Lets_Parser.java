/*
 * Turns JSON response bodies into bean objects, and for several response kinds it also writes them
 * to the local Core_Database and LetsPreference stores. Each public method builds an org.json tree
 * from one response string and reads fixed keys into beans. A missing required key or an
 * unparsable number throws, and the catch block turns the whole call into a fallback: null, a
 * fixed string or a default code. The two fields are reassigned by the methods that need them, and
 * firstTimeLoad relies on the database field that the login parser sets just before calling it.
 * Several parsers share the same defaults: an empty or zero rating becomes "3", empty home
 * coordinates become "0", and address and phone come from the current-branch keys only when
 * multi_location is "yes".
 */
package com.dratemex.parser;

import android.content.Context;

import com.bean.Friend_Is_chat;
import com.bean.Friends_Info;
import com.bean.Group_Detail;
import com.bean.Groups_Members;
import com.bean.KeywordSearchData;
import com.bean.LetsTrendingBean;
import com.bean.LoginUsersInfo;
import com.bean.Status_Info;
import com.bean.TrendingRssFeedBean;
import com.dratemex.database.Core_Database;
import com.dratemex.preference.LetsPreference;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Lets_Parser {

	/**
	 * Local store, created anew from the Context at the start of each parser that persists data
	 * and read by firstTimeLoad. It therefore holds whatever Context the latest such call passed
	 * in.
	 */
	private Core_Database database;
	/**
	 * Preference store, likewise replaced per call; the friend parsers read the logged-in user id
	 * from it to stamp each bean.
	 */
	private LetsPreference preference;

	/**
	 * Reads errcode as a string and parses it to int, so both 5 and "5" in the JSON give 5; a
	 * non-JSON body, a missing key or a non-integer value all yield 1.
	 */
	public int getErrorCode(String res) {
		try {
			JSONObject id_data = new JSONObject(res);
			return Integer.parseInt(id_data.getString("errcode"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 1;
	}

	/**
	 * Same pattern for totalRecord; any failure also yields 1, the same value a real count of one
	 * record gives.
	 */
	public int getTotalRecords(String res) {
		try {
			JSONObject id_data = new JSONObject(res);
			return Integer.parseInt(id_data.getString("totalRecord"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 1;
	}

	/**
	 * Returns the errstr text, or an empty string when the body is not JSON or lacks the key.
	 */
	public String getErrorStr(String res) {
		try {
			JSONObject id_data = new JSONObject(res);
			return id_data.getString("errstr");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Parses the success key to int and yields 0 on any failure; getErrorCodeSuccess below reads
	 * the same key with the same fallback.
	 */
	public int getSuccessCode(String result) {
		try {
			JSONObject id_data = new JSONObject(result);
			return Integer.parseInt(id_data.getString("success"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	public int getErrorCodeSuccess(String response) {
		try {
			JSONObject id_data = new JSONObject(response);
			return Integer.parseInt(id_data.getString("success"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Works like getErrorStr, but on failure returns the literal "login_fail" instead of an empty
	 * string.
	 */
	public String getErrorString(String response) {
		try {
			JSONObject id_data = new JSONObject(response);
			return id_data.getString("errstr");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "login_fail";
	}

	/**
	 * Parses the login result, saves it as the login row and mirrors key values into preferences.
	 * Returns the user id on success and the literal "login fail" on any exception. The database
	 * row is saved before the preference writes, so a failure in the later reads can leave the row
	 * stored while preferences are only partly updated.
	 */
	public String getLogin_Response_Parse(String response, Context context) {
		// Both fields must be set here, because firstTimeLoad at the end uses database.
		database = new Core_Database(context);
		preference = new LetsPreference(context);
		try {
			JSONObject json = new JSONObject(response);
			JSONObject id_data;
			// The login result is a single object, whereas the list parsers expect result to be an
			// array.
			id_data = json.getJSONObject("result");
			String id = id_data.getString("id");
			LoginUsersInfo objLoginUser = new LoginUsersInfo();
			objLoginUser.setEmail(id_data.getString("email"));
			objLoginUser.setAboutMe(id_data.getString("about_me"));
			objLoginUser.setId(id);
			objLoginUser.setFname(id_data.getString("fname"));
			objLoginUser.setLname(id_data.getString("lname"));
			objLoginUser.setGender(id_data.getString("gender"));
			objLoginUser.setDob(id_data.getString("dob"));
			objLoginUser.setAccount_type(id_data.getString("account_type"));
			objLoginUser.setImage(id_data.getString("image"));

			// Uses the full image when thumb is empty, so the thumbnail is never blank while image
			// is set.
			objLoginUser
					.setThumbimage(id_data.getString("thumb").equals("") ? id_data
							.getString("image") : id_data.getString("thumb"));
			// Rating defaults to 3 when missing, "0" or empty. Otherwise the string is stored as
			// it is and parsed with Float.valueOf for preferences: "4.5" gives 4.5f, while a
			// non-numeric value throws and fails the whole login.
			if (id_data.has("rating")) {

				if (id_data.getString("rating").equals("0")
						|| id_data.getString("rating").equals("")) {
					objLoginUser.setRating("3");
					preference.setRating(Float.valueOf("3"));
				} else {
					objLoginUser.setRating(id_data.getString("rating"));
					preference.setRating(Float.valueOf(id_data
							.getString("rating")));
				}
			} else {
				objLoginUser.setRating("3");
				preference.setRating(3f);
			}
			// Only the exact string "yes" selects the curr_branch_* keys; any other value, or no
			// key at all, reads branch_add and branch_ph. The flag is then stored as yes or no in
			// both the bean and preferences.
			if (id_data.has("multi_location")) {
				if (id_data.getString("multi_location").equals("yes")) {
					objLoginUser.setCurrentBrAdd(id_data
							.getString("curr_branch_add"));
					objLoginUser.setCurrentBrPhone(id_data
							.getString("curr_branch_ph"));
					objLoginUser.setMultilocation("yes");
					preference.setMutiLoc("yes");
				} else {
					objLoginUser
							.setCurrentBrAdd(id_data.getString("branch_add"));
					objLoginUser.setCurrentBrPhone(id_data
							.getString("branch_ph"));
					objLoginUser.setMultilocation("no");
					preference.setMutiLoc("no");
				}
			} else {
				objLoginUser.setCurrentBrAdd(id_data.getString("branch_add"));
				objLoginUser.setCurrentBrPhone(id_data.getString("branch_ph"));
				objLoginUser.setMultilocation("no");
				preference.setMutiLoc("no");
			}
			objLoginUser.setLogin(true);
			// The date format and device type are fixed values, not read from the response.
			objLoginUser.setDateFormat("mm/dd/yyyy");
			// Backslash-escaped apostrophes in the mood text are unescaped, so Let\'s becomes
			// Let's; the status preference below gets the same replacement.
			objLoginUser
					.setMood(id_data.getString("online").replace("\\'", "'"));
			objLoginUser.setDevice_token(id_data.getString("device_token"));
			objLoginUser.setDevice_type("android");

			objLoginUser.setLoationUpdate(id_data.getString("address_type"));
			objLoginUser.setManagerName(id_data.getString("manager_name"));
			objLoginUser.setWebAddress(id_data.getString("web"));
			objLoginUser.setImageAvPh(id_data.getString("photofrom"));
			objLoginUser.setTypeOfBusiness(id_data.getString("type_busi"));
			objLoginUser.setTaxIDEINEq(id_data.getString("text_equi"));
			objLoginUser.setBusinessName(id_data.getString("busi_name"));
			objLoginUser.setBusinessEmail(id_data.getString("busi_email"));
			objLoginUser.setHome_address(id_data.getString("home_address"));
			objLoginUser.setPhoneNo(id_data.getString("mobile_no"));
			objLoginUser.setInterset(id_data.getString("interest"));
			objLoginUser.setHome_lat(id_data.getString("home_lat"));
			objLoginUser.setProfession(id_data.getString("profession"));
			objLoginUser.setHome_long(id_data.getString("home_long"));
			objLoginUser.setSocial_type(id_data.getString("social_type"));
			objLoginUser.setSocial_id(id_data.getString("social_id"));
			objLoginUser.setUpdateType(id_data.getString("address_type"));
			objLoginUser.setCredit(id_data.getString("credits"));
			// A Facebook account counts as linked only when its id is neither "0" nor empty; the
			// Twitter and LinkedIn ids below get the same test.
			if (id_data.getString("other_fid") != null
					&& !id_data.getString("other_fid").equals("0")
					&& !id_data.getString("other_fid").equals("")) {
				objLoginUser.setIsFacebookLinked(true);
			} else {
				objLoginUser.setIsFacebookLinked(false);
			}
			if (id_data.getString("other_twitterid") != null
					&& !id_data.getString("other_twitterid").equals("0")
					&& !id_data.getString("other_twitterid").equals("")) {
				objLoginUser.setIsTwitterLinked(true);
			} else {
				objLoginUser.setIsTwitterLinked(false);
			}
			if (id_data.getString("other_linkedinid") != null
					&& !id_data.getString("other_linkedinid").equals("0")
					&& !id_data.getString("other_linkedinid").equals("")) {
				objLoginUser.setLinkedInLinked(true);
			} else {
				objLoginUser.setLinkedInLinked(false);
			}
			database.saveUserLoginInfo(objLoginUser);
			preference.setUserId(id);
			preference.setFirstName(id_data.getString("fname"));
			preference.setLastName(id_data.getString("lname"));
			preference.setImage(id_data.getString("image"));
			preference.setStatus(id_data.getString("online").replace("\\'", "'"));
			preference.setAccountType(id_data.getString("account_type"));
			preference.setSocialType(id_data.getString("social_type"));
			// address_type is read as an int here but as a string for the bean above, so a
			// non-numeric value passes the first read and throws at this one.
			preference.setAddressType(id_data.getInt("address_type"));
			preference.setHomeLat(id_data.getString("home_lat"));
			preference.setHomeLong(id_data.getString("home_long"));
			// An empty home latitude, or exactly "0.0" in any case, sets the open-profile-tab
			// flag; otherwise the flag keeps its previous value.
			if (id_data.getString("home_lat").length() == 0
					|| id_data.getString("home_lat").equalsIgnoreCase("0.0")) {
				preference.setOpenProfileTab(true);
			}
			preference.setLogin(true);
			preference.setConversationTab(true);
			// Seeds default statuses only after the id is known and database is set for this
			// context.
			firstTimeLoad(id);
			return id;
		} catch (Exception e) {
			e.printStackTrace();
			return "login fail";
		}
	}

	/**
	 * Seeds the seven built-in status phrases for the user only when the store returns none (null
	 * or empty). Existing statuses are left as they are, so repeated logins add nothing more.
	 */
	private void firstTimeLoad(String userId) {
		List<Status_Info> listInfo = database.getDefaultStatus(userId);
		if (listInfo == null || listInfo.size() <= 0) {

			String[] arrStatus = new String[] { "Let's go for coffee",
					"Let's talk", "Let's watch a movie", "Let's have a drink",
					"Let's just chill", "Let's hang-out together",
					"Let's have a lunch/dinner" };
			database.saveDefaultStatus(arrStatus, userId);
		}

	}

	/**
	 * Parses a friend list and saves it in one batch after the loop, so an exception on any entry
	 * stores nothing and returns "parsing_fail"; on success it returns "success". fromWhere
	 * matters only for the value "lets_friends", which turns on reading the two map-visibility
	 * fields.
	 */
	public String getFriends_Response_Parse(String response, Context context,
			String fromWhere) {
		database = new Core_Database(context);
		preference = new LetsPreference(context);

		try {
			JSONObject json = new JSONObject(response);
			// result must be an array here; an object or a missing key throws and the method
			// returns "parsing_fail".
			JSONArray jarray_val = json.getJSONArray("result");
			JSONObject val_object;
			List<Friend_Is_chat> listFriend = new ArrayList<Friend_Is_chat>();

			for (int i = 0; i < jarray_val.length(); i++) {
				val_object = jarray_val.getJSONObject(i);

				Friend_Is_chat obj = new Friend_Is_chat();
				obj.setId(val_object.getString("id"));
				// Each friend row is stamped with the logged-in user id from preferences, not with
				// a value from the response.
				obj.setUserid(preference.getUserId());
				obj.setLname(val_object.getString("lname"));
				obj.setFname(val_object.getString("fname"));
				obj.setImage(val_object.getString("image"));
				obj.setThumbimage(val_object.getString("thumb"));
				obj.setAboutMe(val_object.getString("about_me"));
				obj.setGender(val_object.getString("gender"));
				obj.setDob(val_object.getString("dob"));
				obj.setMood(val_object.getString("online"));
				obj.setAccount_type(val_object.getString("account_type"));
				obj.setDeviceToken(val_object.getString("device_token"));
				obj.setDeviceType(val_object.getString("device_type"));

				// An empty rating, or one whose int value is 0, becomes "3". getInt also accepts
				// numeric strings, and a non-numeric rating throws and aborts the parse.
				if (val_object.has("rating")) {
					if (val_object.getString("rating").equals("")
							|| val_object.getInt("rating") == 0) {
						obj.setRating("3");
					} else {
						obj.setRating(val_object.getString("rating"));
					}
				} else {
					obj.setRating("3");
				}

				obj.setLatti(val_object.getDouble("lat"));
				obj.setLongti(val_object.getDouble("long"));
				// Empty home coordinates are stored as "0"; lat and long above are required
				// doubles.
				obj.setHome_lat(val_object.getString("home_lat").length() == 0 ? "0"
						: val_object.getString("home_lat"));
				obj.setHome_long(val_object.getString("home_long").length() == 0 ? "0"
						: val_object.getString("home_long"));

				if (val_object.has("multi_location")) {
					if (val_object.getString("multi_location").equals("yes")) {
						obj.setCurrentBrAdd(val_object
								.getString("curr_branch_add"));
						obj.setCurrentBrPhone(val_object
								.getString("curr_branch_ph"));
					} else {
						obj.setCurrentBrAdd(val_object.getString("branch_add"));
						obj.setCurrentBrPhone(val_object
								.getString("branch_ph"));
					}
				} else {
					obj.setCurrentBrAdd(val_object.getString("branch_add"));
					obj.setCurrentBrPhone(val_object.getString("branch_ph"));
				}
				obj.setManagerName(val_object.getString("manager_name"));
				obj.setWebAddress(val_object.getString("web"));
				obj.setTypeOfBusiness(val_object.getString("type_busi"));
				obj.setTaxIDEINEq(val_object.getString("text_equi"));
				obj.setBusinessName(val_object.getString("busi_name"));
				obj.setBusinessEmail(val_object.getString("email"));
				obj.setVisible_status(val_object.getString("visible_status"));
				obj.setProfession(val_object.getString("profession"));
				obj.setInterest(val_object.getString("interest"));
				obj.setLocation_type(val_object.getString("address_type"));
				obj.setAddress(val_object.getString("home_address"));
				obj.setImageAvPh(val_object.getString("photofrom"));
				if (fromWhere.equals("lets_friends")) {
					// isNull is true both for a missing key and for an explicit JSON null, so
					// either case leaves map visibility unset.
					if (!val_object.isNull("map_visibility")) {
						obj.setMapVisibillity(val_object
								.getInt("map_visibility"));
					}
				}

				// Unlike map_visibility, this check uses has, so an explicit null value reaches
				// getInt and throws.
				if (val_object.has("user_map_visibility")
						&& fromWhere.equals("lets_friends")) {
					obj.setUser_mapvisibility(val_object
							.getInt("user_map_visibility"));
				}
				// connection_type is required. The value 1 also marks the entry accepted; other
				// values leave the accepted flag at the bean's default.
				obj.setIsFriendStatus(val_object.getInt("connection_type"));
				if (val_object.getInt("connection_type") == 1) {
					obj.setIsAccepted(1);
				}

				listFriend.add(obj);
			}

			// An empty result array skips the save call but still returns "success".
			if (listFriend.size() > 0)
				database.saveFriendRequestListAll(listFriend);

			return "success";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "parsing_fail";

	}

	/**
	 * Uses the same field mapping as getFriends_Response_Parse, but returns the beans instead of
	 * saving a batch. It reads map visibility whatever the caller and treats connection_type as
	 * optional. Returns null on any exception.
	 */
	public List<Friend_Is_chat> getFriendsResponseParseSocialMedia(
			String response, Context context) {
		database = new Core_Database(context);
		preference = new LetsPreference(context);
		List<Friend_Is_chat> objList = new ArrayList<Friend_Is_chat>();
		try {
			JSONObject json = new JSONObject(response);
			JSONArray jarray_val = json.getJSONArray("result");
			JSONObject val_object;
			for (int i = 0; i < jarray_val.length(); i++) {
				val_object = jarray_val.getJSONObject(i);
				Friend_Is_chat obj = new Friend_Is_chat();
				obj.setId(val_object.getString("id"));
				obj.setUserid(preference.getUserId());
				obj.setLname(val_object.getString("lname"));
				obj.setFname(val_object.getString("fname"));
				obj.setImage(val_object.getString("image"));
				obj.setThumbimage(val_object.getString("thumb"));
				obj.setAboutMe(val_object.getString("about_me"));
				obj.setGender(val_object.getString("gender"));
				obj.setDob(val_object.getString("dob"));
				obj.setMood(val_object.getString("online"));
				obj.setAccount_type(val_object.getString("account_type"));
				obj.setDeviceToken(val_object.getString("device_token"));
				obj.setDeviceType(val_object.getString("device_type"));

				if (val_object.has("rating")) {
					if (val_object.getString("rating").equals("")
							|| val_object.getInt("rating") == 0) {
						obj.setRating("3");
					} else {
						obj.setRating(val_object.getString("rating"));
					}
				} else {
					obj.setRating("3");
				}

				obj.setLatti(val_object.getDouble("lat"));
				obj.setLongti(val_object.getDouble("long"));
				obj.setHome_lat(val_object.getString("home_lat").length() == 0 ? "0"
						: val_object.getString("home_lat"));
				obj.setHome_long(val_object.getString("home_long").length() == 0 ? "0"
						: val_object.getString("home_long"));

				if (val_object.has("multi_location")) {
					if (val_object.getString("multi_location").equals("yes")) {
						obj.setCurrentBrAdd(val_object
								.getString("curr_branch_add"));
						obj.setCurrentBrPhone(val_object
								.getString("curr_branch_ph"));
					} else {
						obj.setCurrentBrAdd(val_object.getString("branch_add"));
						obj.setCurrentBrPhone(val_object
								.getString("branch_ph"));
					}
				} else {
					obj.setCurrentBrAdd(val_object.getString("branch_add"));
					obj.setCurrentBrPhone(val_object.getString("branch_ph"));
				}
				obj.setManagerName(val_object.getString("manager_name"));
				obj.setWebAddress(val_object.getString("web"));
				obj.setTypeOfBusiness(val_object.getString("type_busi"));
				obj.setTaxIDEINEq(val_object.getString("text_equi"));
				obj.setBusinessName(val_object.getString("busi_name"));
				obj.setBusinessEmail(val_object.getString("email"));
				obj.setVisible_status(val_object.getString("visible_status"));
				obj.setProfession(val_object.getString("profession"));
				obj.setInterest(val_object.getString("interest"));
				obj.setLocation_type(val_object.getString("address_type"));
				obj.setAddress(val_object.getString("home_address"));
				obj.setImageAvPh(val_object.getString("photofrom"));

				if (!val_object.isNull("map_visibility")) {
					obj.setMapVisibillity(val_object.getInt("map_visibility"));
				}
				if (val_object.has("user_map_visibility")) {
					obj.setUser_mapvisibility(val_object
							.getInt("user_map_visibility"));
				}
				// Only accepted entries (connection_type 1) are saved, one at a time inside the
				// loop. Entries saved before a later failure stay in the store, even though the
				// method then returns null.
				if (val_object.has("connection_type")) {
					obj.setIsFriendStatus(val_object.getInt("connection_type"));
					if (val_object.getInt("connection_type") == 1) {
						obj.setIsAccepted(1);
						database.saveFriendRequestList(obj);
					}
				}
				objList.add(obj);
			}
			return objList;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * Builds map entries from two arrays, result and then busssinessUser, using ids to drop
	 * business entries already present. It writes nothing to the database. Unlike the other list
	 * parsers, it returns the partly built list rather than null when an exception occurs.
	 */
	public List<Friend_Is_chat> getViewMapResponse_Response_Parse(
			String response, Context context, String fromWhere) {
		preference = new LetsPreference(context);
		// Holds the ids already added across both arrays; contains is a linear scan over them.
		List<String> ids = new ArrayList<String>();
		List<Friend_Is_chat> objectList = new ArrayList<Friend_Is_chat>();
		try {
			JSONObject jObject = new JSONObject(response);
			JSONArray jarray_val = jObject.getJSONArray("result");
			JSONObject val_object;
			for (int i = 0; i < jarray_val.length(); i++) {
				val_object = jarray_val.getJSONObject(i);
				Friend_Is_chat obj = new Friend_Is_chat();
				obj.setId(val_object.getString("id"));
				ids.add(val_object.getString("id"));
				obj.setUserid(preference.getUserId());
				obj.setLname(val_object.getString("lname"));
				obj.setFname(val_object.getString("fname"));
				obj.setImage(val_object.getString("image"));
				obj.setThumbimage(val_object.getString("thumb"));
				obj.setAboutMe(val_object.getString("about_me"));
				obj.setGender(val_object.getString("gender"));
				obj.setDob(val_object.getString("dob"));
				obj.setMood(val_object.getString("online"));
				obj.setAccount_type(val_object.getString("account_type"));
				obj.setDeviceToken(val_object.getString("device_token"));
				obj.setDeviceType(val_object.getString("device_type"));

				// The literal string "null" is tested before getInt, so short-circuit evaluation
				// keeps getInt from throwing on it. That value then defaults to "3" like an empty
				// or zero rating.
				if (val_object.has("rating")) {
					if (val_object.getString("rating").equals("")
							|| val_object.getString("rating")
									.equalsIgnoreCase("null")
							|| val_object.getInt("rating") == 0) {
						obj.setRating("3");
					} else {
						obj.setRating(val_object.getString("rating"));
					}
				} else {
					obj.setRating("3");
				}

				obj.setLatti(val_object.getDouble("lat"));
				obj.setLongti(val_object.getDouble("long"));
				obj.setHome_lat(val_object.getString("home_lat").length() == 0 ? "0"
						: val_object.getString("home_lat"));
				obj.setHome_long(val_object.getString("home_long").length() == 0 ? "0"
						: val_object.getString("home_long"));

				if (val_object.has("multi_location")) {
					if (val_object.getString("multi_location").equals("yes")) {
						obj.setCurrentBrAdd(val_object
								.getString("curr_branch_add"));
						obj.setCurrentBrPhone(val_object
								.getString("curr_branch_ph"));
					} else {
						obj.setCurrentBrAdd(val_object.getString("branch_add"));
						obj.setCurrentBrPhone(val_object
								.getString("branch_ph"));
					}
				} else {
					obj.setCurrentBrAdd(val_object.getString("branch_add"));
					obj.setCurrentBrPhone(val_object.getString("branch_ph"));
				}
				obj.setManagerName(val_object.getString("manager_name"));
				obj.setWebAddress(val_object.getString("web"));
				obj.setTypeOfBusiness(val_object.getString("type_busi"));
				obj.setTaxIDEINEq(val_object.getString("text_equi"));
				obj.setBusinessName(val_object.getString("busi_name"));
				obj.setBusinessEmail(val_object.getString("email"));
				obj.setVisible_status(val_object.getString("visible_status"));
				obj.setProfession(val_object.getString("profession"));
				obj.setInterest(val_object.getString("interest"));
				obj.setLocation_type(val_object.getString("address_type"));
				obj.setAddress(val_object.getString("home_address"));
				obj.setImageAvPh(val_object.getString("photofrom"));
				// For "lets_friends" both visibility fields are read, for "map_friends" only
				// map_visibility, and for any other fromWhere neither.
				if (val_object.has("map_visibility")
						&& fromWhere.equals("lets_friends")) {
					obj.setMapVisibillity(val_object.getInt("map_visibility"));
				}

				if (val_object.has("user_map_visibility")
						&& fromWhere.equals("lets_friends")) {
					obj.setUser_mapvisibility(val_object
							.getInt("user_map_visibility"));
				}
				if (val_object.has("map_visibility")
						&& fromWhere.equals("map_friends")) {
					obj.setMapVisibillity(val_object.getInt("map_visibility"));
				}
				obj.setIsFriendStatus(val_object.getInt("connection_type"));
				if (val_object.getInt("connection_type") == 1) {
					obj.setIsAccepted(1);
				}
				objectList.add(obj);
			}

			// business users already listed in "result" are skipped
			JSONArray jarray_val_business = jObject
					.getJSONArray("busssinessUser");
			for (int i = 0; i < jarray_val_business.length(); i++) {
				val_object = jarray_val_business.getJSONObject(i);
				// An id is recorded as soon as it is accepted, so a business user repeated within
				// busssinessUser is also added only once.
				if (!ids.contains(val_object.getString("id"))) {
					ids.add(val_object.getString("id"));
					Friend_Is_chat obj = new Friend_Is_chat();
					obj.setId(val_object.getString("id"));
					obj.setUserid(preference.getUserId());
					obj.setLname(val_object.getString("lname"));
					obj.setFname(val_object.getString("fname"));
					obj.setImage(val_object.getString("image"));
					obj.setThumbimage(val_object.getString("thumb"));
					obj.setAboutMe(val_object.getString("about_me"));
					obj.setGender(val_object.getString("gender"));
					obj.setDob(val_object.getString("dob"));
					obj.setMood(val_object.getString("online"));
					obj.setAccount_type(val_object.getString("account_type"));
					obj.setDeviceToken(val_object.getString("device_token"));
					obj.setDeviceType(val_object.getString("device_type"));

					// Here the rating test uses strings only ("", "0" or "null"). A value such as
					// "0.0" is therefore kept, while the getInt test in the first loop would turn
					// it into "3".
					if (val_object.has("rating")) {
						if (val_object.getString("rating").equals("")
								|| val_object.getString("rating").equals("0")
								|| val_object.getString("rating")
										.equalsIgnoreCase("null")) {
							obj.setRating("3");
						} else {
							obj.setRating(val_object.getString("rating"));
						}
					} else {
						obj.setRating("3");
					}

					obj.setLatti(val_object.getDouble("lat"));
					obj.setLongti(val_object.getDouble("long"));
					obj.setHome_lat(val_object.getString("home_lat").length() == 0 ? "0"
							: val_object.getString("home_lat"));
					obj.setHome_long(val_object.getString("home_long").length() == 0 ? "0"
							: val_object.getString("home_long"));

					if (val_object.has("multi_location")) {
						if (val_object.getString("multi_location")
								.equals("yes")) {
							obj.setCurrentBrAdd(val_object
									.getString("curr_branch_add"));
							obj.setCurrentBrPhone(val_object
									.getString("curr_branch_ph"));
						} else {
							obj.setCurrentBrAdd(val_object
									.getString("branch_add"));
							obj.setCurrentBrPhone(val_object
									.getString("branch_ph"));
						}
					} else {
						obj.setCurrentBrAdd(val_object.getString("branch_add"));
						obj.setCurrentBrPhone(val_object.getString("branch_ph"));
					}
					obj.setManagerName(val_object.getString("manager_name"));
					obj.setWebAddress(val_object.getString("web"));
					obj.setTypeOfBusiness(val_object.getString("type_busi"));
					obj.setTaxIDEINEq(val_object.getString("text_equi"));
					obj.setBusinessName(val_object.getString("busi_name"));
					obj.setBusinessEmail(val_object.getString("email"));
					obj.setVisible_status(val_object
							.getString("visible_status"));
					obj.setProfession(val_object.getString("profession"));
					obj.setInterest(val_object.getString("interest"));
					obj.setLocation_type(val_object.getString("address_type"));
					obj.setAddress(val_object.getString("home_address"));
					obj.setImageAvPh(val_object.getString("photofrom"));
					// This second loop has no map_friends branch, so for that caller business
					// entries get no map visibility from the response.
					if (val_object.has("map_visibility")
							&& fromWhere.equals("lets_friends")) {
						obj.setMapVisibillity(val_object
								.getInt("map_visibility"));
					}

					if (val_object.has("user_map_visibility")
							&& fromWhere.equals("lets_friends")) {
						obj.setUser_mapvisibility(val_object
								.getInt("user_map_visibility"));
					}
					obj.setIsFriendStatus(val_object.getInt("connection_type"));
					if (val_object.getInt("connection_type") == 1) {
						obj.setIsAccepted(1);
					}
					objectList.add(obj);
				}
			}

			return objectList;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return objectList;
	}

	/**
	 * Uses a lighter mapping: no user id stamp, no home coordinates, and always the branch_add and
	 * branch_ph keys whatever multi_location says. Nothing is persisted; returns null on any
	 * exception.
	 */
	public List<Friend_Is_chat> getFriendsMap_Response_Parse(String response,
			Context context) {
		List<Friend_Is_chat> listObj = new ArrayList<Friend_Is_chat>();
		try {
			JSONObject json = new JSONObject(response);
			JSONArray jarray_val = json.getJSONArray("result");
			JSONObject val_object;
			for (int i = 0; i < jarray_val.length(); i++) {
				val_object = jarray_val.getJSONObject(i);
				Friend_Is_chat obj = new Friend_Is_chat();
				obj.setId(val_object.getString("id"));
				obj.setLname(val_object.getString("lname"));
				obj.setFname(val_object.getString("fname"));
				obj.setImage(val_object.getString("image"));
				obj.setThumbimage(val_object.getString("thumb"));
				obj.setAboutMe(val_object.getString("about_me"));
				obj.setGender(val_object.getString("gender"));
				obj.setDob(val_object.getString("dob"));
				obj.setMood(val_object.getString("online"));
				obj.setAccount_type(val_object.getString("account_type"));
				obj.setDeviceToken(val_object.getString("device_token"));
				obj.setDeviceType(val_object.getString("device_type"));

				if (val_object.has("rating")) {
					if (val_object.getString("rating").equals("")
							|| val_object.getInt("rating") == 0) {
						obj.setRating("3");
					} else {
						obj.setRating(val_object.getString("rating"));
					}
				} else {
					obj.setRating("3");
				}
				obj.setLatti(val_object.getDouble("lat"));
				obj.setLongti(val_object.getDouble("long"));
				obj.setCurrentBrAdd(val_object.getString("branch_add"));
				obj.setCurrentBrPhone(val_object.getString("branch_ph"));
				obj.setManagerName(val_object.getString("manager_name"));
				obj.setWebAddress(val_object.getString("web"));
				obj.setTypeOfBusiness(val_object.getString("type_busi"));
				obj.setTaxIDEINEq(val_object.getString("text_equi"));
				obj.setBusinessName(val_object.getString("busi_name"));
				obj.setBusinessEmail(val_object.getString("email"));
				obj.setVisible_status(val_object.getString("visible_status"));
				obj.setProfession(val_object.getString("profession"));
				obj.setInterest(val_object.getString("interest"));
				obj.setAddress(val_object.getString("home_address"));
				obj.setImageAvPh(val_object.getString("photofrom"));
				listObj.add(obj);
			}
			return listObj;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * Parses nearby-search results and returns every entry except the logged-in user's own.
	 * Returns null if any entry fails to parse; nothing in the returned list is saved.
	 */
	public List<Friends_Info> getNearBySearchFriendParse(String response,
			Context context, String userId) {

		database = new Core_Database(context);
		// A local preference object is used here, so the shared preference field keeps its
		// previous value.
		LetsPreference myPreference = new LetsPreference(context);
		List<Friends_Info> listData = new ArrayList<Friends_Info>();
		try {
			JSONObject json = new JSONObject(response);
			JSONArray jarray_val = json.getJSONArray("result");
			JSONObject val_object;
			for (int i = 0; i < jarray_val.length(); i++) {
				val_object = jarray_val.getJSONObject(i);
				// The ids are compared as exact strings, so the own entry is recognised only when
				// the response id matches userId character for character.
				if (!userId.equals(val_object.getString("id"))) {
					Friends_Info obj = new Friends_Info();
					obj.setId(val_object.getString("id"));
					obj.setLname(val_object.getString("lname"));
					obj.setFname(val_object.getString("fname"));
					obj.setImage(val_object.getString("image"));
					obj.setThumbimage(val_object.getString("thumb"));
					obj.setAboutMe(val_object.getString("about_me"));
					obj.setGender(val_object.getString("gender"));
					// dob is optional here, while most other keys are required.
					if (val_object.has("dob")) {
						obj.setDob(val_object.getString("dob"));
					}
					obj.setMood(val_object.getString("online"));
					obj.setAccount_type(val_object.getString("account_type"));
					obj.setDevice_token(val_object.getString("device_token"));
					obj.setDevice_type(val_object.getString("device_type"));
					obj.setAddress_type(val_object.getString("address_type"));
					obj.setLocationType(val_object.getString("location_type"));
					if (val_object.has("rating")) {
						if (val_object.getString("rating").equals("")
								|| val_object.getInt("rating") == 0) {
							obj.setRating("3");
						} else {
							obj.setRating(val_object.getString("rating"));
						}
					} else {
						obj.setRating("3");
					}

					obj.setLat(val_object.getDouble("lat"));
					obj.setLong(val_object.getDouble("long"));
					// A missing or null home coordinate leaves the bean's value untouched, and a
					// blank one becomes 0. Otherwise getDouble must succeed: "" or "  " gives 0.0,
					// while "12.5" gives 12.5.
					if (!val_object.isNull("home_lat")) {
						if (val_object.getString("home_lat").trim().length() != 0) {
							obj.setHome_lat(val_object.getDouble("home_lat"));
						} else {
							obj.setHome_lat(0d);
						}
					}
					if (!val_object.isNull("home_long")) {
						if (val_object.getString("home_long").trim().length() != 0) {
							obj.setHome_long(val_object.getDouble("home_long"));
						} else {
							obj.setHome_long(0d);
						}
					}

					// distance is parsed from its string form with Double.valueOf, so a
					// non-numeric value throws and the method returns null.
					if (val_object.has("distance")) {
						obj.setDistance(Double.valueOf(val_object
								.getString("distance")));
					}
					obj.setStatus(val_object.getString("visible_status"));
					if (val_object.has("multi_location")) {
						if (val_object.getString("multi_location").equals("yes")) {
							obj.setCurrentBrAdd(val_object
									.getString("curr_branch_add"));
							obj.setCurrentBrPhone(val_object
									.getString("curr_branch_ph"));
						} else {
							obj.setCurrentBrAdd(val_object
									.getString("branch_add"));
							obj.setCurrentBrPhone(val_object
									.getString("branch_ph"));
						}
					} else {
						obj.setCurrentBrAdd(val_object.getString("branch_add"));
						obj.setCurrentBrPhone(val_object
								.getString("branch_ph"));
					}
					obj.setManagerName(val_object.getString("manager_name"));
					obj.setWebAddress(val_object.getString("web"));
					obj.setTypeOfBusiness(val_object.getString("type_busi"));
					obj.setTaxIDEINEq(val_object.getString("text_equi"));
					obj.setBusinessName(val_object.getString("busi_name"));
					obj.setBusi_Email(val_object.getString("email"));
					obj.setProfession(val_object.getString("profession"));
					obj.setInterest(val_object.getString("interest"));
					obj.setAddress(val_object.getString("home_address"));
					obj.setVisible_status(val_object
							.getString("visible_status"));
					// friendship is optional and copied as text.
					if (val_object.has("friendship")) {
						obj.setIsFriendYes(val_object.getString("friendship"));
					}
					obj.setImageAvPh(val_object.getString("photofrom"));
					listData.add(obj);
				} else {
					// the logged-in user's own entry only refreshes the stored rating
					database.updateLoginUserRaing(val_object.getString("id"),
							val_object.getString("rating"));
					// Float.valueOf needs a numeric rating; a non-numeric rating on the own entry
					// throws, and the whole call returns null.
					myPreference
							.setRating(Float.valueOf(val_object
									.getString("rating")));

				}
			}
			return listData;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * Uses the same mapping as getNearBySearchFriendParse with three differences: the own entry is
	 * simply skipped, dob is required, and the filtered list is saved under pageNo before it is
	 * returned, even when empty. On any exception it returns null, and nothing from that page is
	 * saved.
	 */
	public List<KeywordSearchData> getKeywordSearchData(String response,
			Context context, String userId, int pageNo) {
		database = new Core_Database(context);
		List<KeywordSearchData> listData = new ArrayList<KeywordSearchData>();
		try {
			JSONObject json = new JSONObject(response);
			JSONArray jarray_val = json.getJSONArray("result");
			JSONObject val_object;
			for (int i = 0; i < jarray_val.length(); i++) {
				val_object = jarray_val.getJSONObject(i);
				if (!userId.equals(val_object.getString("id"))) {
					KeywordSearchData obj = new KeywordSearchData();
					obj.setId(val_object.getString("id"));
					obj.setLname(val_object.getString("lname"));
					obj.setFname(val_object.getString("fname"));
					obj.setImage(val_object.getString("image"));
					obj.setThumbimage(val_object.getString("thumb"));
					obj.setAboutMe(val_object.getString("about_me"));
					obj.setGender(val_object.getString("gender"));
					obj.setDob(val_object.getString("dob"));
					obj.setMood(val_object.getString("online"));
					obj.setAccount_type(val_object.getString("account_type"));
					obj.setDevice_token(val_object.getString("device_token"));
					obj.setDevice_type(val_object.getString("device_type"));
					obj.setAddress_type(val_object.getString("address_type"));
					obj.setLocationType(val_object.getString("location_type"));
					if (val_object.has("rating")) {
						if (val_object.getString("rating").equals("")
								|| val_object.getInt("rating") == 0) {
							obj.setRating("3");
						} else {
							obj.setRating(val_object.getString("rating"));
						}
					} else {
						obj.setRating("3");
					}

					obj.setLat(val_object.getDouble("lat"));
					obj.setLong(val_object.getDouble("long"));
					if (!val_object.isNull("home_lat")) {
						if (val_object.getString("home_lat").trim().length() != 0) {
							obj.setHome_lat(val_object.getDouble("home_lat"));
						} else {
							obj.setHome_lat(0d);
						}
					}
					if (!val_object.isNull("home_long")) {
						if (val_object.getString("home_long").trim().length() != 0) {
							obj.setHome_long(val_object.getDouble("home_long"));
						} else {
							obj.setHome_long(0d);
						}
					}
					if (val_object.has("distance")) {
						obj.setDistance(Double.valueOf(val_object
								.getString("distance")));
					}
					obj.setStatus(val_object.getString("visible_status"));
					if (val_object.has("multi_location")) {
						if (val_object.getString("multi_location").equals("yes")) {
							obj.setCurrentBrAdd(val_object
									.getString("curr_branch_add"));
							obj.setCurrentBrPhone(val_object
									.getString("curr_branch_ph"));
						} else {
							obj.setCurrentBrAdd(val_object
									.getString("branch_add"));
							obj.setCurrentBrPhone(val_object
									.getString("branch_ph"));
						}
					} else {
						obj.setCurrentBrAdd(val_object.getString("branch_add"));
						obj.setCurrentBrPhone(val_object
								.getString("branch_ph"));
					}

					obj.setManagerName(val_object.getString("manager_name"));
					obj.setWebAddress(val_object.getString("web"));
					obj.setTypeOfBusiness(val_object.getString("type_busi"));
					obj.setTaxIDEINEq(val_object.getString("text_equi"));
					obj.setBusinessName(val_object.getString("busi_name"));
					obj.setBusi_Email(val_object.getString("email"));
					obj.setVisible_status(val_object
							.getString("visible_status"));
					obj.setProfession(val_object.getString("profession"));
					obj.setInterest(val_object.getString("interest"));
					obj.setAddress(val_object.getString("home_address"));
					if (val_object.has("friendship")) {
						obj.setIsFriendYes(val_object.getString("friendship"));
					}
					obj.setImageAvPh(val_object.getString("photofrom"));
					listData.add(obj);
				}
			}
			database.saveSearchData(listData, pageNo);
			return listData;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * Maps trending activity entries and stamps each with the caller's userId, with no filtering
	 * of the user's own entries. Returns null on any exception, including a non-integer
	 * activity_id or a non-numeric rating.
	 */
	public List<LetsTrendingBean> parseLetsTrendingRes(String response,
			Context context, String userId) {
		database = new Core_Database(context);
		List<LetsTrendingBean> listData = new ArrayList<LetsTrendingBean>();
		try {
			JSONObject json = new JSONObject(response);
			JSONArray jarray_val = json.getJSONArray("result");
			JSONObject val_object;
			for (int i = 0; i < jarray_val.length(); i++) {
				val_object = jarray_val.getJSONObject(i);
				LetsTrendingBean obj = new LetsTrendingBean();
				obj.setFname(val_object.getString("fname"));
				obj.setLoginUserId(userId);
				obj.setLname(val_object.getString("lname"));
				obj.setAccountType(val_object.getString("account_type"));
				// getString turns a JSON number into its text, so activity_id may arrive as a
				// number or a string, but Integer.parseInt rejects decimals such as "3.0".
				obj.setActivity_id(Integer.parseInt(val_object
						.getString("activity_id")));
				obj.setActivtyTime(val_object.getString("activtyTime"));
				obj.setDistance(val_object.getString("distance"));
				obj.setImage(val_object.getString("image"));
				obj.setUser_id(val_object.getString("user_id"));
				obj.setThumb(val_object.getString("thumb"));
				obj.setGender(val_object.getString("gender"));
				obj.setActivity_name(val_object.getString("activity_name"));
				obj.setVisible_status(val_object.getString("visible_status"));
				obj.setImageAvPh(val_object.getString("photofrom"));
				obj.setBusiness_name(val_object.getString("busi_name"));
				// rating has no default here: Double.valueOf rejects an empty value, and the
				// method returns null.
				obj.setRating(Double.valueOf(val_object.getString("rating")));
				// activtyTime is used twice: stored raw, and turned into a local epoch value and
				// then a relative label such as "5 m".
				obj.setTime(calculateLastMessageTime(convertUTCtoLocalTime(val_object
						.getString("activtyTime"))));
				listData.add(obj);
			}
			return listData;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}

	// parses a UTC "yyyy-MM-dd HH:mm:ss" time and shifts it by the local zone and DST offsets
	private Long convertUTCtoLocalTime(String date) {
		// SimpleDateFormat uses the device zone, so the text is parsed as local time. Adding the
		// zone and DST offsets then gives the instant the UTC text means. In a UTC+2 zone without
		// DST, 10:00:00 in the text parses to 08:00 UTC, and the +2 h shift gives 10:00 UTC.
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		Date convertedDate = new Date();
		Calendar cal = Calendar.getInstance();
		// Both offsets are taken for the present moment, before cal is moved to the parsed time. A
		// parsed time on the other side of a DST change is therefore shifted by the current
		// offset.
		int currentTimeZoneOffset = cal.get(Calendar.ZONE_OFFSET);
		int currentDstOffset = cal.get(Calendar.DST_OFFSET);
		// If parsing fails, cal still holds the current time with no offset added, so the caller
		// gets an age near zero.
		try {
			convertedDate = dateFormat.parse(date);
			cal.setTime(convertedDate);
			cal.add(Calendar.MILLISECOND, currentTimeZoneOffset
					+ currentDstOffset);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return cal.getTimeInMillis();
	}

	// returns the elapsed time in its largest non-zero unit, e.g. "3 h"
	private String calculateLastMessageTime(long lastMess) {
		// Each unit is the remainder within the next larger one. A diff of 90,061,000 ms gives 1
		// day, 1 hour, 1 minute and 1 second, labelled "1 d". Days wrap at 365, so 400 days reads
		// "35 d".
		long diff = 0, currentTime = 0, seconds = 0, hours = 0, days = 0, minutes = 0;
		String timeLabel = "";
		currentTime = System.currentTimeMillis();
		diff = currentTime - lastMess;
		// A timestamp at or after the current time returns an empty label.
		if (diff > 0) {
			seconds = (diff / 1000) % 60;
			minutes = (diff / (1000 * 60)) % 60;
			hours = (diff / (1000 * 60 * 60)) % 24;
			days = (diff / (1000 * 60 * 60 * 24)) % 365;

			ArrayList<String> timeArray = new ArrayList<String>();
			if (days > 0) {
				timeArray.add(String.valueOf(days) + " d");
			}
			if (hours > 0) {
				timeArray.add(String.valueOf(hours) + " h");
			}

			if (minutes > 0) {
				timeArray.add(String.valueOf(minutes) + " m");
			}

			if (seconds > 0) {
				timeArray.add(String.valueOf(seconds) + " s");
			}
			// Only the first entry is used, which is the largest non-zero unit: 2 h 0 m 5 s gives
			// "2 h".
			if (timeArray.size() > 0) {
				timeLabel = timeArray.get(0);

			}
			// Reached when diff is positive but under one second, or when every unit is zero after
			// wrapping, as with exactly 365 days.
			if (timeLabel == "") {
				timeLabel = "0 s";
			}
		}
		return timeLabel;
	}

	/**
	 * Maps the resultgoogle array into feed beans. Returns null if the body or any entry lacks
	 * title, pubDate, image or link.
	 */
	public List<TrendingRssFeedBean> getRSSFeedParse(String response) {
		try {
			List<TrendingRssFeedBean> list = new ArrayList<TrendingRssFeedBean>();
			JSONObject object = new JSONObject(response);
			JSONArray jsonArray = object.getJSONArray("resultgoogle");

			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject ob = jsonArray.getJSONObject(i);
				TrendingRssFeedBean obj = new TrendingRssFeedBean();
				obj.setTitle(ob.getString("title"));
				obj.setDateTime(ob.getString("pubDate"));
				// The image text is cut from its first double slash and given an http: prefix. A
				// trailing double quote is dropped too, so a quoted attribute value yields a bare
				// address. A value with no double slash leaves the image unset.
				if (ob.getString("image") != null) {
					if (ob.getString("image").contains("//")) {
						if (ob.getString("image").endsWith("\"")) {
							obj.setImage("http:"
									+ ob.getString("image").substring(
											ob.getString("image").indexOf("//"),
											ob.getString("image").length() - 1));
						} else {
							obj.setImage("http:"
									+ ob.getString("image").substring(
											ob.getString("image").indexOf("//")));
						}
					}
				}
				obj.setLink(ob.getString("link"));
				list.add(obj);
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * Builds one profile bean from the first element of result only; an empty array throws and
	 * yields null. Here map_visibility is required and read with getInt, and other_map_visibility
	 * is read as text.
	 */
	public Friend_Is_chat getUserInformationParsing(String response,
			String loginuser) {
		try {
			JSONObject json = new JSONObject(response);
			JSONArray jarray_val = json.getJSONArray("result");
			JSONObject val_object = jarray_val.getJSONObject(0);
			Friend_Is_chat obj = new Friend_Is_chat();
			obj.setId(val_object.getString("id"));
			// The owner id comes from the loginuser argument rather than from preferences.
			obj.setUserid(loginuser);
			obj.setLname(val_object.getString("lname"));
			obj.setFname(val_object.getString("fname"));
			obj.setImage(val_object.getString("image"));
			obj.setThumbimage(val_object.getString("thumb"));
			obj.setAboutMe(val_object.getString("about_me"));
			obj.setGender(val_object.getString("gender"));
			obj.setDob(val_object.getString("dob"));
			obj.setMood(val_object.getString("online"));
			obj.setAccount_type(val_object.getString("account_type"));
			obj.setDeviceToken(val_object.getString("device_token"));
			obj.setDeviceType(val_object.getString("device_type"));

			if (val_object.has("rating")) {
				if (val_object.getString("rating").equals("")
						|| val_object.getInt("rating") == 0) {
					obj.setRating("3");
				} else {
					obj.setRating(val_object.getString("rating"));
				}
			} else {
				obj.setRating("3");
			}

			obj.setLatti(val_object.getDouble("lat"));
			obj.setLongti(val_object.getDouble("long"));
			obj.setHome_lat(val_object.getString("home_lat").length() == 0 ? "0"
					: val_object.getString("home_lat"));
			obj.setHome_long(val_object.getString("home_long").length() == 0 ? "0"
					: val_object.getString("home_long"));

			if (val_object.has("multi_location")) {
				if (val_object.getString("multi_location").equals("yes")) {
					obj.setCurrentBrAdd(val_object
							.getString("curr_branch_add"));
					obj.setCurrentBrPhone(val_object
							.getString("curr_branch_ph"));
				} else {
					obj.setCurrentBrAdd(val_object.getString("branch_add"));
					obj.setCurrentBrPhone(val_object.getString("branch_ph"));
				}
			} else {
				obj.setCurrentBrAdd(val_object.getString("branch_add"));
				obj.setCurrentBrPhone(val_object.getString("branch_ph"));
			}
			obj.setManagerName(val_object.getString("manager_name"));
			obj.setWebAddress(val_object.getString("web"));
			obj.setTypeOfBusiness(val_object.getString("type_busi"));
			obj.setTaxIDEINEq(val_object.getString("text_equi"));
			obj.setBusinessName(val_object.getString("busi_name"));
			obj.setBusinessEmail(val_object.getString("email"));
			obj.setVisible_status(val_object.getString("visible_status"));
			obj.setProfession(val_object.getString("profession"));
			obj.setInterest(val_object.getString("interest"));
			obj.setLocation_type(val_object.getString("address_type"));
			obj.setAddress(val_object.getString("home_address"));
			obj.setImageAvPh(val_object.getString("photofrom"));
			obj.setMapVisibillity(val_object.getInt("map_visibility"));
			obj.setOther_map_visibility(val_object
					.getString("other_map_visibility"));
			obj.setIsFriendStatus(val_object.getInt("connection_type"));
			return obj;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * Parses result.groups_info. For each group it first updates the matching conversation record,
	 * then saves the whole list once after the loop. An exception midway keeps the conversation
	 * updates already made but skips the list save, and the method returns null.
	 */
	public List<Group_Detail> parseGroupList(String response, Context context1,
			String loginuser) {
		database = new Core_Database(context1);
		List<Group_Detail> grpList = new ArrayList<Group_Detail>();
		JSONObject jsonObj;
		try {
			jsonObj = new JSONObject(response);
			JSONObject jsonResultObj = jsonObj.getJSONObject("result");
			JSONArray jsonGrpInfo = jsonResultObj.getJSONArray("groups_info");
			for (int i = 0, length = jsonGrpInfo.length(); i < length; i++) {
				JSONObject obj = jsonGrpInfo.getJSONObject(i);
				Group_Detail grpObject = new Group_Detail(
						obj.getString("group_id"), obj.getString("name"),
						obj.getString("owner_id"),
						obj.getString("group_members"), loginuser, "",
						obj.getString("is_public"),
						obj.getString("group_image"));
				// is_new must be an int or numeric string; notification is copied as text.
				grpObject.setGroupNoification(obj.getString("notification"));
				grpObject.setIsNew(obj.getInt("is_new"));
				grpList.add(grpObject);
				database.updateGroupInfoConversation(obj.getString("group_id"),
						loginuser, obj.getString("name"),
						obj.getString("group_image"), obj.getString("is_public"));
			}
			database.saveGroupList(grpList, loginuser);

			return grpList;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * Builds a group's member list, with grpAdmin naming the admin's member id. The loop starts at
	 * index 1, so the element at index 0 of result is never read.
	 */
	public List<Groups_Members> parseGroupMembers(String response,
			String grpAdmin) {
		List<Groups_Members> grpList = new ArrayList<Groups_Members>();
		JSONObject jsonObj;
		Groups_Members objGrpMem;
		try {
			jsonObj = new JSONObject(response);
			JSONArray jsonResultObj = jsonObj.getJSONArray("result");
			for (int i = 1, length = jsonResultObj.length(); i < length; i++) {
				JSONObject obj = jsonResultObj.getJSONObject(i);

				// Business accounts (matched in any case) use busi_name as the first name with an
				// empty last name; all other accounts use fname and lname.
				if (obj.getString("account_type").equalsIgnoreCase("business")) {
					objGrpMem = new Groups_Members(
							obj.getString("busi_name"), "",
							obj.getString("image"), obj.getString("member_id"),
							obj.getString("account_type"));
				} else {
					objGrpMem = new Groups_Members(obj.getString("fname"),
							obj.getString("lname"), obj.getString("image"),
							obj.getString("member_id"),
							obj.getString("account_type"));
				}
				// map_visibility is required as an int here, and rating is copied as text with no
				// default of "3".
				objGrpMem.setMapVisibility(obj.getInt("map_visibility"));
				objGrpMem.setRating(obj.getString("rating"));
				objGrpMem.setPhotoFrom(obj.getString("photofrom"));
				objGrpMem.setGender(obj.getString("gender"));
				// the group admin is always listed first
				if (grpAdmin.equals(obj.getString("member_id"))) {
					// The admin's about text is replaced with the label Admin and the member is
					// inserted at index 0; if several entries match, the last one ends up first.
					objGrpMem.setAboutMe("Admin");
					grpList.add(0, objGrpMem);
				} else {
					grpList.add(objGrpMem);
				}

			}
			return grpList;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * Maps result entries into profile beans with a few fields only: ids, names, images, about
	 * text, mood, gender, photo source and rating. No store is touched. Rating follows the usual
	 * default of "3" for empty or zero values, and any exception returns null.
	 */
	public ArrayList<Friends_Info> parseBusinessUserPro(String response) {
		ArrayList<Friends_Info> grpList = new ArrayList<Friends_Info>();
		JSONObject jsonObj;
		Friends_Info objData;
		try {
			jsonObj = new JSONObject(response);
			JSONArray jsonResultObj = jsonObj.getJSONArray("result");
			for (int i = 0, length = jsonResultObj.length(); i < length; i++) {
				JSONObject obj = jsonResultObj.getJSONObject(i);
				objData = new Friends_Info();
				objData.setId(obj.getString("id"));
				objData.setLname(obj.getString("lname"));
				objData.setFname(obj.getString("fname"));
				objData.setImage(obj.getString("image"));
				objData.setThumbimage(obj.getString("thumb"));
				objData.setAboutMe(obj.getString("about_me"));
				objData.setMood(obj.getString("online"));
				objData.setThumbimage(obj.getString("thumb"));
				objData.setGender(obj.getString("gender"));
				objData.setImageAvPh(obj.getString("photofrom"));

				if (obj.has("rating")) {
					if (obj.getString("rating").equals("")
							|| obj.getInt("rating") == 0) {
						objData.setRating("3");
					} else {
						objData.setRating(obj.getString("rating"));
					}
				} else {
					objData.setRating("3");
				}
				grpList.add(objData);
			}
			return grpList;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}
}
