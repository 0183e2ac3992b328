/*
 * Marker type: a Playable that adds no members of its own.
 */
package com.mivorio.dev245803.app278250;

public interface MediaSource extends Playable {
}
