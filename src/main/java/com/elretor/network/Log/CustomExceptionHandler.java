package com.elretor.network.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Text of an exception for the logs.
 */
public class CustomExceptionHandler {

    /** The exception's stack trace as text. */
    public static String getErrorInfo(Throwable e) {
        StringWriter writer = new StringWriter();
        PrintWriter printer = new PrintWriter(writer);
        e.printStackTrace(printer);
        printer.flush();
        return writer.toString();
    }
}
