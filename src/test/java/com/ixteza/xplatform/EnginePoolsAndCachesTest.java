package com.ixteza.xplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ixteza.engine.Engine;
import com.ixteza.enginepool.DynamicEnginePool;
import com.ixteza.enginepool.EnginePool;
import com.ixteza.enginepool.EnginePoolException;
import com.ixteza.enginepool.StandardEnginePool;
import com.ixteza.testapp.AppEngines;
import com.ixteza.xcache.Cache;
import com.ixteza.xcache.CacheFullException;
import com.ixteza.xcache.SessionCacheManager;

import java.io.File;
import java.lang.reflect.Field;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

/** Engine pools, the CleanUpThread and session caches of a platform started behind the licence. */
public class EnginePoolsAndCachesTest extends TestProjects {

	@Test
	public void standardPoolLendsUpToMaxThenBlocksAndUnpooledNodesGetADynamicPool() throws Exception {
		xp = BehindLicence.start(morphyc("static", POOLING, APP));
		final EnginePool pool = agent("app-main-nodes-upper").getEnginePool();
		Engine e1 = pool.getEngine(), e2 = pool.getEngine();
		assertNotSame(e1, e2);
		assertTrue(pool.getReport(), pool.getReport().contains("max='2' peak='2' current='2' busy='2' free='0'"));
		final Object[] got = new Object[1];
		Thread waiting = new Thread() {
			public void run() {
				try {
					got[0] = pool.getEngine();
				} catch (EnginePoolException e) {
					got[0] = e;
				}
			}
		};
		waiting.start();
		waiting.join(300);
		assertTrue("past max the pool waits", waiting.isAlive());
		waiting.interrupt();
		waiting.join(2000);
		assertTrue(got[0] instanceof EnginePoolException);
		pool.releaseEngine(e1);
		assertSame(e1, pool.getEngine());
		try {
			pool.releaseEngine(new AppEngines.Upper());
			fail("an engine from elsewhere is refused");
		} catch (EnginePoolException expected) {
		}
		EnginePool unpooled = agent("app-main-nodes-copy").getEnginePool();
		assertTrue(unpooled instanceof DynamicEnginePool);
		assertNotSame(unpooled.getEngine(), unpooled.getEngine());
	}

	@Test
	public void cleanUpThreadClearsIdleEnginesAndThePoolServesAfterwards() throws Exception {
		File m = new File(morphyc("static", "<pooling pooled='true' min='0' max='2'/>"
				+ "<platform_cleanup enabled='true' run_interval='50'><engine_cleardown min_idle_time='1'/>"
				+ "</platform_cleanup>", APP));
		FileUtils.writeStringToFile(m, FileUtils.readFileToString(m, "UTF-8").replace(">info<", ">debug<"), "UTF-8");
		xp = BehindLicence.start(m.getPath());
		StandardEnginePool pool = (StandardEnginePool) agent("app-main-nodes-upper").getEnginePool();
		assertEquals("app:ONE", ask("app-main-nodes-upper", "upper", "one"));
		for (int i = 0; i < 100 && pool.getReport().indexOf("current='0'") < 0; i++) {
			Thread.sleep(50);
		}
		assertTrue(pool.getReport(), pool.getReport().contains("peak='1' current='0' busy='0' free='0'"));
		assertEquals("app:TWO", ask("app-main-nodes-upper", "upper", "two"));

		// shutdown lets the thread end, without an exception, before the log is closed
		final Throwable[] died = new Throwable[1];
		Field f = XPlatform.class.getDeclaredField("cpThread");
		f.setAccessible(true);
		Thread cleaner = (Thread) f.get(xp);
		cleaner.setUncaughtExceptionHandler((t, e) -> died[0] = e);
		xp.shutdown();
		assertFalse(cleaner.isAlive());
		assertNull(died[0]);
		assertTrue(platformLog().contains("XPlatform.CleanUp.ShuttingDown"));
	}

	@Test
	public void sessionCachesHoldValuesUpToTheSessionLimit() throws Exception {
		xp = BehindLicence.start(morphyc("on-demand", POOLING, APP), 2);
		SessionCacheManager sessions = xp.getCacheManager().getSessionCacheManager();
		sessions.newSessionCache("a");
		Cache a = sessions.getSessionCache("a");
		a.newValue("k", "v1");
		a.setValue("k", "v2");
		assertEquals("v2", a.getValue("k"));
		a.removeValue("k");
		assertNull(a.getValue("k"));
		sessions.newSessionCache("b");
		try {
			sessions.newSessionCache("c");
			fail("a third session passes the limit of 2");
		} catch (CacheFullException expected) {
		}
		xp.destroySession("a");
		assertNull(sessions.getSessionCache("a"));
		sessions.newSessionCache("c");
		assertEquals(2, sessions.getCount());
	}
}
