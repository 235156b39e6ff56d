package com.zalrenex.publicFile.app;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ab.util.ToastUtil;

/**
 * Base of the app's fragments. A subclass either overrides onCreateView itself or supplies its
 * view through onCreateContentView.
 */
public class BaseFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onCreateContentView(inflater, container, savedInstanceState);
    }

    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void toast(String text) {
        ToastUtil.showToast(getActivity(), text);
    }
}
