package com.sl.qqskin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Context;
import android.os.*;
import android.view.View;

import java.io.File;
import java.nio.file.Files;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private MainActivity activity;
	private View btnRun;

	@Before
	public void setUp() {
		// The tests write under external storage, so it is marked mounted before the activity is
		// set up.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		activity = Robolectric.setupActivity(MainActivity.class);
		btnRun = activity.findViewById(R.id.btnRun);
	}

	//建主题目录，返回其中的配置文件
	private File config(String ver) {
		// Only the version folder is created; the config file inside is not.
		File dir = new File(Environment.getExternalStorageDirectory(), "Tencent/MobileQQ/theme_pkg/" + ver);
		dir.mkdirs();
		return new File(dir, "QQThemePkgConfig.xml");
	}

	//点击后返回最新对话框的消息
	private String click(View view) {
		view.performClick();
		// Idling the main looper runs posted work, so the dialog exists before its message is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private void assertButton(int idBg) {
		assertEquals(idBg, shadowOf(btnRun.getBackground()).getCreatedFromResId());
	}

	private void assertRaw(String raw, File file) throws Exception {
		// Compares against the raw source file, by a path relative to the folder the tests run in.
		assertArrayEquals(Files.readAllBytes(new File("src/main/res/raw/" + raw + ".xml").toPath()),
				Files.readAllBytes(file.toPath()));
	}

	@Test
	public void startShowsInstallButton() {
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container)
				instanceof MainActivity.PlaceholderFragment);
		assertButton(R.drawable.btn_anzhuang_bg);
	}

	@Test
	public void installPrefers43Folder() throws Exception {
		// With both folders present, the config must go only into the 4.3 folder.
		File old = config("4.2");
		File cfg = config("qqtheme_android_4.3");
		assertEquals(activity.getString(R.string.showMsg_anzhuangSuc), click(btnRun));
		assertRaw("sl_qqthemepkgconfig", cfg);
		assertFalse(old.exists());
		assertButton(R.drawable.btn_xiezai_bg);
		//进程重启后仍是已安装
		QQApplication restarted = new QQApplication();
		ReflectionHelpers.callInstanceMethod(Application.class, restarted, "attach",
				ReflectionHelpers.ClassParameter.from(Context.class, activity.getApplication().getBaseContext()));
		restarted.onCreate();
		assertTrue(restarted.getSetupSign());
	}

	@Test
	public void uninstallAsksFirstIn42Folder() throws Exception {
		File cfg = config("4.2");
		// The first click installs; the second, with the skin installed, asks for confirmation.
		click(btnRun);
		assertEquals(activity.getString(R.string.showMsg_MsgNote), click(btnRun));
		// The positive button keeps the skin installed.
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
		assertRaw("sl_qqthemepkgconfig", cfg);
		assertButton(R.drawable.btn_xiezai_bg);

		click(btnRun);
		// The negative button is the one that uninstalls and restores the official config.
		assertEquals(activity.getString(R.string.showMsg_xiezaiSuc),
				click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE)));
		assertRaw("official_qqthemepkgconfig", cfg);
		assertButton(R.drawable.btn_anzhuang_bg);
	}

	@Test
	public void noThemeFolderWritesNothing() {
		assertEquals(activity.getString(R.string.showMsg_notFound), click(btnRun));
		// A failed lookup must create no folder at all, not even Tencent.
		assertFalse(new File(Environment.getExternalStorageDirectory(), "Tencent").exists());
	}

	@Test
	public void failedCopyKeepsInstallButton() {
		// A folder where the config file should be makes the copy fail.
		config("qqtheme_android_4.3").mkdir();
		assertEquals(activity.getString(R.string.showMsg_anzhuangFail), click(btnRun));
		assertButton(R.drawable.btn_anzhuang_bg);
		assertFalse(((QQApplication) activity.getApplication()).getSetupSign());
	}

	@Test
	public void aboutShowsDialog() {
		shadowOf(activity).clickMenuItem(R.id.action_about);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.showMsg_MsgAbout), shadowOf(dialog).getMessage().toString());
		assertEquals(activity.getString(R.string.showMsg_title), shadowOf(dialog).getTitle().toString());
	}
}
