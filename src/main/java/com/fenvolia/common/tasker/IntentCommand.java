/*
 * Implements a Tasker event condition that fires when a received command's message matches a
 * stored filter, with case-insensitive, exact and regex options. The filter settings are kept as
 * Tasker values. The latest command is supplied by LastReceivedCommand through getUpdateSpecific
 * and read back as a Command through getUpdateFromLastReceivedUpdate. isConditionSatisfied tests
 * the match and logs the outcome. fillLocalVarsAndValues fills the match variables and, when
 * variable names are set, maps the command's parts onto those names.
 */
package com.fenvolia.common.tasker;

import android.content.Context;
import android.content.Intent;

import com.fenvolia.common.TaskerKeys;
import com.fenvolia.log.ActivityLogTabs;

import java.util.ArrayList;
import java.util.HashMap;

public class IntentCommand extends IntentTaskerConditionPlugin {
    @Override
    protected Class<?> getConfigActivity() {
        return ActivityConfigCommand.class;
    }

    /**
     * Marked as an event rather than a state condition; isTaskerEvent below also returns true.
     */
    @Override
    protected boolean isEvent() {
        return true;
    }

    public String getCommand() {
        return this.getTaskerValue(TaskerKeys.command);
    }

    public void setCommand(String command) {
        this.setTaskerValue(TaskerKeys.command, command);
    }

    public Boolean getCommandCaseInsensitive() {
        return this.getTaskerValue(TaskerKeys.commandCaseInsensitive, false);
    }

    public void setCommandCaseInsensitive(Boolean commandCaseInsensitive) {
        this.setTaskerValue(TaskerKeys.commandCaseInsensitive, commandCaseInsensitive);
    }

    public Boolean getCommandExact() {
        return this.getTaskerValue(TaskerKeys.commandExact, false);
    }

    public void setCommandExact(Boolean commandExact) {
        this.setTaskerValue(TaskerKeys.commandExact, commandExact);
    }

    public Boolean getCommandRegex() {
        return this.getTaskerValue(TaskerKeys.commandRegex, false);
    }

    public void setCommandRegex(Boolean commandRegex) {
        this.setTaskerValue(TaskerKeys.commandRegex, commandRegex);
    }

    /**
     * Besides the three match options, this registers the variable-name list and the array flag
     * used by fillLocalVarsAndValues.
     */
    @Override
    protected void addKeysToList() {
        super.addKeysToList();
        this.addStringKey(TaskerKeys.command);
        this.addBooleanKey(TaskerKeys.commandCaseInsensitive);
        this.addBooleanKey(TaskerKeys.commandExact);
        this.addBooleanKey(TaskerKeys.commandRegex);
        this.addStringKey(TaskerKeys.variableNames);
        this.addBooleanKey(TaskerKeys.variableArray);
    }

    /**
     * The parent's text comes first; the option labels here are read from string resources.
     */
    @Override
    protected void appendToStringBlurb(StringBuilder builder) {
        super.appendToStringBlurb(builder);
        this.appendIfNotNull(builder, "Command Filter", this.getCommand());
        this.appendIfNotNull(builder, this.context.getString(TaskerKeys.commandCaseInsensitiveLabel), this.getCommandCaseInsensitive());
        this.appendIfNotNull(builder, this.context.getString(TaskerKeys.commandExactLabel), this.getCommandExact());
        this.appendIfNotNull(builder, this.context.getString(TaskerKeys.commandRegexLabel), this.getCommandRegex());
        this.appendIfNotNull(builder, this.getString(TaskerKeys.variableNamesLabel), this.getVariableNames());
        this.appendIfNotNull(builder, this.getString(TaskerKeys.variableArrayLabel), this.getVariableArray());
    }

    @Override
    protected String getVarNamePrefix() {
        return this.getString(TaskerKeys.varNamePrefix);
    }

    @Override
    public void fillLocalVarsAndValues(HashMap<String, String> varsAndValues) {
        super.fillLocalVarsAndValues(varsAndValues);
        Command command = this.getUpdateFromLastReceivedUpdate();
        if (command != null && command.getMessage() != null) {
            String message = command.getMessage();
            // Receives the same literal and the same three flags as matchesCommand in
            // isConditionSatisfied, so the filled variables agree with the match decision.
            com.fenvolia.common.Util.fillCommandMatchVars(this.context, message, this.getCommand(), "5!#!NIDA", this.getCommandExact(), this.getCommandCaseInsensitive(), this.getCommandRegex(), varsAndValues);
            // User variable names are filled from the command part of getMessageAndCommand, not
            // from the whole message, and only when names were configured.
            if (this.getVariableNames() != null) {
                IntentTaskerActionPlugin.setVarsAndValuesFromNamesAndValues(varsAndValues, this.getVariableNameList(), command.getMessageAndCommand().getCommand(), this.getVariableArray());
            }
        }
    }

    /**
     * Splits the stored variable-name text into a list with Util.toList.
     */
    public ArrayList<String> getVariableNameList() {
        return com.fenvolia.common.Util.toList(getVariableNames());
    }

    public Boolean getVariableArray() {
        return this.getTaskerValue(TaskerKeys.variableArray, false);
    }

    public void setVariableArray(Boolean variableArray) {
        this.setTaskerValue(TaskerKeys.variableArray, variableArray);
    }

    public String getVariableNames() {
        return this.getTaskerValue(TaskerKeys.variableNames);
    }

    public void setVariableNames(String variableNames) {
        this.setTaskerValue(TaskerKeys.variableNames, variableNames);
    }

    @Override
    protected Object getUpdateSpecific() {
        return LastReceivedCommand.getLastReceivedCommand(this);
    }

    @Override
    public Command getUpdateFromLastReceivedUpdate() {
        return (Command) super.getUpdateFromLastReceivedUpdate();
    }

    /**
     * With no update or no message, the result is false and the log line shows null as the
     * message. For example, message "lights on" against filter "lights" is logged as "'lights on'
     * matches 'lights': <result>" in the command log tab.
     */
    @Override
    public boolean isConditionSatisfied() {
        String message = null;
        boolean conditionSatisfied = false;
        Command update = this.getUpdateFromLastReceivedUpdate();
        if (update != null && update.getMessage() != null) {
            message = update.getMessage();
            conditionSatisfied = com.fenvolia.common.Util.matchesCommand(context, message, this.getCommand(), "5!#!NIDA", this.getCommandExact(), this.getCommandCaseInsensitive(), this.getCommandRegex());
        }

        ActivityLogTabs.logIfEnabled(context, String.format("'%s' matches '%s': %s", message, this.getCommand(), conditionSatisfied), true, TaskerKeys.commandLogTab, "Command Match");
        return conditionSatisfied;
    }

    @Override
    protected boolean isTaskerEvent() {
        return true;
    }

    public IntentCommand(Context context) {
        super(context);
    }

    public IntentCommand(Context context, Intent intent) {
        super(context, intent);
    }
}
