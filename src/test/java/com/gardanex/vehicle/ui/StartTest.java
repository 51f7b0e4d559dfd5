package com.gardanex.vehicle.ui;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;

/** Starting the app: login, home. */
public class StartTest extends ScreenTestBase {

	@Test
	public void logInOpensHome() throws Exception {
		MainActivity home = logIn();
		assertEquals("主页", ((TextView) home.findViewById(R.id.title_text)).getText().toString());
	}
}
