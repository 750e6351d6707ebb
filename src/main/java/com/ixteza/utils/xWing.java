/*
 * Enforces product licensing at startup and answers licence queries for the rest of the platform.
 * The xWing entry point first fingerprints every project blueprint with a SHA hash and compares it
 * against a fixed table. It then locates an encrypted licence file, decrypts it with Blowfish,
 * parses it into a LicenceInfo, and rejects it if it is missing, invalid, expired, too old in
 * version or over the CPU limit. Studio configurations, recognised by hashing their project list,
 * may fall back to a freshly generated community licence when the config.hyf resource enables that
 * edition. On success the last_used stamps are refreshed and the licence is re-encrypted to disk.
 * checkSession, getLicenceDetails and registerNewLicence reuse the same locate, decrypt and parse
 * helpers, and their checked exceptions become XPlatformException through
 * processLicenceCheckError.
 */
package com.ixteza.utils;

import com.ixteza.utils.xml.DOMUtils;
import com.ixteza.utils.xml.XDocument;
import com.ixteza.xlog.XLog;
import com.ixteza.xpath.XPath;
import com.ixteza.xpath.XPathFactory;
import com.ixteza.xplatform.MorphycConfig;
import com.ixteza.xplatform.XPlatformException;
import com.sun.crypto.provider.SunJCE;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Security;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.IOUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A class to validate and check XPlatform application licences.
 */
public final class xWing {

	/**
	 * Lowest major version accepted for a version licence of each product. getLicenceError
	 * compares only the major number, so an MVC licence coded MVC-3.9 is rejected and MVC-4.0
	 * passes.
	 */
	private static final int MVC_MAJOR_VERSION = 4;
	private static final int MVC_MINOR_VERSION = 0;
	private static final int PXP_MAJOR_VERSION = 2;
	private static final int PXP_MINOR_VERSION = 5;
	/**
	 * System property whose non-empty value names the licence file directly. getLicenceFileName
	 * then skips the directory search and fails with FileNotFoundException if that file does not
	 * exist.
	 */
	private static final String LICENCE_FILE_PROPERTY = "morphyc-licence-file";
	private static final int ITERATIONS = 1000;
	/**
	 * Each row pairs the Base64 SHA hash of a blueprint's layer phrase with the short name
	 * validateBlueprint returns for it. The first column of the last row, selected through X, is
	 * also the Base64-encoded Blowfish key for every encrypt and decrypt call here. Reordering or
	 * appending rows therefore changes the key and makes existing licence files and config.hyf
	 * unreadable.
	 */
	private static final String[][] HASH = {
		{"nagBvdKpbvYJ9p1gIkqcisW/tQc=", "xde"},
		{"71p4nqiLkS7KlXQg+APccpFdN60=", "mvc"},
		{"09fA7S3Tx5wOe/gecBwurDvyfQY=", "pxp"},
		{"AUoxPQWIDT9TzgvzvxWLFM8MITs=", "pxp"},
		{"HXzi1VfF5eL/dYkrhexzhXmuYZU=", "pxp"},
		{"uqjwAoEP+76iO7kaX1L1QhwYV24=", "mvc"},
		{"LPT/QMJw2uWsndTlQtaco3g1gXI=", "pxp"},
		{"SvwJVOZzYX9Z6moRj8TI5si+RJ4=", "pxp"},
		{"HCoBW7pJyQDyv5i7IBebFQ==", "hyf"}
	};
	/**
	 * Blowfish ciphertexts in Base64, decrypted with the same key as licence files;
	 * validateBlueprints decrypts entry 5 for its failure message.
	 */
	private static final String[] MESSAGES = {
		"/P7Ls5qLTEDa1EHwcS39xJxCHUQ3am2Uao3CJSzDRfytqtxI8e65pJHRQp/Nd76c",
		"tKA6w/8LOpF/Js2khtkmDYvdHERfyjMu/ORIdWbW7lvUNBY/vzqJw3+tWbZxIHnt",
		"tKA6w/8LOpGeGuZ38QFGZFP0Zq5HJbZ3",
		"vTJNJG7nQUulxTBnL4cq2G7edCeTfKqRsmGHFhSl++0Xo48+4ArN7w==",
		"tMlsFEsUTB3nfdujanZfLsCk8+rncUQlV69v8Eck3L6cRX9jx5CWmAJVjg0I2y7u"
			+ "3NDUiODtcrg=",
		"OYW3l5Gz1C/Jz8oAO6h+ircqulXFDVB6ygnePLjC6Me9rKenhU0wap1uTHj428o5"
	};
	/**
	 * Base64 SHA hashes of the phrase built by getMorphycProjectsHashPhrase. isStudio accepts any
	 * entry, while isStudioServices checks only index 5 and isStudioImport only indices 8 and 9,
	 * so those entries must keep their positions when others are added.
	 */
	private static final String[] XSTHASH = {											// For XST isStudio() & isStudioxxx() methods
		"zPvA2bcASOzUZHEHvbhxBt7xLbM=",
		"kRTqKYcVho9d+IUPFlEXNhnD960=",
		"T2TIMjw29B3CL12ues14gPjA+KI=",
		"jNsWF/SlPN9Xd7CiRELwYY/y1hk=",
		"Z9CzIBJLxww/5QwCh3L399UjdDg=",
		"R8pTh5ZKd42eNOtEv7T/vHH9s/k=",
		"kfTDN6x6lpHZmRuV5KRynTX5F6I=",
		"tUzbxstbVzlHDRTqj43hDjtuGcc=",
		"j6oVN2vvgGLaofY104gd12kqOy4=",
		"PVfmLlNHKZtWNmk5KGwljDEzvYU=",
		"94HA6EmBTByTHQbTVc1tNQrfTkE=",
		"2r6dxQDuxP7kjTbib9jKDcCCEGc=",
		"cBSVn66zvW6mfJpGEsYwVJeyZsM="
	};
	/**
	 * Index of the last HASH row, 8 for the nine rows here; it always follows the table length.
	 */
	private static final int X = HASH.length - 1;

	/**
	 * Logger id and console prefix for licence messages; most failures are written both to the log
	 * and to standard output.
	 */
	private static final String LOG_ID = "License Manager";
	private static final String SYS_OUT_LOG_START = "[License Manager] ";

	/**
	 * Community edition settings, fixed once by the static initialiser and read by the licence
	 * checks and by genEvalLicence.
	 */
	private static final boolean COMMUNITY_ENABLED;
	private static final int COMMUNITY_MAX_CPU;
	private static final int COMMUNITY_MAX_SESSIONS;
	private static final String CONFIG_FILE_NAME = "config.hyf";

