package com.fenvolia.common.dialogs;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.WindowManager;

import com.fenvolia.common.MainThreadPoster;
import com.fenvolia.common.Util;

/**
 * Wraps a ProgressDialog that is created and dismissed on the UI thread through MainThreadPoster.
 */
public class DialogProgress {
	private MainThreadPoster handler = new MainThreadPoster();

	private ProgressDialog dialog;

	public static DialogProgress show(final Context context, final String title, final String text)
	{
		DialogProgress progress = new DialogProgress();
		progress.showInternal(context, title, text);
		return progress;
	}
	public static DialogProgress show(final Context context, final String title, final String text,final Runnable actionToRunInNewThread)
	{
		// The action starts before the dialog is posted and may finish before it appears. The
		// caller still has to call finished().
		Thread t = new Thread()
		{
			@Override
			public void run() {
				actionToRunInNewThread.run();
			}
		};
		t.start();
		DialogProgress progress = new DialogProgress();
		
		return progress.showInternal(context, title, text);
	}

	private DialogProgress showInternal(final Context context, final String title, final String text) {
		handler.post(new Runnable() {
			public void run() {
				try {
					// The dialog stays null if the window token is bad or the post has not run
					// yet.
					dialog = ProgressDialog.show(context, title, text);
				} catch (WindowManager.BadTokenException e) {

				}
			}
		});
		return this;
	}
	public void finished()
	{
		finished(null);
	}
	public void finished(final Runnable after)
	{
		handler.post(new Runnable() {
			public void run() {
				Util.dismissDialog(dialog);
				if (after!=null) after.run();
			}
		});
	}
	public void setText(final String newText) {
		// Posted like the creation, so it runs after it; a dialog that could not be shown stays
		// null and gets no text.
		handler.post(new Runnable() {
			public void run() {
				if (dialog != null) dialog.setMessage(newText);
			}
		});
	}

}
