/*
 * Holds a draft copy of profile and business-user fields in the app's default SharedPreferences
 * file, which is separate from the "letschatappsv2" file, so a key name used in both files, such
 * as "tempLocUpdate", holds two independent values. Each setter takes a new editor, writes one key
 * and commits synchronously, and each getter reads one key with its own default. The boolean
 * "tempData" is stored beside these fields, but nothing here ties it to them or clears them, so
 * stored values remain until overwritten.
 */
package com.dratemex.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Instances hold no copies of the values, so any number of them read and write the same default
 * file.
 */
public class ProfileDataTempPreference {


    /**
     * Points at the package-wide default file, which any code calling getDefaultSharedPreferences
     * also uses, so key names here must not clash with keys stored there by other code.
     */
    private SharedPreferences mPreferences;
    /**
     * Reassigned by each setter and holding nothing pending once that setter has committed.
     */
    private SharedPreferences.Editor editor;

    public ProfileDataTempPreference(Context context) {
        mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }


    public void setTempData(boolean value){
        editor = mPreferences.edit();
        editor.putBoolean("tempData",value);
        // commit() finishes the disk write before returning, so a following getter sees the new
        // value.
        editor.commit();
    }


    public boolean getTempData(){
        // False until true is stored.
        return mPreferences.getBoolean("tempData",false);
    }



    public void setTempAboutMe(String value){
        editor = mPreferences.edit();
        editor.putString("about_me",value);
        editor.commit();
    }


    public String getTempAboutMe(){
        // "about_me" here is a different key in a different file from the "aboutme" value read in
        // LetsPreference; the two are not kept in step.
        return mPreferences.getString("about_me", "");
    }


    public void setTempImgPath(String value){
        editor = mPreferences.edit();
        editor.putString("tempImgPath",value);
        editor.commit();
    }


    public String getTempImgPath(){
        return mPreferences.getString("tempImgPath", "");
    }


    public void setTempName(String value){
        editor = mPreferences.edit();
        editor.putString("tempName", value);
        editor.commit();
    }


    public String getTempName(){
        return mPreferences.getString("tempName", "");
    }


    public void setTempInterset(String value){
        editor = mPreferences.edit();
        editor.putString("tempInterset", value);
        editor.commit();
    }


    public String getTempInterset(){
        return mPreferences.getString("tempInterset", "");
    }

    public void setTempDefLoc(String value){
        editor = mPreferences.edit();
        editor.putString("tempDefLoc", value);
        editor.commit();
    }


    public String getTempDefLoc(){
        // Location name, latitude and longitude are three separate keys written by separate
        // setters, so they only match if all three are set together.
        return mPreferences.getString("tempDefLoc", "");
    }

    public void setTempDefLocLati(String value){
        editor = mPreferences.edit();
        editor.putString("tempDefLocLati", value);
        editor.commit();
    }


    public String getTempDefLocLati(){
        // Returns "" when unset rather than "0.0", so parsing it as a number before a value is
        // stored throws NumberFormatException.
        return mPreferences.getString("tempDefLocLati", "");
    }

    public void setTempDefLocLongi(String value){
        editor = mPreferences.edit();
        editor.putString("tempDefLocLongi", value);
        editor.commit();
    }


    public String getTempDefLocLongi(){
        // Same "" default as the latitude, with the same parsing rule.
        return mPreferences.getString("tempDefLocLongi", "");
    }

    public void setTempLocUpdate(String value){
        editor = mPreferences.edit();
        editor.putString("tempLocUpdate", value);
        editor.commit();
    }


    public String getTempLocUpdate(){
        // Returns null, not "", when unset, so callers must check for null.
        return mPreferences.getString("tempLocUpdate", null);
    }

    public void setTempRating(float value){
        editor = mPreferences.edit();
        editor.putFloat("tempRating", value);
        editor.commit();
    }


    public float getTempRating(){
        // Primitive float; 0 when no rating has been stored.
        return mPreferences.getFloat("tempRating", 0);
    }

    public void setTempProfession(String value){
        editor = mPreferences.edit();
        editor.putString("tempProfession", value);
        editor.commit();
    }


    public String getTempProfession(){
        return mPreferences.getString("tempProfession", "");
    }

