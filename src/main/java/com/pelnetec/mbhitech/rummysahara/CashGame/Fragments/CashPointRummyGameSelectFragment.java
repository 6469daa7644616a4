/*
 * A fragment class with no code beyond androidx Fragment's defaults.
 */
package com.pelnetec.mbhitech.rummysahara.CashGame.Fragments;

import androidx.fragment.app.Fragment;

public class CashPointRummyGameSelectFragment extends Fragment {
}
