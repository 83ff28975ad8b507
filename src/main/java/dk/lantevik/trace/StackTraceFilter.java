/*
 * Accepts only files ending in ".stacktrace", the suffix CrashHandler gives each crash report.
 */
package dk.lantevik.trace;

import java.io.File;
import java.io.FilenameFilter;

final class StackTraceFilter implements FilenameFilter {
    public final boolean accept(File dir, String name) {
        return name.endsWith(".stacktrace");
    }
}
