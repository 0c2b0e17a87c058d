package com.sl.qqskin;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

public class MainActivity extends ActionBarActivity {
	private static final String LOG_TAG = "MainActivity";
	private QQApplication myApp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		myApp = (QQApplication)getApplication();
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
			.add(R.id.container, new PlaceholderFragment()).commit();
		}
		Log.i(LOG_TAG, "OnCreate");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retCode = true;
		int id = item.getItemId();
		if (id == R.id.action_about) {
			showMsg(R.string.showMsg_MsgAbout);
		}else
			retCode = super.onOptionsItemSelected(item);
		return retCode;
	}

	public void showMsg(int idString) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(idString);  //显示消息
		builder.setTitle(R.string.showMsg_title);    //显示标题
		builder.setPositiveButton(R.string.showMsg_btnOK, null);  //设置一个默认的确定按钮
		builder.create().show();   //显示对话框
	}

	/**
	 * A placeholder fragment containing a simple view.
	 */
	public static class PlaceholderFragment extends Fragment {
		private QQApplication myApp;
		public ImageButton btnRun;
		View.OnClickListener buttonClickListener; 

		public PlaceholderFragment() {
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.fragment_main, container,
					false);
			myApp = ((MainActivity)getActivity()).myApp;
			btnRun = (ImageButton)rootView.findViewById(R.id.btnRun);
			if(myApp.getSetupSign() == true)
				btnRun.setBackgroundResource(R.drawable.btn_xiezai_bg);
			else 
				btnRun.setBackgroundResource(R.drawable.btn_anzhuang_bg);

			btnRun.setOnClickListener(new View.OnClickListener(){
				public void onClick(View view) {
					if(myApp.getSetupSign() == true)
						showNote();
					else 
						modifyCfg();
				}
			});
			return rootView;
		}
		
		public void showNote() {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(R.string.showMsg_MsgNote);  //显示消息
			builder.setTitle(R.string.showMsg_titleNote);    //显示标题
			builder.setNegativeButton(R.string.showMsg_btnOK,
			new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int whichButton){
					modifyCfg();
				}
			});
			builder.setPositiveButton(R.string.showMsg_btnCancel, null);  //设置取消按钮
			builder.create().show();   //显示对话框
		}

		public void showMsg(int idString) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(idString);  //显示消息
			builder.setTitle(R.string.showMsg_title);    //显示标题
			builder.setPositiveButton(R.string.showMsg_btnOK, null);  //设置一个默认的确定按钮
			builder.create().show();   //显示对话框
		}
		
		public void modifyCfg() {
			String sDirA = GetMacroUtil.getSDPath()+"Tencent/MobileQQ/theme_pkg/qqtheme_android_4.3";
			String sDirB = GetMacroUtil.getSDPath()+"Tencent/MobileQQ/theme_pkg/4.2";
			String strDesPath="";
			if(FileUtil.isPathExist(sDirA)) {
				Log.i(LOG_TAG, "new ver");
				strDesPath = sDirA;
			} else if(FileUtil.isPathExist(sDirB)) {
				Log.i(LOG_TAG, "Old ver");	
				strDesPath = sDirB;
			} else {
				showMsg(R.string.showMsg_notFound);
				return;
			}
			int idFile;
			int idBtnBg;
			int idShowMsgSuc;
			int idShowMsgFail;
			boolean bSign;
			if(myApp.getSetupSign() == true) {
				idFile = R.raw.official_qqthemepkgconfig;
				idBtnBg = R.drawable.btn_anzhuang_bg;
				idShowMsgSuc = R.string.showMsg_xiezaiSuc;
				idShowMsgFail = R.string.showMsg_xiezaiFail;
				bSign = false;
			} else {
				idFile = R.raw.sl_qqthemepkgconfig;
				idBtnBg = R.drawable.btn_xiezai_bg;
				idShowMsgSuc = R.string.showMsg_anzhuangSuc;
				idShowMsgFail = R.string.showMsg_anzhuangFail;
				bSign = true;
			}
			if(!strDesPath.isEmpty()) {
				if(CopyRawtodata.CopyRawtodata(strDesPath,
					"QQThemePkgConfig.xml",
					getActivity(),
					idFile,true) == true) {
					myApp.setSetupSign(bSign);
					btnRun.setBackgroundResource(idBtnBg);
					showMsg(idShowMsgSuc);
				} else {
					showMsg(idShowMsgFail);
				}
			}
		}
	}
}
