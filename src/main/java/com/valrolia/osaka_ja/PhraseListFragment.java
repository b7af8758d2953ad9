/*
 * Shows saved phrase pairs as a list, opens History on a tap, and deletes a pair on a long press,
 * while also running ads and in-app billing. onCreateView reads the tab-separated "StringItem"
 * preference and joins its pieces two by two into list rows. Unless "is_purchased" is set, it then
 * sets up AppLovin ads when R.bool.is_huawei is true, or AdMob ads when R.bool.is_paid is false.
 * onCreate connects the BillingClient and queries product details. A completed purchase reaches
 * onPurchasesUpdated, which saves "is_purchased" so later views skip ads. The long-press handler
 * depends on the preference string and the adapter holding the pairs in the same order.
 */
package com.valrolia.osaka_ja;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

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
import com.applovin.sdk.AppLovinAd;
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

public class PhraseListFragment extends Fragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, PurchasesUpdatedListener {
    /**
     * Holds the AdMob banner container. It stays null on the AppLovin path and when "is_purchased"
     * was already true.
     */
    private LinearLayout adContainer;
    private AdView mBannerAdView;
    private ListView listView;
    final Intent intent = new Intent();
    private InterstitialAd mInterstitialAd;
    /**
     * Created and preloaded only when R.bool.is_huawei is true and no purchase is recorded.
     */
    private AppLovinIncentivizedInterstitial incent;
    /**
     * Filled asynchronously by preloadAppLovinInterstitial when an ad arrives, and null until
     * then.
     */
    private AppLovinAd loadedAd;
    /**
     * Built in onCreate. handlePurchase also uses it to consume the one-time product.
     */
    private BillingClient billingClient;
    /**
     * Set by queryProducts once details for the one-time product ID come back. It stays null if
     * setup or the query fails.
     */
    private SkuDetails productDetails;

    private SkuDetails subscriptionDetails;


    /**
     * Root view from onCreateView, which addBannerAd inserts the AppLovin banner into.
     */
    View v;

    /**
     * Stores str in the arguments under "string", so it survives fragment recreation.
     */
    public static PhraseListFragment newInstance(String str) {
        PhraseListFragment tabHostFragment7 = new PhraseListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("string", str);
        tabHostFragment7.setArguments(bundle);
        return tabHostFragment7;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getString("string");
        }
        
  billingClient = BillingClient.newBuilder(getActivity())
    .setListener(this) // 購入状態の変化を受け取るリスナーを登録
    .enablePendingPurchases() // 保留中の購入を有効にする
    .build();

// The connection is asynchronous, and product details are queried only after setup reports code 0.
// If setup fails, productDetails and subscriptionDetails stay null.
billingClient.startConnection(new BillingClientStateListener() {
	@Override
    public void onBillingSetupFinished(BillingResult billingResult) {
    	if (billingResult.getResponseCode() == 0) { // OK
    	    queryProducts();
    	}
    }
    
    @Override
    public void onBillingServiceDisconnected() {
    }
});
        
        }

/**
 * Asks for both IDs in one request of type "inapp". The callback matches each returned entry by
 * its SKU string and stores it in the matching field, ignoring any other SKU. On a non-zero code
 * or a null list, both fields keep their previous values.
 */
private void queryProducts() {
    List<String> skuList = new ArrayList<>();
    skuList.add("com.valrolia.osaka_ja_product"); // 一回完結アイテムのID
    skuList.add("com.valrolia.osaka_ja_auto");    // サブスクリプションのID

    SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
    params.setSkusList(skuList).setType("inapp");

    billingClient.querySkuDetailsAsync(params.build(), (billingResult, skuDetailsList) -> {
        if (billingResult.getResponseCode() == 0 && skuDetailsList != null) { // OK
            for (SkuDetails details : skuDetailsList) {
                if ("com.valrolia.osaka_ja_product".equals(details.getSku())) {
                    productDetails = details;
                } else if ("com.valrolia.osaka_ja_auto".equals(details.getSku())) {
                    subscriptionDetails = details;
                }
            }
        }
    });
}


/**
 * Results with a non-OK code, such as a cancelled purchase, are ignored, and so is a null list.
 */
@Override
public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
    if (billingResult.getResponseCode() == 0 && purchases != null) { // OK
        for (Purchase purchase : purchases) {
            handlePurchase(purchase);
        }
    }
}

/**
 * Only purchases in state 1 change anything. Other states, such as pending, leave the ads running.
 */
