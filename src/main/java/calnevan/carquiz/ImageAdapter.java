/*
 * Binds each Question in the given array to a grid tile showing its picture and a tick or not-done
 * mark. The field keeps the caller's array, so status changes show once the grid redraws.
 */
package calnevan.carquiz;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public class ImageAdapter extends BaseAdapter {
    private Context mContext;
    private final Question[] mQuestions;
    
    public ImageAdapter(Context c,Question[] questions) {
        mContext = c;
        mQuestions = questions;
    }

    @Override
    public int getCount() {
    	return mQuestions.length;
    }

    @Override
    public Object getItem(int position) {
        // No item objects are exposed; Game's click handler looks questions up in qarray by
        // position instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View gridView;	
		// Both branches set the picture and the mark, since a recycled convertView still shows
		// whichever position it last held.
		if (convertView == null) {	
			gridView = inflater.inflate(R.layout.grid_question, null);
			ImageView imageView = (ImageView)gridView.findViewById(R.id.grid_item_image);
			final ImageView iv = (ImageView)gridView.findViewById(R.id.status);
			imageView.setImageResource(mQuestions[position].getImageId());
			if(mQuestions[position].isDone())
				iv.setImageResource(R.drawable.iitick);
			else
				iv.setImageResource(R.drawable.iinotdone);
		} else {
			gridView = convertView;
			ImageView imageView = (ImageView)gridView.findViewById(R.id.grid_item_image);
			final ImageView iv = (ImageView)gridView.findViewById(R.id.status);
			imageView.setImageResource(mQuestions[position].getImageId());
			if(mQuestions[position].isDone())
				iv.setImageResource(R.drawable.iitick);
			else
				iv.setImageResource(R.drawable.iinotdone);
		}
		return gridView;
	}
    
}
