package com.caldanor.baoji.main.user.fragment;

import android.app.Fragment;

/**
 * The user page's sign-in part. Only its name is used here, to tell the login page which screen
 * asked for it.
 */
public class HomePageUserLoginFragment extends Fragment {
}
