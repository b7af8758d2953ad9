/*
 * Main screen: inflates activity_main and fills its FragmentTabHost with a translate tab and a
 * saved-phrases tab.
 */
package com.valrolia.osaka_ja;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTabHost;

public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Tab 0: translate, tab 1: saved phrases
        FragmentTabHost tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // setup must come before addTab. The tab tags "translate" and "phrases" are also the
        // fragment tags that the tests look up with findFragmentByTag.
        tabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
        tabHost.addTab(tabHost.newTabSpec("translate").setIndicator(getString(R.string.tab_translate)),
                TranslateFragment.class, null);
        tabHost.addTab(tabHost.newTabSpec("phrases").setIndicator(getString(R.string.tab_phrases)),
                PhraseListFragment.class, null);
    }
}
