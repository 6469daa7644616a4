/*
 * Activity subclass with no code of its own.
 */
package com.pelnetec.mbhitech.rummysahara;

import androidx.appcompat.app.AppCompatActivity;

public class LoginHistoryActivity extends AppCompatActivity {
}
