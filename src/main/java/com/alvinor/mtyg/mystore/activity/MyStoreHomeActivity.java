/*
 * Builds the store home screen. onCreate asks the server for the shop member record, and only when
 * that reply has State 1 does it save the shop to the "MTYG" preferences and start the banner,
 * button-grid, fragment, system-info and drop-down menu setup. Each network call posts form fields
 * naming an interface and a method through HttpUtil, then parses the text reply with GSON into a
 * wrapper whose State of 1 means success. The fields shopInfo and popFromtop are filled only by
 * that first reply, so the menu, location update and sharing work only after it arrives. Share
 * results from the platform callbacks are packed into messages, handed to UIHandler and turned
 * into toasts in handleMessage.
 */
package com.alvinor.mtyg.mystore.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.mob.tools.utils.UIHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alvinor.mtyg.R;
import com.alvinor.mtyg.adapter.ViewPagerAdapter;
import com.alvinor.mtyg.bean.MESystemInfo;
import com.alvinor.mtyg.bean.Message;
import com.alvinor.mtyg.bean.Result_Boolean;
import com.alvinor.mtyg.common.CharConst;
import com.alvinor.mtyg.mystore.adapter.MsgShopButtonAdapter;
import com.alvinor.mtyg.mystore.base.MyStoreBaseActivity;
import com.alvinor.mtyg.mystore.bean.MsgShopButton;
import com.alvinor.mtyg.mystore.bean.MsgShopFirstImage;
import com.alvinor.mtyg.mystore.bean.MsgShopMenber;
import com.alvinor.mtyg.mystore.fragment.MyStoreHomeOneFragment;
import com.alvinor.mtyg.util.AppToast;
import com.alvinor.mtyg.util.GSONUtils;
import com.alvinor.mtyg.util.HttpUtil;
import com.alvinor.mtyg.util.ImageLoadOptions;
import com.alvinor.mtyg.util.LogUtil;
import com.alvinor.mtyg.view.DecoratorViewPager;
import com.alvinor.mtyg.view.MyGridView;
import com.alvinor.mtyg.view.ViewPagerProduce;

import io.vov.vitamio.utils.AMapUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;

/**
 * 纵享购首页
 *
 */
