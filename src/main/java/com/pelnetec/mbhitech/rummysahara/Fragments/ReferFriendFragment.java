/*
 * Fragment subclass that adds no behaviour to its androidx base class.
 */
package com.pelnetec.mbhitech.rummysahara.Fragments;

import androidx.fragment.app.Fragment;

public class ReferFriendFragment extends Fragment {
}
