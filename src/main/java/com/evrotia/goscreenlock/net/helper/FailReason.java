package com.evrotia.goscreenlock.net.helper;

/**
 * Why an image could not be loaded, handed to ImageLoadingListener.onLoadingFailed.
 */
public class FailReason {

	public enum FailType {
		/** The downloaded file could not be decoded. */
		DECODING_ERROR,
		/** The network request was refused. */
		NETWORK_DENIED,
		OUT_OF_MEMORY,
		UNKNOWN
	}

	private final FailType mType;

	public FailReason(FailType type, Throwable cause) {
		mType = type;
	}

	public FailType getType() {
		return mType;
	}
}
