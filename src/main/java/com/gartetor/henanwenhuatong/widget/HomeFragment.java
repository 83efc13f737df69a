/*
 * Builds the home view in code: a container for an ImageScrollFragment carousel and a horizontal
 * radio group. The radio buttons come from the footerLibraries preferences, and their check
 * changes go straight to the parent fragment. The carousel is placed from the areaId argument on
 * first creation. refreshByArea replaces it using the area SaveCultureInfo reports.
 */
package com.gartetor.henanwenhuatong.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.gartetor.henanwenhuatong.R;
import com.gartetor.wenhuatong.document.SaveCultureInfo;

/**
 * The home page: the carousel of the area and one radio button per venue category saved in the
 * preferences footerLibraries.
 */
public class HomeFragment extends Fragment {

	public static HomeFragment newInstance(int areaId) {
		HomeFragment fragment = new HomeFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("areaId", areaId);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);
		FrameLayout images = new FrameLayout(getActivity());
		images.setId(R.id.imageScrollContainer);
		layout.addView(images);
		RadioGroup libraries = new RadioGroup(getActivity());
		libraries.setOrientation(RadioGroup.HORIZONTAL);
		SharedPreferences footerLibraries = getActivity().getSharedPreferences("footerLibraries", Context.MODE_PRIVATE);
		// Reads numbered entries from 1 upward and stops at the first missing id. With entries 1
		// and 2 but not 3 it shows two buttons, and anything after a gap is ignored.
		for (int i = 1; footerLibraries.contains("第" + i + "个元素id"); i++) {
			RadioButton library = new RadioButton(getActivity());
			// The stored id becomes the view id, so the parent's listener receives it as
			// checkedId; a missing value falls back to 0.
			library.setId(footerLibraries.getInt("第" + i + "个元素id", 0));
			library.setText(footerLibraries.getString("第" + i + "个元素名称", ""));
			libraries.addView(library);
		}
		// The parent fragment must implement OnCheckedChangeListener, or this cast fails.
		libraries.setOnCheckedChangeListener((RadioGroup.OnCheckedChangeListener) getParentFragment());
		layout.addView(libraries);
		// On recreation the child manager restores the carousel already shown.
		if (savedInstanceState == null)
			showImages(getArguments().getInt("areaId"));
		return layout;
	}

	public void refreshByArea() {
		showImages(SaveCultureInfo.getAreaId(getActivity()));
	}

	private void showImages(int areaId) {
		// Replace keeps one carousel in the container.
		getChildFragmentManager().beginTransaction()
				.replace(R.id.imageScrollContainer, ImageScrollFragment.newInstance(areaId)).commit();
	}
}
