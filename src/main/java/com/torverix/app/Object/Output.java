/*
 * Carries the data part of a server reply: one list field for each kind of record, plus a Users
 * object. Each field stays null until it is set. Callers read the field that matches their
 * request. FragDoctor, for example, reads only getmListDoctor, which comes paired in one result
 * with a MessageResponse.
 */
package com.torverix.app.Object;

import java.util.ArrayList;

public class Output {
    ArrayList<Questions> mListQuestions;
    ArrayList<Country> mListCountry;
    ArrayList<Spec> mListSpec;
    ArrayList<City> mListCity;
    ArrayList<Doctor> mListDoctor;
    ArrayList<PayType> mListPayType;
    Users mUsers;

    public ArrayList<Questions> getmListQuestions() {
        return mListQuestions;
    }

    public void setmListQuestions(ArrayList<Questions> mListQuestions) {
        this.mListQuestions = mListQuestions;
    }

    /**
     * Returns the stored list itself, so FragDoctor hands the same reference to both the activity
     * and its adapter; it is null if never set.
     */
    public ArrayList<Doctor> getmListDoctor() {
        return mListDoctor;
    }

    public void setmListDoctor(ArrayList<Doctor> mListDoctor) {
        this.mListDoctor = mListDoctor;
    }

    public Users getmUsers() {
        return mUsers;
    }

    public void setmUsers(Users mUsers) {
        this.mUsers = mUsers;
    }

    public ArrayList<Country> getmListCountry() {
        return mListCountry;
    }

    public void setmListCountry(ArrayList<Country> mListCountry) {
        this.mListCountry = mListCountry;
    }

    public ArrayList<Spec> getmListSpec() {
        return mListSpec;
    }

    public void setmListSpec(ArrayList<Spec> mListSpec) {
        this.mListSpec = mListSpec;
    }

    public ArrayList<City> getmListCity() {
        return mListCity;
    }

    public void setmListCity(ArrayList<City> mListCity) {
        this.mListCity = mListCity;
    }

    public ArrayList<PayType> getmListPayType() {
        return mListPayType;
    }

    public void setmListPayType(ArrayList<PayType> mListPayType) {
        this.mListPayType = mListPayType;
    }
}
