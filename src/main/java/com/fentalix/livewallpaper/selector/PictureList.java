/*
 * Builds one PictureItem per file in the assets' pictures folder, in listed order, with its
 * selected flag read from the saved wallpaper_bg_index string. getPictures and ensurePictures hand
 * out this same list, so callers' changes to selected are shared.
 */
package com.fentalix.livewallpaper.selector;

import android.content.Context;
import android.content.SharedPreferences;

import com.fentalix.util.StringUtil;

import java.io.IOException;
import java.util.ArrayList;

public final class PictureList {
	private Context context;
	private int selectionIndex = 0;

	private ArrayList pictures;
	
	public PictureList(Context context)
	{
		this.context = context;
		
		pictures = new ArrayList();
		SharedPreferences sharedPreferences = this.context.getSharedPreferences("user_pref", Context.MODE_PRIVATE);
		
		String bgIndex = sharedPreferences.getString("wallpaper_bg_index", "");
		String[] assetFileList = null;
		try {
			assetFileList = this.context.getResources().getAssets().list("pictures");
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Before parsing, the first three pictures are enabled and the rest disabled.
		boolean[] enables = new boolean[assetFileList.length]; 
		enables[0]=true;
		enables[1]=true;
		enables[2]=true;
		
		if (bgIndex != null) {
			// Each token is a digit and an underscore, e.g. "1_0_1_" sets indices 0 to 2 to true,
			// false, true; index + 1 passes the token and its separator.
			while (bgIndex.length() > 0) {
				int index = bgIndex.indexOf("_");
				String subIndex = bgIndex.substring(0,index);
				int enabled = Integer.parseInt(subIndex);
				if (enabled == 1) {
					enables[selectionIndex] = true;
				} else {
					enables[selectionIndex] = false;
				} 
				++selectionIndex;
				bgIndex = StringUtil.removePrefix(bgIndex, index + 1);
			}

		}
		
		for (int i =0 ;i<assetFileList.length; i++)
		{
			PictureItem item = new PictureItem();
			item.fileName=assetFileList[i];
			item.selected=enables[i];
			
			pictures.add(item);
		}
		
	}
	
	public final ArrayList getPictures() {
		 return this.pictures;
	}
	
	public final ArrayList ensurePictures() {
		 if (pictures == null) {
			 pictures = new ArrayList();
		 }
		 return pictures;
	}

}
