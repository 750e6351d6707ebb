package com.ixteza.xlog;

import com.ixteza.utils.xml.XDocument;

import org.w3c.dom.NodeList;

/**
 * DeveloperConfig reads and stores config info for development logging.
 */

public final class DeveloperConfig {

	private boolean doDeveloperLog;
	private String  fileName;
	private boolean doArchive;	// do we rotate log files?
	private Integer maxBackupIndex = new Integer(0);	// Max number of backup logs (.# appended to filename*.log)
	private Long    maxFileSize = new Long(1048576000);	// Max filesize
	private boolean logToScreen;
	private boolean logAgentMessages;
	private boolean logRuleMessages;
	private boolean logRuleResultMessages;
	private boolean logRuleChecking;
	private boolean checkLogOverrides;
	private boolean logAgentMessagesOverride;
	private boolean logRuleMessagesOverride;
	private boolean logRuleResultMessagesOverride;
	private boolean logRuleCheckingOverride;
	private String[][] agentMessagesOverrideList;
	private String[][] ruleMessagesOverrideList;
	private String[][] ruleResultMessagesOverrideList;
	private String[][] ruleCheckingOverrideList;

	/**
	 * Creates an in-memory representation of the development logging section of the HXP XDocument config file.
	 *
	 * @param config an XDocument object holding the config file
	 */
	protected DeveloperConfig (XDocument config)
	{
		// The prefix has to be registered before any "xfact:" path below is evaluated.
		config.addNamespace("xfact","http://www.ixteza.com/xfactory");

		if (config.selectString("/xfact:morphyc/xfact:xplatform/xfact:development_logging/@log") != null) {
			if (config.selectString("/xfact:morphyc/xfact:xplatform/xfact:development_logging/@log").equals("true")) {
				this.doDeveloperLog = true;
			}
		}

		// confirm whether screen logging is enabled
		if (config.selectString("/xfact:morphyc/xfact:xplatform/xfact:development_logging/@output_to_screen") != null) {
			if (config.selectString("/xfact:morphyc/xfact:xplatform/xfact:development_logging/@output_to_screen").equals("true")) {
				this.logToScreen = true;
			}
		}

		// confirm whether agent overrides are present
		if (config.selectString("/xfact:morphyc/xfact:xplatform/xfact:development_logging/@check_log_overrides") != null) {
			if (config.selectString("/xfact:morphyc/xfact:xplatform/xfact:development_logging/@check_log_overrides").equals("true")) {
				// Overrides are checked only when the attribute is exactly "true" and at least one
				// override element exists. The null check guards getLength.
				if (config.selectNodeList("/xfact:morphyc/xfact:xplatform/xfact:development_logging/xfact:override") != null
						&& config.selectNodeList("/xfact:morphyc/xfact:xplatform/xfact:development_logging/xfact:override").getLength() != 0) {
					this.checkLogOverrides = true;
				}
			}
		}

		// get file name
		this.fileName = config.selectString("/xfact:morphyc/xfact:xplatform/xfact:development_logging/xfact:log_destination");

		// The backup index and size are read only when archiving is "true". Otherwise the field
		// defaults stay: 0 and 1048576000.
		if (config.selectString("/xfact:morphyc/xfact:xplatform/xfact:development_logging/xfact:archive_previous_log") != null) {
			if (config.selectString("/xfact:morphyc/xfact:xplatform/xfact:development_logging/xfact:archive_previous_log").equals("true")) {
				this.doArchive = true;
				// Get maximum backup file number (Debug.log.1, Debug.log.2, Debug.log.3, etc...)
				if (config.selectString("/xfact:morphyc/xfact:xplatform/xfact:development_logging/xfact:archive_previous_log/@max_backup_index") != null) {
					// Text that is not a number throws NumberFormatException out of the
					// constructor.
					this.maxBackupIndex = new Integer(config.selectString("/xfact:morphyc/xfact:xplatform/xfact:development_logging/xfact:archive_previous_log/@max_backup_index"));
				}
				// Get maximum file size
				if (config.selectString("/xfact:morphyc/xfact:xplatform/xfact:development_logging/xfact:archive_previous_log/@max_file_size") != null) {
					// Text that is not a number throws NumberFormatException out of the
					// constructor.
					this.maxFileSize = new Long(config.selectString("/xfact:morphyc/xfact:xplatform/xfact:development_logging/xfact:archive_previous_log/@max_file_size"));
				}
			}
		}

		if (config.selectString("/xfact:morphyc/xfact:xplatform/xfact:development_logging/xfact:log_agent_messages") != null) {
			if (config.selectString("/xfact:morphyc/xfact:xplatform/xfact:development_logging/xfact:log_agent_messages").equals("true")) {
				this.logAgentMessages = true;
			}
		}
		if (config.selectString("/xfact:morphyc/xfact:xplatform/xfact:development_logging/xfact:log_rule_messages") != null) {
			if (config.selectString("/xfact:morphyc/xfact:xplatform/xfact:development_logging/xfact:log_rule_messages").equals("true")) {
				this.logRuleMessages = true;
			}
		}
		if (config.selectString("/xfact:morphyc/xfact:xplatform/xfact:development_logging/xfact:log_rule_result_messages") != null) {
			if (config.selectString("/xfact:morphyc/xfact:xplatform/xfact:development_logging/xfact:log_rule_result_messages").equals("true")) {
				this.logRuleResultMessages = true;
			}
		}
		if (config.selectString("/xfact:morphyc/xfact:xplatform/xfact:development_logging/xfact:log_rule_checking") != null) {
			if (config.selectString("/xfact:morphyc/xfact:xplatform/xfact:development_logging/xfact:log_rule_checking").equals("true")) {
				this.logRuleChecking = true;
			}
		}

		// When overrides are not checked, all four override flags stay false and the lists stay
		// null. Each do* method reads a list only when its matching override flag is true, so a
		// null list is never read.
		if (this.checkLogOverrides) {

			// This selects only overrides that carry this particular attribute. One override
			// element with several attributes lands in several lists. Each selected element needs
			// an agent_id attribute, or this throws NullPointerException.
			NodeList agentMesssagesOverrideNodeList = config.selectNodeList("/xfact:morphyc/xfact:xplatform/xfact:development_logging/xfact:override[@log_agent_messages]");
			int agentMesssagesOverrideNodeListLength = agentMesssagesOverrideNodeList.getLength();
			if (agentMesssagesOverrideNodeListLength != 0) {
				this.logAgentMessagesOverride = true;
				// Each row is {agent_id prefix, attribute value}, kept in document order. Order
				// matters because the first matching row decides.
				this.agentMessagesOverrideList = new String[agentMesssagesOverrideNodeListLength][2];
				for (int i = 0; i < agentMesssagesOverrideNodeListLength; i++) {
					this.agentMessagesOverrideList[i][0] = agentMesssagesOverrideNodeList.item(i).getAttributes().getNamedItem("agent_id").getNodeValue();
					this.agentMessagesOverrideList[i][1] = agentMesssagesOverrideNodeList.item(i).getAttributes().getNamedItem("log_agent_messages").getNodeValue();
				}
			}

			NodeList ruleMessagesOverrideNodeList = config.selectNodeList("/xfact:morphyc/xfact:xplatform/xfact:development_logging/xfact:override[@log_rule_messages]");
			int ruleMessagesOverrideNodeListLength = ruleMessagesOverrideNodeList.getLength();
			if (ruleMessagesOverrideNodeListLength != 0) {
				this.logRuleMessagesOverride = true;
				this.ruleMessagesOverrideList = new String[ruleMessagesOverrideNodeListLength][2];
				for (int i = 0; i < ruleMessagesOverrideNodeListLength; i++) {
					this.ruleMessagesOverrideList[i][0] = ruleMessagesOverrideNodeList.item(i).getAttributes().getNamedItem("agent_id").getNodeValue();
					this.ruleMessagesOverrideList[i][1] = ruleMessagesOverrideNodeList.item(i).getAttributes().getNamedItem("log_rule_messages").getNodeValue();
				}
			}

			NodeList ruleResultMessagesOverrideNodeList = config.selectNodeList("/xfact:morphyc/xfact:xplatform/xfact:development_logging/xfact:override[@log_rule_result_messages]");
			int ruleResultMessagesOverrideNodeListLength = ruleResultMessagesOverrideNodeList.getLength();
			if (ruleResultMessagesOverrideNodeListLength != 0) {
				this.logRuleResultMessagesOverride = true;
				this.ruleResultMessagesOverrideList = new String[ruleResultMessagesOverrideNodeListLength][2];
				for (int i = 0; i < ruleResultMessagesOverrideNodeListLength; i++) {
					this.ruleResultMessagesOverrideList[i][0] = ruleResultMessagesOverrideNodeList.item(i).getAttributes().getNamedItem("agent_id").getNodeValue();
					this.ruleResultMessagesOverrideList[i][1] = ruleResultMessagesOverrideNodeList.item(i).getAttributes().getNamedItem("log_rule_result_messages").getNodeValue();
				}
			}

			NodeList ruleCheckingOverrideNodeList = config.selectNodeList("/xfact:morphyc/xfact:xplatform/xfact:development_logging/xfact:override[@log_rule_checking]");
			int ruleCheckingOverrideNodeListLength = ruleCheckingOverrideNodeList.getLength();
			if (ruleCheckingOverrideNodeListLength != 0) {
				this.logRuleCheckingOverride = true;
				this.ruleCheckingOverrideList = new String[ruleCheckingOverrideNodeListLength][2];
				for (int i = 0; i < ruleCheckingOverrideNodeListLength; i++) {
					this.ruleCheckingOverrideList[i][0] = ruleCheckingOverrideNodeList.item(i).getAttributes().getNamedItem("agent_id").getNodeValue();
					this.ruleCheckingOverrideList[i][1] = ruleCheckingOverrideNodeList.item(i).getAttributes().getNamedItem("log_rule_checking").getNodeValue();
				}
			}
		}

		// This has to run after the overrides are parsed, because it reads the override flags. An
		// override set to "false" still counts as present and keeps developer logging on.
		if (this.doDeveloperLog) {
			if (!this.logAgentMessages && !this.logAgentMessagesOverride && !this.logRuleMessages && !this.logRuleMessagesOverride
					&& !this.logRuleResultMessages && !this.logRuleResultMessagesOverride
					&& !this.logRuleChecking && !this.logRuleCheckingOverride) {
				this.doDeveloperLog = false;	// no developer logging
			}
		}

	}


