/*
 * Models an outcome as one of two nested final subclasses, Success or Error, each with a shared
 * INSTANCE and equal to any other object of its own class.
 */
package com.microblink.surveys.internal;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class SurveyResult {

    public static final class Success extends SurveyResult {
        @NotNull
        public static final Success INSTANCE = new Success();

        @NotNull
        @Override
        public final String toString() {
            return "SUCCESS";
        }

        @Override
        public final int hashCode() {
            // A fixed value gives every Success the same hash, which keeps hashCode consistent
            // with the type-based equals.
            return 448102010;
        }

        @Override
        public final boolean equals(@Nullable Object o) {
            if (this == o) {
                return true;
            }
            // Compares by type rather than identity, so any separately built Success is still
            // equal, and null yields false.
            return o instanceof Success;
        }
    }

    public static final class Error extends SurveyResult {
        @NotNull
        public static final Error INSTANCE = new Error();

        @NotNull
        @Override
        public final String toString() {
            return "ERROR";
        }

        @Override
        public final int hashCode() {
            // A fixed value keeps the hash consistent with Error's type-based equals.
            return 823215679;
        }

        @Override
        public final boolean equals(@Nullable Object o) {
            if (this == o) {
                return true;
            }
            return o instanceof Error;
        }
    }
}
