/*
 * Feeds a ViewPager with ad pages whose layout depends on pageType, which starts as SIMPLE and can
 * be changed with setPageType. In SIMPLE mode each page holds up to three small ad views, and in
 * DETAILED mode each page holds one detailed view per ad. getCount and instantiateItem both branch
 * on pageType, so they agree on how many pages there are and which ads each page holds. The third
 * SIMPLE page uses a layout with an app wall button instead of a third ad slot. That button gets
 * the optional click listener and a shake animation driven by a repeating timer, which destroyItem
 * cancels.
 */
package com.telsavan.droidbooster.ads.view;

import android.animation.ObjectAnimator;
import android.os.CountDownTimer;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import valreria.libs.imageloader.thread.ImageLoader;

import com.telsavan.droidbooster.R;

import taltelio.ads.Ad;

import java.util.List;

public class AdsPagerAdapter extends PagerAdapter {
	public enum PageType {
		SIMPLE, DETAILED
	};

    /** 2 - third position */
    private static final int PAGE_POSITION_WITH_APP_WALL_BTN = 2;
	
	private List<Ad> ads;
	private ImageLoader loader;
	private AdBaseView.OnClickAdListener clickListener;
	private PageType pageType;
    private View.OnClickListener btnAppWallClickListener;
    /**
     * Only the timer from the most recent app wall page is kept here, and destroyItem cancels it.
     */
    private CountDownTimer animationCountDownTimer;

	public AdsPagerAdapter(List<Ad> ads, ImageLoader loader,
			AdBaseView.OnClickAdListener clickListener) {
        this(ads, loader, clickListener, null);

	}

    /**
     * clickListener is handed to every ad view. btnAppWallClickListener may be null, and then the
     * app wall button gets no listener.
     */
    public AdsPagerAdapter(List<Ad> ads, ImageLoader loader,
                           AdBaseView.OnClickAdListener clickListener, View.OnClickListener btnAppWallClickListener) {
        super();
        this.ads = ads;
        this.loader = loader;
        this.clickListener = clickListener;
        this.btnAppWallClickListener = btnAppWallClickListener;
        pageType = PageType.SIMPLE;
    }

	@Override
	public int getCount() {

		int adsCount = ads.size();
		int count = 0;

		switch (pageType) {
		case SIMPLE:
			// Three ads fit on a page and the count rounds up: 7 ads give 7 / 3 = 2 full pages
			// plus one page for the leftover ad, so 3 pages. An empty list gives 0 pages.
			count = adsCount / 3;
			if ((adsCount - count * 3) > 0) {
				count++;
			}
			break;
		case DETAILED:
			count = adsCount;
			break;

		default:
			break;
		}

		return count;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as its key object, so an identity
		// comparison is enough here.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		LayoutInflater inflater = LayoutInflater.from(container.getContext());
		View view = null;

		switch (pageType) {
		case SIMPLE:
            // Page index 2 exists only when there are at least seven ads, so the app wall layout
            // appears only then.
            if (position == PAGE_POSITION_WITH_APP_WALL_BTN) {
                view = initPageSimpleAdsWithAppWallBtn(inflater.inflate(
                        R.layout.simple_ads_layout_with_app_wall_btn, null), position);
            } else {
                view = initPageSimpleAds(
                        inflater.inflate(R.layout.simple_ads_layout, null),
                        position);
            }

			break;
		case DETAILED:
			DetailedAdView detailedAdView = (DetailedAdView) inflater.inflate(
					R.layout.ads_detailed_item, null);
			// In DETAILED mode the page position is the ad index itself.
			detailedAdView.initWithAd(ads.get(position), loader, clickListener);
			view = detailedAdView;
			break;
		default:
			break;
		}

		if (view != null) {
			container.addView(view);
		}

		return view;

	}

    public void setPageType(PageType type) {
        pageType = type;
    }