	/**
	 * Prints the version of this class.
	 */
	public void version () {
		System.out.println("DeveloperConfig Version: 1.0");	// Print the version number
	}



	/**
	 * Returns whether any developer logging is performed.
	 *
	 * @return true if any development logging is enabled, false otherwise
	 */
	protected boolean isDoDeveloperLog () {
		// This is false when @log is not "true". It is also false when @log is "true" but no
		// category and no override is enabled.
		return this.doDeveloperLog;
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

	/**
	 * Returns whether we should do screen logging or not
	 *
	 * @return true if we do screen logging, false otherwise
	 */
	protected boolean doScreenLog() {
		// Screen output is not gated by isDoDeveloperLog, unlike the message checks.
		return this.logToScreen;
	}

	/**
	 * Returns whether we should do agent messages logging
	 *
	 * @param agentId the agent id in question
	 * @return true if we do agent messages logging, false otherwise
	 */
	protected boolean doAgentMessage(String agentId) {
		// The decision order is: master switch, then the global flag when there are no overrides,
		// then the first matching override, then the global flag.
		if (this.doDeveloperLog) {
			if (this.logAgentMessages && !this.logAgentMessagesOverride) {
				return true;	// true if Global doAgentMessage true and no override
			} else if (this.logAgentMessagesOverride) {
				int length = this.agentMessagesOverrideList.length;
				for (int i = 0; i < length; i++) {
					// Matching is by prefix, and the first match wins. With rows
					// {{"ag","false"},{"agent7","true"}}, agent "agent7" gets false because "ag"
					// matches first. A row value other than exactly "true" or "false" never
					// decides, and the search moves on. A null agentId throws
					// NullPointerException.
					if (agentId.startsWith(this.agentMessagesOverrideList[i][0]) && this.agentMessagesOverrideList[i][1].equals("true")) {
						return true;	// true if found match for overridden agent id and logging is true
					} else if (agentId.startsWith(this.agentMessagesOverrideList[i][0]) && this.agentMessagesOverrideList[i][1].equals("false")) {
						return false;	// false if found match for overridden agent id and logging is false
					}
				}
				// not found an override match for this agentId
				// use Global agent message logging
				if (this.logAgentMessages) {
					return true;
				}
			}
			// else if both are false, return false
		}
		return false;
	}

	/**
	 * Returns whether we should do rule messages logging
	 *
	 * @param agentId the agent id in question
	 * @param ruleId the rule id in question
	 * @return true if we do rule messages logging, false otherwise
	 */
	protected boolean doRuleMessage(String agentId, String ruleId) {
		// This uses the same decision order as doAgentMessage. Overrides are matched by agent id
		// prefix, and the first match wins.
		if (this.doDeveloperLog) {
			if (this.logRuleMessages && !this.logRuleMessagesOverride) {
				return true;
			} else if (this.logRuleMessagesOverride) {
				int length = this.ruleMessagesOverrideList.length;
				for (int i = 0; i < length; i++) {
					// A row value other than exactly "true" or "false" is skipped.
					if (agentId.startsWith(this.ruleMessagesOverrideList[i][0]) && this.ruleMessagesOverrideList[i][1].equals("true")) {
						return true;
					} else if (agentId.startsWith(this.ruleMessagesOverrideList[i][0]) && this.ruleMessagesOverrideList[i][1].equals("false")) {
						return false;
					}
				}
				// else use Global rule messages logging setting
				if (this.logRuleMessages) {
					return true;
				}
			}
			// else if both are false, return false
		}
		return false;
	}

	/**
	 * Returns whether we should do rule result messages logging
	 *
	 * @param agentId the agent id in question
	 * @param ruleId the rule id in question
	 * @param resultId the rule resultId in question
	 * @return true if we do rule result messages logging, false otherwise
	 */
	protected boolean doRuleResultMessage(String agentId, String ruleId, String resultId) {
		// This uses the same decision order as doAgentMessage. Overrides are matched by agent id
		// prefix, and the first match wins.
		if (this.doDeveloperLog) {
			if (this.logRuleResultMessages && !this.logRuleResultMessagesOverride) {
				return true;
			} else if (this.logRuleResultMessagesOverride) {
				int length = this.ruleResultMessagesOverrideList.length;
				for (int i = 0; i < length; i++) {
					// A row value other than exactly "true" or "false" is skipped.
					if (agentId.startsWith(this.ruleResultMessagesOverrideList[i][0]) && this.ruleResultMessagesOverrideList[i][1].equals("true")) {
						return true;
					} else if (agentId.startsWith(this.ruleResultMessagesOverrideList[i][0]) && this.ruleResultMessagesOverrideList[i][1].equals("false")) {
						return false;
					}
				}
				// else use Global rule result messages logging setting
				if (this.logRuleResultMessages) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Returns whether we should do rule checking messages logging
	 *
	 * @param agentId the agent id in question
	 * @param ruleId the rule id in question
	 * @return true if we do rule checking messages logging, false otherwise
	 */
	protected boolean doRuleCheck(String agentId, String ruleId) {
		// This uses the same decision order as doAgentMessage. Overrides are matched by agent id
		// prefix, and the first match wins.
		if (this.doDeveloperLog) {
			if (this.logRuleChecking && !this.logRuleCheckingOverride) {
				return true;
			} else if (this.logRuleCheckingOverride) {
				int length = this.ruleCheckingOverrideList.length;
				for (int i = 0; i < length; i++) {
					// A row value other than exactly "true" or "false" is skipped.
					if (agentId.startsWith(this.ruleCheckingOverrideList[i][0]) && this.ruleCheckingOverrideList[i][1].equals("true")) {
						return true;
					} else if (agentId.startsWith(this.ruleCheckingOverrideList[i][0]) && this.ruleCheckingOverrideList[i][1].equals("false")) {
						return false;
					}
				}
				// else use Global rule checking logging setting
				if (this.logRuleChecking) {
					return true;
				}
			}
		}
		return false;
	}


}
