/*
 * Mutable holder of an ImageView with an index defaulting to -1, plus offset and count.
 */
package com.nordafen.im;

import android.widget.ImageView;

public class ImageItem{
	public ImageView	image;
	public int			index	= -1;
	
	public int  		offset = 0;
	public int  		count = 0;
	
	public ImageView getImage(){
		return image;
	}
}
