package com.sl.qqskin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.net.*;
import android.os.*;
import android.telephony.TelephonyManager;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.BooleanSupplier;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import standin.StandInServer;

//替身服务器在应用启动前运行，启动时的检查总能拿到新版本（apkVerCode 2）
@RunWith(RobolectricTestRunner.class)
public class QQApplicationTest {
	/**
	 * Served by StandInServer; tests rewrite files here to change its answers.
	 */
	private static File updates;
	/**
	 * 90000 bytes, so the download takes about 22 reads of 4096 bytes.
	 */
	private static final String APK = "apk".repeat(30000);
	private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	private QQApplication app = (QQApplication) RuntimeEnvironment.getApplication();
	private SharedPreferences prefs = app.getSharedPreferences("sl_upgrade_setting", Context.MODE_PRIVATE);
	private File apkFile = new File(Environment.getExternalStorageDirectory(), "vendor/181000/skin.apk");

	@BeforeClass
	public static void startServer() throws Exception {
		updates = Files.createTempDirectory("updates").toFile();
		// Port 0 picks a free port; the JVM proxy settings then send every plain HTTP request to
		// it, whatever the host.
		int port = StandInServer.start(0, updates).getAddress().getPort();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + port);
		offer(2);
	}

	@AfterClass
	public static void stopProxy() {
		// Clearing the host alone turns the proxy off; the port is unused without it.
		System.clearProperty("http.proxyHost");
	}

	private static void serve(String name, String body) throws Exception {
		Files.write(new File(updates, name).toPath(), body.getBytes());
	}

	private static void offer(int apkVerCode) throws Exception {
		serve("181000.json", "{\"apkVersion\":\"2.0\",\"apkVerCode\":" + apkVerCode
				+ ",\"apkSize\":\"90KB\",\"apkName\":\"skin.apk\",\"apkDownloadUrl\":\"http://vendor.example/skin.apk\""
				+ ",\"apklog\":\"" + URLEncoder.encode("修复问题\\n新增皮肤", "GB2312") + "\"}");
	}

	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		serve("skin.apk", APK);
	}

	private static void waitFor(BooleanSupplier done) throws Exception {
		// Up to 500 rounds of 20 ms, about 10 seconds, idling the main looper so background
		// results arrive.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	//等启动时的检查弹出升级对话框
	private static AlertDialog noticeDialog() throws Exception {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void checkShows(String toast) throws Exception {
		new DownloadManager(RuntimeEnvironment.getApplication(), true).checkDownload();
		waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
	}

	@Test
	public void startSendsHitAndOffersNewerVersionOnceAWeek() throws Exception {
		Robolectric.setupActivity(MainActivity.class);
		AlertDialog dialog = noticeDialog();
		assertEquals("版本更新", shadowOf(dialog).getTitle().toString());
		assertEquals("版本号：2.0\n文件大小：90KB\n更新日志：\n修复问题\n新增皮肤",
				shadowOf(dialog).getMessage().toString());
		assertEquals(TODAY, prefs.getString("checkdate", ""));

		//再次启动：带设备ID的统计请求，7天内不再检查更新
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("8600001");
		String hit = "http://stats.example/tongji/index.php?t=2&p=181000&v=1.0.0.0&c=100&h=8600001&b=0&x=0&ran=8600001";
		int checks = Collections.frequency(StandInServer.hits, "http://vendor.example/181000.json");
		app.onCreate();
		waitFor(() -> StandInServer.hits.contains(hit));
		// Gives a second hit or an unwanted update check time to arrive before counting.
		Thread.sleep(500);
		assertEquals(1, Collections.frequency(StandInServer.hits, hit));
		assertEquals(checks, Collections.frequency(StandInServer.hits, "http://vendor.example/181000.json"));
	}

	@Test
	public void manualCheckReportsEachOutcome() throws Exception {
		noticeDialog();
		// Malformed JSON must give the server-data failure toast.
		serve("181000.json", "{");
		checkShows("从服务器获取更新数据失败。");
		offer(1);
		checkShows("当前版本是最新版。");
		offer(2);
		// A null active network makes the check report no connection.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		checkShows("网络连接不正常。");
	}

	@Test
	public void downloadRecordsVersionAndOpensInstaller() throws Exception {
		click(noticeDialog(), AlertDialog.BUTTON_POSITIVE);
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.fromFile(apkFile), intent.getData());
		assertEquals("application/vnd.android.package-archive", intent.getType());
		assertEquals(APK, new String(Files.readAllBytes(apkFile.toPath())));
		// 100 shows every byte was counted against the known content length.
		assertEquals(100, ((ProgressDialog) ShadowAlertDialog.getLatestAlertDialog()).getProgress());
		assertEquals("2.0", prefs.getString("apkversion", ""));
		assertEquals(2, prefs.getInt("apkvercode", 0));
		assertEquals(TODAY, prefs.getString("updatedate", ""));
	}

	@Test
	public void cancelledDownloadLeavesNothing() throws Exception {
		List<Runnable> tasks = new ArrayList<>();
		// Queuing the task instead of running it lets cancel be pressed before any byte is read.
		ShadowPausedAsyncTask.overrideExecutor(tasks::add);
		click(noticeDialog(), AlertDialog.BUTTON_POSITIVE);
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
		// Runs the queued download on this thread, after the cancel.
		tasks.get(0).run();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("下载已取消。", ShadowToast.getTextOfLatestToast());
		assertFalse(apkFile.exists());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void missingApkShowsFailure() throws Exception {
		// Without the file the server answers 404, so the download fails.
		new File(updates, "skin.apk").delete();
		click(noticeDialog(), AlertDialog.BUTTON_POSITIVE);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("下载失败"));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void laterDownloadsNothing() throws Exception {
		AlertDialog dialog = noticeDialog();
		click(dialog, AlertDialog.BUTTON_NEGATIVE);
		assertFalse(dialog.isShowing());
		// Choosing later must not even create the download folder.
		assertFalse(apkFile.getParentFile().exists());
	}
}
