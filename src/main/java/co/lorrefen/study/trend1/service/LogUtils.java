/*
 * Both overloads have empty bodies, so every call does nothing.
 */
package co.lorrefen.study.trend1.service;

public class LogUtils {
    public static void log(String log) {
    }

    public static void log(int log) {
    }
}
