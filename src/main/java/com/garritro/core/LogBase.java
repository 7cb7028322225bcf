package com.garritro.core;

/**
 * A class's logger: each call goes to LogRepository under the class name it was made with.
 */
public class LogBase {
    private final String mClassName;

    public LogBase(String className) {
        mClassName = className;
    }

    public void logInfo(String message) {
        LogRepository.logInformation(mClassName, message);
    }

    public void logWarning(String message) {
        LogRepository.logWarning(mClassName, message);
    }

    public void logException(String message) {
        LogRepository.logException(mClassName, message);
    }

    public void logException(Throwable throwable) {
        LogRepository.logException(mClassName, throwable);
    }

    public void logException(String message, Throwable throwable) {
        LogRepository.logException(mClassName, throwable, message);
    }
}
