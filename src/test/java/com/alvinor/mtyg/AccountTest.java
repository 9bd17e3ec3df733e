/*
 * Robolectric tests for signing in, first-time registration from the login dialog, registration
 * and password reset with SMS codes, login and pay password changes, the profile name and inviter,
 * and approving logins from other devices. Each test runs against a ShopServer started before and
 * stopped after it. It drives the real activities through their views, waits on Shop.until for
 * replies, then checks toasts, started intents, the "MTYG" preferences and the server's records.
 * The static phones and the as, prefs, text and type helpers are shared with AccountMineTest. Some
 * tests also act as another device by posting form calls straight to the server.
 */
package com.alvinor.mtyg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alvinor.mtyg.activity.AddRefereeActivity;
import com.alvinor.mtyg.activity.BaseActivity;
import com.alvinor.mtyg.activity.Common_PassPort_FirstActivity;
import com.alvinor.mtyg.activity.DeviceAuthorityActivity;
import com.alvinor.mtyg.activity.HtmlActivity;
import com.alvinor.mtyg.activity.LoginActivity;
import com.alvinor.mtyg.activity.RegisterActivity;
import com.alvinor.mtyg.activity.UpdatePasswordActivity;
import com.alvinor.mtyg.activity.UpdatePayPasswordActivity;
import com.alvinor.mtyg.activity.UpdateUserInfoActivity;
import com.alvinor.mtyg.bean.MsgUserInfo;
import com.alvinor.mtyg.tabhost.TabActivity;
import com.alvinor.mtyg.util.GSONUtils;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;
import shopserver.ShopServer;

