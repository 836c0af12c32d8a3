/*
 * Builds a page view whose whole background is one colour. The colour is passed as a resource id
 * in the fragment's arguments, so the choice survives the fragment being recreated.
 */
package com.garriro.farmsnow;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

/** A page filled with the colour resource given under "someInt"; white when none is given. */
public class ColorPageFragment extends Fragment {

    /**
     * Use this factory rather than the constructor, because onCreateView reads only the arguments
     * set here.
     */
    public static ColorPageFragment newInstance(int colorRes) {
        ColorPageFragment page = new ColorPageFragment();
        Bundle args = new Bundle();
        args.putInt("someInt", colorRes);
        page.setArguments(args);
        return page;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View page = inflater.inflate(R.layout.color_page, container, false);
        // When an arguments bundle is present it is always used; getInt returns 0 if the key is
        // missing from it.
        int colorRes = getArguments() == null ? android.R.color.white : getArguments().getInt("someInt");
        // getColor turns the resource id into a colour value, and requireContext throws if the
        // fragment is not attached.
        page.setBackgroundColor(ContextCompat.getColor(requireContext(), colorRes));
        return page;
    }
}
