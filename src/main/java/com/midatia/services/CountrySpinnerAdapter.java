/*
 * Supplies spinner rows from two parallel arrays, with the country name and code at the same
 * index, and decodes a flag image per row. Row 0 is treated as a header. A new row view is
 * inflated on every call, ignoring convertView. Because getItem gives null and getItemId gives 0,
 * position is the only handle a caller has on the chosen entry.
 */
package com.midatia.services;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class CountrySpinnerAdapter extends BaseAdapter {
		
		String[] countryNames;
		String[] countryCodes;
		Context context;
		LayoutInflater inflater;
		
		public CountrySpinnerAdapter(Context context, String[] countrycodes, String[] countrynames) {
			this.context = context;
			countryCodes = countrycodes;
			countryNames = countrynames;
	        this.context = context;
	        inflater = LayoutInflater.from(context);
		}
		

		@Override
		public int getCount() {
			// The count follows countryNames, so countryCodes must be at least as long or getView
			// throws on the index.
			return countryNames.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			convertView = inflater.inflate(R.layout.country_spinner_row, null);
			TextView tvcountryname = (TextView) convertView.findViewById(R.id.tv_countryname);
			String countryname = countryNames[position];
			String countrycode = countryCodes[position];
			tvcountryname.setText(countryname);
			ImageView img = (ImageView) convertView.findViewById(R.id.img_countryflag);
			if (position != 0){
				try{
					
					// The flag id is resolved from both code and name, then decoded and scaled to
					// a fixed 100x50.
					int resId = AppHelper.getFlagResourceId(context, countrycode, countryname); 
			    	Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId); 
			    	
			    	img.setVisibility(View.VISIBLE);
			    	img.setImageBitmap(Bitmap.createScaledBitmap(bitmap, 100, 50, false));
				}
				catch(Exception e){
					
				}
			}
			
			// first row is the header entry: no flag, larger black text
			if(position == 0){
				img.setVisibility(View.GONE);
				tvcountryname.setTextSize(20);
				tvcountryname.setTextColor(Color.BLACK);
			}
			
			return convertView;
		}
		
		

	}
