/*
 * Runs a file upload as a queued background job that needs a network connection. When run, it
 * posts an "uploading" status on the event bus, uploads using the upload arguments, and broadcasts
 * the result payload under the "FILEUPLOADEDFROMJOB" action. A cancelled job broadcasts its
 * throwable under the same action. Each failed run posts a not-uploading status and asks for a
 * retry with exponential backoff.
 */
package com.fenvolia.common.file;

import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.fenvolia.common.App;
import com.fenvolia.common.TaskerKeys;
import com.fenvolia.common.Util;
import com.fenvolia.common.tasker.ActionFireResultPayload;

import org.greenrobot.eventbus.EventBus;

import jobs.BaseJob;

public class UploadFileJob extends BaseJob {

	private FileUpload fileUpload;

	public UploadFileJob(FileUpload fileUpload) {
		// Priority 100, and requireNetwork keeps the job waiting in the queue until a connection
		// is available.
		super(new Params(100).requireNetwork());
		this.fileUpload = fileUpload;
	}

	@Override
	public void onAdded() {

	}

	@Override
	public void onRun() throws Throwable {
		EventBus.getDefault().post(new UploadStatusEvent(App.getInstance().getString(TaskerKeys.uploadingFile), true));
		ActionFireResultPayload result = fileUpload.uploadFile(fileUpload.getArgs().getUploadArgs(false));
		Util.sendBroadcastWithPayload(getApplicationContext(), "FILEUPLOADEDFROMJOB", result);
	}

	@Override
	protected void onCancel(int cancelReason, @SuppressWarnings("NullableProblems") Throwable throwable) {
		Util.sendBroadcastWithPayload(getApplicationContext(), "FILEUPLOADEDFROMJOB", new ActionFireResultPayload<>(throwable));
	}

	@Override
	protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
		EventBus.getDefault().post(new UploadStatusEvent(App.getInstance().getString(TaskerKeys.uploadingFile), false));
		// Backoff grows with runCount from a 5000 ms base.
		return RetryConstraint.createExponentialBackoff(runCount, 5 * 1000);
	}
}
