/*
 * A started service that, on each start command, reloads the logged-in user, recreates the alert
 * sound, and registers the user with the chat server. Only after that registration succeeds does
 * it read messages newer than the static index. It fetches one batch per start, because neither
 * callback schedules another read. In a nonempty batch, any message with a nonzero user id, the
 * user's own included, plays the alert and sends the count broadcast. A PollingThread then saves
 * the batch, and index moves to the last message.
 */
package com.alvinor.mtyg.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.IBinder;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.alvinor.mtyg.R;
import com.alvinor.mtyg.bean.Message;
import com.alvinor.mtyg.bean.MsgUserInfo;
import com.alvinor.mtyg.bean.Result_Boolean;
import com.alvinor.mtyg.db.SQLiteDataController;
import com.alvinor.mtyg.talk.bean.Fayan;
import com.alvinor.mtyg.util.GSONUtils;
import com.alvinor.mtyg.util.HttpUtil;
import com.alvinor.mtyg.util.LogUtil;

import java.util.List;

import org.apache.http.Header;

public class NotificService extends Service {
    private static final String TAG = "NotificService";

    /**
     * Same action string as ChatTimerThread.ACTION, so the same receivers get both broadcasts.
     */
    public static final String ACTION = ".service.NotificService";

    /**
     * Reloaded on every onStart; both requests read its id, and registration also sends its
     * nickname and avatar.
     */
    private static MsgUserInfo user;

    private List<Fayan> array;

    /**
     * Static, so a later start within the same process continues from the last batch instead of
     * from 0.
     */
    private static long index = 0;

    private SoundPool soundPool;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service only works through start commands.
        return null;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onStart(Intent intent, int startId) {
        SharedPreferences sf = getSharedPreferences("MTYG", Context.MODE_PRIVATE);
        user = GSONUtils.fromJson(sf.getString("user", null), MsgUserInfo.class);

        // Releases the pool from the previous start before replacing it, so repeated starts do not
        // pile up pools.
        if (soundPool != null) {
            soundPool.release();
        }
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);
        soundPool.load(getApplicationContext(), R.raw.alarm, 1);
        // Reading depends on this call: loadData runs only from its success callback.
        registerChatUser();
    }

    // 注册新用户，成功后读取聊天消息
    private void registerChatUser() {
        RequestParams params = new RequestParams();
        params.put("_Interface", "MaTan.Api.Chat.IChatServer");
        params.put("_Methed", "新用户");
        params.put("userid", GSONUtils.toJson(user.userId));
        params.put("NickName", GSONUtils.toJson(user.nickName));
        params.put("HeadImg", GSONUtils.toJson(user.headImg));

        HttpUtil.post("http://api-ys.shop.example/", params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A failure is only logged; no messages are read until the service is started
                // again.
                LogUtil.e(TAG, "http://api-ys.shop.example/", throwable);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String data) {
                LogUtil.i(TAG, data);
                Result_Boolean datas = GSONUtils.fromJson(data, Result_Boolean.class);
                // Any state other than 1 is dropped silently, and no read follows.
                if (datas.State == 1)
                    loadData();
            }
        });
    }

    private void loadData() {
        RequestParams params = new RequestParams();
        params.put("_Interface", "MaTan.Api.Chat.IChatServer");
        params.put("_Methed", "读取所有聊天消息");
        params.put("userid", GSONUtils.toJson(user.userId));
        params.put("index", GSONUtils.toJson(index));

        HttpUtil.post("http://api-ys.shop.example/", params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // No retry; a later start sends the same index again.
                LogUtil.e(TAG, "http://api-ys.shop.example/", throwable);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String data) {
                LogUtil.i(TAG, data);
                TypeToken<Message<List<Fayan>>> token = new TypeToken<Message<List<Fayan>>>() {
                };
                Message<List<Fayan>> datas = GSONUtils.fromJson(data, token);
                if (datas.State == 1) {
                    array = datas.Body;
                    if (array != null && array.size() != 0) {
                        Log.e(TAG, "收到信息。");
                        boolean playSound = false;
                        for (int i = 0; i < array.size(); i++) {
                            // Only a nonzero user id is tested. Example: a batch whose ids are 0
                            // and 12 alerts once, and a batch with only id 0 stays silent.
                            if (array.get(i).getUser().getUserId() != 0) {
                                playSound = true;
                            }
                        }

                        if (playSound) {
                            playSound();
                            sendBroadMessageCount();
                        }

                        // add data in database async
                        new PollingThread().start();
                        // The next read starts from the last element's index, which assumes
                        // ascending order from the server.
                        index = array.get(array.size() - 1).getFayanIndex();
                    }
                }
            }

            private void playSound() {
                soundPool.play(1, // 播放的音乐id
                        1, // 左声道音量
                        1, // 右声道音量
                        0, // 优先级，0为最低
                        0, // 循环次数，0为不循环，-1为永远循环
                        1); // 回放速度范围在0.5-2.0之间，1为正常速度
            }

            private void sendBroadMessageCount() {
                Intent serviceIntent = new Intent();
                serviceIntent.setAction(ACTION);
                serviceIntent.putExtra("messagecount", "1");
                sendBroadcast(serviceIntent);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers destruction before any onStart has created a pool.
        if (soundPool != null) {
            soundPool.release();
        }
    }

    /**
     * Polling Thread
     */
    class PollingThread extends Thread {
        // 创建时取下这一批消息，下一次回复改写 array 也不影响它
        private final List<Fayan> batch = array;

        @Override
        public void run() {
            // Writes the batch captured at construction, so a newer reply replacing array does not
            // change what this thread saves.
            SQLiteDataController.addTalkMessageData(getApplicationContext(), batch);
        }
    }
}
