// Stand-in for TakePhoto 4.x's TImage (com.jph.takephoto, not served): the picked picture's path.
package com.jph.takephoto.model;

public class TImage {
	private final String originalPath;

	public static TImage of(String path) {
		return new TImage(path);
	}

	private TImage(String path) {
		this.originalPath = path;
	}

	/** Nothing is compressed here, so this is the original file. */
	public String getCompressPath() {
		return originalPath;
	}
}
