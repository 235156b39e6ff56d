/*
 * Inflates the frg_test layout with no further setup and keeps it in mView, overriding
 * BaseFragment's onCreateContentView rather than onCreateView.
 */
package com.zalrenex.order.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalrenex.R;
import com.zalrenex.publicFile.app.BaseFragment;

public class TestFrg extends BaseFragment {

    private View mView;

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.frg_test, container, false);
        return mView;
    }
}
