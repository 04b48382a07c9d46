package com.velronor.blink;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.facebook.Session;
import com.nineoldandroids.animation.ValueAnimator;
import com.velronor.blink.core.BHEngine;
import com.velronor.blink.core.thrift.BHThriftEngine;
import com.velronor.blink.server.BlinkServer;
import com.velronor.blink.utils.GooglePlusManager;

import es.ixvatro.sdk.MSUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * Drives the app in Robolectric against the backend stand-in: starts activities, runs the main
 * looper until a screen settles, follows the activities the app starts, and describes and draws
 * the current screen (under target/screens/).
 */
public class BHAppDriver {
    /**
     * This is a real-time bound, 20 seconds, for settle and waitForServer.
     */
    private static final long BOUND_MS = 20000;
    private static final File SCREENS = new File("target/screens");

    private final BlinkServer mServer;
    private final List<ActivityController<? extends Activity>> mStopped = new ArrayList<>();
    private ActivityController<? extends Activity> mController;

    /** Starts the stand-in and points both engines at it, over the plain http it speaks; call after the app is created. */
    public BHAppDriver() throws IOException {
        mServer = new BlinkServer().start();
        BHEngine.getInstance().setApiServerHostAddress("http://" + mServer.getHostAddress());
        BHThriftEngine.getInstance().setAPIServerHostAddress("http://" + mServer.getHostAddress());
        // The conversion tracker's ad host is not called either: it points at the stand-in too.
        MSUtils.MS_HOST = mServer.getHostAddress();
    }

    public BlinkServer getServer() {
        return mServer;
    }

    /** The activity on screen (a recreated one replaces its former self). */
    public Activity getActivity() {
        return mController == null ? null : mController.get();
    }

    public Intent launcherIntent() {
        Context context = RuntimeEnvironment.getApplication();
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }

