/*
 * Click handler for the back header of ReporterName. After the fast-double-click filter it sends
 * the activity's current reporterList back as a RESULT_OK result under "reporterList" and finishes
 * it. This matches what the OK button does.
 */
package com.jalmezo.jianwei.activity.upload;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.jalmezo.jianwei.util.ClickUtil;

class ReporterBackListener implements View.OnClickListener {
    final ReporterName reporter;

    @Override
    public void onClick(View v) {
        // ignore repeated taps on the same view
        if (v == null) {
            return;
        }
        if (ClickUtil.isFastDoubleClick(v)) {
            Log.d("SingleClickAspect", "fast click filter");
            return;
        }
        Intent intent = new Intent();
        // Reads the package-private list directly, so removals and additions made on the screen go
        // back to the caller.
        intent.putParcelableArrayListExtra("reporterList", reporter.reporterList);
        reporter.setResult(Activity.RESULT_OK, intent);
        reporter.finish();
    }

    ReporterBackListener(ReporterName reporter1) {
        this.reporter = reporter1;
    }
}
