/*
 * Builds a five-tab main screen: home, chat, cart, mine and more. When the stored login flag is
 * false, the cart, mine and chat tabs open the login screen instead of their own activities.
 * prepare fills mItems, and the tab-host getters look up each tab by its position in that list.
 * The incoming "index" extra selects the starting tab. After creation, loginEvent opens a web page
 * carrying the device id, user id and verify token when a logged-in user and a stored device id
 * are both present.
 */
package com.alvinor.mtyg.tabhost;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TabWidget;
import android.widget.TextView;

import com.alvinor.mtyg.R;
import com.alvinor.mtyg.activity.Homev2Activity;
import com.alvinor.mtyg.activity.HtmlActivity;
import com.alvinor.mtyg.activity.LoginActivity;
import com.alvinor.mtyg.activity.MoreHtmlActivity;
import com.alvinor.mtyg.activity.NewMineActivity;
import com.alvinor.mtyg.activity.ShoppingCartActivity;
import com.alvinor.mtyg.bean.MsgUserInfo;
import com.alvinor.mtyg.util.GSONUtils;

import java.util.ArrayList;
import java.util.List;

public class TabActivity extends TabHostActivity {

    /**
     * Starting tab position taken from the intent; 0, the home tab, when absent.
     */
    private int mIndex;
    private Class sc_clzss;
    private Class mine_clzss;
    private Class chat_clzss;

    List<TabItem> mItems;

    @Override
    protected void prepare() {

        mIndex = getIntent().getIntExtra("index", 0);
        // Login is checked only while prepare runs, so each tab's target stays fixed until prepare
        // runs again.
        if (isLogin())
            sc_clzss = ShoppingCartActivity.class;
        else
            sc_clzss = LoginActivity.class;
        Intent sc_intent = new Intent();
        sc_intent.setClass(TabActivity.this, sc_clzss);
        // Each intent's "index" extra equals its tab's position in mItems (chat 1, cart 2, mine
        // 3); it is passed to LoginActivity as well when the user is logged out.
        sc_intent.putExtra("index", 2);

        if (isLogin())
            mine_clzss = NewMineActivity.class;
        else
            mine_clzss = LoginActivity.class;
        Intent mine_intent = new Intent();
        mine_intent.setClass(TabActivity.this, mine_clzss);
        mine_intent.putExtra("index", 3);

        Intent more_intent = new Intent();
        more_intent.setClass(TabActivity.this, MoreHtmlActivity.class);
        more_intent.putExtra("title", "更多");
        more_intent.putExtra("url", "http://mm.shop.example/AppList.aspx");
        more_intent.putExtra("html_type", 0);

        if (isLogin())
            chat_clzss = SkipActivity.class;
        else
            chat_clzss = LoginActivity.class;
        Intent chat_intent = new Intent();
        chat_intent.setClass(TabActivity.this, chat_clzss);
        chat_intent.putExtra("title", "马聊");
        chat_intent.putExtra("index", 1);

        // Tab positions follow the order of the add calls below, which the "index" extras and
        // mIndex rely on.
        TabItem home = new TabItem(getString(R.string.matan), R.drawable.tab_home, R.drawable.bt_dynamic_del_focused, new Intent(this, Homev2Activity.class));
        TabItem chat = new TabItem(getString(R.string.chat), R.drawable.tab_chat, R.drawable.theme_tab_item_bg, chat_intent);
        TabItem shopping_cart = new TabItem(getString(R.string.shopping_cart), R.drawable.tab_shop, R.drawable.theme_tab_item_bg, sc_intent);
        TabItem mine = new TabItem(getString(R.string.mine), R.drawable.tab_mine, R.drawable.bt_dynamic_del_focused, mine_intent);
        TabItem more = new TabItem(getString(R.string.more), R.drawable.tab_more, R.drawable.bt_dynamic_del_focused, more_intent);

        mItems = new ArrayList<TabItem>();
        mItems.add(home);
        mItems.add(chat);
        mItems.add(shopping_cart);
        mItems.add(mine);
        mItems.add(more);

        getTabWidget().setDividerDrawable(null);
    }

    /**
     * Static handle to the most recently created instance, set in onCreate.
     */
    public static TabActivity instance;
    public TabWidget mTabWidget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.println("==================onCreate=================" + " mIndex= " + mIndex + " user = ");
        instance = this;
        // Uses mIndex, which only prepare assigns.
        setCurrentTab(mIndex);
        loginEvent();
    }

    private String url = "";

    public void loginEvent() {
        SharedPreferences sf = getSharedPreferences("MTYG", Context.MODE_PRIVATE);
        MsgUserInfo user = GSONUtils.fromJson(sf.getString("user", null), MsgUserInfo.class);
        // Returns early when the user JSON is missing, the login flag is false, or no device id is
        // stored; the default "0" stands for "not stored".
        if (null == user || !isLogin() || "0".equals(sf.getString("sp_device_id", "0"))) return;

        // Joins device id, user id and verify token into the query string as they are, then opens
        // the page in HtmlActivity with html_type 9.
        url = "https://h5.shop.example/user/applogin/?deviceid=" + sf.getString("sp_device_id", "0") + "&userid=" + user.userId + "&verify=" + user.verify;
        Intent intent = new Intent(getApplicationContext(), HtmlActivity.class);
        intent.putExtra("html_type", 9);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        System.out.println("==================onResume =================");
    }

    @Override
    protected void setTabItemTextView(TextView textView, int position) {
        textView.setPadding(5, 5, 5, 5);
        // The position indexes mItems; the icon is drawn above the title.
        textView.setText(mItems.get(position).getTitle());
        textView.setCompoundDrawablesWithIntrinsicBounds(0, mItems.get(position).getIcon(), 0, 0);
    }

    @Override
    protected String getTabItemId(int position) {
        // The title also serves as the tab id, so two tabs with the same title would share an id.
        return mItems.get(position).getTitle();
    }

    @Override
    protected Intent getTabItemIntent(int position) {
        return mItems.get(position).getIntent();
    }

    @Override
    protected int getTabItemCount() {
        return mItems.size();
    }

    public boolean isLogin() {
        SharedPreferences sf = getSharedPreferences("MTYG", Context.MODE_PRIVATE);
        // Reads the flag fresh on each call, so prepare and loginEvent see its current value.
        return sf.getBoolean("is_login", false);
    }
}
