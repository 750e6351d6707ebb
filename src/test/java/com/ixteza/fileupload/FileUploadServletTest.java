package com.ixteza.fileupload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixteza.utils.FileIO;

import java.io.File;
import java.util.UUID;

import org.apache.commons.io.FileUtils;
import org.eclipse.jetty.server.Server;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileUploadServletTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** the servlet's upload folder, where it stores zips and resolves zip_extraction_location */
	private final File uploadFolder = new File(System.getProperty("java.io.tmpdir"), "uploadtemp");
	/**
	 * A random name keeps runs apart in the shared tmpdir upload folder, which the TemporaryFolder
	 * rule does not clean.
	 */
	private final String name = "test-" + UUID.randomUUID();
	private Server server;

	@Before
	public void start() throws Exception {
		server = Upload.serve(FileUploadServlet.class, tmp.getRoot());
	}

	@After
	public void stop() throws Exception {
		server.stop();
		// The upload folder lies outside the temporary root, so both possible results are deleted
		// here: the extraction folder and the sibling a refused location would have created.
		FileIO.recursiveDelete(new File(uploadFolder, name));
		FileIO.recursiveDelete(new File(uploadFolder.getParentFile(), "uploadtemp" + name));
	}

	@Test
	public void zipIsExtractedInsideTheUploadFolderAndTheLocationReturned() throws Exception {
		String page = new Upload().field("zip_extraction_location", name)
				.file("file", "app.zip", "application/zip", Upload.zip("doc/a.xml", "<a/>")).postTo(server);
		File extracted = new File(uploadFolder, name);
		// The page gives the location as an absolute path inside the upload folder.
		assertTrue(page, page.contains("id='extract_location' value='" + extracted.getAbsolutePath() + "'"));
		assertEquals("<a/>", FileUtils.readFileToString(new File(extracted, "doc/a.xml"), "UTF-8"));
	}

	@Test
	public void xmlFileIsEchoedInATextarea() throws Exception {
		String page = new Upload().file("file", "doc.xml", "text/xml", "<doc><a>1 &amp; 2</a></doc>".getBytes("UTF-8"))
				.postTo(server);
		assertTrue(page, page.contains("<textarea id='file'>"));
		// The echoed XML is escaped once more for the textarea, so the existing &amp; becomes
		// &amp;amp;.
		assertTrue(page, page.contains("<a>1 &amp;amp; 2</a>"));
	}

	@Test
	public void locationOutsideTheUploadFolderIsRefused() throws Exception {
		// a sibling of the upload folder whose name starts like it
		String page = new Upload().field("zip_extraction_location", "../uploadtemp" + name)
				.file("file", "app.zip", "application/zip", Upload.zip("a.xml", "<a/>")).postTo(server);
		// The resolved location starts with the upload folder's path as a string but lies beside
		// it, and must still be refused.
		assertTrue(page, page.contains("Error processing upload: Invalid zip extraction location: "));
		// A refusal creates nothing, not even an empty folder.
		assertFalse(new File(uploadFolder.getParentFile(), "uploadtemp" + name).exists());
	}
}
