/*
 * Base class for the app's fragments. In onCreate it captures the host activity, opens the "MTYG"
 * shared preferences and builds an inflater. Subclasses then use the helpers to read the device
 * id, logged-in user, shop info and login flag from those preferences. onCreate must have run
 * before inflateView or getDeviceId is called, because both depend on fields set there. The user
 * cache is static, so all fragment instances share it.
 */
package com.alvinor.mtyg.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.alvinor.mtyg.bean.MsgUserInfo;
import com.alvinor.mtyg.mystore.bean.MsgShopMenber;
import com.alvinor.mtyg.util.GSONUtils;

public class BaseFragment extends Fragment {

	/**
	 * Static cache shared by every fragment, kept apart from DbHelper.user even though both parse
	 * the same preference key.
	 */
	public static MsgUserInfo user;
	public static MsgShopMenber shopInfo;
	protected Activity activity;
	protected LayoutInflater mInflater;
	public SharedPreferences sharemtyg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		System.out.println("RightFragment--->onCreate");
		super.onCreate(savedInstanceState);
		activity = getActivity();
		sharemtyg = activity.getSharedPreferences("MTYG", Context.MODE_PRIVATE);
		mInflater = LayoutInflater.from(getActivity());
	}

	@SuppressWarnings("unchecked")
	protected <T extends View> T inflateView(int resID) {
		// Inflates with no parent, so the root's layout params are not applied. The caller's
		// target type decides the cast, and a mismatch throws ClassCastException at the
		// assignment.
		return (T) mInflater.inflate(resID, null);
	}

	
	public String getDeviceId() {
		// Returns "0" when no device id has been stored.
		return sharemtyg.getString("sp_device_id", "0");
	}

	public MsgUserInfo getUser() {
		if (user == null) {
			user = GSONUtils.fromJson(getActivity().getSharedPreferences("MTYG", Context.MODE_PRIVATE)
					.getString("user", null), MsgUserInfo.class);
		}
		return user;
	}

	public MsgShopMenber getShopInfo() {
		// Unlike getUser, this parses the "shopInfo" JSON again on every call and overwrites the
		// static field.
		shopInfo = GSONUtils.fromJson(getActivity().getSharedPreferences("MTYG", Context.MODE_PRIVATE)
				.getString("shopInfo", null), MsgShopMenber.class);
		return shopInfo;
	}
	
	public boolean isLogin() {
		// Reads the "is_login" flag, which is false when it was never written.
		return getActivity().getSharedPreferences("MTYG", Context.MODE_PRIVATE)
				.getBoolean("is_login", false);
	}

}
