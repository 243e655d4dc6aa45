package com.dornenex.sdk.base;

import android.app.Fragment;

/** Base of the SDK's screens, shown in the login Activity's fragment manager. */
public class BaseFragment extends Fragment {
}
