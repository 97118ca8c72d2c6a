package com.brabetro.lvtao.bigmall;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

import stubserver.Router;
import stubserver.Store;
import stubserver.StubServer;

/** Base of the job tests: the app against the server stand-in, with what a person does on a screen. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Before
    public void resetServer() {
        Store.reset();
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** What LoginActivity keeps after a successful log-in of this seeded user. */
    protected static void loginAs(int userId) {
        JSONObject user = Store.find("users", "id", userId);
        String token = "token" + userId;
        try {
            user.put("token", token);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        app().getSharedPreferences("userInfoFile", Context.MODE_PRIVATE).edit()
                .putBoolean("isLogin", true).putString("token", token)
                .putString("userid", String.valueOf(userId)).commit();
    }

    protected static <A extends Activity> A start(Class<A> type, Intent intent) {
        return Robolectric.buildActivity(type, intent.setClass(app(), type)).setup().get();
    }

    protected static <A extends Activity> A start(Class<A> type) {
        return start(type, new Intent());
    }

    /** Lets the main looper and the stand-in work until the condition holds (at most 15 s). */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("waited in vain for: " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Steps of a test that run while the server stand-in is changed. */
    protected interface Steps {
        void run() throws Exception;
    }

    /** Runs the steps with the stand-in down, so every call fails to connect; it is started again afterwards. */
    protected static void offline(Steps steps) throws Exception {
        StubServer.stop();
        try {
            steps.run();
        } finally {
            StubServer.start();
        }
    }

    /** Runs the steps with the stand-in answering the path by the handler; its own routes come back afterwards. */
    protected static void answering(String path, Router.Handler handler, Steps steps) throws Exception {
        StubServer.start().router().add(path, handler);
        try {
            steps.run();
        } finally {
            StubServer.stop();
            StubServer.start();
        }
    }

    /** A short pause for calls that should change nothing on screen. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 600;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    protected static void click(View root, int id) {
        View view = root.findViewById(id);
        assertTrue("no view to tap: " + root.getResources().getResourceEntryName(id), view != null);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void click(Activity activity, int id) {
        click(activity.getWindow().getDecorView(), id);
    }

    /** Starts MainActivity on its 我的 tab (see mine) and drops what the home tab started (a permission request). */
    protected static MainActivity mineTab() {
        MainActivity main = start(MainActivity.class);
        click(main, R.id.tv_tab_5);
        while (nextStarted(main) != null) {
            // a permission request
        }
        return main;
    }

    /** The view of the 我的 tab (the other tabs use some of the same ids). */
    protected static View mine(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentByTag("tab5").getView();
    }

    protected static ListView list(Activity activity) {
        return activity.findViewById(R.id.list_view);
    }

    /** The list's row at this position after its headers, as its adapter makes it. */
    protected static View row(ListView list, int index) {
        return list.getAdapter().getView(index + list.getHeaderViewsCount(), null, list);
    }

    /** Scrolls the list to its last row, as a finger does, so that it asks for the next page. */
    protected static void scrollToEnd(ListView list) {
        AbsListView.OnScrollListener listener = ReflectionHelpers.getField(list, "mOnScrollListener");
        int total = list.getAdapter().getCount();
        listener.onScroll(list, total - 1, 1, total);
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(View root, int id) {
        return String.valueOf(((TextView) root.findViewById(id)).getText());
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The texts of these views of a row, one per line. */
    protected static String rowText(View row, int... ids) {
        StringBuilder out = new StringBuilder();
        for (int id : ids) {
            out.append(out.length() > 0 ? "\n" : "").append(text(row, id));
        }
        return out.toString();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Every text that shows on the screen, one after another. */
    protected static String screenText(Activity activity) {
        StringBuilder out = new StringBuilder();
        collectText(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    protected static void collectText(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectText(group.getChildAt(i), out);
            }
        }
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Starts the activity that the given one started, as the host would. */
    protected static <A extends Activity> A follow(Activity from, Class<A> type) {
        Intent next = nextStarted(from);
        assertTrue("expected " + type.getSimpleName() + " to start, got " + next,
                next != null && next.getComponent() != null && type.getName().equals(next.getComponent().getClassName()));
        return Robolectric.buildActivity(type, next).setup().get();
    }
}
