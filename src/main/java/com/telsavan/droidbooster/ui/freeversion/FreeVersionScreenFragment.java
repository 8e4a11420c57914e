/*
 * Shows a screen whose title, picture and description come from a ScreenVersionsAbstractFactory,
 * chosen by the integer "arg" in the fragment's arguments. onAttach grabs the host's toolbar when
 * the host is MainActivity, and onCreateView finds the views. onViewCreated runs after both; it
 * picks the factory and fills the views. If the arg matches no factory, it asks the host
 * KeeperBaseActivity to open its promo-pro screen instead. The learn-more button makes the same
 * request.
 */
package com.telsavan.droidbooster.ui.freeversion;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsavan.droidbooster.ui.KeeperBaseActivity;
import com.telsavan.droidbooster.ui.MainActivity;

import hightlyrecomended.ads.ads.R;

public class FreeVersionScreenFragment extends Fragment {

    private ImageView image_background;
    private TextView title;
    private TextView description;
    private Toolbar toolbar;
    private Button btnLearnMore;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_free_version_one, container, false);
        image_background = (ImageView) v.findViewById(R.id.image_background);
        title = (TextView) v.findViewById(R.id.title);
        description = (TextView) v.findViewById(R.id.description);
        btnLearnMore = (Button) v.findViewById(R.id.btn_learn_more);
        return v;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if(activity instanceof MainActivity){
            toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ScreenVersionsAbstractFactory screenFactory = getFactory();
        if(screenFactory == null){
            goToPromoProActivity();
        }else{
            setValues(screenFactory);
        }
    }

    /**
     * Requires the host to be a KeeperBaseActivity because of the cast; getActivity() returns null
     * once the fragment is detached, and then nothing happens.
     */
    private void goToPromoProActivity() {
        KeeperBaseActivity activity = (KeeperBaseActivity) getActivity();
        if(activity != null){
            activity.goToPromoProActivity();
        }
    }

    private ScreenVersionsAbstractFactory getFactory() {
        // A missing key gives -1, which matches no case, so the method returns null and the caller
        // redirects; for example, arg 3 yields LargeOldFilesScreen.
        int arg = getArguments().getInt("arg",  -1);
        ScreenVersionsAbstractFactory screenVersionsAbstractFactory = null;
        switch (arg){
            case 10:
                screenVersionsAbstractFactory = new GameBoosterScreen();
                break;
            case 3:
                screenVersionsAbstractFactory = new LargeOldFilesScreen();
                break;
            case 11:
                screenVersionsAbstractFactory = new GeekOnDemandScreen();
                break;
        }
        return screenVersionsAbstractFactory;
    }

    private void setValues(ScreenVersionsAbstractFactory screenFactory) {
        // Each factory getter returns a resource id, which is resolved here into a string or a
        // drawable.
        String title = getResources().getString(screenFactory.getTitle());
        String description = getResources().getString(screenFactory.getDescription());
        Drawable image = getResources().getDrawable(screenFactory.getImage());

        // The toolbar shows the same text as the on-screen title.
        if(toolbar !=null)
            toolbar.setTitle(title);
        this.title.setText(title);
        this.image_background.setImageDrawable(image);
        this.description.setText(description);

        btnLearnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToPromoProActivity();
            }
        });
    }
}
