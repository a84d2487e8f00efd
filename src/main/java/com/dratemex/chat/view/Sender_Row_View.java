/*
 * Inflates one row for a sent chat message, following the same emoticon rules as the receiver row
 * but without a time field. When from is 1, the text is always emoticon-spanned. Otherwise smiles
 * picks spanned or plain text.
 */
package com.dratemex.chat.view;

import android.content.Context;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dratemex.R;
import com.dratemex.helper.GetSmilesText;

public class Sender_Row_View extends View {
	private LayoutInflater mInflater;
	private Context context;
	public Sender_Row_View(Context context)
	{
		 super(context);
		 this.context=context;
		 mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	/**
	 * The returned row is inflated without a parent, so the caller must attach it.
	 */
	public View getRowView(String mess,int from,boolean smiles){
		View view 	   = 	mInflater.inflate(R.layout.chat_list_view_sender,null,false);
		TextView tv_mess = (TextView)view.findViewById(R.id.tv_sender);
	    if(from==1)
	    {
	    	Spannable mes = GetSmilesText.getSmiledText(context,mess);
			tv_mess.setText(mes);
	    }
	    else
	    {
	    	if(smiles)
	    	{
	    		Spannable mes = GetSmilesText.getSmiledText(context,mess);
				tv_mess.setText(mes);
	    	}
	    	else
	    	{
	    		tv_mess.setText(mess);
	    	}
	    }						
		
		
		return view;
	}
}