    /** Creates, starts, resumes and shows the activity the intent names, then lets it settle. */
    public Activity start(Intent intent) {
        try {
            // Only explicit intents work, since the class comes from the intent's component.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // The controller is replaced before settling, so settle and getActivity see the new
            // activity.
            mController = Robolectric.buildActivity(type, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        settle();
        return getActivity();
    }

    /** Starts the next activity the app asked for (null when there is none), the current one going behind it. */
    public Activity follow() {
        // getNextStartedActivity consumes the intent, so each call follows a different start.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        ActivityController<? extends Activity> previous = mController;
        // The order follows the platform: the old activity pauses before the new one starts and
        // stops after it is shown.
        previous.pause();
        start(next);
        previous.stop();
        // A finishing activity is destroyed here rather than kept for back or returnResult.
        if (previous.get().isFinishing()) {
            previous.destroy();
        } else {
            mStopped.add(previous);
        }
        return getActivity();
    }

    /** Ends the current activity, finished by the app, and hands its result to the one behind it, which comes back. */
    public Activity returnResult() {
        ActivityController<? extends Activity> finished = mController;
        // An activity must be behind the current one, or remove throws.
        mController = mStopped.remove(mStopped.size() - 1);
        finished.pause();
        mController.restart();
        // The activity behind must have started the finished one for a result. Its request
        // supplies the intent to match.
        ShadowActivity.IntentForResult started = shadowOf(mController.get()).getNextStartedActivityForResult();
        shadowOf(mController.get()).receiveResult(started.intent, shadowOf(finished.get()).getResultCode(), shadowOf(finished.get()).getResultIntent());
        mController.resume();
        finished.stop().destroy();
        settle();
        return getActivity();
    }

    /** Recreates the current activity from its saved state, as a rotation does. */
    public Activity recreate() {
        mController.recreate();
        settle();
        return getActivity();
    }

    /** Leaves the current activity and comes back to it (onStop, then onRestart and onStart). */
    public void restart() {
        mController.pause().stop().restart().resume();
        settle();
    }

    /** Runs the main looper and waits for background work until nothing on screen moves or changes. */
    public void settle() {
        // These are arrays so that the lambda can update them across passes.
        final List<String>[] last = new List[] {null};
        final int[] stable = {0};
        settle(() -> {
            List<String> screen = new ArrayList<>();
            walk(view -> {
                if (view instanceof TextView) {
                    int[] at = new int[2];
                    view.getLocationOnScreen(at);
                    screen.add(((TextView) view).getText() + "@" + at[0] + "," + at[1]);
                }
            });
            // Any change on screen, or any running or queued background task, starts the count
            // again.
            stable[0] = screen.equals(last[0]) && !busy() ? stable[0] + 1 : 0;
            last[0] = screen;
            // Five quiet passes in a row are needed, each at least 20 ms of looper time and 20 ms
            // of real time.
            return stable[0] >= 5;
        });
    }

    public void settle(BooleanSupplier done) {
        long end = System.currentTimeMillis() + BOUND_MS;
        while (true) {
            // the looper's clock moves on as the real one does, so animations and scrolls end
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            scroll();
            if (done.getAsBoolean()) {
                return;
            }
            // The bound is checked after the condition, so a screen that settles on the last pass
            // still counts.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("screen did not settle: " + texts());
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Moves scrolling views (pager pages, drawers) on, as the draw pass does on a device. */
    private void scroll() {
        walk(View::computeScroll);
    }

    /** Waits in real time for the stand-in, without running the app's clock (its timed posts wait). */
    public void waitForServer(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + BOUND_MS;
        // At the bound this returns quietly, so the caller has to check the condition itself.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Lets timed posts (like the splash delay) run. */
    public void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        settle();
    }

    public String title() {
        CharSequence title = getActivity().getActionBar() != null ? getActivity().getActionBar().getTitle() : getActivity().getTitle();
        return String.valueOf(title);
    }

    /** The shown dialog fragments of the current activity. */
    public List<DialogFragment> dialogs() {
        List<DialogFragment> dialogs = new ArrayList<>();
        if (getActivity() instanceof FragmentActivity) {
            List<Fragment> fragments = ((FragmentActivity) getActivity()).getSupportFragmentManager().getFragments();
            if (fragments != null) {
                for (Fragment fragment : fragments) {
                    // Only dialogs whose dialog is showing count. A dismissed fragment not yet
                    // removed is left out.
                    if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null
                            && ((DialogFragment) fragment).getDialog().isShowing()) {
                        dialogs.add((DialogFragment) fragment);
                    }
                }
            }
        }
        return dialogs;
    }

    public <T extends DialogFragment> T dialog(Class<T> type) {
        for (DialogFragment dialog : dialogs()) {
            if (type.isInstance(dialog)) {
                return type.cast(dialog);
            }
        }
        return null;
    }

    /** Visits the shown views, the top dialog's first and the activity's last. */
    private void walk(Consumer<View> visitor) {
        if (mController != null) {
            List<DialogFragment> dialogs = dialogs();
            // Going from last to first puts the latest dialog first.
            for (int i = dialogs.size() - 1; i >= 0; i--) {
                walk(dialogs.get(i).getDialog().getWindow().getDecorView(), visitor);
            }
            walk(getActivity().getWindow().getDecorView(), visitor);
        }
    }

    private static void walk(View view, Consumer<View> visitor) {
        // Hidden views, views with no visible area and all their children are skipped.
        if (view.isShown() && view.getGlobalVisibleRect(new Rect())) {
            visitor.accept(view);
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    walk(((ViewGroup) view).getChildAt(i), visitor);
                }
            }
        }
    }

    /** The texts shown on the screen, the dialogs' first. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        walk(view -> {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                texts.add(((TextView) view).getText().toString());
            }
        });
        return texts;
    }

    /** Taps the shown view with the text (see {@link #tap(View)}). */
    public void tap(String text) {
        View view = find(text);
        if (view == null) {
            throw new AssertionError("not shown: " + text + " in " + texts());
        }
        tap(view);
    }

    /** Taps a view as a finger would: its nearest clickable ancestor, or its row in a list. */
    public void tap(View view) {
        for (View v = view; ; v = (View) v.getParent()) {
            // Clickability is checked before the list row, so a clickable view inside a row takes
            // the tap instead of the row.
            if (v.isClickable()) {
                v.performClick();
                break;
            }
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                break;
            }
            // The view root was reached without finding a target.
            if (!(v.getParent() instanceof View)) {
                throw new AssertionError("nothing to tap at " + view);
            }
        }
        settle();
    }