/** Accounts: log in, first login, register and reset, lost password, passwords, user info, referee, device approval. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * Test phones; P18 signs in as user id 18, as the first test asserts.
	 */
	static final String P18 = "13800000018", P19 = "13800000019", P20 = "13800000020";
	/**
	 * A fresh server per test, so a test's password or device changes never carry into the next.
	 */
	ShopServer server;

	@Before
	public void setUp() throws Exception {
		server = Shop.start();
	}

	@After
	public void tearDown() {
		Shop.stop(server);
	}

	@Test
	public void logInKeepsTheUserAndReturnsWhereTheIndexSays() {
		// The index extra given to the login screen must come back on the TabActivity it starts.
		LoginActivity a = login(3, P18, "123456");
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(TabActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(3, next.getIntExtra("index", 0));
		// The stored device id must equal BaseActivity.SerialNumber.
		assertEquals(BaseActivity.SerialNumber, prefs().getString("sp_device_id", null));
		MsgUserInfo u = GSONUtils.fromJson(prefs().getString("user", null), MsgUserInfo.class);
		assertEquals(Integer.valueOf(18), u.userId);
		// The verify value kept in the stored user must be the one the server holds for P18.
		assertEquals(server.users.get(P18).verify, u.verify);
		// The push alias read from JPushInterface.alias must be the user id as text.
		assertEquals("18", JPushInterface.alias);
		// is_login is cleared so the next login() call has a false-to-true change to wait for;
		// otherwise its wait would pass at once.
		prefs().edit().putBoolean("is_login", false).commit();
		// Index 0: the login screen finishes without starting anything.
		a = login(0, P18, "123456");
		assertTrue(a.isFinishing());
		assertNull(shadowOf(a).getNextStartedActivity());
		prefs().edit().putBoolean("is_login", false).commit();
		// Index 10: the screen finishes and opens HtmlActivity with html_type 10 and a url that
		// carries userid and verify.
		a = login(10, P18, "123456");
		assertTrue(a.isFinishing());
		Intent web = shadowOf(a).getNextStartedActivity();
		assertEquals(HtmlActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(10, web.getIntExtra("html_type", 0));
		assertTrue(web.getStringExtra("url").contains("userid=18&verify=" + server.users.get(P18).verify));
	}

	@Test
	public void logInRefusesEmptyFieldsAndAWrongPassword() {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("index", 3)).setup().get();
		// An empty phone is refused with a toast before any dialog appears.
		a.findViewById(R.id.login_button).performClick();
		assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
		// A known phone gets the dialog with one password field.
		Dialog d = ask(a, P18, R.id.login_et_password);
		d.findViewById(R.id.confirm).performClick();
		// Confirming with no password is refused by a prompt from the dialog.
		assertEquals("请输入密码。", ShadowToast.getTextOfLatestToast());
		type(d, R.id.login_et_password, "000000");
		d.findViewById(R.id.confirm).performClick();
		// The wrong password is refused by the server, and is_login must still be false
		// afterwards.
		toast("手机号或密码错误");
		assertFalse(prefs().getBoolean("is_login", false));
	}

	@Test
	public void firstLoginSetsThePasswordTwiceAndRegisters() {
		String phone = "13900000001";
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("index", 3)).setup().get();
		// An unknown phone gets the first-login dialog, recognised by its second password field.
		Dialog d = ask(a, phone, R.id.login_et_password2);
		type(d, R.id.login_et_password, "abc123");
		// abc123 and abc124 differ only in the last character, and that is still caught before
		// registering.
		type(d, R.id.login_et_password2, "abc124");
		d.findViewById(R.id.confirm).performClick();
		assertEquals("输入的两次密码不一致。", ShadowToast.getTextOfLatestToast());
		type(d, R.id.login_et_password2, "abc123");
		d.findViewById(R.id.confirm).performClick();
		toast("注册成功");
		// The server now holds the phone with the chosen password, and the stored user id must
		// match the server's.
		assertEquals("abc123", server.users.get(phone).password);
		assertTrue(prefs().getBoolean("is_login", false));
		assertEquals(server.users.get(phone).userId, (int) GSONUtils.fromJson(prefs().getString("user", null), MsgUserInfo.class).userId);
		assertEquals(TabActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void registerWithACode() {
		String phone = "13900000002";
		// Type 1 opens the screen for registration, and the title is checked against that.
		RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class, new Intent().putExtra("type", 1)).setup().get();
		assertEquals("注册", text(a, R.id.title));
		type(a, R.id.register_user_name, phone);
		a.findViewById(R.id.get_validate_code).performClick();
		// The code lands in a hidden view six characters long and must equal the code the server
		// recorded for this phone.
		Shop.until(() -> text(a, R.id.hidden_code).length() == 6);
		assertEquals(server.smsCodes.get(phone), text(a, R.id.hidden_code));
		Shop.until(() -> text(a, R.id.get_validate_code).endsWith("秒"));
		// While the countdown runs the button shows seconds and cannot be clicked.
		assertFalse(a.findViewById(R.id.get_validate_code).isClickable());
		// Advancing the main looper 60 seconds ends the countdown, and the button offers to send
		// again.
		ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
		assertEquals("重新发送", text(a, R.id.get_validate_code));
		type(a, R.id.register_set_password, "pw1234");
		type(a, R.id.confirm_password, "pw1234");
		a.findViewById(R.id.register_button).performClick();
		// Once the countdown has ended, registering is refused until a new code is requested.
		assertEquals("请重新获取验证码。", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.get_validate_code).performClick();
		Shop.until(() -> text(a, R.id.get_validate_code).endsWith("秒"));
		// Registering while the new countdown runs succeeds, closes the screen and stores pw1234
		// on the server.
		a.findViewById(R.id.register_button).performClick();
		toast("恭喜你，注册成功！");
		assertTrue(a.isFinishing());
		assertEquals("pw1234", server.users.get(phone).password);
	}

	@Test
	public void registerRefusesEmptyAndMismatchedPasswords() {
		RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class, new Intent().putExtra("type", 1)).setup().get();
		type(a, R.id.register_user_name, "13900000003");
		type(a, R.id.register_set_password, "pw1234");
		// The empty confirmation is checked first and the mismatch second; the phone never reaches
		// the server's users.
		a.findViewById(R.id.register_button).performClick();
		assertEquals("确认密码不能为空", ShadowToast.getTextOfLatestToast());
		type(a, R.id.confirm_password, "pw1235");
		a.findViewById(R.id.register_button).performClick();
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		assertFalse(server.users.containsKey("13900000003"));
	}

	@Test
	public void lostPasswordOpensRecoveryWithItsType() throws Exception {
		LoginActivity l = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("index", 3)).setup().get();
		l.findViewById(R.id.password_lost).performClick();
		// From the login screen, lost password opens recovery with pwdType 1.
		// UpdatePasswordActivity sends 1 by default and 2 when started with type 1.
		assertRecovery(l, 1);
		as(P18);
		UpdatePasswordActivity u = Robolectric.buildActivity(UpdatePasswordActivity.class).setup().get();
		u.findViewById(R.id.pwd_tv_forget).performClick();
		assertRecovery(u, 1);
		u = Robolectric.buildActivity(UpdatePasswordActivity.class, new Intent().putExtra("type", 1)).setup().get();
		u.findViewById(R.id.pwd_tv_forget).performClick();
		assertRecovery(u, 2);
	}

	/**
	 * Consumes the next started intent from the given screen and checks its target and pwdType.
	 */
	private void assertRecovery(Activity from, int pwdType) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(Common_PassPort_FirstActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(pwdType, i.getIntExtra("pwdType", 0));
	}

	@Test
	public void resetTheLoginPasswordFromTheRecoveryScreen() {
		Common_PassPort_FirstActivity first = Robolectric.buildActivity(Common_PassPort_FirstActivity.class, new Intent().putExtra("pwdType", 1)).setup().get();
		// The recovery screen finishes at once and forwards to RegisterActivity; that forwarded
		// intent is built into the next screen.
		assertTrue(first.isFinishing());
		Intent i = shadowOf(first).getNextStartedActivity();
		assertEquals(RegisterActivity.class.getName(), i.getComponent().getClassName());
		RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class, i).setup().get();
		// Built from the forwarded intent, the screen shows the reset title instead of the
		// registration title.
		assertEquals("忘记密码", text(a, R.id.title));
		type(a, R.id.register_user_name, P19);
		type(a, R.id.register_set_password, "new199");
		type(a, R.id.confirm_password, "new199");
		a.findViewById(R.id.register_button).performClick();
		toast("密码修改成功！");
		// P19's password is replaced without giving the old one.
		assertEquals("new199", server.users.get(P19).password);
	}

	@Test
	public void changeTheLoginAndPayPasswords() throws Exception {
		as(P18);
		UpdatePasswordActivity a = Robolectric.buildActivity(UpdatePasswordActivity.class).setup().get();
		// The default type changes the login password, and the new one must then work for
		// Shop.login.
		assertTrue(savePasswords(a, "123456", "111111"));
		assertEquals(Integer.valueOf(18), Shop.login(P18, "111111").userId);
		a = Robolectric.buildActivity(UpdatePasswordActivity.class, new Intent().putExtra("type", 1)).setup().get();
		// Type 1 turns the same screen into the pay password change; 654321 is passed as the old
		// pay password.
		assertTrue(savePasswords(a, "654321", "222222"));
		assertEquals("222222", server.users.get(P18).payPassword);
		as(P19);
		UpdatePayPasswordActivity p = Robolectric.buildActivity(UpdatePayPasswordActivity.class).setup().get();
		// null skips the old-password field for the pay password screen.
		assertTrue(savePasswords(p, null, "333333"));
		assertEquals("333333", server.users.get(P19).payPassword);
	}

	@Test
	public void passwordScreensRefuseEmptyMismatchedAndWrongOld() throws Exception {
		as(P18);
		UpdatePasswordActivity a = Robolectric.buildActivity(UpdatePasswordActivity.class).setup().get();
		// The empty new password is reported as the field's error, not as a toast.
		a.findViewById(R.id.action).performClick();
		assertEquals("新密码不能为空", ((EditText) a.findViewById(R.id.password_new)).getError().toString());
		type(a, R.id.password_new, "111111");
		type(a, R.id.passeord_again, "111112");
		a.findViewById(R.id.action).performClick();
		assertEquals("两次密码输入不一致", ((EditText) a.findViewById(R.id.passeord_again)).getError().toString());
		// The wrong old password reaches the server and is refused, so savePasswords returns false
		// because the screen stays open.
		assertFalse(savePasswords(a, "999999", "111111"));
		toast("原密码错误");
		UpdatePayPasswordActivity p = Robolectric.buildActivity(UpdatePayPasswordActivity.class).setup().get();
		p.findViewById(R.id.action).performClick();
		assertEquals("新密码不能为空", ((EditText) p.findViewById(R.id.password_new)).getError().toString());
		// After all the refusals neither of P18's passwords has changed.
		assertEquals("123456", server.users.get(P18).password);
		assertEquals("654321", server.users.get(P18).payPassword);
	}

	/** Fills old (when given) and new password twice, saves, and tells whether the screen closed after the server's reply. */
	private boolean savePasswords(Activity a, String old, String pwd) {
		if (old != null) type(a, R.id.old_password, old);
		type(a, R.id.password_new, pwd);
		type(a, R.id.passeord_again, pwd);
		// Cleared so the wait below can only see the toast from this save.
		ShadowToast.reset();
		a.findViewById(R.id.action).performClick();
		Shop.until(() -> ShadowToast.getTextOfLatestToast() != null);
		// Both must hold: the screen closed, and the last toast is the success text.
		return a.isFinishing() && "密码修改成功！".equals(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void setTheNameOnceAndSeeTheInviter() throws Exception {
		synchronized (server) {
			// With the name cleared on the server, the name field is editable; once a name is set,
			// it is locked.
			server.users.get(P20).name = "";
		}
		as(P20);
		UpdateUserInfoActivity a = Robolectric.buildActivity(UpdateUserInfoActivity.class).setup().get();
		Shop.until(() -> text(a, R.id.reference).equals("李会员"));
		EditText name = (EditText) a.findViewById(R.id.username);
		assertTrue(name.isEnabled());
		a.findViewById(R.id.action).performClick();
		// An empty name is reported as the field's error.
		assertEquals("收货人不能为空", name.getError().toString());
		name.setText("赵六");
		a.findViewById(R.id.action).performClick();
		Shop.until(a::isFinishing);
		// Result code 1002 is what the screen returns after saving the name.
		assertEquals(1002, shadowOf(a).getResultCode());
		assertEquals("赵六", server.users.get(P20).name);
		assertEquals("赵六", GSONUtils.fromJson(prefs().getString("user", null), MsgUserInfo.class).nickName);
		UpdateUserInfoActivity again = Robolectric.buildActivity(UpdateUserInfoActivity.class).setup().get();
		// A second screen shows the saved name in a disabled field.
		assertFalse(((EditText) again.findViewById(R.id.username)).isEnabled());
		assertEquals("赵六", text(again, R.id.username));
		Shop.until(() -> text(again, R.id.reference).equals("李会员"));
		again.findViewById(R.id.ll_reference).performClick();
		// With an inviter already set, tapping the row only shows a toast instead of opening
		// AddRefereeActivity.
		assertEquals("推荐人请联系客服修改", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void addAnInviterByPhone() throws Exception {
		as(P18);
		UpdateUserInfoActivity info = Robolectric.buildActivity(UpdateUserInfoActivity.class).setup().get();
		// For P18 the row opens AddRefereeActivity.
		info.findViewById(R.id.ll_reference).performClick();
		Intent i = shadowOf(info).getNextStartedActivity();
		assertEquals(AddRefereeActivity.class.getName(), i.getComponent().getClassName());
		AddRefereeActivity a = Robolectric.buildActivity(AddRefereeActivity.class, i).setup().get();
		EditText phone = (EditText) a.findViewById(R.id.et_refereephone);
		a.findViewById(R.id.action).performClick();
		assertEquals("推荐人手机号不能为空", phone.getError().toString());
		// Seven digits is refused as a badly formed number, distinct from the empty case above.
		phone.setText("1380000");
		a.findViewById(R.id.action).performClick();
		assertEquals("推荐人手机号格式不正确", phone.getError().toString());
		phone.setText(P20);
		a.findViewById(R.id.action).performClick();
		toast("推荐人添加成功！");
		assertTrue(a.isFinishing());
		// The server records P20's phone as P18's inviter.
		assertEquals(P20, server.users.get(P18).inviterPhone);
	}

	@Test
	public void approveOrRefuseALoginOnAnotherDevice() throws Exception {
		as(P18);
		DeviceAuthorityActivity a = Robolectric.buildActivity(DeviceAuthorityActivity.class).setup().get();
		// While no other device has logged in, the agree button stays hidden.
		Shop.until(() -> a.findViewById(R.id.deviceauth_btn_agree).getVisibility() == View.GONE);
		// Another device logs in with the right password, which leaves a request for this device
		// to answer.
		post("MBUserLogin", "accountMobile", P18, "password", "123456", "deviceid", "PHONE-B");
		DeviceAuthorityActivity b = Robolectric.buildActivity(DeviceAuthorityActivity.class).setup().get();
		Shop.until(() -> b.findViewById(R.id.deviceauth_btn_agree).getVisibility() == View.VISIBLE);
		assertTrue(text(b, R.id.deviceauth_tv_content).contains("另一台设备上登录"));
		b.findViewById(R.id.deviceauth_btn_agree).performClick();
		toast("已同意");
		// Agreeing moves the account to PHONE-B and clears the pending token.
		assertEquals("PHONE-B", server.users.get(P18).deviceId);
		assertNull(server.users.get(P18).pendingToken);
		// A third device creates a new pending token; refusing it keeps PHONE-B and removes the
		// token from the server.
		post("MBUserLogin", "accountMobile", P18, "password", "123456", "deviceid", "PHONE-C");
		String pending = server.users.get(P18).pendingToken;
		assertNotNull(pending);
		b.findViewById(R.id.deviceauth_btn_disagree).performClick();
		toast("已拒绝");
		assertEquals("PHONE-B", server.users.get(P18).deviceId);
		assertFalse(server.tokens.containsKey(pending));
	}

	// ---- helpers ----

	/** Logs in through the login screen started with this index, and returns it once the user is kept. */
	private LoginActivity login(int index, String phone, String password) {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("index", index)).setup().get();
		Dialog d = ask(a, phone, R.id.login_et_password);
		type(d, R.id.login_et_password, password);
		d.findViewById(R.id.confirm).performClick();
		// Waits on is_login rather than a toast, so callers must clear it between logins.
		Shop.until(() -> prefs().getBoolean("is_login", false));
		return a;
	}

	/** Types the phone, taps login and waits for the password dialog holding {@code field}. */
	private Dialog ask(LoginActivity a, String phone, int field) {
		type(a, R.id.user_name, phone);
		a.findViewById(R.id.login_button).performClick();
		// Which dialog opens depends on the server's answer for this phone, so the wait looks for
		// the expected field in the latest dialog.
		Shop.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(field) != null);
		return ShadowDialog.getLatestDialog();
	}

	static MsgUserInfo as(String phone) throws Exception {
		// BaseActivity.user is cleared before Shop.login so no user from an earlier test stays in
		// that static field.
		BaseActivity.user = null;
		return Shop.login(phone, "123456");
	}

	static SharedPreferences prefs() {
		// The same preference file name and mode for every read and write in these tests.
		return RuntimeEnvironment.getApplication().getSharedPreferences("MTYG", Context.MODE_PRIVATE);
	}

	/**
	 * Takes either a Dialog or an Activity; any other object fails the Activity cast.
	 */
	static void type(Object where, int id, String text) {
		((EditText) (where instanceof Dialog ? ((Dialog) where).findViewById(id) : ((Activity) where).findViewById(id))).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Waits for the expected toast; if the wait gives up, assertEquals reports the last toast
	 * actually shown.
	 */
	static void toast(String expected) {
		try {
			Shop.until(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
		} catch (AssertionError e) {
			assertEquals(expected, ShadowToast.getTextOfLatestToast());
		}
	}

	/** A call as another device makes it: each value JSON-encoded. */
	private void post(String methed, String... kv) throws Exception {
		// The form names a fixed interface and the method, then appends each key with its value
		// JSON-encoded and then URL-encoded, so a phone string is sent as a quoted JSON string.
		StringBuilder form = new StringBuilder("_Interface=Matan.User_1&_Methed=" + methed);
		// kv holds key, value pairs, so its length must be even.
		for (int i = 0; i < kv.length; i += 2)
			form.append('&').append(kv[i]).append('=').append(URLEncoder.encode(GSONUtils.toJson(kv[i + 1]), StandardCharsets.UTF_8));
		HttpURLConnection c = (HttpURLConnection) new URL(server.url()).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.toString().getBytes(StandardCharsets.UTF_8));
		}
		// Reading the whole response makes the call finish before the test goes on.
		c.getInputStream().readAllBytes();
	}
}