    public void setTempPhone(String value){
        editor = mPreferences.edit();
        editor.putString("tempPhone", value);
        editor.commit();
    }


    public String getTempPhone(){
        return mPreferences.getString("tempPhone", "");
    }

    public void setTempDob(String value){
        editor = mPreferences.edit();
        editor.putString("tempDob", value);
        editor.commit();
    }


    public String getTempDob(){
        return mPreferences.getString("tempDob", "");
    }

    public void setTempGender(String value){
        editor = mPreferences.edit();
        editor.putString("tempGender", value);
        editor.commit();
    }


    public String getTempGender(){
        // Returns "Male" when no gender has been stored.
        return mPreferences.getString("tempGender", "Male");
    }


    //set business user email
    public void setBusinessEmail(String value){
        editor = mPreferences.edit();
        editor.putString("tempBusinessEmail", value);
        editor.commit();
    }

    //get business user email
    public String getBusinessEmail(){
        return mPreferences.getString("tempBusinessEmail", "");
    }


    //set business user business type
    public void setBusinessType(String value){
        editor = mPreferences.edit();
        editor.putString("tempBusinessType", value);
        editor.commit();
    }

    //get business user business type
    public String getBusinessType(){
        return mPreferences.getString("tempBusinessType", "");
    }


    //set business user tax id
    public void setBusinessTaxID(String value){
        editor = mPreferences.edit();
        editor.putString("tempBusinessTaxId", value);
        editor.commit();
    }

    //get business user tax id
    public String getBusinessTaxID(){
        return mPreferences.getString("tempBusinessTaxId", "");
    }


    //set business user business web site
    public void setBusinessWeb(String value){
        editor = mPreferences.edit();
        editor.putString("tempBusinessWeb", value);
        editor.commit();
    }

    //get business user business web site
    public String getBusinessWeb(){
        return mPreferences.getString("tempBusinessWeb", "");
    }


    //set business user business manager name
    public void setBusinessManagerName(String value){
        editor = mPreferences.edit();
        editor.putString("tempBusinessManagerName", value);
        editor.commit();
    }

    //get business user business manager name
    public String getBusinessManagerName(){
        return mPreferences.getString("tempBusinessManagerName", "");
    }


    //set business user business name
    public void setBusinessName(String value){
        editor = mPreferences.edit();
        editor.putString("tempBusinessName", value);
        editor.commit();
    }

    //get business user business name
    public String getBusinessName(){
        return mPreferences.getString("tempBusinessName", "");
    }


    //set business user search keyword
    public void setBUKeyword(String value){
        editor = mPreferences.edit();
        editor.putString("BUKeyword", value);
        editor.commit();
    }

    //get Business user search keyword
    public String getBUKeyword(){
        return mPreferences.getString("BUKeyword", "");
    }


    //set business user age range
    public void setAgeRange(int options){
        editor = mPreferences.edit();
        editor.putInt("AgeRange", options);
        editor.commit();
    }

    //get Business user age range
    public int getAgeRange(){
        // Returns 0 when no age range has been stored.
        return mPreferences.getInt("AgeRange", 0);
    }



    //set business user distance
    public void setBUDistance(String options){
        editor = mPreferences.edit();
        editor.putString("BUDistance", options);
        editor.commit();
    }

    //get Business user distance
    public String getBUDistance(){
        // The distance is kept as text and reads "" when unset.
        return mPreferences.getString("BUDistance", "");
    }


    //set business user social media
    public void setSocialMedia(boolean isCheck){
        editor = mPreferences.edit();
        // The key is spelled "SocailMedia" and must stay that way, since the getter and any values
        // already stored use the same spelling.
        editor.putBoolean("SocailMedia", isCheck);
        editor.commit();
    }

    //get Business user social media
    public boolean getSocialMedia(){
        return mPreferences.getBoolean("SocailMedia", false);
    }


    //set business user Prefernce Gender
    public void setBUPGender(boolean isCheck){
        editor = mPreferences.edit();
        editor.putBoolean("BUPGender", isCheck);
        editor.commit();
    }

    //get Business user Prefernce Gender
    public boolean getBUPGender(){
        // False until true is stored.
        return mPreferences.getBoolean("BUPGender", false);
    }

}
