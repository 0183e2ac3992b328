/*
 * Wraps an input stream so skip does not stop short just because the source skipped nothing on one
 * call.
 */
package com.mivorio.dev245803.app278250;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

final class SkipSafeInputStream extends FilterInputStream {

    /**
     * Constructs a new {@code FilterInputStream} with the specified input stream as source.
     * <p/>
     * <p><strong>Warning:</strong> passing a null source creates an invalid {@code FilterInputStream}, that
     * fails on every method that is not overridden. Subclasses should check for null in their constructors.
     *
     * @param in the input stream to filter reads on.
     */
    public SkipSafeInputStream(InputStream in) {
        super(in);
    }

    // Keeps skipping until done; when the source skips nothing, reads a byte instead
    // and stops at the end of the stream.
    @Override
    public final long skip(long skipped) throws IOException {
        // Example: skip(6) where the source skips 2, then 0, then 3; the 0 costs one read counted
        // as 1, so 2 + 1 + 3 = 6. If that read hits the end, the total so far is returned,
        // possibly under the request; a zero or negative request returns 0.
        long total = 0;
        long skip;

        while (total < skipped) {
            if ((skip = in.skip(skipped - total)) == 0) {
                if (read() < 0) {
                    break;
                }
                skip = 1;
            }

            total += skip;
        }

        return total;
    }
}
