/*
 * Builds a list-picker dialog: the caller's string array fills a ListView, and the chosen string
 * goes back through CallBack.complete. Tapping an item reports it at once and closes the dialog.
 * The confirm button instead reports whatever string was last selected.
 */
package com.gallerel.chengdu.tool.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.gallerel.chengdu.tool.R;
import com.gallerel.chengdu.tool.interfaces.CallBack;

public class DialogUtils {
	/**
	 * Static, so it is shared across calls; each showTimeList resets it to empty, so a confirm tap
	 * with no pick reports "" rather than an earlier dialog's choice.
	 */
	private static  String selectString;
	/*
	 * 选择
	 */
	public static void showTimeList(Context context,int screenheight,String title,
			 final String[] list, final CallBack callback) {
		selectString="";
		final Dialog dialog = new Dialog(context, R.style.CustomDialog);
		View view = LayoutInflater.from(context).inflate(
				R.layout.bz_bus_r_list_dialog, null);
		TextView tv_dialog_title = (TextView) view
				.findViewById(R.id.tv_dialog_title);
		ListView dialog_listView = (ListView) view
				.findViewById(R.id.dialog_listView);
		Button btn_dialog_sure=(Button) view.findViewById(R.id.btn_dialog_sure);
		View tv_dialog_view=   view.findViewById(R.id.tv_dialog_view);
		tv_dialog_title.setText(title);
    	android.view.ViewGroup.LayoutParams lp=tv_dialog_view.getLayoutParams();
    	lp.width=android.view.ViewGroup.LayoutParams.MATCH_PARENT;
    	// Half the screen height passed in by the caller, in pixels; 1920 gives 960.
    	lp.height=screenheight/2;
    	tv_dialog_view.setLayoutParams(lp);
    	TimeItemAdapter adapter=new TimeItemAdapter(context,list);
    	dialog_listView.setAdapter(adapter);
		dialog_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				 selectString=list[position];
				 callback.complete(selectString);
				 dialog.dismiss();
			}
		});
		 btn_dialog_sure.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if(callback != null){
						// If complete throws, the exception is swallowed before dismiss runs, so
						// the dialog stays open.
						try {
							callback.complete(selectString);
							dialog.dismiss();
						} catch (Exception e) {
						}
					}
				}
			});
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
	
}
