/*
 * Tests the translate tab against the local translation API and Parse server. It covers
 * translations in both directions, the free user's limit dialog, and saving a pair to the phrase
 * list with an interstitial. It also covers copy, read-aloud, clear, the script switch, the web
 * view's cloud script and bridge, and the start counter that shows a recommend dialog. Translation
 * requests run through AsyncTask, so the helper runs its executor inline. Parse answers arrive on
 * other threads, so those tests wait or sleep before idling.
 */
package com.valrolia.osaka_ja;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Switch;

import androidx.fragment.app.FragmentTabHost;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;

public class TranslateTest extends AppTestBase {

    private static String translate(MainActivity activity, String text, int direction) throws Exception {
        EditText result = activity.findViewById(R.id.resultText1);
        // The sentinel "before" shows whether an answer was written: it stays in place when no
        // answer arrives.
        result.setText("before");
        ((EditText) activity.findViewById(R.id.originalText)).setText(text);
        ((RadioButton) activity.findViewById(direction)).setChecked(true);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // the request runs within the click
        activity.findViewById(R.id.translate).performClick();
        // Idling runs the result handling that was posted to the main looper.
        idle();
        return result.getText().toString();
    }

    @Test
    public void translatesInTheCheckedDirection() throws Exception {
        MainActivity activity = launch();
        // radioButton1 and radioButton2 pick opposite directions, so each sentence translates into
        // the other.
        assertEquals("ありがとう、本当に面白いわ", translate(activity, "おおきに、ほんまにおもろいわ", R.id.radioButton1));
        assertEquals("おおきに、ほんまにおもろいわ", translate(activity, "ありがとう、本当に面白いわ", R.id.radioButton2));
        assertEquals("before", translate(activity, "", R.id.radioButton1)); // answered 400
    }

