/*
 * Combines several action processors into one. The supported actions are their lists joined by
 * separators, and an action counts as enabled when a processor offering its code enables it.
 * Performing goes to the processors in the order they were added, until one reports that it
 * handled the action.
 */
package com.alvino.ifxstudio.api.action;

import java.util.Vector;

/**
 * A list of action processors acting as one: their actions are joined, separated by a separator.
 */
public class ActionProcessorList implements StudioActionProcessor {
	private Vector processors = new Vector();

	public void addProcessor(StudioActionProcessor processor){
		// Null and processors already present are ignored, so each processor appears once.
		if (processor != null && !processors.contains(processor)) processors.add(processor);
	}

	public void removeProcessor(StudioActionProcessor processor){
		processors.remove(processor);
	}

	public StudioAction[] getSupportedActions(){
		Vector list = new Vector();
		for (int i = 0; i < processors.size(); i++){
			StudioAction[] actions = ((StudioActionProcessor) processors.get(i)).getSupportedActions();
			if (actions == null || actions.length == 0) continue;
			// A separator goes only between non-empty lists: A=[a1,a2], B=[], C=[c1] gives [a1,
			// a2, separator, c1].
			if (list.size() > 0) list.add(new StudioAction(ActionPool.SEPARATOR));
			for (int k = 0; k < actions.length; k++) list.add(actions[k]);
		}
		return (StudioAction[]) list.toArray(new StudioAction[list.size()]);
	}

	public boolean isActionEnabled(int code){
		for (int i = 0; i < processors.size(); i++){
			StudioActionProcessor p = (StudioActionProcessor) processors.get(i);
			// The action is enabled when any processor that offers the code says so.
			if (supports(p, code) && p.isActionEnabled(code)) return true;
		}
		return false;
	}

	public int performAction(StudioActionEvent event){
		int code = event.getActionCode();
		for (int i = 0; i < processors.size(); i++){
			StudioActionProcessor p = (StudioActionProcessor) processors.get(i);
			if (!supports(p, code)) continue;
			int result = p.performAction(event);
			// The first non-zero answer ends the search; 0 means no processor handled it.
			if (result != 0) return result;
		}
		return 0;
	}

	private static boolean supports(StudioActionProcessor p, int code){
		// The list is asked for again on every call, so a processor whose list changes is seen as
		// it is now.
		StudioAction[] actions = p.getSupportedActions();
		if (actions == null) return false;
		for (int k = 0; k < actions.length; k++){
			if (actions[k].getCode() == code) return true;
		}
		return false;
	}
}
