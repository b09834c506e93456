/*
 * Renders ContactData entries as list rows showing the number label, the rate and a country flag.
 * A row is reused when Android passes one in convertView and is inflated otherwise. The flag id
 * comes from AppHelper.getFlagResourceId. hideMode is fixed at construction and can strip the rate
 * and flag from every row.
 */
package com.midatia.services;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

public class ContactListAdapter extends ArrayAdapter<ContactData>{

	/**
	 * Compared with 85 in getView. Being boxed, a null here throws inside the try block, is only
	 * logged, and leaves the rate and flag visible.
	 */
	private Integer hideMode;
	
	public ContactListAdapter(Context context, int textViewResourceId, List<ContactData> objects, Integer hidemode) {
		super(context, textViewResourceId, objects);
		hideMode = hidemode;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		RelativeLayout row = (RelativeLayout) convertView;
		
		if (null == row) { 
	    	LayoutInflater inflater = (LayoutInflater)parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
	        row = (RelativeLayout) inflater.inflate(R.layout.contact_list_call_row, null);
		}
		
		TextView tvphonelabel = (TextView)row.findViewById(R.id.phone_label);
		TextView tvphonerate = (TextView)row.findViewById(R.id.phone_rate);
		ImageView imgcountryflag = (ImageView)row.findViewById(R.id.img_countryflag);
		
		tvphonelabel.setText(getItem(position).getPhoneNumberLabel());
		tvphonerate.setText(getItem(position).getRate());
		
		//set drawable image to imageview
		try{
			Context ctx = parent.getContext();
			String countrycode = getItem(position).getCountryCode();
			String countryname = getItem(position).getCountry();
			
			int resId = AppHelper.getFlagResourceId(ctx, countrycode, countryname);
		    int inoId = ctx.getResources().getIdentifier("inoimage", "drawable", ctx.getPackageName());
			
			Resources res = ctx.getResources();	
		    
		    // When the lookup yields the same id as the drawable named "inoimage", the flag is
		    // made INVISIBLE rather than GONE, so it keeps its space and the row layout does not
		    // shift.
		    if(inoId == resId){
		    	imgcountryflag.setVisibility(View.INVISIBLE);
		    }else{
		    	imgcountryflag.setVisibility(View.VISIBLE);
		    	Bitmap img = BitmapFactory.decodeResource(res, resId);
				// The flag is scaled to a fixed 75x50 without filtering, whatever the source size.
				Bitmap resizedbitmap=Bitmap.createScaledBitmap(img, 75, 50, false);		    
				imgcountryflag.setImageBitmap(resizedbitmap);
		    }
		    
		    // GONE here overrides the visibility set just above, and both views also give up their
		    // space.
		    if(hideMode.intValue() == 85)
		    {
		    	tvphonerate.setVisibility(View.GONE);
		    	imgcountryflag.setVisibility(View.GONE);
		    }
		}
		catch(Exception e)
		{
			// Any exception from the lookup or decoding is logged by message only. The label and
			// rate set earlier stay on the row.
			Log.i("imageerror", String.valueOf(e.getMessage()));
		}
		
		return row;
	}
	
	
		
}
