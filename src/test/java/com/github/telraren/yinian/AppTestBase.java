package com.github.telraren.yinian;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.telraren.yinian.entity.YNLoginResponse;
import com.github.telraren.yinian.service.UpLoadService;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import replacement.ReplacementServer;
import replacement.Store;

/** Starts the replacement server once, points the app at it, and helps wait for its work. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTestBase {

    protected static ReplacementServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = new ReplacementServer();
            System.setProperty("app.server", server.start(0));
        }
    }

    /**
     * Each Robolectric sandbox (e.g. the Conscrypt-off one) has its own static server, but app.server
     * is one JVM-wide setting: point it at this sandbox's server before each test.
     */
    @Before
    public void appServerOfThisSandbox() {
        System.setProperty("app.server", server.url());
    }

    /** Animations end at once (the developer option "animator duration scale" off), so only the tests move the clock. */
    @Before
    public void animationsOff() throws Exception {
        android.animation.ValueAnimator.class.getMethod("setDurationScale", float.class).invoke(null, 0f);
    }

    /** Runs the main looper until the condition holds (worker threads post their results to it). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Does the action with the server out of reach (its address a closed port) until the user is told so. */
    protected static void unreachable(Runnable action) {
        String reachable = System.getProperty("app.server");
        System.setProperty("app.server", "http://127.0.0.1:9");
        try {
            action.run();
            waitFor(() -> "访问失败，请检查网络连接状况".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.setProperty("app.server", reachable);
        }
    }

    /** The routes the server is asked for while that much time passes. */
    protected static List<String> askedWithin(long millis) throws InterruptedException {
        int before = server.requests.size();
        Thread.sleep(millis);
        return new ArrayList<>(server.requests.subList(before, server.requests.size()));
    }

    /** Lets the main looper's clock run on, as the user waiting that long. */
    protected static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }

    private static long lastTap;

    /** A person's tap: the app's event library (xUtils) drops a tap that comes within 0.3 s of the one before, in any test. */
    protected static void tap(View view) {
        long wait = lastTap + 310 - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        view.performClick();
        lastTap = System.currentTimeMillis();
    }

    /** The screen the activity started next, of the type expected, created as Android would. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        org.junit.Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
        return org.robolectric.Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static String nextStarted(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent() == null ? next.getAction() : next.getComponent().getClassName();
    }

    /** A new album of hers alone on the server (an ordinary album, gtype 4); returns its id. */
    protected static int albumOf(int me, String name) {
        int groupid = server.store.nextId();
        server.store.albums.add(Store.record("groupid", groupid, "gname", name, "gpic", "", "gtype", "4", "groupNewType", 2,
                "gcreator", String.valueOf(me), "gtime", Store.now(), "members", new ArrayList<>(List.of(me)), "top", new ArrayList<>()));
        return groupid;
    }

    /** Runs the upload service the app started and waits for the post it makes, found by a field's value. */
    protected static Map<String, Object> uploadedPost(String field, Object value) {
        Intent started;
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!UpLoadService.class.getName().equals(started.getComponent().getClassName()));
        Robolectric.buildService(UpLoadService.class, started).create().startCommand(0, 1);
        // The service posts the files 50 ms after the last one is uploaded.
        waitFor(() -> {
            advance(60);
            return Store.find(server.store.events, field, value) != null;
        });
        return Store.find(server.store.events, field, value);
    }

    /** Makes an account through the server's registration route; returns the reply's JSON. */
    protected static String register(String phone, String password) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(server.url() + "/YinianProject/yinian/Register").openConnection();
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(("username=" + phone + "&password=" + URLEncoder.encode(password, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner in = new Scanner(http.getInputStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }

    /** Makes an account by phone and logs it in as the saved login does; returns its user id. */
    protected static int logIn(String phone) throws Exception {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        YNLoginResponse login = new Gson().fromJson(register(phone, "secret1"), YNLoginResponse.class);
        app.setCurUser(login.getData().get(0));
        app.setCurID(login.getData().get(0).getUserid());
        return app.getCurID();
    }

    /** The shown text view under the view whose text is the given one, or null. */
    protected static View withText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The colour at the middle of the view once it is laid out, as drawn (with native graphics). */
    protected static int middleColour(View view) {
        waitFor(() -> view.getWidth() > 0);
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        return shot.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    /** The texts a person sees on the activity's window. */
    protected static List<String> shownTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
