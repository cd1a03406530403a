/*
 * Checks the sign-in screen end to end. A correct user name and password close LoginActivity,
 * start MainActivity and save the user name and a token through SPUtil. An empty field or a wrong
 * password keeps the screen open and saves no token.
 */
package com.galtalio.qg.qgzw;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.galtalio.qg.qgzw.amodule.login.LoginActivity;
import com.galtalio.qg.qgzw.amodule.main.MainActivity;
import com.galtalio.qg.qgzw.utils.SPUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

    @Test
    public void launcherLogsInAndOpensMain() throws Exception {
        // Starting from the package's launcher intent shows that LoginActivity is the launch
        // screen, since start hands it back as that type.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.galtalio.qg.qgzw");
        LoginActivity activity = start(launch);
        type(activity, R.id.et_user_name, "zhangsan");
        type(activity, R.id.et_password, "123456");
        click(activity, R.id.btn_login);
        // The login answer arrives later, so the finish is polled rather than checked at once.
        await(() -> activity.isFinishing());

        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("zhangsan", SPUtil.getString("userName", null));
        // getString returns the default "token" only when the key is absent, so inequality shows
        // that a token was saved.
        assertNotEquals("token", SPUtil.getString("token", "token"));
    }

    @Test
    public void refusesEmptyFieldAndWrongPassword() throws Exception {
        LoginActivity activity = start(LoginActivity.class, new Intent());
        type(activity, R.id.et_user_name, "zhangsan");
        click(activity, R.id.btn_login);
        // Asserted without waiting: the empty-field check happens before any request is made.
        assertEquals("用户名和密码不能为空", ShadowToast.getTextOfLatestToast());

        type(activity, R.id.et_password, "654321");
        click(activity, R.id.btn_login);
        await(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The token key is still absent after the failed attempt.
        assertEquals("token", SPUtil.getString("token", "token"));
    }
}
