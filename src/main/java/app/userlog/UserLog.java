/*
 * Sends user log writes and reads to a per-user LogFile, or to a shared no-op sink while no user
 * is open. open closes the current sink before replacing it, so switching users never leaves two
 * files active.
 */
package app.userlog;

import androidx.annotation.Nullable;

import app.storage.Storage;

import java.io.File;

public class UserLog {
    private final Storage storage;
    private LogSink sink;
    private static final NoOpSink noOpSink = new NoOpSink();

    public UserLog(Storage storage, String userId) {
        this(storage);
        open(userId);
    }

    public UserLog(Storage storage) {
        this.storage = storage;
        this.sink = noOpSink;
    }

    private File logFileFor(String userId) {
        return storage.getFile(userId, "userlog");
    }

    public void flush() {
        sink.flush();
    }

    public byte[] getLogBytes() {
        return sink.getLogBytes();
    }

    @Nullable
    public String getLogText() {
        return sink.getLogText();
    }

    /**
     * Final so the constructor's call cannot dispatch to a subclass override. A null userId keeps
     * the no-op sink, so writes are dropped and getLogText and getLogBytes return null.
     */
    public final void open(String userId) {
        sink.close();
        sink = noOpSink;

        if (userId == null) {
            return;
        }

        // The file comes from Storage under the user's ID, and LogFile gets 65536 as its maximum
        // size in bytes.
        openFile(logFileFor(userId), 65536);
    }

    void openFile(File logFileFor, int maxLogSizeBytes) {
        sink = new LogFile(logFileFor, maxLogSizeBytes);
    }

    public void write(long timestampMs, String key) {
        sink.write(timestampMs, key);
    }

    private static final class NoOpSink implements LogSink {

        @Override
        public void close() {

        }

        @Override
        public String getLogText() {
            return null;
        }

        @Override
        public byte[] getLogBytes() {
            return null;
        }

        @Override
        public void flush() {

        }

        @Override
        public void write(long timestampMs, String key) {

        }
    }
}
