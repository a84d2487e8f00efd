package com.bean;

/**
 * Holds one group or chat row: ids, names, last-message state and flags. Any field the chosen
 * constructor does not set stays null, 0 or false until a setter runs.
 */
public class Group_Detail {
	private String gp_id;
	private String gp_name;
	private String gp_owner_id;
	private int no_of_notification;
	private String gp_member;
	private String currentUserId;
	private String gp_memberName;
	private String lastMessage;
	private long timeUpdate;
	private boolean isChat;
	private String updateNumber;
	private String date;
	private String lastMessageTemp;
	private long lastupdateTimeInMilles;
	private String lastMessID;
	private String group_image;
	private boolean isDeleted;
	private String sentRecieve; // variable to decide from whom sender of
								// message the lastMessage is
	private boolean isGroupNameUpdateUser;
	private boolean visibiltyOnMap;
	private String isPublicPrivate;
	private String groupNoification;
	private int isNew;
	private boolean isMediaFile;
/**
 * This unread count starts at 0 whatever constructor is used, because none of them sets it.
 */
public int getNo_of_notification() {
		return no_of_notification;
	}

	public void setNo_of_notification(int no_of_notification) {
		this.no_of_notification = no_of_notification;
	}

	/**
	 * Empty Constructor
	 */
	public Group_Detail() {

	}

	/**
	 * Constructor that only sets the id of group
	 * 
	 * @param pos
	 * @param grp
	 */
	public Group_Detail(int pos, String grp) {

		// Only the group id is stored; every other field keeps its default.
		gp_id = grp;

	}

	/**
	 * Constructor with group and member details
	 * 
	 * @param gp_id
	 *            ---> group id
	 * @param gp_name
	 *            ---> name of group
	 * @param gp_owner_id
	 *            ----> Id of group's owner
	 * @param gp_member
	 *            ---> Id of members of group
	 * @param currentUserId
	 *            ---> current userID of user
	 * @param gr_memberName
	 *            ---> name of members
	 */
	public Group_Detail(String gp_id, String gp_name, String gp_owner_id,String gp_member, String currentUserId, String gr_memberName) {

		// Member ids and member names each arrive as one String. This class neither splits nor
		// checks them, so their list format is up to the caller.
		this.gp_id = gp_id;
		this.gp_name = gp_name;
		this.gp_owner_id = gp_owner_id;
		this.gp_member = gp_member;
		this.currentUserId = currentUserId;
		this.gp_memberName = gr_memberName;

	}

	/**
	 * Constructor with group details and image
	 * 
	 * @param gp_id
	 * @param gp_name
	 * @param gp_owner_id
	 * @param gp_member
	 * @param currentUserId
	 * @param gr_memberName
	 * @param isPublicPrivate
	 *            tells whether group is private or public
	 * @param gp_image
	 */
	public Group_Detail(String gp_id, String gp_name, String gp_owner_id,
			String gp_member, String currentUserId, String gr_memberName,
			String isPublicPrivate, String gp_image) {

		this.gp_id = gp_id;
		this.gp_name = gp_name;
		this.gp_owner_id = gp_owner_id;
		this.gp_member = gp_member;
		this.currentUserId = currentUserId;
		this.gp_memberName = gr_memberName;
		this.isPublicPrivate = isPublicPrivate;
		this.group_image = gp_image;
	}

	/**
	 * Constructor with all group details
	 * 
	 * @param gp_id
	 * @param gp_name
	 * @param gp_owner_id
	 * @param gp_member
	 * @param currentUserId
	 * @param gr_memberName
	 * @param isPublicPrivate
	 * @param gp_image
	 * @param groupNoification
	 */
	public Group_Detail(String gp_id, String gp_name, String gp_owner_id,
			String gp_member, String currentUserId, String gr_memberName,
			String isPublicPrivate, String gp_image, String groupNoification) {

		// This is the only constructor that sets groupNoification.
		this.gp_id = gp_id;
		this.gp_name = gp_name;
		this.gp_owner_id = gp_owner_id;
		this.gp_member = gp_member;
		this.currentUserId = currentUserId;
		this.gp_memberName = gr_memberName;
		this.isPublicPrivate = isPublicPrivate;
		this.group_image = gp_image;
		this.groupNoification = groupNoification;
	}

	/**
	 * Constructor with group id and user id
	 * 
	 * @param t
	 * @param grpId
	 * @param userdId
	 */
	public Group_Detail(int t, String grpId, String userdId) {

		// The order here is group id, then user id. The (String, String) constructor takes them
		// the other way round, and swapping them compiles but fills the wrong fields.
		this.currentUserId = userdId;
		this.gp_id = grpId;
	}

	/**
	 * Constructor with user id, group name and group members
	 * 
	 * @param userdId
	 * @param grpname
	 * @param grpMem
	 */
	public Group_Detail(String userdId, String grpname, String grpMem) {

		this.currentUserId = userdId;
		this.gp_member = grpMem;
		this.gp_name = grpname;

	}

	/**
	 * @param currentUSerId
	 */
	public Group_Detail(String currentUSerId) {

		this.currentUserId = currentUSerId;

	}