	static {
		// Defaults used when config.hyf is absent. Because enabled is read last, any failure below
		// leaves community edition disabled, though max_cpus may already hold its parsed value.
		boolean ce = false;
		int cmc = 1;
		int cms = 1;
		// The resource is resolved relative to this class's package; a null stream means no
		// resource, and the defaults stand.
		InputStream configStream = xWing.class.getResourceAsStream(CONFIG_FILE_NAME);
		if (configStream != null){
			try {
				String str = IOUtils.toString(configStream, "UTF-8");
				// config.hyf holds Base64 Blowfish ciphertext under the same key as licence files.
				String decrypted = decrypt(str, HASH[X][0]);
				Document doc = DOMUtils.newDocument(decrypted);
				XPathFactory xpf = XPathFactory.newInstance();
				XPath ceXPath = xpf.newXPath("/config/community_edition");
				Element communityElem = (Element)ceXPath.selectSingleNode(doc);
				// A non-numeric max_cpus or max_sessions makes parseInt throw, which the catch
				// below reports.
				cmc = Integer.parseInt(communityElem.getAttribute("max_cpus"));
				cms = Integer.parseInt(communityElem.getAttribute("max_sessions"));
				// Only the exact text true enables community edition; any other value, including
				// True, leaves it off.
				ce = "true".equals(communityElem.getAttribute("enabled"));
			} catch (Exception e) {
				// Errors are only printed, never rethrown, so class loading still succeeds with
				// the defaults.
				System.out.println(SYS_OUT_LOG_START + "License initialisation error: " + e.getMessage());
			}
		}
		COMMUNITY_ENABLED = ce;
		COMMUNITY_MAX_CPU = cmc;
		COMMUNITY_MAX_SESSIONS = cms;
	}

	/**
	 * Not instantiable; all state is static.
	 */
	private xWing() {

		super();

	}

	/**
	 * Validates the project blueprints and checks the installed license,
	 * generating a community license for the studio where allowed.
	 */
	public static void xWing(MorphycConfig morphycConfig, XLog log)
	throws XPlatformException {

		// Checked exceptions from any step are mapped to a descriptive XPlatformException by the
		// catch blocks below.
		try {
			try {
				// Probes for a Blowfish cipher; the registration below makes one available to the
				// decrypt and encrypt calls that follow.
				Cipher.getInstance("Blowfish");
			} catch (Exception e) {
				// Blowfish not available, so register the SunJCE provider
				Security.addProvider(new SunJCE());
			}
			// Blueprint fingerprints are checked before the licence, so an unrecognised blueprint
			// fails startup even with a valid licence.
			validateBlueprints(morphycConfig, log);
			// May itself generate and save a community licence when no licence file is found, and
			// returns null if community edition is off.
			String licenceFileName = getLicenceFileName(morphycConfig.getFileContext(), log);
			// A null file name yields a LicenceInfo of type missing, which getLicenceError
			// reports.
			LicenceInfo li = getLicenceInfo(licenceFileName, log);
			String error = getLicenceError(li, log);
			if (error != null) {
				// Only studio configurations get a second chance; any other configuration fails on
				// the first licence error.
				if (isStudio(morphycConfig)) {
					// Import and services studio configurations start even without a valid
					// licence. They return before the last_used stamp, so no licence file is
					// written for them.
					if (isStudioImport(morphycConfig) || isStudioServices(morphycConfig)) {
						return;
					}
					// Without community edition there is nothing to fall back to, so the original
					// error is thrown.
					if (!COMMUNITY_ENABLED) {
						throw new XPlatformException(error);
					}
					// The rejected licence is passed along so that its summary and user details
					// are kept under previous in the new licence. Generating it deletes the
					// existing licence files in the file context directory.
					licenceFileName = genEvalLicence(morphycConfig.getFileContext(), log, li);
					// The generated licence is re-read from disk and checked by the same rules, so
					// a community licence whose CPU limit is below the machine's processor count
					// still fails.
					li = getLicenceInfo(licenceFileName, log);
					error = getLicenceError(li, log);
					if (error != null) {
						throw new XPlatformException(error);
					}
				} else {
					throw new XPlatformException(error);
				}
			}
			// Current time in epoch milliseconds, the same form genEvalLicence uses for first_used
			// and last_used.
			String lastUsed = "" + new Date().getTime();
			XPathFactory xpf = XPathFactory.newInstance();
			XPath getLastUsed = xpf.newXPath("/licence/product/last_used");
			// Every product element gets the same stamp; the licence document is then re-encrypted
			// over the file it was read from.
			NodeList lastUseds = getLastUsed.selectNodeList(li.getLicenceDoc());
			for (int i = 0; i < lastUseds.getLength(); i++) {
				DOMUtils.setText(lastUseds.item(i), lastUsed);
			}
			writeLicence(li.getLicenceDoc(), licenceFileName);
			log.info(LOG_ID, "XPlatform.Startup.LicenseValid");
		} catch (IOException e) {
			processLicenceCheckError(log, e, "File IO Exception Raised. " +
					"Please check your access permissions for the morphyc directory.");
		} catch (InvalidKeyException e) {
			processLicenceCheckError(log, e, "Problem during cryptographic process (invalid Key). " +
					"Please contact Ixteza.");
		} catch (NoSuchAlgorithmException e) {
			processLicenceCheckError(log, e, "Problem during cryptographic process " +
					"(no such algorithm present). " +
					"Please contact Ixteza.");
		} catch (NoSuchPaddingException e) {
			processLicenceCheckError(log, e, "Problem during cryptographic process " +
					"(no such padding present). " +
					"Please contact Ixteza.");
		} catch (IllegalBlockSizeException e) {
			processLicenceCheckError(log, e, "Problem during cryptographic process " +
					"(illegal block size). " +
					"Please contact Ixteza.");
		} catch (BadPaddingException e) {
			processLicenceCheckError(log, e, "Problem during cryptographic process " +
					"(bad padding). " +
					"Please contact Ixteza.");
		} catch (XPlatformException e) {
			throw e;
		} catch (Exception e) {
			processLicenceCheckError(log, e, "Caught Unknown Error. Please contact Ixteza.");
		}

	}

