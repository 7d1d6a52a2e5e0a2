// Stand-in for TimeSelector (org.feezu.liuli.timeselector, library not served): a dialog that picks
// a date (and in YMDHM mode a time) between the given bounds and hands it to the ResultHandler as
// "yyyy-MM-dd HH:mm". Bounds take "yyyy-MM-dd HH:mm" with or without ":ss".
package org.feezu.liuli.timeselector;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class TimeSelector {

    public enum MODE {
        YMD, YMDHM
    }

    public interface ResultHandler {
        void handle(String time);
    }

    private static final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

    private final Context context;
    private final ResultHandler handler;
    private final Calendar start, end, selected;
    private MODE mode = MODE.YMDHM;
    private String nextTip = "确定";

    public TimeSelector(Context context, ResultHandler resultHandler, String startDate, String endDate) {
        this(context, resultHandler, startDate, endDate, startDate);
    }

    public TimeSelector(Context context, ResultHandler resultHandler, String startDate, String endDate, String scrollTo) {
        this.context = context;
        handler = resultHandler;
        start = parse(startDate);
        end = parse(endDate);
        selected = parse(scrollTo);
    }

    public void setMode(MODE mode) {
        this.mode = mode;
    }

    public void setNextBtTip(String tip) {
        nextTip = tip;
    }

    public void show() {
        if (!start.before(end)) {
            Toast.makeText(context, "start>end", Toast.LENGTH_LONG).show();
            return;
        }
        // Uses the platform DatePicker and TimePicker, unlike the library, which shows its own
        // scrolling wheel views.
        final Dialog dialog = new Dialog(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        final DatePicker date = new DatePicker(context);
        date.setMinDate(start.getTimeInMillis());
        date.setMaxDate(end.getTimeInMillis());
        date.updateDate(selected.get(Calendar.YEAR), selected.get(Calendar.MONTH), selected.get(Calendar.DAY_OF_MONTH));
        root.addView(date);
        final TimePicker time = new TimePicker(context);
        time.setIs24HourView(true);
        time.setHour(selected.get(Calendar.HOUR_OF_DAY));
        time.setMinute(selected.get(Calendar.MINUTE));
        if (mode == MODE.YMDHM) {
            root.addView(time);
        }
        Button next = new Button(context);
        next.setText(nextTip);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar c = Calendar.getInstance();
                c.clear();
                c.set(date.getYear(), date.getMonth(), date.getDayOfMonth(),
                        mode == MODE.YMDHM ? time.getHour() : 0, mode == MODE.YMDHM ? time.getMinute() : 0);
                if (c.before(start)) c = start;
                if (c.after(end)) c = end;
                dialog.dismiss();
                handler.handle(FORMAT.format(c.getTime()));
            }
        });
        root.addView(next);
        dialog.setContentView(root);
        dialog.show();
    }

    private static Calendar parse(String s) {
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(FORMAT.parse(s.length() > 16 ? s.substring(0, 16) : s));
        } catch (Exception e) {
            // an unreadable bound counts as now
        }
        return c;
    }
}
