/*
 * Builds the report list once from the settings file and forwards application start and custom
 * events to each report, in list order.
 */
package com.soldano.report;

import android.app.Application;
import android.content.Context;

import com.peltetra.utils.LogUtil;
import com.soldano.common.MultiConfigHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The reports the settings file names (report_list, class names separated by commas).
 */
public class ReportHelper {
    private static final ReportHelper instance = new ReportHelper();
    private List<Report> reports;

    public static ReportHelper getInstance() {
        return instance;
    }

    public synchronized List<Report> getReports(Context context) {
        // The list is kept even when empty, so the settings are read for reports only once.
        if (reports == null) {
            reports = new ArrayList<>();
            // Names are trimmed and blanks skipped: "a.B, ,c.D" yields two names, and an absent
            // key yields none.
            for (String name : MultiConfigHelper.getMultiFile(context).getProperty("report_list", "").split(",")) {
                if (name.trim().isEmpty()) {
                    continue;
                }
                try {
                    // Each class needs a public no-argument constructor and must implement Report;
                    // a class that fails to load, build or cast is logged and left out.
                    reports.add((Report) Class.forName(name.trim()).newInstance());
                } catch (Exception e) {
                    LogUtil.e("ReportHelper", "no report " + name, e);
                }
            }
        }
        return reports;
    }

    public void onApplication(Application application) {
        for (Report report : getReports(application)) {
            report.onApplication(application);
        }
    }

    public void onCustomEvent(Context context, String eventId, HashMap<String, String> map) {
        for (Report report : getReports(context)) {
            report.onCustomEvent(context, eventId, map);
        }
    }
}