	/**
	 * Returns the first applicable error message, or null when the licence may be used. The checks
	 * run in order: missing, invalid, community edition while disabled, expiry for timed licences,
	 * product version for version licences, and last the CPU limit. Grace-period and near-expiry
	 * cases only warn and fall through to the later checks.
	 */
	private static String getLicenceError(LicenceInfo li, XLog log) {
		if (li.getType() == LicenceInfo.LICENCE_TYPE_MISSING) {
			log.fatal(LOG_ID, "XPlatform.Startup.LicenseMissing");
			String msg = log.getLogMessage("XPlatform.Startup.LicenseMissing");
			System.out.println(SYS_OUT_LOG_START + msg);
			return msg;
		} else if (li.getType() == LicenceInfo.LICENCE_TYPE_INVALID) {
			log.fatal(LOG_ID, "XPlatform.Startup.LicenseInvalid");
			String msg = log.getLogMessage("XPlatform.Startup.LicenseInvalid");
			System.out.println(SYS_OUT_LOG_START + msg);
			return msg;
		// Community edition licences are rejected when community edition is not enabled
		} else if (!COMMUNITY_ENABLED && li.getEdition() == LicenceInfo.LICENCE_EDITION_COMMUNITY) {
			log.fatal(LOG_ID, "XPlatform.Startup.CommunityLicenseInvalid");
			String msg = log.getLogMessage("XPlatform.Startup.CommunityLicenseInvalid");
			System.out.println(SYS_OUT_LOG_START + msg);
			return msg;
		} else if (li.getType() == LicenceInfo.LICENCE_TYPE_TIMED) {
			long now = new Date().getTime();
			// A timed licence past its expiry is still accepted until its grace expiry passes;
			// only then is it an error.
			if (li.getExpiryDate().getTime() < now) {
				if (li.getGraceExpiryDate().getTime() < now) {
					String[][] detail = {
							{"Expiry Date", new SimpleDateFormat("EEE MMMM d yyyy")
									.format(li.getExpiryDate())}
					};
					log.fatal(LOG_ID, "XPlatform.Startup.LicenseExpired", detail);
					String msg = log.getLogMessage("XPlatform.Startup.LicenseExpired", detail);
					System.out.println(SYS_OUT_LOG_START + msg);
					return msg;
				} else {
					// Inside the grace period there is a warning only and no return, so the CPU
					// check below still applies.
					log.warning(LOG_ID, "XPlatform.Startup.LicenseGracePeriod");
					System.out.println(SYS_OUT_LOG_START + log.getLogMessage(
							"XPlatform.Startup.LicenseGracePeriod"));
				}
			} else {
				// The long division truncates to whole days before Math.round sees the value, so
				// rounding never changes it. With 13.9 days left the result is 13 and the warning
				// fires; with 14.5 days it is 14 and no warning is given.
				int daysLeft = Math.round(
						(li.getExpiryDate().getTime() - now) / LicenceInfo.DAY);
				if (daysLeft < 14) {
					String[][] detail = {{"Days remaining", "" + daysLeft}};
					log.warning(LOG_ID, "XPlatform.Startup.LicenseSoonExpires", detail);
					System.out.println(SYS_OUT_LOG_START + log.getLogMessage(
							"XPlatform.Startup.LicenseSoonExpires", detail));
				}
			}
		}
		// This sits outside the else-if chain above, but timed and version types exclude each
		// other, so only version licences reach it. Product names are matched case-sensitively,
		// and any product other than MVC or PXP is rejected; a generated community licence carries
		// MVC-4.0, which passes.
		if (li.getType() == LicenceInfo.LICENCE_TYPE_VERSION) {
			boolean invalid = false;
			if (li.getProduct().equals("MVC")) {
				if (li.getMajorVersion() < MVC_MAJOR_VERSION) {
					invalid = true;
				}
			} else if (li.getProduct().equals("PXP")) {
				if (li.getMajorVersion() < PXP_MAJOR_VERSION) {
					invalid = true;
				}
			} else {
				invalid = true;
			}
			if (invalid) {
				log.fatal(LOG_ID, "XPlatform.Startup.LicenseVersionInvalid");
				String msg = log.getLogMessage("XPlatform.Startup.LicenseVersionInvalid");
				System.out.println(SYS_OUT_LOG_START + msg);
				return msg;
			}
		}
		// A limit of zero or below, including the default -1 when no processors element exists,
		// means no CPU check. With a limit of 2 on a machine reporting 4 processors, the licence
		// is rejected.
		if (li.getCPULimit() > 0) {
			int cpuCount = Runtime.getRuntime().availableProcessors();
			if (cpuCount > li.getCPULimit()) {
				String[][] detail = {
						{"License Limit", "" + li.getCPULimit()},
						{"Detected", "" + cpuCount}
				};
				log.fatal(LOG_ID, "XPlatform.Startup.LicenseCPULimitExceeded", detail);
				String msg = log.getLogMessage("XPlatform.Startup.LicenseCPULimitExceeded", detail);
				System.out.println(SYS_OUT_LOG_START + msg);
				return msg;
			}
		}

		// Null means nothing blocks the licence, even if warnings were logged.
		return null;
	}

	/**
	 * Logs the failure and always throws, wrapping the cause; callers rely on this to end their
	 * catch blocks.
	 */
	private static void processLicenceCheckError(XLog log, Exception e, String msg) throws XPlatformException {
		log.fatal(LOG_ID, "XPlatform.Startup.LicenseInvalid", new String[][] {{"Message", msg}}, e);
		throw new XPlatformException("License Error: " + msg, e);
	}

	/**
	 * Returns the session limit for the installed licence.
	 *
	 * @param   morphycConfig   The configuration for the current project
	 * @throws  XPlatformException  If the licence is invalid or cannot be read
	 * @return  -1 if running in the studio, otherwise the licence session limit
	 *
	 */
	public static int checkSession(MorphycConfig morphycConfig, XLog log) throws XPlatformException {
		// Studio configurations are never session-limited.
		try {
			if (isStudio(morphycConfig) == true) {
				return -1;
			}
			// getLicenceFileName may generate a community licence here as well when none exists.
			LicenceInfo li = getLicenceInfo(getLicenceFileName(morphycConfig.getFileContext(), log), log);
			// Only an invalid licence throws. A missing licence returns its default limit of -1,
			// the same value as the studio case. This XPlatformException is not among the caught
			// types, so it propagates as thrown.
			if (li.getType() == LicenceInfo.LICENCE_TYPE_INVALID) {
				throw new XPlatformException("Unable to check session limit - License is invalid");
			} else {
				return li.getSessionLimit();
			}
		} catch (IOException e) {
			processLicenceCheckError(log, e, "File IO Exception Raised. " +
					"Please check your access permissions for the morphyc directory.");
		} catch (InvalidKeyException e) {
			processLicenceCheckError(log, e, "Problem during cryptographic process (invalid Key). " +
					"Please contact Ixteza.");
		} catch (NoSuchAlgorithmException e) {
			processLicenceCheckError(log, e, "Problem during cryptographic process " +
					"(no such algorithm present). " +
					"Please contact Ixteza.");
		} catch (NoSuchPaddingException e) {
			processLicenceCheckError(log, e, "Problem during cryptographic process " +
					"(no such padding present). " +
					"Please contact Ixteza.");
		} catch (IllegalBlockSizeException e) {
			processLicenceCheckError(log, e, "Problem during cryptographic process " +
					"(illegal block size). " +
					"Please contact Ixteza.");
		} catch (BadPaddingException e) {
			processLicenceCheckError(log, e, "Problem during cryptographic process " +
					"(bad padding). " +
					"Please contact Ixteza.");
		}
		// Reached only after a catch that has already thrown, but the compiler cannot see that and
		// requires a return.
		return 0;
	}