    @Test
    public void fifthCountedClickOfFreeUserShowsLimitDialogWhoseOkOpensPurchase() throws Exception {
        // A count of 4 makes this click the fifth counted one, so no translation happens and the
        // limit dialog appears; its OK button opens the purchase screen.
        prefs().edit().putInt("translateCount", 4).commit();
        MainActivity activity = launch();
        assertEquals("before", translate(activity, "おおきに", R.id.radioButton1));
        AlertDialog dialog = latestDialog();
        assertEquals(activity.getString(R.string.translation_limit_reached), shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(PurchaseActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void saveAppendsPairShowsPhraseTabAndInterstitial() {
        // Saving appends the two fields with tabs to the stored list and switches to tab 1, where
        // the new pair is row 1. It also shows the interstitial.
        prefs().edit().putString("StringItem", "ほな\tでは").commit();
        MainActivity activity = launch();
        ((EditText) activity.findViewById(R.id.originalText)).setText("おおきに");
        ((EditText) activity.findViewById(R.id.resultText1)).setText("ありがとう");
        activity.findViewById(R.id.save1).performClick();
        idle();
        assertEquals("ほな\tでは\tおおきに\tありがとう", prefs().getString("StringItem", null));
        assertEquals(1, ((FragmentTabHost) activity.findViewById(android.R.id.tabhost)).getCurrentTab());
        ListView list = activity.findViewById(R.id.listView1);
        assertEquals("おおきに\tありがとう", list.getItemAtPosition(1));
        assertTrue(latestDialog().isShowing()); // the interstitial
    }

    @Test
    public void saveOfEmptyTextKeepsThePairWithoutLoadedInterstitialSaysSo() {
        // With the ad load failing, no interstitial is ready. Saving empty fields still stores the
        // pair, written as an empty original, a tab and null, and a toast reports the missing ad.
        InterstitialAd.loadFailure = "No fill";
        MainActivity activity = launch();
        activity.findViewById(R.id.save1).performClick();
        idle();
        assertEquals("\tnull", prefs().getString("StringItem", null));
        assertEquals("\tnull", ((ListView) activity.findViewById(R.id.listView1)).getItemAtPosition(0));
        assertEquals("Ad did not load", ShadowToast.getTextOfLatestToast());
        assertEquals(null, latestDialog());
    }

    @Test
    public void copyReadAloudClearAndSwitch() {
        MainActivity activity = launch();
        ((EditText) activity.findViewById(R.id.originalText)).setText("おおきに");
        ((EditText) activity.findViewById(R.id.resultText1)).setText("ありがとう");

        // copy1 sets the primary clip; item 1 of the voice dialog reads the translation aloud.
        activity.findViewById(R.id.copy1).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("ありがとう", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        activity.findViewById(R.id.voice1).performClick();
        shadowOf(latestDialog()).clickOnItem(1);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertEquals("ありがとう", shadowOf(tts).getLastSpokenText());

        ((RadioButton) activity.findViewById(R.id.radioButton2)).setChecked(true);
        // Clearing empties both fields and checks radioButton1 again, even though radioButton2 was
        // chosen.
        activity.findViewById(R.id.delete).performClick();
        assertEquals("", ((EditText) activity.findViewById(R.id.originalText)).getText().toString());
        assertEquals("", ((EditText) activity.findViewById(R.id.resultText1)).getText().toString());
        assertTrue(((RadioButton) activity.findViewById(R.id.radioButton1)).isChecked());

        ((Switch) activity.findViewById(R.id.switch1)).setChecked(true);
        // Each switch position shows its own toast.
        assertEquals(activity.getString(R.string.TraditionalText), ShadowToast.getTextOfLatestToast());
        ((Switch) activity.findViewById(R.id.switch1)).setChecked(false);
        assertEquals(activity.getString(R.string.SimplifiedText), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void finishedPageRunsCloudScriptWhoseBridgeShowsTextOnEveryOtherCall() throws Exception {
        MainActivity activity = launch();
        WebView webView = activity.findViewById(R.id.webView1);
        ShadowWebView shadow = shadowOf(webView);
        // A finished page starts a Parse cloud call. Its answer arrives on another thread, so
        // waitFor polls until a javascript: URL has been loaded.
        shadow.getWebViewClient().onPageFinished(webView, "https://translator.example/");
        waitFor(() -> shadow.getLastLoadedUrl().startsWith("javascript:"));
        // The script passes the innerHTML of the page's result element to the showHtml bridge.
        assertEquals("javascript:window.showHtml.showHTML(document.getElementById(\"result\").innerHTML);", shadow.getLastLoadedUrl());

        Object bridge = shadow.getJavascriptInterface("showHtml");
        Method showHtml = bridge.getClass().getMethod("showHTML", String.class);
        // setAccessible lets the reflective call through even if the bridge's class is not public.
        showHtml.setAccessible(true);
        EditText result = activity.findViewById(R.id.resultText1);
        // The tags are dropped and the texts joined, giving ほんまおおきに.
        showHtml.invoke(bridge, "<span title=\"\">ほんま</span><wbr><span title=\"\">おおきに</span>");
        idle();
        assertEquals("ほんまおおきに", result.getText().toString());
        // The second call leaves the field unchanged, since only every other call shows text.
        showHtml.invoke(bridge, "second");
        idle();
        assertEquals("ほんまおおきに", result.getText().toString());
    }

    @Test
    public void failedCloudCallRunsNoScript() throws Exception {
        // With this function removed from the Parse data, the cloud call fails. There is no event
        // to wait on, so the test sleeps a second; the page URL stays the last one loaded.
        parseData.getJSONObject("functions").remove("iPhoneElementsBaidu");
        MainActivity activity = launch();
        WebView webView = activity.findViewById(R.id.webView1);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "https://translator.example/");
        Thread.sleep(1000);
        idle();
        assertEquals("https://translator.example/", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void everyFifthStartWithOneMatchShowsRecommendDialogWhoseOkOpensStore() throws Exception {
        // START goes from 4 to 5 once one Number object matches. This fifth start shows the
        // recommend dialog, whose OK button opens the app's store page with ACTION_VIEW.
        prefs().edit().putInt("START", 4).commit();
        MainActivity activity = launch();
        waitFor(() -> prefs().getInt("START", 0) == 5);
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getData().toString().startsWith("https://play.google.com/store/apps/details"));
    }

    @Test
    public void noMatchingObjectCountsNoStart() throws Exception {
        // An empty Number class means no object matches, so the start is not counted and no dialog
        // shows.
        parseData.getJSONObject("classes").put("Number", new JSONArray());
        prefs().edit().putInt("START", 4).commit();
        launch();
        Thread.sleep(1000);
        idle();
        assertEquals(4, prefs().getInt("START", 0));
        assertFalse(latestDialog() != null && latestDialog().isShowing());
    }
}
