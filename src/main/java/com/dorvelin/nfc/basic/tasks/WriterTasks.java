/*
 * Builds a three-record NDEF message from the extras that WriteTasks sends and writes it to each
 * tag delivered through onNewIntent. init reads the position string and the optional values, and
 * createTaskNdefMessage builds the message once. The same message is then reused for every tag.
 */
package com.dorvelin.nfc.basic.tasks;

import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.os.Bundle;

import com.dorvelin.nfc.basic.R;
import com.dorvelin.nfc.basic.activities.NFCBasicWriterBaseActivity;
import com.dorvelin.nfc.basic.utils.NFCBasicUtils;

public class WriterTasks extends NFCBasicWriterBaseActivity {

    /**
     * Each of these is null unless WriteTasks added the matching extra for this task.
     */
    private String writerScreen;
    private String writerCalendar;
    private String writerMusic;
    private String writerBrightness;
    private NdefMessage ndefMessage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        initBasicConfig(savedInstanceState);
        init();
    }

    private void initBasicConfig(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            savedInstanceState = new Bundle();
        }
        savedInstanceState.putString("ACTION_BAR_TITLE", getString(R.string.app_name));
        savedInstanceState.putInt("CONTENT_VIEW", R.layout.writer);
        super.onCreate(savedInstanceState);
    }

    private void init() {
        Bundle bundle = getIntent().getExtras();
        // Holds the tapped position, possibly followed by "true" or "false".
        String writer = bundle.getString("WriterTasks");
        writerScreen = bundle.getString("WriterTasksScreen");
        writerCalendar = bundle.getString("WriterTasksCalendar");
        writerMusic = bundle.getString("WriterTasksMusic");
        writerBrightness = bundle.getString("WriterTasksBrightness");
        ndefMessage = createTaskNdefMessage(writer);
        setContentSize(ndefMessage);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Every new tag gets the message built in init.
        write(intent, ndefMessage);
    }

    /**
     * Record 0 is a fixed MIME record, record 1 is the task's extra value and record 2 is the task
     * string itself. For "8", record 1 is writerScreen. For "3" no case matches, so record 1
     * repeats "3". For "0true" the switch is skipped and both text records hold "0true".
     */
    private NdefMessage createTaskNdefMessage(String task) {
        NdefRecord[] records = new NdefRecord[3];

        records[0] = NFCBasicUtils.createMimeRecord("nfcbasic/task", "nfcbasic");

        String taskExtras = task;

        // Tasks without an on/off suffix carry their extra value in the second record
        if (!task.contains("true") && !task.contains("false")) {
            // Integer.valueOf only runs on strings without a suffix, which are plain positions.
            switch (Integer.valueOf(task)) {
                case 7:
                    taskExtras = writerCalendar;
                    break;
                case 8:
                    taskExtras = writerScreen;
                    break;
                case 9:
                    taskExtras = writerMusic;
                    break;
                case 11:
                    taskExtras = writerBrightness;
                    break;
            }
        }
        records[1] = NFCBasicUtils.createTextRecord(taskExtras, true);
        records[2] = NFCBasicUtils.createTextRecord(task, true);

        return new NdefMessage(records);
    }
}
