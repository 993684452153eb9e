/*
 * Drives the address list and the add/edit screens against the server that each test starts. Each
 * test signs in, starts a screen, lets the main looper and the network run until the data shows,
 * acts through views, and then checks toasts, started intents or result intents. listOf waits for
 * a given number of address rows and leaves out the pull-to-refresh header and footer. row scrolls
 * until a row with the given text is laid out. click fires the list's item click at that row's
 * position. Some tests sign in the same user.
 */
package com.bradavo.cqtordermeal.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bradavo.cqtordermeal.AppRunner;
import com.bradavo.cqtordermeal.activity.AddAddressActivity;
import com.bradavo.cqtordermeal.activity.AddressManageActivity;
import com.bradavo.cqtordermeal.model.respose.AddressItem;
import com.bradavo.order.meal.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The address list (AddressManageActivity) and adding or editing an address (AddAddressActivity). */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {

	/**
	 * startServer runs before each test and replaces a request queue left over from an earlier
	 * test's application.
	 */
	@Before
	public void setUp() {
		AppRunner.startServer();
	}

	@Test
	public void addressListOpensRowsForEditingAndThePlusForAdding() {
		// Each test signs in a user whose addresses the assertions below expect.
		AppRunner.signIn(RuntimeEnvironment.getApplication(), "U0704", "13707000004", "700004");
		Activity manage = AppRunner.start(AddressManageActivity.class, new Intent());
		ListView list = listOf(manage, 2);
		View first = row(list, "八一好吃街3号");
		assertTrue(AppRunner.texts(first).containsAll(java.util.Arrays.asList("七四先生", "13707000004")));
		// pending_checkbox marks the default address: it is visible on that row and invisible on
		// the other.
		assertEquals(View.VISIBLE, first.findViewById(R.id.pending_checkbox).getVisibility());
		assertEquals(View.INVISIBLE, row(list, "临江门5楼").findViewById(R.id.pending_checkbox).getVisibility());

		// With no "address" extra, tapping a row opens the editor with that item in the "address"
		// extra.
		click(list, row(list, "临江门5楼"));
		Intent edit = shadowOf(manage).getNextStartedActivity();
		assertEquals(AddAddressActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals("A0702", ((AddressItem) edit.getSerializableExtra("address")).getdeliId());
		// The title bar's right image adds a new address; that intent carries no address.
		manage.findViewById(R.id.title_bar_right_imageview).performClick();
		Intent add = shadowOf(manage).getNextStartedActivity();
		assertEquals(AddAddressActivity.class.getName(), add.getComponent().getClassName());
		assertNull(add.getSerializableExtra("address"));
	}

	@Test
	public void addressListIsPaged() {
		AppRunner.signIn(RuntimeEnvironment.getApplication(), "U0710", "13707000010", "700010");
		AddressManageActivity manage = AppRunner.start(AddressManageActivity.class, new Intent());
		// The first load shows 10 rows, one pull-up brings the 11th, and a second pull-up only
		// shows a toast and leaves the count at 11.
		listOf(manage, 10);
		pullUp(manage);
		listOf(manage, 11);
		pullUp(manage);
		assertTrue(LoginRegisterTest.waitForToast("没有更多数据了"));
		listOf(manage, 11);
	}

	@Test
	public void fromSettlementARowReturnsTheChosenAddress() {
		AppRunner.signIn(RuntimeEnvironment.getApplication(), "U0704", "13707000004", "700004");
		// The "address" extra switches the list to pick mode. A row tap then finishes with result
		// code 1 and the item under "result", and starts nothing.
		Activity manage = AppRunner.start(AddressManageActivity.class, new Intent().putExtra("address", "yes"));
		ListView list = listOf(manage, 2);
		click(list, row(list, "临江门5楼"));
		assertTrue(manage.isFinishing());
		assertEquals(1, shadowOf(manage).getResultCode());
		AddressItem chosen = (AddressItem) shadowOf(manage).getResultIntent().getSerializableExtra("result");
		assertEquals("A0702", chosen.getdeliId());
		// deliZcdAddr holds the saved point as two comma-separated numbers.
		assertEquals("106.5532,29.5651", chosen.getdeliZcdAddr());
		assertNull(shadowOf(manage).getNextStartedActivity());
	}

	@Test
	public void deleteAsksFirstThenRemovesTheAddress() {
		AppRunner.signIn(RuntimeEnvironment.getApplication(), "U0705", "13707000005", "700005");
		Activity manage = AppRunner.start(AddressManageActivity.class, new Intent());
		ListView list = listOf(manage, 2);
		// This second screen loads its rows before the delete and keeps them, so later steps can
		// act on an address the server no longer has.
		Activity before = AppRunner.start(AddressManageActivity.class, new Intent());
		ListView stale = listOf(before, 2);
		row(list, "较场口1单元").findViewById(R.id.address_delete).performClick();
		// Cancel must leave both rows. Waiting 300 ms would let a wrongly sent delete show up in
		// the count check.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel).performClick();
		AppRunner.settle(300);
		assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

		row(list, "较场口1单元").findViewById(R.id.address_delete).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals(manage.getString(R.string.msg_clean_dcar_adds),
				((TextView) confirm.findViewById(R.id.dialog_message)).getText().toString());
		// Only OK sends the delete; the row disappears once "删除成功" has shown.
		confirm.findViewById(R.id.dialog_ok).performClick();
		assertTrue(LoginRegisterTest.waitForToast("删除成功"));
		assertFalse(AppRunner.texts(list).contains("较场口1单元"));

		// The server no longer has it: the list opened again shows only the other address.
		ListView again = listOf(AppRunner.start(AddressManageActivity.class, new Intent()), 1);
		assertTrue(AppRunner.texts(again).contains("临江门2单元"));

		// A list opened before still shows it: deleting or saving it there fails and keeps it.
		row(stale, "较场口1单元").findViewById(R.id.address_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		// The server's not-found reply is shown as a toast, and the old row stays.
		assertTrue(LoginRegisterTest.waitForToast("地址不存在"));
		assertTrue(AppRunner.texts(stale).contains("较场口1单元"));
		// Clearing the toasts makes sure the next wait sees only the toast from the save.
		ShadowToast.reset();
		click(stale, row(stale, "较场口1单元"));
		// follow starts the editor that tapping the outdated row started, with that row's item.
		Activity edit = AppRunner.follow(before);
		AppRunner.settle(300);
		edit.findViewById(R.id.title_bar_right_imageview).performClick();
		assertTrue(LoginRegisterTest.waitForToast("地址不存在"));
		// A failed save leaves the editor open.
		assertFalse(edit.isFinishing());
	}

	@Test
	public void addWithInputTipsAndGeocodingThenEditWithTheCurrentLocation() {
		AppRunner.signIn(RuntimeEnvironment.getApplication(), "U0706", "13707000006", "700006");
		final Activity add = AppRunner.start(AddAddressActivity.class, new Intent());
		// With no "address" extra the screen uses the add title and fills in the signed-in user's
		// phone.
		assertEquals(add.getString(R.string.add_address_title), text(add, R.id.title_bar_center_textview));
		assertEquals("13707000006", text(add, R.id.tel_edittext));
		type(add, R.id.contact_edittext, "七六太太");
		type(add, R.id.address_detail, "解放");
		// shownTips waits up to 5 s for the suggestions that typing part of a place name brings
		// up.
		ListView tips = shownTips(add);
		assertEquals("渝中区解放碑步行街", ((TextView) tips.getChildAt(0).findViewById(R.id.text)).getText().toString());
		// Picking a suggestion copies its text into the address field and hides the list.
		tips.performItemClick(tips.getChildAt(0), 0, 0);
		assertEquals("渝中区解放碑步行街", text(add, R.id.address_detail));
		assertEquals(View.GONE, tips.getVisibility());
		AppRunner.settle(200);
		type(add, R.id.house_detail_text, "9栋");
		((ToggleButton) add.findViewById(R.id.no_off_togglebutton)).setChecked(true);
		add.findViewById(R.id.title_bar_right_imageview).performClick();
		assertTrue(LoginRegisterTest.waitForToast("添加成功"));
		assertTrue(add.isFinishing());

		// The new address is the default now, with the tip's coordinates.
		Activity pick = AppRunner.start(AddressManageActivity.class, new Intent().putExtra("address", "yes"));
		ListView list = listOf(pick, 2);
		View added = row(list, "渝中区解放碑步行街9栋");
		assertEquals(View.VISIBLE, added.findViewById(R.id.pending_checkbox).getVisibility());
		click(list, added);
		AddressItem item = (AddressItem) shadowOf(pick).getResultIntent().getSerializableExtra("result");
		// The saved point is the picked suggestion's point.
		assertEquals("106.5516,29.563", item.getdeliZcdAddr());
		assertEquals("七六太太", item.getDeliName());

		// Editing: the city button puts the current location into the address.
		Activity manage = AppRunner.start(AddressManageActivity.class, new Intent());
		list = listOf(manage, 2);
		click(list, row(list, "较场口6号"));
		Activity edit = AppRunner.follow(manage);
		// Opened from a row, the screen uses the modify title and fills the fields from the item.
		assertEquals(edit.getString(R.string.modify_address_title), text(edit, R.id.title_bar_center_textview));
		assertEquals("七六先生", text(edit, R.id.contact_edittext));
		assertEquals("6号", text(edit, R.id.house_detail_text));
		edit.findViewById(R.id.address_city).performClick();
		AppRunner.settle(300);
		String located = text(edit, R.id.address_detail);
		// Only the end of the located text is fixed, so the whole string is kept to match the
		// saved row later.
		assertTrue(located, located.endsWith("解放碑步行街"));
		edit.findViewById(R.id.title_bar_right_imageview).performClick();
		assertTrue(LoginRegisterTest.waitForToast("修改成功"));
		assertTrue(edit.isFinishing());
		manage = AppRunner.start(AddressManageActivity.class, new Intent());
		// A row shows the address followed by the house detail, here located plus "6号".
		assertTrue(AppRunner.texts(listOf(manage, 2)).contains(located + "6号"));
	}

	@Test
	public void aRetypedAddressIsSavedWithItsOwnPlace() {
		AppRunner.signIn(RuntimeEnvironment.getApplication(), "U0707", "13707000007", "700007");
		Activity add = AppRunner.start(AddAddressActivity.class, new Intent());
		type(add, R.id.contact_edittext, "七七先生");
		type(add, R.id.address_detail, "临江门");
		AppRunner.settle(300);
		// delete_btn clears the address field, so the next text replaces "临江门" completely.
		add.findViewById(R.id.delete_btn).performClick();
		// Two places match "广场": the first one's point goes with the address.
		type(add, R.id.address_detail, "广场");
		AppRunner.settle(300);
		add.findViewById(R.id.title_bar_right_imageview).performClick();
		assertTrue(LoginRegisterTest.waitForToast("添加成功"));
		Activity pick = AppRunner.start(AddressManageActivity.class, new Intent().putExtra("address", "yes"));
		ListView list = listOf(pick, 1);
		click(list, row(list, "广场"));
		AddressItem item = (AddressItem) shadowOf(pick).getResultIntent().getSerializableExtra("result");
		assertEquals("106.5507,29.5641", item.getdeliZcdAddr());
	}

	@Test
	public void aSuggestionWithSpacesIsPickedTrimmed() throws Exception {
		// The property and the file only exist for this test; finally removes both, so later tests
		// never see them.
		File places = File.createTempFile("places", ".txt");
		Files.write(places.toPath(), "渝中区 来福士,重庆市,渝中区,29.5655,106.5835,500103\n".getBytes(StandardCharsets.UTF_8));
		System.setProperty("stub.places", places.getPath());
		try {
			AppRunner.signIn(RuntimeEnvironment.getApplication(), "U0706", "13707000006", "700006");
			Activity add = AppRunner.start(AddAddressActivity.class, new Intent());
			type(add, R.id.address_detail, "来福");
			ListView tips = shownTips(add);
			// The shown suggestion keeps its leading space. The picked text is trimmed, and the
			// cursor ends after its 3 characters.
			assertEquals(" 来福士", ((TextView) tips.getChildAt(0).findViewById(R.id.text)).getText().toString());
			tips.performItemClick(tips.getChildAt(0), 0, 0);
			EditText address = (EditText) add.findViewById(R.id.address_detail);
			assertEquals("来福士", address.getText().toString());
			assertEquals(3, address.getSelectionEnd());
		} finally {
			System.clearProperty("stub.places");
			places.delete();
		}
	}

	@Test
	public void saveChecksAddressPhoneAndContact() {
		AppRunner.signIn(RuntimeEnvironment.getApplication(), "U0706", "13707000006", "700006");
		Activity add = AppRunner.start(AddAddressActivity.class, new Intent());
		// With every field empty, save refuses with the fill-in toast.
		assertSaveToast(add, "请填写相关信息！");
		type(add, R.id.address_detail, "火星基地");
		AppRunner.settle(300);
		// Save refuses an address for which the map gives no place.
		assertSaveToast(add, "输入的地址地图不能解析，请重新输入其他地址或选择弹出的下拉地址！");
		add.findViewById(R.id.delete_btn).performClick();
		type(add, R.id.address_detail, "临江门");
		AppRunner.settle(300);
		// Each phone is refused: empty, 10 digits, 12 digits, starting with 2, and one with a
		// letter.
		for (String tel : new String[] { "", "1370700000", "137070000066", "23707000006", "1370700000a" }) {
			type(add, R.id.tel_edittext, tel);
			assertSaveToast(add, "手机号码格式不对，请重新输入正确格式的手机");
		}
		type(add, R.id.tel_edittext, "13707000006");
		add.findViewById(R.id.title_bar_right_imageview).performClick();
		// A missing contact is shown as an error on the field, not as a toast.
		assertEquals("请输入联系人", String.valueOf(((EditText) add.findViewById(R.id.contact_edittext)).getError()));
		AppRunner.settle(300);
		assertFalse(add.isFinishing());
	}

	private static void assertSaveToast(Activity add, String toast) {
		// Clearing the toasts first means an older toast cannot satisfy the check. The toast is
		// read right after the click, so these checks need no network round trip.
		ShadowToast.reset();
		add.findViewById(R.id.title_bar_right_imageview).performClick();
		assertEquals(toast, String.valueOf(ShadowToast.getTextOfLatestToast()));
		assertFalse(add.isFinishing());
	}

	/** The screen's list once it shows the given number of addresses. */
	static ListView listOf(Activity manage, final int count) {
		final ListView list = ((PullToRefreshListView) manage.findViewById(R.id.list)).getRefreshableView();
		assertTrue(AppRunner.waitFor(10, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Header and footer views are taken off the adapter count. The child count, capped
				// at 3, makes sure rows are laid out: 10 addresses need 3 child views, 1 address
				// needs 1.
				return list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount()
						- list.getFooterViewsCount() == count && list.getChildCount() >= Math.min(count, 3);
			}
		}));
		return list;
	}

	/** The add screen's place suggestions once they show. */
	private static ListView shownTips(Activity add) {
		final ListView tips = (ListView) add.findViewById(R.id.address_list);
		assertTrue(AppRunner.waitFor(5, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return tips.getVisibility() == View.VISIBLE && tips.getChildCount() > 0;
			}
		}));
		return tips;
	}

	/** The shown row holding the given text. */
	static View row(ListView list, String text) {
		// At most getCount tries, each scrolling one position further down.
		for (int first = 0; first < list.getCount(); first++) {
			for (int i = 0; i < list.getChildCount(); i++) {
				if (AppRunner.texts(list.getChildAt(i)).contains(text)) {
					return list.getChildAt(i);
				}
			}
			// Not shown: scroll it down a row.
			list.setSelection(first + 1);
			// Idling 50 ms lets the list lay out the rows at the new position before they are
			// searched again.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		throw new AssertionError("no row " + text + " in " + AppRunner.texts(list));
	}

	static void click(ListView list, View row) {
		// getPositionForView counts header rows, so the listener gets the same position a real tap
		// would give.
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	/** Scrolls the screen's list to its end and pulls it further up. */
	static void pullUp(Activity activity) {
		PullToRefreshListView ptr = (PullToRefreshListView) activity.findViewById(R.id.list);
		ListView list = ptr.getRefreshableView();
		// Up to 20 scrolls of one list height each, stopping once the last item is visible, and
		// 100 ms of settling after each scroll.
		for (int i = 0; i < 20 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
			list.scrollListBy(list.getHeight());
			AppRunner.settle(100);
		}
		PersonalCentreTest.pullUp(ptr);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void type(Activity activity, int id, String text) {
		PasswordTest.type(activity, id, text);
	}
}