	/**
	 * Reads the licence file and returns the information.
	 *
	 * @param   licencePath   The path to the folder holding the licence file
	 * @return  LicenceInfo object containing licence information
	 * @throws  XPlatformException
	 */
	public static LicenceInfo getLicenceDetails(String licencePath, XLog log) throws XPlatformException {
		try {
			// Reads from the given directory, or from the file named by the licence property when
			// that is set.
			LicenceInfo li = getLicenceInfo(getLicenceFileName(licencePath, log), log);
			// After this the returned licence's document holds only user details; the parsed
			// fields are unaffected because parsing already happened in the constructor.
			processLicenceInfoForReturn(li);
			return li;
		} catch (IOException e) {
			processLicenceCheckError(log, e, "File IO Exception Raised. " +
					"Please check your access permissions for the morphyc directory.");
		} catch (InvalidKeyException e) {
			processLicenceCheckError(log, e, "Problem during cryptographic process (invalid Key). " +
					"Please contact Ixteza.");
		} catch (NoSuchAlgorithmException e) {
			processLicenceCheckError(log, e, "Problem during cryptographic process " +
					"(no such algorithm present). " +
					"Please contact Ixteza.");
		} catch (NoSuchPaddingException e) {
			processLicenceCheckError(log, e, "Problem during cryptographic process " +
					"(no such padding present). " +
					"Please contact Ixteza.");
		} catch (IllegalBlockSizeException e) {
			processLicenceCheckError(log, e, "Problem during cryptographic process " +
					"(illegal block size). " +
					"Please contact Ixteza.");
		} catch (BadPaddingException e) {
			processLicenceCheckError(log, e, "Problem during cryptographic process " +
					"(bad padding). " +
					"Please contact Ixteza.");
		}

		// As in checkSession, present only to satisfy the compiler.
		return null;
	}

	/**
	 * Registers a new licence.
	 *
	 * @param   licencePaths      An array of the paths to save the licence to.
	 * @param   encryptedLicence  The encrypted licence string.
	 * @return  LicenceInfo for the registered licence
	 * @throws  XPlatformException
	 */
	public static LicenceInfo registerNewLicence(String[] licencePaths, String encryptedLicence, XLog log) throws XPlatformException {
		try {
		// The string must be Base64 Blowfish ciphertext under the same key used for licence files.
		String decrypted = decrypt(encryptedLicence, HASH[X][0]);
			Document doc = DOMUtils.newDocument(decrypted);
			LicenceInfo li = new LicenceInfo(doc); // First check that the licence is valid
			// The constructor sets the type to invalid on any parse problem, and only then is
			// nothing saved. An invalid licence is still returned rather than thrown, so callers
			// must check its type.
			if (li.getType() != LicenceInfo.LICENCE_TYPE_INVALID) {
				for (int i = 0; i < licencePaths.length; i++) {
					// Each path is used as a directory: existing licence files there are deleted,
					// and the same document is written as license.hyf in every one.
					saveNewLicence(licencePaths[i], doc);
				}
			}
			// This must follow the saves, because it replaces the document's root with
			// user_details; run earlier, it would drop the full licence from the written files.
			processLicenceInfoForReturn(li);
			return li;
		}  catch (XPlatformException e) {
			// Exception occurs so print message saying to check the licence details
			processLicenceCheckError(log, e, "Error parsing license content.  " +
					"Please ensure you provide a valid license string.");
		} catch (IOException e) {
			processLicenceCheckError(log, e, "File IO Exception Raised. " +
					"Please check your access permissions for the morphyc directory.");
		} catch (InvalidKeyException e) {
			processLicenceCheckError(log, e, "Problem during cryptographic process (invalid Key). " +
					"Please contact Ixteza.");
		} catch (NoSuchAlgorithmException e) {
			processLicenceCheckError(log, e, "Problem during cryptographic process " +
					"(no such algorithm present). " +
					"Please contact Ixteza.");
		} catch (NoSuchPaddingException e) {
			processLicenceCheckError(log, e, "Problem during cryptographic process " +
					"(no such padding present). " +
					"Please contact Ixteza.");
		} catch (IllegalBlockSizeException e) {
			processLicenceCheckError(log, e, "Problem during cryptographic process " +
					"(illegal block size). " +
					"Please contact Ixteza.");
		} catch (BadPaddingException e) {
			processLicenceCheckError(log, e, "Problem during cryptographic process " +
					"(bad padding). " +
					"Please contact Ixteza.");
		}
		return null;
	}

	/**
	 * Trims a licence for callers by making the user_details element replace the licence root, so
	 * the document ends up holding only user details. A licence without a document, the missing
	 * case, is left as is. This changes the LicenceInfo's own document, so it must run after
	 * anything that writes it.
	 */
	private static void processLicenceInfoForReturn(LicenceInfo li) {
		Document licDoc = li.getLicenceDoc();
		if (licDoc != null) {
			XPathFactory xpf = XPathFactory.newInstance();
			XPath getUserDetails = xpf.newXPath("/licence/user_details");
			licDoc.replaceChild(getUserDetails.selectSingleNode(licDoc), licDoc.getDocumentElement());
		}
	}

	private static void validateBlueprints(MorphycConfig morphycConfig, XLog log) throws XPlatformException, NoSuchAlgorithmException, IOException, InvalidKeyException, IllegalBlockSizeException, NoSuchPaddingException, BadPaddingException {
		// Every project in the configuration needs a recognised blueprint; one failure stops
		// startup.
		Iterator it = morphycConfig.getProjects().keySet().iterator();
		while(it.hasNext()){
			String key = (String) it.next();
			// blueprint.xml is resolved against the path stored for the project.
			String location = FileUtils.makeAbsolute("blueprint.xml", (String)morphycConfig.getProjects().get(key));
			XDocument blueprintDoc = null;
			try {
				// An unreadable or missing file is logged under the project key and turned into an
				// XPlatformException.
				blueprintDoc = new XDocument(new FileInputStream(location));
			} catch (IOException ioe) {
				log.fatal(key, "xplatform.startup.missingBlueprint",
					new String[][] { { "File", location } }, ioe);
				throw new XPlatformException("Error loading blueprint file: "
					+ ioe.getMessage());
			}
			String name = validateBlueprint(blueprintDoc.getRootNode());
			// validateBlueprint returns fail when no hash matches; the message is decrypted from
			// MESSAGES[5] at the time of failure.
			if (name.equals("fail")) {
				log.fatal(key, "XPlatform.Startup.LicenseInvalid", new String[][] {{"Message", decrypt(MESSAGES[5], HASH[X][0])}});
				throw new XPlatformException(decrypt(MESSAGES[5], HASH[X][0]));
			}
		}
	}

