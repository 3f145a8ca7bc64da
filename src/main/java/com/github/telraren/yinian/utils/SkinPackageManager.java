/*
 * Loads a skin APK's resources off the main thread and, on success, keeps them in the public
 * mResources field and saves the path through SkinConfig. It builds an AssetManager by reflection,
 * adds the APK path, and wraps it in Resources using the app's display metrics and configuration.
 * The callback hears start, then success or failure.
 */
package com.github.telraren.yinian.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.AsyncTask;

import java.io.File;
import java.lang.reflect.Method;

/**
 * 皮肤包（apk）资源管理：mResources为已加载的皮肤资源，null时页面用应用自带的资源
 */
public class SkinPackageManager {
    private static SkinPackageManager mInstance;
    private final Context mContext;
    public Resources mResources;

    private SkinPackageManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized SkinPackageManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SkinPackageManager(context);
        }
        return mInstance;
    }

    // 后台加载皮肤包，成功后记下其路径
    public void loadSkinAsync(final String dexPath, final loadSkinCallBack callback) {
        new AsyncTask<Void, Void, Resources>() {
            @Override
            protected void onPreExecute() {
                // Runs before the background work begins, so startloadSkin always comes before the
                // success or failure call.
                callback.startloadSkin();
            }

            @Override
            protected Resources doInBackground(Void... params) {
                try {
                    // A missing path or a directory fails at once, before any reflection.
                    if (!new File(dexPath).isFile()) {
                        return null;
                    }
                    AssetManager assetManager = AssetManager.class.newInstance();
                    Method addAssetPath = assetManager.getClass().getMethod("addAssetPath", String.class);
                    // addAssetPath returns 0 when the path could not be added, which counts as
                    // failure.
                    if ((Integer) addAssetPath.invoke(assetManager, dexPath) == 0) {
                        return null;
                    }
                    Resources superRes = mContext.getResources();
                    // The app's display metrics and configuration are reused so skin resources
                    // resolve for the same screen and locale.
                    return new Resources(assetManager, superRes.getDisplayMetrics(), superRes.getConfiguration());
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Resources result) {
                // A failed load leaves the previous mResources and saved path untouched.
                if (result == null) {
                    callback.loadSkinFail();
                    return;
                }
                // Set only here, after a successful load, so readers see either the old or the new
                // skin resources.
                mResources = result;
                SkinConfig.getInstance(mContext).setSkinResourcePath(dexPath);
                callback.loadSkinSuccess();
            }
        }.execute();
    }

    public interface loadSkinCallBack {
        void startloadSkin();

        void loadSkinSuccess();

        void loadSkinFail();
    }
}