	/**
	 * @param currentUSerId
	 * @param isNew
	 */
	public Group_Detail(String currentUSerId, int isNew) {

		this.currentUserId = currentUSerId;
		this.isNew = isNew;

	}

	/**
	 * Only isChat is set; every id and name stays null.
	 */
	public Group_Detail(boolean isChat) {

		this.isChat = isChat;
	}

	/**
	 * Java picks among the (String, boolean), (String, int) and (String, String) constructors by
	 * the type of the second argument alone. Passing true, 1 or a String therefore fills different
	 * fields.
	 */
	public Group_Detail(String currentUSerId, boolean val) {

		this.currentUserId = currentUSerId;
		this.isChat = val;

	}

	/**
	 * @param currentUSerId
	 * @param gpId
	 */
	public Group_Detail(String currentUSerId, String gpId) {

		// User id comes first, then group id.
		this.currentUserId = currentUSerId;
		this.gp_id = gpId;

	}

	public String getCurrentUserId() {
		return currentUserId;
	}

	public void setCurrentUserId(String currentUserId) {
		this.currentUserId = currentUserId;
	}

	public String getGp_id() {
		return gp_id;
	}

	public void setGp_id(String gp_id) {
		this.gp_id = gp_id;
	}

	public String getGp_name() {
		return gp_name;
	}

	public void setGp_name(String gp_name) {
		this.gp_name = gp_name;
	}

	public String getGp_owner_id() {
		return gp_owner_id;
	}

	public void setGp_owner_id(String gp_owner_id) {
		this.gp_owner_id = gp_owner_id;
	}

	public String getGp_member() {
		return gp_member;
	}

	public String getGp_memberName() {
		return gp_memberName;
	}

	public void setGp_member(String gp_member) {
		this.gp_member = gp_member;
	}

	/**
	 * timeUpdate and lastupdateTimeInMilles are separate fields, so setting one leaves the other
	 * unchanged.
	 */
	public void setTimeUpdate(long timeUpdate) {
		this.timeUpdate = timeUpdate;
	}

	public long getTimeUpdate() {
		return timeUpdate;
	}

	public void setLastMessage(String lastMessage) {
		this.lastMessage = lastMessage;
	}

	public String getLastMessage() {
		return lastMessage;
	}

	public void setUpdateNumber(String updateNumber) {
		this.updateNumber = updateNumber;
	}

	public String getUpdateNumber() {
		return updateNumber;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getDate() {
		return date;
	}

	public void setChat(boolean isChat) {
		this.isChat = isChat;
	}

	public boolean isChat() {
		return isChat;
	}

	public void setLastMessageTemp(String lastMessageTemp) {
		this.lastMessageTemp = lastMessageTemp;
	}

	public String getLastMessageTemp() {
		return lastMessageTemp;
	}

	public void setLastupdateTimeInMilles(long lastupdateTimeInMilles) {
		this.lastupdateTimeInMilles = lastupdateTimeInMilles;
	}

	public long getLastupdateTimeInMilles() {
		return lastupdateTimeInMilles;
	}

	public void setLastMessID(String lastMessID) {
		this.lastMessID = lastMessID;
	}

	public String getLastMessID() {
		return lastMessID;
	}

	public void setGroup_image(String group_image) {
		this.group_image = group_image;
	}

	public String getGroup_image() {
		return group_image;
	}

	public void setDeleted(boolean isDeleted) {
		this.isDeleted = isDeleted;
	}

	public boolean isDeleted() {
		return isDeleted;
	}

	public void setSentRecieve(String sentRecieve) {
		this.sentRecieve = sentRecieve;
	}

	public String getSentRecieve() {
		return sentRecieve;
	}

	public void setGroupNameUpdateUser(boolean isGroupNameUpdateUser) {
		this.isGroupNameUpdateUser = isGroupNameUpdateUser;
	}

	public boolean isGroupNameUpdateUser() {
		return isGroupNameUpdateUser;
	}
	public void setVisibiltyOnMap(boolean visibiltyOnMap) {
		this.visibiltyOnMap = visibiltyOnMap;
	}
	public boolean isVisibiltyOnMap() {
		return visibiltyOnMap;
	}

	public void setPublicPrivate(String isPublicPrivate) {
		this.isPublicPrivate = isPublicPrivate;
	}

	/**
	 * Despite the "is" prefix, this returns the stored String, not a boolean. It is null unless a
	 * constructor or setPublicPrivate supplied it.
	 */
	public String isPublicPrivate() {
		return isPublicPrivate;
	}

	public void setGroupNoification(String groupNoification) {
		this.groupNoification = groupNoification;
	}

	public String getGroupNoification() {
		return groupNoification;
	}

	public void setIsNew(int isNew) {
		this.isNew = isNew;
	}

	/**
	 * isNew is 0 unless the (String, int) constructor or setIsNew set it.
	 */
	public int getIsNew() {
		return isNew;
	}

	public void setMediaFile(boolean isMediaFile) {
		this.isMediaFile = isMediaFile;
	}

	public boolean isMediaFile() {
		return isMediaFile;
	}

}