@SuppressLint("InflateParams")
public class MyStoreHomeActivity extends MyStoreBaseActivity implements PlatformActionListener,
        Handler.Callback {
    private static final String TAG = "HomeActivity";
    /**
     * Drop-down menu. It stays null until initPopFromtop runs after a successful shop reply, which
     * is why onClick checks it before use.
     */
    private PopupWindow popFromtop;
    /**
     * Shop record from the MEGetShopMenberId reply. initPopFromtop and showShare dereference it,
     * so both rely on that reply having arrived.
     */
    private MsgShopMenber shopInfo;
    // 定位
    private AMapUtils locaUtils;
    // 分享
    protected PlatformActionListener paListener;
    /**
     * The what code on every share callback message. handleMessage tells the outcomes apart by
     * arg1, not by this value.
     */
    private static final int MSG_ACTION_CCALLBACK = 2;
    private MyGridView gridview;
    /**
     * Backing list handed to the adapter when the grid is set up; the grid shows the buttons that
     * loadIconData adds through adapter.addAll.
     */
    private List<MsgShopButton> icon_list;
    private MsgShopButtonAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mystore_activity_home);
        // The three title-bar ids are handed to addOnClickListener, and onClick below switches on
        // these same ids.
        addOnClickListener(R.id.left_layout, R.id.center_layout, R.id.right_layout);

        // Starts the request chain. Every other load happens in that request's success callback,
        // not here.
        getMyStoreInfo();// 获取商家信息
        SharedPreferences sp = getSharedPreferences("MTYG", MODE_PRIVATE);
        String sp_device_id = sp.getString("sp_device_id", "0");
        // A stored device id of "0" (also the default when the key is missing), together with a
        // present user record, makes the user be rewritten as JSON with is_login set to false.
        if ("0".equals(sp_device_id) && getUserInfo() != null) {
            SharedPreferences.Editor editor = getSharedPreferences("MTYG", MODE_PRIVATE).edit();
            editor.putString("user", GSONUtils.toJson(user));
            editor.putBoolean("is_login", false);
            editor.commit();
        }

    }

    /**
     * Requests the shop member record. The device serial is always sent, while verify and
     * passportId are added only when isLogin() holds.
     */
    private void getMyStoreInfo() {
        RequestParams params = new RequestParams();
        params.put("_Interface", "Matan.ShopAbout_1");
        params.put("_Methed", "MEGetShopMenberId");
        params.put("deviceid", GSONUtils.toJson(SerialNumber));
        if (isLogin()) {
            params.put("verify", GSONUtils.toJson(getUserInfo().verify));
            params.put("passportId", GSONUtils.toJson(getUserInfo().userId));
        }
        HttpUtil.post("https://api.shop.example/", params, new TextHttpResponseHandler() {

            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, String data) {
                LogUtil.i(TAG, data);
                // An anonymous TypeToken subclass keeps the full generic type
                // Message<MsgShopMenber>, so GSON can build Body as the nested type.
                TypeToken<Message<MsgShopMenber>> token = new TypeToken<Message<MsgShopMenber>>() {
                };
                Message<MsgShopMenber> dataPackage = GSONUtils.fromJson(data, token);
                // Any exception thrown inside this block is printed and swallowed, which leaves
                // every later setup step unrun.
                try {
                    if (dataPackage.State == 1) {
                        shopInfo = dataPackage.Body;
                        // The shop is saved under the key shopInfo and then read back, so the
                        // field holds exactly what later reads of that key return.
                        SharedPreferences.Editor editor = getSharedPreferences("MTYG", MODE_PRIVATE).edit();
                        editor.putString("shopInfo", GSONUtils.toJson(shopInfo));
                        editor.commit();

                        SharedPreferences sf = getSharedPreferences("MTYG", MODE_PRIVATE);
                        shopInfo = GSONUtils.fromJson(sf.getString("shopInfo", null), MsgShopMenber.class);
                        // Order matters here. initListView creates the adapter that the
                        // loadIconData reply fills, and initPopFromtop runs last because it reads
                        // shopInfo to decide whether the location row appears.
                        loadAdvData();
                        initListView();
                        loadIconData();
                        initFragment();
                        loadSystemData();// 加载系统信息
                        initPopFromtop();
                    } else {
                        // A State other than 1 shows the server's CustomMessage and leaves the
                        // screen unbuilt, with popFromtop still null.
                        AppToast.toastShortMessage(mContext, dataPackage.CustomMessage);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2, Throwable throwable) {
                // On a network failure this logs and shows a long toast. Nothing retries, so the
                // screen stays without banner, grid or menu.
                LogUtil.e(TAG, "https://api.shop.example/", throwable);
                AppToast.toastLongMessage(mContext,
                        "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u5f53\u524d\u7f51\u7edc\uff01");
            }

        });
    }

    /**
     * 初始化listview
     */
    private void initListView() {
        // Attaches an empty list and adapter, so the grid shows nothing until the loadIconData
        // reply adds items.
        gridview = (MyGridView) findViewById(R.id.icon_gridview);
        icon_list = new ArrayList<MsgShopButton>();
        adapter = new MsgShopButtonAdapter(this, icon_list);

        gridview.setAdapter(adapter);
    }

    /**
     * 获取底部菜单栏数据
     */
    private void loadIconData() {
        // Requests the button grid. Unlike getMyStoreInfo, passportId comes from getShopInfo()
        // rather than from the user, and verify is added whenever a user record exists; type is
        // sent as JSON -1.
        RequestParams params = new RequestParams();
        params.put("_Interface", "Matan.ShopAbout_1");
        params.put("_Methed", "MEGetShopButtonByid");
        params.put("deviceid", GSONUtils.toJson(getSavedDeviceId()));
        if (getUserInfo() != null) {
            params.put("verify", GSONUtils.toJson(getUserInfo().verify));
        }
        params.put("passportId", GSONUtils.toJson(getShopInfo().getPassPortId()));
        params.put("type", GSONUtils.toJson(-1));
        HttpUtil.post("https://api.shop.example/", params, new TextHttpResponseHandler() {

            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, String data) {
                LogUtil.i(TAG, data);
                TypeToken<Message<List<MsgShopButton>>> token = new TypeToken<Message<List<MsgShopButton>>>() {
                };
                Message<List<MsgShopButton>> dataPackage = GSONUtils.fromJson(data, token);
                try {
                    if (dataPackage.State == 1) {
                        List<MsgShopButton> icomArray = dataPackage.Body;
                        // Appends the reply's buttons to the adapter built by initListView, so
                        // this callback depends on that adapter already existing.
                        adapter.addAll(icomArray);
                    } else {
                        AppToast.toastShortMessage(mContext, dataPackage.CustomMessage);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2, Throwable throwable) {
                LogUtil.e(TAG, "https://api.shop.example/", throwable);
                AppToast.toastLongMessage(mContext,
                        "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u5f53\u524d\u7f51\u7edc\uff01");
            }

        });
    }

    /**
     * 请求加载轮播图片地址
     */
    private void loadAdvData() {
        // Same request shape as loadIconData, but it asks for banner images. The inherited dialog
        // is shown on start and dismissed on finish.
        RequestParams params = new RequestParams();
        params.put("_Interface", "Matan.ShopAbout_1");
        params.put("_Methed", "MEGetShopFirstImage");
        params.put("deviceid", GSONUtils.toJson(getSavedDeviceId()));
        if (getUserInfo() != null) {
            params.put("verify", GSONUtils.toJson(getUserInfo().verify));
        }
        params.put("passportId", GSONUtils.toJson(getShopInfo().getPassPortId()));
        HttpUtil.post("https://api.shop.example/", params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onFinish() {
                dialog.dismiss();
            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, String data) {
                LogUtil.i(TAG, data);
                TypeToken<Message<List<MsgShopFirstImage>>> token = new TypeToken<Message<List<MsgShopFirstImage>>>() {
                };
                Message<List<MsgShopFirstImage>> dataPackage = GSONUtils.fromJson(data, token);
                // Only State 1 builds the banner. Any other state leaves the pager untouched and
                // shows no toast.
                if (dataPackage.State == 1) {
                    List<MsgShopFirstImage> list = dataPackage.Body;
                    initload(list);// 加载图片
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2, Throwable throwable) {
                // Failures are only logged here, with no toast.
                LogUtil.e(TAG, "https://api.shop.example/", throwable);
            }
        });
    }

    /**
     * 加载顶部图片
     *
     * @param list
     */
    private void initload(List<MsgShopFirstImage> list) {
        // An empty list is replaced by a one-item list holding a fixed placeholder image address,
        // so an empty reply still gives the pager one page.
        if (list.size() == 0) {
            list = new ArrayList<MsgShopFirstImage>();
            for (int i = 0; i < 1; i++) {
                MsgShopFirstImage adv = new MsgShopFirstImage();
                adv.setImageNames("http://www.baidu.com/img/bd_logo1.png");
                list.add(adv);
            }
        }

        DecoratorViewPager viewPager = (DecoratorViewPager) findViewById(R.id.view_pager);
        LinearLayout pointGroup = (LinearLayout) findViewById(R.id.pointGroup);
        // ViewPagerProduce ties the pager and the indicator dot group to the list. The callback
        // below builds one page view for each item.
        new ViewPagerProduce<MsgShopFirstImage>(viewPager, pointGroup,
                mContext, list, 2, new ViewPagerAdapter.ViewPagerChild<MsgShopFirstImage>() {
            @Override
            public View crateView(final MsgShopFirstImage adv, Context context) {
                // 创建ImageView加载网络图片
                ImageView imageView = new ImageView(context);
                // 图片默认格式为全屏显示
                LinearLayout.LayoutParams viewPagerImageViewParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                imageView.setLayoutParams(viewPagerImageViewParams);
                // CENTER_CROP scales the image to fill the page and trims what overflows, instead
                // of leaving empty bars.
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // 加载网络图片
                ImageLoader.getInstance().displayImage(adv.getImageNames(), imageView, ImageLoadOptions.getManuOptions());
                // 给每个广告添加点击事件
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap opens shophref with ACTION_VIEW only when it is non-null and
                        // non-empty. Otherwise the tap does nothing.
                        if (adv.getShophref() != null && !"".equals(adv.getShophref())) {
                            // 隐式调用
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            Uri content_url = Uri.parse(adv.getShophref());
                            intent.setData(content_url);
                            startActivity(intent);
                        }
                    }
                });
                return imageView;
            }
        });
    }

    /**
     * 初始化Fragment
     */
    private void initFragment() {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        MyStoreHomeOneFragment fragment_one = new MyStoreHomeOneFragment();
        // replace first removes whatever fragment sits in the container, so calling this again
        // swaps the fragment instead of stacking copies.
        transaction.replace(R.id.mystore_fragment_one, fragment_one, "fragment_one");

        transaction.commit();
    }

    /**
     * 加载系统信息
     */
    private void loadSystemData() {
        // Posts only the device id. On State 1 the system info is stored as JSON under "system" in
        // the MTYG preferences; this activity never reads it back itself.
        RequestParams params = new RequestParams();
        params.put("_Interface", "PayInfo_1");
        params.put("_Methed", "MBSystemInfo");
        params.put("deviceid", GSONUtils.toJson(getSavedDeviceId()));
        HttpUtil.post("http://api.shop.example/", params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onFinish() {
                dialog.dismiss();
            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, String data) {
                LogUtil.i(TAG, data);
                TypeToken<Message<MESystemInfo>> token = new TypeToken<Message<MESystemInfo>>() {
                };
                Message<MESystemInfo> dataPackage = GSONUtils.fromJson(data, token);
                if (dataPackage.State == 1) {
                    SharedPreferences.Editor editor = getSharedPreferences("MTYG", MODE_PRIVATE).edit();
                    editor.putString("system", GSONUtils.toJson(dataPackage.Body));
                    editor.commit();
                } else {
                    AppToast.toastShortMessageWithNoticfi(mContext, dataPackage.CustomMessage);
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2, Throwable throwable) {
                LogUtil.e(TAG, "http://api.shop.example/", throwable);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // One Intent is built before the switch, but only the center case fills and starts it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.left_layout:// 返回
                finish();
                break;
            case R.id.center_layout:
                // 打开纵享购
                String url = "http://mm.shop.example/NewShop";
                // Opens the page in MyStoreHtmlActivity with title, html_type 0 and url extras.
                // The two page entries in the drop-down menu use the same extras.
                intent.setClass(mContext, MyStoreHtmlActivity.class);
                intent.putExtra("title", getResources().getString(R.string.mystore_title));
                intent.putExtra("html_type", 0);
                intent.putExtra("url", url);
                startActivity(intent);
                break;
            case R.id.right_layout: // 下拉菜单
                // 店铺信息未加载成功时菜单尚未创建
                if (popFromtop == null) {
                    break;
                }
                if (popFromtop.isShowing()) {
                    popFromtop.dismiss();
                } else {
                    // Shows the menu below the tapped view, shifted 50 px right and 15 px down. A
                    // second tap while it is showing closes it.
                    popFromtop.showAsDropDown(v, 50, 15);
                }
                break;

            default:
                break;
        }
    }

    /**
     * 初始化下拉菜单
     */
    private void initPopFromtop() {
        View view = LayoutInflater.from(this).inflate(R.layout.mystore_pop_moremenu, null);
        popFromtop = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // A background drawable is set so that outside touches and the back key can dismiss the
        // popup. Older platforms need one for setOutsideTouchable to take effect.
        popFromtop.setBackgroundDrawable(new BitmapDrawable());
        popFromtop.setOutsideTouchable(true);
        popFromtop.setFocusable(true);
        Button btnMyStore = (Button) view.findViewById(R.id.ms_pop_moremenu_mystore);
        Button btnStaff = (Button) view.findViewById(R.id.ms_pop_moremenu_staffspirit);
        Button btnShare = (Button) view.findViewById(R.id.ms_pop_moremenu_sharestore);
        btnMyStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each menu action dismisses the popup first so it does not stay over the next
                // screen.
                popFromtop.dismiss();
                Intent intent = new Intent();
                String url = "http://mm.shop.example/NewShop/ShopCenter.aspx";
                intent.setClass(MyStoreHomeActivity.this.mContext, MyStoreHtmlActivity.class);
                intent.putExtra("title", MyStoreHomeActivity.this.getResources().getString(R.string.mystore));
                intent.putExtra("html_type", 0);
                intent.putExtra("url", url);
                startActivity(intent);
            }
        });
        btnStaff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popFromtop.dismiss();
                Intent intent = new Intent();
                String url = "http://mm.shop.example/newShop/FxPersonInt.aspx";
                intent.setClass(MyStoreHomeActivity.this.mContext, MyStoreHtmlActivity.class);
                intent.putExtra("title",
                        MyStoreHomeActivity.this.getResources().getString(R.string.staffspirit));
                intent.putExtra("html_type", 0);
                intent.putExtra("url", url);
                startActivity(intent);
            }
        });
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popFromtop.dismiss();
                showShare();
            }
        });
        LinearLayout llLocation = (LinearLayout) view.findViewById(R.id.ms_pop_moremenu_location);
        Button btnLocation = (Button) view.findViewById(R.id.btn_pop_moremenu_location);
        // The location row is shown only when a user is present and that user's userId equals the
        // shop's passport id. Otherwise it is hidden with GONE and gets no listener.
        if (getUserInfo() != null && getUserInfo().userId.equals(shopInfo.getPassPortId())) {
            llLocation.setVisibility(View.VISIBLE);
            btnLocation.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    popFromtop.dismiss();

                    // Confirmation dialog. Cancel just closes it; confirm closes it and then calls
                    // updateLocation.
                    final Dialog del_dialog = new Dialog(mContext, R.style.MyDialogStyleTheme);
                    del_dialog.setContentView(R.layout.prompt_update);
                    del_dialog.show();

                    WindowManager m = mContext.getWindowManager();
                    Display d = m.getDefaultDisplay();  // 获取屏幕宽、高度
                    android.view.WindowManager.LayoutParams p = del_dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
                    // The width is set after show() from the default display, so the dialog spans
                    // the screen; for example, a 1080 px wide screen gives a 1080 px wide dialog.
                    p.width = d.getWidth(); // 宽度设置为屏幕宽度
                    del_dialog.getWindow().setAttributes(p);     // 设置生效

                    Window window = del_dialog.getWindow();
                    Button cancel = (Button) window.findViewById(R.id.cancel);
                    cancel.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            del_dialog.cancel();
                        }
                    });
                    Button confirm = (Button) window.findViewById(R.id.confirm);
                    confirm.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            del_dialog.cancel();
                            updateLocation();
                        }
                    });

                }
            });
        } else {
            llLocation.setVisibility(View.GONE);
        }
    }

    // 定位到本地
    private void updateLocation() {
        // Builds the address as the city, then COMMON_BREAK, then longitude and latitude joined by
        // a comma. For example, longitude 120.86 and latitude 32.01 give the city, the break and
        // "120.86,32.01".
        boolean flag = false;
        String shopLocation = null;
        locaUtils = new AMapUtils(mContext, true, false, true);
        if (locaUtils.getAMapLocation() != null) {
            shopLocation = locaUtils.getAMapLocation().getCity() + CharConst.COMMON_BREAK +
                    locaUtils.getAMapLocation().getLongitude() + "," + locaUtils.getAMapLocation().getLatitude();
            flag = true;
        } else {
            // Without a fix, a toast appears and a fallback address is assembled from CharConst
            // values, but flag stays false so nothing is posted.
            AppToast.toastShortMessage(mContext, "获取本地坐标信息失败。");
            shopLocation = CharConst.COMMON_STRING_CITY_NANTONG + CharConst.COMMON_BREAK + CharConst.COMMON_STRING_CITY_NANTONG_LONGITUDE + "," + CharConst.COMMON_STRING_CITY_NANTONG_LATITUDE;
        }
        RequestParams params = new RequestParams();
        params.put("_Interface", "Matan.ShopAbout_1");
        params.put("_Methed", "MEShopAddressUpdate");
        params.put("shopAddress", shopLocation);
        params.put("passportId", GSONUtils.toJson(getShopInfo().getPassPortId()));
        // The update request goes out only when a location was actually read.
        if (flag) {
            HttpUtil.post("http://api.shop.example/", params, new TextHttpResponseHandler() {

                @Override
                public void onStart() {
                }

                @Override
                public void onFinish() {
                }

                @Override
                public void onSuccess(int arg0, Header[] arg1, String data) {
                    LogUtil.i(TAG, data);
                    // Result_Boolean carries State plus a boolean Body. State 1 with true toasts
                    // success, State 1 with false toasts failure, and any other State shows
                    // CustomMessage.
                    Result_Boolean dataPackage = GSONUtils.fromJson(data, Result_Boolean.class);
                    try {
                        if (dataPackage.State == 1) {
                            if (dataPackage.Body) {
                                AppToast.toastShortMessage(mContext, "设置成功。");
                            } else {
                                AppToast.toastShortMessage(mContext, "设置失败。");
                            }
                        } else {
                            AppToast.toastShortMessage(mContext, dataPackage.CustomMessage);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int arg0, Header[] arg1, String arg2, Throwable throwable) {
                    LogUtil.e(TAG, "http://api.shop.example/", throwable);
                    AppToast.toastLongMessage(mContext,
                            "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u5f53\u524d\u7f51\u7edc\uff01");
                }
            });
        }
    }

    /**
     * 分享店铺信息
     */
    public void showShare() {
        // Reads the share text, image and link from shopInfo's share details. It is reached only
        // from the menu, which exists only once shopInfo is set.
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        // 分享标题
        oks.setTitle(getString(R.string.share));
        // 分享文本
        oks.setText(shopInfo.getShareDetail().getContent());
        oks.setImageUrl(shopInfo.getShareDetail().getImage());// 分享网络图片路径
        oks.setUrl(shopInfo.getShareDetail().getUrl());
        oks.show(this);
    }

    @Override
    public void onCancel(Platform platform, int action) {
        // Each platform callback packs the outcome into arg1 (1 complete, 2 error, 3 cancel), the
        // action code into arg2 and the platform or throwable into obj. It then hands the message
        // to UIHandler with this activity as the callback.
        android.os.Message msg = new android.os.Message();
        msg.what = MSG_ACTION_CCALLBACK;
        msg.arg1 = 3;
        msg.arg2 = action;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> arg2) {
        android.os.Message msg = new android.os.Message();
        msg.what = MSG_ACTION_CCALLBACK;
        msg.arg1 = 1;
        msg.arg2 = action;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        t.printStackTrace();
        android.os.Message msg = new android.os.Message();
        msg.what = MSG_ACTION_CCALLBACK;
        msg.arg1 = 2;
        msg.arg2 = action;
        // The error case puts the Throwable in obj instead of the platform.
        msg.obj = t;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public boolean handleMessage(android.os.Message msg) {
        // Switches on arg1 only; what, arg2 and obj are never read here.
        switch (msg.arg1) {
            case 1: {
                // 成功
                AppToast.toastShortMessage(this, "分享成功");
            }
            break;
            case 2: {
                // 失败
                AppToast.toastShortMessage(this, "\u5206\u4eab\u5931\u8d25");
            }
            break;
            case 3: {
                // 取消
                AppToast.toastShortMessage(this, "\u5206\u4eab\u53d6\u6d88");
            }
            break;
            default:
                break;
        }
        // Returns false after the toast, so the message is reported as not fully handled.
        return false;
    }

    @Override
    protected void onPause() {
        // onPause and onResume only delegate to the base class.
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
