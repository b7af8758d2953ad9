/*
 * Shows one translation pair in two text fields and lets the user copy the result or hear it
 * spoken, while also handling in-app purchases and ads. onCreate splits the "sendMessage" extra on
 * a tab into the original and the result, wires both buttons to onClick, starts TextToSpeech and a
 * billing connection, and loads ads when "is_purchased" is false. It loads AppLovin ads when the
 * is_huawei resource is true, and AdMob ads when is_paid is false. Billing results go from
 * onPurchasesUpdated to handlePurchase, which stores "is_purchased", hides the AdMob views and
 * consumes the one-time product. Each button click increments a stored counter that paces AppLovin
 * interstitials.
 */
package com.valrolia.osaka_ja;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@SuppressLint("JavascriptInterface")
public class History extends Activity implements PurchasesUpdatedListener,View.OnClickListener ,Runnable{

    private void initAppLovin() {
        AppLovinSdk.initializeSdk(this);
    }

    private void loadBannerAd() {
        //バナー広告
        AppLovinAdView bannerAd = new AppLovinAdView(AppLovinAdSize.BANNER, this);
        
        ViewGroup rootLayout = findViewById(android.R.id.content);
        rootLayout.addView(bannerAd);
        
        // The banner is 90 dp tall on tablets and 50 dp otherwise, converted to pixels, and spans
        // the full width of the content root it was added to.
        int heightPx = AppLovinSdkUtils.dpToPx(this, AppLovinSdkUtils.isTablet(this) ? 90 : 50);
        bannerAd.setLayoutParams(
            new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, heightPx ));

