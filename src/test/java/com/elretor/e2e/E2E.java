package com.elretor.e2e;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.appconfig.DebugConfig;
import com.elretor.global.IMOApp;
import com.elretor.module.MainActivityGroup;
import com.elretor.module.login.LoginActivity;
import com.elretor.stubserver.StubProbe;
import com.elretor.stubserver.StubServer;
import com.elretor.util.ServerConfig;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.file.StandardOpenOption;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Shared steps of the end-to-end tests: the backend stand-in on 127.0.0.1 with the app's own setting
 * pointed at it, bounded waits that run the main looper while the app's threads talk to the stand-in,
 * and the user's steps on the login screen.
 */
public final class E2E {
    public static final String HOST = "127.0.0.1";
    /** alice of the stand-in's seed, in the account@company form the login screen resolves to a token login. */
    public static final String ALICE = "alice@acme";

    public final StubServer server;
    public final StubProbe probe;

    private E2E(StubServer server) {
        this.server = server;
        this.probe = new StubProbe(server);
    }

    /** Starts the stand-in on the ports of environment 1 ("user enters the address") and selects that environment, as the debug panel does. */
    public static E2E start() {
        lockPorts();
        E2E e = new E2E(startServer());
        resetToastThrottle();
        ServerConfig.setEnvType(1);
        DebugConfig.saveDebugConfig();
        return e;
    }

