/*
 * Static helpers that build JDK exceptions wrapping an IOException or describing a file-system
 * failure, and empty or present OptionalDouble and OptionalLong values, by forwarding their
 * arguments to the matching constructor or factory.
 */
package com.google.common.math;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.DirectoryIteratorException;
import java.nio.file.FileSystemException;
import java.util.OptionalDouble;
import java.util.OptionalLong;

public final /* synthetic */ class Stats$$ExternalSyntheticApiModelOutline0 {
    /**
     * The given IOException becomes the cause, so callers can rethrow it where only unchecked
     * exceptions are allowed and still recover it through getCause.
     */
    public static /* synthetic */ UncheckedIOException m(IOException cause) {
        return new UncheckedIOException(cause);
    }

    public static /* synthetic */ DirectoryIteratorException m_2(IOException cause) {
        return new DirectoryIteratorException(cause);
    }

    /**
     * Arguments pass straight through in the order file, other file, reason.
     */
    public static /* synthetic */ FileSystemException m(String file, String other, String reason) {
        return new FileSystemException(file, other, reason);
    }

    public static /* synthetic */ OptionalDouble m() {
        return OptionalDouble.empty();
    }

    /**
     * A present 0.0 differs from the empty value returned by m(), so callers choose between the
     * two overloads to mark absence.
     */
    public static /* synthetic */ OptionalDouble m(double d) {
        return OptionalDouble.of(d);
    }

    public static /* synthetic */ OptionalLong m_3() {
        return OptionalLong.empty();
    }

    public static /* synthetic */ OptionalLong m(long value) {
        return OptionalLong.of(value);
    }

    public static /* synthetic */ void m_4() {
    }

    public /* synthetic */ Stats$$ExternalSyntheticApiModelOutline0() {
    }
}
