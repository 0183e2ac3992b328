package com.mivorio.dev245803.app278250;

/**
 * Receives the status of a live stream read by RemoteInfoTask.
 */
public interface MetadataCallback {

   /** Called once the status is read: StreamInfo.empty() when it could not be read. */
   void onStatusResult(StreamInfo info);
}