private void handlePurchase(Purchase purchase) {
    if (purchase.getPurchaseState() == 1) { // PURCHASED
        List<String> purchasedSkus = purchase.getSkus();
        if (purchasedSkus.contains("com.valrolia.osaka_ja_product") || purchasedSkus.contains("com.valrolia.osaka_ja_auto")) {
            // The flag is written before consuming, so it stays true after the product is consumed
            // and bought again. onCreateView checks it to skip all ad setup.
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
            editor.putBoolean("is_purchased", true);
            editor.apply();

            // 広告を非表示にする
            hideAds();

            if (purchasedSkus.contains("com.valrolia.osaka_ja_product")) {
                // `com.valrolia.osaka_ja_product` の場合には消費し、再購入可能にする
                billingClient.consumeAsync(ConsumeParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build(), (consumeResult, purchaseToken) -> {
                        // 消費結果に応じた処理は行わない
                    });
            }
            // サブスクリプション商品 `com.valrolia.osaka_ja_auto` の場合は消費しない
        }
    }
}
@Override
public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
    // Inflated without a parent, so the XML root's layout attributes are not applied. v keeps the
    // root for addBannerAd.
    View view = inflater.inflate(R.layout.fragment_tab_host_fragment_2, null);
    v = view;
    String[] stringArray = loadStringItems("StringItem");
    listView = view.findViewById(R.id.listView1);
    listView.setOnItemClickListener(this); // リスナを登録
    listView.setOnItemLongClickListener(this); // リスナを登録
    ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);
    if (stringArray != null) {
        // Pieces 2i and 2i+1, joined by a tab, form row i. For example, "a\tb\tc\td" gives rows
        // "a\tb" and "c\td". The i + 1 < length test drops a trailing unpaired piece.
        for (int i = 0; i + 1 < stringArray.length; i+=2) {
            Log.d("結果","");
            arrayAdapter.add(stringArray[i]+"\t"+stringArray[i+1]);


        }
    }
    listView.setAdapter(arrayAdapter);

    // Ads are set up only when no purchase has been recorded. hideAds covers a purchase that
    // arrives while this view is showing.
    if (!PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("is_purchased", false)) {
        Resources res = getResources();
        boolean isHuawei = res.getBoolean(R.bool.is_huawei);
        boolean isPaid = res.getBoolean(R.bool.is_paid);

        // The AppLovin SDK is initialized first, before the banner and interstitial loads that use
        // it.
        if (isHuawei) {
            // Huawei ビルドのときは AppLovin のみ
            initAppLovin();
            addBannerAd(v);
            preloadAppLovinInterstitial();
            
            incent = AppLovinIncentivizedInterstitial.create(getActivity());
        	incent.preload(null);
        } else if (!isPaid) {
            // Google ビルド（無料版）のみ AdMob
            adContainer =
                    view.findViewById(R.id.adaptiveContainer);
            mBannerAdView = new AdView(getActivity());
			String bannerID = getString(R.string.bannerID);
			mBannerAdView.setAdUnitId(bannerID);
            adContainer.addView(mBannerAdView);

            AdRequest adRequest =
                    new AdRequest.Builder().build();
            // The unit ID and the size are both set before loadAd is called.
            AdSize adSize = getBannerSize();
            mBannerAdView.setAdSize(adSize);            
            mBannerAdView.loadAd(adRequest);
            loadInterstitialAd();                  // Google インタースティシャルだけ
        }
        // Google ＋有料版 なら何も呼ばない
    }

    return view;
}

    /**
     * AppLovin SDKを初期化します。
     */
    private void initAppLovin() {
        AppLovinSdk.initializeSdk(getActivity());
    }
    

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {


        // The row text is the tab-joined pair, for example "a\tb", and it is passed whole to
        // History under "sendMessage".
        String item = (String) (((ListView) adapterView).getItemAtPosition(i));
        Log.v("onItemClick",item);

        Intent intent = new Intent(getActivity(), History.class);
        intent.putExtra("sendMessage", item);
        startActivity(intent);

        Log.v("onItemClick","onItemClick");

    }
    
    //リストを長押し
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Removes the pressed row from the adapter and the matching pair from "StringItem". It
        // returns true so the press counts as consumed and onItemClick does not also fire.
        Log.d(i+"", l+"");
		ListView listView2 = (ListView)adapterView;
		// 押されたアイテムを取得します
		String item = (String) listView2.getItemAtPosition(i);
        @SuppressWarnings("unchecked")
		ArrayAdapter<String> mine = (ArrayAdapter<String>) listView2.getAdapter();
        Log.d(item+"中身", l+"中身場所");   
        i = mine.getPosition(item); // リストから消えるのは同じ文字列の先頭の項目
        mine.remove(item);
	  
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
		
		final SharedPreferences bar = PreferenceManager.getDefaultSharedPreferences(getActivity());

		String array = bar.getString("StringItem", "");
		String s = "";
		// i 番目の組の先頭位置（同じ文字列や、それを含む他の組は消さない）
		int start = 0;
		// Skips 2i tabs to reach the first character of pair i. For "a\tb\tc\td" with i = 1, start
		// moves to 2 and then to 4, the index of "c".
		for (int k = 0; k < i * 2; k++) {
			start = array.indexOf("\t", start) + 1;
		}
		// The first pair has no tab before it. Cutting "a\tb" from "a\tb\tc\td" leaves "\tc\td",
		// and the leading tab is stripped below. If it was the only pair, the result is empty.
		if(i==0) {
			s = array.substring(item.length());
		}else {
		    // Drops the tab before the pair together with the pair. With start 4 and item "c\td"
		    // (length 3), it joins "a\tb" with everything after index 7, giving "a\tb".
		    s = array.substring(0, start - 1) + array.substring(start + item.length());}

		if (i == 0 && s.startsWith("\t")) {
		    // 先頭字を切り捨て 
		    s = s.substring(1);
		}
		

		editor.putString("StringItem", s);

		// commit writes synchronously before returning, so a view rebuilt right afterwards reads
		// the shortened string.
		editor.commit();
		

        return true;
    }



