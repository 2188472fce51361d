/*
 * Inflates the layout whose id each subclass supplies from layoutId(), then calls the initView()
 * hook once the view exists. All three showToast overloads end in the String form, so the resource
 * forms first resolve text, with or without format arguments, before showing it.
 */
package com.sytenix.oskit.fragment;

import contracts.ToastView;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.sytenix.timclientlib.utils.TToastUtils;

/**
 * 基础 Fragment
 */
public abstract class SytenixFragment extends Fragment implements ToastView {
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing false for attachToRoot leaves adding the view to the container to the fragment
        // manager.
        return inflater.inflate(layoutId(), container, false);
    }

    protected abstract int layoutId();

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView() runs after the view is created, so subclasses can look up child views from
        // the inflated layout.
        initView();
    }

    /**
     * 初始化布局
     */
    protected void initView() {

    }

    @Override
    public void showToast(int resId, boolean isShort) {
        String msg = getString(resId);
        showToast(msg, isShort);
    }

    @Override
    public void showToast(String msg, boolean isShort) {
        try {
            // Exceptions from a detached fragment are swallowed below, so the toast is just
            // skipped.
            if (isShort) {
                TToastUtils.showShortToast(requireContext(), msg);
            } else {
                TToastUtils.showLongToast(requireContext(), msg);
            }
        } catch (Exception e) {
            //Fragment 未附加时 requireContext 会抛出异常，此处忽略
        }
    }

    @Override
    public void showToast(int resId, boolean isShort, Object... args) {
        String msg = getString(resId, args);
        showToast(msg, isShort);
    }
}
