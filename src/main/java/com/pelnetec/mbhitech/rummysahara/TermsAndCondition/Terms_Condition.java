/*
 * Activity subclass with no code of its own.
 */
package com.pelnetec.mbhitech.rummysahara.TermsAndCondition;

import androidx.appcompat.app.AppCompatActivity;

public class Terms_Condition extends AppCompatActivity {
}
