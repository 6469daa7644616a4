/*
 * Fixes result code 1 when the screen is created, so the activity that started it receives 1 when
 * it finishes, unless something sets another result first.
 */
package com.pelnetec.mbhitech.rummysahara.FreeGame.Activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class FreePlayerBaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // leaving the table opens the free game list: see NewDashboardActivity.onActivityResult
        setResult(1);
    }
}
