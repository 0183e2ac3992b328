/*
 * Declares one boolean query, allow, which implementers answer.
 */
package com.mivorio.dev245803.app278250;

public abstract interface Gate {
    public abstract boolean allow();
}
