/*
 * Persists per-user settings and session values in one private SharedPreferences file named
 * "letschatappsv2", with one getter and setter per key. Each setter takes a new editor, stores a
 * single key and calls commit(), so the write is finished before the call returns and any later
 * getter sees it. Getters only read, and when a key is absent each returns its own fixed default
 * (false, true, "", "0", "0.0", -1, 0 or null). The key strings are what ties stored data to the
 * code: changing one leaves values saved under the old name unreadable.
 */
package com.dratemex.preference;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.MessageDigest;

/**
 * No values are cached in the instance, so every read goes to the shared file; separate instances
 * built from any Context of the app see the same stored data, because getSharedPreferences returns
 * one shared object per file name within a process.
 */
public class LetsPreference {

    /**
     * Assigned once in the constructor; every getter reads straight from it.
     */
    private SharedPreferences mPreferences;
    /**
     * Scratch editor that each setter replaces before use; after a setter returns it holds only
     * already committed changes, so nothing is carried from one call to the next.
     */
    private SharedPreferences.Editor editor;
    /**
     * Key read by getGpsEnable; kept as a field rather than a literal like the other keys.
     */
    private String gpsEnable = "gpsenable";

    public LetsPreference(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app, and the name "letschatappsv2"
        // must stay the same or all previously saved values are no longer found.
        mPreferences = context.getSharedPreferences("letschatappsv2", Context.MODE_PRIVATE);
    }

    public Boolean getGpsEnable() {
        // Returns false until true has been stored under "gpsenable".
        return mPreferences.getBoolean(gpsEnable, false);
    }

    public void setDistanceMeasurement(String value) {
        editor = mPreferences.edit();
        editor.putString("distancemeasurement", value);
        // commit() writes to disk on the calling thread before returning, unlike apply(), so the
        // value is saved even if the process ends straight after this call.
        editor.commit();
    }

    public String getDistanceMeasurement() {
        // Returns "Miles" whenever no value has been stored.
        return mPreferences.getString("distancemeasurement", "Miles");
    }

    public void setConversationTabRefersh(Boolean listRefersh) {
        editor = mPreferences.edit();
        editor.putBoolean("conversationlistrefresh", listRefersh);
        editor.commit();
    }

    public Boolean getConversationTabRefersh() {
        // Returns true until false has been stored, so a fresh install reads true.
        return mPreferences.getBoolean("conversationlistrefresh", true);
    }

    public void setInviteTabRefersh(Boolean listRefersh) {
        editor = mPreferences.edit();
        editor.putBoolean("invitetabrefersh", listRefersh);
        editor.commit();
    }

    public Boolean getInviteTabRefersh() {
        // Same rule as the conversation flag: true until false is stored.
        return mPreferences.getBoolean("invitetabrefersh", true);
    }

    // login status
    public void setLogin(Boolean login) {
        editor = mPreferences.edit();
        editor.putBoolean("isLogin", login);
        editor.commit();
    }

    public Boolean getLogin() {
        // False until setLogin(true) has been called, so a fresh install reads as logged out.
        return mPreferences.getBoolean("isLogin", false);
    }

    public void setInstallationFirstTime(Boolean isInstallationFirstTime) {
        editor = mPreferences.edit();
        editor.putBoolean("isInstallationFirstTime", isInstallationFirstTime);
        editor.commit();
    }

    public Boolean getInstallationFirstTime() {
        // True until a value is stored, so a fresh install reads as the first run.
        return mPreferences.getBoolean("isInstallationFirstTime", true);
    }

    public void setEmail(String emailAddress) {
        editor = mPreferences.edit();
        editor.putString("email", emailAddress);
        editor.commit();
    }

    public String getEmail() {
        // Returns "" rather than null when no email is stored.
        return mPreferences.getString("email", "");
    }

