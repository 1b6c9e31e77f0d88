/*
 * A fragment whose only job is to inflate the home_singerpager_item layout, with no parent, and
 * return it as its view.
 */
package com.midato.darenshe.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.midato.darenshe.R;

public class BlogListFragment extends Fragment{

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.home_singerpager_item, null);
		return v;
	}

}
