/*
 * Appends timestamped text lines to one log file in the app's cache directory, through a single
 * lazily created shared instance. The first log call that passes a non-null Context creates the
 * file, stamps its creation time in shared preferences, appends a system-information block and
 * records the absolute path. Later calls, with or without a Context, append to that file. If the
 * stamped time is at least three days old when the file is set up, the file is deleted and started
 * again. Each write opens and closes its own appending writer, so nothing stays buffered between
 * calls.
 */
package com.pelneto.logging;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.pelneto.Settings;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DebugLogger {
    /**
     * Created on the first getInstance call and then returned to every caller, so all code in the
     * process shares one file handle and path.
     */
    private static DebugLogger instance = null;
    private String tag = DebugLogger.class.getSimpleName();
    private String logFileName = "test_file.log";
    /**
     * Stays null until createLogFile runs; log uses this null to decide whether it still has to
     * set the file up.
     */
    private File logFile = null;
    /**
     * Null until createLogFile reaches the end of its setup.
     */
    private String logFilePath = null;

    /**
     * Protected, so callers outside the package and subclasses go through getInstance to share the
     * one instance.
     */
    protected DebugLogger() {
    }

    public static DebugLogger getInstance() {
        if(instance == null) {
            instance = new DebugLogger();
        }

        return instance;
    }

    /**
     * Builds the File object only; the file on disk first appears when writeSystemInfo opens an
     * appending FileWriter on it. A missing file gets a fresh "tempfilecreated" stamp, and an
     * existing one is checked against its stamp.
     */
    private void createLogFile(Context context) {
        try {
            logFile = new File(context.getCacheDir(), buildLogFileName() + ".log");

            if(!logFile.exists()) {
                //create preference
                SharedPreferences.Editor pref = context.getSharedPreferences("pelneto.prefs", Context.MODE_PRIVATE).edit();
                pref.putLong("tempfilecreated", System.currentTimeMillis());
                pref.commit();
            }
            else {
                //check preference, if file is 3 days old or older, recreate
                SharedPreferences pref = context.getSharedPreferences("pelneto.prefs", Context.MODE_PRIVATE);
                // A result of -1 means no stamp was ever stored, and then the existing file is
                // kept with no age check.
                long created = pref.getLong("tempfilecreated",-1);

                // Three days is 1000*60*60*24*3 = 259,200,000 ms, which still fits in an int. A
                // file stamped at time T is deleted by any setup at T + 259,200,000 ms or later.
                if(created > -1 && (System.currentTimeMillis() - created) >= (1000 * 60 * 60 * 24 * 3) ) {
                    logFile.delete();

                    // buildLogFileName returns a constant, so this points at the same path as the
                    // deleted file; the next write creates it again.
                    logFile = new File(context.getCacheDir(), buildLogFileName() + ".log");

                    //create preference
                    SharedPreferences.Editor pref2 = pref.edit();
                    pref2.putLong("tempfilecreated", System.currentTimeMillis());
                    pref2.commit();
                }
            }

            // File.setReadable(boolean, boolean) exists from API 9 on; passing false for ownerOnly
            // makes the file readable by all users.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                logFile.setReadable(true, false);
            }

            logFilePath = logFile.getAbsolutePath();
            // Runs on every setup, not only for a new file, so each process appends one system
            // block the first time it logs with a Context.
            writeSystemInfo();
        }
        catch(OutOfMemoryError ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Because the name is a constant, both first creation and three-day recreation use the same
     * file.
     */
    private String buildLogFileName() {
        // The name carries no timestamp.
        return "soma-android-2.2.8.6";
    }

    /**
     * Appends five lines that share one timestamp prefix: a header, the device model, the OS
     * release, the SDK level and a footer.
     */
    private void writeSystemInfo() {
        String prefix = timestampPrefix();
        String model = Build.MODEL;
        String osVersion = Build.VERSION.RELEASE;
        String sdkLevel = String.valueOf(Build.VERSION.SDK_INT);

        try {
            // The true argument opens the file for appending and creates it if it is missing.
            BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true));
            buf.write(prefix + "=====SYSTEM INFORMATION=====");
            buf.newLine();
            buf.write(prefix + model);
            buf.newLine();
            buf.write(prefix + osVersion);
            buf.newLine();
            buf.write(prefix + sdkLevel);
            buf.newLine();
            buf.write(prefix + "=====END SYSTEM INFORMATION=====");
            buf.newLine();

            buf.close();
        }
        catch(IOException e) {
            e.printStackTrace();
        }
        catch(OutOfMemoryError er) {
            er.printStackTrace();
        }
    }

    /**
     * Formats the current time as year-month-day-hour:minute:second on a 24-hour clock, in the
     * default locale and time zone, and adds " ====== ". A new formatter is built on every call.
     */
    private String timestampPrefix() {
        String temp = "";
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss");
        Date date = new Date();
        temp += formatter.format(date);
        temp = temp + " ====== ";

        return temp;
    }

    /**
     * Writes seven lines through separate log calls, so each line gets its own timestamp. The
     * Settings values are read at the time of the call.
     */
    public void logSettings(Context context) {
        log(context, "=====SETTINGS=====");
        log(context, "High Bandwidth: " + String.valueOf(Settings.highBitrate));
        log(context, "Channel View: " + String.valueOf(Settings.channelView));
        log(context, "Song Order: " + String.valueOf(Settings.songOrder));
        log(context, "Volume: " + String.valueOf(Settings.volume));
        log(context, "AAC Support: " + String.valueOf(Settings.aacSupport));
        log(context, "WiFi Only: " + String.valueOf(Settings.wifiOnly));
        log(context, "=====END SETTINGS=====");
    }

    /**
     * When no file exists yet and context is null, the message is dropped without any error.
     */
    public void log(Context context, String msg) {
        if(logFile == null && context != null) {
            createLogFile(context);
        }

        if(logFile != null) {
            try {
                String prefix = timestampPrefix();
                String message = prefix + msg;

                BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true));
                buf.write(message);
                buf.newLine();

                buf.close();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
            catch(OutOfMemoryError er) {
                er.printStackTrace();
            }
        }
    }

    /**
     * Passes a null Context, so this writes only after an earlier call with a Context has set up
     * the file.
     */
    public void log(String msg) {
        log(null, msg);
    }

    /**
     * Null until the first log call that had a Context; SomaLogFileProvider opens whatever this
     * returns.
     */
    public File getLogFile() {
        return logFile;
    }

    public String getLogFilePath() {
        return logFilePath;
    }
}
