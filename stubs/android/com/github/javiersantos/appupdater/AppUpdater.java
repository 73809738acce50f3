// Stand-in for AppUpdater (com.github.javiersantos:appupdater), which asks the app store for a
// newer version and offers it in a dialog. No store can be asked here: start() finds no newer
// version, so, like the real one when the app is up to date, it shows nothing.
package com.github.javiersantos.appupdater;

import android.content.Context;

public class AppUpdater {

    public AppUpdater(Context context) {
    }

    public void start() {
    }
}
