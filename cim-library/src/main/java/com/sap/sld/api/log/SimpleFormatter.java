package com.sap.sld.api.log;

/**
 * Simple formatter which produces one line per log record, followed by the
 * stack trace of an attached throwable.
 * 
 */
final class SimpleFormatter extends Formatter {

    /**
     * Format the given LogRecord.
     * 
     * @param rec the log record to be formatted.
     * @return A formatted log record.
     */
    @Override
    String format(LogRecord rec) {

        // The result looks like "LEVEL shortName: (user) message". The user part appears only when
        // it is non-null, and a throwable adds its trace on the following lines.
        StringBuilder sb = new StringBuilder();

        sb.append(rec.getLevel());
        sb.append(" ");
        sb.append(rec.getLogger().getShortName());
        sb.append(": ");

        String user = rec.getUser();
        if (user != null) {
            sb.append("(" + user + ") ");
        }

        sb.append(rec.getMessage());

        Throwable t = rec.getThrown();
        if (t != null) {
            sb.append("\n").append(LogUtil.formatThrowable(t));
        }

        return sb.toString();

    }

}
