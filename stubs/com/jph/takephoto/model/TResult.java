// Stand-in for TakePhoto 4.x's TResult (com.jph.takephoto, not served): the result of one pick.
package com.jph.takephoto.model;

public class TResult {
	private final TImage image;

	public static TResult of(TImage image) {
		return new TResult(image);
	}

	private TResult(TImage image) {
		this.image = image;
	}

	public TImage getImage() {
		return image;
	}
}
