/*
 * Login screen: reads a user name and password, rejects blanks with a toast, and posts the name
 * plus an MD5 string of the password to HttpUrl.LOGIN while a progress dialog is up. When the
 * response code is C10000, its data is parsed as a map, the token and the trimmed name are saved
 * to preferences, MainActivity is opened and this screen finishes. Any other code shows the
 * server's message.
 */
package com.galtalio.qg.qgzw.amodule.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.galtalio.qg.qgzw.R;
import com.galtalio.qg.qgzw.amodule.main.MainActivity;
import com.galtalio.qg.qgzw.bases.BaseActivity;
import com.galtalio.qg.qgzw.http.HttpUrl;
import com.galtalio.qg.qgzw.http.HttpUtil;
import com.galtalio.qg.qgzw.http.JsonResult;
import com.galtalio.qg.qgzw.utils.JsonUtil;
import com.galtalio.qg.qgzw.utils.MD5Util;
import com.galtalio.qg.qgzw.utils.SPUtil;
import com.galtalio.qg.qgzw.utils.ToastUtil;

import org.xutils.common.Callback;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description 登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    EditText etUserName;
    EditText etPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        etUserName = (EditText) findViewById(R.id.et_user_name);
        etPassword = (EditText) findViewById(R.id.et_password);
        findViewById(R.id.btn_login).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The name is trimmed but the password is taken as typed, so spaces count as part of it.
        final String userName = etUserName.getText().toString().trim();
        String password = etPassword.getText().toString();
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            ToastUtil.toastShort("用户名和密码不能为空");
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("userName", userName);
        // Only the MD5Util digest of the password goes into the request.
        map.put("password", MD5Util.getMD5Str(password));
        // The dialog cannot be cancelled; onFinished closes it after success or error.
        showDialog("正在登录...");
        HttpUtil.post(HttpUrl.LOGIN, map, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                JsonResult jsonResult = JsonUtil.json2bean(result);
                if ("C10000".equals(jsonResult.getCode())) {
                    Map<String, String> resultMap = JsonUtil.json2map(jsonResult.getData());
                    SPUtil.putString("token", resultMap.get("token"));
                    // TabFragment1 reads this stored name back as the userId of its notice
                    // requests.
                    SPUtil.putString("userName", userName);
                    startActivity(new Intent(LoginActivity.this, MainActivity.class));
                    // Finishing removes the login screen from the back stack, so Back from
                    // MainActivity does not return here.
                    finish();
                } else {
                    ToastUtil.toastShort(jsonResult.getMessage());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtil.toastShort("登录失败，请稍后重试");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                closeDialog();
            }
        });
    }
}
