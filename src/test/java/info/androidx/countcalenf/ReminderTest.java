package info.androidx.countcalenf;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Vibrator;
import android.widget.TextView;

import info.androidx.countcalenf.db.Memo;
import info.androidx.countcalenf.db.MemoDao;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ReminderTest extends AppTestBase {

    private ShadowAlarmManager alarms() {
        return shadowOf(app.getSystemService(AlarmManager.class));
    }

    /**
     * Takes a 1-based month, as people write dates; Calendar wants 0-based, hence m - 1. clear()
     * zeroes seconds and milliseconds so the value matches the alarm time exactly. The default
     * time zone is used.
     */
    private static long at(int y, int m, int d, int h, int min) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(y, m - 1, d, h, min);
        return cal.getTimeInMillis();
    }

    /** Editor menu "reminder": the date and time picked in their dialogs, then register. */
    private void remind(MemoEditActivity edit, int y, int m, int d, int h, int min) {
        // Menu item 1 opens the reminder dialog; each picker needs OK and then idle() before the
        // next button is pressed.
        shadowOf(edit).clickMenuItem(1);
        Dialog reminder = ShadowDialog.getLatestDialog();
        reminder.findViewById(R.id.BtnHiduke).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are 0-based too.
        date.updateDate(y, m - 1, d);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        reminder.findViewById(R.id.BtnJikan).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(h, min);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        reminder.findViewById(R.id.BtnRegist).performClick();
        idle();
    }

    private MemoEditActivity edit(Memo memo) {
        return Robolectric.buildActivity(MemoEditActivity.class, new Intent(app, MemoEditActivity.class)
                .putExtra(MemoEditActivity.KEY_ROWID, memo.getRowid())).setup().get();
    }

    @Test
    public void reminderNotifiesAndOpensTheMemoDate() throws Exception {
        Memo memo = addMemo("2030-01-10", "dentist\nbring card", 0);
        // The reminder is on January 15 at 09:30 for a memo dated January 10.
        remind(edit(memo), 2030, 1, 15, 9, 30);

        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms().getScheduledAlarms();
        assertEquals(1, scheduled.size());
        ShadowAlarmManager.ScheduledAlarm alarm = scheduled.get(0);
        assertEquals(at(2030, 1, 15, 9, 30), alarm.triggerAtTime);
        assertEquals(TodoReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        alarms().fireAlarm(alarm);
        idle();
        // Firing vibrates for 100 ms and posts one notification: the memo's date and the first
        // line of its content.
        assertEquals(100, shadowOf(app.getSystemService(Vibrator.class)).getMilliseconds());
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        assertEquals(1, shadowOf(nm).size());
        Notification note = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("2030-01-10 dentist", note.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Tapping the notification opens the calendar on the memo's date (January 10, 2030, a
        // Thursday), not on the reminder's date, and removes the notification.
        note.contentIntent.send();
        Intent tap = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, tap).setup();
        assertEquals("2030", ((TextView) main.get().findViewById(R.id.txtyear)).getText().toString());
        assertEquals("January", ((TextView) main.get().findViewById(R.id.txtmonth)).getText().toString());
        TextView selected = (TextView) main.get().findViewById(R.id.txttodotitle);
        assertEquals("1/10/30 (Thu)", selected.getText().toString());
        assertEquals(0, shadowOf(nm).size());

        // another day picked, then back from another screen: the reminder's date is not applied again
        tap(cell(main.get(), 20));
        // Pausing and resuming keeps the day the user picked; the date from the intent is not
        // applied a second time.
        main.pause().resume();
        assertEquals("1/20/30 (Sun)", selected.getText().toString());
    }

    @Test
    public void pastDateCancelsTheReminder() {
        MemoEditActivity edit = edit(addMemo("2030-01-10", "dentist", 0));
        remind(edit, 2030, 1, 15, 9, 30);
        assertEquals(1, alarms().getScheduledAlarms().size());
        // A date already past cancels the alarm that was set before, leaving none.
        remind(edit, 2020, 1, 15, 9, 30);
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void bootSetsAlarmsForRemindersStillToCome() {
        MemoDao dao = new MemoDao(app);
        List<Long> future = new ArrayList<>();
        // Of these three dates only the two starting "203" are still to come; 2020 is past.
        for (String rhiduke : new String[]{"2030-01-15", "2020-01-15", "2031-02-01"}) {
            Memo memo = addMemo("2030-01-10", "memo " + rhiduke, 0);
            memo.setRhiduke(rhiduke);
            memo.setRjikan("09:30");
            dao.save(memo);
            if (rhiduke.startsWith("203")) {
                future.add(memo.getRowid());
            }
        }
        // The boot broadcast sets alarms only for future reminders, each with the memo's row id in
        // the "KEY" extra.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();

        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms().getScheduledAlarms();
        assertEquals(2, scheduled.size());
        List<Long> times = new ArrayList<>();
        List<Long> keys = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : scheduled) {
            times.add(alarm.triggerAtTime);
            keys.add(shadowOf(alarm.operation).getSavedIntent().getLongExtra("KEY", 0));
        }
        assertTrue(times.contains(at(2030, 1, 15, 9, 30)) && times.contains(at(2031, 2, 1, 9, 30)));
        assertTrue(keys.containsAll(future));
    }
}