	/**
	 * Builds a phrase from every layer element in document order: each layer contributes a leading
	 * space followed by its six attributes, joined and normalized. For two layers whose attributes
	 * give A B and C D, the phrase is ' A B C D'. Any change to a layer attribute, the layer order
	 * or the layer count changes the hash looked up in HASH.
	 */
	private static String validateBlueprint(Node blueprint) throws NoSuchAlgorithmException {
		XPathFactory xpf = XPathFactory.newInstance();
		xpf.addNamespace("xfact", "http://www.ixteza.com/xfactory");
		XPath objXPath = xpf.newXPath("/xfact:blueprint/xfact:layer");
		// normalize-space collapses the separators left by absent attributes and trims the end, so
		// a layer with only name N and type T contributes 'N T'.
		XPath hashXPath = xpf.newXPath("normalize-space(concat(@desc, ' ', @layer_id, ' ', @layer_image, ' ', @name, ' ', @node_image, ' ', @type, ' '))");
		NodeList result = objXPath.selectNodeList(blueprint);
		String hashPhrase = new String("");
		for (int i = 0; i < result.getLength(); i++) {
			hashPhrase += " " + hashXPath.selectString(result.item(i));
		}
		String hash = getHash(hashPhrase);
		String name = new String("fail");
		// The loop does not stop at a match, so the last matching row decides the name; with no
		// match, fail is returned.
		for (int i = 0; i < HASH.length; i++) {
			if (HASH[i][0].equals(hash)) {
				name = HASH[i][1];
			}
		}
		return name;
	}

	/**
	 * Recognises a studio installation purely by the hash of its project phrase; a match with any
	 * XSTHASH entry counts.
	 */
	private static boolean isStudio(MorphycConfig morphycConfig) throws NoSuchAlgorithmException {
		String hash = getHash(getMorphycProjectsHashPhrase(morphycConfig));
		for (int i = 0; i < XSTHASH.length; i++) {
			if (XSTHASH[i].equals(hash)) {
				return true;
			}
		}
		return false;
	}

	private static boolean isStudioImport(MorphycConfig morphycConfig) throws NoSuchAlgorithmException {
		String hash = getHash(getMorphycProjectsHashPhrase(morphycConfig));
		// Indices 8 and 9 are also in XSTHASH, so a true result here implies that isStudio is true
		// as well.
		return XSTHASH[8].equals(hash) || XSTHASH[9].equals(hash);
	}

	private static boolean isStudioServices(MorphycConfig morphycConfig) throws NoSuchAlgorithmException {
		String hash = getHash(getMorphycProjectsHashPhrase(morphycConfig));
		// Index 5 is in XSTHASH, so a true result here implies that isStudio is true as well.
		return XSTHASH[5].equals(hash);
	}

	/**
	 * The phrase starts with the configuration's file name and appends, for each project element,
	 * its name, user and desc joined and normalized. For file name F and one project with name a,
	 * user b and no desc, the phrase is 'F a b'. Changing the file name, adding a project or
	 * editing those attributes changes the hash and so the studio detection.
	 */
	private static String getMorphycProjectsHashPhrase(MorphycConfig morphycConfig) {
		XPathFactory xpf = XPathFactory.newInstance();
		xpf.addNamespace("xfact", "http://www.ixteza.com/xfactory");
		XPath getProjects = xpf.newXPath("/xfact:morphyc/xfact:blueprints/xfact:project");
		XPath getProjectHash = xpf.newXPath("normalize-space(concat(@name, ' ', @user, ' ', @desc))");
		String hashPhrase = morphycConfig.getFileName();
		NodeList projects = getProjects.selectNodeList(morphycConfig.getDoc().getDocument());
		for (int i = 0; i < projects.getLength(); i++) {
			Node proj = projects.item(i);
			hashPhrase += " " + getProjectHash.selectString(proj);
		}
		return hashPhrase;
	}

	/**
	 * Finds the licence file, either from the licence file system property
	 * or in the given path, generating a community licence if none is found.
	 *
	 * @param   licencePath   Path to check for licence files
	 * @return  String path to the licence file
	 */
	private static String getLicenceFileName(String licencePath, XLog log) throws IOException, NoSuchAlgorithmException, InvalidKeyException, IllegalBlockSizeException, NoSuchPaddingException, BadPaddingException {
		// Check for morphyc licence file system property
		String licenceFileProp = System.getProperty(LICENCE_FILE_PROPERTY);
		// An unset or empty property falls back to searching the given directory.
		if (licenceFileProp == null || licenceFileProp.equals("")) {
			// No morphyc licence file system property specified
			String[] matches = getLicenceFiles(licencePath);
			// With no licence file present, a community licence is generated and saved there, or
			// null is returned if community edition is off.
			if (matches.length == 0) {
				return genEvalLicence(licencePath, log, null);
			} else {
				log.debug(LOG_ID, "XPlatform.Startup.LicenseFound",
						new String[][] {{"Filename", matches[0]}});
				// File.list gives no ordering guarantee, so when several files match, the one used
				// is not fixed.
				return licencePath + File.separator + matches[0];
			}
		} else {
			log.debug(LOG_ID, "XPlatform.Startup.LicensePropertyFound",
					new String[][] {{"Value", licenceFileProp}});
			File licenceFile = new File(licenceFileProp);
			if (licenceFile.exists())
				return licenceFile.getAbsolutePath();
			// This is an IOException subtype, so callers report it as a file IO error.
			throw new FileNotFoundException("Licence File (" + licenceFileProp + ") could not be found.");
		}
	}

	/**
	 * Matches by suffix and case-sensitively, so a name such as old-license.hyf matches and is
	 * deleted by saveNewLicence, while LICENSE.HYF does not.
	 */
	private static String[] getLicenceFiles(String path) {
		File licenceDir = new File(path);
		String[] matches = licenceDir.list(new FilenameFilter() {
			public boolean accept(File dir, String name) {
				if (name.endsWith("licence.hyf") || name.endsWith("license.hyf")) {
					return true;
				}
				return false;
			}
		});
		return matches;
	}

	private static LicenceInfo getLicenceInfo(String licenceFileName, XLog log) throws IOException, NoSuchAlgorithmException, InvalidKeyException, IllegalBlockSizeException, NoSuchPaddingException, BadPaddingException {
		// A null name, produced when no licence exists and none was generated, gives a missing
		// licence rather than an error.
		if (licenceFileName == null) {
			// No licence
			return new LicenceInfo((Document)null);
		} else {
			// The file holds Base64 ciphertext; a wrong key or corrupted data throws the crypto
			// exceptions that callers map to messages. An empty decrypted result counts as
			// missing, and unparsable XML as invalid.
			String decrypt = FileIO.readFileAsString(licenceFileName);
			String decrypted = decrypt(decrypt, HASH[X][0]);
			return new LicenceInfo(decrypted);
		}
	}

