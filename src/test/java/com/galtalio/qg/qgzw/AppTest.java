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
import com.sun.net.httpserver.HttpServer;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

/*每个测试启动一个新的后台替身服务，应用的请求经http代理到达它*/
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start(0, Paths.get("stubs/server/data.json"));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /*断网：代理指向无人监听的端口；联网：指回替身服务*/
    void network(boolean up) {
        System.setProperty("http.proxyPort", up ? String.valueOf(server.getAddress().getPort()) : "1");
    }

    /*空转主线程，直到回调使条件成立*/
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /*启动intent所指的activity*/
    @SuppressWarnings("unchecked")
    static <T extends Activity> T start(Intent intent) throws ClassNotFoundException {
        return start((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        idle();
    }

    /*经登录页登录，返回它打开的intent*/
    static Intent login(String userName, String password) throws Exception {
        LoginActivity activity = start(LoginActivity.class, new Intent());
        type(activity, R.id.et_user_name, userName);
        type(activity, R.id.et_password, password);
        click(activity, R.id.btn_login);
        await(() -> activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }

    /*列表某行的圆点图的资源id*/
    static int flag(ListView list, int position) {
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
            click(activity, i < rows.length - 1 ? R.id.btn_next : R.id.btn_confirm);
        }
        await(activity::isFinishing);
    }
}