    /** The shown text view with the text, the top-most one. */
    public TextView find(String text) {
        List<TextView> found = new ArrayList<>();
        walk(view -> {
            if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
                found.add((TextView) view);
            }
        });
        // Dialogs are walked first, so a dialog's text wins over the same text behind it.
        return found.isEmpty() ? null : found.get(0);
    }

    /** Writes the screen (activity and dialogs) to target/screens/NAME.png. */
    public File draw(String name) throws IOException {
        View decor = getActivity().getWindow().getDecorView();
        // Kept at least 1×1, because createBitmap refuses a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        for (DialogFragment dialog : dialogs()) {
            View dialogDecor = dialog.getDialog().getWindow().getDecorView();
            canvas.save();
            // Dialogs are drawn centred over the activity.
            canvas.translate((decor.getWidth() - dialogDecor.getWidth()) / 2f, (decor.getHeight() - dialogDecor.getHeight()) / 2f);
            dialogDecor.draw(canvas);
            canvas.restore();
        }
        SCREENS.mkdirs();
        File file = new File(SCREENS, name + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Title, visible texts and the PNG written, one screen. */
    public String describe(String name) throws IOException {
        StringBuilder sb = new StringBuilder();
        sb.append("== ").append(getActivity().getClass().getSimpleName()).append(": ").append(title()).append('\n');
        for (DialogFragment dialog : dialogs()) {
            sb.append("   dialog ").append(dialog.getClass().getSimpleName()).append('\n');
        }
        for (String text : texts()) {
            sb.append("   ").append(text.replace('\n', ' ')).append('\n');
        }
        sb.append("   png ").append(draw(name).getPath()).append('\n');
        return sb.toString();
    }

    /** Closes the current activity (if it has not finished itself) and brings back the one behind it. */
    public Activity back() {
        ActivityController<? extends Activity> current = mController;
        if (!current.get().isFinishing()) {
            current.get().finish();
        }
        current.pause();
        // An activity must be behind the current one, or remove throws.
        mController = mStopped.remove(mStopped.size() - 1);
        mController.restart().resume();
        current.stop().destroy();
        settle();
        return getActivity();
    }

    /**
     * Signs in on the current activity (a FragmentActivity) as the e-mail sign-in screen does, once
     * the session is initialized, and settles until the user is signed in.
     */
    public void signIn(String email, String password) {
        settle(() -> BHSessionManager.getInstance().isSessionInitialized());
        BHSessionManager.getInstance().login(getActivity(), ((FragmentActivity) getActivity()).getSupportLoaderManager(), 0x51, email, password);
        settle(() -> BHSessionManager.getInstance().isUserLogged());
        settle();
    }

    /** Stops the stand-in and forgets the app's singletons, so the next app starts afresh. */
    public void stop() {
        if (mController != null) {
            // The activities in mStopped are already stopped, so they only need destroying.
            mController.pause().stop().destroy();
        }
        for (ActivityController<? extends Activity> controller : mStopped) {
            controller.destroy();
        }
        mServer.stop();
        forgetApp();
    }

    /**
     * Ends the activities, then creates the app again as a new start of its process would, pointed
     * at the same stand-in; the preferences stay.
     */
    public void restartApp() {
        mController.pause().stop().destroy();
        for (ActivityController<? extends Activity> controller : mStopped) {
            controller.destroy();
        }
        mStopped.clear();
        mController = null;
        forgetApp();
        // forgetApp dropped the engine instances, so the host is set again on the ones the new app
        // uses.
        RuntimeEnvironment.getApplication().onCreate();
        BHEngine.getInstance().setApiServerHostAddress("http://" + mServer.getHostAddress());
        BHThriftEngine.getInstance().setAPIServerHostAddress("http://" + mServer.getHostAddress());
    }

    private static void forgetApp() {
        // The field names must match the classes' static fields. A rename fails here with an
        // AssertionError.
        reset(BHSharedPreferences.class, "sBHSharedPreferences");
        reset(BHSessionManager.class, "sInstance");
        reset(BHTrackingManager.class, "sInstance");
        reset(BHEngine.class, "sInstance");
        reset(BHThriftEngine.class, "sInstance");
        reset(GooglePlusManager.class, "sInstance");
        Session.setActiveSession(null);
        // The looper's queue is emptied between tests, so animators left running (a spinner on a
        // hidden view) would keep the next test's animators from getting frames.
        ValueAnimator.clearAllAnimations();
    }

    private static void reset(Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static boolean busy() {
        try {
            // Support loaders run on ModernAsyncTask's own pool, not on AsyncTask's, so both are
            // checked. Reflection reaches the field, which is not public.
            Field modern = Class.forName("android.support.v4.content.ModernAsyncTask").getDeclaredField("THREAD_POOL_EXECUTOR");
            modern.setAccessible(true);
            return busy(AsyncTask.THREAD_POOL_EXECUTOR) || busy((Executor) modern.get(null));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static boolean busy(Executor executor) {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) executor;
        // Queued tasks count as busy too, not only running ones.
        return pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
    }
}
