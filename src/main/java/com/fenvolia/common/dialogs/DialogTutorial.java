/*
 * Shows one step of a numbered tutorial, once per step, keeping progress as an int stored under
 * the tutorial id. The constructor reads the stored step and, when it equals this step, advances
 * it; show() displays only in that case. The help page key combines the package, tutorial id, step
 * and an optional status.
 */
package com.fenvolia.common.dialogs;

import android.app.Activity;

import com.fenvolia.common.BooleanPrefs;

import app.dialogs.AboutDialog;

public class DialogTutorial extends AboutDialog {
	
	public static final String STEP_ERROR = "error";
	public static final String STEP_OK = "ok";
	private String tutorialId;
	private int currentStep;
	private int maxStep;
	private int stepToShow;
	private String status;
	public static void resetTutorial(Activity activity,String tutorialId)
	{
		// stepToShow 9999 exceeds maxStep 999, so willShow is false and building this instance
		// never advances the counter before reset sets it to 1.
		new DialogTutorial(activity, tutorialId, 999, 9999).reset(activity);
	}
	
	public static void showWithExtraText(Activity activity, String tutorialId, int maxStep, int stepToShow,String extraText)
	{
		new DialogTutorial(activity, tutorialId, maxStep, stepToShow,null,extraText).show();
	}
	
	public static void show(Activity activity, String tutorialId, int maxStep, int stepToShow,String status)
	{
		new DialogTutorial(activity, tutorialId, maxStep, stepToShow,status,null).show();
	}

	public static void show(Activity activity, String tutorialId, int maxStep, int stepToShow)
	{
		show(activity,tutorialId,maxStep,stepToShow,null);
	}
	public DialogTutorial(Activity activity,String tutorialId,int maxStep,int stepToShow,String status,String message) {
		super(activity,"Tutorial: " + tutorialId,message,null);
		currentStep = BooleanPrefs.getInt(activity, tutorialId, 1);
		this.tutorialId=tutorialId;
		this.maxStep=maxStep;
		this.stepToShow=stepToShow;
		this.status = status;
		// Example: stored step 2, stepToShow 2, maxStep 3. The stored step becomes 3 while
		// currentStep stays 2, so show() still displays. An error status leaves the stored step at
		// 2, so the step repeats.
		if (willShow() && (status==null || status.equals(STEP_OK))) {
            BooleanPrefs.setInt(activity, tutorialId, currentStep + 1);
        }
	}	
	public DialogTutorial(Activity activity,String tutorialId,int maxStep,int stepToShow) {
		this(activity,tutorialId,maxStep,stepToShow,null,null);		
	}
	@Override
	public void show() {
		if (willShow()) {
            super.show();
        }
	}
	public boolean willShow() {
		return currentStep==stepToShow && currentStep<=maxStep;
	}

	@Override
	protected String buildUrl(Activity activity) {
		return "http://downloads.example/Help/Tutorials/"
				+ getInfoKey() + ".html";
	}
	@Override
	protected String getInfoKey() {
		String name = activity.getPackageName() + "." + tutorialId+"."+stepToShow;
		if (status!=null) {
            name += "." + status;
        }
		return name;
	}
	public void reset(Activity activity) {
		BooleanPrefs.setInt(activity, tutorialId, 1);
	}

}
