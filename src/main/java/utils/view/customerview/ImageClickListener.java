/*
 * A click listener that opens TouchImageActivity with a list of image strings under "imgs" and a
 * start position under "index". The list is copied when the listener is built, so later changes to
 * the caller's list are not seen. The single-image constructor leaves the index at 0.
 */
package utils.view.customerview;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

public class ImageClickListener implements View.OnClickListener {
	
	public int index = 0;
	public ArrayList<String> imgs = new ArrayList<String>();
	public Context context;
	public ImageClickListener(Context context,int index ,ArrayList<String> imgs){
		this.index = index;
		this.context =context;
		this.imgs.clear();
		this.imgs.addAll(imgs);
	}
	
	public ImageClickListener(Context context,String img){
		this.context =context;
		imgs.clear();
		imgs.add(img);
	}
  public void onClick(View v) {
	 Intent intent = new Intent(context,TouchImageActivity.class);
	 intent.putStringArrayListExtra("imgs",imgs);
	 intent.putExtra("index", index);
	 context.startActivity(intent);
  }
}
