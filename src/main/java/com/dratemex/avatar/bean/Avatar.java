package com.dratemex.avatar.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One Category element of the avatar data file: its key, its title and its Types rows.
 */
public class Avatar {
	private String categeory;
	private String title;
	private List<ItemDetailBean> listItemDetail = new ArrayList<ItemDetailBean>();

	public void setCategeory(String categeory) {
		this.categeory = categeory;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<ItemDetailBean> getListItemDetail() {
		return listItemDetail;
	}

	public void setListItemDetail(List<ItemDetailBean> listItemDetail) {
		this.listItemDetail = listItemDetail;
	}
}
