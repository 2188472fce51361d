/*
 * Builds a black ViewPager in code and fills it from the arguments newInstance packed, so the list
 * and start page survive the fragment being recreated. The adapter is kept in a field so that a
 * permission granted later can start its download.
 */
package com.sytenix.oskit.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import adapter.ImagePagerAdapter;

/**
 * Full-screen image viewer of the chat: pages through the images of the conversation starting at
 * the tapped one; a tap on the picture closes it, the save button downloads it (after the storage
 * permission, request code 1664).
 */
public class ImageFragment extends Fragment {
    private static final String IMAGES = "images";
    private static final String INDEX = "index";
    private ImagePagerAdapter adapter;

    public static ImageFragment newInstance(ArrayList<String> images, int index) {
        ImageFragment fragment = new ImageFragment();
        Bundle args = new Bundle();
        args.putStringArrayList(IMAGES, images);
        args.putInt(INDEX, index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewPager pager = new ViewPager(inflater.getContext());
        pager.setBackgroundColor(Color.BLACK);
        // isAdded guards against a tap that lands after the fragment has left, when
        // getParentFragmentManager would throw.
        adapter = new ImagePagerAdapter(this, (view, x, y) -> {
            if (isAdded()) {
                getParentFragmentManager().popBackStack();
            }
        });
        Bundle args = getArguments();
        // Without arguments the adapter gets null paths.
        adapter.setImagePaths(args == null ? null : args.getStringArrayList(IMAGES));
        pager.setAdapter(adapter);
        if (args != null) {
            // A negative index is clamped to the first page.
            pager.setCurrentItem(Math.max(0, args.getInt(INDEX)));
        }
        return pager;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // adapter is null if the view was never created, and the grant is then ignored.
        if (requestCode == 1664 && grantResults.length > 0 && grantResults[0] == android.content.pm.PackageManager.PERMISSION_GRANTED && adapter != null) {
            adapter.downloadImage();
        }
    }
}
