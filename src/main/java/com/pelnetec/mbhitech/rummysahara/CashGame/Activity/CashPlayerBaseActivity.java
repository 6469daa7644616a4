/*
 * Fixes result code 2 when the screen is created, so the activity that started it receives 2 when
 * it finishes, unless something sets another result first.
 */
package com.pelnetec.mbhitech.rummysahara.CashGame.Activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class CashPlayerBaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // leaving the table opens the cash game list: see NewDashboardActivity.onActivityResult
        setResult(2);
    }
}
