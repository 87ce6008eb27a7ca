/*
 * Exercises the logging facade in four ways: its default setup, a setup read from Properties with
 * file and console handlers, a memory handler's record buffer, and component filters keyed by
 * dotted names. Logger and handler configuration outlives a single test, so the After hook resets
 * everything. Tests that configure from Properties rely on that reset rather than undoing their
 * own settings.
 */
package com.sap.sld.api.log;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.logging.LogRecord;

import org.junit.After;
import org.junit.Test;

public class LoggerTest {

    /**
     * Without this reset, a handler configured by one test would keep receiving records during the
     * next test.
     */
    @After
    public void reset() {
        Logger.resetAll();
    }

    @Test
    public void defaultSetupKeepsAllInMemoryAndForwardsWarningsToStandardLog() {
        // Resetting here as well puts the default setup in place no matter what ran before this
        // test.
        Logger.resetAll();
        final List<String> forwarded = new ArrayList<String>();
        java.util.logging.Handler standardLog = new java.util.logging.Handler() {
            public void publish(LogRecord record) {
                forwarded.add(record.getMessage());
            }
            public void flush() {
            }
            public void close() {
            }
        };
        // The capturing handler is attached to the java.util.logging logger of this name, so it
        // sees only what the default setup forwards. The finally block detaches it, so later tests
        // do not add to the list.
        java.util.logging.Logger.getLogger("/Applications/SLD").addHandler(standardLog);
        try {
            Logger logger = Logger.getLogger("test.default");
            logger.info("info {0}", new Object[] { "1" });
            logger.warning("warning {0}", new Object[] { "2" });
        } finally {
            java.util.logging.Logger.getLogger("/Applications/SLD").removeHandler(standardLog);
        }
        // Only the warning arrives here. The info record is kept in memory but not forwarded, so
        // the forwarding threshold sits above INFO.
        assertEquals(java.util.Arrays.asList("warning 2"), forwarded);

        // The default setup registers a memory handler under this name. The cast fails if the
        // handler with that name has a different type.
        MemLogHandler mem = (MemLogHandler) Handler.getHandler("RootMemLog");
        List<String> kept = new ArrayList<String>();
        // Level.ALL together with a null third argument selects every record of this logger.
        for (Enumeration<?> e = mem.getLogMessages(Logger.getLogger("test.default"), Level.ALL, null); e.hasMoreElements();) {
            kept.add(e.nextElement().toString());
        }
        assertEquals(2, kept.size());
        // The enumeration yields records newest first, so the warning, logged second, comes before
        // the info.
        assertTrue(kept.toString(), kept.get(0).contains("warning 2") && kept.get(1).contains("info 1"));
    }

    @Test
    public void fileAndConsoleHandlersFilterByLevel() throws Exception {
        File file = File.createTempFile("sldlog", ".txt");
        file.deleteOnExit();
        Properties props = new Properties();
        // With stack traces switched off, %x gives only the exception's toString, which is why the
        // file contains no tab-prefixed "at" frame.
        props.setProperty("log.stacktraceMode", "never");
        // A handler entry names the handler class followed by its argument, here the path of the
        // temporary file.
        props.setProperty("log.handler.File", "FileHandler, " + file.getPath());
        props.setProperty("log.handler.File.level", "WARNING");
        // The format puts level, message and exception side by side with spaces, giving "ERROR
        // failed java.lang.IllegalStateException: cause".
        props.setProperty("log.handler.File.format", "%l %m %x");
        props.setProperty("log.handler.Console", "ConsoleHandler");
        props.setProperty("log.handler.Console.format", "SIMPLE");
        // A logger entry gives the level and then the handlers. So test.file passes INFO and above
        // to both handlers, and the file handler narrows that to WARNING.
        props.setProperty("log.logger.test.file", "INFO, File, Console");
        PrintStream out = System.out;
        ByteArrayOutputStream console = new ByteArrayOutputStream();
        // The console handler's output goes to System.out, which is swapped here before configure
        // creates the handler. The finally block restores the real stream even if logging throws.
        System.setOut(new PrintStream(console, true, "UTF-8"));
        try {
            Logger.configure(props);
            Logger logger = Logger.getLogger("test.file");
            logger.debug("not logged", null);
            logger.info("info", null);
            logger.error("failed", null, new IllegalStateException("cause"));
        } finally {
            System.setOut(out);
        }
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.contains("ERROR failed java.lang.IllegalStateException: cause"));
        assertFalse(text, text.contains("info") || text.contains("not logged") || text.contains("\tat "));
        String lines = console.toString("UTF-8");
        // The SIMPLE format prints the level, the last segment of the logger name and the message,
        // as in "INFO file: info".
        assertTrue(lines, lines.contains("INFO file: info") && lines.contains("ERROR file: failed"));
        assertFalse(lines, lines.contains("not logged"));
    }

    @Test
    public void memLogHandlerWithoutSizeKeepsRecordsAndResizeEndsOpenEnumeration() {
        Properties props = new Properties();
        props.setProperty("log.handler.Mem", "MemLogHandler");
        props.setProperty("log.logger.test.mem", "ALL, Mem");
        Logger.configure(props);
        MemLogHandler mem = (MemLogHandler) Handler.getHandler("Mem");
        // When no size entry is given, the memory handler holds 100 records.
        assertEquals(100, mem.getSize());
        Logger logger = Logger.getLogger("test.mem");
        logger.info("first", null);
        logger.info("second", null);
        logger.info("third", null);
        // The enumeration starts at the newest record, "third".
        Enumeration<?> e = mem.getLogMessages(logger, Level.ALL, null);
        assertTrue(e.nextElement().toString().contains("third"));
        // Shrinking the buffer while an enumeration is open ends that enumeration after its next
        // record. "second" still arrives, but "first" is never reached.
        mem.setSize(10);
        assertTrue(e.nextElement().toString().contains("second"));
        assertFalse(e.hasMoreElements());
    }

    @Test
    public void filterLevelCoversSubcomponentsButNotSiblingsSharingThePrefix() {
        // Both loggers are created so the names exist as components. "ab" shares the text prefix
        // "a" but is not below it in the dotted hierarchy.
        Logger.getLogger("test.filter.a.sub");
        Logger.getLogger("test.filter.ab");
        MultiComponentFilter filter = new MultiComponentFilter(Level.ALL);
        filter.setFilterLevel("test.filter.a", Level.ERROR);
        // A level set for a component applies to the components below it in the dotted name, not
        // to a sibling name that merely starts with the same characters.
        assertEquals(Level.ERROR, filter.getFilterLevel("test.filter.a.sub"));
        assertEquals(Level.ALL, filter.getFilterLevel("test.filter.ab"));
    }
}
