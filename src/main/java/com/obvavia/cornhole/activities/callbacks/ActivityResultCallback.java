package com.obvavia.cornhole.activities.callbacks;

import android.content.Intent;

/**
 * Receives the result of an activity started for a result.
 */
public interface ActivityResultCallback {
	void onResultOk(Intent intent);

	void onResultCanceled(Intent intent);
}
