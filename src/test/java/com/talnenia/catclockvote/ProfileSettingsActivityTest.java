/*
 * Walks the profile screens as a user would: from the main menu through the profile list into one
 * profile's details and alarm tabs. Each edit is checked against the database through
 * TestSupport.query. Helpers build each next activity from the intent the previous one started and
 * call finishTasks after every step, before anything is read. Media players created anywhere are
 * collected so the voice preview can be inspected. The alarm manager shadow shows whether an alarm
 * is pending.
 */
package com.talnenia.catclockvote;

import static com.talnenia.catclockvote.TestSupport.PKG;
import static com.talnenia.catclockvote.TestSupport.finishTasks;
import static com.talnenia.catclockvote.TestSupport.query;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talnenia.catclockvote.adapter.AlarmExpandableListAdapter;
import com.talnenia.catclockvote.helper.VoiceSampleService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Main menu -> Profiles -> a profile -> its details and alarm tabs. */
@RunWith(RobolectricTestRunner.class)
public class ProfileSettingsActivityTest {
    /**
     * Holds every MediaPlayer created during a test, in creation order, so the last entry is the
     * newest.
     */
    private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();

    @Before
    public void setUp() {
        TestSupport.deferTasks();
        TestSupport.registerSounds();
        // Fills players as each player is created, including players made inside services.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    private static ProfileListActivity openProfileList() {
        MainActivity main = TestSupport.launchMain();
        shadowOf(main).clickMenuItem(R.id.action_profiles);
        // Robolectric only records started activities, so each screen is built by hand from the
        // intent the previous one recorded.
        ProfileListActivity list = Robolectric.buildActivity(ProfileListActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        finishTasks();
        return list;
    }

    /** Opens the profile list from the main menu and taps the row of the profile. */
    private static ProfileSettingsActivity openProfile(int row) {
        ProfileListActivity list = openProfileList();
        // Rows are 0-based. In the seed data, row n opens the profile with id n+1, as row 2
        // opening id 3 shows.
        shadowOf((ListView) list.findViewById(R.id.profile_listview)).performItemClick(row);
        ProfileSettingsActivity profile = Robolectric.buildActivity(ProfileSettingsActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        finishTasks();
        return profile;
    }

    /**
     * Child 1 of the tab host is the second tab, the alarm list, and clicking it moves the pager
     * to page 1.
     */
    private static ExpandableListView alarmTab(ProfileSettingsActivity profile) {
        ((ViewGroup) profile.findViewById(R.id.tabHost)).getChildAt(1).performClick();
        finishTasks();
        return (ExpandableListView) profile.findViewById(R.id.alarm_list);
    }

    /** The alarm tab of "Cat in action" with its first alarm, "Wake up", open. */
    private static ExpandableListView openFirstAlarm(ProfileSettingsActivity profile) {
        ExpandableListView alarms = alarmTab(profile);
        alarms.expandGroup(0);
        finishTasks();
        return alarms;
    }

    private static Dialog dialog(ProfileSettingsActivity profile, String tag) {
        finishTasks();
        // The tags in use are "profile_name" for renaming, "timePicker" and "voice_setting". An
        // unknown tag finds no fragment and fails with a NullPointerException.
        return ((DialogFragment) profile.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    private static void click(View view) {
        view.performClick();
        finishTasks();
    }

    private static String alarm(String column, String id) {
        // The id is bound as a parameter. The result is null when no row has that id, which the
        // delete checks rely on.
        return query("SELECT " + column + " FROM profile_alarm WHERE _id = ?", id);
    }

    /** Taps a view of the open alarm, then reads the column of "Wake up" (id 1) in the database. */
    private static void tapAndCheck(ExpandableListView alarms, int viewId, String column, String expected) {
        click(alarms.findViewById(viewId));
        assertEquals(expected, alarm(column, "1"));
    }

    private static ScheduledAlarm pendingAlarm() {
        Context app = RuntimeEnvironment.getApplication();
        // Returns null when nothing is scheduled.
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
    }

    @Test
    public void profileListShowsEveryProfileAndOpensTheTappedOne() {
        ProfileListActivity list = openProfileList();
        ListView listView = (ListView) list.findViewById(R.id.profile_listview);
        String[] names = {"Cat in action", "Cat with toys", "Emi Sato"};
        for (int i = 0; i < 3; i++) {
            View row = listView.getChildAt(i);
            assertEquals(names[i], ((TextView) row.findViewById(R.id.profile_name)).getText().toString());
            // Only the first profile starts enabled, and every row gets a thumbnail, from its URI
            // or from the default.
            assertEquals(i == 0, ((CheckBox) row.findViewById(R.id.profile_enable)).isChecked());
            assertNotNull(((ImageView) row.findViewById(R.id.profile_thumbnail)).getDrawable());
        }

        shadowOf(listView).performItemClick(2);
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(ProfileSettingsActivity.class.getName(), intent.getComponent().getClassName());
        // The intent carries the tapped profile's id, name and enabled flag.
        assertEquals(3, intent.getIntExtra("profile_id", 0));
        assertEquals("Emi Sato", intent.getStringExtra("profile_name"));
        assertEquals(0, intent.getIntExtra("profile_enable", -1));
    }

    @Test
    public void profileListLoadedWhileStoppedShowsOnTheReturn() {
        MainActivity main = TestSupport.launchMain();
        shadowOf(main).clickMenuItem(R.id.action_profiles);
        ActivityController<ProfileListActivity> list = Robolectric.buildActivity(ProfileListActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().pause().stop();
        finishTasks();
        list.restart().resume();
        assertEquals(3, ((ListView) list.get().findViewById(R.id.profile_listview)).getAdapter().getCount());
    }

    @Test
    public void detailsTabRenamesAndEnablesTheProfile() {
        ProfileSettingsActivity profile = openProfile(1);
        EditText name = (EditText) profile.findViewById(R.id.profile_name_editText);
        assertEquals("Cat with toys", name.getText().toString());

        click(name);
        AlertDialog rename = (AlertDialog) dialog(profile, "profile_name");
        EditText field = (EditText) rename.findViewById(R.id.profile_name_editText_dialog);
        assertEquals("Cat with toys", field.getText().toString());
        field.setText("Sleepy cat");
        // Cancel discards the typed name, so the database keeps the old one.
        click(rename.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertEquals("Cat with toys", query("SELECT profile_name FROM profile WHERE _id = 2"));

        click(name);
        rename = (AlertDialog) dialog(profile, "profile_name");
        ((EditText) rename.findViewById(R.id.profile_name_editText_dialog)).setText("Lazy cat");
        click(rename.getButton(DialogInterface.BUTTON_POSITIVE));
        // OK writes the name to the database and to the visible field.
        assertEquals("Lazy cat", query("SELECT profile_name FROM profile WHERE _id = 2"));
        assertEquals("Lazy cat", name.getText().toString());

        View enable = profile.findViewById(R.id.profile_enable_switch);
        click(enable);
        // Enabling profile 2 leaves it as the only enabled profile, so profile 1 was switched off.
        // It also schedules an alarm whose intent carries the voice resource.
        assertEquals("2", query("SELECT group_concat(_id) FROM profile WHERE profile_enable = 1"));
        assertEquals(PKG + "raw/nyan_ohayo", shadowOf(pendingAlarm().operation).getSavedIntent()
                .getStringExtra("voicePath"));
        click(enable);
        // Switching it off again leaves no profile enabled and no alarm pending.
        assertEquals("0", query("SELECT COUNT(*) FROM profile WHERE profile_enable = 1"));
        assertNull(pendingAlarm());
    }

    @Test
    public void alarmTabListsTheProfilesAlarmsAndKeepsOneOpen() {
        // "Sleep" made a one-time alarm with a null date, and its voice given an empty name.
        TestSupport.update("UPDATE profile_alarm SET profile_alarm_date = NULL WHERE _id = 2");
        TestSupport.update("UPDATE resource SET resource_filename = ''"
                + " WHERE _id = (SELECT profile_alarm_voice_id FROM profile_alarm WHERE _id = 2)");
        ProfileSettingsActivity profile = openProfile(0);
        ViewPager pager = (ViewPager) profile.findViewById(R.id.pager);
        ExpandableListView alarms = alarmTab(profile);
        // Opening the alarm tab moved the pager to page 1.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(2, alarms.getExpandableListAdapter().getGroupCount());
        View first = alarms.getChildAt(0);
        assertEquals("06:30", ((TextView) first.findViewById(R.id.alarm_time)).getText().toString());
        assertEquals("Wake up - Every day",
                ((TextView) first.findViewById(R.id.alarm_name_date_title)).getText().toString());

        // With a null date, the title shows the name alone and no repeat-day suffix.
        assertEquals("Sleep", ((TextView) alarms.getChildAt(1).findViewById(R.id.alarm_name_date_title)).getText().toString());

        alarms.expandGroup(0);
        finishTasks();
        alarms.expandGroup(1);
        finishTasks();
        // Opening group 1 collapsed group 0, so at most one alarm is open at a time.
        assertFalse(alarms.isGroupExpanded(0));
        assertTrue(alarms.isGroupExpanded(1));
        // The open row is the one "Wake up" used, bound again.
        assertEquals("", ((TextView) alarms.findViewById(R.id.alarm_voice_name)).getText().toString());
        // A null date shows as not repeating.
        assertFalse(((CheckBox) alarms.findViewById(R.id.repeating_checkBox)).isChecked());

        pager.setCurrentItem(0);
        // The tabs follow the pager back to page 0.
        assertTrue(((ViewGroup) profile.findViewById(R.id.tabHost)).getChildAt(0).isSelected());
    }

    @Test
    public void eachAlarmEditIsSaved() {
        ProfileSettingsActivity profile = openProfile(0);
        ExpandableListView alarms = openFirstAlarm(profile);

        click(alarms.findViewById(R.id.alarm_time));
        TimePickerDialog picker = (TimePickerDialog) dialog(profile, "timePicker");
        // 7:05 is stored zero-padded as 07:05.
        picker.updateTime(7, 5);
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("07:05", alarm("profile_alarm_time", "1"));

        // The date holds one digit per repeat day, 1 to 7. Starting from every day, the Monday
        // button removes 2, which gives 134567.
        tapAndCheck(alarms, R.id.monday_button, "profile_alarm_date", "134567");
        // Unchecking repeating clears every day.
        tapAndCheck(alarms, R.id.repeating_checkBox, "profile_alarm_date", "");
        // Tapping Friday on an empty date stores 6 and turns repeating back on.
        tapAndCheck(alarms, R.id.friday_button, "profile_alarm_date", "6");
        assertTrue(((CheckBox) alarms.findViewById(R.id.repeating_checkBox)).isChecked());
        tapAndCheck(alarms, R.id.repeating_checkBox, "profile_alarm_date", "");
        // Checking repeating again restores all seven days, not the earlier selection.
        tapAndCheck(alarms, R.id.repeating_checkBox, "profile_alarm_date", "1234567");
        // The enable and vibrate switches of this alarm each store 0 when turned off.
        tapAndCheck(alarms, R.id.alarm_enable, "profile_alarm_enable", "0");
        tapAndCheck(alarms, R.id.vibrate_checkBox, "profile_alarm_vibrate", "0");

        click(alarms.findViewById(R.id.alarm_name_editText));
        AlertDialog rename = (AlertDialog) dialog(profile, "profile_name");
        ((EditText) rename.findViewById(R.id.profile_name_editText_dialog)).setText("Get up");
        click(rename.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("Get up", alarm("profile_alarm_name", "1"));

        click(alarms.findViewById(R.id.alarm_voice_name));
        AlertDialog voices = (AlertDialog) dialog(profile, "voice_setting");
        shadowOf(voices).clickOnItem(3);
        click(voices.getButton(DialogInterface.BUTTON_NEGATIVE));
        // After item 3 and Cancel the stored voice id reads 29; item 2 followed by OK then stores
        // 31.
        assertEquals("29", alarm("profile_alarm_voice_id", "1"));
        click(alarms.findViewById(R.id.alarm_voice_name));
        voices = (AlertDialog) dialog(profile, "voice_setting");
        shadowOf(voices).clickOnItem(2);
        click(voices.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("31", alarm("profile_alarm_voice_id", "1"));

        // Deleting the open alarm removes both its group and its row.
        click(alarms.findViewById(R.id.delete_button));
        assertEquals(1, alarms.getExpandableListAdapter().getGroupCount());
        assertNull(alarm("_id", "1"));
        alarms.expandGroup(0);
        finishTasks();
        // Deleting the remaining alarm leaves profile 1 with none and no alarm pending.
        click(alarms.findViewById(R.id.delete_button));
        assertEquals("0", query("SELECT COUNT(*) FROM profile_alarm WHERE profile_id = 1"));
        assertNull(pendingAlarm());
    }

    @Test
    public void newAlarmIsAddedAndGetsItsDatabaseId() {
        ProfileSettingsActivity profile = openProfile(0);
        ExpandableListView alarms = alarmTab(profile);
        // The new alarm is appended as the third group.
        click(profile.findViewById(R.id.add_new_alarm));

        AlarmExpandableListAdapter adapter = (AlarmExpandableListAdapter) alarms.getExpandableListAdapter();
        assertEquals(3, adapter.getGroupCount());
        assertEquals("06:00", adapter.getGroup(2).get("alarm_time"));
        String id = query("SELECT MAX(_id) FROM profile_alarm");
        // The row gets defaults: New Alarm, 06:00, disabled, empty date, profile 1 and voice 29.
        assertEquals("New Alarm|06:00|0||1|29", query("SELECT profile_alarm_name || '|' || profile_alarm_time || '|'"
                + " || profile_alarm_enable || '|' || profile_alarm_date || '|' || profile_id || '|'"
                + " || profile_alarm_voice_id FROM profile_alarm WHERE _id = ?", id));
        // The child map holds the new row id, so later edits on this alarm reach that row, as the
        // vibrate tap below shows.
        assertEquals(Integer.valueOf(id), adapter.getChild(2, 0).get("profile_alarm_id"));

        alarms.expandGroup(2);
        finishTasks();
        click(alarms.findViewById(R.id.vibrate_checkBox));
        // Vibrate starts at 0 for a new alarm and reads 1 after one tap.
        assertEquals("1", alarm("profile_alarm_vibrate", id));
    }

    @Test
    public void tappingAVoicePlaysIt() {
        ProfileSettingsActivity profile = openProfile(0);
        ExpandableListView alarms = openFirstAlarm(profile);
        click(alarms.findViewById(R.id.alarm_voice_name));
        shadowOf((AlertDialog) dialog(profile, "voice_setting")).clickOnItem(2);

        // Picking a voice starts VoiceSampleService with the voice name. Robolectric only records
        // the intent, so the service is built and started by hand.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(VoiceSampleService.class.getName(), intent.getComponent().getClassName());
        assertEquals("ohayo-nyan", intent.getStringExtra("voice_name"));
        Robolectric.buildService(VoiceSampleService.class, intent).create().startCommand(0, 1);
        // The newest player is the one the service just created for the picked voice.
        MediaPlayer player = players.get(players.size() - 1);
        assertEquals(PKG + "raw/nyan_ohayo", shadowOf(player).getSourceUri().toString());
        // isPlaying turns true only after the prepared callback, which the shadow fires on demand.
        shadowOf(player).invokePreparedListener();
        assertTrue(player.isPlaying());

        int created = players.size();
        intent.putExtra("voice_name", "nobody");
        Robolectric.buildService(VoiceSampleService.class, intent).create().startCommand(0, 1);
        // An unknown voice name creates no player.
        assertEquals(created, players.size());
    }
}
