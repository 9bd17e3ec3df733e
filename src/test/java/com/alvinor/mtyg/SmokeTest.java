package com.alvinor.mtyg;

import static org.junit.Assert.assertNotNull;

import android.widget.TextView;

import com.alvinor.mtyg.activity.NoNetWorkActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {

	@Test
	public void screenFindsItsViews() {
		NoNetWorkActivity a = Robolectric.buildActivity(NoNetWorkActivity.class).setup().get();
		TextView title = (TextView) a.findViewById(R.id.title);
		assertNotNull(title);
		System.out.println("title: " + title.getText());
	}
}