	/**
	 * Generates and saves a community edition licence, if community
	 * edition is enabled.
	 *
	 * @param   licencePath Path to morphyc folder
	 * @param   log         XLog
	 * @return  String path to the licence file, or null if community edition is disabled
	 */
	private static String genEvalLicence(String licencePath, XLog log, LicenceInfo previousLicence) throws IOException, NoSuchAlgorithmException, InvalidKeyException, IllegalBlockSizeException, NoSuchPaddingException, BadPaddingException {
		// Returns null when community edition is off, which getLicenceInfo turns into a missing
		// licence.
		if (COMMUNITY_ENABLED) {
			log.info(LOG_ID, "XPlatform.Startup.GeneratingEvalLicense");
			System.out.println(SYS_OUT_LOG_START + log.getLogMessage("XPlatform.Startup.GeneratingEvalLicense"));
			String licXML = "<licence><user_details><name>Community Edition User</name>";
			// The previous licence's toString summary and, if present, its serialized user_details
			// are nested under previous, which sets hasPrevious when the licence is parsed again.
			if (previousLicence != null) {
				licXML += "<previous><summary>" + previousLicence + "</summary>";
				XPathFactory xpf = XPathFactory.newInstance();
				XPath userDetailsXPath = xpf.newXPath("/licence/user_details");
				Node userDetails = userDetailsXPath.selectSingleNode(previousLicence.getLicenceDoc());
				if (userDetails != null) {
					licXML += DOMUtils.getSerializer().serialize(userDetails);
				}
				licXML += "</previous>";
			}
			licXML += "</user_details>";
			// Only an mvc product is generated. Its fixed product code MVC-4.0 parses to product
			// MVC, version 4.0, which meets MVC_MAJOR_VERSION.
			String[] products = {"mvc"};
			long today = new Date().getTime();
			for (int i = 0; i < products.length; i++) {
				licXML += "<product name=\"" + products[i] + "\">";
				// The community type maps to a version licence, so no period element is needed.
				// processors and max_sessions become the CPU and session limits, and first_used
				// and last_used get the same current time.
				licXML += "<processors>" + COMMUNITY_MAX_CPU + "</processors>";
				licXML += "<licence_type>community</licence_type><product_code>";
				licXML += "MVC-4.0";
				licXML += "</product_code><first_used>" + today + "</first_used><last_used>";
				licXML += today + "</last_used><max_sessions>";
				licXML += COMMUNITY_MAX_SESSIONS + "</max_sessions></product>";
			}
			licXML += "</licence>";
			XDocument licDoc = new XDocument(licXML);
			// Replaces any existing licence files in the directory; the returned path ends in
			// license.hyf.
			String fileName = saveNewLicence(licencePath, licDoc.getDocument());
			log.debug(LOG_ID, "XPlatform.Startup.EvalLicenseGenerated");
			return fileName;
		}
		return null;
	}

	private static String saveNewLicence(String licencePath, Document licDoc) throws IOException, NoSuchAlgorithmException, InvalidKeyException, IllegalBlockSizeException, NoSuchPaddingException, BadPaddingException {
		// Every file matching the licence suffixes is removed first, so the new file is the only
		// match for getLicenceFiles and an older licence cannot be picked instead.
		String[] existingFiles = getLicenceFiles(licencePath);
		for (int i = 0; i < existingFiles.length; i++) {
			new File(licencePath + File.separator + existingFiles[i]).delete();
		}
		// Always named license.hyf, one of the two accepted suffixes.
		String fileName = licencePath + File.separator + "license.hyf";
		writeLicence(licDoc, fileName);
		return fileName;
	}

	/**
	 * Serializes the document DOMUtils.getOwnerDocument returns for the node, encrypts it with the
	 * shared key and writes the Base64 text to the file; getLicenceInfo reverses these steps.
	 */
	private static void writeLicence(Node node, String licenceFileName) throws IOException, NoSuchAlgorithmException, InvalidKeyException, IllegalBlockSizeException, NoSuchPaddingException, BadPaddingException {
		Document doc = DOMUtils.getOwnerDocument(node);
		String encrypted = encrypt(DOMUtils.getSerializer().serialize(doc), HASH[X][0]);
		FileIO.writeStringToFile(licenceFileName, encrypted);
	}

	/**
	 * This decrypt method decrypts a piece of text that was encrypted with
	 * the encrypt method. The same key must be given as was given to the
	 * encrypt method in order for this method to work.
	 *
	 * @param String ciphertext	Encrypted text to decrypt.
	 * @param String inputKey		The encoded key used to decrypt the text
	 * @returns String plaintext	The decrypted text.
	 */
	private static String decrypt(String ciphertext, String inputKey) throws IOException,
			NoSuchAlgorithmException, InvalidKeyException, IllegalBlockSizeException,
			NoSuchPaddingException, BadPaddingException {

		// The key string is Base64 and is decoded to raw key bytes; encrypt and decrypt must be
		// given the same string.
		byte[] keyAsBytes = org.apache.commons.codec.binary.Base64.decodeBase64(
				inputKey.getBytes());
		SecretKeySpec skeySpec = new SecretKeySpec(keyAsBytes, "Blowfish");

		byte[] text = org.apache.commons.codec.binary.Base64.decodeBase64(ciphertext.getBytes());

		// Blowfish named without a mode or padding uses the provider's defaults; encrypt uses the
		// same transformation name, so the two stay compatible.
		Cipher cipher = Cipher.getInstance("Blowfish");
		cipher.init(Cipher.DECRYPT_MODE, skeySpec);
		byte[] decrypted = cipher.doFinal(text);
		// new String and getBytes use the platform default charset, so non-ASCII text round-trips
		// only when encrypt and decrypt run under the same default.
		return new String(decrypted);

	}

	/**
	 * This encrypt method accepts a string (plaintext) along with the key
	 * as input and returns the encrypted String encoded in Base64 format.
	 *
	 * @param String plaintext	The text to encrypt.
	 * @param String inputKey	The encoded key used to encrypt the text.
	 * @returns String ciphertext	The encrypted text.
	 */
	private static String encrypt(String plaintext, String inputKey) throws IOException,
			NoSuchAlgorithmException, InvalidKeyException, IllegalBlockSizeException,
			NoSuchPaddingException, BadPaddingException {

		byte[] keyAsBytes = org.apache.commons.codec.binary.Base64.decodeBase64(
				inputKey.getBytes());
		SecretKeySpec skeySpec = new SecretKeySpec(keyAsBytes, "Blowfish");

		Cipher cipher = Cipher.getInstance("Blowfish");
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
		byte[] encrypted = cipher.doFinal(plaintext.getBytes());
		// encodeBase64 yields one unchunked Base64 string, the form decrypt reads back.
		return new String(org.apache.commons.codec.binary.Base64.encodeBase64(encrypted));

	}
	/**
	 * This getHash method accepts a string as input and returns the SHA
	 * hash encoded in Base64 format
	 *
	 * @param String input		The text to convert to a Hash value
	 * @returns String hash		The hashed text
	 */

