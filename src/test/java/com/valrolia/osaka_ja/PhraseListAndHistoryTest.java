/*
 * Tests the phrase tab and the History screen. The StringItem preference holds tab-separated
 * fields, and each consecutive pair of original and translation is one list row. Each test seeds
 * that preference, switches to tab 1, and checks clicks, long-press removal and the History screen
 * that a click opens.
 */
package com.valrolia.osaka_ja;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.FragmentTabHost;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowTextToSpeech;

public class PhraseListAndHistoryTest extends AppTestBase {

    private static ListView phraseList(MainActivity activity) {
        ((FragmentTabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        // Idling attaches the phrase fragment's view before listView1 is looked up.
        idle();
        return activity.findViewById(R.id.listView1);
    }

    @Test
    public void tapOpensHistoryWithThePair() {
        // Four fields make two rows. Row 1 is おおきに and ありがとう joined by a tab, and that joined text
        // is the extra handed to History.
        prefs().edit().putString("StringItem", "ほな\tでは\tおおきに\tありがとう").commit();
        MainActivity activity = launch();
        ListView list = phraseList(activity);
        assertEquals(2, list.getCount());
        list.performItemClick(null, 1, 1);
        Intent history = shadowOf(activity).getNextStartedActivity();
        assertEquals(History.class.getName(), history.getComponent().getClassName());
        assertEquals("おおきに\tありがとう", history.getStringExtra("sendMessage"));
    }

    @Test
    public void longPressRemovesFirstAndLaterPairs() {
        // Three pairs: removing row 1 drops c and d, then removing row 0 drops a and b, leaving
        // only e and f.
        prefs().edit().putString("StringItem", "a\tb\tc\td\te\tf").commit();
        ListView list = phraseList(launch());
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        assertEquals("a\tb\te\tf", prefs().getString("StringItem", null));
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        assertEquals("e\tf", prefs().getString("StringItem", null));
        assertEquals(1, list.getCount());
    }

    @Test
    public void longPressOfRepeatedPairRemovesOnlyTheListedOne() {
        // The rows are (a, b), (empty, null), (ca, b) and (a, b). After row 3 is removed, the
        // stored text starts at the empty pair, so one (a, b) is gone. Row 2 is then the remaining
        // (a, b), and removing it leaves ca and b intact, even though that text ends with a, tab,
        // b.
        prefs().edit().putString("StringItem", "a\tb\t\tnull\tca\tb\ta\tb").commit();
        ListView list = phraseList(launch());
        list.getOnItemLongClickListener().onItemLongClick(list, null, 3, 3);
        assertEquals("\tnull\tca\tb\ta\tb", prefs().getString("StringItem", null));
        list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 2);
        assertEquals("\tnull\tca\tb", prefs().getString("StringItem", null));
        assertEquals("\tnull", list.getItemAtPosition(0));
    }

    @Test
    public void pairWithEmptyResultAndLoneFieldOpenWithoutCrash() {
        // Three fields give one row, the pair ほな with an empty translation; the lone null field
        // makes no row.
        prefs().edit().putString("StringItem", "ほな\t\tnull").commit();
        MainActivity activity = launch();
        ListView list = phraseList(activity);
        assertEquals(1, list.getCount());
        list.performItemClick(null, 0, 0);
        History history = Robolectric.buildActivity(History.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("", ((EditText) history.findViewById(R.id.resultText1)).getText().toString());
    }

    @Test
    public void historyShowsPairCopiesAndReadsAloud() {
        // History splits the extra at the tab into its two fields. copy1 puts the translation on
        // the clipboard, and item 0 of the voice dialog reads it aloud.
        Intent intent = new Intent(StarterApplication.getInstance(), History.class).putExtra("sendMessage", "おおきに\tありがとう");
        History history = Robolectric.buildActivity(History.class, intent).setup().get();
        assertEquals("おおきに", ((EditText) history.findViewById(R.id.originalText)).getText().toString());
        assertEquals("ありがとう", ((EditText) history.findViewById(R.id.resultText1)).getText().toString());

        history.findViewById(R.id.copy1).performClick();
        ClipboardManager clipboard = (ClipboardManager) history.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("ありがとう", clipboard.getText().toString());

        history.findViewById(R.id.voice1).performClick();
        shadowOf(latestDialog()).clickOnItem(0);
        assertEquals("ありがとう", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
    }
}
