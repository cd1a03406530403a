package com.galtalio.qg.qgzw;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galtalio.qg.qgzw.amodule.login.LoginActivity;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/*每个测试启动一个新的后台替身服务，应用的https请求经代理的隧道到达它；界面帧随空转逐帧推进*/
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    private BackendServer.Running server;

    @Before
    public void startServer() throws Exception {
        // With frames paused, only idle() moves UI time forward.
        ShadowChoreographer.setPaused(true);
        // Port 0 lets the system pick a free port, which network() reads back.
        server = BackendServer.start(0, Paths.get("stubs/server/data.json"));
        // Trusting the backend keystore lets the TLS handshake with it succeed.
        System.setProperty("javax.net.ssl.trustStore", BackendServer.keyStore().toString());
        System.setProperty("javax.net.ssl.trustStorePassword", BackendServer.STORE_PASSWORD);
        System.setProperty("https.proxyHost", "127.0.0.1");
        network(true);
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    /*断网：代理指向无人监听的端口；联网：指回替身服务*/
    void network(boolean up) {
        System.setProperty("https.proxyPort", up ? String.valueOf(server.port()) : "1");
    }

    /*空转主线程，直到回调使条件成立*/
    static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 1000 rounds of 16 ms looper time plus 10 ms real sleep, about 10 s of real time,
        // give network threads time to call back before the final assert.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        idle();
        assertTrue(done.getAsBoolean());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup runs the activity through create, start, resume and becoming visible.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /*启动intent所指的activity*/
    @SuppressWarnings("unchecked")
    static <T extends Activity> T start(Intent intent) throws ClassNotFoundException {
        // The intent must name an explicit component class.
        return start((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        // Idling runs posted work, including the debounced listener's re-enable, so a following
        // click is not ignored.
        idle();
    }

    /*经登录页登录，返回它打开的intent*/
    static Intent login(String userName, String password) throws Exception {
        LoginActivity activity = start(LoginActivity.class, new Intent());
        type(activity, R.id.et_user_name, userName);
        type(activity, R.id.et_password, password);
        click(activity, R.id.btn_login);
        // LoginActivity finishes only on code C10000, so a failed login ends in an assertion
        // error.
        await(() -> activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }

    /*列表某行的圆点图的资源id*/
    static int flag(ListView list, int position) {
        // A null convertView forces a freshly bound row.
        ImageView flag = list.getAdapter().getView(position, null, list).findViewById(R.id.read_flag);
        return shadowOf(flag.getDrawable()).getCreatedFromResId();
    }

    /*任务列表点击时传给任务页的intent*/
    static Intent task(String id) {
        return new Intent().putExtra("id", id).putExtra("title", "任务" + id);
    }

    /*待表格列加载后依次填写*/
    static void fill(Activity activity, String... values) throws InterruptedException {
        LinearLayout container = activity.findViewById(R.id.container_lin);
        // Rows are filled in child order, so there must be at least as many rows as values.
        await(() -> container.getChildCount() > 0);
        for (int i = 0; i < values.length; i++) {
            ((EditText) container.getChildAt(i).findViewById(R.id.message_edt)).setText(values[i]);
        }
    }

    /*填写并提交任务的各行：每行后点"下一条"，最后点提交*/
    static void submit(Class<? extends Activity> type, String id, String[]... rows) throws Exception {
        Activity activity = start(type, task(id));
        for (int i = 0; i < rows.length; i++) {
            fill(activity, rows[i]);
            // Example: with two rows, btn_next is clicked after row 0 and btn_confirm after row 1;
            // with one row, only btn_confirm is clicked.
            click(activity, i < rows.length - 1 ? R.id.btn_next : R.id.btn_confirm);
        }
        await(activity::isFinishing);
    }
}