/* ─── 広告非表示用 ─── */
    private void hideAds() {
        // Null checks are needed because these fields are set only on the AdMob path of
        // onCreateView.
        if (adContainer != null) adContainer.setVisibility(View.GONE);
        if (mBannerAdView != null) mBannerAdView.setVisibility(View.GONE);
    }
    

    /**
     * The root view must be a ViewGroup. The banner is inserted as its first child.
     */
    private void addBannerAd(View view){
   		 // バナー広告を作成
        AppLovinAdView adView = new AppLovinAdView(AppLovinAdSize.BANNER, getActivity());
        ((ViewGroup)view).addView(adView, 0);
        /// 広告のサイズを決める
        boolean isTablet = AppLovinSdkUtils.isTablet(getActivity());
        // The banner is 90 dp high on tablets and 50 dp otherwise, converted to pixels. At density
        // 2.0, a phone banner is 100 px.
        int heightPx = AppLovinSdkUtils.dpToPx(getActivity(), isTablet ? 90 : 50);
        adView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                heightPx));
		adView.loadNextAd();
    }
    
    /**
     * Keeps a received interstitial in loadedAd. A failed load leaves loadedAd unchanged.
     */
    private void preloadAppLovinInterstitial() {
    final AppLovinSdk sdk = AppLovinSdk.getInstance(getActivity());
    sdk.getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {
        @Override
        public void adReceived(AppLovinAd ad) {
            loadedAd = ad; // 読み込んだ広告を保存
        }
        @Override
        public void failedToReceiveAd(int errorCode) {
        }
    });
}


    /**
     * 画面幅にあったアダプティブバナー広告サイズを取得
     * @return アダプティブバナー広告サイズ
     */
    private AdSize getBannerSize() {
        // ディスプレイ情報を取得
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Converts the window width from pixels to dp for the adaptive size. For example, 1080 px
        // at density 2.625 gives 411 dp after truncation.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // 画面幅を取得
        int adWidth = (int) (displayMetrics.widthPixels / displayMetrics.density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(getActivity(), adWidth);
    }

	// AdMob インタースティシャルを読み込むメソッド
	public void loadInterstitialAd() {
  		String interstitialID = getString(R.string.interstitialID);
  
    	// 広告をロードする
    	AdRequest adRequest = new AdRequest.Builder().build();
        // The load is asynchronous. mInterstitialAd holds the loaded ad, or is reset to null on
        // failure, so any use of it must check for null.
        InterstitialAd.load(getActivity(),  interstitialID, adRequest,  new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                mInterstitialAd = ad;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                mInterstitialAd = null;
            }
        });
    }

	/**
	 * Returns null for a missing or empty value, so onCreateView leaves the adapter empty.
	 * Splitting with limit -1 keeps empty pieces, so "a\t\tc\t" gives four pieces and the pairs
	 * stay aligned with the tabs.
	 */
	private String[] loadStringItems(String str) {
        final SharedPreferences bar = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String array = bar.getString(str, "");
        Log.v("getArray","getArray");
        System.out.println(array);
        if (array == null || array.length() == 0) {
            return null;
        } else {
            return array.split("\t", -1);
        }

    }
}
