/*
 * Opens the theme page with a theme name, or the favourites marker, as its intent extra and checks
 * the song list. Rows are numbered from 1, and the saved last-played song is highlighted only when
 * the saved theme is the one shown. In favourites mode the rows come from the table and are
 * reloaded when the page returns after a change. Tapping a song saves it, starts MediaService with
 * it and opens the music page.
 */
package org.ixneno.bpmusic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.widget.ListView;
import android.widget.TextView;

import org.ixneno.bpmusic.Host;
import org.ixneno.bpmusic.R;
import org.ixneno.bpmusic.db.FavoriteDao;
import org.ixneno.bpmusic.util.PreferenceUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ThemeDetailActivityTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		Host.copySdCard();
	}

	private ActivityController<ThemeDetailActivity> open(String theme) {
		Intent intent = new Intent(context, ThemeDetailActivity.class).putExtra(ThemeDetailActivity.THEMENAME, theme);
		// The idle that follows lets the page finish loading its rows before they are read.
		ActivityController<ThemeDetailActivity> controller = Robolectric.buildActivity(ThemeDetailActivity.class, intent).setup();
		Host.idle();
		return controller;
	}

	private static TextView row(ThemeDetailActivity page, int position) {
		return (TextView) ((ListView) page.findViewById(R.id.theme_detail_lv)).getChildAt(position);
	}

	@Test
	public void listsTheSongsFromOneWithTheLastPlayedHighlightedOnlyInItsThemeAndBackCloses() {
		// These two preferences mark the last played song: 轻音乐, position 1.
		PreferenceUtils.putString(context, "music_style", "轻音乐");
		PreferenceUtils.putInt(context, "music_position", 1);
		ThemeDetailActivity page = open("轻音乐").get();
		assertEquals("轻音乐", ((TextView) page.findViewById(R.id.theme_detail_tv_title)).getText().toString());
		assertEquals("1 风居住的街道", row(page, 0).getText().toString());
		assertEquals("3 雨的印记", row(page, 2).getText().toString());
		assertEquals(Color.WHITE, row(page, 0).getCurrentTextColor());
		assertEquals(context.getResources().getColor(R.color.black_shuimo), row(page, 1).getCurrentTextColor());

		// The same position in another theme stays white, because the saved theme differs.
		ThemeDetailActivity other = open("钢琴曲").get();
		assertEquals(Color.WHITE, row(other, 1).getCurrentTextColor());
		page.findViewById(R.id.theme_detail_iv_back).performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void favouritesModeListsTheTableAndReloadsWhenShownAfterAChange() {
		FavoriteDao dao = new FavoriteDao(context);
		dao.insert("卡农");
		ActivityController<ThemeDetailActivity> controller = open(ThemeDetailActivity.MYFAVORITE);
		ThemeDetailActivity page = controller.get();
		assertEquals("我的收藏", ((TextView) page.findViewById(R.id.theme_detail_tv_title)).getText().toString());
		assertEquals(1, ((ListView) page.findViewById(R.id.theme_detail_lv)).getAdapter().getCount());

		// The insert happens while the page is stopped. The idle delivers the table's change, and
		// after the restart the rows include the new song as row 2.
		controller.pause().stop();
		dao.insert("天空之城");
		Host.idle();
		controller.restart().start().resume();
		Host.idle();
		assertEquals("2 天空之城", row(page, 1).getText().toString());
	}

	@Test
	public void tappingASongSavesItStartsTheServiceWithItAndOpensTheMusicPage() {
		ThemeDetailActivity page = open("钢琴曲").get();
		ListView list = page.findViewById(R.id.theme_detail_lv);
		// Tapping row 2 of 钢琴曲 stores both preferences, passes theme and position to the service,
		// and gives the music page the song name, 天空之城.
		list.performItemClick(list.getChildAt(2), 2, 2);
		assertEquals("钢琴曲", PreferenceUtils.getString(context, "music_style", ""));
		assertEquals(2, PreferenceUtils.getInt(context, "music_position", -1));
		Intent service = shadowOf(page).getNextStartedService();
		assertEquals("钢琴曲", service.getStringExtra("themename"));
		assertEquals(2, service.getIntExtra("music_position", -1));
		Intent next = shadowOf(page).getNextStartedActivity();
		assertEquals(MusicDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("天空之城", next.getStringExtra(MusicDetailActivity.MUSICNAME));
	}
}