    /** Keeps a SHA-256 digest of the password, never the password itself; "" stays "". */
    public void setPassword(String emailAddress) {
        // The builder stays empty for empty input and for any failure below, and in those cases ""
        // is what gets stored.
        StringBuilder digest = new StringBuilder();
        try {
            // A null argument throws NullPointerException here, which is caught, so null also
            // stores "". Otherwise the 32-byte SHA-256 of the UTF-8 bytes becomes 64 lowercase hex
            // characters; %02x pads each byte to two digits and shows negative bytes unsigned,
            // e.g. byte 10 gives "0a" and byte -1 gives "ff".
            if (emailAddress.length() > 0)
                for (byte b : MessageDigest.getInstance("SHA-256").digest(emailAddress.getBytes("UTF-8")))
                    digest.append(String.format("%02x", b));
        } catch (Exception e) {
            // The exception is only printed; the method goes on and commits whatever the builder
            // holds, which is empty because the digest array is complete before any appending
            // begins.
            e.printStackTrace();
        }
        editor = mPreferences.edit();
        // Stores the hex text, overwriting any earlier digest under "password".
        editor.putString("password", digest.toString());
        editor.commit();
    }

    public String getPassword() {
        // Returns the stored hex digest, not the cleartext; "" when nothing is stored or the input
        // was empty, so a check must hash the candidate the same way before comparing.
        return mPreferences.getString("password", "");
    }

    public void setStatus(String status) {
        editor = mPreferences.edit();
        editor.putString("online", status);
        editor.commit();
    }

    public String getStatus() {
        // Returns "Available" when no status is stored.
        return mPreferences.getString("online", "Available");
    }

    public void setUserId(String status) {
        editor = mPreferences.edit();
        editor.putString("user_id", status);
        editor.commit();
    }

    public String getUserId() {
        // The user id is kept as text and reads "0" when unset.
        return mPreferences.getString("user_id", "0");
    }

    public void setAccountType(String status) {
        editor = mPreferences.edit();
        editor.putString("account_type", status);
        editor.commit();
    }

    public String getAccountType() {
        return mPreferences.getString("account_type", "");
    }


    public void setConversationTab(Boolean conversationtab) {
        editor = mPreferences.edit();
        editor.putBoolean("conversationtab", conversationtab);
        editor.commit();
    }

    public Boolean getConversationTab() {
        // False until true is stored.
        return mPreferences.getBoolean("conversationtab", false);
    }

    public void setTempStatus(String status) {
        editor = mPreferences.edit();
        editor.putString("online_temp", status);
        editor.commit();
    }

    public String getTempStatus() {
        // Key "online_temp" is separate from "online", so setting one leaves the other unchanged;
        // "" when unset.
        return mPreferences.getString("online_temp", "");
    }

    public void setSocialId(String social_id) {
        editor = mPreferences.edit();
        editor.putString("social_id", social_id);
        editor.commit();
    }

    public String getSocialId() {
        return mPreferences.getString("social_id", "");
    }


    public void setSocialType(String value) {
        editor = mPreferences.edit();
        editor.putString("social_type", value);
        editor.commit();
    }

    public String getSocialType() {
        return mPreferences.getString("social_type", "");
    }


    public void setDateFormat(String value) {
        editor = mPreferences.edit();
        editor.putString("dateformat", value);
        editor.commit();
    }

    public String getDateFormat() {
        // Returns the pattern text "MM/DD/YYYY" when unset; stored values are kept as given, with
        // no checking.
        return mPreferences.getString("dateformat", "MM/DD/YYYY");
    }

    public void setFacebookId(String value) {
        editor = mPreferences.edit();
        editor.putString("facebookId", value);
        editor.commit();
    }

    public String getFacebookId() {
        return mPreferences.getString("facebookId", "");
    }

    public void setFirstName(String value) {
        editor = mPreferences.edit();
        editor.putString("fname", value);
        editor.commit();
    }

    public String getFirstName() {
        return mPreferences.getString("fname", "");
    }

    public void setLastName(String value) {
        editor = mPreferences.edit();
        editor.putString("lname", value);
        editor.commit();
    }

    public String getLastName() {
        return mPreferences.getString("lname", "");
    }