	private View initPageSimpleAds(View page, int pagePos) {
		SimpleAdView firstSimpleAdView;
		SimpleAdView secondSimpleAdView;
		SimpleAdView thirdSimpleAdView;
		// Page n covers ads 3n, 3n+1 and 3n+2, so page 1 shows ads 3 to 5.
		int startPos = pagePos * 3; // first ad in page
		int secondAdPos = startPos + 1;
		int thirdAdPos = startPos + 2;

		firstSimpleAdView = (SimpleAdView) page.findViewById(R.id.first_ad);
		// A slot is filled and made visible only when the list reaches its index, so the last page
		// can hold just one or two ads.
		if (ads.size() > startPos) {
			firstSimpleAdView.setVisibility(View.VISIBLE);
			firstSimpleAdView.initWithAd(ads.get(startPos), loader,
					clickListener);
		}

		secondSimpleAdView = (SimpleAdView) page.findViewById(R.id.second_ad);
		if (ads.size() > secondAdPos) {
			secondSimpleAdView.setVisibility(View.VISIBLE);
			secondSimpleAdView.initWithAd(ads.get(secondAdPos), loader,
					clickListener);
		}

		thirdSimpleAdView = (SimpleAdView) page.findViewById(R.id.third_ad);
		if (ads.size() > thirdAdPos) {
			thirdSimpleAdView.setVisibility(View.VISIBLE);
			thirdSimpleAdView.initWithAd(ads.get(thirdAdPos), loader,
					clickListener);
		}

		return page;
	}

    private View initPageSimpleAdsWithAppWallBtn(View page, int pagePos) {
        SimpleAdView firstSimpleAdView;
        SimpleAdView secondSimpleAdView;
        // Uses the same start index as a plain page but has only two slots: on page 2 it shows ads
        // 6 and 7, and the button takes the third slot.
        int startPos = pagePos * 3;
        int secondAdPos = startPos + 1;
        firstSimpleAdView = (SimpleAdView) page.findViewById(R.id.first_ad);
        if (ads.size() > startPos) {
            firstSimpleAdView.setVisibility(View.VISIBLE);
            firstSimpleAdView.initWithAd(ads.get(startPos), loader,
                    clickListener);
        }

        secondSimpleAdView = (SimpleAdView) page.findViewById(R.id.second_ad);
        if (ads.size() > secondAdPos) {
            secondSimpleAdView.setVisibility(View.VISIBLE);
            secondSimpleAdView.initWithAd(ads.get(secondAdPos), loader,
                    clickListener);
        }

        RelativeLayout btnAppWall = (RelativeLayout) page.findViewById(R.id.app_wall_btn);

        if (btnAppWallClickListener != null) {
            btnAppWall.setOnClickListener(btnAppWallClickListener);
        }

        animateAppWallBtn(btnAppWall);

        return page;
    }

    private void animateAppWallBtn(RelativeLayout btnAppWall) {
        // Moves the button between 10 pixels left and its resting place every 50 ms, reversing
        // endlessly, which looks like a shake.
        final ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(
                btnAppWall, View.TRANSLATION_X, -10, 0);
        objectAnimator.setDuration(50);
        objectAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        // Ticks once a second for Integer.MAX_VALUE milliseconds, switching the shake on and off.
        animationCountDownTimer = new CountDownTimer(Integer.MAX_VALUE, 1000) {

            int counter = 0;

            @Override
            public void onTick(long millisUntilFinished) {
                // A tick that finds the shake running cancels it, and that tick also counts as 1.
                // The counter then reaches 3 two ticks later and starts the shake again, so the
                // button shakes for one tick out of every three.
                counter++;
                if (objectAnimator.isStarted()) {
                    objectAnimator.cancel();
                } else {
                    if(counter==3) {
                        objectAnimator.start();
                        counter = 0;
                    }
                }
            }

            @Override
            public void onFinish() {

            }
        };
        animationCountDownTimer.start();
    }


    @Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	    //Cancel animation timer when the app wall page is destroyed
		if (position == PAGE_POSITION_WITH_APP_WALL_BTN && animationCountDownTimer != null) {
			animationCountDownTimer.cancel();
		}
	}

}
