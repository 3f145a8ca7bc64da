/*
 * Runs the app's start as one Robolectric test with native drawing. The test optionally logs in
 * through the real login screen. It then builds the launcher activity the manifest resolves to,
 * moves the main looper's clock past the splash's routing, and builds the activity the splash
 * started with that same intent. It gives that screen looper time and real time to load. It then
 * prints the texts the screen shows by walking its visible views, and draws the decor view into a
 * bitmap that it writes as a PNG.
 */
package com.github.telraren.yinian;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start (README): the replacement server, then the app as its manifest declares it: the
 * launcher runs its splash routing and the screen the user lands on is printed and saved as
 * target/start-screen.png. Run with: mvn test -Dtest=StartExample
 * With -Dstart.login=PHONE:PASSWORD the account is made (yinian/Register) and logged in on the
 * login screen first, so the launcher finds a saved login and lands on the main screen.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample extends AppTestBase {

    @Test
    public void start() throws Exception {
        System.out.println("server: " + System.getProperty("app.server"));
        String login = System.getProperty("start.login");
        if (login != null) {
            // The limit of 2 keeps a password that contains ':' whole: "13800000000:a:b" gives
            // phone "13800000000" and password "a:b". A value without ':' gives one element, and
            // account[1] throws.
            String[] account = login.split(":", 2);
            register(account[0], account[1]);
            com.github.telraren.yinian.activity.LoginMainActivity screen =
                    Robolectric.buildActivity(com.github.telraren.yinian.activity.LoginMainActivity.class).setup().get();
            ((TextView) screen.findViewById(R.id.et_login_username)).setText(account[0]);
            ((TextView) screen.findViewById(R.id.et_login_password)).setText(account[1]);
            // The login button. The login screen finishing marks the end of the login, and waitFor
            // runs the looper until then.
            screen.findViewById(R.id.shadowlayout_user).performClick();
            waitFor(() -> screen.isFinishing());
            System.out.println("logged in as " + account[0]);
        }
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The first activity in this package that answers MAIN/LAUNCHER; get(0) throws if the
        // manifest declares none.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        Class<? extends Activity> launcherClass = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(launcherClass, main).setup().get();
        // Four seconds of looper time let the splash's posted work run. If nothing was started by
        // then, next is null and the following line throws.
        advance(4000);
        Intent next = org.robolectric.Shadows.shadowOf(splash).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        advance(3000);
        // Twenty rounds of 100 ms looper time, each with a 50 ms real sleep, give worker threads
        // about a second of real time to post their results. Each advance then runs those results
        // on the main looper.
        for (int i = 0; i < 20; i++) {
            advance(100);
            Thread.sleep(50);
        }
        System.out.println("screen: " + screen.getClass().getSimpleName());
        View root = screen.getWindow().getDecorView();
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved: target/start-screen.png");
    }

    private static void printTexts(View view) {
        // A view that is not shown is skipped together with its whole subtree, so only what a
        // person sees is printed.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are left out of the printout.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
