/*
 * Inflates the subclass layout in onCreateView and passes the root to initView before returning
 * it, so views are set up before the fragment shows them.
 */
package com.cn.baselib.ui;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment base: inflates getLayoutId and hands the root to initView.
 */
public abstract class BaseFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself; container only supplies layout params.
        View root = inflater.inflate(getLayoutId(), container, false);
        initView(root, savedInstanceState);
        return root;
    }

    @LayoutRes
    public abstract int getLayoutId();

    protected abstract void initView(View rootView, Bundle savedInstanceState);

    protected View findView(View root, int id) {
        return root.findViewById(id);
    }
}
