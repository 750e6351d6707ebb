package com.ixteza.xlog;

import com.ixteza.utils.xml.XDocument;

/**
 * AdministratorConfig reads and stores config info for runtime administrator logging.
 */

public final class AdministratorConfig {

	private boolean doAdministratorLog;
	private boolean logSessionActivity;
	private boolean logCacheActivity;
	private boolean logAssetActivity;
	private boolean logEngineActivity;

	private String  fileName;

	private boolean doArchive;	// do we rotate log files?
	private Integer maxBackupIndex = new Integer(0);	// Max number of backup logs (.# appended to filename*.log)
	private Long    maxFileSize = new Long(1048576000);	// Max filesize

	/**
	 * Creates an in-memory representation of the administration logging section of the HXP XDocument config file.
	 *
	 * @param config an XDocument object holding the config file
	 */
	protected AdministratorConfig (XDocument config)
	{
		// The prefix has to be registered before any "xfact:" path below is evaluated.
		config.addNamespace("xfact","http://www.ixteza.com/xfactory");

		// Only the exact string "true" turns a flag on. A missing value, "TRUE" or "yes" leaves it
		// false. The null check stops equals from throwing when selectString finds nothing.
		if (config.selectString("/xfact:morphyc/xfact:xplatform/xfact:administration_logging/@log") != null) {
			if (config.selectString("/xfact:morphyc/xfact:xplatform/xfact:administration_logging/@log").equals("true")) {
				this.doAdministratorLog = true;
			}
		}

		// Get file name
		this.fileName = config.selectString("/xfact:morphyc/xfact:xplatform/xfact:administration_logging/xfact:log_destination");

		// The backup index and size attributes are read only when archiving is "true". Otherwise
		// the field defaults stay: 0 backups and 1048576000 (1000 × 1048576).
		if (config.selectString("/xfact:morphyc/xfact:xplatform/xfact:administration_logging/xfact:archive_previous_log") != null) {
			if (config.selectString("/xfact:morphyc/xfact:xplatform/xfact:administration_logging/xfact:archive_previous_log").equals("true")) {
				this.doArchive = true;
				// Get maximum backup file number (Debug.log.1, Debug.log.2, Debug.log.3, etc...)
				if (config.selectString("/xfact:morphyc/xfact:xplatform/xfact:administration_logging/xfact:archive_previous_log/@max_backup_index") != null) {
					// Text that is not a number throws NumberFormatException out of the
					// constructor.
					this.maxBackupIndex = new Integer(config.selectString("/xfact:morphyc/xfact:xplatform/xfact:administration_logging/xfact:archive_previous_log/@max_backup_index"));
				}
				// Get maximum file size
				if (config.selectString("/xfact:morphyc/xfact:xplatform/xfact:administration_logging/xfact:archive_previous_log/@max_file_size") != null) {
					// Text that is not a number throws NumberFormatException out of the
					// constructor.
					this.maxFileSize = new Long(config.selectString("/xfact:morphyc/xfact:xplatform/xfact:administration_logging/xfact:archive_previous_log/@max_file_size"));
				}
			}
		}

		// The category flags are stored without regard to @log. The getters apply the master
		// switch.
		if (config.selectString("/xfact:morphyc/xfact:xplatform/xfact:administration_logging/xfact:log_session_activity") != null) {
			if (config.selectString("/xfact:morphyc/xfact:xplatform/xfact:administration_logging/xfact:log_session_activity").equals("true")) {
				this.logSessionActivity = true;
			}
		}
		if (config.selectString("/xfact:morphyc/xfact:xplatform/xfact:administration_logging/xfact:log_cache_activity") != null) {
			if (config.selectString("/xfact:morphyc/xfact:xplatform/xfact:administration_logging/xfact:log_cache_activity").equals("true")) {
				this.logCacheActivity = true;
			}
		}
		if (config.selectString("/xfact:morphyc/xfact:xplatform/xfact:administration_logging/xfact:log_asset_activity") != null) {
			if (config.selectString("/xfact:morphyc/xfact:xplatform/xfact:administration_logging/xfact:log_asset_activity").equals("true")) {
				this.logAssetActivity = true;
			}
		}
		if (config.selectString("/xfact:morphyc/xfact:xplatform/xfact:administration_logging/xfact:log_engine_activity") != null) {
			if (config.selectString("/xfact:morphyc/xfact:xplatform/xfact:administration_logging/xfact:log_engine_activity").equals("true")) {
				this.logEngineActivity = true;
			}
		}

	}


	/**
	 * Prints the version of this class.
	 */
	public void version () {
		System.out.println("AdministratorConfig Version: 1.0");	// Print the version number
	}



	/**
	 * Returns whether any administrator logging is performed.
	 *
	 * @return true if runtime administrator logging is enabled, false otherwise
	 */
	protected boolean isDoAdministratorLog () {
		return this.doAdministratorLog;
	}

	/**
	 * Returns whether session activity is logged.
	 *
	 * @return true if session activity is to be logged, false otherwise
	 */
	protected boolean isLogSessionActivity () {
		// A category counts as on only when the master log flag is also on. So log="false"
		// silences every category whatever its own setting.
		return (this.doAdministratorLog && this.logSessionActivity);
	}

	/**
	 * Returns whether cache activity is logged.
	 *
	 * @return true if cache activity is to be logged, false otherwise
	 */
	protected boolean isLogCacheActivity () {
		return (this.doAdministratorLog && this.logCacheActivity);
	}

	/**
	 * Returns whether asset activity is logged.
	 *
	 * @return true if asset activity is to be logged, false otherwise
	 */
	protected boolean isLogAssetActivity () {
		return (this.doAdministratorLog && this.logAssetActivity);
	}

	/**
	 * Returns whether engine activity is logged.
	 *
	 * @return true if engine activity is to be logged, false otherwise
	 */
	protected boolean isLogEngineActivity () {
		return (this.doAdministratorLog && this.logEngineActivity);
	}



	/**
	 * Returns the file name to log to.
	 *
	 * @return the file name to log to
	 */
	protected String getFileName() {
		return this.fileName;
	}

	/**
	 * Returns whether we archive the previous log or not
	 *
	 * @return true if we rotate the previous log or not
	 */
	protected boolean doArchive() {
		return this.doArchive;
	}

	/**
	 * Returns the maximum backup index filename that we rotate out
	 *
	 * @return the maximum backup index file name (ex, DebugLog.log.5), 0 if no max set
	 */
	protected int getMaxBackupIndex() {
		// This is 0 when the attribute is absent or archiving is off.
		return this.maxBackupIndex.intValue();
	}

	/**
	 * Returns the maximum file size before we do an archive
	 *
	 * @return the maximum file size before we do an archive
	 */
	protected long getMaxFileSize() {
		return this.maxFileSize.longValue();
	}



}
