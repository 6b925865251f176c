/*
 * Follows one task through DownloadDaoImpl under Robolectric. A DownloadInfo is added and appears
 * in findDownload. It is then updated with percent 100, isFinish 1, flag 4 and a local path, after
 * which it leaves findDownload for findCompletionDownload and isFinish finds it by its download
 * address. Deleting that finished row leaves the table empty.
 */
package com.nortator.v.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The download queue: a task saved, followed through its progress to the finished list, deleted. */
@RunWith(RobolectricTestRunner.class)
public class DownloadDaoImplTest {

	@Test
	public void taskMovesFromQueueToFinishedAndIsDeleted() {
		DownloadDaoImpl dao = new DownloadDaoImpl(RuntimeEnvironment.getApplication());
		DownloadInfo info = new DownloadInfo("http://host/a.mp4", "http://host/a.png", "剧集 第1集", "single", "0",
				0, 0, 0, "http://host/page/1", "", "youku", "teleplay", "mp4", 0, 1, 0, 0, 1, 0);
		assertTrue(dao.addDownload(info));
		assertTrue(dao.isTableNotEmpty());
		List<DownloadInfo> queue = dao.findDownload();
		assertEquals(1, queue.size());
		assertEquals("剧集 第1集", queue.get(0).getFileName());
		// An added task shows only in the queue until it is marked finished.
		assertTrue(dao.findCompletionDownload().isEmpty());

		info.setDownloadPercent(100);
		info.setIsFinish(1);
		info.setStatusFlag(4);
		info.setLocalUrl("/sdcard/nortator/a.mp4");
		assertTrue(dao.updateDownload(info));
		// The lookup uses the download address passed first to the constructor.
		assertTrue(dao.isFinish("http://host/a.mp4"));
		assertTrue(dao.findDownload().isEmpty());
		List<DownloadInfo> done = dao.findCompletionDownload();
		assertEquals(1, done.size());
		assertEquals("/sdcard/nortator/a.mp4", done.get(0).getLocalUrl());

		// deleteDownload takes a list, here the single finished row read back.
		assertTrue(dao.deleteDownload(Collections.singletonList(done.get(0))));
		assertFalse(dao.isTableNotEmpty());
	}
}
