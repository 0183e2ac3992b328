package com.mivorio.dev245803.app278250;

/**
 * Callback interface for receiving the result of a MetadataTask.
 */
public interface MetadataListener {
	
	/** Called after the metadata extraction task is done.
	 	
	 	@param mi A MediaInfo instance containing the metadata of the file that was loaded. */
    public void onMetadataLoaded(MediaInfo mi);
}
