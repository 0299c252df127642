package com.obvavia.cornhole.activities.interfaces;

import android.view.View;

/**
 * What a screen hears from its dialogs and background work: pages, sync, loading and progress,
 * a dialog's buttons (with the dialog's view), and the loaded event info.
 */
public interface DialogListener {
	void onPageSelected(int position);

	void onSyncStarted();

	void onSyncFinished();

	void onLoadingChanged(boolean isLoading);

	void onProgressUpdated(long progress, long max, boolean keepAwakeDuringDraw);

	void onDialogPositiveSelected(View view);

	void onDialogNegativeSelected(View view);

	void onEventInfoLoaded(long eventID, long eventBuild, long eventDate, String imagePadding, String imageSize, String imageType, boolean isBlackout);
}
