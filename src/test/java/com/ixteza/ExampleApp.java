package com.ixteza;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

/**
 * Test helper: a fresh copy of the example application (example/) in a temporary folder,
 * so that the logs a test writes stay out of the work tree.
 */
public final class ExampleApp {

	private ExampleApp() {
	}

	/** Copies example/ into dir and returns the path of its morphyc.xml. */
	public static String copyTo(File dir) throws IOException {
		// The path is resolved against the working directory, so tests must run from the project
		// root.
		FileUtils.copyDirectory(new File("example"), dir);
		return new File(dir, "morphyc.xml").getPath();
	}
}
