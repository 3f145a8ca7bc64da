package com.github.telraren.yinian;

/**
 * The app's BaseApplication as Robolectric runs it: a device gives every app a native library
 * folder, which Fresco's SoLoader reads; Robolectric leaves it unset.
 */
public class TestBaseApplication extends BaseApplication {
    @Override
    public void onCreate() {
        getApplicationInfo().nativeLibraryDir = getFilesDir().getAbsolutePath();
        super.onCreate();
    }
}
