/*
 * Wraps android.util.Log with a minimum level fixed at construction and a process-wide default
 * instance. Every message goes out under the logger's own tag, with the caller's tag prefixed into
 * the message text. getInstance lazily creates a default with tag "DemoSoft" at INFO if none
 * exists. init only acts while no instance exists, so it must run before the first getInstance
 * call to change those defaults. All overloads funnel into log, which drops messages below the
 * enabled level.
 */
package com.pelsafen.weather.util;

import android.util.Log;

/**
 * Level filtered wrapper around android.util.Log
 */
public class Logger {

    /**
     * Set once by init or getInstance and never replaced afterwards.
     */
    private static Logger instance;

    private final String tag;
    private final boolean vEnabled;
    private final boolean dEnabled;
    private final boolean iEnabled;
    private final boolean wEnabled;
    private final boolean eEnabled;

    public Logger(String tag, int level) {
        this.tag = tag;
        // Each flag is true when the configured level is at or below that priority. Because the
        // Log constants rise from VERBOSE to ERROR, level INFO enables info, warn and error but
        // not debug or verbose.
        vEnabled = level <= Log.VERBOSE;
        dEnabled = level <= Log.DEBUG;
        iEnabled = level <= Log.INFO;
        wEnabled = level <= Log.WARN;
        eEnabled = level <= Log.ERROR;
    }

    public static Logger getInstance() {
        if (instance == null) {
            instance = new Logger("DemoSoft", Log.INFO);
        }
        return instance;
    }

    public static void init(String tag, int level) {
        if (instance == null) {
            instance = new Logger(tag, level);
        }
    }

    /**
     * For example, tag "Net" and message "down" give "Net: down " with a trailing space. A null
     * message leaves just the tag.
     */
    private static String formatMessage(String tag, String message) {
        StringBuilder sb = new StringBuilder(tag);
        if (message != null) {
            sb.append(": ").append(message).append(" ");
        }
        return sb.toString();
    }

    /**
     * Any level other than the five handled here, such as Log.ASSERT, is dropped silently.
     */
    public void log(int level, String tag, String message, Throwable t) {
        if (level == Log.DEBUG) {
            if (dEnabled) {
                if (t == null) {
                    Log.d(this.tag, formatMessage(tag, message));
                } else {
                    Log.d(this.tag, formatMessage(tag, message), t);
                }
            }
        } else if (level == Log.ERROR) {
            if (eEnabled) {
                if (t == null) {
                    Log.e(this.tag, formatMessage(tag, message));
                } else {
                    Log.e(this.tag, formatMessage(tag, message), t);
                }
            }
        } else if (level == Log.INFO) {
            if (iEnabled) {
                if (t == null) {
                    Log.i(this.tag, formatMessage(tag, message));
                } else {
                    Log.i(this.tag, formatMessage(tag, message), t);
                }
            }
        } else if (level == Log.VERBOSE) {
            if (vEnabled) {
                if (t == null) {
                    Log.v(this.tag, formatMessage(tag, message));
                } else {
                    Log.v(this.tag, formatMessage(tag, message), t);
                }
            }
        } else if (level == Log.WARN) {
            if (wEnabled) {
                if (t == null) {
                    Log.w(this.tag, formatMessage(tag, message));
                } else {
                    Log.w(this.tag, formatMessage(tag, message), t);
                }
            }
        }
    }

    public void debug(String tag, String message) {
        debug(tag, message, null);
    }

    public void debug(String tag, String message, Throwable t) {
        log(Log.DEBUG, tag, message, t);
    }

    public void info(String tag, String message) {
        info(tag, message, null);
    }

    public void error(String tag, String message) {
        error(tag, message, null);
    }

    public void warn(String tag, String message) {
        warn(tag, message, null);
    }

    /**
     * The message-less overloads pass null, so the output is only the caller's tag followed by the
     * throwable's stack trace.
     */
    public void error(String tag, Throwable t) {
        log(Log.ERROR, tag, null, t);
    }

    public void debug(String tag, Throwable t) {
        log(Log.DEBUG, tag, null, t);
    }

    public void info(String tag, String message, Throwable t) {
        log(Log.INFO, tag, message, t);
    }

    public void error(String tag, String message, Throwable t) {
        log(Log.ERROR, tag, message, t);
    }

    public void warn(String tag, Throwable t) {
        log(Log.WARN, tag, null, t);
    }

    public void warn(String tag, String message, Throwable t) {
        log(Log.WARN, tag, message, t);
    }
}