	private static String getHash(String input) throws NoSuchAlgorithmException {
		// SHA names SHA-1 in the standard providers: a 20-byte digest that encodes to 28 Base64
		// characters, the form of the XSTHASH entries and the blueprint hashes in HASH. The input
		// bytes use the platform default charset.
		MessageDigest md =  MessageDigest.getInstance("SHA");
		byte[] theByte = input.getBytes();
		md.update(theByte);
		byte[] theDigest = md.digest();
		return new String(org.apache.commons.codec.binary.Base64.encodeBase64(theDigest));
	}



	/**
	 * Simple class to hold the information from a licence.
	 */
	public static final class LicenceInfo {

		/**
		 * Type codes: timed licences expire, and version licences are limited by product version;
		 * invalid and missing are set by the constructors and on parse failure.
		 */
		public static final int LICENCE_TYPE_TIMED = 1;
		public static final int LICENCE_TYPE_VERSION = 2;
		public static final int LICENCE_TYPE_INVALID = 9;
		public static final int LICENCE_TYPE_MISSING = 8;
		/**
		 * Edition codes are ranked: processLicence keeps the highest code among the products, so a
		 * licence with a community product and a professional product counts as professional.
		 */
		public static final int LICENCE_EDITION_COMMUNITY = 1;
		public static final int LICENCE_EDITION_EVALUATION = 2;
		public static final int LICENCE_EDITION_PROFESSIONAL = 3;
		public static final int LICENCE_EDITION_SUBSCRIPTION_USER = 4;
		public static final int LICENCE_EDITION_SUBSCRIPTION_CPU = 5;
		public static final int LICENCE_EDITION_PERPETUAL_USER = 6;
		public static final int LICENCE_EDITION_PERPETUAL_CPU = 7;
		/**
		 * Milliseconds in one day, used to turn period and grace_period day counts into times.
		 */
		public static final long DAY = 86400000L;



		private Document licenceDoc;
		/**
		 * Starts invalid, and only a product with a recognised edition changes it, so a licence
		 * with no such product stays invalid.
		 */
		private int type = LICENCE_TYPE_INVALID;
		/**
		 * -1 is below every edition code, so the first recognised product always raises it.
		 */
		private int edition = - 1;
		private boolean hasPrevious;
		/**
		 * Latest expiry among the timed products, together with the grace expiry of that same
		 * product.
		 */
		private long expiryTime;
		private long graceExpiryTime;
		private String product;
		/**
		 * Highest version seen, starting at 0.0, so a product code of version 0.0 never sets
		 * product.
		 */
		private int majorVersion;
		private int minorVersion;
		/**
		 * -1 means no limit was found; getLicenceError skips the CPU check for any value up to
		 * zero.
		 */
		private int sessionLimit = - 1;
		private int cpuLimit = -1;

		/**
		 * Constructor takes a Document as containing a parsed
		 * and decrypted licence file.
		 */
		LicenceInfo(Document doc) {
			// A null document means no licence at all.
			licenceDoc = doc;
			if (doc != null) {
				processLicence();
			} else {
				type = LICENCE_TYPE_MISSING;
			}
		}

		/**
		 * Constructor takes a String containing an unparsed decrypted
		 * licence document.
		 */
		LicenceInfo(String docContent) {
			// Null or empty content is treated as missing and unparsable content as invalid, while
			// processLicence marks content errors as invalid itself.
			if (docContent != null && ! docContent.equals("")) {
				try {
					licenceDoc = DOMUtils.newDocument(docContent);
					processLicence();
				} catch (XPlatformException e) {
					type = LICENCE_TYPE_INVALID;
				}
			} else {
				type = LICENCE_TYPE_MISSING;
			}
		}

		/**
		 * Walks each product element once, updating edition, type, expiry, version and the two
		 * limits as running maxima. Any exception while reading, such as a non-numeric period,
		 * first_used or version, marks the whole licence invalid.
		 */
		private void processLicence() {
			try {
				XPathFactory xpf = XPathFactory.newInstance();
				XPath prodXPath = xpf.newXPath("/licence/product");
				xpf.newXPath("licence_type");
				XPath periodXPath = xpf.newXPath("period");
				XPath gracePeriodXPath = xpf.newXPath("grace_period");
				XPath productXPath = xpf.newXPath("product_code");
				XPath firstUsedXPath = xpf.newXPath("first_used");
				XPath sessionXPath = xpf.newXPath("max_sessions");
				XPath cpuXPath = xpf.newXPath("processors");
				NodeList products = prodXPath.selectNodeList(licenceDoc);
				new Date().getTime();
				for (int i = 0; i < products.getLength(); i++) {
					Node productNode = products.item(i);
					int editionInt = getEditionValue(productNode);
					// The type follows the highest edition seen so far, and each product is
					// processed under that type. For products evaluation then professional, the
					// first computes an expiry; the second switches the type to version and parses
					// its product code.
					if (editionInt > edition) {
						edition = editionInt;
						if (edition == LICENCE_EDITION_EVALUATION
								|| edition == LICENCE_EDITION_SUBSCRIPTION_CPU
								|| edition == LICENCE_EDITION_SUBSCRIPTION_USER) {
							type = LICENCE_TYPE_TIMED;
						} else {
							type = LICENCE_TYPE_VERSION;
						}
					}
					String periodString = periodXPath.selectString(productNode);
					if (type == LICENCE_TYPE_TIMED) {
						// Check expiry date
						String firstUsedString = firstUsedXPath.selectString(productNode);
						// Expiry is first_used plus period days: a first use at 0 with a period of
						// 30 gives 2592000000.
						long longFirstUse = Long.parseLong(firstUsedString);
						long timeLimit = Long.parseLong(periodString) * DAY;
						long productExpiryTime = longFirstUse + timeLimit;
						if (productExpiryTime > expiryTime) {
							expiryTime = productExpiryTime;
							String gracePeriodString = gracePeriodXPath.selectString(productNode);
							// A null grace period leaves the grace expiry equal to the expiry, so
							// the licence has no grace time.
							if (gracePeriodString != null) {
								// Grace period specified
								graceExpiryTime = productExpiryTime + (Long.parseLong(
										gracePeriodString) * DAY);
							} else {
								graceExpiryTime = expiryTime;
							}
						}
					} else if (type == LICENCE_TYPE_VERSION) {
						// Check version
						String productString = productXPath.selectString(productNode);
						// Without a product code, a period of perpetual-PXP-2.5 yields the code
						// PXP-2.5.
						if (productString == null && periodString.startsWith("perpetual")) {
							// No product code, so take it from the part of the period after the first '-'
							int periodSep = periodString.indexOf("-");
							productString = periodString.substring(periodSep + 1);
						}
						// The code must take the form NAME-MAJOR.MINOR: MVC-4.0 gives product MVC,
						// major 4, minor 0. A missing dash or dot, or a minor part such as 0.1,
						// makes parsing throw and the licence invalid.
						int sep = productString.indexOf("-");
						String productName = productString.substring(0, sep);
						String version = productString.substring(sep + 1);
						int versionSep = version.indexOf(".");
						int majorVersionNum = Integer.parseInt(
								version.substring(0, versionSep));
						int minorVersionNum = Integer.parseInt(
								version.substring(versionSep + 1));
						// Keeps the product with the highest version, comparing the major number
						// first, then the minor.
						if (majorVersionNum > majorVersion
								|| ((majorVersionNum == majorVersion
								&& minorVersionNum > minorVersion))) {
							product = productName;
							majorVersion = majorVersionNum;
							minorVersion = minorVersionNum;
						}
					}
					String limitValue = sessionXPath.selectString(productNode);
					// The largest session limit across products wins, and likewise the CPU limit
					// below.
					if (limitValue != null) {
						int limitValueInt = Integer.parseInt(limitValue);
						if (limitValueInt > sessionLimit) {
							sessionLimit = limitValueInt;
						}
					}
					limitValue = cpuXPath.selectString(productNode);
					if (limitValue != null) {
						int limitValueInt = Integer.parseInt(limitValue);
						if (limitValueInt > cpuLimit) {
							cpuLimit = limitValueInt;
						}
					}
				}
				XPath previousXPath = xpf.newXPath("/licence/user_details/previous");
				// True when a generated licence kept details of the licence it replaced.
				hasPrevious = previousXPath.selectSingleNode(licenceDoc) != null;
			} catch (Throwable e) {
				type = LICENCE_TYPE_INVALID;
				e.printStackTrace();
			}
		}

