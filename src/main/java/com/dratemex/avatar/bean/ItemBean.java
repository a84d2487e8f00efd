/*
 * Holds one catalog entry read by the avatar views. Name and thumbImg are drawable resource names,
 * type is the button label, and the two percentages are kept as text and later parsed as decimal
 * offsets.
 */
package com.dratemex.avatar.bean;

public class ItemBean {
    private String name;
    /**
     * Parsed with Double.parseDouble when a shirt is applied, so it must hold a decimal number.
     */
    private String xPercentages;
    private String yPercentage;
    private String type;
    private String thumbImg;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getxPercentages() {
        return xPercentages;
    }

    public void setxPercentages(String xPercentages) {
        this.xPercentages = xPercentages;
    }

    public String getyPercentage() {
        return yPercentage;
    }

    public void setyPercentage(String yPercentage) {
        this.yPercentage = yPercentage;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
    
    public String getThumbImg() {
		return thumbImg;
	}
	public void setThumbImg(String thumbImg) {
		this.thumbImg = thumbImg;
	}

   

    
}
