/*
 * A launch run rather than a check. It starts MainActivity, gives the Parse answer 500 ms, idles,
 * and prints the visible view tree with two spaces per level. Each printed line holds the class
 * name, the resource entry name of a positive id, and any TextView text.
 */
package com.valrolia.osaka_ja;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

/**
 * Starts the app as Android would, under Robolectric, with the stand-in servers of stubs/ running, and
 * prints what its launcher screen shows. Not a test: run it with the README's start command.
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        MainActivity activity = launch();
        Thread.sleep(500); // the Parse answer
        idle();
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        // An invisible or gone view is left out together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
