/*
 * Robolectric tests for a goods item's question list and answer list screens, run against the
 * in-process ShopServer. Questions and answers are seeded as Question rows for goods 1 directly
 * under the server's lock; a question has parentId 0, and an answer carries its question's id. The
 * tests check paging by 20, the refusal to post while logged out, posting as user 18, and the
 * intent that opens a question's answers.
 */
package com.alvinor.mtyg;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.alvinor.mtyg.activity.GoodsQuestion_AnswerListActivity;
import com.alvinor.mtyg.activity.GoodsQuestion_QuestionListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class GoodsQuestionTest {

	private ShopServer server;

	@Before
	public void setUp() throws Exception {
		server = Shop.start();
	}

	@After
	public void tearDown() {
		Shop.stop(server);
	}

	/**
	 * Every seeded row belongs to goods 1 and user 19, matching the goodsId extra the screens are
	 * opened with; the id is chosen by the caller, and the returned value serves as parentId for
	 * answers.
	 */
	private int question(int id, int parentId, String contents) {
		synchronized (server) {
			ShopServer.Question q = new ShopServer.Question();
			q.Id = id;
			q.goodsId = 1;
			q.userId = 19;
			q.parentId = parentId;
			q.contents = contents;
			q.time = "2024-01-01 10:00:00";
			server.questions.add(q);
			return id;
		}
	}

	private static int rows(ListView list) {
		// Counts data rows only; for example, 20 questions plus the load-more footer give an
		// adapter count of 21 and a result of 20.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	@Test
	public void questionsListLoadMoreAskAndOpenAnswers() throws Exception {
		// With 21 questions, the first page shows 20 rows, and the footer's load-more click adds
		// the 21st.
		for (int i = 1; i <= 21; i++) question(9000 + i, 0, "问题" + i);
		GoodsQuestion_QuestionListActivity a = Robolectric.buildActivity(GoodsQuestion_QuestionListActivity.class,
				new Intent().putExtra("goodsId", 1)).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.news_listview);
		Shop.until(() -> rows(list) == 20);
		list.findViewById(R.id.xlistview_footer_content).performClick();
		Shop.until(() -> rows(list) == 21);

		EditText text = (EditText) a.findViewById(R.id.et_sendmessage);
		text.setText("能放多久？");
		a.findViewById(R.id.btn_send).performClick();
		// Posting while logged out produces a toast instead of a server write.
		assertEquals("请先登录示例商城。", ShadowToast.getTextOfLatestToast());

		Shop.login("13800000018", "123456");
		a.findViewById(R.id.btn_send).performClick();
		// After a successful post the row count is back at 20, which shows the list reloaded its
		// first page.
		Shop.until(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()) && rows(list) == 20);
		ShopServer.Question asked;
		synchronized (server) {
			asked = server.questions.get(server.questions.size() - 1);
		}
		assertEquals("能放多久？", asked.contents);
		assertEquals(18, asked.userId);

		// Position 1 is the first row after the list header, which should be the question just
		// asked, since its id is expected in the intent.
		list.performItemClick(null, 1, 1);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(GoodsQuestion_AnswerListActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("goodsId", -1));
		assertEquals(asked.Id, next.getIntExtra("questionId", -1));
	}

	@Test
	public void answersShowTheQuestionAndTakeAnAnswer() throws Exception {
		int q = question(9100, 0, "是东北米吗？");
		question(9101, q, "是的");
		question(9102, q, "五常的");
		GoodsQuestion_AnswerListActivity a = Robolectric.buildActivity(GoodsQuestion_AnswerListActivity.class,
				new Intent().putExtra("goodsId", 1).putExtra("questionId", q)).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.answer_listview);
		// Two answers are seeded under question 9100, so the list must show two rows.
		Shop.until(() -> rows(list) == 2);
		assertEquals("有机大米 5kg", GoodsTest.text(a, R.id.answer_tv_goodname));
		assertEquals("是东北米吗？", GoodsTest.text(a, R.id.answer_tv_content));
		assertEquals("共2条回答", GoodsTest.text(a, R.id.answer_tv_count));

		Shop.login("13800000018", "123456");
		((EditText) a.findViewById(R.id.et_sendmessage)).setText("新米");
		a.findViewById(R.id.btn_send).performClick();
		// The count label and the list both go from 2 to 3 after the post, and the newest server
		// row is an answer to q by user 18.
		Shop.until(() -> "共3条回答".equals(GoodsTest.text(a, R.id.answer_tv_count)) && rows(list) == 3);
		synchronized (server) {
			ShopServer.Question answer = server.questions.get(server.questions.size() - 1);
			assertEquals(q, answer.parentId);
			assertEquals(18, answer.userId);
		}
	}
}
