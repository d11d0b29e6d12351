/*
 * Holds one country as plain data: its id, name, flag and call key, an image URL, a Bitmap, and
 * its list of cities. Three constructors start with an empty city list, but the no-argument one
 * leaves mListCity null until setmListCity is called.
 */
package com.torverix.app.Object;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class Country {
    String country_id;
    String flag;
    String country_name;
    String callKey;
    String imgUrl;
    /**
     * getmListCity returns this list itself, so a caller that adds cities to it changes this
     * country.
     */
    ArrayList<City> mListCity;
    /**
     * Kept in memory apart from imgUrl; nothing here loads it from the URL.
     */
    Bitmap img;

    public Country(String country_id, String country_name, String flag) {
        this.country_id = country_id;
        this.country_name = country_name;
        this.flag = flag;
        mListCity = new ArrayList<>();
    }

    /**
     * Leaves the id unset, so getCountry_id returns null for a country built this way.
     */
    public Country(String country_name, String flag) {
        this.country_name = country_name;
        this.flag = flag;
        mListCity = new ArrayList<>();
    }

    public Country() {
    }

    public String getCallKey() {
        return callKey;
    }

    public Country(String country_id, String country_name, String flag, String callKey, String imgUrl) {
        this.country_id = country_id;
        this.country_name = country_name;
        this.flag = flag;
        this.callKey = callKey;
        this.imgUrl = imgUrl;
        mListCity = new ArrayList<>();
    }

    public ArrayList<City> getmListCity() {
        return mListCity;
    }

    public void setmListCity(ArrayList<City> mListCity) {
        this.mListCity = mListCity;
    }

    public void setCallKey(String callKey) {
        this.callKey = callKey;
    }

    public String getCountry_id() {
        return country_id;
    }

    public void setCountry_id(String country_id) {
        this.country_id = country_id;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getCountry_name() {
        return country_name;
    }

    public void setCountry_name(String country_name) {
        this.country_name = country_name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public Bitmap getImg() {
        return img;
    }

    public void setImg(Bitmap img) {
        this.img = img;
    }
}