		/**
		 * Maps licence_type text to an edition code. Without a known type it falls back on period:
		 * text starting with perpetual means perpetual CPU, and a whole number of days means
		 * evaluation. Anything else, including no period, gives -1, which processLicence ignores.
		 */
		private int getEditionValue(Node productNode) {
			XPathFactory xpf = XPathFactory.newInstance();
			XPath editionXPath = xpf.newXPath("licence_type");
			String editionString = editionXPath.selectString(productNode);
			if ("community".equals(editionString)) {
				return LICENCE_EDITION_COMMUNITY;
			} else if ("evaluation".equals(editionString)) {
				return LICENCE_EDITION_EVALUATION;
			} else if ("professional".equals(editionString)) {
				return LICENCE_EDITION_PROFESSIONAL;
			} else if ("subscription-user".equals(editionString)) {
				return LICENCE_EDITION_SUBSCRIPTION_USER;
			} else if ("subscription-cpu".equals(editionString)) {
				return LICENCE_EDITION_SUBSCRIPTION_CPU;
			} else if ("perpetual-user".equals(editionString)) {
				return LICENCE_EDITION_PERPETUAL_USER;
			} else if ("perpetual-cpu".equals(editionString)) {
				return LICENCE_EDITION_PERPETUAL_CPU;
			} else {
				// No licence type, so work it out from the period
				XPath periodXPath = xpf.newXPath("period");
				String periodString = periodXPath.selectString(productNode);
				if (periodString != null && periodString.startsWith("perpetual")) {
					return LICENCE_EDITION_PERPETUAL_CPU;
				} else {
					try {
						Integer.parseInt(periodString);
						return LICENCE_EDITION_EVALUATION;
					} catch (NumberFormatException nfe) {
						return -1;
					}
				}

			}
		}

		@Override
		public String toString() {
			// Summary used in logs and embedded in generated licences under previous. Version
			// licences name the product and version, and timed ones give the expiry date.
			if (type == LicenceInfo.LICENCE_TYPE_MISSING) {
				return "Missing License file.";
			} else if (type == LicenceInfo.LICENCE_TYPE_INVALID) {
				return "Invalid license file format";
			} else {
				String msg;
				switch (edition) {
					case LICENCE_EDITION_COMMUNITY:
						msg = "Community edition license";
						break;
					case LICENCE_EDITION_EVALUATION:
						msg = "Evaluation license";
						break;
					case LICENCE_EDITION_PROFESSIONAL:
						msg = "Professional license";
						break;
					case LICENCE_EDITION_SUBSCRIPTION_USER:
						msg = "User subscription license";
						break;
					case LICENCE_EDITION_SUBSCRIPTION_CPU:
						msg = "Server subscription license";
						break;
					case LICENCE_EDITION_PERPETUAL_USER:
						msg = "Full user license";
						break;
					case LICENCE_EDITION_PERPETUAL_CPU:
						msg = "Full server license";
						break;
					default:
						msg = "Unknown license type";
				}
				if (type == LICENCE_TYPE_VERSION) {
					msg += " for " + product + " WebMaker " + majorVersion + "." + minorVersion;
				} else {
					// getExpiryDate is non-null here because only timed licences reach this
					// branch.
					msg += " expiring on " + new SimpleDateFormat("EEE MMMM d yyyy").format(getExpiryDate());
				}
				return msg;
			}
		}

		public int getType() {
			return type;
		}

		/**
		 * Any code other than timed, version and missing reads as invalid.
		 */
		public String getTypeString() {
			switch (getType()) {
				case LICENCE_TYPE_TIMED:
					return "timed";
				case LICENCE_TYPE_VERSION:
					return "version";
				case LICENCE_TYPE_MISSING:
					return "missing";
				default:
					return "invalid";
			}
		}

		public int getEdition() {
			return edition;
		}
		
		public String getEditionString() {
			switch (getEdition()) {
				case LICENCE_EDITION_COMMUNITY:
					return "community";
				case LICENCE_EDITION_EVALUATION:
					return "evaluation";
				case LICENCE_EDITION_PROFESSIONAL:
					return "professional";
				case LICENCE_EDITION_SUBSCRIPTION_USER:
					return "subscription-user";
				case LICENCE_EDITION_SUBSCRIPTION_CPU:
					return "subscription-cpu";
				case LICENCE_EDITION_PERPETUAL_USER:
					return "perpetual-user";
				case LICENCE_EDITION_PERPETUAL_CPU:
					return "perpetual-cpu";
				default:
					return "unknown";
			}
		}

		/**
		 * Null for every type except timed, so callers must check the type first, as
		 * getLicenceError does.
		 */
		public Date getExpiryDate() {
			if (type == LICENCE_TYPE_TIMED) {
				return new Date(expiryTime);
			} else {
				return null;
			}
		}

		public Date getGraceExpiryDate() {
			if (type == LICENCE_TYPE_TIMED) {
				return new Date(graceExpiryTime);
			} else {
				return null;
			}
		}

		public String getProduct() {
			return product;
		}

		public int getMajorVersion() {
			return majorVersion;
		}

		public int getMinorVersion() {
			return minorVersion;
		}

		public int getSessionLimit() {
			return sessionLimit;
		}

		public int getCPULimit() {
			return cpuLimit;
		}

		/**
		 * The live parsed document; processLicenceInfoForReturn and the last_used update change it
		 * in place.
		 */
		public Document getLicenceDoc() {
			return licenceDoc;
		}

	}

}
