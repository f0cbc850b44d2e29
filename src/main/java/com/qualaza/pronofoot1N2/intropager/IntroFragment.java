/*
 * Shows one image page of the intro slideshow. newInstance stores the drawable id in the argument
 * bundle, onCreate reads it back into mImageResourceId, and onViewCreated sets it on the inflated
 * layout's ImageView.
 */
package com.qualaza.pronofoot1N2.intropager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.qualaza.pronofoot1N2.R;

public class IntroFragment extends Fragment{

    private static final String IMAGE_RESOURCE_ID = "imageResId";

    private int mImageResourceId;

    public static IntroFragment newInstance( int imageResId) {
        final IntroFragment fragment = new IntroFragment();

        // The id goes in the arguments rather than a field so the framework can restore it when it
        // recreates the fragment.
        final Bundle args = new Bundle();
        args.putInt(IMAGE_RESOURCE_ID, imageResId);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle args = getArguments();
        // With no argument bundle the id keeps its default value; a bundle without the key is
        // rejected with an exception.
        if (args == null) return;

        if (!args.containsKey(IMAGE_RESOURCE_ID)) {
            throw new RuntimeException("Fragment must contain a \"" + IMAGE_RESOURCE_ID + "\" argument!");
        }

        mImageResourceId = args.getInt(IMAGE_RESOURCE_ID);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Returns no view when the fragment is not attached to an activity.
        if (getActivity() == null) return null;
        return getActivity().getLayoutInflater().inflate(R.layout.fragment_view_pager_content, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final ImageView imagePager = view.findViewById(R.id.fragmznt_view_pager_tuto_image);
        imagePager.setImageResource(mImageResourceId);

    }
}
