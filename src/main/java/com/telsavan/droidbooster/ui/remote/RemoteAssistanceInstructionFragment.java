/*
 * Shows activation help with a toolbar, a plans-and-pricing link and a link to the remote-support
 * app's store page. The host must be an AppCompatActivity because onAttach casts to it. That
 * stored reference then drives the toolbar, the back navigation and the store link.
 */
package com.telsavan.droidbooster.ui.remote;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telsavan.droidbooster.R;

import ixvirix.tracksdk.util.Utils;

public class RemoteAssistanceInstructionFragment extends Fragment {

	private AppCompatActivity activity;
	private View viewPlanAndPricing;
	private View itemTeamViewer;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (AppCompatActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.activity_remote_assistance_instruction, container, false);
		Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
		// Toolbar setup is skipped when no activity was stored, which leaves the layout's toolbar
		// without title or navigation.
		if (activity != null) {
			activity.setSupportActionBar(toolbar);
			activity.setTitle("Activation Help");
			toolbar.setNavigationIcon(R.drawable.ic_action_bar_back_nav_48dp);
			toolbar.setNavigationOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (activity != null) {
						// Back navigation goes through the host's onBackPressed, so under
						// RemoteActivity it ends on the main screen.
						activity.onBackPressed();
					}
				}
			});
		}
		viewPlanAndPricing = rootView.findViewById(R.id.viewPlanAndPricing);
		viewPlanAndPricing.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = getString(R.string.url_plan_and_pricing);
				// Every occurrence of the literal $devId$ in the resource URL is replaced with the
				// device id; a URL without it opens unchanged.
				url = url.replace("$devId$", Utils.getUniquePsuedoID());
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(browserIntent);
			}
		});
		itemTeamViewer = rootView.findViewById(R.id.itemTeamViewer);
		itemTeamViewer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                com.telsavan.droidbooster.ui.Utils.goToPlayStore(activity, "com.teamviewer.quicksupport.market&hl=en");
			}
		});

		rootView.setBackgroundColor(Color.WHITE);
		return rootView;
	}
}
