/*
 * Drives the new-question wizard as a back stack of fragments in R.id.questionContainer. The
 * questions list sits at the bottom without a stack entry, and showStep pushes each step on top
 * when the previous step reports its choice through a listener method. The chosen country, city,
 * specialty and doctor, plus the fetched lists, live in fields here behind public getters and
 * setters, so they outlive the step fragments. Finishing the question clears the whole stack and
 * starts ActivityPay2, and a RESULT_OK from it reloads the questions list.
 */
package com.torverix.app.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.torverix.app.Controller;
import com.torverix.app.Dialog.DialogAlert;
import com.torverix.app.Fragment.FragQuestions;
import com.torverix.app.Fragment.NewQuestion.FragAddQuestion;
import com.torverix.app.Fragment.NewQuestion.FragCity;
import com.torverix.app.Fragment.NewQuestion.FragCountry;
import com.torverix.app.Fragment.NewQuestion.FragDoctor;
import com.torverix.app.Fragment.NewQuestion.FragSpec;
import com.torverix.app.Object.City;
import com.torverix.app.Object.Country;
import com.torverix.app.Object.Doctor;
import com.torverix.app.Object.Output;
import com.torverix.app.Object.Spec;
import com.torverix.app.R;

import java.util.ArrayList;

/**
 * Hosts the user's questions and the new-question flow: country, city, specialty, doctor and the
 * question. It keeps each step's choice and the fetched lists, so coming back to a step reuses
 * them; a new country or city drops the lists that depend on it.
 */
public class ActivityQuestion extends AppCompatActivity implements FragQuestions.OnFragmentInteractionListener,
        FragCountry.OnFragCountryListener, FragCity.OnFragmentInteractionListener, FragSpec.OnFragSpec,
        FragDoctor.OnFragDoctor, FragAddQuestion.OnFragAddQuestion {

    public FloatingActionButton questionBtnAdd;
    public DialogAlert mDialogAlert;

    Country mCountry;
    City mCity;
    Spec mSpec;
    Doctor mDoctor;
    /**
     * The lists start empty, never null, so the getters can be used before any fetch.
     */
    ArrayList<Country> mListCountry = new ArrayList<>();
    ArrayList<City> mListCity = new ArrayList<>();
    ArrayList<Spec> mListSpec = new ArrayList<>();
    ArrayList<Doctor> mListDoctor = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question);
        mDialogAlert = new DialogAlert(this);
        questionBtnAdd = findViewById(R.id.questionBtnAdd);
        questionBtnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNewQuestion();
            }
        });
        if (savedInstanceState == null) {
            showQuestions();
        }
    }

    /**
     * The list is not added to the back stack, so it is the screen Back leaves the activity from,
     * and replacing it discards whatever fragment was there.
     */
    private void showQuestions() {
        getSupportFragmentManager().beginTransaction().replace(R.id.questionContainer, FragQuestions.newInstance("", "")).commit();
    }

    private void showStep(Fragment fragment) {
        // The add button is hidden on every step; visToolFab is how it comes back.
        questionBtnAdd.hide();
        getSupportFragmentManager().beginTransaction().replace(R.id.questionContainer, fragment).addToBackStack(null).commit();
    }

    @Override
    public void onSetTitle(String titleToolbar) {
        setTitle(titleToolbar);
    }

    @Override
    public void onNewQuestion() {
        showStep(FragCountry.newInstance("", ""));
    }

    @Override
    public void visToolFab() {
        questionBtnAdd.show();
    }

    @Override
    public void onFinishCountry(Country mCountry) {
        // Cities depend only on the country: picking country 12 after 12 keeps the city list,
        // while picking 14 after 12 gives the city step a fresh empty list. A new list, not
        // clear(), leaves any list already taken through getmListCity as it was.
        if (this.mCountry == null || !this.mCountry.getCountry_id().equals(mCountry.getCountry_id())) {
            mListCity = new ArrayList<>();
        }
        this.mCountry = mCountry;
        showStep(FragCity.newInstance(mCountry.getCountry_id()));
    }

    @Override
    public void onSetListCountrySpec(Output mOutput) {
        mListCountry = mOutput.getmListCountry();
        mListSpec = mOutput.getmListSpec();
        // Pay types are stored as JSON under PAY_TYPE rather than in a field, in the form
        // Controller.getPayType parses back.
        Controller.saveDataSh(this, "PAY_TYPE", Controller.mGson.toJson(mOutput.getmListPayType()));
    }

    @Override
    public void onFinishCity(City mCity) {
        // Doctors depend on both city and specialty, so a changed city or a changed specialty each
        // drops the doctor list.
        if (this.mCity == null || !this.mCity.getId().equals(mCity.getId())) {
            mListDoctor = new ArrayList<>();
        }
        this.mCity = mCity;
        showStep(FragSpec.newInstance("", ""));
    }

    @Override
    public void OnFinishSpec(Spec mSpec) {
        if (this.mSpec == null || !this.mSpec.getSpecId().equals(mSpec.getSpecId())) {
            mListDoctor = new ArrayList<>();
        }
        this.mSpec = mSpec;
        showStep(FragDoctor.newInstance("", ""));
    }

    @Override
    public void onFinishDoctor(Doctor mDoctor) {
        // The doctor is the last choice and nothing is derived from it, so no list is reset.
        this.mDoctor = mDoctor;
        showStep(FragAddQuestion.newInstance("", ""));
    }

    @Override
    public void onFinishAddQuestion(String quesId) {
        // Popping with a null name and INCLUSIVE removes every step, leaving the questions list
        // that showQuestions put below them; the pay screen then opens over that list.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        Intent intent = new Intent(this, ActivityPay2.class);
        intent.putExtra("ques_id", quesId);
        // Request code 2 is the one onActivityResult matches.
        startActivityForResult(intent, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A paid question: the list is loaded again.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            showQuestions();
        }
    }

    public Country getmCountry() {
        return mCountry;
    }

    public City getmCity() {
        return mCity;
    }

    public Spec getmSpec() {
        return mSpec;
    }

    public Doctor getmDoctor() {
        return mDoctor;
    }

    public ArrayList<Country> getmListCountry() {
        return mListCountry;
    }

    public ArrayList<City> getmListCity() {
        return mListCity;
    }

    public void setmListCity(ArrayList<City> mListCity) {
        this.mListCity = mListCity;
    }

    public ArrayList<Spec> getmListSpec() {
        return mListSpec;
    }

    public ArrayList<Doctor> getmListDoctor() {
        return mListDoctor;
    }

    public void setmListDoctor(ArrayList<Doctor> mListDoctor) {
        this.mListDoctor = mListDoctor;
    }
}
