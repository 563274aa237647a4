// Stand-in for AppLog's logger interface, through which AppLog hands its own log lines to the app.
package com.bytedance.applog;

public interface ILogger {

    void log(String msg, Throwable e);
}