    public void setGender(String value) {
        editor = mPreferences.edit();
        editor.putString("gender", value);
        editor.commit();
    }

    public String getGender() {
        return mPreferences.getString("gender", "");
    }

    public void setDOB(String value) {
        editor = mPreferences.edit();
        editor.putString("dob", value);
        editor.commit();
    }

    public String getDOB() {
        return mPreferences.getString("dob", "");
    }

    public void setImage(String value) {
        editor = mPreferences.edit();
        editor.putString("image", value);
        editor.commit();
    }

    public String getImage() {
        return mPreferences.getString("image", "");
    }



    public void setAboutMe(String value) {
        editor = mPreferences.edit();
        editor.putString("aboutme", value);
        editor.commit();
    }

    /**
     * This no-argument overload reads the value written by setAboutMe(String), returning "" when
     * unset.
     */
    public String setAboutMe() {
        return mPreferences.getString("aboutme", "");
    }


    public void setImagePath(String value) {
        editor = mPreferences.edit();
        editor.putString("imagePath", value);
        editor.commit();
    }

    public String getImagePath() {
        return mPreferences.getString("imagePath", "");
    }


    public void setTwitterId(String value) {
        editor = mPreferences.edit();
        editor.putString("TwitterId", value);
        editor.commit();
    }

    public String getTwitterId() {
        return mPreferences.getString("TwitterId", "");
    }

    public void setTwitterscreen(String value) {
        editor = mPreferences.edit();
        editor.putString("Twitterscreen", value);
        editor.commit();
    }

    public String getTwitterscreen() {
        return mPreferences.getString("Twitterscreen", "");
    }

    public void setIsFacebook(Boolean value) {
        editor = mPreferences.edit();
        editor.putBoolean("isFacebook", value);
        editor.commit();
    }

    /**
     * Key "isFacebook" is independent of "isFacebook1"; changing one leaves the other as it was.
     */
    public Boolean getIsFacebook() {
        return mPreferences.getBoolean("isFacebook", false);
    }

    public void setIsFacebook1(Boolean value) {
        editor = mPreferences.edit();
        editor.putBoolean("isFacebook1", value);
        editor.commit();
    }

    /**
     * False until true is stored under "isFacebook1".
     */
    public Boolean getIsFacebook1() {
        return mPreferences.getBoolean("isFacebook1", false);
    }

    public void setTutorial(Boolean value) {
        editor = mPreferences.edit();
        editor.putBoolean("tutorial", value);
        editor.commit();
    }

    public Boolean getTutorial() {
        // False until true is stored.
        return mPreferences.getBoolean("tutorial", false);
    }

    public void setIsTwitter(Boolean value) {
        editor = mPreferences.edit();
        editor.putBoolean("isTwitter", value);
        editor.commit();
    }

    public Boolean getIsTwitter() {
        // Key "isTwitter" is independent of "isTwitter1"; both read false until set.
        return mPreferences.getBoolean("isTwitter", false);
    }


    public void setIsTwitter1(Boolean value) {
        editor = mPreferences.edit();
        editor.putBoolean("isTwitter1", value);
        editor.commit();
    }

    public Boolean getIsTwitter1() {
        return mPreferences.getBoolean("isTwitter1", false);
    }

    public void setPosition(int value) {
        editor = mPreferences.edit();
        editor.putInt("position", value);
        editor.commit();
    }

    public int getPosition() {
        // Defaults to -1 so that 0 can be a stored position distinct from "nothing stored".
        return mPreferences.getInt("position", -1);
    }


    public void setLastTab(int value) {
        editor = mPreferences.edit();
        editor.putInt("lastTab", value);
        editor.commit();
    }

    public int getLastTab() {
        // Returns 0 when no tab has been stored.
        return mPreferences.getInt("lastTab", 0);
    }

    /**
     * Writes "searchtab", the key read by getSearchTab.
     */
    public void setSearchTab(int value) {
        editor = mPreferences.edit();
        editor.putInt("searchtab", value);
        editor.commit();
    }

