package com.selbenix.Hospital.Register.NewYaDon;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.selbenix.Hospital.Register.NewYaDon.home.CheckLoginStatus;

/**
 * The launcher: it hands over to CheckLoginStatus, which loads the memo and opens the menu.
 */
public class MainActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // finish() removes this activity from the back stack, so Back from CheckLoginStatus does
        // not land on this empty screen.
        startActivity(new Intent(this, CheckLoginStatus.class));
        finish();
    }
}
