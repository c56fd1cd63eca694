/*
 * Abstract fragment whose view is whatever the subclass returns from loadLayout, as onCreateView
 * only forwards to it. The other three init hooks are declared but never called here, so a
 * subclass has to call them itself.
 */
package com.drabefen.fastmeetingcloud.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {

    protected abstract void initListeners();

    protected abstract void initValues();

    protected abstract void initViews(View view);

    protected abstract View loadLayout(LayoutInflater inflater, ViewGroup container);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return loadLayout(inflater,container);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