    /**
     * Reads "lastSearchTab", the key written by setSearchLastTab, not the one written by
     * setSearchTab.
     */
    public int getSearchLastTab() {
        return mPreferences.getInt("lastSearchTab", 0);
    }

    public void setSearchLastTab(int value) {
        editor = mPreferences.edit();
        editor.putInt("lastSearchTab", value);
        editor.commit();
    }

    public int getSearchTab() {
        return mPreferences.getInt("searchtab", 0);
    }


    public void setZoomLevel(int value) {
        editor = mPreferences.edit();
        editor.putInt("zoom_level", value);
        editor.commit();
    }

    public int getZoomLevel() {
        // Returns 0 when no zoom level has been stored.
        return mPreferences.getInt("zoom_level", 0);
    }


    public void setRating(float value) {
        editor = mPreferences.edit();
        editor.putFloat("rating", value);
        editor.commit();
    }

    public Float getRating() {
        // The primitive float from getFloat is boxed, so the result is never null; 0 when unset.
        return mPreferences.getFloat("rating", 0);
    }

    // location tracking switch
    public void setLocationTrackingOn(boolean value) {
        editor = mPreferences.edit();
        editor.putBoolean("isLocationTrackingOn", value);
        editor.commit();
    }

    public boolean getLocationTrackingOn() {
        // False until true is stored, so tracking reads as off on a fresh install.
        return mPreferences.getBoolean("isLocationTrackingOn", false);
    }

    // app version
    public void setAppVersion(String value) {
        editor = mPreferences.edit();
        editor.putString("appVersion", value);
        editor.commit();
    }

    public String getAppVersion() {
        // The version is stored as text and reads "0" when unset.
        return mPreferences.getString("appVersion", "0");
    }

    // temp user current address
    public void setTempCurrentAddress(String value) {
        editor = mPreferences.edit();
        editor.putString("tempCurrentAdd", value);
        editor.commit();
    }

    public String getTempCurrentAddress() {
        return mPreferences.getString("tempCurrentAdd", "");
    }


    public void setTempCurrentLat(String value) {
        editor = mPreferences.edit();
        editor.putString("tempCurrentLat", value);
        editor.commit();
    }

    public String getTempCurrentLat() {
        // Coordinates are kept as text and read "0.0" when unset, so parsing gives 0.0 rather than
        // failing.
        return mPreferences.getString("tempCurrentLat", "0.0");
    }

    public void setTempCurrentLong(String value) {
        editor = mPreferences.edit();
        editor.putString("tempCurrentLong", value);
        editor.commit();
    }

    public String getTempCurrentLong() {
        return mPreferences.getString("tempCurrentLong", "0.0");
    }

    public void setTempLocationUpdate(String value) {
        editor = mPreferences.edit();
        editor.putString("tempLocUpdate", value);
        editor.commit();
    }

    public String getTempLocationUpdate() {
        // This "tempLocUpdate" lives in "letschatappsv2"; ProfileDataTempPreference uses the same
        // key name in the default file, and the two values are kept apart.
        return mPreferences.getString("tempLocUpdate", "");
    }

    public void setConfirmOnMapActivity(boolean value) {
        editor = mPreferences.edit();
        editor.putBoolean("confirmOnMap", value);
        editor.commit();
    }

    public boolean getConfirmOnMapActivity() {
        // False until true is stored.
        return mPreferences.getBoolean("confirmOnMap", false);
    }

    public void setLinkedAccessToken(String linkedToken) {
        editor = mPreferences.edit();
        editor.putString("linkedToken", linkedToken);
        editor.commit();
    }

    public String getLinkedAccessToken() {
        // Unlike most getters here, returns null when no token is stored, so callers must check
        // for null.
        return mPreferences.getString("linkedToken", null);
    }

    public void setLinkedInUserId(String value) {
        editor = mPreferences.edit();
        editor.putString("linkedUserId", value);
        editor.commit();
    }

    public String getLinkedInUserId() {
        // Also returns null, not "", when unset.
        return mPreferences.getString("linkedUserId", null);
    }

