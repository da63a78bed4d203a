/*
 * Shows instructions that the user can switch off for good with a "don't show" checkbox tied to
 * the showPref key in BooleanPrefs. The key defaults to true. show() either displays the dialog
 * or, once the key is off, runs the close action at once, so callers get the same follow-up either
 * way. Every constructor feeds into the one that takes the instructions string.
 */
package com.fenvolia.common.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fenvolia.common.BooleanPrefs;
import com.fenvolia.common.R;

public class DialogInstructions extends Dialog   
{
	private String showPref;
	private Runnable actionForClose;
	private WindowManager.LayoutParams layoutParams;
	public DialogInstructions(Context context,String showPref,int resText) {
		this(context, showPref, "How to Use",resText);
	}
	public DialogInstructions(Context context,String showPref,String title,int resText) {
		this(context, showPref, title,resText,null);
	}
	public DialogInstructions(Context context,String showPref,String title,int resText,Runnable actionForClose) {
		this(context, showPref, title, resText, actionForClose, null);
	}
	public DialogInstructions(Context context,String showPref,String title,int resText,Runnable actionForClose,final Runnable actionForOk) {
		this(context, showPref,title,context==null?null:context.getString(resText),actionForClose,actionForOk);
	}
	public DialogInstructions(Context context,String showPref,String title,String instructionsText,Runnable actionForClose,final Runnable actionForOk) {

		super(context);
		try
		{
			setContentView(R.layout.instructions);			
		}
		catch(Exception e)
		{
			Log.e("DASD",e.getMessage());
		}
		this.showPref=showPref;
		this.actionForClose=actionForClose;
		this.setTitle(title);
		Button buttonOk = (Button) findViewById(R.id.buttonOk);
		// Without an Ok action the button is hidden. With one, Ok runs the action but leaves the
		// dialog open.
		if (actionForOk==null) buttonOk.setVisibility(View.GONE);
		else
		{
			buttonOk.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					actionForOk.run();
				}
			});
		}
		Button buttonClose = (Button) findViewById(R.id.buttonClose);
		buttonClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				// The checkbox is read when Close is pressed, so only a box checked at that moment
				// writes false to showPref. The close action runs after that.
				CheckBox checkDontShow = (CheckBox) findViewById(R.id.checkboxDontShow);
				if (checkDontShow.isChecked())
				{
					BooleanPrefs.setBoolean(getContext(),DialogInstructions.this.showPref,false);				
				}
				runActionForClose();
			}
		});

		// Full width and wrapped height, copied from the window's attributes. They are applied in
		// show() after the dialog is displayed.
		layoutParams = new WindowManager.LayoutParams();
		layoutParams.copyFrom(getWindow().getAttributes());
		layoutParams.width = WindowManager.LayoutParams.FILL_PARENT;	
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

		setInstructionsText(instructionsText);

	}
	public DialogInstructions(Context context,String showPref,String instructionsText)
	{
		// Builds with the app_name resource as placeholder text, then replaces it with the given
		// string.
		this(context,showPref,R.string.app_name);
		setInstructionsText(instructionsText);
	}
	public DialogInstructions(Context context,String showPref,String title,String instructionsText)
	{
		this(context,showPref,title,R.string.app_name);
		setInstructionsText(instructionsText);
	}

	
	public static boolean willShowDialog(Context context,String pref)
	{
		return BooleanPrefs.getBooleanOrDefault(context,pref,true);		
	}
	

	@Override
	public void show() {

		if (getContext()==null) return;
		boolean showMessage=willShowDialog(getContext(),showPref);		
		if (showMessage)
		{
			// Exceptions here are swallowed, so a failed display neither throws nor runs the close
			// action.
			try
			{
				super.show();
				getWindow().setAttributes(layoutParams);
			}
			catch(Exception e)
			{
				
			}
			
		}
		else
		{
			runActionForClose();
		}

	}
	private void runActionForClose() {
		if (actionForClose!=null)
		{
			actionForClose.run();
		}
	}
	public void setInstructionsText(int resId)
	{
		TextView textInstructions = (TextView) findViewById(R.id.textViewInstructions);
		textInstructions.setText(resId);		
	}

	public void setInstructionsText(String text)
	{
		TextView textInstructions = (TextView) findViewById(R.id.textViewInstructions);
		textInstructions.setText(text);		
	}



};
