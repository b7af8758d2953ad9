/*
 * Runs one translation tab. onCreateView inflates the layout, wires every button to onClick, loads
 * a WebView whose results come back through JsBridge, and sets up ads unless the is_purchased
 * preference is true. onClick dispatches by view id: translate sends the input text and the
 * radio-selected direction to TranslationClient and writes the reply into resultText1, while save,
 * copy, delete and voice work on the same two fields. onCreate must run first, because it creates
 * the TextToSpeech that onCreateView replaces and it connects billing, whose callbacks set
 * is_purchased and hide the banner. Counters in the default SharedPreferences gate the free limit,
 * interstitials and the recommend dialog.
 */
package com.valrolia.osaka_ja;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTabHost;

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
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.parse.FindCallback;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * The class is its own listener for clicks, radio and switch changes, TTS init and purchase
 * updates, so every callback arrives at this one instance and shares its view fields.
 */
public class TranslateFragment extends Fragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener,
        CompoundButton.OnCheckedChangeListener, TextToSpeech.OnInitListener, PurchasesUpdatedListener {
    private Button voiceButton;
    private EditText originalText;
    private Button saveButton;
    private Button translateButton;
    private Switch traditionalSwitch;
    private Button deleteButton;

    final Handler handler = new Handler();
    private WebView webView;
    private Button copyButton;

    private RadioGroup languageGroup;
    private RadioButton osakaRadio, japaneseRadio;

    /**
     * JsBridge sets this to true on its first call and never clears it; it is only logged.
     */
    boolean isLoaded;

    final Intent intent = new Intent();

    /**
     * onCreateView replaces the instance created in onCreate, and onDestroy shuts down whichever
     * instance is current.
     */
    private TextToSpeech tts;
    View rootView;

    /**
     * Null until a loadInterstitialAd callback delivers an ad, and set back to null when a load
     * fails; showInterstitialIfNeeded decides on this value.
     */
    private InterstitialAd interstitialAd;

    /**
     * Built and connected in onCreate; handlePurchase also uses it to consume the one-time
     * product.
     */
    private BillingClient billingClient;
    /**
     * Filled by onSkuDetailsResponse only when the matching SKU id comes back; otherwise it stays
     * null.
     */
    private SkuDetails productSku;
    private SkuDetails autoSku;

    /**
     * Created only when is_purchased, is_huawei and is_paid are all false, so hideAds must
     * null-check both fields.
     */
    private AdView bannerAd;
    private LinearLayout adaptiveContainer;

    /**
     * Counts JsBridge.showHTML calls, not button clicks. onClick declares a local variable with
     * the same name, taken from preferences, which hides this field inside that method.
     */
    private int clickCount = 0;

    // Used by the Huawei build
    private AppLovinIncentivizedInterstitial incentivizedAd;
    /**
     * Set by the load listener in loadInterstitial.
     */
    private AppLovinAd pendingAd;

    public TranslateFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCheckedChanged(final RadioGroup group, final int checkedId) {
    }

    /**
     * Fires for traditionalSwitch. It only shows a centred long toast for the chosen state and
     * changes no translation input.
     */
    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        if(isChecked) {
            String string = getString(R.string.TraditionalText);
            Toast toast = Toast.makeText(getActivity(), string, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else{
            String string = getString(R.string.SimplifiedText);
            Toast toast = Toast.makeText(getActivity(), string, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /**
     * Purchased users return at once. When no ad is ready, it shows a short toast and starts a new
     * load, so an ad can appear on a later call but not on this one.
     */
    private void showInterstitialIfNeeded() {
        // Purchased users see no ads
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        boolean isPurchased = prefs.getBoolean("is_purchased", false);
        if (isPurchased) return;

        if (interstitialAd != null) {
            interstitialAd.show(getActivity());
        } else {
            Toast.makeText(getActivity(), "Ad did not load", Toast.LENGTH_SHORT).show();
            loadInterstitialAd();
        }
    }


    /**
     * Turns the screen width from pixels into dp, because the adaptive banner call takes its width
     * in dp. For example, 1080 px at density 2.75 gives 392.7, truncated to 392.
     */
    private AdSize computeBannerSize() {
        // Get the display's width.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        float widthPixels = displayMetrics.widthPixels;
        float density = displayMetrics.density;
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(getActivity(), adWidth);
    }

    /**
     * Copies the whole text of the EditText with the given id as plain text, then turns that text
     * red as a visible sign of the copy. rootView must already be inflated.
     */
    private void copyTextToClipboard(int id_result_text){
        EditText textView2 = (EditText)rootView.findViewById(id_result_text);
        ClipboardManager clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("label", String.format("%s", textView2.getText().toString()));
        clipboardManager.setPrimaryClip(clipData);
        textView2.setTextColor(Color.RED);
    }

    /**
     * Lists the R.array.languages entries. Picking one passes the entry and the given field's
     * current text to speak through onLanguageSelected.
     */
    private void showLanguageDialog(EditText text) {
        final String[] items = getResources().getStringArray(R.array.languages);
        String title = getResources().getString(R.string.select_language);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setItems(items, (DialogInterface dialog, int which) -> onLanguageSelected(items, text, dialog, which));
        builder.create().show();
    }


    /**
     * Only the PURCHASED state counts, so a pending purchase changes nothing. Either known SKU
     * sets is_purchased and hides the banner. The product SKU is also consumed so it can be bought
     * again; the auto SKU is not consumed. The flag is written before consumption finishes.
     */
    private void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            List<String> skuList = purchase.getSkus();
            if (skuList.contains("com.example.osaka_ja_product") || skuList.contains("com.example.osaka_ja_auto")) {
                // This is the same default preferences store that showInterstitialIfNeeded,
                // onClick and onCreateView read the flag from.
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("is_purchased", true);
                editor.apply();
                hideAds(); // Hide the banner ads
            }
            if (skuList.contains("com.example.osaka_ja_product")) {
                ConsumeParams consumeParams = ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
                billingClient.consumeAsync(consumeParams, (billingResult, purchaseToken) -> onConsumeResponse(billingResult, purchaseToken));
            }
        }

    }

    private void initAppLovin() {
        // Initialize the SDK
        AppLovinSdk.initializeSdk(getActivity());
    }

    /**
     * Puts an AppLovin banner into rootView, which must be a ViewGroup. It takes the full width
     * and is 90 dp high on tablets or 50 dp otherwise, converted to pixels. Loading starts at
     * once.
     */
    private void addAppLovinBanner(View rootView) {
        // Create the banner ad view
        AppLovinAdView adView = new AppLovinAdView(AppLovinAdSize.BANNER, getActivity());

        // Add it at the top of the layout
        ViewGroup parentLayout = (ViewGroup) rootView;
        // Index 0 places the banner above every child already in the layout.
        parentLayout.addView(adView, 0);

        // Compute the banner height and apply the layout
        boolean isTablet = AppLovinSdkUtils.isTablet(getActivity());
        int heightInPx = AppLovinSdkUtils.dpToPx(getActivity(), isTablet ? 90 : 50);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                heightInPx
        );
        adView.setLayoutParams(params);

        // Load the ad
        adView.loadNextAd();
    }



    /**
     * Maps the tapped index back to its label and passes the label, with the field's text as it is
     * now, to speak. An item tap closes the dialog by itself.
     */
    private void onLanguageSelected(String[] items, EditText text, DialogInterface dialog, int which){
        String language = items[which];
        String translatedText = text.getText().toString();
        speak(language, translatedText);
    }

    private static void onConsumeResponse(
            BillingResult billingResult, String outToken) {
        int responseCode = billingResult.getResponseCode();
    }

    /**
     * Ignores results that are not OK and null lists. SKU ids other than the two known ones are
     * skipped, and a later duplicate overwrites an earlier match.
     */
    private void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
            for (SkuDetails skuDetails : skuDetailsList) {
                if ("com.example.osaka_ja_product".equals(skuDetails.getSku())) {
                    productSku = skuDetails;
                } else if ("com.example.osaka_ja_auto".equals(skuDetails.getSku())) {
                    autoSku = skuDetails;
                }
            }
        }
    }

    /**
     * Asks the AppLovin ad service for an interstitial. An ad that arrives is kept in pendingAd; a
     * failure is ignored and leaves pendingAd as it was.
     */
    private void loadInterstitial() {
        AppLovinSdk.getInstance(getActivity()).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd appLovinAd) {
                pendingAd = appLovinAd;
            }

            @Override
            public void failedToReceiveAd(int i) {}
        });
    }


    /**
     * Stores the given text in the arguments under the key "string", where onCreate reads it back.
     */
    public static TranslateFragment newInstance(String string){
        TranslateFragment myFragment = new TranslateFragment();
        Bundle bundle = new Bundle();
        bundle.putString("string", string);
        myFragment.setArguments(bundle);
        return myFragment;
    }

    /**
     * Despite its name, this requests SKU details for both ids as in-app items, not the purchases
     * a user owns. Results arrive in onSkuDetailsResponse. It runs only after billing setup
     * reports OK.
     */
    private void queryPurchases() {
        List<String> skuList = new ArrayList<>();
        skuList.add("com.example.osaka_ja_product");
        skuList.add("com.example.osaka_ja_auto");
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(skuList)
                .setType(BillingClient.SkuType.INAPP)
                .build();
        billingClient.querySkuDetailsAsync(params, (billingResult, skuDetailsList) -> onSkuDetailsResponse(billingResult, skuDetailsList));

    }

    /**
     * Compares the label with the first two R.array.languages entries. Both branches choose
     * Japanese at 0.8 speed and flush any speech in the queue. A label that matches neither speaks
     * nothing.
     */
    private void speak(String language, String text) {
        if(language.equals(getResources().getStringArray(R.array.languages)[0])){
            tts.setLanguage(Locale.JAPANESE);
            tts.setSpeechRate(0.8f);
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "TextToSpeechId");
        }else if (language.equals(getResources().getStringArray(R.array.languages)[1])){
            tts.setLanguage(Locale.JAPANESE);
            tts.setSpeechRate(0.8f);
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "TextToSpeechId");
        }
    }

    /**
     * The null checks cover builds where no Google banner was created, so this can run after any
     * purchase.
     */
    private void hideAds() {
        if (adaptiveContainer != null) {
            adaptiveContainer.setVisibility(View.GONE);
        }
        if (bannerAd != null) {
            bannerAd.setVisibility(View.GONE);
        }
    }

    /**
     * Appends to the tab-separated string already stored under prefName instead of replacing it. A
     * tab goes before each value except the first one written into an empty store. Stored "a" plus
     * {b, c} gives "a\tb\tc"; no stored value, or an empty one, plus {b, c} gives "b\tc". commit
     * writes synchronously before onClick switches tabs.
     */
    private void saveStringItems(String[] value, String prefName) {
        StringBuffer buffer = new StringBuffer();
        // Read the stored value first
        String current = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(prefName, null);
        if (current != null) {
            buffer.append(current);
        }
        // Values are stored tab-separated
        for (int i = 0; i < value.length; i++) {
            if (buffer.length() != 0 || i > 0)
                buffer.append("\t");
            buffer.append(value[i]);
        }
        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                .putString(prefName, buffer.toString()).commit();
    }

    /**
     * Creates a new AppLovin interstitial dialog on every call and shows whatever ad the SDK has
     * ready. The click listener does nothing.
     */
    private void showAppLovinInterstitial() {
        AppLovinSdk sdk = AppLovinSdk.getInstance(getActivity());
        AppLovinInterstitialAdDialog interstitial = AppLovinInterstitialAd.create(sdk, getActivity());

        interstitial.setAdClickListener(new AppLovinAdClickListener() {
            @Override
            public void adClicked(AppLovinAd appLovinAd) {
            }
        });

        // Show the ad
        interstitial.show();
    }



    /**
     * Can be called again and again. Each finished load overwrites interstitialAd with the new ad,
     * or with null on failure, and showInterstitialIfNeeded reads that field.
     */
    public void loadInterstitialAd() {
        String adUnitId = getString(R.string.interstitialID);
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAdLoadCallback callback = new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd loadedAd) {
                interstitialAd = loadedAd;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                interstitialAd = null;
            }
        };

        InterstitialAd.load(getActivity(), adUnitId, adRequest, callback);
    }


    /**
     * Raises the START counter on every call and shows the dialog only when the new value is a
     * multiple of 5. For example, a stored 4 becomes 5, and 5 % 5 == 0 shows the dialog. OK opens
     * an external link chosen by the is_huawei flag; Cancel only closes the dialog.
     */
    public void showRecommendDialog() {

        AlertDialog.Builder recommendDialog = new AlertDialog.Builder(getActivity());
        recommendDialog.setTitle("Recommend(^^)");
        recommendDialog.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        boolean isHuawei = getResources().getBoolean(R.bool.is_huawei);
                        if (isHuawei) {
                            System.out.println("\u5224\u5b9a-HUAWEI");
                            Uri uri = Uri.parse("https://www.youtube.com/@samplechannel");
                            Intent i = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(i);
                        } else {
                            System.out.println("\u5224\u5b9a-PLAYSTORE");
                            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=net.p4p.sevenmin.free");
                            Intent i = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(i);
                        }

                    }
                }
        );
        recommendDialog.setNegativeButton("Cancel",null);

        SharedPreferences dataStore = PreferenceManager.getDefaultSharedPreferences(getActivity());


        // apply updates the in-memory preferences at once, so the getInt on the next check already
        // sees the raised value.
        Integer countInt = dataStore.getInt("START",0);
        dataStore.edit().putInt("START", countInt + 1).apply();

        // Show the dialog on every fifth call
        if(dataStore.getInt("START",0) % 5 == 0) {
            recommendDialog.show();
        }
    }

    /**
     * Billing listener registered in onCreate. Each purchase in an OK update goes through
     * handlePurchase; cancellations and errors change no state.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else {
            int responseCode = billingResult.getResponseCode();
        }
    }

    /**
     * Every wired button, not only translate, first raises translateCount in preferences, so
     * saves, copies, deletes and voice taps count toward the free limit too. Each case only
     * records which follow-up runs after the switch: copyResultId for the clipboard, and
     * highlightTextViewId with voiceEditText for speech.
     */
    @Override
    public void onClick(View view) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        int count = sharedPreferences.getInt("translateCount", 0);
        sharedPreferences.edit().putInt("translateCount", ++count).apply();
        // Read back after apply, so this local holds the new count; for example, a stored 4
        // becomes 5 here. It hides the clickCount field for the rest of the method.
        int clickCount = sharedPreferences.getInt("translateCount", 0);

        EditText voiceEditText = null;
        int highlightTextViewId = 0;
        int copyResultId = 0;

        boolean isHuawei = getResources().getBoolean(R.bool.is_huawei);
        boolean isPaid = getResources().getBoolean(R.bool.is_paid);

        switch (view.getId()) {
            case R.id.voice1:
                voiceEditText = rootView.findViewById(R.id.resultText1);
                highlightTextViewId = R.id.resultText1;
                break;

            case R.id.save1:
                EditText originalTextView = rootView.findViewById(R.id.originalText);
                EditText resultTextView = rootView.findViewById(R.id.resultText1);
                // An empty result is replaced in the field itself by the literal text "null", so
                // the saved pair's second item is never empty.
                if (resultTextView.getText().toString().equals("")) {
                    resultTextView.setText("null");
                }
                saveStringItems(new String[]{originalTextView.getText().toString(), resultTextView.getText().toString()}, "StringItem");
                // Switches to tab index 1 after saving. This needs the host activity to contain a
                // FragmentTabHost with the id android.R.id.tabhost.
                FragmentTabHost mTabHost = (FragmentTabHost) getActivity().findViewById(android.R.id.tabhost);
                mTabHost.setCurrentTab(1);
                showInterstitialIfNeeded(); // Show an interstitial, or reload one if none is ready
                break;

            case R.id.copy1:
                copyResultId = R.id.resultText1;
                break;

            case R.id.delete:
                // Clears both text fields and resets the direction to radioButton1.
                for (int id : new int[]{R.id.originalText, R.id.resultText1}) {
                    EditText editText = rootView.findViewById(id);
                    editText.setText("");
                }
                osakaRadio = (RadioButton) rootView.findViewById(R.id.radioButton1);
                japaneseRadio = (RadioButton) rootView.findViewById(R.id.radioButton2);
                osakaRadio.setChecked(true);
                japaneseRadio.setChecked(false);
                break;

            case R.id.translate:
                Log.v("onClick", "TRANSLATE");

                // Free users are sent to the purchase screen once the count reaches 5
                boolean isPurchased = sharedPreferences.getBoolean("is_purchased", false);
                // The count was already raised above, so a free user reaches this dialog when the
                // count hits 5, for example after four earlier taps on any wired button. The
                // return skips the toast, the translation request and the is_huawei interstitial
                // check.
                if (!isPurchased && clickCount >= 5) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(getString(R.string.translation_limit_reached))
                            .setMessage(getString(R.string.translation_limit_message))
                            .setPositiveButton("OK", (dialog, which) -> {
                                Intent intent = new Intent(getActivity(), PurchaseActivity.class);
                                startActivity(intent);
                            })
                            .setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss());

                    builder.create().show();
                    return;
                }

                Toast loadingToast = Toast.makeText(getActivity(), "Loading...(^^)", Toast.LENGTH_LONG);
                loadingToast.setGravity(Gravity.CENTER, 0, 0);
                loadingToast.show();

                // Read the input text
                String text = ((EditText) rootView.findViewById(R.id.originalText)).getText().toString();

                // Read the selected direction
                osakaRadio = (RadioButton) rootView.findViewById(R.id.radioButton1);
                japaneseRadio = (RadioButton) rootView.findViewById(R.id.radioButton2);
                try {
                    String encodedText = URLEncoder.encode(text, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                // With radioButton1 checked, the first label is the source and the second the
                // target; otherwise they swap. Both lines read the same isChecked state, so source
                // and target always differ.
                String from = osakaRadio.isChecked() ? "\u5927\u962a\u5f01:Osaka" : "\u65e5\u672c\u8a9e:ja";
                String to = osakaRadio.isChecked() ? "\u65e5\u672c\u8a9e:ja" : "\u5927\u962a\u5f01:Osaka";
                String model = "gpt-4"; // Fixed model name

                // A new client is made for each tap. The callback writes a non-null result into
                // resultText1 through rootView; a null result is only logged and leaves the field
                // unchanged.
                TranslationClient translationClient = new TranslationClient();
                translationClient.translate(text, from, to, model, new TranslationClient.TranslationCallback() {
                    @Override
                    public void onResult(String translatedText) {
                        if (translatedText != null) {
                            Log.d("translatedText=====", translatedText);
                            EditText resultText1 = (EditText) rootView.findViewById(R.id.resultText1);
                            resultText1.setText(translatedText);
                        } else {
                            Log.e("TranslationError", "Translated text is null.");
                        }
                    }
                });


                // Hide the soft keyboard
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Uses the tapped button's window token to close the keyboard that editing
                // originalText opened.
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                break;

            default:
                break;
        }

        // Copy
        if (copyResultId != 0) {
            copyTextToClipboard(copyResultId);
        }

        // Read aloud
        if (highlightTextViewId != 0 && voiceEditText != null) {
            ((TextView) rootView.findViewById(highlightTextViewId)).setTextColor(Color.RED);
            showLanguageDialog(voiceEditText);
        }

        // On Huawei builds, show an interstitial every 35 clicks
        if (isHuawei && clickCount % 35 == 0) {
            showAppLovinInterstitial();
        }
    }


    /**
     * Creates the first TextToSpeech and starts the billing connection before onCreateView runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String string = getArguments().getString("string");
        }
        // onCreateView shuts this instance down and replaces it; the onInit it registers is the
        // empty method further down.
        tts = new TextToSpeech(getActivity(), this);

        // Set up billing
        billingClient = BillingClient.newBuilder(getActivity())
                .setListener(this)
                .enablePendingPurchases()
                .build();
        // The connection is asynchronous, and queryPurchases runs only after an OK setup. A
        // disconnect is ignored, so nothing reconnects.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Once connected, query the product details
                    queryPurchases();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    @Override
    public void onDestroy() {
        // Shuts down the instance that onCreateView left in tts.
        tts.shutdown();
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's XML layout params are not measured against a
        // container.
        rootView = inflater.inflate(R.layout.fragment_tab_host_fragment_1, null);

        // Views
        copyButton = (Button) rootView.findViewById(R.id.copy1);
        copyButton.setOnClickListener(this);

        voiceButton = (Button) rootView.findViewById(R.id.voice1);
        voiceButton.setOnClickListener(this);

        originalText = (EditText) rootView.findViewById(R.id.originalText);

        saveButton = (Button) rootView.findViewById(R.id.save1);
        saveButton.setOnClickListener(this);

        translateButton = (Button) rootView.findViewById(R.id.translate);
        translateButton.setOnClickListener(this);

        traditionalSwitch = (Switch) rootView.findViewById(R.id.switch1);
        traditionalSwitch.setOnCheckedChangeListener(this);

        deleteButton = (Button) rootView.findViewById(R.id.delete);
        deleteButton.setOnClickListener(this);

        languageGroup = (RadioGroup) rootView.findViewById(R.id.RadioGroup);
        languageGroup.setOnCheckedChangeListener(this);

        webView = (WebView) rootView.findViewById(R.id.webView1);
        // JavaScript must be on because results come back through the showHtml interface, which
        // TranslateWebViewClient calls after each page load.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.addJavascriptInterface(new JsBridge(), "showHtml");
        webView.setWebViewClient(new TranslateWebViewClient());
        webView.loadUrl("https://translator.example/");

        // Text-to-speech
        tts.shutdown();
        tts = new TextToSpeech(getActivity(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status != TextToSpeech.ERROR) {
                    tts.setLanguage(Locale.US);
                }
            }
        });

        boolean isPurchased = PreferenceManager.getDefaultSharedPreferences(getActivity())
                .getBoolean("is_purchased", false);

        // Ads are set up only for users without is_purchased. is_huawei builds get an AppLovin
        // banner and interstitials; other builds get the Google Mobile Ads banner and interstitial
        // unless is_paid is true.
        if (!isPurchased) {
            Resources resources = getResources();
            boolean isHuawei = resources.getBoolean(R.bool.is_huawei);
            boolean isPaid = resources.getBoolean(R.bool.is_paid);

            if (isHuawei) {
                // Huawei build: AppLovin ads
                initAppLovin();
                addAppLovinBanner(rootView);
                loadInterstitial(); // Preload an AppLovin interstitial
                incentivizedAd = AppLovinIncentivizedInterstitial.create(getActivity());
                incentivizedAd.preload(null);

            } else if (!isPaid) {
                // Free build: banner and interstitial
                adaptiveContainer = rootView.findViewById(R.id.adaptiveContainer);
                bannerAd = new AdView(getActivity());
                String adUnitId = getString(R.string.bannerID);
                bannerAd.setAdUnitId(adUnitId);
                adaptiveContainer.addView(bannerAd);

                AdRequest adRequest = new AdRequest.Builder().build();
                // The adaptive size is computed from the current screen width and set before
                // loadAd, because the banner needs its size before it loads.
                AdSize adSize = computeBannerSize();
                bannerAd.setAdSize(adSize);
                bannerAd.loadAd(adRequest);

                loadInterstitialAd();
            }
        }

        // Parse query that decides whether the recommend dialog is shown
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Number");
        query.whereEqualTo("string", "downloadParse");
        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> scoreList, ParseException e) {
                if (e == null) {
                    Log.d("score", "Retrieved " + scoreList.size() + " scores");
                    if (scoreList.size() == 1) {
                        showRecommendDialog();
                    }
                } else {
                    Log.d("score", "Error: " + e.getMessage());
                }
            }
        });

        // Floating action button opens the privacy policy
        FloatingActionButton fab = (FloatingActionButton) rootView.findViewById(R.id.fab);
        // Opens the PrivacyPolicy activity.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                System.out.println("fab----push");
                Intent intent = new Intent(getActivity(), PrivacyPolicy.class);
                startActivity(intent);
            }
        });

        return rootView;
    }


    /**
     * Receives init for the instance created in onCreate; nothing depends on it.
     */
    @Override
    public void onInit(int status) {
    }

    // Bridge called from JavaScript in the WebView
    private class JsBridge {

        @JavascriptInterface
        public void showHTML(final String html) {
            isLoaded = true;
            // clickCount is raised on every call, and each even-numbered call returns at once.
            // From a new fragment, only the 1st, 3rd, 5th and later odd calls reach the result
            // field, so 13 of 25 deliveries are shown.
            clickCount++;
            if(clickCount % 2 == 0){
                return;
            }
            Log.d("html", html);
            Log.d("_isLoaded_Result", String.valueOf(isLoaded));
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Strip the span tags from the received HTML and show it
                    EditText dstTextView = (EditText) rootView.findViewById(R.id.resultText1);
                    // Removes the three span markers as literal text; any other markup stays in
                    // what is shown.
                    String html2 = html.replace("<wbr><span title=\"\">", "").replace("</span>", "").replace("<span title=\"\">", "");

                    System.out.println(html2);
                    dstTextView.setText(html2);
                    Log.d("setText", html);
                }
            });
        }
    }

    private class TranslateWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {

            // Every finished page load starts 25 cloud function calls. Each successful result is
            // injected back into the page as a showHTML call, so one load can feed JsBridge up to
            // 25 times.
            for(int i=1 ; i <= 25 ; i++) {
                ParseCloud.callFunctionInBackground("iPhoneElementsBaidu", new HashMap<String, String>(), new FunctionCallback<Object>() {

                    @Override
                    public void done(Object title, ParseException e) {
                        if (e != null) {
                            return;
                        }
                        // Angle brackets become single quotes, so a result like <abc> reaches
                        // showHTML as the JavaScript string 'abc'. A result without brackets is
                        // inserted as bare JavaScript.
                        String showTitle = String.valueOf(title).replace("<", "'");
                        System.out.println(showTitle);
                        String showTitle2 = showTitle.replace(">", "'");
                        System.out.println(showTitle2);
                        String javascript = "javascript:" + "window.showHtml.showHTML(" + showTitle2 + ");";
                        webView.loadUrl(javascript);
                    }
                });
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // webView is assigned before this client is set, so the check only guards calls made
            // after the field is cleared; any load error shows a centred long toast.
            if (webView != null) {
                Toast toast = Toast.makeText(getActivity(), "Error!!! You need Wi-Fi(^^)", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }
    }

}
