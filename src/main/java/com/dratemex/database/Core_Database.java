/*
 * Persists and queries the app's chat data in an embedded db4o object database kept in a file on
 * external storage: login profiles, friend and contact entries, one-to-one and group messages,
 * group details, conversation-list rows, status texts and cached feed items. The container handle
 * is static, so the first constructor call that opens it shares that one open file with every
 * later instance, and each method assumes it is already open. Nearly every method builds a SODA
 * query (class plus field constraints) or a native Predicate, takes the first match, changes it
 * through setters, stores it back and commits. Some writes keep related rows in step, for example
 * refreshing friend or group entries renames the matching conversation row, and setNoOfPushMess
 * creates a conversation row from stored friend or group details when none exists.
 */
package com.dratemex.database;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.bean.ConversationTabBean;
import com.bean.Friend_Is_chat;
import com.bean.Friends_Info;
import com.bean.GroupMessage_Info;
import com.bean.Group_Detail;
import com.bean.Groups_Members;
import com.bean.HiddenUsersFromMapBean;
import com.bean.KeywordSearchData;
import com.bean.LetsTrendingBean;
import com.bean.LoginUsersInfo;
import com.bean.Message_Info;
import com.bean.Status_Info;
import com.bean.TrendingRssFeedBean;
import com.db4o.Db4oEmbedded;
import com.db4o.ObjectContainer;
import com.db4o.ObjectSet;
import com.db4o.config.EmbeddedConfiguration;
import com.db4o.constraints.UniqueFieldValueConstraintViolationException;
import com.db4o.query.Predicate;
import com.db4o.query.Query;

import java.util.ArrayList;
import java.util.List;

/**
 * This Database handler class. provides all methods related to data.
 */
public class Core_Database {

	/** The db. */
	private static ObjectContainer db = null;

	/** The dbold. */
	private static ObjectContainer dbold = null;

	/** The db4ofilename. */
	private final String DB4OFILENAME = Environment
			.getExternalStorageDirectory() + "/lets/database/lets.db4o";
	/**
	 * Path of the current database file; both constructors open this path into the shared handle,
	 * while the path without the suffix is opened only as the old file that copyDataInNewDatabase
	 * reads from.
	 */
	private final String DB4OFILENAMEV2 = Environment
			.getExternalStorageDirectory() + "/lets/database/letsv2.db4o";

	/**
	 * Instantiates a new core_ database.
	 * 
	 * @param context
	 *            the context
	 */
	public Core_Database(Context context) {
		// A null context leaves the shared handle as it is, so the methods of this instance then
		// depend on an earlier construction having opened it.
		if (context != null) {
			// The file is opened once per process: because the handle is static, later
			// constructions reuse the open container instead of opening the same file a second
			// time.
			if (db == null) {
				EmbeddedConfiguration config = Db4oEmbedded
						.newConfiguration();
				// Opens with the default embedded configuration; openFile creates the file when it
				// does not exist yet.
				db = Db4oEmbedded.openFile(config, DB4OFILENAMEV2);
			}
		}
	}

	/**
	 * Instantiates a new core_ database and also opens the old database file.
	 * 
	 * @param context
	 *            the context
	 * @param isData
	 *            the is data
	 */
	public Core_Database(Context context, boolean isData) {
		// Unlike the one-argument constructor this one opens the files without looking at the
		// context or the flag.
		if (db == null) {
			EmbeddedConfiguration config = Db4oEmbedded
					.newConfiguration();
			db = Db4oEmbedded.openFile(config, DB4OFILENAMEV2);
		}
		// The old file has to be open here before copyDataInNewDatabase runs, because that method
		// reads from this handle without checking it.
		if (dbold == null) {
			EmbeddedConfiguration config = Db4oEmbedded
					.newConfiguration();
			dbold = Db4oEmbedded.openFile(config, DB4OFILENAME);
		}
	}

	/**
	 * Copies all messages from the old database into the new one.
	 */
	public void copyDataInNewDatabase() {
		// Only Message_Info objects are read from the old file; objects of other classes stored
		// there are not carried into the new file.
		List<Message_Info> list = dbold.query(Message_Info.class);
		Log.e("Data", "Size:----" + list.size());
		for (Message_Info mess_list : list) {
			// db4o tracks object identity per container, so each message read from the old
			// container is inserted into the new one as a new object.
			db.store(mess_list);
		}
		// One commit covers the whole batch; only after it succeeds is the old container closed.
		db.commit();
		// The old handle is closed and set back to null so no method uses a closed container, and
		// a later two-argument construction would open the old file again.
		dbold.close();
		dbold = null;
	}

	/**
	 * This method is called to save friends to which chat activity is already
	 * done.
	 * 
	 * @param friend_chat
	 *            the friend_chat
	 */
	public void saveChatByFriends(List<Friend_Is_chat> friend_chat) {
		// The list is stored as given: objects already loaded from this container are updated, new
		// ones are inserted, and no lookup by id is done.
		try {
			for (Friend_Is_chat friends_Info : friend_chat) {
				db.store(friends_Info);
			}
			db.commit();
		} catch (UniqueFieldValueConstraintViolationException e) {
			// A unique-field constraint violation raised by store or commit is only printed and
			// the method returns normally, so the caller is not told.
			e.printStackTrace();
		}
	}

	/**
	 * This method saves the nearby friends. When count is 1 the stored
	 * friends are removed first.
	 * 
	 * @param friend_info
	 *            the friends
	 * @param count
	 *            the count
	 */
	public void saveNearByFriends(List<Friends_Info> friend_info, int count) {
		try {
			List<Friends_Info> list = db.query(Friends_Info.class);
			// count 1 marks the first batch: all stored Friends_Info rows are deleted and that
			// delete is committed before the new rows go in, so later batches with any other count
			// append. Example: count 1 with 20 friends, then count 2 with 15 more, leaves 35 rows.
			if (count == 1) {
				for (Friends_Info existingFriend : list) {
					db.delete(existingFriend);
				}
				db.commit();
			}
			// Each friend is stored without checking whether its id is already present.
			for (Friends_Info friends_Info : friend_info) {
				db.store(friends_Info);
			}
			db.commit();
		} catch (UniqueFieldValueConstraintViolationException e) {
			e.printStackTrace();
		}
	}

