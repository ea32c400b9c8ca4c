/*
 * Exercises FavoriteDao on its own. A name is stored only once, insert and delete report whether a
 * row changed, and queryAll returns the names in insertion order.
 */
package org.ixneno.bpmusic.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FavoriteDaoTest {

	@Test
	public void keepsEachNameOnceAndNotifiesEveryChange() {
		Context context = RuntimeEnvironment.getApplication();
		FavoriteDao dao = new FavoriteDao(context);
		assertTrue(dao.insert("卡农"));
		assertFalse(dao.insert("卡农"));
		assertTrue(dao.insert("天空之城"));
		assertTrue(dao.find("天空之城"));
		assertEquals(Arrays.asList("卡农", "天空之城"), dao.queryAll());

		assertFalse(dao.delete("雨的印记"));
		assertTrue(dao.delete("卡农"));
		assertTrue(dao.delete("天空之城"));
		assertFalse(dao.find("天空之城"));
		assertEquals(Collections.emptyList(), dao.queryAll());
		assertEquals(6, shadowOf(context.getContentResolver()).getNotifiedUris().size());
		assertEquals("content://fmusic", shadowOf(context.getContentResolver()).getNotifiedUris().get(0).uri.toString());
	}
}
