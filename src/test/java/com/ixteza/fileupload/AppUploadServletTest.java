package com.ixteza.fileupload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.eclipse.jetty.server.Server;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AppUploadServletTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Server server;

	@Before
	public void start() throws Exception {
		// The resource base is the temporary root, so the context /app resolves to its folder app,
		// which the tests read and seed directly.
		server = Upload.serve(AppUploadServlet.class, tmp.getRoot());
	}

	@After
	public void stop() throws Exception {
		server.stop();
	}

	@Test
	public void zipIsUnpackedIntoTheCleanedContext() throws Exception {
		File app = tmp.newFolder("app");
		// This file exists before the upload; with clean=true it must be gone afterwards.
		FileUtils.writeStringToFile(new File(app, "old.html"), "old", "UTF-8");
		String answer = new Upload().field("context", "/app").field("clean", "true")
				.file("file", "app.zip", "application/zip", Upload.zip("index.html", "hi", "doc/mapping.xml", "<m/>"))
				.postTo(server);
		assertTrue(answer, answer.startsWith("<upload_response>"));
		assertTrue(answer, answer.contains("<status>complete</status>"));
		assertEquals("hi", FileUtils.readFileToString(new File(app, "index.html"), "UTF-8"));
		assertEquals("<m/>", FileUtils.readFileToString(new File(app, "doc/mapping.xml"), "UTF-8"));
		// clean=true empties the context before unpacking, so only the zip's entries remain.
		assertFalse(new File(app, "old.html").exists());
	}

	@Test
	public void missingOrWrongFileAndEntriesOutsideTheContextAreRefused() throws Exception {
		// With no file part at all, the answer reports status missing rather than fail.
		assertTrue(new Upload().field("context", "/app").postTo(server).contains("<status>missing</status>"));
		// only zip content types are taken as the application file
		assertTrue(new Upload().field("context", "/app").file("file", "app.zip", "text/plain", Upload.zip("a", "b"))
				.postTo(server).contains("<status>missing</status>"));
		// An entry naming ../ climbs out of the context folder; the whole upload is refused with
		// status fail.
		String answer = new Upload().field("context", "/app")
				.file("file", "app.zip", "application/zip", Upload.zip("../evil.html", "x")).postTo(server);
		assertTrue(answer, answer.contains("Invalid zip entry: ../evil.html"));
		assertTrue(answer, answer.contains("<status>fail</status>"));
		// The entry would land in the resource base itself, one level above /app.
		assertFalse(new File(tmp.getRoot(), "evil.html").exists());
	}
}
