/*
 * Robolectric tests for the chat feature, run against an in-process ShopServer that each test
 * starts, seeds with rooms and messages, and stops afterwards. Results are read from four places:
 * the per-room message tables in the app's SQLite database, the reflected static index fields of
 * ChatTimerThread and NotificService, the SoundPool shadows of whichever fetcher played a sound,
 * and the broadcast intents the app sent. The poller lives in the static GlobalThread.thread and
 * outlives a test, so setUp must retire it and zero both indices before logging in. Other tests
 * cover the SMS invitation list, scheme routes into chat rooms and the chat screens' titles.
 */
package com.alvinor.mtyg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.SoundPool;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.alvinor.mtyg.activity.SchemeActivity;
import com.alvinor.mtyg.activity.SmserListActivity;
import com.alvinor.mtyg.bean.GlobalThread;
import com.alvinor.mtyg.bean.MsgUserInfo;
import com.alvinor.mtyg.db.DbHelper;
import com.alvinor.mtyg.service.ChatTimerThread;
import com.alvinor.mtyg.service.NotificService;
import com.alvinor.mtyg.tabhost.SkipActivity;
import com.alvinor.mtyg.tabhost.TabActivity;
import com.alvinor.mtyg.talk.activity.TalkAddFriendsActivity;
import com.alvinor.mtyg.talk.activity.TalkChatRoomDetailActivity;
import com.alvinor.mtyg.talk.activity.TalkContactMessageActivity;
import com.alvinor.mtyg.talk.activity.TalkContactMessageListActivity;
import com.alvinor.mtyg.talk.activity.TalkSmserListActivity;
import com.alvinor.mtyg.talk.activity.TalkStartTalkingActivity;
import com.alvinor.mtyg.talk.tabhost.TalkTabActivity;
import com.alvinor.mtyg.util.GSONUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;
import shopserver.ShopServer.Room;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	private ShopServer server;
	private Application app;

	@Before
	public void setUp() throws Exception {
		server = Shop.start();
		app = RuntimeEnvironment.getApplication();
		// The index fields are static and keep their values between tests in the same JVM; zeroing
		// them lets fetched() be compared against this test's message indices.
		retirePoller();
		field(ChatTimerThread.class, "index").set(null, 0L);
		field(NotificService.class, "index").set(null, 0L);
		// Every test acts as the account the room helpers call user 18, so a message from 19 is a
		// friend's and one from 18 is the user's own.
		Shop.login("13800000018", "123456");
	}

	@After
	public void tearDown() throws Exception {
		Shop.stop(server);
		// Retired again after the server stops, so a poller started during this test does not
		// carry this test's preferences into the next one.
		retirePoller();
	}

	@Test
	public void pollerPlaysStoresAndMarksChatTab() throws Exception {
		// A fresh two-member room of users 18 and 19 whose id comes from the server's counter.
		long room = room(18, 19);
		TabActivity tabs = Robolectric.buildActivity(TabActivity.class).setup().get();
		// Robolectric's TabHost keeps the indicators out of the TabWidget, where the framework's addTab puts them
		for (int tab : new int[] { R.string.matan, R.string.chat }) {
			// Each tab is found by its label string; appending matan and then chat puts the chat
			// indicator at child 1 of the TabWidget, which the wait below reads.
			View indicator = shadowOf(shadowOf(tabs.getTabHost()).getSpecByTag(tabs.getString(tab))).getIndicatorAsView();
			((ViewGroup) indicator.getParent()).removeView(indicator);
			tabs.getTabWidget().addView(indicator);
		}
		// Resuming the chat tab's SkipActivity is what starts a new poller once retirePoller has
		// cleared the old one.
		Robolectric.buildActivity(SkipActivity.class, chatTab()).setup();
		server.say(room, 19, "在吗");
		final TextView chatTab = (TextView) tabs.getTabWidget().getChildAt(1);
		// The chat tab counts as marked when its top compound drawable, index 1 in left, top,
		// right, bottom order, was created from bt_tab_bar_unselect.
		Shop.until(() -> shadowOf(chatTab.getCompoundDrawables()[1]).getCreatedFromResId() == R.drawable.bt_tab_bar_unselect);
		assertTrue(shadowOf(soundPool(poller())).wasResourcePlayed(R.raw.alarm));
		// A result of "19" means exactly one message is stored in the room's table, and it was
		// sent by user 19.
		Shop.until(() -> senders(room).equals("19"));
	}

	@Test
	public void pollerStaysQuietForOwnAndMutedRooms() throws Exception {
		// The muted room gets a message from user 19, while the other room only gets a message
		// that user 18 sends to itself.
		long muted = room(18, 19), own = room(18, 20);
		// A row in talk_troublefree_table whose processId is the room id marks that room as muted
		// before the poller starts.
		db().execSQL("insert into talk_troublefree_table (processId) values (?)", new Object[] { muted });
		Robolectric.buildActivity(SkipActivity.class, chatTab()).setup();
		server.say(muted, 19, "免打扰");
		server.say(own, 18, "我自己");
		// Waiting until both messages are stored shows the poller did fetch them, so the silence
		// checked below is not just a poll that has not run yet.
		Shop.until(() -> senders(muted).equals("19") && senders(own).equals("18"));
		assertFalse(shadowOf(soundPool(poller())).wasResourcePlayed(R.raw.alarm));
		// No broadcast with NotificService's action was sent for either message.
		assertEquals(0, notices().length);
	}

	@Test
	public void pollerPausesInBackground() throws Exception {
		server.pollMillis = 100;
		long room = room(18, 19);
		ActivityController<SkipActivity> chat = Robolectric.buildActivity(SkipActivity.class, chatTab()).setup();
		// The ActivityManager shadow is set to list the app's only process as IMPORTANCE_CACHED,
		// so any importance check reports the app as being in the background.
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
		chat.pause().stop();
		// The sleeps are sized against the 100 ms pollMillis above; an empty senders result after
		// them shows that nothing was fetched while the screen was stopped.
		Thread.sleep(400);
		server.say(room, 19, "后台");
		Thread.sleep(800);
		assertEquals("", senders(room));
		chat.start().resume();
		// Bringing the screen back to the foreground must let the poller fetch the message it held
		// back.
		Shop.until(() -> senders(room).equals("19"));
	}

	@Test
	public void serviceRegistersChatUserAndFetchesOnce() throws Exception {
		long room = room(18, 19);
		// The message exists before the service starts, so its first fetch already has one message
		// to deliver.
		server.say(room, 19, "欢迎");
		// The nickname is changed in preferences before the screen is created, so the service
		// registers the user under the new name.
		MsgUserInfo user = rename("新昵称");
		// Only create() runs here, not setup(), so the started-service queue holds whatever
		// onCreate started.
		SkipActivity chat = Robolectric.buildActivity(SkipActivity.class, chatTab()).create().get();
		Intent started = shadowOf(chat).getNextStartedService();
		assertEquals(NotificService.class.getName(), started.getComponent().getClassName());
		NotificService service = Robolectric.buildService(NotificService.class, started).create().startCommand(0, 1).get();
		Shop.until(() -> senders(room).equals("19"));
		// The server's collections are read under its monitor, the same lock the room helper
		// takes.
		synchronized (server) {
			assertEquals("新昵称", server.chatUsers.get(user.userId).NickName);
		}
		assertTrue(shadowOf(soundPool(service)).wasResourcePlayed(R.raw.alarm));
		// The first NotificService broadcast reports the single new message as the string "1".
		assertEquals("1", notices()[0].getStringExtra("messagecount"));
	}

	@Test
	public void aFriendsMessagesAreKeptOnceWithTheirTextAndShowInTheirRoom() throws Exception {
		long room = room(18, 19);
		server.say(room, 19, "在吗");
		// FayanIndex of the second message is the highest index in the room; both fetchers must
		// reach it.
		long last = server.say(room, 19, "晚上一起吃饭").FayanIndex;
		SkipActivity chat = Robolectric.buildActivity(SkipActivity.class, chatTab()).setup().get();
		Robolectric.buildService(NotificService.class, shadowOf(chat).getNextStartedService()).create().startCommand(0, 1);
		Shop.until(() -> fetched(ChatTimerThread.class) == last && fetched(NotificService.class) == last);
		// Every thread whose class is named PollingThread is joined, so no fetch is still writing
		// to the table when the room screen reads it.
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getClass().getSimpleName().equals("PollingThread"))
				t.join();
		Intent open = new Intent(app, TalkContactMessageActivity.class).putExtra("processId", String.valueOf(room));
		ListView list = (ListView) Robolectric.buildActivity(TalkContactMessageActivity.class, open).setup().get().findViewById(R.id.listview);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// Each row is shown as text1, then a space, then text2, which gives sender id and
			// message text.
			rows.add(text(row, android.R.id.text1) + " " + text(row, android.R.id.text2));
		}
		// Exactly two rows, in send order, shows that the poller and the service together stored
		// each message once.
		assertEquals(Arrays.asList("19 在吗", "19 晚上一起吃饭"), rows);
	}

	/** The index of the last message the poller or the service fetched. */
	private static long fetched(Class<?> fetcher) {
		// Reflection failures are rethrown as AssertionError, so callers, including the lambdas
		// passed to Shop.until, need no throws clause.
		try {
			return (Long) field(fetcher, "index").get(null);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The phone's contacts, as its contacts provider lists them. */
	public static class Contacts extends Shop.QueryProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(projection);
			// The names are a non-Latin one, a capitalised and a lowercase Latin name starting
			// with A, and one starting with B, which exercises letter grouping and
			// case-insensitive ordering.
			String[][] people = { { "bob", "13900000002" }, { "张三", "13900000003" }, { "Amy", "13900000001" }, { "anna", "13900000004" } };
			for (String[] p : people)
				c.newRow().add(Phone.DISPLAY_NAME, p[0]).add(Phone.NUMBER, p[1]);
			return c;
		}
	}

	@Test
	public void smsInvitationListsTheContactsByLetterAndSendsTheTextToTheOneConfirmed() {
		// Registers Contacts under the contacts provider's authority, so the screen's phone
		// lookups reach the fixed rows above.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		Intent open = new Intent(app, SmserListActivity.class).putExtra("strsendmsg", "来马坛逛逛");
		ListView list = (ListView) Robolectric.buildActivity(SmserListActivity.class, open).setup().get().findViewById(R.id.smser_listview);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// A hidden catalog letter is recorded as empty, meaning the row continues the letter
			// group above it.
			String letter = row.findViewById(R.id.tv_catalog).getVisibility() == View.VISIBLE ? text(row, R.id.tv_catalog) : "";
			rows.add(letter + "|" + text(row, R.id.tv_smsername) + "|" + text(row, R.id.tv_smserphone));
		}
		// The non-Latin name comes first under "#", then Amy and anna share one "A" header, then
		// bob sits under "B".
		assertEquals(Arrays.asList("#|张三|13900000003", "A|Amy|13900000001", "|anna|13900000004", "B|bob|13900000002"), rows);
		// A one-element array lets the anonymous observer increment a counter that the test reads
		// afterwards.
		int[] changes = { 0 };
		list.getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				changes[0]++;
			}
		});
		((CheckBox) list.getAdapter().getView(3, null, list).findViewById(R.id.cb_choice)).setChecked(true);
		list.getAdapter().getView(3, null, list); // the checked contact bound again
		// Checking the box notifies the adapter's observers exactly once, even though the row was
		// bound again afterwards.
		assertEquals(1, changes[0]);

		list.getAdapter().getView(3, null, list).findViewById(R.id.tv_share).performClick();
		// Cancel in the confirmation dialog must send nothing; the second share then confirms and
		// sends.
		ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
		list.getAdapter().getView(3, null, list).findViewById(R.id.tv_share).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		// The text is sent to bob's number, and its body is the strsendmsg extra the screen was
		// opened with.
		assertEquals("13900000002", sent.getDestinationAddress());
		assertEquals("来马坛逛逛", sent.getText());
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void privateChatCreatesRoomTableAndOpensIt() throws Exception {
		// The scheme route asks for a private chat with user 19 and should start the room screen
		// for a newly created room.
		scheme("maliao/createprivatechat?frienduserid=19");
		Intent open = next(TalkContactMessageActivity.class);
		long id = Long.parseLong(open.getStringExtra("processId"));
		synchronized (server) {
			// The new room lists the user first and the friend second.
			assertEquals(Arrays.asList(18, 19), roomById(id).Users);
		}
		// Opening the room also creates its local message table under the name
		// DbHelper.createTableName gives for the id.
		assertTrue(DbHelper.tabbleIsExist(db(), DbHelper.createTableName(id)));
	}

	@Test
	public void joinChatOpensRoomOrListOnRefusal() throws Exception {
		long room = room(19, 20);
		// User 18 is not yet in this room of 19 and 20; joining it adds 18 and opens the room.
		scheme("maliao/joinchatprocess?chatprocessid=" + room);
		assertEquals(String.valueOf(room), next(TalkContactMessageActivity.class).getStringExtra("processId"));
		synchronized (server) {
			assertTrue(roomById(room).Users.contains(18));
		}
		// An id the server has no room for is refused: the room list opens instead, with a toast.
		scheme("maliao/joinchatprocess?chatprocessid=999999");
		next(TalkContactMessageListActivity.class);
		assertEquals("聊天室不存在", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void chatScreensOpenWithTheirExtras() throws Exception {
		// Each intent carries the extras its screen reads; processId is passed as a String, as in
		// the other tests.
		Intent[] routes = { new Intent(app, TalkTabActivity.class), new Intent(app, TalkStartTalkingActivity.class).putExtra("userid", 19),
				new Intent(app, TalkContactMessageActivity.class).putExtra("processId", "5"),
				new Intent(app, TalkChatRoomDetailActivity.class).putExtra("processId", "5"), new Intent(app, TalkSmserListActivity.class),
				new Intent(app, TalkAddFriendsActivity.class), new Intent(app, TalkContactMessageListActivity.class) };
		for (Intent open : routes) {
			@SuppressWarnings("unchecked")
			Class<? extends android.app.Activity> screen = (Class<? extends android.app.Activity>) Class.forName(open.getComponent().getClassName());
			TextView title = (TextView) Robolectric.buildActivity(screen, open).setup().get().findViewById(R.id.title);
			// The screen's name is the assertion message, so a failure names the screen whose
			// title was empty.
			assertFalse(screen.getName(), title.getText().toString().isEmpty());
		}
		TextView title = (TextView) Robolectric.buildActivity(SkipActivity.class, chatTab()).setup().get().findViewById(R.id.title);
		// The chat tab shows the title extra that chatTab() passes.
		assertEquals("马聊", title.getText().toString());
	}

	// ---- helpers ----

	/** The "user" preference with a new nickName, as UpdateUserInfoActivity keeps a rename. */
	private MsgUserInfo rename(String nick) {
		// Both the read and the write use the "user" key of the MTYG preferences, so screens and
		// services that later read that key see the new nickname.
		MsgUserInfo u = GSONUtils.fromJson(app.getSharedPreferences("MTYG", Context.MODE_PRIVATE).getString("user", null), MsgUserInfo.class);
		u.nickName = nick;
		app.getSharedPreferences("MTYG", Context.MODE_PRIVATE).edit().putString("user", GSONUtils.toJson(u)).commit();
		// The updated object is returned so the test can look up the same userId in
		// server.chatUsers.
		return u;
	}

	/** The chat tab's intent as TabActivity builds it for a logged-in user. */
	private Intent chatTab() {
		// index 1 is the chat tab's position, the same child that the TabWidget check reads.
		return new Intent(app, SkipActivity.class).putExtra("title", "马聊").putExtra("index", 1);
	}

	private long room(int a, int b) {
		// server.nextId is pre-incremented under the server's monitor, so each call gets a new id;
		// the two members are stored in argument order.
		synchronized (server) {
			Room r = new Room();
			r.Id = ++server.nextId;
			r.Users.add(a);
			r.Users.add(b);
			server.rooms.add(r);
			return r.Id;
		}
	}

	/**
	 * Callers hold the server lock; an unknown id fails the test instead of returning null.
	 */
	private Room roomById(long id) {
		for (Room r : server.rooms)
			if (r.Id == id) return r;
		throw new AssertionError("no room " + id);
	}

	private void scheme(String route) {
		// Opens the route as an ACTION_VIEW intent on the app's URI scheme, the way a link would
		// launch SchemeActivity.
		Robolectric.buildActivity(SchemeActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("matan://mm.shop.example/" + route))).setup();
	}

	/** Waits until an activity of the class is started (skipping others) and returns its intent. */
	private Intent next(Class<?> screen) {
		// A one-element array lets the lambda store the intent it found.
		final Intent[] found = new Intent[1];
		Shop.until(() -> {
			Intent i;
			// Each started activity taken from the queue is consumed; ones of other classes are
			// dropped, so a later call only sees activities started after this match.
			while (found[0] == null && (i = shadowOf(app).getNextStartedActivity()) != null)
				if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) found[0] = i;
			return found[0] != null;
		});
		return found[0];
	}

	private Intent[] notices() {
		// Only broadcasts whose action is ".service.NotificService" count as notices.
		return shadowOf(app).getBroadcastIntents().stream().filter(i -> ".service.NotificService".equals(i.getAction())).toArray(Intent[]::new);
	}

	private SQLiteDatabase db() {
		return DbHelper.getDBInstance(app).getWritableDatabase();
	}

	/** Sender ids of the messages stored in the room's table, comma-joined ("" when none or no table). */
	private String senders(long room) {
		// Checks that the table exists before querying it, so a room that has received nothing
		// yields "" instead of a query on a missing table.
		if (!DbHelper.tabbleIsExist(db(), DbHelper.createTableName(room))) return "";
		StringBuilder b = new StringBuilder();
		// Ordering by fayanindex returns the senders in message order; try-with-resources closes
		// the cursor even if a read fails.
		try (Cursor c = db().rawQuery("select userid from " + DbHelper.createTableName(room) + " order by fayanindex", null)) {
			while (c.moveToNext())
				b.append(b.length() == 0 ? "" : ",").append(c.getString(0));
		}
		return b.toString();
	}

	private static ChatTimerThread poller() throws Exception {
		// GlobalThread.thread is static and null when no poller is running.
		return (ChatTimerThread) field(GlobalThread.class, "thread").get(null);
	}

	private static SoundPool soundPool(Object owner) throws Exception {
		// getDeclaredField only looks on the owner's own runtime class, so soundPool must be
		// declared there and not on a superclass.
		return (SoundPool) field(owner.getClass(), "soundPool").get(owner);
	}

	/**
	 * The JVM's one poller holds the context of the test that started it: give it preferences with
	 * nobody logged in, so it idles, and let the next resume start one for the running test.
	 */
	private void retirePoller() throws Exception {
		ChatTimerThread old = poller();
		if (old != null) {
			// The old poller's sf is swapped for an empty preferences file, and the static slot is
			// cleared so the next resume builds a new poller.
			field(ChatTimerThread.class, "sf").set(old, app.getSharedPreferences("retired_poller", Context.MODE_PRIVATE));
			field(GlobalThread.class, "thread").set(null, null);
		}
	}

	private static Field field(Class<?> c, String name) throws Exception {
		// getDeclaredField with setAccessible lets the private fields used above be read and
		// written.
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}
}
