/*
 * Checks the latest scanned barcode message against an optional configured message, as a condition
 * plugin. The getters read back the settings that addKeysToList registers. isConditionSatisfied
 * takes the current message from ScannedBarcodeHolder and tests it with the match flags; on a
 * match it rebuilds the blurb and sends a notification. fillLocalVarsAndValues exposes the current
 * message under three variable names. getWholeMessage, getCommand and getParams choose those
 * names, each falling back from the configured value to a LiteVersionHelper default and then to a
 * fixed name.
 */
package com.fenvolia.barcode;

import android.content.Context;
import android.content.Intent;

import app.barcode.BarcodeMessageSource;
import app.barcode.LiteVersionHelper;
import app.barcode.ScannedBarcodeHolder;

import com.fenvolia.barcode.lite.R;
import com.fenvolia.common.Util;
import com.fenvolia.common.tasker.IntentTaskerConditionPlugin;

import java.util.HashMap;

public class IntentBarcode extends IntentTaskerConditionPlugin implements BarcodeMessageSource {
	public IntentBarcode(Context context) {
		super(context);
	}

	public IntentBarcode(Context context, Intent intent) {
		super(context, intent);
	}

	@Override
	protected Class<?> getConfigActivity() {
		return ActivityConfigConditionTaskerBarcode.class;
	}

	@Override
	protected boolean isEvent() {
		// The instant flag decides whether this condition reports itself as an event instead of a
		// state.
		return isInstant();
	}

	@Override
	protected void addKeysToList() {
		// Registers four boolean flags and four string settings, matching the keys the getters
		// below read.
		addBooleanKey(R.string.config_instant);
		addBooleanKey(R.string.config_message_single_regex);
		addBooleanKey(R.string.config_message_single_exact);
		addBooleanKey(R.string.config_message_single_case_insensitive);

		addStringKey(R.string.config_message_var);
		addStringKey(R.string.config_command_var);
		addStringKey(R.string.config_command_params_var);
		addStringKey(R.string.config_message_single);
	}

	protected String getMessageLabel() {
		// With no single message configured the label is "All Messages", otherwise the message
		// itself; "%s" passes the string through unchanged.
		return String.format("%s" , getSingleMessage() == null ? "All Messages" : getSingleMessage());
	}

	public String getSingleMessage() {
		return getTaskerValue(R.string.config_message_single);
	}

	public boolean isCaseInsensitive() {
		return getTaskerValue(R.string.config_message_single_case_insensitive, false);
	}

	public boolean isExact() {
		return getTaskerValue(R.string.config_message_single_exact, false);
	}

	public boolean isInstant() {
		return getTaskerValue(R.string.config_instant, false);
	}

	public boolean isRegex() {
		return getTaskerValue(R.string.config_message_single_regex, false);
	}

	@Override
	public String getWholeMessage() {
		// Resolution order: configured name, then the helper default, then "abmessage"; with
		// neither set the result is "abmessage". getCommand and getParams follow the same three
		// steps.
		String message = getTaskerValue(R.string.config_message_var);
		if (message == null) message = LiteVersionHelper.getDefaultMessageVar(context);
		if (message == null) message = "abmessage";
		return message;
	}

	@Override
	public String getCommand() {
		String command = getTaskerValue(R.string.config_command_var);
		if (command == null) command = LiteVersionHelper.getDefaultCommandVar(context);
		if (command == null) command = "abcomm";
		return command;
	}

	@Override
	public String getParams() {
		String params = getTaskerValue(R.string.config_command_params_var);
		if (params == null) params = LiteVersionHelper.getDefaultParamsVar(context);
		if (params == null) params = "abpar";
		return params;
	}

	@Override
	public void fillLocalVarsAndValues(HashMap<String, String> localVars) {
		String messageVar = getWholeMessage();
		String commandVar = getCommand();
		String paramsVar = getParams();
		// The message is read from the holder at call time, not stored from the match.
		fillLocalVarsAndValues(ScannedBarcodeHolder.getCurrentMessage(context), localVars, messageVar, commandVar, paramsVar);
	}

	@Override
	public boolean isConditionSatisfied() {
		String singleMessage = getSingleMessage();
		// A null single message is passed straight to Util.matchesMessage, which decides how the
		// unset case matches.
		boolean matched = Util.matchesMessage(context, ScannedBarcodeHolder.getCurrentMessage(context), singleMessage, "$!41231l&2k31", isExact(), isCaseInsensitive(), isRegex());
		if (matched) {
			// The blurb is rebuilt only on a match, so the notification text reflects the settings
			// in force.
			setExtraStringBlurb();
			LiteVersionHelper.notifyConditionMatched(context, getExtraStringBlurb());
		}
		return matched;
	}

	@Override
	public void setExtraStringBlurb() {
		String label = getMessageLabel();
		// Suffixes are added in a fixed order; message "ok" with regex and exact on gives "ok
		// (regex) (exact)".
		if (isRegex()) label += " (regex)";
		if (isCaseInsensitive()) label += " (case ins)";
		if (isExact()) label += " (exact)";
		super.setExtraStringBlurb(label);
	}

}
