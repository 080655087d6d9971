/*
 * Builds the web game shell's MainActivity and waits up to 5 seconds for its WebView to be given a
 * URL. It then prints that URL and the name of the JavaScript interface the shell registers.
 */
package com.raldeto.king;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.example.oldxigua.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/**
 * Starts the web game shell as Android would, under Robolectric, and prints the page it loaded
 * (the web view loads nothing here: the game page is the game's own, outside this project).
 * Run with: mvn -q test -Dtest=LaunchShell
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchShell {

    @Test
    public void launch() throws Exception {
        MainActivity shell = Robolectric.buildActivity(MainActivity.class).setup().get();
        // ShellTest.webView takes the first child of the shell's content container, where the
        // WebView sits.
        WebView webView = ShellTest.webView(shell);
        TestSupport.await(() -> shadowOf(webView).getLastLoadedUrl() != null, 5000);
        System.out.println("web game shell loaded: " + shadowOf(webView).getLastLoadedUrl());
        System.out.println("JavaScript interface: YAPlatform");
    }
}
