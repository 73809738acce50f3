/*
 * Connects each view field of AnilAffiliateAdActivity to its view in the inflated layout. The
 * constructor looks up every id in the source view and casts it to the field's type. unbind later
 * drops those references, and it may run only once.
 */
package com.bralatro.kabaddiframes.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bralatro.kabaddiframes.R;

public class AnilAffiliateAdActivity_ViewBinding implements Unbinder {
    private AnilAffiliateAdActivity target;

    /**
     * findRequiredViewAsType fails with an exception naming the quoted field if an id is missing
     * from the layout or has a different view type. A layout without any one of these eleven ids
     * therefore stops binding.
     */
    public AnilAffiliateAdActivity_ViewBinding(AnilAffiliateAdActivity target, View source) {
        this.target = target;

        target.ad_app_icon = Utils.findRequiredViewAsType(source, R.id.ad_app_icon, "field 'ad_app_icon'", ImageView.class);
        target.ad_headline = Utils.findRequiredViewAsType(source, R.id.ad_headline, "field 'ad_headline'", TextView.class);
        target.ad_advertiser = Utils.findRequiredViewAsType(source, R.id.ad_advertiser, "field 'ad_advertiser'", TextView.class);
        target.ad_body = Utils.findRequiredViewAsType(source, R.id.ad_body, "field 'ad_body'", TextView.class);
        target.ad_media = Utils.findRequiredViewAsType(source, R.id.ad_media, "field 'ad_media'", ImageView.class);
        target.ad_price_con = Utils.findRequiredViewAsType(source, R.id.ad_price_con, "field 'ad_price_con'", RelativeLayout.class);
        target.ad_price = Utils.findRequiredViewAsType(source, R.id.ad_price, "field 'ad_price'", TextView.class);
        target.ad_offer = Utils.findRequiredViewAsType(source, R.id.ad_offer, "field 'ad_offer'", TextView.class);
        target.ad_call_to_action = Utils.findRequiredViewAsType(source, R.id.ad_call_to_action, "field 'ad_call_to_action'", Button.class);
        target.ad_close = Utils.findRequiredViewAsType(source, R.id.ad_close, "field 'ad_close'", Button.class);
        target.ad_con_main = Utils.findRequiredViewAsType(source, R.id.ad_con_main, "field 'ad_con_main'", LinearLayout.class);
    }

    /**
     * Clears the stored target before nulling the fields, so a second call hits the null check and
     * throws instead of running twice. Nulling the fields leaves the activity holding no views
     * once the bindings are released.
     */
    @Override
    public void unbind() {
        AnilAffiliateAdActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ad_app_icon = null;
        target.ad_headline = null;
        target.ad_advertiser = null;
        target.ad_body = null;
        target.ad_media = null;
        target.ad_price_con = null;
        target.ad_price = null;
        target.ad_offer = null;
        target.ad_call_to_action = null;
        target.ad_close = null;
        target.ad_con_main = null;
    }
}
