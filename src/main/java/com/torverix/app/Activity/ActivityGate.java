/*
 * Entry screen that either forwards a logged-in user straight to ActivityQuestion or shows the
 * login and registration fragments in R.id.gateContainer, switching between them when a fragment
 * calls back through the listener methods. Both fragments lead to onLoginSuccess, which starts the
 * questions screen and finishes this one so Back does not return here.
 */
package com.torverix.app.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.torverix.app.Controller;
import com.torverix.app.Fragment.Gate.FragLogin;
import com.torverix.app.Fragment.Gate.FragRegister;
import com.torverix.app.R;

/**
 * The launcher. It hosts the login and registration screens, or opens the questions screen at once
 * when the user is already logged in.
 */
public class ActivityGate extends AppCompatActivity implements FragLogin.OnFragmentInteractionListener, FragRegister.OnFragmentInteractionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getDataSh gives "" for an unset key, so a first launch falls through to the login
        // screen; the check runs before setContentView, so a logged-in start never inflates the
        // gate layout.
        if (Controller.getDataSh("ISLOGIN").equals("1")) {
            onLoginSuccess();
            return;
        }
        setContentView(R.layout.activity_gate);
        // When the activity is recreated, its FragmentManager restores the shown fragment, so
        // adding one here would stack a second copy.
        if (savedInstanceState == null) {
            showFragment(FragLogin.newInstance());
        }
    }

    private void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.gateContainer, fragment).commit();
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
    }

    @Override
    public void callFragRegister() {
        showFragment(FragRegister.newInstance("", ""));
    }

    @Override
    public void callFragLogin() {
        showFragment(FragLogin.newInstance());
    }

    @Override
    public void onLoginSuccess() {
        startActivity(new Intent(this, ActivityQuestion.class));
        finish();
    }
}