        //広告のロード開始
        bannerAd.loadNextAd();
    }

    /**
     * Filled by the listener in loadApplovinAd when an interstitial arrives.
     */
    private AppLovinAd applovinAd;
    /**
     * Created and preloaded in onCreate on the AppLovin path only.
     */
    private AppLovinIncentivizedInterstitial incentivizedAd;

    private void loadApplovinAd() {
        // The load is asynchronous; a failure leaves applovinAd unchanged.
        AppLovinSdk.getInstance(this).getAdService().loadNextAd( AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd ad) {
                applovinAd = ad;
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
            }
        } );
    }

    private void showApplovinInterstitial() {
        // A new dialog is built on every call and shown with whatever the SDK has ready.
        AppLovinInterstitialAdDialog interstitialAd = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(this), this);
        interstitialAd.setAdClickListener(new AppLovinAdClickListener() {
            @Override
            public void adClicked(AppLovinAd ad) {
                // Ad clicked
            }
        });
        interstitialAd.show();
    }

    private LinearLayout adContainer;
	//Banner
	private AdView bannerAd;

	// for AdMob (Google) Interstitial
	private InterstitialAd interstitialAd;

	private EditText originalText;
	private EditText resultText;
	private Button voiceButton;
	private Button copyButton;
	private TextToSpeech tts;

	// In AppPurchase
    private BillingClient billingClient;
    /**
     * Set by onSkuDetailsResponse once the SKU query for "com.example.osaka_ja_product" returns.
     */
    private SkuDetails productSkuDetails;

    private void speakText(String str, String textToSpeech) {
        // The first and second entries of the languages array both switch to Japanese at rate 0.8.
        // QUEUE_FLUSH interrupts anything still being spoken. Any other entry speaks nothing.
        if ( str.equals( getResources().getStringArray(R.array.languages)[0] )== true ) {
            tts.setLanguage(Locale.JAPANESE);
            tts.setSpeechRate(0.8f);
            tts.speak(textToSpeech, TextToSpeech.QUEUE_FLUSH, null, "TextToSpeechId");
        }else if (str.equals(getResources().getStringArray(R.array.languages)[1]) == true) {
            tts.setLanguage(Locale.JAPANESE);
            tts.setSpeechRate(0.8f);
            tts.speak(textToSpeech, TextToSpeech.QUEUE_FLUSH, null, "TextToSpeechId");
        }
    }

	@Override
	@JavascriptInterface
	@SuppressLint("SetJavaScriptEnabled")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_histrory);

		//////////////////////////////////////////////
		//アクティビティ遷移と、値の送受信の受信側///////
		/////////////////////////////////////////////
		Intent intent_input = getIntent();
		String textMessage = intent_input.getStringExtra("sendMessage");
		// A limit of -1 keeps trailing empty fields, so "abc\t" gives ["abc", ""] and the result
		// field is set to an empty string.
		String[] tabSpritText = textMessage.split("\t", -1);
		String originalText1 = tabSpritText[0];
		String resultText1 = tabSpritText[1];
		if (originalText1 != null || resultText1 != null) {
			originalText = (EditText) findViewById(R.id.originalText);
			originalText.setText(originalText1);
			resultText =(EditText) findViewById(R.id.resultText1);
			resultText.setText(resultText1);
		}

		//読み上げボタン
		voiceButton = (Button) findViewById(R.id.voice1);
		Log.v("onClick",""+voiceButton);
		voiceButton.setOnClickListener(this);
		//コピーボタン
        copyButton = (Button) findViewById(R.id.copy1);
        copyButton.setOnClickListener(this);
		//TextToSpeech
		tts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
			@Override
			public void onInit(int status) {
				if (status != TextToSpeech.ERROR) {
					tts.setLanguage(Locale.US);
				}
			}
		});
        //Set Billing
        billingClient = BillingClient.newBuilder( this )
                .setListener( this )
                .enablePendingPurchases()
                .build();
        // The connection is asynchronous. The SKU query runs only after setup reports OK, and a
        // disconnect is ignored with no reconnect attempt.
        billingClient.startConnection( new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result ) {
                if ( result.getResponseCode() == BillingClient.BillingResponseCode.OK ) {
                    //Query the SKU details
                    queryInAppSkus();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        } );


        // Check if the user has already purchased
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences( this );
        boolean isPurchased = prefs.getBoolean("is_purchased", false);

        // Ads are skipped when a purchase was recorded. Otherwise is_huawei selects the AppLovin
        // banner, interstitial and rewarded ad; if is_huawei is false and is_paid is false, AdMob
        // is used; with is_paid true no ad is loaded.
        if (!isPurchased) {
            // Load the ad if not purchased
            Resources res = getResources();
            boolean isHuawei = res.getBoolean(R.bool.is_huawei);
            boolean isPaid = res.getBoolean(R.bool.is_paid);
            if (isHuawei == true) {
                initAppLovin();
                loadBannerAd();loadApplovinAd();
                incentivizedAd = AppLovinIncentivizedInterstitial.create(this);
                incentivizedAd.preload(null);
            } else if (!isPaid) {
                // for Google AdMob
                loadBannerAd2();
                loadInterstitialAd();
            }
        }

        // Keeps the soft keyboard hidden on entry even though both fields are editable.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

	}

    private static void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
        billingResult.getResponseCode();
    }

    private void handlePurchase(Purchase purchase) {
        // Only completed purchases are acted on; pending ones are passed over here.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {List<String> purchasedSkuList = purchase.getSkus();
            // Either SKU unlocks ad removal.
            if (purchasedSkuList.contains( "com.example.osaka_ja_product" ) || purchasedSkuList.contains( "com.example.osaka_ja_auto" )) {
                // Save the purchase to preferences
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("is_purchased", true);
                // Commit changes asynchronously
                editor.apply();
                // Hide all kind of ads
                hideAds();
                // Consume the purchase for non-subscriptions
                if (purchasedSkuList.contains( "com.example.osaka_ja_product" )) {
                    // Only the one-time product is consumed, which lets it be bought again; the
                    // "auto" SKU is left unconsumed.
                    billingClient.consumeAsync(ConsumeParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build(),
                            (billingResult, purchaseToken) -> {
                                onConsumeResponse(billingResult, purchaseToken);
                            });
                }
            }
        }
    }

    private void hideAds() {
    	if (this.adContainer != null) {
			this.adContainer.setVisibility(View.GONE);
		}
		if (this.bannerAd != null) {
			this.bannerAd.setVisibility(View.GONE);
		}
	}

    private SkuDetails autoSkuDetails;

    /**
     * Maps each returned SKU to its field and ignores unknown ones. A non-OK code or a null list
     * leaves both fields as they were.
     */
    private void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
        int responseCode = billingResult.getResponseCode();
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            if (skuDetailsList == null) {
                // Google Play could not find any products.
            } else {
                for (SkuDetails skuDetails : skuDetailsList) {
                    String sku = skuDetails.getSku();
                    if ("com.example.osaka_ja_product".equals(sku)) {
                        productSkuDetails = skuDetails;
                    }else if ("com.example.osaka_ja_auto".equals(sku)) {
                        autoSkuDetails = skuDetails;
                    }
                }
            }
        }
    }

	@Override
	public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases)
    {
        int responseCode = billingResult.getResponseCode();
        // Only OK is processed; a cancelled purchase or an error falls to default and is ignored.
        switch ( responseCode )
        {
            case BillingClient.BillingResponseCode.OK:
                if ( purchases != null )
                {
                    for ( Purchase purchase : purchases )
                    {
                        handlePurchase( purchase );
                    }
                }
                return;
            default:
        }
    }

    /**
     * Google Play で有効な製品の詳細を照会します。
     */
    private void queryInAppSkus() {

        // Both SKUs are queried together as the "inapp" type.
        List skuList = new ArrayList<> ();
        skuList.add("com.example.osaka_ja_product");skuList.add("com.example.osaka_ja_auto");
        SkuDetailsParams.Builder params =
                SkuDetailsParams.newBuilder();
        // set list of SKUs
        params.setSkusList(skuList).setType("inapp");
        billingClient.querySkuDetailsAsync(params.build( ),
                                (billingResult, skuDetailsList) -> {onSkuDetailsResponse(billingResult, skuDetailsList);}
                                );
    }

    /**
     * 選択されたイベントを判定します。
     */
    @Override
    public void onClick(View v) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(History.this);
        int translateCount = prefs.getInt("translateCount", 0 );
        // apply updates the in-memory value at once, so newCount reads back translateCount + 1 on
        // the next line.
        prefs.edit().putInt("translateCount", translateCount + 1 ).apply();
        int newCount = prefs.getInt("translateCount", 0 );
        Resources res = getResources();
        boolean isHuawei = res.getBoolean(R.bool.is_huawei);
        boolean isPaid = res.getBoolean(R.bool.is_paid);

        EditText text1 = null;
        int resId1 = 0,resId2 = 0;
        // Copy sets only resId2 and voice sets only resId1 with text1; any other view leaves both
        // at 0, so only the counter and the ad check run.
        switch (v.getId()) {
            case R.id.copy1:
                resId2 = R.id.resultText1;
                break;
            case R.id.voice1:
                resId1 = R.id.resultText1;
                text1 = this.findViewById(R.id.resultText1);
                break;
        }
        if(resId2 != 0)
            copyTextToClipboard(resId2);
        if (resId1 != 0 && text1 != null) {
            TextView text = this.findViewById(resId1);
            // The field turns red to mark that it was acted on, as copyTextToClipboard also does.
            text.setTextColor(Color.RED);
            showLanguagePicker(text1);
        }
        if ( isHuawei == true ) {
            System.out.println( "判定-HUAWEI" );
            // Example: an interstitial shows on the 35th, 70th, and so on, click, since 35 % 35 ==
            // 0, while 34 and 36 give no ad. The count also includes copy clicks.
            if ( newCount % 35 == 0) {
                showApplovinInterstitial();
            }
        } else if (isPaid == true){
            System.out.println( "判定-PLAYSTORE-PAID" );
        }
    }


	private void copyTextToClipboard (int id) {
		EditText text = this.findViewById(id);
		// A plain "%s" leaves the text unchanged, so the clipboard gets exactly the field's
		// contents.
		String str = String.format("%s",
				new Object[] { text.getText().toString() });
        ((ClipboardManager)getSystemService(CLIPBOARD_SERVICE)).setText(str);
		text.setTextColor(Color.RED);
	}

	private void showLanguagePicker(EditText text) {
		// The chosen name is passed to speakText, together with the field's text as it reads when
		// the item is picked, not when the dialog opened.
		final String[] items = getResources().getStringArray(R.array.languages);
		AlertDialog.Builder builder = new AlertDialog.Builder(History.this);
		String title = getResources().getString(R.string.select_language);
		builder.setTitle(title)
				.setItems(items, (dialog, which) -> {
                    speakText(items[which], text.getText().toString());
                });
		builder.create().show();
	}

	@Override
	public void run() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}


    @Override
    protected void onPause() {
        super.onPause();
    }




    @Override
    public void onUserLeaveHint() {
    }

	@Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }

    @Override
    protected void onDestroy() {
        // stop ends current speech and shutdown releases the engine; both run before the activity
        // is torn down.
        if (tts != null) {  tts.stop(); 	tts.shutdown(); }
        super.onDestroy();
    }

	@Override
    protected void onResume() {
        super.onResume();
    }

    /*adMob(Google)/**
     * 	. Creates a request for a new ad in the AdMob SDK.
     */
    private AdRequest createbannerAdRequest_admob2() {
        return new AdRequest.Builder().build();
    }


    /* *
	// * AdMob(Google)//Creates the banner ad size for the current screen width.
	  */
	private AdSize createAdSize() {
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
		// Converts the screen width to dp for the adaptive size. Example: 1080 px at density 2.75
		// is 392.7, truncated to 392 dp; the SDK picks the height for that width in the current
		// orientation.
		int adWidth = (int) (widthPixels / density);
		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
	}

    /** for AdMob(Google) ads(Banner Ad) to the view menu. */
	private void loadBannerAd2() {
		// The container must exist in activity_histrory. The banner is added to it before its size
		// and request are set.
		adContainer = findViewById(R.id.adaptiveContainer);
		bannerAd = new AdView(this);
        String adUnitId = getString(R.string.bannerID);
		bannerAd.setAdUnitId(adUnitId);
		adContainer.addView(bannerAd);
        AdRequest adRequest = createbannerAdRequest_admob2();
        AdSize adSize = this.createAdSize();
        // The ad size is set before loadAd, since the AdMob view needs a size before it can load.
        this.bannerAd.setAdSize(adSize);
        this.bannerAd.loadAd(adRequest);
	}

	public void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        String adUnitId = getString(R.string.interstitialID);
        InterstitialAd.load(this, adUnitId, adRequest, new InterstitialAdLoadCallback() {
			@Override
			public void onAdFailedToLoad(LoadAdError loadAdError) {
				// A failed load clears any earlier interstitial, so a successful load is the only
				// way this field holds an ad.
				History.this.interstitialAd = null;
			}
			@Override
			public void onAdLoaded(InterstitialAd ad) {
				History.this.interstitialAd = ad;
			}
		});
	}
}
