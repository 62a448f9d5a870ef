package com.zentenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zentenix.activities.LoginActivity;
import com.zentenix.activities.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 1: sign in through the sign-in form. */
public class SignInTest extends AppTestBase {

	@Test
	public void signInStoresTheSessionAndOpensTheMainScreen() {
		String uid = service.addAccount(MAIL, PASSWORD);
		Intent main = signIn(MAIL, PASSWORD);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals(uid, pref("uid"));
		assertEquals("en", pref("language"));
		assertNotNull(pref("session_id"));
		assertNotNull(pref("xcsrf_token"));
		assertEquals(service.baseUrl(), pref("base_url"));
	}
}
