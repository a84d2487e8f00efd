/*
 * Process-wide holder for two lists of Friend_Is_chat entries, the friend list and the users shown
 * on the map, reached through one lazily created instance so different screens share the same
 * lists.
 */
package com.dratemex.utility;

import com.bean.Friend_Is_chat;

import java.util.ArrayList;
import java.util.List;

public class MapUserVisibilityToggleHelperClass {

	
	private static MapUserVisibilityToggleHelperClass instance;
	
	private List<Friend_Is_chat>friend_is_chatList =null;
	private List<Friend_Is_chat>usersShownOnMapList =null;
	
	
	
	private MapUserVisibilityToggleHelperClass(){
		
		setFriend_is_chatList(new ArrayList<Friend_Is_chat>());
		setUsersShownOnMapList(new ArrayList<Friend_Is_chat>());
	}
	
	/**
	 * Creates the instance on first call; both lists start empty, not null, until a setter
	 * replaces them.
	 */
	public static MapUserVisibilityToggleHelperClass getInstance(){
		if(instance == null){
			instance = new MapUserVisibilityToggleHelperClass();
		}
		
		return instance;
	}

	/**
	 * Returns the stored list itself, so a caller's changes are seen by every other holder.
	 */
	public List<Friend_Is_chat> getUsersShownOnMapList() {
		return usersShownOnMapList;
	}

	public void setUsersShownOnMapList(List<Friend_Is_chat> usersShownOnMapList) {
		this.usersShownOnMapList = usersShownOnMapList;
	}

	public List<Friend_Is_chat> getFriend_is_chatList() {
		return friend_is_chatList;
	}

	public void setFriend_is_chatList(List<Friend_Is_chat> friend_is_chatList) {
		this.friend_is_chatList = friend_is_chatList;
	}
	
	
}
