// Stand-in for Localytics SDK Logger: its log levels.
package com.localytics.androidx;

class Logger {
    enum LogLevel {
        INFO,
        ERROR
    }
}
