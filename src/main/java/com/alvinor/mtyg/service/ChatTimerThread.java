/*
 * Runs a background loop that waits until the app is in the foreground and the stored login flag
 * is set, then keeps asking the chat server for messages newer than the static index, sending the
 * current coordinates when a location fix exists. run sets up the sound pool and preferences
 * before the first loadData, so both exist before any callback uses them. Each reply's batch is
 * checked for messages from other users; if any are found, one sound plays and one broadcast goes
 * out. The batch is then saved on a PollingThread and index moves forward. Both the success and
 * failure callbacks call loadData again, so the loop continues after either outcome.
 */
package com.alvinor.mtyg.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.alvinor.mtyg.R;
import com.alvinor.mtyg.bean.GlobalThread;
import com.alvinor.mtyg.bean.Message;
import com.alvinor.mtyg.bean.MsgUserInfo;
import com.alvinor.mtyg.db.SQLiteDataController;
import com.alvinor.mtyg.talk.bean.Fayan;
import com.alvinor.mtyg.talk.bean.GlobalPosition;
import com.alvinor.mtyg.util.GSONUtils;
import com.alvinor.mtyg.util.HttpUtil;
import com.alvinor.mtyg.util.LogUtil;

import io.vov.vitamio.utils.AMapUtils;

import java.util.List;

import org.apache.http.Header;

@SuppressLint("HandlerLeak")
public class ChatTimerThread extends Thread {
    private static final String TAG = "ChatTimerThread";
    /**
     * Same action string as NotificService.ACTION, so a receiver registered for it gets broadcasts
     * from both.
     */
    public static final String ACTION = ".service.NotificService";
    private Context mContext;
    /**
     * Static, so all instances share it; loadData reloads it from preferences on every pass.
     */
    private static MsgUserInfo user;

    private List<Fayan> array;

    /**
     * Fayan index of the last message received, shared by all instances; the first request sends
     * 0.
     */
    private static long index = 0;

    private SharedPreferences sf;

    private SoundPool soundPool;

    private AMapUtils locaUtils;

    public ChatTimerThread(Context context) {
        mContext = context;
        // Built on the caller's thread; loadData reads its latest fix on every pass.
        locaUtils = new AMapUtils(mContext, true, false, true);
    }

    @Override
    public void run() {
        // playSound plays sample id 1, the id this first load is expected to receive.
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);
        soundPool.load(mContext.getApplicationContext(), R.raw.alarm, 1);
        sf = mContext.getSharedPreferences("MTYG", Context.MODE_PRIVATE);
        loadData();
    }

    public boolean isLogin() {
        return sf.getBoolean("is_login", false);
    }

    private void loadData() {
        // Sleeps in 5-second steps while the app is in the background or logged out; an interrupt
        // is only logged and the wait goes on, so interrupting does not end the thread.
        while (GlobalThread.isBackgroud || !isLogin()) {
            try {
                sleep(5000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // Reread on every pass so that a user who logs in later is used for the next request.
        user = GSONUtils.fromJson(sf.getString("user", null), MsgUserInfo.class);
        RequestParams params = new RequestParams();
        params.put("_Interface", "MaTan.Api.Chat.IChatServer");
        params.put("_Methed", "读取所有聊天消息");
        params.put("userid", GSONUtils.toJson(user.userId));
        params.put("index", GSONUtils.toJson(index));

        // With a fix, the coordinates are also stored in GlobalPosition for other code; without
        // one, 0 is sent for both and GlobalPosition keeps its old values.
        if (locaUtils.getAMapLocation() != null) {
            GlobalPosition.setJin(locaUtils.getAMapLocation().getLongitude());
            params.put("jin", GSONUtils.toJson(GlobalPosition.getJin()));
            GlobalPosition.setWei(locaUtils.getAMapLocation().getLatitude());
            params.put("wei", GSONUtils.toJson(GlobalPosition.getWei()));
        } else {
            params.put("jin", GSONUtils.toJson(0));
            params.put("wei", GSONUtils.toJson(0));
        }

        // loadData is called only from run and from these callbacks, so this loop has at most one
        // request in flight.
        HttpUtil.post("http://chat.api.shop.example/", params, 200000, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                LogUtil.e(TAG, "http://chat.api.shop.example/", throwable);
                // Retries at once with the same index and no delay.
                loadData();
            }


            @Override
            public void onSuccess(int statusCode, Header[] headers, String data) {
                LogUtil.i(TAG, data);
                TypeToken<Message<List<Fayan>>> token = new TypeToken<Message<List<Fayan>>>() {
                };
                Message<List<Fayan>> datas = GSONUtils.fromJson(data, token);
                // Only State 1 is read as data; any other state logs CustomMessage, and polling
                // still continues.
                if (datas.State == 1) {
                    array = datas.Body;
                    if (array != null && array.size() != 0) {
                        Log.e(TAG, "收到信息11。");
                        boolean playSound = false;
                        for (int i = 0; i < array.size(); i++) {
                            // Messages with user id 0 never trigger the alert; the rest trigger it
                            // only if sent by someone else and no trouble-free record matches
                            // their process id. Example: a batch of own, own, and user 5 with no
                            // record gives one sound and one broadcast.
                            if (array.get(i).getUser().getUserId() != 0) {
                                if (!array.get(i).getUser().getUserId().equals(user.userId) && SQLiteDataController.queryTroubleFreeDataByProcessId(mContext.getApplicationContext(), array.get(i).getProcessId()).size() == 0) {
                                    playSound = true;
                                }
                            }
                        }

                        if (playSound) {
                            playSound();
                            sendBroadMessageCount();
                        }

                        // add data in database async
                        new PollingThread().start();
                        // The next request starts from the last element's index, which assumes the
                        // server returns messages in ascending order.
                        index = array.get(array.size() - 1).getFayanIndex();
                    } else {
                        Log.e(TAG, "没有信息。");
                    }
                } else {
                    Log.e(TAG, datas.CustomMessage);
                }
                loadData();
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
                // The count is always "1" per batch, whatever the number of new messages.
                serviceIntent.putExtra("messagecount", "1");
                mContext.sendBroadcast(serviceIntent);
            }
        });
    }

    /**
     * Polling Thread
     */
    class PollingThread extends Thread {
        // 创建时取下这一批消息，下一次回复改写 array 也不影响它
        private final List<Fayan> batch = array;

        @Override
        public void run() {
            SQLiteDataController.addTalkMessageDataWithPosition(mContext.getApplicationContext(), batch);
        }
    }
}
