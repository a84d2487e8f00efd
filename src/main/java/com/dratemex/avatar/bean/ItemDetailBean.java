package com.dratemex.avatar.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One Types element of a category: a row of items with its name and the title shown above it.
 */
public class ItemDetailBean {
	private String name;
	private String title;
	private List<ItemBean> listItemBean = new ArrayList<ItemBean>();

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<ItemBean> getListItemBean() {
		return listItemBean;
	}

	public void setListItemBean(List<ItemBean> listItemBean) {
		this.listItemBean = listItemBean;
	}
}
