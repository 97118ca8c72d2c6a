package com.brabetro.lvtao.bigmall.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.Request;
import stubserver.Resp;
import stubserver.Store;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class OkHttpUtilsTest {
    private static final String LOGIN = "http://shop-api.example/index.php/WXAPI/user/login";

    private String result;
    private Thread thread;

    @Before
    public void setUp() {
        StubServer.start().router().add("okhttp/test/host", q -> Resp.w(1, q.host, null));
        Store.reset();
    }

    @AfterClass
    public static void tearDown() {
        StubServer.stop();
    }

    @Test
    public void loginArrivesOnTheMainThreadWithAToken() throws Exception {
        JSONObject json = new JSONObject(post("13800000001", "123456"));
        assertSame(Looper.getMainLooper().getThread(), thread);
        assertEquals(1, json.getInt("status"));
        assertEquals("1001", json.getJSONObject("result").getString("user_id"));
        assertFalse(json.getJSONObject("result").getString("token").isEmpty());
    }

    @Test
    public void wrongPasswordGivesTheServersMessage() throws Exception {
        JSONObject json = new JSONObject(post("13800000001", "000000"));
        assertEquals(0, json.getInt("status"));
        assertEquals("密码错误", json.getString("msg"));
    }

    @Test
    public void httpsGoesThroughTheTunnel() throws Exception {
        OkHttpUtils.getInstance(RuntimeEnvironment.getApplication()).asyncGet("https://mall.example//OKHTTP/test/host?x=1", callBack());
        assertEquals("mall.example", new JSONObject(await()).getString("msg"));
    }

    private String post(String phone, String password) {
        FormBody body = new FormBody.Builder().add("username", phone).add("password", password).build();
        OkHttpUtils.getInstance(RuntimeEnvironment.getApplication()).asyncPost(LOGIN, body, callBack());
        return await();
    }

    private OkHttpUtils.HttpCallBack callBack() {
        return new OkHttpUtils.HttpCallBack() {
            @Override
            public void onError(Request request, IOException e) {
                thread = Thread.currentThread();
                result = "error: " + e;
            }

            @Override
            public void onSuccess(Request request, String body) {
                thread = Thread.currentThread();
                result = body;
            }
        };
    }

    private String await() {
        long end = System.currentTimeMillis() + 15000;
        while (result == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (result == null) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        assertNotNull("no answer", result);
        return result;
    }
}
