/*
 * Inflates one row for a received chat message and fills in its text and time. When from is 1, the
 * message always gets emoticon spans from GetSmilesText. Otherwise the smiles flag chooses between
 * spanned and plain text.
 */
package com.dratemex.chat.view;

import android.content.Context;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dratemex.R;
import com.dratemex.helper.GetSmilesText;

public class Receiver_Row_View extends View {


	 private LayoutInflater mInflater;
	 private Context context;
	 public Receiver_Row_View(Context context)
	 {
		 super(context);
		 this.context=context;
		 mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);	 	 
	 }
	 /**
	  * Each call inflates a new row that is not attached to a parent, so the caller adds it to a
	  * container.
	  */
	 public View getRowView(String message,String timeRec,int from,boolean smiles){
		 	View view 	  = 	mInflater.inflate(R.layout.chat_list_view_receiver,null,false);
			TextView tv_mess = (TextView)view.findViewById(R.id.tv_receiver);
			TextView time = (TextView)view.findViewById(R.id.tv_2time_test);			
		    // from == 1 ignores the smiles flag and always converts emoticons.
		    if(from==1)
		    {
		    	Spannable mes = GetSmilesText.getSmiledText(context,message);
				tv_mess.setText(mes);
		    }
		    else
		    {
		    	if(smiles)
		    	{
		    		Spannable mes = GetSmilesText.getSmiledText(context,message);
					tv_mess.setText(mes);
		    	}
		    	else
		    	{
		    		tv_mess.setText(message);
		    	}
		    }					
			time.setText(timeRec);
		 return view;
	 }
}
