package com.alvinor.mtyg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.widget.TextView;

import com.alvinor.mtyg.activity.NoNetWorkActivity;
import com.alvinor.mtyg.bean.MsgUserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {

	@Test
	public void screenFindsItsViews() throws Exception {
		ShopServer server = Shop.start();
		MsgUserInfo user = Shop.login("13800000018", "123456");
		assertEquals(Integer.valueOf(18), user.userId);
		assertNotNull(RuntimeEnvironment.getApplication().getSharedPreferences("MTYG", Context.MODE_PRIVATE).getString("user", null));
		NoNetWorkActivity a = Robolectric.buildActivity(NoNetWorkActivity.class).setup().get();
		TextView title = (TextView) a.findViewById(R.id.title);
		assertEquals("网络未连接", title.getText().toString());
		Shop.stop(server);
	}
}
