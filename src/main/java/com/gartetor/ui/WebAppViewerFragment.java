/*
 * Loads the URL from serialized parameters into a WebView that it creates itself. The host
 * activity routes back presses here: it should call onBackPressed only after canGoBack has
 * returned true.
 */
package com.gartetor.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gartetor.document.WebViewerParams;

/** A web page; back goes back in its history. */
public class WebAppViewerFragment extends Fragment {
	private WebView webView;

	public static WebAppViewerFragment newInstance(WebViewerParams params) {
		WebAppViewerFragment fragment = new WebAppViewerFragment();
		Bundle bundle = new Bundle();
		// The parameters go into the arguments bundle, so they are still there when the system
		// recreates the fragment.
		bundle.putSerializable("params", params);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		webView = new WebView(getActivity());
		// A plain WebViewClient keeps link navigation inside this view instead of handing it to
		// another app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(((WebViewerParams) getArguments().getSerializable("params")).getUrl());
		return webView;
	}

	public boolean canGoBack() {
		// Returns false until onCreateView has created the view.
		return webView != null && webView.canGoBack();
	}

	public void onBackPressed() {
		webView.goBack();
	}
}
