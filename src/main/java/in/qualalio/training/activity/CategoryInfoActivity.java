/*
 * Shows one category's details passed in through the launching intent: an English title and
 * description, optional Hindi versions of both, and a thumbnail image, along with a banner ad. All
 * the work happens in onCreate. It starts the ad request, reads the intent extras, and binds them
 * to views found in the layout. The Hindi views are hidden when their text is missing and
 * otherwise use a font loaded from the app's assets.
 */
package in.qualalio.training.activity;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.squareup.picasso.Picasso;

import in.qualalio.training.R;

public class CategoryInfoActivity extends Activity {

    private TextView tv_category_info_title;
    private TextView tv_category_info_title_hindi;
    private TextView tv_category_info_description;
    private TextView tv_category_info_description_hindi;
    private ImageView iv_category_info_image;
    private AdView mAdView;




    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.category_info_layout);

        // The ad SDK is initialized with the app id from string resources before the banner
        // request is built, and the ad loads independently of the category content below.
        MobileAds.initialize(this, getString(R.string.admob_app_id));
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        Bundle bundle= getIntent().getExtras();
        System.out.println("EXTRA: "+bundle);
        String category_id=bundle.getString("CATEGORY_ID");
        String category_title=bundle.getString("CATEGORY_TITLE");
        String category_title_hindi=bundle.getString("CATEGORY_TITLE_HINDI");
        String category_description=bundle.getString("CATEGORY_DESCRIPTION");
        String category_description_hindi=bundle.getString("CATEGORY_DESCRIPTION_HINDI");
        String category_thumbnail=bundle.getString("CATEGORY_THUMBNAIL");

        tv_category_info_title=(TextView)findViewById(R.id.category_info_title);
        tv_category_info_title_hindi=(TextView)findViewById(R.id.category_info_title_hindi);
        tv_category_info_description=(TextView)findViewById(R.id.category_info_description);
        tv_category_info_description_hindi=(TextView)findViewById(R.id.category_info_description_hindi);
        iv_category_info_image=(ImageView)findViewById(R.id.iv_category_info_thumbnail);
        // The font is loaded once and shared by both Hindi views, and it is applied only when a
        // Hindi string is actually shown.
        Typeface custom_font=Typeface.createFromAsset(getAssets(),"fonts/hind.ttf");
        tv_category_info_title.setText(category_title);
        // Hides the Hindi title when the extra is absent, empty or the literal text "null". The
        // null comparison comes before any method call on the string, so a missing extra takes the
        // GONE branch instead of throwing. GONE also removes the view's space from the layout.
        if(category_title_hindi=="" || category_title_hindi==null || category_title_hindi == "null" ||category_title_hindi.isEmpty() ||category_title_hindi.equals(null)||
                category_title_hindi.equals("null")){
            tv_category_info_title_hindi.setVisibility(View.GONE);
        }else{
            tv_category_info_title_hindi.setText(category_title_hindi);
            tv_category_info_title_hindi.setTypeface(custom_font);
        }
        tv_category_info_description.setText(category_description);
        // The same rule as for the Hindi title, applied to the Hindi description.
        if(category_description_hindi=="" || category_description_hindi==null || category_description_hindi == "null" ||category_description_hindi.isEmpty() ||category_description_hindi.equals(null)||
                category_description_hindi.equals("null")){
            tv_category_info_description_hindi.setVisibility(View.GONE);
        }else{
            tv_category_info_description_hindi.setText(category_description_hindi);
            tv_category_info_description_hindi.setTypeface(custom_font);
        }
        // Picasso fetches the thumbnail URL asynchronously and sets the image when it arrives, so
        // onCreate returns before the image appears.
        Picasso.with(this).load(category_thumbnail).into(iv_category_info_image);

    }
}
