package com.telsavan.droidbooster.ui.view;

import android.app.Fragment;

/**
 * The drawer's "geek on demand" section for pro users; no drawer row leads to it in this version.
 */
public class GeekOnDemandFragment extends Fragment {
}
