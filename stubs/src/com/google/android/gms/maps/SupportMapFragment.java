// Stand-in for Google Maps v2 (com.google.android.gms.maps.SupportMapFragment): the support-library fragment showing a GoogleMap.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A fragment (placed in a layout with a fragment tag) whose view is the map.
 */
public class SupportMapFragment extends Fragment {

	private GoogleMap map;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = getMap().getView();
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		return view;
	}

	/** The map, or null while the fragment is not attached to an activity. */
	public final GoogleMap getMap() {
		if (map == null && getActivity() != null) {
			map = new GoogleMap(getActivity());
		}
		return map;
	}
}
