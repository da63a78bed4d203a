/*
 * Sorts logs into an ordered list of groups by comparing each log's category with the group names;
 * a log whose category matches no group starts a new group at the end, so every lookup is a linear
 * scan.
 */
package com.fenvolia.log;

import java.util.ArrayList;

public class LogGroups extends ArrayList<LogGroup>{

	private static final long serialVersionUID = -8020418441803946029L;
	
	public LogGroups() {
		super();
	}
	public LogGroups(Logs logs) {
		super();
		for (Log log : logs) {
			addLog(log);
		}
	}
	
	public LogGroup addLog(Log log){
		for (LogGroup logGroup : this) {
			if (logGroup.getName().equals(log.getCategory())){
				logGroup.add(log);
				return logGroup;
			}
		}
		LogGroup logGroup = new LogGroup(log);
		add(logGroup);
		return logGroup;
	}
	
	public void addLogs(Log... logs){
		for (Log log : logs) {
			addLog(log);
		}		
	}
	
	public Logs getByLogCategory(String name){
		for (LogGroup logGroup : this) {
			if (name.equals(logGroup.getName())){
				return logGroup.getLogs();
			}
		}		
		// Null, not an empty Logs, when no group has the name.
		return null;
	}
	
}