    public void setTempKeyword(String value) {
        editor = mPreferences.edit();
        editor.putString("keyword_search", value);
        editor.commit();
    }

    public String getTempKeyword() {
        return mPreferences.getString("keyword_search", "");
    }

    // last selected address type
    public void setAddressType(int value) {
        editor = mPreferences.edit();
        editor.putInt("address_type", value);
        editor.commit();
    }

    public int getAddressType() {
        // Returns 0 when no address type has been stored.
        return mPreferences.getInt("address_type", 0);
    }

    public void setHomeLong(String value) {
        editor = mPreferences.edit();
        editor.putString("home_long", value);
        editor.commit();
    }

    public String getHomeLong() {
        // Text coordinate, "0.0" when unset, like the temporary current position.
        return mPreferences.getString("home_long", "0.0");
    }

    public void setHomeLat(String value) {
        editor = mPreferences.edit();
        editor.putString("home_lat", value);
        editor.commit();
    }

    public String getHomeLat() {
        return mPreferences.getString("home_lat", "0.0");
    }

    //set notification enable or disable
    public void setNotificationSound(boolean value) {
        editor = mPreferences.edit();
        editor.putBoolean("noti_sound", value);
        editor.commit();
    }

    public void setNotificationVibrate(boolean value) {
        editor = mPreferences.edit();
        editor.putBoolean("noti_vibrate", value);
        editor.commit();
    }

    public boolean getNotificationSound() {
        // Sound and vibration both read true until false is stored.
        return mPreferences.getBoolean("noti_sound", true);
    }

    public boolean getNotificationVibrate() {
        return mPreferences.getBoolean("noti_vibrate", true);
    }

    public void setLastTimeChatDelete(String value) {
        editor = mPreferences.edit();
        editor.putString("lastTimeChatDelete", value);
        editor.commit();
    }

    public String getLastTimeChatDelete() {
        // The time is stored as text and reads "0" when unset.
        return mPreferences.getString("lastTimeChatDelete", "0");
    }

    public void setBusinessUserCredit(int value) {
        editor = mPreferences.edit();
        editor.putInt("businessCredit", value);
        editor.commit();
    }

    public int getBusinessUserCredit() {
        // Credit is an int and reads 0 when unset.
        return mPreferences.getInt("businessCredit", 0);
    }

    public void setLastStoredCountry(String value) {
        editor = mPreferences.edit();
        editor.putString("lastStoredCountry", value);
        editor.commit();
    }

    public String getLastStoredCountry() {
        // Country, state and city are three separate keys, each "" when unset and each written by
        // its own setter.
        return mPreferences.getString("lastStoredCountry", "");
    }

    public void setLastStoredState(String value) {
        editor = mPreferences.edit();
        editor.putString("lastStoredState", value);
        editor.commit();
    }

    public String getLastStoredState() {
        return mPreferences.getString("lastStoredState", "");
    }

    public void setLastStoredCity(String value) {
        editor = mPreferences.edit();
        editor.putString("lastStoredCity", value);
        editor.commit();
    }

    public String getLastStoredCity() {
        return mPreferences.getString("lastStoredCity", "");
    }

    public void setOpenProfileTab(boolean value) {
        editor = mPreferences.edit();
        editor.putBoolean("isopenprofile", value);
        editor.commit();
    }

    public boolean getOpenProfileTab() {
        // False until true is stored.
        return mPreferences.getBoolean("isopenprofile", false);
    }

    public void setMutiLoc(String value) {
        editor = mPreferences.edit();
        editor.putString("MutiLoc", value);
        editor.commit();
    }

    public String getMutiLoc() {
        // A text flag rather than a boolean; reads "no" when unset.
        return mPreferences.getString("MutiLoc", "no");
    }

    public Boolean isAvatarSet() {
        // False until setisAvatarSet(true) is called.
        return mPreferences.getBoolean("isAvatarSet", false);
    }

    public void setisAvatarSet(Boolean value) {
        editor = mPreferences.edit();
        editor.putBoolean("isAvatarSet", value);
        editor.commit();
    }

}
