/*
 * Reads platform logging settings from an XDocument once, at construction, and answers per-agent
 * questions about which log levels are enabled. The log_level text sets a cascade of global level
 * flags. When override checking is on, override elements supply per-level lists of agent_id
 * prefixes, and each list also takes the overrides of every more verbose level. The isX(agentId)
 * queries return false whenever platform logging is off; otherwise they return true when the
 * global flag is set or the agent id starts with a listed prefix. The other getters return the
 * stored destination, archiving and screen settings.
 */
package com.ixteza.xlog;

import com.ixteza.utils.xml.XDocument;

import org.w3c.dom.NodeList;

	public final class PlatformConfig {
		private boolean doPlatformLog;
		private String fileName;
		private boolean doArchive;
		/**
		 * These defaults are kept unless archiving is on and the matching attribute is present.
		 */
		private Integer maxBackupIndex = new Integer(0);
		private Long maxFileSize = new Long(1048576000L);
		private boolean logToScreen; 
		private boolean checkLogOverrides; 
		/**
		 * Level flags set by the fall-through switch in the constructor; any level also turns on
		 * every less verbose one.
		 */
		private boolean isFatal; 
		private boolean isError; 
		private boolean isWarning; 
		private boolean isInfo; 
		private boolean isDebug; 
		private boolean isInternal; 
		
		/**
		 * Each override flag is true exactly when its list was built with at least one entry, and
		 * each list holds agent_id prefixes.
		 */
		private boolean internalLevelOverride; 
		private String[] internalLevelOverrideList; 
		private boolean debugLevelOverride; 
		private String[] debugLevelOverrideList; 
		private boolean infoLevelOverride; 
		private String[] infoLevelOverrideList; 
		private boolean warningLevelOverride; 
		private String[] warningLevelOverrideList; 
		private boolean errorLevelOverride; 
		private String[] errorLevelOverrideList; 
		private boolean fatalLevelOverride; 
		private String[] fatalLevelOverrideList; 

		/**
		 * Registers the xfact prefix so every XPath below resolves; each boolean setting needs its
		 * attribute present and equal to true, compared case-sensitively.
		 */
		protected PlatformConfig(XDocument config) {
			config.addNamespace("xfact","http://www.ixteza.com/xfactory");
			if((config.selectString("/xfact:morphyc/xfact:xplatform/xfact:platform_logging/@log")) != null && (config.selectString("/xfact:morphyc/xfact:xplatform/xfact:platform_logging/@log").equals("true"))) {
				this.doPlatformLog = true;
			}
			if((config.selectString("/xfact:morphyc/xfact:xplatform/xfact:platform_logging/@output_to_screen")) != null && (config.selectString("/xfact:morphyc/xfact:xplatform/xfact:platform_logging/@output_to_screen").equals("true"))) {
				this.logToScreen  = true;
			}
			// Override checking also needs at least one override element, so the lists below are
			// built only when some exist.
			if((config.selectString("/xfact:morphyc/xfact:xplatform/xfact:platform_logging/@check_log_overrides")) != null && (config.selectString("/xfact:morphyc/xfact:xplatform/xfact:platform_logging/@check_log_overrides").equals("true")) && (config.selectNodeList("/xfact:morphyc/xfact:xplatform/xfact:platform_logging/xfact:override").getLength() != 0)) {
				this.checkLogOverrides  = true;
			}
			// Null when no log_destination element exists.
			this.fileName = config.selectString("/xfact:morphyc/xfact:xplatform/xfact:platform_logging/xfact:log_destination");
			if((config.selectString("/xfact:morphyc/xfact:xplatform/xfact:platform_logging/xfact:archive_previous_log")) != null && (config.selectString("/xfact:morphyc/xfact:xplatform/xfact:platform_logging/xfact:archive_previous_log").equals("true"))) {
				this.doArchive = true;  
				if((config.selectString("/xfact:morphyc/xfact:xplatform/xfact:platform_logging/xfact:archive_previous_log/@max_backup_index")) != null) {
					// Parsed with the Integer and Long constructors, so a non-numeric attribute
					// throws NumberFormatException out of the constructor.
					this.maxBackupIndex = new Integer(config.selectString("/xfact:morphyc/xfact:xplatform/xfact:platform_logging/xfact:archive_previous_log/@max_backup_index"));
				} 
				if((config.selectString("/xfact:morphyc/xfact:xplatform/xfact:platform_logging/xfact:archive_previous_log/@max_file_size")) != null) {
					this.maxFileSize = new Long(config.selectString("/xfact:morphyc/xfact:xplatform/xfact:platform_logging/xfact:archive_previous_log/@max_file_size"));
				}
			}
			String level =  config.selectString("/xfact:morphyc/xfact:xplatform/xfact:platform_logging/xfact:log_level");
			// A missing level becomes a placeholder whose first letter matches no case, so every
			// level flag stays false.
			if(level == null) { level = "Not Specified"; } 

			// Only the first character counts, in either case, and each case falls through to
			// those below: warning sets isWarning, isError and isFatal, while a level starting
			// with H sets all six.
			switch(level.charAt(0)) {
				case 'H': //if level is equal to internal, then set internal to be true.
				case 'h':
					this.isInternal = true;
				case 'D': //if level is equal to or greater than debug, then set isDebug to be true.
				case 'd':
					this.isDebug = true;
				case 'I': //if level is equal to or greater than info, then set isInfo to be true.
				case 'i':
					this.isInfo = true;
				case 'W': //if level is equal to or greater than warning, then set isWarning to be true.
				case 'w':
					this.isWarning = true;
				case 'E': //if level is equal to or greater than error, then set isError to be true.
				case 'e':
					this.isError = true;
				case 'F': //if level is equal to or greater than fatal, then set isFatal to be true.
				case 'f':
					this.isFatal = true;
				break;
				default:
				;
			}

			if (checkLogOverrides) {
				// Each list takes overrides at its own level and at every more verbose one, so an
				// override at debug is listed for debug, info, warning, error and fatal but not
				// internal; this first list holds only overrides at the internal level value.
				NodeList internalLevelOverrideNodeList = config.selectNodeList("/xfact:morphyc/xfact:xplatform/xfact:platform_logging/xfact:override[@log_level = 'ixteza']");
				int internalLevelOverrideNodeListLength = internalLevelOverrideNodeList.getLength();
				if (internalLevelOverrideNodeListLength != 0) {
					this.internalLevelOverride = true;
					this.internalLevelOverrideList  = new String[internalLevelOverrideNodeListLength];  

					for (int i = 0; i<internalLevelOverrideNodeListLength; i++) {
						// Every override element is expected to carry an agent_id attribute.
						this.internalLevelOverrideList[i] = internalLevelOverrideNodeList.item(i).getAttributes().getNamedItem("agent_id").getNodeValue(); 
					}
				}

				NodeList debugLevelOverrideNodeList = config.selectNodeList("/xfact:morphyc/xfact:xplatform/xfact:platform_logging/xfact:override[@log_level='debug' or @log_level='ixteza']");
				int debugLevelOverrideNodeListLength = debugLevelOverrideNodeList.getLength();
				if (debugLevelOverrideNodeListLength != 0) {
					this.debugLevelOverride = true;
					this.debugLevelOverrideList  = new String[debugLevelOverrideNodeListLength];
					for (int i = 0; i<debugLevelOverrideNodeListLength; i++) {
						this.debugLevelOverrideList[i] = debugLevelOverrideNodeList.item(i).getAttributes().getNamedItem("agent_id").getNodeValue(); 
					}
				}

				NodeList infoLevelOverrideNodeList = config.selectNodeList("/xfact:morphyc/xfact:xplatform/xfact:platform_logging/xfact:override[@log_level='info' or @log_level='debug' or @log_level='ixteza']"); 
				int infoLevelOverrideNodeListLength = infoLevelOverrideNodeList.getLength();
				if (infoLevelOverrideNodeListLength != 0) {
					this.infoLevelOverride = true;
					this.infoLevelOverrideList  = new String[infoLevelOverrideNodeListLength];
					for (int i = 0; i<infoLevelOverrideNodeListLength; i++) {
						this.infoLevelOverrideList[i] = infoLevelOverrideNodeList.item(i).getAttributes().getNamedItem("agent_id").getNodeValue(); 
					}
				}

				NodeList warningLevelOverrideNodeList = config.selectNodeList("/xfact:morphyc/xfact:xplatform/xfact:platform_logging/xfact:override[@log_level='warning' or @log_level='info' or @log_level='debug' or @log_level='ixteza']");
				int warningLevelOverrideNodeListLength = warningLevelOverrideNodeList.getLength();
				if (warningLevelOverrideNodeListLength != 0) {
					this.warningLevelOverride = true;
					this.warningLevelOverrideList  = new String[warningLevelOverrideNodeListLength];
					for (int i = 0; i<warningLevelOverrideNodeListLength; i++) {
						this.warningLevelOverrideList[i] = warningLevelOverrideNodeList.item(i).getAttributes().getNamedItem("agent_id").getNodeValue(); 
					}
				}

				NodeList errorLevelOverrideNodeList = config.selectNodeList("/xfact:morphyc/xfact:xplatform/xfact:platform_logging/xfact:override[@log_level='error' or @log_level='warning' or @log_level='info' or @log_level='debug' or @log_level='ixteza']");
				int errorLevelOverrideNodeListLength = errorLevelOverrideNodeList.getLength(); 
				if (errorLevelOverrideNodeListLength != 0) {
					this.errorLevelOverride = true;
					this.errorLevelOverrideList  = new String[errorLevelOverrideNodeListLength];
					for (int i = 0; i<errorLevelOverrideNodeListLength; i++) {
						this.errorLevelOverrideList[i] = errorLevelOverrideNodeList.item(i).getAttributes().getNamedItem("agent_id").getNodeValue(); 
					}
				}

				// The fatal list has no level filter, so it takes every override element.
				NodeList fatalLevelOverrideNodeList = config.selectNodeList("/xfact:morphyc/xfact:xplatform/xfact:platform_logging/xfact:override");
				int fatalLevelOverrideNodeListLength = fatalLevelOverrideNodeList.getLength();
				if (fatalLevelOverrideNodeListLength != 0) {
					this.fatalLevelOverride = true;
					this.fatalLevelOverrideList  = new String[fatalLevelOverrideNodeListLength];
					for (int i = 0; i<fatalLevelOverrideNodeListLength; i++) {
						this.fatalLevelOverrideList[i] = fatalLevelOverrideNodeList.item(i).getAttributes().getNamedItem("agent_id").getNodeValue(); 
					}
				}
			} //end checkLogOverrides
		}  //end constructor


		public void version() {
			// Prints a fixed version string to standard output.
			System.out.println("PlatformConfig Version: 1.0");
		}

		protected boolean isDoPlatformLog() {
			return doPlatformLog;
		}

		protected String getFileName() {
			return fileName;
		}

		protected boolean doArchive() {
			return doArchive;
		}

		/**
		 * Unboxes the stored value, which is the default when none is configured.
		 */
		protected int getMaxBackupIndex() {
			return maxBackupIndex.intValue();
		}

		protected long getMaxFileSize() {
			return maxFileSize.longValue();
		}

		protected boolean doScreenLog() {
			return logToScreen;
		}

		/**
		 * False whenever platform logging is off. Without a debug list the global flag decides;
		 * with one, a prefix match on agentId returns true and otherwise the global flag still
		 * applies, so overrides only add logging. With level error and a debug override of ab-,
		 * ab-7 gives true and cd gives false.
		 */
		protected boolean isDebug(String agentId) { 
			if (doPlatformLog) {
				if (isDebug && (!debugLevelOverride)) {
					return true;
				} else if (debugLevelOverride) {
					int length = debugLevelOverrideList.length;
					for (int i = 0; i<length; i++) {
						if (agentId.startsWith(debugLevelOverrideList[i])) {
							return true;
						}
					}
					if (isDebug) {
						return true;
					}
				}
			} 
			return false;
		}

		/**
		 * Same rule as isDebug, using the info flag and list.
		 */
		protected boolean isInfo(String agentId) { 
			if (doPlatformLog) {
				if (isInfo && (!infoLevelOverride)) {
					return true;
				} else if (infoLevelOverride) {
					int length = infoLevelOverrideList.length;
					for (int i = 0; i<length; i++) {
						if (agentId.startsWith(infoLevelOverrideList[i])) {
							return true;
						}
					}
					if (isInfo) {
						return true;
					} 
				} 
			} 

			return false;
		}

		/**
		 * Same rule as isDebug, using the warning flag and list.
		 */
		protected boolean isWarning(String agentId) { 
			if (doPlatformLog) {
				if (isWarning && (!warningLevelOverride)) {
					return true;
				} else if (warningLevelOverride) {
					int length = warningLevelOverrideList.length;
					for (int i = 0; i<length; i++) {
						if (agentId.startsWith(warningLevelOverrideList[i])) {
							return true;
						}
					}
					if (isWarning) {
						return true;
					} 
				} 
			} 
			return false;
		}

		/**
		 * Same rule as isDebug, using the error flag and list.
		 */
		protected boolean isError(String agentId) { 
			if (doPlatformLog) {
				if (isError && (!errorLevelOverride)) {
					return true;
				} else if (errorLevelOverride) {
					int length = errorLevelOverrideList.length;
					for (int i = 0; i<length; i++) {
						if (agentId.startsWith(errorLevelOverrideList[i])) {
							return true;
						}
					}
					if (isError) {
						return true;
					} 
				} 
			} 
			return false;
		}

		/**
		 * Every override element is in the fatal list, so any agent id that matches some override
		 * prefix gets fatal logging.
		 */
		protected boolean isFatal(String agentId) { 
			if (doPlatformLog) {
				if (isFatal && (!fatalLevelOverride)) {
					return true;
				} else if (fatalLevelOverride) {
					int length = fatalLevelOverrideList.length;
					for (int i = 0; i<length; i++) {
						if (agentId.startsWith(fatalLevelOverrideList[i])) {
							return true;
						}
					}
					if (isFatal) {
						return true;
					} 
				} 
			} 
			return false;
		}


		/**
		 * Uses the list built only from overrides at the internal level value, with the same
		 * fallback to the global flag.
		 */
		protected boolean isInternal(String agentId) { 
			if (doPlatformLog) {
				if (isInternal && (!internalLevelOverride)) {
					return true;
				} else if (internalLevelOverride) {
					int length = internalLevelOverrideList.length;
					for (int i = 0; i<length; i++) {
						if (agentId.startsWith(internalLevelOverrideList[i])) {
							return true;
						}
					}
					if (isInternal) {
						return true;
					} 
				} 
			} 
			return false;
		}
		}