    /** A new process starts with no toast shown; the test JVM keeps the previous test's last-toast time, which would swallow this test's first toast. */
    private static void resetToastThrottle() {
        try {
            java.lang.reflect.Field last = com.elretor.util.ToastUtil.class.getDeclaredField("lastShowTime");
            last.setAccessible(true);
            last.setLong(null, 0);
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /**
     * The stand-in's ports are fixed (the client's environment 1 names them), so test JVMs that run side by side
     * take turns: one lock file, held from start() to stop().
     */
    private static FileChannel portLock;

    private static void lockPorts() {
        try {
            File f = new File("target/e2e-ports.lock");
            f.getParentFile().mkdirs();
            portLock = FileChannel.open(f.toPath(), StandardOpenOption.CREATE, StandardOpenOption.WRITE);
            portLock.lock();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void unlockPorts() {
        try {
            portLock.close();
        } catch (IOException ignored) {
        }
    }

    /** The previous test's stand-in may still be letting its ports go: a bind is tried again for a few seconds. */
    private static StubServer startServer() {
        for (int attempt = 0; ; attempt++) {
            try {
                return StubServer.start(StubServer.DEFAULT_TCP_PORT, StubServer.DEFAULT_HTTP_PORT);
            } catch (RuntimeException bindFailed) {
                if (attempt == 20) throw bindFailed;
                try {
                    Thread.sleep(250);
                } catch (InterruptedException e) {
                    throw bindFailed;
                }
            }
        }
    }

    /** Logs out the app's own way (state reset, connections closed), ends its services, then stops the stand-in. */
    public void stop() {
        try {
            for (ActivityController<?> c : screens.values()) c.destroy();
            screens.clear();
            idle(300); // results already queued are handled while the app's store is still open
            IMOApp.getInstance().resetAndDisconnect();
            idle(300);
            endServices();
            // the process goes with the managers the reset above rebuilt (bound in the delegate registry, they would take the next
            // test's new messages first) and with its send queues, each signalling the worker that made it, ended now
            unbindManagers();
            newSendQueues();
        } finally {
            server.stop();
            unlockPorts();
        }
    }

    /** The app's managers leave the delegate registry, which outlives the test's app. */
    @SuppressWarnings("unchecked")
    private static void unbindManagers() {
        try {
            java.lang.reflect.Field managers = IMOApp.class.getDeclaredField("mManagers");
            managers.setAccessible(true);
            Object registry = com.elretor.task.DelegateRegistry.getInstance();
            for (Object m : ((Map<String, Object>) managers.get(IMOApp.getInstance())).values())
                for (java.lang.reflect.Field f : registry.getClass().getFields())
                    if (f.get(registry) instanceof com.elretor.task.CommonDelegate) ((com.elretor.task.CommonDelegate) f.get(registry)).unregister(m);
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /** A send waiting for its ack is woken through its queue's worker: a queue kept from an ended worker holds the chat's sends. */
    private static void newSendQueues() {
        try {
            java.lang.reflect.Field queues = IMOApp.class.getDeclaredField("mgr");
            queues.setAccessible(true);
            queues.set(null, new com.elretor.task.TaskQueueManager());
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /** The host's part that Robolectric leaves out: services the app starts are created and started, once each. */
    private static final Map<String, ServiceController<?>> services = new LinkedHashMap<>();
    private static Application servicesOf;
    private static int startId;

    /** Ends the hosted services (their threads stop), as Android does when the app's process goes. */
    public static void endServices() {
        for (ServiceController<?> c : services.values()) c.destroy();
        services.clear();
    }

    public static void hostStartedServices() {
        if (servicesOf != app()) {
            services.clear();
            servicesOf = app();
        }
        Intent i;
        while ((i = shadowOf(app()).getNextStartedService()) != null) {
            if (i.getComponent() == null) continue;
            Intent intent = i;
            ServiceController<?> c = services.computeIfAbsent(intent.getComponent().getClassName(), n -> {
                try {
                    return Robolectric.buildService(Class.forName(n).asSubclass(android.app.Service.class), intent).create();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            });
            c.withIntent(intent).startCommand(0, ++startId);
        }
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper (advancing its clock as real time passes) until cond holds or ms pass. */
    public static boolean waitFor(long ms, BooleanSupplier cond) {
        long end = System.currentTimeMillis() + ms;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            hostStartedServices();
            if (cond.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    public static void idle(long ms) {
        waitFor(ms, () -> false);
    }

    /** The next started screen of class cls (the ones started before it are passed over), or null after ms. */
    public static Intent nextStarted(Class<? extends Activity> cls, long ms) {
        Intent[] found = new Intent[1];
        waitFor(ms, () -> {
            Intent i;
            while ((i = shadowOf(app()).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    public static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Screens opened with openUntilStop: stop() destroys those still open, as Android does when the app's process goes. */
    private final Map<Activity, ActivityController<?>> screens = new LinkedHashMap<>();

    public <T extends Activity> T openUntilStop(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        screens.put(c.get(), c);
        return c.get();
    }

    /** Types into the login screen as a user would (the server field is opened if hidden) and taps login. */
    public static void typeAndLogin(LoginActivity login, String account, String password) {
        ((EditText) login.findViewById(R.id.et_account)).setText(account);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        EditText ip = login.findViewById(R.id.et_server_ip);
        if (ip.getVisibility() != View.VISIBLE) login.findViewById(R.id.ll_server_setting).performClick();
        ip.setText(HOST);
        login.findViewById(R.id.btn_login).performClick();
    }

    /** From the login screen to the main tab screen with account/password of the stand-in's seed. */
    public static MainActivityGroup loginToMain(String account, String password) {
        LoginActivity login = open(LoginActivity.class, new Intent(app(), LoginActivity.class));
        typeAndLogin(login, account, password);
        Intent main = nextStarted(MainActivityGroup.class, 40000);
        if (main == null) throw new AssertionError("login did not open the main screen");
        return open(MainActivityGroup.class, main);
    }

    /** Whether the group's info has come (status 1): a group listed before that opens a chat that refuses to send. */
    public static boolean groupLive(int id) {
        com.elretor.orgtree.QGroupNode node = IMOApp.getInstance().getQGroupManager().getGroupNode(id);
        return node != null && node.getGroupInfo().getStatus() == 1;
    }

    /** Whether the session's info has come (member state 1): a chat opened before that refuses to send. */
    public static boolean sessionLive(int id) {
        com.elretor.dto.SessionInfoDto info = IMOApp.getInstance().getSessionManager().getSession(id);
        return info != null && info.getMemberState() == 1;
    }

    /** Whether a shown TextView under root contains text. */
    public static boolean showsText(View root, String text) {
        if (root == null || root.getVisibility() != View.VISIBLE) return false;
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) return true;
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) if (showsText(g.getChildAt(i), text)) return true;
        }
        return false;
    }
}
