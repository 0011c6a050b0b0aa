/*
 * Checks the statistics path end to end: an unlock makes a protocol 19 record, the stub statistics
 * server receives it, and the local database is polled until the row is gone. The server is then
 * stopped and started again to check that the record is kept and sent later. Each wait polls a
 * shared condition up to TIMEOUT, so a missing upload fails by assertion rather than hanging.
 */
package com.sytadex.go.gostaticsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.evrotia.diylock.utils.AppUtils;
import com.evrotia.diylock.utils.SettingData;
import com.evrotia.diylock.utils.UnlockUtil;
import com.sytadex.go.gostaticsdk.database.DataBaseProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import stubserver.StatisticsHandler;
import stubserver.StubServer;

/**
 * A forced unlock hands StatisticsManager a protocol 19 record; it is stored, posted to the
 * stub statistics server and removed once sent. With the server down it stays stored and is sent
 * when the network comes back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class StatisticsUploadTest {
	private static final long TIMEOUT = 30 * 1000;
	private Context mContext;

	@Before
	public void setUp() throws Exception {
		mContext = RuntimeEnvironment.getApplication();
		// An instance left by an earlier test is destroyed before the fresh one is made with the
		// context.
		StatisticsManager old = StatisticsManager.getInstance(null);
		if (old != null) {
			old.destory();
		}
		StubServer.start();
		StatisticsHandler.clear();
		// The manager's first run finds the database empty and stops before a record comes.
		StatisticsManager.getInstance(mContext);
		Thread.sleep(1000);
	}

	@After
	public void tearDown() throws Exception {
		StatisticsManager manager = StatisticsManager.getInstance(null);
		if (manager != null) {
			manager.destory();
		}
		// Restarting here keeps the server up for later tests even when this test fails between
		// its stop and start.
		StubServer.start();
	}

	@Test
	public void basicInfoIsStoredSentAndKeptWhileServerIsDown() throws Exception {
		forcedUnlock();
		List<String[]> records = waitForRecords();
		String[] fields = records.get(0);
		assertEquals(25, fields.length);
		assertEquals("19", fields[0]);
		assertEquals("79", fields[1]);
		assertEquals(AppUtils.getUid(mContext), fields[8]);
		assertTrue(fields[23].matches("\\d+\\*\\d+"));
		assertEquals(mContext.getPackageName(), fields[24]);
		waitForStored(0); // sent rows are removed

		StatisticsHandler.clear();
		StubServer.stop();
		forcedUnlock();
		waitForStored(1);
		Thread.sleep(1000); // the tries fail
		assertEquals(1, storedCount());
		assertEquals(0, StatisticsHandler.records().size());

		StubServer.start();
		long deadline = System.currentTimeMillis() + TIMEOUT;
		// The connectivity broadcast is repeated once a second, with the main looper idled so
		// receivers run, until a record arrives or 30 s pass.
		while (StatisticsHandler.records().isEmpty() && System.currentTimeMillis() < deadline) {
			mContext.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(1000);
		}
		assertEquals(1, StatisticsHandler.records().size());
		assertEquals("19", StatisticsHandler.records().get(0)[0]);
		waitForStored(0);
	}

	private void forcedUnlock() {
		// The stored protocol 19 upload time is reset to 0 before each unlock, so both unlocks in
		// the test begin from the same stored state.
		SettingData.getInstance(mContext).setContentResolver(
				SettingData.SettingKey.LAST_UPLOAD_19_TIME.toString(), 0L);
		UnlockUtil.continueUnlock(mContext);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private List<String[]> waitForRecords() throws InterruptedException {
		long deadline = System.currentTimeMillis() + TIMEOUT;
		while (StatisticsHandler.records().isEmpty() && System.currentTimeMillis() < deadline) {
			Thread.sleep(100);
		}
		List<String[]> records = StatisticsHandler.records();
		// Exactly one record is expected; after a timeout the list is empty and this assertion
		// fails.
		assertEquals(1, records.size());
		return records;
	}

	private void waitForStored(int count) throws InterruptedException {
		long deadline = System.currentTimeMillis() + TIMEOUT;
		// Polls every 100 ms; the final assertion reports the last count seen when the deadline
		// passes.
		while (storedCount() != count && System.currentTimeMillis() < deadline) {
			Thread.sleep(100);
		}
		assertEquals(count, storedCount());
	}

	private int storedCount() {
		// A new provider is opened for each count and destroyed in finally, even if the query
		// throws.
		DataBaseProvider db = new DataBaseProvider(mContext);
		try {
			return db.queryPostDatas().size();
		} finally {
			db.destory();
		}
	}
}