	/**
	 * This method replaces the stored nearby friends with the given list.
	 * 
	 *This method is called from the chat application.
	 *
	 * @param friend_info the friends
	 */
	public void saveNearByFriendsCalledFromChatApplication(List<Friends_Info> friend_info) {
		try {
			List<Friends_Info> list = db.query(Friends_Info.class);
			for (Friends_Info existingFriend : list) {
				db.delete(existingFriend);
			}
			// The delete is committed on its own before the inserts, so an exception while storing
			// the new list leaves the table empty rather than bringing the old rows back.
			db.commit();
			for (Friends_Info friends_Info : friend_info) {
				db.store(friends_Info);
			}
			db.commit();
		} catch (UniqueFieldValueConstraintViolationException e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * This method saves the keyword search results. On the first page the
	 * stored results are removed first; entries already stored are skipped.
	 * 
	 * @param friend_info
	 *            the search results
	 * @param pageNo
	 *            the page number
	 */
	public void saveSearchData(List<KeywordSearchData> friend_info, int pageNo) {
		try {
			// Page 1 starts a fresh result set by deleting every stored KeywordSearchData and
			// committing; any other page number adds to the rows already stored.
			if(pageNo==1){
			List<KeywordSearchData> list = db.query(KeywordSearchData.class);
			for (KeywordSearchData existingFriend : list) {
				db.delete(existingFriend);
			}
			db.commit();
			}
			// Each incoming item is stored only when no stored row has its id, so a result
			// repeated on a later page is kept once. Example: page 1 stored ids 7 and 8, page 2
			// brings 7 and 9, and only 9 is added.
			for (KeywordSearchData friends_Info : friend_info) {
				Query query = db.query();
				query.constrain(KeywordSearchData.class);
				query.descend("id").constrain(friends_Info.getId());
				List<KeywordSearchData> obj = query.execute();
				if(obj==null || obj.size()==0){
					db.store(friends_Info);
				}
				
			}
			// A single commit covers all inserts of this page.
			db.commit();
		} catch (UniqueFieldValueConstraintViolationException e) {
			e.printStackTrace();
		}
	}

	/**
	 * update login user rating by id
	 * 
	 * @param userId
	 * @param rating
	 */
	public void updateLoginUserRaing(String userId, String rating) {
		// Changes only the first LoginUsersInfo whose id field equals userId; when the user is not
		// stored nothing is written.
		Query query = db.query();
		query.constrain(LoginUsersInfo.class);
		query.descend("id").constrain(userId);
		List<LoginUsersInfo> obj = query.execute();
		if (obj != null && obj.size() > 0) {
			LoginUsersInfo objVal = obj.get(0);
			objVal.setRating(rating);
			db.store(objVal);
			db.commit();
		}
	}

	
	/**
	 * This Method returns all stored keyword search results.
	 * 
	 * @return the search results
	 */
	public List<KeywordSearchData> getSearchData() {
		// The query result is copied into a new ArrayList, so callers get a list they can change
		// without touching the query result; the elements are still the container's own objects,
		// so storing a changed one updates the database.
		List<KeywordSearchData> listTemp = new ArrayList<KeywordSearchData>();
		List<KeywordSearchData> list = db.query(KeywordSearchData.class);
		if (list != null) {
			for (KeywordSearchData obj : list) {
				listTemp.add(obj);
			}
			return listTemp;
		} else {
			return listTemp;
		}
	}

	
	/**
	 * Removes every stored KeywordSearchData, whatever page or search produced it; any exception
	 * is printed and swallowed.
	 */
	public void deleteSearchData() {
		try {
			List<KeywordSearchData> list = db
					.query(KeywordSearchData.class);
			if (list != null) {
				for (KeywordSearchData obj : list) {
					db.delete(obj);
				}
				db.commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	
	 /**
	  * Saves a contact by id: when a Friends_Info with the same id exists, the listed fields are
	  * copied onto it and it is stored back; otherwise the given object is inserted.
	  */
	 public void saveSearchContact(Friends_Info friend_info) {
			try {
				Query query = db.query();
				query.constrain(Friends_Info.class);
				query.descend("id").constrain(friend_info.getId());
				List<Friends_Info> list = query.execute();
				
				
				if(list!=null && list.size()>0){
					
					
					// The stored object is updated in place instead of being replaced, so no
					// second row with the same id appears; its id and any field not copied below
					// keep their stored values.
					Friends_Info obj = list.get(0);
					obj.setAboutMe(friend_info.getAboutMe());
					obj.setBusi_Email(friend_info.getBusi_Email());
					obj.setBusinessName(friend_info.getBusinessName());
					obj.setCurrentBrAdd(friend_info.getCurrentBrAdd());
					obj.setCurrentBrPhone(friend_info.getCurrentBrPhone());
					obj.setImageAvPh(friend_info.isImageAvPh());
					obj.setManagerName(friend_info.getManagerName());
					obj.setMood(friend_info.getMood());
					obj.setRating(friend_info.getRating());
					obj.setStatus(friend_info.getStatus());
					obj.setTaxIDEINEq(friend_info.getTaxIDEINEq());
					obj.setThumbimage(friend_info.getThumbimage());
					obj.setTypeOfBusiness(friend_info.getTypeOfBusiness());
					obj.setWebAddress(friend_info.getWebAddress());
					obj.setLat(friend_info.getLat());
					obj.setLname(friend_info.getLname());
					obj.setAccount_type(friend_info.getAccount_type());
					obj.setDevice_token(friend_info.getDevice_token());
					obj.setDevice_type(friend_info.getDevice_type());
					obj.setSocial_id(friend_info.getSocial_id());
					obj.setSocial_type(friend_info.getSocial_type());
					obj.setImage(friend_info.getImage());
					obj.setFname(friend_info.getFname());
					obj.setLong(friend_info.getLong());
					
					// Storing an object already known to the container updates it rather than
					// inserting a copy.
					db.store(obj);
					
			
				}else{
					// No stored row has this id, so the given object becomes a new row.
					db.store(friend_info);
				}
				
				
				db.commit();
			} catch (UniqueFieldValueConstraintViolationException e) {
				e.printStackTrace();
			}
		}
	
	
	/**
	 * This method returns the names of the stored friends.
	 * @return Return the name as List<String>
	 */
    public List<String> fetchName(){
        // Builds "first last" for each stored friend in the order the query returns them; a null
        // name part shows up as the text null because of string concatenation.
        List<String> name = new ArrayList<String>();
        List<Friends_Info> list = db.query(Friends_Info.class);
        for(int i= 0;i<list.size();i++){
            name.add(list.get(i).getFname()+" "+list.get(i).getLname());
        }
        return name;
    }

    /**
     * This method returns the stored friends, including their lat and long.
     * @return Return the friend Info Object'Like name, image,fd_id
     */
    public List<Friends_Info> fetchLatLong(){
        // Returns the query result directly rather than a copy, with all friends regardless of
        // whether a position is set.
        List<Friends_Info> list = db.query(Friends_Info.class);
        return list;
    }
	
	
	/**
	 * Returns the first Friends_Info with this id, or null when none is stored; the same lookup as
	 * fetchFriendById and getFriendsToken.
	 */
	public Friends_Info getChatFriend(String id){
		Query query = db.query();
		query.constrain(Friends_Info.class);
		query.descend("id").constrain(id);
		List<Friends_Info> list = query.execute();
		if(list.size()>0){
			return list.get(0);
		}else{
			return null;
		}
	}
	
	
	
	/**
	 * This method is used to return the List Of stored Friends.
	 * @return Return List Of Friends, or null if there are none
	 */
	public List<Friends_Info> fetchFriendsInfo(){
			Query query = db.query();
			query.constrain(Friends_Info.class);
			List<Friends_Info> list = query.execute();
			
			// An empty result is turned into null, so callers must test for null rather than for
			// an empty list.
			if(list ==null || list.size()<=0){
				list = null;
			}
		return list;
	}
	
	
	/**
	 * This method is called to save the Chat Messages
	 * @param  messInfo the message_Info
	 * 
	 */
	public void chatMessage(Message_Info messInfo){
		// Inserts the message with no duplicate check; any exception from store or commit is
		// printed and swallowed, so the caller cannot tell whether it was saved.
		try{
		db.store(messInfo);
		db.commit();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	
	/**
	 * This method sets the message id and delivered state of a sent message
	 * @param message,senderId,reciverId,messageId,isDelivered,time
	 */
	public void updateMessageidDeliverState(String message, String senderId,String reciverId,String messageId,boolean isDelivered,String time){
		// A sent message has no server id yet, so it is found by text, receiver, sender and the
		// timeInMillies text together; the first match gets the server message id and the
		// delivered flag.
		Query query = db.query();
		query.constrain(Message_Info.class);
		query.descend("message").constrain(message);
		query.descend("reciverId").constrain(reciverId);
		query.descend("senderId").constrain(senderId);
		// timeInMillies is compared as stored text, so the caller must pass exactly the string
		// saved with the message.
		query.descend("timeInMillies").constrain(time);
		List<Message_Info> result = query.execute();
		if(result!=null && result.size()>0){
			Message_Info obj = result.get(0);
			obj.setMessageId(messageId);
			obj.setIdDeliverd(isDelivered);
			db.store(obj);
			db.commit();
		}
	}
	
	
	/**
	 * Uses the same four-field match as the delivery update and changes only the canceled flag of
	 * the first match.
	 */
	public void updateMessageidFailedState(String message, String senderId,String reciverId,boolean isCanceled,String time){
		Query query = db.query();
		query.constrain(Message_Info.class);
		query.descend("message").constrain(message);
		query.descend("reciverId").constrain(reciverId);
		query.descend("senderId").constrain(senderId);
		query.descend("timeInMillies").constrain(time);
		List<Message_Info> result = query.execute();
		if(result!=null && result.size()>0){
			Message_Info obj = result.get(0);
			obj.setCanceled(isCanceled);
			db.store(obj);
			db.commit();
		}
	}
	

	
	/**
	 * This method sets the message id and delivered state of a sent message
	 * @param message,senderId,reciverId,messageId,isDelivered,time,percentage
	 */
	public void updateMessageidDeliverState(String message, String senderId,String reciverId,String messageId,boolean isDelivered,String time,String percentage){
		// This overload also requires the stored percentage text to equal the given one. Example:
		// a message stored with percentage "0" is not found when "100" is passed, and nothing is
		// updated.
		Query query = db.query();
		query.constrain(Message_Info.class);
		query.descend("message").constrain(message);
		query.descend("reciverId").constrain(reciverId);
		query.descend("senderId").constrain(senderId);
		query.descend("timeInMillies").constrain(time);
		query.descend("percentage").constrain(percentage);
		List<Message_Info> result = query.execute();
		if(result.size()>0){
			Message_Info obj = result.get(0);
			obj.setMessageId(messageId);
			obj.setIdDeliverd(isDelivered);
			db.store(obj);
			db.commit();
		}
	}
	
	
	/**
	 * This method marks the message with the given id as read
	 * @param messageId
	 */
	public void setChatRead(String messageId){
		// Once a message has its server id it is found by messageId alone; only the first match is
		// marked read.
		Query query = db.query();
		query.constrain(Message_Info.class);
		query.descend("messageId").constrain(messageId);
		List<Message_Info> result = query.execute();
		if(result!=null && result.size()>0){
			Message_Info obj = result.get(0);
			obj.setReadFlag(true);
			db.store(obj);
			db.commit();
		}
		
		
	}
	
	/**
	 * This method returns the date and time of the message joined by "@#"
	 * @param messId
	 */
	public String getTime(String messId){
		// Joins the stored date and time with "@#" so the caller can split them apart again;
		// returns null when no message has this id.
		Query query = db.query();
		query.constrain(Message_Info.class);
		query.descend("messageId").constrain(messId);
		List<Message_Info> result = query.execute();
		if(result!=null && result.size()>0){
			// Example: a date D and a time T come back as "D@#T".
			return result.get(0).getDate()+"@#"+result.get(0).getTime();
		}else{
			return null;
		}
	}
	
	
	
	/**
	 * This method delete the friends Info
	 */
	public void Friends_Info_Delete() {
		// Deletes every stored Friends_Info, not only those of one user, and commits once at the
		// end.
		List<Friends_Info> list = db.query(Friends_Info.class);
		for(int i =0;i<list.size();i++){
			db.delete(list.get(i));
		}
		db.commit();
	}
	
	/**
	 * This Method updates the isCaht to true when the chat is done
	 * @param uid
	 */
	public void setIsChat(String uid,String id) {
		// Matches on both the owner (loginUserId) and the friend id, so the same friend stored
		// under two login users is handled separately.
		Query query = db.query();
		query.constrain(Friend_Is_chat.class);
		query.descend("loginUserId").constrain(uid);
		query.descend("id").constrain(id);
		List<Friend_Is_chat> result=query.execute();
		if(result!=null && result.size()>0){
			Friend_Is_chat obj = result.get(0);
			obj.setChat(true);
			db.store(obj);
			db.commit();
		}
	}
	
	/**
	 * This Method delete the message in Dash Board(Chat Activity)
	 * @param senderId
	 * @param receiverID
	 * @param timeInMillies
	 */
	public void deleteOneMessageFromDatabase(final String senderId,final String receiverID,final String timeInMillies) {
		// The native query matches messages in either direction between the two ids, but only
		// copies owned by senderId (idCurrentUser) with exactly this timeInMillies text, so the
		// other side's copy stays.
		List<Message_Info> result = db.query(new Predicate<Message_Info>() {
			public boolean match(Message_Info pilot) {
				// The getters are called on every stored message, so each one needs non-null
				// sender, receiver, owner and time values for match to complete.
				return ((pilot.getSenderId().equals(senderId) && pilot.getReciverId().equals(receiverID) )
						|| (pilot.getReciverId().equals(senderId) && pilot.getSenderId().equals(receiverID))) && pilot.getIdCurrentUser().equals(senderId) && pilot.getTimeInMillies().equals(timeInMillies);
			}
		});
		// Only the first match is deleted, even if several share the same time text.
		if(result!=null && result.size()>0){
			Message_Info obj = result.get(0);
			db.delete(obj);
			db.commit();
		}
	}
	
	
	/**
	 * Fetch is chat friend.
	 * 
	 * @return the friends to which chat is already done
	 */
	public List<Friends_Info> fetchIsChatFriend() {
		// Filters in memory: loads every Friends_Info and keeps those whose isChat flag is set,
		// returning a new list.
		List<Friends_Info> result = db.query(Friends_Info.class);
		List<Friends_Info> friend_list = new ArrayList<Friends_Info>();
		for(int i= 0;i<result.size();i++){
			if(result.get(i).getIsChat()){
				friend_list.add(result.get(i));
			}
		}
		return friend_list;
	}

	/**
	 * This Method is used to fetch Friend Info by Id
	 * @return friend_info
	 */
	public Friends_Info fetchFriendById(String receiver_id) {
		// Lookup by id only; null when the friend is not stored.
		Query query = db.query();
		query.constrain(Friends_Info.class);
		query.descend("id").constrain(receiver_id);
		List<Friends_Info> obj = query.execute();
		if(obj!=null && obj.size()>0){
			return obj.get(0);
		}else{
			return null;
		}
		
	}
	
	
	/**
	 * Replaces the Friend_Is_chat with the same id by deleting the first match and storing obj, so
	 * the stored row takes every field from obj; the lookup ignores loginUserId.
	 */
	public void saveChatFriends(Friend_Is_chat obj) {
		Query query = db.query();
		query.constrain(Friend_Is_chat.class);
		query.descend("id").constrain(obj.getId());
		List<Friend_Is_chat> list = query.execute();
		// With no existing row, obj is simply inserted.
		if(list.isEmpty()){
			db.store(obj);
			db.commit();
		}else{
			db.delete(list.get(0));
			db.store(obj);
			db.commit();
		}
	}
	
	
	/**
	 * Updates the conversation row identified by user id, login user and group flag with the
	 * latest message text, origin, time and message id; nothing is created when the row is
	 * missing.
	 */
	public void updateConversationBean(String uId,String loginId,String lastMessage,String lastMessTime,String fromWhere,String lastMessTimeInMillies,String getLastMessageId,boolean isGroupFriend){
		try{
		Query query = db.query();
		query.constrain(ConversationTabBean.class);
		query.descend("userid").constrain(uId);
		query.descend("loginUser").constrain(loginId);
		query.descend("isGroup").constrain(isGroupFriend);
		List<ConversationTabBean> result = query.execute();
		if(result!=null && result.size()>0){
			ConversationTabBean obj = result.get(0);
			obj.setLastMessage(lastMessage);
			obj.setFromWhere(fromWhere);
			// Long.valueOf throws NumberFormatException on non-numeric text, which the catch
			// prints and swallows before store and commit run. Example: "1500" parses, "abc" does
			// not.
			obj.setTimeInMillies(Long.valueOf(lastMessTimeInMillies));
			obj.setLastMessageId(getLastMessageId);
			db.store(obj);
			db.commit();
		}}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	
	/**
	 * This method updates the group notification
	 * @param userId
	 * @param loginUserId
	 * @param notificationVal
	 */
	public void updateGroupNotificationConversation(String userId,String loginUserId,String notificationVal){
		// Only group rows (isGroup true) are matched, so a person row with the same id is not
		// changed.
		try{
		Query query = db.query();
		query.constrain(ConversationTabBean.class);
		query.descend("userid").constrain(userId);
		query.descend("loginUser").constrain(loginUserId);
		query.descend("isGroup").constrain(true);
		List<ConversationTabBean> result = query.execute();
		if(result!=null && result.size()>0){
			ConversationTabBean obj = result.get(0);
			obj.setGroupNotification(notificationVal);
			db.store(obj);
			db.commit();
		}}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	
	
	/**
	 * This method update the conversation tab group info
	 * @param userId
	 * @param loginUserId
	 * @param grpName
	 * @param imagePath
	 * @param grpPublicPrivate
	 */
	public void updateGroupInfoConversation(String userId,String loginUserId,String grpName,String imagePath,String grpPublicPrivate){
		// Like the notification update, only the group row is touched; image, name and
		// public/private text are written together.
		try{
		Query query = db.query();
		query.constrain(ConversationTabBean.class);
		query.descend("userid").constrain(userId);
		query.descend("loginUser").constrain(loginUserId);
		query.descend("isGroup").constrain(true);
		List<ConversationTabBean> result = query.execute();
		if(result!=null && result.size()>0){
			ConversationTabBean obj = result.get(0);
			obj.setGroupImage(imagePath);
			obj.setName(grpName);
			obj.setIsPublicPrivate(grpPublicPrivate);
			db.store(obj);
			db.commit();
		}}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * This method is used to get all friends to which chat is already done.
	 * @param senderId
	 * @return the friends
	 */
	public List<Friend_Is_chat> getChatedFriends(String senderId) {
		// Query by example: a Friend_Is_chat built from senderId is a template, and db4o returns
		// stored objects that equal it on every field the template leaves at a non-default value.
		List<Friend_Is_chat> list = db.queryByExample(new Friend_Is_chat(senderId));
		return list;
	}

	
	/**
	 * This method returns all friends whose friend status is 1 or 3.
	 * @return the friends
	 */
	public List<Friend_Is_chat> getChatedFriendsall() {
		// Native query over the entries of every login user, keeping those with friend status 3 or
		// 1; it does not filter by owner.
		List<Friend_Is_chat> result = db.query(new Predicate<Friend_Is_chat>() {
				public boolean match(Friend_Is_chat pilot) {
					return (pilot.getIsFriendStatus()==3 || pilot.getIsFriendStatus()==1);
				}
			});	
		return result;
	}
	
	/**
	 * this method get the friends info
	 * 
	 * @param id
	 *            the friend id
	 * @return the friends token
	 */
	public Friends_Info getFriendsToken(String id) {
		// Returns the whole Friends_Info found by id, or null when no friend has this id.
		Query query = db.query();
		query.constrain(Friends_Info.class);
		query.descend("id").constrain(id);
		List<Friends_Info> list = query.execute();
		if (list != null && list.size() > 0) {
			return list.get(0);
		} else {
			return null;
		}
	}

	
	/**
	 * this method get the friends info
	 * 
	 * @param id
	 *            the friend id
	 * @return the friends token
	 */
	public Friend_Is_chat getFriendsTokenType(String id) {
		// Looks up Friend_Is_chat by friend id alone, so when several login users store the same
		// friend the first stored match is returned.
		Query query = db.query();
		query.constrain(Friend_Is_chat.class);
		query.descend("id").constrain(id);
		List<Friend_Is_chat> list = query.execute();
		if (list.size() > 0) {
			return list.get(0);
		} else {
			return null;
		}
	}
	
	
	/**
	 * This method gets the Chat of the Person To which he/she has done the Chat with 
	 * @param senderId
	 * @param recieverId
	 * @param idCurrentUser
	 * @return the messages, or null if there are none
	 */
	public List<Message_Info> retrieveComplexNQ(final String senderId,final String recieverId,final String idCurrentUser){
		// Gathers the whole two-way conversation between the two ids, limited to the copies owned
		// by idCurrentUser; the order is whatever the query yields, with no sorting.
		List<Message_Info> result= db.query(new Predicate<Message_Info>() {
			public boolean match(Message_Info pilot) {
				return ((pilot.getSenderId().equals(senderId) && pilot.getReciverId().equals(recieverId) )
						|| (pilot.getReciverId().equals(senderId) && pilot.getSenderId().equals(recieverId))) && pilot.getIdCurrentUser().equals(idCurrentUser);
			}
		});
		// An empty result is turned into null, so callers must check for null.
		if (result.isEmpty()){
			result = null;
		}
		return result;
	}
	
	

	/**
	 * this method return the accepted contact/Friends
	 * @param senderId
	 * @param recieverId
	 * @return
	 */
	public List<Friend_Is_chat> getAcceptfriend(String senderId,String recieverId) {
		// Returns every entry owned by senderId for friend recieverId; the list can be empty.
		Query query = db.query();
		query.constrain(Friend_Is_chat.class);
		query.descend("id").constrain(recieverId);
		query.descend("loginUserId").constrain(senderId);
		List<Friend_Is_chat> list = query.execute();
		if(list==null){
			list = null;
		}
		return list;
	}
	
	
	/**
	 * Inserts only when no row exists for this (friend id, owner) pair; an existing request is
	 * left as it is, unlike saveUnfriendList which replaces it.
	 */
	public void saveFriendRequest(Friend_Is_chat obj) {
		Query query = db.query();
		query.constrain(Friend_Is_chat.class);
		query.descend("id").constrain(obj.getId());
		// The owner value comes from obj.getUserid() and is matched against the loginUserId field,
		// the same pairing the other replace methods use.
		query.descend("loginUserId").constrain(obj.getUserid());
		List<Friend_Is_chat> list = query.execute();
		if(list==null || list.size()==0){
			db.store(obj);
			db.commit();
		}
	}


	/**
	 * Replace-or-insert for the (friend id, owner) pair: a stored row is deleted and obj stored in
	 * its place, both under one commit.
	 */
	public void saveUnfriendList(Friend_Is_chat obj) {
		Query query = db.query();
		query.constrain(Friend_Is_chat.class);
		query.descend("id").constrain(obj.getId());
		query.descend("loginUserId").constrain(obj.getUserid());
		List<Friend_Is_chat> list = query.execute();
		if(list.size()<=0){
			db.store(obj);
		}else{
			db.delete(list.get(0));
			db.store(obj);
		}
		db.commit();
	}
	
	/**
	 * Like saveUnfriendList, but the favourite flag is carried over from the stored row before it
	 * is replaced, and the matching conversation row is renamed afterwards.
	 */
	public void saveFriendRequestList(Friend_Is_chat obj) {
		Query query = db.query();
		query.constrain(Friend_Is_chat.class);
		query.descend("loginUserId").constrain(obj.getUserid());
		query.descend("id").constrain(obj.getId());
		List<Friend_Is_chat> list = query.execute();
		if(list.size()<=0){
			db.store(obj);
		}else{
			Friend_Is_chat tempObj = list.get(0);
			// The favourite flag is the only value kept from the old row; every other field comes
			// from obj.
			obj.setFav(tempObj.isFav());
			db.delete(list.get(0));
			db.store(obj);
		}
		db.commit();
		// Runs after the commit so the conversation name follows the newly stored entry.
		updateDataInConversationList(obj);
	}
	
	/**
	 * Applies the same replace-and-keep-favourite step to each entry in list order.
	 */
	public void saveFriendRequestListAll(List<Friend_Is_chat> objList) {
		for(int i=0;i<objList.size();i++){
		Friend_Is_chat obj = objList.get(i);
		Query query = db.query();
		query.constrain(Friend_Is_chat.class);
		query.descend("loginUserId").constrain(obj.getUserid());
		query.descend("id").constrain(obj.getId());
		List<Friend_Is_chat> list = query.execute();
		if(list.size()<=0){
			db.store(obj);
		}else{
			Friend_Is_chat tempObj = list.get(0);
			obj.setFav(tempObj.isFav());
			db.delete(list.get(0));
			db.store(obj);
		}
		// Each entry is committed on its own, so an exception partway keeps the entries already
		// processed.
		db.commit();
		updateDataInConversationList(obj);
		}
	}
	
	/**
	 * Keeps the conversation row's display name in step with the friend entry; nothing happens
	 * when the pair has no conversation row.
	 */
	private void updateDataInConversationList(Friend_Is_chat obj) {
		Query query = db.query();
		query.constrain(ConversationTabBean.class);
		query.descend("loginUser").constrain(obj.getUserid());
		query.descend("userid").constrain(obj.getId());
		List<ConversationTabBean> list = query.execute();
		if(list!=null && list.size()>0){
			ConversationTabBean object = list.get(0);
			// A "personal" account (case ignored) shows "first last", any other type shows the
			// business name. Example: fname A and lname B give "A B". getAccount_type() must be
			// non-null or equalsIgnoreCase throws.
			if(obj.getAccount_type().equalsIgnoreCase("personal")){
				object.setName(obj.getFname()+" "+obj.getLname());
			}else{
				object.setName(obj.getBusinessName());
			}
			db.store(object);
			db.commit();
		}
		
	}

	
	/**
	 * Stores every entry with no duplicate check and commits once at the end.
	 */
	public void saveFriend(List<Friend_Is_chat> obj) {
		for(int i=0;i<obj.size();i++){
		db.store(obj.get(i));
		}
		db.commit();
		
	}
	
	
	/**
	 * This method is used to accept the friend request and saving the data 
	 * @param uid
	 * @param id
	 */
	public void friend_accept_update(String uid, String id,int isFriendStatus) {
		// Marks the (owner, friend) entry accepted by setting isAccepted to 1, resets its push
		// count to 0 and writes the given friend status.
		Query query = db.query();
		query.constrain(Friend_Is_chat.class);
		query.descend("id").constrain(id);
		query.descend("loginUserId").constrain(uid);
		List<Friend_Is_chat> result=query.execute();
		if(result!=null && result.size()>0){
			Friend_Is_chat obj = result.get(0);
			obj.setIsAccepted(1);
			obj.setNoOfPush(0);
			obj.setIsFriendStatus(isFriendStatus);
			db.store(obj);
			db.commit();
		}
	}

	
	/**
	 * SODA query for the owner's entries that are not blocked and not from a blocked request;
	 * results are returned as the live query result.
	 */
	public List<Friend_Is_chat> getAllPersonList(final String userId){
		Query query = db.query();
		query.constrain(Friend_Is_chat.class);
		query.descend("isBlocked").constrain(false);
		query.descend("loginUserId").constrain(userId);
		query.descend("fromBlockedRequest").constrain(false);
		// Sorting by isFriendStatus ascending puts lower status values first.
		query.descend("isFriendStatus").orderAscending();
		 List<Friend_Is_chat> result = query.execute();	
		 return result;
		}
	
	
	/**
	 * Native query adding rules the SODA lists above do not express: accepted (isAccepted 1),
	 * user_mapvisibility not 1 and myMapVisibility false, besides the owner, unblocked and
	 * not-from-blocked-request checks.
	 */
	public List<Friend_Is_chat> getAllPersonListForMap(final String userId){
		List<Friend_Is_chat> result = db.query(new Predicate<Friend_Is_chat>() {
			public boolean match(Friend_Is_chat pilot) {
				// getUserid() is called on every stored entry, so a null value there makes match
				// throw.
				return (!pilot.getIsBlocked() && pilot.getUserid().equals(userId) 
						&& !pilot.isFromBlockedRequest() && pilot.getUser_mapvisibility()!=1 && pilot.getIsAccepted()==1 && !pilot.isMyMapVisibility());
			}
		});	
	
		return result;
		}
	
	
	/**
	 * The owner's accepted, unblocked entries, without the map or blocked-request conditions.
	 */
	public List<Friend_Is_chat> getAllPersonListChat(final String userId){
		List<Friend_Is_chat> result = db.query(new Predicate<Friend_Is_chat>() {
			public boolean match(Friend_Is_chat pilot) {
				return (!pilot.getIsBlocked() && pilot.getUserid().equals(userId) && pilot.getIsAccepted()==1);
			}
		});	
	
		return result;
		}

	/**
	 * The owner's accepted, unblocked entries whose user_mapvisibility is exactly 0; any other
	 * value is left out.
	 */
	public List<Friend_Is_chat> getAllFriendListMapVisibilityOn(final String userId){
		List<Friend_Is_chat> result = db.query(new Predicate<Friend_Is_chat>() {
			public boolean match(Friend_Is_chat pilot) {
				return (!pilot.getIsBlocked() && pilot.getUserid().equals(userId) && pilot.getIsAccepted()==1 && pilot.getUser_mapvisibility()==0);
			}
		});	
	
		return result;
		}
	
	
	/**
	 * Sets myMapVisibility on one (friend, owner) entry; getMapVisibilty and
	 * getAllPersonListForMap read this flag.
	 */
	public void updateMapVisibilty(String friendId,String loginUserId,boolean value) {
		Query query = db.query();
		query.constrain(Friend_Is_chat.class);
		query.descend("id").constrain(friendId);
		query.descend("loginUserId").constrain(loginUserId);
		List<Friend_Is_chat> result=query.execute();
		if(result!=null && result.size()>0){
			Friend_Is_chat obj = result.get(0);
			obj.setMyMapVisibility(value);
			db.store(obj);
			db.commit();
		}
	}

	
	/**
	 * Collects the friend ids of the owner's entries whose myMapVisibility is true; returns null
	 * rather than an empty list when there are none.
	 */
	public List<String> getMapVisibilty(String loginUserId) {
		List<String> mIDsString=null;
		Query query = db.query();
		query.constrain(Friend_Is_chat.class);
		query.descend("loginUserId").constrain(loginUserId);
		query.descend("myMapVisibility").constrain(true);
		List<Friend_Is_chat> result=query.execute();
		if(result!=null && result.size()>0){
			mIDsString = new ArrayList<String>();
			for(int i=0;i<result.size();i++){
				mIDsString.add(result.get(i).getId());
			}
			return mIDsString;
		}else{
			return mIDsString;
		}
	}
	
	
	
	/**
	 * Writes first name, last name and image to the first (owner, friend) entry and commits.
	 */
	public void changeUpdateNameImgMood(String userId, String id,String fname,String lname,String mood,String img) {
		Query query = db.query();
		query.constrain(Friend_Is_chat.class);
		query.descend("id").constrain(id);
		query.descend("loginUserId").constrain(userId);
		 List<Friend_Is_chat> result = query.execute();	
		if(result!=null && result.size()>0){
			Friend_Is_chat obj = result.get(0);
			obj.setFname(fname);
			obj.setLname(lname);
			obj.setImage(img);
			db.store(obj);
			db.commit();
	}
	}
	
	
	/**
	 * Deletes the first (owner, friend) entry and returns true; returns false when no such entry
	 * is stored.
	 */
	public boolean rejectFriend(String uid, String id) {
		boolean z = false;
		Query query = db.query();
		query.constrain(Friend_Is_chat.class);
		query.descend("id").constrain(id);
		query.descend("loginUserId").constrain(uid);
		 List<Friend_Is_chat> obj = query.execute();	
		 if(obj!=null && obj.size()>0){
			 db.delete(obj.get(0));
			 db.commit();
			 z = true;
		 }
		 return z;
	}
	
	
	/**
	 * Deletes the first person (isGroup false) conversation row and reports whether one existed.
	 */
	public boolean deleteFriendFromConversation(String uid, String id) {
		boolean z = false;
		Query query = db.query();
		query.constrain(ConversationTabBean.class);
		// Here uid is matched against userid and id against loginUser, the reverse of the pairing
		// rejectFriend uses for its arguments.
		query.descend("userid").constrain(uid);
		query.descend("loginUser").constrain(id);
		query.descend("isGroup").constrain(false);
		 List<ConversationTabBean> obj = query.execute();	
		 if(obj!=null && obj.size()>0){
			 db.delete(obj.get(0));
			 db.commit();
			 z = true;
		 }
		 return z;
	}
	
	
	/**
	 * get the friends detail
	 * 
	 * @param senderId
	 * @param recieverId
	 * @return the friend, or null if not found
	 */
	public Friend_Is_chat getFriendsInfo(String senderId, String recieverId) {
		// Lookup by owner and friend id; setNoOfPushMess uses it to name a new conversation row.
		Query query = db.query();
		query.constrain(Friend_Is_chat.class);
		query.descend("loginUserId").constrain(senderId);
		query.descend("id").constrain(recieverId);
		List<Friend_Is_chat> list = query.execute();
		if (list != null && list.size() > 0) {
			return list.get(0);
		} else {
			return null;
		}
	}
	
	/**
	 * removes the stored entry of a blocked friend
	 * @param uid
	 * @param id
	 */
	public void blockedFriend(String uid, String id,boolean isShowConversation) {
		// Removes the first (owner, friend) entry and commits; nothing happens when none is
		// stored.
		Query query = db.query();
		query.constrain(Friend_Is_chat.class);
		query.descend("loginUserId").constrain(uid);
		query.descend("id").constrain(id);
		List<Friend_Is_chat> result=query.execute();
		
		if(result!=null && result.size()>0){
			Friend_Is_chat obj = result.get(0);
			db.delete(obj);
			db.commit();
		}
	}
	
	
	/**
	 * favourite contact
	 * @param uid
	 * @param id
	 * @param val
	 */
	public void favFriend(String uid, String id,boolean val) {
		// Writes the favourite flag of the first (owner, friend) entry.
		Query query = db.query();
		query.constrain(Friend_Is_chat.class);
		query.descend("loginUserId").constrain(uid);
		query.descend("id").constrain(id);
		List<Friend_Is_chat> result=query.execute();
		if(result!=null && result.size()>0){
			Friend_Is_chat obj = result.get(0);
			obj.setFav(val);
			db.store(obj);
			db.commit();
		}
	}
	
	
	/**
	 * This method get false if the person is blocked otherwise true,
	 * also true if the person is not found
	 * @param id
	 * @return Return boolean Value
	 *  
	 */
	public boolean getBlockedFriend(String id) {
		// Looks up by friend id alone, across all owners, and returns the inverse of the first
		// match's blocked flag; an unknown id counts as not blocked and gives true.
		Query query = db.query();
		query.constrain(Friend_Is_chat.class);
		query.descend("id").constrain(id);
		List<Friend_Is_chat> result=query.execute();
		if(result!=null && result.size()>0){
			Friend_Is_chat obj = result.get(0);
			return !obj.getIsBlocked();
		}else{
			return true;
		}
	}

	
	/**
	 * This method get true if the person is block otherwise get false
	 * the block person can not chat,photo,video others stuff
	 * @param id
	 * @return Return boolean Value
	 *  
	 */
	public boolean isBlockedFriend(String id,String friendId) {
		// Scoped to one owner; returns the stored blocked flag, and false when no entry exists for
		// the pair.
		Query query = db.query();
		query.constrain(Friend_Is_chat.class);
		query.descend("id").constrain(friendId);
		query.descend("loginUserId").constrain(id);
		List<Friend_Is_chat> result=query.execute();
		if(result!=null && result.size()>0){
			Friend_Is_chat obj = result.get(0);
			return obj.getIsBlocked();
		}else{
			return false;
		}
	}
	
	
	/**
	 * @param id
	 */
	public void clearChatHistory(String id){
		// Deletes every one-to-one message owned by this user, across all conversations, under one
		// commit.
		Query query = db.query();
		query.constrain(Message_Info.class);
		query.descend("idCurrentUser").constrain(id);
		List<Message_Info> list = query.execute();
		for(Message_Info mess_Info1:list){
			db.delete(mess_Info1);
		}
		db.commit();
	
	}
	
	/**
	 * @param id
	 */
	public void clearGroupChatHistory(String id){
		// Deletes every group message owned by this user across all groups; the two-argument
		// overload limits this to one group.
		Query query = db.query();
		query.constrain(GroupMessage_Info.class);
		query.descend("idCurrentUser").constrain(id);
		List<GroupMessage_Info> list = query.execute();
		for(GroupMessage_Info mess_Info1:list){
			db.delete(mess_Info1);
		}
		db.commit();
	
	}
	
	
	/**
	 * @param id
	 */
	public void clearChatHistoryLastMess(String id){
		// Resets the preview of every entry the user owns to "No Message" with an empty time and a
		// zero push count; the messages themselves are not deleted.
		Query query = db.query();
		query.constrain(Friend_Is_chat.class);
		query.descend("loginUserId").constrain(id);
		List<Friend_Is_chat> list = query.execute();
		if (list != null && list.size() > 0) {
			for (Friend_Is_chat mess_Info1 : list) {
				mess_Info1.setLastMess("No Message");
				mess_Info1.setLastMessTime("");
				mess_Info1.setNoOfPush(0);
				db.store(mess_Info1);
			}
			db.commit();
		}

	}

	
	/**
	 * This method set the number of push message
	 * @param loginUserId
	 * @param userId
	 * @param noOfPush
	 * @param updatePush
	 * @param fromWhere
	 * @param grpNotification
	 * @return 
	 */
	public boolean setNoOfPushMess(String loginUserId, String userId,int noOfPush,boolean updatePush,String fromWhere,String grpNotification) {
		// Updates the unread count of the conversation row for this pair, or creates the row from
		// stored friend or group details when it is missing; returns true only when a new row was
		// inserted.
		Query query = db.query();
		query.constrain(ConversationTabBean.class);
		query.descend("userid").constrain(userId);
		query.descend("loginUser").constrain(loginUserId);
		// fromWhere "group" selects group rows; any other text selects person rows. fromWhere must
		// be non-null because equals is called on it.
		if(fromWhere.equals("group")){
			query.descend("isGroup").constrain(true);
		}else{
			query.descend("isGroup").constrain(false);
		}
		
		List<ConversationTabBean> result = query.execute();
		boolean value = false;
		if (result != null && result.size() > 0) {
			ConversationTabBean obj = result.get(0);
			// A conversation that receives a count is marked not deleted, so it shows again.
			obj.setDeleted(false);
			// updatePush adds one to the stored count, otherwise noOfPush replaces it. Example:
			// stored 3 with updatePush true gives 4; updatePush false with noOfPush 0 gives 0.
			if (updatePush) {
				obj.setNoOfPush(obj.getNoOfPush() + 1);
			} else {
				obj.setNoOfPush(noOfPush);
			}
			db.store(obj);
			db.commit();
		} else if (fromWhere.length() > 0) {
			if (!fromWhere.equals("group")) {
				// A new person row needs a stored friend entry to take its name from; without one
				// nothing is created and false is returned.
				Friend_Is_chat obj = getFriendsInfo(loginUserId, userId);
				if (obj != null)
					value = insertUpdateConversationBean(userId, loginUserId, obj.getFname()+" "+obj.getLname(),false,obj.getVisible_status(),"","",
							"", "", obj.getAccount_type(), "1");
			} else {
				Group_Detail obj = getGroupDetail(loginUserId, userId);
				// A new group row copies name, members, owner, type, image and notification from
				// the stored group; insertUpdateConversationBean starts its count at 1 whatever
				// noOfPush is.
				if (obj != null)
					value = insertUpdateConversationBean(userId, loginUserId,
							obj.getGp_name(), true, "",
							obj.getGp_member(), obj.getGp_owner_id(),
							obj.isPublicPrivate(), obj.getGroup_image(), "",
							obj.getGroupNoification());
			}
		}
		// Stays false when an existing row was updated.
		return value;
	}
	
	
	
	/**
	 * Updates the conversation entry or inserts a new one.
	 * @param uId
	 * @param loginId
	 * @param name
	 * @param fromWhere true for a group
	 * @param status
	 * @param groupMemberIds
	 * @param grpAdmin
	 * @param grpType
	 * @param grpImg
	 * @param accountType
	 * @param grpNotification
	 * @return true if a new entry was inserted
	 */
	public boolean insertUpdateConversationBean(String uId, String loginId, String name,boolean fromWhere,String status,
			String groupMemberIds,String grpAdmin,String grpType,String grpImg,String accountType,String grpNotification) {
		// Upsert keyed by user id, login user and group flag; on an existing row the descriptive
		// fields are overwritten while last message, time and push count are kept.
		boolean z = false;
		try{
		Query query = db.query();
		query.constrain(ConversationTabBean.class);
		query.descend("userid").constrain(uId);
		query.descend("loginUser").constrain(loginId);
		query.descend("isGroup").constrain(fromWhere);
		List<ConversationTabBean> result = query.execute();
		// The first match is updated; any further rows with the same key stay as they are.
		if (result != null && result.size() > 0) {
			ConversationTabBean obj = result.get(0);
			obj.setName(name);
			obj.setAccountType(accountType);
			obj.setStatus(status);
			obj.setGroup(fromWhere);
			obj.setGroupOwnerId(grpAdmin);
			obj.setGroupMemberIds(groupMemberIds);
			obj.setIsPublicPrivate(grpType);
			obj.setGroupImage(grpImg);
			obj.setGroupNotification(grpNotification);
			db.store(obj);
			db.commit();
			// false reports an update, true below reports an insert, and an exception also gives
			// false.
			z = false;
		}else{
			ConversationTabBean obj = new ConversationTabBean();
			obj.setName(name);
			obj.setStatus(status);
			obj.setGroup(fromWhere);
			obj.setUserid(uId);
			obj.setAccountType(accountType);
			obj.setLoginUser(loginId);
			// The empty last message keeps the new row out of getAllPersonListGroup until
			// updateConversationBean writes a real one.
			obj.setLastMessage("");
			obj.setTimeInMillies(0L);
			// A new row starts with one unread item, so getNoOfPushMess counts it straight away.
			obj.setNoOfPush(1);
			obj.setGroupOwnerId(grpAdmin);
			obj.setGroupMemberIds(groupMemberIds);
			obj.setIsPublicPrivate(grpType);
			obj.setGroupImage(grpImg);
			obj.setGroupNotification(grpNotification);
			db.store(obj);
			db.commit();
			z = true;
		}
		}catch(Exception e){
			// Any exception from query, store or commit is printed and reported as false.
			e.printStackTrace();
			z = false;
		}
		return z;
	}
	
	
	
	/**
	 * This method set the last message ID.
	 * @param loginUserId, userId, lastMessageId,isGroup
	 */
	public void setLastMessaageId(String loginUserId, final String userId, final String lastMessageId,final boolean isGroup) {
		// Writes the last message id of the row for this user, login user and group flag;
		// getLastGroupMessageId reads it for groups.
		Query query = db.query();
		query.constrain(ConversationTabBean.class);
		query.descend("userid").constrain(userId);
		query.descend("loginUser").constrain(loginUserId);
		query.descend("isGroup").constrain(isGroup);
		List<ConversationTabBean> result = query.execute();
		if (result != null && result.size() > 0) {
			ConversationTabBean obj = result.get(0);
			obj.setLastMessageId(lastMessageId);
			db.store(obj);
			db.commit();
		}
	}
	
	
	/**
	 * this method returns the number of conversations with unread push messages
	 * @param uId
	 */
	public int getNoOfPushMess(final String uId) {
		// Counts conversation rows with unread items, not the items themselves. Example: one row
		// with 5 unread and one with 2 unread give 2; getTotalNoOfPushMess also returns the sum.
		List<ConversationTabBean> result = db.query(new Predicate<ConversationTabBean>() {
			public boolean match(ConversationTabBean pilot) {
				// The owner match ignores case; getLoginUser() must be non-null on every stored
				// row.
				return  pilot.getLoginUser().equalsIgnoreCase(uId) && pilot.getNoOfPush() != 0;
			}
		});
		return (result != null) ? result.size() : 0;
	}
	
	/**
	 * Counts the owner's entries whose friend status is 0, matching the owner id without regard to
	 * case.
	 */
	public int getNoOfPushContacts(final String uId) {
		List<Friend_Is_chat> result = db.query(new Predicate<Friend_Is_chat>() {
			public boolean match(Friend_Is_chat pilot) {
				return  pilot.getUserid().equalsIgnoreCase(uId) 
						&& pilot.getIsFriendStatus()==0;
			}
		});
		return (result != null) ? result.size() : 0;
	}
	
	
	/**
	 * Counts the user's groups whose isNew is 1; updateGroupStatus sets it back to 0.
	 */
	public int getGroupNoPush(String uId){
		Query query = db.query();
		query.constrain(Group_Detail.class);
		query.descend("currentUserId").constrain(uId);
		query.descend("isNew").constrain(1);
		List<Group_Detail> objList = query.execute();
		return (objList != null) ? objList.size() : 0;
	}
	
	
	
	/**
	 * This method gets the favourite persons from db
	 * @param userId
	 * @return
	 */
	public List<Friend_Is_chat> getFavoritePersons(String userId) {
		// The owner's unblocked favourites, sorted by first name.
		Query query = db.query();
		query.constrain(Friend_Is_chat.class);
		query.descend("loginUserId").constrain(userId);
		query.descend("isFav").constrain(true);
		query.descend("isBlocked").constrain(false);
	    query.descend("fname").orderAscending();
		 List<Friend_Is_chat> list = query.execute();
		return list;
	}
	
	
	/**
	 * Returns true when this one friend is an unblocked favourite of the owner, false otherwise.
	 */
	public boolean getFavoritePerson(String userId,String id) {
		Query query = db.query();
		query.constrain(Friend_Is_chat.class);
		query.descend("loginUserId").constrain(userId);
		query.descend("id").constrain(id);
		query.descend("isFav").constrain(true);
		query.descend("isBlocked").constrain(false);
	    query.descend("fname").orderAscending();
		 List<Friend_Is_chat> list = query.execute();
		 if(list!=null && list.size()>0){
			 return true;
		 }else{
		return false;}
	}
	
	
	
	/**
	 * This method Un favourite the persons from favourite list
	 * @param userId
	 * @param id
	 */
	public void updateUnFavorite(String userId, String id,boolean blocked) {
		// Clears the favourite flag on the first (owner, friend) entry and commits.
		Query query = db.query();
		query.constrain(Friend_Is_chat.class);
		query.descend("loginUserId").constrain(userId);
		query.descend("id").constrain(id);
		List<Friend_Is_chat> result=query.execute();
		if(result!=null && result.size()>0){
			Friend_Is_chat objFriend = result.get(0);
			objFriend.setFav(false);
			db.store(objFriend);
			db.commit();
		}
	}

	
	
	/**
	 * Copies about-me, image and thumbnail to the entry; the status argument goes into the mood
	 * field.
	 */
	public void updateStatusAboutMeThumb(String userId, String id,String aboutMe,String status,String thumb,String image,long lastUpdateTime) {
		Query query = db.query();
		query.constrain(Friend_Is_chat.class);
		query.descend("loginUserId").constrain(userId);
		query.descend("id").constrain(id);

		List<Friend_Is_chat> result=query.execute();
		if(result!=null && result.size()>0){
			Friend_Is_chat objFriend = result.get(0);
			objFriend.setAboutMe(aboutMe);
			objFriend.setMood(status);
			objFriend.setImage(image);
			objFriend.setThumbimage(thumb);
			db.store(objFriend);
			db.commit();
		}
	}
	
	
	
	/**
	 * Writes the rating text of the first (owner, friend) entry.
	 */
	public void updateRating(String userId, String Id,String rating) {
		Query query = db.query();
		query.constrain(Friend_Is_chat.class);
		query.descend("loginUserId").constrain(userId);
		query.descend("id").constrain(Id);
		List<Friend_Is_chat> result=query.execute();
		if(result!=null && result.size()>0){
			Friend_Is_chat objFriend = result.get(0);
			objFriend.setRating(rating);
			db.store(objFriend);
			db.commit();
		}
	}
	
	
	
	/**
	 * Writes the rating of the first Friends_Info with this id, the same lookup and write as
	 * updateRatingForPerson.
	 */
	public void updateRatingParticipate(String Id,String rating) {
		Query query = db.query();
		query.constrain(Friends_Info.class);
		query.descend("id").constrain(Id);
		List<Friends_Info> result=query.execute();
		if(result!=null && result.size()>0){
			Friends_Info objFriend = result.get(0);
			objFriend.setRating(rating);
			db.store(objFriend);
			db.commit();
		}
	}
	
	/**
	 * Keeps the rating of a cached search result in step with a rating change.
	 */
	public void updateRatingSearchKeyword(String Id,String rating) {
		Query query = db.query();
		query.constrain(KeywordSearchData.class);
		query.descend("id").constrain(Id);
		List<KeywordSearchData> result=query.execute();
		if(result!=null && result.size()>0){
			KeywordSearchData objFriend = result.get(0);
			objFriend.setRating(rating);
			db.store(objFriend);
			db.commit();
		}
	}
	
	/**
	 * Id lookup on Friends_Info, then the rating text is replaced.
	 */
	public void updateRatingForPerson(String Id,String rating) {
		Query query = db.query();
		query.constrain(Friends_Info.class);
		query.descend("id").constrain(Id);
		List<Friends_Info> result=query.execute();
		if(result!=null && result.size()>0){
			Friends_Info objFriend = result.get(0);
			objFriend.setRating(rating);
			db.store(objFriend);
			db.commit();
		}
	}
	
	
	
	/**
	 * Parses the stored rating text as a float; a friend that is not stored gives 0. Example:
	 * "3.5" gives 3.5f.
	 */
	public float getFriendsRating(String userId){
		Query query = db.query();
		query.constrain(Friends_Info.class);
		query.descend("id").constrain(userId);
		List<Friends_Info> result=query.execute();
		if(result!=null && result.size()>0){
			Friends_Info objFriend = result.get(0);
			// Float.valueOf throws NumberFormatException when the stored text is not a number.
			return Float.valueOf(objFriend.getRating()).floatValue();
		}else{
		return 0;}
	}
	
	
	/**
	 * Records download progress of a one-to-one message matched by message id, sender, receiver
	 * and the time field.
	 */
	public void setFileDownLoad(String messId, String senderId,String recieverId,String time,String filePath,int percentage) {
		Query query = db.query();
		query.constrain(Message_Info.class);
		query.descend("messageId").constrain(messId);
		query.descend("reciverId").constrain(recieverId);
		query.descend("senderId").constrain(senderId);
		// This match uses the time field, whereas the delivery updates above match on
		// timeInMillies.
		query.descend("time").constrain(time);
		List<Message_Info> list = query.execute();
		if (list != null && list.size() > 0) {
			Message_Info msgObj = list.get(0);
			msgObj.setPercentage(percentage+"");
			// The path is written only when non-empty, so progress updates can pass "" and keep
			// the stored path. Example: percentage 40 is stored as "40".
			if(filePath.length()>0){
				msgObj.setFile(filePath);
			}
			db.store(msgObj);
			db.commit();
		}
	}
	
	
	/**
	 * This method saves the Default Status to DB
	 * @param status
	 * @param userId
	 */
	public void saveDefaultStatus(String []status,String userId){
		// Stores one Status_Info per text in array order under one commit; existing statuses are
		// kept and not checked for duplicates.
		for(int i =0;i<status.length;i++){
			Status_Info obj = new Status_Info();
			obj.setStatus(status[i]);
			obj.setUser_id(userId);
			db.store(obj);
		}
		db.commit();
	}
	
	
	/**
	 * This method save the Login Info
	 * @param userInfo
	 */
	public void saveUserLoginInfo(LoginUsersInfo userInfo){
		// Upsert by id; any exception is swallowed without being printed.
		try{
		Query query = db.query();
		query.constrain(LoginUsersInfo.class);
		query.descend("id").constrain(userInfo.getId());
		List<LoginUsersInfo> obj = query.execute();
		if(obj.size()>0){
			LoginUsersInfo objLogin = obj.get(0);
			objLogin.setAboutMe(userInfo.getAboutMe());
			objLogin.setEmail(userInfo.getEmail());
			objLogin.setPassword(userInfo.getPassword());
			objLogin.setFname(userInfo.getFname());
			objLogin.setLname(userInfo.getLname());
			objLogin.setGender(userInfo.getGender());
			objLogin.setDob(userInfo.getDob());
			objLogin.setAccount_type(userInfo.getAccount_type());
			objLogin.setImage(userInfo.getImage());
			objLogin.setThumbimage(userInfo.getThumbimage());
			objLogin.setRating(userInfo.getRating());
			// An existing profile is forced to logged in and to device type "android"; a profile
			// stored for the first time keeps whatever values it came with.
			objLogin.setLogin(true);
			objLogin.setMood(userInfo.getMood());
			objLogin.setDevice_token(userInfo.getDevice_token());
			objLogin.setCurrentBrAdd(userInfo.getCurrentBrAdd());
			objLogin.setCurrentBrPhone(userInfo.getCurrentBrPhone());
			objLogin.setManagerName(userInfo.getManagerName());
			objLogin.setWebAddress(userInfo.getWebAddress());
			objLogin.setTypeOfBusiness(userInfo.getTypeOfBusiness());
			objLogin.setTaxIDEINEq(userInfo.getTaxIDEINEq());
			objLogin.setBusinessName(userInfo.getBusinessName());
			objLogin.setBusinessEmail(userInfo.getBusinessEmail());
			objLogin.setCredit(userInfo.getCredit());
			objLogin.setIsFacebookLinked(userInfo.getIsFacebookLinked());
			objLogin.setIsTwitterLinked(userInfo.getIsTwitterLinked());
			objLogin.setLinkedInLinked(userInfo.getLinkedInLinked());
			objLogin.setImageAvPh(userInfo.getImageAvPh());
			objLogin.setInterset(userInfo.getInterset());
			objLogin.setProfession(userInfo.getProfession());
			objLogin.setPhoneNo(userInfo.getPhoneNo());
			objLogin.setHome_address(userInfo.getHome_address());
			objLogin.setUpdateType(userInfo.getUpdateType());
			objLogin.setHome_lat(userInfo.getHome_lat());
			objLogin.setHome_long(userInfo.getHome_long());
			objLogin.setLoationUpdate(userInfo.getLoationUpdate());
			objLogin.setDevice_type("android");
			db.store(objLogin);
			db.commit();
		}else{
			// No profile has this id, so the given object is inserted as it is.
			db.store(userInfo);
			db.commit();
		}
		}catch(Exception e){
			
		}
	}
	
	/**
	 * Writes the home coordinates and an address to the first profile with this id; exceptions are
	 * printed and swallowed.
	 */
	public void updateProfileHomeLatLong(String user_id,String hLat,String hLong,String address){
		try{
		Query query = db.query();
		query.constrain(LoginUsersInfo.class);
		query.descend("id").constrain(user_id);
		List<LoginUsersInfo> obj = query.execute();
		if(obj.size()>0){
			LoginUsersInfo objLogin = obj.get(0);
			objLogin.setHome_lat(hLat);
			objLogin.setHome_long(hLong);
			// A "personal" account (case ignored) stores the address as its home address, any
			// other type as its current branch address; getAccount_type() must be non-null.
			if(objLogin.getAccount_type().equalsIgnoreCase("personal"))
				objLogin.setHome_address(address);
			else
				objLogin.setCurrentBrAdd(address);
			db.store(objLogin);
			db.commit();
		}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	
	/**
	 * this method used to set the Current User Logout
	 * @param userId
	 */
	public void setCurrentUserLogout(String userId){
		// Only clears the login flag; the profile stays stored, so the next saveUserLoginInfo
		// updates it in place.
		Query query = db.query();
		query.constrain(LoginUsersInfo.class);
		query.descend("id").constrain(userId);
		List<LoginUsersInfo> obj = query.execute();
		if(obj.size()>0){
			LoginUsersInfo objUser = obj.get(0);
			objUser.setLogin(false);
			db.store(objUser);
			db.commit();
		}
	}
	
	/**
	 * this method get the login user info 
	 * @param userId
	 * @return
	 */
	public LoginUsersInfo getCurrentLoginUserInfo(String userId){
		// Returns the first profile with this id, or null when none is stored.
		Query query = db.query();
		query.constrain(LoginUsersInfo.class);
		query.descend("id").constrain(userId);
		List<LoginUsersInfo> obj = query.execute();
		if(obj.size()>0){
			return obj.get(0);
		}else{
			return null;
		}
	}
	
	
	 /**
	  * Returns the dateFormat text written by updateLoginUserDateFormat, or null when the user is
	  * not stored.
	  */
	 public String getCurrentDateForamt(String userId) {
	        Query query = db.query();
	        query.constrain(LoginUsersInfo.class);
	        query.descend("id").constrain(userId);
	        List<LoginUsersInfo> obj = query.execute();
	        if (obj.size() > 0) {
	            return obj.get(0).getDateFormat();
	        } else {
	            return null;
	        }
	    }
	 
	
	/**
	 * Replaces only the mood text of the profile.
	 */
	public void updateLoginUserStatus(String userId,String mood){
		Query query = db.query();
		query.constrain(LoginUsersInfo.class);
		query.descend("id").constrain(userId);
		List<LoginUsersInfo> obj = query.execute();
		if(obj.size()>0){
			LoginUsersInfo objUser = obj.get(0);
			objUser.setMood(mood);
			db.store(objUser);
			db.commit();
		}
	}
	
	
	/**
	 * Overwrites the whole business profile with one store; every argument is written, empty ones
	 * included.
	 */
	public void updateLoginUserBusniessProfile(String userId,String fname,String lname,String mood,String dob,String gender,String aboutMe,String image,String businessName,String businessEmail,String typeOfBusiness,String taxId,String brnchAdd,String brnchPhone,String web,String managerName){
		Query query = db.query();
		query.constrain(LoginUsersInfo.class);
		query.descend("id").constrain(userId);
		List<LoginUsersInfo> obj = query.execute();
		if(obj.size()>0){
			LoginUsersInfo objUser = obj.get(0);
			objUser.setFname(fname);
			objUser.setLname(lname);
			objUser.setMood(mood);
			objUser.setDob(dob);
			objUser.setGender(gender);
			objUser.setImage(image);
			objUser.setAboutMe(aboutMe);
			objUser.setBusinessName(businessName);
			objUser.setBusinessEmail(businessEmail);
			objUser.setManagerName(managerName);
			objUser.setWebAddress(web);
			objUser.setCurrentBrAdd(brnchAdd);
			objUser.setCurrentBrPhone(brnchPhone);
			objUser.setTaxIDEINEq(taxId);
			objUser.setTypeOfBusiness(typeOfBusiness);
			db.store(objUser);
			db.commit();
		}
	}
	
	
	/**
	 * Replaces only the profile image.
	 */
	public void updateLoginUserBusniessProfileImage(String userId,String image){
		Query query = db.query();
		query.constrain(LoginUsersInfo.class);
		query.descend("id").constrain(userId);
		List<LoginUsersInfo> obj = query.execute();
		if(obj.size()>0){
			LoginUsersInfo objUser = obj.get(0);
			objUser.setImage(image);
			db.store(objUser);
			db.commit();
		}
	}
	

	/**
	 * Overwrites the personal profile fields, including the image-available value, in one store.
	 */
	public void updateLoginUserProfile(String userId,String fname,String lname,String mood,String dob,String gender,String aboutMe,String image,String imageAvPh){
		Query query = db.query();
		query.constrain(LoginUsersInfo.class);
		query.descend("id").constrain(userId);
		List<LoginUsersInfo> obj = query.execute();
		if(obj.size()>0){
			LoginUsersInfo objUser = obj.get(0);
			objUser.setFname(fname);
			objUser.setLname(lname);
			objUser.setMood(mood);
			objUser.setDob(dob);
			objUser.setGender(gender);
			objUser.setImage(image);
			objUser.setAboutMe(aboutMe);
			objUser.setImageAvPh(imageAvPh);
			db.store(objUser);
			db.commit();
		}
	}
	
	
	/**
	 * Same write as updateLoginUserRaing, without its null check on the query result.
	 */
	public void updateLoginUserRating(String userId,String rating){
		Query query = db.query();
		query.constrain(LoginUsersInfo.class);
		query.descend("id").constrain(userId);
		List<LoginUsersInfo> obj = query.execute();
		if(obj.size()>0){
			LoginUsersInfo objUser = obj.get(0);
			objUser.setRating(rating);
			db.store(objUser);
			db.commit();
		}
	}
	
	
	/**
	 * update login user distance
	 * 
	 * @param userId
	 * @param distance
	 */
	public void updateLoginUserDistance(String userId, String distance) {
		// Stores the distance unit text on the profile.
		Query query = db.query();
		query.constrain(LoginUsersInfo.class);
		query.descend("id").constrain(userId);
		List<LoginUsersInfo> obj = query.execute();
		if (obj.size() > 0) {
			LoginUsersInfo objUser = obj.get(0);
			objUser.setDistanceMeasure(distance);
			db.store(objUser);
			db.commit();
		}
	}
	
	
	/**
	 * update login user date format
	 * 
	 * @param userId
	 * @param dateFormat
	 */
	public void updateLoginUserDateFormat(String userId, String dateFormat) {
		// Stores the date format text that getCurrentDateForamt returns.
		Query query = db.query();
		query.constrain(LoginUsersInfo.class);
		query.descend("id").constrain(userId);
		List<LoginUsersInfo> obj = query.execute();
		if (obj.size() > 0) {
			LoginUsersInfo objUser = obj.get(0);
			objUser.setDateFormat(dateFormat);
			db.store(objUser);
			db.commit();
		}
	}
	
	
	/**
	 * This methods save the new Arranged Status from Drag & Drop 
	 * @param status
	 * @param userId
	 */
	public void saveArrangeStatus(List<Status_Info> status,String userId){
		// Stores fresh Status_Info objects holding only the text and the user id, in list order,
		// rather than storing the given objects.
		for(int i=0;i<status.size();i++){
			// New objects are used so the inputs may be objects already deleted from the
			// container, as in saveNewStatus, and still be stored as new rows.
			Status_Info obj = new Status_Info();
			obj.setStatus(status.get(i).getStatus());
			obj.setUser_id(userId);
			db.store(obj);	
		}
		db.commit();
	}
	
	
	/**
	 * This method saves the New Status to DB
	 * @param status
	 * @param userId
	 */
	public void saveNewStatus(String status,String userId){
		// Puts a new status at the front of the user's list: if the exact text is not stored yet,
		// the current statuses are put aside, deleted, the new one is stored first and the old
		// ones are stored again after it. Example: stored Busy then Free plus "Away" are stored as
		// Away, Busy, Free.
		Query query = db.query();
		query.constrain(Status_Info.class);
		query.descend("user_id").constrain(userId);
		query.descend("status").constrain(status);
		List<Status_Info> objList = query.execute();
		if(objList==null || objList.size()<=0){
			List<Status_Info> obj1 = getDefaultStatus(userId);
		// The old statuses are copied into a separate list before the delete so their texts are
		// still at hand for storing again.
		List<Status_Info> objtemp = new ArrayList<Status_Info>();
			for(int i=0;i<obj1.size();i++){
				objtemp.add(obj1.get(i));
			}
		// The delete has to come before the new status is stored, or the new one would be deleted
		// too.
		setDeleteAllStatus(userId);
		Status_Info obj = new Status_Info(); 
		obj.setStatus(status);
		obj.setUser_id(userId);
		db.store(obj);
		db.commit();
		// Re-stores the old statuses after the new one, giving the new status the first place.
		saveArrangeStatus(objtemp, userId);
		}
	}
	
	
	/**
	 * This method is used to save the More Info
	 * @param profession
	 * @param aboutMe
	 * @param interset
	 * @param userId
	 */
	public void saveExtraInfo(String profession,String aboutMe,String interset,String userId){
		// Writes profession, about-me and interests to the first profile with this id.
		Query query = db.query();
		query.constrain(LoginUsersInfo.class);
		query.descend("id").constrain(userId);
		List<LoginUsersInfo> objList = query.execute();
		if(objList!=null && objList.size()>0){
		LoginUsersInfo obj = objList.get(0);
		obj.setProfession(profession);
		obj.setAboutMe(aboutMe);
		obj.setInterset(interset);
		db.store(obj);
		db.commit();
		}
	}
	
	
	/**
	 * This method gets Default Status from DB
	 * @param userId
	 * @return Status
	 */
	public List<Status_Info> getDefaultStatus(String userId){
		// Returns all statuses of the user as the live query result.
		Query query = db.query();
		query.constrain(Status_Info.class);
		query.descend("user_id").constrain(userId);
		List<Status_Info> obj = query.execute();
		return obj;
	}
	
	
	/**
	 * Deletes only the first status with this exact text.
	 */
	public void setDeleteStatus(String userId,String msg){
		Query query = db.query();
		query.constrain(Status_Info.class);
		query.descend("user_id").constrain(userId);
		query.descend("status").constrain(msg);
		List<Status_Info> obj = query.execute();
		if(obj!=null && obj.size()>0){
			db.delete(obj.get(0));
			db.commit();
		}
	}
	
	/**
	 * Deletes every status of the user under one commit; saveNewStatus relies on this before
	 * re-storing.
	 */
	public void setDeleteAllStatus(String userId){
		Query query = db.query();
		query.constrain(Status_Info.class);
		query.descend("user_id").constrain(userId);
		List<Status_Info> obj = query.execute();
		if(obj!=null && obj.size()>0){
			for(int i=0;i<obj.size();i++){
				db.delete(obj.get(i));
			}
			db.commit();
			
		}
	}
	
	/**
	 * This method get the message delivered or not.
	 * @param time,sender,receiver
	 * @return the message id, or null if not delivered
	 */
	public String getMessageDelivered(String time,String sender,String receiver){
		// A message counts as delivered once a server id is stored on it; found by receiver,
		// sender and the timeInMillies text.
		Query query  = db.query();
		query.constrain(Message_Info.class);
		query.descend("reciverId").constrain(receiver);
		query.descend("senderId").constrain(sender);
		query.descend("timeInMillies").constrain(time);
        List<Message_Info> listMessage  = query.execute();
        if(listMessage!=null && listMessage.size()>0){
        	Message_Info obj = listMessage.get(0);
        	// An empty id means not yet delivered and gives null; getMessageId() must be non-null
        	// or equals throws.
        	if(!obj.getMessageId().equals("")){
        		return obj.getMessageId(); 
        	}else{
        		return null;
        	}
        }else{
        	return null;
        }
	}
	
	
	/**
	 * This method get the Received message For Downloading
	 * @param messageId
	 * @return Message_Info
	 */
	public Message_Info getMessageReceivedDownload(String messageId){
		// Returns the message only when its download is complete.
		Query query  = db.query();
		query.constrain(Message_Info.class);
		query.descend("messageId").constrain(messageId);
        List<Message_Info> listMessage  = query.execute();
        if(listMessage!=null && listMessage.size()>0){
        	Message_Info obj = listMessage.get(0);
        	// Completion means the percentage text is exactly "100"; anything else, such as "99",
        	// gives null.
        	if(obj.getPercentage().equals("100")){
        		return listMessage.get(0); 
        	}else{
        		return null;
        	}
        }else{
        	return null;
        }
	}
	
	/**
	 * This method get the Received message For Downloading
	 * @param messageId
	 * @return GroupMessage_Info
	 */
	public GroupMessage_Info getGroupMessageReceivedDownload(String messageId){
		// Group version of the download check, again requiring the percentage text "100".
		Query query  = db.query();
		query.constrain(GroupMessage_Info.class);
		query.descend("messageId").constrain(messageId);
        List<GroupMessage_Info> listMessage  = query.execute();
        if(listMessage!=null && listMessage.size()>0){
        	GroupMessage_Info obj = listMessage.get(0);
        	if(obj.getPercentage().equals("100")){
        		return listMessage.get(0); 
        	}else{
        		return null;
        	}
        }else{
        	return null;
        }
	}
	
	/**
	 * All entries owned by the user, or null instead of an empty list when there are none.
	 */
	public List<Friend_Is_chat> getAllInformation(String userId) {
		Query query = db.query();
		query.constrain(Friend_Is_chat.class);
		query.descend("loginUserId").constrain(userId);
		List<Friend_Is_chat> listObj = query.execute();
		if(listObj ==null || listObj.size()<=0){
			listObj = null;
		}
		return listObj;
	}
	
	
	
	/**
	 * Returns "first last@#visible_status" for a stored (owner, friend) entry, or null when the
	 * pair is unknown.
	 */
	public String isCheckFriendOrNot(String userId,String friendId){
		Query query = db.query();
		query.constrain(Friend_Is_chat.class);
		query.descend("loginUserId").constrain(userId);
		query.descend("id").constrain(friendId);
		List<Friend_Is_chat> listObj = query.execute();
		if(listObj==null || listObj.size()<=0){
			return null;
		}else{
			// Example: fname A, lname B and status S give "A B@#S", which the caller splits on
			// "@#".
			return listObj.get(0).getFname()+" "+listObj.get(0).getLname()+"@#"+listObj.get(0).getVisible_status();
		}
	}
		
		
		
	/**
	 * Deletes the first (owner, friend) entry when one exists.
	 */
	public void deleteFriendInformation(String userId,String friendId){
		Query query = db.query();
		query.constrain(Friend_Is_chat.class);
		query.descend("loginUserId").constrain(userId);
		query.descend("id").constrain(friendId);
		List<Friend_Is_chat> listObj = query.execute();
	   	if(listObj!=null && listObj.size()>0){
	   		db.delete(listObj.get(0));
	   	}
	}
	
	
	/**
	 * this method returns the total of unread push messages and the number
	 * of conversations having them, joined by "@"
	 * @param uId
	 */
	public String getTotalNoOfPushMess(final String uId) {
		// Returns "total@rows": the sum of unread counts and the number of rows with a non-zero
		// count, for this owner with case ignored.
		List<ConversationTabBean> result = db.query(new Predicate<ConversationTabBean>() {
			public boolean match(ConversationTabBean pilot) {
				return  pilot.getLoginUser().equalsIgnoreCase(uId) && pilot.getNoOfPush() != 0;
			}
		});
		if((result != null) && (result.size() > 0))
		{
			int total = 0;
			for(int i = 0; i < result.size(); i++)
			{
				total += result.get(i).getNoOfPush();
			}
			
			// Example: rows with 5 and 2 unread give "7@2".
			return String.valueOf(total)+"@"+String.valueOf(result.size());
		}
		else
		{
			// With no unread rows the result is "0" alone, with no "@", so callers must handle
			// both shapes.
			return String.valueOf("0");
		}
	}
	
	
	
	
	/**
	 * Maps the stored (owner, friend) entry to a code: 0 when there is none, 1 when accepted, 2
	 * when friend status is 2 and not accepted, 3 when friend status is 0, otherwise 0.
	 */
	public int isCheckFriendOrRequestOrPending(String userId,String friendId){
		Query query = db.query();
		query.constrain(Friend_Is_chat.class);
		query.descend("loginUserId").constrain(userId);
		query.descend("id").constrain(friendId);
		List<Friend_Is_chat> listObj = query.execute();
		if(listObj==null || listObj.size()<=0){
			return 0;
		}else{
			// The checks run in order, so an accepted entry gives 1 whatever its status. Example:
			// isAccepted 0 with status 2 gives 2, isAccepted 0 with status 1 gives 0.
			if(listObj.get(0).getIsAccepted()==1){
				return 1;
			}else if(listObj.get(0).getIsFriendStatus()==2 && listObj.get(0).getIsAccepted()==0){
				return 2;
			}else if(listObj.get(0).getIsFriendStatus()==0){
				return 3;
			}
			return 0;
		}
	}
	
	
	/**
	 * This method Gets the Friend Name
	 * @param userId and friendId
	 * @return Return Name as String Value
	 */
	public String getFriendName(String userId,String friendId){
		// Returns "first last", or an empty string rather than null when the pair is unknown.
		Query query = db.query();
		query.constrain(Friend_Is_chat.class);
		query.descend("loginUserId").constrain(userId);
		query.descend("id").constrain(friendId);
		List<Friend_Is_chat> listObj = query.execute();
		if(listObj==null || listObj.size()<=0){
			return "";
		}else{
			return listObj.get(0).getFname()+" "+listObj.get(0).getLname();
		}
	}
	
	
	/**
	 * This method Link the Social Media
	 * @param userId and type(Facebook/Twitter/other)
	 * @param val
	 */
	
	public void setLinkOnSocialMedia(String userId,String type,boolean val){
		
		// Sets one social-link flag on the first profile with this id.
		Query query = db.query();
		query.constrain(LoginUsersInfo.class);
		query.descend("id").constrain(userId);
		List<LoginUsersInfo> obj = query.execute();
		if(obj!=null && obj.size()>0){
			LoginUsersInfo obj1 = obj.get(0);
			// "facebook" and "twitter" (case ignored) set their own flags; any other type text
			// sets the LinkedIn flag.
			if(type.equalsIgnoreCase("facebook")){
				obj1.setIsFacebookLinked(val);
			}else if(type.equalsIgnoreCase("twitter")){
				obj1.setIsTwitterLinked(val);
			}else{
				obj1.setLinkedInLinked(val);
			}
		db.store(obj1);
		db.commit();
		}
	}
	
	
	/**
	 * This method get the status of Linking of social Media
	 * @param userId
	 * @return the link states joined by "@": Facebook, Twitter linked, isFacebook, isTwitter, LinkedIn linked
	 */
	
	public String getLinkOnSocialMedia(String userId){
		Query query = db.query();
		query.constrain(LoginUsersInfo.class);
		query.descend("id").constrain(userId);
		List<LoginUsersInfo> obj = query.execute();
		if(obj!=null && obj.size()>0){
			// Five values joined by "@" in a fixed order that callers split by position: Facebook
			// linked, Twitter linked, isFacebook, isTwitter, LinkedIn linked. Example:
			// "true@false@true@false@false".
			return obj.get(0).getIsFacebookLinked()+"@"+obj.get(0).getIsTwitterLinked()+"@"+obj.get(0).isFacebook()+"@"+obj.get(0).isTwitter()+"@"+obj.get(0).getLinkedInLinked();
		}else{
			return null;
		}
	}
	
	
	
	/**
	 * Exact match on first name, not a prefix or substring search; null when nothing matches.
	 * Example: "Al" does not find a stored "Alex".
	 */
	public List<Friends_Info> tempGetSearch(String value){
		Query query = db.query();
		query.constrain(Friends_Info.class);
		query.descend("fname").constrain(value);
		List<Friends_Info> objList = query.execute();
		if(objList==null || objList.size()<=0){
			objList = null;
		}
		return objList;
	}
	
	
	/**
	 * Writes ischat into the deleted flag and clears the push count of the first (owner, friend)
	 * entry.
	 */
	public void setChatFalse(String currentUserId,String userId,boolean ischat){
		Query query = db.query();
		query.constrain(Friend_Is_chat.class);
		query.descend("loginUserId").constrain(currentUserId);
		query.descend("id").constrain(userId);
		List<Friend_Is_chat> listObj = query.execute();
		if(listObj!=null && listObj.size()>0){
			Friend_Is_chat obj = listObj.get(0);
			obj.setDeleted(ischat);
			obj.setNoOfPush(0);
			db.store(obj);
			db.commit();
		}
	}
	
	
	/**
	 * Stores the location-tracking setting on the profile.
	 */
	public void setLocationTracking(String id,boolean val){
		Query query = db.query();
		query.constrain(LoginUsersInfo.class);
		query.descend("id").constrain(id);
		List<LoginUsersInfo> obj = query.execute();
		if(obj!=null && obj.size()>0){
			LoginUsersInfo objLogin = obj.get(0);
			objLogin.setLocationTracking(val);
			db.store(objLogin);
			db.commit();
		}
	}
	
	/**
	 * The value goes into the notificationMute field of the profile.
	 */
	public void setSoundEnable(String id,boolean val){
		Query query = db.query();
		query.constrain(LoginUsersInfo.class);
		query.descend("id").constrain(id);
		List<LoginUsersInfo> obj = query.execute();
		if(obj!=null && obj.size()>0){
			LoginUsersInfo objLogin = obj.get(0);
			objLogin.setNotificationMute(val);
			db.store(objLogin);
			db.commit();
		}
	}
	
	/**
	 * The value goes into the notificationVibrate field of the profile.
	 */
	public void setVibrateEnable(String id,boolean val){
		Query query = db.query();
		query.constrain(LoginUsersInfo.class);
		query.descend("id").constrain(id);
		List<LoginUsersInfo> obj = query.execute();
		if(obj!=null && obj.size()>0){
			LoginUsersInfo objLogin = obj.get(0);
			objLogin.setNotificationVibrate(val);
			db.store(objLogin);
			db.commit();
		}
	}
	
	
	/**
	 * Deletes every message of the two-way conversation owned by currentUser under one commit; the
	 * other party's copies, kept under their own idCurrentUser, stay.
	 */
	public void deleteChatPerson(final String currentUser,final String userId){
		List<Message_Info> result = db.query(new Predicate<Message_Info>() {
			public boolean match(Message_Info pilot) {
				return ((pilot.getSenderId().equals(currentUser) && pilot.getReciverId().equals(userId) )
						|| (pilot.getReciverId().equals(currentUser) && pilot.getSenderId().equals(userId))) && pilot.getIdCurrentUser().equals(currentUser);
			}
		});
		if(result!=null && result.size()>0){
			for(int i=0;i<result.size();i++){
				db.delete(result.get(i));
			}
			db.commit();
			}
		
	}
	
	
	/**
	 * Deletes the user's own messages of one group only, under one commit.
	 */
	public void clearGroupChatHistory(String id,String groId){
		Query query = db.query();
		query.constrain(GroupMessage_Info.class);
		query.descend("idCurrentUser").constrain(id);
		query.descend("gp_id").constrain(groId);
		List<GroupMessage_Info> list = query.execute();
		for(GroupMessage_Info mess_Info1:list){
			db.delete(mess_Info1);
		}
		db.commit();
	
	}
	
	
	 /**
	  * Credit is kept as text, so the int is converted. Example: 25 is stored as "25".
	  */
	 public void saveCreditInDatabase(String userId,int creditVal){
		 Query query = db.query();
			query.constrain(LoginUsersInfo.class);
			query.descend("id").constrain(userId);
			List<LoginUsersInfo> obj = query.execute();
			if(obj!=null && obj.size()>0){
				LoginUsersInfo objLogin = obj.get(0);
				objLogin.setCredit(creditVal+"");
				db.store(objLogin);
				db.commit();
			}
		}
	
	 
	 /**
	  * Conversation rows of the user that have a non-empty last message, copied into a new list.
	  */
	 public List<ConversationTabBean> getAllPersonListGroup(final String userId){
			List<ConversationTabBean> listData = new ArrayList<ConversationTabBean>();
			List<ConversationTabBean> result = db.query(new Predicate<ConversationTabBean>() {
				public boolean match(ConversationTabBean pilot)
				{
					// Rows just created by insertUpdateConversationBean have an empty last message
					// and stay out of this list until a message is recorded; getLastMessage() must
					// be non-null.
					return pilot.getLoginUser().equals(userId) && !pilot.getLastMessage().equals("");
				}
			});		
			if (result!=null) {
				for(int i=0;i<result.size();i++){
					listData.add(result.get(i));
				}
				return listData;
			}
			else{
				return listData;
			}
		}
	 
	 
	 /**
	  * Replaces the cached items of one login user: that user's stored items are found by scanning
	  * all items and deleted, then the new list is stored, and one commit covers both steps.
	  */
	 public void  saveLetsUpdates(List<LetsTrendingBean> objList,String loginUserId){
		List<LetsTrendingBean> list = db.query(LetsTrendingBean.class);
		if(list.size()>0){
		for(int i=0;i<list.size();i++){
			// getLoginUserId() is called on every stored item, so each needs a non-null login user
			// id.
			if(list.get(i).getLoginUserId().equals(loginUserId)){
			db.delete(list.get(i));
			}
		}		
		}
		// The new items are stored as given, with no check against items of other users.
		for(int i=0;i<objList.size();i++){
			db.store(objList.get(i));
		}
		db.commit();
	 }
	 
	 /**
	  * Scans all stored items and returns those of the login user in a new list.
	  */
	 public List<LetsTrendingBean> fetchLetsUpdatesFromDatabase(String loginUserId){
			List<LetsTrendingBean> list = db.query(LetsTrendingBean.class);
			List<LetsTrendingBean> listData = new ArrayList<LetsTrendingBean>();
				for(int i=0;i<list.size();i++){
					if(list.get(i).getLoginUserId().equals(loginUserId)){
					listData.add(list.get(i));
					}
				}		
				return listData;
		}
	 
	 /**
	  * Unlike saveLetsUpdates, this deletes the items of every user before storing the new list.
	  */
	 public void  saveLetsUpdatesFromDatabase(List<LetsTrendingBean> objList){
			List<LetsTrendingBean> list = db.query(LetsTrendingBean.class);
			for(int i=0;i<list.size();i++){
				db.delete(list.get(i));
			}	
			for(int i=0;i<objList.size();i++){
				db.store(objList.get(i));
			}
			db.commit();
		 }
	 
	 /**
	  * Replaces the whole cached feed; the delete and the inserts share one commit.
	  */
	 public void  saveNewsFeedInDB(List<TrendingRssFeedBean> objList){
			List<TrendingRssFeedBean> list = db.query(TrendingRssFeedBean.class);
			for(int i=0;i<list.size();i++){
				db.delete(list.get(i));
			}	
			for(int i=0;i<objList.size();i++){
				db.store(objList.get(i));
			}
			db.commit();
		 }
	 
	 /**
	  * Reads all stored feed items.
	  */
	 public List<TrendingRssFeedBean> fetchNewsFeedFromDB(){
		 List<TrendingRssFeedBean> list = db.query(TrendingRssFeedBean.class);
			List<TrendingRssFeedBean> listData = new ArrayList<TrendingRssFeedBean>();
			for(int i=0;i<list.size();i++){
				listData.add(list.get(i));
			}	
			return list;
	 }
	 
	 /**
	  * Stores the location-visibility value of the first (owner, friend) entry as an int.
	  */
	 public void updateFriendsRevelMyLoc(String userId,String friendId,String value){
		 Query query = db.query();
			query.constrain(Friend_Is_chat.class);
			query.descend("id").constrain(friendId);
			query.descend("loginUserId").constrain(userId);
			List<Friend_Is_chat> objLsi = query.execute();
			if(objLsi!=null && objLsi.size()>0){
				Friend_Is_chat obj = objLsi.get(0);
				// Integer.valueOf needs decimal integer text such as "1"; other text throws
				// NumberFormatException before anything is stored.
				obj.setMapVisibillity(Integer.valueOf(value));
				db.store(obj);
				db.commit();
			}
	 }
	 
	 
	 /**
	  * Reads the last message id kept on the group detail; "0" when the group is not stored for
	  * this user.
	  */
	 public String getLastMessageId(String currentUserId,String grpId){
		 Query query = db.query();
			query.constrain(Group_Detail.class);
			query.descend("gp_id").constrain(grpId);
			query.descend("currentUserId").constrain(currentUserId);
			List<Group_Detail> objList = query.execute();
			if(objList!=null && objList.size()>0){
				return objList.get(0).getLastMessID();
			}
			
			return "0";
	 }
	 
	 
	 /**
	 * This method returns the last message id of the group conversation.
	 * @param currentUserId
	 * @param grpId
	 * @return the last message id, or "0" if not found
	 */
	public String getLastGroupMessageId(String currentUserId,String grpId) {
		// Same idea, but read from the group's conversation row, which setLastMessaageId and
		// updateConversationBean write, rather than from Group_Detail.
		Query query = db.query();
		query.constrain(ConversationTabBean.class);
		query.descend("userid").constrain(grpId);
		query.descend("loginUser").constrain(currentUserId);
		query.descend("isGroup").constrain(true);
		List<ConversationTabBean> objList = query.execute();
		if (objList != null && objList.size() > 0) {
			return objList.get(0).getLastMessageId();
		}

		return "0";
	}

	 
	 /**
		 * This method is called to select the participants
		 * @param userId
		 * @return List<Friend_Is_chat>
		 */
		public List<Friend_Is_chat> getAllPersonGroupList(String userId,String senderId){
			// Candidates for a group: the owner's unblocked entries with friend status 1 that did
			// not come from a blocked request, excluding senderId, sorted by first name.
			Query query = db.query();
			query.constrain(Friend_Is_chat.class);
			query.descend("isBlocked").constrain(false);
			query.descend("loginUserId").constrain(userId);
			query.descend("fromBlockedRequest").constrain(false);
			query.descend("isFriendStatus").constrain(1);
			// not() negates this constraint, so the entry whose id equals senderId is left out.
			query.descend("id").constrain(senderId).not();
			query.descend("fname").orderAscending();
			 List<Friend_Is_chat> result = query.execute();	
			 return result;
			}
		
		
			/**
			 * This methods saves the Group Info to DB
			 * 
			 * @param obj
			 */
			public void createGroup(Group_Detail obj, String loginuser) {
				// Upsert keyed by group id and current user; an existing group gets name, members,
				// deleted flag, image, type and notification copied, while owner, counts and
				// last-message fields keep their stored values. A null obj is ignored.
				if (obj != null) {
					Query query = db.query();
					query.constrain(Group_Detail.class);
					query.descend("gp_id").constrain(obj.getGp_id());
					query.descend("currentUserId").constrain(loginuser);
					List<Group_Detail> objList = query.execute();
					if (objList != null && objList.size() > 0) {
						Group_Detail objGroup = objList.get(0);
						objGroup.setGp_name(obj.getGp_name());
						objGroup.setGp_member(obj.getGp_member());
						objGroup.setDeleted(obj.isDeleted());
						objGroup.setGroup_image(obj.getGroup_image());
						objGroup.setPublicPrivate(obj.isPublicPrivate());
						objGroup.setGroupNoification(obj.getGroupNoification());
						db.store(objGroup);
						db.commit();
					} else {
						db.store(obj);
						db.commit();
					}
				}
			}

		
		/**
		 * This methods saves the Group Info to DB
		 * 
		 * @param obj
		 */
		public void saveGroup(Group_Detail obj, String loginuser) {
			// Same upsert as createGroup, except isNew is copied instead of the deleted flag, and
			// exceptions are printed and swallowed.
			if (obj != null) {
				try {
					Query query = db.query();
					query.constrain(Group_Detail.class);
					query.descend("gp_id").constrain(obj.getGp_id());
					query.descend("currentUserId").constrain(loginuser);
					List<Group_Detail> objList = query.execute();
					if (objList != null && objList.size() > 0) {
						Group_Detail objGroup = objList.get(0);
						objGroup.setGp_name(obj.getGp_name());
						objGroup.setGroup_image(obj.getGroup_image());
						objGroup.setGp_member(obj.getGp_member());
						objGroup.setGroup_image(obj.getGroup_image());
						objGroup.setPublicPrivate(obj.isPublicPrivate());
						objGroup.setGroupNoification(obj.getGroupNoification());
						objGroup.setIsNew(obj.getIsNew());
						db.store(objGroup);
						db.commit();
					} else {
						db.store(obj);
						db.commit();
					}
				} catch (NullPointerException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		
		
		/**
		 * This methods replaces the stored Group Info of the user with the given list
		 * 
		 * @param objListUpdate
		 * @param loginuser
		 */
		public void saveGroupList(List<Group_Detail> objListUpdate, String loginuser) {
			// Full refresh of a user's groups: every stored group matching a template built from
			// loginuser is deleted and committed, then each incoming group is upserted and its
			// conversation row renamed.
			try {
				// Query by example on a template Group_Detail; stored groups equal to it on every
				// field the template sets to a non-default value are returned.
				List<Group_Detail> listData = db.queryByExample(new Group_Detail(
						loginuser));
				if (listData != null && listData.size() > 0) {
					for (int i = 0; i < listData.size(); i++) {
						if (listData.get(i) != null)
							db.delete(listData.get(i));
					}
					db.commit();
				}

				for (int i = 0; i < objListUpdate.size(); i++) {
					Group_Detail obj = objListUpdate.get(i);
					if (obj != null) {
						// After the wipe, this lookup finds a row when the same group id came
						// earlier in objListUpdate, so that row is updated instead of a second one
						// being inserted.
						Query query = db.query();
						query.constrain(Group_Detail.class);
						query.descend("gp_id").constrain(obj.getGp_id());
						query.descend("currentUserId").constrain(loginuser);
						List<Group_Detail> objList = query.execute();
						if (objList != null && objList.size() > 0) {
							Group_Detail objGroup = objList.get(0);
							objGroup.setGp_name(obj.getGp_name());
							objGroup.setGroup_image(obj.getGroup_image());
							objGroup.setGp_member(obj.getGp_member());
							objGroup.setGroup_image(obj.getGroup_image());
							objGroup.setPublicPrivate(obj.isPublicPrivate());
							objGroup.setGroupNoification(obj.getGroupNoification());
							objGroup.setIsNew(obj.getIsNew());
							db.store(objGroup);
							db.commit();
						} else {
							db.store(obj);
							db.commit();
						}
						// Runs for each group after its commit so the conversation list shows the
						// new group name.
						updateGroupNameInConversationTab(obj,loginuser);
					}
				}
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		
		/**
		 * Copies the group name onto its conversation row (isGroup true); nothing happens when
		 * there is no such row.
		 */
		private void updateGroupNameInConversationTab(Group_Detail obj,String userId) {
			Query query = db.query();
			query.constrain(ConversationTabBean.class);
			query.descend("userid").constrain(obj.getGp_id());
			query.descend("loginUser").constrain(userId);
			query.descend("isGroup").constrain(true);
			List<ConversationTabBean> listObj = query.execute();
			if(listObj!=null && listObj.size()>0){
				ConversationTabBean objData = listObj.get(0);
				objData.setName(obj.getGp_name());
				db.store(objData);
				db.commit();
			}
		}
		
		
		/**
		 * This method checks whether the group is stored for the user
		 * 
		 * @param userId
		 * @param friendId the group id
		 */
		public boolean isCheckGroupOrNot(String userId, String friendId) {
			// Returns true when a group with this id is stored for the user, false otherwise.
			Query query = db.query();
			query.constrain(Group_Detail.class);
			query.descend("gp_id").constrain(friendId);
			query.descend("currentUserId").constrain(userId);
			List<Group_Detail> listObj = query.execute();
			if (listObj == null || listObj.size() <= 0) {
				return false;
			} else {
				return true;
			}
		}

		
		/**
		 * Returns the group detail for this user and group, or null when none is stored.
		 */
		public Group_Detail getGroupDetail(String currentUSerId,String grpId){
			Query query = db.query();
			query.constrain(Group_Detail.class);
			query.descend("gp_id").constrain(grpId);
			query.descend("currentUserId").constrain(currentUSerId);
			List<Group_Detail> objList = query.execute();
			if(objList!=null && objList.size()>0){
				return objList.get(0);
			}else{
				return null;
			}
		}
		
		
		/**
		 * This method returns the Group Details.
		 * 
		 * @param userid
		 * @return Group Details as List<Group_Detail>
		 */
		public List<Group_Detail> getGroupDetails(String userid) {
			// All groups of the user, copied into a new list; the list is empty rather than null
			// when there are none.
			Query query = db.query();
			query.constrain(Group_Detail.class);
			query.descend("currentUserId").constrain(userid);
			List<Group_Detail> grpList = query.execute();
			List<Group_Detail> grpListRes = new ArrayList<Group_Detail>();
			if (grpList != null) {
				for (int i = 0; i < grpList.size(); i++) {
					grpListRes.add(grpList.get(i));
				}
				return grpListRes;
			} else {
				return grpListRes;
			}
		}
		
		
			/**
			 * This method gets the group chat messages of the current user
			 * 
			 * @param idCurrentUser
			 * @param groupId
			 * @return
			 */

			public List<GroupMessage_Info> getingGroupChatNQ(
					final String idCurrentUser, final String groupId) {
				// SODA query for the user's own copies of one group's messages, returned unsorted
				// as the live query result.
				Query query = db.query();
				query.constrain(GroupMessage_Info.class);
				query.descend("idCurrentUser").constrain(idCurrentUser);
				query.descend("gp_id").constrain(groupId);
				List<GroupMessage_Info> result = query.execute();
				return result;
			}

			
			/**
			 * This method returns the date and time of the group message joined by "@#"
			 * 
			 * @param messId
			 */
			public String getTimegroup(String messId) {
				// Group version of getTime: date and time joined by "@#", or null when no group
				// message has this id.
				Query query = db.query();
				query.constrain(GroupMessage_Info.class);
				query.descend("messageId").constrain(messId);
				List<GroupMessage_Info> result = query.execute();
				if (result != null && result.size() > 0) {
					return result.get(0).getDate() + "@#"
							+ result.get(0).getTime();
				} else {
					return null;
				}
			}
			
			
			
			/**
			 * This method is used to delete group from Database
			 * 
			 * @param groupId
			 * @param loginUser
			 */
			public void deleteGroup(String groupId, String loginUser) {
				// Deletes only the first Group_Detail for this user and group; its messages and
				// conversation row are not touched here.
				Query query = db.query();
				query.constrain(Group_Detail.class);
				query.descend("currentUserId").constrain(loginUser);
				query.descend("gp_id").constrain(groupId);
				List<Group_Detail> listData = query.execute();
				if (listData != null && listData.size() > 0) {
					db.delete(listData.get(0));
					db.commit();
				}
			}
			
			
			/**
			 * This method sets the member list of the group
			 * 
			 * @param groupId
			 * @param loginUser
			 * @param memberId
			 */
			public void deleteGroupMember(String groupId, String loginUser,
					String memberId) {
				// The given text replaces the stored member field as a whole; nothing is removed
				// from it piece by piece.
				Query query = db.query();
				query.constrain(Group_Detail.class);
				query.descend("currentUserId").constrain(loginUser);
				query.descend("gp_id").constrain(groupId);
				List<Group_Detail> listData = query.execute();
				if (listData != null && listData.size() > 0) {
					Group_Detail obj = listData.get(0);
					obj.setGp_member(memberId);
					db.store(obj);
					db.commit();
				}
			}
			
			/**
			 * This gets the Group Member details from DB
			 * 
			 * @param loginUserId
			 * @param memberId
			 * @return
			 */
			public Groups_Members groupMemberList(String loginUserId, String memberId) {
				// Looks up Groups_Members by member id only; returns the first match or null.
				Query query = db.query();
				query.constrain(Groups_Members.class);
				query.descend("id").constrain(memberId);
				List<Groups_Members> obj = query.execute();
				if (obj != null && obj.size() > 0) {
					return obj.get(0);
				} else {
					return null;
				}
			}
			
			
			/**
			 * This method update the group notification
			 * 
			 * @param grpId
			 * @param loginUserId
			 * @param notification
			 */
			public void updateGroupNotification(String grpId, String loginUserId,
					String notification) {
				// Writes the notification setting of the first matching group and commits.
				Query query = db.query();
				query.constrain(Group_Detail.class);
				query.descend("currentUserId").constrain(loginUserId);
				query.descend("gp_id").constrain(grpId);
				List<Group_Detail> grpDetail = query.execute();
				if (grpDetail != null && grpDetail.size() > 0) {
					Group_Detail grp = grpDetail.get(0);
					grp.setGroupNoification(notification);
					db.store(grp);
					db.commit();
				}
			}
			
			
			
			/**
			 * This method is used to remove the last message of the group
			 * 
			 * @param loginId
			 * @param grpId
			 */
			public void removeLastMessageFromFriend_Is_chat(String loginId,
					String grpId) {
				// Works on Group_Detail: resets the group's last message to "No Message" and its
				// update time to 0.
				Query query = db.query();
				query.constrain(Group_Detail.class);
				query.descend("currentUserId").constrain(loginId);
				query.descend("gp_id").constrain(grpId);
				List<Group_Detail> list = query.execute();
				if (list != null && list.size() > 0) {
					Group_Detail obj = list.get(0);
					obj.setLastMessage("No Message");
					obj.setLastupdateTimeInMilles(0L);
					db.store(obj);
					db.commit();
				}
				db.commit();
			}
			

			
			/**
			 * This method update the group details
			 * 
			 * @param loginUser
			 * @param grpId
			 * @param grpName
			 * @param grpMember
			 * @param grpOwnerId
			 * @param grpImg
			 * @param isPublicPrivate
			 */
			public void updateGroupDetail(String loginUser, String grpId, String grpName,
					String grpMember, String grpOwnerId, String grpImg,
					String isPublicPrivate) {
				// Overwrites name, image, members, owner and public/private value of the first
				// matching group.
				Query query = db.query();
				query.constrain(Group_Detail.class);
				query.descend("currentUserId").constrain(loginUser);
				query.descend("gp_id").constrain(grpId);
				List<Group_Detail> groupList = query.execute();
				if (groupList != null && groupList.size() > 0) {
					Group_Detail obj = groupList.get(0);
					obj.setGp_name(grpName);
					obj.setGroup_image(grpImg);
					obj.setGp_member(grpMember);
					obj.setGp_owner_id(grpOwnerId);
					obj.setPublicPrivate(isPublicPrivate);
					db.store(obj);
					db.commit();
				}
			}
			
			
			
			/**
			 * This method set the number of push message
			 * 
			 * @param uId
			 * @param gid
			 * @param noOfPush
			 */
			public void setNoOfPushGroupMess(String uId, String gid, int noOfPush) {
				// Any positive noOfPush adds one to the stored count rather than adding noOfPush;
				// zero or less resets it to 0. Example: stored 2 with noOfPush 5 gives 3. The
				// group is also marked not deleted.
				Query query = db.query();
				query.constrain(Group_Detail.class);
				query.descend("currentUserId").constrain(uId);
				query.descend("gp_id").constrain(gid);
				List<Group_Detail> result = query.execute();
				if (result != null && result.size() > 0) {
					Group_Detail obj = result.get(0);
					obj.setDeleted(false);
					if (noOfPush>0)
						obj.setNo_of_notification(obj.getNo_of_notification() + 1);
					else
						obj.setNo_of_notification(0);
					db.store(obj);
					db.commit();
				}
			}
			
			
			/**
			 * This method check the message ID in Group chat Database
			 * 
			 * @param messageId
			 * @param currentUserId whose history is looked in
			 * @return true if the message id is not stored
			 */
			public boolean checkMessageIdInGroupChatMessageTable(String messageId, String currentUserId) {
				// Returns true when this user has no group message with this id yet, false when
				// one is already stored.
				Query query = db.query();
				query.constrain(GroupMessage_Info.class);
				query.descend("messageId").constrain(messageId);
				query.descend("idCurrentUser").constrain(currentUserId);
				List<GroupMessage_Info> objList = query.execute();
				if (objList != null && objList.size() > 0) {
					return false;
				} else {
					return true;
				}
			}

			
			/**
			 * This method is called to save the Chat Messages
			 * 
			 * @param messInfo
			 */
			public void groupChatMessage(GroupMessage_Info messInfo) {
				// Inserts the group message with no duplicate check; exceptions are printed and
				// swallowed.
				try {
					db.store(messInfo);
					db.commit();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			
			/**
			 * Updates the preview of the first matching group; an empty lastMessage leaves text,
			 * chat flag and date alone, and an empty lastMessID leaves the id alone, so either
			 * part can change on its own.
			 */
			public void updateLastMessageGroup(String id, String grpid,
					String lastMessage, String date, String lastMessID) {
				Query query = db.query();
				query.constrain(Group_Detail.class);
				query.descend("currentUserId").constrain(id);
				query.descend("gp_id").constrain(grpid);
				List<Group_Detail> result = query.execute();
				if (result != null && result.size() > 0) {
					Group_Detail obj = result.get(0);
					// A non-empty message also marks the group as chatted.
					if (!lastMessage.equals("")) {
						obj.setLastMessage(lastMessage);
						obj.setChat(true);
						obj.setDate(date);
					}
					if (!lastMessID.equals("")) {
						obj.setLastMessID(lastMessID);
					}
					db.store(obj);
					db.commit();
				}
			}
			
			
			/**
			 * Same as the shorter overload, and also records the update time and the sent/received
			 * marker when a message is given.
			 */
			public void updateLastMessageGroup(String id, String grpid,
					String lastMessage, String mode, String date, String lastMessID,
					String timeInMillies,String sentReceive) {
				Query query = db.query();
				query.constrain(Group_Detail.class);
				query.descend("currentUserId").constrain(id);
				query.descend("gp_id").constrain(grpid);
				List<Group_Detail> result = query.execute();
				if (result != null && result.size() > 0) {
					Group_Detail obj = result.get(0);
					if (!lastMessage.equals("")) {
						obj.setLastMessage(lastMessage);
						obj.setChat(true);
						obj.setDate(date);
						// Long.parseLong throws NumberFormatException on non-numeric text before
						// the store runs.
						obj.setLastupdateTimeInMilles(Long.parseLong(timeInMillies));
						obj.setSentRecieve(sentReceive);
					}
					if (!lastMessID.equals("")) {
						obj.setLastMessID(lastMessID);
					}
					db.store(obj);
					db.commit();
				}
			}
			
			
			/**
			 * Group version of the canceled update, matched by text, receiver, sender and
			 * timeInMillies.
			 */
			public void updateGroupMessageidFailedState(String message,
					String senderId, String reciverId, boolean isCanceled, String time) {
				Query query = db.query();
				query.constrain(GroupMessage_Info.class);
				query.descend("message").constrain(message);
				query.descend("reciverId").constrain(reciverId);
				query.descend("senderId").constrain(senderId);
				query.descend("timeInMillies").constrain(time);
				List<GroupMessage_Info> result = query.execute();
				if (result != null && result.size() > 0) {
					GroupMessage_Info obj = result.get(0);
					obj.setCanceled(isCanceled);
					db.store(obj);
					db.commit();
				}
			}
			
			
			/**
			 * This method sets the message id and delivered state of a sent group message
			 * 
			 * @param message
			 *            ,senderId,reciverId,messageId,isDelivered,time,percentage
			 */
			public void updateGroupMessageidDeliverState(String message, String senderId,
					String reciverId, String messageId, boolean isDelivered,
					String time, String percentage) {
				// Also requires the stored percentage text to equal the given one, like the
				// one-to-one overload; only the first match gets the server id and delivered flag.
				Query query = db.query();
				query.constrain(GroupMessage_Info.class);
				query.descend("message").constrain(message);
				query.descend("reciverId").constrain(reciverId);
				query.descend("senderId").constrain(senderId);
				query.descend("timeInMillies").constrain(time);
				query.descend("percentage").constrain(percentage);
				List<GroupMessage_Info> result = query.execute();
				if (result.size() > 0) {
					GroupMessage_Info obj = result.get(0);
					obj.setMessageId(messageId);
					obj.setIdDeliverd(isDelivered);
					db.store(obj);
					db.commit();
				}
			}
			
			
			
			/**
			 * This method sets the message id and group id of a sent group message
			 * 
			 * @param message
			 *            ,senderId,reciverId,messageId,time,grpId
			 */
			public void updateMessageidDeliverStateGroup(String message,
					String senderId, String reciverId, String messageId, String time,
					String grpId) {
				// Writes the server message id and grpId to the first group message matched by
				// text, group, sender and the time field.
				Query query = db.query();
				query.constrain(GroupMessage_Info.class);
				query.descend("message").constrain(message);
				// The reciverId argument is matched against the gp_id field; when grpId differs
				// from it, the message moves to grpId.
				query.descend("gp_id").constrain(reciverId);
				query.descend("senderId").constrain(senderId);
				query.descend("time").constrain(time);
				List<GroupMessage_Info> result = query.execute();
				if (result.size() > 0) {
					GroupMessage_Info obj = result.get(0);
					obj.setMessageId(messageId);
					obj.setGp_id(grpId);
					db.store(obj);
					db.commit();
				}
			}
			
			
			public void setGroupFileDownLoad(String messId, String senderId,
					String recieverId, String time, String filePath, int percentage) {
				// Records download progress of a group message matched by receiver, sender,
				// message id and timeInMillies.
				Query query = db.query();
				query.constrain(GroupMessage_Info.class);
				query.descend("reciverId").constrain(recieverId);
				query.descend("senderId").constrain(senderId);
				query.descend("messageId").constrain(messId);
				query.descend("timeInMillies").constrain(time);
				List<GroupMessage_Info> list = query.execute();
				if (list != null && list.size() > 0) {
					GroupMessage_Info msgObj = list.get(0);
					// A message already at "100" is left as it is, so a later lower progress value
					// cannot replace a finished download; setFileDownLoad has no such check.
					if (!msgObj.getPercentage().equalsIgnoreCase("100")) {
						msgObj.setPercentage(percentage + "");
						if (filePath.length() > 0) {
							msgObj.setFile(filePath);
						}
						db.store(msgObj);
						db.commit();
					}
				}
			}
			
			/**
			 * This method updates the group name and members
			 * 
			 * @param grpName
			 * @param grpMember
			 * @param currentUser
			 * @param grpId
			 */
			public void setGroupNameAndMembers(String grpName, String grpMember,
					String currentUser, String grpId) {
				Query query = db.query();
				query.constrain(Group_Detail.class);
				query.descend("currentUserId").constrain(currentUser);
				query.descend("gp_id").constrain(grpId);
				List<Group_Detail> objList = query.execute();
				if (objList != null && objList.size() > 0) {
					Group_Detail obj = objList.get(0);
					obj.setGp_member(grpMember);
					obj.setGp_name(grpName);
					db.store(obj);
					db.commit();
				}
			}
			
			
			public void deleteOneMessageFromGroupDatabase(final String senderId,
					final String receiverID, final String timeInMillies) {
				// Matches a message of group receiverID sent or received by senderId, owned by
				// senderId, with exactly this timeInMillies text; only the first match is deleted.
				List<GroupMessage_Info> result = db.query(new Predicate<GroupMessage_Info>() {
					public boolean match(GroupMessage_Info pilot) {
						return ((pilot.getSenderId().equals(senderId) && pilot
								.getGp_id().equals(receiverID))
								|| (pilot.getReciverId().equals(senderId) && pilot
										.getGp_id().equals(receiverID)))
								&& pilot.getIdCurrentUser().equals(senderId)
								&& pilot.getTimeInMillies().equals(timeInMillies);
					}
				});
				if (result != null && result.size() > 0) {
					GroupMessage_Info obj = result.get(0);
					db.delete(obj);
					db.commit();
				}
			}
	 
		
	/**
	 * This method is used to delete friend from Conversation tab.
	 * 
	 * @param recieverId
	 * @param senderId
	 * @param isGroup
	 */
	public void deleteMemberFromConversation(String recieverId,
			String senderId, boolean isGroup) {
		// Deletes the first conversation row for this pair and group flag, if any.
		Query query = db.query();
		query.constrain(ConversationTabBean.class);
		query.descend("userid").constrain(recieverId);
		query.descend("loginUser").constrain(senderId);
		query.descend("isGroup").constrain(isGroup);
		List<ConversationTabBean> listData = query.execute();
		if (listData != null && listData.size() > 0) {
			db.delete(listData.get(0));
			db.commit();
		}
	}
	
	
	/**
	 * This method change GroupStatus
	 * @param grpId,loginUserId
	 */
	public void updateGroupStatus(String grpId,String loginUserId){
		// Clears isNew so the group no longer counts in getGroupNoPush.
		Query query = db.query();
		query.constrain(Group_Detail.class);
		query.descend("currentUserId").constrain(loginUserId);
		query.descend("gp_id").constrain(grpId);
		List<Group_Detail> objList = query.execute();
		if(objList!=null && objList.size()>0){
		Group_Detail obj = objList.get(0);
			obj.setIsNew(0);
			db.store(obj);
			db.commit();
		}
	}
	
	
	/**
	 * This method deletes chat and group chat messages older than 10 days from DB
	 * @param userId, timeInMillies
	 */
	public void delete10DaysHistory(String userId,long timeInMillies){
		// Deletes the user's one-to-one and then group messages older than 10 whole days; 86400000
		// is the number of milliseconds in a day.
		Query query = db.query();
		query.constrain(Message_Info.class);
		query.descend("idCurrentUser").constrain(userId);
		List<Message_Info> objList = query.execute();
		if(objList!=null && objList.size()>0){
			for(int i=0;i<objList.size();i++){
				// Messages without a time are skipped. Integer division drops the remainder, so
				// only ages of 11 whole days or more pass. Example: 10.9 days gives 10 and is
				// kept. Non-numeric time text throws NumberFormatException and stops the sweep.
				if(objList.get(i).getTimeInMillies()!=null)
					if((timeInMillies-Long.parseLong(objList.get(i).getTimeInMillies()))/86400000>10){
						Message_Info obj = objList.get(i);
						db.delete(obj);
						db.commit();
					}
			}
		}
		
		
		// Same sweep over group messages, which run only after the one-to-one pass has finished.
		Query query1 = db.query();
		query1.constrain(GroupMessage_Info.class);
		query1.descend("idCurrentUser").constrain(userId);
		List<GroupMessage_Info> objGrpList = query1.execute();
		if(objGrpList!=null && objGrpList.size()>0){
			for(int i=0;i<objGrpList.size();i++){
				if(objGrpList.get(i).getTimeInMillies()!=null)
					if((timeInMillies-Long.parseLong(objGrpList.get(i).getTimeInMillies()))/86400000>10){
						GroupMessage_Info obj = objGrpList.get(i);
						db.delete(obj);
						db.commit();
					}
			}
		}
	}
	

	
	/**
	 * this method saves the users hidden from the map in db
	 * @param hiddenUsersFromMapBeanList
	 */
	public void setHiddenUsersFromMap(List<HiddenUsersFromMapBean> hiddenUsersFromMapBeanList){
		// Stores each bean as given, with no duplicate check, under one commit.
		for (HiddenUsersFromMapBean bean : hiddenUsersFromMapBeanList) {
			db.store(bean);
		}
		db.commit();
	}
	
	/**
	 * All the contact name and user id who does not want their location to be shown in map.
	 * @return
	 */
	public List<HiddenUsersFromMapBean> getHiddenUsersListFromMap(){
		// Returns all stored hidden-user beans as the live query result.
		return db.query(HiddenUsersFromMapBean.class);
	}
	
	/**
	 * Delete the particular freind from HiddenUsersFromMapBean 
	 * @param hiddenUerId
	 */
	public void deleteUserFromHiddenBean(String hiddenUerId){
		// Query by example with a template built from the id; only the first match is deleted.
		ObjectSet<HiddenUsersFromMapBean> result=db.queryByExample(new HiddenUsersFromMapBean(hiddenUerId));
		HiddenUsersFromMapBean found=result.next();
		db.delete(found);
		db.commit();
	}
	
	/**
	 * This method deletes all users hidden from the map.
	 */
	public void deleteAllUserFromHiddenBean(){
		// Deletes the stored beans matched by an empty template and commits once.
		ObjectSet<HiddenUsersFromMapBean> result=db.queryByExample(new HiddenUsersFromMapBean());
		int i = 0;
		if(result.size()>0){
			while(result.hasNext()){
				HiddenUsersFromMapBean found=result.get(i);
				db.delete(found);
				if(result.hasNext())
					result.next();
				i++;
			}
			db.commit();
		}
	}
	
	
	/**
	 * Matches owner and user id without the group flag, so when a person and a group share an id
	 * the first stored row of either kind is returned.
	 */
	public ConversationTabBean fetchConversationTabBean(
			final String senderId, String receiver_id) {
		Query query = db.query();
		query.constrain(ConversationTabBean.class);
		query.descend("loginUser").constrain(senderId);
		query.descend("userid").constrain(receiver_id);
		List<ConversationTabBean> result = query
				.execute();
		if (result != null && result.size() > 0) {
			return result.get(0);
		}else{
			return null;
		}
	}

}
