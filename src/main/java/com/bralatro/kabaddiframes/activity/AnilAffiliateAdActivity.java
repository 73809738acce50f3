/*
 * Displays one affiliate ad picked by the application as a fullscreen interstitial. ButterKnife
 * binds the views, and the ad's fields are then copied into them. Empty fields are blanked or
 * hidden. Tapping the media, the main container or the call-to-action button opens the ad's link,
 * and the close button or back ends the screen. If no ad is available, or affiliate ads are
 * switched off in AppConfig, the activity finishes straight away without showing anything.
 */
package com.bralatro.kabaddiframes.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bralatro.kabaddiframes.R;
import com.bralatro.kabaddiframes.model.AffiliateAd;
import com.bralatro.kabaddiframes.utils.MyApplication;
import com.bralatro.kabaddiframes.utils.AppConfig;

public class AnilAffiliateAdActivity extends Activity {


    /**
     * Each annotated field is filled by AnilAffiliateAdActivity_ViewBinding when ButterKnife.bind
     * runs in onCreate, so these are null before that call.
     */
    @BindView(R.id.ad_app_icon)
    ImageView ad_app_icon;

    @BindView(R.id.ad_headline)
    TextView ad_headline;

    @BindView(R.id.ad_advertiser)
    TextView ad_advertiser;

    @BindView(R.id.ad_body)
    TextView ad_body;

    @BindView(R.id.ad_media)
    ImageView ad_media;

    @BindView(R.id.ad_price_con)
    RelativeLayout ad_price_con;

    @BindView(R.id.ad_price)
    TextView ad_price;

    @BindView(R.id.ad_offer)
    TextView ad_offer;

    @BindView(R.id.ad_call_to_action)
    Button ad_call_to_action;

    @BindView(R.id.ad_close)
    Button ad_close;

    @BindView(R.id.ad_con_main)
    LinearLayout ad_con_main;

    //data
    MyApplication app;

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is set before setContentView, so the ad layout is laid out without
        // the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.anil_affi_inter_ad);

        // Must follow setContentView, because the bindings look up their ids in the layout that
        // was just inflated.
        ButterKnife.bind(this);

        app = (MyApplication) getApplication();

        // May return null, which the check below treats the same as ads being disabled.
        final AffiliateAd affiliateAd = app.pickAffiliateAd();

        // Both conditions must hold; for example, a picked ad with affiliateAdEnabled equal to 0
        // still falls through to finish.
        if (affiliateAd != null && AppConfig.affiliateAdEnabled != 0) {

            // The icon is loaded only for a non-empty URL, and Glide caches it on disk. Otherwise
            // the image view keeps whatever the layout defines.
            if (app.isNonEmpty(affiliateAd.getIconImage())) {
                Glide.with(getApplicationContext()).load(affiliateAd.getIconImage()).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into(ad_app_icon);
            }
            if (app.isNonEmpty(affiliateAd.getTitle())) {
                ad_headline.setText(affiliateAd.getTitle());
            } else {
                ad_headline.setText("");
            }
            // A publisher named Acme gives "Sponsored By Acme". Without a publisher name the label
            // is just "Sponsored".
            if (app.isNonEmpty(affiliateAd.getPublisherName())) {
                ad_advertiser.setText("Sponsored By " + affiliateAd.getPublisherName());
            } else {
                ad_advertiser.setText("Sponsored");
            }
            if (app.isNonEmpty(affiliateAd.getMessage())) {
                ad_body.setText(affiliateAd.getMessage());
            } else {
                ad_body.setText("");
            }

            if (app.isNonEmpty(affiliateAd.getBannerImage())) {
                Glide.with(getApplicationContext()).load(affiliateAd.getBannerImage()).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into(ad_media);
            }

            // The price container is hidden only when both price and offer are empty. If just one
            // is present, it is shown and the other text is set to empty.
            if (app.isNonEmpty(affiliateAd.getPrice()) || app.isNonEmpty(affiliateAd.getOffer())) {
                if (app.isNonEmpty(affiliateAd.getPrice())) {
                    ad_price.setText(affiliateAd.getPrice());
                } else {
                    ad_price.setText("");
                }

                if (app.isNonEmpty(affiliateAd.getOffer())) {
                    ad_offer.setText(affiliateAd.getOffer());
                } else {
                    ad_offer.setText("");
                }
            } else {
                ad_price_con.setVisibility(View.GONE);
            }

            // With no button name, the button keeps the label from the layout.
            if (app.isNonEmpty(affiliateAd.getButtonName())) {
                ad_call_to_action.setText(affiliateAd.getButtonName());
            }

            // All three click targets open the same link through the application, so a tap
            // anywhere on the ad acts alike.
            ad_media.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Starts a fade from full to 0.8 opacity on the tapped view as touch feedback.
                    view.startAnimation(new AlphaAnimation(1.0f, 0.8f));
                    app.openUrl(affiliateAd.getLink());
                }
            });

            ad_con_main.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    view.startAnimation(new AlphaAnimation(1.0f, 0.8f));
                    app.openUrl(affiliateAd.getLink());
                }
            });

            ad_call_to_action.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    view.startAnimation(new AlphaAnimation(1.0f, 0.8f));
                    app.openUrl(affiliateAd.getLink());
                }
            });

            // Closing only finishes the activity; the link is not opened.
            ad_close.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    view.startAnimation(new AlphaAnimation(1.0f, 0.8f));
                    finish();
                }
            });

        } else {
            finish();
        }
    }

}
